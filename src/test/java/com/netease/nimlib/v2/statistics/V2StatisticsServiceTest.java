/*
 * Starts the SDK for V2 against a local IM server and registers a statistics listener before
 * logging in. After the login it checks the connect record the listener received: the server's
 * port and address, a TCP link type, and not IPv6.
 */
package com.netease.nimlib.v2.statistics;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsListener;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsService;
import com.netease.nimlib.sdk.v2.statistics.model.V2NIMLinkAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.imserver.ImServer;

/**
 * The V2 statistics service: a listener added before a V2 login is told the IM link address it
 * connected to.
 */
@RunWith(RobolectricTestRunner.class)
public class V2StatisticsServiceTest {

    private ImServer server;
    private V2NIMLinkAddress connected;
    private boolean done;

    @After
    public void tearDown() {
        // Turns V2 mode off again after initV2 so it does not carry into later tests in the same
        // process; this test never logs out.
        NimConfig.setV2Enabled(false);
        server.stop();
    }

    @Test
    public void aListenerIsToldTheLinkAddressALoginConnectedTo() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        // The default link points the login at the local server, so the recorded link must equal
        // that server's address.
        options.serverConfig.defaultLink = server.getAddress();
        NIMClient.initV2(RuntimeEnvironment.getApplication(), null, options);
        // The listener is added before login so that the login's connect record is not missed.
        NIMClient.getService(V2NIMStatisticsService.class).addStatisticsListener(new V2NIMStatisticsListener() {
            @Override
            public void onConnectRecord(V2NIMLinkAddress link) {
                connected = link;
            }

            @Override
            public void onLbsSingleRequestRecord(String link) {
            }
        });

        // Both callbacks set done, so the wait ends on either outcome, but only once a connect
        // record has also arrived.
        NIMClient.getService(V2NIMLoginService.class).login("alice", "token-a", null, result -> done = true, e -> done = true);
        waitFor(() -> done && connected != null);

        assertEquals(server.getPort(), connected.getPort());
        assertEquals(server.getAddress(), connected.getLink());
        assertEquals("TCP", connected.getLinkType());
        assertFalse(connected.isIpv6());
    }
}
