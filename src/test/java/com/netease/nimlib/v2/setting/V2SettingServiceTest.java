/*
 * Checks the V2 setting service against a local IM server that has a push-settings handler
 * registered under service number 3. Each test logs in a fresh account in setUp and records the
 * outcome in the done and error fields, which start fresh because JUnit creates a new instance for
 * every test. The tests cover a no-disturb config saved on the server and read back, a peer mute
 * kept by the server and reported to a setting listener, and two refused mute requests: one for an
 * unknown account and one for the logged-in account itself.
 */
package com.netease.nimlib.v2.setting;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.setting.V2NIMDndConfig;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.PushSettingsServer;

/**
 * The V2 setting service over the IM server stand-in: a no-disturb config set reaches the server
 * and is read back; a peer muted is kept by the server and read back; muting oneself is refused
 * unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class V2SettingServiceTest {

    private ImServer server;
    private final PushSettingsServer settings = new PushSettingsServer();
    private boolean done;
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        // Requests for service number 3 go to settings, which keeps what each account saved so the
        // test can read it back by account id.
        server.addService(3, settings);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void aNoDisturbConfigSetReachesTheServerAndIsReadBack() {
        V2NIMSettingService service = NIMClient.getService(V2NIMSettingService.class);
        // The builder takes the start hour and minute, then the end hour and minute: 22, 0 and 7,
        // 30.
        V2NIMDndConfig config = V2NIMDndConfig.V2NIMDndConfigBuilder.builder(22, 0, 7, 30).withDndOn(true).withShowDetail(false).build();
        service.setDndConfig(config, v -> done = true, e -> error = e);
        waitFor(() -> done || error != null);

        assertNull(error);
        SparseValueMap saved = settings.getSettings("alice");
        assertEquals(1, saved.getInteger(1));
        // Times are stored as zero-padded hour:minute strings, so 22 and 0 become 22:00, and 7 and
        // 30 become 07:30.
        assertEquals("22:00", saved.getString(2));
        assertEquals("07:30", saved.getString(3));
        assertEquals(1, saved.getInteger(4));
        // getDndConfig answers directly with no callback, so this checks the value the service
        // holds after the server accepted it.
        V2NIMDndConfig read = service.getDndConfig();
        assertEquals(7, read.getToH());
        assertEquals(30, read.getToM());
        assertEquals(true, read.isDndOn());
    }

    @Test
    public void aPeerMutedIsKeptByTheServerAndReadBackButAnUnknownOneIsRefused() {
        V2NIMSettingService service = NIMClient.getService(V2NIMSettingService.class);
        List<String> told = new ArrayList<>();
        V2NIMSettingListener listener = new V2NIMSettingListener() {
            @Override
            public void onTeamMessageMuteModeChanged(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode) {
            }

            @Override
            public void onP2PMessageMuteModeChanged(String accountId, V2NIMP2PMessageMuteMode muteMode) {
                told.add(accountId + " " + muteMode);
            }

            @Override
            public void onPushMobileOnDesktopOnline(boolean online) {
            }
        };
        service.addSettingListener(listener);
        service.setP2PMessageMuteMode("bob", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, v -> done = true, e -> error = e);
        // The wait needs both the success callback and the listener call, since either can arrive
        // first; an error ends it at once.
        waitFor(() -> (done && !told.isEmpty()) || error != null);
        service.removeSettingListener(listener);

        assertNull(error);
        // This line checks the server side of the mute; the next one checks what the client
        // reports.
        assertTrue(server.isMuted("alice", "bob"));
        assertEquals(V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, service.getP2PMessageMuteMode("bob"));
        assertEquals("bob " + V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, told.get(0));

        // Only done needs resetting here, because the assertion above already proved error is
        // null.
        done = false;
        service.setP2PMessageMuteMode("nobody", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, v -> done = true, e -> error = e);
        waitFor(() -> done || error != null);
        // For an account it does not hold, the server answers with code 404.
        assertEquals(404, error.getCode());
        // The refused request leaves the local mode for that account at off.
        assertEquals(V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF, service.getP2PMessageMuteMode("nobody"));
    }

    @Test
    public void mutingOneselfIsAnInvalidParameter() {
        NIMClient.getService(V2NIMSettingService.class).setP2PMessageMuteMode("alice", V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON, v -> done = true, e -> error = e);
        waitFor(() -> done || error != null);

        // Muting the logged-in account itself ends in an invalid-parameter error, not a success.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.getCode());
    }
}
