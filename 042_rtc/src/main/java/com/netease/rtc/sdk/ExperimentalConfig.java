/*
 * Groups optional experimental audio and video switches into small mutable holder classes. Each
 * top-level field starts null, so a setting the caller never creates stays apart from one created
 * with default values.
 */
package com.netease.rtc.sdk;

public class ExperimentalConfig {

    public static class VoEJitter {
        public static final int WebRTC  = 0;
        public static final int PJSIP   = 1;

        /**
         * Once a VoEJitter is created, it defaults to PJSIP (1) rather than WebRTC (0).
         */
        public int jitter = PJSIP;
    }

    public static class VoELocalEcho {
        public boolean enable = false;
    }

    public static class VoERecordDump {
        public boolean enable = false;
    }

    public static class VoERenderDump {
        public boolean enable = false;
    }

    public static class VoEAPMDump {
        public boolean enable = false;
    }

    public VoEJitter        jitter      = null;
    public VoELocalEcho     echo        = null;
    public VoERecordDump    record      = null;
    public VoEAPMDump       apm         = null;
    public VoERenderDump    render      = null;

    public static class VoECodec {
        public int codec = 0;
    }
    public VoECodec voeCodec = null;

    public static class ViEResolution
    {
        public int resolution = 0;
    }
    public ViEResolution resolution = null;

    public static class VoEPacketSize
    {
        public int size = 0;
    }
    public VoEPacketSize packetSize = null;
}
