package com.netease.nimlib.coexist.v2.login.machine.event;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggedOutState;

/**
 * What the server or the link told the login state machine: a packet (a kick), the server's answer
 * that ends a login, or a broken link; with the time (ms) since the login began.
 */
public class ServicePortEvent extends LoginMachineEvent {

    public static class Packet extends ServicePortEvent {

        private final Response response;

        public Packet(Response response) {
            this.response = response;
        }

        public Response getResponse() {
            return response;
        }
    }

    public static class State extends ServicePortEvent {

        private final Response response;

        private final long time;

        public State(Response response, long time) {
            this.response = response;
            this.time = time;
        }

        public Response getResponse() {
            return response;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "State(" + response + ")";
        }
    }

    public static class Broken extends ServicePortEvent {

        private final LoggedOutState.Reason reason;

        private final long time;

        public Broken(LoggedOutState.Reason reason, long time) {
            this.reason = reason;
            this.time = time;
        }

        public LoggedOutState.Reason getReason() {
            return reason;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "Broken(" + reason + ")";
        }
    }
}
