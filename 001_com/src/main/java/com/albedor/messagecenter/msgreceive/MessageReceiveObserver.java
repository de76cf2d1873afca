/*
 * Handles each batch of received IM messages. It first notifies the change listeners, then looks
 * at every inbound, unread message in the batch. Successful AV-chat records are deleted from local
 * history, goddess invitations on a call-permitting screen open the invitation screen, and other
 * messages may get an in-app banner whose nickname and avatar are fetched asynchronously. The
 * shared flag in NotificationManager limits this to one banner at a time, and a handled invitation
 * stops processing of the rest of the batch.
 */
package com.albedor.messagecenter.msgreceive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.basebizguotang.base.json.JsonHelper;
import com.albedor.messagecenter.msgreceive.interfaces.OnMessageReceiveChangeListener;
import com.albedor.messagecenter.msgreceive.view.notification.NotificationManager;
import com.albedor.messagecenter.session.attachment.GoddessInvitationAttachment;
import com.albedor.messagecenter.util.ActivityStatusHelper;
import com.albedor.messagecenter.util.IMMessageUtil;
import com.albedor.messagecenter.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.prirelia.tool.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息接受监听类
 */
public class MessageReceiveObserver implements Observer<List<IMMessage>> {
    private Context mContext;

    public MessageReceiveObserver(Context context) {
        mContext = context;
    }

    /**
     * Created lazily on first add; duplicates are kept, so a listener added twice is notified
     * twice per batch.
     */
    private List<OnMessageReceiveChangeListener> onMessageReceiveChangeListeners;

    /**
     * 展示正常消息通知
     */
    private void showNormalMsgNotification(final IMMessage imMessage) {
        // The activity is captured now and reused later in the async profile callback and the
        // click handler.
        final Activity currentShowActivity = ActivityStatusHelper.getCurrentShowActivity();
        if (currentShowActivity == null) {
            return;
        }
        // Messages for which IMMessageUtil produces no text never get a banner.
        final String content = IMMessageUtil.getContentByIM(imMessage);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //判断当前是否已经展示了通知
        boolean currentIsShowNotification = NotificationManager.getCurrentIsShowNotification();
        if (currentIsShowNotification) {
            return;
        }
        NotificationManager.setCurrentIsShowNotification(true);
        final long time = imMessage.getTime();
        AppLogger.d(MessageReceiveObserver.class.getSimpleName() + " content= " + content);
        final String accid = imMessage.getSessionId();
        int unReadMsgCount = IMMessageUtil.getRecentContactUnReadMsgCount(accid);
        // A count of exactly 1 is passed on as 0, while any other count goes through unchanged;
        // for example 1 becomes 0 and 3 stays 3.
        if (unReadMsgCount == 1) {
            unReadMsgCount = 0;
        }
        final int finalUnReadMsgCount = unReadMsgCount;
        //获取用户资料
        NimUIKit.getUserInfoProvider()
                .getUserInfoAsync(accid, new SimpleCallback<UserInfo>() {
                    @Override
                    public void onResult(boolean success, UserInfo result, int code) {
                        // With no profile result no banner is built; success and code are not
                        // read.
                        if (result == null) {
                            return;
                        }
                        String avatar = result.getAvatar();
                        String nickname = result.getName();


                        new NotificationManager
                                .Builder(currentShowActivity)
                                .setNickName(nickname)
                                .setContent(content)
                                .setAvatarUrl(avatar)
                                .setTime(time)
                                .setUnReadMsgCount(finalUnReadMsgCount)
                                .setOnClickListener(new NotificationManager.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        //跳转至p2p会话界面
                                        NavigationHelper.toP2PSessionActivity(currentShowActivity, accid);
                                    }
                                })
                                .create()
                                .showNotification();
                    }
                });
    }

    public void addOnMessageReceiveChangeListener(OnMessageReceiveChangeListener onMessageReceiveChangeListener) {
        if (onMessageReceiveChangeListeners == null) {
            onMessageReceiveChangeListeners = new ArrayList<>();
        }
        onMessageReceiveChangeListeners.add(onMessageReceiveChangeListener);
    }

    public void removeOnMessageReceiveChangeListener(OnMessageReceiveChangeListener onMessageReceiveChangeListener) {
        if (onMessageReceiveChangeListeners != null) {
            onMessageReceiveChangeListeners.remove(onMessageReceiveChangeListener);
        }
    }

    @Override
    public void onEvent(List<IMMessage> imMessageList) {
        if (imMessageList == null) {
            return;
        }
        if (imMessageList.isEmpty()) {
            return;
        }
        AppLogger.d("接受到了新的IM消息");
        // Listeners are told once per non-empty batch, before any filtering, even when every
        // message turns out to be outgoing or already read.
        if (onMessageReceiveChangeListeners != null) {
            for (OnMessageReceiveChangeListener onMessageReceiveChangeListener : onMessageReceiveChangeListeners) {
                onMessageReceiveChangeListener.onMessageReceiveChange();
            }
        }
        for (IMMessage imMessage : imMessageList) {
            if (imMessage == null) {
                continue;
            }
            // Only inbound messages that are not already read go on to the handling below.
            if (imMessage.getDirect() != MsgDirectionEnum.In) {
                //如果不是收到的消息，则不执行后续操作
                continue;
            }
            //判断是否已经已读
            if (imMessage.getStatus() == MsgStatusEnum.read) {
                continue;
            }
            MsgAttachment attachment = imMessage.getAttachment();
            if (attachment instanceof AVChatAttachment) {
                AppLogger.d(MessageReceiveObserver.class.getSimpleName() + "收到了对方发起的音视频聊天消息");
                // Only a Success record is deleted and skipped; AV-chat attachments in any other
                // state fall through to the normal handling.
                if (((AVChatAttachment) imMessage.getAttachment()).getState() == AVChatRecordState.Success) {
                    //删除会话记录
                    NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
                    continue;
                }
            }
            String accid = imMessage.getSessionId();
            //判断当前是否处于可以打电话的界面
            if (attachment instanceof GoddessInvitationAttachment
                    && ActivityStatusHelper.currentActivityIfAllowCallVideoChat(accid)) {
                toGoddessInvitation(imMessage, (GoddessInvitationAttachment) imMessage.getAttachment());
                // This is return, not continue, so any messages after the invitation in the same
                // batch are not handled.
                return;
            }
            //判断当前是否允许展示消息通知
            boolean isAllowShowMsgNotification = ActivityStatusHelper.currentActivityIfAllowShowMsgNotification(accid);
            if (!isAllowShowMsgNotification) {
                continue;
            }

            //展示正常的消息通知
            showNormalMsgNotification(imMessage);
        }
    }

    /**
     * Acts only when the invite status is INVITE_STATUS_POP and an activity is in front; it passes
     * on the AV-chat type, the sender account and the attachment's ext serialized to JSON through
     * JsonHelper.
     */
    private void toGoddessInvitation(IMMessage msg, GoddessInvitationAttachment invitationAttachment) {
        //判断是否是弹窗
        if (invitationAttachment.getInvite_status() == GoddessInvitationAttachment.INVITE_STATUS_POP) {
            Activity activity = ActivityStatusHelper.getCurrentShowActivity();
            if (activity == null) {
                return;
            }
            NavigationHelper.toGoddessInvitationActivityIndex(activity, invitationAttachment.getAvchat_type(), msg.getFromAccount(),
                    JsonHelper.getInstance().toJson(invitationAttachment.getExt()));
        }
    }
}
