package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ConversationServer;
import stubs.imserver.ImServer;

/**
 * The V2 conversation-group service the core plugin registers: its calls need cloud conversations
 * on, else they are a misuse and nothing is sent; with them on, a group created with a
 * conversation comes back from the server, and the conversation is cached and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class V2ConversationGroupServiceTest {

    private ImServer server;
    private V2NIMError error;
    private V2NIMConversationGroupResult result;
    private final List<StatusCode> statuses = new ArrayList<>();
    private final Observer<StatusCode> statusObserver = statuses::add;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        NimConfig.setV2Enabled(false);
        server.stop();
    }

    private void start(boolean cloudConversations) {
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        options.enableV2CloudConversation = cloudConversations;
        NIMClient.initV2(RuntimeEnvironment.getApplication(), new LoginInfo("alice", "token-a"), options);
        waitFor(() -> statuses.contains(StatusCode.LOGINED));
    }

    private void getGroupList() {
        NIMClient.getService(V2NIMConversationGroupService.class).getConversationGroupList(groups -> { }, e -> error = e);
        waitFor(() -> error != null);
    }

    @Test
    public void withCloudConversationsOffTheCallIsAMisuse() {
        start(false);

        getGroupList();

        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), error.getCode());
    }

    @Test
    public void aGroupCreatedWithAConversationStoresTheConversation() {
        server.addService(28, new ConversationServer());
        start(true);
        String conversationId = V2NIMConversationIdUtil.p2pConversationId("bob");

        NIMClient.getService(V2NIMConversationGroupService.class).createConversationGroup("friends", null,
                Collections.singletonList(conversationId), r -> result = r, e -> error = e);
        waitFor(() -> result != null || error != null);

        assertEquals("friends", result.getGroup().getName());
        V2NIMConversation cached = ConversationCacheHelper.getInstance().getConversation(conversationId);
        assertEquals(Collections.singletonList(result.getGroup().getGroupId()), cached.getGroupIds());
        V2NIMConversation stored = V2ConversationDBHelper.getInstance().queryAllConversations().get(0);
        assertEquals(conversationId, stored.getConversationId());
        assertEquals(cached.getGroupIds(), stored.getGroupIds());
    }
}
