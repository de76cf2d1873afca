/*
 * Hosts the make-friend home fragment in a bare FragmentActivity against a stub API server. The
 * fragment is built from the TAB JSON through Gson. The list and count helpers reach each tab's
 * RecyclerView through the ViewPager's TabPagerAdapter pages. played and find locate the
 * SuperPlayerView inside a list, so that playing can measure whether its position advances. await
 * polls while idling the main looper.
 */
package com.mellenex.makefriend.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albenix.usermanager.model.AppTabItemBean;
import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.widget.TabPagerAdapter;
import com.google.gson.Gson;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.business.heart.view.HeartSelectActivity;
import com.mellenex.makefriend.business.quickmatch.QuickMatchActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.ralrivel.player.player.SuperPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * The make-friend home as the main page hands it its tab from the server's tab list: its tabs, their
 * lists from the API server, and the animated button that opens quick match or heart select.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendIndexFragmentTest {
    /**
     * The JSON selects "new" from three listed types, one of them "unknown", and appends a goddess
     * tab. The tests expect three tabs (recommend, new, goddess), with index 1 selected, so the
     * unknown type yields no tab.
     */
    private static final String TAB = "{\"type\":\"make_friend\",\"select\":\"new\",\"tab_list\":[{\"type\":\"recommend\"},"
            + "{\"type\":\"new\"},{\"type\":\"unknown\"}],\"tab_list_append\":[{\"id\":\"goddess\",\"title\":\"女神\",\"show_style\":2}]}";
    private ApiServer server;
    private FragmentActivity activity;
    private MakeFriendIndexFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("app.base_url", server.getBaseUrl());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = MakeFriendIndexFragment.newInstance(new Gson().fromJson(TAB, AppTabItemBean.class));
        // commitNow makes the fragment's view exist by the time setUp returns.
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

    /** The tab's list, null until its page is up. */
    private RecyclerView list(int tab) {
        // getItem(tab) returns that tab's page fragment, whose view stays null until the pager has
        // created it.
        BaseMvpFragment page = (BaseMvpFragment) ((TabPagerAdapter) ((ViewPager) fragment.getView().findViewById(R.id.view_pager)).getAdapter()).getItem(tab);
        return page.getView() == null ? null : page.getView().findViewById(R.id.rv_user_list);
    }

    private int count(int tab) {
        // Returns 0 while the list or its adapter is absent, so await keeps polling instead of
        // throwing.
        return list(tab) == null || list(tab).getAdapter() == null ? 0 : list(tab).getAdapter().getItemCount();
    }

    @Test
    public void tabsFromTheServersTabListFillFromTheApiServer() throws Exception {
        ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        assertEquals("推荐", tabs.getPageTitle(0));
        assertEquals("新人", tabs.getPageTitle(1));
        assertEquals("女神", tabs.getPageTitle(2));
        assertEquals(1, pager.getCurrentItem());

        // recommend: the six users and the banner row after the sixth; new users; the appended goddesses
        await(() -> count(0) >= 7 && count(1) >= 6 && count(2) >= 4);
        // The recommend tab holds six users and a banner, so the item at index 6 has view type 1.
        assertEquals(1, list(0).getAdapter().getItemViewType(6));
        // The appended goddess tab loads through recommend-users with pid set to its id,
        // "goddess".
        assertTrue(server.received().stream().anyMatch(c -> c.path.equals("/v1/friend/recommend-users") && "goddess".equals(c.param("pid"))));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.iv_floating_window).getVisibility());
    }

    /** Whether the tab's preview, once one of its rows plays it, goes on over half a second. */
    private boolean playing(int tab) {
        // Samples the position, advances the looper clock 500 ms, and reports true only if the
        // position grew; with no player, both samples are -1 and the result is false.
        float before = played(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return played(tab) > before;
    }

    private float played(int tab) {
        View player = find(list(tab));
        // -1 marks a list with no SuperPlayerView in it.
        return player == null ? -1 : ((SuperPlayerView) player).getVodPlayer().getCurrentPlaybackTime();
    }

    private static View find(View view) {
        // Depth-first search that returns the first SuperPlayerView in child order; a leaf that is
        // not one yields null.
        if (view instanceof SuperPlayerView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTabsPreviewPlaysOnlyWhileItsTabIsShown() throws Exception {
        // Every data source gets a 100000 ms duration, so any preview URL can start and keep
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        await(() -> count(0) >= 7 && count(1) >= 6);
        // the new-user tab is shown; its first rows have no video, the third has
        list(1).scrollBy(0, list(1).getChildAt(0).getHeight() * 2);
        await(() -> playing(1));
        ((ViewPager) fragment.getView().findViewById(R.id.view_pager)).setCurrentItem(0);
        // Once tab 0 is current, its preview plays and tab 1's preview stops advancing.
        await(() -> playing(0));
        assertFalse(playing(1));
        // the main page shows another of its tabs
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        // Hiding the whole fragment must stop tab 0's preview as well.
        assertFalse(playing(0));
    }

    @Test
    public void animatedButtonTakesTurnsBetweenQuickMatchAndHeartSelect() throws Exception {
        SVGAImageView button = fragment.getView().findViewById(R.id.iv_bottom_switch);
        // The SVGA drawable loads asynchronously, so the test waits for it before clicking.
        await(() -> button.getDrawable() != null);
        Drawable quickMatch = button.getDrawable();
        button.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickMatchActivity.class.getName(), started.getComponent().getClassName());

        // Two seconds of looper time lets the animation move on; the drawable must then be a
        // different object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> button.getDrawable() != quickMatch);
        assertNotNull(button.getDrawable());
        assertNotSame(quickMatch, button.getDrawable());
        button.performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A click on the second drawable opens heart select instead of quick match.
        assertEquals(HeartSelectActivity.class.getName(), started.getComponent().getClassName());
    }
}
