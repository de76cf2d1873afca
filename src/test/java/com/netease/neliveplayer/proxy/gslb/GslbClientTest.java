/*
 * Tests GslbClient.makeRequest against a local JDK HttpServer that records the request body and
 * answers with a fixed status and JSON. serve starts that server on a free loopback port and
 * rewrites the static GSLB_URL to point at it, so it has to run before makeRequest. tearDown
 * restores the saved URL and stops the server. The cases cover a full answer mapped onto
 * NEGslbOutParam, rules ignored when the nested code is not 200, and an HTTP error status reported
 * as no success.
 */
package com.netease.neliveplayer.proxy.gslb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GslbClientTest {

    private HttpServer server;
    /**
     * Captured when the test object is made, before serve overwrites the static URL, so tearDown
     * can restore it.
     */
    private final String savedUrl = NEPlayerConfig.GSLB_URL;

    @After
    public void tearDown() {
        NEPlayerConfig.GSLB_URL = savedUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(String answer, AtomicReference<String> request) throws Exception {
        serve(200, answer, request);
    }

    private void serve(int status, String answer, AtomicReference<String> request) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler stores the request body, decoded as UTF-8, so the test can inspect what the
        // client sent. The length given to sendResponseHeaders is the UTF-8 byte count of the
        // answer, not its character count.
        server.createContext("/getpullurl", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            request.set(body.toString("UTF-8"));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        NEPlayerConfig.GSLB_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/getpullurl";
    }

    @Test
    public void aPullUrlResolvesIntoTheServersStreamsAndRules() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        // The rules value is a JSON object encoded inside a string, hence the double escaping; it
        // must come out as bufferTime 500 and uploadLog true, from 1.
        serve("{\"requestId\":\"r1\",\"time\":123,"
                + "\"pullUrls\":[{\"url\":\"rtmp://127.0.0.1:1/live/x\",\"cdnType\":\"netease\",\"priority\":1}],"
                + "\"sdkParasRet\":{\"code\":200,\"ret\":{\"rules\":\"{\\\"buffer_time\\\":500,\\\"uploadLog\\\":1}\"}}}",
                request);

        // This pull URL is only the payload sent to the server; the request itself goes to
        // GSLB_URL.
        NEGslbOutParam out = new GslbClient().makeRequest("rtmp://pull.example/live/x");

        assertEquals("rtmp://pull.example/live/x", new JSONObject(request.get()).getString("pullUrl"));
        assertTrue(out.success);
        // The answer's requestId r1 ends up in out.url, and its time 123 in startTime.
        assertEquals("r1", out.url);
        assertEquals(123, out.startTime);
        assertEquals(500, out.serverInfo.bufferTime);
        assertTrue(out.serverInfo.uploadLog);
        // This is the HTTP status, kept apart from the nested sdkParasRet code.
        assertEquals(200, out.statistics.httpStatusCode);
    }

    @Test
    public void rulesAreOnlyTakenFromASuccessfulAnswer() throws Exception {
        // An HTTP 200 whose nested code is 500: requestId is still taken, but serverInfo stays
        // null.
        serve("{\"requestId\":\"r2\",\"sdkParasRet\":{\"code\":500,\"ret\":{\"rules\":\"{}\"}}}", new AtomicReference<>());
        NEGslbOutParam out = new GslbClient().makeRequest("rtmp://pull.example/live/x");
        assertEquals("r2", out.url);
        assertNull(out.serverInfo);
    }

    @Test
    public void aLookupTheServerRefusesIsNoSuccess() throws Exception {
        // HTTP 500 with an empty object: success is false, yet the status is still recorded in
        // statistics.
        serve(500, "{}", new AtomicReference<>());
        NEGslbOutParam out = new GslbClient().makeRequest("rtmp://pull.example/live/x");
        assertFalse(out.success);
        assertEquals(500, out.statistics.httpStatusCode);
    }
}
