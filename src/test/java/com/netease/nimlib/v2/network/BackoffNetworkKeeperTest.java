/*
 * Tests BackoffNetworkKeeper's reconnect delay and its automatic re-login after a dropped link.
 * The first test sets reconnectCounter directly and calls computeReconnectDelay, which also
 * advances the counter; it then installs a delay provider on the RequestDispatcher singleton. The
 * second test initialises the V2 client against a local ImServer, logs in and drops the link from
 * the server side. It then advances the main looper's clock so the keeper's scheduled retry runs.
 * Both tests touch process-wide state, which tearDown resets.
 */
package com.netease.nimlib.v2.network;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.imserver.ImServer;

/**
 * The network keeper of a V2 login: when the IM server drops the link, it logs in again after its
 * backoff delay; the delay's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BackoffNetworkKeeperTest {

    private ImServer server;

    @After
    public void tearDown() {
        // NimConfig and RequestDispatcher are shared singletons, so leaving V2 enabled or the
        // provider set would carry into later tests.
        NimConfig.setV2Enabled(false);
        RequestDispatcher.getInstance().reconnectDelayProvider = null;
        // Only the second test starts a server, so the field may still be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void inTheBackgroundTheDelayDoublesUpTo64sAndAProvidersShortDelayIsPadded() {
        // The delay math needs only the config, with no server and no login.
        NimConfig.init(RuntimeEnvironment.getApplication(), new SDKOptions(), null);
        BackoffNetworkKeeper keeper = new BackoffNetworkKeeper(PushManager.getInstance());

        // Counter 3 gives 1000 × 2^3 = 8000 ms, and the call advances the counter, so the next
        // call gives 16000 ms without another set.
        keeper.reconnectCounter.set(3);
        assertEquals(8000, keeper.computeReconnectDelay());
        assertEquals(16000, keeper.computeReconnectDelay());
        // Counter 7 would give 128000 ms, which is capped at 64000 ms.
        keeper.reconnectCounter.set(7);
        assertEquals(64000, keeper.computeReconnectDelay());

        // A provider that returns 300 ms is not used as is: the test accepts any result from 500
        // to 800 ms.
        RequestDispatcher.getInstance().reconnectDelayProvider = delay -> 300;
        long delay = keeper.computeReconnectDelay();
        assertTrue(delay >= 500 && delay <= 800);
    }

    @Test
    public void aDroppedLinkIsLoggedInAgain() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        // Points the default link at the local server, so the client connects there.
        NIMClient.initV2(RuntimeEnvironment.getApplication(), null, options);
        V2NIMLoginService service = NIMClient.getService(V2NIMLoginService.class);
        // A CopyOnWriteArrayList lets the listener append while waitFor reads the list from the
        // test thread.
        List<V2NIMLoginStatus> statuses = new CopyOnWriteArrayList<>();
        service.addLoginListener(new V2NIMLoginListener() {
            @Override
            public void onLoginStatus(V2NIMLoginStatus status) {
                statuses.add(status);
            }

            @Override
            public void onLoginFailed(V2NIMError error) {
            }

            @Override
            public void onKickedOffline(V2NIMKickedOfflineDetail detail) {
            }

            @Override
            public void onLoginClientChanged(V2NIMLoginClientChange change,
                    List<V2NIMLoginClient> clients) {
            }
        });
        service.login("alice", "token-a", null, result -> { }, error -> { });
        waitFor(() -> server.isOnline("alice"));

        server.dropLink("alice");
        // The three statuses so far are logining, logined and then logout when the link drops. The
        // retry has not run yet because its delay waits on the looper clock.
        waitFor(() -> statuses.size() == 3);
        // the keeper's delay, at most 4 s on the first retry, on the clock the handlers run by
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Two more statuses, logining and logined, come from the keeper's re-login, since the test
        // never calls login again.
        waitFor(() -> statuses.size() == 5);
        assertEquals(Arrays.asList(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED,
                V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING,
                V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED), statuses);
        // The server side must see alice online again as well, not only the client's status list.
        waitFor(() -> server.isOnline("alice"));
    }
}
