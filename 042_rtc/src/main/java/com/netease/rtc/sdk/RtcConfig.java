/*
 * Holds the mutable settings for one call session: media type, proxy, STUN and TURN address lists,
 * local user and channel, encryption, user types, and nested optional blocks. These blocks cover
 * per-network audio and video bitrates, RTT ranges, bandwidth and loss thresholds, P2P, server
 * data retention and device behaviour. Each optional block is a reference that starts null, so
 * only blocks a caller creates carry values, and those then start from their own field defaults.
 * Constant interfaces at the end list the integer codes for rtc_type, encrypt_type, bitrate
 * operations and user types.
 */
package com.netease.rtc.sdk;

import java.util.List;

public class RtcConfig {
    /**
     * RtcType values are separate bits, 1 for VOICE and 2 for VIDEO. This field has no
     * initializer, so it starts at 0, which matches neither.
     */
    public int rtc_type;
    public List<String> proxy           = null;
    public List<String> stun            = null;
    public List<String> turn            = null;
    public String user_id;
    public long channel                 = 0;
    public int encrypt_type             = EncryptType.NONE;
    /**
     * Starts null even if encrypt_type is later set to AES or DES, so a token has to be assigned
     * separately.
     */
    public byte[] encrypt_token         = null;
    public byte user_type;
    public byte peer_user_type;

    public static class CodecBitrate {
        /**
         * A bitrate entry defaults to OpForce with value 0 until the caller changes it.
         */
        public int operation            = BitrateOpType.OpForce;
        public int value                = 0;
    }

    public static class AudioOptionalParam {
        public static class BitrateWeight {
            public int up                   = 0;
            public int down                 = 0;
        }

        public CodecBitrate bitrate_2g  = null;
        public CodecBitrate bitrate_3g  = null;
        public CodecBitrate bitrate_4g  = null;
        public CodecBitrate bitrate_wifi= null;
        public BitrateWeight weight     = null;
    }

    public static class VideoOptionalParam {
        public CodecBitrate bitrate_2g  = null;
        public CodecBitrate bitrate_3g  = null;
        public CodecBitrate bitrate_4g  = null;
        public CodecBitrate bitrate_wifi= null;
    }

    public AudioOptionalParam audio_optional_param = null;
    public VideoOptionalParam video_optional_param = null;

    public static class NetOptionalParam {
        public static class OtherThreshold {
            public int bandwidth_threshold;
            public int packet_loss_threshold;
        }

        public static class RttRange {
            /**
             * RttRange and OtherThreshold fields have no initializers, so a new instance holds 0
             * in each.
             */
            public int min;
            public int max;
        }
        public static class P2PStatus {
            /**
             * P2P defaults to enabled once a P2PStatus is created, but net_optional_param.p2p
             * itself starts null.
             */
            public boolean enable = true;
        }

        public RttRange rtt_2g              = null;
        public RttRange rtt_3g              = null;
        public RttRange rtt_4g              = null;
        public RttRange rtt_wifi            = null;
        public OtherThreshold threshold     = null;
        public P2PStatus p2p                = null;
    }

    public static class ServerOptionalParam {
        public static class DataRetention {
            public boolean enable = false;
        }
        public DataRetention retention = null;
    }

    public static class DeviceOptionalParam {
        /**
         * Unlike the other boolean options here, this one defaults to true.
         */
        public boolean takeOverProximity = true;
    }

    public NetOptionalParam net_optional_param       = null;
    public ServerOptionalParam server_optional_param = null;
    public DeviceOptionalParam device_optional_param = null;

    public interface RtcType {
        int VOICE                         = 0x00000001;
        int VIDEO                         = 0x00000002;
    }

    public interface EncryptType {
        int NONE                                    = 0;
        int AES                                     = 1;
        int DES                                     = 2;
    }

    public interface BitrateOpType {
        int OpForce                                 = 0;
        int OpUpper                                 = 1;
        int OpLower                                 = 2;
    }

    public interface UserType {

        int YIXIN                                    = 0;
        int SUPERCALL                                = 1;
        int NIM                                      = 2;

        /**
         * User type codes are not contiguous: 0 to 2, then 101 and 201.
         */
        int HS                                       = 101;
        int CAMERA                                   = 201;
    }
}
