/*
 * Drives the V2 team service for super teams against a local ImServer that has a SuperTeamServer
 * mounted as service 21, logged in as alice. Each test checks the value handed to the success
 * callback and what SuperTeamDBHelper holds in the local store afterwards. Every call passes
 * this::answer and an error lambda, and awaitAnswer blocks until one of them fires, so the same
 * fields serve several calls in one test. Tests that act on a team the server creates first poll
 * until that team reaches the local store, because createTeam on the server does not itself write
 * it there.
 */
package com.netease.nimlib.superteam;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.V2MessageServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.SuperTeamServer;

/**
 * The V2 team service's super team calls (team type SUPER, service 21), answered by the super team
 * reply handlers the core plugin registers; a member's message to a super team (21/3) reaches the
 * V2 message listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class V2SuperTeamServiceTest {

    /**
     * Created and started in setUp and stopped in tearDown, so no accounts, teams or messages
     * carry over from one test to the next.
     */
    private ImServer server;
    /**
     * Kept in a field so tests can seed teams on the server and send messages through it as other
     * members.
     */
    private SuperTeamServer superTeams;
    /**
     * Set by answer and cleared by awaitAnswer, so each awaitAnswer waits for the next callback
     * and is not satisfied by an earlier one.
     */
    private boolean answered;
    /**
     * Holds the last value passed to a success callback; tests cast it to the type the call they
     * just made returns, because one callback serves calls with different result types.
     */
    private Object result;
    /**
     * Set by any failure callback and never cleared, so once it is set every later awaitAnswer in
     * the same test fails at once.
     */
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        // The account and the service 21 handler are added before loginV2, so both exist on the
        // server when the client logs in.
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        superTeams = new SuperTeamServer(server);
        server.addService(21, superTeams);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    private V2NIMTeamService service() {
        return NIMClient.getService(V2NIMTeamService.class);
    }

    /**
     * Shared success callback: it stores the reply before it raises the flag, so a waiter that
     * sees answered also sees the reply.
     */
    private void answer(Object reply) {
        result = reply;
        answered = true;
    }

    /**
     * Waits for either outcome, then fails the test on an error; resetting answered afterwards
     * lets the next call in the same test be awaited.
     */
    private void awaitAnswer() {
        waitFor(() -> answered || error != null);
        assertNull(error);
        answered = false;
    }

    @Test
    public void aSuperTeamCreatedIsStoredAsMineWithItsMembers() {
        // alice creates the team and invites bob, so the store should mark the team as hers, with
        // alice as Owner and bob as Normal.
        V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
        params.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
        params.setName("Big hall");
        service().createTeam(params, Collections.singletonList("bob"), "join us", null, this::answer, e -> error = e);
        awaitAnswer();

        V2NIMTeam team = ((V2NIMCreateTeamResult) result).getTeam();
        assertEquals("Big hall", team.getName());
        assertTrue(SuperTeamDBHelper.querySuperTeam(team.getTeamId()).isMyTeam());
        assertEquals(TeamMemberType.Owner, SuperTeamDBHelper.queryTeamMember(team.getTeamId(), "alice").getType());
        assertEquals(TeamMemberType.Normal, SuperTeamDBHelper.queryTeamMember(team.getTeamId(), "bob").getType());
    }

    @Test
    public void aSuperTeamJoinedIsAnsweredAndStoredAsMine() {
        // bob alone is in 4003 on the server, so joining must answer with that team and mark it as
        // alice's locally.
        superTeams.createTeam("4003", "Open room", "bob");
        service().applyJoinTeam("4003", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, "hi", this::answer, e -> error = e);
        awaitAnswer();

        assertEquals("4003", ((V2NIMTeam) result).getTeamId());
        assertTrue(SuperTeamDBHelper.querySuperTeam("4003").isMyTeam());
    }

    @Test
    public void aSuperTeamHandedOnIsAnswered() {
        superTeams.createTeam("4001", "Big room", "alice", "bob");
        // bob must be stored as a member before the owner transfer names him; without this wait
        // the call could run before the team reaches the client.
        waitFor(() -> SuperTeamDBHelper.queryTeamMember("4001", "bob") != null);
        service().transferTeamOwner("4001", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, "bob", false, this::answer, e -> error = e);
        awaitAnswer();
    }

    @Test
    public void aSuperTeamFetchedFromTheCloudIsAnsweredAndStored() {
        // The name is checked twice: once on the callback result and once on the stored row, which
        // shows the cloud fetch also writes to the store.
        superTeams.createTeam("4002", "Far room", "bob", "alice");
        service().getTeamInfoFromCloud("4002", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, this::answer, e -> error = e);
        awaitAnswer();

        assertEquals("Far room", ((V2NIMTeam) result).getName());
        assertEquals("Far room", SuperTeamDBHelper.querySuperTeam("4002").getName());
    }

    @Test
    public void aSuperTeamsMuteModeAndLeavingItAreStored() {
        superTeams.createTeam("4004", "Quiet room", "alice", "bob");
        waitFor(() -> SuperTeamDBHelper.querySuperTeam("4004") != null);
        // The team is marked all-muted locally first, so isAllMute can turn false only if the
        // UNBAN reply clears the flag.
        SuperTeamImpl muted = SuperTeamDBHelper.querySuperTeam("4004");
        muted.setAllMute(1);
        SuperTeamDBHelper.saveSuperTeam(muted);
        service().setTeamChatBannedMode("4004", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN, this::answer, e -> error = e);
        awaitAnswer();
        assertFalse(SuperTeamDBHelper.querySuperTeam("4004").isAllMute());

        // The test expects leaving to keep the team row and clear only its my-team flag, since it
        // calls isMyTeam on the row it reads back.
        service().leaveTeam("4004", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, this::answer, e -> error = e);
        awaitAnswer();
        assertFalse(SuperTeamDBHelper.querySuperTeam("4004").isMyTeam());
    }

    @Test
    public void aSuperTeamDismissedIsDropped() {
        superTeams.createTeam("4005", "Last room", "alice", "bob");
        waitFor(() -> SuperTeamDBHelper.querySuperTeam("4005") != null);
        service().dismissTeam("4005", V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER, this::answer, e -> error = e);
        awaitAnswer();
        // Dismissal is checked through the valid flag of a row that is still stored, which must
        // read 0.
        assertEquals(0, SuperTeamDBHelper.querySuperTeam("4005").getValidFlag());
    }

    @Test
    public void aSuperTeamMessageFromAnotherMemberReachesTheMessageListeners() {
        // dora owns 4006 and alice is a member; the wait makes sure the team is stored before the
        // message arrives.
        superTeams.createTeam("4006", "Loud room", "dora", "alice");
        waitFor(() -> SuperTeamDBHelper.querySuperTeam("4006") != null);
        List<V2NIMMessage> received = new ArrayList<>();
        // The listener fills received, so the wait below ends once the first message is delivered.
        NIMClient.getService(V2NIMMessageService.class).addMessageListener(V2MessageServiceTest.listener(received));
        superTeams.sendMessage("dora", "4006", MsgTypeEnum.text.getValue(), "anyone here?");
        waitFor(() -> !received.isEmpty());

        assertEquals("anyone here?", received.get(0).getText());
        // The conversation id must be the super-team form for 4006, which shows the message is
        // routed as a super team message.
        assertEquals(V2NIMConversationIdUtil.superTeamConversationId("4006"), received.get(0).getConversationId());
    }
}
