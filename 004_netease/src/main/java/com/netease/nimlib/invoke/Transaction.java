/*
 * Describes one service call from both sides: the request (method, arguments, key), scheduling
 * flags, and the result code, message and reply. The with* methods set result fields and return
 * the transaction for chaining; dispatch then sends the result.
 */
package com.netease.nimlib.invoke;

import android.os.Handler;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.lang.reflect.Method;

public interface Transaction {

    boolean isSync();

    boolean isNoReply();

    int getTransactionId();

    int getPriority();

    String getKey();

    String getMethodName();

    Method getMethod();

    Object[] getArgs();

    String getInterfaceName();

    Handler takeHandler();

    Object getReply();

    int getCode();

    String getMessage();

    boolean canDispatch();

    Transaction withCode(int code);

    Transaction withErrorCode(V2NIMErrorCode errorCode);

    Transaction withCodeAndMessage(int code, String message);

    Transaction withReply(Object reply);

    Transaction withErrorFlag(Throwable throwable, boolean isArgError);

    Transaction withSuccessReply(Object reply);

    void dispatch();
}
