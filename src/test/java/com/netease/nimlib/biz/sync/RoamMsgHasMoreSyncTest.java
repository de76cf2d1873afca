/*
 * Checks that the login sync of sessions with more roaming messages stores one row for each
 * readable record. The server has a packet queued for alice before the client starts, and the
 * client then logs in. The test polls the roam_msg_has_more table until a row appears and compares
 * the whole table as text. Rows are read straight from the message database, so the check covers
 * what was stored rather than any in-memory state.
 */
package com.netease.nimlib.biz.sync;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;

/**
 * The sync of the sessions whose roaming messages the server has more of (5/20), at login: a P2P
 * session is kept under the other party's account with its oldest roaming message's time and
 * server id, and a record that can't be read is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamMsgHasMoreSyncTest {

    private final ImServer server = new ImServer();

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    /**
     * Flattens every row of roam_msg_has_more into "session,type,time,serverId;" text. An empty
     * table gives the empty string that the polling step waits to leave, and a single row can be
     * compared in one assertEquals.
     */
    private static String storedRows() {
        StringBuilder rows = new StringBuilder();
        Cursor cursor = DatabaseManager.getInstance().getMessageDatabase().query("SELECT session_id, session_type, time, server_id FROM roam_msg_has_more");
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append(',').append(cursor.getInt(1)).append(',').append(cursor.getLong(2)).append(',').append(cursor.getLong(3)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void sessionsWithMoreRoamingMessagesAreKeptAtLogin() throws Exception {
        server.start(0).addAccount("alice", "token-a", "Alice", null, "{}");
        SparseValueMap message = new SparseValueMap();
        message.putString(0, "0");
        message.putString(1, "alice");
        message.putString(2, "bob");
        message.putString(7, "1500");
        message.putString(12, "77");
        SparseValueMap unreadable = new SparseValueMap();
        unreadable.putString(0, "1");
        // The body is a count of 2 followed by both records, and only the first carries accounts,
        // a time and an id. The single expected row shows that the second record is dropped
        // without failing the rest of the sync.
        server.push("alice", 5, 20, new PackWriter().writeVarInt(2).writeMarshallable(message).writeMarshallable(unreadable), true);
        initIm(server.getAddress());

        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a"))).code);
        // Polls first, because the rows are written after the login future completes.
        waitFor(() -> !storedRows().isEmpty());
        // The row holds the tag-2 account bob rather than alice, and puts the tag-7 value 1500 and
        // the tag-12 value 77 in the time and server_id columns.
        assertEquals("bob,0,1500,77;", storedRows());
    }
}
