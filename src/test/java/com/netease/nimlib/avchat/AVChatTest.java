/*
 * Exercises audio and video call features of the SDK against a local ImServer stub, with an
 * AVChatServer registered as service 9. setUp adds two accounts, initialises the SDK, logs in as
 * alice and collects every received message into a shared list that the tests poll. The cases
 * cover call records arriving as messages, and an incoming call started by the stub that rings
 * through the manager and is rejected by hanging up. They also cover an outgoing call that fails
 * with an exception and opens no channel.
 */
package com.netease.nimlib.avchat;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.AVChatServer;
import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class AVChatTest {

    private ImServer server;
    private AVChatServer avchat;
    /**
     * Filled by the receive-message observer registered in setUp; tests read it only after waitFor
     * has seen it change.
     */
    private final List<IMMessage> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        avchat = new AVChatServer(server);
        server.addService(9, avchat);
        initIm(server.getAddress());
        // The login has to finish before the observer is registered and before any call is made.
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "app-key")));
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    /**
     * Adapts an Outcome to AVChatCallback, passing each of the three results on unchanged, so
     * waitFor can poll the outcome's fields.
     */
    private static <T> AVChatCallback<T> callback(Outcome<T> outcome) {
        return new AVChatCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.onSuccess(result);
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

    /**
     * Call records come as messages: the app's filter hides a bill (event 102, a call that took
     * place) and its observer gets the missed call (101) that follows.
     */
    @Test
    public void callRecordMessagesReachTheAppAsAttachments() {
        // Shared body of both call records; each one appends its own channel and closes the
        // objects, and the bill also adds a duration of 30.
        String data = "\"data\":{\"calltype\":1,\"ids\":[\"bob\",\"alice\"],\"from\":\"bob\",\"channel\":";
        // The 102 record is sent first, so if it were not filtered it would be the first entry of
        // the list.
        server.sendMessage("bob", "alice", 7, "", "{\"id\":102," + data + "77,\"duration\":30}}");
        server.sendMessage("bob", "alice", 7, "", "{\"id\":101," + data + "78}}");
        waitFor(() -> !received.isEmpty());

        // A size of exactly 1 expects the bill to have been dropped, not delivered.
        assertEquals(1, received.size());
        AVChatAttachment record = (AVChatAttachment) received.get(0).getAttachment();
        assertEquals(AVChatRecordState.Missed, record.getState());
        // calltype 1 in the data becomes AVChatType.AUDIO.
        assertEquals(AVChatType.AUDIO, record.getType());
    }

    /** Bob calls; the call rings through the manager, and hanging it up rejects it and records it. */
    @Test
    public void anIncomingCallRingsAndItsHangUpRejectsIt() {
        List<AVChatData> calls = new ArrayList<>();
        AVChatManager.getInstance().observeIncomingCall(calls::add, true);
        // The start body as the stub reads it: the call type byte, the callee list written through
        // VarIntCodec, two strings, an empty property map and a final string.
        PackWriter start = new PackWriter().putByte((byte) AVChatType.AUDIO.getValue());
        VarIntCodec.writeCollection(start, Collections.singletonList("alice"));
        start.putString("").putString("").putMarshallable(new SparseValueMap()).putString("");
        // send has the stub act as bob and returns a status code; 200 means the call was opened.
        assertEquals(200, avchat.send("bob", 1, start));
        waitFor(() -> !calls.isEmpty());
        // The stub's channel for bob's call, which the ringing data must carry as its chat id.
        long channel = avchat.channelOf("bob");
        assertEquals(channel, calls.get(0).getChatId());
        assertEquals("bob", calls.get(0).getAccount());

        Outcome<Void> hungUp = new Outcome<>();
        // Hangs up a call that was never accepted; the test expects this to close the channel and
        // leave a Rejected record.
        AVChatManager.getInstance().hangUp2(channel, callback(hungUp));
        waitFor(() -> hungUp.code != null);
        assertEquals(Integer.valueOf(200), hungUp.code);
        assertFalse(avchat.isOpen(channel));
        // No message was sent earlier in this test, so the first received entry is the record of
        // this hang-up.
        waitFor(() -> !received.isEmpty());
        assertEquals(AVChatRecordState.Rejected, ((AVChatAttachment) received.get(0).getAttachment()).getState());
    }

    /** Without the RTC engine (its native library is not here) a call fails before it is placed. */
    @Test
    public void aCallWithoutTheEngineFailsAndPlacesNoCall() {
        Outcome<AVChatData> called = new Outcome<>();
        // The test waits on code and then reads exception, which must name enableRtc.
        AVChatManager.getInstance().call2("bob", AVChatType.AUDIO, null, callback(called));
        waitFor(() -> called.code != null);
        assertTrue(called.exception.getMessage().contains("enableRtc"));
        // A channel of 0 for alice means the stub never opened a call for her.
        assertEquals(0, avchat.channelOf("alice"));
    }
}
