/*
 * Collects the settings the native media engine reads. Java code fills them through setters, and
 * native code reads them back through the getters marked @CalledByNative. The constructor installs
 * defaults for most fields, so a caller sets only what differs. Several setters translate the
 * caller's value into another code when it is stored: logLevel, netType, osType, voipMode and
 * audioSampleRate. For those fields, the getters return the translated code, not the argument.
 * Proxy details sit in a nested ClientSocks5Info, and reproxy addresses are kept as a list
 * reference.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

import java.util.List;

@Keep
public class NEMediaEngineConfig
{
    private String proxyIp;
    private String turnIp;
    private boolean useSocks5Proxy;
    /**
     * Starts as a fresh ClientSocks5Info holding empty strings. Native code reading getSocks5Info
     * gets a non-null object unless setSocks5Info later stores null.
     */
    private ClientSocks5Info socks5Info;
    private boolean supportBypassRtmp;
    private boolean supportBypassRtmpRecord;
    private String bypassRtmpUrl;
    private boolean bypassIsHost;
    private int participantMode;
    private String layoutString;
    private int appType;
    private int audioJitterBufferType;
    private boolean logCallback;
    private int audioSampleRate;
    private boolean newQos;
    private boolean lowMemory;
    private boolean lowEnergy;
    private int audioStuck20msThreshold;
    private int audioStuck60msThreshold;
    private int videoStuckThreshold;
    private int avSyncMode;
    private boolean videoLoopback;
    private boolean audioLoopback;
    /**
     * Not set in the constructor, so it is null until setReproxyAddrs runs.
     */
    private List<String> reproxyAddrs;
    private int publishFallbackOption;
    private String logFileName;
    private String logPath;
    private String encryptToken;
    /**
     * clientId and channelId are long and stay 0 until their setters run.
     */
    private long clientId;
    private long channelId;
    private int encryptType;
    private int clientType;
    private boolean checkProxy;
    private int logLevel;
    private boolean punching;
    private int audioParameter;
    private int videoResolution;
    private int videoParameter;
    private int voipMode;
    private boolean isAudience;
    private int netType;
    private int ispType;
    private int osType;
    private int screenResolution;
    private boolean supportAudioRecord;
    private boolean supportVideoRecord;
    private boolean singleRecordInMeeting;
    private int recordType;
    private boolean isHostSpeaker;
    private boolean meetingMode;
    private boolean doubleTunnelKey;
    private String appKeyChannel;
    private boolean audioEnabled;
    private boolean privateCloud;
    private int sendMediaOption;
    private int recvMediaOption;
    private boolean allowSend;
    private boolean allowReceive;
    private int mediaFlag;

    /**
     * Fields this body does not touch keep Java defaults. reproxyAddrs and appKeyChannel are null.
     * checkProxy, videoLoopback, audioLoopback, audioEnabled, privateCloud, allowSend and
     * allowReceive are false. publishFallbackOption, sendMediaOption, recvMediaOption and
     * mediaFlag are 0.
     */
    public NEMediaEngineConfig() {
        proxyIp = "";
        turnIp = "";
        useSocks5Proxy = false;
        socks5Info = new ClientSocks5Info();
        supportBypassRtmp = false;
        supportBypassRtmpRecord = false;
        bypassRtmpUrl = "";
        bypassIsHost = false;
        participantMode = 0;
        layoutString = "";
        appType = 0;
        audioJitterBufferType = 2;
        logCallback = false;
        // 3 is the same code setAudioSampleRate(true) stores, so the default matches the
        // high-sample setting.
        audioSampleRate = 3;
        newQos = true;
        lowMemory = false;
        lowEnergy = false;
        audioStuck20msThreshold = 80;
        audioStuck60msThreshold = 120;
        videoStuckThreshold = 400;
        avSyncMode = 1;
        logFileName = "nrtc_engine";
        logPath = "";
        encryptToken = "";
        clientId = 0L;
        channelId = 0L;
        encryptType = 0;
        clientType = 2;
        // 6 is also the code setLogLevel stores for any input other than 1, 2, 4, 6 and 7.
        logLevel = 6;
        punching = true;
        audioParameter = 4;
        videoResolution = 0;
        videoParameter = 5;
        // 1 is the same code setVoipMode(false) stores.
        voipMode = 1;
        isAudience = false;
        netType = 0;
        ispType = 0;
        // 1 is the code setOsType stores for any input other than 6.
        osType = 1;
        screenResolution = 0;
        supportAudioRecord = false;
        supportVideoRecord = false;
        singleRecordInMeeting = false;
        recordType = 0;
        isHostSpeaker = false;
        meetingMode = false;
        doubleTunnelKey = true;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    /**
     * Replaces the default holder. getSocks5Info hands this same reference to native code, so
     * later changes made through the caller's reference are visible there. Passing null removes
     * the holder.
     */
    public void setSocks5Info(ClientSocks5Info socks5Info) {
        this.socks5Info = socks5Info;
    }

    /**
     * Replaces the "nrtc_engine" default; the name is stored as given.
     */
    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    /**
     * Stores the caller's list itself, not a copy. Adding or removing entries afterwards changes
     * what getReproxyAddrs returns.
     */
    public void setReproxyAddrs(List<String> reproxyAddrs) {
        this.reproxyAddrs = reproxyAddrs;
    }

    public void setCheckProxy(boolean checkProxy) {
        this.checkProxy = checkProxy;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setPunching(boolean punching) {
        this.punching = punching;
    }

    /**
     * Translates the caller's level into the engine's code: 1 becomes 8, 2 and 4 become 7, 6
     * becomes 5, and 7 becomes 4. Every other value, including 0, 3 and 5, becomes 6. Case 2
     * shares case 4's branch by falling through, and each assigning branch returns so none reaches
     * default. Example: setLogLevel(4) followed by getLogLevel() returns 7.
     */
    public void setLogLevel(final int logLevel) {
        switch (logLevel) {
            case 2:
            case 4:
                this.logLevel = 7;
                return;
            case 1:
                this.logLevel = 8;
                return;
            case 6:
                this.logLevel = 5;
                return;
            case 7:
                this.logLevel = 4;
                return;
            default:
                this.logLevel = 6;
        }
    }

    /**
     * Stored as given. A null argument replaces the "" default, and getEncryptToken then returns
     * null.
     */
    public void setEncryptToken(String encryptToken) {
        this.encryptToken = encryptToken;
    }

    /**
     * Stores 2 when support is true and 1 when false. No other code can be set this way.
     */
    public void setVoipMode(boolean support) {
        voipMode = (support ? 2 : 1);
    }

    public void setAudioParameter(int audioParameter) {
        this.audioParameter = audioParameter;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    public void setAudience(boolean audience) {
        isAudience = audience;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setTurnIp(String turnIp) {
        this.turnIp = turnIp;
    }

    public void setSupportAudioRecord(boolean supportAudioRecord) {
        this.supportAudioRecord = supportAudioRecord;
    }

    public void setVideoParameter(int videoParameter) {
        this.videoParameter = videoParameter;
    }

    public void setBypassRtmpUrl(String bypassRtmpUrl) {
        this.bypassRtmpUrl = bypassRtmpUrl;
    }

    public void setSupportVideoRecord(boolean supportVideoRecord) {
        this.supportVideoRecord = supportVideoRecord;
    }

    /**
     * Stores the result of AudioProfileHelper.mapNetType, so getNetType returns the mapped value
     * rather than the argument.
     */
    public void setNetType(int netType) {
        this.netType = AudioProfileHelper.mapNetType(netType);
    }

    public void setLayoutString(String layoutString) {
        this.layoutString = layoutString;
    }

    public void setHostSpeaker(boolean hostSpeaker) {
        isHostSpeaker = hostSpeaker;
    }

    /**
     * Native code reads the configuration through these annotated getters. Under JNI each one is
     * found by name and signature, so renaming a getter or changing its return type needs a
     * matching native change.
     */
    @CalledByNative
    @Keep
    public int getAppType() {
        return appType;
    }

    @CalledByNative
    @Keep
    public int getAudioJitterBufferType() {
        return audioJitterBufferType;
    }

    @CalledByNative
    @Keep
    public int getAudioParameter() {
        return audioParameter;
    }

    @CalledByNative
    @Keep
    public int getAudioSampleRate() {
        // Only 3 or 8, since the constructor and setAudioSampleRate are the only writers.
        return audioSampleRate;
    }

    @CalledByNative
    @Keep
    public int getAudioStuck20msThreshold() {
        return audioStuck20msThreshold;
    }

    @CalledByNative
    @Keep
    public int getAudioStuck60msThreshold() {
        return audioStuck60msThreshold;
    }

    @CalledByNative
    @Keep
    public int getAvSyncMode() {
        return avSyncMode;
    }

    @CalledByNative
    @Keep
    public String getBypassRtmpUrl() {
        return bypassRtmpUrl;
    }

    @CalledByNative
    @Keep
    public long getChannelId() {
        return channelId;
    }

    @CalledByNative
    @Keep
    public long getClientId() {
        return clientId;
    }

    @CalledByNative
    @Keep
    public int getClientType() {
        return clientType;
    }

    @CalledByNative
    @Keep
    public String getEncryptToken() {
        return encryptToken;
    }

    @CalledByNative
    @Keep
    public int getEncryptType() {
        return encryptType;
    }

    @CalledByNative
    @Keep
    public int getIspType() {
        return ispType;
    }

    @CalledByNative
    @Keep
    public String getLayoutString() {
        return layoutString;
    }

    @CalledByNative
    @Keep
    public String getLogFileName() {
        return logFileName;
    }

    @CalledByNative
    @Keep
    public int getLogLevel() {
        // Returns the engine code from setLogLevel's mapping, or 6 if that setter never ran, not
        // the level the caller passed.
        return logLevel;
    }

    @CalledByNative
    @Keep
    public String getLogPath() {
        return logPath;
    }

    @CalledByNative
    @Keep
    public int getNetType() {
        return netType;
    }

    @CalledByNative
    @Keep
    public int getOsType() {
        // Only 1 or 6, since the constructor and setOsType are the only writers.
        return osType;
    }

    @CalledByNative
    @Keep
    public int getParticipantMode() {
        return participantMode;
    }

    @CalledByNative
    @Keep
    public String getProxyIp() {
        return proxyIp;
    }

    @CalledByNative
    @Keep
    public int getPublishFallbackOption() {
        return publishFallbackOption;
    }

    @CalledByNative
    @Keep
    public int getRecordType() {
        return recordType;
    }

    /**
     * Returns the stored list reference, or null if setReproxyAddrs was never called.
     */
    @CalledByNative
    @Keep
    public List<String> getReproxyAddrs() {
        return reproxyAddrs;
    }

    @CalledByNative
    @Keep
    public int getScreenResolution() {
        return screenResolution;
    }

    /**
     * Returns the holder object stored here itself, not a copy.
     */
    @CalledByNative
    @Keep
    public ClientSocks5Info getSocks5Info() {
        return socks5Info;
    }

    @CalledByNative
    @Keep
    public String getTurnIp() {
        return turnIp;
    }

    @CalledByNative
    @Keep
    public int getVideoParameter() {
        return videoParameter;
    }

    @CalledByNative
    @Keep
    public int getVideoResolution() {
        return videoResolution;
    }

    @CalledByNative
    @Keep
    public int getVideoStuckThreshold() {
        return videoStuckThreshold;
    }

    @CalledByNative
    @Keep
    public int getVoipMode() {
        // Only 1 or 2, since the constructor and setVoipMode are the only writers.
        return voipMode;
    }

    public void setIspType(int ispType) {
        this.ispType = ispType;
    }

    public void setMeetingMode(boolean meetingMode) {
        this.meetingMode = meetingMode;
    }

    /**
     * Keeps 6 and turns every other value into 1. Example: setOsType(3) stores 1, while
     * setOsType(6) stores 6.
     */
    public void setOsType(int osType) {
        this.osType = ((osType == 6) ? 6 : 1);
    }

    public void setDoubleTunnelKey(boolean doubleKey) {
        doubleTunnelKey = doubleKey;
    }

    @CalledByNative
    @Keep
    public boolean isAudience() {
        return isAudience;
    }

    @CalledByNative
    @Keep
    public boolean isAudioLoopback() {
        return audioLoopback;
    }

    @CalledByNative
    @Keep
    public boolean isBypassIsHost() {
        return bypassIsHost;
    }

    @CalledByNative
    @Keep
    public boolean isCheckProxy() {
        return checkProxy;
    }

    @CalledByNative
    @Keep
    public boolean isDoubleTunnelKey() {
        return doubleTunnelKey;
    }

    @CalledByNative
    @Keep
    public boolean isHostSpeaker() {
        return isHostSpeaker;
    }

    @CalledByNative
    @Keep
    public boolean isLogCallback() {
        return logCallback;
    }

    @CalledByNative
    @Keep
    public boolean isLowEnergy() {
        return lowEnergy;
    }

    @CalledByNative
    @Keep
    public boolean isLowMemory() {
        return lowMemory;
    }

    @CalledByNative
    @Keep
    public boolean isMeetingMode() {
        return meetingMode;
    }

    @CalledByNative
    @Keep
    public boolean isNewQos() {
        return newQos;
    }

    @CalledByNative
    @Keep
    public boolean isPunching() {
        return punching;
    }

    @CalledByNative
    @Keep
    public boolean isSingleRecordInMeeting() {
        return singleRecordInMeeting;
    }

    @CalledByNative
    @Keep
    public boolean isSupportAudioRecord() {
        return supportAudioRecord;
    }

    @CalledByNative
    @Keep
    public boolean isSupportBypassRtmp() {
        return supportBypassRtmp;
    }

    @CalledByNative
    @Keep
    public boolean isSupportBypassRtmpRecord() {
        return supportBypassRtmpRecord;
    }

    @CalledByNative
    @Keep
    public boolean isSupportVideoRecord() {
        return supportVideoRecord;
    }

    @CalledByNative
    @Keep
    public boolean isUseSocks5Proxy() {
        return useSocks5Proxy;
    }

    @CalledByNative
    @Keep
    public boolean isVideoLoopback() {
        return videoLoopback;
    }

    public void setScreenResolution(int screenResolution) {
        this.screenResolution = screenResolution;
    }

    /**
     * This flag and the socks5Info holder are set independently. Enabling the flag does not fill
     * in the holder's type, address or credentials.
     */
    public void setUseSocks5Proxy(boolean useSocks5Proxy) {
        this.useSocks5Proxy = useSocks5Proxy;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setSupportBypassRtmp(boolean supportBypassRtmp) {
        this.supportBypassRtmp = supportBypassRtmp;
    }

    public void setParticipantMode(int participantMode) {
        this.participantMode = participantMode;
    }

    public void setSupportBypassRtmpRecord(boolean supportBypassRtmpRecord) {
        this.supportBypassRtmpRecord = supportBypassRtmpRecord;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setBypassIsHost(boolean bypassIsHost) {
        this.bypassIsHost = bypassIsHost;
    }

    public void setAudioJitterBufferType(int audioJitterBufferType) {
        this.audioJitterBufferType = audioJitterBufferType;
    }

    public void setLogCallback(boolean logCallback) {
        this.logCallback = logCallback;
    }

    /**
     * The stuck thresholds default to 80, 120 and 400. Their setters store any int as given,
     * including zero or negative values, with no range check.
     */
    public void setAudioStuck20msThreshold(int audioStuck20msThreshold) {
        this.audioStuck20msThreshold = audioStuck20msThreshold;
    }

    /**
     * Takes a flag, not a rate. True stores code 3, which is also the constructor default, and
     * false stores 8.
     */
    public void setAudioSampleRate(boolean highSample) {
        audioSampleRate = (highSample ? 3 : 8);
    }

    public void setAudioStuck60msThreshold(int audioStuck60msThreshold) {
        this.audioStuck60msThreshold = audioStuck60msThreshold;
    }

    public void setNewQos(boolean newQos) {
        this.newQos = newQos;
    }

    public void setVideoStuckThreshold(int videoStuckThreshold) {
        this.videoStuckThreshold = videoStuckThreshold;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public void setAvSyncMode(int avSyncMode) {
        this.avSyncMode = avSyncMode;
    }

    public void setLowEnergy(boolean lowEnergy) {
        this.lowEnergy = lowEnergy;
    }

    public void setPublishFallbackOption(int publishFallbackOption) {
        this.publishFallbackOption = publishFallbackOption;
    }

    public void setVideoLoopback(boolean videoLoopback) {
        this.videoLoopback = videoLoopback;
    }

    public void setAudioLoopback(boolean audioLoopback) {
        this.audioLoopback = audioLoopback;
    }

    public void setAppKeyChannel(String appKeyChannel) {
        this.appKeyChannel = appKeyChannel;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setPrivateCloud(boolean privateCloud) {
        this.privateCloud = privateCloud;
    }

    public void setSendMediaOption(int sendMediaOption) {
        this.sendMediaOption = sendMediaOption;
    }

    public void setRecvMediaOption(int recvMediaOption) {
        this.recvMediaOption = recvMediaOption;
    }

    public void setAllowSend(boolean allowSend) {
        this.allowSend = allowSend;
    }

    public void setAllowReceive(boolean allowReceive) {
        this.allowReceive = allowReceive;
    }

    public void setMediaFlag(int mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    /**
     * Prints the stored, already-translated codes; for example, logLevel=7 appears after
     * setLogLevel(2). socks5Info is printed through its own toString, or as "null". The output
     * omits avSyncMode, reproxyAddrs, publishFallbackOption, appKeyChannel, audioEnabled,
     * privateCloud, sendMediaOption, recvMediaOption, allowSend, allowReceive and mediaFlag.
     */
    @Override
    public String toString() {
        return "NEMediaEngineConfig{logFileName='" + logFileName + '\'' + ", logPath='" + logPath + '\'' + ", encryptToken='" + encryptToken + '\'' + ", clientId=" + clientId + ", channelId=" + channelId + ", encryptType=" + encryptType + ", clientType=" + clientType + ", checkProxy=" + checkProxy + ", logLevel=" + logLevel + ", punching=" + punching + ", audioParameter=" + audioParameter + ", videoResolution=" + videoResolution + ", videoParameter=" + videoParameter + ", voipMode=" + voipMode + ", isAudience=" + isAudience + ", netType=" + netType + ", ispType=" + ispType + ", osType=" + osType + ", screenResolution=" + screenResolution + ", supportAudioRecord=" + supportAudioRecord + ", supportVideoRecord=" + supportVideoRecord + ", singleRecordInMeeting=" + singleRecordInMeeting + ", recordType=" + recordType + ", isHostSpeaker=" + isHostSpeaker + ", meetingMode=" + meetingMode + ", doubleTunnelKey=" + doubleTunnelKey + ", proxyIp='" + proxyIp + '\'' + ", turnIp='" + turnIp + '\'' + ", useSocks5Proxy=" + useSocks5Proxy + ", socks5Info=" + socks5Info + ", supportBypassRtmp=" + supportBypassRtmp + ", supportBypassRtmpRecord=" + supportBypassRtmpRecord + ", bypassRtmpUrl='" + bypassRtmpUrl + '\'' + ", bypassIsHost=" + bypassIsHost + ", participantMode=" + participantMode + ", layoutString='" + layoutString + '\'' + ", appType=" + appType + ", audioJitterBufferType=" + audioJitterBufferType + ", logCallback=" + logCallback + ", audioSampleRate=" + audioSampleRate + ", isNewQos=" + newQos + ", isLowMemory=" + lowMemory + ", isLowEnergy=" + lowEnergy + ", audioStuck20msThreshold=" + audioStuck20msThreshold + ", audioStuck60msThreshold=" + audioStuck60msThreshold + ", videoStuckThreshold=" + videoStuckThreshold + ", isVideoLoopback=" + videoLoopback + ", isAudioLoopback=" + audioLoopback + '}';
    }
}
