/*
 * Translates AI model calls between SDK objects and the formats sent over the wire. buildRequest
 * packs a call's parameters into a tag-keyed SparseValueMap. It first turns nested objects into
 * JSON strings with contentToJson, messagesToJson and configToJson. toAiUser reads a
 * SparseValueMap back into an AiUser and parses the model config JSON inside it. ragInfosFromJson
 * and ragInfosToJson convert RAG info lists in both directions and share key names, writing the
 * description as "desc" and reading "desc" or "description". All methods are static and keep no
 * state, and the JSON converters catch JSON errors, log them with NimLog and return null instead
 * of throwing.
 */
package com.netease.nimlib.v2.ai;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMAIModelConfig;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMProxyAICallAntispamConfig;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallMessage;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelConfigParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.v2.ai.model.AiUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between AI call API objects and their wire forms: numbered SparseValueMap tags for
 * requests and user records, and JSON strings for content, messages, model config and RAG lists.
 */
public class AiProtocolTransfer {

    /**
     * A null argument gives an empty SparseValueMap, never null. The numbers passed to put are
     * protocol tag keys, so changing one changes what the server reads.
     */
    public static SparseValueMap buildRequest(V2NIMProxyAIModelCallParams v2) {
        SparseValueMap reader = new SparseValueMap();
        if (v2 == null) {
            return reader;
        }
        reader.put(1, v2.getAccountId());
        reader.put(3, v2.getRequestId());
        // Nested objects go in as JSON text, so tags 4, 2 and 6 carry strings. Each helper returns
        // null for a null input, and messagesToJson also does for an empty list, so these tags can
        // be given null.
        reader.put(4, contentToJson(v2.getContent()));
        reader.put(2, messagesToJson(v2.getMessages()));
        reader.put(5, v2.getPromptVariables());
        reader.put(6, configToJson(v2.getModelConfigParams()));

        // Tags 7 and 8 are written only when an antispam config is present, so a request without
        // one has no entries for them. Booleans go on the wire as 1 or 0, so an enabled check
        // becomes 1.
        V2NIMProxyAICallAntispamConfig antispamConfig = v2.getAntispamConfig();
        if (antispamConfig != null) {
            reader.put(7, antispamConfig.getAntispamBusinessId());
            reader.put(8, antispamConfig.isAntispamEnabled() ? 1 : 0);
        }

        // The stream flag is written on every non-null request: 1 for a streamed call, 0
        // otherwise.
        reader.put(9, v2.isAIStream() ? 1 : 0);
        return reader;
    }

    /**
     * org.json's put removes a key when the value is null, so a null msg gives an object that
     * holds only "type".
     */
    public static String contentToJson(V2NIMAIModelCallContent content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("msg", content.getMsg());
            json.put("type", content.getType());
            return json.toString();
        } catch (JSONException e) {
            NimLog.e("V2AiProtocolTransfer", "toJson V2NIMAIModelCallContent error", e);
        }
        return null;
    }

    /**
     * An empty list gives null, not "[]", so the request carries the same value for no messages as
     * for a null list. Each message becomes one array element in list order.
     */
    public static String messagesToJson(List<V2NIMAIModelCallMessage> modelCallMessages) {
        if (modelCallMessages == null || modelCallMessages.isEmpty()) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (V2NIMAIModelCallMessage modelCallMessage : modelCallMessages) {
                JSONObject json = new JSONObject();
                // The role key is left out when a message has no role; otherwise it holds the
                // role's getValue() result, not the enum object.
                if (modelCallMessage.getRole() != null) {
                    json.put("role", modelCallMessage.getRole().getValue());
                }
                json.put("msg", modelCallMessage.getMsg());
                json.put("type", modelCallMessage.getType());
                jsonArray.put(json);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            NimLog.e("V2AiProtocolTransfer", "toJson V2NIMAIModelCallMessage list error", e);
        }
        return null;
    }

    /**
     * Writes prompt, maxTokens, topP and temperature under the key names that toAiUser reads back
     * from a user's model config. No model name is written here.
     */
    public static String configToJson(V2NIMAIModelConfigParams modelConfigParams) {
        if (modelConfigParams == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("prompt", modelConfigParams.getPrompt());
            json.put("maxTokens", modelConfigParams.getMaxTokens());
            json.put("topP", modelConfigParams.getTopP());
            json.put("temperature", modelConfigParams.getTemperature());
            return json.toString();
        } catch (JSONException e) {
            NimLog.e("V2NIMAIModelConfigParams", "toJson error", e);
        }
        return null;
    }


    /**
     * Reads a user record by numbered tags, then parses tag 12 as a JSON model config. A null map
     * gives null. A null or empty config string leaves the config null, but an AiUser is still
     * returned.
     */
    public static AiUser toAiUser(SparseValueMap reader) {
        if (reader == null) {
            return null;
        }
        String accountId = reader.getString(1);
        String name = reader.getString(3);
        String avatar = reader.getString(4);
        String sign = reader.getString(5);
        int gender = reader.getInteger(6);
        String email = reader.getString(7);
        String birthday = reader.getString(8);
        String mobile = reader.getString(9);
        String extension = reader.getString(10);
        int aiModelType = reader.getInteger(11);
        String modelConfig = reader.getString(12);
        long createTime = reader.getLong(15);
        long updateTime = reader.getLong(16);
        V2NIMAIModelConfig v2MAIModelConfig = null;
        if (!TextUtils.isEmpty(modelConfig)) {
            try {
                JSONObject config = new JSONObject(modelConfig);
                // The config object exists from here on. A later failure, such as a bad
                // prompt_keys value, is caught below and keeps the fields set so far, so the user
                // can carry a partly filled config. If the JSON text itself fails to parse, the
                // config stays null.
                v2MAIModelConfig = new V2NIMAIModelConfig();
                // optString gives an empty string, not null, when model or prompt is missing.
                v2MAIModelConfig.setModel(config.optString("model"));
                v2MAIModelConfig.setPrompt(config.optString("prompt"));
                // Numeric fields are set only when their key is present. Missing ones keep
                // V2NIMAIModelConfig's own defaults instead of being overwritten with optInt's 0
                // or optDouble's NaN.
                if (config.has("maxTokens")) {
                    v2MAIModelConfig.setMaxTokens(config.optInt("maxTokens"));
                }
                if (config.has("topP")) {
                    v2MAIModelConfig.setTopP(config.optDouble("topP"));
                }
                if (config.has("temperature")) {
                    v2MAIModelConfig.setTemperature(config.optDouble("temperature"));
                }

                if (config.has("prompt_keys")) {
                    // 注意：这里的prompt_keys是json字符串
                    List<String> promptKeys = JsonUtils.parseStringList(config.getString("prompt_keys"));
                    if (promptKeys != null) {
                        v2MAIModelConfig.setPromptKeys(promptKeys);
                    }
                    v2MAIModelConfig.setPromptKeys(promptKeys);
                }
            } catch (Exception e) {
                NimLog.e("V2AiProtocolTransfer", "fromPropertyToAiUser: parse modelConfig failed, modelConfig=" + modelConfig, e);
            }
        }
        // Arguments follow the AiUser constructor's order, not the read order: gender comes after
        // mobile, and the model type and config come last.
        return new AiUser(accountId, name, avatar, sign, email, birthday, mobile, gender, extension,
                createTime, updateTime, aiModelType, v2MAIModelConfig);
    }

    /**
     * A null or empty string gives null, while "[]" gives an empty list. Any failure, for example
     * an element that is not an object, discards the whole list and returns null rather than a
     * partial one.
     */
    public static List<V2NIMAIRAGInfo> ragInfosFromJson(String aiRAGs) {
        if (TextUtils.isEmpty(aiRAGs)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(aiRAGs);
            List<V2NIMAIRAGInfo> infos = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonRagInfo = array.getJSONObject(i);
                String name = jsonRagInfo.optString("name");
                String icon = jsonRagInfo.optString("icon");
                String title = jsonRagInfo.optString("title");
                String description = jsonRagInfo.optString("desc");
                // "desc", which ragInfosToJson writes, wins. "description" is read only when
                // "desc" is missing or empty. optString yields "" for missing keys, so absent text
                // fields become empty strings, not null.
                if (TextUtils.isEmpty(description)) {
                    description = jsonRagInfo.optString("description");
                }
                // optLong gives 0 when time is missing or cannot be read as a number.
                long time = jsonRagInfo.optLong("time");
                String url = jsonRagInfo.optString("url");
                V2NIMAIRAGInfo ragInfo = new V2NIMAIRAGInfo(name, icon, title, description, time, url);
                infos.add(ragInfo);
            }
            return infos;
        } catch (Throwable e) {
            NimLog.e("V2AiProtocolTransfer", "fromJson: parse json failed, json=" + aiRAGs, e);
        }
        return null;
    }

    /**
     * An empty list gives null rather than "[]", so writing an empty list and reading it back
     * yields null. Null fields are dropped by put and come back from ragInfosFromJson as empty
     * strings.
     */
    public static String ragInfosToJson(List<V2NIMAIRAGInfo> aiRAGs) {
        if (aiRAGs == null || aiRAGs.isEmpty()) {
            return null;
        }
        try {
            JSONArray json = new JSONArray();
            for (V2NIMAIRAGInfo info : aiRAGs) {
                JSONObject jsonRagInfo = new JSONObject();
                jsonRagInfo.put("name", info.getName());
                jsonRagInfo.put("icon", info.getIcon());
                jsonRagInfo.put("title", info.getTitle());
                jsonRagInfo.put("desc", info.getDescription());
                jsonRagInfo.put("time", info.getTime());
                jsonRagInfo.put("url", info.getUrl());
                json.put(jsonRagInfo);
            }
            return json.toString();
        } catch (Throwable e) {
            NimLog.e("V2AiProtocolTransfer", "toJsonOfRAGList error", e);
        }
        return null;
    }

}
