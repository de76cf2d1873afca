package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.log.NimLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the core reach a plugin's features through an interface: the plugin registers its
 * implementation class, the core asks for the interface and gets one shared instance, or null
 * when no plugin in the build offers it.
 */
public final class InteractManager {

    private static final InteractManager INSTANCE = new InteractManager();

    private final Map<Class<?>, Class<?>> classes = new HashMap<>();

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public static InteractManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Class<?> interactInterface, Class<?> implClass) {
        classes.put(interactInterface, implClass);
        instances.remove(interactInterface);
    }

    public synchronized Object getInteract(Class<?> interactInterface) {
        Object instance = instances.get(interactInterface);
        Class<?> implClass = classes.get(interactInterface);
        if (instance == null && implClass != null) {
            try {
                instance = implClass.newInstance();
                instances.put(interactInterface, instance);
            } catch (Exception e) {
                NimLog.error("InteractManager", "create " + implClass + " error", e);
            }
        }
        return instance;
    }

    public Object get(Class<?> interactInterface) {
        return getInteract(interactInterface);
    }
}
