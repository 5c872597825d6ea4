/*
 * Lets the user edit their name, email, birthday, about-me text and password, plus five profile
 * image slots, and sends the changes to the server. onCreate asks UserInteractor for the user, and
 * only when that user arrives does it fill the form and attach the image helper, birthday picker
 * and text watchers, because all of them read the loaded user. Edits set two dirty flags, one for
 * details and one for images; each setter rebuilds the options menu, which uses those flags with
 * the saving and imagesLoading flags to show either the save item or the loading view. save()
 * sends details and images as two separate requests, and leaving with unsaved changes first shows
 * a save-or-discard dialog.
 */
package com.alvira.datingapp.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.network.WebLinks;
import com.alvira.datingapp.api.response.ErrorCode;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.date.DateFormatType;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.views.home.AboutMeHelper;
import com.alvira.datingapp.views.home.FormValidator;
import com.alvira.datingapp.views.home.UserImageHelper;
import com.alvira.datingapp.widgets.NetworkImage;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class ProfileEditActivity extends BasicActivity {

    /**
     * Stays null until the user has loaded, so every caller checks it first; taps, permission
     * results and picker results that arrive earlier are dropped.
     */
    private UserImageHelper imagePicker;

    /**
     * The first two are dirty flags changed through their setters. The last two mark a request in
     * flight and stop save() from sending a second details or image request while one is running.
     */
    private boolean detailsChanged, imagesChanged, saving, imagesLoading;

    /**
     * Maps slot index 0 to 4 to its image view, filled by bindImageSlot.
     */
    private HashMap<Integer, NetworkImage> imageViews = new HashMap<>();

    // cache of views looked up by id
    private HashMap<Integer, View> viewCache;

    /**
     * The user being edited. It is null until the load callback or onOwnUserUpdated sets it, and
     * save() writes the form values into this same object before sending it.
     */
    private User user;

    private AboutMeHelper aboutMeHelper;

    private UserInteractor userLoader = new UserInteractor(this);

    /**
     * Swaps in the newer user and refills the form, which replaces any text typed so far.
     */
    @Override
    protected void onOwnUserUpdated(User user) {
        this.user = user;
        populateFields();
    }

    /**
     * Creates the cache on first use. The first lookup of an id walks the view tree and stores the
     * view, and later lookups return it directly. A null result is stored too, but it reads back
     * as a miss, so that id is looked up again next time.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Code 3 counts only when it returns OK with data; it goes to the about-me helper and marks
     * the details dirty. The three image codes go to the image helper whatever the result code and
     * data, so the helper also sees cancelled results. Code 1 with OK and data is consumed with no
     * action, and everything else goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // delegate activity result
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK && data != null) {
            // result needs no handling here
        } else if(requestCode == 3
                && resultCode == Activity.RESULT_OK && data != null){
            // The helper applies the result to the profile it was given, so this is marked as a
            // details change.
            aboutMeHelper.onActivityResult(requestCode, resultCode, data);
            setDetailsChanged(true);
        } else if(requestCode == 7460 || requestCode == 7457
                || requestCode == UCrop.REQUEST_CROP){
            if(imagePicker != null){
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With either dirty flag set, the dialog either saves and goes back afterwards, or calls
     * superOnBackPressed, which skips this override and leaves without saving. If showing the
     * dialog throws, the error is only logged and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        // show save dialog
        try{
            if(detailsChanged || imagesChanged){
                if(!isFinishing()){
                    DialogUtils.Companion.showSaveDialog(this, (dialog, which) -> ProfileEditActivity.this.save(true),
                            (dialog, which) -> ProfileEditActivity.this.superOnBackPressed());
                }
            } else {
                // default go to back
                super.onBackPressed();
            }
        } catch (Exception e){
            Log.e("ProfileEdit SaveDialog", "Cannot go back: "+e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // change layout
        setContentView(R.layout.activity_profile_edit);

        // setup toolbar
        setSupportActionBar((Toolbar) findCachedViewById(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // save menu click
        ((Toolbar) findCachedViewById(ViewIds.toolbar)).setOnMenuItemClickListener(this::handleMenuItem);

        // init helpers
        aboutMeHelper = new AboutMeHelper(this, findCachedViewById(ViewIds.aboutmeRoot), true);

        // load user
        userLoader.loadUser(new ResultCallback<User>(false) {
            // Runs once the user arrives. Every listener that reads user is attached here and not
            // earlier in onCreate. The watchers are added after populateFields, so filling the
            // fields does not mark anything dirty.
            @Override
            public void onItem(@NotNull User data) {
                // remember user
                user = data;
                // populate fields with user data
                populateFields();

                // init listeners
                imagePicker = new UserImageHelper(ProfileEditActivity.this, user, new UserImageHelper.ImageChangeListener() {
                    @Override
                    public void onImagesChanged(int wantedIndex) {
                        // Redraws all five slots from user.getImages(), because the helper edits
                        // that list directly.
                        refreshImageSlots();
                        setImagesChanged(true);
                    }
                });

                // birthday picker
                ((AppCompatEditText)findCachedViewById(ViewIds.birthday)).setOnClickListener(v -> {
                    // show birthday dialog
                    if(!isFinishing()) {
                        // Opens the picker at the date currently shown. The chosen date comes back
                        // in front-end format and is written straight into the field, which save()
                        // later converts to the backend format.
                        DialogUtils.Companion.showDatePicker(ProfileEditActivity.this, String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.birthday)).getText()), new DialogUtils.Companion.DateListener() {
                            @Override
                            public void onDateSelected(@NotNull String frontendDate) {
                                // set new date
                                setDetailsChanged(true);
                                ((AppCompatEditText)findCachedViewById(ViewIds.birthday)).setText(frontendDate);
                            }
                        });
                    }
                });

                // detect changes
                ((AppCompatEditText)findCachedViewById(ViewIds.email)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Marks details dirty as soon as the text differs from the stored email.
                        // Typing the original back does not clear the flag, because this only ever
                        // passes true.
                        if (!Objects.equals(String.valueOf(charSequence), user.getEmail())) {
                            setDetailsChanged(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                ((AppCompatEditText)findCachedViewById(ViewIds.name)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Same rule as the email watcher, compared against the stored name.
                        if (!Objects.equals(String.valueOf(charSequence), user.getName())) {
                            setDetailsChanged(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                ((AppCompatEditText)findCachedViewById(ViewIds.aboutMe)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Compared against the profile's about-me text; the about-me helper can
                        // also mark details dirty through onActivityResult.
                        if (!Objects.equals(String.valueOf(charSequence), user.getProfile().getAboutMe())) {
                            setDetailsChanged(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                ((AppCompatEditText)findCachedViewById(ViewIds.passwordNew)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Any non-empty new password counts as a change, and clearing the field
                        // again leaves the flag set.
                        if (!TextUtils.isEmpty(charSequence)) {
                            setDetailsChanged(true);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }, false);

        // init forget password
        ((TextView)findCachedViewById(ViewIds.forgetPassword)).setPaintFlags(((TextView)findCachedViewById(ViewIds.forgetPassword)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)findCachedViewById(ViewIds.forgetPassword)).setOnClickListener(view -> WebViewActivity.WebViewLauncher.startWithLink(ProfileEditActivity.this, WebLinks.FORGET_PASSWORD));

        // init image slots
        bindImageSlot((NetworkImage) findCachedViewById(ViewIds.image1), 0);
        // Each slot shows the plus placeholder and opens the picker for its own index; for
        // example, tapping image3 calls pickImage(2).
        bindImageSlot((NetworkImage) findCachedViewById(ViewIds.image2), 1);
        bindImageSlot((NetworkImage) findCachedViewById(ViewIds.image3), 2);
        bindImageSlot((NetworkImage) findCachedViewById(ViewIds.image4), 3);
        bindImageSlot((NetworkImage) findCachedViewById(ViewIds.image5), 4);
    }

    /**
     * Runs again after every invalidateOptionsMenu. For example, once save() starts a details
     * request, saving is true, so the save item is left out and the loading view shows until a
     * callback clears the flag and rebuilds the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // show save button while there are unsaved changes
        if((imagesChanged || detailsChanged) && !saving && !imagesLoading) {
            getMenuInflater().inflate(R.menu.save, menu);
        }
        findCachedViewById(ViewIds.loading).setVisibility(saving || imagesLoading ? View.VISIBLE : View.GONE);
        return true;
    }

    /**
     * Toolbar save item; passing false keeps the screen open after the save succeeds.
     */
    private boolean handleMenuItem(MenuItem item) {
        // menu click
        if (item.getItemId() == R.id.save) {
            save(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards only to the image helper and does not call the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions,
                                           @NotNull int[] grantResults) {
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so the unsaved-changes dialog applies
     * there as well.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fills the form from user. The birthday is converted from backend format to the short
     * front-end format, and is left empty when it is missing. The forget-password link and the
     * current-password field only show when the account has a password.
     */
    private void populateFields() {
        // show user data
        ((AppCompatEditText)findCachedViewById(ViewIds.name)).setText(user.getName());
        ((AppCompatEditText)findCachedViewById(ViewIds.email)).setText(user.getEmail());
        ((AppCompatEditText)findCachedViewById(ViewIds.birthday)).setText(!TextUtils.isEmpty(user.getBirthday()) ? DateUtils.DateOps.formatDate(ProfileEditActivity.this, user.getBirthday(), DateFormatType.BACKEND_DATE, DateFormatType.FRONTEND_DATE_SHORT) : "");
        ((AppCompatEditText)findCachedViewById(ViewIds.aboutMe)).setText(user.getProfile().getAboutMe());
        findCachedViewById(ViewIds.forgetPassword).setVisibility(user.hasPassword() ? View.VISIBLE : View.GONE);
        findCachedViewById(ViewIds.passwordLayout).setVisibility(user.hasPassword() ? View.VISIBLE : View.GONE);

        aboutMeHelper.setProfile(user.getProfile());

        // show user images
        refreshImageSlots();
    }

    private void pickImage(int wantedIndex) {
        // let user choose new image
        if (imagePicker != null) {
            imagePicker.selectImage(wantedIndex);
        }
    }

    /**
     * The first slot is drawn from the whole user; the other four take images 1 to 4 or an empty
     * URL. For example, with three images, image4 and image5 get the empty URL and show the plus
     * placeholder.
     */
    private void refreshImageSlots() {
        // show images
        ((NetworkImage) findCachedViewById(ViewIds.image1)).setImageByUser(user);
        ((NetworkImage) findCachedViewById(ViewIds.image2)).setImageUrl(user.getImages().size() > 1 ? user.getImages().get(1) : "");
        ((NetworkImage) findCachedViewById(ViewIds.image3)).setImageUrl(user.getImages().size() > 2 ? user.getImages().get(2) : "");
        ((NetworkImage) findCachedViewById(ViewIds.image4)).setImageUrl(user.getImages().size() > 3 ? user.getImages().get(3) : "");
        ((NetworkImage) findCachedViewById(ViewIds.image5)).setImageUrl(user.getImages().size() > 4 ? user.getImages().get(4) : "");
    }

    private void bindImageSlot(NetworkImage image, int index) {
        image.setPlaceholder(R.drawable.plus);
        image.setOnClickListener(view -> pickImage(index));
        imageViews.put(index, image);
    }

    /**
     * Rebuilds the menu only when the value actually changes, so repeated edits don't rebuild it
     * over and over.
     */
    private void setDetailsChanged(boolean changed) {
        if(detailsChanged != changed) {
            detailsChanged = changed;
            invalidateOptionsMenu();
        }
    }

    private void setImagesChanged(boolean changed) {
        if(imagesChanged != changed) {
            imagesChanged = changed;
            invalidateOptionsMenu();
        }
    }

    /**
     * Details and images are saved independently, and either part may start alone. A failed
     * password check returns early, so the image upload is skipped as well.
     */
    private void save(boolean goBack) {
        // save details
        if (detailsChanged && !saving) {
            // is password valid?
            if (!TextUtils.isEmpty(((AppCompatEditText) findCachedViewById(ViewIds.passwordNew)).getText()) &&
                    (TextUtils.isEmpty(((AppCompatEditText) findCachedViewById(ViewIds.password)).getText()) && user.hasPassword())) {
                // show error
                ((TextInputLayout) findCachedViewById(ViewIds.passwordLayout)).setError(getString(R.string.err_wrong_password));
                // A new password needs the current one whenever the account already has a
                // password; without it, the error is shown and nothing is sent.
                return;
            }

            // clear errors
            ((TextInputLayout) findCachedViewById(ViewIds.passwordLayout)).setError(null);
            FormValidator.validator.clearErrors(
                    (TextInputLayout) findCachedViewById(ViewIds.nameLayout),
                    (TextInputLayout) findCachedViewById(ViewIds.emailLayout),
                    (TextInputLayout) findCachedViewById(ViewIds.birthdayLayout),
                    (TextInputLayout) findCachedViewById(ViewIds.passwordNewLayout));

            // remember new values to user data object
            user.setName(String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.name)).getText()));
            // The form values are copied into user before validation, so after a failed validation
            // user already holds the rejected values.
            user.setEmail(String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.email)).getText()));
            // Converts the shown date back from the short front-end format to the backend format
            // expected by the validator and the server.
            user.setBirthday(DateUtils.DateOps.formatDate(ProfileEditActivity.this, String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.birthday)).getText()), DateFormatType.FRONTEND_DATE_SHORT, DateFormatType.BACKEND_DATE));
            user.getProfile().setAboutMe(String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.aboutMe)).getText()));
            user.setNewPassword(String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.passwordNew)).getText()));
            user.setCurrentPassword(String.valueOf(((AppCompatEditText) findCachedViewById(ViewIds.password)).getText()));

            // are the new values valid?
            ArrayList<Integer> valid = FormValidator.validator.validateSignUp(
                    user.getEmail(),
                    user.getBirthday(),
                    user.getName(),
                    user.getNewPassword(),
                    false);
            // An empty list means every field passed. Otherwise the list holds error codes, which
            // showAllErrors maps onto the field layouts.
            if (valid.size() <= 0) {
                // save user data
                saving = true;
                // saving is set before the call, and the menu rebuild at the end of save() then
                // hides the save item.
                userLoader.updateUser(user, new ResultCallback<User>(false) {
                    @Override
                    public void onItem(@NotNull User data) {
                        // save success
                        saving = false;
                        // Goes back only if no image upload is still pending. For example, if both
                        // parts were saved with goBack, the details finish first, the image
                        // callback later sees detailsChanged false and goes back, and by then both
                        // flags are clear, so no dialog appears.
                        setDetailsChanged(false);
                        // go back if requested
                        if(goBack && !imagesChanged){
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onError(@Nullable Exception e) {
                        // Clears saving and rebuilds the menu; detailsChanged stays set, so the
                        // save item comes back for a retry.
                        super.onError(e);
                        // save error
                        saving = false;
                        ProfileEditActivity.this.invalidateOptionsMenu();
                        if (!isFinishing()) {
                            // show error
                            DialogUtils.Companion.showExceptionDialog(ProfileEditActivity.this, e);
                        }
                    }

                    // Login or password error codes are shown on the current-password field. Other
                    // codes go to the field errors, and a general dialog appears when
                    // showAllErrors returns false.
                    @Override
                    public void onErrorCodes(@NotNull List<Integer> codes) {
                        // validate user data with server errors
                        saving = false;
                        // show general password error
                        if (codes.contains(ErrorCode.LOGIN_INVALID.getErrorNumber())
                                || codes.contains(ErrorCode.PASSWORD_INVALID.getErrorNumber())) {
                            ((TextInputLayout) findCachedViewById(ViewIds.passwordLayout)).setError(getString(R.string.err_wrong_password));
                        } else {
                            // show fields errors
                            if (!FormValidator.validator.showAllErrors(ProfileEditActivity.this,
                                    (TextInputLayout) findCachedViewById(ViewIds.nameLayout),
                                    (TextInputLayout) findCachedViewById(ViewIds.emailLayout),
                                    (TextInputLayout) findCachedViewById(ViewIds.birthdayLayout),
                                    (TextInputLayout) findCachedViewById(ViewIds.passwordNewLayout), codes) && !isFinishing()) {
                                // show general error
                                DialogUtils.Companion.showError(ProfileEditActivity.this);
                            }
                        }
                        // stop animation
                        ProfileEditActivity.this.invalidateOptionsMenu();
                    }
                });
            } else {
                // show fields errors
                FormValidator.validator.showAllErrors(ProfileEditActivity.this,
                        (TextInputLayout) findCachedViewById(ViewIds.nameLayout),
                        (TextInputLayout) findCachedViewById(ViewIds.emailLayout),
                        (TextInputLayout) findCachedViewById(ViewIds.birthdayLayout),
                        (TextInputLayout) findCachedViewById(ViewIds.passwordNewLayout), valid);
            }
        }

        // save images
        if (imagesChanged && !imagesLoading) {
            // Set before the upload so that a second save() call cannot start another upload while
            // this one runs.
            imagesLoading = true;
            // Sends the whole current image list as edited by the image helper.
            userLoader.uploadImages(user.getImages(), new ResultCallback<List<String>>(false) {
                @Override
                public void onItem(@NotNull List<String> data) {
                    // save success
                    imagesLoading = false;
                    // Mirrors the details callback: it goes back only if the details are no longer
                    // dirty.
                    setImagesChanged(false);
                    // go back if requested
                    if(goBack && !detailsChanged){
                        onBackPressed();
                    }
                }

                @Override
                public void onError(@Nullable Exception e) {
                    // save error
                    imagesLoading = false;
                    // imagesChanged stays set, so the save item returns for a retry.
                    ProfileEditActivity.this.invalidateOptionsMenu();
                    if (!isFinishing()) {
                        // show error
                        DialogUtils.Companion.showExceptionDialog(ProfileEditActivity.this, e);
                    }
                }

                @Override
                public void onErrorCodes(@NotNull List<Integer> codes) {
                    // save error
                    imagesLoading = false;
                    // Server error codes from the upload are not mapped to fields; only a general
                    // error dialog is shown.
                    ProfileEditActivity.this.invalidateOptionsMenu();
                    if (!isFinishing()) {
                        // show error
                        DialogUtils.Companion.showError(ProfileEditActivity.this);
                    }
                }
            });
        }

        // update display
        if(saving || imagesLoading){
            // Rebuilds the menu so the save item hides and the loading view shows while a request
            // started here is running.
            invalidateOptionsMenu();
        }

    }

    /**
     * Calls the base back behaviour directly and skips the dirty check; the discard button of the
     * save dialog uses this.
     */
    private void superOnBackPressed(){
        super.onBackPressed();
    }

}
