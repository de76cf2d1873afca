/*
 * Shows a user's tag strings in a small list. Backgrounds cycle through three drawables by
 * position.
 */
package com.mellenex.makefriend.business.heart.view;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class TagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TagAdapter(@Nullable List<String> data) {
        super(R.layout.makefriend_layout_item_heart_select_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getAdapterPosition();
        // Positions 0, 3 and 6 get the first background, 1 and 4 the second, and 2 and 5 the
        // third.
        int mod = position % 3;
        if (mod == 0) {
            helper.setBackgroundRes(R.id.textView, R.drawable.makefriend_tags_bg_01);
        } else if (mod == 1) {
            helper.setBackgroundRes(R.id.textView, R.drawable.makefriend_tags_bg_02);
        } else {
            helper.setBackgroundRes(R.id.textView, R.drawable.makefriend_tags_bg_03);
        }
        helper.setText(R.id.textView, item);
    }
}
