/*
 * Describes changes to one server's settings, where only the server ID is required and fixed.
 * Name, icon, custom field, invite mode, apply-join mode, search type and search flag are all
 * optional. Each optional field starts null and changes only through its setter. Anti-spam
 * settings come from QChatAntiSpamConfigParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;

/**
 * 更新服务器参数
 */
public class QChatUpdateServerParam extends QChatAntiSpamConfigParam {

	@NonNull
	private final Long serverId;

	private String name;

	private String icon;

	private String custom;

	private QChatInviteMode inviteMode;

	private QChatApplyJoinMode applyMode;

	/**
	 * Nullable boxed Integer, so null stands for no search type given, which is distinct from a
	 * value of 0.
	 */
	@Nullable
	private Integer searchType;

	/**
	 * Boxed Boolean with three states: null when not set, otherwise true or false.
	 */
	@Nullable
	private Boolean searchEnable;

	/**
	 * The long is autoboxed into the Long field, so getServerId never returns null.
	 */
	public QChatUpdateServerParam(long serverId) {
		this.serverId = serverId;
	}

	/**
	 * 服务器ID
	 */
	@NonNull
	public Long getServerId() {
		return serverId;
	}

	/**
	 * 群名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 群名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 群头像
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * 群头像
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * 自定义扩展字段
	 */
	public String getCustom() {
		return custom;
	}

	/**
	 * 自定义扩展字段
	 */
	public void setCustom(String custom) {
		this.custom = custom;
	}

	/**
	 * 邀请模式
	 */
	public QChatInviteMode getInviteMode() {
		return inviteMode;
	}

	/**
	 * 邀请模式
	 */
	public void setInviteMode(QChatInviteMode inviteMode) {
		this.inviteMode = inviteMode;
	}

	/**
	 * 申请加入模式
	 */
	public QChatApplyJoinMode getApplyMode() {
		return applyMode;
	}

	/**
	 * 申请加入模式
	 */
	public void setApplyMode(QChatApplyJoinMode applyMode) {
		this.applyMode = applyMode;
	}

	/**
	 * 可被搜索的类型
	 *
	 */
	@Nullable
	public Integer getSearchType() {
		return searchType;
	}

	/**
	 * 可被搜索的类型
	 *
	 */
	public void setSearchType(@Nullable Integer searchType) {
		this.searchType = searchType;
	}

	/**
	 * 是否可被搜索
	 *
	 */
	@Nullable
	public Boolean getSearchEnable() {
		return searchEnable;
	}

	/**
	 * 是否可被搜索
	 *
	 */
	public void setSearchEnable(@Nullable Boolean searchEnable) {
		this.searchEnable = searchEnable;
	}
}
