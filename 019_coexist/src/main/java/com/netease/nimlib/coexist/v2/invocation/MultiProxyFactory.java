/*
 * Builds dynamic proxies for service interfaces. Every proxy from one factory shares a single
 * MultiInvocationHandler, and with it one executor and one client id.
 */
package com.netease.nimlib.coexist.v2.invocation;

import android.content.Context;

import java.lang.reflect.Proxy;

public final class MultiProxyFactory {

    private MultiInvocationHandler invocationHandler;

    public MultiProxyFactory(Context context, int clientId) {
        this.invocationHandler = new MultiInvocationHandler(context, clientId);
    }

    public <T> T createProxy(Class<T> companion, MultiResponder target) {
        // Registration comes first because calls on the proxy are routed by the interface's simple
        // name.
        invocationHandler.register(companion, target);
        return (T) Proxy.newProxyInstance(companion.getClassLoader(),
            new Class<?>[] { companion }, invocationHandler);
    }
}
