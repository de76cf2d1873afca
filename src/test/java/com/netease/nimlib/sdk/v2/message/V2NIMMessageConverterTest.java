package com.netease.nimlib.sdk.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageImageAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A V2 message written in the older serialized layout and read back: its ids, sender and the
 * image attachment, which the attachment creator rebuilds from the raw body.
 */
@RunWith(RobolectricTestRunner.class)
public class V2NIMMessageConverterTest {

    @Test
    public void imageMessageComesBackFromItsSerializedForm() {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId("client-1");
        message.setServerIdValue(42);
        message.setSenderId("alice");
        message.setReceiverId("bob");
        message.setFromNick("Alice");
        message.setConversationType(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        message.setAttachment(V2NIMMessageImageAttachmentBuilder.builder().withUrl("https://files.test/a.jpg")
                .withName("a.jpg").withSize(1024).withMd5("md5").withWidth(640).withHeight(480).build());

        MessageImpl back = (MessageImpl) V2NIMMessageConverter.messageDeserialization(
                V2NIMMessageConverter.messageSerialization(message));

        assertEquals("client-1", back.getMessageClientId());
        assertEquals(42, back.getServerIdLong());
        assertEquals("alice", back.getSenderId());
        assertEquals("Alice", back.getFromNick());
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, back.getMessageType());
        assertTrue(back.getAttachment() instanceof V2NIMMessageImageAttachment);
        V2NIMMessageImageAttachment image = (V2NIMMessageImageAttachment) back.getAttachment();
        assertEquals("https://files.test/a.jpg", image.getUrl());
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
    }

    @Test
    public void malformedTextGivesNoMessage() {
        assertNull(V2NIMMessageConverter.messageDeserialization("{\"7\":\"not a time\"}"));
    }
}
