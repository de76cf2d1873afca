/*
 * Describes one queued method call: the method, its arguments and a key derived from them, plus
 * the result code and value, a pending counter, and an optional looper. Callers chain the setters,
 * then call submit, which hands the object to TransactionManager.submit. Outcomes are recorded
 * either as code 200 with a value, through setSuccessResult, or as code 1000 with a Throwable,
 * through setException. The looper captured by attachLooper is later turned into a Handler once by
 * takeHandler.
 */
package com.netease.nimlib.invocation;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class Transaction {

    /**
     * Taken from the shared IdGenerator, so ids are unique within the process and start at 1.
     */
    private int transactionId;

    private transient MethodInfo methodInfo;
    private transient ResultInfo resultInfo;

    private transient Looper looper;
    private boolean useLooper;

    /**
     * Starts at 0; consumePendingCount never lets it go below 0.
     */
    private transient int pendingCount = 0;
    private transient boolean ignoreResult;

    public Transaction() {
        this.transactionId = IdGenerator.nextId();
        this.methodInfo = new MethodInfo();
        this.resultInfo = new ResultInfo();
    }

    private int peekPendingCount() {
        return pendingCount;
    }

    private void decrementPendingCount() {
        pendingCount--;
        if (pendingCount < 0) {
            pendingCount = 0;
        }
    }

    /**
     * Records the calling thread's looper only when useLooper is false. Looper.myLooper returns
     * null on a thread without a looper, so takeHandler then yields no Handler.
     */
    Transaction attachLooper() {
        if (!useLooper) {
            this.looper = Looper.myLooper();
        }
        return this;
    }

    public Transaction setResultCode(int code) {
        this.resultInfo.code = code;
        return this;
    }

    public Transaction setResult(Object result) {
        this.resultInfo.result = result;
        return this;
    }

    public Transaction setKey(String key) {
        this.methodInfo.key = key;
        return this;
    }

    /**
     * The throwable is kept as the result, so TransactionFuture.dispatchCallback routes it to
     * onException, since the code is not 200.
     */
    public Transaction setException(Throwable throwable) {
        this.resultInfo.code = 1000;
        this.resultInfo.result = throwable;
        return this;
    }

    /**
     * Also overwrites any earlier key with the declaring class's simple name and the method name.
     * For example, a method send declared in class Foo gives the key "Foo/send".
     */
    public Transaction setMethod(Method method) {
        this.methodInfo.method = method;
        this.methodInfo.key = getClassName() + "/" + getMethodName();
        return this;
    }

    public Transaction setUseLooper(boolean useLooper) {
        this.useLooper = useLooper;
        return this;
    }

    public Transaction setArgs(Object[] args) {
        this.methodInfo.args = args;
        return this;
    }

    public Transaction setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
        return this;
    }

    public Transaction setSuccessResult(Object result) {
        this.resultInfo.code = 200;
        this.resultInfo.result = result;
        return this;
    }

    public Transaction setIgnoreResult(boolean ignore) {
        this.ignoreResult = ignore;
        return this;
    }

    public void submit() {
        TransactionManager.submit(this);
    }

    public Method getMethod() {
        return methodInfo.method;
    }

    public String getKey() {
        return methodInfo.key;
    }

    /**
     * Throws NullPointerException if setMethod was never called.
     */
    public String getClassName() {
        return methodInfo.method.getDeclaringClass().getSimpleName();
    }

    public String getMethodName() {
        return methodInfo.method.getName();
    }

    public Object[] getArgs() {
        return methodInfo.args;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public int getResultCode() {
        return resultInfo.code;
    }

    public Object getResult() {
        return resultInfo.result;
    }

    public boolean isUseLooper() {
        return useLooper;
    }

    /**
     * Single use: the looper is cleared whether or not a Handler was built, so a second call
     * returns null. A looper whose thread has died also yields null.
     */
    Handler takeHandler() {
        Handler handler = null;
        if (looper != null && looper.getThread().isAlive()) {
            handler = new Handler(looper);
        }

        looper = null;
        return handler;
    }

    /**
     * Returns the value before the decrement. Starting from 1, the first call returns 1 and leaves
     * 0, and the next call returns 0 and stays at 0.
     */
    public int consumePendingCount() {
        int count = peekPendingCount();
        decrementPendingCount();
        return count;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Transaction: [id: ").append(transactionId)
                .append(", ").append(methodInfo).append(resultInfo)
                .append("]");
        return sb.toString();
    }

    static final class MethodInfo {

        Method method;
        String key;
        Object[] args;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(" method: ").append(key);
            return sb.toString();
        }
    }

    static final class ResultInfo {

        int code;
        Object result;

        @Override
        public String toString() {
            // Code 0 means no result was set yet, so nothing is appended to the transaction's
            // text.
            if (code == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(", result: ").append(code);
            return sb.toString();
        }
    }

    private static final class IdGenerator {
        private static AtomicInteger counter = new AtomicInteger(0);

        public static int nextId() {
            return counter.incrementAndGet();
        }
    }
}
