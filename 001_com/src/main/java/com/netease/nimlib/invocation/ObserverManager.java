/*
 * Keeps registered observers per transaction key and fans events out to them. onInvoke catches
 * calls on types or methods marked with ObserveEvent whose arguments are an Observer and a
 * Boolean, adding or removing that observer and, on add, having AuthEventRouter replay cached
 * state. notifyObservers later delivers the transaction's first argument to every observer under
 * its key. The map is concurrent and each list is locked on itself, so registration and
 * notification may come from different threads.
 */
package com.netease.nimlib.invocation;

import android.os.Handler;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObserverManager {

    private final AuthEventRouter dispatcher;

    ObserverManager(Handler handler) {
        dispatcher = new AuthEventRouter(handler);
    }

    private void addObserver(String key, Observer observer) {
        List<Observer> observers = this.observers.get(key);
        // Double-checked creation: the second lookup inside the map lock keeps two threads from
        // installing separate lists for one key.
        if (observers == null) {
            synchronized (this.observers) {
                observers = this.observers.get(key);
                if (observers == null) {
                    observers = new ArrayList<Observer>();
                    this.observers.put(key, observers);
                }
            }
        }

        synchronized (observers) {
            // Duplicates are ignored, so registering the same observer twice still gives one
            // delivery per event and the change is not logged again.
            if (observers.contains(observer)) {
                return;
            }
            observers.add(observer);
        }

        logChange(true, key);
    }

    private void removeObserver(String key, Observer observer) {
        List<Observer> list = observers.get(key);
        // Lists that become empty stay in the map; a key never registered is skipped without
        // logging.
        if (list != null) {
            synchronized (list) {
                list.remove(observer);
            }

            logChange(false, key);
        }
    }

    private void logChange(boolean add, String observer) {
        NimLog.log("ObserverManager " + (add ? "add " : "remove ") + observer);
    }

    public boolean onInvoke(Transaction invocation) {
        if (invocation.getMethod().getDeclaringClass().getAnnotation(ObserveEvent.class) != null ||
                invocation.getMethod().getAnnotation(ObserveEvent.class) != null) {
            final Object[] args = invocation.getArgs();
            if (args != null && args.length == 2 && args[0] instanceof Observer) {
                // An Observer followed by a non-Boolean argument is not treated as a registration.
                if (!(args[1] instanceof Boolean)) {
                    return false;
                }

                Observer observer = (Observer) args[0];
                Boolean register = (Boolean) args[1];
                if (register) {
                    addObserver(invocation.getKey(), observer);

                    // 认证服务事件缓存处理
                    dispatcher.observe(invocation.getKey(), observer);
                } else {
                    removeObserver(invocation.getKey(), observer);
                }
                return true;
            }
        }

        return false;
    }

    // 订阅者
    private final Map<String, List<Observer>> observers = new ConcurrentHashMap<String, List<Observer>>();

    boolean notifyObservers(Transaction invocation) {
        String targetClass = invocation.getKey();
        List<Observer> list = observers.get(targetClass);
        if (list != null) {

            // 状态事件通知
            List<Observer> copy;
            // Copying under the lock lets observers register or unregister from inside onEvent
            // without disturbing this loop.
            synchronized (list) {
                copy = new ArrayList<Observer>(list);
            }
            for (Observer observer : copy) {
                // onEvent 方法参数只能是一个
                observer.onEvent(invocation.getArgs()[0]);
            }
            // True whenever a list exists for the key, even an empty one.
            return true;
        }
        return false;
    }
}
