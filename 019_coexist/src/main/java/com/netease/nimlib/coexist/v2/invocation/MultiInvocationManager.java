/*
 * Routes every proxied call. Sync transactions run on the caller thread through the executor;
 * async ones get a TransactionFuture registered under their id and are posted to a worker thread.
 * When a responder dispatches the result, handleResult pairs it with its pending future and posts
 * delivery to the looper captured at call time, or to the main thread. markInited must be called
 * before any execution, and whether a pending-map entry exists decides if a result or an abort
 * still applies.
 */
package com.netease.nimlib.coexist.v2.invocation;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.coexist.transaction.TransactionInterceptor;
import com.netease.nimlib.util.TimeMonitor;

import java.util.HashSet;
import java.util.Set;

public class MultiInvocationManager {

    /**
     * Pairs of interface simple name and method name that may run without an active login.
     */
    private final Set<Pair<String, String>> passthroughMethods = new HashSet<Pair<String, String>>();

    private final Handler handler;
    private final MultiTransactionExecutor executor;

    private final TransactionInterceptor sender;

    /**
     * Static, so one markInited call enables every manager instance; until then execute, abort and
     * executeAsync throw IllegalStateException.
     */
    private static boolean inited = false;

    private int sdkMode;

    /**
     * Futures of async transactions that are waiting for a result, keyed by transaction id; every
     * access synchronizes on this map.
     */
    private final SparseArray<TransactionFuture> pendingHandlers = new SparseArray<>();

    public MultiInvocationManager(Context appContext, MultiTransactionExecutor multiTransactionExecutor) {
        this.handler = HandlerProvider.getMainHandler(appContext);
        this.sender = new TransactionInterceptor(handler);
        this.executor = multiTransactionExecutor;
        this.sdkMode = multiTransactionExecutor.getClientId();
        initPassthroughMethods();
    }

    public static void markInited() {
        inited = true;
    }

    public Object execute(Transaction tx) {
        checkInited();
        return dispatchSync(tx);
    }

    public boolean abort(Transaction tx) {
        checkInited();
        return abortRequest(tx);
    }

    public void executeAsync(Transaction tx) {
        checkInited();
        handleResult(tx);
    }

    private static void checkInited() {
        if (!inited) {
            throw new IllegalStateException("SDK not inited!");
        }
    }

    private Object dispatchSync(Transaction tx) {
        // An intercepted transaction never reaches the executor, and the caller gets null.
        if (sender.intercept(tx)) {
            return null;
        }
        TransactionReporter.getInstance().onInvoke(tx);

        // passthrough logined method
        if (!NimConfig.isLoggedIn() && !isPassthrough(tx)) {
            // Reached only when no login is active and the interface/method pair is not in
            // passthroughMethods.
            NimConfig.ensureLoggedIn();
        }

        if (tx.isSync()) {
            Object result = executor.execute2(tx);
            TransactionReporter.getInstance().report(tx);
            return result;
        } else {
            TransactionFuture asyncFuture;
            // Posting inside the lock means handleResult on the worker cannot look up the id
            // before the future is registered.
            synchronized (pendingHandlers) {
                asyncFuture = new TransactionFuture(tx);
                pendingHandlers.put(tx.getTransactionId(), asyncFuture);
                executor.post2(tx);
            }
            return asyncFuture;
        }
    }

    private void initPassthroughMethods() {
        passthroughMethods.add(new Pair<String, String>("V2NIMChatroomService", "addChatroomListener"));
        passthroughMethods.add(new Pair<String, String>("V2NIMChatroomService", "removeChatroomListener"));
    }

    /**
     * True only while the transaction's future is still pending, that is, before its result is
     * handled or it is aborted.
     */
    boolean canDispatch(Transaction tx) {
        synchronized (pendingHandlers) {
            return pendingHandlers.get(tx.getTransactionId()) != null;
        }
    }

    private boolean isPassthrough(Transaction tx) {
        Pair<String, String> key = new Pair<>(tx.getInterfaceName(), tx.getMethodName());
        return passthroughMethods.contains(key);
    }

    private boolean abortRequest(Transaction tx) {
        synchronized (pendingHandlers) {
            // Returns false if the result was already handled or the call was aborted earlier;
            // removing the entry first keeps a late result from being delivered.
            if (pendingHandlers.get(tx.getTransactionId()) == null) {
                return false;
            }
            pendingHandlers.remove(tx.getTransactionId());
        }
        try {
            executor.abort(tx);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private void handleResult(final Transaction tx) {
        NimLog.debug("MultiInvocationManager", "execution result: " + tx);
        final TransactionFuture future;
        // Taking the future out ensures that delivery happens at most once; a missing entry means
        // the call was aborted or already handled, and the result is dropped.
        synchronized (pendingHandlers) {
            future = pendingHandlers.get(tx.getTransactionId());
            pendingHandlers.remove(tx.getTransactionId());
        }
        if (future != null) {
            future.setResult(tx.getCode(), tx.getReply());
            // The executor forgets any AbortableFuture it stored for this id, because the call has
            // finished.
            executor.removeFuture(tx);
            Handler targetHandler = tx.takeHandler();
            final boolean calling;
            // takeHandler returns null when no looper was captured (sync calls, or a caller thread
            // without a looper) or when the looper's thread has ended; delivery then falls back to
            // the main handler.
            if (targetHandler == null) {
                targetHandler = handler;
                calling = false;
            } else {
                calling = true;
            }
            targetHandler.post(TimeMonitor.wrap(new Runnable() {
                @Override
                public void run() {
                    future.deliver();
                }
            }, Integer.MAX_VALUE, new TimeMonitor.Callback() {
                @Override
                public void onOverTime(long elapsed) {
                    NimLog.debug("MultiInvocationManager", "execution result(elapse=" + elapsed + " calling=" + calling + "): " + tx);
                }
            }));
        }
    }
}
