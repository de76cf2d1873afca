package com.netease.nimlib.sdk;

/**
 * The SDK's own wording of status-bar notifications. Each message-kind text takes the sender's
 * name as its one argument, the ticker the session's title, the multi-message text the count.
 */
public class NimStrings {

    public static final NimStrings DEFAULT = new NimStrings();

    public String status_bar_ticker_text = "%s发来一条新消息";

    public String status_bar_multi_messages_incoming = "收到%d条新消息";

    public String status_bar_hidden_message_content = "点击查看";

    public String status_bar_image_message = "%s发来一张图片";

    public String status_bar_audio_message = "%s发来一段语音";

    public String status_bar_video_message = "%s发来一段视频";

    public String status_bar_location_message = "%s发来一个位置";

    public String status_bar_notification_message = "%s发来一条通知";

    public String status_bar_file_message = "%s发来一个文件";

    public String status_bar_avchat_message = "%s发来一条音视频通话消息";

    public String status_bar_tip_message = "%s发来一条提醒消息";

    public String status_bar_custom_message = "%s发来一条消息";

    public String status_bar_unsupported_message = "%s发来一条暂不支持的消息";
}
