package com.netease.nimlib.v2.auth.state.provider;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;

/**
 * What LoginStateHolder answers the V2 login and connection status queries from, for the login
 * information of type T.
 */
public interface ConnectionStateSource<T> {

    V2NIMLoginStatus getLoginStatus();

    V2NIMConnectStatus getConnectStatus();
}
