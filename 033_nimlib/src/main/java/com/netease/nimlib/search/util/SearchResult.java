/*
 * Holds one full search hit list and, counted once in the constructor, the number of hits per
 * conversation id; FTSManager reports this count as each group's total.
 */
package com.netease.nimlib.search.util;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResult {
  private final List<V2NIMMessage> messages;
  private final Map<String, Integer> countByConversation;

  public SearchResult(List<V2NIMMessage> messages) {
    this.messages = messages;
    this.countByConversation = new HashMap<>();

    for (V2NIMMessage msg : messages) {
      // Null entries are left out of the per-conversation counts but still count toward
      // getMessageCount, which uses the list size.
      if (msg == null) continue;
      String cid = msg.getConversationId();
      int count = countByConversation.containsKey(cid) ? countByConversation.get(cid) : 0;
      countByConversation.put(cid, count + 1);
    }
  }

  public int getMessageCount() {
    return messages.size();
  }

  public List<V2NIMMessage> getMessages() {
    return messages;
  }

  public int getCountForConversation(String conversationId) {
    if (countByConversation.containsKey(conversationId)) {
      Integer integer = countByConversation.get(conversationId);
      return integer != null ? integer : 0;
    } else {
      // A conversation id with no hits gives 0.
      return 0;
    }
  }
}
