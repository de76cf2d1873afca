/*
 * Carries a login result from native code to Java through NEMediaEngineSink.onLogin and onReLogin.
 * Native code builds it with the create factory, which forwards to the constructor. There are no
 * setters, so its values are fixed once built.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class LoginResInfo {
    private long code;
    private String recordAddress;
    private String recordAudioFileName;
    private String recordVideoFileName;
    private boolean audioSampleIsLegal;
    private String publicIp;

    /**
     * Each parameter maps onto the field of the same name. Strings are stored as given, so a null
     * argument stays null.
     */
    public LoginResInfo(long code, String recordAddress, String recordAudioFileName, String recordVideoFileName, boolean audioSampleIsLegal, String publicIp) {
        this.code = code;
        this.recordAddress = recordAddress;
        this.recordAudioFileName = recordAudioFileName;
        this.recordVideoFileName = recordVideoFileName;
        this.audioSampleIsLegal = audioSampleIsLegal;
        this.publicIp = publicIp;
    }

    /**
     * Package-private, unlike ConnectInfo.create, so only code in this package or native code
     * through JNI can call it. JNI finds it by name and type signature, so its parameter list must
     * match what the native side passes.
     */
    @CalledByNative
    @Keep
    static LoginResInfo create(long code, String recordAddress, String recordAudioFileName, String recordVideoFileName, boolean audioSampleIsLegal, String publicIp) {
        return new LoginResInfo(code, recordAddress, recordAudioFileName, recordVideoFileName, audioSampleIsLegal, publicIp);
    }

    public long getCode() {
        return code;
    }

    public String getRecordAudioFileName() {
        return recordAudioFileName;
    }

    public String getRecordVideoFileName() {
        return recordVideoFileName;
    }

    public boolean isAudioSampleIsLegal() {
        return audioSampleIsLegal;
    }

    public String getPublicIp() {
        return publicIp;
    }

    /**
     * Includes recordAddress, which has no getter, so logging an instance is where that value
     * shows up.
     */
    @Override
    public String toString() {
        return "LoginResInfo{" +
                "code=" + code +
                ", recordAddress='" + recordAddress + '\'' +
                ", recordAudioFileName='" + recordAudioFileName + '\'' +
                ", recordVideoFileName='" + recordVideoFileName + '\'' +
                ", audioSampleIsLegal=" + audioSampleIsLegal +
                ", publicIp='" + publicIp + '\'' +
                '}';
    }
}
