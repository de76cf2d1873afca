/*
 * Drives the search screen under Robolectric against a local stub API server. Each test starts the
 * server on a free port and points the app's base URL system property at it. It then opens the
 * screen through the router with type 2 and waits until the history row is shown. The tests act on
 * the views by typing and firing the search action, or by clicking the clear button and its
 * dialog's confirm. They poll with await, then check view visibility, adapter contents and the
 * requests the server logged.
 */
package com.mellenex.makefriend.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetix.router.Router;
import com.mellenex.makefriend.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * The search page as its route opens it: what it shows before a search (recommended, rank,
 * footprints), a search by keyword, an empty keyword that sends nothing, clearing the footprints.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private ApiServer server;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub take any free port, so the base URL is read back from the server
        // rather than fixed.
        server = new ApiServer().start(0);
        // Set before the activity is built so the screen's requests reach the stub; tearDown
        // clears it so the property does not carry into other tests.
        System.setProperty("app.base_url", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().build("guotangapp://com.guotang.nblive/make_friend/search").withInt("type", 2).navigate(app);
        // Under Robolectric, navigating only records the started intent; taking it back here
        // builds the screen with the route's extras, type 2 among them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Every test starts with the history row visible; the clear test depends on this, since it
        // waits for the row to turn GONE.
        await(() -> activity.findViewById(R.id.ll_history).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.base_url");
    }

    /**
     * Polls the condition every 20 ms for at most 10 s and idles the main looper each round, so
     * callbacks posted to the UI thread get to run. The final assert fails the test on timeout
     * instead of returning quietly. Because the condition is checked once more after the loop, one
     * that becomes true at the deadline still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fires the same editor action the keyboard's search key sends. The answer to the request
     * comes later, so callers await after this.
     */
    private void search(String keyword) {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void thePageThenAKeywordFindsTheUsers() throws Exception {
        // Before any search the pre-search sections are shown; the count of 2 is what the stub's
        // default recommended answer yields.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_order).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recommend).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_recommend)).getAdapter().getItemCount());

        search("小");
        RecyclerView results = activity.findViewById(R.id.rv_user_list);
        await(() -> results.getAdapter().getItemCount() > 0);
        assertEquals("小雨", ((ResultAdapter) results.getAdapter()).getItem(0).getNickname());
        // Results take the place of the pre-search content, so ll_content is GONE once the list
        // has filled.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void anEmptyKeywordSendsNoSearch() throws Exception {
        // Only spaces, which the screen must treat as empty. A request that should never happen
        // cannot be awaited, so the test sleeps a fixed 200 ms and idles the looper before
        // checking the server's log.
        search("   ");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.received().stream().anyMatch(c -> c.path.equals("/v1/search/index")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void clearingTheFootprintsAsksFirst() throws Exception {
        // The clear button only opens a confirm dialog; clicking the dialog's confirm view is what
        // sends clear-foot and hides the history row.
        activity.findViewById(R.id.iv_btn_delete_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> activity.findViewById(R.id.ll_history).getVisibility() == View.GONE);
        assertTrue(server.received().stream().anyMatch(c -> c.path.equals("/v1/search/clear-foot")));
    }

    @Test
    public void anAnswerWithoutAListShowsTheEmptyView() throws Exception {
        // Replaces the stub's search answer with a successful one whose data is an empty map, so
        // it carries no result list.
        server.get("/v1/search/index", call -> ApiServer.ok(new HashMap<String, Object>()));
        search("小");
        // Waits for both the logged request and the hidden content, so the check below sees the
        // state after the answer was handled.
        await(() -> server.received().stream().anyMatch(c -> c.path.equals("/v1/search/index"))
                && activity.findViewById(R.id.ll_content).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_init).getVisibility());
    }
}
