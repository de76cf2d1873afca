package com.netease.nimlib.coexist.v2.login.machine.event;

import com.netease.nimlib.coexist.v2.link.LoginInfo;

/**
 * What moved a login state machine from one state to another.
 */
public class LoginMachineEvent {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * A login: a new one the caller asked for, or one again after the link broke.
     */
    public static class Login<T extends LoginInfo> extends LoginMachineEvent {

        private final T loginInfo;

        private final boolean newLogin;

        private final boolean reLogin;

        private final boolean onlyHeartLogin;

        public Login(T loginInfo, boolean newLogin, boolean reLogin, boolean onlyHeartLogin) {
            this.loginInfo = loginInfo;
            this.newLogin = newLogin;
            this.reLogin = reLogin;
            this.onlyHeartLogin = onlyHeartLogin;
        }

        public T getLoginInfo() {
            return loginInfo;
        }

        public boolean isNewLogin() {
            return newLogin;
        }

        public boolean isReLogin() {
            return reLogin;
        }

        public boolean isOnlyHeartLogin() {
            return onlyHeartLogin;
        }
    }
}
