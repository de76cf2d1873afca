/*
 * Groups the result codes for audio and video calls: top-level request and disconnect codes, plus
 * nested groups for room server replies, live push events and channel joining. The groups overlap
 * numerically: 200, 400, 401, 404 and 417 each appear in more than one group. A code must
 * therefore be read against the group of the operation that produced it.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatResCode {

    /**
     *
     * 请求成功
     *
     */
    int COMMON_OK = 200;

    /**
     *
     * 用户不在线
     *
     */
    int ERROR_USER_OFFLINE = 11001;

    /**
     *
     * 创建房间时，该房间已存在
     *
     */
    int ERROR_CREATE_ROOM_ALREADY_EXIST = 417;

    /**
     *
     * 加入房间时，房间不存在
     *
     */
    int ERROR_JOIN_ROOM_NON_EXISTENT = 404;

    /**
     *
     * 内部协议升级，发现本地版本低
     *
     */
    int ERROR_PROTO_INCOMPATIBLE_LOCAL_LOW = 11002;

    /**
     *
     * 内部协议升级，发现远程版本低
     *
     */
    int ERROR_PROTO_INCOMPATIBLE_REMOTE_LOW = 11003;

    /**
     *
     * 能感知到的超时离开房间
     *
     */
    int ERROR_DISCONNECT_SERVER_TIMEOUT = 11001;

    /**
     *
     * 应该是刚连上就断开了
     *
     */
    int ERROR_DISCONNECT_SERVER_CHANNEL_CLOSED = 11004;

    /**
     *
     * 被vpngw踢出房间
     *
     */
    int ERROR_DISCONNECT_SERVER_CHANNEL_KICKED = 11005;

    /**
     * Reply codes from the room server; 300 and 301 cover requests made outside live mode or by a
     * user who is not the anchor.
     */
    interface RoomServerCode{


        int ROOM_SERVER_REQUEST_OK = 200;
        int ROOM_SERVER_NOT_LIVE_MODE  = 300;
        int ROOM_SERVER_NOT_ANCHOR     = 301;
        int ROOM_SERVER_REQUEST_FAILED = 400;
        int ROOM_SERVER_REQUEST_INVALID = 401;
        int ROOM_SERVER_REQUEST_CHANNEL_NOT_EXIST = 404;
        int ROOM_SERVER_REQUEST_USER_NOT_EXIST = 405;
        int ROOM_SERVER_REQUEST_DATA_ERROR = 417;
        int ROOM_SERVER_REQUEST_TURN_SERVER_ERROR = 500;
        int ROOM_SERVER_REQUEST_SERVER_ERROR = 600;

    }


    /**
     * Live push state codes in the 500 to 508 range, ordered roughly as the push to the CDN moves
     * from layout checks through connecting and pushing to failure.
     */
    interface LiveEventCode {

        /**
         *
         * 直播布局信息错误
         *
         */
        int LIVE_INITIAL              = 500;

        /**
         *
         * 直播画中画流布局有异常
         *
         */
        int LIVE_PIP_LAYOUT_ERROR     = 501;

        /**
         *
         * 直播推流至CDN开始连接
         *
         */
        int LIVE_START_CONNECTING     = 502;

        /**
         *
         * 直播推流至CDN连接建立
         *
         */
        int LIVE_CONNECTED            = 503;

        /**
         *
         * 直播推流至CDN连接建立异常
         *
         */
        int LIVE_CONNECT_FAIL         = 504;

        /**
         *
         * 直播推流至CDN正常推流中
         *
         */
        int LIVE_PUSHING              = 505;

        /**
         *
         * 直播推流至CDN推流异常
         *
         */
        int LIVE_PUSH_FAIL            = 506;
        /**
         *
         * 直播内部错误
         *
         */
        int LIVE_INNER_ERROR          = 507;
        /**
         *
         * 直播人数超过单个云中继转码服务器容量
         *
         */
        int LIVE_USER_COUNT_LIMIT     = 508;
    }

    /**
     * Outcome codes for joining a channel: 200 is success, 101 to 106 cover timeout, mode mismatch
     * and live host or user limits, and 400, 401 and 417 signal bad parameters, failed
     * authentication and an invalid channel.
     */
    interface JoinChannelCode {
        int OK = 200;
        int ERROR_TIMEOUT = 101;
        int ERROR_MODE_INCORRECT = 102;
        int ERROR_LIVE_MODE_INCORRECT = 103;
        int ERROR_LIVE_USER_LIMIT = 104;
        int ERROR_LIVE_HOST_LIMIT = 105;
        int ERROR_INVALID_CHANNEL = 417;
        int ERROR_INVALID_PARAMS = 400;
        int ERROR_AUTH_FAILED = 401;
        int ERROR_LIVE_HOST_INVALID = 106;
        int ERROR_LIVE_LAYOUT_ERROR = 208;
        int ERROR_SAMPLE_RATE_ILLEGALITY = 301;
    }
}
