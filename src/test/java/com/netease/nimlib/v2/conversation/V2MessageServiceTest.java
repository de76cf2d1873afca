/*
 * Exercises the V2 message service with alice, bob and carol on one ImServer that also serves a
 * TeamServer, and starts each test logged in as alice. The tests play both ends on one device:
 * they act as one account, then switchAccount to the peer and capture what its V2 listener hears,
 * often through heardAs. Listeners are dynamic proxies that copy the list argument of one named
 * callback into a caller's list, so a test watches any callback without writing the rest.
 * ImTestSupport.answer turns callback calls into a value, compared here with "done", a result
 * object or an integer error code.
 */
package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.answer;
import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.switchAccount;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.TeamServer;

/**
 * The V2 message service over the IM server stand-in: a message one account sends reaches the
 * other account's V2 message listener and its local history; a conversation's history comes from
 * the server; read receipts reach the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class V2MessageServiceTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        server.addAccount("carol", "token-c", "Carol", null, null);
        // The TeamServer is registered under service id 8, which the team creation and team
        // receipt calls in these tests depend on.
        server.addService(8, new TeamServer(server));
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    /**
     * Gathers received messages; the raw List cast lets a typed message list be filled by the
     * Object-typed overload below.
     */
    public static V2NIMMessageListener listener(List<V2NIMMessage> received) {
        return listener("onReceiveMessages", (List) received);
    }

    /** A listener that keeps what the listener method of this name is given (a list's elements). */
    public static V2NIMMessageListener listener(String event, List<Object> heard) {
        // Every interface method goes through this one handler; only the callback whose name
        // equals event is recorded, and any other callback returns null and is ignored.
        return (V2NIMMessageListener) Proxy.newProxyInstance(V2NIMMessageListener.class.getClassLoader(),
                new Class<?>[]{V2NIMMessageListener.class}, (proxy, method, args) -> {
                    // equals and hashCode are answered by identity so the service can match this
                    // proxy again in removeMessageListener; without this branch, equals would
                    // return null and fail on unboxing.
                    if (method.getName().equals("equals") || method.getName().equals("hashCode")) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    if (method.getName().equals(event)) {
                        // The callback's first argument is taken to be a list and all its elements
                        // are appended, so a batch of three messages adds three entries.
                        heard.addAll((List<?>) args[0]);
                    }
                    return null;
                });
    }

    /** What the listener method of this name hears, at least once, as this device logs in with the login given. */
    private static <T> List<T> heardAs(String event, LoginInfo login) {
        // The listener is added before switching so that what arrives during the new login is
        // caught; waitFor returns once the first item lands, so later items may still be missing
        // when the list is returned.
        List<T> heard = new ArrayList<>();
        V2NIMMessageListener listener = listener(event, (List) heard);
        service().addMessageListener(listener);
        switchAccount(login);
        waitFor(() -> !heard.isEmpty());
        // Removed at once so it does not keep recording during later steps of the same test.
        service().removeMessageListener(listener);
        return heard;
    }

    private static V2NIMMessageService service() {
        return NIMClient.getService(V2NIMMessageService.class);
    }

    /**
     * Sends a text with default params and returns the message from the first success result;
     * failures and progress are dropped, so a failed send never fills sent and the wait is not
     * ended by it.
     */
    private static V2NIMMessage send(String text, String conversationId) {
        List<V2NIMSendMessageResult> sent = new ArrayList<>();
        service().sendMessage(V2NIMMessageCreator.createTextMessage(text), conversationId,
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(), sent::add, e -> { }, p -> { });
        waitFor(() -> !sent.isEmpty());
        return sent.get(0).getMessage();
    }

    /**
     * Takes Object because answer returns Object; the cast assumes a list of V2 messages.
     */
    private static List<String> texts(Object messages) {
        List<String> texts = new ArrayList<>();
        for (V2NIMMessage message : (List<V2NIMMessage>) messages) {
            texts.add(message.getText());
        }
        return texts;
    }

    @Test
    public void aConversationWithNoLocalMessagesIsPagedFromTheServerByDirection() {
        // sent as alice by the server API: they reach this device too, which clears its own copies
        List<V2NIMMessage> own = new ArrayList<>();
        V2NIMMessageListener ownListener = listener(own);
        service().addMessageListener(ownListener);
        server.sendMessage("alice", "bob", 0, "first", null);
        server.sendMessage("alice", "bob", 0, "second", null);
        server.sendMessage("alice", "bob", 0, "third", null);
        // Waiting for all three copies before clearing keeps a late copy from refilling the local
        // history after clearChattingHistory.
        waitFor(() -> own.size() == 3);
        service().removeMessageListener(ownListener);
        // Clearing the P2P session with bob through the older MsgService leaves no local messages,
        // so the queries below must be answered from the server.
        NIMClient.getService(MsgService.class).clearChattingHistory("bob", SessionTypeEnum.P2P);
        String withBob = V2NIMConversationIdUtil.p2pConversationId("bob");

        // With limit 2 and the default direction, the two newest come back newest first: third,
        // then second.
        Object newest = answer((ok, failed) -> service().getMessageList(
                V2NIMMessageListOption.V2NIMMessageListOptionBuilder.builder(withBob).withLimit(2).build(), ok, failed));
        assertEquals(Arrays.asList("third", "second"), texts(newest));
        // The ascending direction starts from the oldest end, so the same limit of 2 gives first,
        // then second.
        Object oldest = answer((ok, failed) -> service().getMessageList(V2NIMMessageListOption.V2NIMMessageListOptionBuilder.builder(withBob)
                .withLimit(2).withDirection(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC).build(), ok, failed));
        assertEquals(Arrays.asList("first", "second"), texts(oldest));

        // an account the server does not know
        assertEquals(404, answer((ok, failed) -> service().getMessageList(V2NIMMessageListOption.V2NIMMessageListOptionBuilder
                .builder(V2NIMConversationIdUtil.p2pConversationId("nobody")).build(), ok, failed)));
    }

    @Test
    public void aP2PReceiptReachesTheSendersListenerAndObserverAndMarksTheMessageRead() {
        // Sent as alice; isPeerRead is false straight after sending, the baseline for the check at
        // the end.
        V2NIMMessage sent = send("see you at six", V2NIMConversationIdUtil.p2pConversationId("bob"));
        assertFalse(service().isPeerRead(sent));
        // Logging in as bob delivers bob's received copy, and the receipt is sent for that copy
        // rather than for alice's sent object.
        List<V2NIMMessage> received = heardAs("onReceiveMessages", new LoginInfo("bob", "token-b"));
        assertEquals("done", answer((ok, failed) -> service().sendP2PMessageReceipt(received.get(0), ok, failed)));

        List<Object> heard = new ArrayList<>();
        V2NIMMessageListener alicesListener = listener("onReceiveP2PMessageReadReceipts", heard);
        service().addMessageListener(alicesListener);
        List<MessageReceipt> observed = new ArrayList<>();
        // The older receipt observer is registered alongside the V2 listener, so the one receipt
        // is checked on both paths.
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(observed::addAll, true);
        switchAccount(new LoginInfo("alice", "token-a"));
        // Both paths must have fired before asserting, since each may be called at a different
        // time after the login.
        waitFor(() -> !heard.isEmpty() && !observed.isEmpty());
        service().removeMessageListener(alicesListener);
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(observed::addAll, false);

        V2NIMP2PMessageReadReceipt receipt = (V2NIMP2PMessageReadReceipt) heard.get(0);
        assertEquals(V2NIMConversationIdUtil.p2pConversationId("bob"), receipt.getConversationId());
        // The receipt's timestamp equals the sent message's create time, which ties the receipt to
        // that message.
        assertEquals(sent.getCreateTime(), receipt.getTimestamp());
        assertEquals("bob", observed.get(0).getSessionId());
        // Back as alice, her copy of the message now reports that the peer has read it.
        assertTrue(service().isPeerRead(sent));
    }

    @Test
    public void aTeamMessagesReadersAreCountedAndItsSenderIsTold() {
        V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
        params.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        params.setName("Book club");
        // Alice creates a normal team with bob and carol, so the message has two possible readers.
        Object created = answer((ok, failed) -> NIMClient.getService(V2NIMTeamService.class).createTeam(params,
                Arrays.asList("bob", "carol"), null, null, ok, failed));
        String teamId = ((V2NIMCreateTeamResult) created).getTeam().getTeamId();
        V2NIMMessage sent = send("chapter three by friday", V2NIMConversationIdUtil.teamConversationId(teamId));

        // As bob, the receipt is sent for alice's sent message object; the detail then lists bob
        // as read and carol as unread, one account each.
        switchAccount(new LoginInfo("bob", "token-b"));
        List<V2NIMMessage> read = Collections.singletonList(sent);
        assertEquals("done", answer((ok, failed) -> service().sendTeamMessageReceipts(read, ok, failed)));
        V2NIMTeamMessageReadReceiptDetail detail = (V2NIMTeamMessageReadReceiptDetail) answer((ok, failed) ->
                service().getTeamMessageReceiptDetail(sent, null, ok, failed));
        assertEquals(Collections.singletonList("bob"), detail.getReadAccountList());
        assertEquals(Collections.singletonList("carol"), detail.getUnreadAccountList());

        // Switching back to alice delivers the team receipt that names bob as the latest reader of
        // that client id.
        V2NIMTeamMessageReadReceipt told = (V2NIMTeamMessageReadReceipt) heardAs("onReceiveTeamMessageReadReceipts",
                new LoginInfo("alice", "token-a")).get(0);
        assertEquals(sent.getMessageClientId(), told.getMessageClientId());
        assertEquals("bob", told.getLatestReadAccount());
        // The counts agree with the detail above: 1 read for bob and 1 unread for carol.
        List<V2NIMTeamMessageReadReceipt> counts = (List<V2NIMTeamMessageReadReceipt>) answer((ok, failed) ->
                service().getTeamMessageReceipts(read, ok, failed));
        assertEquals(1, counts.get(0).getReadCount());
        assertEquals(1, counts.get(0).getUnreadCount());

        // dave, in no team, is refused
        server.addAccount("dave", "token-d", "Dave", null, null);
        switchAccount(new LoginInfo("dave", "token-d"));
        // answer hands back the failure as its integer code, 802 for dave's query.
        assertEquals(802, answer((ok, failed) -> service().getTeamMessageReceipts(read, ok, failed)));
    }

    @Test
    public void aMessageSentWithReceiptsWantedIsAnsweredAndReceivedWantingThem() {
        List<V2NIMSendMessageResult> sent = new ArrayList<>();
        // The read-receipt flag set in the config must survive on the sender's result and on
        // carol's received copy alike.
        V2NIMMessageConfig receipts = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder().withReadReceiptEnabled(true).build();
        service().sendMessage(V2NIMMessageCreator.createTextMessage("read this before noon"), V2NIMConversationIdUtil.p2pConversationId("carol"),
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().withMessageConfig(receipts).build(), sent::add, e -> { }, p -> { });
        waitFor(() -> !sent.isEmpty());
        assertTrue(sent.get(0).getMessage().getMessageConfig().isReadReceiptEnabled());

        List<V2NIMMessage> received = heardAs("onReceiveMessages", new LoginInfo("carol", "token-c"));
        assertTrue(received.get(0).getMessageConfig().isReadReceiptEnabled());
    }

    @Test
    public void aMessageSentReachesTheReceiversListenerAndHistory() {
        V2NIMMessageService service = NIMClient.getService(V2NIMMessageService.class);
        List<V2NIMSendMessageResult> sent = new ArrayList<>();
        service.sendMessage(V2NIMMessageCreator.createTextMessage("hello bob"), V2NIMConversationIdUtil.p2pConversationId("bob"),
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(), sent::add, e -> { }, p -> { });
        waitFor(() -> !sent.isEmpty());
        String clientId = sent.get(0).getMessage().getMessageClientId();

        List<V2NIMMessage> received = new ArrayList<>();
        V2NIMMessageListener listener = listener(received);
        service.addMessageListener(listener);
        // Uses the older AuthService to log out and back in as bob instead of switchAccount,
        // waiting for StatusCode.LOGOUT in between.
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        // await blocks until the login ends; its result code must be 200 before the received
        // message is awaited.
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))).code);
        waitFor(() -> !received.isEmpty());
        service.removeMessageListener(listener);

        assertEquals("hello bob", received.get(0).getText());
        assertEquals("alice", received.get(0).getSenderId());
        // Bob's local history holds the message in his P2P conversation with alice under the
        // sender's client id, so the id is the same at both ends.
        List<V2NIMMessage> stored = service.getMessageListByIds(Collections.singletonList(clientId),
                V2NIMConversationIdUtil.p2pConversationId("alice")).getData();
        assertNotNull(stored);
        assertEquals("hello bob", stored.get(0).getText());
    }

    @Test
    public void aRevokesPostscriptReachesThePeer() {
        V2NIMMessage message = send("see you monday", V2NIMConversationIdUtil.p2pConversationId("bob"));
        // The postscript set in the revoke params is what bob's onMessageRevokeNotifications must
        // carry.
        assertEquals("done", answer((ok, failed) -> service().revokeMessage(message,
                V2NIMMessageRevokeParams.V2NIMMessageRevokeParamsBuilder.builder().withPostscript("wrong day").build(), ok, failed)));

        List<V2NIMMessageRevokeNotification> heard = heardAs("onMessageRevokeNotifications", new LoginInfo("bob", "token-b"));
        assertEquals("wrong day", heard.get(0).getPostscript());
    }
}
