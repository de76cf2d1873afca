/*
 * Carries the details of a connection and reaches Java through NEMediaEngineSink.onConnected.
 * Native code builds it with the static create factory, which forwards its ten arguments unchanged
 * to the full constructor. After that, getters and setters let Java code read and adjust selected
 * values.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class ConnectInfo {
    /**
     * The first seven fields are long and the last three are int. The constructor and create both
     * take them in this same order, so a native caller must pass its arguments in exactly this
     * sequence.
     */
    private long clientId;
    private long voipMode;
    private long videoResolution;
    private long videoParameter;
    private long audioParameter;
    private long myProtocolVersion;
    private long otherProtocolVersion;
    private int otherNetType;
    private int otherScreenResolution;
    private int otherOsType;

    /**
     * Leaves every field at Java's default of zero. Only the ten-argument form fills them.
     */
    public ConnectInfo() {
    }

    public ConnectInfo(long clientId, long voipMode, long videoResolution, long videoParameter, long audioParameter, long myProtocolVersion, long otherProtocolVersion, int otherNetType, int otherScreenResolution, int otherOsType) {
        this.clientId = clientId;
        this.voipMode = voipMode;
        this.videoResolution = videoResolution;
        this.videoParameter = videoParameter;
        this.audioParameter = audioParameter;
        this.myProtocolVersion = myProtocolVersion;
        this.otherProtocolVersion = otherProtocolVersion;
        this.otherNetType = otherNetType;
        this.otherScreenResolution = otherScreenResolution;
        this.otherOsType = otherOsType;
    }

    /**
     * Under JNI, native code finds this static method by its name and type signature. Renaming it,
     * or changing or reordering its parameters, therefore also needs the matching native change.
     */
    @CalledByNative
    @Keep
    static public ConnectInfo create(long clientId, long voipMode, long videoResolution, long videoParameter, long audioParameter, long myProtocolVersion, long otherProtocolVersion, int otherNetType, int otherScreenResolution, int otherOsType){
        // Example: create(7, 2, ...) yields an object whose toString begins
        // "ConnectInfo{clientId=7, voipMode=2".
        return new ConnectInfo(clientId, voipMode, videoResolution, videoParameter, audioParameter, myProtocolVersion, otherProtocolVersion, otherNetType, otherScreenResolution,otherOsType);
    }

    public long getVideoResolution() {
        return videoResolution;
    }

    public void setOtherNetType(int otherNetType) {
        this.otherNetType = otherNetType;
    }

    public void setVideoResolution(long videoResolution) {
        this.videoResolution = videoResolution;
    }

    public long getVideoParameter() {
        return videoParameter;
    }

    public void setOtherScreenResolution(int otherScreenResolution) {
        this.otherScreenResolution = otherScreenResolution;
    }

    public void setVideoParameter(long videoParameter) {
        this.videoParameter = videoParameter;
    }

    public long getAudioParameter() {
        return audioParameter;
    }

    public void setAudioParameter(long audioParameter) {
        this.audioParameter = audioParameter;
    }

    public long getMyProtocolVersion() {
        return myProtocolVersion;
    }

    public void setMyProtocolVersion(long myProtocolVersion) {
        this.myProtocolVersion = myProtocolVersion;
    }

    public long getOtherProtocolVersion() {
        return otherProtocolVersion;
    }

    public void setOtherProtocolVersion(long otherProtocolVersion) {
        this.otherProtocolVersion = otherProtocolVersion;
    }

    public int getOtherNetType() {
        return otherNetType;
    }

    /**
     * Prints all ten fields in declaration order. That includes clientId, voipMode,
     * otherScreenResolution and otherOsType, which the class offers no getter for.
     */
    @Override
    public String toString() {
        return "ConnectInfo{" +
                "clientId=" + clientId +
                ", voipMode=" + voipMode +
                ", videoResolution=" + videoResolution +
                ", videoParameter=" + videoParameter +
                ", audioParameter=" + audioParameter +
                ", myProtocolVersion=" + myProtocolVersion +
                ", otherProtocolVersion=" + otherProtocolVersion +
                ", otherNetType=" + otherNetType +
                ", otherScreenResolution=" + otherScreenResolution +
                ", otherOsType=" + otherOsType +
                '}';
    }
}
