/*
 * Mutable data for one audio/video call: its chat id, peer account, call type and time tag, plus a
 * notify option, uid map, member list and extras that setters fill in as the call proceeds. The
 * shorter constructors chain into the four-argument one, which fixes the time tag to the given
 * moment and starts both acknowledgement flags at false. getPushSound and getExtra read through
 * the optional notify option and return null when it is absent.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;
import java.util.Map;

public class AVChatDataImpl implements AVChatData {

    private long chatId;
    private String account;
    private AVChatType callType;
    private long timeTag;
    private String sender;
    private String pushPayload;
    private Map<String, Long> accountUidMap;
    private List<String> memberAccounts;
    private AVChatNotifyOption notifyOption;

    // 主叫方是否收到被叫方回复的ACK
    private boolean calleeAcked;
    // 被叫方是否已经在线
    private boolean online;

    /**
     * Stays 0 until setPeerUid is called.
     */
    private long peerUid;

    private String searchKey;

    private String extra;

    /**
     * Empty call: chat id 0, no account, UNKNOWN type, time tag taken now.
     */
    public AVChatDataImpl() {
        this(0, null, AVChatType.UNKNOWN);
    }

    public AVChatDataImpl(final long chatId, final String account, final AVChatType chatType) {
        // Stamps the time tag with the current wall-clock milliseconds.
        this(chatId, account, chatType, System.currentTimeMillis());
    }

    public AVChatDataImpl(final long chatId, final String account, final AVChatType chatType, long now) {
        this.chatId = chatId;
        this.account = account;
        this.callType = chatType;
        this.timeTag = now;
        this.calleeAcked = false;
        this.online = false;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public AVChatType getChatType() {
        return callType;
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public String getPushSound() {
        // Null when no notify option was set; otherwise that option's push sound, which may itself
        // be null.
        return notifyOption == null? null : notifyOption.pushSound;
    }

    @Override
    public String getExtra() {
        // A non-empty own extra wins; otherwise the notify option's extendMessage is used, so
        // after setExtra("") or setExtra(null) the call falls back instead of returning an empty
        // string.
        if (!TextUtils.isEmpty(this.extra)) {
            return extra;
        }
        return notifyOption == null ? null : notifyOption.extendMessage;
    }

    public List<String> getMemberAccounts() {
        return memberAccounts;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMemberAccounts(List<String> memberAccounts) {
        this.memberAccounts = memberAccounts;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setCallType(AVChatType callType) {
        this.callType = callType;
    }

    public void setNotifyOption(AVChatNotifyOption notifyOption) {
        this.notifyOption = notifyOption;
    }

    public void setAccountUidMap(Map<String, Long> accountUidMap) {
        this.accountUidMap = accountUidMap;
    }

    public void setCalleeAcked(boolean acked) {
        this.calleeAcked = acked;
    }

    public long getPeerUid() {
        return this.peerUid;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setPeerUid(long accountUid) {
        this.peerUid = accountUid;
    }

    public void setPushPayload(String pushPayload) {
        this.pushPayload = pushPayload;
    }

    public Map<String, Long> getAccountUidMap() {
        return accountUidMap;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSender() {
        return sender;
    }

    public boolean isCalleeAcked() {
        return calleeAcked;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public long getTimeTag() {
        return timeTag;
    }

    @Override
    public String toString() {
        // Prints chatId under the label channelId and leaves out sender, payload, members, uid map
        // and both flags.
        return "AVChatData{" +
                "account='" + account + '\'' +
                ", callType=" + callType +
                ", channelId=" + chatId +
                ", timeTag=" + timeTag +
                ", peerUid=" + peerUid +
                '}';
    }
}
