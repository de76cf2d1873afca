/*
 * Hands out one dynamic proxy per service interface, built on first request through ProxyFactory
 * and cached for later calls; the map lock keeps concurrent first calls from building two proxies.
 */
package com.netease.nimlib.invocation;

import java.util.HashMap;
import java.util.Map;

public final class ProxyRegistry {

    private final Map<Class<?>, Object> proxies = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getProxy(Class<T> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException(
                    "only accept interface: " + serviceInterface);
        }


        synchronized (proxies) {
            Object proxy = proxies.get(serviceInterface);

            if (proxy == null) {
                proxy = ProxyFactory.createProxy(serviceInterface);
                proxies.put(serviceInterface, proxy);
            }

            return (T) proxy;
        }
    }

}
