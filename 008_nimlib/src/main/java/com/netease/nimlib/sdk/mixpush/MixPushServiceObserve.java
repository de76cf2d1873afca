package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.mixpush.model.MixPushToken;

/**
 * 第三方推送服务的回调响应接口。
 */
@NIMService("第三方推送服务观察者")
@ObserveEvent
public interface MixPushServiceObserve {
    
    /** 
     * 注册或注销接收第三方推送Token的推送。
     * @param observer 观察者回调
     * @param register true表示注册，false表示注销
     */
    void observeMixPushToken(Observer<MixPushToken> observer, boolean register);
}
