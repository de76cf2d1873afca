/*
 * Runs the V2 team service against an ImServer whose team service is a TeamServer, which tests
 * also drive directly to act as other members; team 501, owned by bob, exists before alice logs
 * in. Callback results go through answer and awaitAnswer, which share the answered, result and
 * error fields, so calls are awaited one at a time. listen flattens team listener callbacks into
 * short strings in events and members turns a member list into "account ROLE" strings, so whole
 * sequences compare at once. Some tests open a raw socket as bob through link and read its packets
 * with next.
 */
package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.switchAccount;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.net.PacketEncoder;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.ImTestSupport;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageRevokeParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberSearchOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.v2.builder.V2NIMTeamJoinActionInfoBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.imserver.ImServer;
import stubs.imserver.SuperTeamServer;
import stubs.imserver.TeamServer;

/**
 * The V2 team service, as NIMClient.getService hands it after initV2, over the IM server
 * stand-in's team service: a team created is stored as this account's, and a team fetched from
 * the cloud is stored (by the team-info handler) and then answered locally; a team's members,
 * their roles and chat bans, its fields and its end are kept by the server, which tells the
 * members of each change (another member's too), and refuses an account not in the team, and a
 * plain member what is the owner's or a manager's; a team message reaches each other member, now
 * or at its next login, but for a non-member's or a chat-banned member's, and so does its revoke; a team joined
 * at once or by an invitation, normal or super, is answered with the team and told to the joiner's team listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class V2TeamServiceTest {

    private ImServer server;
    private TeamServer teams;
    /**
     * answered and result are written by answer and consumed by awaitAnswer; error is never
     * cleared, so once a failure is stored every later awaitAnswer in the same test fails.
     */
    private boolean answered;
    private Object result;
    private V2NIMError error;
    /**
     * A thread-safe list, since the listener proxy may append while the test polls its size.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        teams = new TeamServer(server);
        // bob owns team 501 before alice logs in, so tests can have alice join, or be refused in,
        // a team she did not create.
        teams.createTeam("501", "Bob's team", "bob", 0);
        server.addService(8, teams);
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
     * Success callback for every service call here: stores the value, then raises the flag that
     * awaitAnswer waits on.
     */
    private void answer(Object reply) {
        result = reply;
        answered = true;
    }

    /**
     * Waits for either outcome, asserts that no error came, and resets answered so the next call
     * waits afresh; result stays in place for the caller to read.
     */
    private void awaitAnswer() {
        waitFor(() -> answered || error != null);
        assertNull(error);
        answered = false;
    }

    /**
     * Alice creates a normal team with the given accounts; the id is read from result straight
     * after awaitAnswer, before any other call can overwrite it.
     */
    private String createTeam(String name, String... accounts) {
        V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
        params.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        params.setName(name);
        service().createTeam(params, Arrays.asList(accounts), "join us", null, this::answer, e -> error = e);
        awaitAnswer();
        return ((V2NIMCreateTeamResult) result).getTeam().getTeamId();
    }

    /**
     * The team listener's events from now on, each its name less "onTeam" and its arguments: a
     * team by its name, members by account, " manager" and " banned" after such a member.
     */
    private void listen() {
        // The proxy is built with the test's class loader; equals, hashCode and toString from
        // Object are answered locally so the service can hold and compare it.
        service().addTeamListener((V2NIMTeamListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{V2NIMTeamListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                    }
                    // The event starts with the method name less onTeam; for example, a method
                    // named onTeamJoined is recorded as Joined.
                    StringBuilder event = new StringBuilder(method.getName().replace("onTeam", ""));
                    for (Object arg : args) {
                        // A list argument is spread item by item and any other argument counts as
                        // one item, so alice kicking banned frank is recorded as MemberKicked
                        // alice frank banned.
                        for (Object item : arg instanceof List ? (List<?>) arg : Collections.singletonList(arg)) {
                            event.append(' ').append(describe(item));
                        }
                    }
                    events.add(event.toString());
                    return null;
                }));
    }

    /**
     * Teams show as their name, members as account with suffixes, anything else through
     * String.valueOf, so a boolean argument shows as true or false.
     */
    private static String describe(Object item) {
        if (item instanceof V2NIMTeam) {
            return ((V2NIMTeam) item).getName();
        }
        if (!(item instanceof V2NIMTeamMember)) {
            return String.valueOf(item);
        }
        V2NIMTeamMember member = (V2NIMTeamMember) item;
        // Only the manager role is marked; owners and normal members show just the account.
        return member.getAccountId() + (member.getMemberRole() == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER ? " manager" : "")
                + (member.isChatBanned() ? " banned" : "");
    }

    /** The team's members, first joined first, each as "account role", " banned" after a chat-banned one. */
    private List<String> members(String teamId) {
        // All roles, ascending, at most 10: enough for every team queried here, which has at most
        // four members. The query always passes the normal team type.
        V2NIMTeamMemberQueryOption option = new V2NIMTeamMemberQueryOption();
        option.setRoleQueryType(V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_ALL);
        option.setDirection(V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC);
        option.setLimit(10);
        service().getTeamMemberList(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, option, this::answer, e -> error = e);
        awaitAnswer();
        List<String> members = new ArrayList<>();
        for (V2NIMTeamMember member : ((V2NIMTeamMemberListResult) result).getMemberList()) {
            // The role is printed by its enum name, for example alice
            // V2NIM_TEAM_MEMBER_ROLE_OWNER.
            members.add(member.getAccountId() + " " + member.getMemberRole() + (member.isChatBanned() ? " banned" : ""));
        }
        return members;
    }

    /** Sends a text to the team as this account: "sent", or the error's code. */
    private static Object sendText(String teamId, String text) {
        // ImTestSupport.answer yields the send result on success or an Integer code on failure,
        // and any non-Integer is reported as "sent".
        Object sent = ImTestSupport.answer((ok, failed) -> NIMClient.getService(V2NIMMessageService.class).sendMessage(
                V2NIMMessageCreator.createTextMessage(text), V2NIMConversationIdUtil.teamConversationId(teamId),
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(), ok, failed, p -> { }));
        return sent instanceof Integer ? sent : "sent";
    }

    /** An account's own link to the IM server, logged in, as a client other than this one keeps it. */
    private Socket link(String account, String token) throws IOException {
        // A second, raw socket to the same server port; reads on it time out after ten seconds
        // instead of waiting indefinitely.
        Socket link = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
        link.setSoTimeout(10000);
        // The body puts the account under field 2 and the token under field 3, and goes out as one
        // packet with header (2, 2), the pair the tests then wait for on this link.
        SparseValueMap login = new SparseValueMap();
        login.putString(2, account);
        login.putString(3, token);
        ByteBuffer packet = PacketEncoder.encode(new PacketHeader((byte) 2, (byte) 2), new PackWriter().writeMarshallable(login), false);
        // Writes exactly the encoded bytes, from the buffer's position up to its limit.
        link.getOutputStream().write(packet.array(), packet.position(), packet.remaining());
        return link;
    }

    /** The body of the next packet of this service and command that comes on the link. */
    private static SparseValueMap next(Socket link, int serviceId, int commandId) throws IOException {
        // Reads packets in arrival order and drops those of any other service and command pair, so
        // a skipped packet is lost to later calls; the loop ends only on a match.
        DataInputStream in = new DataInputStream(link.getInputStream());
        while (true) {
            PacketHeader header = new PacketHeader();
            PackReader reader = ImServer.readPacket(in, header);
            if (header.getServiceId() == serviceId && header.getCommandId() == commandId) {
                return (SparseValueMap) reader.readInto(new SparseValueMap());
            }
        }
    }

    @Test
    public void aTeamMessageReachesEachOtherMemberNowOrAtItsNextLoginAndAnOutsidersIsRefused() throws Exception {
        server.addAccount("carol", "token-c", "Carol", null, null);
        server.addAccount("dave", "token-d", "Dave", null, null);
        // Alice creates Orchestra with bob and carol; dave stays outside it.
        String teamId = createTeam("Orchestra", "bob", "carol");
        Socket bobsLink = link("bob", "token-b");
        // The link's (2, 2) answer is consumed first, so the next read starts with what follows
        // bob's login.
        next(bobsLink, 2, 2);

        assertEquals("sent", sendText(teamId, "rehearsal at six"));
        // Online bob gets the message as a (7, 2) packet whose fields 9, 1 and 2 hold the text,
        // the team id and the sender, as the assertions below check.
        SparseValueMap bobGot = next(bobsLink, 7, 2);
        assertEquals("rehearsal at six", bobGot.getString(9));
        assertEquals(teamId, bobGot.getString(1));
        assertEquals("alice", bobGot.getString(2));
        bobsLink.close();

        List<V2NIMMessage> carolGot = new ArrayList<>();
        // The listener is added before switching to carol, who was not logged in when the message
        // was sent, so it catches the copy delivered at her login.
        NIMClient.getService(V2NIMMessageService.class).addMessageListener(V2MessageServiceTest.listener(carolGot));
        switchAccount(new LoginInfo("carol", "token-c"));
        waitFor(() -> !carolGot.isEmpty());
        assertEquals("rehearsal at six", carolGot.get(0).getText());
        assertEquals(V2NIMConversationIdUtil.teamConversationId(teamId), carolGot.get(0).getConversationId());

        switchAccount(new LoginInfo("dave", "token-d"));
        // Logged in as dave, who is not in the team, the send fails with code 802.
        assertEquals(802, sendText(teamId, "let me in"));
    }

    @Test
    public void aTeamMessagesRevokeReachesEachOtherMemberAndOneOfflineNoLongerGetsTheMessage() throws Exception {
        server.addAccount("carol", "token-c", "Carol", null, null);
        String teamId = createTeam("Quartet", "bob", "carol");
        Socket bobsLink = link("bob", "token-b");
        next(bobsLink, 2, 2);
        V2NIMMessageService messages = NIMClient.getService(V2NIMMessageService.class);
        // The sent message object is needed because revokeMessage takes the message itself.
        V2NIMMessage message = ((V2NIMSendMessageResult) ImTestSupport.answer((ok, failed) -> messages.sendMessage(
                V2NIMMessageCreator.createTextMessage("wrong key"), V2NIMConversationIdUtil.teamConversationId(teamId),
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(), ok, failed, p -> { }))).getMessage();
        assertEquals("done", ImTestSupport.answer((ok, failed) -> messages.revokeMessage(message,
                V2NIMMessageRevokeParams.V2NIMMessageRevokeParamsBuilder.builder().build(), ok, failed)));
        // Online bob hears the revoke as a (7, 16) packet carrying the team id and the revoked
        // client id.
        SparseValueMap bobHeard = next(bobsLink, 7, 16);
        assertEquals(teamId, bobHeard.getString(1));
        assertEquals(message.getMessageClientId(), bobHeard.getString(3));
        bobsLink.close();

        List<Object> revoked = new ArrayList<>();
        List<V2NIMMessage> carolGot = new ArrayList<>();
        List<RevokeMsgNotification> observed = new ArrayList<>();
        // All three watchers are in place before logging in as carol: the V2 revoke callback, the
        // message callback and the older revoke observer.
        messages.addMessageListener(V2MessageServiceTest.listener("onMessageRevokeNotifications", revoked));
        messages.addMessageListener(V2MessageServiceTest.listener(carolGot));
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observed::add, true);
        switchAccount(new LoginInfo("carol", "token-c"));
        // Only the two revoke signals are awaited; carolGot may be empty, and the final check is
        // just that the revoked text is not among what she got.
        waitFor(() -> !revoked.isEmpty() && !observed.isEmpty());
        assertEquals(message.getMessageClientId(), ((V2NIMMessageRevokeNotification) revoked.get(0)).getMessageRefer().getMessageClientId());
        assertEquals("alice", observed.get(0).getRevokeAccount());
        assertTrue(carolGot.stream().noneMatch(got -> "wrong key".equals(got.getText())));
    }

    @Test
    public void aPlainMembersKickDismissRoleChangeAndChatBanAndABannedMembersMessageAreRefused() {
        server.addAccount("erin", "token-e", "Erin", null, null);
        // The TeamServer is driven directly: erin is invited to 501 and then sends command 21 for
        // it, which leaves her a member ahead of alice, as the member order below shows.
        teams.invite("501", "erin");
        SparseValueMap accepted = new SparseValueMap();
        accepted.put(1, "501");
        assertEquals(200, teams.send("erin", 21, accepted));
        // Alice joins 501 as a plain member; awaitAnswer passing shows the join was answered
        // without an error.
        service().applyJoinTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "hi", this::answer, e -> error = e);
        awaitAnswer();

        List<Object> refusals = new ArrayList<>();
        List<String> erin = Collections.singletonList("erin");
        // The four calls are fired without awaiting; each refusal adds its code, and answered must
        // stay false, showing none of them succeeded.
        service().kickMember("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, erin, this::answer, e -> refusals.add(e.getCode()));
        service().dismissTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> refusals.add(e.getCode()));
        service().updateTeamMemberRole("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, erin,
                V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER, this::answer, e -> refusals.add(e.getCode()));
        service().setTeamMemberChatBannedStatus("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "erin", true, this::answer, e -> refusals.add(e.getCode()));
        waitFor(() -> refusals.size() == 4);
        // All four come back with code 601, and the member list is unchanged: bob the owner, erin,
        // then alice, in join order.
        assertEquals(Arrays.asList(601, 601, 601, 601), refusals);
        assertFalse(answered);
        assertEquals(Arrays.asList("bob V2NIM_TEAM_MEMBER_ROLE_OWNER", "erin V2NIM_TEAM_MEMBER_ROLE_NORMAL",
                "alice V2NIM_TEAM_MEMBER_ROLE_NORMAL"), members("501"));

        SparseValueMap banned = new SparseValueMap();
        banned.put(1, "501");
        banned.put(2, "alice");
        banned.put(3, 1);
        // bob, the owner, sends command 25 with team 501, alice and 1; alice's next send to the
        // team then fails with code 610.
        assertEquals(200, teams.send("bob", 25, banned));
        assertEquals(610, sendText("501", "can you hear me"));
    }

    @Test
    public void aTeamCreatedIsStoredAsMine() {
        V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
        params.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        params.setName("Hiking");
        service().createTeam(params, Collections.singletonList("bob"), "join us", null, this::answer, e -> error = e);
        awaitAnswer();

        V2NIMTeam team = ((V2NIMCreateTeamResult) result).getTeam();
        assertEquals("Hiking", team.getName());
        assertTrue(((V2NIMCreateTeamResult) result).getFailedList().isEmpty());
        // The local team table marks the new team as alice's and counts two members, alice and
        // bob; the empty failed list shows bob was added.
        assertTrue(TeamDBHelper.queryTeam(team.getTeamId()).isMyTeam());
        assertEquals(2, TeamDBHelper.queryTeam(team.getTeamId()).getMemberCount());
    }

    @Test
    public void aTeamFetchedFromTheCloudIsStoredAndThenAnsweredLocally() {
        service().getTeamInfoFromCloud("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> error = e);
        awaitAnswer();
        assertEquals("Bob's team", ((V2NIMTeam) result).getName());

        // With the server stopped, getTeamInfo can only be answered from what getTeamInfoFromCloud
        // stored locally.
        server.stop();
        service().getTeamInfo("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> error = e);
        awaitAnswer();
        assertEquals("Bob's team", ((V2NIMTeam) result).getName());
    }

    @Test
    public void aTeamsMembersRolesChatBansAndFieldsAreKeptTillItIsDismissed() {
        String teamId = createTeam("Choir", "bob");
        service().inviteMember(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Arrays.asList("bob", "carol", "dave"), "sing with us", this::answer, e -> error = e);
        awaitAnswer();
        // The answer lists only bob, who was already added at creation, while carol and dave join,
        // as the member list below shows.
        assertEquals(Collections.singletonList("bob"), result);
        service().updateTeamMemberRole(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Collections.singletonList("carol"), V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER, this::answer, e -> error = e);
        awaitAnswer();
        service().setTeamMemberChatBannedStatus(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "dave", true, this::answer, e -> error = e);
        awaitAnswer();
        // In join order: alice owner, bob normal, carol manager, dave normal and banned.
        assertEquals(Arrays.asList("alice V2NIM_TEAM_MEMBER_ROLE_OWNER", "bob V2NIM_TEAM_MEMBER_ROLE_NORMAL",
                "carol V2NIM_TEAM_MEMBER_ROLE_MANAGER", "dave V2NIM_TEAM_MEMBER_ROLE_NORMAL banned"), members(teamId));

        service().kickMember(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Collections.singletonList("bob"), this::answer, e -> error = e);
        awaitAnswer();
        assertEquals(Arrays.asList("alice V2NIM_TEAM_MEMBER_ROLE_OWNER", "carol V2NIM_TEAM_MEMBER_ROLE_MANAGER",
                "dave V2NIM_TEAM_MEMBER_ROLE_NORMAL banned"), members(teamId));

        V2NIMUpdateTeamInfoParams params = new V2NIMUpdateTeamInfoParams();
        params.setName("Trio");
        params.setIntro("Three voices");
        service().updateTeamInfo(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, params, null, this::answer, e -> error = e);
        awaitAnswer();
        // The new name and intro are read back from the local team table, where the intro is
        // stored as introduce.
        assertEquals("Trio", TeamDBHelper.queryTeam(teamId).getName());
        assertEquals("Three voices", TeamDBHelper.queryTeam(teamId).getIntroduce());

        service().dismissTeam(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> error = e);
        awaitAnswer();
        // After dismissal the local row still exists but its valid flag is 0.
        assertEquals(0, TeamDBHelper.queryTeam(teamId).getValidFlag());
    }

    @Test
    public void anotherMembersChangesReachThisMemberWhoCanLeaveAndIsThenRefused() {
        service().applyJoinTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "hello", this::answer, e -> error = e);
        awaitAnswer();
        SparseValueMap renamed = new SparseValueMap();
        renamed.put(1, "501");
        renamed.put(14, "Bob's band");
        // bob sends command 7 with field 14 set; alice's local copy of 501 must take that name,
        // showing another member's change is applied on this device.
        assertEquals(200, teams.send("bob", 7, renamed));
        waitFor(() -> "Bob's band".equals(TeamDBHelper.queryTeam("501").getName()));

        service().leaveTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> error = e);
        awaitAnswer();
        // After leaving, the local row remains but is no longer marked as alice's.
        assertFalse(TeamDBHelper.queryTeam("501").isMyTeam());

        service().kickMember("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Collections.singletonList("bob"), this::answer, e -> error = e);
        waitFor(() -> error != null);
        // The kick after leaving fails with 802, the same code as for an account in no team.
        assertEquals(802, error.getCode());
    }

    @Test
    public void theOwnCallsAreToldToTheTeamListeners() {
        String teamId = createTeam("Band", "bob");
        // listen is called after createTeam, so the creation itself does not appear among the
        // events.
        listen();
        service().inviteMember(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Arrays.asList("erin", "frank"), "play", this::answer, e -> error = e);
        awaitAnswer();
        service().updateTeamMemberRole(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Collections.singletonList("erin"), V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER, this::answer, e -> error = e);
        awaitAnswer();
        service().setTeamMemberChatBannedStatus(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "frank", true, this::answer, e -> error = e);
        awaitAnswer();
        V2NIMUpdateTeamInfoParams params = new V2NIMUpdateTeamInfoParams();
        params.setName("Duo");
        service().updateTeamInfo(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, params, null, this::answer, e -> error = e);
        awaitAnswer();
        service().kickMember(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, Collections.singletonList("frank"), this::answer, e -> error = e);
        awaitAnswer();
        service().dismissTeam(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> error = e);
        awaitAnswer();
        service().applyJoinTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "hi", this::answer, e -> error = e);
        awaitAnswer();
        service().leaveTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, this::answer, e -> error = e);
        awaitAnswer();

        // Eight calls follow listen and each gives one event; the wait is for at least eight and
        // the list is then compared exactly, so an extra event would fail the test.
        waitFor(() -> events.size() >= 8);
        // In the last entry, false is the leave callback's boolean argument; when bob removes
        // alice in the test below the same callback gets true.
        assertEquals(Arrays.asList("MemberJoined erin frank", "MemberInfoUpdated erin manager", "MemberInfoUpdated frank banned",
                "InfoUpdated Duo", "MemberKicked alice frank banned", "Dismissed Duo", "Joined Bob's team", "Left Bob's team false"), events);
    }

    @Test
    public void aTeamJoinedAtOnceOrByAnInvitationIsAnsweredAndToldToTheJoinersListeners() {
        SuperTeamServer superTeams = new SuperTeamServer(server);
        // The SuperTeamServer is registered under service id 21 so that the super-type calls below
        // have a handler.
        server.addService(21, superTeams);
        teams.createTeam("611", "Open court", "bob", 0);
        teams.createTeam("612", "Closed court", "bob", 1);
        // Alice is invited only to the two 612 teams, normal and super; the 611 teams are joined
        // by application alone.
        teams.invite("612", "alice");
        superTeams.createTeam("4611", "Open hall", "bob");
        superTeams.createTeam("4612", "Closed hall", "bob");
        superTeams.invite("4612", "alice");
        listen();
        // This first application to 612 gives no team listener event, since the four events
        // compared below start with Open court.
        service().applyJoinTeam("612", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "let me in", this::answer, e -> error = e);
        awaitAnswer();

        List<String> answers = new ArrayList<>();
        for (V2NIMTeamType type : Arrays.asList(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            // Super team ids are the normal ones with a leading 4, so the loop runs 611 and 612,
            // then 4611 and 4612.
            String prefix = type == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? "4" : "";
            service().applyJoinTeam(prefix + "611", type, "hi", this::answer, e -> error = e);
            awaitAnswer();
            answers.add(((V2NIMTeam) result).getName());
            // acceptInvitation takes a join action built with the invitation type, the team id and
            // type, and bob as the operator.
            service().acceptInvitation(V2NIMTeamJoinActionInfoBuilder.builder().setActionType(V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION)
                    .setTeamId(prefix + "612").setTeamType(type).setOperatorAccountId("bob").build(), this::answer, e -> error = e);
            awaitAnswer();
            answers.add(((V2NIMTeam) result).getName());
        }
        assertEquals(Arrays.asList("Open court", "Closed court", "Open hall", "Closed hall"), answers);
        waitFor(() -> events.size() >= 4);
        assertEquals(Arrays.asList("Joined Open court", "Joined Closed court", "Joined Open hall", "Joined Closed hall"), events);
    }

    @Test
    public void beingInvitedStraightIntoATeamIsToldToTheInviteesListeners() {
        teams.createTeam("733", "Kite club", "bob", 1);
        listen();
        SparseValueMap team = new SparseValueMap();
        team.put(1, "733");
        // bob sends command 5 for team 733 naming alice and ivan; alice, who never applied, gets a
        // Joined event and the team is stored as hers.
        assertEquals(200, teams.send("bob", 5, team, "alice", "ivan"));

        waitFor(() -> events.contains("Joined Kite club"));
        assertTrue(TeamDBHelper.queryTeam("733").isMyTeam());
    }

    @Test
    public void anotherMembersChangesAreToldToThisMembersTeamListeners() {
        service().applyJoinTeam("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "hello", this::answer, e -> error = e);
        awaitAnswer();
        listen();
        SparseValueMap team = new SparseValueMap();
        team.put(1, "501");
        // Each server call below is matched in order by one event: gina and hank join, bob removes
        // hank, gina leaves, bob renames, and bob removes alice.
        assertEquals(200, teams.send("bob", 5, team, "gina", "hank"));
        assertEquals(200, teams.send("bob", 6, team, "hank"));
        assertEquals(200, teams.send("gina", 8, team));
        // The same map is reused, so the later command 6 for alice also carries field 14.
        team.put(14, "Bob's trio");
        assertEquals(200, teams.send("bob", 7, team));
        assertEquals(200, teams.send("bob", 6, team, "alice"));

        waitFor(() -> events.size() >= 5);
        // The last entry ends in true for alice being removed by bob, where leaving on her own
        // gives false.
        assertEquals(Arrays.asList("MemberJoined gina hank", "MemberKicked bob hank", "MemberLeft gina",
                "InfoUpdated Bob's trio", "Left Bob's trio true"), events);
    }

    @Test
    public void aMemberSearchWithAPageTokenItNeverGaveIsRefusedAsAnInvalidParameter() {
        // The third builder argument is a page token this service never handed out; the failure
        // must carry the SDK's invalid-parameter code rather than a server code.
        service().searchTeamMembers(V2NIMTeamMemberSearchOption.V2NIMTeamMemberSearchOptionBuilder
                .builder("bob", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, "page-2!").build(), this::answer, e -> error = e);
        waitFor(() -> error != null);
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.getCode());
    }
}
