package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * A state of a login state machine; entering it calls the machine's hook for that state.
 */
public abstract class MachineState<T extends LoginInfo> {

    protected final LoginStateMachine<T> machine;

    protected MachineState(LoginStateMachine<T> machine) {
        this.machine = machine;
    }

    public abstract void transition(MachineState<T> oldState, LoginMachineEvent event);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
