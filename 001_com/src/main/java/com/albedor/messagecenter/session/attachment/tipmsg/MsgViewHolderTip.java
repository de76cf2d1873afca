/*
 * Renders a message's own text content in the notification layout, placed in the middle of the
 * list instead of beside a sender.
 */
package com.albedor.messagecenter.session.attachment.tipmsg;

import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A tip of a chat (a message taken back, a private picture seen): its text alone, in the middle.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {
    private TextView notificationTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        // Looked up once per holder and reused for every message bound to it.
        notificationTextView = findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // Reads the message's text content, not its attachment.
        notificationTextView.setText(message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        // true makes the base holder lay the item out in the middle instead of on the sender's
        // side.
        return true;
    }
}
