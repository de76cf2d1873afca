package com.netease.nimlib.coexist.v2.invocation;

import android.content.Context;

import com.netease.nimlib.annotation.InvokePriority;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class MultiInvocationHandler implements InvocationHandler {

    private MultiInvocationManager manager;

    private MultiTransactionExecutor executor;

    private int clientId;

    public MultiInvocationHandler(Context context, int clientId) {
         this.clientId = clientId;
        executor = new MultiTransactionExecutor(this.clientId);
        manager = new MultiInvocationManager(context, executor);
    }

    public void register(Class<?> companion, MultiResponder target) {
        executor.register(companion, target);
    }

    @Override
    public Object invoke(Object object, Method method, Object[] args) throws Throwable {
        boolean autoVoid = false;

        if (method.getReturnType().equals(void.class) || method.getReturnType().equals(Void.class)) {
            autoVoid = true;
        }

        // return value
        boolean isSync = false;
        if (!autoVoid && !method.getReturnType().isAssignableFrom(TransactionFuture.class)) {
            isSync = true;
        }

        boolean hasCallback = false;

        int successCallbackIndex = -1;
        int failureCallbackIndex = -1;
        int progressCallbackIndex = -1;

        // parameters
        Class<?>[] paramTypes = method.getParameterTypes();

        // lookup callback methods' index
        for (int i = 0; i < paramTypes.length; i++) {
            Class<?> paramType = paramTypes[i];
            if (V2NIMSuccessCallback.class.isAssignableFrom(paramType)) {
                hasCallback = true;
                successCallbackIndex = i;
            } else if (V2NIMFailureCallback.class.isAssignableFrom(paramType)) {
                hasCallback = true;
                failureCallbackIndex = i;
            } else if (V2NIMProgressCallback.class.isAssignableFrom(paramType)) {
                hasCallback = true;
                progressCallbackIndex = i;
            }
        }

        if (hasCallback) {
            autoVoid = false;
            isSync = false;
        } else {
            // multi-instance service methods without callbacks run synchronously
            boolean isService = isMultiServiceMethod(method);
            if (isService) {
                isSync = true;
            }
        }

        int priority = 0;
        // priority only applies to asynchronous calls
        if (!isSync) {
            InvokePriority priorityField = method.getAnnotation(InvokePriority.class);
            if (priorityField != null) {
                priority = priorityField.value();
            }
        }

        MultiTransaction tx = null;

        // transaction with callback, store callback for client-side later
        if (hasCallback) {
            CallbackTransaction callbackTs = new CallbackTransaction(manager);
            if (successCallbackIndex != -1) {
                callbackTs.setSuccessCallback((V2NIMSuccessCallback<?>) args[successCallbackIndex]);
            }
            if (failureCallbackIndex != -1) {
                callbackTs.setFailureCallback((V2NIMFailureCallback) args[failureCallbackIndex]);
            }
            if (progressCallbackIndex != -1) {
                callbackTs.setProgressCallback((V2NIMProgressCallback) args[progressCallbackIndex]);
            }
            tx = callbackTs;
        } else {
            tx = new MultiTransaction(manager);
        }

        // set transaction common info
        tx.setArgs(args)
                .setMethod(method)
                .setSync(isSync)
                .setPriority(priority)
                .captureLooper()
                .setWantsResult(!autoVoid);

        tx.setSessionId(clientId);
        Object result = manager.execute(tx);

        // sync calls get a primitive default when the result is null
        return isSync ? DefaultReturnValues.defaultFor(method.getReturnType(), result) : result;
    }

    private static class DefaultReturnValues {
        private static final Map<Class<?>, Object> defaults = new HashMap<>(7);
        static {
            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0.0f);
            defaults.put(double.class, 0.0D);
            defaults.put(char.class, '\u0000');
            defaults.put(short.class, (short) 0);
        }


        private static Object defaultFor(Class<?> clazz, Object result) {
            if (result == null && defaults.containsKey(clazz)) {
                return defaults.get(clazz);
            }
            return result;
        }
    }

    /**
     * 是否为多实例服务接口
     *
     * @param method 接口方法
     * @return 是则 true, 否则 false
     */
    private static boolean isMultiServiceMethod(Method method) {
        if (method == null) {
            return false;
        }
        return V2NIMMultiService.class.isAssignableFrom(method.getDeclaringClass());
    }
}
