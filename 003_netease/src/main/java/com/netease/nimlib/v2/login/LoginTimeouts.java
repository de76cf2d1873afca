/*
 * Two Runnables that LoginStateMachine posts with delays to end a login that takes too long: the
 * protocol timeout bounds one attempt, and the API timeout bounds the whole login call. Each locks
 * the machine, checks isConnectionReady, then calls handleTimeout, which closes the connection and
 * reports a disconnect whose ErrorReason carries the API flag. In LoginStateMachine, an
 * ErrorReason with isApiTimeout true makes a login in progress give up instead of retrying.
 */
package com.netease.nimlib.v2.login;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.v2.network.login.state.V2LoginStateLoggedOut.DisconnectReason;

public class LoginTimeouts {

    /**
     * Only the protocol timeout calls onProtocolTimeout on the connection. Both kinds close the
     * connection and pass its LbsLink along, or null when there is no connection.
     */
    static void handleTimeout(LoginStateMachine machine, boolean isApiTimeout, long startTime) {
        NimLog.e("V2LoginStateMachineTimeouts", "LoginTimeoutRunnable run... " + isApiTimeout + "  " + machine.currentState + " " + startTime + " -> " + TimeUtils.now());
        LbsLink link = null;
        if (machine.connection != null) {
            if (!isApiTimeout) {
                machine.connection.onProtocolTimeout();
            }
            machine.connection.close();
            link = machine.connection.getLbsLink();
        }
        machine.notifyDisconnected(new DisconnectReason.ErrorReason(new Throwable("Login " + (isApiTimeout ? "API" : "Protocol") + " Timeout"), isApiTimeout), link);
    }

    public static final class ProtocolTimeoutTask implements Runnable {

        private final LoginStateMachine machine;

        /**
         * Overwritten by setStartTime each time the task is scheduled; used only in the timeout
         * log.
         */
        private long startTime = TimeUtils.now();

        public ProtocolTimeoutTask(LoginStateMachine machine) {
            this.machine = machine;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // Locks the machine, as start() does, so the readiness check and the teardown don't
            // interleave with it.
            synchronized (machine) {
                if (machine.isConnectionReady(false)) {
                    handleTimeout(machine, false, startTime);
                }
            }
        }
    }

    public static final class ApiTimeoutTask implements Runnable {

        private final LoginStateMachine machine;

        private long startTime = TimeUtils.now();

        public ApiTimeoutTask(LoginStateMachine machine) {
            this.machine = machine;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            synchronized (machine) {
                if (machine.isConnectionReady(true)) {
                    handleTimeout(machine, true, startTime);
                }
            }
        }
    }
}
