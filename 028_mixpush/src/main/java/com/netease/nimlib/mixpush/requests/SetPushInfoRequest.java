/*
 * Builds the outgoing request that registers a mixed-push token, identified by service 3 and
 * command 1. packRequest writes the token name, the token, a zero int and a property map holding
 * the custom push content type.
 */
package com.netease.nimlib.mixpush.requests;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 混合推送配置服务请求
 */

public class SetPushInfoRequest extends BaseRequest {

    private MixPushToken pushInfo;

    private static final int CUSTOM_PUSH_CONTENT_TYPE = 1;

    public SetPushInfoRequest(MixPushToken token) {
        this.pushInfo = token;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        // A null token still writes four fields: two empty strings, a zero int, and an empty
        // string where the property map would otherwise go.
        if (pushInfo == null) {
            pack.putString("");
            pack.putString("");
            pack.putInt(0);
            pack.putString("");
        } else {
            pack.putString(pushInfo.getTokenName());
            pack.putString(pushInfo.getToken());
            pack.putInt(0);
            SparseValueMap property = new SparseValueMap();
            // SparseValueMap key 1 carries the custom push content type.
            property.put(CUSTOM_PUSH_CONTENT_TYPE, pushInfo.getCustomPushContentType());
            pack.putMarshallable(property);
            return pack;
        }
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    /**
     * Returns whatever token was given to the constructor, which may be null.
     */
    public MixPushToken getMixPushInfo() {
        return pushInfo;
    }
}
