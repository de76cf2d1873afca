/*
 * Draws a call-record row for an audio or video call and lets the user call back by tapping it.
 * bindContentView does nothing when the message has no attachment; otherwise layoutByDirection
 * picks the icon and label color, then refreshContent sets the label text. Two attachment kinds
 * are handled: the SDK's AVChatAttachment, and MiAvChatRefuseAttachment, which every non-SDK
 * attachment is cast to. On tap, after a network check, a user whose info reports isGoddess sends
 * an invite through MsgApi; any other user is routed straight to the peer-to-peer call screen.
 * mDisInvitedAVChat keeps the pending invite so that a later tap can cancel it first.
 */
package com.albedor.messagecenter.session.viewholder;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.session.attachment.MiAvChatRefuseAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.prirelia.tool.DeviceUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.ToastUtil;

import io.reactivex.disposables.Disposable;

public class MsgViewHolderMiAVChatRefuse extends MsgViewHolderBase {

    /**
     * Label color for received rows; sent rows get white, set inline in layoutByDirection.
     */
    private int mTextColor = Color.parseColor("#333333");

    private ImageView typeImage;
    private TextView statusLabel;

    /**
     * The invite request in flight; sendInviteAVChatMsg disposes it before starting a new one, so
     * repeated taps leave at most one request running.
     */
    private Disposable mDisInvitedAVChat;

    public MsgViewHolderMiAVChatRefuse(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

    @Override
    protected void inflateContentView() {
        typeImage = findViewById(R.id.message_item_avchat_type_img);
        statusLabel = findViewById(R.id.message_item_avchat_state);
    }


    /**
     * A null attachment returns before any view is touched, so a recycled holder keeps the icon
     * and text of its previous message.
     */
    protected void bindContentView() {

        if (message.getAttachment() == null) {
            return;
        }

        layoutByDirection();

        refreshContent();

    }

    @Override
    protected boolean shouldDisplayReceipt() {
        // 已读未读和重发都不需要显示
        return false;
    }

    /**
     * 消息方向，包括接收和发送
     */
    private void layoutByDirection() {

        MsgAttachment msgAttachment = message.getAttachment();

        // Any attachment that is not an AVChatAttachment is cast to MiAvChatRefuseAttachment, so
        // binding some third attachment type throws ClassCastException.
        if (msgAttachment instanceof AVChatAttachment) {
            AVChatAttachment attachment = (AVChatAttachment) msgAttachment;
            if (isReceivedMessage()) {
                // For SDK attachments only AUDIO gets the voice icon and every other type gets the
                // video icon; direction changes only the label color, never the icon.
                if (attachment.getType() == AVChatType.AUDIO) {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
                } else {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
                }
                statusLabel.setTextColor(mTextColor);

            } else {
                if (attachment.getType() == AVChatType.AUDIO) {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
                } else {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
                }
                statusLabel.setTextColor(Color.parseColor("#FFFFFF"));
            }


        } else {
            MiAvChatRefuseAttachment attachment = (MiAvChatRefuseAttachment) msgAttachment;
            if (isReceivedMessage()) {
                // Here the test is inverted: only AV_CHAT_TYPE_VIDEO gets the video icon, and any
                // other stored value gets the voice icon.
                if (attachment.getType() == MiAvChatRefuseAttachment.AV_CHAT_TYPE_VIDEO) {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
                } else {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
                }
                statusLabel.setTextColor(mTextColor);

            } else {
                if (attachment.getType() == MiAvChatRefuseAttachment.AV_CHAT_TYPE_VIDEO) {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvideo);
                } else {
                    typeImage.setImageResource(R.mipmap.msgcenter_chat_ic_msgvoice);
                }
                statusLabel.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    private void refreshContent() {

        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment instanceof AVChatAttachment) {
            AVChatAttachment attachment = (AVChatAttachment) msgAttachment;
            String text = "";
            // Success shows the call length formatted by secToTime; Missed, Rejected and Canceled
            // all show the unanswered label; any other state leaves the text empty, which clears
            // the recycled label.
            switch (attachment.getState()) {
                case Success:
                    text = TimeUtil.secToTime(attachment.getDuration());
                    break;
                case Missed:
                    text = "未接听";
                    break;
                case Rejected:
                    text = "未接听";
                    break;
                case Canceled:
                    text = "未接听";
                    break;
            }
            statusLabel.setText(text);

        } else {
            // A refuse attachment always shows the unanswered label, whatever its type.
            statusLabel.setText("未接听");
        }
    }


    /**
     * 点击事件响应处理
     */
    protected void onItemClick() {

        // The network check runs first, so an offline tap only shows a toast and sends or opens
        // nothing.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            ToastUtil.showToastRes(context, R.string.network_is_not_available);
            return;
        }

        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment instanceof AVChatAttachment) {
            AVChatAttachment attachment = (AVChatAttachment) msgAttachment;
            // Maps the SDK type to the call code used here: VIDEO gives 1 and anything else gives
            // 2, so an AUDIO record yields 2.
            int type = attachment.getType() == AVChatType.VIDEO ? 1 : 2;

            if (UserManager.getInstance(context).getUserInfo().isGoddess()) {
                sendInviteAVChatMsg(type, message.getSessionId());
            } else {
                // The peer's numeric id is read from the "user_id" entry of the session account's
                // extension map; if the key is missing, Map.get returns null and the (int)
                // unboxing throws NullPointerException.
                int userId = (int) NIMClient.getService(UserService.class)
                        .getUserInfo(message.getSessionId())
                        .getExtensionMap()
                        .get("user_id");

                RouteRequest routeRequest = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
                // Same mapping as type above: 1 for video, 2 otherwise.
                routeRequest.putExtra("type", attachment.getType() == AVChatType.VIDEO ? 1 : 2);
                routeRequest.putExtra("remote_uid", userId);
                routeRequest.start(context);
            }
        } else {
            MiAvChatRefuseAttachment attachment = (MiAvChatRefuseAttachment) msgAttachment;
            if (UserManager.getInstance(context).getUserInfo().isGoddess()) {
                // Unlike the SDK branch, the refuse attachment's stored type is passed to the
                // invite unchanged rather than mapped to 1 or 2.
                sendInviteAVChatMsg(attachment.getType(), message.getSessionId());
            } else {
                int userId = (int) NIMClient.getService(UserService.class)
                        .getUserInfo(message.getSessionId())
                        .getExtensionMap()
                        .get("user_id");
                RouteRequest routeRequest = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
                // Only AV_CHAT_TYPE_VIDEO maps to 1; every other value opens the call screen with
                // 2.
                routeRequest.putExtra("type", attachment.getType() == MiAvChatRefuseAttachment.AV_CHAT_TYPE_VIDEO ? 1 : 2);
                routeRequest.putExtra("remote_uid", userId);
                routeRequest.start(context);

            }
        }

    }

    private void sendInviteAVChatMsg(int type, String sessionId) {


        // Cancels an earlier invite that has not finished, before a new one is started.
        if (mDisInvitedAVChat != null && !mDisInvitedAVChat.isDisposed()) {
            mDisInvitedAVChat.dispose();
        }

        // Success needs no UI change; on failure the message supplied with the error is shown as a
        // toast.
        BaseObserver<Void> callback = new BaseObserver<Void>(null) {
            @Override
            public void handleResult(Void responseData) {
            }

            public void handleException(Throwable error, String code, String message) {
                ToastUtil.showToast(context, message);
            }
        };
        // The invite targets the session peer's "user_id", looked up the same way as in
        // onItemClick and sent as a decimal string.
        MsgApi.sendInviteAVChatMsg(type,
                String.valueOf((int) NIMClient.getService(UserService.class)
                        .getUserInfo(message.getSessionId())
                        .getExtensionMap()
                        .get("user_id"))
        ).compose(RxSchedulers.applySchedulers()).subscribe(callback);
        // Keeps the observer so the next call can dispose of it.
        mDisInvitedAVChat = (Disposable) callback;
    }
}
