/*
 * Builds the login body as one field map with tags 1 to 6. The account and token come from the
 * LoginInfo; the app key, device id and custom tag come from the constructor.
 */
package com.netease.nimlib.biz.request.auth;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Login on the link (service 2, command 2): app key, account, token, client type, device id and
 * custom tag.
 */
public class LoginRequest extends BaseRequest {

    private final LoginInfo loginInfo;

    private final String appKey;

    private final String deviceId;

    private final String customTag;

    public LoginRequest(LoginInfo loginInfo, String appKey, String deviceId, String customTag) {
        this.loginInfo = loginInfo;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.customTag = customTag;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, appKey);
        property.putString(2, loginInfo.getAccount());
        property.putString(3, loginInfo.getToken());
        // The client type is fixed to Android here and is not taken from LoginInfo.
        property.putInt(4, ClientType.Android);
        property.putString(5, deviceId);
        property.putString(6, customTag);
        // The map is written as one marshallable body, so its tags are in the map and not in field
        // order.
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 2;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    /**
     * Returns the LoginInfo given at construction, the source of tags 2 and 3.
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
