/*
 * Lays out a RecyclerView as a stack of cards centered in the view, with the first item on top and
 * up to three cards visible behind it. Each pass of onLayoutChildren scraps every attached view
 * and rebuilds the stack, adding views back to front so that position 0 is added last and draws
 * above the rest. The back cards are scaled down and pushed lower by a fixed share of their
 * height. The front card gets the touch listener, and the registered OnCardShowListener is told
 * about it on every layout pass.
 */
package com.mellenex.makefriend.business.heart.swipecard;

import android.view.View;
import android.view.View.OnTouchListener;

import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Set on the front card during each layout; the back cards never receive it.
     */
    private OnTouchListener touchListener;
    /**
     * May be null, in which case layout goes on without any callback.
     */
    private OnCardShowListener cardShowListener;

    /**
     * Told of the card that has come to the front after each layout.
     */
    public interface OnCardShowListener {
        void onCardShow(View view);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null turns the
     * callback off.
     */
    public void setOnCardShowListener(OnCardShowListener listener) {
        cardShowListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout starts from an empty parent, so the scale and translation of each card are
        // set again on each pass rather than kept from the last one.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // With four or more items only positions 0 to 3 are laid out, and the remaining items get
        // no view until they move into that range.
        if (itemCount > 3) {
            // Counting down adds the deepest card first, so later addView calls stack each nearer
            // card on top of it.
            for (int i = 3; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);

                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

                // Halving the free space centers the card, e.g. a 1000 wide parent and an 800 wide
                // card gives left 100.
                int left = widthSpace / 2;
                int top = heightSpace / 2;
                layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
                // Position 3 reuses the values of position 2, so it stays hidden exactly behind
                // that card and only shows when the cards in front move away.
                if (i == 3) {
                    // The fourth card sits behind the third with the same scale and offset
                    int index = i - 1;
                    float scale = 1 - index * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(view.getMeasuredHeight() * index * 0.062f);
                } else if (i > 0) {
                    // Each step back shrinks a card by 10 percent and shifts it down by 6.2
                    // percent of its measured height, e.g. position 2 with a height of 1000 gets
                    // scale 0.8 and translation 124.
                    float scale = 1 - i * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(view.getMeasuredHeight() * i * 0.062f);
                } else {
                    view.setOnTouchListener(touchListener);
                    if (cardShowListener != null) {
                        cardShowListener.onCardShow(view);
                    }
                }
            }
        } else {
            // With three or fewer items every one is laid out, and with none the loop does
            // nothing, so the listener is not called.
            for (int i = itemCount - 1; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);

                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

                int left = widthSpace / 2;
                int top = heightSpace / 2;
                layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
                if (i > 0) {
                    float scale = 1 - i * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setTranslationY(view.getMeasuredHeight() * i * 0.062f);
                } else {
                    view.setOnTouchListener(touchListener);
                    if (cardShowListener != null) {
                        cardShowListener.onCardShow(view);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children with no layout params of their own wrap their content in both directions.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
