/*
 * Checks that ReportManager posts tracked events gzipped to the configured server and limits how
 * often they are added. JoinEvent is keyed by its channel, allows two events per sixty by its
 * times and period, and names the immediate reporter. A local HTTP server gunzips each post into a
 * queue. The test wires a tracker for JoinEvent, sets the base info, adds four events and reads
 * the two posts that result.
 */
package com.netease.yunxin.report.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.netease.yunxin.report.sdk.event.AbsEvent;
import com.netease.yunxin.report.sdk.event.AbsFrequencyEvent;
import com.netease.yunxin.report.sdk.report.ImmediatelyEventReporter;
import com.netease.yunxin.report.sdk.tracker.AbsEventTracker;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    static class JoinEvent extends AbsFrequencyEvent {
        final String channel;

        JoinEvent(String channel) {
            this.channel = channel;
        }

        @Override
        public String tag() {
            return "join";
        }

        @Override
        public int times() {
            // Two events per period of sixty; the four adds below show this cap.
            return 2;
        }

        @Override
        public int period() {
            return 60;
        }

        @Override
        public String uniqueKey() {
            // The channel is the unique key, so a second event for a channel already added is
            // refused.
            return channel;
        }

        @Override
        public Class reportClass() {
            // Selects the immediate reporter, and the test expects one separate post per accepted
            // event.
            return ImmediatelyEventReporter.class;
        }

        @Override
        protected void fillJson(JSONObject json) throws org.json.JSONException {
            // Only the channel is added here, while cid and uid in the posted event come from
            // configBaseInfo.
            json.put("channel", channel);
        }
    }

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void eventsArePostedGzippedAndLimitedPerTag() throws Exception {
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                bodies.add(out.toString("UTF-8"));
            }
            // Answers 200 with the two-byte body "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();

        ReportComponent component = new ReportComponent.Builder(RuntimeEnvironment.getApplication(),
                "key", "rtc", "1.0", "dev1")
                .server("http://127.0.0.1:" + server.getAddress().getPort() + "/report").build();
        ReportManager manager = ReportManager.createInstance("rtc", component);
        HashMap<Class, AbsEventTracker> trackers = new HashMap<>();
        // A tracker named "join" is mapped to JoinEvent, and accepted events appear in the posted
        // JSON under a "join" array.
        AbsEventTracker tracker = new AbsEventTracker() { };
        tracker.setEventName("join");
        trackers.put(JoinEvent.class, tracker);
        manager.setupImmediatelyEventTrackers(trackers);
        // Sets cid 7 and uid 9, which are expected in each posted event.
        manager.configBaseInfo(7, 9);

        // Traced: "a" is accepted (one of two), a second "a" gets -1 because its key repeats, "b"
        // is accepted (two of two), and "c" gets -1 because the cap of two is already reached.
        assertTrue(manager.addEvent(new JoinEvent("a")) > 0);
        assertEquals(-1, manager.addEvent(new JoinEvent("a")));
        assertTrue(manager.addEvent(new JoinEvent("b")) > 0);
        assertEquals(-1, manager.addEvent(new JoinEvent("c")));

        // Posts arrive in the order the events were accepted: "a" first, then "b".
        JSONObject first = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("key", first.getJSONObject("common").getString("app_key"));
        JSONObject event = first.getJSONObject("event").getJSONArray("join").getJSONObject(0);
        assertEquals("a", event.getString("channel"));
        assertEquals(7, event.getLong("cid"));
        assertEquals(9, event.getLong("uid"));
        JSONObject second = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("b", second.getJSONObject("event").getJSONArray("join").getJSONObject(0).getString("channel"));
        manager.release();
    }
}
