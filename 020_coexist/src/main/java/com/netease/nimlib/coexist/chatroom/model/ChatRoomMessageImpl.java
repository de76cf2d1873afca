/*
 * Holds one chat-room message in the older model as plain mutable fields with getters and setters
 * and no logic of its own; MessageReporter reads its client id, time, sender and session id when
 * it logs a send. Every field keeps its initial value until a setter changes it: type undef,
 * direction In, status success, attachment status def, enableRoute true, and zero, false or null
 * for the rest.
 */
package com.netease.nimlib.coexist.chatroom.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

/**
 * A chat-room message in the older model, as the room's packets give it; MessageConverter makes
 * the V2 message of it.
 */
public class ChatRoomMessageImpl {

    /**
     * MessageReporter logs this id as the message's key both when it records the server's fields
     * and when a send ends.
     */
    private String messageClientId;
    /**
     * Starts as undef rather than null, so a message whose type is never set still reads as an
     * enum value.
     */
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private int subtype;
    private String text;
    /**
     * The attachment is held as a raw string; nothing in this class parses it.
     */
    private String attachStr;
    private String remoteExtensionStr;
    private String callbackExtension;
    /**
     * MessageReporter logs this value as the message's room.
     */
    private String sessionId;
    private String fromAccount;
    private int fromClientType;
    /**
     * Zero until set; MessageReporter logs it alongside the sender and room.
     */
    private long time;
    /**
     * Defaults to In, so a message reads as received unless a setter marks it otherwise.
     */
    private MsgDirectionEnum direct = MsgDirectionEnum.In;
    /**
     * Defaults to success, not to a pending state.
     */
    private MsgStatusEnum status = MsgStatusEnum.success;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private NIMAntiSpamOption antiSpamOption;
    private CustomChatRoomMessageConfig chatRoomConfig;
    private ChatRoomMessageExtension chatRoomMessageExtension;
    /**
     * False unless set, so every message starts at normal priority.
     */
    private boolean highPriorityMessage;
    private String yidunAntiCheating;
    private String yidunAntiSpamExt;
    private String yidunAntiSpamRes;
    private String env;
    /**
     * The only flag here that starts true.
     */
    private boolean enableRoute = true;
    private String notifyTargetTags;
    /**
     * Boxed Double, so null stands for an absent coordinate where a primitive would read 0.0.
     */
    private Double locX;
    private Double locY;
    private Double locZ;

    public String getMessageClientId() { return messageClientId; }
    public void setMessageClientId(String messageClientId) { this.messageClientId = messageClientId; }
    public MsgTypeEnum getMsgType() { return msgType; }
    public void setMsgType(MsgTypeEnum msgType) { this.msgType = msgType; }
    public int getSubtype() { return subtype; }
    public void setSubtype(int subtype) { this.subtype = subtype; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getAttachStr() { return attachStr; }
    public void setAttachStr(String attachStr) { this.attachStr = attachStr; }
    public String getRemoteExtensionStr() { return remoteExtensionStr; }
    public void setRemoteExtensionStr(String remoteExtensionStr) { this.remoteExtensionStr = remoteExtensionStr; }
    public String getCallbackExtension() { return callbackExtension; }
    public void setCallbackExtension(String callbackExtension) { this.callbackExtension = callbackExtension; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getFromAccount() { return fromAccount; }
    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }
    public int getFromClientType() { return fromClientType; }
    public void setFromClientType(int fromClientType) { this.fromClientType = fromClientType; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public MsgDirectionEnum getDirect() { return direct; }
    public void setDirect(MsgDirectionEnum direct) { this.direct = direct; }
    public MsgStatusEnum getStatus() { return status; }
    public void setStatus(MsgStatusEnum status) { this.status = status; }
    public AttachStatusEnum getAttachStatus() { return attachStatus; }
    public void setAttachStatus(AttachStatusEnum attachStatus) { this.attachStatus = attachStatus; }
    /**
     * Getter and setter carry the option's type name, not the field's name.
     */
    public NIMAntiSpamOption getNIMAntiSpamOption() { return antiSpamOption; }
    public void setNIMAntiSpamOption(NIMAntiSpamOption antiSpamOption) { this.antiSpamOption = antiSpamOption; }
    public CustomChatRoomMessageConfig getChatRoomConfig() { return chatRoomConfig; }
    public void setChatRoomConfig(CustomChatRoomMessageConfig chatRoomConfig) { this.chatRoomConfig = chatRoomConfig; }
    public ChatRoomMessageExtension getChatRoomMessageExtension() { return chatRoomMessageExtension; }
    public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) { this.chatRoomMessageExtension = extension; }
    public boolean isHighPriorityMessage() { return highPriorityMessage; }
    public void setHighPriorityMessage(boolean highPriorityMessage) { this.highPriorityMessage = highPriorityMessage; }
    public String getYidunAntiCheating() { return yidunAntiCheating; }
    public void setYidunAntiCheating(String yidunAntiCheating) { this.yidunAntiCheating = yidunAntiCheating; }
    public String getYidunAntiSpamExt() { return yidunAntiSpamExt; }
    public String getYidunAntiSpamRes() { return yidunAntiSpamRes; }
    public void setYidunAntiSpamRes(String yidunAntiSpamRes) { this.yidunAntiSpamRes = yidunAntiSpamRes; }
    public String getEnv() { return env; }
    public boolean isEnableRoute() { return enableRoute; }
    public String getNotifyTargetTags() { return notifyTargetTags; }
    public Double getLocX() { return locX; }
    public Double getLocY() { return locY; }
    public Double getLocZ() { return locZ; }
}
