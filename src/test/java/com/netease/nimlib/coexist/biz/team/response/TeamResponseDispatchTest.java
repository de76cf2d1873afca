/*
 * The test registers one handler for InviteAcceptResponse on the shared RequestDispatcher. It then
 * feeds the dispatcher two raw packets that differ only in service id (8 and 31) and carry the
 * team ids team-8 and team-31. A latch of 2 bounds the wait to five seconds, and the assertions
 * take the list in the same order as the onPacket calls. header builds a command-21 header with
 * result 200, and body packs one map with the team id at tag 1.
 */
package com.netease.nimlib.coexist.biz.team.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A coexist team response answers the team (8) and super-team (31) services alike: registered
 * once, a packet of either service comes to its handler read into it.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamResponseDispatchTest {

    @Test
    public void oneResponseClassTakesTheCommandOfBothServices() throws Exception {
        // A CopyOnWriteArrayList, since handle may run on another thread while the test thread
        // reads the list.
        List<Response> received = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        RequestDispatcher.getInstance().register(InviteAcceptResponse.class, new ResponseHandler() {
            @Override
            public void handle(Response response) {
                received.add(response);
                done.countDown();
            }
        });

        RequestDispatcher.getInstance().onPacket(header(8), body("team-8"));
        RequestDispatcher.getInstance().onPacket(header(31), body("team-31"));

        // await returns false if both packets have not reached handle within five seconds, and the
        // test fails before reading the list.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("team-8", ((InviteAcceptResponse) received.get(0)).getTinfo().getString(1));
        assertEquals("team-31", ((InviteAcceptResponse) received.get(1)).getTinfo().getString(1));
        // The service id kept on the response tells the two apart: 31 for the second packet,
        // although both were read into the same response class.
        assertEquals(31, received.get(1).getServiceId());
    }

    private static PacketHeader header(int service) {
        // Command byte 21 goes with both service ids, so the service is the only thing that
        // differs between the two packets.
        PacketHeader header = new PacketHeader((byte) service, (byte) 21);
        header.setResCode((short) 200);
        return header;
    }

    private static PackReader body(String teamId) {
        SparseValueMap tinfo = new SparseValueMap();
        tinfo.put(1, teamId);
        PackWriter writer = new PackWriter();
        writer.put(tinfo);
        // The written map is wrapped in a reader over the writer's buffer, and
        // getTinfo().getString(1) reads the team id back from it.
        return new PackReader(writer.toByteBuffer());
    }
}
