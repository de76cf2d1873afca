package com.netease.nimlib.invoke;

import java.lang.reflect.Proxy;

/**
 * Makes the proxy of a service interface whose calls become transactions.
 */
final class ServiceProxyCreator {

    private ServiceProxyCreator() {
    }

    static Object newProxy(Class<?> serviceInterface) {
        return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[]{serviceInterface},
                new ServiceProxyHandler());
    }
}
