/*
 * Shows a sign-up or profile form (name, email, birthday, new password) prefilled from a User
 * passed as JSON in the launching intent's "user" extra. On submit, submitForm copies the fields
 * back into that same User, converting the birthday to backend format. It validates locally, then
 * sends either a ConnectRequest or an update through UserInteractor with one shared callback. The
 * Facebook and Google buttons go through loginWith instead. Views are looked up through
 * findCachedView, and the progress bar is shown when a request starts and hidden on each failure
 * path.
 */
package com.alvira.datingapp.views;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.auth.social.LoginType;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.date.DateFormatType;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.date.DialogUtils;
import com.alvira.datingapp.network.WebLinks;
import com.alvira.datingapp.network.request.ConnectRequest;
import com.alvira.datingapp.views.home.FormValidator;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

public final class RegisterActivity extends BaseSplashActivity {
    /**
     * Passed to ConnectRequest when registering; nothing in this class reassigns it, so it stays
     * REGISTER.
     */
    private LoginType type = LoginType.REGISTER;
    public static final Companion Companion = new Companion();
    /**
     * Set in onCreate before populateFields reads it; submitForm then edits this same instance in
     * place.
     */
    private User user;
    /**
     * Created lazily on the first findCachedView call.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Shows the spinner, then hands off to the two-argument loginWith overload. Only
     * onBeforeFailure hides the spinner again; on success the first user item goes straight to
     * navigateAfterLogin.
     */
    private void loginWith(LoginType loginType) {
        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.loading);
        progressBar.setVisibility(0);
        loginWith(loginType, new ResultCallback<User>(false, 1, null) {
            @Override
            public void onBeforeFailure() {
                ProgressBar progressBar = (ProgressBar) RegisterActivity.this.findCachedView(ViewIds.loading);
                progressBar.setVisibility(8);
            }

            @Override
            public void onFirstItem(User data) {
                RegisterActivity.this.navigateAfterLogin(data);
            }
        });
    }

    /**
     * Static entry point used by the register button's click listener set up in onCreate.
     */
    public static final void onSubmitClick(RegisterActivity activity) {
        activity.submitForm();
    }

    /**
     * Static entry point used by the Facebook and Google button listeners, forwarding the chosen
     * LoginType.
     */
    public static final void onSocialLoginClick(RegisterActivity activity, LoginType loginType) {
        activity.loginWith(loginType);
    }

    private void populateFields() {
        ((AppCompatEditText) this.findCachedView(ViewIds.name)).setText(this.user.getName());
        ((AppCompatEditText) this.findCachedView(ViewIds.email)).setText(this.user.getEmail());
        AppCompatEditText birthdayText = (AppCompatEditText) this.findCachedView(ViewIds.birthday);
        // An empty backend birthday becomes "" without calling formatDate; otherwise it is
        // converted from backend format to the short display format that the date picker also
        // writes.
        String date = TextUtils.isEmpty(this.user.getBirthday()) ? "" : DateUtils.DateOps.formatDate(this, this.user.getBirthday(), DateFormatType.BACKEND_DATE, DateFormatType.FRONTEND_DATE_SHORT);
        birthdayText.setText(date);
    }

    private void submitForm() {
        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.loading);
        progressBar.setVisibility(0);
        FormValidator.Validator validator = FormValidator.validator;
        TextInputLayout textInputLayout = (TextInputLayout) this.findCachedView(ViewIds.nameLayout);
        TextInputLayout textInputLayout2 = (TextInputLayout) this.findCachedView(ViewIds.emailLayout);
        TextInputLayout textInputLayout3 = (TextInputLayout) this.findCachedView(ViewIds.birthdayLayout);
        TextInputLayout textInputLayout4 = (TextInputLayout) this.findCachedView(ViewIds.passwordNewLayout);
        // Errors left from a previous attempt are cleared first, so only the errors from this
        // attempt are shown.
        validator.clearErrors(textInputLayout, textInputLayout2, textInputLayout3, textInputLayout4);
        // The user's fields are overwritten before validation, so a rejected submission still
        // leaves the edited values in this.user.
        this.user.setName(String.valueOf(((AppCompatEditText) this.findCachedView(ViewIds.name)).getText()));
        this.user.setEmail(String.valueOf(((AppCompatEditText) this.findCachedView(ViewIds.email)).getText()));
        String birthdayInput = String.valueOf(((AppCompatEditText) this.findCachedView(ViewIds.birthday)).getText());
        // Reverses the conversion in populateFields: short display format goes back to backend
        // format, and an empty field stays "".
        this.user.setBirthday(TextUtils.isEmpty(birthdayInput) ? "" : DateUtils.DateOps.formatDate(this, birthdayInput, DateFormatType.FRONTEND_DATE_SHORT, DateFormatType.BACKEND_DATE));
        this.user.setNewPassword(String.valueOf(((AppCompatEditText) this.findCachedView(ViewIds.passwordNew)).getText()));
        FormValidator.Validator validator2 = FormValidator.validator;
        String email = this.user.getEmail();
        String birthday = this.user.getBirthday();
        String name = this.user.getName();
        String password = this.user.getNewPassword();
        List<Integer> errorCodes = validator2.validateSignUp(email, birthday, name, password, true);
        // Any error code stops here, before a network call is made, with the errors spread over
        // the four input layouts.
        if (errorCodes.size() > 0) {
            FormValidator.Validator formValidator = FormValidator.validator;
            TextInputLayout textInputLayout5 = (TextInputLayout) this.findCachedView(ViewIds.nameLayout);
            TextInputLayout textInputLayout6 = (TextInputLayout) this.findCachedView(ViewIds.emailLayout);
            TextInputLayout textInputLayout7 = (TextInputLayout) this.findCachedView(ViewIds.birthdayLayout);
            TextInputLayout textInputLayout8 = (TextInputLayout) this.findCachedView(ViewIds.passwordNewLayout);
            formValidator.showAllErrors(this, textInputLayout5, textInputLayout6, textInputLayout7, textInputLayout8, errorCodes);
            // The spinner must be hidden here, because no request will start that could hide it
            // later.
            progressBar.setVisibility(8);
            return;
        }
        // One callback serves both the register path and the update path below.
        ResultCallback<User> callback = new ResultCallback<User>(false, 1, null) {
            @Override
            public void onErrorCodes(List<Integer> codes) {
                FormValidator.Validator formValidator = FormValidator.validator;
                RegisterActivity registerActivity = RegisterActivity.this;
                TextInputLayout textInputLayout = (TextInputLayout) RegisterActivity.this.findCachedView(ViewIds.nameLayout);
                TextInputLayout textInputLayout2 = (TextInputLayout) RegisterActivity.this.findCachedView(ViewIds.emailLayout);
                TextInputLayout textInputLayout3 = (TextInputLayout) RegisterActivity.this.findCachedView(ViewIds.birthdayLayout);
                TextInputLayout textInputLayout4 = (TextInputLayout) RegisterActivity.this.findCachedView(ViewIds.passwordNewLayout);
                // The generic error dialog appears only when showAllErrors returns false. It is
                // skipped if the activity is already finishing, so no dialog is attached to a
                // closing window.
                if (!formValidator.showAllErrors(registerActivity, textInputLayout, textInputLayout2, textInputLayout3, textInputLayout4, codes) && !RegisterActivity.this.isFinishing()) {
                    DialogUtils.Companion.showError(RegisterActivity.this);
                }
                ProgressBar progressBar = (ProgressBar) RegisterActivity.this.findCachedView(ViewIds.loading);
                progressBar.setVisibility(8);
            }

            @Override
            public void onItem(User user) {
                // AutofillManager exists only from API 26. Calling commit marks the form as
                // submitted, so the autofill service can offer to save the email and password
                // hinted in onCreate.
                if (Build.VERSION.SDK_INT >= 26) {
                    AutofillManager autofillManager = RegisterActivity.this.getSystemService(AutofillManager.class);
                    if (autofillManager != null) {
                        autofillManager.commit();
                    }
                }
                RegisterActivity.this.navigateAfterLogin(user);
            }

            @Override
            public void onError(Exception exception) {
                // The base handling runs first, then a dialog describes the exception unless the
                // activity is finishing.
                super.onError(exception);
                if (!RegisterActivity.this.isFinishing()) {
                    DialogUtils.Companion.showExceptionDialog(RegisterActivity.this, exception);
                }
                ProgressBar progressBar = (ProgressBar) RegisterActivity.this.findCachedView(ViewIds.loading);
                progressBar.setVisibility(8);
            }
        };
        // Users without an id are registered, the others are updated
        if (TextUtils.isEmpty(this.user.getUserId())) {
            ConnectRequest connectRequest = new ConnectRequest(this, this.type);
            // Gender is not on this form, so it comes from the User as parsed from the intent, or
            // the default of a new User.
            connectRequest.setAccountDetails(this.user.getEmail(), this.user.getNewPassword(), this.user.getName(), this.user.getGender(), this.user.getBirthday());
            new UserInteractor(this).executeUserRequest(connectRequest, callback);
            return;
        }
        new UserInteractor(this).updateUser(this.user, callback);
    }

    /**
     * Returns findViewById for an id, remembering the result per id. If the layout has no view for
     * an id, null is stored, the next get returns null again, and the lookup is simply retried on
     * every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register);
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Both up-navigation flags are set only when an action bar exists; each call is guarded
        // against null separately.
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // A missing extras bundle or a missing or empty "user" string falls back to a fresh User.
        Bundle extras = getIntent().getExtras();
        String str = null;
        if (extras != null) {
            str = extras.getString("user");
        }
        this.user = TextUtils.isEmpty(str) ? new User() : Companion.parseUser(str);
        // Must run after this.user is assigned, since it reads every prefilled value from it.
        populateFields();
        ((AppCompatEditText) findCachedView(ViewIds.birthday)).setOnClickListener(view -> {
            // The picker is seeded with the field's current display text, and the date it returns
            // is written back in the short format that submitForm later converts.
            if (!isFinishing()) {
                AppCompatEditText birthdayText = (AppCompatEditText) findCachedView(ViewIds.birthday);
                DialogUtils.Companion.showDatePicker(this, String.valueOf(birthdayText.getText()), new DialogUtils.Companion.DateListener() {
                    @Override
                    public void onDateSelected(String frontendDate) {
                        ((AppCompatEditText) findCachedView(ViewIds.birthday)).setText(frontendDate);
                    }
                });
            }
        });
        // Autofill hints need API 26. They let the autofill service recognise the email and
        // password fields.
        if (Build.VERSION.SDK_INT >= 26) {
            ((AppCompatEditText) findCachedView(ViewIds.email)).setAutofillHints("emailAddress");
            ((AppCompatEditText) findCachedView(ViewIds.passwordNew)).setAutofillHints("password");
        }
        ((LoginButton) findCachedView(ViewIds.facebook)).setOnClickListener(view -> onSocialLoginClick(this, LoginType.FACBEOOK));
        ((SignInButton) findCachedView(ViewIds.google)).setOnClickListener(view -> onSocialLoginClick(this, LoginType.GOOGLE));
        ((MaterialButton) findCachedView(ViewIds.btRegister)).setOnClickListener(view -> onSubmitClick(this));
        TextView textView = (TextView) findCachedView(ViewIds.termsOfService);
        // OR-ing 8 (Paint.UNDERLINE_TEXT_FLAG) underlines the link text while keeping the flags
        // the view already has.
        textView.setPaintFlags(((TextView) findCachedView(ViewIds.termsOfService)).getPaintFlags() | 8);
        ((TextView) findCachedView(ViewIds.termsOfService)).setOnClickListener(view -> WebViewActivity.WebViewLauncher.startWithLink(this, WebLinks.TERMS_OF_SERVICE));
        textView = (TextView) findCachedView(ViewIds.privacyPolicy);
        textView.setPaintFlags(((TextView) findCachedView(ViewIds.privacyPolicy)).getPaintFlags() | 8);
        ((TextView) findCachedView(ViewIds.privacyPolicy)).setOnClickListener(view -> WebViewActivity.WebViewLauncher.startWithLink(this, WebLinks.PRIVACY_POLICY));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button; returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    /**
     * Static shortcut to Companion.start.
     */
    public static void start(Context context, User user) {
        Companion.start(context, user);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Reverses Companion.start's Gson serialisation. It throws if the text is not valid JSON
         * or is not a JSON object, since getAsJsonObject requires an object.
         */
        public final User parseUser(String json) {
            Gson gson = new Gson();
            JsonElement element = new JsonParser().parse(json);
            Object parsed = gson.fromJson(element.getAsJsonObject(), User.class);
            return (User) parsed;
        }

        public final void start(Context context, User user) {
            // The User is serialised under the "user" key, which is the same key onCreate reads
            // back through parseUser.
            String json = new Gson().toJson(user);
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.putExtra("user", json);
            context.startActivity(intent);
        }
    }
}
