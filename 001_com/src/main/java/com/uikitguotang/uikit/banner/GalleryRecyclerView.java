/*
 * Shows a horizontal gallery in which a PagerSnapHelper settles one card at a time. Each card is
 * sized on attach so that its neighbours peek in, and scrolling shrinks each card's height by how
 * far its centre lies from the view's middle. The chained setters only store the fields that
 * onChildAttachedToWindow, fling and onScrolled read, so they should be called before children
 * attach or the user scrolls.
 */
package com.uikitguotang.uikit.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal card gallery: one card at a time snaps into place, the cards beside it peek in by
 * the page margins and shrink by factor. A fling is capped at speed pixels a second.
 */
public class GalleryRecyclerView extends RecyclerView {
    private int speed;
    private int pageMargin;
    private int leftPageVisibleWidth;
    private float factor;
    private int mode;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached once here, the snap helper centres the nearest card after a drag or a fling.
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public GalleryRecyclerView setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    public GalleryRecyclerView setPageParams(int pageMargin, int leftPageVisibleWidth) {
        this.pageMargin = pageMargin;
        this.leftPageVisibleWidth = leftPageVisibleWidth;
        return this;
    }

    public GalleryRecyclerView setFactor(float factor) {
        this.factor = factor;
        return this;
    }

    public GalleryRecyclerView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void selectPosition(int position) {
        scrollToPosition(position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (speed > 0) {
            // Only the horizontal velocity is capped: with speed 3000, -8000 becomes -3000, and a
            // speed of 0 or below leaves it as it is.
            velocityX = Math.max(-speed, Math.min(speed, velocityX));
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // With width 1080, pageMargin 20 and leftPageVisibleWidth 60, cards are 920 wide; an odd
        // margin of 21 splits as 10 on the left and 11 on the right.
        lp.width = getWidth() - 2 * (pageMargin + leftPageVisibleWidth);
        lp.leftMargin = pageMargin / 2;
        lp.rightMargin = pageMargin - pageMargin / 2;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int middle = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gives the card centre's distance from the middle as a fraction of the width, and
            // Math.max keeps the divisor above 0 before layout. With width 1000, a centre at 800
            // and factor 0.2, off is 0.3 and the scale is 0.94; any mode other than 0 keeps full
            // height.
            float off = Math.abs(child.getLeft() + child.getWidth() / 2f - middle) / Math.max(1, getWidth());
            float scale = 1 - Math.min(1f, off) * factor;
            child.setScaleY(mode == 0 ? scale : 1f);
        }
    }
}
