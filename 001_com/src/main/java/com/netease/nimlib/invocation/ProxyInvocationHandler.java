package com.netease.nimlib.invocation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: API call dispatch by reflection.
 */
class ProxyInvocationHandler implements InvocationHandler {

    private static class DefaultValues {
        private static final Map<Class, Object> defaults;

        static {
            defaults = new HashMap<Class, Object>(7);

            // Default values for primitive return types.
            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0.0f);
            defaults.put(double.class, 0.0d);
            defaults.put(char.class, '\u0000');
            defaults.put(short.class, (short) 0);
        }

        @SuppressWarnings("unchecked")
        private static Object valueOrDefault(Class type, Object value) {
            if (value == null) {
                if (!defaults.containsKey(type)) {
                    return value;

                }

                return defaults.get(type);
            } else {
                return value;
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A method with a return value that is not a future gets its result directly;
        // a null result for a primitive return type falls back to the type's default.
        boolean hasResult = false;
        if (method.getReturnType().equals(void.class) || method.getReturnType().equals(Void.class)) {
            hasResult = false;
        } else {
            hasResult = true;
        }
        boolean useLooper = false;
        if (hasResult && !method.getReturnType().isAssignableFrom(TransactionFuture.class)) {
            useLooper = true;
        }
        // New a transaction
        final Transaction transaction = new Transaction();
        transaction.setArgs(args)
                .setMethod(method)
                .setIgnoreResult(hasResult)
                .setUseLooper(useLooper)
                .attachLooper();


        Object result = TransactionManager.dispatch(transaction);
        if (useLooper) {
            result = DefaultValues.valueOrDefault(method.getReturnType(), result);
        }
        return result;
    }

}
