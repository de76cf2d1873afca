/*
 * Static validators for the message, message-refer, collection and conversation-id arguments of
 * the V2 APIs. Each returns true when every check passes. On the first failed check it reports
 * V2NIM_ERROR_CODE_INVALID_PARAMETER through context.error(...).send() and returns false, so one
 * call reports at most one error. List variants reject a null or empty list, then check elements
 * in order and stop at the first bad one. Objects must be the SDK's wrapper types, and the shorter
 * checkMessage overloads set any missing flags to false.
 */
package com.netease.nimlib.coexist.v2.remote;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.invocation.RequestContext;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.coexist.v2.message.model.V2CollectionWrapper;
import com.netease.nimlib.coexist.v2.message.model.V2MessageReferWrapper;
import com.netease.nimlib.coexist.v2.message.model.V2MessageWrapper;

import java.util.List;

public class ParamChecker {

    /**
     * 参数校验
     */
    public static boolean checkMessages(RequestContext context, List<V2NIMMessage> messages) {
        // Checks the list without requiring server ids.
        return checkMessages(context, messages, false);
    }

    /**
     * Example: given [wrapper with serverIdV1 5, plain V2NIMMessage] and checkServerId true, the
     * first element passes, the second fails the instanceof test, one error is sent and the method
     * returns false.
     */
    public static boolean checkMessages(RequestContext context, List<V2NIMMessage> messages, boolean checkServerId) {
        // Here context is used without a null check, so callers of the list form must pass one; a
        // null list prints as null in the message.
        if (messages == null || messages.isEmpty()) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "List<V2NIMMessage> messages is empty: " + messages).send();
           return false;
        }
        // Passes checkServerId down; checkClientId stays false along this path.
        for (V2NIMMessage message : messages) {
            if (!checkMessage(context ,message, checkServerId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs with both id checks off, which leaves only the wrapper-type test.
     */
    public static boolean checkMessage(RequestContext context, V2NIMMessage message) {
        return checkMessage(context ,message, false);
    }

    /**
     * Adds the optional server-id check but never the client-id check.
     */
    public static boolean checkMessage(RequestContext context, V2NIMMessage message, boolean checkServerId) {
        return checkMessage(context ,message, checkServerId, false);
    }

    /**
     * Runs the type, server-id and client-id checks for a refer; each failure is logged, and a
     * null context only skips the error report.
     */
    public static boolean checkMessageRefer(RequestContext context, V2NIMMessageRefer message,
                                            boolean checkServerId, boolean checkClientId) {
        // instanceof is false for null, so a null refer fails here before any getter runs.
        if (!(message instanceof V2MessageReferWrapper)) {
            com.netease.nimlib.log.NimLog.error("V2MessageParamChecker", "Message is not V2NIMMessageReferImpl: " + message);
            if (context != null) {
                context.error(
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "messageRefer is not V2NIMMessageReferImpl: " + message).send();
            }
            return false;
        }
        // The server id comes from the wrapper as a number and must be positive; 0 fails.
        if (checkServerId && ((V2MessageReferWrapper) message).getServerId() <= 0) {
            com.netease.nimlib.log.NimLog.error("V2MessageParamChecker", "checkServerId invalid: " + message);
            if (context != null) {
                context.error(
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "checkServerId invalid: " + message).send();
            }
            return false;
        }
        // TextUtils.isEmpty treats null and "" alike, so either client id fails.
        if (checkClientId && TextUtils.isEmpty(message.getMessageClientId())) {
            com.netease.nimlib.log.NimLog.error("V2MessageParamChecker", "checkClientId invalid: " + message);
            if (context != null) {
                context.error(
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "checkClientId invalid: " + message).send();
            }
            return false;
        }
        return true;
    }

    /**
     * Follows the same order as the refer check: wrapper type, then a positive serverIdV1, then a
     * non-empty client id, with each id check applied only when its flag is set.
     */
    public static boolean checkMessage(RequestContext context, V2NIMMessage message, boolean checkServerId, boolean checkClientId) {
        if (!(message instanceof V2MessageWrapper)) {
           com.netease.nimlib.log.NimLog.error("V2MessageParamChecker", "Message is not V2NIMMessageImpl: " + message);
            if (context != null) {
                context.error(
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "Message is not V2NIMMessageImpl: " + message).send();
            }
            return false;
        }
        // The test uses the wrapper's numeric getServerIdV1, while the log and error text show
        // getMessageServerId.
        if (checkServerId && ((V2MessageWrapper)message).getServerIdV1() <= 0) {
            com.netease.nimlib.log.NimLog.error("V2MessageParamChecker", "message.serverId is invalid: " + message.getMessageServerId());
            if (context != null) {
                context.error(
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "message.serverId is invalid: " + message.getMessageServerId()).send();
            }
            return false;
        }
        if (checkClientId && TextUtils.isEmpty(message.getMessageClientId())) {
            com.netease.nimlib.log.NimLog.error("V2MessageParamChecker", "message.clientId is invalid: " + message.getMessageClientId());
            if (context != null) {
                context.error(
                        V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                        "message.clientId is invalid: " + message.getMessageClientId()).send();
            }
            return false;
        }
        return true;
    }

    /**
     * Works like checkMessages: a null or empty list fails, then elements are checked in order
     * until one fails; context must not be null.
     */
    public static boolean checkCollections(RequestContext context, List<V2NIMCollection> collections) {
        if (collections == null || collections.isEmpty()) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "List<V2NIMCollection> collections is empty: " + collections).send();
            return false;
        }

        for (V2NIMCollection collection : collections) {
            if (!checkCollection(context, collection)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks wrapper type, non-empty collectionId, positive collectionType and positive createTime
     * in that order, reporting only the first failure. Example: a wrapper with id "c1", type 0 and
     * createTime 100 fails at the type test.
     */
    public static boolean checkCollection(RequestContext context, V2NIMCollection collection) {
        if (!(collection instanceof V2CollectionWrapper)) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "V2NIMCollection is not V2NIMCollectionImpl: " + collection).send();
            return false;
        }
        if (TextUtils.isEmpty(collection.getCollectionId())) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "collectionId invalid: " + collection).send();
            return false;
        }
        if (collection.getCollectionType() <= 0) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "collectionType invalid: " + collection).send();
            return false;
        }
        if (collection.getCreateTime() <= 0) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "createTime invalid: " + collection).send();
            return false;
        }
        return true;
    }

    /**
     * The two-argument form checks only the wrapper type, with no id checks, and calls context
     * without a null test.
     */
    public static boolean checkMessageRefer(RequestContext context, V2NIMMessageRefer messageRefer) {
        if (!(messageRefer instanceof V2MessageReferWrapper)) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "messageRefer is not V2NIMMessageReferImpl: " + messageRefer).send();
            return false;
        }
        return true;
    }

    /**
     * Each refer goes through the type-only checkMessageRefer above.
     */
    public static boolean checkMessageRefers(RequestContext context, List<V2NIMMessageRefer> messageRefers) {
        if (messageRefers == null || messageRefers.isEmpty()) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "messageRefers is empty: " + messageRefers).send();
            return false;
        }
        for (V2NIMMessageRefer refer : messageRefers) {
            if (!checkMessageRefer(context, refer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validity is decided entirely by V2NIMConversationIdUtil; the error text adds the current
     * account from NimConfig.
     */
    public static boolean checkConversationId(RequestContext context, String conversationId) {
        if (!V2NIMConversationIdUtil.isConversationIdValid(conversationId)) {
            context.error(
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    "conversationId is invalid: " + conversationId + " account: " + NimConfig.getAccount()).send();
            return false;
        }
        return true;
    }

}
