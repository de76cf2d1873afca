/*
 * Shows an authentication tip item. bindContentView copies the AuthenAttachment text into one
 * TextView and picks the second label from the attachment type. Tapping anywhere on the item opens
 * a type-selection route that carries the phone number from UserManager. Both side backgrounds
 * return 0, and read receipts are hidden.
 */
package com.albedor.messagecenter.session.viewholder;

import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.attachment.AuthenAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;
import com.albenix.usermanager.UserManager;

public class MsgViewHolderAuthen extends MsgViewHolderBase {
    private TextView tip_text;
    private TextView tip_text2;


    public MsgViewHolderAuthen(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The cast requires any attachment on this item to be an AuthenAttachment; any other type
        // throws ClassCastException here.
        AuthenAttachment mAttachment = (AuthenAttachment) message.getAttachment();
        tip_text.setText(mAttachment.getMsg());
        // Type 1 gets one label, and any other value, such as 0 or 2, gets the other.
        if (mAttachment.getType() == 1) {
            tip_text2.setText("入驻类型认证 >>");
        } else {
            tip_text2.setText("立即查看");
        }
    }


    @Override
    protected void inflateContentView() {
        tip_text = (TextView) view.findViewById(R.id.tip_text);
        tip_text2 = (TextView) view.findViewById(R.id.tip_text2);
    }

    /**
     * Returns 0 in place of a drawable resource id for the left side, as rightBackground does for
     * the right.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        // The route is built on each click, so the phone number is read when the user taps, not
        // when the item is bound.
        RouteRequest route = Router.getInstance()
                .build("guotangapp://com.guotang.nblive/user_info/auth_select_type");
        route.putValue("phone_number", UserManager.getInstance(context).getPhone());
        route.open(context);
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    protected int getContentResId() {
        return R.layout.nim_message_item_authen;
    }
}
