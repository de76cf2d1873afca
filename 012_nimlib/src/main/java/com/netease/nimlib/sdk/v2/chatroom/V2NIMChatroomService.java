/*
 * Asynchronous chatroom API for sending messages, querying messages and members, moderating
 * members, and updating room, self-member, location and tag data. Every operation returns nothing
 * and reports through a success callback typed with its result plus a failure callback;
 * sendMessage also takes a progress callback. The interface extends V2NIMMultiService. It pairs
 * register and unregister for custom attachment parsers, and add and remove for chatroom
 * listeners.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMessageListOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagTempChatBannedParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;

import java.util.List;

public interface V2NIMChatroomService extends V2NIMMultiService {
    /**
     * Takes a message such as one built by V2NIMChatroomMessageCreator. The progress callback
     * comes last, after the failure callback.
     */
    void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params, V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress);

    /**
     * The upload to cancel is identified by the message object itself.
     */
    void cancelMessageAttachmentUpload(V2NIMChatroomMessage message, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * Member pages come back as V2NIMChatroomMemberListResult, the same result type that
     * getMemberListByTag uses.
     */
    void getMemberListByOption(V2NIMChatroomMemberQueryOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> success, V2NIMFailureCallback failure);

    /**
     * Messages are selected by a V2NIMChatroomMessageListOption; getMessageListByTag is the
     * tag-based counterpart with the same result type.
     */
    void getMessageList(V2NIMChatroomMessageListOption option, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> success, V2NIMFailureCallback failure);

    void updateMemberRole(String accountId, V2NIMChatroomMemberRoleUpdateParams updateParams, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * The flag is a boolean, so this one call both sets and clears the blocked status;
     * setMemberChatBannedStatus follows the same pattern.
     */
    void setMemberBlockedStatus(String accountId, boolean blocked, String notificationExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void setMemberChatBannedStatus(String accountId, boolean chatBanned, String notificationExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * The duration is a long. Unlike the two status setters above, this call also takes a
     * notificationEnabled flag.
     */
    void setMemberTempChatBanned(String accountId, long tempChatBannedDuration, boolean notificationEnabled, String notificationExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * Room updates and self-member updates both take a V2NIMAntispamConfig alongside their update
     * params.
     */
    void updateChatroomInfo(V2NIMChatroomUpdateParams updateParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void updateSelfMemberInfo(V2NIMChatroomSelfMemberUpdateParams updateParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    /**
     * Looks up members by a list of account ids and yields a list of members.
     */
    void getMemberByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMChatroomMember>> success, V2NIMFailureCallback failure);

    void kickMember(String accountId, String notificationExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void setTempChatBannedByTag(V2NIMChatroomTagTempChatBannedParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getMemberListByTag(V2NIMChatroomTagMemberOption option, V2NIMSuccessCallback<V2NIMChatroomMemberListResult> success, V2NIMFailureCallback failure);

    /**
     * The count is delivered as a boxed Long.
     */
    void getMemberCountByTag(String tag, V2NIMSuccessCallback<Long> success, V2NIMFailureCallback failure);

    void updateChatroomLocationInfo(V2NIMChatroomLocationConfig locationConfig, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void updateChatroomTags(V2NIMChatroomTagsUpdateParams updateParams, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void getMessageListByTag(V2NIMChatroomTagMessageOption messageOption, V2NIMSuccessCallback<List<V2NIMChatroomMessage>> success, V2NIMFailureCallback failure);

    /**
     * Parsers are added and removed in pairs through this method and
     * unregisterCustomAttachmentParser.
     */
    void registerCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    void unregisterCustomAttachmentParser(V2NIMMessageCustomAttachmentParser parser);

    void addChatroomListener(V2NIMChatroomListener listener);

    void removeChatroomListener(V2NIMChatroomListener listener);
}
