/*
 * Snapshot of QUIC transport statistics returned by QuicClient.getQuicStats: send and receive
 * bitrates, round-trip time, congestion window and loss rate. All values are ints, and their units
 * are not defined here.
 */
package com.netease.nimlib.quic;

public class QuicStats {

    /**
     * There are no setters, so the values stay fixed after construction.
     */
    private int sendBitrate;

    private int recvBitrate;

    private int rtt;

    private int cwnd;

    private int lossRate;

    public QuicStats(int sendBitrate, int recvBitrate, int rtt, int cwnd, int lossRate) {
        this.sendBitrate = sendBitrate;
        this.recvBitrate = recvBitrate;
        this.rtt = rtt;
        this.cwnd = cwnd;
        this.lossRate = lossRate;
    }

    /**
     * 获取上行码率
     *
     * @return 上行码率
     */
    public int getSendBitrate() {
        return sendBitrate;
    }

    /**
     * 获取下行码率
     *
     * @return 下行码率
     */
    public int getRecvBitrate() {
        return recvBitrate;
    }

    /**
     * 获取RTT
     *
     * @return RTT
     */
    public int getRtt() {
        return rtt;
    }

    /**
     * 获取拥塞窗口
     *
     * @return 拥塞窗口
     */
    public int getCwnd() {
        return cwnd;
    }

    /**
     * 获取丢包率
     *
     * @return 丢包率
     */
    public int getLossRate() {
        return lossRate;
    }

    @Override
    public String toString() {
        // Lists all five values in declaration order, which suits log lines.
        return "QuicStats{" +
                "sendBitrate=" + sendBitrate +
                ", recvBitrate=" + recvBitrate +
                ", rtt=" + rtt +
                ", cwnd=" + cwnd +
                ", lossRate=" + lossRate +
                '}';
    }
}
