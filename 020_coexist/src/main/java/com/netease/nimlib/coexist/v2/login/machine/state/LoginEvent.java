/*
 * Groups link events as nested classes; the outer holders have private constructors and cannot be
 * made. Link.Disconnected carries the cause of a broken link to the state machine as a
 * LoginMachineEvent.
 */
package com.netease.nimlib.coexist.v2.login.machine.state;

import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;

/**
 * Events of the link that the client feeds the login state machine.
 */
public final class LoginEvent {

    private LoginEvent() {
    }

    public static final class Link {

        private Link() {
        }

        public static class Disconnected extends LoginMachineEvent {

            private final Throwable cause;

            public Disconnected(Throwable cause) {
                this.cause = cause;
            }

            public Throwable getCause() {
                return cause;
            }
        }
    }
}
