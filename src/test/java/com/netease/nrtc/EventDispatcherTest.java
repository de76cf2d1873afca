/*
 * Checks that EventDispatcher posts engine events to the event-report server only when the server
 * addresses name one. A local HTTP server gunzips each posted body into a queue. The dispatcher is
 * first initialised with default addresses and given one event, then re-initialised with the
 * server's URL and given a second. Exactly one body must arrive, and it must carry the second
 * event. tearDown flushes the dispatcher before stopping the server.
 */
package com.netease.nrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.report.mute.MuteEvent;
import com.netease.nrtc.report.mute.MuteType;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // EventDispatcher is driven only through static calls, so it is flushed after each test,
        // before the server it may post to goes away.
        EventDispatcher.flush();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void engineEventsReachTheEventServerOnlyWhenOneIsGiven() throws Exception {
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 makes the system pick a free port, which is read back to build the report URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                bodies.add(out.toString("UTF-8"));
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        // Default addresses have no event server set, so this mute event must produce no post.
        EventDispatcher.init(RuntimeEnvironment.getApplication(), "key", new RtcServerAddresses(), "/tmp");
        EventDispatcher.dispatch(new MuteEvent(MuteType.LOCAL_AUDIO, true));

        RtcServerAddresses addresses = new RtcServerAddresses();
        addresses.eventReportServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
        EventDispatcher.init(RuntimeEnvironment.getApplication(), "key", addresses, "/tmp");
        // Only this event, sent after the re-init with the server's URL, should reach the server.
        EventDispatcher.dispatch(new MuteEvent(MuteType.ALL_REMOTE_AUDIO, false));

        // Waits up to ten seconds for the first posted body and parses it as JSON.
        JSONObject body = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("nrtc", body.getJSONObject("common").getString("sdk_type"));
        JSONObject mute = body.getJSONObject("event").getJSONArray("mute").getJSONObject(0);
        assertEquals("all_remote_audio", mute.getString("type"));
        assertEquals(false, mute.getBoolean("mute"));
        // Checked once the wanted body has arrived, so the first event must not have produced a
        // post of its own.
        assertTrue(bodies.isEmpty());
    }
}
