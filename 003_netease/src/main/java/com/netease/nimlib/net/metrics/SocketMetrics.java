/*
 * Collects connection timing for DNS, TCP connect and TLS handshake, plus the remote IP, from
 * connection callbacks; the getters return whole milliseconds. Each timing runs start-to-end on
 * the elapsedRealtime clock: markConnectStart must come before onSocketConnected or
 * onHttpConnected, and onHandshakeStart before onHandshakeEnd, or that cost stays 0.
 */
package com.netease.nimlib.net.metrics;

import android.os.SystemClock;

import com.netease.nim.highavailable.lava.base.http.SocketMetricsListener;
import com.netease.nimlib.net.http.util.HttpUtils;

import java.net.HttpURLConnection;
import java.net.Socket;

/**
 * 记录DNS、socket和ssl相关的耗时，同时收集连接所使用的ip.
 */
public final class SocketMetrics implements SocketMetricsListener {

    private long dnsTime = 0L;
    private long connectTime = 0L;
    private long sslTime = 0L;

    private String remoteIp = null;

    // 辅助字段，记录开始执行的时间
    private long connectStart = 0L;
    private long handshakeStart = 0L;

    //  连接是否已建立
    private boolean connected = false;

    // 辅助字段，确保部分字段只被赋值一次
    private boolean connectRecorded = false;
    private boolean handshakeRecorded = false;

    public SocketMetrics() {
    }

    /**
     * 记录 DNS 解析耗时与远端IP
     */
    public void onDnsResolved(String host) {
        if (host == null) {
            return;
        }

        // Only the resolveIp call is timed; a failure still records the elapsed time and keeps any
        // earlier IP.
        long now = SystemClock.elapsedRealtime();
        try {
            String resolvedIp = HttpUtils.resolveIp(host);
            // A result of unknown, in any case, is not stored.
            if (resolvedIp != null && !"unknown".equalsIgnoreCase(resolvedIp)) {
                this.remoteIp = resolvedIp;
            }
        } catch (Throwable ignore) {
            // 读取IP不影响主流程，这里吞掉异常
        }
        dnsTime = elapsedSince(now);
    }

    /**
     * 直接设置 DNS 耗时
     */
    public void setDnsTime(long dnsTimeMs) {
        dnsTime = Math.max(0L, dnsTimeMs);
    }

    /**
     * 标记 TCP connect 起点
     */
    public void markConnectStart() {
        connectStart = SystemClock.elapsedRealtime();
    }

    /**
     * 记录 TCP connect 耗时以及远端IP
     */
    @Override
    public void onSocketConnected(Socket socket) {
        if (socket != null && socket.getInetAddress() != null) {
            // The connected socket's address replaces any IP taken from DNS.
            remoteIp = socket.getInetAddress().getHostAddress();
        }
        // Only the first connect callback records a time; a start at 1000 ms and a callback at
        // 1150 ms give 150.
        if (!connectRecorded && connectStart > 0L) {
            connectTime = elapsedSince(connectStart);
            connectRecorded = true;

        }

        connected = true;
    }

    /**
     * 记录 SSL 开始时间
     */
    @Override
    public void onHandshakeStart() {
        handshakeStart = SystemClock.elapsedRealtime();
    }

    /**
     * 记录 SSL 握手耗时
     */
    @Override
    public void onHandshakeEnd() {
        if (!handshakeRecorded && handshakeStart > 0L) {
            sslTime = elapsedSince(handshakeStart);
        }
        // This is set even when no start was marked, so a later start and end pair is not
        // measured.
        handshakeRecorded = true;
    }

    /**
     * 兼容 HttpURLConnection，在连接成功回调
     */
    public void onHttpConnected(HttpURLConnection connection) {
        if (!connectRecorded && connectStart > 0L) {
            connectTime = elapsedSince(connectStart);
            connectRecorded = true;
        }
    }

    /**
     * 输出 DNS 耗时，单位毫秒
     */
    public int getDnsCost() {
        return toIntClamped(dnsTime);
    }

    /**
     * 输出 TCP 连接耗时，单位毫秒
     */
    public int getConnectCost() {
        return toIntClamped(connectTime);
    }

    /**
     * 输出 SSL 握手耗时，单位毫秒
     */
    public int getSslCost() {
        return toIntClamped(sslTime);
    }

    /**
     * 输出实际连接远端IP
     */
    public String getRemoteIp() {
        return remoteIp;
    }

    private static long elapsedSince(long start) {
        // A zero start means no start was marked and gives 0; a negative difference becomes 0.
        return start > 0L ? Math.max(0L, SystemClock.elapsedRealtime() - start) : 0L;
    }

    private static int toIntClamped(long value) {
        long clamped = Math.max(0L, value);
        // Values above Integer.MAX_VALUE become Integer.MAX_VALUE instead of wrapping to a
        // negative number.
        return (int) Math.min(Integer.MAX_VALUE, clamped);
    }
}
