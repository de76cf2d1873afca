package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * Logged out; the reason, when the link failed, says how.
 */
public class LoggedOutState<T extends LoginInfo> extends MachineState<T> {

    public LoggedOutState(LoginStateMachine<T> machine) {
        super(machine);
    }

    @Override
    public void transition(MachineState<T> oldState, LoginMachineEvent event) {
        machine.onEnterLoggedOut(oldState, event, this);
    }

    /**
     * Why a login ended without the server's word: the link could not be opened or broke, or no
     * reply came in time.
     */
    public abstract static class Reason {

        private final Throwable throwable;

        protected Reason(Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "(" + throwable + ")";
        }

        public static class ConnectError extends Reason {
            public ConnectError(Throwable throwable) {
                super(throwable);
            }
        }

        public static class Timeout extends Reason {

            private final boolean clientTimeout;

            /**
             * clientTimeout: the caller's own time for the login ran out, not one protocol step's.
             */
            public Timeout(Throwable throwable, boolean clientTimeout) {
                super(throwable);
                this.clientTimeout = clientTimeout;
            }

            public boolean isClientTimeout() {
                return clientTimeout;
            }
        }
    }
}
