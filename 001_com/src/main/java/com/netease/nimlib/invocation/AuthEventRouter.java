/*
 * Replays current state to an observer right after it registers, posting it through the given
 * Handler so onEvent runs on that handler's thread rather than the caller's. Online-status and
 * other-client keys are answered from SdkState; any other key is offered to the signalling
 * plugin's interact, which may return a pending event or nothing.
 */
package com.netease.nimlib.invocation;

import android.os.Handler;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

/**
 * Description: 认证服务登录状态或者其他设备事件分发路由
 */
class AuthEventRouter {

    private Handler handler;
    private ISignallingInteract signallingInteract;

    AuthEventRouter(Handler handler) {
        this.handler = handler;
        // Looked up once here; this can be null if the signalling plugin has not registered yet,
        // which observe covers by looking it up again.
        signallingInteract = (ISignallingInteract) InteractManager.getInstance().getInteract(ISignallingInteract.class);
    }

    private void postEvent(final Observer observer, final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onEvent(event);
            }
        });
    }

    /**
     * 处理认证服务缓存事件分发，其他模块缓存事件在各自插件模块处理
     */
    void observe(String key, Observer observer) {
        // Keys are the observer interface's simple name, a slash and the method name, compared
        // with the key of the registering transaction.
        if (key.equals(AuthServiceObserver.class.getSimpleName() + "/observeOnlineStatus")) {
            postEvent(observer, SdkState.getStatus());
        } else if (key.equals(AuthServiceObserver.class.getSimpleName() + "/observeOtherClients")) {
            postEvent(observer, SdkState.getObservers());
        } else {
            if (signallingInteract == null) {
                // The observers can come before the plugins register their interacts.
                signallingInteract = (ISignallingInteract) InteractManager.getInstance().getInteract(ISignallingInteract.class);
            }
            // A missing interact or a null event means nothing is posted to the observer.
            final Object postEvent = signallingInteract == null ? null : signallingInteract.consumeEvent(key);

            if (postEvent != null) {
                postEvent(observer, postEvent);
            }
        }
    }
}
