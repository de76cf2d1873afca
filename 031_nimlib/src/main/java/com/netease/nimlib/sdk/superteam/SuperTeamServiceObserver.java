package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 超大群 Observer
 */
@ObserveEvent
@NIMService("超大群服务观察者")
public interface SuperTeamServiceObserver {


	/**
	 * 接收消息。
	 *
	 * @param observer 观察者
	 * @param register 注册/注销
	 */
	void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

	/**
	 * 超级群更新
	 *
	 * @param observer 超级群更新通知
	 * @param register 注册/注销
	 */
	void observeTeamUpdate(Observer<List<SuperTeam>> observer, boolean register);

	/**
	 * 群移除
	 *
	 * @param observer 群移除通知
	 * @param register 注册/注销
	 */
	void observeTeamRemove(Observer<SuperTeam> observer, boolean register);

	/**
	 * 群成员信息变更
	 *
	 * @param observer 群成员变化通知
	 * @param register 注册/注销
	 */
	void observeMemberUpdate(Observer<List<SuperTeamMember>> observer, boolean register);

	/**
	 * 从群中移除群成员通知
	 *
	 * @param observer 群成员变化通知
	 * @param register 注册/注销
	 */
	void observeMemberRemove(Observer<List<SuperTeamMember>> observer, boolean register);

}
