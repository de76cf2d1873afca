/*
 * Pairs optional login info with optional SDK options and converts the pair to and from a
 * JSONObject. toJson writes each part under a fixed key, and fromJson reads the same two keys
 * back, so the key strings must match on both sides.
 */
package com.netease.nimlib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSnapshot {
    @Nullable
    private final LoginInfo loginInfo;
    @Nullable
    private final SDKOptions sdkOptions;

    public LoginSnapshot(@Nullable LoginInfo loginInfo, @Nullable SDKOptions sdkOptions) {
        this.loginInfo = loginInfo;
        this.sdkOptions = sdkOptions;
    }

    @Nullable
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Nullable
    public SDKOptions getSdkOptions() {
        return sdkOptions;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt omits the key when the value is null, so absent login info leaves no entry
            // instead of a JSON null.
            json.putOpt("KEY_LOGIN_INFO", loginInfo == null ? null : loginInfo.toJson());
            // The labeled block lets a null conversion result skip the options key without
            // nesting.
            putSdkOptions: {
                final SdkOptionsJson sdkOptionsJson = SdkOptionsJson.fromOptions(sdkOptions);
                if (sdkOptionsJson == null) {
                    break putSdkOptions;
                }
                json.putOpt("KEY_SDK_OPTIONS_INIT_PUSH", sdkOptionsJson.toJson());
            }
        } catch (JSONException ex) {
            // On a JSON error, whatever was already put is still returned.
            ex.printStackTrace();
        }
        return json;
    }

    @Nullable
    public static LoginSnapshot fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optJSONObject gives null for an absent or non-object key, and that null goes straight to
        // the converters.
        LoginInfo loginInfo = LoginInfo.fromJson(jsonObject.optJSONObject("KEY_LOGIN_INFO"));
        SDKOptions sdkOptions = SdkOptionsJson.toOptions(SdkOptionsJson
                .fromJson(jsonObject.optJSONObject("KEY_SDK_OPTIONS_INIT_PUSH")));
        return new LoginSnapshot(loginInfo, sdkOptions);
    }
}
