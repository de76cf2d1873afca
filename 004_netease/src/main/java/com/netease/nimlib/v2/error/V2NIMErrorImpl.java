/*
 * Immutable error value holding a numeric code, a description and an optional detail map; when no
 * description is given, it is filled from the matching V2NIMErrorCode entry, or left empty for an
 * unknown code.
 */
package com.netease.nimlib.v2.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashMap;
import java.util.Map;

public class V2NIMErrorImpl implements V2NIMError {

    private final int code;

    @NonNull
    private final String desc;

    @Nullable
    private final Map<String, Object> detail;

    public V2NIMErrorImpl(int code) {
        this(code, "", (Map<String, Object>)null);
    }

    /**
     * The reason goes into the detail map under "reason" and desc is passed empty, so (code,
     * "timeout") yields the code's standard description plus detail {reason=timeout}.
     */
    public V2NIMErrorImpl(int code, @NonNull String reason) {
        this(code, "", detailWithReason(reason));
    }

    public V2NIMErrorImpl(int code, @NonNull String desc, @Nullable Map<String, Object> detail) {
        this.code = code;
        this.detail = detail;
        // An empty or null desc counts as absent; a non-empty one is kept as given even when the
        // code is known.
        if (TextUtils.isEmpty(desc)) {
            V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
            if (errorCode != null) {
                this.desc = errorCode.getDescription();
            } else {
                this.desc = "";
            }
        } else {
            this.desc = desc;
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String getDesc() {
        return desc;
    }

    @Nullable
    @Override
    public Map<String, Object> getDetail() {
        return detail;
    }

    private static Map<String, Object> detailWithReason(String reason) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("reason", reason);
        return detail;
    }

    @Override
    public String toString() {
        return "V2NIMError{" +
            ", code=" + code +
            ", desc='" + desc + '\'' +
            ", detail=" + detail +
            '}';
    }
}
