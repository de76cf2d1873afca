package com.netease.nimlib.v2.messageget;

import android.util.Base64;

import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The next-page token of a local message search: where the next page starts (offset, or the last
 * message id for the full-text index) and the time window, with the search's conditions, so a
 * token only continues the search it came from. Base64 of a JSON object.
 */
public final class PageTokenCodec {

    private PageTokenCodec() {
    }

    public static final class PageToken {

        private final String conditions;

        public final long offset;

        public final long endTime;

        public final long beginTime;

        private PageToken(String conditions, long offset, long endTime, long beginTime) {
            this.conditions = conditions;
            this.offset = offset;
            this.endTime = endTime;
            this.beginTime = beginTime;
        }

        /**
         * Whether params search for the same as the token's search; the page size may change.
         */
        public boolean matches(V2NIMMessageSearchExParams params) {
            return conditions.equals(conditions(params));
        }
    }

    public static String encode(V2NIMMessageSearchExParams params, long offset, long endTime, long beginTime) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("conditions", conditions(params));
        json.put("offset", offset);
        json.put("endTime", endTime);
        json.put("beginTime", beginTime);
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static PageToken decode(String token) throws JSONException {
        JSONObject json = new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8));
        return new PageToken(json.getString("conditions"), json.getLong("offset"), json.getLong("endTime"), json.getLong("beginTime"));
    }

    private static String conditions(V2NIMMessageSearchExParams params) {
        return String.valueOf(Arrays.asList(params.getConversationId(), params.getKeywordList(), params.getKeywordMatchType(),
                params.getSenderAccountIds(), params.getMessageTypes(), params.getMessageSubtypes(), params.getSearchStartTime(),
                params.getSearchTimePeriod(), params.getDirection(), params.getStrategy()));
    }
}
