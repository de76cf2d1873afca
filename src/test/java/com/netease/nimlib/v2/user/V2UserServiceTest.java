/*
 * Checks the V2 user service over a local IM server holding two accounts. setUp registers an
 * online-status observer before the SDK starts. start initialises the SDK with initV2 or plain
 * init, logged in as the first account, and waits until the observer has seen LOGINED. tearDown
 * logs out, waits for LOGOUT, turns V2 mode off and stops the server. The tests fetch a profile,
 * update the own profile and read it back from the server, from another account, and from the
 * device and a listener; they also check that calls are refused without V2 or with an empty
 * account list.
 */
package com.netease.nimlib.v2.user;

import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;


import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.ImTestSupport;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserListener;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * The V2 user service over the IM server stand-in: a V2 call goes through the service proxy, the
 * transaction dispatcher and the profile request, and comes back on the caller's callbacks; the
 * own profile changed is what the server gives back to anyone who fetches it.
 */
@RunWith(RobolectricTestRunner.class)
public class V2UserServiceTest {

    private ImServer server;
    private List<V2NIMUser> users;
    private V2NIMError error;
    /**
     * Holds the online statuses seen by statusObserver; start waits until LOGINED is among them.
     */
    private final List<StatusCode> statuses = new ArrayList<>();
    private final Observer<StatusCode> statusObserver = statuses::add;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        // Registered before any test starts the SDK, so the LOGINED status from the login in start
        // is not missed.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(AuthService.class).logout();
        // Waits for the logout to finish before V2 mode is turned off and the server is stopped.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        NimConfig.setV2Enabled(false);
        server.stop();
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        return options;
    }

    /**
     * Starts the SDK, for its V2 API or not, logged in as alice.
     */
    private void start(boolean v2) {
        LoginInfo alice = new LoginInfo("alice", "token-a");
        if (v2) {
            // The login info passed at init starts the login, so no separate login call follows.
            NIMClient.initV2(RuntimeEnvironment.getApplication(), alice, options());
        } else {
            NIMClient.init(RuntimeEnvironment.getApplication(), alice, options());
        }
        waitFor(() -> statuses.contains(StatusCode.LOGINED));
    }

    private void getUserList(List<String> accountIds) {
        // The callbacks write users and error, and the wait ends on whichever is set first; this
        // is why callers clear users before a second fetch.
        NIMClient.getService(V2NIMUserService.class).getUserList(accountIds, result -> users = result, e -> error = e);
        waitFor(() -> users != null || error != null);
    }

    @Test
    public void aV2CallFetchesTheProfilesFromTheServer() {
        start(true);

        getUserList(Collections.singletonList("bob"));

        assertEquals(null, error);
        assertEquals(1, users.size());
        assertEquals("bob", users.get(0).getAccountId());
        assertEquals("Bob", users.get(0).getName());
    }

    @Test
    public void theOwnProfileChangedIsGivenBackToItsOwnerAndToOthers() {
        start(true);
        // A one-element array is used because a lambda can only capture effectively final locals,
        // yet it must still record that success ran.
        boolean[] updated = new boolean[1];
        V2NIMUserUpdateParams params = V2NIMUserUpdateParams.V2NIMUserUpdateParamsBuilder.builder()
                .withName("Alice Moss").withSign("back on monday").withEmail("alice@moss.example")
                .withBirthday("1990-04-12").withMobile("13800000042").withGender(2).build();
        NIMClient.getService(V2NIMUserService.class).updateSelfUserProfile(params, v -> updated[0] = true, e -> error = e);
        waitFor(() -> updated[0] || error != null);
        assertEquals(null, error);

        // getUserListFromCloud asks the server, so these assertions check that the server stored
        // each field as sent.
        NIMClient.getService(V2NIMUserService.class).getUserListFromCloud(Collections.singletonList("alice"),
                result -> users = result, e -> error = e);
        waitFor(() -> users != null || error != null);
        assertEquals("Alice Moss", users.get(0).getName());
        assertEquals("back on monday", users.get(0).getSign());
        assertEquals("alice@moss.example", users.get(0).getEmail());
        assertEquals("1990-04-12", users.get(0).getBirthday());
        assertEquals("13800000042", users.get(0).getMobile());
        assertEquals(2, users.get(0).getGender());

        // After switching to the second account, that account's fetch of the first account's
        // profile must show the updated name.
        ImTestSupport.switchAccount(new LoginInfo("bob", "token-b"));
        // Cleared so getUserList waits for the new answer and does not return on the list from the
        // cloud fetch.
        users = null;
        getUserList(Collections.singletonList("alice"));
        assertEquals("Alice Moss", users.get(0).getName());
    }

    @Test
    public void theOwnProfileChangedIsKeptOnThisDeviceAndToldToTheUserListeners() {
        start(true);
        // The listener is added only after this fetch has answered; the fetched list itself is not
        // asserted.
        NIMClient.getService(V2NIMUserService.class).getUserListFromCloud(Collections.singletonList("alice"),
                result -> users = result, e -> error = e);
        waitFor(() -> users != null || error != null);
        List<V2NIMUser> changed = new ArrayList<>();
        V2NIMUserListener listener = new V2NIMUserListener() {
            @Override
            public void onUserProfileChanged(List<V2NIMUser> userList) {
                changed.addAll(userList);
            }

            @Override
            public void onBlockListAdded(V2NIMUser user) {
            }

            @Override
            public void onBlockListRemoved(String accountId) {
            }
        };
        NIMClient.getService(V2NIMUserService.class).addUserListener(listener);

        NIMClient.getService(V2NIMUserService.class).updateSelfUserProfile(V2NIMUserUpdateParams.V2NIMUserUpdateParamsBuilder.builder()
                .withName("Alice Reed").withAvatar("https://img.example/alice-reed.png").withEmail("alice@reed.example").build(),
                v -> { }, e -> error = e);
        // The success callback is ignored, so the listener's report or an error ends the wait.
        waitFor(() -> !changed.isEmpty() || error != null);
        NIMClient.getService(V2NIMUserService.class).removeUserListener(listener);

        assertEquals(null, error);
        assertEquals("Alice Reed", changed.get(0).getName());
        assertEquals("alice@reed.example", changed.get(0).getEmail());
        // getUserInfo returns its data directly, so this reads the profile held on the device; the
        // avatar is checked only here.
        V2NIMUser kept = NIMClient.getService(V2NIMUserService.class).getUserInfo("alice").getData();
        assertEquals("Alice Reed", kept.getName());
        assertEquals("https://img.example/alice-reed.png", kept.getAvatar());
    }

    @Test
    public void theV2ServicesRefuseCallsWhenTheSdkWasNotStartedForV2() {
        // Started with plain init, so the V2 call that follows is answered with a misuse error.
        start(false);

        getUserList(Collections.singletonList("bob"));

        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), error.getCode());
    }

    @Test
    public void anEmptyAccountListIsAnInvalidParameter() {
        start(true);

        // The refusal comes through the failure callback, so getUserList's wait ends with users
        // still null.
        getUserList(Collections.<String>emptyList());

        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.getCode());
    }
}
