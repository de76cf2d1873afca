/*
 * Tests how the client handles two kinds of server push that are not chat messages: a change to
 * the robot list and data passed through from the app's server. Before each test a stub ImServer
 * with account alice is started, the IM layer is pointed at it and alice's login is awaited. Each
 * test pushes one packet built with PackWriter and SparseValueMap, waits for its observer, and
 * checks the fields of what arrived. tearDown logs out and stops the server.
 */
package com.netease.nimlib.d.b.f;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;
import com.netease.nimlib.sdk.robot.RobotServiceObserve;
import com.netease.nimlib.sdk.robot.model.RobotChangedNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;

/** What the server pushes beside messages: a change of the robots, what the app's server passes through. */
@RunWith(RobolectricTestRunner.class)
public class ServerNoticeHandlerTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        initIm(server.getAddress());
        // Login is awaited so the pushes reach a logged-in client.
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "app-key")));
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void aRobotWithABotIdIsAddedAndOneWithoutIsTakenAway() {
        List<RobotChangedNotify> changes = new ArrayList<>();
        // changes::add keeps one entry per notification, so the size shows how many notifications
        // came.
        NIMClient.getService(RobotServiceObserve.class).observeRobotChangedNotify(changes::add, true);
        SparseValueMap helper = new SparseValueMap();
        // Key 4 holds the account that comes back from getAccount, and key 13 holds the bot id.
        helper.putString(4, "helper");
        helper.putString(13, "bot-1");
        helper.putLong(11, 40);
        // gone has no key 13; the assertions expect it in the deleted list and not among the added
        // robots.
        SparseValueMap gone = new SparseValueMap();
        gone.putString(4, "gone");
        gone.putLong(11, 10);
        // Both robots come in a single push, which gives one notification holding one added robot
        // and one deleted robot.
        server.push("alice", 7, 133, new PackWriter().writeVarInt(2).writeMarshallable(helper).writeMarshallable(gone), false);
        waitFor(() -> changes.size() == 1);

        assertEquals("helper", changes.get(0).getAddedOrUpdatedRobots().get(0).getAccount());
        assertEquals(1, changes.get(0).getAddedOrUpdatedRobots().size());
        assertEquals(Collections.singletonList("gone"), changes.get(0).getDeletedRobots());
    }

    @Test
    public void whatTheAppServerPassesThroughReachesTheObserver() {
        List<PassthroughNotifyData> notices = new ArrayList<>();
        NIMClient.getService(PassthroughServiceObserve.class).observePassthroughNotify(notices::add, true);
        SparseValueMap data = new SparseValueMap();
        // Key 1 comes back as getFromAccid and key 2 as the body, passed through unchanged.
        data.putString(1, "app-server");
        data.putString(2, "{\"coins\":5}");
        server.push("alice", 22, 2, new PackWriter().writeMarshallable(data), false);
        waitFor(() -> notices.size() == 1);

        assertEquals("{\"coins\":5}", notices.get(0).getBody());
        assertEquals("app-server", notices.get(0).getFromAccid());
    }
}
