/*
 * Exercises the shared Router instance end to end. build turns a route URL into a RouteRequest
 * whose entry names the target class, and navigation on a fragment route returns a fragment
 * holding the request's extras. navigate with an activity starts an intent: a browsable view for
 * an http(s) URL, or PageNotFoundActivity for a route with no page. Each navigate reports to the
 * callback, whose onArrival and onLost add the request URI to the two lists the tests count. The
 * last test presses the not-found page's button and checks that it starts a chooser wrapping a
 * view intent.
 */
package com.alvetix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alvetix.router.model.RouteRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private Activity activity;
    /**
     * Each list holds request URIs as strings. String.valueOf records a null URI as "null" instead
     * of throwing. JUnit builds a new test instance for each test, so both lists start empty every
     * time.
     */
    private final List<String> lost = new ArrayList<>();
    private final List<String> arrived = new ArrayList<>();
    private final RouteCallback callback = new RouteCallback() {
        @Override
        public void onArrival(RouteRequest requestBuilder) {
            arrived.add(String.valueOf(requestBuilder.getUri()));
        }

        @Override
        public void onLost(RouteRequest requestBuilder) {
            lost.add(String.valueOf(requestBuilder.getUri()));
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. Its shadow then records
        // every intent it starts, which the navigate tests read back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void routeResolvesThroughTheClassListForEachHostThatNamesIt() {
        // The query string does not affect the match: pay/recharge resolves with ?origin=1
        // attached. The second case shows a different scheme and host reaching its own entry
        // through the same lookup.
        RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge?origin=1");
        assertEquals("com.brasatro.pay.recharge.RechargeActivity", request.getEntry().className);
        assertEquals("com.brasatro.pay.firstrecharge.FirstRechargeActivity",
                Router.getInstance().build("demoapp://app.example/pay/first_recharge").getEntry().className);
        // the group matches but the host does not
        assertNull(Router.getInstance().build("otherapp://other.host/pay/recharge").getUri());
    }

    @Test
    public void fragmentRouteHandsTheRequestExtrasToTheFragment() {
        // put with an int and withString both end up in the fragment's arguments bundle. They are
        // read back with their own types: 7 as an int, "task" as a string.
        Fragment page = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/task_pop_fragment")
                .put("origin", 7).withString("title", "task").navigation();
        assertEquals(7, page.getArguments().getInt("origin"));
        assertEquals("task", page.getArguments().getString("title"));
    }

    @Test
    public void httpUrlOpensTheBrowser() {
        // This URL carries no route group, so the router hands it to the browser and counts it as
        // an arrival rather than as lost.
        Router.getInstance().navigate(activity, Router.getInstance().build("https://example.org/help"), 0, callback);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/help"), intent.getData());
        // The BROWSABLE category limits the view intent to activities that accept links from a
        // browser.
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(1, arrived.size());
    }

    @Test
    public void malformedOrUnknownRouteOpensPageNotFound() {
        // There are two kinds of miss: a host with no path at all, and a path whose group is
        // unknown. Each starts PageNotFoundActivity and calls onLost once, so the lost list ends
        // with 2 entries and arrived stays empty.
        for (String url : new String[]{"guotangapp://com.guotang.nblive", "guotangapp://com.guotang.nblive/no_such/page"}) {
            Router.getInstance().navigate(activity, Router.getInstance().build(url), 0, callback);
            // getNextStartedActivity removes the intent it returns, so the second pass of the loop
            // reads the intent from its own navigate.
            assertEquals(PageNotFoundActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(2, lost.size());
        assertTrue(arrived.isEmpty());
    }

    @Test
    public void pageNotFoundOpensTheStorePageThroughAChooser() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.miyue.mylive"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Robolectric's package manager resolves nothing by default. Registering an activity for
        // exactly this view intent gives the chooser a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        PageNotFoundActivity page = Robolectric.buildActivity(PageNotFoundActivity.class).setup().get();
        // The click must run after setup(), because findViewById needs the inflated layout.
        page.findViewById(R.id.btn_check_version).performClick();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT. Only its data URI is compared, not
        // the whole intent.
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}
