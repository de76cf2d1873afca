/*
 * Declares the calls on conversation groups, each answering asynchronously through a success
 * callback and a failure callback, plus registration of the listener that reports group changes.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import java.util.List;

/**
 * The V2 service of conversation groups: create, delete and update groups, add and remove
 * conversations, and listen to their changes.
 */
public interface V2NIMConversationGroupService {

    /**
     * Success delivers a V2NIMConversationGroupResult, holding the group and a list of
     * per-conversation operation results.
     */
    void createConversationGroup(String name, String serverExtension, List<String> conversationIds, V2NIMSuccessCallback<V2NIMConversationGroupResult> callback, V2NIMFailureCallback resultCallback);

    /**
     * Success carries no value (Void); only completion is signalled.
     */
    void deleteConversationGroup(String groupId, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback);

    /**
     * Takes the new name and server extension together with the group id; success carries no
     * value.
     */
    void updateConversationGroup(String groupId, String name, String serverExtension, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback);

    /**
     * Adding and removing conversations both report a list of per-conversation operation results
     * rather than one outcome.
     */
    void addConversationsToGroup(String groupId, List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback resultCallback);

    void removeConversationsFromGroup(String groupId, List<String> conversationIds, V2NIMSuccessCallback<List<V2NIMConversationOperationResult>> callback, V2NIMFailureCallback resultCallback);

    /**
     * Three reads follow: one group by id, all groups, or the groups whose ids are given.
     */
    void getConversationGroup(String groupId, V2NIMSuccessCallback<V2NIMConversationGroup> callback, V2NIMFailureCallback resultCallback);

    void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> callback, V2NIMFailureCallback resultCallback);

    void getConversationGroupListByIds(List<String> groupIds, V2NIMSuccessCallback<List<V2NIMConversationGroup>> callback, V2NIMFailureCallback resultCallback);

    /**
     * Registers a receiver of the group events that removeConversationGroupListener later
     * unregisters.
     */
    void addConversationGroupListener(V2NIMConversationGroupListener listener);

    void removeConversationGroupListener(V2NIMConversationGroupListener listener);
}
