/*
 * Process-wide entry point that wraps each probe request in a TlsScheduledTask and hands it to a
 * TlsTaskController. destroy shuts that controller down and drops the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.netease.nimlib.push.tls;

import com.netease.nimlib.log.NimLog;

/**
 * 管理 TLS 链路探测任务的生命周期。
 * 主要入口用于提交探测任务与停止任务。
 */
public class TlsLinkManager {

    private static TlsLinkManager sInstance;

    private final TlsTaskController executor;

    public TlsLinkManager() {
        // Creating the cache singleton here registers its LBS response listener before any probe
        // is submitted.
        TlsLinkCache.getInstance();
        executor = new TlsTaskController();
    }

    public static synchronized TlsLinkManager getInstance() {
        if (sInstance == null) {
            sInstance = new TlsLinkManager();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (null != sInstance) {
            sInstance.shutdown();
        }
        sInstance = null;
    }

    /**
     * 提交一个 TLS 链路探测任务。
     */
    public void submitProbe(TlsProbeContext context, ProbeConfig probeConfig) {
        NimLog.d("TlsLinkManager", TlsProbeLog.format("submit tls probe task: " + context + ", config=" + probeConfig));
        executor.schedule(new TlsScheduledTask(context, probeConfig));
    }

    /**
     * 停止探测任务。
     *
     * @see TlsTaskController
     */
    public void shutdown() {
        NimLog.d("TlsLinkManager", TlsProbeLog.format("shutdown tls link manager"));
        executor.shutdown();
    }
}
