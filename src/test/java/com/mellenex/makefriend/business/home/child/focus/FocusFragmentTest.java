/*
 * Tests of the follow page hosted in a bare FragmentActivity against a stub API server. setUp
 * saves a user with id 2001 and a token before adding the fragment. The tests wait for the
 * server's data to build the recommend and followed lists, click the follow and praise buttons,
 * and check both the views and the requests the server received. The last test exercises
 * FocusAttentionAdapter on its own.
 */
package com.mellenex.makefriend.business.home.child.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.google.gson.Gson;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.LiveInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * The follow page (no page of the app adds it, so the test hosts it): with nobody followed, the
 * anchors to follow and everyone's dynamics; following them all brings their row of avatars; a
 * praise counts at once and reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusFragmentTest {
    private ApiServer server;
    private FocusFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("app.base_url", server.getBaseUrl());
        // Saved before the fragment is added, so the user is in place when the page first loads.
        UserManager.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo(new Gson().fromJson("{\"userId\":\"2001\",\"accessToken\":\"t\"}", UserInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FocusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.base_url");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void followingTheRecommendedAnchorsShowsThem() throws Exception {
        // rcv_recommend is found only after the data arrives, so the test polls for it rather than
        // expecting it in the first layout.
        await(() -> fragment.getView().findViewById(R.id.rcv_recommend) != null);
        RecyclerView recommend = fragment.getView().findViewById(R.id.rcv_recommend);
        assertEquals(4, recommend.getAdapter().getItemCount());

        // One tap follows all four recommended anchors; the page then swaps in rcv_attentions.
        fragment.getView().findViewById(R.id.iv_follow).performClick();
        await(() -> fragment.getView().findViewById(R.id.rcv_attentions) != null);
        RecyclerView followed = fragment.getView().findViewById(R.id.rcv_attentions);
        // the four followed, and the tile that opens the whole list
        assertEquals(5, followed.getAdapter().getItemCount());
        // The follow request must have reached the server, not only changed the view.
        assertNotNull(server.received().stream().filter(c -> c.path.equals("/v1/user/follow")).findFirst().orElse(null));
    }

    @Test
    public void aPraiseCountsAtOnceAndReachesTheServer() throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_user_list);
        FocusDynamicAdapter dynamics = (FocusDynamicAdapter) list.getAdapter();
        await(() -> dynamics.getData().size() == 4);
        // Adapter position 1 holds data item 0, so the list has one row ahead of the dynamics.
        list.scrollToPosition(1);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Praise counts are strings: "8" becomes "9" and is_praise becomes 1 right after the
        // click, before any reply from the server.
        assertEquals("8", dynamics.getData().get(0).getPraise_num());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow_bt).performClick();
        assertEquals("9", dynamics.getData().get(0).getPraise_num());
        assertEquals(1, dynamics.getData().get(0).getIs_praise());
        // The praise request carries the dynamic_id of the praised item.
        await(() -> server.received().stream().anyMatch(c -> c.path.equals("/v1/dynamic/praise")
                && String.valueOf(dynamics.getData().get(0).getDynamic_id()).equals(c.param("dynamic_id"))));
    }

    @Test
    public void eachNewListOfFollowedEndsInTheMoreTile() {
        // The adapter is built directly from the fragment. One bean gives two items: the bean plus
        // the more tile.
        FocusAttentionAdapter adapter = new FocusAttentionAdapter(fragment);
        adapter.setNewData(new ArrayList<>(Collections.singletonList(new LiveInfoBean())));
        assertEquals(2, adapter.getItemCount());
        // the list a refresh brings, then one more followed user added to it
        adapter.setNewData(new ArrayList<>(Collections.singletonList(new LiveInfoBean())));
        // Setting a new list replaces the old one, so the count stays 2 and the tile is not
        // doubled.
        assertEquals(2, adapter.getItemCount());
        adapter.addData(Collections.singletonList(new LiveInfoBean()));
        // addData inserts ahead of the tile: index 1 is the added user, and index 2 is still the
        // more tile.
        assertEquals(3, adapter.getItemCount());
        assertFalse(adapter.getData().get(1).isMore());
        assertTrue(adapter.getData().get(2).isMore());
    }
}
