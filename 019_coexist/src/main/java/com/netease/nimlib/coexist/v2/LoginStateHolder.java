/*
 * Reports the login and connect status of whichever login state machine is currently attached to
 * the shared instance. Until setStateSource supplies a machine, or after it is set to null, the
 * getters report logout and disconnected.
 */
package com.netease.nimlib.coexist.v2;

import androidx.annotation.NonNull;

import com.netease.nimlib.coexist.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.coexist.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.coexist.v2.auth.LoginStateEvent;
import com.netease.nimlib.coexist.v2.auth.login.state.LoginStateMachine;

public class LoginStateHolder {

    private static final LoginStateHolder instance = new LoginStateHolder();

    public static LoginStateHolder getLoginStateHolder() {
        return instance;
    }

    private LoginStateMachine<LoginStateEvent> stateSource = null;

    public LoginStateMachine<LoginStateEvent> getStateSource() {
        return stateSource;
    }

    public void setStateSource(LoginStateMachine<LoginStateEvent> source) {
        stateSource = source;
    }

    @NonNull
    public V2NIMLoginStatus getLoginStatus() {
        // Reading the field once into a local means a concurrent setStateSource(null) between the
        // check and the call cannot cause a null dereference.
        LoginStateMachine<LoginStateEvent> source = stateSource;
        if (source == null) {
            return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
        } else {
            return source.getLoginStatus();
        }
    }

    @NonNull
    public V2NIMConnectStatus getConnectStatus() {
        LoginStateMachine<LoginStateEvent> source = stateSource;
        if (source == null) {
            return V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED;
        } else {
            return source.getConnectStatus();
        }
    }
}
