/*
 * ImageView that loads an image with Glide from a URL or a resource, using placeholder and error
 * resources, optionally circle-cropped, and by default measured square. These settings come from
 * XML attributes or setters and are read when setImageUrl builds the request, so they must be set
 * before it. setImageByUser replaces both resources with the gender default image and loads the
 * user's first image.
 */
package com.alvira.datingapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.appogee.mdates.R;
import com.alvira.datingapp.model.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class NetworkImage extends ImageView {

    private int placeholder;
    private int error;

    private boolean round;
    /**
     * Square by default; a round image is forced square.
     */
    private boolean square = true;

    public NetworkImage(Context context) {
        this(context, null);
    }

    public NetworkImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NetworkImage, 0, 0);
        try {
            placeholder = array.getResourceId(1, 0);
            error = array.getResourceId(0, 0);
            round = array.getBoolean(2, false);
            square = array.getBoolean(3, true);
            if (round) square = true;
        }
        finally {
            array.recycle();
        }
    }

    public final int getError() {
        return error;
    }

    public final int getPlaceholder() {
        return placeholder;
    }

    public final boolean getRound() {
        return round;
    }

    public final boolean getSquare() {
        return square;
    }

    public final void setError(int error) {
        this.error = error;
    }

    public final void setImageByUser(User user) {
        // Overwrites any XML placeholder and error with the same gender default.
        error = user.getGender().getDefaultImageResId();
        placeholder = error;
        // A user without images yields an empty URL, which setImageUrl turns into loading the
        // placeholder resource.
        String url = user.getImages().size() > 0 ? user.getImages().get(0) : "";
        setImageUrl(url);
    }

    public final void setImageUrl(String url) {
        try {
            RequestBuilder<Drawable> request;
            if (TextUtils.isEmpty(url)) {
                request = Glide.with(this).load(Integer.valueOf(placeholder));
            } else {
                request = Glide.with(this).load(url);
            }

            // A resource id of 0 means none was set, so it is left out of the request.
            if (placeholder > 0)
                request.placeholder(placeholder);
            if (error > 0)
                request.error(error);
            if (round)
                request.apply(RequestOptions.circleCropTransform());

            request.into(this);
        }
        catch (Exception e) {
            setImageResource(placeholder > 0 ? placeholder : error);
        }
    }

    public final void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public final void setRound(boolean round) {
        this.round = round;
    }

    public final void setSquare(boolean square) {
        this.square = square;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wms = widthMeasureSpec;
        // When square, the width spec is reused for height: a width of exactly 200 px measures 200
        // by 200.
        int hms = square ? wms : heightMeasureSpec;

        super.onMeasure(wms, hms);
    }
}
