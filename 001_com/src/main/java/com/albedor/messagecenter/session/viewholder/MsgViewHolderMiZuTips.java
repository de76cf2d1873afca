/*
 * Shows a centered tip row saying a VIP membership is needed to chat, with a button that opens the
 * VIP purchase page. The row reads nothing from the message: the text comes from a string resource
 * on every bind, and the button routes with fixed origin 6 and origin_id 0. Receipts and resend
 * are hidden, and isMiddleItem returns true.
 */
package com.albedor.messagecenter.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.basebizguotang.base.resource.ResourceManager;
import com.albedor.messagecenter.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;

public class MsgViewHolderMiZuTips extends MsgViewHolderBase {


    private TextView tx_button_open_mizu;
    private TextView message_item_avchat_state;

    public MsgViewHolderMiZuTips(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_mizutips;
    }

    @Override
    protected void inflateContentView() {

        tx_button_open_mizu = findViewById(R.id.tx_button_open_mizu);
        message_item_avchat_state = findViewById(R.id.message_item_avchat_state);

    }


    /**
     * The click listener is set again on every bind, replacing the one left by the previous
     * message on a recycled holder.
     */
    protected void bindContentView() {

        message_item_avchat_state.setText(ResourceManager.getInstance().getString(R.string.msgcenter_open_vip_to_chat_god));

        tx_button_open_mizu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteRequest routeRequest = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                routeRequest.putExtra("origin", 6);
                routeRequest.putExtra("origin_id", 0);
                routeRequest.start(context);
            }
        });
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        // 已读未读和重发都不需要显示
        return false;
    }


    private void handleTextNotification(String text) {


    }

    /**
     * Returning true marks the row as a middle item for the base holder rather than a left or
     * right bubble.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
