package com.mellenex.makefriend.layout;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Swipes the front card of the heart-select stack off to the left or right: the card tilts as it
 * goes, the cards behind grow toward their next place, and once thrown the card leaves the list,
 * so the next one comes to the front.
 */
public class CardTouchCallback extends ItemTouchHelper.SimpleCallback {
    private final RecyclerView.Adapter adapter;
    private final List<?> list;

    public CardTouchCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List<?> list) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // the layout after the swipe sets the cards behind again; the one coming to the front stands straight
        RecyclerView parent = (RecyclerView) viewHolder.itemView.getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View card = parent.getChildAt(i);
            card.setScaleX(1f);
            card.setScaleY(1f);
            card.setTranslationY(0f);
            card.setRotation(0f);
        }
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        float progress = Math.min(1f, Math.abs(dX) / Math.max(1, CardConfig.SWIPE_DISTANCE));
        viewHolder.itemView.setRotation(dX / Math.max(1, recyclerView.getWidth()) * 15f);
        int count = recyclerView.getChildCount();
        // children are stacked back to front; the front card is the last one
        for (int level = 1; level < count && level < 3; level++) {
            View card = recyclerView.getChildAt(count - 1 - level);
            float scale = 1 - level * CardConfig.SCALE_GAP + progress * CardConfig.SCALE_GAP;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(card.getMeasuredHeight() * (level - progress) * CardConfig.TRANS_Y_GAP);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0);
    }
}
