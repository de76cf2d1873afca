/*
 * Declares an observer service that callers register or unregister with to receive the Boolean
 * result of main process initialization completing.
 */
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;

@ObserveEvent
@NIMService("SDK生命周期观察者")
public interface SdkLifecycleObserver {

    /**
     * 观察主进程初始化完成结果
     */
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);

}
