/*
 * Represents one proxied call: the request side holds the method, key and arguments, and the
 * response side collects the code, message and reply as the responder fills them in. Its id comes
 * from TransactionIdGenerator at construction, and the manager and executor use that id to match
 * results, futures and aborts. dispatch hands the filled transaction back to the owner manager,
 * which pairs it with its pending future.
 */
package com.netease.nimlib.coexist.v2.invocation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.invoke.TransactionIdGenerator;
import com.netease.nimlib.coexist.v2.ErrorClassifier;

import java.lang.reflect.Method;

public class MultiTransaction implements Transaction {
    /**
     * Holds the generated transaction id, not a time; getTransactionId returns it.
     */
    private int createdAt;

    private int attempts = 0;

    private boolean sync;

    private boolean wantsResult;

    private int priority;

    private Request request;

    protected Response response;

    /**
     * The caller's looper, captured only for async calls and released by takeHandler.
     */
    private Looper looper;

    private MultiInvocationManager owner;

    private int sessionId;

    public MultiTransaction(MultiInvocationManager owner) {
        this.request = new Request();
        this.response = new Response();

        this.owner = owner;
        this.createdAt = TransactionIdGenerator.next();
    }

    /**
     * Must be called before getInterfaceName, getMethodName or getKey, which all read
     * request.method; the key is the declaring class's simple name plus "/" plus the method name,
     * for example "V2NIMChatroomService/addChatroomListener".
     */
    public MultiTransaction setMethod(Method method) {
        request.method = method;
        request.key = getInterfaceName() + "/" + getMethodName();

        return this;
    }

    public MultiTransaction setArgs(Object[] args) {
        request.args = args;

        return this;
    }

    public MultiTransaction withErrorCode(V2NIMErrorCode code) {
        withError(code.getCode(), code.getDescription());
        return this;
    }

    public MultiTransaction withCode(int code) {
        // In V2 mode a known code also brings its registered description as the message. Because
        // withError keeps a message that is already non-empty, withError(500, "x") followed by
        // withCode(404) leaves code 404 and message "x".
        if (NimConfig.isV2Enabled()) {
            V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
            if (errorCode != null) {
                withError(errorCode.getCode(), errorCode.getDescription());
            } else {
                withError(code, "");
            }
        } else {
            withError(code, "");
        }
        return this;
    }

    public MultiTransaction withError(int code, String message) {
        response.code = code;
        // Only the first non-empty message is kept; later calls change the code only.
        if (TextUtils.isEmpty(response.message)) {
            response.message = message;
        }
        return this;
    }

    public MultiTransaction withReply(Object reply) {
        response.reply = reply;
        return this;
    }

    public MultiTransaction setSync(boolean sync) {
        this.sync = sync;
        return this;
    }

    public Transaction setWantsResult(boolean wantsResult) {
        this.wantsResult = wantsResult;
        return this;
    }

    public MultiTransaction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Unlike withError, this overwrites the message whenever throwable is non-null, and it stores
     * the throwable as the reply, which TransactionFuture.deliver passes to onException for plain
     * callbacks.
     */
    public MultiTransaction withException(Throwable throwable, boolean wasEntityStateChange) {
        response.code = ErrorClassifier.mapInternalFlagCode(wasEntityStateChange);

        if (throwable != null) {
            response.message = throwable.toString();
        }

        response.reply = throwable;

        return this;
    }

    public MultiTransaction withSuccessResult(Object result) {
        // 200 is the success code that TransactionFuture.deliver checks; the message is left
        // unchanged.
        response.code = 200;
        response.reply = result;

        return this;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public MultiTransaction captureLooper() {
        // Depends on setSync having run first, so sync calls never keep a looper; on a thread
        // without a looper this stores null.
        if (!sync) {
            looper = Looper.myLooper();
        }

        return this;
    }

    @Override
    public void dispatch() {
        // The manager's executeAsync throws if the SDK is not inited and drops the result if no
        // future is pending for this id.
        owner.executeAsync(this);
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
    public int getTransactionId() {
        return createdAt;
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
        // False wantsResult, set for void methods without callbacks, makes this true, and the
        // executor then reports the call right after running it.
        return !wantsResult;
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

    public boolean abort() {
        return owner.abort(this);
    }

    @Override
    public boolean canDispatch() {
        return owner.canDispatch(this);
    }

    @Override
    public Handler takeHandler() {
        Handler result = null;
        // One-shot: looper is cleared afterwards, so a second call returns null, and a looper
        // whose thread has ended also yields null.
        if (looper != null && looper.getThread().isAlive()) {
            result = new Handler(looper);
        }

        looper = null; // Looper has done its job.

        return result;
    }

    @Override
    public Transaction withSuccessReply(Object result) {
        return withSuccessResult(result);
    }

    @Override
    public Transaction withErrorFlag(Throwable throwable, boolean wasEntityStateChange) {
        return withException(throwable, wasEntityStateChange);
    }

    @Override
    public Transaction withCodeAndMessage(int code, String message) {
        return withError(code, message);
    }

    /**
     * Filled by setMethod and setArgs; toString shows only the key.
     */
    static final class Request {

        Method method;

        String key;

        Object[] args;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(" method: ").append(key);
            return sb.toString();
        }
    }

    /**
     * code stays 0 and message null until a with* method sets them.
     */
    public static final class Response {
        // Returned result object from method of service.
        Object reply;

        /**
         * result code
         */
        int code;

        String message;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("Response{");
            sb.append("code=").append(code);
            sb.append(", reply=").append(reply);
            sb.append(", message='").append(message).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        return String.format("Transaction: [id: %s, sync: %s, priority: %s,  %s %s]",
                createdAt, sync, priority, request, response);
    }
}
