/*
 * Serves four fixed in-memory defaults in place of the base maps: the overridden get and contains
 * consult only the nested ModeDefaults. Values come back only while the mode set through setMode
 * is 1 or 3, whereas contains ignores the mode.
 */
package com.netease.nrtc.config.base;

import com.netease.nrtc.config.ConfigKeys;

import java.util.HashMap;
import java.util.Map;

public class MemoryCompat extends BaseCompat {

    private static class ModeDefaults {

        private int mode;

        private Map<String, Object> values = new HashMap<>();

        ModeDefaults() {
            values.put(ConfigKeys.APM_FIXGAIN1.key, 1.0f);
            values.put(ConfigKeys.APM_FIXGAIN2.key, 1.0f);
            values.put(ConfigKeys.AEC_TYPE.key, 0);
            values.put(ConfigKeys.NS_LEVEL.key, 0);
        }

        /**
         * Only modes 1 and 3 pass; mode starts at 0, so get returns null until setMode chooses one
         * of them.
         */
        private boolean isModeValid() {
            switch (mode) {
                case 1:
                case 3:
                    return true;
                default:
                    return false;
            }
        }

        boolean contains(String key) {
            return values.containsKey(key);
        }

        Object get(String key) {
            if (isModeValid()) {
                return values.get(key);
            }

            return null;
        }
    }

    private ModeDefaults settings = new ModeDefaults();

    public MemoryCompat(CompatInfo info) {
        super(info);
        init();
    }

    /**
     * A key outside the four defaults, or one inside them while the mode is invalid, gives null;
     * the base values map is not read. E.g. after setMode(2), contains on the NS_LEVEL key is true
     * but get returns null.
     */
    @Override
    public Object get(String key) {
        if (settings.contains(key)) {
            return settings.get(key);
        }

        return null;
    }

    public void init() {

    }

    public void setMode(int mode) {
        settings.mode = mode;
    }

    @Override
    public boolean contains(String key) {
        if (settings.contains(key)) {
            return true;
        }

        return false;
    }
}
