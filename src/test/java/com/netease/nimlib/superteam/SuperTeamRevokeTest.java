package com.netease.nimlib.superteam;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static com.netease.nimlib.sdk.ImTestSupport.switchAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.conversation.V2MessageServiceTest;
import com.netease.nimlib.v2.impl.message.MessageConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.SuperTeamServer;

/**
 * The owner of a super team takes back another member's message through the V2 message service:
 * SuperTeamMessageHelper sends it as the super team's revoke (21/17), and the message leaves the
 * local history; a member offline then hears the revoke at its login and never gets the message.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperTeamRevokeTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("carol", "token-c", "Carol", null, null);
        SuperTeamServer superTeams = new SuperTeamServer(server);
        superTeams.createTeam("st1", "Big room", "alice", "bob", "carol");
        server.addService(21, superTeams);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
        superTeams.syncTeams("alice");
        superTeams.sendMessage("bob", "st1", 0, "spam");
        waitFor(() -> SuperTeamDBHelper.getMemberType("st1", "alice") == TeamMemberType.Owner
                && MsgDBHelper.queryLatestSessionUpdateMessage("st1", SessionTypeEnum.SUPER_TEAM.getValue()) != null);
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void theOwnerTakesBackAMembersMessage() {
        IMMessageImpl message = MsgDBHelper.queryLatestSessionUpdateMessage("st1", SessionTypeEnum.SUPER_TEAM.getValue());
        List<Void> revoked = new ArrayList<>();
        NIMClient.getService(V2NIMMessageService.class).revokeMessage(MessageConverter.toV2Message(message),
                V2NIMMessageRevokeParams.V2NIMMessageRevokeParamsBuilder.builder().build(), revoked::add, e -> { });
        waitFor(() -> !revoked.isEmpty());

        assertNull(MsgDBHelper.queryMessageByUuid(message.getUuid()));

        List<Object> heard = new ArrayList<>();
        List<RecentContact> carolGot = new ArrayList<>();
        NIMClient.getService(V2NIMMessageService.class).addMessageListener(V2MessageServiceTest.listener("onMessageRevokeNotifications", heard));
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(carolGot::addAll, true);
        switchAccount(new LoginInfo("carol", "token-c"));
        waitFor(() -> !heard.isEmpty());
        assertEquals("alice", ((V2NIMMessageRevokeNotification) heard.get(0)).getRevokeAccountId());
        assertTrue(carolGot.stream().noneMatch(contact -> "spam".equals(contact.getContent())));
    }
}
