/*
 * Logs each service call's invocation, abort and final result code at debug level under one tag,
 * keyed by the transaction's key; the single instance holds no state.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.log.NimLog;

/**
 * Records the outcome of each service call in the log.
 */
public final class TransactionReporter {

    private static final TransactionReporter INSTANCE = new TransactionReporter();

    public static TransactionReporter getInstance() {
        return INSTANCE;
    }

    private TransactionReporter() {
    }

    public void onInvoke(Transaction transaction) {
        NimLog.d("TransactionReporter", "invoke " + transaction.getKey());
    }

    public void onAbort(Transaction transaction) {
        NimLog.d("TransactionReporter", "abort " + transaction.getKey());
    }

    public void report(Transaction transaction) {
        NimLog.d("TransactionReporter", transaction.getKey() + " code=" + transaction.getCode());
    }
}
