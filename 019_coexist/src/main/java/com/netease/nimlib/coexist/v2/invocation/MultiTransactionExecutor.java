/*
 * Runs transactions against responders registered by interface simple name. execute2 invokes the
 * matching method on the current thread with the transaction set as the responder's current
 * request. post2 does the same on a worker handler, using a separate high-priority handler when
 * the priority is above zero. AbortableFutures returned by async methods are kept by transaction
 * id, so abort can cancel them and removeFuture can forget them once a result arrives.
 */
package com.netease.nimlib.coexist.v2.invocation;

import android.os.Handler;
import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.util.TimeMonitor;
import com.netease.nimlib.coexist.v2.ErrorClassifier;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

class MultiTransactionExecutor {

    /**
     * Keyed by the companion's simple name; registering a second class with the same simple name
     * replaces the first.
     */
    private final Map<String, MethodInvoker> methodInvokers = new HashMap<>();
    private final Handler workHandler;

    private final Handler highPriorityHandler;

    private final SparseArray<AbortableFuture> runningFutures = new SparseArray<>();

    private int clientId;

    MultiTransactionExecutor(int clientId) {
        workHandler = HandlerProvider.getInstance().getHandler("multi_transaction_executor");

        highPriorityHandler = HandlerProvider.getInstance().getHandler("multi_transaction_executor_high");

        this.clientId = clientId;
    }

    public int getClientId() {
        return clientId;
    }

    public Object execute2(Transaction tx) {
        // The lookup uses the simple name of the invoked method's declaring class; without a
        // registered invoker the call returns null and no reply is dispatched.
        MethodInvoker invoker = methodInvokers.get(tx.getInterfaceName());
        if (invoker == null) {
            return null;
        }

        // set current req
        MultiResponder.setCurrent(tx);

        // The current request that was just set stays visible to the responder through getRequest
        // for the whole invoke, and it is cleared in finally even when an exception is thrown.
        try {
            NimLog.debug("MultiTransactionExecutor", "execute " + tx);
            long startTime = TimeMonitor.currentTime();
            Object result = invoker.invoke2(tx);
            logCost(tx, startTime);
            return result;
        } catch (Throwable tr) {
            // The cause is unwrapped so that the error reply carries the target's own throwable.
            if (tr instanceof InvocationTargetException && tr.getCause() != null) {
                tr = tr.getCause();
            }
            NimLog.error("MultiTransactionExecutor", "execute " + tx + " exception", tr);
            // The failure goes out as a reply, with a code that depends on ErrorClassifier's check
            // of the target responder; the direct caller then gets null.
            tx.withErrorFlag(tr, ErrorClassifier.isNetworkChangeEvent(invoker.getTarget())).dispatch();
        } finally {
            MultiResponder.clearCurrent();
        }

        return null;
    }

    private static void logCost(final Transaction tx, long startTime) {
        TimeMonitor.checkCost(startTime, Integer.MAX_VALUE, new TimeMonitor.Callback() {
            @Override
            public void onOverTime(long elapsed) {
                NimLog.debug("MultiTransactionExecutor", "execute(cost=" + elapsed + ") " + tx);
            }
        });
    }

    Handler selectHandler(Transaction tx) {
        Handler handler;
        // The priority comes from @InvokePriority on async methods; any positive value selects the
        // high handler, and zero or a negative value selects the normal one.
        if (tx.getPriority() > 0) {
            handler = highPriorityHandler;
        } else {
            handler = workHandler;
        }
        return handler;
    }

    void post2(final Transaction tx) {
        Runnable runnable = TimeMonitor.wrap(new Runnable() {
            @Override
            public void run() {
                Object result = execute2(tx);

                // Calls that want no result are reported here, right after execution.
                if (tx.isNoReply()) {
                    TransactionReporter.getInstance().report(tx);
                }

                // Stored so that a later abort can be forwarded to the running operation.
                if (result instanceof AbortableFuture) {
                    AbortableFuture af = (AbortableFuture) result;
                    synchronized (runningFutures) {
                        runningFutures.put(tx.getTransactionId(), af);
                    }
                }
            }
        }, Integer.MAX_VALUE, new TimeMonitor.Callback() {
            @Override
            public void onOverTime(long elapsed) {
                NimLog.debug("MultiTransactionExecutor", "execute(elapse=" + elapsed + ") " + tx);
            }
        });

        selectHandler(tx).post(runnable);
    }

    public void abort(Transaction tx) {
        NimLog.debug("MultiTransactionExecutor", "abort " + tx);
        AbortableFuture af;
        synchronized (runningFutures) {
            af = runningFutures.get(tx.getTransactionId());
            // Removing the entry ensures a stored future is aborted at most once; the reporter
            // gets onAbort even when no future was stored.
            runningFutures.remove(tx.getTransactionId());
        }
        if (af != null) {
            af.abort();
        }

        TransactionReporter.getInstance().onAbort(tx);
    }

    void removeFuture(Transaction tx) {
        synchronized (runningFutures) {
            runningFutures.remove(tx.getTransactionId());
        }
    }

    public void register(Class<?> companion, MultiResponder target) {
        methodInvokers.put(companion.getSimpleName(), new MethodInvoker(companion, target));
    }
}
