/*
 * Validates sign-up input and shows the matching messages on Material text fields. validateSignUp
 * turns the raw strings into a list of numeric ErrorCode values. showAllErrors then reads that
 * list and sets a message on each field's TextInputLayout. The show methods only ever set errors,
 * so clearErrors should run before a new round of showing, or old messages stay on screen. The
 * single shared Validator instance is reached through the static field, since its constructor is
 * private.
 */
package com.alvira.datingapp.views.home;

import android.content.Context;
import android.text.TextUtils;

import com.appogee.mdates.R;
import com.alvira.datingapp.api.response.ErrorCode;
import com.alvira.datingapp.date.DateUtils;
import com.alvira.datingapp.date.EmailValidator;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public final class FormValidator {

    /**
     * The only instance, because Validator's constructor is private.
     */
    public static final Validator validator = new Validator();

    /**
     * Validator for the sign up form
     */
    public static final class Validator {

        private Validator() {
        }

        /**
         * Validates the sign up form and returns the error codes
         *
         * @param passwordRequired Whether password field is required or not
         */
        public final ArrayList<Integer> validateSignUp(String email, String birthday, String username, String password, boolean passwordRequired) {
            // At most one code is added per field, so the list holds between zero and four
            // entries; an empty list means the form passed.
            ArrayList<Integer> errorCodes = new ArrayList<>();

            if (TextUtils.isEmpty(username)) {
                errorCodes.add(ErrorCode.USERNAME_INVALID.getErrorNumber());
            } else if (username.length() < 2) {
                errorCodes.add(ErrorCode.USERNAME_TOO_SHORT.getErrorNumber());
            } else if (username.length() > 50) {
                errorCodes.add(ErrorCode.USERNAME_TOO_LONG.getErrorNumber());
            }

            if (TextUtils.isEmpty(birthday)) {
                errorCodes.add(ErrorCode.BIRTHDAY_INVALID.getErrorNumber());
            } else if (DateUtils.DateOps.getAge(birthday) < 18) {
                errorCodes.add(ErrorCode.BIRTHDAY_TOO_YOUNG.getErrorNumber());
            }

            // isEmpty is tested first, and the short-circuit means isValidEmail is never called
            // with an empty or null string.
            if (TextUtils.isEmpty(email) || !EmailValidator.instance.isValidEmail(email)) {
                errorCodes.add(ErrorCode.EMAIL_INVALID.getErrorNumber());
            }

            // An empty password is skipped when passwordRequired is false, but any typed password
            // is still checked: with passwordRequired false, "abc" still yields PASSWORD_TO_SHORT.
            if(!TextUtils.isEmpty(password) || passwordRequired) {
                if (TextUtils.isEmpty(password)) {
                    errorCodes.add(ErrorCode.PASSWORD_INVALID.getErrorNumber());
                } else if (password.length() < 6) {
                    errorCodes.add(ErrorCode.PASSWORD_TO_SHORT.getErrorNumber());
                } else if (password.length() > 50) {
                    errorCodes.add(ErrorCode.PASSWORD_TO_LONG.getErrorNumber());
                }
            }

            return errorCodes;
        }

        /**
         * Clear errors from layout objects
         */
        public final void clearErrors(TextInputLayout usernameLayout, TextInputLayout emailLayout, TextInputLayout birthdayLayout, TextInputLayout passwordLayout) {
            // Passing null removes the error text from each layout.
            usernameLayout.setError(null);
            emailLayout.setError(null);
            birthdayLayout.setError(null);
            passwordLayout.setError(null);
        }

        /**
         * Shows the error message
         *
         * @return whether there is at least one error
         */
        public final boolean showAllErrors(Context context, TextInputLayout usernameLayout, TextInputLayout emailLayout, TextInputLayout birthdayLayout, TextInputLayout passwordLayout, List<Integer> errorCodes) {

            // Each show method is called on the left of ||, so every field is evaluated and
            // labelled. Putting hasError first would let the short-circuit skip the remaining
            // fields once one error is found.
            boolean usernameError = showUsernameError(context, usernameLayout, errorCodes);
            boolean hasError = showEmailError(context, emailLayout, errorCodes) || usernameError;
            hasError = showBirthdayError(context, birthdayLayout, errorCodes) || hasError;
            hasError = showPasswordError(context, passwordLayout, errorCodes) || hasError;

            return hasError;
        }

        public final boolean showUsernameError(Context context, TextInputLayout usernameLayout, List<Integer> errorCodes) {
            // The value 0 means no message was chosen. Generated R.string ids are nonzero, so any
            // value above 0 is a real message.
            int usernameError = 0;

            // validateSignUp never adds USERNAME_INVALID_CHAR or USERNAME_IN_USE, so those
            // branches only match lists built elsewhere. The first matching code wins: a list with
            // both USERNAME_TOO_SHORT and USERNAME_IN_USE shows the too-short message.
            if (errorCodes.contains(ErrorCode.USERNAME_INVALID.getErrorNumber()) ||
                    errorCodes.contains(ErrorCode.USERNAME_INVALID_CHAR.getErrorNumber())) {
                usernameError = R.string.err_name_invalid;
            } else if (errorCodes.contains(ErrorCode.USERNAME_TOO_SHORT.getErrorNumber())) {
                usernameError = R.string.err_name_to_short;
            } else if (errorCodes.contains(ErrorCode.USERNAME_TOO_LONG.getErrorNumber())) {
                usernameError = R.string.err_name_to_long;
            } else if (errorCodes.contains(ErrorCode.USERNAME_IN_USE.getErrorNumber())) {
                usernameError = R.string.err_name_in_use;
            }

            if (usernameError > 0) {
                usernameLayout.setError(context.getString(usernameError));
            }
            return usernameError > 0 ? true : false;
        }

        public final boolean showEmailError(Context context, TextInputLayout emailLayout, List<Integer> errorCodes) {
            int emailError = 0;

            // EMAIL_FORMAT and EMAIL_IN_USE are not produced by validateSignUp; the invalid
            // message outranks in-use when both are present.
            if (errorCodes.contains(ErrorCode.EMAIL_INVALID.getErrorNumber()) ||
                    errorCodes.contains(ErrorCode.EMAIL_FORMAT.getErrorNumber())) {
                emailError = R.string.err_email_invalid;
            } else if (errorCodes.contains(ErrorCode.EMAIL_IN_USE.getErrorNumber())) {
                emailError = R.string.err_email_in_use;
            }

            if (emailError > 0) {
                emailLayout.setError(context.getString(emailError));
            }
            return emailError > 0 ? true : false;
        }

        public final boolean showBirthdayError(Context context, TextInputLayout birthdayLayout, List<Integer> errorCodes) {
            int usernameError = 0;

            if (errorCodes.contains(ErrorCode.BIRTHDAY_INVALID.getErrorNumber())) {
                usernameError = R.string.err_birthday_invalid;
            } else if (errorCodes.contains(ErrorCode.BIRTHDAY_TOO_YOUNG.getErrorNumber())) {
                usernameError = R.string.err_birthday_too_young;
            }

            if (usernameError > 0) {
                // The message text contains the placeholder string, which is swapped for the real
                // app name before display.
                String appName = context.getString(R.string.placeholder_app_name);
                String newAppName = context.getString(R.string.app_name);

                // Replace the app name placeholder in the message
                birthdayLayout.setError(context.getString(usernameError).replace(appName, newAppName));
            }
            return usernameError > 0 ? true : false;
        }

        public final boolean showPasswordError(Context context, TextInputLayout passwordLayout, List<Integer> errorCodes) {
            int passwordError = 0;

            // LOGIN_INVALID shares the wrong-password message with PASSWORD_INVALID and takes
            // priority over the length messages.
            if (errorCodes.contains(ErrorCode.LOGIN_INVALID.getErrorNumber()) ||
                    errorCodes.contains(ErrorCode.PASSWORD_INVALID.getErrorNumber())) {
                passwordError = R.string.err_wrong_password;
            } else if (errorCodes.contains(ErrorCode.PASSWORD_TO_SHORT.getErrorNumber())) {
                passwordError = R.string.err_password_too_short;
            } else if (errorCodes.contains(ErrorCode.PASSWORD_TO_LONG.getErrorNumber())) {
                passwordError = R.string.err_password_too_long;
            }

            if (passwordError > 0) {
                passwordLayout.setError(context.getString(passwordError));
            }
            return passwordError > 0 ? true : false;
        }
    }
}
