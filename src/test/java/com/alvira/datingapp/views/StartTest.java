/*
 * Drives the app's start flow end to end under Robolectric: each test launches the splash screen,
 * taps its buttons and builds every following activity from the intent the one before it started.
 * Results are checked on two sides, the app's AppState and the test backend through
 * backend.inspectUser, so registration, logout and login are seen as both the app and the server
 * hold them. The social sign-in tests reach private parts of the app and the Facebook SDK by
 * reflection to hand the app a token or a cancelled result. These tests also send every non-local
 * address to a dead local port and record the hosts asked for. The helpers depend on order: follow
 * only works after an activity has started its next one, and logOut needs a MainActivity on
 * screen.
 */
package com.alvira.datingapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvira.datingapp.AppTest;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.auth.social.SocialLogin;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.auth.social.SocialLoginListener;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.state.AppState;
import com.appogee.mdates.R;
import com.google.android.material.textfield.TextInputLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.common.SignInButton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    /**
     * Builds and sets up the splash screen from the given intent, then returns only once the login
     * container is visible, so callers can tap its buttons straight away.
     */
    private SplashActivity launch(Intent intent) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitUntil("login buttons", () -> splash.findViewById(ViewIds.loginContainer).getVisibility() == View.VISIBLE);
        return splash;
    }

    /**
     * Takes the next intent the activity started, asserts that it targets the given class, and
     * builds that activity from the same intent so that its extras arrive too; if nothing was
     * started, next is null and this throws NullPointerException.
     */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, unlike
        // peekNextStartedActivity in the waits, so the waits leave the intent in place for this
        // call to consume.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Own profile from the toolbar menu, then logout from its menu; returns the splash's restart intent. */
    private Intent logOut(MainActivity main, String userId) throws Exception {
        // The wait below compares by reference, so it ends as soon as any new User object is
        // stored, even one with the same fields.
        User shown = AppState.Companion.get(app).getUser();
        ((Toolbar) main.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(R.id.profile, 0);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        // the profile's refresh saves the user it fetched: a save landing after the logout would sign the user in again
        waitUntil("profile refreshed", () -> AppState.Companion.get(app).getUser() != shown);
        ((Toolbar) profile.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(R.id.logout, 0);
        // The restart intent is looked for on the application's shadow, not on the profile
        // activity's.
        waitUntil("splash after logout", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent restart = shadowOf(app).getNextStartedActivity();
        // Logout is checked three ways: the restart intent carries isLogout, AppState holds no
        // user, and the server has marked the account loggedOut.
        assertTrue(restart.getBooleanExtra("isLogout", false));
        assertNull(AppState.Companion.get(app).getUser());
        assertTrue(backend.inspectUser(userId).get("loggedOut").getAsBoolean());
        return restart;
    }

    /** Completes a new sign-in's profile in the registration form; the main screen follows. */
    private MainActivity completeProfile(RegisterActivity register) throws Exception {
        type(register, ViewIds.name, "Anna");
        type(register, ViewIds.email, "anna@example.com");
        type(register, ViewIds.passwordNew, "secret12");
        // Here the birthday is typed as text into the field, not chosen in the date dialog as the
        // email test does.
        type(register, ViewIds.birthday, "5/12/90");
        register.findViewById(ViewIds.btRegister).performClick();
        waitUntil("main screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        return follow(register, MainActivity.class);
    }

    @Test
    public void registerLogoutAndLoginByEmail() throws Exception {
        SplashActivity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        splash.findViewById(ViewIds.btFeMale).performClick();
        RegisterActivity register = follow(splash, RegisterActivity.class);
        type(register, ViewIds.name, "Anna");
        type(register, ViewIds.email, "anna@example.com");
        type(register, ViewIds.passwordNew, "secret12");
        register.findViewById(ViewIds.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May, and the server stores 1990-05-12 as the
        // assertion below expects.
        picker.updateDate(1990, 4, 12);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE); // read before a layout pass moves Robolectric's calendar
        register.findViewById(ViewIds.btRegister).performClick();
        waitUntil("main screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        MainActivity main = follow(register, MainActivity.class);
        // The id saved at registration is used later to check the server's record and to confirm
        // that the final login reached the same account.
        String userId = AppState.Companion.get(app).getUser().getUserId();
        assertEquals("1990-05-12", backend.inspectUser(userId).get("birthday").getAsString());

        // Launching with logOut's restart intent makes the second half start as a launch after
        // logout, not as a fresh launch.
        splash = launch(logOut(main, userId));
        splash.findViewById(ViewIds.btLogin).performClick();
        LoginActivity login = follow(splash, LoginActivity.class);
        login.findViewById(ViewIds.btLogin).performClick();
        // A tap with empty fields must set err_required on the email layout.
        assertEquals(login.getString(R.string.err_required), ((TextInputLayout) login.findViewById(ViewIds.emailLayout)).getError());
        type(login, ViewIds.email, "anna@example.com");
        type(login, ViewIds.password, "wrong");
        login.findViewById(ViewIds.btLogin).performClick();
        // The dialog is checked by reference against the date picker, because getLatestDialog
        // still returns the picker until the login's error dialog appears.
        waitUntil("error dialog", () -> ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.default_err_text), message.getText().toString());
        type(login, ViewIds.password, "secret12");
        login.findViewById(ViewIds.btLogin).performClick();
        waitUntil("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
        assertEquals(userId, AppState.Companion.get(app).getUser().getUserId());
    }

    @Test
    public void deviceRegistrationAskedForWhileOneRunsAnswersBoth() throws Exception {
        // Makes two fetchTrackingConfig calls on one repository while the test holds
        // backendLock(), with a 500 ms pause after each. The second call is made while the first
        // is still waiting. The test expects both callbacks to receive the same clientHash.
        TrackingRepository tracking = new TrackingRepository(app);
        // A thread-safe list is used because onItem may run on a thread other than the test's.
        List<AttributionInfo> answers = new CopyOnWriteArrayList<>();
        synchronized (backendLock()) {
            for (int i = 0; i < 2; i++) {
                tracking.fetchTrackingConfig(new ResultCallback<AttributionInfo>(false) {
                    @Override
                    public void onItem(AttributionInfo item) {
                        answers.add(item);
                    }
                });
                Thread.sleep(500); // the first registration waits for the backend
            }
        }
        waitUntil("both answered", () -> answers.size() == 2);
        assertEquals(answers.get(0).getClientHash(), answers.get(1).getClientHash());
    }

    @Test
    public void signInTokenRegistersAndTheIncompleteProfileIsCompleted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ((SignInButton) splash.findViewById(ViewIds.google)).getChildAt(0).performClick();
        // Discards Google's sign-in intent so that the next wait only sees an activity the app
        // starts after it gets the token.
        shadowOf(splash).getNextStartedActivity();
        // Google's sign-in screen hands the app's listener a token
        Field connector = BaseSplashActivity.class.getDeclaredField("authConnector");
        connector.setAccessible(true);
        Method listener = SocialLogin.class.getDeclaredMethod("getListener");
        listener.setAccessible(true);
        ((SocialLoginListener) listener.invoke(connector.get(splash))).onSuccess("google-token-anna", null, null);
        // a new account: no location without Play services, so it goes on without one to complete the profile
        waitUntil("registration form", () -> shadowOf(splash).peekNextStartedActivity() != null);
        RegisterActivity register = follow(splash, RegisterActivity.class);
        // The user is already in AppState before the form is filled, so the token sign-in creates
        // the account and completeProfile only completes it; the name check reads the server's
        // record for this id.
        String userId = AppState.Companion.get(app).getUser().getUserId();
        completeProfile(register);
        assertEquals("Anna", backend.inspectUser(userId).get("name").getAsString());
    }

    @Test
    public void facebookAndGoogleAttemptsEndOnSplashWithButtons() throws Exception {
        // Called before the launch so that requests made while the app starts are recorded too.
        List<String> outside = keepOffTheNetwork();
        // the host starts the manifest's provider before the app; Robolectric does not
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.appogee.mdates.FacebookInitProvider");
        SplashActivity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // For each button: tap it, check that the login buttons are hidden while the attempt runs,
        // return a cancelled result, drain any other started intents, and wait for the buttons to
        // come back.
        for (int button : new int[] {ViewIds.facebook, ViewIds.google}) {
            View view = splash.findViewById(button);
            // the Google SignInButton is a frame around the button the user taps
            (view instanceof SignInButton ? ((SignInButton) view).getChildAt(0) : view).performClick();
            assertEquals(View.GONE, splash.findViewById(ViewIds.loginContainer).getVisibility());
            // the SDK's sign-in screen returns cancelled
            shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            // Drains every remaining started intent so that the Google pass's
            // getNextStartedActivity sees the Google sign-in intent and not one left over from
            // Facebook.
            while (shadowOf(splash).getNextStartedActivity() != null) {
                // the Facebook LoginButton starts its own login too
            }
            waitUntil("login buttons", () -> splash.findViewById(ViewIds.loginContainer).getVisibility() == View.VISIBLE);
        }
        assertNull(AppState.Companion.get(app).getUser());
        // An empty list, printed as "[]", means no host outside localhost was asked for during
        // either attempt.
        assertEquals("[]", outside.toString());
    }

    @Test
    public void returningFacebookUserSignsInAgain() throws Exception {
        List<String> outside = keepOffTheNetwork();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.appogee.mdates.FacebookInitProvider");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // One token object, with Facebook user id 4711 and three permissions, is granted for both
        // sign-ins.
        AccessToken token = new AccessToken("fb-token-anna", FacebookSdk.getApplicationId(), "4711",
                Arrays.asList("email", "user_gender", "user_birthday"), null, null, null, null, null, null);
        SplashActivity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        splash.findViewById(ViewIds.facebook).performClick();
        facebookGrants(splash, token);
        waitUntil("registration form", () -> shadowOf(splash).peekNextStartedActivity() != null);
        RegisterActivity register = follow(splash, RegisterActivity.class);
        String userId = AppState.Companion.get(app).getUser().getUserId();
        // the app logs out, Facebook's token stays: the second login is a re-request
        SplashActivity again = launch(logOut(completeProfile(register), userId));
        again.findViewById(ViewIds.facebook).performClick();
        facebookGrants(again, token);
        // follow asserts MainActivity here, so a second registration form would fail the test.
        waitUntil("main screen again", () -> shadowOf(again).peekNextStartedActivity() != null);
        follow(again, MainActivity.class);
        assertEquals(userId, AppState.Companion.get(app).getUser().getUserId());
        assertEquals("[]", outside.toString());
    }

    /** FacebookActivity returns the token the Facebook app granted, for the request it was started with. */
    private static void facebookGrants(Activity splash, AccessToken token) throws Exception {
        // The first started intent is taken as FacebookActivity's login request. Any further
        // started intents are drained and dropped.
        Intent started = shadowOf(splash).getNextStartedActivity();
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the Facebook LoginButton starts its own login too
        }
        // The request parcel and the result key are Facebook SDK internals named by string, so a
        // change in the SDK breaks this helper at runtime.
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The method is looked up with the request's runtime class as its parameter type, so it is
        // found only while that class is exactly the one createTokenResult declares.
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // The invoke target is null because createTokenResult is called as a static method.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token));
        shadowOf(splash).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** Routes every address but localhost to a closed local port, and lists what was asked for. */
    private static List<String> keepOffTheNetwork() {
        // A synchronized list is used because select runs on whichever threads open connections.
        List<String> outside = Collections.synchronizedList(new ArrayList<>());
        // This replaces the JVM-wide default selector, so every later connection in the same JVM
        // that asks the default selector goes through it.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                // The query is dropped: a URI with host h, path /p and query q=1 is recorded as
                // "h/p".
                outside.add(uri.getHost() + uri.getPath());
                // Port 1 on loopback is used as the HTTP proxy, so these connections fail on the
                // machine itself.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException error) {
            }
        });
        return outside;
    }
}
