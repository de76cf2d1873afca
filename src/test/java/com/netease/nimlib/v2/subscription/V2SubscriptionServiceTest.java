/*
 * Checks the V2 subscription service against a local IM server with a SubscriptionServer, built
 * with the server itself, registered under service number 19. Each call's success and failure land
 * in result and error, and answered waits for either one; tests clear whichever field they reuse
 * before the next call. The tests cover a subscription found by the query along with its duration,
 * a published custom status delivered to the listener of an account subscribed to itself, and two
 * requests refused as invalid parameters.
 */
package com.netease.nimlib.v2.subscription;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;
import com.netease.nimlib.v2.subscription.model.UserStatusSubscribeResultImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.SubscriptionServer;

/**
 * The V2 subscription service over the IM server stand-in: a subscription made is found by the
 * query, with its duration; a status published reaches the subscribers' listeners; options out of
 * range and too long a query are refused unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class V2SubscriptionServiceTest {

    private ImServer server;
    private Object result;
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addService(19, new SubscriptionServer(server));
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    /**
     * Returns as soon as result or error is set, so a value left over from an earlier call ends
     * the wait at once.
     */
    private void answered() {
        waitFor(() -> result != null || error != null);
    }

    @Test
    public void aSubscriptionMadeIsFoundByTheQuery() {
        V2NIMSubscriptionService service = NIMClient.getService(V2NIMSubscriptionService.class);
        service.subscribeUserStatus(new V2NIMSubscribeUserStatusOption(Arrays.asList("bob", "carol"), 120, false), r -> result = r, e -> error = e);
        answered();
        // The subscribe call's success value is an empty list for these two accounts.
        assertEquals(Collections.emptyList(), result);

        result = null;
        // A null account list returns all subscriptions, here the two accounts subscribed above.
        service.queryUserStatusSubscriptions(null, r -> result = r, e -> error = e);
        answered();
        List<?> found = (List<?>) result;
        assertEquals(2, found.size());
        UserStatusSubscribeResultImpl first = (UserStatusSubscribeResultImpl) found.get(0);
        // The duration of 120 given in the subscribe option is read back from the first entry.
        assertEquals(120, first.getDuration());
    }

    @Test
    public void aPublishedStatusReachesTheSubscribersListener() {
        V2NIMSubscriptionService service = NIMClient.getService(V2NIMSubscriptionService.class);
        // The logged-in account subscribes to its own status, so its own publish reaches its
        // listener.
        service.subscribeUserStatus(new V2NIMSubscribeUserStatusOption(Collections.singletonList("alice"), 120, false), r -> result = r, e -> error = e);
        answered();
        List<V2NIMUserStatus> changed = new ArrayList<>();
        V2NIMSubscribeListener listener = changed::addAll;
        service.addSubscribeListener(listener);
        // The success callback is ignored; the wait below ends when the listener receives a status
        // or the publish fails.
        service.publishCustomUserStatus(new V2NIMCustomUserStatusParams(10001, 60), r -> { }, e -> error = e);
        waitFor(() -> !changed.isEmpty() || error != null);
        service.removeSubscribeListener(listener);
        assertEquals("alice", changed.get(0).getAccountId());
        assertEquals(10001, changed.get(0).getStatusType());
    }

    @Test
    public void anOptionOutOfRangeOrTooManyAccountsAreRefused() {
        V2NIMSubscriptionService service = NIMClient.getService(V2NIMSubscriptionService.class);
        // A duration of 10 is refused, while the 120 used in the other tests is accepted.
        service.subscribeUserStatus(new V2NIMSubscribeUserStatusOption(Collections.singletonList("bob"), 10, false), r -> result = r, e -> error = e);
        answered();
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.getCode());

        // Cleared so answered waits for the query's own answer.
        error = null;
        List<String> many = new ArrayList<>();
        // The loop runs from 0 to 3000 inclusive and builds 3001 account ids, which the query
        // refuses.
        for (int i = 0; i <= 3000; i++) {
            many.add("user" + i);
        }
        service.queryUserStatusSubscriptions(many, (List<V2NIMUserStatusSubscribeResult> r) -> result = r, e -> error = e);
        answered();
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.getCode());
    }
}
