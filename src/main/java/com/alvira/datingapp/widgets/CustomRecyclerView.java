/*
 * Extends RecyclerView with one scroll listener that, on each scroll callback, compares the first
 * visible position with the one seen on the previous callback to report direction changes, and
 * asks for the next page when the last visible item nears the end of the adapter. A direction is
 * reported only when it differs from the last one reported. The loading flag is raised here when a
 * page is requested and must be cleared by the caller with setLoading(false) before another
 * request can fire, while setAllLoaded(true) stops requests. A LinearLayoutManager must be set
 * through setLayoutManager before scrolling starts.
 */
package com.alvira.datingapp.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView:
 * - automatically triggers a LoadMore
 * - notifies listener about rapid scroll direction changes
 */
public final class CustomRecyclerView extends RecyclerView {

    /**
     * Raised when a page is requested and blocks further requests until the caller clears it.
     */
    private boolean loading;
    private boolean allLoaded;

    private OnScrollDirectionChangedListener onScrollDirectionChangedListener;
    private OnLoadNextListener onLoadNextListener;

    private LinearLayoutManager layoutManager;
    private ScrollDirection scrollDirection;
    /**
     * First visible position from the previous scroll callback, used as the baseline for direction
     * detection.
     */
    private int firstVisiblePosition = 0;

    // --------------------------------------------------------------

    public CustomRecyclerView(Context context) {
        super(context);
        setupScrollListener();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener();
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScrollListener();
    }

    // --------------------------------------------------------------

    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {
        @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // DOWN needs a jump of two or more items, or one item with dy over 20 px: from 5
                // to 6 with dy 10 changes nothing, with dy 25 it reports DOWN. Any backward step
                // reports UP.
                if (firstVisibleItem > firstVisiblePosition + 1 || (firstVisibleItem > firstVisiblePosition && dy > 20)) {
                    updateScrollDirection(ScrollDirection.DOWN);
                }
                else if (firstVisibleItem < firstVisiblePosition) {
                    updateScrollDirection(ScrollDirection.UP);
                }

                // Fires about one screenful before the end: with 20 items, 5 children attached and
                // last visible 15, 15 + 5 >= 20 requests a load.
                if (!loading && !allLoaded && lastVisibleItem + layoutManager.getChildCount() >= layoutManager.getItemCount()) {
                    // Set before notifying so scroll callbacks arriving while the listener runs do
                    // not request the same page twice.
                    loading = true;
                    notifyLoadNext();
                }

                // Stored after both checks so the next callback compares against this one.
                firstVisiblePosition = firstVisibleItem;
            }
        });
    }

    private void notifyLoadNext() {
        if (onLoadNextListener != null)
            onLoadNextListener.onLoadNext();
    }

    private void updateScrollDirection(ScrollDirection direction) {
        // With no listener set, the direction is not recorded, so the first direction after
        // registering is reported.
        if (onScrollDirectionChangedListener != null && scrollDirection != direction) {
            scrollDirection = direction;
            onScrollDirectionChangedListener.onScrollDirectionChanged(direction);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Other layout managers are passed to the base class but not stored here.
        if (layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
        }
    }

    // --------------------------------------------------------------

    public final boolean getAllLoaded() {
        return allLoaded;
    }

    public final void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }

    public final boolean getLoading() {
        return loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    // --------------------------------------------------------------

    public void setOnScrollDirectionChangedListener(OnScrollDirectionChangedListener listener) {
        onScrollDirectionChangedListener = listener;
    }

    public interface OnScrollDirectionChangedListener {
        void onScrollDirectionChanged(ScrollDirection direction);
    }

    // --------------------------------------------------------------

    public void setOnLoadNextListener(OnLoadNextListener listener) {
        onLoadNextListener = listener;
    }

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    // --------------------------------------------------------------

    public enum ScrollDirection {
        UP,
        DOWN
    }
}
