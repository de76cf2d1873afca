/*
 * Carries the details of one call: the peer account, call type, channel id, timestamp, role flags
 * and optional server, client and notification data. The constructors chain down to the
 * four-argument one, which fills the core fields, while the rest are set one at a time through
 * setters. The extra text and push sound are not stored directly but come from the explicit extra
 * or from the notify option.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;
import java.util.Map;

public class AVChatDataImpl implements AVChatData {
    /**
     * 对方帐户
     */
    private String account;
    /**
     * 音视频通话类型
     */
    private AVChatType callType;
    /**
     * 频道 id
     */
    private long channelId;
    /**
     * 时间戳，默认为创建时刻
     */
    private long timeTag;

    /**
     * False unless set; every constructor resets it to false.
     */
    private boolean callee;

    private boolean meeting;

    private List<String> keepCallingAccounts;

    private String clientConfigJson;

    private Map<String, Long> account2uidMap;

    /**
     * Has only a setter here; getExtra and getPushSound read it and return null when it was never
     * set.
     */
    private AVChatNotifyOption notifyOption;

    private String extraMessage;

    private long peerUid;

    private String channelName;

    private String serverJson;

    /**
     * Builds an empty object with channel id 0, no account and type UNKNOWN, so isValid returns
     * false until the fields are set.
     */
    public AVChatDataImpl() {
        this(0, null, AVChatType.UNKNOWN);
    }

    public AVChatDataImpl(long channelId, String account, AVChatType callType) {
        // Stamps the data with the current wall-clock time in milliseconds.
        this(channelId, account, callType, System.currentTimeMillis());
    }

    public AVChatDataImpl(long channelId, String account, AVChatType callType, long timeTag) {
        this.channelId = channelId;
        this.account = account;
        this.callType = callType;
        this.timeTag = timeTag;
        this.callee = false;
        this.meeting = false;
    }

    /**
     * 对方帐户
     */
    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 音视频通话类型
     */
    @Override
    public AVChatType getChatType() {
        return callType;
    }

    public void setCallType(AVChatType callType) {
        this.callType = callType;
    }

    /**
     * 音视频通话 id，即频道 id
     */
    @Override
    public long getChatId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    /**
     * 时间戳
     */
    @Override
    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public List<String> getKeepCallingAccounts() {
        return keepCallingAccounts;
    }

    public void setKeepCallingAccounts(List<String> keepCallingAccounts) {
        this.keepCallingAccounts = keepCallingAccounts;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public String getClientConfig() {
        return clientConfigJson;
    }

    public void setClientConfig(String clientConfigJson) {
        this.clientConfigJson = clientConfigJson;
    }

    public Map<String, Long> getAccount2uidMap() {
        return account2uidMap;
    }

    public void setAccount2uidMap(Map<String, Long> account2uidMap) {
        this.account2uidMap = account2uidMap;
    }

    public void setNotifyOption(AVChatNotifyOption notifyOption) {
        this.notifyOption = notifyOption;
    }

    public void setServerJson(String serverJson) {
        this.serverJson = serverJson;
    }

    public String getServerJson() {
        return serverJson;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setCallee(boolean callee) {
        this.callee = callee;
    }

    public boolean isCallee() {
        return callee;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    public boolean isMeeting() {
        return meeting;
    }

    /**
     * 获取该通话的扩展字段<br>
     * 优先返回直接设置的 extra，否则返回 AVChatNotifyOption 中的 extendMessage
     */
    @Override
    public String getExtra() {
        // A null or empty extra falls through to the notify option, so setting "" does not hide
        // the option's extendMessage.
        if (!TextUtils.isEmpty(extraMessage)) {
            return extraMessage;
        }
        // With neither an explicit extra nor a notify option there is no extra, and null is
        // returned.
        if (notifyOption == null) {
            return null;
        }
        return notifyOption.extendMessage;
    }

    public void setExtra(String extra) {
        this.extraMessage = extra;
    }

    @Override
    public String getPushSound() {
        if (notifyOption == null) {
            return null;
        }
        return notifyOption.pushSound;
    }

    public boolean isValid() {
        // All three checks must pass. A channel id of 0 counts as valid, but a negative one does
        // not. For example, (0, "a", AUDIO) is valid, while (5, "", AUDIO) fails on the empty
        // account.
        return callType != AVChatType.UNKNOWN &&
                !TextUtils.isEmpty(account) &&
                channelId >= 0;
    }

    @Override
    public String toString() {
        // Lists only account, type, channel id, timestamp and peer uid; the other fields are left
        // out.
        return "AVChatData{" +
                "account='" + account + '\'' +
                ", callType=" + callType +
                ", channelId=" + channelId +
                ", timeTag=" + timeTag +
                ", peerUid=" + peerUid +
                '}';
    }
}
