package com.netease.nimlib.mixpush.model;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.mixpush.model.MixPushTypeEnum;

/**
 * A vendor push token as the server keeps it: the vendor, the certificate name and the token. The
 * one the server last accepted is kept for the session.
 */
public class MixPushToken implements com.netease.nimlib.sdk.mixpush.model.MixPushToken {

    private static MixPushToken saved;

    private final int pushType;

    private final String tokenName;

    private final String token;

    public MixPushToken(int pushType, String tokenName, String token) {
        this.pushType = pushType;
        this.tokenName = tokenName;
        this.token = token;
    }

    public static void save(MixPushToken token) {
        saved = token;
    }

    public static MixPushToken getSaved() {
        return saved;
    }

    /**
     * The certificate name of the vendor's saved token, or null when none is saved for it.
     */
    public static String getTokenName(int pushType) {
        MixPushToken token = saved;
        return token != null && token.pushType == pushType ? token.tokenName : null;
    }

    @Override
    public MixPushTypeEnum getPushType() {
        return MixPushTypeEnum.typeOfValue(pushType);
    }

    @Override
    public String getTokenName() {
        return tokenName;
    }

    @Override
    public String getToken() {
        return token;
    }

    /**
     * The app's content type for custom pushes, from SDKOptions.
     */
    public String getCustomPushContentType() {
        return NimConfig.getOptions().customPushContentType;
    }
}
