/*
 * Packs message search parameters plus paging state into a Base64 string and unpacks them again.
 * encodeSearchParams writes the criteria fields, the upper and lower times and the next-page index
 * into a JSON object, then Base64-encodes its UTF-8 text. decodeSearchParams reverses each step
 * into a SearchCriteria. SearchCriteria.matches then tells whether a decoded string came from the
 * same query as a given params object, ignoring the limit and the paging fields.
 */
package com.netease.nimlib.coexist.v2.message;

import android.util.Base64;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSearchCodec {

    public static String encodeSearchParams(V2NIMMessageSearchExParams criteria, long nextPageTokenIndex, long upperTime, long lowerTime) throws JSONException {
        JSONObject json = new JSONObject();
        // 对搜索参数字段进行编码
        json.put("conversationId", criteria.getConversationId());
        // Enums are stored by name() so that decode can restore them with valueOf; a null match
        // type throws NullPointerException here.
        json.put("keywordMatchType", criteria.getKeywordMatchType().name());
        json.put("searchStartTime", criteria.getSearchStartTime());
        json.put("searchTimePeriod", criteria.getSearchTimePeriod());
        json.put("limit", criteria.getLimit());
        json.put("direction", criteria.getDirection());
        json.put("strategy", criteria.getStrategy());

        // 对 List<String> 类型的字段进行编码
        if (criteria.getKeywordList() != null) {
            // Null lists are left out of the JSON entirely, so decode finds no key and keeps the
            // field null.
            json.put("keywordList", new JSONArray(criteria.getKeywordList()));
        }
        if (criteria.getSenderAccountIds() != null) {
            json.put("senderAccountIds", new JSONArray(criteria.getSenderAccountIds()));
        }

        // 对 List<V2NIMMessageType> 类型的字段进行编码
        if (criteria.getMessageTypes() != null) {
            JSONArray typesArray = new JSONArray();
            for (V2NIMMessageType type : criteria.getMessageTypes()) {
                typesArray.put(type.name());
            }
            json.put("messageTypes", typesArray);
        }

        // 对 List<Integer> 类型的字段进行编码
        if (criteria.getMessageSubtypes() != null) {
            JSONArray list = new JSONArray();
            // Null entries are skipped, so subtypes [1, null, 3] encode as [1, 3].
            for (Integer subTypel : criteria.getMessageSubtypes()) {
                if (subTypel == null) {
                    continue;
                }
                list.put(subTypel);
            }
            json.put("messageSubtypes", list);
        }

        // 添加自定义字段
        json.put("upperTime", upperTime);
        json.put("lowerTime", lowerTime);
        json.put("nextPageTokenIndex", nextPageTokenIndex);

        // Base64 encoding
        byte[] utf8Bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        // NO_WRAP omits line breaks, so the result is a single line of Base64 text.
        return Base64.encodeToString(utf8Bytes, Base64.NO_WRAP);
    }


    public static SearchCriteria decodeSearchParams(String encoded) throws JSONException {

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here; text that is not valid JSON throws JSONException on the next steps.
        byte[] decodedBytes = Base64.decode(encoded, Base64.NO_WRAP);
        String utf8String = new String(decodedBytes, StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(utf8String);
        SearchCriteria criteria = new SearchCriteria();

        // optString with a null fallback returns null when the key is absent. That is what encode
        // leaves when conversationId was null, since JSONObject.put drops a null value.
        criteria.conversationId = json.optString("conversationId", null);
        // The getX calls throw JSONException when a required key is missing, and an unknown enum
        // name makes valueOf throw IllegalArgumentException.
        criteria.keywordMatchType = V2NIMSearchKeywordMathType.valueOf(json.getString("keywordMatchType"));
        criteria.searchStartTime = json.getLong("searchStartTime");
        criteria.searchTimePeriod = json.getLong("searchTimePeriod");
        criteria.limit = json.getInt("limit");
        criteria.direction = V2NIMSearchDirection.valueOf(json.getString("direction"));
        criteria.strategy = V2NIMSearchStrategy.valueOf(json.getString("strategy"));

        // Optional lists are set only when their key is present, so an absent key leaves the field
        // null rather than an empty list.
        if (json.has("keywordList")) {
            criteria.keywordList = parseStringArray(json.getJSONArray("keywordList"));
        }
        if (json.has("senderAccountIds")) {
            criteria.senderAccountIds = parseStringArray(json.getJSONArray("senderAccountIds"));
        }
        if (json.has("messageTypes")) {
            JSONArray array = json.getJSONArray("messageTypes");
            criteria.messageTypes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Types were written by name, so valueOf restores each one; an empty array yields
                // an empty list, not null.
                criteria.messageTypes.add(V2NIMMessageType.valueOf(array.getString(i)));
            }
        }
        if (json.has("messageSubtypes")) {
            JSONArray array = json.getJSONArray("messageSubtypes");
            criteria.messageSubtypes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                criteria.messageSubtypes.add(array.getInt(i));
            }
        }

        // 解码自定义字段
        criteria.upperTime = json.getLong("upperTime");
        criteria.lowerTime = json.getLong("lowerTime");
        criteria.nextPageTokenIndex = json.getLong("nextPageTokenIndex");

        return criteria;
    }

    /**
     * Copies each element as a string, in array order, into a new list.
     */
    private static List<String> parseStringArray(JSONArray json) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(json.getString(i));
        }
        return list;
    }

    /**
     * Plain holder filled by decodeSearchParams; upperTime and lowerTime are package-private,
     * while the other fields are public.
     */
    public static class SearchCriteria {
        public String conversationId;

        public V2NIMSearchKeywordMathType keywordMatchType;
        public long searchStartTime;
        public long searchTimePeriod;
        public int limit;
        public V2NIMSearchDirection direction;
        public V2NIMSearchStrategy strategy;

        public List<String> keywordList;
        public List<String> senderAccountIds;
        public List<V2NIMMessageType> messageTypes;
        public List<Integer> messageSubtypes;

        long upperTime;
        long lowerTime;
        public long nextPageTokenIndex;

        /**
         * Compares the query fields only: limit, upperTime, lowerTime and nextPageTokenIndex are
         * not checked, so a decoded string still matches across pages and limit changes. List
         * fields compare with Objects.equals, so null equals only null and an empty list does not
         * equal null.
         */
        public boolean matches(V2NIMMessageSearchExParams params) {
            return Objects.equals(conversationId, params.getConversationId()) &&
                    Objects.equals(keywordList, params.getKeywordList()) &&
                    keywordMatchType == params.getKeywordMatchType() &&
                    Objects.equals(senderAccountIds, params.getSenderAccountIds()) &&
                    Objects.equals(messageTypes, params.getMessageTypes()) &&
                    Objects.equals(messageSubtypes, params.getMessageSubtypes()) &&
                    searchStartTime == params.getSearchStartTime() &&
                    searchTimePeriod == params.getSearchTimePeriod() &&
                    direction == params.getDirection() &&
                    strategy == params.getStrategy();
        }
    }

}
