/*
 * Immutable error value holding a numeric code, a description and an optional detail map. When no
 * description is given, it is looked up from the code through V2NIMErrorCode, so callers can pass
 * only a code or a code plus a reason.
 */
package com.netease.nimlib.coexist.v2.error;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.coexist.sdk.v2.V2NIMError;
import com.netease.nimlib.coexist.sdk.v2.V2NIMErrorCode;

import java.util.HashMap;
import java.util.Map;

public class V2NIMErrorImpl implements V2NIMError {

    private final int code;

    @NonNull
    private final String desc;

    @Nullable
    private final Map<String, Object> detail;

    public V2NIMErrorImpl(int code) {
        this(code, "", (Map<String, Object>) null);
    }

    /**
     * Leaves the description empty so that it is filled from the code, and puts the reason under
     * the "reason" key of a new detail map; for example (code, "timeout") gives the code's
     * registered description and detail {reason=timeout}.
     */
    public V2NIMErrorImpl(int code, @NonNull String reason) {
        this(code, "", buildDetail(reason));
    }

    public V2NIMErrorImpl(int code, @NonNull String desc, @Nullable Map<String, Object> detail) {
        this.code = code;
        // The map is kept by reference, and a null map stays null.
        this.detail = detail;
        // A null or empty desc falls back to the registered description for the code, or to "" for
        // an unknown code, so getDesc never returns null.
        if (TextUtils.isEmpty(desc)) {
            V2NIMErrorCode c = V2NIMErrorCode.fromCode(code);
            if (c != null) {
                this.desc = c.getDescription();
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

    private static Map<String, Object> buildDetail(String reason) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("reason", reason);
        return detail;
    }

    @Override
    public String toString() {
        return "V2NIMError{, code=" + code + ", desc='" + desc + '\'' + ", detail=" + detail + '}';
    }
}
