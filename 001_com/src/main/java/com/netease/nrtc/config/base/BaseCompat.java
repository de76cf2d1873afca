/*
 * Holds one named configuration source as three concurrent maps: subclasses fill defaults and
 * extras through addValues, and get, contains and loadSection read only values. Nothing reaches
 * values until reload copies defaults into it, with extras laid on top only when trusted, so a
 * subclass must have reload called after it loads. loadSection then merges a parsed sub-map over
 * values, and sources are ordered by the priority held in CompatInfo.
 */
package com.netease.nrtc.config.base;

import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础兼容配置类，基于{@link CompatInfo}提供的策略解析指定配置文件或资源
 */
public abstract class BaseCompat implements Comparable {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private final Map<String, Object> defaults = new ConcurrentHashMap<>();

    private final Map<String, Object> extras = new ConcurrentHashMap<>();

    private final CompatInfo info;

    /**
     * Package-private, so only classes in this package construct it; a null info is rejected here
     * because reload, loadSection and compareTo all dereference it.
     */
    BaseCompat(CompatInfo info) {
        this.info = info;
        if (this.info == null) {
            throw new NullPointerException("Illegal compat with null compat info");
        }
    }

    public Object get(String key) {
        if (StringUtils.isNotEmpty(key)) {
            return values.get(key);
        }
        return null;
    }

    void addValues(Map<String, Object> newValue, boolean extra) {
        if (newValue != null && !newValue.isEmpty()) {
            if (extra) {
                extras.putAll(newValue);
            } else {
                defaults.putAll(newValue);
            }
        }
    }

    /**
     * Clearing first also drops anything loadSection merged earlier; extras go in after defaults,
     * so an extra key overrides a default of the same name.
     */
    public void reload(boolean trustExtra) {
        values.clear();
        values.putAll(defaults);
        StringBuilder msg = new StringBuilder(100);
        msg.append("reload ").append(info.key).append(". default has ").append(values.size()).append(" items");
        if (trustExtra) {
            values.putAll(extras);
            msg.append(", extra has ").append(extras.size()).append(" items.");
        }
        Trace.i("Compat", msg.toString());
    }

    public CompatInfo getInfo() {
        return info;
    }

    public boolean contains(String key) {
        return StringUtils.isNotEmpty(key) && values.containsKey(key);
    }

    /**
     * Works only on a section already present in values, so call it after reload; a value that is
     * not a map, or a parser failure, is swallowed by the empty catch and nothing new is merged.
     */
    public void loadSection(String section) {
        if (StringUtils.isNotEmpty(section)) {
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> sectionNode = (Map<String, Object>) values.get(section);
                if (sectionNode != null) {
                    Map<String, Object> map = info.parser.parse(sectionNode);
                    if (map != null) {
                        values.putAll(map);
                        Trace.i("Compat", "load " + info.key + "[" + section + "], has " + map.size() + " items");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Orders by CompatInfo priority alone, so lower-priority sources sort first; the argument must
     * be a BaseCompat or the cast throws.
     */
    @Override
    public int compareTo(Object another) {
        return getInfo().comparePriority(((BaseCompat) another).getInfo());
    }

    @Override
    public boolean equals(Object o) {
        return o == this || ((o instanceof BaseCompat) && info.equals(((BaseCompat) o).info));
    }
}
