/*
 * Dynamic-proxy handler that turns each call on a service interface into a Transaction and hands
 * it to a TransactionManager. invoke classifies the method by its return type and by any success,
 * failure or progress callback parameters, then chooses the sync, silent and priority flags. It
 * builds either a plain Transaction or a CallbackTransaction and returns the manager's result.
 * Implementations are registered with the TransactionExecutor that the manager uses; the proxy
 * creates that executor and manager once and tags every transaction with its service id.
 */
package com.netease.nimlib.v2.transaction;

import android.content.Context;

import com.netease.nimlib.annotation.Priority;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMMultiService;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ServiceProxy implements InvocationHandler {

    private TransactionManager manager;
    private TransactionExecutor executor;

    private int serviceId;

    public ServiceProxy(Context context, int serviceId) {
        this.serviceId = serviceId;
        executor = new TransactionExecutor(this.serviceId);
        manager = new TransactionManager(context, executor);
    }

    public void register(Class<?> serviceInterface, TransactionBase instance) {
        executor.register(serviceInterface, instance);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A void or Void return means the caller expects no reply; otherwise the call is sync
        // unless its return type can hold a TransactionFuture. For example, an int return gives
        // sync true, while a return type of TransactionFuture, AbortableFuture or Object gives
        // sync false.
        boolean silent = (method.getReturnType().equals(void.class) || method.getReturnType().equals(Void.class));
        boolean sync = silent ? false : !method.getReturnType().isAssignableFrom(TransactionFuture.class);
        boolean withCallback = false;
        int scIndex = -1;
        int fcIndex = -1;
        int pcIndex = -1;

        Class[] types = method.getParameterTypes();
        // If two parameters match the same callback type, the later index wins.
        for (int i = 0; i < types.length; i++) {
            Class type = types[i];
            if (V2NIMSuccessCallback.class.isAssignableFrom(type)) {
                withCallback = true;
                scIndex = i;
            } else if (V2NIMFailureCallback.class.isAssignableFrom(type)) {
                withCallback = true;
                fcIndex = i;
            } else if (V2NIMProgressCallback.class.isAssignableFrom(type)) {
                withCallback = true;
                pcIndex = i;
            }
        }

        // Callback parameters force an async call that replies, even for void methods; methods
        // declared in V2NIMMultiService or its subtypes that take no callbacks are forced sync.
        if (withCallback) {
            silent = false;
            sync = false;
        } else if (isMultiServiceMethod(method)) {
            sync = true;
        }

        int priority = 0;
        // Priority is only read for async calls; sync calls keep 0.
        if (!sync) {
            Priority annotation = method.getAnnotation(Priority.class);
            if (annotation != null) {
                priority = annotation.value();
            }
        }

        Transaction trans;
        if (withCallback) {
            CallbackTransaction callbackTransaction = new CallbackTransaction<>(manager);
            if (scIndex != -1) {
                callbackTransaction.setSuccessCallback((V2NIMSuccessCallback) args[scIndex]);
            }
            if (fcIndex != -1) {
                callbackTransaction.setFailureCallback((V2NIMFailureCallback) args[fcIndex]);
            }
            if (pcIndex != -1) {
                callbackTransaction.setProgressCallback((V2NIMProgressCallback) args[pcIndex]);
            }
            trans = callbackTransaction;
        } else {
            trans = new Transaction(manager);
        }
        // setSync must run before captureLooper, because captureLooper only records the calling
        // thread's Looper for async transactions.
        trans.withArgs(args)
                .withMethod(method)
                .setSync(sync)
                .setPriority(priority)
                .captureLooper()
                .setSilent(silent);

        trans.setServiceId(this.serviceId);

        Object ret = manager.execute(trans);
        // Returning null from a proxy for a primitive return type fails on unboxing, so sync
        // results fall back to the primitive's zero value; for example, a boolean method whose
        // result is null returns false.
        return sync ? DefaultValues.valueOrDefault(method.getReturnType(), ret) : ret;
    }

    private static boolean isMultiServiceMethod(Method method) {
        if (method == null) {
            return false;
        }
        // True when the declaring interface is V2NIMMultiService itself or one of its subtypes.
        return V2NIMMultiService.class.isAssignableFrom(method.getDeclaringClass());
    }

    private static class DefaultValues {

        private static final Map<Class, Object> defaults = new HashMap<>(7);

        static {
            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0f);
            defaults.put(double.class, 0d);
            defaults.put(char.class, '\0');
            defaults.put(short.class, (short) 0);
        }

        private static Object valueOrDefault(Class type, Object value) {
            if (value == null && defaults.containsKey(type)) {
                return defaults.get(type);
            }

            return value;
        }
    }
}
