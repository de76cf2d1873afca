/*
 * Runs transactions against registered service implementations on one of two handler threads.
 * submit wraps a transaction in a timed Runnable and posts it to the high-priority handler when
 * priority is above zero, otherwise to the normal one. The Runnable calls execute2, which looks up
 * the implementation by interface simple name, binds the transaction to the thread, invokes it,
 * and turns any throwable into a dispatched error. Results that are AbortableFutures are kept by
 * transaction id so that abort and removeFuture can find them.
 */
package com.netease.nimlib.v2.transaction;

import android.os.Handler;
import android.util.SparseArray;

import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.util.TimeMonitor;
import com.netease.nimlib.v2.ResultCodes;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

class TransactionExecutor {

    /**
     * Keyed by interface simple name, so two interfaces that share a simple name replace each
     * other's entry.
     */
    private final Map<String, ServiceEntry> registry = new HashMap<>();

    /**
     * Written on handler threads and read by abort, so every access happens inside synchronized
     * (futures).
     */
    private final SparseArray<AbortableFuture> futures = new SparseArray<>();

    private final Handler normalHandler;
    private final Handler highHandler;

    private int serviceId;

    TransactionExecutor(int id) {
        this.serviceId = id;
        this.normalHandler = HandlerProvider.getInstance().getHandler("multi_transaction_executor");
        this.highHandler = HandlerProvider.getInstance().getHandler("multi_transaction_executor_high");
    }

    public int getServiceId() {
        return serviceId;
    }

    public Object execute2(final Transaction transaction) {
        String logTag = "MultiTransactionExecutor";
        ServiceEntry service = registry.get(transaction.getInterfaceName());
        // An unregistered interface returns null without dispatching anything.
        if (service == null) {
            return null;
        }

        // Binding before invoke lets the implementation reach this transaction through
        // currentTransaction. The finally block unbinds even on failure, so the next call on this
        // handler thread does not see it.
        TransactionBase.bind(transaction);

        try {
            NimLog.debug(logTag, "execute " + transaction);
            long startTime = TimeMonitor.currentTime();
            Object ret = service.invoke(transaction);
            recordCost(transaction, startTime);
            return ret;
        } catch (Throwable t) {
            Throwable cause = t;
            // Reflection wraps exceptions thrown by the implementation in
            // InvocationTargetException, so the underlying cause is reported instead.
            if (cause instanceof InvocationTargetException && cause.getCause() != null) {
                cause = cause.getCause();
            }
            NimLog.error(logTag, "execute " + transaction + " exception", cause);
            transaction.withErrorFlag(cause, ResultCodes.isInnerError(service.isErrorFlag())).dispatch();
            return null;
        } finally {
            TransactionBase.unbind();
        }
    }


    private static void recordCost(final Transaction transaction, long startTime) {
        TimeMonitor.checkCost(startTime, 2147483647L, new TimeMonitor.Callback() {
            @Override
            public void onOverTime(long cost) {
                NimLog.debug("MultiTransactionExecutor", "execute(cost=" + cost + ") " + transaction);
            }
        });
    }

    Handler selectHandler(Transaction transaction) {
        // Any positive priority, such as 1, selects highHandler; 0 and negative values use
        // normalHandler.
        return transaction.getPriority() > 0 ? highHandler : normalHandler;
    }

    void submit(final Transaction transaction) {
        Runnable runnable = TimeMonitor.wrap(new Runnable() {
            @Override
            public void run() {
                Object result = execute2(transaction);
                // The result of a no-reply transaction is reported here.
                if (transaction.isNoReply()) {
                    ReportManager.getInstance().reportResult(transaction);
                }
                if (result instanceof AbortableFuture) {
                    synchronized (futures) {
                        futures.put(transaction.getTransactionId(), (AbortableFuture) result);
                    }
                }
            }
        }, 2147483647L, new TimeMonitor.Callback() {
            @Override
            public void onOverTime(long elapse) {
                NimLog.debug("MultiTransactionExecutor", "execute(elapse=" + elapse + ") " + transaction);
            }
        });

        selectHandler(transaction).post(runnable);
    }

    public void abort(Transaction transaction) {
        NimLog.debug("MultiTransactionExecutor", "abort " + transaction);
        AbortableFuture future = null;
        synchronized (futures) {
            // The entry is removed along with the lookup, and the abort report is sent even when
            // no future was stored.
            future = futures.get(transaction.getTransactionId());
            futures.remove(transaction.getTransactionId());
        }
        if (future != null) {
            future.abort();
        }

        ReportManager.getInstance().reportAbort(transaction);
    }

    void removeFuture(Transaction transaction) {
        synchronized (futures) {
            futures.remove(transaction.getTransactionId());
        }
    }

    public void register(Class<?> serviceInterface, TransactionBase service) {
        registry.put(serviceInterface.getSimpleName(), new ServiceEntry(serviceInterface, service));
    }
}
