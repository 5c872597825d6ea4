/*
 * End-to-end Robolectric tests of the profile screens against the test backend from AppTest. Each
 * test signs users up and drives activities by tapping views and menu items. It then checks the
 * screens and the record that backend.inspectUser returns. Activities are not started for real
 * here. So each step takes the next started intent from the launching activity's shadow, builds
 * the target activity itself, and hands results back with receiveResult, in the order a user would
 * go. Small helpers at the end fetch URLs, write JPEG files, and read texts and pager counts.
 */
package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.state.AppState;
import com.appogee.mdates.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ProfileTest extends AppTest {

    /**
     * Covers the whole own-profile edit. One photo is uploaded directly before the profile opens.
     * The edit then adds a second photo and makes it the main one, so the backend should end with
     * two images, the new one at index 0 and the first upload at index 1.
     */
    @Test
    public void ownProfileEditIsSavedAndShownAfterReopening() throws Exception {
        // The returned User supplies the id used for every backend.inspectUser check below.
        User me = signUp("Anna", Gender.FEMALE);
        AtomicReference<List<String>> uploaded = new AtomicReference<>();
        // The picture is passed as a "file:" path. The callback stores the list the upload answers
        // with, and its first entry is compared later with images[1] on the backend.
        new UserInteractor(app).uploadImages(new ArrayList<>(Collections.singletonList("file:" + writeImage("first").getPath())),
                new ResultCallback<List<String>>(false) {
                    @Override
                    public void onItem(List<String> data) {
                        uploaded.set(data);
                    }
                });
        // The callback arrives asynchronously, so the profile is only opened once the photo is
        // known to the backend; the profile should then show exactly one pager page.
        waitUntil("first photo", () -> uploaded.get() != null);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // pagerCount gives -1 while the pager has no adapter, so this also waits out the profile's
        // own load.
        waitUntil("own profile", () -> pagerCount(profile) == 1);
        assertTrue(text(profile, ViewIds.name).startsWith("Anna, "));
        // The coin label must show the backend's coinsCount exactly as its string form.
        assertEquals(backend.inspectUser(me.getUserId()).get("coinsCount").getAsString(), text(profile, ViewIds.coinText));

        ((Toolbar) profile.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        // The edit menu item started ProfileEditActivity, and the test builds it from that very
        // intent so any extras it carries are kept.
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, editIntent).setup().get();
        // Waits until the form shows the loaded name before typing over it.
        waitUntil("edit form", () -> "Anna".equals(text(edit, ViewIds.name)));
        ((EditText) edit.findViewById(ViewIds.name)).setText("Annabel");
        ((EditText) edit.findViewById(ViewIds.aboutMe)).setText("Likes long walks");

        // one about-me attribute through SelectAboutMeActivity
        ViewGroup rows = edit.findViewById(ViewIds.aboutmeRoot);
        // The first about-me row opens the selection screen, whose intent is taken from the edit
        // activity's shadow.
        rows.getChildAt(0).performClick();
        Intent selectIntent = shadowOf(edit).getNextStartedActivity();
        SelectAboutMeActivity select = Robolectric.buildActivity(SelectAboutMeActivity.class, selectIntent).setup().get();
        RecyclerView options = select.findViewById(ViewIds.listView);
        // The list has no real window, so it is measured and laid out in a 1000 by 3000 box to
        // create child views; index 1 is then the second visible option.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 3000);
        options.getChildAt(1).performClick();
        // Leaving with back sets the result; one tapped option should give exactly one entry in
        // selectedKeys.
        select.onBackPressed();
        Intent selected = shadowOf(select).getResultIntent();
        assertEquals(1, selected.getStringArrayListExtra("selectedKeys").size());
        // Delivers that result to the edit form as if the selection screen had returned normally.
        shadowOf(edit).receiveResult(selectIntent, Activity.RESULT_OK, selected);

        // a new photo: picker result is a real image file, then the crop screen
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Permissions were granted just before, so tapping the empty second image slot is expected
        // to go straight on to start a picker.
        edit.findViewById(ViewIds.image2).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The picker result points at a real JPEG written to the cache dir, so the crop screen has
        // an actual image to read.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writeImage("picked"))));
        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        ActivityController<com.yalantis.ucrop.UCropActivity> crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, cropIntent).setup();
        // The crop activity's own result code and intent are passed back unchanged, as the system
        // would deliver them.
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());

        // the new photo is made the main one through the filled slot's options
        edit.findViewById(ViewIds.image2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);

        // Runs pending main-looper work before saving, including the menu update after the edits;
        // the other test shows the save item is absent until something changes.
        shadowOf(edit.getMainLooper()).idle();
        ((Toolbar) edit.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Waits for both changes at once: the new name and a second stored image.
        waitUntil("saved on the backend", () -> {
            JsonObject held = backend.inspectUser(me.getUserId());
            return held.get("name").getAsString().equals("Annabel") && held.getAsJsonArray("images").size() == 2;
        });
        JsonObject held = backend.inspectUser(me.getUserId());
        assertEquals("Likes long walks", held.getAsJsonObject("profile").get("aboutMe").getAsString());
        // The single key picked on the selection screen is expected under profile.gender, so the
        // first about-me row is the gender attribute.
        assertEquals(selected.getStringArrayListExtra("selectedKeys").get(0), held.getAsJsonObject("profile").get("gender").getAsString());
        // The first upload sits at index 1 because the cropped photo was made the main one.
        assertEquals(uploaded.get().get(0), held.getAsJsonArray("images").get(1).getAsString());
        byte[] photo = readUrl(held.getAsJsonArray("images").get(0).getAsString());
        // A real image is expected: more than 100 bytes and starting with the two bytes that open
        // a JPEG stream.
        assertTrue(photo.length > 100 && (photo[0] & 0xFF) == 0xFF && (photo[1] & 0xFF) == 0xD8);

        // A fresh activity shows only what it loads from the backend, so this checks the saved
        // state rather than the edit form's.
        ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitUntil("reopened profile", () -> pagerCount(reopened) == 2 && text(reopened, ViewIds.name).startsWith("Annabel"));
        // The about-me text is shown wrapped in double quotes.
        assertEquals("\"Likes long walks\"", text(reopened, ViewIds.aboutme));
        ViewGroup shownRows = reopened.findViewById(ViewIds.aboutmeRoot);
        assertEquals(1, shownRows.getChildCount()); // only the attribute that has a value
        // The one visible row's header is the gender header, and its value text must not be empty.
        assertEquals(reopened.getString(R.string.profile_aboutme_header_gender), text(shownRows.getChildAt(0), ViewIds.name));
        assertTrue(text(shownRows.getChildAt(0), ViewIds.text).length() > 0);
    }

    /**
     * A "tel:" URL inside a page opened with the GUIDELINES link must not be overridden by the
     * page's WebViewClient, and the activity must stay open.
     */
    @Test
    public void phoneLinkInAWebPageIsLeftToTheWebView() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("link", "GUIDELINES")).setup().get();
        WebView view = page.findViewById(ViewIds.webView);
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:+49301234567"));
        assertFalse(page.isFinishing());
    }

    /**
     * The invalid email is rejected on tap with no backend call, so it is asserted at once. The
     * wrong old password needs the backend's answer, so that case waits.
     */
    @Test
    public void invalidEmailAndWrongOldPasswordShowTheirMessages() throws Exception {
        signUp("Berta", Gender.FEMALE);
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        waitUntil("edit form", () -> "Berta".equals(text(edit, ViewIds.name)));
        Toolbar toolbar = edit.findViewById(ViewIds.toolbar);
        shadowOf(edit.getMainLooper()).idle();
        // findItem returns null when the item is not in the menu; the save item is expected to
        // appear only after a change.
        assertEquals(null, toolbar.getMenu().findItem(R.id.save)); // nothing changed yet

        ((EditText) edit.findViewById(ViewIds.email)).setText("not-an-email");
        // The menu is checked again after idling the looper, so a change in the menu made through
        // the looper has run.
        shadowOf(edit.getMainLooper()).idle();
        assertTrue(toolbar.getMenu().findItem(R.id.save) != null);
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        assertEquals(edit.getString(R.string.err_email_invalid), String.valueOf(((TextInputLayout) edit.findViewById(ViewIds.emailLayout)).getError()));

        ((EditText) edit.findViewById(ViewIds.email)).setText("berta@example.com");
        ((EditText) edit.findViewById(ViewIds.password)).setText("wrongold");
        ((EditText) edit.findViewById(ViewIds.passwordNew)).setText("newsecret1");
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        TextInputLayout passwordLayout = edit.findViewById(ViewIds.passwordLayout);
        // The password error is set only after the backend rejects the old password, so it is
        // awaited instead of read at once.
        waitUntil("wrong password message", () -> passwordLayout.getError() != null);
        assertEquals(edit.getString(R.string.err_wrong_password), passwordLayout.getError().toString());

        // Unsaved edits are still present, so back is expected to show a dialog whose message is
        // the save_changed_text string.
        edit.onBackPressed(); // leaving with changes asks to save
        assertEquals(edit.getString(R.string.save_changed_text),
                String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
    }

    /**
     * Opening another user's profile should record a visit seen by that user. Like then adds an
     * entry to their like list, and block removes it again. Back should still report the LIKE
     * state to the caller.
     */
    @Test
    public void foreignProfileRecordsVisitAndLikeAndBlockWork() throws Exception {
        User other = signUp("Carl", Gender.MALE);
        // Dora signs up last, and the visit check below expects her id as the visitor, so she is
        // the app's current user from here on.
        User me = signUp("Dora", Gender.FEMALE);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.Companion.createIntent(app, other)).setup().get();
        waitUntil("visit seen by the other user", () -> received(other, "profile").size() == 1);
        // The one visit entry must name the visitor's user id.
        assertEquals(me.getUserId(), received(other, "profile").get(0).getAsJsonObject().get("userId").getAsString());
        awaitAppThreads(); // the profile's own load has come back, as before a user's tap
        // Runs the main-looper work queued by that load before the like button is tapped.
        ShadowLooper.idleMainLooper();

        profile.findViewById(ViewIds.btLike).performClick();
        waitUntil("like seen by the other user", () -> received(other, "like").size() == 1);

        ((Toolbar) profile.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(R.id.block, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the block is confirmed with the positive button, the like is expected to disappear
        // from Carl's like list.
        waitUntil("blocked: the like drops out of the other user's list", () -> received(other, "like").size() == 0);

        profile.onBackPressed();
        // Even after blocking, the result intent carries state LIKE with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("LIKE", shadowOf(profile).getResultIntent().getStringExtra("state"));
    }

    /** Who liked ("like") or visited ("profile") the user, as the backend lists it to that user. */
    private JsonArray received(User user, String type) {
        try {
            // The relation query uses the current app client's hash but asks about the given user,
            // so it returns what that user would see.
            String hash = AppState.Companion.getInstance(app).getClient().getClientHash();
            // The parameters follow the path after a slash, as the stream endpoint is called here;
            // the answer's list sits under d.content.
            String body = new String(readUrl(backend.url() + "/stream/getRelations/clientHash=" + hash + "&userId="
                    + user.getUserId() + "&type=" + type), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("d").getAsJsonArray("content");
        } catch (Exception e) {
            // Rethrown unchecked so the method declares nothing and can be called from the
            // waitUntil conditions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole response body and closes the stream through try-with-resources.
     */
    private static byte[] readUrl(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Draws a 40 by 40 bitmap in one solid colour and writes it as a quality-90 JPEG named name +
     * ".jpg" in the cache dir. The same name overwrites the earlier file.
     */
    private File writeImage(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(app.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Gives -1 while the pager has no adapter, so waits on a page count cannot pass before the
     * pager is filled.
     */
    private static int pagerCount(Activity activity) {
        ViewPager pager = activity.findViewById(ViewIds.pager);
        return pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * Same read as above, but scoped to a view, so rows inside a container can be read by their
     * child ids.
     */
    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }
}
