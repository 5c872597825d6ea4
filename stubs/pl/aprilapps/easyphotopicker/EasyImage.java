// Stand-in for EasyImage 1.x, pl.aprilapps.easyphotopicker.EasyImage (no registry serves it): picks an
// image through the system picker (no camera) under EasyImage's request codes, and hands the picked
// content to the callbacks as a real file copied into the cache dir.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_SOURCE_CHOOSER = 7460;
    private static final int REQ_PICK_PICTURE_FROM_DOCUMENTS = 7457;
    private static int lastType;

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    /**
     * Only the gallery pick intent goes into this chooser, unlike EasyImage, whose chooser also
     * offers camera capture.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        lastType = type;
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQ_SOURCE_CHOOSER);
    }

    public static void openDocuments(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        lastType = type;
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_DOCUMENTS);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER && requestCode != REQ_PICK_PICTURE_FROM_DOCUMENTS) return;
        ImageSource source = requestCode == REQ_SOURCE_CHOOSER ? ImageSource.GALLERY : ImageSource.DOCUMENTS;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, lastType);
            return;
        }
        try {
            Uri uri = data.getData();
            File dir = new File(activity.getCacheDir(), "EasyImage");
            dir.mkdirs();
            File file = new File(dir, "ei_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            callbacks.onImagePicked(file, source, lastType);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, lastType);
        }
    }
}
