/*
 * State reached once the server accepted a login. It holds the reply, the re-login flag, the
 * onlyHeartLogin flag and the time, all fixed at construction. Entering it passes the instance to
 * the machine's logged-in hook, which reads those values through the getters.
 */
package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * Logged in: the server's login reply, whether it came on a login again after a broken link, and
 * how long the login took (ms).
 */
public class LoggedInState<T extends LoginInfo> extends MachineState<T> {

    private final Response response;

    private final boolean reLogin;

    private final boolean onlyHeartLogin;

    private final long time;

    public LoggedInState(LoginStateMachine<T> machine, Response response, boolean reLogin, boolean onlyHeartLogin, long time) {
        super(machine);
        this.response = response;
        this.reLogin = reLogin;
        this.onlyHeartLogin = onlyHeartLogin;
        this.time = time;
    }

    public Response getResponse() {
        return response;
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public boolean isOnlyHeartLogin() {
        return onlyHeartLogin;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void transition(MachineState<T> oldState, LoginMachineEvent event) {
        // Passes this instance, not just its type, so the hook can read the reply and flags
        // captured when the state was built.
        machine.onEnterLoggedIn(oldState, event, this);
    }
}
