package com.netease.nimlib.biz.c.user;

import com.netease.nimlib.biz.request.user.UpdateUserInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.observer.V2ListenerManager;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserHelper;

import java.util.Collections;

/**
 * The own profile's change, taken by the server: the fields sent go onto the stored own profile
 * (UserHelper, which tells the V1 observers), the V2 user listeners hear it, and the call is
 * answered. Nothing is stored when this device holds no own profile yet.
 */
public class UpdateUserInfoHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        UpdateUserInfoRequest request = getRequestContext(response);
        if (response.isSuccess() && request != null) {
            NimUserInfoImpl user = UserHelper.updateUserInfo(request.getFields(), null);
            if (user != null) {
                V2ListenerManager.notifyUserProfileChanged(Collections.<V2NIMUser>singletonList(user.toV2NIMUser()));
            }
        }
        replyResult(response, null);
    }
}
