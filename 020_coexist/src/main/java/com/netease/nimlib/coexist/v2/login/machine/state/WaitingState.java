/*
 * State the login machine waits in after a logged-in client's link broke; entering it gives the
 * machine's waiting hook the state it left and the event that caused the move.
 */
package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * The link of a logged-in client broke; waiting to connect again.
 */
public class WaitingState<T extends LoginInfo> extends MachineState<T> {

    public WaitingState(LoginStateMachine<T> machine) {
        super(machine);
    }

    @Override
    public void transition(MachineState<T> oldState, LoginMachineEvent event) {
        machine.onEnterWaiting(oldState, event, this);
    }
}
