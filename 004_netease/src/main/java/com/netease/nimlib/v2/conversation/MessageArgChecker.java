/*
 * Static argument validators for messages, collections, message references and conversation IDs.
 * Each check returns true when the input passes. On the first failure it sets INVALID_PARAMETER
 * and a text on the given transaction, dispatches it and returns false, so a caller should return
 * at once on false without reporting again. List checks reject a null or empty list, then test
 * items in order and stop at the first bad one, so only one error is dispatched. Optional flags
 * add tests for a positive server ID and a non-empty client ID.
 */
package com.netease.nimlib.v2.conversation;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.message.impl.InternalMessageRefer;

import java.util.List;

public class MessageArgChecker {

    /**
     * Shorthand for the list check without the server-ID test.
     */
    public static boolean checkMessages(TransactionImpl conver, List<V2NIMMessage> messages) {
        return checkMessages(conver, messages, false);
    }

    public static boolean checkMessages(TransactionImpl conver, List<V2NIMMessage> messages, boolean checkServerId) {
        // conver is dereferenced with no null check here, so a transaction is required. Null and
        // empty lists give the same error, with the list printed in the text.
        if (messages == null || messages.isEmpty()) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "List<V2NIMMessage> messages is empty: " + messages)
                    .dispatch();
            return false;
        }

        // The loop stops at the first failing message, whose check has already dispatched the
        // error.
        for (V2NIMMessage message : messages) {
            if (!checkMessage(conver, message, checkServerId)) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkMessage(TransactionImpl conver, V2NIMMessage message) {
        return checkMessage(conver, message, false);
    }

    /**
     * Both shorthand overloads end in the four-argument check, with checkClientId false.
     */
    public static boolean checkMessage(TransactionImpl conver, V2NIMMessage v2NIMMessage, boolean checkServerId) {
        return checkMessage(conver, v2NIMMessage, checkServerId, false);
    }

    public static boolean checkMessageRefer(TransactionImpl conver, V2NIMMessageRefer message, boolean checkServerId, boolean checkClientId) {
        // A null reference also fails here, since instanceof is false for null.
        if (!(message instanceof InternalMessageRefer)) {
            NimLog.error("V2MessageParamChecker", "Message is not V2NIMMessageReferImpl: " + message);
            // conver may be null in this method; the failure is then only logged and false
            // returned.
            if (conver != null) {
                conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefer is not V2NIMMessageReferImpl: " + message)
                        .dispatch();
            }
            return false;
        }
        InternalMessageRefer svrMessage = (InternalMessageRefer) message;
        // When requested, the server ID must be strictly positive, so both 0 and negative values
        // fail. The value is read from the internal type's long form.
        if (checkServerId && svrMessage.getServerIdLong() <= 0L) {
            NimLog.error("V2MessageParamChecker", "checkServerId invalid: " + message);
            if (conver != null) {
                conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "checkServerId invalid: " + message).dispatch();
            }
            return false;
        }
        // The client-ID test reads the getter on the argument itself, and null or "" fails.
        if (checkClientId && TextUtils.isEmpty(message.getMessageClientId())) {
            NimLog.error("V2MessageParamChecker", "checkClientId invalid: " + message);
            if (conver != null) {
                conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "checkClientId invalid: " + message).dispatch();
            }
            return false;
        }
        return true;
    }

    public static boolean checkMessage(TransactionImpl conver, V2NIMMessage message, boolean checkServerId, boolean checkClientId) {

        // Only MessageImpl instances pass. Other V2NIMMessage implementations, and null, fail with
        // a type error.
        if (!(message instanceof com.netease.nimlib.v2.message.impl.MessageImpl)) {
            NimLog.error("V2MessageParamChecker", "Message is not V2NIMMessageImpl: " + message);
            if (conver != null) {
                conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "Message is not V2NIMMessageImpl: " + message).dispatch();
            }
            return false;
        }
        com.netease.nimlib.v2.message.impl.MessageImpl svrMessage = (com.netease.nimlib.v2.message.impl.MessageImpl) message;
        // The server ID is read through getServerIdV1; 0 or below fails, e.g. 0 fails and 1
        // passes.
        if (checkServerId && svrMessage.getServerIdV1() <= 0L) {
            NimLog.error("V2MessageParamChecker", "message.serverId is invalid: " + message.getMessageServerId());
            if (conver != null) {
                conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message.serverId is invalid: " + message.getMessageServerId())
                        .dispatch();
            }
            return false;
        }
        if (checkClientId && TextUtils.isEmpty(message.getMessageClientId())) {
            NimLog.error("V2MessageParamChecker", "message.clientId is invalid: " + message.getMessageClientId());
            if (conver != null) {
                conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "message.clientId is invalid: " + message.getMessageClientId())
                        .dispatch();
            }
            return false;
        }
        return true;
    }


    public static boolean checkCollections(TransactionImpl conver, List<V2NIMCollection> collections) {
        // Like checkMessages, this needs a non-null transaction, because conver is used without a
        // check.
        if (collections == null || collections.isEmpty()) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "List<V2NIMCollection> collections is empty: " + collections)
                    .dispatch();
            return false;
        }

        for (V2NIMCollection collection : collections) {
            if (!checkCollection(conver, collection)) {
                return false;
            }
        }

        return true;
    }


    public static boolean checkCollection(TransactionImpl conver, V2NIMCollection collection) {
        // The tests run in order: type, collection ID, collection type, then creation time. Only
        // the first failure is dispatched, and a collectionType or createTime of 0 fails like a
        // negative one.
        if (!(collection instanceof com.netease.nimlib.v2.message.impl.CollectionImpl)) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMCollection is not V2NIMCollectionImpl: " + collection).dispatch();
            return false;
        }
        if (TextUtils.isEmpty(collection.getCollectionId())) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "collectionId invalid: " + collection).dispatch();
            return false;
        }
        if (collection.getCollectionType() <= 0) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "collectionType invalid: " + collection).dispatch();
            return false;
        }
        if (collection.getCreateTime() <= 0) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "createTime invalid: " + collection).dispatch();
            return false;
        }
        return true;
    }


    /**
     * This overload checks only the type, with no server or client ID test, and conver must be
     * non-null.
     */
    public static boolean checkMessageRefer(TransactionImpl conver, V2NIMMessageRefer messageRefer) {
        if (!(messageRefer instanceof InternalMessageRefer)) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefer is not V2NIMMessageReferImpl: " + messageRefer).dispatch();
            return false;
        }
        return true;
    }


    public static boolean checkMessageRefers(TransactionImpl conver, List<V2NIMMessageRefer> messageRefers) {
        // Null and empty lists fail alike. Otherwise each reference goes through the type-only
        // check until the first failure.
        if (messageRefers == null || messageRefers.isEmpty()) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "messageRefers is empty: " + messageRefers).dispatch();
            return false;
        }

        for (V2NIMMessageRefer messageRefer : messageRefers) {
            if (!checkMessageRefer(conver, messageRefer)) {
                return false;
            }
        }

        return true;
    }


    public static boolean checkConversationId(TransactionImpl conver, String conversationId) {
        // Validity is decided by V2NIMConversationIdUtil, and the error text includes the
        // logged-in account from NimConfig.
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            conver.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "conversationId is invalid: " + conversationId + " account: " + NimConfig.getAccount()).dispatch();
            return false;
        }
        return true;
    }
}
