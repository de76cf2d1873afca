package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.io.Serializable;

/**
 * 变更的个人信息的字段
 */
public interface QChatUpdatedMyMemberInfo extends Serializable {

	/**
	 * 获取变更的昵称对应的服务器ID
	 */
	long getServerId();

	/**
	 * 获取变更的昵称
	 */
	String getNick();

	/**
	 * 是否变更了昵称
	 */
	boolean isNickChanged();

	/**
	 * 获取变更的头像
	 */
	String getAvatar();

	/**
	 * 是否变更了头像
	 */
	boolean isAvatarChanged();
}
