/*
 * Holds one proxied service call: the method, the arguments and a lookup key, the sync, silent and
 * priority flags, the calling thread's Looper, and a Response2 with code, reply and message.
 * Setters return this so that ServiceProxy can build a transaction in one chain. Service code
 * fills in the response through the with* methods of com.netease.nimlib.invoke.Transaction, which
 * delegate to the matching setters here, and then dispatch passes the transaction back to the
 * TransactionManager. Each instance takes a fresh id from TransactionIds when it is constructed.
 */
package com.netease.nimlib.v2.transaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.TransactionIds;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.ResultCodes;

import java.lang.reflect.Method;

public class Transaction implements com.netease.nimlib.invoke.Transaction {

    private int transactionId; // 内部事务ID

    private int retries = 0;

    private TransactionManager manager;

    protected Response2 response;

    private int priority;

    private boolean silent;

    private boolean sync;

    private Looper looper;

    private Invocation invocation;

    private int serviceId; // 服务ID

    public Transaction(TransactionManager manager) {
        invocation = new Invocation();
        response = new Response2();
        this.manager = manager;
        this.transactionId = TransactionIds.nextId();
    }


    public Transaction withMethod(Method method) {
        invocation.method = method;
        // The key joins the interface's simple name and the method name with a slash, so Foo and
        // bar give "Foo/bar"; getKey and getInterfaceName need withMethod to have run first.
        invocation.key = getInterfaceName() + "/" + getMethodName();
        return this;
    }

    public Transaction withArgs(Object[] args) {
        invocation.args = args;
        return this;
    }

    public Transaction setError(V2NIMErrorCode error) {
        return setResponse(error.getCode(), error.getDescription());
    }

    public Transaction setErrorCode(int code) {
        // With V2 enabled, a known code takes its V2NIMErrorCode description as the message. An
        // unknown code, or V2 disabled, passes an empty message, which setResponse only stores if
        // no message exists yet.
        if (NimConfig.isV2Enabled()) {
            var error = V2NIMErrorCode.fromCode(code);
            if (error != null) {
                setResponse(error.getCode(), error.getDescription());
            } else {
                setResponse(code, "");
            }
        } else {
            setResponse(code, "");
        }
        return this;
    }

    public Transaction setResponse(int code, String message) {
        response.code = code;

        // The first non-empty message is kept: setResponse(404, "a") followed by setResponse(500,
        // "b") leaves code 500 with message "a".
        if (TextUtils.isEmpty(response.message)) {
            response.message = message;
        }
        return this;
    }

    public Transaction setReply(Object reply) {
        response.reply = reply;
        return this;
    }

    public Transaction setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public com.netease.nimlib.invoke.Transaction setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public Transaction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public Transaction setException(Throwable exception, boolean isInner) {
        // Unlike setResponse, this overwrites the message, and it stores the exception itself as
        // the reply, which the RequestCallback path in TransactionFuture reports through
        // onException.
        response.code = ResultCodes.errorCodeOf(isInner);
        if (exception != null) {
            response.message = exception.toString();
        }
        response.reply = exception;
        return this;
    }

    public Transaction setSuccess(Object result) {
        // 200 is the success code that TransactionFuture checks before calling onSuccess.
        response.code = 200;
        response.reply = result;

        return this;
    }

    public Transaction captureLooper() {
        // Sync calls capture nothing, so takeHandler returns null for them; Looper.myLooper() is
        // also null on a thread without a Looper.
        if (!sync) {
            looper = Looper.myLooper();
        }
        return this;
    }

    @Override
    public void dispatch() {
        manager.dispatch(this);
    }

    @Override
    public Method getMethod() {
        return invocation.method;
    }

    @Override
    public String getKey() {
        return invocation.key;
    }

    @Override
    public String getInterfaceName() {
        return invocation.method.getDeclaringClass().getSimpleName();
    }

    @Override
    public String getMethodName() {
        return invocation.method.getName();
    }

    @Override
    public Object[] getArgs() {
        return invocation.args;
    }

    @Override
    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public Object getReply() {
        return response.reply;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isNoReply() {
        return silent;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getCode() {
        return response.code;
    }

    @Override
    public String getMessage() {
        return response.message;
    }

    @Override
    public boolean canDispatch() {
        return manager.canDispatch(this);
    }

    @Override
    public Handler takeHandler() {
        // Returns a Handler on the captured Looper only while that Looper's thread is still alive.
        // It then clears the Looper, so any later call returns null.
        Handler handler = null;
        if (looper != null) {
            if (looper.getThread().isAlive()) {
                handler = new Handler(looper);
            }
        }

        looper = null;

        return handler;
    }

    @Override
    public String toString() {
        return String.format("Transaction: [id: %s, sync: %s, priority: %s,  %s %s]",
                transactionId, sync, priority, invocation, response);
    }

    /**
     * Result holder that the set methods fill in and that getCode, getReply and getMessage read
     * back.
     */
    public static final class Response2 {

        int code;

        Object reply;

        String message;

        @Override
        public String toString() {
            return "Response{" +
                    "code=" + code +
                    ", reply=" + reply +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public void setServiceId(int id) {
        this.serviceId = id;
    }

    /**
     * Target method, its arguments and the key that withMethod derives from the method.
     */
    static final class Invocation {

        Method method;

        String key;

        Object[] args;

        @Override
        public String toString() {
            return " method: " + key;
        }
    }

    @Override
    public com.netease.nimlib.invoke.Transaction withSuccessReply(Object reply) {
        return setSuccess(reply);
    }

    @Override
    public com.netease.nimlib.invoke.Transaction withErrorFlag(Throwable error, boolean isInner) {
        return setException(error, isInner);
    }

    @Override
    public com.netease.nimlib.invoke.Transaction withReply(Object reply) {
        return setReply(reply);
    }

    @Override
    public com.netease.nimlib.invoke.Transaction withCodeAndMessage(int code, String message) {
        return setResponse(code, message);
    }

    @Override
    public com.netease.nimlib.invoke.Transaction withErrorCode(V2NIMErrorCode code) {
        return setError(code);
    }

    @Override
    public com.netease.nimlib.invoke.Transaction withCode(int code) {
        return setErrorCode(code);
    }
}
