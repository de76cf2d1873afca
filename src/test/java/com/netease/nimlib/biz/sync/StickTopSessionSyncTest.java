/*
 * Checks that stick-top sessions reach StickTopSessionManager both from the login sync and from
 * what the client kept. A service 5, command 16 packet carrying one P2P session with bob is queued
 * for alice, and after login the manager reports bob as stuck on top. After a logout and a manual
 * reset of the manager, a second login must restore that state. The test pushes nothing between
 * the two logins.
 */
package com.netease.nimlib.biz.sync;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.StickTopSessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class StickTopSessionSyncTest {

    private final ImServer server = new ImServer();

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void stickTopSessionsSyncedAtLoginReachTheManagerAndAreLoadedAgainAtTheNextLogin() throws Exception {
        server.start(0).addAccount("alice", "token-a", "Alice", null, "{}");
        SparseValueMap session = new SparseValueMap();
        // The session key is written as the P2P type value, a "|", then the account; the test
        // later asks isStickTop with bob and P2P.
        session.putString(1, SessionTypeEnum.P2P.getValue() + "|bob");
        session.putLong(3, 1000L);
        session.putLong(4, 2000L);
        // The body is a long 3000, a boolean true, a count of 1 and the one session record.
        server.push("alice", 5, 16, new PackWriter().writeLong(3000L).writeBoolean(true).writeVarInt(1).writeMarshallable(session), true);
        initIm(server.getAddress());
        AuthService auth = NIMClient.getService(AuthService.class);

        assertEquals(Integer.valueOf(200), await(auth.login(new LoginInfo("alice", "token-a"))).code);
        waitFor(() -> StickTopSessionManager.isStickTop("bob", SessionTypeEnum.P2P));

        auth.logout();
        // Clearing the manager by hand, and asserting that bob is no longer on top, keeps the last
        // check from passing on state left over from the first login.
        StickTopSessionManager.reset();
        assertFalse(StickTopSessionManager.isStickTop("bob", SessionTypeEnum.P2P));
        assertEquals(Integer.valueOf(200), await(auth.login(new LoginInfo("alice", "token-a"))).code);
        assertTrue(StickTopSessionManager.isStickTop("bob", SessionTypeEnum.P2P));
    }
}
