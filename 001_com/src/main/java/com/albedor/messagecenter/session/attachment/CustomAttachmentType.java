package com.albedor.messagecenter.session.attachment;

/**
 * APP的自定义消息类型
 */
public interface CustomAttachmentType {
    /**
     * Values must stay distinct because they are case labels in CustomAttachParser.parse.
     */
    int Default = 0;
    int girlReceiveGift = 12;//女生提示接受礼物类型
    int boySendGift=13;//男生发送礼物
    int girlInvitation = 14;//女生提示邀请消息
    int treatyInfo=20;//女神提示契约信息
    int Sticker = 3;
    int avChat=17;//男生av邀请被拒绝
    int mizuTips=19;//秘密tips
    int systemmizuinfo=18;//女生提示秘密信息
    int authenticationTips =16;//认证提示
    int overTalk=108;// 结束通话拒接信息
}
