package com.netease.nimlib.qchat;

import com.netease.nimlib.sdk.StatusCode;
import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.QChatMediaKit;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubs.fileserver.FileServer;
import stubs.imserver.ImServer;
import stubs.imserver.QChatLinkServer;

@RunWith(RobolectricTestRunner.class)
public class QChatTest {

    private ImServer server;
    private QChatLinkServer qchat;
    private FileServer files;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        qchat = new QChatLinkServer(server.getAddress());
        server.addLinkService(24, qchat);
        server.addLinkService(25, qchat);
        files = new FileServer().start(0);
        server.addService(5, files);
        System.setProperty("app.im_link", server.getAddress());
        System.setProperty("app.nos_lbs", files.getLbsUrl());
        MainApplication.initIm(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        server.stop();
        files.stop();
        System.clearProperty("app.im_link");
        System.clearProperty("app.nos_lbs");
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

    /**
     * A picture sent to a channel is uploaded to the file server first, so the message the QChat
     * server gets carries its URL; a copy that has the URL alone fetches the picture from it.
     */
    @Test
    public void aPictureSentIsUploadedAndFetchedBackFromItsUrl() throws Exception {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        byte[] bytes = new byte[20_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(picture.toPath(), bytes);
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(picture.getPath());
        QChatSendMessageParam param = new QChatSendMessageParam(7001, 9001, MsgTypeEnum.image);
        param.setAttachment(attachment);
        QChatMessageService messages = NIMClient.getService(QChatMessageService.class);
        assertEquals(Integer.valueOf(200), await(messages.sendMessage(param)).code);

        SparseValueMap sent = qchat.getMessages().get(0);
        String url = new JSONObject(sent.getString(11)).getString("url");
        assertTrue(url, url.startsWith(files.getBaseUrl()));

        QChatMessage copy = QChatMessageImpl.fromProperty(sent);
        assertEquals(Integer.valueOf(200), await(messages.downloadAttachment(new QChatDownloadAttachmentParam(copy, false))).code);
        String saved = ((FileAttachment) copy.getAttachment()).getPathForSave();
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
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
