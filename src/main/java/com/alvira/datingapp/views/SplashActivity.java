/*
 * Runs the app's entry screen, which shows fading user cards, login buttons and legal links, and
 * sends the user onward once a session or a login produces a User. onCreate builds the card fader
 * and the tracking repository that the later lifecycle methods depend on, wires each button and,
 * unless launched with isLogout set, tries a one-tap Google sign-in. Each onResume restarts the
 * fader and runs checkSession, which reports the advertising id, fetches the tracking config and,
 * on success, loads the stored user; onPause stops the fader. Each request path shows the spinner
 * and hides the login container while it works, and its onBeforeFailure swaps them back.
 */
package com.alvira.datingapp.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.TrackingRepository;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.date.AdvertisingIdUtil;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.network.WebLinks;
import com.alvira.datingapp.views.home.CardFader;
import com.alvira.datingapp.widgets.RoundActionButton;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class SplashActivity extends BaseSplashActivity {

    /**
     * Fades between imageContainer1 and imageContainer2; it is created in onCreate and started and
     * stopped on resume and pause, and any access before onCreate throws.
     */
    private CardFader topUserHelper;
    /**
     * Created in onCreate; getClientManager and checkSession throw if it is still unset.
     */
    private TrackingRepository clientManager;
    /**
     * View cache keyed by boxed id; nothing in this class clears it, since the content view is set
     * only once.
     */
    private HashMap viewCache;

    static {
        new Companion(null);
    }

    /**
     * Shows the spinner and hides the login buttons, then signs in through one-tap Google when
     * oneTap is true (loginType is then ignored) or through the given provider otherwise. Both
     * paths share one callback that restores the buttons through onBeforeFailure and moves on with
     * the first User it receives.
     */
    private final void loginWith(LoginType loginType, boolean oneTap) {
        ((ProgressBar) findCachedView(ViewIds.loading)).setVisibility(0);
        ((LinearLayout) findCachedView(ViewIds.loginContainer)).setVisibility(8);
        ResultCallback<User> callback = new ResultCallback<User>(false, 1, null) {
            @Override
            public void onBeforeFailure() {
                ((ProgressBar) findCachedView(ViewIds.loading)).setVisibility(8);
                ((LinearLayout) findCachedView(ViewIds.loginContainer)).setVisibility(0);
            }

            @Override
            public void onFirstItem(User user) {
                Intrinsics.checkNotNullParameter(user, "data");
                SplashActivity.this.navigateAfterLogin(user);
            }

        };
        if (oneTap) {
            loginWithGoogle(callback);
        } else {
            loginWith(loginType, callback);
        }
    }

    /**
     * Static entry point that the tracking-config callback uses to reach the private loadUser.
     */
    public static final void onSplashReady(SplashActivity splashActivity) {
        splashActivity.loadUser();
    }

    /**
     * Returns clientManager, or throws UninitializedPropertyAccessException if onCreate has not
     * set it; the throw null is never reached because the call before it always throws.
     */
    public static final TrackingRepository getClientManager(SplashActivity splashActivity) {
        TrackingRepository directSend = splashActivity.clientManager;
        if (directSend != null) {
            return directSend;
        }
        Intrinsics.throwUninitializedPropertyAccessException("clientManager");
        throw null;
    }

    /**
     * Loads the user through UserInteractor and moves on with the first User returned;
     * onBeforeFailure brings back the login buttons. The spinner it hides was shown by
     * checkSession, which leads here through onSplashReady.
     */
    private final void loadUser() {
        new UserInteractor(this).loadUser(new ResultCallback<User>(false, 1, null) {

            @Override
            public void onBeforeFailure() {
                ((ProgressBar) findCachedView(ViewIds.loading)).setVisibility(8);
                ((LinearLayout) findCachedView(ViewIds.loginContainer)).setVisibility(0);
            }

            @Override
            public void onFirstItem(User user) {
                Intrinsics.checkNotNullParameter(user, "data");
                SplashActivity.this.navigateAfterLogin(user);
            }

        }, true);
    }

    /**
     * Runs on every onResume. It shows the spinner, starts the advertising-id lookup without
     * waiting for it, then fetches the tracking config, and only a config success continues to
     * loadUser. On a first launch this runs alongside the one-tap attempt from onCreate, and
     * either one can reach navigateAfterLogin.
     */
    private final void checkSession() {
        ((ProgressBar) findCachedView(ViewIds.loading)).setVisibility(0);
        ((LinearLayout) findCachedView(ViewIds.loginContainer)).setVisibility(8);
        registerDevice();
        TrackingRepository clientManager = this.clientManager;
        if (clientManager != null) {
            clientManager.fetchTrackingConfig(new ResultCallback<AttributionInfo>(false, 1, null) {
                @Override
                public void onBeforeFailure() {
                    ((ProgressBar) findCachedView(ViewIds.loading)).setVisibility(8);
                    ((LinearLayout) findCachedView(ViewIds.loginContainer)).setVisibility(0);
                }

                @Override
                public void onFirstItem(AttributionInfo attributionInfo) {
                    Intrinsics.checkNotNullParameter(attributionInfo, "data");
                    SplashActivity.onSplashReady(SplashActivity.this);
                }

                @Override
                public void onError(Exception ex) {
                    // The isFinishing check keeps a dialog from being shown on an activity that is
                    // closing.
                    if (!SplashActivity.this.isFinishing()) {
                        DialogUtils.Companion.showExceptionDialog(SplashActivity.this, ex);
                    }
                }

                @Override
                public void onErrorCodes(List<Integer> list) {
                    Intrinsics.checkNotNullParameter(list, "codes");
                    if (!SplashActivity.this.isFinishing()) {
                        DialogUtils.Companion.showError(SplashActivity.this);
                    }
                }

            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("clientManager");
            throw null;
        }
    }

    /**
     * Requests the advertising id through AdvertisingIdUtil; when an id arrives it is stored in
     * clientManager, and when none is available nothing is stored.
     */
    private final void registerDevice() {
        AdvertisingIdUtil.fetchAdvertisingId(this, new AdvertisingIdUtil.AdvertisingIdCallback() {

            @Override
            public void onAdIdReceived(String id, boolean limitAdTracking) {
                Intrinsics.checkNotNullParameter(id, "id");
                TrackingRepository clientManager = SplashActivity.getClientManager(SplashActivity.this);
                if (clientManager != null) {
                    clientManager.setAdId(id);
                }
            }

            @Override
            public void onAdIdUnavailable() {
            }

        });
    }

    /**
     * Works like the fragment's cache but searches the activity window and has no missing-root
     * case; a null result is cached and searched again on each call. Callers cast and dereference
     * the result directly, so every id they pass must exist in activity_splash.
     */
    public View findCachedView(int index) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(index);
        if (view == null) {
            view = findViewById(index);
            this.viewCache.put(index, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView because
        // Android rejects window features requested after content is added; the fullscreen flag
        // hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView((int) R.layout.activity_splash);
        LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.imageContainer1);
        // Throws before the fader is built if either container is missing from the layout.
        Intrinsics.checkNotNullExpressionValue(linearLayout, "imageContainer1");
        LinearLayout linearLayout2 = (LinearLayout) findCachedView(ViewIds.imageContainer2);
        Intrinsics.checkNotNullExpressionValue(linearLayout2, "imageContainer2");
        this.topUserHelper = new CardFader(this, linearLayout, linearLayout2);
        this.clientManager = new TrackingRepository(this);
        ((LoginButton) findCachedView(ViewIds.facebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The Facebook and Google buttons start a normal, not one-tap, login with that
                // provider.
                SplashActivity.this.loginWith(LoginType.FACBEOOK, false);
            }
        });
        ((SignInButton) findCachedView(ViewIds.google)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplashActivity.this.loginWith(LoginType.GOOGLE, false);
            }
        });
        ((RoundActionButton) findCachedView(ViewIds.btMale)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Picking a gender skips sign-in: a new User that carries only the gender goes
                // straight to navigateAfterLogin.
                User user = new User();
                user.setGender(Gender.MALE);
                SplashActivity.this.navigateAfterLogin(user);
            }
        });
        ((RoundActionButton) findCachedView(ViewIds.btFeMale)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                User user = new User();
                user.setGender(Gender.FEMALE);
                SplashActivity.this.navigateAfterLogin(user);
            }
        });
        ((MaterialButton) findCachedView(ViewIds.btLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens LoginActivity on top, and this activity stays beneath it.
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                SplashActivity.this.startActivity(intent);
            }
        });
        TextView textView = (TextView) findCachedView(ViewIds.termsOfService);
        Intrinsics.checkNotNullExpressionValue(textView, "termsOfService");
        // OR-ing in 8 (Paint.UNDERLINE_TEXT_FLAG) underlines the link text and keeps its other
        // paint flags.
        textView.setPaintFlags(((TextView) findCachedView(ViewIds.termsOfService)).getPaintFlags() | 8);
        ((TextView) findCachedView(ViewIds.termsOfService)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewActivity.WebViewLauncher.startWithLink(SplashActivity.this, WebLinks.TERMS_OF_SERVICE);
            }
        });
        TextView textView2 = (TextView) findCachedView(ViewIds.privacyPolicy);
        Intrinsics.checkNotNullExpressionValue(textView2, "privacyPolicy");
        textView2.setPaintFlags(((TextView) findCachedView(ViewIds.privacyPolicy)).getPaintFlags() | 8);
        ((TextView) findCachedView(ViewIds.privacyPolicy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewActivity.WebViewLauncher.startWithLink(SplashActivity.this, WebLinks.PRIVACY_POLICY);
            }
        });
        Intent intent = getIntent();
        // A launch with isLogout set to true skips the automatic one-tap Google sign-in; a missing
        // intent or extra reads as false, so the attempt runs.
        if (intent == null || !intent.getBooleanExtra("isLogout", false)) {
            loginWith(LoginType.GOOGLE, true);
        }
    }

    @Override
    protected void onPause() {
        // Stops the card fader while the screen is hidden; throws if onCreate never set it.
        super.onPause();
        CardFader cardFader = this.topUserHelper;
        if (cardFader != null) {
            cardFader.stop();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("topUserHelper");
            throw null;
        }
    }

    @Override
    protected void onResume() {
        // Restarts the fader and checks the session again on every resume, including a return from
        // LoginActivity or a web page.
        super.onResume();
        CardFader cardFader = this.topUserHelper;
        if (cardFader != null) {
            cardFader.start();
            checkSession();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topUserHelper");
        throw null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
