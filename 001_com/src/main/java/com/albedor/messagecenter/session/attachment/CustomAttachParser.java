/*
 * Turns a custom message's JSON string into a typed attachment, and builds that string when
 * sending. The text is an envelope of the form {"type": n, "data": {...}}. parse reads n, picks
 * the matching subclass and hands the inner object to its fromJson. packData builds the same
 * envelope and is called from CustomAttachment.toJson, so both directions share the key constants.
 */
package com.albedor.messagecenter.session.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 消息附件解析器，按类型创建自定义附件
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger gives null when "type" is missing, and unboxing that into int throws, so
            // such input ends in the catch and parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Each case key comes from CustomAttachmentType. A number with no case, for example
            // 15, falls to DefaultCustomAttachment, which keeps the payload but reports type 0.
            switch (type) {
                case CustomAttachmentType.girlReceiveGift:
                    attachment = new ReceiveGiftAttachment();
                    break;
                case CustomAttachmentType.boySendGift:
                    attachment = new BoySendGiftAttachment();
                    break;
                case CustomAttachmentType.girlInvitation:
                    attachment = new GoddessInvitationAttachment();
                    break;
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.authenticationTips:
                    attachment = new AuthenAttachment();
                    break;
                case CustomAttachmentType.overTalk:
                    attachment = new OverTalkAttachment();
                    break;
                case CustomAttachmentType.avChat:
                    attachment = new MiAvChatRefuseAttachment();
                    break;
                case CustomAttachmentType.systemmizuinfo:
                    attachment = new SystemMizuTipsAttachment();
                    break;
                case CustomAttachmentType.mizuTips:
                    attachment = new MizuTipsAttachment();
                    break;
                case CustomAttachmentType.treatyInfo:
                    attachment = new SystemTreatyAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }

            // A missing "data" gives null here, which fromJson ignores, leaving the fields at
            // their defaults. If fromJson throws, the partly filled attachment is still returned.
            attachment.fromJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With null data the "data" key is left out, and parse later reads that back as null.
        if (data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }
}
