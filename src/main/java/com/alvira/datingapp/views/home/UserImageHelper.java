/*
 * Lets the user fill, replace, delete or promote image slots in a User's image list. selectImage
 * records the slot in selectedIndex. An occupied slot then opens an options dialog, while an empty
 * slot goes through a camera-permission request to an EasyImage picker. A picked file is opened in
 * UCrop for square cropping, and the cropped result comes back through onActivityResult, which
 * writes it into the slot. Every list change is reported to the listener with the slot index. The
 * host activity must forward its onActivityResult and onRequestPermissionsResult calls here for
 * this flow to finish.
 */
package com.alvira.datingapp.views.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.appogee.mdates.R;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.permission.PermissionGroup;
import com.alvira.datingapp.permission.PermissionRequester;
import com.yalantis.ucrop.UCrop;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class UserImageHelper {

    public interface ImageChangeListener {
        void onImagesChanged(int index);
    }

    private final ImageChangeListener listener;
    private final User user;
    private final Activity activity;
    private PermissionRequester permissionHelper;

    /**
     * Slot chosen by the last selectImage call, and read later by the dialog, crop and
     * list-editing callbacks. It starts at -1 until a slot is selected.
     */
    private int selectedIndex;

    public UserImageHelper(Activity activity, User user, ImageChangeListener listener) {
        this.activity = activity;
        this.user = user;
        this.listener = listener;
        this.selectedIndex = -1;
        this.permissionHelper = new PermissionRequester(activity);
    }

    public final Activity getActivity() {
        return activity;
    }

    public final void selectImage(int index) {
        selectedIndex = index;

        // With three images, indexes 0 to 2 are existing images, and index 3 or higher counts as
        // an empty slot.
        if (user.getImages().size() > index) {
            showImageOptions();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Fetches a result of image cropper or
     * choose new image using EasyImage library
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The crop result is told apart by UCrop's request code; every other result is handed
            // to EasyImage.
            if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    Uri output = UCrop.getOutput(data);
                    String newImg = "file:" + (output != null ? output.getPath() : null);

                    //Append the image or replace the one on the selected position
                    if (user.getImages().size() <= selectedIndex) {
                        user.getImages().add(newImg);
                    } else {
                        user.getImages().set(selectedIndex, newImg);
                    }

                    listener.onImagesChanged(selectedIndex);
                }
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, data, activity, new DefaultCallback() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        if (!activity.isFinishing()) {
                            DialogUtils.Companion.showError(activity);
                        }
                    }

                    @Override
                    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                        if (imageFile != null) {
                            Uri imageUri = Uri.fromFile(imageFile);
                            UCrop.Options options = new UCrop.Options();
                            options.setToolbarColor(activity.getResources().getColor(R.color.background_primary));
                            options.setToolbarTitle(activity.getString(R.string.edit_image));
                            options.setStatusBarColor(activity.getResources().getColor(R.color.background_primary));
                            options.setToolbarWidgetColor(activity.getResources().getColor(R.color.text_primary));
                            options.setActiveControlsWidgetColor(activity.getResources().getColor(R.color.accent));

                            // Source and destination are the same URI, so the crop writes over the
                            // picked file. The output is square and capped at 4000 by 4000 pixels.
                            UCrop uCrop = UCrop.of(imageUri, imageUri);
                            uCrop.withOptions(options);
                            uCrop.withAspectRatio(1f, 1f);
                            uCrop.withMaxResultSize(4000, 4000);
                            uCrop.start(activity);
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards the permission result to the permission requester
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void chooseImage(boolean gallery) {
        try {
            if (gallery) {
                // The final 0 is the type value EasyImage passes back to the callbacks.
                EasyImage.openChooserWithGallery(activity, activity.getString(R.string.choose), 0);
            } else {
                EasyImage.openDocuments(activity, 0);
            }
        } catch (Exception e) {
            // A failure to open the picker is only logged, and no slot changes.
            Log.e("UserImageHelper", "Cannot choose image: " + e.toString());
        }
    }

    private void showImageOptions() {
        final String delete = activity.getString(R.string.delete);
        final String replace = activity.getString(R.string.replace);
        final String asMainImage = activity.getString(R.string.profile_image_as_main_image);

        final ArrayList<String> items = new ArrayList<>(Arrays.asList(delete, replace));
        // Slot 0 is already the main image, so the promote option is only offered for later slots.
        if (selectedIndex > 0) {
            items.add(asMainImage);
        }

        if (!activity.isFinishing()) {
            DialogUtils.Companion.showChoiceDialog(activity, activity.getString(R.string.choose), items, new DialogUtils.Companion.ItemListener() {
                @Override
                public void onItemSelected(String button) {
                    // Choices are matched by their label text; anything other than delete or
                    // promote is the replace option, which restarts the picking flow.
                    if (button.equals(delete)) {
                        removeImage();
                    } else if (button.equals(asMainImage)) {
                        setAsMainImage();
                    } else {
                        requestCameraPermission();
                    }
                }
            });
        }
    }

    private void requestCameraPermission() {
        this.permissionHelper.requestPermission(PermissionGroup.CAMERA, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(PermissionGroup permissionGroup) {
                // The gallery chooser opens only when gallery access is also granted; otherwise no
                // picker opens. A camera denial falls back to the documents picker.
                if (permissionHelper.isGranted(PermissionGroup.GALLERY)) {
                    chooseImage(true);
                }
            }

            @Override
            public void onDenied(PermissionGroup permissionGroup) {
                chooseImage(false);
            }
        });
    }

    private void removeImage() {
        // Later images shift down one position, so the listener receives the index that now holds
        // the next image.
        user.getImages().remove(selectedIndex);
        listener.onImagesChanged(selectedIndex);
    }

    private void setAsMainImage() {
        if (selectedIndex > 0) {
            String mainImage = user.getImages().get(0);

            // Swaps the main image with the selected one: [A, B, C] with selectedIndex 2 becomes
            // [C, B, A].
            user.getImages().set(0, user.getImages().get(selectedIndex));
            user.getImages().set(selectedIndex, mainImage);

            listener.onImagesChanged(selectedIndex);
        }
    }
}
