/*
 * Drives the V2 friend service against a local ImServer with a FriendServer registered: alice adds
 * bob directly, the friend list is read back, and bob then logs in on the same client. One
 * listener, added after alice's login and removed before logout, records each onFriendAdded as
 * "currentAccount:friendId". Entries from both logins therefore share one list and can still be
 * told apart. Every call is asynchronous, so each step waits on the effect of its callback before
 * the next step runs.
 */
package com.netease.nimlib.v2.friend;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.FriendServer;
import stubs.imserver.ImServer;

/**
 * The V2 friend service over the IM server stand-in: a friend added directly is in the friend
 * list, and the other account's friend listener hears of it when that account logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class V2FriendServiceTest {

    private ImServer server;
    /**
     * Entries look like "alice:bob"; the prefix is read from NimConfig when the callback runs, so
     * it names whichever account is logged in at that moment.
     */
    private final List<String> added = new ArrayList<>();
    private final V2NIMFriendListener listener = new V2NIMFriendListener() {
        @Override
        public void onFriendAdded(V2NIMFriend friendInfo) {
            added.add(NimConfig.getAccount() + ":" + friendInfo.getAccountId());
        }

        // The remaining callbacks stay empty because the test checks only additions.
        @Override
        public void onFriendDeleted(String accountId, V2NIMFriendDeletionType deletionType) {
        }

        @Override
        public void onFriendAddApplication(V2NIMFriendAddApplication application) {
        }

        @Override
        public void onFriendAddRejected(V2NIMFriendAddApplication application) {
        }

        @Override
        public void onFriendInfoChanged(V2NIMFriend friendInfo) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        // FriendServer is registered under service id 12 before login, so friend requests have a
        // handler on the server.
        server.addService(12, new FriendServer(server));
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
        // tearDown removes this same listener instance before logout, so it does not stay
        // registered after the test.
        NIMClient.getService(V2NIMFriendService.class).addFriendListener(listener);
    }

    @After
    public void tearDown() {
        NIMClient.getService(V2NIMFriendService.class).removeFriendListener(listener);
        logoutV2();
        server.stop();
    }

    @Test
    public void aFriendAddedIsListedAndTheOtherAccountHears() {
        boolean[] done = new boolean[1];
        // ADD mode adds bob without an application step; the test then waits on the listener
        // rather than on the done flag.
        V2NIMFriendAddParams params = V2NIMFriendAddParams.V2NIMFriendAddParamsBuilder.builder(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD).build();
        NIMClient.getService(V2NIMFriendService.class).addFriend("bob", params, r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> added.contains("alice:bob"));

        List<V2NIMFriend> friends = new ArrayList<>();
        // The list is read only after the add event, so it already holds bob; get(0) relies on bob
        // being the only friend.
        NIMClient.getService(V2NIMFriendService.class).getFriendList(friends::addAll, e -> done[0] = false);
        waitFor(() -> !friends.isEmpty());
        assertEquals("bob", friends.get(0).getAccountId());

        // Switching accounts uses V1 logout and login; the login result must carry code 200 before
        // the listener is awaited.
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))).code);
        // The same listener is still registered, and it must now hear alice from bob's side, so
        // the add was stored for both accounts on the server.
        waitFor(() -> added.contains("bob:alice"));
    }
}
