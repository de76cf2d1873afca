/*
 * Runs the V2 login service against an ImServer that knows one account, alice, with token token-a.
 * Each test logs in through the login helper, which blocks until the success or the failure
 * callback fires, and then checks the service's status, user or kick detail. One listener, added
 * in setUp and removed in tearDown, records every status change in order and keeps the last login
 * failure and kick detail in fields that the tests poll with waitFor. tearDown turns V2 mode off
 * through NimConfig before stopping the server.
 */
package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * The V2 login service over the IM server stand-in, started for the V2 API: login and logout
 * answer their callbacks, and the login status listener sees each change.
 */
@RunWith(RobolectricTestRunner.class)
public class V2LoginServiceTest {

    private ImServer server;
    private V2NIMLoginService service;
    /**
     * Every status the listener receives, in arrival order; a login followed by a logout is
     * expected to leave exactly three entries here.
     */
    private final List<V2NIMLoginStatus> statuses = new ArrayList<>();
    /**
     * done is set by a success callback and error by any failure callback; the helpers reset done
     * but never error, so a failure from an earlier step stays visible to later checks.
     */
    private boolean done;
    private V2NIMError error;
    /**
     * Both are written only by the listener, on whatever thread calls it, and stay null until the
     * matching callback has fired.
     */
    private V2NIMKickedOfflineDetail kicked;
    private V2NIMError failed;

    private final V2NIMLoginListener listener = new V2NIMLoginListener() {
        @Override
        public void onLoginStatus(V2NIMLoginStatus status) {
            statuses.add(status);
        }

        @Override
        public void onLoginFailed(V2NIMError error) {
            failed = error;
        }

        @Override
        public void onKickedOffline(V2NIMKickedOfflineDetail detail) {
            kicked = detail;
        }

        @Override
        public void onLoginClientChanged(V2NIMLoginClientChange change, List<V2NIMLoginClient> clients) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // The address the server reports is the only link the SDK is given, through
        // serverConfig.defaultLink below.
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        NIMClient.initV2(RuntimeEnvironment.getApplication(), null, options);
        service = NIMClient.getService(V2NIMLoginService.class);
        // The listener is registered before any login, so the LOGINING status of the first attempt
        // is captured too.
        service.addLoginListener(listener);
    }

    @After
    public void tearDown() {
        service.removeLoginListener(listener);
        NimConfig.setV2Enabled(false);
        server.stop();
    }

    private void login(String token) {
        done = false;
        // Success sets done and failure stores the error; waitFor ends on either one, so each
        // caller must check error itself.
        service.login("alice", token, null, result -> done = true, e -> error = e);
        waitFor(() -> done || error != null);
    }

    @Test
    public void aLoginReachesLoginedAndLogoutReturnsToLogout() {
        login("token-a");
        assertNull(error);
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED, service.getLoginStatus());
        assertEquals("alice", service.getLoginUser());

        done = false;
        service.logout(result -> done = true, e -> error = e);
        waitFor(() -> done || error != null);

        assertNull(error);
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, service.getLoginStatus());
        // Status callbacks may arrive after the logout callback, so the list is polled until all
        // three are in before it is compared.
        waitFor(() -> statuses.size() == 3);
        assertEquals(Arrays.asList(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED,
                V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT), statuses);
    }

    @Test
    public void aRefusedLoginFailsWithTheServersCode() {
        login("wrong-token");

        // The login callback's error carries the code the server refused with, 302 here, and the
        // listener's onLoginFailed is expected to carry that same code a little later.
        assertEquals(302, error.getCode());
        waitFor(() -> failed != null);
        assertEquals(302, failed.getCode());
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, service.getLoginStatus());
    }

    @Test
    public void aKickFromTheServerReachesTheListenerAndLogsOut() {
        login("token-a");

        // The server pushes to alice a packet of service 2, command 6 whose body is the single int
        // 1; the test relies on the SDK turning it into onKickedOffline.
        server.push("alice", 2, 6, new PackWriter().writeInt(1), false);
        waitFor(() -> kicked != null);

        // assertSame checks that the service keeps the very detail object it handed to the
        // listener, not an equal copy.
        assertSame(kicked, service.getKickedOfflineDetail());
        assertEquals(V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, service.getLoginStatus());
    }
}
