/*
 * setUp starts a fresh server with alice and logs in through V2 before each test, and tearDown
 * logs out and stops it. The test registers a topic listener that records each callback as text.
 * It then pushes an add, an update and a removal of the same topic 7 in turn. After each push it
 * waits for one more event before reading the stored row, so every database check follows that
 * step's notification. The topic helper gives every record the same conversation, id and creation
 * time and varies only the name.
 */
package com.netease.nimlib.biz.topic;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicListener;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.notify.TopicNotifier;
import com.netease.nimlib.v2.topic.TopicDatabaseHelper;
import com.netease.nimlib.v2.topic.TopicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * Topics the server pushes (service 31: added 101, updated 103, removed 102) are stored in the V2
 * main database and reach the topic listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicResponseHandlerTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void pushedTopicsAreStoredAndReachTheListener() {
        List<String> events = new ArrayList<>();
        // Each callback appends "added", "updated" or "removed" plus a name or an id, so the final
        // string also checks the order of the three callbacks.
        TopicNotifier.addListener(new V2NIMTopicListener() {
            @Override
            public void onTopicAdded(V2NIMTopic topic) {
                events.add("added " + topic.getTopicName());
            }

            @Override
            public void onTopicsRemoved(List<V2NIMTopicRefer> topics) {
                events.add("removed " + topics.get(0).getTopicId());
            }

            @Override
            public void onTopicUpdated(V2NIMTopic topic) {
                events.add("updated " + topic.getTopicName());
            }
        });
        // queryTopic is keyed by this conversation id, the id 7 and the time 1000, the same bob,
        // 7L and 1000L that the helper writes.
        String conversationId = V2NIMConversationIdUtil.p2pConversationId("bob");
        TopicDatabaseHelper db = TopicDatabaseHelper.getInstance();

        server.push("alice", 31, 101, new PackWriter().writeMarshallable(topic("plans")), false);
        waitFor(() -> events.size() == 1);
        assertEquals("plans", db.queryTopic(conversationId, 7, 1000).getTopicName());

        server.push("alice", 31, 103, new PackWriter().writeMarshallable(topic("trip")), false);
        waitFor(() -> events.size() == 2);
        assertEquals("trip", db.queryTopic(conversationId, 7, 1000).getTopicName());

        PackWriter removed = new PackWriter();
        // A removal carries a collection of topic records rather than a single one. Its record has
        // a null name, and the listener reports the id, which yields "removed 7".
        VarIntCodec.writeCollection(removed, Collections.singletonList(topic(null)));
        server.push("alice", 31, 102, removed, false);
        waitFor(() -> events.size() == 3);
        // Once the removal is handled the row is gone, and queryTopic returns null instead of the
        // last name.
        assertNull(db.queryTopic(conversationId, 7, 1000));
        assertEquals("[added plans, updated trip, removed 7]", events.toString());
    }

    /** Topic 7 of alice's P2P conversation with bob, created at 1000, under the name given. */
    private static SparseValueMap topic(String name) {
        // The name goes inside the extension that TopicUtils builds with "root-1", "55" and 900,
        // so a null name still gives a record with an id and a time.
        SparseValueMap topic = new SparseValueMap();
        topic.put(1, 1);
        topic.put(2, "bob");
        topic.put(3, 7L);
        topic.put(4, 1000L);
        topic.put(6, TopicUtils.buildTopicExtension(name, "root-1", "55", 900L));
        return topic;
    }
}
