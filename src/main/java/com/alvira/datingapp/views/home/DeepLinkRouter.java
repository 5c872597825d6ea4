/*
 * Builds the PendingIntent a push notification opens, and turns deep-link query parameters into a
 * Bundle of screen arguments. Both methods live on a stateless static companion. The pending
 * intent always targets MainActivity, with the destination screen in the "target" extra and the
 * push type and parameters as further string extras.
 */
package com.alvira.datingapp.views.home;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvira.datingapp.views.MainActivity;
import com.alvira.datingapp.views.screens.ScreenType;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Set;

public final class DeepLinkRouter {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final PendingIntent createPendingIntent(Context context, String pushType, ScreenType viewTarget, HashMap<String, String> params) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(pushType, "type");
            Intrinsics.checkNotNullParameter(viewTarget, "viewTarget");
            Intrinsics.checkNotNullParameter(params, "params");
            // This writes into the caller's map, so pushType also appears among the extras and
            // inside the action string built below.
            params.put("pushType", pushType);
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK makes the launch replace any existing task, so
            // MainActivity starts fresh from the notification.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("target", viewTarget.toString());
            intent.setAction(pushType + params); // PendingIntents differing only in extras are one: keep each push its own
            // Entries with null or empty values are skipped. A params key named "target" would
            // overwrite the screen extra set above.
            for (String key : params.keySet()) {
                String param = params.get(key);
                if (!TextUtils.isEmpty(param)) {
                    intent.putExtra(key, param);
                }
            }
            // The request code is always 0, so telling pending intents apart rests on the action.
            // FLAG_UPDATE_CURRENT refreshes the extras of a match that already exists, and
            // FLAG_IMMUTABLE stops receivers from altering them.
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intrinsics.checkNotNullExpressionValue(activity, "PendingIntent.getActivit…tent.FLAG_UPDATE_CURRENT)");
            return activity;
        }

        /**
         * Copies only the listed query parameters. Absent ones are left out of the Bundle rather
         * than stored as null, and user_id is stored under userId. For example,
         * ?user_id=42&age_from=25&age_to=x gives userId "42" and age_from 25, with no age_to.
         */
        public final Bundle parseDeepLink(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            Bundle args = new Bundle();
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames.contains("user_id")) {
                args.putString("userId", uri.getQueryParameter("user_id"));
            }
            if (queryParameterNames.contains("gender")) {
                args.putString("gender", uri.getQueryParameter("gender"));
            }
            if (queryParameterNames.contains("city")) {
                args.putString("city", uri.getQueryParameter("city"));
            }
            if (queryParameterNames.contains("country")) {
                args.putString("country", uri.getQueryParameter("country"));
            }
            if (queryParameterNames.contains("age_from")) {
                String ageFromText = uri.getQueryParameter("age_from");
                if (ageFromText != null) {
                    Intrinsics.checkNotNullExpressionValue(ageFromText, "uri.getQueryParameter(\"age_from\")!!");
                    try {
                        args.putInt("age_from", Integer.parseInt(ageFromText));
                    } catch (NumberFormatException e) {
                        // an empty or malformed age is left out
                    }
                } else {
                    // A null value for a listed age parameter throws a NullPointerException
                    // instead of being skipped like a malformed one.
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            if (queryParameterNames.contains("age_to")) {
                String ageToText = uri.getQueryParameter("age_to");
                if (ageToText != null) {
                    Intrinsics.checkNotNullExpressionValue(ageToText, "uri.getQueryParameter(\"age_to\")!!");
                    try {
                        args.putInt("age_to", Integer.parseInt(ageToText));
                    } catch (NumberFormatException e) {
                        // an empty or malformed age is left out
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            return args;
        }
    }
}
