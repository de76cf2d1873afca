/*
 * A mutable holder of eleven public address strings, with no checks of its own, and a toString
 * that shows every one of them.
 */
package com.netease.nrtc.engine.rawapi;

/**
 * Servers the engine uses instead of its defaults; an empty field keeps the default.
 */
public class RtcServerAddresses {

    public String channelServer;
    public String roomServer;
    public String nosDefaultUploadSever;
    public String nosTokenServer;
    public String nosLbsServer;
    public String functionServer;
    public String netDetectServer;
    public String statisticsServer;
    public String compatServer;
    public String reLoginConfigServer;
    public String eventReportServer;

    @Override
    public String toString() {
        // Joins all eleven fields under short labels in declaration order; a null field prints as
        // the word null, and nosUpload is the label for nosDefaultUploadSever.
        return "RtcServerAddresses{channel=" + channelServer + ", room=" + roomServer + ", nosUpload=" + nosDefaultUploadSever
                + ", nosToken=" + nosTokenServer + ", nosLbs=" + nosLbsServer + ", function=" + functionServer
                + ", netDetect=" + netDetectServer + ", statistics=" + statisticsServer + ", compat=" + compatServer
                + ", relogin=" + reLoginConfigServer + ", eventReport=" + eventReportServer + "}";
    }
}
