/*
 * Runs the app's IM setup against ImServer with two accounts whose extension JSON carries a
 * user_id. It checks login, notifications, revokes, local storage, received-message filtering and
 * the local anti-spam check. setUp points the SDK at the server and records every online status in
 * statuses. The login helper logs out, clears statuses and logs in, so a test can switch accounts
 * and wait for LOGINED. Notifications, revokes and received messages are produced while the
 * recipient is logged out. The recipient's observers are registered before it logs in, so the
 * delivery at login reaches them. tearDown unregisters the status observer, clears the message
 * filter, logs out and stops the server.
 */
package com.netease.nimlib.sdk;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.albedor.messagecenter.session.attachment.CustomAttachParser;
import com.albedor.messagecenter.session.attachment.CustomAttachmentType;
import com.albedor.messagecenter.session.attachment.OverTalkAttachment;
import com.albenix.usermanager.UserManager;
import com.alibaba.fastjson.JSONObject;
import com.albenix.usermanager.model.UserInfo;
import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class ImClientTest {

    private ImServer server;
    /**
     * Filled by statusObserver in arrival order; login and some tests clear it, so a wait sees
     * only the statuses that come after that point.
     */
    private final List<StatusCode> statuses = new ArrayList<>();
    /**
     * Kept in a field so tearDown unregisters the same observer instance that setUp registered.
     */
    private final Observer<StatusCode> statusObserver = statuses::add;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{\"user_id\":1001}");
        server.addAccount("bob", "token-b", "Bob", null, "{\"user_id\":1002}");
        initIm(server.getAddress());
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        // Clears any filter a test registered.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(null);
        logoutIm();
        server.stop();
    }

    private void login(String account, String token) {
        // Logs out and waits for LOGOUT before clearing statuses, so the LOGINED wait below cannot
        // be met by an earlier login.
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        statuses.clear();
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))).code);
        waitFor(() -> statuses.contains(StatusCode.LOGINED));
    }

    @Test
    public void theStoredAccountLogsInAtStartAndGetsItsProfile() {
        // Saves alice's account and token where the app's startup reads them;
        // MainApplication.initIm is then expected to log that account in without a login call from
        // the test.
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setYunxinAccid("alice");
        user.setYunxinToken("token-a");
        UserManager.getInstance(app).saveUserInfo(user);
        statuses.clear();

        MainApplication.initIm(app);

        waitFor(() -> statuses.contains(StatusCode.LOGINED));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("alice", NIMClient.getCurrentAccount());
        waitFor(() -> NIMClient.getService(UserService.class).getUserInfo("alice") != null);
        // The extension map comes from the JSON given to addAccount in setUp, so alice's user_id
        // is 1001.
        assertEquals(1001, NIMClient.getService(UserService.class).getUserInfo("alice").getExtensionMap().get("user_id"));
    }

    @Test
    public void aWrongTokenIsRefusedWithTheServersCode() {
        // bob's token is token-b, so "wrong" is refused: the server's 302 reaches onFailed, and
        // the status observer sees PWD_ERROR.
        Outcome<LoginInfo> outcome = await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "wrong")));

        assertEquals(Integer.valueOf(302), outcome.code);
        waitFor(() -> statuses.contains(StatusCode.PWD_ERROR));
    }

    @Test
    public void aLoginTheServerNeverAnswersTimesOut() throws Exception {
        // A plain socket that accepts but never replies; the ten-second accept timeout bounds the
        // test if the SDK never connects.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(10000);
            // Replaces the link that setUp gave, so this initIm connects to the silent socket
            // instead of ImServer.
            System.setProperty("app.im_link", "127.0.0.1:" + silent.getLocalPort());
            MainApplication.initIm(RuntimeEnvironment.getApplication());
            Outcome<LoginInfo> outcome = new Outcome<>();
            NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b")).setCallback(outcome);
            try (Socket accepted = silent.accept()) {
                waitFor(() -> statuses.contains(StatusCode.LOGINING));
                // the request is on the wire, so its reply timer is set: only now may the clock move on
                accepted.setSoTimeout(5000);
                // Blocks for up to five seconds until a byte of the login request arrives; a
                // closed stream gives -1 and fails the check.
                assertTrue(accepted.getInputStream().read() >= 0);
                // Moves the main looper's clock 31 seconds ahead at once, without real waiting;
                // the pending login is expected to fail with 408 as a result.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
                waitFor(() -> outcome.code != null);
                assertEquals(Integer.valueOf(408), outcome.code);
            }
        }
    }

    @Test
    public void aCustomNotificationReachesTheOtherAccountsObserver() {
        login("alice", "token-a");
        CustomNotification notification = new CustomNotification();
        notification.setSessionId("bob");
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent("{\"type\":5}");
        // Not limited to online users, so the notification can reach bob, who is logged out until
        // the login below.
        notification.setSendToOnlineUserOnly(false);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(MsgService.class).sendCustomNotification(notification)).code);

        List<CustomNotification> received = new ArrayList<>();
        Observer<CustomNotification> observer = received::add;
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, true);
        login("bob", "token-b");
        waitFor(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, false);

        assertEquals("alice", received.get(0).getFromAccount());
        // On the receiving side the P2P session id is the other party, so both the sender and the
        // session are alice.
        assertEquals("alice", received.get(0).getSessionId());
        assertEquals("{\"type\":5}", received.get(0).getContent());
    }

    @Test
    public void aMessageSavedLocallyIsFoundUpdatedAndDeleted() {
        login("alice", "token-a");
        MsgService msgService = NIMClient.getService(MsgService.class);
        IMMessage tip = MessageBuilder.createTipMessage("bob", SessionTypeEnum.P2P);
        tip.setContent("tip");
        // Saving the tip locally also creates a recent contact for bob, which is checked below.
        assertEquals(Integer.valueOf(200), await(msgService.saveMessageToLocal(tip, true)).code);

        List<IMMessage> found = msgService.queryMessageListByUuidBlock(Collections.singletonList(tip.getUuid()));
        assertEquals("tip", found.get(0).getContent());
        assertEquals("bob", msgService.queryRecentContactsBlock().get(0).getContactId());

        Map<String, Object> extension = new HashMap<>();
        extension.put("is_destory", 1);
        tip.setLocalExtension(extension);
        // updateIMMessage stores the changed local extension, so querying by uuid again returns 1
        // under that key.
        msgService.updateIMMessage(tip);
        found = msgService.queryMessageListByUuidBlock(Collections.singletonList(tip.getUuid()));
        assertEquals(1, found.get(0).getLocalExtension().get("is_destory"));

        // Deleting the only message also removes bob's recent contact, so both queries below come
        // back empty.
        msgService.deleteChattingHistory(tip);
        assertTrue(msgService.queryMessageListByUuidBlock(Collections.singletonList(tip.getUuid())).isEmpty());
        assertTrue(msgService.queryRecentContactsBlock().isEmpty());
    }

    @Test
    public void aRevokedMessageReachesTheRevokeObserver() {
        login("alice", "token-a");
        MsgService msgService = NIMClient.getService(MsgService.class);
        IMMessage message = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hello");
        assertEquals(Integer.valueOf(200), await(msgService.sendMessage(message, false)).code);
        // A positive server id shows that the send was answered by the server before the revoke is
        // issued.
        assertTrue(message.getServerId() > 0);
        assertEquals(Integer.valueOf(200), await(msgService.revokeMessage(message)).code);

        List<RevokeMsgNotification> revoked = new ArrayList<>();
        Observer<RevokeMsgNotification> observer = revoked::add;
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, true);
        login("bob", "token-b");
        waitFor(() -> !revoked.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, false);

        assertEquals(message.getUuid(), revoked.get(0).getMessage().getUuid());
        assertEquals("alice", revoked.get(0).getRevokeAccount());
        // The revoked message is gone from local storage, so the uuid query yields nothing.
        assertFalse(msgService.queryMessageListByUuidBlock(Collections.singletonList(message.getUuid())).iterator().hasNext());
    }

    @Test
    public void receivedMessagesGoThroughTheAppsParserAndFilterToItsObservers() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        // The parser decodes attachments packed by CustomAttachParser.packData; the filter returns
        // true for content "ignore", and the test expects that message to be kept from the
        // observers.
        msgService.registerCustomAttachmentParser(new CustomAttachParser());
        msgService.registerIMMessageFilter(message -> "ignore".equals(message.getContent()));
        JSONObject overTalk = new JSONObject();
        overTalk.put("type", 1);
        // Both messages go out before bob logs in and carry the same overTalk attachment; only
        // their content differs.
        server.sendMessage("alice", "bob", 100, "ignore", CustomAttachParser.packData(CustomAttachmentType.overTalk, overTalk));
        server.sendMessage("alice", "bob", 100, "call ended", CustomAttachParser.packData(CustomAttachmentType.overTalk, overTalk));

        List<IMMessage> received = new ArrayList<>();
        List<RecentContact> recent = new ArrayList<>();
        Observer<List<IMMessage>> messages = received::addAll;
        Observer<List<RecentContact>> contacts = recent::addAll;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messages, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contacts, true);
        login("bob", "token-b");
        waitFor(() -> !received.isEmpty() && !recent.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messages, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contacts, false);

        // Only the unfiltered message arrives, and the unread count of 1 shows the filtered one is
        // not counted either.
        assertEquals(1, received.size());
        assertEquals(1, ((OverTalkAttachment) received.get(0).getAttachment()).getType());
        assertEquals("alice", received.get(0).getSessionId());
        assertEquals(1, msgService.queryRecentContactsBlock().get(0).getUnreadCount());
        // Waits until the SDK holds alice's user info after receiving her message.
        waitFor(() -> NIMClient.getService(UserService.class).getUserInfo("alice") != null);
    }

    @Test
    public void theLocalCheckUsesTheServersSensitiveWords() {
        // Each word is added with an operator; the checks below expect operator 1 to replace the
        // word with the given mask, and 2 and 3 to come back as the result's operator.
        server.addSensitiveWord("spam", 1);
        server.addSensitiveWord("block", 2);
        server.addSensitiveWord("check", 3);
        login("alice", "token-a");
        MsgService msgService = NIMClient.getService(MsgService.class);
        // The word list comes from the server after login, so the check repeats until "spam"
        // yields operator 1.
        waitFor(() -> msgService.checkLocalAntiSpam("some spam", "**").getOperator() == 1);

        assertEquals("some **", msgService.checkLocalAntiSpam("some spam", "**").getContent());
        // The text holds both "spam" and "block", and the result carries block's 2 rather than
        // spam's 1.
        assertEquals(2, msgService.checkLocalAntiSpam("spam to block", "**").getOperator());
        assertEquals(3, msgService.checkLocalAntiSpam("check me", "**").getOperator());
        LocalAntiSpamResult clean = msgService.checkLocalAntiSpam("hello", "**");
        // With no listed word present, the operator is 0 and the text comes back unchanged.
        assertEquals(0, clean.getOperator());
        assertEquals("hello", clean.getContent());
    }
}
