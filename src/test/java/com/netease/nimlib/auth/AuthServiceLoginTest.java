/*
 * Checks that the callback of a login still in flight is answered when another login or a logout
 * ends it. setUp starts a local ImServer stub on a free port with two accounts and initialises the
 * SDK against it. tearDown logs out before stopping the server. Each test sets the first login's
 * callback without waiting, so that login is still pending when the next call is made.
 */
package com.netease.nimlib.auth;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;

/** A login still waiting for the server's answer is answered when another login or a logout ends it. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceLoginTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        initIm(server.getAddress());
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void aSecondLoginAnswersTheOneItReplaces() {
        Outcome<LoginInfo> first = new Outcome<>();
        // Not awaited, so this login is still under way when the second one starts.
        NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a")).setCallback(first);
        Outcome<LoginInfo> second = await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b")));

        assertEquals(Integer.valueOf(200), second.code);
        // The replaced login can be answered after the second one completes, so its code is waited
        // for; 415 is what it gets.
        waitFor(() -> first.code != null);
        assertEquals(Integer.valueOf(415), first.code);
    }

    @Test
    public void aLogoutAnswersTheLoginUnderWay() {
        Outcome<LoginInfo> login = new Outcome<>();
        NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a")).setCallback(login);
        // Issued right after the login, before its answer has come.
        NIMClient.getService(AuthService.class).logout();

        waitFor(() -> login.code != null);
        assertEquals(Integer.valueOf(415), login.code);
        // The status changes asynchronously, so it is waited for before the assertion.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        assertEquals(StatusCode.LOGOUT, NIMClient.getStatus());
    }
}
