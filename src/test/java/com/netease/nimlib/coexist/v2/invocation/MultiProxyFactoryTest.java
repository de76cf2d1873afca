/*
 * Checks proxies built by MultiProxyFactory, which pass each call to the responder given for the
 * interface. A call made before MultiInvocationManager.markInited throws IllegalStateException.
 * After init, a method that returns a value hands back the responder's result at once. A method
 * with callbacks gets its reply later on the main looper, which await runs by hand. markInited is
 * a static call, so its effect stays between tests. The NAME_ASCENDING order runs callsReach...
 * first, so the refusal before init is seen before any other test has called markInited.
 */
package com.netease.nimlib.coexist.v2.invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The coexist flavour's multi-instance proxies: a call on a proxy runs on the executor's thread in
 * the responder registered for its interface, and its reply reaches the caller's callbacks on the
 * caller's looper.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MultiProxyFactoryTest {

    /**
     * Holds one method that replies through callbacks and one that returns a plain value, so both
     * kinds of proxy dispatch are covered.
     */
    public interface RoomNameService {
        void rename(String name, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure);

        int size();
    }

    /**
     * Never calls the success or failure arguments directly; it answers through replySuccess and
     * replyError, which the proxy turns into calls on the caller's callbacks.
     */
    public static class RoomNameResponder extends MultiResponder implements RoomNameService {
        @Override
        public void rename(String name, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure) {
            // For example rename("") ends here with code 414 and detail "empty name", which the
            // test reads back from the V2NIMError.
            if (name.isEmpty()) {
                replyError(414, "empty name");
                return;
            }
            // getRequest gives the transaction for this call; for "blue" the reply is "room blue".
            replySuccess((MultiTransaction) getRequest(), "room " + name);
        }

        @Override
        public int size() {
            // The fixed 3 is what the test expects back through the proxy, which shows a plain
            // return value passes through unchanged.
            return 3;
        }
    }

    /**
     * Replies only when checkReady passes. The test still expects an error reply when it fails, so
     * that reply comes from checkReady and not from this class.
     */
    public static class GuardedResponder extends V2ServiceRemoteBase implements RoomNameService {
        @Override
        public void rename(String name, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure) {
            // If the check fails, nothing is replied here.
            if (checkReady("rename")) {
                replySuccess((MultiTransaction) getRequest(), name);
            }
        }

        @Override
        public int size() {
            return 0;
        }
    }

    /**
     * Extends V2NIMMultiService, and its method has no callbacks, which is the case the first test
     * in source order checks.
     */
    public interface RoomListenerService extends V2NIMMultiService {
        void listen(String name);
    }

    public static class RoomListenerResponder extends MultiResponder implements RoomListenerService {
        /**
         * AtomicReference makes the thread stored by listen visible to the test thread, whichever
         * thread listen ran on.
         */
        final AtomicReference<Thread> ranOn = new AtomicReference<>();

        @Override
        public void listen(String name) {
            ranOn.set(Thread.currentThread());
        }
    }

    /** A multi-instance service's method without callbacks (a listener registration) runs at once. */
    @Test
    public void multiServiceMethodsWithoutCallbacksRunOnTheCallersThread() {
        // Init comes first because calls made before it throw.
        MultiInvocationManager.markInited();
        RoomListenerResponder responder = new RoomListenerResponder();
        new MultiProxyFactory(RuntimeEnvironment.getApplication(), 3)
                .createProxy(RoomListenerService.class, responder).listen("blue");
        // Being the test's own thread shows that listen ran synchronously inside the proxy call
        // and not on the executor.
        assertEquals(Thread.currentThread(), responder.ranOn.get());
    }

    @Test
    public void callsReachTheResponderOnlyAfterInitAndRepliesReachTheCallbacks() throws InterruptedException {
        // No markInited yet, so the first call below must be refused.
        MultiProxyFactory factory = new MultiProxyFactory(RuntimeEnvironment.getApplication(), 1);
        RoomNameService service = factory.createProxy(RoomNameService.class, new RoomNameResponder());
        try {
            // Even a plain getter is refused before init; fail only runs if no exception comes.
            service.size();
            fail("a call before init is refused");
        } catch (IllegalStateException expected) {
            assertEquals("SDK not inited!", expected.getMessage());
        }
        MultiInvocationManager.markInited();

        // After init the same proxy reaches RoomNameResponder.size and returns its 3.
        assertEquals(3, service.size());

        AtomicReference<Object> result = new AtomicReference<>();
        // Success and failure both write into result, so await stops on whichever reply comes
        // first; the test tells them apart by the value's type.
        service.rename("blue", result::set, result::set);
        // The reply is posted to the main looper, and await runs that looper so the callback can
        // fire.
        await(result);
        assertEquals("room blue", result.get());

        // Resetting to null matters: otherwise await would return at once on the previous "room
        // blue".
        result.set(null);
        service.rename("", result::set, result::set);
        await(result);
        V2NIMError error = (V2NIMError) result.get();
        assertEquals(414, error.getCode());
        // String.valueOf also copes with a null detail, so a missing detail fails the contains
        // check and does not throw.
        assertTrue(error.toString(), String.valueOf(error.getDetail()).contains("empty name"));
    }

    @Test
    public void v2ServicesRefuseCallsOutsideV2ModeAndBeforeLogin() throws InterruptedException {
        MultiInvocationManager.markInited();
        RoomNameService service = new MultiProxyFactory(RuntimeEnvironment.getApplication(), 2)
                .createProxy(RoomNameService.class, new GuardedResponder());
        AtomicReference<Object> result = new AtomicReference<>();
        // Login info and the V2 flag are global NimConfig state, so they are saved here and put
        // back in finally.
        LoginInfo login = NimConfig.getLoginInfo();
        boolean v2 = NimConfig.isV2Enabled();
        NimConfig.setLoginInfo(null);
        try {
            // Login is null and V2 is off, and the expected code is MISUSE. So the V2-mode check
            // is made before the login check.
            NimConfig.setV2Enabled(false);
            service.rename("blue", result::set, result::set);
            await(result);
            assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), ((V2NIMError) result.get()).getCode());

            result.set(null);
            // With V2 on but still no login, the refusal becomes ILLEGAL_STATE.
            NimConfig.setV2Enabled(true);
            service.rename("blue", result::set, result::set);
            await(result);
            assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), ((V2NIMError) result.get()).getCode());
        } finally {
            NimConfig.setV2Enabled(v2);
            NimConfig.setLoginInfo(login);
        }
    }

    /**
     * Polls for up to 5000 ms, running the main looper's pending tasks on each round and sleeping
     * 10 ms while nothing has arrived. On timeout it returns quietly, leaving null, so the
     * caller's next assertion fails.
     */
    private static void await(AtomicReference<Object> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (result.get() == null) {
                Thread.sleep(10);
            }
        }
    }
}
