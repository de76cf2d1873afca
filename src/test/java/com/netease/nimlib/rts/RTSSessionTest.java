/*
 * Exercises real-time sessions against ImServer, with an RtsServer added to it under service id
 * 11. setUp logs alice in. Each test then drives RTSManager: one starts a session to bob and has
 * the server push bob's reject, and the other has the server push an incoming call from bob, which
 * alice closes. RtsServer tracks a channel per account, and the tests use it to check the channel
 * the SDK reports and that closing leaves bob with none.
 */
package com.netease.nimlib.rts;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.RtsServer;

@RunWith(RobolectricTestRunner.class)
public class RTSSessionTest {

    private ImServer server;
    private RtsServer rts;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        rts = new RtsServer(server);
        // Adds rts to the server under service id 11, so that it can answer the session calls made
        // in the tests.
        server.addService(11, rts);
        initIm(server.getAddress());
        // The login's outcome is not asserted, but both tests rely on alice being logged in.
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "app-key")));
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    /** The outcome's callback in the form the RTS calls take. */
    private static <T> RTSCallback<T> callback(Outcome<T> outcome) {
        // Forwards each of the three callbacks unchanged, so an Outcome can be awaited for RTS
        // calls, which take an RTSCallback instead of a RequestCallback.
        return new RTSCallback<T>() {
            @Override
            public void onSuccess(T param) {
                outcome.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                outcome.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                outcome.onException(exception);
            }
        };
    }

    @Test
    public void aStartedSessionIsAnsweredAndTheCalleesRejectClosesIt() {
        Outcome<RTSData> started = new Outcome<>();
        String sessionId = RTSManager.getInstance().start("bob", Collections.singletonList(RTSTunnelType.AUDIO),
                new RTSOptions(), null, callback(started));
        List<RTSCalleeAckEvent> acks = new ArrayList<>();
        // The ack observer is keyed by the local session id that start returns, and it is
        // registered before the looper runs.
        RTSManager.getInstance().observeCalleeAckNotification(sessionId, acks::add, true);
        waitFor(() -> started.code != null);

        assertEquals(Integer.valueOf(200), started.code);
        // The channel the server assigned to alice must be the one the SDK reports for the started
        // session.
        long channel = rts.channelOf("alice");
        assertEquals(channel, started.result.getChannelId());
        assertEquals(sessionId, started.result.getLocalSessionId());

        // send returns 200 once the packet (the channel, then false) is pushed, and the test
        // expects it to reach alice's session as a reject ack.
        assertEquals(200, rts.send("bob", 4, new PackWriter().putLong(channel).putBoolean(false)));
        waitFor(() -> !acks.isEmpty());
        assertEquals(RTSEventType.CALLEE_ACK_REJECT, acks.get(0).getEvent());
        // After the reject, close returns false for that session id.
        assertFalse(RTSManager.getInstance().close(sessionId, callback(new Outcome<>())));
    }

    @Test
    public void anIncomingSessionReachesTheObserverThroughTheReceiverAndIsRejected() {
        List<RTSData> incoming = new ArrayList<>();
        RTSManager.getInstance().observeIncomingSession(incoming::add, true);
        // The pushed packet holds two collections, ["1"] and ["alice"], followed by two empty
        // strings, in that order.
        PackWriter call = new PackWriter();
        VarIntCodec.writeCollection(call, Collections.singletonList("1"));
        VarIntCodec.writeCollection(call, Collections.singletonList("alice"));
        assertEquals(200, rts.send("bob", 1, call.putString("").putString("")));
        waitFor(() -> !incoming.isEmpty());
        assertEquals("bob", incoming.get(0).getAccount());
        assertEquals(Collections.singletonList(RTSTunnelType.AUDIO), incoming.get(0).getTunnelTypes());

        Outcome<Void> rejected = new Outcome<>();
        // For an incoming session, close returns true and its callback ends in 200; afterwards
        // channelOf gives 0 for bob.
        assertTrue(RTSManager.getInstance().close(incoming.get(0).getLocalSessionId(), callback(rejected)));
        waitFor(() -> rejected.code != null);
        assertEquals(Integer.valueOf(200), rejected.code);
        assertEquals(0, rts.channelOf("bob"));
    }
}
