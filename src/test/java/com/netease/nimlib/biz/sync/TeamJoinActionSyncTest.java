/*
 * Both tests build join-action records with the application helper, which vary only the server id,
 * the team id and the team type at tag 10 (1 or 2), and feed them to alice through sync packets.
 * The first test queues the store and clear packets before a V2 login with server join actions
 * enabled, then polls until one action is left and checks that it belongs to t2. The second test
 * logs in first, pushes the same two actions live and waits until both are stored. It then sends a
 * two-entry clear and waits for the query to come back empty.
 */
package com.netease.nimlib.biz.sync;

import static com.netease.nimlib.sdk.ImTestSupport.linkOptions;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;

/**
 * The team join actions' sync (5/17) stores the actions in their table, and a clear (5/18) of the
 * normal teams' actions up to a time removes those, the super team's staying; a clear of all
 * teams' actions removes those of the super team too when a later one clears the normal teams'.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJoinActionSyncTest {

    private final ImServer server = new ImServer();

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    /**
     * Every action uses bob at tags 1 and 3, the value 4 at tag 4, and the times 1000 and 2000.
     * Both times are below the clear times 2500 and 2600, so no action is spared by being newer
     * than a clear.
     */
    private static SparseValueMap application(String serverId, String teamId, int teamType) {
        SparseValueMap action = new SparseValueMap();
        action.putString(1, "bob");
        action.putString(3, "bob");
        action.put(4, 4);
        action.putLong(5, 1000L);
        action.putLong(6, 2000L);
        action.putString(8, serverId);
        action.putString(9, teamId);
        action.put(10, teamType);
        return action;
    }

    @Test
    public void syncedJoinActionsAreStoredAndAClearOfNormalTeamsRemovesTheirs() throws Exception {
        server.start(0).addAccount("alice", "token-a", "Alice", null, "{}");
        server.push("alice", 5, 17, new PackWriter().writeLong(3000L).writeVarInt(2)
                .writeMarshallable(application("s1", "t1", 1)).writeMarshallable(application("s2", "t2", 2)), true);
        SparseValueMap clear = new SparseValueMap();
        clear.putLong(1, 2500L);
        clear.put(2, 1);
        // The clear body is a long 4000, a count of 0, then a count of 1 and one entry with time
        // 2500 and tag-2 value 1. Afterward t1, of team type 1, is gone and t2, of type 2, stays.
        server.push("alice", 5, 18, new PackWriter().writeLong(4000L).writeVarInt(0).writeVarInt(1).writeMarshallable(clear), true);

        SDKOptions options = linkOptions(server.getAddress());
        options.enableServerV2TeamJoinActionInfo = true;
        loginV2(options, new LoginInfo("alice", "token-a"));

        // Waits for exactly one stored action, because the sync and the clear can land at
        // different moments; a count of 2 means the clear has not yet taken effect.
        waitFor(() -> V2TeamHelper.queryTeamJoinActions(null, 0, 10, null).size() == 1);
        V2NIMTeamJoinActionInfo action = V2TeamHelper.queryTeamJoinActions(null, 0, 10, null).get(0);
        assertEquals("t2", action.getTeamId());
        assertEquals(V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION, action.getActionType());
        assertEquals("s2", action.getServerId());
    }

    @Test
    public void aClearOfAllTeamsAndALaterOneOfNormalTeamsRemovesTheSuperTeamsActionsToo() throws Exception {
        server.start(0).addAccount("alice", "token-a", "Alice", null, "{}");
        SDKOptions options = linkOptions(server.getAddress());
        options.enableServerV2TeamJoinActionInfo = true;
        loginV2(options, new LoginInfo("alice", "token-a"));
        // Pushed with the flag false after login, unlike the first test's packets, which were
        // queued before login.
        server.push("alice", 5, 17, new PackWriter().writeLong(3000L).writeVarInt(2)
                .writeMarshallable(application("s1", "t1", 1)).writeMarshallable(application("s2", "t2", 2)), false);
        // Both actions must be stored before the clear is sent; otherwise the later empty result
        // could simply mean they never arrived.
        waitFor(() -> V2TeamHelper.queryTeamJoinActions(null, 0, 10, null).size() == 2);

        SparseValueMap all = new SparseValueMap();
        all.putLong(1, 2500L);
        all.put(2, 0);
        SparseValueMap normal = new SparseValueMap();
        normal.putLong(1, 2600L);
        normal.put(2, 1);
        // The two entries are tag-2 value 0 at time 2500, then value 1 at time 2600, and only the
        // pair together is expected to leave the query empty.
        server.push("alice", 5, 18, new PackWriter().writeLong(4000L).writeVarInt(0).writeVarInt(2)
                .writeMarshallable(all).writeMarshallable(normal), false);
        waitFor(() -> V2TeamHelper.queryTeamJoinActions(null, 0, 10, null).isEmpty());
    }
}
