/*
 * Checks how the core plugin's team handlers apply a sync from the TeamServer on service 8 after a
 * classic AuthService login as alice. t1, which alice owns on the server, must be stored as hers
 * with her Owner record, and a local t2 row seeded as hers must lose that flag because the server
 * has her outside it. A separate test checks that clearing a team's members also resets its saved
 * member time tag.
 */
package com.netease.nimlib.team;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;
import stubs.imserver.TeamServer;

/**
 * A sync of this account's teams (8/109) and of its own member records (8/111) reaches the core
 * plugin's team handlers: the teams it is in are stored as its own, one stored as its own that it
 * is no longer in is left, and its member records are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSyncTest {

    private ImServer server;

    private TeamServer teams;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        teams = new TeamServer(server);
        teams.createTeam("t1", "Mine", "alice", 0);
        // bob owns t2 and alice is not in it, which is what the sync is expected to report.
        teams.createTeam("t2", "Left", "bob", 0);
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
    public void syncedTeamsAndMemberRecordsAreStored() {
        // Seeds a local t2 row that is valid and has alice as a member, so the sync has something
        // to undo.
        TeamImpl left = new TeamImpl();
        left.setId("t2");
        left.setValidFlag(1);
        left.setMemberFlag(1);
        TeamCacheManager.saveTeam(left);

        teams.syncTeams("alice");
        // One poll covers all three effects together, since the team rows and the member record
        // are written by the handlers in the background.
        waitFor(() -> TeamDBHelper.queryTeam("t1") != null && TeamDBHelperV2.queryTeamMember("t1", "alice") != null
                && !TeamDBHelper.queryTeam("t2").isMyTeam());

        assertTrue(TeamDBHelper.queryTeam("t1").isMyTeam());
        assertEquals("Mine", TeamDBHelper.queryTeam("t1").getName());
        assertEquals(TeamMemberType.Owner, TeamDBHelperV2.queryTeamMember("t1", "alice").getType());
        assertFalse(TeamDBHelper.queryTeam("t2").isMyTeam());
    }

    @Test
    public void aTeamWhoseMembersAreClearedHasItsMemberTimeTagSetBackToZero() {
        // Seeding 5 first shows that the 0 read afterwards comes from clearTeamMembers and not
        // from an unset default.
        MigrationPrefs.saveTeamMemberTimetag("t1", 5);
        TeamDBHelperV2.clearTeamMembers("t1");
        assertEquals(0, MigrationPrefs.getTeamMemberTimetag("t1"));
    }
}
