/*
 * Maps the methods of a registered class to reflective calls on one responder. Methods are indexed
 * by name plus parameter simple names, and invoke2 rebuilds the same key from the transaction's
 * method to find its match.
 */
package com.netease.nimlib.coexist.v2.invocation;

import com.netease.nimlib.invoke.Transaction;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class MethodInvoker {

    private final Map<String, Method> methodsBySignature = new HashMap<>();

    private MultiResponder target;

    public MethodInvoker(Class<?> clazz, MultiResponder target) {
        for (Method method : clazz.getDeclaredMethods()) {
            methodsBySignature.put(methodKey(method), method);
        }

        this.target = target;
    }

    /**
     * The key is the name followed by "_" and each parameter's simple type name; for example
     * send(String, int) becomes "send_String_int".
     */
    private String methodKey(Method method) {
        StringBuilder builder = new StringBuilder();
        builder.append(method.getName());
        for (Class param : method.getParameterTypes()) {
            builder.append("_").append(param.getSimpleName());
        }

        return builder.toString();
    }

    public MultiResponder getTarget() {
        return target;
    }

    /**
     * An exception thrown by the target arrives wrapped in InvocationTargetException; the executor
     * unwraps it.
     */
    public Object invoke2(Transaction tx) throws Throwable{
        Method method = methodsBySignature.get(methodKey(tx.getMethod()));
        return method.invoke(target, tx.getArgs());
    }
}
