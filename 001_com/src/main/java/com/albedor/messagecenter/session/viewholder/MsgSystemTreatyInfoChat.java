/*
 * Declares a chat item that is drawn centred, with read receipts hidden, using the layout from
 * getContentResId. bindContentView and inflateContentView are empty, so the layout shows as it is,
 * whatever the message holds.
 */
package com.albedor.messagecenter.session.viewholder;

import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgSystemTreatyInfoChat extends MsgViewHolderBase {
    private TextView tx_button_open_mizu;

    public MsgSystemTreatyInfoChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {

    }

    private void handleTextNotification(String text) {

    }

    @Override
    protected void inflateContentView() {

    }

    /**
     * Returning true marks this item as a middle item for the base class, not one placed on the
     * sender or receiver side.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    protected int getContentResId() {
        return R.layout.nim_message_item_tready;
    }
}
