/*
 * Checks that browsable VIEW links resolve to RouteDispatchActivity, which finishes itself and
 * starts one next page. A whitelisted link goes to MainActivity with the whole link as the url
 * extra, and any other link starts the package's launch intent. open() asserts the resolution
 * through the package manager, sets the dispatcher up and returns the intent it started.
 */
package com.alvetix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteDispatchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent open(String uri) {
        // CATEGORY_BROWSABLE is added so that the link resolves through the dispatcher's browsable
        // filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RouteDispatchActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        RouteDispatchActivity page = Robolectric.buildActivity(RouteDispatchActivity.class, link).setup().get();
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void whiteListedLinkIsRoutedToTheMainPageWithTheLinkAsUrl() {
        Intent routed = open("hmiou://b.bdhy.com/main/index?from=web");
        assertEquals("com.basebizguotang.base.MainActivity", routed.getComponent().getClassName());
        assertEquals("hmiou://b.bdhy.com/main/index?from=web", routed.getStringExtra("url"));
    }

    @Test
    public void otherLinksStartTheLaunchIntent() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // An unlisted path on the whitelisted host and a route in another scheme both fall back to
        // the launch intent.
        for (String uri : new String[]{"hmiou://b.bdhy.com/not/listed", "guotangapp://com.guotang.nblive/pay/recharge"}) {
            assertEquals(launch.getComponent(), open(uri).getComponent());
        }
    }
}
