/*
 * Builds a JSON string from every search parameter except paging state, and FTSManager uses it as
 * the cache key for search results. Scalar fields are always written. The keyword, sender, type
 * and subtype lists appear only when non-null, so a null list and an empty list give different
 * keys.
 */
package com.netease.nimlib.search.util;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParamsJson {
  public static String toJson(V2NIMMessageSearchExParams params) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("conversationId", params.getConversationId());
    // This throws when the match type is null, and FTSManager turns that into an invalid-parameter
    // reply.
    jsonObject.put("keywordMatchType", params.getKeywordMatchType().name());
    jsonObject.put("searchStartTime", params.getSearchStartTime());
    jsonObject.put("searchTimePeriod", params.getSearchTimePeriod());
    jsonObject.put("limit", params.getLimit());
    jsonObject.put("direction", params.getDirection());
    jsonObject.put("strategy", params.getStrategy());
    if (params.getKeywordList() != null) {
      jsonObject.put("keywordList", new JSONArray(params.getKeywordList()));
    }
    if (params.getSenderAccountIds() != null) {
      JSONArray array = new JSONArray(params.getSenderAccountIds());
      jsonObject.put("senderAccountIds", array);
    }
    if (params.getMessageTypes() != null) {
      JSONArray array = new JSONArray();
      for (V2NIMMessageType type : params.getMessageTypes()) {
        // Types are written by enum name, so the key depends on the listed names and their order.
        array.put(type.name());
      }
      jsonObject.put("messageTypes", array);
    }
    if (params.getMessageSubtypes() != null) {
      JSONArray array = new JSONArray();
      for (Integer subtype : params.getMessageSubtypes()) {
        // Null subtypes are left out, so lists that differ only in nulls give the same key.
        if (subtype != null) {
          array.put(subtype);
        }
      }
      jsonObject.put("messageSubtypes", array);
    }
    return jsonObject.toString();
  }

}
