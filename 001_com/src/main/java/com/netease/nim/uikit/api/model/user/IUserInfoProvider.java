package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Where the UI kit gets the profiles it shows.
 */
public interface IUserInfoProvider {
    /**
     * The profile from this device, or fetched from the server when it is not here yet; the
     * callback gets null when there is none.
     */
    void getUserInfoAsync(String account, SimpleCallback<UserInfo> callback);
}
