/*
 * Receives engine callbacks for channel membership, call setup, network quality and device events,
 * with remote users in onUserJoined and onUserLeave given as long uids.
 */
package com.netease.rtc.sdk;

public interface IRtcEventHandler {
    void onJoinedChannel(int timeElapsed, String channelName, String uid);
    void onUserJoined(long uid);
    void onUserLeave(long uid, int reason);
    void onProtocolIncompatible(int status);
    void onLeaveChannel();
    void onNetworkQuality(int quality);
    void onCallEstablished();
    void onDeviceOpened(int device);
}
