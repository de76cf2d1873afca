/*
 * Sends team requests straight through RequestDispatcher instead of through the team service, and
 * checks what the core plugin's handlers write to TeamDBHelper when the TeamServer on service 8
 * replies. Login takes the classic AuthService path through initIm and must return code 200 before
 * any test runs.
 */
package com.netease.nimlib.team;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;
import stubs.imserver.TeamServer;

/**
 * The replies to joining a team (8/13) and to accepting an invitation (8/21) reach the core
 * plugin's team handlers, which store the team and whether this account is in it. The requests
 * are sent as the team service would, one field map with the team id.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJoinTest {

    private ImServer server;

    private TeamServer teams;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        teams = new TeamServer(server);
        // t1 and t2 differ only in their name and the last createTeam argument, and the tests
        // expect only t1 to be joined at once.
        teams.createTeam("t1", "Open team", "bob", 0);
        teams.createTeam("t2", "Closed team", "bob", 1);
        server.addService(8, teams);
        initIm(server.getAddress());
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a"))).code);
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void aTeamJoinedIsStoredAsMineAndOneThatWaitsForTheOwnerIsNot() {
        // Both requests go out without waiting, so the poll waits for both rows; a t2 row whose
        // isMyTeam is false shows the reply was stored even though alice is not yet in the team.
        send(13, "t1");
        send(13, "t2");
        waitFor(() -> TeamDBHelper.queryTeam("t1") != null && TeamDBHelper.queryTeam("t2") != null);

        assertTrue(TeamDBHelper.queryTeam("t1").isMyTeam());
        assertEquals("Open team", TeamDBHelper.queryTeam("t1").getName());
        assertFalse(TeamDBHelper.queryTeam("t2").isMyTeam());
    }

    @Test
    public void anInvitationAcceptedStoresTheTeamAsMine() {
        // The server-side invitation is what makes accepting valid; after accepting, the count of
        // 2 is bob, the owner, plus alice.
        teams.invite("t2", "alice");
        send(21, "t2");
        waitFor(() -> TeamDBHelper.queryTeam("t2") != null);

        assertTrue(TeamDBHelper.queryTeam("t2").isMyTeam());
        assertEquals(2, TeamDBHelper.queryTeam("t2").getMemberCount());
    }

    /**
     * Builds the request as the team service would: service 8, the given command, and one field
     * map holding the team id under key 1. Only the registered handlers see the reply, so tests
     * poll the store rather than wait on a result.
     */
    private static void send(int command, String teamId) {
        SparseValueMap fields = new SparseValueMap();
        fields.put(1, teamId);
        RequestDispatcher.getInstance().send(new RequestContext(8, command, fields));
    }
}
