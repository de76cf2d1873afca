/*
 * Renders a voice or video invitation from a GoddessInvitationAttachment. bindContentView stores
 * the call type in mType and chooses the icon and both texts by that type and by whether the
 * message was received. onItemClick later reads mType, so a bind must come before a click. Only a
 * received item reacts to a tap. It looks up the session user's profile through the NIM
 * UserService, reads user_id from the profile's extension map and opens a peer call route with the
 * type and that id.
 */
package com.albedor.messagecenter.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.attachment.GoddessInvitationAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;

import java.util.Map;

public class MsgViewHolderGoddessInvitedAVChat extends MsgViewHolderBase {
    private ImageView avchat_icon;
    private TextView tip_text;
    private TextView tip_text2;
    /**
     * Holds the call type from the latest bind; onItemClick sends it as the route's type value.
     */
    private int mType;


    public MsgViewHolderGoddessInvitedAVChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The cast requires any attachment on this item to be a GoddessInvitationAttachment; any
        // other type throws ClassCastException.
        GoddessInvitationAttachment mAttachment = (GoddessInvitationAttachment) message.getAttachment();
        mType = mAttachment.getAvchat_type();
        if (isReceivedMessage()) {
            // Only INVITE_TYPE_BY_VIDEO gets the video icon and text; any other type value is
            // shown as voice.
            if (mType == GoddessInvitationAttachment.INVITE_TYPE_BY_VIDEO) {
                tip_text.setText("发来一个视频邀请");
                avchat_icon.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
            } else {
                tip_text.setText("发来一个语音邀请");
                avchat_icon.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
            }
            // A received invitation gets a call-back label, and a sent one gets a different
            // prompt.
            tip_text2.setText("立即回拨");
        } else {
            if (mType == GoddessInvitationAttachment.INVITE_TYPE_BY_VIDEO) {
                tip_text.setText("发送一个视频邀请");
                avchat_icon.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
            } else {
                tip_text.setText("发送一个语音邀请");
                avchat_icon.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
            }
            tip_text2.setText("聊起来~");
        }
    }

    protected int getContentResId() {
        return R.layout.nim_message_item_girl_invitation;
    }


    @Override
    protected void inflateContentView() {
        tip_text = (TextView) view.findViewById(R.id.tip_text);
        tip_text2 = (TextView) view.findViewById(R.id.tip_text2);
        avchat_icon = (ImageView) view.findViewById(R.id.avchat_icon);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        // A tap on a sent invitation does nothing; only the receiving side opens the call route.
        if (isReceivedMessage()) {
            // The session id is used as the account to look up, and the extension map must hold
            // user_id as an Integer for the unboxing cast on the next line to succeed.
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(message.getSessionId());
            Map<String, Object> map = info.getExtensionMap();
            int remote_uid = (Integer) map.get("user_id");
            RouteRequest route = Router.getInstance()
                    .build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
            route.putValue("type", mType);
            route.putValue("remote_uid", remote_uid);
            route.open(context);
        }
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
