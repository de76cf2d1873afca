/*
 * Handles the server's replies to this client's own friend requests. Command 1 is an add result, 2
 * a delete result and 3 an info-update result; any other id is ignored and gets no reply. Each
 * handler uses getRequest to find the task that sent the request, so it can recover the account
 * and options. It applies local friend, conversation and add-friend system-message changes, then
 * finishes with replyResult(packet, null), so the waiting caller completes whether the request
 * succeeded or not.
 */
package com.netease.nimlib.biz.friend;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.friend.AddFriendTask;
import com.netease.nimlib.biz.request.friend.DeleteFriendTask;
import com.netease.nimlib.biz.request.friend.SetFriendInfoTask;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.friend.FriendResponse;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.coexist.v2.ErrorClassifier;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

public class FriendResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response packet) {
        switch (packet.getCommandId()) {
            // 加好友的结果
            case 1:
                handleFriendAddResponse((FriendResponse) packet);
                break;
            // 删除好友的结果
            case 2:
                handleFriendDelete((FriendResponse) packet);
                break;
            // 更新好友数据
            case 3:
                handleFriendUpdate((FriendResponse) packet);
                break;
        }
    }

    /**
     * 加好友响应的处理
     */
    private void handleFriendAddResponse(FriendResponse packet) {
        // With V2 enabled, only the local friend record is added, and only on success for verify
        // types 1 and 3. System messages and rejection notices are not touched. The early return
        // keeps replyResult from being called a second time further down.
        if (NimConfig.isV2Enabled()) {
            if (packet.isSuccess()) {
                AddFriendTask task = (AddFriendTask) getRequest(packet);
                // Types 1 and 3 both leave an existing friendship on success; the non-V2 branch
                // below marks them as directAdd and passed respectively.
                if (task.getVerifyType() == 1 || task.getVerifyType() == 3) {
                    FriendHelper.addFriend(task.getAccount(), null, task.isUpdateSystemMessage());
                }
            }
            replyResult(packet, null);
            return;
        }
        // The task is read before the success check because the failure path below also needs its
        // account and its isUpdateSystemMessage flag.
        AddFriendTask task = (AddFriendTask) getRequest(packet);
        if (packet.isSuccess()) {
            if (task.getVerifyType() == 1 || task.getVerifyType() == 3) {
                FriendHelper.addFriend(task.getAccount(), null, task.isUpdateSystemMessage());
            } else if (task.getVerifyType() == 4) {
                // A rejection is recorded as an application in REJECTED state for the task's
                // account and the current account. Its time is the packet header's server time
                // converted to local time, and it is forwarded to listeners through LocalTeamSync.
                FriendAddApplicationImpl friendAddApplication = new FriendAddApplicationImpl(task.getAccount(), NimConfig.getAccount(), NimConfig.getAccount(), task.getPostscript(),
                        V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED, ServerTimeHelper.toLocalTime(true, packet.getHeader().getTime()), true, null, -1L);
                LocalTeamSync.notifyFriendAddRejected(friendAddApplication);
            }
        }
        // System-message status is changed only when the task asked for it. On success, verify
        // type 1 maps to directAdd, 3 to passed and 4 to declined; any other type leaves the
        // status alone.
        if (task.isUpdateSystemMessage()) {
            if (packet.isSuccess()) {
                if (task.getVerifyType() == 1) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), task.getAccount(), SystemMessageStatus.directAdd, false);
                } else if (task.getVerifyType() == 3) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), task.getAccount(), SystemMessageStatus.passed, false);
                } else if (task.getVerifyType() == 4) {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), task.getAccount(), SystemMessageStatus.declined, false);
                }
            } else {
                // On failure, an already-existing friend is only logged. The rate-limit code,
                // codes 190000–199999 and codes 500–599 leave the status unchanged. Every other
                // code marks the request expired; for example, 550 keeps the status and 404 sets
                // expired.
                if (packet.getResCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_FRIEND_ALREADY_EXIST.getCode()) {
                    NimLog.d("FriendResponseHandler", "on add friend: " + task.getAccount() + ", already exist");
                } else if (packet.getResCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_FRIEND_OPERATION_RATE_LIMIT.getCode()
                        || (packet.getResCode() >= 190000 && packet.getResCode() <= 199999)
                        || (packet.getResCode() >= 500 && packet.getResCode() <= 599)) {
                    //频率限制

                } else {
                    MsgDBHelper.setSystemMessageStatus(SystemMessageType.AddFriend.getValue(), task.getAccount(), SystemMessageStatus.expired, false);
                }
            }
        }
        // Sent for both success and failure, after all local updates are done.
        replyResult(packet, null);
    }

    /**
     * The friend's nick is read from FriendCache before deleteFriendRecord runs. That same value
     * is then passed to both the in-memory conversation cache and the conversation DB, so both
     * receive the nick as it stood before deletion. Nothing local changes on failure.
     */
    private void handleFriendDelete(FriendResponse packet) {
        if (packet.isSuccess()) {
            DeleteFriendTask deleteFriendTask = (DeleteFriendTask) getRequest(packet);
            String account = deleteFriendTask.getAccount();
            String conversationId = FriendCache.getFriendNick(account);
            V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick(account, conversationId, null, true);
            FriendHelper.deleteFriendRecord(account, deleteFriendTask.getDeleteOption(), true);
            NimLog.d("FriendResponseHandler", "on delete friend: " + account);
            V2ConversationDBHelper.getInstance().completeDataByFriendNick(account, conversationId, null, true);
        }
        replyResult(packet, null);
    }

    /**
     * On success, the friend info stored in the sending task is applied locally, together with
     * whether the response header is classed as retryable.
     */
    private void handleFriendUpdate(FriendResponse packet) {
        if (packet.isSuccess()) {
            SetFriendInfoTask setFriendInfoTask = (SetFriendInfoTask) getRequest(packet);
            FriendHelper.updateFriendFromPacket(setFriendInfoTask.getFriendInfo(), ErrorClassifier.isRetryablePacket(packet.getHeader()));
        }
        replyResult(packet, null);
    }
}
