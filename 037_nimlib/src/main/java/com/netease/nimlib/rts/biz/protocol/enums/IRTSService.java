/*
 * Holds the wire constants for the real-time session service: tags for the push option map, tunnel
 * type bytes, command ids and tunnel info tags. Every request class returns one of the CommandId
 * values from getCommandId. The response classes name the same ids in decimal in their ResponseId
 * annotations, so 0x0a here is "10" there. NotifyOptionTag keys are written by
 * RTSNewSession1Request and read back by RTSNewSession1Notify, so both sides depend on these
 * numbers staying fixed.
 */
package com.netease.nimlib.rts.biz.protocol.enums;

/**
 * 实时会话服务协议定义
 */
public class IRTSService {
    //推送::tag
    public interface NotifyOptionTag {
        int pushEnable = 0x00000001;
        int needBadge = 0x00000002;
        int needFromNick = 0x00000003;
        int pushContent = 0x00000004;
        int notifyAttach = 0x00000005;
        int apnsPayload = 0x00000006;
        int sound = 0x00000007;
        int forceKeepCalling = 0x00000009;
        int webrtcEnable = 0x0A;
    }

    /**
     * Byte ids for tunnel kinds; a list of these given to RTSNewSession1Request is sent as decimal
     * strings, so TUN_TYPE_UDP goes out as "3".
     */
    public interface TunnelType {
        /**
         * 音频
         */
        byte TUN_TYPE_AUDIO = 1;
        /**
         * TCP
         */
        byte TUN_TYPE_TCP = 2;
        /**
         * UDP
         */
        byte TUN_TYPE_UDP = 3;
    }

    public interface CommandId {
        /**
         * 请求新建一条通道
         */
        byte CID_REQUEST_SESSION1 = 0x01;
        /**
         * 更新在线用户信息
         */
        byte CID_KEEP_NOTIFY_SESSION1 = 0x02;
        /**
         * 收到建立通道的呼叫通知
         */
        byte CID_NOTIFY_SESSION1 = 0x03;
        /**
         * 确认/取消对连接的响应
         */
        byte CID_RESPONSE_SESSION1 = 0x04;
        /**
         * 收到对连接的响应通知
         */
        byte CID_NOTIFY_RESPONSE = 0x05;
        /**
         * 自己在不同端之间同步响应命令
         */
        byte CID_NOTIFY_RESPONSE_SELF_SYNC = 0x06;
        /**
         * 请求加入通道
         */
        byte CID_INVITE_JOIN = 0x07;
        /**
         * 请求关闭通道
         */
        byte CID_CLOSE_SESSION1 = 0x08;
        /**
         * 收到关闭通道的通知
         */
        byte CID_NOTIFY_CLOSE_SESSION1 = 0x09;
        /**
         * 发送通道控制命令
         */
        byte CID_CTRL = 0x0a;
        /**
         * 收到通道控制通知
         */
        byte CID_NOTIFY_CTRL = 0x0b;
        /**
         * 通道结束通知
         */
        byte CID_NOTIFY_SESSION_END = 0x0c;

        /**
         * 会控开启通道
         */
        byte CID_CREATE_SESSION2 = 0x0d;

        /**
         * 会控加入通道
         */
        byte CID_JOIN_SESSION2 = 0x0e;

        byte CID_NOTIFY_SESSION2_USER_JOIN = 0x0f;

        /**
         * 查询用户Account ID
         */
        byte CID_QUERY_USER_ACCOUNT_UID = 0x10;
    }

    /**
     * 信息TAG
     */
    public enum TunnelInfoTag {
        channelId(0),
        tunnelServer(1),
        proxyServer(2),
        stunServer(3),
        type(4),
        dispatchServer(5);

        /**
         * Each constant stores its own number, so reordering the constants would not change what
         * getValue returns, unlike ordinal().
         */
        private int value;

        TunnelInfoTag(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
