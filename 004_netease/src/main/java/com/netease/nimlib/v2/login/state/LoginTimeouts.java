/*
 * Turns the two login deadlines into disconnect failures. Each runnable is posted on the main
 * looper by the machine, locks the machine and calls onLoginTimeout; they differ only in the
 * isApiTimeout flag passed.
 */
package com.netease.nimlib.v2.login.state;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.v2.login.state2.LoggedOutState;

public class LoginTimeouts {
    /**
     * Disconnects first and captures the connection's address, then reports a TimeoutFailure. A
     * true isApiTimeout makes onEnterLoggedOutByDisconnect give up immediately instead of
     * retrying. startTime is only logged.
     */
    static void onLoginTimeout(LoginStateMachine machine, boolean isApiTimeout, long startTime) {
        NimLog.e("V2LoginStateMachineTimeouts", String.format("LoginTimeoutRunnable run... %s  %s %s -> %s", isApiTimeout, machine.currentState, startTime, TimeUtils.now()));

        LbsAddress address = null;
        if (machine.connection != null) {
            machine.connection.disconnect();
            address = machine.connection.getAddress();
        }
        machine.onDisconnect(new LoggedOutState.Failure.TimeoutFailure(new Throwable(String.format("Login %s Timeout", isApiTimeout ? "API" : "Protocol")), isApiTimeout), address);
    }


    /**
     * login timeout runnable
     */
    public final static class ProtocolTimeoutRunnable implements Runnable {

        /**
         * Reset each time the timeout is armed; read only for the timeout log line.
         */
        private long startTime = TimeUtils.now();

        private final LoginStateMachine machine;

        public ProtocolTimeoutRunnable(LoginStateMachine machine) {
            this.machine = machine;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // Locks the same monitor as the synchronized startMachine.
            synchronized (machine) {
                onLoginTimeout(machine, false, this.startTime);
            }
        }
    }


    public final static class ApiTimeoutRunnable implements Runnable {

        private long startTime = TimeUtils.now();

        private final LoginStateMachine machine;

        public ApiTimeoutRunnable(LoginStateMachine machine) {
            this.machine = machine;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            synchronized (machine) {
                onLoginTimeout(machine, true, this.startTime);
            }
        }
    }
}
