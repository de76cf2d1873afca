/*
 * Shared base for V2 chatroom services that work through a chatroom core: subclasses call
 * checkValid before each operation and then hand requests or room tasks to the core. The core
 * arrives through setChatroomCore, and getRoomId and the send helpers read it without a null
 * check, so they rely on checkValid having passed.
 */
package com.netease.nimlib.coexist.v2.chatroom.queue;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.task.RoomTask;
import com.netease.nimlib.coexist.v2.invocation.V2ServiceRemoteBase;

public abstract class ChatroomServiceBase extends V2ServiceRemoteBase {
    protected V2ChatroomCore chatroomCore;

    public V2ChatroomCore getChatroomCore() {
        return chatroomCore;
    }

    public void setChatroomCore(V2ChatroomCore chatroomCore) {
        this.chatroomCore = chatroomCore;
    }

    abstract String getLogTag();

    // Checks V2 mode and the chatroom core state; reports an illegal state error when the core is unusable.
    protected boolean checkValid(String way) {
        // A failed V2-mode check is only logged here, with no error reply; each later state check
        // replies ILLEGAL_STATE.
        if (!checkV2Mode(getLogTag(), way)) {
            NimLog.logFailure(getLogTag(), way + " checkV2ModeValid failed");
            return false;
        }
        if (chatroomCore == null) {
            NimLog.logFailure(getLogTag(), way + " chatroomCore is null");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }

        if (chatroomCore.isNotStarted()) {
            NimLog.logFailure(getLogTag(), way + " chatroomCore  checkStatusInvalid failed");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }
        if (chatroomCore.isNotEntered()) {
            NimLog.logFailure(getLogTag(), way + " chatroomCore is exit");
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }
        // This check runs last, so a core that is started and entered still fails when it has no
        // room session.
        if (chatroomCore.getRoomSession() == null) {
            replyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            return false;
        }

        return true;
    }

    /**
     * Both download helpers finish a transaction by dispatching it, one with the path as the
     * success reply and the other with a code and message.
     */
    protected void notifyDownloadSuccess(Transaction transaction, String path) {
        transaction.withSuccessReply(path).dispatch();
    }

    protected void notifyDownloadFailure(Transaction transaction, int code, String message) {
        transaction.withCodeAndMessage(code, message).dispatch();
    }

    protected int getRoomId() {
        return chatroomCore.getRoomClientId();
    }

    protected void sendRequest(Request request) {
        // Null requests are dropped with no reply; non-null ones are marked V2 and tagged with
        // getRequest() before the core queues them.
        if (request == null) return;
        request.setV2(true);
        request.setRequestTag(getRequest());
        chatroomCore.addRequest(request);
    }

    protected void sendChatroomRequest(RoomTask taskRequest) {
        // There is no null check here, so the task and its request must both be non-null.
        Request request = taskRequest.getRequest();
        request.setV2(true);
        request.setRequestTag(getRequest());
        chatroomCore.addSendTask(taskRequest);
    }
}
