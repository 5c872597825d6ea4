/*
 * Fills a container with one row per AboutMeType from a ProfileDetails and, when editable, lets
 * each row open SelectAboutMeActivity. The profile is kept in a field because the click handlers
 * and onActivityResult both need it: a result writes the chosen keys into it and rebinds,
 * rebuilding every row. The hosting activity must forward onActivityResult here for edits to
 * appear.
 */
package com.alvira.datingapp.views.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.ProfileDetails;
import com.alvira.datingapp.model.enums.AboutMeType;
import com.alvira.datingapp.views.SelectAboutMeActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AboutMeHelper {
    private final Context context;
    private final ViewGroup root;
    private final boolean editable;
    private ProfileDetails profile;

    public AboutMeHelper(Context context, View root, boolean editable) {
        this.context = context;
        this.root = (ViewGroup) root;
        this.editable = editable;
    }

    // Kotlin default-argument constructor: bit 2 of the mask selects editable = false.
    public AboutMeHelper(Context context, View root, boolean editable, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 gives a read-only helper whatever editable was passed; other mask
        // bits are ignored.
        this(context, root, (mask & 4) != 0 ? false : editable);
    }

    /**
     * Shows one row per about-me attribute; editable rows open the selection screen (request 3),
     * read-only rows without a value are left out
     */
    public final void bindProfile(ProfileDetails profile) {
        this.profile = profile;
        // Clearing first keeps repeated binds from stacking duplicate rows.
        root.removeAllViews();
        for (final AboutMeType type : AboutMeType.values()) {
            String values = TextUtils.join(", ", type.getValuesFromProfile(context, profile));
            // An attribute with no values joins to an empty string; read-only mode drops such
            // rows, and editable mode keeps them so they can be filled in.
            if (!editable && values.isEmpty()) continue;

            View row = LayoutInflater.from(context).inflate(R.layout.item_aboutme, root, false);
            ((ImageView) row.findViewById(ViewIds.image)).setImageResource(type.getIconResId());
            ((TextView) row.findViewById(ViewIds.name)).setText(type.getTitle(context));
            ((TextView) row.findViewById(ViewIds.text)).setText(values);
            if (editable) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the context to be an Activity, since the selection
                        // screen is started for a result.
                        SelectAboutMeActivity.Companion.start((Activity) context, type, type.getKeysFromProfile(AboutMeHelper.this.profile));
                    }
                });
            }
            root.addView(row);
        }
    }

    public final void setProfile(ProfileDetails profile) {
        bindProfile(profile);
    }

    /**
     * Writes the keys chosen in SelectAboutMeActivity to the profile and shows them
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The type travels as the enum constant's name, so valueOf throws if the extra is
            // missing or not a constant.
            AboutMeType.valueOf(data.getStringExtra("type")).setToProfile(profile, data.getStringArrayListExtra("selectedKeys"));
            bindProfile(profile);
        }
    }
}
