/*
 * Hands out one proxy per service interface and rejects anything that is not an interface. A proxy
 * is built on first request and cached in a map locked on itself, so concurrent first calls for
 * one interface create only one proxy.
 */
package com.netease.nimlib.invoke;

import java.util.HashMap;
import java.util.Map;

public final class ServiceProxyFactory {

    private final Map<Class<?>, Object> cache;

    public ServiceProxyFactory() {
        this.cache = new HashMap<>();
    }

    public <T> T getService(Class<T> serviceInterface) {
        if (!serviceInterface.isInterface()) {
            throw new IllegalArgumentException("only accept interface: " + serviceInterface);
        }

        Object service;
        synchronized (this.cache) {
            service = this.cache.get(serviceInterface);
            if (service == null) {
                service = ServiceProxyCreator.newProxy(serviceInterface);
                this.cache.put(serviceInterface, service);
            }
        }
        return (T) service;
    }
}
