/*
 * Lets the user drag a panel by its handle between two positions. In the expanded position its top
 * sits at the anchor; in the collapsed position only the handle and shadow hang below the anchor.
 * During a move the panel follows the finger. On release it animates to the end the last move
 * pointed toward, at a speed taken from the finger's last velocity.
 */
package com.alvira.datingapp.views.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvira.datingapp.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class DragTouchListener implements View.OnTouchListener {
    private final View historyContainer;
    /**
     * Also the panel's height, so subtracting it from a raw touch Y puts the panel's bottom edge
     * under the finger.
     */
    private final int dragOffset;
    private final float expandedY;
    private final float collapsedY;
    private float velocity;
    private long lastEventTime;
    private float lastRawY;
    private boolean expanded;
    private float anchorY;

    public DragTouchListener(View historyContainer, float initialY, float maxY) {
        Intrinsics.checkNotNullParameter(historyContainer, "historyContainer");
        this.historyContainer = historyContainer;
        this.anchorY = initialY;
        ImageView imageView = (ImageView) ((LinearLayout) this.historyContainer.findViewById(ViewIds.historyInnerContainer)).findViewById(ViewIds.itemDrag);
        Intrinsics.checkNotNullExpressionValue(imageView, "historyContainer.historyInnerContainer.itemDrag");
        imageView.setOnTouchListener(this);
        // The height spans from the anchor down to maxY, plus the shadow: with anchor 200, maxY
        // 1000 and a 10 px shadow it is 810.
        this.dragOffset = ((int) (maxY - this.anchorY)) + this.historyContainer.findViewById(ViewIds.shadow).getHeight();
        ViewGroup.LayoutParams layoutParams = this.historyContainer.getLayoutParams();
        layoutParams.height = this.dragOffset;
        this.expandedY = this.anchorY;
        float y = this.expandedY - ((float) this.historyContainer.getLayoutParams().height);
        ImageView imageView2 = (ImageView) ((LinearLayout) this.historyContainer.findViewById(ViewIds.historyInnerContainer)).findViewById(ViewIds.itemDrag);
        Intrinsics.checkNotNullExpressionValue(imageView2, "historyContainer.historyInnerContainer.itemDrag");
        // Continuing that example with a 60 px handle: 200 - 810 + 60 + 10 = -540. The bottom edge
        // then lands at 270, just below the anchor.
        this.collapsedY = (y + ((float) imageView2.getHeight())) + ((float) this.historyContainer.findViewById(ViewIds.shadow).getHeight());
        this.historyContainer.setY(this.collapsedY);
    }

    private final void animateSettle() {
        float abs = (float) Math.abs((this.expanded ? this.expandedY : this.collapsedY) - this.historyContainer.getY());
        // Velocity is in pixels per millisecond, clamped to 4..7, and the duration is distance
        // divided by it. 700 px at velocity 10 takes 100 ms; at velocity 1 it takes 175 ms.
        float max = Math.max(4f, Math.min(7f, this.velocity));
        this.historyContainer.animate().y(this.expanded ? this.expandedY : this.collapsedY).setDuration((long) (abs / max));
    }

    public final void collapse() {
        this.expanded = false;
        animateSettle();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(event, "event");
        long timeNow = System.currentTimeMillis();
        float y = event.getRawY() - ((float) this.dragOffset);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamped so dragging can never push the panel past either end.
            y = Math.min(this.expandedY, Math.max(this.collapsedY, y));
            this.historyContainer.setY(y);
            float deltaY = event.getRawY() - this.lastRawY;
            this.velocity = Math.abs(deltaY) / ((float) (timeNow - this.lastEventTime));
            // The direction of the latest move decides where release settles: moving down expands,
            // moving up or not at all collapses.
            this.expanded = deltaY > 0;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            animateSettle();
        }
        // Recorded for every action, including down, so the first move measures from where the
        // touch began.
        this.lastRawY = event.getRawY();
        this.lastEventTime = timeNow;
        // Consuming every event keeps the following move and up events coming to this handle.
        return true;
    }
}
