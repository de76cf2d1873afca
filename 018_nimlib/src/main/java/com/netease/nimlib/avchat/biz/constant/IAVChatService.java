/*
 * Groups the protocol constants of the audio/video call service as nested interfaces, so every
 * field is implicitly public static final. CommandId holds the byte command ids of the call
 * signalling exchange: calling, notify, ack, hangup, control, recording, name-based channels,
 * account-uid mapping and login config. ControlCommand holds the byte codes used for in-call
 * control, such as toggling audio or video and switching between them. CallType separates audio
 * from video. The remaining interfaces hold int tags used as keys in tagged option maps.
 */
package com.netease.nimlib.avchat.biz.constant;

public class IAVChatService {

    /**
     * 音视频协议号
     */
    public interface CommandId {
        byte CID_INIT_CALL = 1;       //主叫
        byte CID_BECALLED_NOTIFY = 2; // 被叫
        byte CID_KEEP_CALLING = 3; //被叫继续等待
        byte CID_CALLEE_ACK = 4; // 被叫回应
        byte CID_CALLEE_ACK_NOTIFY = 5; // 主叫收到被叫回应
        byte CID_HANGUP = 6; // 挂断
        byte CID_HANGUP_NOTIFY = 7; //通知对方挂断
        byte CID_CONTROL = 8; //控制
        byte CID_CONTROL_NOTIFY = 9; //对方控制
        byte CID_VALIDATE_CHANNEL_ID = 10; //校验
        byte CID_RECORD = 11; //录制
        byte CID_ONLINE_ACK_SYNC_NOTIFY = 12;
        byte CID_CREATE_CHANNEL_BY_NAME = 13;
        byte CID_JOIN_CHANNEL_BY_NAME = 14;

        byte CID_NOTIFY_USER_ACCOUNT_UID_MAPPING = 15;
        byte CID_QUERY_USER_ACCOUNT_UID_MAPPING = 16;

        byte CID_NEW_LOGIN_CONFIG = 17;
    }

    public interface CallType {
        byte CALL_TYPE_AUDIO = 1; //音频
        byte CALL_TYPE_VIDEO = 2; //视频
    }

    public interface ControlCommand {
        byte UNKNOWN = 0;
        byte AUDIO_ON = 1; //打开音频
        byte AUDIO_OFF = 2; //关闭音频
        byte VIDEO_ON = 3; // 打开视频
        byte VIDEO_OFF = 4; //关闭视频
        byte AUDIO_TO_VIDEO = 5; // 邀请语音转视频
        byte AGREE_AUDIO_TO_VIDEO = 6; //同意语音转视频
        byte REJECT_AUDIO_TO_VIDEO = 7; //拒绝语音转视频
        byte VIDEO_TO_AUDIO = 8; // 视频转语音
        byte BUSY = 9; // 正忙
        byte SELF_CAMERA_INVALID = 10; //邀请方摄像头不可用
        byte SELF_ON_BACKGROUND = 11; //邀请方切到后台，应用在运行过程中退出至后台
        byte NOTIFY_RECIEVED = 12; //被叫方告知主叫方，被叫方已收到通知
        byte NOTIFY_RECORD_START = 13;

        byte NOTIFY_RECORD_STOP = 14;
    }

    /**
     * These tags are ints, unlike the byte command ids above. Tag 8 is not assigned here, so the
     * values are not contiguous.
     */
    public interface NotifyOptionTag {
        int pushEnable = 1;
        int needBadge = 2;
        int needFromNick = 3;
        int pushContent = 4;
        int notifyAttach = 5;
        int apnsPayload = 6;
        int sound = 7;
        int forceKeepCalling = 9; //被叫方强制保持直到被叫方应答
        int webrtcCompat = 10; //是否需要与web端兼容
    }

    public interface LiveOptionTag {
        int live = 1; // 指定主播
    }

    public interface LoginConfigTag {
        int ips = 1;
    }
    
    public interface LoginConfigRequestTag {
        int channelId = 1;
    }
}
