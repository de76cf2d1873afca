/*
 * Turns team search parameters and a page cursor into an opaque Base64 token and back, so a later
 * request can continue the same search. encodeToken stores the match type, limit, keyword list,
 * team types and cursor as JSON and encodes it with Base64.NO_WRAP. decodeToken reverses each
 * step. TeamSearchToken.matches lets a caller check that a decoded token was made for the same
 * keywords, match type and team types.
 */
package com.netease.nimlib.lucene.team;

import android.util.Base64;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSearchTokenCodec {

    // 将分页令牌（Token）编码成Base64字符串
    public static String encodeToken(V2NIMTeamSearchParams params, String nextPageToken) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // 将搜索关键字匹配类型名称放入JSONObject
        jsonObject.put("keywordMatchType", params.getKeywordMatchType().name());

        // 将分页限制放入JSONObject
        jsonObject.put("limit", params.getLimit());

        // 将关键字列表放入JSONObject
        if (params.getKeywordList() != null) {
            // A null keyword list leaves the key out; decodeToken then leaves keywordList null,
            // and matches compares it with the params' list.
            jsonObject.put("keywordList", new JSONArray(params.getKeywordList()));
        }

        // 将团队类型列表放入JSONObject
        if (params.getTeamTypes() != null) {
            JSONArray teamTypesArray = new JSONArray();
            for (V2NIMTeamType teamType : params.getTeamTypes()) {
                teamTypesArray.put(teamType.name());
            }
            jsonObject.put("teamTypes", teamTypesArray);
        }

        // 将搜索索引放入JSONObject
        jsonObject.put("nextPageTokenIndex", nextPageToken);

        // 将JSONObject转换为字节数组并使用Base64编码
        byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // 从Base64字符串解码成TeamSearchToken对象
    public static TeamSearchToken decodeToken(String base64Param) throws JSONException {
        // 将Base64字符串解码为字节数组
        byte[] bytes = Base64.decode(base64Param, Base64.NO_WRAP);
        // 将字节数组转换为字符串
        String jsonString = new String(bytes, StandardCharsets.UTF_8);
        // 从JSON字符串创建JSONObject
        JSONObject jsonObject = new JSONObject(jsonString);

        // 创建TeamSearchToken对象
        TeamSearchToken token = new TeamSearchToken();

        // 从JSONObject中提取搜索关键字匹配类型
        token.keywordMatchType = V2NIMSearchKeywordMathType.valueOf(jsonObject.getString("keywordMatchType"));

        // 从JSONObject中提取分页限制
        token.limit = jsonObject.getInt("limit");

        // 从JSONObject中提取关键字列表
        if (jsonObject.has("keywordList")) {
            token.keywordList = parseStringList(jsonObject.getJSONArray("keywordList"));
        }

        // 从JSONObject中提取团队类型列表
        if (jsonObject.has("teamTypes")) {
            JSONArray teamTypesArray = jsonObject.getJSONArray("teamTypes");
            token.teamTypes = new ArrayList<>();
            for (int i = 0; i < teamTypesArray.length(); i++) {
                token.teamTypes.add(V2NIMTeamType.valueOf(teamTypesArray.getString(i)));
            }
        }

        // 从JSONObject中提取搜索索引
        token.nextPageToken = jsonObject.getString("nextPageTokenIndex");
        return token;
    }

    // 将JSONArray转换为字符串列表
    private static List<String> parseStringList(JSONArray jsonArray) throws JSONException {
        // 创建一个空的字符串列表
        List<String> stringList = new ArrayList<>();
        // 遍历JSONArray中的元素，并将它们添加到字符串列表中
        for (int i = 0; i < jsonArray.length(); i++) {
            stringList.add(jsonArray.getString(i));
        }
        return stringList;
    }

    // 团队搜索Token类
    public static class TeamSearchToken {

        // 关键字列表
        public List<String> keywordList;

        // 搜索关键字匹配类型
        public V2NIMSearchKeywordMathType keywordMatchType;

        // 团队类型列表
        public List<V2NIMTeamType> teamTypes;

        // 分页限制
        public int limit;

        // 搜索索引
        public String nextPageToken;

        // 判断是否匹配给定的团队搜索参数
        public boolean matches(V2NIMTeamSearchParams evalOption) {
            // Limit and cursor are not compared. List equality is order-sensitive, so keywords
            // ["a", "b"] do not match ["b", "a"].
            return Objects.equals(keywordList, evalOption.getKeywordList()) && keywordMatchType == evalOption.getKeywordMatchType() && Objects.equals(teamTypes, evalOption.getTeamTypes());
        }
    }

}
