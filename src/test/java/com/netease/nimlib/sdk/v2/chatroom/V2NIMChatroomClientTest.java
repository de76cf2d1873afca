/*
 * Exercises V2NIMChatroomClient against a ChatroomServer that holds room 1001, is wired into
 * ImServer as link services 36 and 6, and answers the chat-room LBS lookup. setUp starts the V2
 * SDK with no IM login and points its chat-room LBS at that server. The enter helper makes a
 * client, enters room 1001 with token-<account>, and waits until the client's room session exists.
 * Tests then enter several accounts in one process and check message delivery to listeners, queue
 * offer, poll, peek and list, member lookups and tag counts. tearDown destroys all clients and
 * turns V2 off before the servers stop.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.v2.chatroom.AttachmentCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomMemberListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ChatroomServer;
import stubs.imserver.ImServer;

/**
 * Chat-room clients made by the app's entry point enter a room over the chat-room server stand-in:
 * a message one sends through its room service reaches each other client's room listener, an
 * element one offers to the room's queue is what another polls, peeks or lists, and the room's
 * members are listed, or found by their ids.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class V2NIMChatroomClientTest {

    private ImServer server;
    private final ChatroomServer rooms = new ChatroomServer();
    /**
     * Set by every failure callback, and each wait also ends on it, so assertNull reports the
     * failure instead of waitFor timing out.
     */
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        rooms.addRoom("1001", "Lounge");
        server.addLinkService(36, rooms);
        // The same ChatroomServer answers both link services.
        server.addLinkService(6, rooms);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        // startLbs returns the LBS address, and withEnableLbs(true) in enter makes clients look
        // the room up there.
        options.serverConfig.chatroomLbs = rooms.startLbs(server.getAddress());
        // Null login info means no IM account is logged in; rooms are entered per client.
        NIMClient.initV2(RuntimeEnvironment.getApplication(), null, options);
    }

    @After
    public void tearDown() {
        // Every client is destroyed while the servers are still running.
        V2NIMChatroomClient.destroyAll();
        NimConfig.setV2Enabled(false);
        server.stop();
        rooms.stopLbs();
    }

    private V2NIMChatroomClient enter(String account) {
        V2NIMChatroomClient client = V2NIMChatroomClient.newInstance();
        List<V2NIMChatroomEnterResult> entered = new ArrayList<>();
        // The token is token-<account>, and failures land in the shared error field.
        client.enter("1001", V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder(null)
                .withEnableLbs(true).withAccountId(account).withToken("token-" + account)
                .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                        .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT).build())
                .build(), entered::add, e -> error = e);
        // Ends on either callback, so a failed enter is reported by assertNull rather than by a
        // timeout.
        waitFor(() -> !entered.isEmpty() || error != null);
        assertNull(error);
        // the room's session starts on the login machine's thread after the enter callback is posted
        waitFor(() -> AttachmentCache.getInstance().getAttachment(client.getInstanceId()).getRoomSession() != null);
        return client;
    }

    @Test
    public void aMessageSentThroughOneClientReachesTheOther() {
        V2NIMChatroomClient alice = enter("alice");
        V2NIMChatroomClient bob = enter("bob");
        // getInstance looks a client up by its instance id and returns the same object.
        assertSame(bob, V2NIMChatroomClient.getInstance(bob.getInstanceId()));
        assertEquals("Lounge", bob.getChatroomInfo().getRoomName());
        List<V2NIMChatroomMessage> received = new ArrayList<>();
        // A dynamic proxy implements the listener so only onReceiveMessages is handled; every
        // other method returns null.
        bob.getChatroomService().addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveMessages")) {
                        received.addAll((List<V2NIMChatroomMessage>) args[0]);
                    }
                    return null;
                }));
        // The success callback ignores its result; delivery is judged by bob's listener.
        alice.getChatroomService().sendMessage(V2NIMChatroomMessageCreator.createTextMessage("hello"), null, r -> { }, e -> error = e, null);
        waitFor(() -> !received.isEmpty() || error != null);
        assertNull(error);
        assertEquals("hello", received.get(0).getText());
        assertEquals("alice", received.get(0).getSenderId());
    }

    @Test
    public void aMessageReachesEachOtherClientInTheProcess() {
        V2NIMChatroomClient alice = enter("alice");
        List<V2NIMChatroomClient> others = Arrays.asList(enter("bob"), enter("carol"));
        List<String> received = new ArrayList<>();
        for (V2NIMChatroomClient client : others) {
            client.getChatroomService().addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onReceiveMessages")) {
                            // Each entry is the client's index in others plus the text, so after
                            // sorting, the list shows bob (0) and carol (1) each got the message
                            // once.
                            received.add(others.indexOf(client) + ":" + ((List<V2NIMChatroomMessage>) args[0]).get(0).getText());
                        }
                        return null;
                    }));
        }
        alice.getChatroomService().sendMessage(V2NIMChatroomMessageCreator.createTextMessage("morning"), null, r -> { }, e -> error = e, null);
        // Two deliveries are expected, because only bob and carol have listeners.
        waitFor(() -> received.size() == 2 || error != null);
        assertNull(error);
        Collections.sort(received);
        assertEquals(Arrays.asList("0:morning", "1:morning"), received);
    }

    @Test
    public void anElementOfferedToTheRoomQueueIsPolledByAnother() {
        V2NIMChatroomClient alice = enter("alice");
        V2NIMChatroomClient bob = enter("bob");
        boolean[] offered = {false};
        // The offer must finish before bob polls, or the poll could meet an empty queue.
        alice.getChatroomQueueService().queueOffer(new V2NIMChatroomQueueOfferParams("seat-1", "alice"), r -> offered[0] = true, e -> error = e);
        waitFor(() -> offered[0] || error != null);
        assertNull(error);
        List<V2NIMChatroomQueueElement> polled = new ArrayList<>();
        bob.getChatroomQueueService().queuePoll(null, polled::add, e -> error = e);
        waitFor(() -> !polled.isEmpty() || error != null);
        assertNull(error);
        assertEquals("seat-1", polled.get(0).getKey());
        assertEquals("alice", polled.get(0).getValue());
    }

    @Test
    public void theRoomQueueIsPeekedAndListedInOrder() {
        V2NIMChatroomClient alice = enter("alice");
        V2NIMChatroomClient bob = enter("bob");
        List<V2NIMChatroomQueueElement> peeked = new ArrayList<>();
        // Peeking the still-empty queue fails with 404; error is reset afterwards so the later
        // waits start clear.
        bob.getChatroomQueueService().queuePeek(peeked::add, e -> error = e);
        waitFor(() -> error != null);
        assertEquals(404, error.getCode());
        error = null;
        int[] offered = {0};
        // Two offers go out without waiting between them; the expected list order is mic-2 then
        // mic-1, the order offered, not key order.
        alice.getChatroomQueueService().queueOffer(new V2NIMChatroomQueueOfferParams("mic-2", "dan"), r -> offered[0]++, e -> error = e);
        alice.getChatroomQueueService().queueOffer(new V2NIMChatroomQueueOfferParams("mic-1", "eve"), r -> offered[0]++, e -> error = e);
        waitFor(() -> offered[0] == 2 || error != null);
        // Only the list call is waited on, so the peek's answer is expected to have arrived by the
        // time the list's does.
        bob.getChatroomQueueService().queuePeek(peeked::add, e -> error = e);
        List<List<V2NIMChatroomQueueElement>> lists = new ArrayList<>();
        bob.getChatroomQueueService().queueList(lists::add, e -> error = e);
        waitFor(() -> !lists.isEmpty() || error != null);
        assertNull(error);
        // The peek returns the head, the first element offered, and leaves it in place, so the
        // list still holds both.
        assertEquals("mic-2", peeked.get(0).getKey());
        assertEquals("dan", peeked.get(0).getValue());
        List<String> elements = new ArrayList<>();
        for (V2NIMChatroomQueueElement element : lists.get(0)) {
            elements.add(element.getKey() + "=" + element.getValue());
        }
        assertEquals(Arrays.asList("mic-2=dan", "mic-1=eve"), elements);
    }

    @Test
    public void membersAreFoundByTheirIds() {
        enter("alice");
        enter("carol");
        V2NIMChatroomClient bob = enter("bob");
        List<List<V2NIMChatroomMember>> found = new ArrayList<>();
        // zed never entered, so only bob and carol come back; the result's order is not relied on,
        // hence the sort.
        bob.getChatroomService().getMemberByIds(Arrays.asList("carol", "bob", "zed"), found::add, e -> error = e);
        waitFor(() -> !found.isEmpty() || error != null);
        assertNull(error);
        List<String> accounts = new ArrayList<>();
        for (V2NIMChatroomMember member : found.get(0)) {
            // Each member also reports its room id, 1001.
            accounts.add(member.getAccountId() + "@" + member.getRoomId());
        }
        Collections.sort(accounts);
        assertEquals(Arrays.asList("bob@1001", "carol@1001"), accounts);
    }

    @Test
    public void aMembersNewTagsReachItsRoomListenerAndCountInTheRoom() {
        V2NIMChatroomClient alice = enter("alice");
        List<String> tags = new ArrayList<>();
        alice.getChatroomService().addChatroomListener((V2NIMChatroomListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{V2NIMChatroomListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onChatroomTagsUpdated")) {
                        // The update reaches the listener on alice's own client.
                        tags.addAll((List<String>) args[0]);
                    }
                    return null;
                }));
        V2NIMChatroomTagsUpdateParams params = new V2NIMChatroomTagsUpdateParams();
        params.setTags(Arrays.asList("vip", "north"));
        alice.getChatroomService().updateChatroomTags(params, r -> { }, e -> error = e);
        waitFor(() -> !tags.isEmpty() || error != null);
        assertNull(error);
        assertEquals(Arrays.asList("vip", "north"), tags);

        // bob enters after the update and counts members tagged vip; only alice has that tag, so
        // the count is 1.
        V2NIMChatroomClient bob = enter("bob");
        List<Long> counts = new ArrayList<>();
        bob.getChatroomService().getMemberCountByTag("vip", counts::add, e -> error = e);
        waitFor(() -> !counts.isEmpty() || error != null);
        assertNull(error);
        assertEquals(Long.valueOf(1), counts.get(0));
    }

    @Test
    public void theRoomsMembersAreListed() {
        enter("alice");
        V2NIMChatroomClient bob = enter("bob");
        List<V2NIMChatroomMemberListResult> pages = new ArrayList<>();
        // A default query option; with two members, the first page holds both and isFinished
        // reports no further pages.
        bob.getChatroomService().getMemberListByOption(new V2NIMChatroomMemberQueryOption(), pages::add, e -> error = e);
        waitFor(() -> !pages.isEmpty() || error != null);
        assertNull(error);
        List<String> accounts = new ArrayList<>();
        for (V2NIMChatroomMember member : pages.get(0).getMemberList()) {
            accounts.add(member.getAccountId());
        }
        Collections.sort(accounts);
        assertEquals(Arrays.asList("alice", "bob"), accounts);
        assertTrue(pages.get(0).isFinished());
    }
}
