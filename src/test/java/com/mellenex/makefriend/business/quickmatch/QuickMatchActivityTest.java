/*
 * Tests of the quick-match page, opened from the intent the Router starts for its route, against a
 * stub API server. openController builds the activity through setup and hands back the controller,
 * so a test can drive its lifecycle. idleFor advances the main looper clock past the two-second
 * search, and await polls for the server's answer to reach the views.
 */
package com.mellenex.makefriend.business.quickmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvetix.router.Router;
import com.mellenex.makefriend.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;
import stubs.apiserver.MakeFriendRoutes;

/**
 * Quick match as the home's button opens it by route: a search of two seconds, then the goddess the
 * server matched, or the server's refusal with a button to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("app.base_url", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.base_url");
    }

    private QuickMatchActivity open() {
        return openController().get();
    }

    /**
     * Returns the controller rather than the activity so the closing test can pause, stop and
     * destroy it.
     */
    private ActivityController<QuickMatchActivity> openController() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().build("guotangapp://com.guotang.nblive/make_friend/quick_match").navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(QuickMatchActivity.class, intent).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void afterTheSearchTheMatchedGoddessShowsAndCanBeMessaged() throws Exception {
        QuickMatchActivity activity = open();
        assertEquals("正在寻找适合您的女神...", ((TextView) activity.findViewById(R.id.tv_matching_tag)).getText().toString());
        // Two seconds of looper time end the search; the nickname appears only once the server's
        // answer is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView nickname = activity.findViewById(R.id.tv_godness_nickname);
        await(() -> "小雨".contentEquals(nickname.getText()));
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.tx_match_godness_city)).getText().toString());
        // The button row shows 1500 ms after the match is displayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_button_bg).getVisibility());

        activity.findViewById(R.id.bt_send_message).performClick();
        // Only that some activity starts is checked, not which one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    @Test
    public void withNoGoddessFreeTheServersAnswerShowsWithTryAgain() throws Exception {
        // Online statuses 3 and 4 for users 1001 and 1004 make the stub refuse the match.
        server.area(MakeFriendRoutes.class).setOnlineStatus(1001, 3);
        server.area(MakeFriendRoutes.class).setOnlineStatus(1004, 4);
        QuickMatchActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View again = activity.findViewById(R.id.im_btn_again_error);
        await(() -> again.getVisibility() == View.VISIBLE);
        assertEquals("暂时没有空闲的女神，再试一次吧", ((TextView) activity.findViewById(R.id.tv_matching_tag)).getText().toString());
        // On refusal, the goddess details stay gone and only the text and the retry button show.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_godness_info).getVisibility());
    }

    @Test
    public void closingDuringTheSearchAsksForNoMatch() throws Exception {
        // The page is torn down before its two-second search ends.
        openController().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A real 300 ms pause gives a background request time to reach the server before the final
        // idle and check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.received().stream().anyMatch(c -> c.path.equals("/v1/friend/quick-match")));
    }
}
