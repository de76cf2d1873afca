/*
 * Declares the callbacks through which native engine code reports to Java. They cover video
 * frames, members joining and leaving, login and connection results, network changes, audio
 * signals, and publish or subscribe outcomes. Every method is marked @CalledByNative. Several take
 * value objects from this package that native code builds through their create factories, such as
 * LoginResInfo, ConnectInfo and PeopleJoinInfo.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.stats.NetStatInfo;
import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

import java.util.ArrayList;
import java.util.Map;

@Keep
public interface NEMediaEngineSink {
    /**
     * Under JNI, native code calls each method here by name and signature. Renaming a method or
     * changing a parameter type therefore breaks the native call at run time even though the Java
     * side still compiles.
     */
    @CalledByNative
    @Keep
    void onReceiveVideo(byte[] yuv, long timeStamp, int width, int height, int src_index, boolean b);

    @CalledByNative
    @Keep
    void onPeopleJoined(long clientId, PeopleJoinInfo info);

    @CalledByNative
    @Keep
    void onPeopleLeft(long clientId, int uid);

    @CalledByNative
    @Keep
    void onProtocolIncompatible(int code);

    @CalledByNative
    @Keep
    void onLogin(LoginResInfo res);

    @CalledByNative
    @Keep
    void onPublicIpChange(String ip, boolean isNatTcp);

    @CalledByNative
    @Keep
    void onConnected(ConnectInfo connectInfo);

    @CalledByNative
    @Keep
    void onServerDisconnected(int code);

    @CalledByNative
    @Keep
    void onPeerDisconnected();

    @CalledByNative
    @Keep
    void onLogoutFinished();

    @CalledByNative
    @Keep
    void onRequestChangeVideoBitrate(int width, int height, float outFraction, int maxPixel);

    @CalledByNative
    @Keep
    void onVideoDropFrame(int count, int index, int resolution);

    @CalledByNative
    @Keep
    void onPeerNetTypeChange(int newType);

    @CalledByNative
    @Keep
    void onLiveEvent(int event);

    @CalledByNative
    @Keep
    void onSendAudioSignal(int result, int errorCode);

    @CalledByNative
    @Keep
    void onReceivedAudioSignal(long fromClientId, long clientType, long type, long uuid, long timeStamp, long videoRecorderId, long otherParams);

    @CalledByNative
    @Keep
    void onReloginCallback(int code);

    @CalledByNative
    @Keep
    void onNetQualityChange(long clientId, int tx, NetStatInfo info);

    @CalledByNative
    @Keep
    void onRemotePublishVideo(long clientId, ArrayList<Integer> types);

    @CalledByNative
    @Keep
    void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> infos);

    @CalledByNative
    @Keep
    void onRemoteUnpublishVideo(long client);

    @CalledByNative
    @Keep
    void onRemoteUnsubscribeCallback();

    @CalledByNative
    @Keep
    void onForceIdrFrame(long clientId, int type);

    @CalledByNative
    @Keep
    void onP2PState(int state);

    /**
     * Receives a full LoginResInfo, like onLogin. It is separate from onReloginCallback, which
     * gets only an int code.
     */
    @CalledByNative
    @Keep
    void onReLogin(LoginResInfo loginResInfo);

    /**
     * Keyed by Integer. Each value is a PublishVideoProfile whose fields are set only in its
     * constructor.
     */
    @CalledByNative
    @Keep
    void onPublishVideoResult(Map<Integer, PublishVideoProfile> profileMap, int code);

    @CalledByNative
    @Keep
    void onSubscribeVideoResult(long clientId, int type, int code);

    @CalledByNative
    @Keep
    void onUnsubscribeVideoResult(long clientId, int type, int code);

    @CalledByNative
    @Keep
    void onUnpublishVideoResult(int code);

    @CalledByNative
    @Keep
    void onSubscribeAudioResult(int code);

    @CalledByNative
    @Keep
    void onUnsubscribeAudioResult(int code);
}
