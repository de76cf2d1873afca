/*
 * Holds a queue's packet count and its first and last pts.
 */
package com.netease.neliveplayer;

public class NEAudioQueue {
    public int nb_packets;      // 队列中包的数量
    public float first_pts;     // 队列中首包的pts
    public float last_pts;      // 队列中尾包的pts

}
