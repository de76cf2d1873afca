package com.netease.nimlib.invocation;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.PluginRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs each API call that the service proxies hand over: observer registrations go to the
 * ObserverManager, every other call to the service's implementation, found in the PluginRegistry,
 * with the call's transaction bound to the thread. A call that returns a future gets a
 * TransactionFuture; the implementation completes it later through Transaction.submit, and the
 * callback runs on the caller's looper (the main looper when the caller has none).
 */
public final class TransactionManager {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ObserverManager observerManager = new ObserverManager(mainHandler);

    private static final Map<Class<?>, Object> services = new HashMap<>();

    private static final Map<Integer, TransactionFuture> futures = new ConcurrentHashMap<>();

    private TransactionManager() {
    }

    static Object dispatch(Transaction transaction) {
        if (observerManager.onInvoke(transaction)) {
            return null;
        }
        Method method = transaction.getMethod();
        Object service = serviceFor(method.getDeclaringClass());
        if (service == null) {
            NimLog.error("TransactionManager", "no service for " + transaction.getKey());
            return null;
        }
        TransactionFuture future = null;
        if (!transaction.isUseLooper() && method.getReturnType().isAssignableFrom(TransactionFuture.class)) {
            future = new TransactionFuture(transaction);
            futures.put(transaction.getTransactionId(), future);
        }
        InvocationContext.setInvocation(transaction);
        try {
            Object result = method.invoke(service, transaction.getArgs());
            return future != null ? future : result;
        } catch (InvocationTargetException e) {
            NimLog.error("TransactionManager", "invoke " + transaction.getKey() + " error", e.getCause());
            if (future != null) {
                transaction.setException(e.getCause()).submit();
                return future;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            InvocationContext.clearInvocation();
        }
    }

    private static synchronized Object serviceFor(Class<?> serviceInterface) {
        Object service = services.get(serviceInterface);
        if (service == null) {
            Class<?> implClass = PluginRegistry.getInstance().getServices().get(serviceInterface);
            if (implClass == null) {
                return null;
            }
            try {
                service = implClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + implClass, e);
            }
            services.put(serviceInterface, service);
        }
        return service;
    }

    /**
     * Hands the transaction's result to its future's callback, on the caller's looper. Posted, so
     * a result submitted while the call is still running reaches a callback set after it returns.
     */
    static void submit(final Transaction transaction) {
        Handler handler = transaction.takeHandler();
        (handler != null ? handler : mainHandler).post(new Runnable() {
            @Override
            public void run() {
                TransactionFuture future = futures.remove(transaction.getTransactionId());
                if (future != null) {
                    future.dispatchCallback();
                }
            }
        });
    }

    /**
     * The future stops waiting; a result submitted later reaches no callback.
     */
    static boolean abort(Transaction transaction) {
        return futures.remove(transaction.getTransactionId()) != null;
    }

    /**
     * Gives the event to every observer registered under the key ("Interface/method"), on the
     * main looper.
     */
    public static void notifyObservers(String key, final Object event) {
        final Transaction transaction = new Transaction().setKey(key).setArgs(new Object[]{event});
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                observerManager.notifyObservers(transaction);
            }
        });
    }

    public static void postEvent(String key, Object event) {
        notifyObservers(key, event);
    }
}
