/*
 * Exercises the V2 conversation-group service after a V2 login as alice. Each test decides,
 * through start, whether cloud conversations are on before logging in. With them off, a call fails
 * on the client as a misuse. With them on, and a ConversationServer as service 28, groups are
 * created, filled, emptied, renamed, listed and deleted. The client cache, the conversation store
 * and a group listener are each checked against those changes. The shared answer and awaitAnswer
 * helpers let one test chain several calls, each awaited before the next is made.
 */
package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.linkOptions;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ConversationServer;
import stubs.imserver.ImServer;

/**
 * The V2 conversation-group service the core plugin registers: its calls need cloud conversations
 * on, else they are a misuse and nothing is sent; with them on, a group created with a
 * conversation comes back from the server, and the conversation is cached and stored; the server
 * keeps the groups, which are listed, updated, given and rid of conversations, and deleted; a
 * group listener hears each change.
 */
@RunWith(RobolectricTestRunner.class)
public class V2ConversationGroupServiceTest {

    private ImServer server;
    private V2NIMError error;
    /**
     * Set only by createConversationGroup, whose success callback takes a typed group result,
     * unlike the other calls, which go through answer.
     */
    private V2NIMConversationGroupResult result;
    /**
     * Raised by answer and cleared by awaitAnswer, so each wait sees only the reply to the latest
     * call.
     */
    private boolean answered;
    /**
     * Holds the last reply from answer; tests cast it to the list type the call returns.
     */
    private Object reply;

    /**
     * Login is left to each test through start, because the cloud-conversation option must be set
     * before logging in.
     */
    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    private void start(boolean cloudConversations) {
        SDKOptions options = linkOptions(server.getAddress());
        // The option is set on the SDKOptions before loginV2 uses them; it decides whether group
        // calls are accepted at all.
        options.enableV2CloudConversation = cloudConversations;
        loginV2(options, new LoginInfo("alice", "token-a"));
    }

    private void getGroupList() {
        NIMClient.getService(V2NIMConversationGroupService.class).getConversationGroupList(groups -> { }, e -> error = e);
        // Waits only for an error, so this helper suits only a call that is expected to fail.
        waitFor(() -> error != null);
    }

    @Test
    public void withCloudConversationsOffTheCallIsAMisuse() {
        // No service 28 is mounted in this test, so the misuse error comes from the client before
        // anything is sent.
        start(false);

        getGroupList();

        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), error.getCode());
    }

    @Test
    public void aGroupCreatedWithAConversationStoresTheConversation() {
        server.addService(28, new ConversationServer(server));
        start(true);
        String conversationId = V2NIMConversationIdUtil.p2pConversationId("bob");

        // The group is created with one conversation, bob's p2p conversation, which is not
        // otherwise known to the client.
        NIMClient.getService(V2NIMConversationGroupService.class).createConversationGroup("friends", null,
                Collections.singletonList(conversationId), r -> result = r, e -> error = e);
        waitFor(() -> result != null || error != null);

        assertEquals("friends", result.getGroup().getName());
        V2NIMConversation cached = ConversationCacheHelper.getInstance().getConversation(conversationId);
        // The cached conversation must list exactly the new group's id, and the stored copy below
        // must match it, which shows the create reply updated both.
        assertEquals(Collections.singletonList(result.getGroup().getGroupId()), cached.getGroupIds());
        V2NIMConversation stored = V2ConversationDBHelper.getInstance().queryAllConversations().get(0);
        assertEquals(conversationId, stored.getConversationId());
        assertEquals(cached.getGroupIds(), stored.getGroupIds());
    }

    private void answer(Object value) {
        reply = value;
        answered = true;
    }

    private void awaitAnswer() {
        waitFor(() -> answered || error != null);
        assertNull(error);
        answered = false;
    }

    private List<String> groupIds(String conversationId) {
        return ConversationCacheHelper.getInstance().getConversation(conversationId).getGroupIds();
    }

    @Test
    public void aGroupKeptByTheServerIsUpdatedListedGivenAndRidOfConversationsAndDeleted() {
        server.addService(28, new ConversationServer(server));
        start(true);
        V2NIMConversationGroupService service = NIMClient.getService(V2NIMConversationGroupService.class);
        String bob = V2NIMConversationIdUtil.p2pConversationId("bob");
        String carol = V2NIMConversationIdUtil.p2pConversationId("carol");
        service.createConversationGroup("hikers", null, Collections.singletonList(bob), r -> result = r, e -> error = e);
        waitFor(() -> result != null || error != null);
        String groupId = result.getGroup().getGroupId();

        // Sends one real conversation id and one malformed one; only the malformed id comes back
        // as refused, with 414, while carol still joins the group.
        service.addConversationsToGroup(groupId, Arrays.asList(carol, "mallory|1|eve"), this::answer, e -> error = e);
        awaitAnswer();
        V2NIMConversationOperationResult refused = ((List<V2NIMConversationOperationResult>) reply).get(0);
        assertEquals("mallory|1|eve", refused.getConversationId());
        assertEquals(414, refused.getError().getCode());
        assertEquals(Collections.singletonList(groupId), groupIds(carol));
        service.removeConversationsFromGroup(groupId, Collections.singletonList(bob), this::answer, e -> error = e);
        awaitAnswer();
        // An empty reply list means no conversation was refused when bob was removed, and his
        // cached group ids are now empty.
        assertTrue(((List<?>) reply).isEmpty());
        assertTrue(groupIds(bob).isEmpty());

        // Changes both the name and the server extension, which the listing below must show
        // together with the unchanged id.
        service.updateConversationGroup(groupId, "climbers", "{\"level\":2}", this::answer, e -> error = e);
        awaitAnswer();
        service.getConversationGroupList(this::answer, e -> error = e);
        awaitAnswer();
        V2NIMConversationGroup listed = ((List<V2NIMConversationGroup>) reply).get(0);
        assertEquals(Arrays.asList(groupId, "climbers", "{\"level\":2}"), Arrays.asList(listed.getGroupId(), listed.getName(), listed.getServerExtension()));

        service.deleteConversationGroup(groupId, this::answer, e -> error = e);
        awaitAnswer();
        // Deleting the group also takes its id off carol's cached conversation.
        assertTrue(groupIds(carol).isEmpty());
        service.getConversationGroupList(this::answer, e -> error = e);
        awaitAnswer();
        assertTrue(((List<?>) reply).isEmpty());
        // A second delete of the same id reaches the server, which no longer has the group and
        // answers 404.
        service.deleteConversationGroup(groupId, this::answer, e -> error = e);
        waitFor(() -> error != null);
        assertEquals(404, error.getCode());
    }

    /** The group listener hears a group created, given and rid of conversations, updated and deleted. */
    @Test
    public void aGroupListenerHearsEachChangeToTheAccountsGroups() {
        server.addService(28, new ConversationServer(server));
        start(true);
        V2NIMConversationGroupService service = NIMClient.getService(V2NIMConversationGroupService.class);
        List<String> heard = new ArrayList<>();
        // Each callback records a short tag, so the final list shows the order of all five events.
        V2NIMConversationGroupListener listener = new V2NIMConversationGroupListener() {
            public void onConversationGroupCreated(V2NIMConversationGroup group) { heard.add("created " + group.getName()); }
            public void onConversationGroupDeleted(String groupId) { heard.add("deleted " + groupId); }
            public void onConversationGroupChanged(V2NIMConversationGroup group) { heard.add("changed " + group.getName()); }
            public void onConversationsAddedToGroup(String groupId, List<V2NIMConversation> conversations) {
                heard.add("added " + conversations.get(0).getConversationId());
            }
            // The removed ids are recorded through the list's toString, so removing dave is
            // expected as his id in brackets.
            public void onConversationsRemovedFromGroup(String groupId, List<String> conversationIds) { heard.add("removed " + conversationIds); }
        };
        service.addConversationGroupListener(listener);
        String dave = V2NIMConversationIdUtil.p2pConversationId("dave");
        String erin = V2NIMConversationIdUtil.p2pConversationId("erin");

        service.createConversationGroup("cyclists", null, Collections.singletonList(dave), r -> result = r, e -> error = e);
        waitFor(() -> result != null || error != null);
        String groupId = result.getGroup().getGroupId();
        service.addConversationsToGroup(groupId, Collections.singletonList(erin), this::answer, e -> error = e);
        awaitAnswer();
        service.removeConversationsFromGroup(groupId, Collections.singletonList(dave), this::answer, e -> error = e);
        awaitAnswer();
        service.updateConversationGroup(groupId, "riders", null, this::answer, e -> error = e);
        awaitAnswer();
        service.deleteConversationGroup(groupId, this::answer, e -> error = e);
        awaitAnswer();
        // Listener calls may arrive after the last answer, so the test waits for all five before
        // it removes the listener and compares the list.
        waitFor(() -> heard.size() == 5);
        service.removeConversationGroupListener(listener);

        assertEquals(Arrays.asList("created cyclists", "added " + erin, "removed [" + dave + "]", "changed riders", "deleted " + groupId), heard);
    }
}
