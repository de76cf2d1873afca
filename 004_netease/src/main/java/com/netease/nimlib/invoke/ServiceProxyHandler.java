/*
 * Turns each call on a service proxy into a transaction and hands it to TransactionDispatcher.
 * invoke reads the method signature to decide whether a result is expected and whether the caller
 * blocks for it. It also finds the parameters that carry success, failure or progress callbacks.
 * Calls with callbacks get a V2Transaction holding them and run asynchronously; other calls get a
 * plain TransactionImpl. For blocking calls, a null result for a primitive return type is swapped
 * for that type's zero, because a proxy returning null there would throw NullPointerException.
 */
package com.netease.nimlib.invoke;

import com.netease.nimlib.annotation.InvokePriority;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsService;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.v2.transaction.V2Transaction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ServiceProxyHandler implements InvocationHandler {

    private static class PrimitiveDefaults {

        /**
         * Maps each of the eight primitive classes to its zero value.
         */
        private static final Map<Class, Object> defaults = new HashMap<>(7);

        static {
            defaults.put(int.class, 0);
            defaults.put(long.class, (long) 0);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, (float) 0);
            defaults.put(double.class, (double) 0);
            defaults.put(char.class, (char) 0);
            defaults.put(short.class, (short) 0);
        }

        private static Object defaultFor(Class type, Object reply) {
            // Only a null reply for a primitive type is replaced: null for long becomes 0L, while
            // null for String, or any non-null reply, is returned unchanged.
            return reply == null && defaults.containsKey(type) ? defaults.get(type) : reply;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean noReply = method.getReturnType().equals(void.class) || method.getReturnType().equals(Void.class);

        // Blocks unless nothing is returned or the return type accepts a TransactionFuture,
        // meaning TransactionFuture itself or a supertype such as Object; those two cases return
        // without waiting.
        boolean sync = !noReply && !method.getReturnType().isAssignableFrom(TransactionFuture.class);

        boolean hasCallback = false;
        int successCallbackIndex = -1;
        int failureCallbackIndex = -1;
        int progressCallbackIndex = -1;

        Class<?>[] parameterTypes = method.getParameterTypes();
        // The checks run in order, so a type matching several callback interfaces counts as a
        // success callback. If several parameters share a kind, the last index wins.
        for (int i = 0; i < parameterTypes.length; i++) {
            Class<?> cls = parameterTypes[i];
            if (V2NIMSuccessCallback.class.isAssignableFrom(cls)) {
                hasCallback = true;
                successCallbackIndex = i;
            } else if (V2NIMFailureCallback.class.isAssignableFrom(cls)) {
                hasCallback = true;
                failureCallbackIndex = i;
            } else if (V2NIMProgressCallback.class.isAssignableFrom(cls)) {
                hasCallback = true;
                progressCallbackIndex = i;
            }
        }

        // 有回调时 在其他线程中调用
        // 有回调时强制将方法调用至异步执行
        if (hasCallback) {
            sync = false;
            // noReply is cleared as well, so even a void method with callbacks is treated as
            // having a reply. Without callbacks, methods declared on the V2 service interfaces
            // block even when they return void.
            noReply = false;
        } else if (isServiceMethod(method)) {
            // 只要新版本的接口方法 强制等待结果
            sync = true;
        }

        // 同步调用时无优先级
        int priority = 0;

        // Priority matters only for asynchronous calls; blocking calls keep 0 whatever their
        // annotation says.
        if (!sync) {
            // 根据接口方法上的注解确定优先级
            InvokePriority pa = method.getAnnotation(InvokePriority.class);
            if (pa != null) {
                priority = pa.value();
            }
        }

        TransactionImpl trans;
        if (hasCallback) {
            V2Transaction v2Trans = new V2Transaction();
            if (successCallbackIndex != -1) {
                v2Trans.setSuccessCallback((V2NIMSuccessCallback) args[successCallbackIndex]);
            }
            if (failureCallbackIndex != -1) {
                v2Trans.setFailureCallback((V2NIMFailureCallback) args[failureCallbackIndex]);
            }
            if (progressCallbackIndex != -1) {
                v2Trans.setProgressCallback((V2NIMProgressCallback) args[progressCallbackIndex]);
            }
            trans = v2Trans;
        } else {
            trans = new TransactionImpl();
        }

        // setSync must come before captureLooper, which reads sync to decide whether to remember
        // the calling thread's looper. Called earlier, it would see the default false and capture
        // the looper for blocking calls too.
        trans.setArgs(args)
                .setMethod(method)
                .setSync(sync)
                .setPriority(priority)
                .captureLooper()
                .setNoReply(noReply);

        Object res = TransactionDispatcher.execute(trans);

        // Asynchronous calls get the dispatcher's return value as is.
        return sync ? PrimitiveDefaults.defaultFor(method.getReturnType(), res) : res;
    }

    /**
     * Matches only methods whose declaring class is one of the ten listed V2 interfaces. A method
     * inherited from another interface reports that interface as its declaring class and does not
     * match.
     */
    private static boolean isServiceMethod(Method method) {
        if (method == null) {
            return false;
        } else {
            Class cls = method.getDeclaringClass();
            return cls.equals(V2NIMLoginService.class) || cls.equals(V2NIMConversationService.class) || cls.equals(V2NIMConversationGroupService.class) || cls.equals(V2NIMTeamService.class) || cls.equals(V2NIMSettingService.class) || cls.equals(V2NIMLocalConversationService.class) || cls.equals(V2NIMMessageService.class) || cls.equals(V2NIMUserService.class) || cls.equals(V2NIMFriendService.class) || cls.equals(V2NIMStatisticsService.class);
        }
    }
}
