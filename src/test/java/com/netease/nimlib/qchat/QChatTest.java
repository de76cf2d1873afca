package com.netease.nimlib.qchat;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.QChatMediaKit;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubs.imserver.ImServer;
import stubs.imserver.QChatLinkServer;

@RunWith(RobolectricTestRunner.class)
public class QChatTest {

    private ImServer server;
    private QChatLinkServer qchat;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        qchat = new QChatLinkServer(server.getAddress());
        server.addLinkService(24, qchat);
        server.addLinkService(25, qchat);
        System.setProperty("app.im_link", server.getAddress());
        MainApplication.initIm(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        server.stop();
        System.clearProperty("app.im_link");
    }

    /**
     * Alice logs in to IM (with the app key QChat needs), then to QChat, whose link address the
     * IM server gives.
     */
    private Integer loginToQChat(String qchatToken) {
        qchat.addAccount("alice", qchatToken);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "qchat-test-app"))).code);
        return await(NIMClient.getService(QChatService.class).login(new QChatLoginParam())).code;
    }

    @Test
    public void aServerCreatedComesBackFromAQuery() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        QChatServerService service = NIMClient.getService(QChatServerService.class);

        Outcome<QChatCreateServerResult> created = await(service.createServer(new QChatCreateServerParam("room")));
        assertEquals(Integer.valueOf(200), created.code);
        long id = created.result.getServer().getServerId();

        Outcome<QChatGetServersResult> found = await(service.getServers(new QChatGetServersParam(Collections.singletonList(id))));
        assertEquals(Integer.valueOf(200), found.code);
        assertEquals(1, found.result.getServers().size());
        QChatServer room = found.result.getServers().get(0);
        assertEquals(id, room.getServerId());
        assertEquals("room", room.getName());
        assertEquals("alice", room.getOwner());
    }

    @Test
    public void aQueryWithoutServersIsRefusedAtOnce() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        Outcome<QChatGetServersResult> found = await(NIMClient.getService(QChatServerService.class)
                .getServers(new QChatGetServersParam(new ArrayList<>())));
        assertEquals(Integer.valueOf(414), found.code);
    }

    @Test
    public void aWrongQChatTokenIsRefused() {
        qchat.addAccount("alice", "another");
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "qchat-test-app"))).code);
        Integer code = await(NIMClient.getService(QChatService.class).login(new QChatLoginParam())).code;
        assertEquals(Integer.valueOf(302), code);
    }

    @Test
    public void callsBeforeAQChatLoginGetNoLink() {
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "qchat-test-app"))).code);
        Outcome<QChatGetServersResult> found = await(NIMClient.getService(QChatServerService.class)
                .getServers(new QChatGetServersParam(Collections.singletonList(1L))));
        assertNotNull(found.code);
        assertEquals(Integer.valueOf(415), found.code);
    }

    /** A QChat media call's outcome: where its code comes from, and the code. */
    private static final class MediaOutcome implements QCMCallback<Void> {
        QChatMediaErrorType type;
        Integer code;

        @Override
        public void onResult(QChatMediaErrorType errorType, int code, String msg, Void result) {
            this.type = errorType;
            this.code = code;
        }
    }

    @Test
    public void aQChatAccountJoinsAChannelsRtcRoomAndLeaves() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        QChatMediaKit kit = QChatMediaKit.getInstance();
        MediaOutcome initialized = new MediaOutcome();
        kit.initialize(RuntimeEnvironment.getApplication(), initialized);
        waitFor(() -> initialized.code != null);
        assertEquals(Integer.valueOf(0), initialized.code);

        MediaOutcome connected = new MediaOutcome();
        kit.connect(7001, 9001, QChatMediaType.RTC, connected);
        waitFor(() -> connected.code != null);
        assertEquals(QChatMediaErrorType.ERROR_RTC, connected.type);
        assertEquals(Integer.valueOf(0), connected.code);
        assertTrue(kit.isConnected());
        assertNotNull(kit.getRTCChannelRoomController());

        MediaOutcome left = new MediaOutcome();
        kit.disConnect(left);
        waitFor(() -> left.code != null);
        assertEquals(Integer.valueOf(0), left.code);
        assertFalse(kit.isConnected());
    }
}
