/*
 * Implements the chatroom queue operations by validating arguments and handing request objects to
 * the chatroom core through sendRequest from the base class. Each queue operation first calls
 * checkValid, which stops the call when V2 mode or the chatroom state is unusable. Argument checks
 * that fail reply with an invalid-parameter error and return without sending anything. Adding and
 * removing listeners skips checkValid, tests only V2 mode, and registers with the queue
 * notification center under the room's client id.
 */
package com.netease.nimlib.coexist.v2.chatroom.queue;

import android.text.TextUtils;

import com.netease.nimlib.coexist.chatroom.request.BatchUpdateQueueRequest;
import com.netease.nimlib.coexist.chatroom.request.DropQueueRequest;
import com.netease.nimlib.coexist.chatroom.request.InitQueueRequest;
import com.netease.nimlib.coexist.chatroom.request.ListQueueRequest;
import com.netease.nimlib.coexist.chatroom.request.PeekQueueRequest;
import com.netease.nimlib.coexist.chatroom.request.PollQueueRequest;
import com.netease.nimlib.coexist.chatroom.request.UpdateQueueRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.StringMap;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueService;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomQueueNotificationCenter;

import java.util.List;

public class ChatroomQueueServiceImpl extends ChatroomServiceBase implements V2NIMChatroomQueueService {

    @Override
    public void queueOffer(V2NIMChatroomQueueOfferParams offerParams, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueOffer")) return;

        // A null params object and one whose own isValid check fails get the same
        // invalid-parameter reply, with the error code's standard description as the message.
        if (offerParams == null || !offerParams.isValid()) {
            NimLog.logFailure(getLogTag(), "queueOffer offerParams is null or invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        UpdateQueueRequest offer = new UpdateQueueRequest(offerParams.getElementKey(),
                offerParams.getElementValue(),
                offerParams.isTransient(),
                offerParams.getElementOwnerAccountId());
        sendRequest(offer);
    }

    @Override
    public void queuePoll(String elementId, V2NIMSuccessCallback<V2NIMChatroomQueueElement> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queuePoll")) return;
        // elementId is not checked here, so a null or empty id reaches PollQueueRequest as given.
        PollQueueRequest request = new PollQueueRequest(elementId);
        sendRequest(request);
    }

    @Override
    public void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueList")) return;
        // List, peek and drop take no arguments, so checkValid is their only gate before sending.
        ListQueueRequest request = new ListQueueRequest();
        sendRequest(request);
    }

    @Override
    public void queuePeek(V2NIMSuccessCallback<V2NIMChatroomQueueElement> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queuePeek")) return;
        PeekQueueRequest request = new PeekQueueRequest();
        sendRequest(request);
    }

    @Override
    public void queueDrop(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueDrop")) return;
        DropQueueRequest request = new DropQueueRequest();
        sendRequest(request);
    }

    @Override
    public void queueInit(int accountLimit, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueInit")) return;
        // Bounds are inclusive: 0 and 1000 pass, while -1 or 1001 get an invalid-parameter reply
        // with a fixed message.
        if (accountLimit < 0 || accountLimit > 1000) {
            NimLog.logFailure(getLogTag(), "queueInit size is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "queueInit size is invalid");
            return;
        }
        InitQueueRequest request = new InitQueueRequest(accountLimit);
        sendRequest(request);
    }

    @Override
    public void queueBatchUpdate(List<V2NIMChatroomQueueElement> elements, boolean isNeedNotify, String notifyExt, V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkValid("queueBatchUpdate")) return;

        // The batch must hold 1 to 100 elements; an empty list and a 101-element list are both
        // rejected before any key is inspected.
        if (elements == null || elements.isEmpty()) {
            NimLog.logFailure(getLogTag(), "keyValues is null or empty");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"keyValues is null or empty");
            return;
        }

        if (elements.size() > 100) {
            NimLog.logFailure(getLogTag(), "keyValues size > 100 is invalid");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"keyValues size > 100 is invalid");
            return;
        }

        StringMap queueKeyValues = new StringMap();
        // Keys are checked while the map is filled; the first null or empty key replies an error
        // and returns, so, for example, a valid key followed by an empty one sends nothing at all.
        for (V2NIMChatroomQueueElement element : elements) {
            String key = element.getKey();
            if (TextUtils.isEmpty(key)) {
                NimLog.logFailure(getLogTag(), "key is invalid");
                replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"key is invalid");
                return;
            }
            queueKeyValues.put(key, element.getValue());
        }

        // isNeedNotify and notifyExt go to the request unchanged; notifyExt is not validated here.
        BatchUpdateQueueRequest request = new BatchUpdateQueueRequest(queueKeyValues, isNeedNotify, notifyExt);
        sendRequest(request);
    }

    @Override
    public void addQueueListener(V2NIMChatroomQueueListener listener) {

        // Unlike the queue operations, this checks only V2 mode; the listener is keyed by
        // getRoomId, which reads the chatroom core set on this service.
        String way = "addQueueListener" ;
        if (!checkV2Mode(getLogTag(), way)) {
            NimLog.logFailure(getLogTag(), way + " checkV2ModeValid failed");
            return;
        }
        // A null listener is ignored silently, with no log and no error reply.
        if (listener == null) return;
        ChatroomQueueNotificationCenter.addListener(getRoomId(), listener);
    }

    @Override
    public void removeQueueListener(V2NIMChatroomQueueListener listener) {
        String way = "removeQueueListener" ;
        if (!checkV2Mode(getLogTag(), way)) {
            NimLog.logFailure(getLogTag(), way + " checkV2ModeValid failed");
            return;
        }
        // Null is ignored; otherwise removal is keyed by the same getRoomId value used when
        // adding.
        if (listener == null) return;
        ChatroomQueueNotificationCenter.removeListener(getRoomId(), listener);
    }

    @Override
    String getLogTag() {
        return "V2NIMChatroomQueueService";
    }

}
