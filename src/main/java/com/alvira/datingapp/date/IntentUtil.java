/*
 * Builds and launches Android intents to share an invite, send a report or support email, and open
 * this app's system settings page, all through the shared Helper at IntentUtil.instance. Texts
 * come from string resources, and every occurrence of the placeholder resource string is replaced
 * by the app name. reportUser and contactSupport first call UserInteractor.loadUser and open the
 * mail chooser only from inside its callback. They add the loaded user's email and name when a
 * user arrives and leave them out on failure, and both end in sendEmail.
 */
package com.alvira.datingapp.date;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.appogee.mdates.R;
import com.alvira.datingapp.chat.ResultCallback;
import com.alvira.datingapp.chat.UserInteractor;
import com.alvira.datingapp.model.User;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class IntentUtil {
    public static final Helper instance = new Helper(null);

    public static final class Helper {
        private Helper() {
        }

        public /* synthetic */ Helper(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final int generateId() {
            // Keeps the low 28 bits of the clock, giving a non-negative int of at most 268435455
            // that wraps about every 74.6 hours; for example, 268435457 ms maps to 1. Two calls in
            // the same millisecond return the same value.
            return (int) (System.currentTimeMillis() & 268435455);
        }

        public final void shareInvite(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent sendIntent = new Intent();
            sendIntent.setAction("android.intent.action.SEND");
            String placeholder = context.getString(R.string.placeholder_app_name);
            Intrinsics.checkExpressionValueIsNotNull(placeholder, "context.getString(R.string.placeholder_app_name)");
            String appName = context.getString(R.string.app_name);
            Intrinsics.checkExpressionValueIsNotNull(appName, "context.getString(R.string.app_name)");
            String subjectTemplate = context.getString(R.string.invite_new_friends_subject);
            Intrinsics.checkExpressionValueIsNotNull(subjectTemplate, "context.getString(R.stri…vite_new_friends_subject)");
            // Kotlin replace with ignoreCase false swaps every exact occurrence of the
            // placeholder, so a template may hold it several times or not at all.
            String subject = StringsKt.replace(subjectTemplate, placeholder, appName, false);
            String textTemplate = context.getString(R.string.invite_new_friends_text);
            Intrinsics.checkExpressionValueIsNotNull(textTemplate, "context.getString(R.stri….invite_new_friends_text)");
            String text = StringsKt.replace(textTemplate, placeholder, appName, false);
            String urlTemplate = context.getString(R.string.invite_new_friends_url);
            Intrinsics.checkExpressionValueIsNotNull(urlTemplate, "context.getString(R.string.invite_new_friends_url)");
            String url = StringsKt.replace(urlTemplate, placeholder, appName, false);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(text);
            stringBuilder.append(" ");
            stringBuilder.append(url);
            // The shared text is the invite text, one space, then the link; for example, text
            // "Join me" and url "u" become "Join me u".
            sendIntent.putExtra("android.intent.extra.TEXT", stringBuilder.toString());
            sendIntent.putExtra("android.intent.extra.SUBJECT", subject);
            sendIntent.setType("text/plain");
            // The chooser makes the user pick a sharing app each time and is titled with the
            // invite title resource.
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.invite_new_friends_title)));
        }

        public final void reportUser(Context context, User user) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(user, "user");
            String reportUserText = context.getString(R.string.report_user);
            Intrinsics.checkExpressionValueIsNotNull(reportUserText, "context.getString(R.string.report_user)");
            String placeholder = context.getString(R.string.placeholder_app_name);
            Intrinsics.checkExpressionValueIsNotNull(placeholder, "context.getString(R.string.placeholder_app_name)");
            String appName = context.getString(R.string.app_name);
            Intrinsics.checkExpressionValueIsNotNull(appName, "context.getString(R.string.app_name)");
            // The report address is a fixed template whose placeholder is replaced by the app
            // name, the same rule used for every text here.
            final String violationMail = StringsKt.replace("violation@%APP_NAME%.example", placeholder, appName, false);
            new UserInteractor(context).loadUser(new ResultCallback<User>(false) {
                @Override
                public void onBeforeFailure() {
                    // On failure the subject holds only the report text, a space and the reported
                    // user's name. reportUserText serves as both the chooser title and the subject
                    // prefix.
                    IntentUtil.instance.sendEmail(context, violationMail, reportUserText, reportUserText + " " + user.getName());
                }

                @Override
                public void onFirstItem(User data) {
                    Intrinsics.checkParameterIsNotNull(data, "data");
                    // The loaded user is added as the reporter: its email and name go inside the
                    // parentheses after the reported_user_by text. All of it lands in the subject,
                    // since sendEmail takes no body.
                    IntentUtil.instance.sendEmail(context, violationMail, reportUserText, reportUserText + " " + user.getName() + " (" + context.getString(R.string.reported_user_by) + " " + "Email: " + data.getEmail() + " Username: " + data.getName() + ")");
                }
            }, false);
        }

        public final void sendEmail(Context context, String email, String title, String subject) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(email, "email");
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(subject, "subject");
            Intent emailIntent = new Intent("android.intent.action.SENDTO");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mailto:");
            stringBuilder.append(email);
            // A mailto: URI with ACTION_SENDTO limits the chooser to apps that handle that scheme,
            // and addresses the mail to email.
            emailIntent.setData(Uri.parse(stringBuilder.toString()));
            // An empty or null subject adds no subject extra, so contactSupport's failure path,
            // which passes "", sends no subject.
            if (!TextUtils.isEmpty(subject)) {
                emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
            }
            context.startActivity(Intent.createChooser(emailIntent, title));
        }

        public final void openAppSettings(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Gives a package: URI holding this app's own package name, which tells the
            // details-settings action whose page to show.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }

        public final void contactSupport(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            String placeholder = context.getString(R.string.placeholder_app_name);
            Intrinsics.checkExpressionValueIsNotNull(placeholder, "context.getString(R.string.placeholder_app_name)");
            String appName = context.getString(R.string.app_name);
            Intrinsics.checkExpressionValueIsNotNull(appName, "context.getString(R.string.app_name)");
            // The support address follows the same placeholder rule as the report address.
            final String supportMail = StringsKt.replace("support@%APP_NAME%.example", placeholder, appName, false);
            new UserInteractor(context).loadUser(new ResultCallback<User>(false) {
                @Override
                public void onBeforeFailure() {
                    Helper helper = IntentUtil.instance;
                    String string = context.getString(R.string.support_mail_intent_title);
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…upport_mail_intent_title)");
                    // With no loaded user, the mail opens without a subject.
                    helper.sendEmail(context, supportMail, string, "");
                }

                @Override
                public void onFirstItem(User data) {
                    Intrinsics.checkParameterIsNotNull(data, "data");
                    Helper helper = IntentUtil.instance;
                    String string = context.getString(R.string.support_mail_intent_title);
                    Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…upport_mail_intent_title)");
                    // With a loaded user, the subject carries that user's email and name.
                    helper.sendEmail(context, supportMail, string, "Email: " + data.getEmail() + " Username: " + data.getName());
                }
            }, false);
        }
    }
}
