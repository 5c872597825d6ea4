/*
 * Login screen offering email and password sign-in plus Facebook and Google sign-in, with links to
 * the forgotten password, terms and privacy pages opened in WebViewActivity. Email login validates
 * both fields, shows the spinner and sends a ConnectRequest through UserInteractor. On success it
 * commits autofill and hands the user to navigateAfterLogin; errors show a dialog and hide the
 * spinner. Provider logins go through the inherited loginWith, whose callback hides the spinner on
 * failure and navigates with the first user. Every view is looked up through findCachedView.
 */
package com.alvira.datingapp.views;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.network.WebLinks;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.model.User;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class LoginActivity extends BaseSplashActivity {
    /**
     * Lazily created map from view id to found view, used by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Shows the spinner, then hands the provider type to the inherited loginWith. The spinner is
     * hidden again only on failure; on success the first user goes to navigateAfterLogin.
     */
    private final void loginWithProvider(LoginType type) {
        ProgressBar loading = (ProgressBar)this.findCachedView(ViewIds.loading);
        Intrinsics.checkNotNullExpressionValue(loading, "loading");
        loading.setVisibility(0);
        this.loginWith(type, new ResultCallback<User>(false, 1, null) {
            @Override
            public void onBeforeFailure() {
                ProgressBar loading = (ProgressBar)LoginActivity.this.findCachedView(ViewIds.loading);
                Intrinsics.checkNotNullExpressionValue(loading, "loading");
                // 8 is View.GONE, so the hidden spinner takes no layout space.
                loading.setVisibility(8);
            }

            @Override
            public void onFirstItem(User data) {
                Intrinsics.checkNotNullParameter(data, "data");
                LoginActivity.this.navigateAfterLogin(data);
            }
        });
    }

    /**
     * Checks email before password, so at most one field shows the required error per tap; for
     * example, with both fields empty only the email is flagged. Only with both fields filled does
     * it show the spinner and send a LOGIN ConnectRequest with the typed credentials.
     */
    private final void validateAndLogin() {
        TextInputLayout emailLayout = (TextInputLayout)this.findCachedView(ViewIds.emailLayout);
        Intrinsics.checkNotNullExpressionValue(emailLayout, "emailLayout");
        // Errors from an earlier attempt are cleared so that a field that is now valid no longer
        // shows one.
        emailLayout.setError((CharSequence)null);
        TextInputLayout passwordLayout = (TextInputLayout)this.findCachedView(ViewIds.passwordLayout);
        Intrinsics.checkNotNullExpressionValue(passwordLayout, "passwordLayout");
        passwordLayout.setError((CharSequence)null);
        AppCompatEditText emailInput = (AppCompatEditText)this.findCachedView(ViewIds.email);
        Intrinsics.checkNotNullExpressionValue(emailInput, "email");
        if (TextUtils.isEmpty(emailInput.getText())) {
            TextInputLayout emailErrorLayout = (TextInputLayout)this.findCachedView(ViewIds.emailLayout);
            Intrinsics.checkNotNullExpressionValue(emailErrorLayout, "emailLayout");
            emailErrorLayout.setError((CharSequence)this.getString(R.string.err_required));
        } else {
            AppCompatEditText passwordInput = (AppCompatEditText)this.findCachedView(ViewIds.password);
            Intrinsics.checkNotNullExpressionValue(passwordInput, "password");
            if (TextUtils.isEmpty(passwordInput.getText())) {
                TextInputLayout passwordErrorLayout = (TextInputLayout)this.findCachedView(ViewIds.passwordLayout);
                Intrinsics.checkNotNullExpressionValue(passwordErrorLayout, "passwordLayout");
                passwordErrorLayout.setError((CharSequence)this.getString(R.string.err_required));
            } else {
                ProgressBar loading = (ProgressBar)this.findCachedView(ViewIds.loading);
                Intrinsics.checkNotNullExpressionValue(loading, "loading");
                loading.setVisibility(View.VISIBLE);
                // LoginType.LOGIN is the same enum whose FACBEOOK and GOOGLE values go to
                // loginWith; here it carries the email credentials.
                ConnectRequest request = new ConnectRequest(this, LoginType.LOGIN);
                AppCompatEditText emailField = (AppCompatEditText)this.findCachedView(ViewIds.email);
                Intrinsics.checkNotNullExpressionValue(emailField, "email");
                String emailText = String.valueOf(emailField.getText());
                AppCompatEditText passwordField = (AppCompatEditText)this.findCachedView(ViewIds.password);
                Intrinsics.checkNotNullExpressionValue(passwordField, "password");
                request.setLoginCredentials(emailText, String.valueOf(passwordField.getText()));
                (new UserInteractor(this)).executeUserRequest(request, new ResultCallback<User>(false, 1, null) {
                    // Success arrives through onItem here, unlike the provider path, which uses
                    // onFirstItem.
                    @Override
                    public void onItem(User data) {
                        Intrinsics.checkNotNullParameter(data, "data");
                        // AutofillManager exists from API 26; commit ends the autofill session so
                        // the system can offer to save the entered email and password.
                        if (Build.VERSION.SDK_INT >= 26) {
                            AutofillManager autofillManager = LoginActivity.this.getSystemService(AutofillManager.class);
                            if (autofillManager != null) {
                                autofillManager.commit();
                            }
                        }

                        LoginActivity.this.navigateAfterLogin(data);
                    }

                    // Server error codes are not inspected, so any code list gets the same generic
                    // error dialog.
                    @Override
                    public void onErrorCodes(List<Integer> codes) {
                        Intrinsics.checkNotNullParameter(codes, "codes");
                        // A finishing activity can no longer show a dialog, so the error is
                        // skipped then, but the spinner is still hidden.
                        if (!LoginActivity.this.isFinishing()) {
                            DialogUtils.Companion.showError(LoginActivity.this);
                        }
                        ProgressBar loading = (ProgressBar)LoginActivity.this.findCachedView(ViewIds.loading);
                        Intrinsics.checkNotNullExpressionValue(loading, "loading");
                        loading.setVisibility(8);
                    }

                    // Exceptions get a dialog built from the exception itself instead of the
                    // generic error.
                    @Override
                    public void onError(Exception e) {
                        if (!LoginActivity.this.isFinishing()) {
                            DialogUtils.Companion.showExceptionDialog(LoginActivity.this, e);
                        }

                        ProgressBar loading = (ProgressBar)LoginActivity.this.findCachedView(ViewIds.loading);
                        Intrinsics.checkNotNullExpressionValue(loading, "loading");
                        loading.setVisibility(8);
                    }
                });
            }
        }

    }

    /**
     * The first call for an id searches the layout, and later calls reuse the stored view; a null
     * result is looked up again each time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        // The up arrow is handled by onSupportNavigateUp, which acts like back.
        this.setSupportActionBar((Toolbar)this.findCachedView(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        ((MaterialButton)this.findCachedView(ViewIds.btLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.validateAndLogin();
            }
        });
        ((LoginButton)this.findCachedView(ViewIds.facebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Both provider buttons share loginWithProvider and differ only in the LoginType.
                LoginActivity.this.loginWithProvider(LoginType.FACBEOOK);
            }
        });
        // setAutofillHints is available from API 26; the hints tell autofill which field takes the
        // email and which takes the password.
        if (Build.VERSION.SDK_INT >= 26) {
            ((AppCompatEditText)this.findCachedView(ViewIds.email)).setAutofillHints(new String[]{"emailAddress"});
            ((AppCompatEditText)this.findCachedView(ViewIds.password)).setAutofillHints(new String[]{"password"});
        }

        ((SignInButton)this.findCachedView(ViewIds.google)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.loginWithProvider(LoginType.GOOGLE);
            }
        });
        TextView forgetPassword = (TextView)this.findCachedView(ViewIds.forgetPassword);
        Intrinsics.checkNotNullExpressionValue(forgetPassword, "forgetPassword");
        // OR keeps the existing paint flags while adding one; the terms and privacy links below
        // get the same styling.
        forgetPassword.setPaintFlags(((TextView)this.findCachedView(ViewIds.forgetPassword)).getPaintFlags() | 8);
        ((TextView)this.findCachedView(ViewIds.forgetPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each link opens a fixed WebLinks page in WebViewActivity.
                WebViewActivity.WebViewLauncher.startWithLink(LoginActivity.this, WebLinks.FORGET_PASSWORD);
            }
        });
        TextView termsOfService = (TextView)this.findCachedView(ViewIds.termsOfService);
        Intrinsics.checkNotNullExpressionValue(termsOfService, "termsOfService");
        termsOfService.setPaintFlags(((TextView)this.findCachedView(ViewIds.termsOfService)).getPaintFlags() | 8);
        ((TextView)this.findCachedView(ViewIds.termsOfService)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WebViewActivity.WebViewLauncher.startWithLink(LoginActivity.this, WebLinks.TERMS_OF_SERVICE);
            }
        });
        TextView privacyPolicy = (TextView)this.findCachedView(ViewIds.privacyPolicy);
        Intrinsics.checkNotNullExpressionValue(privacyPolicy, "privacyPolicy");
        privacyPolicy.setPaintFlags(((TextView)this.findCachedView(ViewIds.privacyPolicy)).getPaintFlags() | 8);
        ((TextView)this.findCachedView(ViewIds.privacyPolicy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WebViewActivity.WebViewLauncher.startWithLink(LoginActivity.this, WebLinks.PRIVACY_POLICY);
            }
        });
    }

    /**
     * Up navigation acts like back and reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }
}
