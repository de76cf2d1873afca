/*
 * Draws a finished-call row that shows only a video or voice icon chosen from an
 * OverTalkAttachment's type. It has no text, hides receipts and resend, and its click handler does
 * nothing.
 */
package com.albedor.messagecenter.session.viewholder;

import android.widget.ImageView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.attachment.OverTalkAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class MsgViewHolderOverTalk extends MsgViewHolderBase {

    private ImageView typeImage;

    public MsgViewHolderOverTalk(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_over_talk;
    }

    @Override
    protected void inflateContentView() {
        typeImage = findViewById(R.id.message_item_avchat_type_img);
    }


    /**
     * Type 1 gets the video icon and any other value the voice icon; a null attachment or one of
     * another class leaves the recycled icon as it was.
     */
    protected void bindContentView() {

        if (message.getAttachment() == null) {
            return;
        }

        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment instanceof OverTalkAttachment) {
            OverTalkAttachment attachment = (OverTalkAttachment) msgAttachment;
            if (attachment.getType() == 1) {
                typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
            } else {
                typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
            }
        }

    }

    @Override
    protected boolean shouldDisplayReceipt() {
        // 已读未读和重发都不需要显示
        return false;
    }


    /**
     * 点击事件响应处理
     */
    protected void onItemClick() {

    }

}
