package com.netease.nimlib.superteam;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.superteam.SuperTeamService;
import com.netease.nimlib.sdk.superteam.SuperTeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.session.MsgDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.SuperTeamServer;

@RunWith(RobolectricTestRunner.class)
public class SuperTeamTest {

    private ImServer server;

    private SuperTeamServer superTeams;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        superTeams = new SuperTeamServer(server);
        superTeams.createTeam("st1", "Big room", "alice", "bob", "carol");
        server.addService(21, superTeams);
        initIm(server.getAddress());
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a"))).code);
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void aTeamAndItsMembersAreFetchedAndStored() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        Outcome<SuperTeam> team = await(service.queryTeam("st1"));
        assertEquals(Integer.valueOf(200), team.code);
        assertEquals("Big room", team.result.getName());
        assertEquals("alice", team.result.getCreator());

        Outcome<List<SuperTeamMember>> members = await(service.queryMemberList("st1"));
        assertEquals(Integer.valueOf(200), members.code);
        assertEquals(3, members.result.size());
        assertEquals(TeamMemberType.Owner, service.queryTeamMemberBlock("st1", "alice").getType());
        assertEquals("Big room", service.queryTeamBlock("st1").getName());
    }

    @Test
    public void membersAddedReachTheMemberObserverAndThoseInAlreadyAreAnswered() {
        List<SuperTeamMember> updated = new ArrayList<>();
        Observer<List<SuperTeamMember>> observer = updated::addAll;
        NIMClient.getService(SuperTeamServiceObserver.class).observeMemberUpdate(observer, true);
        Outcome<List<String>> added = await(NIMClient.getService(SuperTeamService.class)
                .addMembers("st1", Arrays.asList("bob", "dave"), null));
        waitFor(() -> !updated.isEmpty());
        NIMClient.getService(SuperTeamServiceObserver.class).observeMemberUpdate(observer, false);

        assertEquals(Integer.valueOf(200), added.code);
        assertEquals(Collections.singletonList("bob"), added.result);
        assertEquals("dave", updated.get(0).getAccount());
        assertEquals("st1", updated.get(0).getTid());
    }

    @Test
    public void fetchedMembersAreReadFromTheStoreUntilTheTeamsMemberTimeTagMoves() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        assertEquals(3, await(service.queryMemberList("st1")).result.size());
        superTeams.createTeam("st1", "Big room", "alice", "bob");

        assertEquals(3, await(service.queryMemberList("st1")).result.size());
    }

    @Test
    public void aTeamWhoseMembersAreClearedHasItsMemberTimeTagSetBackToZero() {
        MigrationPrefs.saveSuperTeamMemberTimetag("st1", 5);
        SuperTeamDBHelper.clearTeamMembers("st1");
        assertEquals(0, MigrationPrefs.getSuperTeamMemberTimetag("st1"));
    }

    @Test
    public void aTeamNewToThisAccountIsStoredWithItsMembers() {
        List<SuperTeam> updated = new ArrayList<>();
        Observer<List<SuperTeam>> observer = updated::addAll;
        NIMClient.getService(SuperTeamServiceObserver.class).observeTeamUpdate(observer, true);
        superTeams.createTeam("st2", "New room", "bob", "alice", "dave");
        waitFor(() -> !updated.isEmpty());
        NIMClient.getService(SuperTeamServiceObserver.class).observeTeamUpdate(observer, false);
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        waitFor(() -> service.queryTeamMemberBlock("st2", "dave") != null);

        assertEquals("st2", updated.get(0).getId());
        assertEquals("New room", service.queryTeamBlock("st2").getName());
        assertTrue(service.queryTeamBlock("st2").isMyTeam());
    }

    @Test
    public void anInvitationAcceptedStoresTheTeamAsThisAccounts() {
        superTeams.createTeam("st3", "Invited room", "bob");
        superTeams.invite("st3", "alice");
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);

        assertEquals(Integer.valueOf(200), await(service.acceptInvite("st3", "bob")).code);
        assertEquals("Invited room", service.queryTeamBlock("st3").getName());
        assertTrue(service.queryTeamBlock("st3").isMyTeam());
    }

    @Test
    public void aReadPositionTheServerTookIsNotSentAgain() {
        NimConfig.getOptions().sessionReadAck = true;
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.sendAckSession("st1", 1000L)).code);
        server.stop();

        assertEquals(Integer.valueOf(200), await(service.sendAckSession("st1", 1000L)).code);
    }

    @Test
    public void readPositionsTheServerTookInABatchAreNotSentAgain() {
        NimConfig.getOptions().sessionReadAck = true;
        IMMessage received = receiveFromBob("read me");
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.clearUnreadCount(new ArrayList<>(Collections.singletonList("st1")))).code);
        server.stop();

        assertEquals(Integer.valueOf(200), await(service.sendAckSession("st1", received.getTime())).code);
    }

    @Test
    public void anUnreadTeamWhoseReadPositionWasSentIsClearedFromAFixedList() {
        NimConfig.getOptions().sessionReadAck = true;
        receiveFromBob("read me");
        waitFor(() -> MsgDBHelper.queryRecentContact("st1", SessionTypeEnum.SUPER_TEAM) != null);
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.sendAckSession("st1", MsgDBHelper.queryRecentContact("st1", SessionTypeEnum.SUPER_TEAM).getTime())).code);
        assertEquals(1, MsgDBHelper.queryRecentContact("st1", SessionTypeEnum.SUPER_TEAM).getUnreadCount());

        assertEquals(Integer.valueOf(200), await(service.clearUnreadCount(Collections.singletonList("st1"))).code);
        assertEquals(0, MsgDBHelper.queryRecentContact("st1", SessionTypeEnum.SUPER_TEAM).getUnreadCount());
    }

    @Test
    public void aReadPositionFromAnotherDeviceIsNotSentAgain() {
        NimConfig.getOptions().sessionReadAck = true;
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        superTeams.readOnAnotherDevice("alice", "4001", 2000L);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        server.stop();

        assertEquals(Integer.valueOf(200), await(service.sendAckSession("4001", 2000L)).code);
    }

    @Test
    public void aSyncOfTheTeamsReachesTheTeamObserverAndIsStored() {
        List<SuperTeam> updated = new ArrayList<>();
        Observer<List<SuperTeam>> observer = updated::addAll;
        NIMClient.getService(SuperTeamServiceObserver.class).observeTeamUpdate(observer, true);
        superTeams.syncTeams("alice");
        waitFor(() -> !updated.isEmpty());
        NIMClient.getService(SuperTeamServiceObserver.class).observeTeamUpdate(observer, false);

        assertEquals("st1", updated.get(0).getId());
        List<SuperTeam> mine = NIMClient.getService(SuperTeamService.class).queryTeamListBlock();
        assertEquals(1, mine.size());
        assertEquals("Big room", mine.get(0).getName());
    }

    @Test
    public void aMessageSentToTheTeamGetsItsServerId() {
        IMMessage message = MessageBuilder.createTextMessage("st1", SessionTypeEnum.SUPER_TEAM, "hello all");
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(SuperTeamService.class).sendMessage(message, false)).code);
        assertEquals(MsgStatusEnum.success, message.getStatus());
        assertTrue(message.getServerId() > 0);
    }

    @Test
    public void aMessageSentToTheTeamIsTakenBackThroughTheMessageService() {
        IMMessage message = MessageBuilder.createTextMessage("st1", SessionTypeEnum.SUPER_TEAM, "lunch moved");
        await(NIMClient.getService(SuperTeamService.class).sendMessage(message, false));
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(MsgService.class).revokeMessage(message)).code);
    }

    @Test
    public void aMessageAnotherMemberSentReachesTheReceiveObserver() {
        IMMessage received = receiveFromBob("hello from bob");

        assertEquals("hello from bob", received.getContent());
        assertEquals(SessionTypeEnum.SUPER_TEAM, received.getSessionType());
        assertEquals("st1", received.getSessionId());
        assertEquals("bob", received.getFromAccount());
        waitFor(() -> superTeams.getAcked().contains(received.getServerId()));
    }

    @Test
    public void aMemberANotificationTellsOfIsStored() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        superTeams.sendNotification("bob", "st1", "{\"id\":401,\"data\":{\"ids\":[\"erin\"]}}");
        waitFor(() -> service.queryTeamMemberBlock("st1", "erin") != null);

        assertEquals(TeamMemberType.Normal, service.queryTeamMemberBlock("st1", "erin").getType());
    }

    @Test
    public void aStoredMemberANotificationMakesManagerIsStoredAsManager() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        assertEquals(3, await(service.queryMemberList("st1")).result.size());
        superTeams.sendNotification("carol", "st1", "{\"id\":408,\"data\":{\"ids\":[\"bob\"]}}");

        waitFor(() -> service.queryTeamMemberBlock("st1", "bob").getType() == TeamMemberType.Manager);
    }

    @Test
    public void aLeaveNotificationDeliveredAgainLowersTheMemberCountOnce() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        int count = service.queryTeamBlock("st1").getMemberCount();
        SparseValueMap leave = new SparseValueMap();
        leave.put(0, 5);
        leave.put(1, "st1");
        leave.put(2, "carol");
        leave.put(7, System.currentTimeMillis());
        leave.put(8, 5);
        leave.put(10, "{\"id\":403}");
        leave.put(11, "carol-leaves-once");
        leave.put(12, 9001L);
        server.push("alice", 21, 3, new PackWriter().putProperty(leave), false);
        waitFor(() -> service.queryTeamBlock("st1").getMemberCount() == count - 1);
        // the repeat's text lands on the stored message once the repeat was handled
        leave.put(9, "again");
        server.push("alice", 21, 3, new PackWriter().putProperty(leave), false);
        waitFor(() -> "again".equals(MsgDBHelper.queryMessageByUuid("carol-leaves-once").getContent()));

        assertEquals(count - 1, service.queryTeamBlock("st1").getMemberCount());
    }

    @Test
    public void aRenamedTeamIsStoredUnderItsNewName() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        assertEquals(Integer.valueOf(200), await(service.updateTeam("st1", TeamFieldEnum.Name, "Bigger room")).code);
        assertEquals("Bigger room", service.queryTeamBlock("st1").getName());
    }

    @Test
    public void aMutedMemberIsStoredAsMuted() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        assertEquals(3, await(service.queryMemberList("st1")).result.size());
        assertEquals(Integer.valueOf(200), await(service.muteTeamMembers("st1", new ArrayList<>(Collections.singletonList("bob")), true)).code);

        assertEquals("bob", service.queryMutedTeamMembers("st1").get(0).getAccount());
    }

    @Test
    public void aMessageTakenBackIsAnswered() {
        IMMessage message = MessageBuilder.createTextMessage("st1", SessionTypeEnum.SUPER_TEAM, "oops");
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.sendMessage(message, false)).code);

        assertEquals(Integer.valueOf(200), await(service.revokeMessage(message)).code);
    }

    @Test
    public void aTeamTheServerDoesNotKnowIsNotFound() {
        Outcome<SuperTeam> team = await(NIMClient.getService(SuperTeamService.class).queryTeam("none"));
        assertEquals(Integer.valueOf(404), team.code);
        assertNull(team.result);
    }

    @Test
    public void ownAndAnotherMembersNicksAreStoredFromTheReplies() {
        SuperTeamService service = NIMClient.getService(SuperTeamService.class);
        assertEquals(Integer.valueOf(200), await(service.queryTeam("st1")).code);
        assertEquals(3, await(service.queryMemberList("st1")).result.size());
        assertEquals(Integer.valueOf(200), await(service.updateMyTeamNick("st1", "Al")).code);
        assertEquals(Integer.valueOf(200), await(service.updateMemberNick("st1", "bob", "Bobby")).code);

        assertEquals("Al", service.queryTeamMemberBlock("st1", "alice").getTeamNick());
        assertEquals("Bobby", service.queryTeamMemberBlock("st1", "bob").getTeamNick());
    }

    @Test
    public void theMemberListsRepliesAreGivenToTheirRequests() {
        List<Transaction> calls = new ArrayList<>();
        for (int command : new int[] {33, 34}) {
            SparseValueMap fields = new SparseValueMap();
            fields.put(1, "st1");
            RequestContext request = new RequestContext(21, command, fields);
            Transaction call = new Transaction();
            request.setTransaction(call);
            RequestDispatcher.getInstance().send(request);
            calls.add(call);
        }
        waitFor(() -> calls.get(0).getResultCode() != 0 && calls.get(1).getResultCode() != 0);

        for (Transaction call : calls) {
            List<SuperTeamMember> members = (List<SuperTeamMember>) call.getResult();
            assertEquals(Arrays.asList("alice", "bob", "carol"), Arrays.asList(members.get(0).getAccount(), members.get(1).getAccount(), members.get(2).getAccount()));
            assertEquals(TeamMemberType.Owner, members.get(0).getType());
        }
    }

    @Test
    public void theSuperTeamsSyncTimeTagAndTheSessionsRemovalTimeAreKept() {
        server.push("alice", 21, 115, new PackWriter().putLong(1234L), false);
        server.push("alice", 21, 116, new PackWriter().putLong(5678L), false);
        SharedPreferences timestamps = RuntimeEnvironment.getApplication().getSharedPreferences("nim_sync_timestamps_alice", Context.MODE_PRIVATE);

        waitFor(() -> timestamps.getLong("super_team", 0) == 1234L && timestamps.getLong("roam_super_team_delete_msg", 0) == 5678L);
    }

    /** Bob's text in st1, as this account's receive observer hears it. */
    private IMMessage receiveFromBob(String text) {
        List<IMMessage> received = new ArrayList<>();
        Observer<List<IMMessage>> observer = received::addAll;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        superTeams.sendMessage("bob", "st1", MsgTypeEnum.text.getValue(), text);
        waitFor(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);
        return received.get(0);
    }
}
