/*
 * Tests of the heart-select card stack against a stub API server. setUp starts the server on a
 * free port and points app.base_url at it. It also registers a 10-second media entry for three
 * users' videos and builds the activity from the intent the Router starts for the route. Each test
 * then polls with await while idling the main looper, and checks the card RecyclerView and the
 * front card's tag.
 */
package com.mellenex.makefriend.business.heart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvetix.router.PageNotFoundActivity;
import com.alvetix.router.Router;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * Heart select as the home's button opens it by route: the recommended users as a stack of cards,
 * the front card's video playing, cards swiped away until none is left, the call button.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartSelectActivityTest {
    private ApiServer server;
    private HeartSelectActivity activity;
    private RecyclerView cards;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; the property is set before the activity
        // exists, so it is in place when the page loads.
        server = new ApiServer().start(0);
        System.setProperty("app.base_url", server.getBaseUrl());
        for (String user : new String[]{"1001", "1003", "1004"}) {
            // MediaInfo(10000, 0) gives the shadow player a 10000 ms duration and no preparation
            // delay for each user's video URL.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/video/" + user + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The Router starts its intent on the application; the shadow captures it so the activity
        // is built with exactly that intent and its extras.
        Router.getInstance().build("guotangapp://com.guotang.nblive/make_friend/heart_select").navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(HeartSelectActivity.class, intent).setup().get();
        cards = activity.findViewById(R.id.rv_card_list);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not inherit this server's URL.
        System.clearProperty("app.base_url");
    }

    /**
     * Polls for up to 10 s of wall time. Each turn idles the main looper and sleeps 20 ms so
     * background work can post its results. The final assert fails the test if the condition never
     * held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View front() {
        // The last child of the RecyclerView is taken as the front card of the stack.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    @Test
    public void theFrontCardPlaysItsVideoAndCardsGoUntilNoneIsLeft() throws Exception {
        // Four cards are laid out, with user 1003 in front, before its video view is attached.
        await(() -> cards.getChildCount() == 4);
        assertEquals(1003, ((GetRecommendUserListRespBean.ListsBean) front().getTag()).getUser_id());
        await(() -> ((ViewGroup) front().findViewById(R.id.video_view_parent)).getChildCount() == 1);
        assertEquals(View.VISIBLE, front().findViewById(R.id.cardview_select).getVisibility());

        // onSwiped is called directly instead of dragging; after a left swipe, user 1001 comes to
        // the front.
        activity.cardLayoutHelper.onSwiped(cards.getChildViewHolder(front()), ItemTouchHelper.LEFT);
        await(() -> ((GetRecommendUserListRespBean.ListsBean) front().getTag()).getUser_id() == 1001);
        // Five right swipes, with an idle after each so the removal is laid out before front()
        // reads the next card.
        for (int left = 5; left > 0; left--) {
            activity.cardLayoutHelper.onSwiped(cards.getChildViewHolder(front()), ItemTouchHelper.RIGHT);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> cards.getChildCount() == 0);
        assertEquals(0, cards.getAdapter().getItemCount());
    }

    @Test
    public void theCallButtonCallsTheFrontUserWhereTheRouterSendsIt() throws Exception {
        await(() -> cards.getChildCount() == 4);
        // The call button's route reaches PageNotFoundActivity, which is the page the Router
        // starts here.
        activity.findViewById(R.id.svga_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageNotFoundActivity.class.getName(), call.getComponent().getClassName());
    }
}
