/*
 * Stand-in for the app's analytics service, which is not rebuilt: each page view and click the
 * app reports goes to the log under the tag "Analytics".
 */
package analytics.event.core;

import android.util.Log;

import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

public class EventReporter {
    public static void report(EventType type, PageEvent event) {
        Log.i("Analytics", type + " " + event.getPageId());
    }
}
