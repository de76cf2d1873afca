/*
 * Carries one service call from invocation to callback: an Invocation holds the method, its key
 * and arguments, and a Response collects code, reply and message. The sync, ignoreResult and
 * priority flags govern delivery. Setters return this, so a call site chains them and ends with
 * dispatch, which hands the object to CallbackExecutor. setCodeAndMessage writes a message only
 * when none exists, while setThrowable always replaces it. For async calls, captureLooper records
 * the caller's Looper and takeHandler turns it into a Handler once.
 */
package com.netease.nimlib.transaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.ErrorClassifier;
import com.netease.nimlib.v2.transaction.V2Transaction;

import java.lang.reflect.Method;

public class Transaction implements ITransaction {

    private Invocation request;
    protected Response response;
    /**
     * Stays null for sync transactions and is cleared by takeHandler.
     */
    private Looper looper;
    private boolean sync;
    private boolean ignoreResult;
    private int transactionId;
    private int priority;
    /**
     * Lowered by popDepth; it starts at 0 and goes negative if popped more often than set.
     */
    private int depth = 0;

    public static final class Response {

        int code;

        Object reply;

        String message;

        @Override
        public String toString() {
            // Each field goes through BoundedFormatter, so even a huge reply adds at most about
            // 2048 characters.
            try {
                return "Response{" +
                        "code=" + code +
                        ", reply=" + BoundedFormatter.format(reply) +
                        ", message='" + BoundedFormatter.format(message) + '\'' +
                        '}';
            } catch (OutOfMemoryError e) {
                return "Response{<oom while formatting>}";
            }
        }
    }

    static final class Invocation {

        // simple class name and method name joined by '/'
        String key;

        // method of internal call
        Method method;

        // args of internal call
        Object[] args;

        @Override
        public String toString() {
            // Only the key is printed; args never appear.
            return " method: " + key;
        }
    }

    public Transaction() {
        this.transactionId = TransactionIdGenerator.next();
        request = new Invocation();
        response = new Response();
    }

    public Transaction setKey(String key) {
        request.key = key;
        return this;
    }

    public Transaction setMethod(Method method) {
        request.method = method;
        // Overwrites any key from setKey: getUser declared in UserService gives
        // "UserService/getUser", so call setKey afterwards to override it.
        request.key = getClassName() + "/" + getMethodName();
        return this;
    }

    public Transaction setArgs(Object[] args) {
        request.args = args;
        return this;
    }

    public Transaction setErrorCode(V2NIMErrorCode errorCode) {
        return setCodeAndMessage(errorCode.getCode(), errorCode.getDescription());
    }

    /**
     * Known V2 codes take their description as message; unknown codes and non-V2 transactions pass
     * "", which leaves an existing message untouched.
     */
    public Transaction setCode(int code) {
        if (this instanceof V2Transaction) {
            // validate the code if it's V2.
            V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
            if (errorCode != null) {
                return setCodeAndMessage(errorCode.getCode(), errorCode.getDescription());
            } else {
                return setCodeAndMessage(code, "");
            }
        } else {
            return setCodeAndMessage(code, "");
        }
    }

    /**
     * Example: setCodeAndMessage(414, "bad") followed by setCode(200) leaves code 200 with message
     * "bad".
     */
    public Transaction setCodeAndMessage(int code, String message) {
        response.code = code;
        if (TextUtils.isEmpty(response.message)) {
            // keep the existing message, set it only if it's empty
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

    public Transaction setIgnoreResult(boolean ignoreResult) {
        this.ignoreResult = ignoreResult;
        return this;
    }

    public Transaction setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public Transaction setError(Throwable r) {
        return setThrowable(r, false);
    }

    public Transaction setThrowable(Throwable r, boolean exposed) {
        // The code comes from ErrorClassifier depending on exposed; the message is replaced
        // whatever it held, and the throwable itself becomes the reply.
        response.code = ErrorClassifier.internalErrorCode(exposed);
        if (r != null) {
            response.message = r.toString();
        }
        response.reply = r;
        return this;
    }

    public Transaction setSuccessReply(Object reply) {
        // Sets the code directly, skipping setCode's V2 lookup, and leaves the message as it was.
        response.code = 200;
        response.reply = reply;
        return this;
    }

    public Transaction setDepth(int depth) {
        this.depth = depth;
        return this;
    }

    public Transaction captureLooper() {
        // Reads sync, so setSync must come first; Looper.myLooper() is null on a thread without a
        // looper, and takeHandler then returns null.
        if (!sync) {
            looper = Looper.myLooper();
        }
        return this;
    }

    @Override
    public boolean shouldDispatch() {
        return CallbackExecutor.shouldDispatch(this);
    }

    @Override
    public void dispatch() {
        CallbackExecutor.dispatch(this);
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
    public String getClassName() {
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
        return transactionId;
    }

    @Override
    public Object getReply() {
        return response.reply;
    }

    @Override
    public boolean getSync() {
        return sync;
    }

    @Override
    public boolean getIgnoreResult() {
        return ignoreResult;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public Handler takeHandler() {
        Handler handler = null;
        // Null if no looper was captured or its thread has ended; clearing looper makes this
        // one-shot, so a second call returns null.
        if (looper != null && looper.getThread().isAlive()) {
            handler = new Handler(looper);
        }
        looper = null;
        return handler;
    }

    public int popDepth() {
        // Returns the value before lowering it: depth 2 yields 2 and leaves 1.
        int value = getDepth();
        decrementDepth();
        return value;
    }

    // get the depth without mutating it.
    public int getDepth() {
        return depth;
    }

    private void decrementDepth() {
        depth--;
    }

    @Override
    public String toString() {
        try {
            return "Transaction: [id: " + transactionId +
                    ", sync: " + sync + ", priority: " + priority + ",  " + request + " " + response +
                    "]";
        } catch (OutOfMemoryError e) {
            return "Transaction{<oom while formatting>}";
        }
    }

    @Override
    public int getCode() {
        return response.code;
    }

    @Override
    public String getMessage() {
        return response.message;
    }

    /**
     * The ITransaction methods below forward to the matching setters and return this.
     */
    @Override
    public ITransaction succeedWith(Object reply) {
        return setSuccessReply(reply);
    }

    @Override
    public ITransaction failWithThrowable(Throwable throwable, boolean exposed) {
        return setThrowable(throwable, exposed);
    }

    @Override
    public ITransaction replyWith(Object reply) {
        return setReply(reply);
    }

    @Override
    public ITransaction failWithMessage(int code, String message) {
        return setCodeAndMessage(code, message);
    }

    @Override
    public ITransaction failWithError(V2NIMErrorCode errorCode) {
        return setErrorCode(errorCode);
    }

    @Override
    public ITransaction failWithCode(int code) {
        return setCode(code);
    }
}
