package com.netease.nimlib.coexist.transaction;

import android.os.Handler;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the observer registrations among the proxied calls off the executor: a call of a method
 * marked ObserveEvent with an observer and a register flag adds or removes the observer under the
 * call's key, on the calling thread, and no reply follows.
 */
public class TransactionInterceptor {

    private final Map<String, List<Observer>> observers = new ConcurrentHashMap<>();

    /**
     * The handler is the one replies are delivered on; registrations need none.
     */
    public TransactionInterceptor(Handler handler) {
    }

    public boolean intercept(Transaction tx) {
        if (tx.getMethod().getAnnotation(ObserveEvent.class) == null
                && tx.getMethod().getDeclaringClass().getAnnotation(ObserveEvent.class) == null) {
            return false;
        }
        Object[] args = tx.getArgs();
        if (args == null || args.length != 2 || !(args[0] instanceof Observer) || !(args[1] instanceof Boolean)) {
            return false;
        }
        List<Observer> list;
        synchronized (observers) {
            list = observers.get(tx.getKey());
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                observers.put(tx.getKey(), list);
            }
        }
        if ((Boolean) args[1]) {
            if (!list.contains(args[0])) {
                list.add((Observer) args[0]);
            }
        } else {
            list.remove(args[0]);
        }
        return true;
    }
}
