/*
 * One process-wide instance owns a single CoreRegistry, a set of RequestCore clients that callers
 * add and remove.
 */
package com.netease.nimlib.coexist.biz;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the request cores (chat-room clients) alive in this process.
 */
public final class BizManager {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns the same
     * object.
     */
    private static final BizManager INSTANCE = new BizManager();

    private final CoreRegistry coreRegistry = new CoreRegistry();

    public static BizManager getInstance() {
        return INSTANCE;
    }

    public CoreRegistry getCoreRegistry() {
        return coreRegistry;
    }

    public static final class CoreRegistry {

        /**
         * Copy-on-write, so adds and removes from any thread need no lock; registering a core
         * twice keeps one entry, and unregistering an absent one does nothing.
         */
        private final Set<RequestCore> cores = new CopyOnWriteArraySet<>();

        public void register(RequestCore core) {
            cores.add(core);
        }

        public void unregister(RequestCore core) {
            cores.remove(core);
        }
    }
}
