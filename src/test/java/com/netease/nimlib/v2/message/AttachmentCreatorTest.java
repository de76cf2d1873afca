/*
 * Checks how V2NIMMessageAttachmentBuilder turns a raw notification body into an attachment. A
 * well-formed body becomes a V2NIMMessageNotificationAttachment with its fields read out. A body
 * the parser cannot use comes back as a plain attachment that holds the raw string unchanged. No
 * server or login is involved; the builder is called directly.
 */
package com.netease.nimlib.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageNotificationAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.builder.V2NIMMessageAttachmentBuilder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The attachment builder hands a raw body to the attachment creator, which picks the parser of the
 * message type: a team notification's accounts, mute flag and changed team fields.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentCreatorTest {

    @Test
    public void notificationBodyIsParsed() {
        // Each key maps to a field the assertions below check: "attach" to the server extension,
        // "ids" to the target ids and "mute" 1 to chat banned. Inside "tinfo", keys 14, 19 and 15
        // map to the team name, avatar and intro.
        String raw = "{\"id\":3,\"data\":{\"attach\":\"ext\",\"ids\":[\"bob\",\"carol\"],\"mute\":1,"
                + "\"tinfo\":{\"14\":\"Hikers\",\"19\":\"https://files.test/t.png\",\"15\":\"weekends\"}}}";
        V2NIMMessageAttachment attachment = V2NIMMessageAttachmentBuilder
                .builder(V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION, raw).build();

        assertTrue(attachment instanceof V2NIMMessageNotificationAttachment);
        V2NIMMessageNotificationAttachment notification = (V2NIMMessageNotificationAttachment) attachment;
        assertEquals("ext", notification.getServerExtension());
        assertEquals(Arrays.asList("bob", "carol"), notification.getTargetIds());
        assertTrue(notification.isChatBanned());
        assertEquals("Hikers", notification.getUpdatedTeamInfo().getName());
        assertEquals("https://files.test/t.png", notification.getUpdatedTeamInfo().getAvatar());
        assertEquals("weekends", notification.getUpdatedTeamInfo().getIntro());
    }

    @Test
    public void unreadableNotificationKeepsItsRawBody() {
        // Here "id" is a string instead of a number and "data" is absent, so the notification
        // parse does not succeed and the fallback keeps the raw text.
        V2NIMMessageAttachment attachment = V2NIMMessageAttachmentBuilder
                .builder(V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION, "{\"id\":\"x\"}").build();

        assertFalse(attachment instanceof V2NIMMessageNotificationAttachment);
        assertEquals("{\"id\":\"x\"}", attachment.getRaw());
    }
}
