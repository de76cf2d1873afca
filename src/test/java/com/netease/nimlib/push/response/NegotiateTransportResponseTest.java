/*
 * Sends a request with service 1, command 5 through the request dispatcher, over a fake connection
 * that answers inside send. The answer is a header with code 200 and the same serial id, so the
 * dispatcher's registered handlers pick the reply type. The test then parses one hand-built body
 * twice, once per asymmetric type, to show that each type reads its own pair of key fields. The
 * SM2 parse also yields the version and the CRC.
 */
package com.netease.nimlib.push.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.plugin.CorePlugin;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The core plugin registers the link's key-negotiation reply (1/5): a reply to that request comes
 * back as a NegotiateTransportResponse, whose keys are read under the tags of the asymmetric type.
 */
@RunWith(RobolectricTestRunner.class)
public class NegotiateTransportResponseTest {

    @Test
    public void negotiationReplyIsReadPerAsymmetricType() throws Exception {
        final RequestDispatcher dispatcher = RequestDispatcher.getInstance();
        dispatcher.registerAll(new CorePlugin().getResponseHandlers());
        final BaseRequest request = new BaseRequest() {
            public PackWriter packRequest() { return new PackWriter(); }
            public byte getServiceId() { return 1; }
            public byte getCommandId() { return 5; }
        };
        // Answers synchronously from inside send. It copies the serial id the request was given so
        // the dispatcher can match the reply to the pending task. The body is empty, so only the
        // header decides which reply type is built.
        dispatcher.setConnection(new PushConnection(null) {
            @Override
            public boolean send(ByteBuffer packet) {
                PacketHeader header = new PacketHeader((byte) 1, (byte) 5);
                header.setSerialId(request.getHeader().getSerialId());
                header.setResCode((short) 200);
                dispatcher.onPacket(header, new PackReader(new byte[0]));
                return true;
            }
        });
        // Capacity one, because a single reply is expected; a second add would throw
        // IllegalStateException.
        final BlockingQueue<Response> replies = new ArrayBlockingQueue<>(1);
        dispatcher.send(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                replies.add(response);
            }
        });
        // Waits up to 5 s. On a timeout this gives null, which fails the instanceof check below.
        Response reply = replies.poll(5, TimeUnit.SECONDS);
        assertTrue(reply instanceof NegotiateTransportResponse);

        NegotiateTransportResponse negotiate = (NegotiateTransportResponse) reply;
        // Under SM2 the keys come from tags 103 and 104, and under RSA from tags 101 and 102. Tag
        // 2 holds the version and tag 100 the CRC.
        negotiate.parseResponse(body(), AsymmetricType.SM2);
        assertEquals(3, negotiate.getVersion());
        assertEquals("sm2-x", negotiate.getKey1());
        assertEquals("sm2-y", negotiate.getKey2());
        assertEquals(77L, negotiate.getCrc());
        negotiate.parseResponse(body(), AsymmetricType.RSA);
        assertEquals("rsa-n", negotiate.getKey1());
        assertEquals("rsa-e", negotiate.getKey2());
    }

    /**
     * Builds a new reader for each parse, so each parse starts at the beginning of the body.
     */
    private static PackReader body() {
        SparseValueMap fields = new SparseValueMap();
        fields.put(2, 3);
        fields.put(101, "rsa-n");
        fields.put(102, "rsa-e");
        fields.put(103, "sm2-x");
        fields.put(104, "sm2-y");
        fields.put(100, 77L);
        PackWriter writer = new PackWriter();
        writer.put(fields);
        return new PackReader(writer.toByteBuffer());
    }
}
