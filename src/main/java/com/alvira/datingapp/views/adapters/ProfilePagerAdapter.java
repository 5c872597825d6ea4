/*
 * A PagerAdapter that shows a user's photos as center-cropped NetworkImage pages, each added in
 * instantiateItem and removed in destroyItem. The page object it returns is the view itself, which
 * is why isViewFromObject compares by identity.
 */
package com.alvira.datingapp.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.widgets.NetworkImage;

public final class ProfilePagerAdapter extends PagerAdapter {
    private final Context context;
    private final User user;

    public ProfilePagerAdapter(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    // One page per photo, or one page with the gender placeholder
    @Override
    public int getCount() {
        return Math.max(user.getImages().size(), 1);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NetworkImage image = new NetworkImage(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setError(user.getGender().getDefaultImageResId());
        // Loading and failure both show the gender's default image.
        image.setPlaceholder(image.getError());
        // With no photos getCount is 1, so position 0 finds no entry and gets an empty URL; the
        // size check also keeps get from throwing.
        image.setImageUrl(user.getImages().size() > position ? user.getImages().get(position) : "");
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
