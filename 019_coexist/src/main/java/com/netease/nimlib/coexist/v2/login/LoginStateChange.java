/*
 * Immutable pair of a login state-machine state and the login info that came with it.
 * isLoginInfoValid reports false when no info is held and otherwise defers to LoginInfo.valid(),
 * and toString prints both fields under a V2StateChangeData label.
 */
package com.netease.nimlib.coexist.v2.login;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.coexist.v2.loginstate.LoginStatus;
import com.netease.nimlib.coexist.v2.loginstate.machine.state.State;

/**
 * V2 登录状态数据模型
 */
public class LoginStateChange {

    private final State<LoginStatus> state;
    private final LoginInfo loginInfo;

    public LoginStateChange(State<LoginStatus> state, LoginInfo loginInfo) {
        this.state = state;
        this.loginInfo = loginInfo;
    }

    public State<LoginStatus> getState() {
        return state;
    }

    public boolean isLoginInfoValid() {
        return loginInfo != null && loginInfo.valid();
    }

    @Override
    public String toString() {
        return "V2StateChangeData{" +
                "loginState=" + state +
                ", loginInfo=" + loginInfo +
                '}';
    }
}
