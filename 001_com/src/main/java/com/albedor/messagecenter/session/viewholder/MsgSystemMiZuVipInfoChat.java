/*
 * Renders a chat item that shows a text and an action button taken from a
 * SystemMizuTipsAttachment. The base class looks up the two TextViews in the layout given by
 * getContentResId through inflateContentView. bindContentView then fills them from the current
 * message and attaches a click listener to the button that opens a payment route. A tap on the
 * rest of the item does nothing, and read receipts are hidden.
 */
package com.albedor.messagecenter.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.basebizguotang.base.resource.ResourceManager;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.attachment.SystemMizuTipsAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;

public class MsgSystemMiZuVipInfoChat extends MsgViewHolderBase {
    private TextView message_item_mizuinfo_button;
    private TextView message_item_mizuinfo_content;

    public MsgSystemMiZuVipInfoChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        // Without an attachment both views keep whatever text and listener they already had, since
        // nothing below runs.
        if (message.getAttachment() == null) {
            return;
        }
        // The resource string is set first so an attachment of any other type still shows it; for
        // a SystemMizuTipsAttachment the next lines replace it with the attachment's own content.
        message_item_mizuinfo_content.setText(ResourceManager.getInstance().getString(R.string.msgcenter_please_renew_to_get_service));
        if (message.getAttachment() instanceof SystemMizuTipsAttachment) {
            SystemMizuTipsAttachment mizuTipsAttachment = (SystemMizuTipsAttachment) message.getAttachment();
            message_item_mizuinfo_content.setText(mizuTipsAttachment.getContent());
            // Type -1 selects one button label and every other value selects the other; for
            // example, type 0 gets the second label.
            if (mizuTipsAttachment.getType() == -1) {
                message_item_mizuinfo_button.setText("立即开通");
            } else {
                message_item_mizuinfo_button.setText("立即续费");
            }

            // The listener is set again on each bind and reads nothing from the attachment, so
            // every matching item opens the same route with the same fixed origin values.
            message_item_mizuinfo_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteRequest route = Router.getInstance()
                            .build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                    route.putValue("origin", 6);
                    route.putValue("origin_id", 0);
                    route.open(context);
                }
            });
        }

    }


    @Override
    protected void inflateContentView() {
        // These lookups must run before bindContentView, which writes to both fields.
        message_item_mizuinfo_button = (TextView) findViewById(R.id.message_item_mizuinfo_button);
        message_item_mizuinfo_content = (TextView) findViewById(R.id.message_item_mizuinfo_content);
    }

    @Override
    protected void onItemClick() {

    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    protected int getContentResId() {
        return R.layout.nim_message_item_mizuvip;
    }
}
