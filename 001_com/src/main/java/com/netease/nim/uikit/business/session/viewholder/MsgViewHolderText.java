/*
 * Fills the row's content frame with a text layout and writes the message's content string into
 * its body view on each bind.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A text message, and any message no view holder is registered for, by its text.
 */
public class MsgViewHolderText extends MsgViewHolderBase {
    /**
     * Found once in inflateContentView and reused on every later bind of this holder.
     */
    private TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        // The content string is shown unchanged, which is also how messages without a holder of
        // their own appear.
        bodyTextView.setText(message.getContent());
    }
}
