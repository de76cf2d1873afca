package com.netease.nimlib.sdk.lucene.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SessionKey;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;
import java.util.Map;

/**
 * Search results grouped by session: getMessageRecords maps each session key to its matching index
 * records, and getMessages returns full IMMessage objects for one session.
 */
public interface SearchMessagesIndexResult {
    boolean isEmpty();

    /**
     * 获取该搜索结果中的所有会话的key
     *
     * @return The list of all unique session keys in your search result
     */
    List<SessionKey> getSessionKeys();

    /**
     * 获取搜索到的所有消息记录
     *
     * @return All the message records from the search
     */
    Map<SessionKey, List<MsgIndexRecord>> getMessageRecords();

    /**
     * @return 是否有完整的消息
     */
    boolean isWithMessage();

    /**
     * 获取一个完整的 IMMessage 列表
     *
     * @param sessionKey The session you are interested in
     * @return The list of messages corresponding to a session
     */
    List<IMMessage> getMessages(SessionKey sessionKey);

    /**
     * 获取匹配的消息数量
     *
     * @param key 会话
     */
    int getMessageCount(SessionKey key);
}
