/*
 * Exercises the QChat client against stubs: an IM server with a QChat link service on ids 24 and
 * 25, and a file server on id 5 whose LBS URL is passed through a system property. Most tests log
 * alice in to IM with a QChat app key and then to QChat. They then drive server, channel and
 * message calls, checking result codes and what the stub kept. Other tests cover a request's
 * packet layout, error codes outside a QChat session, attachment upload and download, and the
 * media kit joining and leaving a room. Teardown logs out before stopping both servers and
 * clearing the property.
 */
package com.netease.nimlib.qchat;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.qchat.link.QChatLoginPacketFactory;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.request.QChatInviteServerMembersRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.QChatServiceObserver;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.fileserver.FileServer;
import stubs.imserver.ImServer;
import stubs.imserver.QChatLinkServer;

@RunWith(RobolectricTestRunner.class)
public class QChatTest {

    private ImServer server;
    /**
     * Stub QChat link. Tests add accounts and members to it and read back, as tagged fields, the
     * messages it received.
     */
    private QChatLinkServer qchat;
    /**
     * Stub file server that takes uploads and serves them back. Its base URL is the prefix of
     * every uploaded file's URL.
     */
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
        // Points the SDK's file-service lookup at the stub before init. Teardown clears the
        // property so it does not carry over to other tests.
        System.setProperty("app.nos_lbs", files.getLbsUrl());
        initIm(server.getAddress());
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
        files.stop();
        System.clearProperty("app.nos_lbs");
    }

    /**
     * Alice logs in to IM (with the app key QChat needs), then to QChat, whose link address the
     * IM server gives.
     */
    private Integer loginToQChat(String qchatToken) {
        // The QChat login succeeds only when this token is "token-a". With "another", the QChat
        // login answers 302, as aWrongQChatTokenIsRefused checks.
        qchat.addAccount("alice", qchatToken);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "qchat-test-app"))).code);
        // Returns the QChat login code instead of asserting it, so a caller can also test a
        // refusal.
        return await(NIMClient.getService(QChatService.class).login(new QChatLoginParam())).code;
    }

    @Test
    public void aServerCreatedComesBackFromAQuery() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        QChatServerService service = NIMClient.getService(QChatServerService.class);

        Outcome<QChatCreateServerResult> created = await(service.createServer(new QChatCreateServerParam("room")));
        assertEquals(Integer.valueOf(200), created.code);
        // The id the stub assigned. The query below must return this same server, with its name
        // and with alice as owner.
        long id = created.result.getServer().getServerId();

        Outcome<QChatGetServersResult> found = await(service.getServers(new QChatGetServersParam(Collections.singletonList(id))));
        assertEquals(Integer.valueOf(200), found.code);
        assertEquals(1, found.result.getServers().size());
        QChatServer room = found.result.getServers().get(0);
        assertEquals(id, room.getServerId());
        assertEquals("room", room.getName());
        assertEquals("alice", room.getOwner());
    }

    /** Alice, logged in to QChat, creates a server and a text channel in it. */
    private QChatChannel createChannel(String server, String channel) {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        long serverId = await(NIMClient.getService(QChatServerService.class).createServer(new QChatCreateServerParam(server))).result.getServer().getServerId();
        // A message channel in the new server. Its server and channel ids are where callers send
        // messages.
        Outcome<QChatCreateChannelResult> created = await(NIMClient.getService(QChatChannelService.class)
                .createChannel(new QChatCreateChannelParam(serverId, channel, QChatChannelType.MessageChannel)));
        assertEquals(Integer.valueOf(200), created.code);
        return created.result.getChannel();
    }

    /**
     * Channels created in a server are listed in the order they were made, an update comes back
     * from a query by id, and a channel deleted takes no message.
     */
    @Test
    public void aServersChannelsAreListedUpdatedAndDeleted() {
        QChatChannel created = createChannel("guild", "lobby");
        long serverId = created.getServerId();
        long lobby = created.getChannelId();
        QChatChannelService service = NIMClient.getService(QChatChannelService.class);
        // A second channel made after lobby, so paging must return lobby first.
        await(service.createChannel(new QChatCreateChannelParam(serverId, "trade", QChatChannelType.MessageChannel)));

        // A page of one starting from time tag 0 holds lobby, and the result says more channels
        // follow.
        Outcome<QChatGetChannelsByPageResult> page = await(service.getChannelsByPage(new QChatGetChannelsByPageParam(serverId, 0, 1)));
        assertEquals(Arrays.asList("lobby", true), Arrays.asList(page.result.getChannels().get(0).getName(), page.result.isHasMore()));
        // The next page starts from the time tag the first page returned, so it holds trade and
        // reports nothing more.
        page = await(service.getChannelsByPage(new QChatGetChannelsByPageParam(serverId, page.result.getNextTimeTag(), 5)));
        assertEquals(Arrays.asList("trade", false), Arrays.asList(page.result.getChannels().get(0).getName(), page.result.isHasMore()));

        QChatUpdateChannelParam update = new QChatUpdateChannelParam(lobby);
        update.setTopic("welcome");
        // The update result already carries the new topic. The query below checks that the stub
        // kept it, along with the name and owner.
        assertEquals("welcome", await(service.updateChannel(update)).result.getChannel().getTopic());
        QChatChannel found = await(service.getChannels(new QChatGetChannelsParam(Collections.singletonList(lobby)))).result.getChannels().get(0);
        assertEquals(Arrays.asList("lobby", "welcome", "alice"), Arrays.asList(found.getName(), found.getTopic(), found.getOwner()));

        assertEquals(Integer.valueOf(200), await(service.deleteChannel(new QChatDeleteChannelParam(lobby))).code);
        // Once deleted, the channel is left out of a query by its id.
        assertTrue(await(service.getChannels(new QChatGetChannelsParam(Collections.singletonList(lobby)))).result.getChannels().isEmpty());
        QChatSendMessageParam message = new QChatSendMessageParam(serverId, lobby, MsgTypeEnum.text);
        message.setBody("anyone?");
        // Sending into the deleted channel answers 404.
        assertEquals(Integer.valueOf(404), await(NIMClient.getService(QChatMessageService.class).sendMessage(message)).code);
    }

    /** A text sent answers with the message as the server kept it: its server id, time and sender. */
    @Test
    public void aMessageSentAnswersWithTheMessageTheServerKept() {
        QChatChannel channel = createChannel("book club", "chapter one");
        QChatSendMessageParam param = new QChatSendMessageParam(channel.getServerId(), channel.getChannelId(), MsgTypeEnum.text);
        param.setBody("who read it?");
        Outcome<QChatSendMessageResult> sent = await(NIMClient.getService(QChatMessageService.class).sendMessage(param));

        assertEquals(Integer.valueOf(200), sent.code);
        QChatMessage message = sent.result.getSentMessage();
        // The first message the stub kept, as tagged fields: tag 14 holds the server's message id
        // and tag 7 its time.
        SparseValueMap kept = qchat.getMessages().get(0);
        assertEquals(kept.getLong(14), message.getMsgIdServer());
        assertEquals(kept.getLong(7), message.getTime());
        assertEquals(Arrays.asList("who read it?", "alice", MsgStatusEnum.success), Arrays.asList(message.getContent(), message.getFromAccount(), message.getStatus()));
    }

    /** A message another member of the server sends to a channel reaches the receive observer. */
    @Test
    public void aMessageFromAnotherMemberIsReceived() {
        QChatChannel channel = createChannel("band", "rehearsals");
        List<QChatMessage> received = new ArrayList<>();
        // Collects each batch delivered. It is registered before bob joins and sends, so his
        // message cannot arrive before the observer is in place.
        Observer<List<QChatMessage>> observer = received::addAll;
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(observer, true);
        // Bob is added as a member of the server before he sends to its channel.
        qchat.addMember(channel.getServerId(), "bob");

        qchat.sendMessage("bob", channel.getChannelId(), MsgTypeEnum.text.getValue(), "friday at eight");
        waitFor(() -> !received.isEmpty());
        // Unregisters the observer so it does not outlive this test.
        NIMClient.getService(QChatServiceObserver.class).observeReceiveMessage(observer, false);

        QChatMessage message = received.get(0);
        assertEquals(Arrays.asList("friday at eight", "bob", channel.getChannelId(), MsgDirectionEnum.In),
                Arrays.asList(message.getContent(), message.getFromAccount(), message.getQChatChannelId(), message.getDirect()));
        assertEquals(qchat.getMessages().get(0).getLong(14), message.getMsgIdServer());
    }

    /** An invite without a postscript keeps its time to live after an empty postscript, where the server reads it. */
    @Test
    public void anInviteWithoutAPostscriptKeepsItsTtlInPlace() {
        SparseValueMap ttl = new SparseValueMap();
        ttl.putLong(1, 600);
        // Packs the request directly, with no server: server 7001, bob as the only invitee, no
        // postscript and the ttl map. The body is then read back field by field, in order.
        PackReader body = new PackReader(new QChatInviteServerMembersRequest(7001, Collections.singletonList("bob"), null, ttl).packRequest().toByteBuffer());
        // The fields come in this order: the server id, the account list, an empty string standing
        // for the missing postscript, then the ttl map with 600 under tag 1.
        assertEquals(7001, body.readLong());
        assertEquals(Collections.singletonList("bob"), VarIntCodec.readStringList(body));
        assertEquals("", body.readUtf8String());
        assertEquals(600, ((SparseValueMap) body.readInto(new SparseValueMap())).getLong(1));
    }

    @Test
    public void aQueryWithoutServersIsRefusedAtOnce() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        // A query with an empty id list answers 414.
        Outcome<QChatGetServersResult> found = await(NIMClient.getService(QChatServerService.class)
                .getServers(new QChatGetServersParam(new ArrayList<>())));
        assertEquals(Integer.valueOf(414), found.code);
    }

    /** A QChat logout is answered when the server confirms it, and later calls find no link. */
    @Test
    public void aQChatLogoutIsAnswered() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(QChatService.class).logout()).code);
        // After the logout, a query answers 415, the same code as a call made before any QChat
        // login.
        Outcome<QChatGetServersResult> found = await(NIMClient.getService(QChatServerService.class)
                .getServers(new QChatGetServersParam(Collections.singletonList(7L))));
        assertEquals(Integer.valueOf(415), found.code);
    }

    /** Once QChat has logged in, a link lost (415) or timed out (408) is worth reconnecting. */
    @Test
    public void aLinkLostAfterALoginIsRetryable() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        assertTrue(QChatLoginPacketFactory.isRetryableCode(415));
        assertTrue(QChatLoginPacketFactory.isRetryableCode(408));
    }

    @Test
    public void aWrongQChatTokenIsRefused() {
        // Alice is registered on the QChat stub with a token other than "token-a", the one
        // loginToQChat uses for a successful login. The QChat login then answers 302.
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
        QChatChannel channel = createChannel("gallery", "photos");
        // Fills 20,000 bytes with i * 13 cut down to a byte, so a wrong or short download fails
        // the array comparison below.
        byte[] bytes = new byte[20_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        // Written to the app's cache directory, so the attachment has a real file path to upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(picture.toPath(), bytes);
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(picture.getPath());
        QChatSendMessageParam param = new QChatSendMessageParam(channel.getServerId(), channel.getChannelId(), MsgTypeEnum.image);
        param.setAttachment(attachment);
        QChatMessageService messages = NIMClient.getService(QChatMessageService.class);
        assertEquals(Integer.valueOf(200), await(messages.sendMessage(param)).code);

        SparseValueMap sent = qchat.getMessages().get(0);
        // Tag 11 of the kept message holds the attachment as JSON. Its url starting with the file
        // server's base URL shows the picture was uploaded before the message was sent.
        String url = new JSONObject(sent.getString(11)).getString("url");
        assertTrue(url, url.startsWith(files.getBaseUrl()));

        // Rebuilt from the stored fields only, so the copy knows the URL but not the original
        // file's path, and downloadAttachment has to fetch the file.
        QChatMessage copy = QChatMessageImpl.fromProperty(sent);
        assertEquals(Integer.valueOf(200), await(messages.downloadAttachment(new QChatDownloadAttachmentParam(copy, false))).code);
        // The download is saved at the attachment's save path, and its bytes must equal the
        // original ones.
        String saved = ((FileAttachment) copy.getAttachment()).getPathForSave();
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
    }

    /**
     * A picture whose URL has expired is fetched only with a new token; when the server refuses
     * the token the download ends failed instead of staying in transfer.
     */
    @Test
    public void aDownloadWhoseTokenIsRefusedEndsFailed() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        ImageAttachment attachment = new ImageAttachment();
        // A URL carrying an expire parameter, which the test's comment describes as expired, so
        // the download has to ask for a new token.
        attachment.setUrl(files.getBaseUrl() + "/nos/nim/old?expire=1");
        // Server 1 and channel 2 were never created, because the message is only built here and
        // never sent.
        QChatSendMessageParam param = new QChatSendMessageParam(1, 2, MsgTypeEnum.image);
        param.setAttachment(attachment);
        QChatMessage message = param.toQChatMessage();
        // The refused token makes the download answer 4, and the attachment status must end as
        // fail.
        assertEquals(Integer.valueOf(4), await(NIMClient.getService(QChatMessageService.class)
                .downloadAttachment(new QChatDownloadAttachmentParam(message, false))).code);
        assertEquals(AttachStatusEnum.fail, message.getAttachStatus());
    }

    /** A QChat media call's outcome: where its code comes from, and the code. */
    private static final class MediaOutcome implements QCMCallback<Void> {
        /**
         * Which part of the media kit reported the result. For a room connect this is ERROR_RTC
         * even on success.
         */
        QChatMediaErrorType type;
        /**
         * Null until the callback runs; callers poll this field to know the call has finished.
         */
        Integer code;

        @Override
        public void onResult(QChatMediaErrorType errorType, int code, String msg, Void result) {
            this.type = errorType;
            this.code = code;
        }
    }

    /** Logs in to QChat and initializes the media kit. */
    private QChatMediaKit loggedInMediaKit() {
        assertEquals(Integer.valueOf(200), loginToQChat("token-a"));
        QChatMediaKit kit = QChatMediaKit.getInstance();
        MediaOutcome initialized = new MediaOutcome();
        kit.initialize(RuntimeEnvironment.getApplication(), initialized);
        // initialize answers only through the callback, and 0 means it succeeded.
        waitFor(() -> initialized.code != null);
        assertEquals(Integer.valueOf(0), initialized.code);
        return kit;
    }

    /**
     * Disconnects, then requires the callback to answer 0 and the kit to report that it is no
     * longer connected.
     */
    private static void assertLeaves(QChatMediaKit kit) {
        MediaOutcome left = new MediaOutcome();
        kit.disConnect(left);
        waitFor(() -> left.code != null);
        assertEquals(Integer.valueOf(0), left.code);
        assertFalse(kit.isConnected());
    }

    @Test
    public void aQChatAccountJoinsAChannelsRtcRoomAndLeaves() {
        QChatMediaKit kit = loggedInMediaKit();

        MediaOutcome connected = new MediaOutcome();
        // Connects to channel 9001 of server 7001 as an RTC room. Neither was created in this
        // test.
        kit.connect(7001, 9001, QChatMediaType.RTC, connected);
        waitFor(() -> connected.code != null);
        // Success is a code of 0 with the type ERROR_RTC, so the code, not the type, tells whether
        // the connect succeeded.
        assertEquals(QChatMediaErrorType.ERROR_RTC, connected.type);
        assertEquals(Integer.valueOf(0), connected.code);
        assertTrue(kit.isConnected());
        assertNotNull(kit.getRTCChannelRoomController());

        assertLeaves(kit);
    }

    /** A connect without a callback still joins the room, so the kit is connected and can leave it. */
    @Test
    public void aRoomJoinedWithoutACallbackIsLeft() {
        QChatMediaKit kit = loggedInMediaKit();

        // With a null callback, the only sign that the room was joined is isConnected turning
        // true.
        kit.connect(7001, 9001, QChatMediaType.RTC, null);
        waitFor(kit::isConnected);
        assertLeaves(kit);
    }
}
