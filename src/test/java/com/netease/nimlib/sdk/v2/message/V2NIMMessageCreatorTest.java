package com.netease.nimlib.sdk.v2.message;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.imserver.ImServer;

/**
 * New V2 messages: logged in, the SDK syncs its clock with the IM server's time (6/23) and stamps
 * each new message with it; a forward is a new message with the source's content.
 */
@RunWith(RobolectricTestRunner.class)
public class V2NIMMessageCreatorTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        // Robolectric's clock stands still unless moved, and a sample whose round trip took no time
        // is not taken: once the SDK thread has handled the login, which queues its time request,
        // queue a move of the clock behind that request, so it comes before the reply.
        Looper core = RequestDispatcher.getInstance().getHandler().getLooper();
        core.setMessageLogging(line -> {
            if (line.startsWith("<<<<<") && SdkState.getStatus() == StatusCode.LOGINED) {
                core.setMessageLogging(null);
                RequestDispatcher.getInstance().getHandler().post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(1)));
            }
        });
        NIMClient.initV2(RuntimeEnvironment.getApplication(), new LoginInfo("alice", "token-a"), options);
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        server.stop();
    }

    @Test
    public void aNewMessageIsStampedWithTheSyncedServerTime() {
        waitFor(ServerTimeHelper::isServerTimeSynced);
        long before = System.currentTimeMillis();

        MessageImpl message = (MessageImpl) V2NIMMessageCreator.createTextMessage("hello");

        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT, message.getMessageType());
        assertEquals("hello", message.getText());
        assertEquals(32, message.getMessageClientId().length());
        assertTrue(Math.abs(message.getCreateTime() - before) < 1000);
    }

    @Test
    public void aForwardIsANewSendingMessageAndTipsAreNotForwarded() {
        V2NIMMessage source = V2NIMMessageCreator.createTextMessage("hello");

        MessageImpl forward = (MessageImpl) V2NIMMessageCreator.createForwardMessage(source);

        assertNotEquals(source.getMessageClientId(), forward.getMessageClientId());
        assertEquals("hello", forward.getText());
        assertEquals(MsgStatusEnum.sending, forward.getStatus());
        assertNull(V2NIMMessageCreator.createForwardMessage(V2NIMMessageCreator.createTipsMessage("joined")));
    }
}
