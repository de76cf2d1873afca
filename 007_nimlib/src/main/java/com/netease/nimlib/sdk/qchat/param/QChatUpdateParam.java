/*
 * Groups the options shared by update requests: a postscript, an extension string, offline push
 * text and payload, and routing settings. All fields change only through setters. The postscript
 * starts as the empty string and routeEnable starts true, while the others start null.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 公共的更新参数
 *
 */
public class QChatUpdateParam {

	@NonNull
	private String postscript = "";

	private String extension;

	private String pushContent;

	private Map<String, Object> pushPayload;

	/**
	 * Defaults to true, so routing stays on unless setRouteEnable(false) is called.
	 */
	private boolean routeEnable = true;

	private String env;

	public void setPostscript(@NonNull String postscript) {
		this.postscript = postscript;
	}

	@NonNull
	public String getPostscript() {
		return postscript;
	}

	/**
	 * 消息的扩展字段
	 *
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * 消息的扩展字段
	 *
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * 更新动作触发的离线推送文案
	 *
	 */
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	/**
	 * 更新动作触发的离线推送文案
	 *
	 */
	public String getPushContent() {
		return pushContent;
	}

	/**
	 * 更新动作触发的离线推送自定义payload
	 *
	 */
	public void setPushPayload(Map<String, Object> pushPayload) {
		this.pushPayload = pushPayload;
	}

	/**
	 * 更新动作触发的离线推送自定义payload
	 *
	 */
	public Map<String, Object> getPushPayload() {
		return pushPayload;
	}

	public boolean isRouteEnable() {
		return routeEnable;
	}

	/**
	 * 是否是路由环境
	 *
	 */
	public void setRouteEnable(boolean routeEnable) {
		this.routeEnable = routeEnable;
	}

	public String getEnv() {
		return env;
	}

	/**
	 * 路由环境
	 *
	 */
	public void setEnv(String env) {
		this.env = env;
	}


}
