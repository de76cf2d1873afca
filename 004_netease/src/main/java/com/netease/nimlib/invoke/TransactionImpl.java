/*
 * Holds one service call: a request (method, arguments, key), a response (code, message, reply),
 * scheduling flags and, for asynchronous calls, the caller's looper. ServiceProxyHandler fills the
 * request and flags. Code serving the call fills the response through the set* methods, each of
 * which returns this for chaining, then calls dispatch, which passes the transaction to
 * TransactionDispatcher. The with* methods implement the interface by delegating to the matching
 * set* method.
 */
package com.netease.nimlib.invoke;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.ResultCodes;
import com.netease.nimlib.v2.transaction.V2Transaction;

import java.lang.reflect.Method;

public class TransactionImpl implements Transaction {

    static final class Request2 {

        Method method;

        String key;

        Object[] args;

        @Override
        public String toString() {
            return " method: " + this.key;
        }
    }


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

    protected Response2 response;

    /**
     * Set by captureLooper only for asynchronous calls and cleared by takeHandler.
     */
    private Looper looper;

    private int transactionId;

    private boolean sync;

    private Request2 request;

    private int priority;

    /**
     * Set by setPendingCount and lowered by one on each takePendingCount.
     */
    private int pendingCount = 0;

    private boolean noReply;

    public TransactionImpl() {
        // Each transaction takes its id from TransactionIdGenerator when constructed.
        this.transactionId = TransactionIdGenerator.next();
        this.request = new Request2();
        this.response = new Response2();
    }

    public TransactionImpl setKey(String key) {
        this.request.key = key;
        return this;
    }

    public TransactionImpl setMethod(Method method) {
        this.request.method = method;
        // Builds the key from the declaring interface's simple name and the method name: login
        // declared on V2NIMLoginService gives "V2NIMLoginService/login". This overwrites any key
        // set earlier, so setKey only sticks if called after setMethod.
        this.request.key = getInterfaceName() + "/" + getMethodName();
        return this;
    }

    public TransactionImpl setArgs(Object[] args) {
        this.request.args = args;
        return this;
    }

    public TransactionImpl setErrorCode(V2NIMErrorCode code) {
        setCodeAndMessage(code.getCode(), code.getDescription());
        return this;
    }

    public TransactionImpl setCode(int code) {
        if (this instanceof V2Transaction) {
            // For V2 transactions, a known code brings its description as the message and an
            // unknown code brings an empty one; plain transactions always pass an empty message.
            V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
            if (errorCode != null) {
                setCodeAndMessage(errorCode.getCode(), errorCode.getDescription());
            } else {// 客户端没有此 error code 时的兜底逻辑
                setCodeAndMessage(code, "");
            }
        } else {
            setCodeAndMessage(code, "");
        }

        return this;
    }

    public TransactionImpl setCodeAndMessage(int code, String message) {
        this.response.code = code;
        // The code is always overwritten, but the message only while none is stored (null or
        // empty), so the first non-empty message wins. For example, (404, "a") then (500, "b")
        // leaves code 500 with message "a".
        if (TextUtils.isEmpty(this.response.message)) {
            this.response.message = message;
        }
        return this;
    }

    public TransactionImpl setReply(Object reply) {
        this.response.reply = reply;
        return this;
    }

    public TransactionImpl setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public TransactionImpl setNoReply(boolean noReply) {
        this.noReply = noReply;
        return this;
    }

    public TransactionImpl setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public TransactionImpl setError(Throwable e) {
        return setErrorWithFlag(e, false);
    }

    public TransactionImpl setErrorWithFlag(Throwable e, boolean isArgError) {
        // Unlike setCodeAndMessage, this replaces any earlier message with e.toString() and makes
        // the throwable the reply. With a null throwable the old message stays and the reply
        // becomes null.
        this.response.code = ResultCodes.codeForError(isArgError);
        if (e != null) {
            this.response.message = e.toString();
        }
        this.response.reply = e;

        return this;
    }

    public TransactionImpl setSuccessReply(Object reply) {
        // Sets 200 directly, skipping setCode's message lookup and leaving the message as it was.
        this.response.code = 200;
        this.response.reply = reply;
        return this;
    }

    public TransactionImpl setPendingCount(int count) {
        this.pendingCount = count;
        return this;
    }

    public TransactionImpl captureLooper() {
        if (!sync) {
            // Looper.myLooper() returns null on a thread without a looper, and takeHandler then
            // yields no handler.
            looper = Looper.myLooper();
        }

        return this;
    }

    public int takePendingCount() {
        // Returns the count from before the decrement: with 2 stored it returns 2 and leaves 1.
        int res = getPendingCount();
        decrementPendingCount();
        return res;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    private void decrementPendingCount() {
        this.pendingCount--;
    }

    @Override
    public String toString() {
        return String.format("Transaction: [id: %s, sync: %s, priority: %s,  %s %s]", transactionId, sync, priority, request, response);
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isNoReply() {
        return noReply;
    }

    @Override
    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public Handler takeHandler() {
        // Returns a Handler only once: it is built on the captured looper if that looper's thread
        // is still alive, and the looper is then forgotten. Null means no looper was captured, its
        // thread has ended, or the handler was already taken.
        Handler res = null;
        if (looper != null) {
            if (looper.getThread().isAlive()) {
                res = new Handler(looper);
            }
        }
        looper = null;
        return res;
    }

    @Override
    public Method getMethod() {
        return request.method;
    }

    @Override
    public String getKey() {
        return request.key;
    }

    @Override
    public String getInterfaceName() {
        // Needs the method set first; both name getters dereference request.method, which is null
        // until setMethod runs.
        return request.method.getDeclaringClass().getSimpleName();
    }

    @Override
    public String getMethodName() {
        return request.method.getName();
    }

    @Override
    public Object[] getArgs() {
        return request.args;
    }

    @Override
    public Object getReply() {
        return response.reply;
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
        return TransactionDispatcher.canDispatch(this);
    }

    @Override
    public void dispatch() {
        TransactionDispatcher.dispatch(this);
    }

    @Override
    public Transaction withSuccessReply(Object reply) {
        return setSuccessReply(reply);
    }

    @Override
    public Transaction withErrorFlag(Throwable e, boolean isArgError) {
        return setErrorWithFlag(e, isArgError);
    }

    @Override
    public Transaction withReply(Object reply) {
        return setReply(reply);
    }

    @Override
    public Transaction withCodeAndMessage(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    @Override
    public Transaction withErrorCode(V2NIMErrorCode errorCode) {
        return setErrorCode(errorCode);
    }

    @Override
    public Transaction withCode(int code) {
        return setCode(code);
    }
}
