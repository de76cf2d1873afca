/*
 * Role-auths notification attachment that also reports whether a visitor channel visibility change
 * is in or out.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;

public interface QChatUpdateVisitorChannelVisibilityAttachment extends QChatUpdateServerRoleAuthsAttachment {

	/**
	 * 获取访客通道可见性变更类型
	 */
	QChatInOutType getInOutType();
}
