/*
 * Declares the super team event registrations. Every method pairs an Observer with a boolean
 * register flag. Team removal delivers a single SuperTeam, while the other four deliver lists.
 */
package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

@ObserverService
@NIMService("超大群服务观察者")
public interface SuperTeamServiceObserver {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeTeamUpdate(Observer<List<SuperTeam>> observer, boolean register);

    void observeTeamRemove(Observer<SuperTeam> observer, boolean register);

    void observeMemberUpdate(Observer<List<SuperTeamMember>> observer, boolean register);

    void observeMemberRemove(Observer<List<SuperTeamMember>> observer, boolean register);
}
