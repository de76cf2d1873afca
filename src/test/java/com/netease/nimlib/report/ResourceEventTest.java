/*
 * Checks that an image message pushed to a logged-in account makes the SDK fetch the attachment
 * over HTTP and log the fetch in its event database. The test serves a three-byte file from a
 * loopback HttpServer and logs bob in to ImServer. It then has the server deliver a message whose
 * attachment JSON points at that file. Finally it polls event.db until a row keyed
 * nim_sdk_resources appears, and compares the row's address, size and user with what was served.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.sdk.StatusCode;
import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubs.imserver.ImServer;

/**
 * A picture someone sends is fetched at once (the options' preloadAttach), and the fetch is
 * recorded as a resource event in the event database.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceEventTest {

    private ImServer server;
    private HttpServer files;

    /**
     * Logs out and waits for LOGOUT before the servers stop, then clears the link property that
     * initIm set, so the next test starts without it.
     */
    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        server.stop();
        files.stop(0);
        System.clearProperty("app.im_link");
    }

    @Test
    public void aPictureFetchedIsRecordedAsAResourceEvent() throws Exception {
        // Port 0 lets the system pick a free loopback port; the URL below reads the chosen port
        // back.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/pic.png", exchange -> {
            // The declared length of 3 matches the three bytes written, and that count is the
            // transferred_size checked at the end.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/pic.png";
        server = new ImServer().start(0);
        server.addAccount("bob", "token-b", "Bob", null, null);
        initIm(server.getAddress());
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))).code);

        // The attachment JSON carries the served URL and a size of 3; the server delivers it to
        // bob as a message from alice.
        server.sendMessage("alice", "bob", 1, "", new JSONObject().put("url", url).put("ext", "png").put("size", 3).toString());

        File db = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "event.db");
        JSONObject[] event = new JSONObject[1];
        // The file may not exist yet, may lack the row, or may fail to open or parse mid-write, so
        // each of these returns false and waitFor retries until its ten-second limit.
        waitFor(() -> {
            if (!db.exists()) {
                return false;
            }
            try (SQLiteDatabase events = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = events.rawQuery("SELECT data FROM event WHERE event_key = ?", new String[]{"nim_sdk_resources"})) {
                // Only the first matching row is read; its data column holds the event as a JSON
                // object.
                event[0] = cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
            } catch (Exception e) {
                return false;
            }
            return event[0] != null;
        });
        assertEquals(url, event[0].getString("remote_addr"));
        assertEquals(3, event[0].getLong("transferred_size"));
        assertEquals("bob", event[0].getString("user_id"));
    }
}
