/*
 * Turns an LBS JSON response into an UploadLbsResult: code 200 marks success, each element of
 * uploadAddrs with a valid url becomes an UploadAddress, and the config object goes to
 * LbsConfig.fromJson. A bad element is skipped, and a bad chunk bound is set to 0, rather than
 * failing the whole parse. Chunk bounds are multiplied by 1024 into bytes and checked against int
 * overflow.
 */
package com.netease.nimlib.net.nos.lbs;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM NOS 上传 LBS 接口响应解析器。
 */
public final class UploadLbsParser {

    @NonNull
    public static UploadLbsResult parse(@Nullable JSONObject response) {
        List<UploadAddress> addresses = new ArrayList<>();
        // A missing code reads as -1 and fails as well; a failed result carries default config, no
        // addresses and no bucket name.
        if (response == null || response.optInt("code", -1) != 200) {
            return new UploadLbsResult(false, addresses, LbsConfig.defaults(), null);
        }

        JSONArray uploadAddrs = response.optJSONArray("uploadAddrs");
        if (uploadAddrs != null) {
            for (int i = 0; i < uploadAddrs.length(); i++) {
                // Elements that are not objects or lack a valid url are dropped, and the remaining
                // ones keep their order.
                UploadAddress address = parseAddress(uploadAddrs.opt(i));
                if (address != null) {
                    addresses.add(address);
                }
            }
        }
        // This is a success even when no address survived, so callers may get an empty list.
        return new UploadLbsResult(true,
                addresses,
                parseConfig(response),
                response.optString("bucketname", null));
    }

    @NonNull
    private static LbsConfig parseConfig(@NonNull JSONObject response) {
        return LbsConfig.fromJson(response.optJSONObject("config"));
    }

    @Nullable
    private static UploadAddress parseAddress(@Nullable Object value) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) value;
        String url = object.optString("url", null);
        if (!UploadAddress.isValidUrl(url)) {
            return null;
        }
        String host = object.optString("host", null);
        int minChunkSize = parseChunkBound(object, "minChunkSize", host);
        int maxChunkSize = parseChunkBound(object, "maxChunkSize", host);
        // 0 means absent or invalid, so the range check applies only when both bounds are set, and
        // a reversed pair resets both. Example: min 4096 and max 1024 become 4,194,304 >
        // 1,048,576, so both become 0.
        if (minChunkSize > 0 && maxChunkSize > 0 && minChunkSize > maxChunkSize) {
            NimLog.e("IMNosUploadLbsParser",
                    "ignore invalid IM NOS chunk bounds, field=minChunkSize/maxChunkSize, valueType=Number" +
                            ", host=" + host + ", reason=reversed_range");
            minChunkSize = 0;
            maxChunkSize = 0;
        }
        // An empty host is stored as null; the source is always IM_NOS_LBS.
        return new UploadAddress(url,
                TextUtils.isEmpty(host) ? null : host,
                UploadSource.IM_NOS_LBS,
                false,
                minChunkSize,
                maxChunkSize);
    }

    /**
     * Returns 0 for anything unusable, otherwise the value times 1024.
     */
    private static int parseChunkBound(@NonNull JSONObject address,
                                       @NonNull String field,
                                       @Nullable String host) {
        Object value;
        try {
            value = address.opt(field);
        } catch (RuntimeException e) {
            logInvalidChunkBound(field, null, host, "read_exception");
            return 0;
        }
        // An absent or JSON null bound returns 0 without a log, unlike the invalid cases below.
        if (value == null || value == JSONObject.NULL) {
            return 0;
        }
        if (!(value instanceof Number)) {
            logInvalidChunkBound(field, value, host, "not_number");
            return 0;
        }

        Number number = (Number) value;
        double doubleValue;
        long longValue;
        try {
            doubleValue = number.doubleValue();
            longValue = number.longValue();
        } catch (RuntimeException e) {
            logInvalidChunkBound(field, value, host, "number_conversion_exception");
            return 0;
        }

        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
            logInvalidChunkBound(field, value, host, "not_finite");
            return 0;
        }
        // Rejects fractions: 2.5 has longValue 2, and 2.0 != 2.5.
        if (doubleValue != (double) longValue) {
            logInvalidChunkBound(field, value, host, "not_integer");
            return 0;
        }
        if (longValue <= 0) {
            logInvalidChunkBound(field, value, host, "not_positive");
            return 0;
        }
        // Integer.MAX_VALUE / 1024 is 2,097,151, and 2,097,151 * 1024 = 2,147,482,624 still fits
        // in an int, while 2,097,152 would overflow.
        if (longValue > Integer.MAX_VALUE / 1024L) {
            logInvalidChunkBound(field, value, host, "byte_overflow");
            return 0;
        }
        return (int) (longValue * 1024L);
    }

    private static void logInvalidChunkBound(@NonNull String field,
                                             @Nullable Object value,
                                             @Nullable String host,
                                             @NonNull String reason) {
        // Only the value's type is logged, not the value itself.
        String valueType = value == null ? "unknown" : value.getClass().getSimpleName();
        NimLog.e("IMNosUploadLbsParser",
                "ignore invalid IM NOS chunk bound, field=" + field + ", valueType=" + valueType +
                        ", host=" + host + ", reason=" + reason);
    }
}
