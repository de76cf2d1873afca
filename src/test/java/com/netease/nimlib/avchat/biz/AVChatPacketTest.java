/*
 * Round-trips call packets without a server. A request is packed with packRequest and its bytes
 * are read back through a PackReader. They are then either decoded by the matching notify's
 * unpackBody or popped field by field. The checks pin the service id, the command declared in the
 * notify's annotation, and the field order that both sides share.
 */
package com.netease.nimlib.avchat.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.avchat.biz.request.avchat.AVChatCalleeAckRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatHangUpRequest;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCalleeAckNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatHangUpNotify;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.junit.Test;

public class AVChatPacketTest {

    /**
     * Wraps the writer's bytes so they can be read back from the start.
     */
    private static PackReader readerOf(PackWriter writer) {
        return new PackReader(writer.toByteBuffer());
    }

    @Test
    public void theCalleesAnswerGoesOutAndComesBackWithItsIds() throws Exception {
        // The final argument is not checked after decoding; the other fields should come back as
        // account bob, type 2, channel 42 and accepted.
        AVChatCalleeAckRequest request = new AVChatCalleeAckRequest("bob", (byte) 2, 42L, true, "turn");
        assertEquals(9, request.getServiceId());
        AVChatCalleeAckNotify notify = new AVChatCalleeAckNotify();
        notify.unpackBody(readerOf(request.packRequest()));
        assertEquals("bob", notify.getAccount());
        assertEquals(42L, notify.getChannelId());
        assertEquals(2, notify.getType());
        assertTrue(notify.isAccept());
        // The first command of the notify's ResponseId annotation is "5".
        assertEquals("5", AVChatCalleeAckNotify.class.getAnnotation(ResponseId.class).command()[0]);
    }

    @Test
    public void aHangUpCarriesTheChannelAndTheNotifyCarriesWhoAndWhen() throws Exception {
        PackReader hangUp = readerOf(new AVChatHangUpRequest(7L).packRequest());
        // The hang-up request's body starts with the channel as a long.
        assertEquals(7L, hangUp.popLong());

        PackWriter writer = new PackWriter();
        // The notify reads the channel, then the account, then the timetag; changing this order
        // would break the reads.
        writer.putLong(7L).putString("alice").putLong(1000L);
        AVChatHangUpNotify notify = new AVChatHangUpNotify();
        notify.unpackBody(readerOf(writer));
        assertEquals("alice", notify.getAccount());
        assertEquals(7L, notify.getChannelId());
        assertEquals(1000L, notify.getTimetag());
    }
}
