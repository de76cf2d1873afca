package com.netease.nimlib.invoke;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nimlib.log.NimLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the transactions of the service proxies on the service that implements their interface,
 * and hands each result back: a synchronous call gets its return value at once, an asynchronous
 * one runs on the SDK's transaction thread and its future (or V2 callbacks) is answered on the
 * caller's looper when the service dispatches the transaction.
 */
public final class TransactionDispatcher {

    private static final String TAG = "TransactionDispatcher";

    private static final Map<String, Object> services = new ConcurrentHashMap<>();

    private static final Map<Integer, TransactionFuture> pending = new ConcurrentHashMap<>();

    private static Handler worker;

    private TransactionDispatcher() {
    }

    /**
     * Makes service the implementation of serviceInterface's calls.
     */
    public static void register(Class<?> serviceInterface, Object service) {
        services.put(serviceInterface.getSimpleName(), service);
    }

    public static boolean isRegistered(Class<?> serviceInterface) {
        return services.containsKey(serviceInterface.getSimpleName());
    }

    static Object execute(TransactionImpl trans) {
        if (trans.isSync()) {
            return invoke(trans);
        }
        TransactionFuture future = new TransactionFuture(trans);
        pending.put(trans.getTransactionId(), future);
        worker().post(() -> invoke(trans));
        return trans.isNoReply() ? null : future;
    }

    static boolean canDispatch(TransactionImpl trans) {
        return pending.containsKey(trans.getTransactionId());
    }

    /**
     * Answers the caller of an asynchronous transaction, once; a synchronous one has its answer
     * in the return value.
     */
    static void dispatch(TransactionImpl trans) {
        final TransactionFuture future = pending.remove(trans.getTransactionId());
        if (future == null) {
            return;
        }
        Handler handler = trans.takeHandler();
        if (handler != null) {
            handler.post(future::deliverResult);
        } else {
            future.deliverResult();
        }
    }

    private static Object invoke(TransactionImpl trans) {
        Object service = services.get(trans.getInterfaceName());
        if (service == null) {
            NimLog.e(TAG, "no service for " + trans.getKey());
            trans.setError(new IllegalStateException("service not found: " + trans.getInterfaceName())).dispatch();
            return null;
        }
        RemoteServiceBase.bindTransaction(trans);
        try {
            return trans.getMethod().invoke(service, trans.getArgs());
        } catch (InvocationTargetException e) {
            NimLog.e(TAG, "execute " + trans.getKey() + " error", e.getCause());
            trans.setErrorWithFlag(e.getCause(), e.getCause() instanceof IllegalArgumentException).dispatch();
        } catch (IllegalAccessException e) {
            NimLog.e(TAG, "execute " + trans.getKey() + " error", e);
            trans.setError(e).dispatch();
        } finally {
            RemoteServiceBase.clearTransaction();
        }
        return null;
    }

    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("transaction_executor");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }
}
