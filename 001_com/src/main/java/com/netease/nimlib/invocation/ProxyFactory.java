package com.netease.nimlib.invocation;

import java.lang.reflect.Proxy;

public final class ProxyFactory {

    /**
     * Create a dynamic proxy class.
     * Its invocation handler forwards each method call to TransactionManager for dispatch.
     *
     * @param service The api interface which to add a proxy.
     * @return The service object add a proxy.
     */
    static Object createProxy(Class<?> service) {
        // The interface's own class loader must see the interface; each proxy gets its own handler
        // instance.
        ClassLoader classLoader = service.getClassLoader();
        ProxyInvocationHandler handler = new ProxyInvocationHandler();
        Class<?>[] interfaces = new Class<?>[1];
        interfaces[0] = service;
        return Proxy.newProxyInstance(classLoader, interfaces, handler);
    }

}
