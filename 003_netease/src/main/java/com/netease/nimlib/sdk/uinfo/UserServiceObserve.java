package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * 用户资料服务观察者
 */
@ObserveEvent
@NIMService("用户资料服务观察者")
public interface UserServiceObserve {

    /**
     * 注册/注销用户资料变更监听。<br>
     *
     * @param observer 用户资料信息变更通知观察者
     * @param register Ture-注册观察者, False-注销观察者
     */
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register);

}
