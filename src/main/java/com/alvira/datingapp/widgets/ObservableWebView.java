/*
 * A WebView that reports vertical scroll changes to one optional listener, passing along a content
 * height. The height is taken from the scroll range and then held once it is non-zero.
 */
package com.alvira.datingapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public interface OnVerticalScrollListener {
        void onVerticalScroll(WebView view, int height, int top, int oldTop);
    }

    private OnVerticalScrollListener verticalScrollListener;
    /**
     * A value of zero means no height has been measured yet.
     */
    int cachedContentHeight = 0;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    /**
     * Uses computeVerticalScrollRange() and keeps the first non-zero result.
     *
     * @return the cached content height.
     */
    @Override
    public int getContentHeight() {
        // The range is re-read on every call while it stays zero. After the first non-zero value,
        // that value is returned for the rest of this view's life.
        if (cachedContentHeight == 0) {
            cachedContentHeight = computeVerticalScrollRange();
        }
        return cachedContentHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls that only move horizontally are ignored, because top is unchanged.
        if (null != verticalScrollListener && t != oldt)
            verticalScrollListener.onVerticalScroll(this, getContentHeight(), t, oldt);
    }

    public void setOnVerticalScrollListener(OnVerticalScrollListener listener) {
        verticalScrollListener = listener;
    }
}
