package com.netease.nrtc.config.parser;

import java.util.Map;

/**
 * Reads a compat config: a whole file, or one section of it already read.
 */
public abstract class CompatParser {

    /**
     * Turns one raw value into the type its key takes; null drops it.
     */
    public interface Parser {
        Object parse(String key, Object value);
    }

    /**
     * The file's entries, those for this device under "default"; null when it can't be read.
     */
    public abstract Map<String, Object> parse(String path);

    public abstract Map<String, Object> parse(Map<String, Object> section);
}
