/*
 * Describes an edit to one existing message. The shared update options, server, channel, time and
 * server-side message ID are fixed at construction. Body, extension map, server status, anti-spam
 * option and subtype are optional; each stays null until its setter is called.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;

import java.util.Map;

/**
 * 编辑消息参数
 *
 */
public class QChatUpdateMessageParam {
	/**
	 * Common update settings, such as postscript and push options, kept by reference and shared
	 * with whoever built them.
	 */
	@NonNull
	private final QChatUpdateParam updateParam;
	@NonNull
	private final Long serverId;
	@NonNull
	private final Long channelId;
	@NonNull
	private final Long time;
	@NonNull
	private final Long msgIdServer;

	private String body;

	private Map<String, Object> extension;

	/**
	 * Boxed Integer, so null can mean no status was given, whereas a primitive int would silently
	 * default to 0.
	 */
	private Integer serverStatus;

	private QChatMessageAntiSpamOption antiSpamOption;

	private Integer subType;

	public QChatUpdateMessageParam(@NonNull QChatUpdateParam updateParam, long serverId, long channelId, long time, long msgIdServer) {
		this.updateParam = updateParam;
		this.serverId = serverId;
		this.channelId = channelId;
		this.time = time;
		this.msgIdServer = msgIdServer;
	}

	@NonNull
	public QChatUpdateParam getUpdateParam() {
		return updateParam;
	}

	@NonNull
	public Long getServerId() {
		return serverId;
	}

	@NonNull
	public Long getChannelId() {
		return channelId;
	}

	@NonNull
	public Long getTime() {
		return time;
	}

	@NonNull
	public Long getMsgIdServer() {
		return msgIdServer;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, Object> getExtension() {
		return extension;
	}

	public void setExtension(Map<String, Object> extension) {
		this.extension = extension;
	}

	public Integer getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(Integer serverStatus) {
		this.serverStatus = serverStatus;
	}

	/**
	 * 消息的反垃圾参数
	 *
	 */
	public QChatMessageAntiSpamOption getAntiSpamOption() {
		return antiSpamOption;
	}

	/**
	 * 消息的反垃圾参数
	 *
	 */
	public void setAntiSpamOption(QChatMessageAntiSpamOption antiSpamOption) {
		this.antiSpamOption = antiSpamOption;
	}

	/**
	 * 消息子类型
	 *
	 */
	public Integer getSubType() {
		return subType;
	}

	/**
	 * 消息子类型
	 *
	 */
	public void setSubType(Integer subType) {
		this.subType = subType;
	}
}
