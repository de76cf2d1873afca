/*
 * Holds the state of one audio or video call or channel session as plain mutable fields, exposed
 * through AVChatData and through setters that store values as given. All constructors chain down
 * to the four-argument form, which fills in the time tag and starts the push and acknowledgement
 * flags as false. Two getters derive their result: getExtra prefers the call's own extra text and
 * falls back to the notify option, and getPushSound reads only from the notify option.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;
import java.util.Map;

public class AVChatCallInfo implements AVChatData {
    /**
     * 用户account
     */
    private String account;

    /**
     * 对端 uid
     */
    private long peerUid;

    /**
     * 音视频类型
     */
    private AVChatType callType;

    /**
     * 对应音视频会话频道ID
     */
    private long channelId;

    /**
     * 发起音视频通话的时间戳
     */
    private long timeTag;

    /**
     * 额外信息
     */
    private String extra;

    /**
     * 通知选项
     */
    private AVChatNotifyOption notifyOption;

    private List<String> accountList;

    private Map<String, Long> uidMap;

    private String sessionId;

    /**
     * 扩展字段
     */
    private String extendMessage;

    private String traceId;

    private boolean pushEnabled;

    private boolean needAck;

    public AVChatCallInfo() {
        // Gives channel 0, no account and AVChatType.UNKNOWN; the time tag still becomes the
        // current time through the next constructor.
        this(0, null, AVChatType.UNKNOWN);
    }

    public AVChatCallInfo(long channelId, String account, AVChatType callType) {
        // Stamps the call with the current wall-clock time in milliseconds.
        this(channelId, account, callType, System.currentTimeMillis());
    }

    public AVChatCallInfo(long channelId, String account, AVChatType callType, long timeTag) {
        this.channelId = channelId;
        this.account = account;
        this.callType = callType;
        this.timeTag = timeTag;
        this.pushEnabled = false;
        this.needAck = false;
    }

    /**
     * 用户account
     */
    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 音视频类型{@link AVChatType}
     */
    @Override
    public AVChatType getChatType() {
        return callType;
    }

    public void setCallType(AVChatType callType) {
        this.callType = callType;
    }

    /**
     * 音视频会话对应频道编号
     */
    @Override
    public long getChatId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * 发起通话的时间戳
     */
    @Override
    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timetag) {
        this.timeTag = timetag;
    }

    public List<String> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<String> accounts) {
        // The list is stored by reference, so the caller and this object share the same list
        // object.
        this.accountList = accounts;
    }

    /**
     * 对端 uid
     */
    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long uid) {
        this.peerUid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String uuid) {
        this.sessionId = uuid;
    }

    public Map<String, Long> getUidMap() {
        return uidMap;
    }

    public void setUidMap(Map<String, Long> uids) {
        this.uidMap = uids;
    }

    @Override
    public String toString() {
        // Only account, type, channel, time tag and peer uid are printed; extra, notify option,
        // session id and trace id are left out.
        return "AVChatData{" +
                "account='" + account + '\'' +
                ", callType=" + callType +
                ", channelId=" + channelId +
                ", timeTag=" + timeTag +
                ", peerUid=" + peerUid +
                '}';
    }

    public void setNotifyOption(AVChatNotifyOption notifyOption){
        this.notifyOption = notifyOption;
    }

    /**
     * 扩展字段
     * @param extendMessage
     */
    public void setExtendMessage(String extendMessage){
        this.extendMessage = extendMessage;
    }

    public String getExtendMessage(){
        return extendMessage;
    }

    public void setTraceId(String traceId){
        this.traceId = traceId;
    }

    public String getTraceId(){
        return traceId;
    }

    public void setPushEnabled(boolean pushEnabled){
        this.pushEnabled = pushEnabled;
    }

    public boolean isPushEnabled(){
        return pushEnabled;
    }

    public void setNeedAck(boolean ack){
        this.needAck = ack;
    }

    public boolean isNeedAck(){
        return needAck;
    }

    @Override
    public String getExtra(){
        // A null or empty extra counts as unset. For example, extra "" with a notify option whose
        // extendMessage is "x" yields "x", and with no notify option the result is null. This
        // class's own extendMessage field is never consulted here.
        if(!TextUtils.isEmpty(extra)){
            return extra;
        }

        if(notifyOption == null){
            return null;
        }

        return notifyOption.extendMessage;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getPushSound(){
        // Without a notify option there is no push sound, so null is returned rather than a
        // default.
        if(notifyOption == null){
            return null;
        }
        return notifyOption.pushSound;
    }
}
