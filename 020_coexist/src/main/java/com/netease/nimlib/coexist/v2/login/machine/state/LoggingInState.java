package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * The link is up and the login request is out, waiting for its reply.
 */
public class LoggingInState<T extends LoginInfo> extends MachineState<T> {

    public LoggingInState(LoginStateMachine<T> machine) {
        super(machine);
    }

    @Override
    public void transition(MachineState<T> oldState, LoginMachineEvent event) {
        machine.onEnterLoggingIn(oldState, event, this);
    }
}
