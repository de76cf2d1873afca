package com.netease.nrtc.engine.impl;

/**
 * The public address the media engine sees changed, handled on the UI thread.
 */
final class PublicIpChangeTask implements Runnable {

    private final RtcEngineImpl engine;
    private final String ip;
    private final boolean ipv6;

    PublicIpChangeTask(RtcEngineImpl engine, String ip, boolean ipv6) {
        this.engine = engine;
        this.ip = ip;
        this.ipv6 = ipv6;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokePublicIpChange(engine, ip, ipv6);
    }
}
