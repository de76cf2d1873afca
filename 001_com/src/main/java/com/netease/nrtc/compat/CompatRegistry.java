/*
 * Keeps an ordered list of BaseCompat configuration sources and answers lookups across them. The
 * handlers are re-sorted by their natural order after every register, and every access to the list
 * happens under one lock. find returns the first non-null value in that order. findAll merges
 * array values from every handler, walking from last to first so that each earlier handler's
 * excludes can remove entries added by later ones.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.config.base.MemoryCompat;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.base.BaseCompat;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompatRegistry {
    private final Object lock = new Object();
    private final List<BaseCompat> handlers = new ArrayList<>(5);
    private MemoryCompat priorityHandler;

    public CompatRegistry(BaseCompat... initHandlers) {
        if (initHandlers != null) {
            for (BaseCompat handler : initHandlers) {
                register(handler);
            }
        }
    }

    public <T> T find(String key) {
        T result = null;
        if (key != null && key.length() > 0) {
            synchronized (lock) {
                for (BaseCompat handler : handlers) {
                    try {
                        result = (T) handler.get(key);
                    } catch (ClassCastException exception) {
                        Trace.e("Compat", exception.getMessage());
                        result = null;
                    }

                    // The first handler with a non-null value wins. A value of the wrong type is
                    // logged and treated as missing, so the search goes on.
                    if (result != null) {
                        break;
                    }
                }
            }
        }

        Trace.d("Compat", "find: " + key + " -> " + result);

        return result;
    }

    public void clear() {
        synchronized (lock) {
            handlers.clear();
            priorityHandler = null;
        }
    }

    public void register(BaseCompat compat) {
        if (compat == null) {
            return;
        }

        synchronized (lock) {
            // Removing first keeps a handler that is registered twice, as judged by equals, from
            // appearing twice; sorting then restores the order that find relies on.
            handlers.remove(compat);
            handlers.add(compat);
            Collections.sort(handlers);
            // A later MemoryCompat replaces an earlier one as priority handler; only clear resets
            // it.
            if (compat instanceof MemoryCompat) {
                priorityHandler = (MemoryCompat) compat;
            }
        }
    }

    public void dispatchEvent(ConfigKeys.ConfigKey key) {
        synchronized (lock) {
            for (BaseCompat handler : handlers) {
                handler.loadSection(key.key);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (lock) {
            for (BaseCompat compat : handlers) {
                compat.reload(enabled);
            }
        }
    }

    public MemoryCompat getPriorityHandler() {
        return priorityHandler;
    }

    public boolean supports(String key) {
        // Null or empty keys are never supported.
        if (key != null && key.length() > 0) {
            synchronized (lock) {
                for (BaseCompat handler : handlers) {
                    if (handler.contains(key))
                        return true;
                }
                return false;
            }
        }
        return false;
    }

    public <T> List<T> findAll(String key) {
        List<T> result;
        synchronized (lock) {
            result = new ArrayList<>();
            final int size = handlers.size();
            // Example: handler 1 includes [1, 2] and handler 0 is filtered with include [3] and
            // exclude [1]; walking from the end gives [1, 2], then [1, 2, 3], then [2, 3].
            for (int i = size - 1; i >= 0; i--) {
                final BaseCompat handler = handlers.get(i);

                Object value = handler.get(key);

                if (value == null)
                    continue;

                try {
                    // Only ArrayValue results contribute; other non-null values are skipped.
                    if (value instanceof ArrayValue) {
                        Collections.addAll(result, (T[]) ArrayValue.class.cast(value).mIncludes);
                        if (value instanceof FilteredArrayValue) {
                            result.removeAll(Arrays.asList(FilteredArrayValue.class.cast(value).mExcludes));
                        }
                    }
                } catch (ClassCastException exception) {
                    Trace.e("Compat", exception.getMessage());
                    result = Collections.<T>emptyList();
                }
            }

            Trace.d("Compat", "find: " + key + " -> " + result);
        }
        return result;
    }
}
