package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.team.TeamDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.TeamServer;

/**
 * The V2 team service, as NIMClient.getService hands it after initV2, over the IM server
 * stand-in's team service: a team created is stored as this account's, and a team fetched from
 * the cloud is stored (by the team-info handler) and then answered locally.
 */
@RunWith(RobolectricTestRunner.class)
public class V2TeamServiceTest {

    private ImServer server;
    private TeamServer teams;
    private Object result;
    private V2NIMError error;
    private final List<StatusCode> statuses = new ArrayList<>();
    private final Observer<StatusCode> statusObserver = statuses::add;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        teams = new TeamServer(server);
        teams.createTeam("501", "Bob's team", "bob", 0);
        server.addService(8, teams);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        NIMClient.initV2(RuntimeEnvironment.getApplication(), new LoginInfo("alice", "token-a"), options);
        waitFor(() -> statuses.contains(StatusCode.LOGINED));
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        NimConfig.setV2Enabled(false);
        server.stop();
    }

    private V2NIMTeamService service() {
        return NIMClient.getService(V2NIMTeamService.class);
    }

    private void awaitAnswer() {
        waitFor(() -> result != null || error != null);
        assertNull(error);
    }

    @Test
    public void aTeamCreatedIsStoredAsMine() {
        V2NIMCreateTeamParams params = new V2NIMCreateTeamParams();
        params.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        params.setName("Hiking");
        service().createTeam(params, Collections.singletonList("bob"), "join us", null, r -> result = r, e -> error = e);
        awaitAnswer();

        V2NIMTeam team = ((V2NIMCreateTeamResult) result).getTeam();
        assertEquals("Hiking", team.getName());
        assertTrue(((V2NIMCreateTeamResult) result).getFailedList().isEmpty());
        assertTrue(TeamDBHelper.queryTeam(team.getTeamId()).isMyTeam());
        assertEquals(2, TeamDBHelper.queryTeam(team.getTeamId()).getMemberCount());
    }

    @Test
    public void aTeamFetchedFromTheCloudIsStoredAndThenAnsweredLocally() {
        service().getTeamInfoFromCloud("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, r -> result = r, e -> error = e);
        awaitAnswer();
        assertEquals("Bob's team", ((V2NIMTeam) result).getName());

        server.stop();
        result = null;
        service().getTeamInfo("501", V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL, r -> result = r, e -> error = e);
        awaitAnswer();
        assertEquals("Bob's team", ((V2NIMTeam) result).getName());
    }
}
