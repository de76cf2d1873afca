/*
 * State of the login machine while the link to the server is being opened; entering it hands the
 * previous state and the triggering event to the machine's connecting hook.
 */
package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * Opening the link to the server.
 */
public class ConnectingState<T extends LoginInfo> extends MachineState<T> {

    public ConnectingState(LoginStateMachine<T> machine) {
        super(machine);
    }

    @Override
    public void transition(MachineState<T> oldState, LoginMachineEvent event) {
        machine.onEnterConnecting(oldState, event, this);
    }
}
