/*
 * Process-wide holder that answers login and connection status queries by delegating to whichever
 * ConnectionStateSource was last installed with setProvider. When none is installed, it reports
 * logged out and disconnected.
 */
package com.netease.nimlib.v2;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.network.IMLoginInfo;
import com.netease.nimlib.v2.auth.state.provider.ConnectionStateSource;

public class LoginStateHolder {
    private static final LoginStateHolder instance = new LoginStateHolder();

    public static LoginStateHolder getInstance() {
        return instance;
    }

    private ConnectionStateSource<IMLoginInfo> provider = null;

    public ConnectionStateSource<IMLoginInfo> getProvider() {
        return provider;
    }

    public void setProvider(ConnectionStateSource<IMLoginInfo> provider) {
        this.provider = provider;
    }

    @NonNull
    public V2NIMLoginStatus getLoginStatus() {
        // Reads the field once into a local, so the null check and the delegated call use the same
        // source even if setProvider replaces it in between.
        ConnectionStateSource<IMLoginInfo> current = this.provider;
        if (current == null) {
            return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
        }
        return current.getLoginStatus();
    }

    @NonNull
    public V2NIMConnectStatus getConnectStatus() {
        ConnectionStateSource<IMLoginInfo> current = this.provider;
        if (current == null) {
            return V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED;
        }
        return current.getConnectStatus();
    }

}
