/*
 * Each test runs against a fresh ImServer with a ChatroomServer mounted as link services 36 and 6,
 * holding room 1001 named Lounge, and a chat-room LBS started from the server's address. The
 * client is started with initV2 and no login info. enter builds one V2ChatroomCore per member,
 * with ids from 100 upward, logs it into a room and waits until a callback fills either the
 * entered field or the error field. service wraps a ChatroomServiceImpl for a core in the proxy
 * the client hands out. tearDown shuts down every core that was created, clears its listeners, and
 * stops the server and the LBS.
 */
package com.netease.nimlib.coexist.v2.chatroom;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.queue.ChatroomServiceImpl;
import com.netease.nimlib.coexist.v2.invocation.MultiProxyFactory;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomMessageCreator;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomService;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ChatroomServer;
import stubs.imserver.ImServer;

/**
 * A chat-room client core enters a room over the chat-room server stand-in on its own link, and a
 * room the server does not know is refused; a message one member sends through the room service
 * reaches another member's room listener, and its sender gets the message as the server took it.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class V2ChatroomCoreTest {

    private ImServer server;
    private final ChatroomServer rooms = new ChatroomServer();
    /**
     * Every core made by enter or by a test itself is added here, so tearDown can shut it down and
     * clear its notification listeners.
     */
    private final List<V2ChatroomCore> cores = new ArrayList<>();
    /**
     * The last enter result, written by the loginRoom callback and polled by the tests. A test
     * that enters twice sets it back to null between the two calls.
     */
    private V2NIMChatroomEnterResult entered;
    /**
     * The last error from loginRoom or sendMessage; a non-null value also ends the waits.
     */
    private V2NIMError error;

    /** What the chat-room client gives its core: a logged-in core starts its session. */
    private final LoginStateMachine.Callback<ChatroomLoginInfo> client = new LoginStateMachine.Callback<ChatroomLoginInfo>() {
        // The cast relies on the login machine handing back the V2ChatroomCore as the tag. The
        // other two callbacks do nothing in these tests.
        @Override
        public void onLogin(Object tag) {
            ((V2ChatroomCore) tag).onLoginSuccess();
        }

        @Override
        public void onLoginInfoChanged(ChatroomLoginInfo oldInfo, ChatroomLoginInfo newInfo, LoginStateMachine<ChatroomLoginInfo> machine, Object tag) {
        }

        @Override
        public void onLogout(Object tag) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        rooms.addRoom("1001", "Lounge");
        // The same room server answers on link services 36 and 6.
        server.addLinkService(36, rooms);
        server.addLinkService(6, rooms);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        // Only the chat-room LBS is configured, and enter sets withEnableLbs(true), so the cores
        // find their link through the LBS.
        options.serverConfig.chatroomLbs = rooms.startLbs(server.getAddress());
        NIMClient.initV2(RuntimeEnvironment.getApplication(), null, options);
    }

    @After
    public void tearDown() {
        for (V2ChatroomCore core : cores) {
            core.shutdown();
            // Listeners are kept per room client id, so each core's listeners are cleared by that
            // core's own id.
            ChatroomNotificationCenter.clearListeners(core.getRoomClientId());
        }
        NimConfig.setV2Enabled(false);
        server.stop();
        rooms.stopLbs();
    }

    private V2ChatroomCore enter(String roomId, String account) {
        // The client id is 100 plus the number of cores made so far: the first core gets 100 and a
        // second one in the same test gets 101.
        V2ChatroomCore core = new V2ChatroomCore(RuntimeEnvironment.getApplication(), 100 + cores.size(), client);
        cores.add(core);
        V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                .builder(null)
                .withEnableLbs(true)
                .withAccountId(account)
                .withToken("token-" + account)
                .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                        .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT).build())
                .build();
        // Waiting for either callback lets a refused room end the wait too, which
        // aRoomTheServerDoesNotKnowIsRefused depends on.
        core.loginRoom(roomId, params, r -> entered = r, e -> error = e);
        waitFor(() -> entered != null || error != null);
        return core;
    }

    @Test
    public void aClientEntersARoom() {
        V2ChatroomCore core = enter("1001", "alice");
        assertNull(error);
        assertEquals("Lounge", entered.getChatroom().getRoomName());
        assertEquals("alice", entered.getSelfMember().getAccountId());
        // The core's state is polled on its own rather than asserted right away, before
        // getRoomInfo is read.
        waitFor(() -> !core.isNotEntered());
        assertEquals("Lounge", core.getRoomInfo().getRoomName());
    }

    @Test
    public void aThirdPartyEnterAsksItsProvidersForTheRoomThenTheAccount() {
        List<String> asked = new ArrayList<>();
        // Built by hand rather than through enter, because these params use third-party auth with
        // providers and no token.
        V2ChatroomCore core = new V2ChatroomCore(RuntimeEnvironment.getApplication(), 100 + cores.size(), client);
        cores.add(core);
        V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder
                .builder(null)
                .withEnableLbs(true)
                .withAccountId("alice")
                .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                        .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY)
                        .withTokenProvider((roomId, account) -> {
                            asked.add(roomId);
                            asked.add(account);
                            return "token-" + account;
                        })
                        .withLoginExtensionProvider((roomId, account) -> {
                            asked.add(roomId);
                            asked.add(account);
                            return "ext";
                        }).build())
                .build();
        core.loginRoom("1001", params, r -> entered = r, e -> error = e);
        waitFor(() -> entered != null || error != null);
        // Each of the two providers is called once, and each gets the room id before the account.
        assertEquals(Arrays.asList("1001", "alice", "1001", "alice"), asked);
    }

    @Test
    public void aMessageSentToTheRoomReachesTheOtherMember() {
        V2ChatroomCore alice = enter("1001", "alice");
        // Cleared so that alice's result does not end the second enter's wait at once.
        entered = null;
        V2ChatroomCore bob = enter("1001", "bob");
        // Both cores must have a room session before anything is sent, the same condition the
        // other send tests wait on.
        waitFor(() -> alice.getRoomSession() != null && bob.getRoomSession() != null);
        List<V2NIMChatroomMessage> received = new ArrayList<>();
        // A dynamic proxy implements the listener, and only onReceiveMessages does anything; every
        // other method returns null.
        service(bob).addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveMessages")) {
                        received.addAll((List<V2NIMChatroomMessage>) args[0]);
                    }
                    return null;
                }));
        V2NIMChatroomMessage hello = V2NIMChatroomMessageCreator.createTextMessage("hello");
        // The success callback is empty, so only an error or bob's listener ends the wait below.
        service(alice).sendMessage(hello, null, r -> { }, e -> error = e, null);
        waitFor(() -> !received.isEmpty() || error != null);
        assertNull(error);
        assertEquals("hello", received.get(0).getText());
        assertEquals("alice", received.get(0).getSenderId());
        assertEquals("1001", received.get(0).getRoomId());
    }

    @Test
    public void theSenderGetsTheMessageAsTheServerTookIt() {
        V2ChatroomCore alice = enter("1001", "alice");
        waitFor(() -> alice.getRoomSession() != null);
        V2NIMSendChatroomMessageResult[] sent = new V2NIMSendChatroomMessageResult[1];
        service(alice).sendMessage(V2NIMChatroomMessageCreator.createTextMessage("hi"), null, r -> sent[0] = r, e -> error = e, null);
        waitFor(() -> sent[0] != null || error != null);
        assertNull(error);
        assertEquals("hi", sent[0].getMessage().getText());
        assertEquals(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, sent[0].getMessage().getSendingState());
        // A create time above zero shows that the result carries the message as the server
        // recorded it.
        assertTrue(sent[0].getMessage().getCreateTime() > 0);
    }

    @Test
    public void aFileMessageWhoseFileIsMissingIsReportedFailed() {
        V2ChatroomCore alice = enter("1001", "alice");
        waitFor(() -> alice.getRoomSession() != null);
        List<V2NIMMessageSendingState> states = new ArrayList<>();
        V2NIMChatroomService service = service(alice);
        service.addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSendMessage")) {
                        states.add(((V2NIMChatroomMessage) args[0]).getSendingState());
                    }
                    return null;
                }));
        // A path under the cache dir that the test never creates, so the file is missing when the
        // message is sent.
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.txt").getPath();
        service.sendMessage(V2NIMChatroomMessageCreator.createFileMessage(missing, "gone.txt", null), null, r -> { }, e -> error = e, null);
        // The error callback and the listener's onSendMessage arrive separately, so the test waits
        // for both. The listener must see exactly one state, failed.
        waitFor(() -> error != null && !states.isEmpty());
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_NOT_FOUND.getCode(), error.getCode());
        assertEquals(Collections.singletonList(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED), states);
    }

    /** The room service as the chat-room client hands it out: a proxy on the core's service. */
    private V2NIMChatroomService service(V2ChatroomCore core) {
        // A new service for each call, bound to the given core; the proxy factory is keyed by the
        // core's room client id.
        ChatroomServiceImpl service = new ChatroomServiceImpl();
        service.setChatroomCore(core);
        return new MultiProxyFactory(RuntimeEnvironment.getApplication(), core.getRoomClientId())
                .createProxy(V2NIMChatroomService.class, service);
    }

    @Test
    public void aRoomTheServerDoesNotKnowIsRefused() {
        V2ChatroomCore core = enter("2002", "alice");
        // entered stays null because only the error callback fired, the code for room 2002 is 404,
        // and the core stays not entered.
        assertNull(entered);
        assertEquals(404, error.getCode());
        assertEquals(true, core.isNotEntered());
    }
}
