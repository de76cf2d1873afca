/*
 * Loads the "default" section of a config file into the base defaults and caches the parsed result
 * next to that file. The cache holds the config file's last-modified time followed by the
 * serialized parsed map; when the time matches, the map is read back instead of parsing again. A
 * stale, unreadable or broken cache leads to parsing the file with the parser and rewriting the
 * cache. The loaded values still need reload before get returns them.
 */
package com.netease.nrtc.config.base;

import android.os.SystemClock;

import com.netease.nrtc.config.parser.CompatParser;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StreamUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 基于本地配置文件解析的兼容配置类，支持配置文件缓存
 */
public class FileCompat extends BaseCompat {

    private final String path;

    private final CompatParser parser;

    private final String name;

    /**
     * Loading runs in the constructor, so path and parser must be usable when the object is made;
     * failures are only logged and leave defaults empty.
     */
    FileCompat(String path, CompatInfo info) {
        super(info);
        this.path = path;
        this.parser = info.parser;
        this.name = info.key;
        load();
    }

    public void load() {
        if (parser == null) {
            Trace.e("Compat", "prepare " + name + " config error: no parser!");
            return;
        }

        if (StringUtils.isBlank(path)) {
            Trace.e("Compat", "prepare " + name + " config error: file path is blank!");
            return;
        }

        long startTime = SystemClock.elapsedRealtime();

        File configFile = new File(path);
        // A missing, non-regular or unreadable config file stops here even if a cache exists,
        // since the cache is validated against this file's timestamp.
        if (!configFile.exists() || !configFile.isFile() || !configFile.canRead()) {
            Trace.e("Compat", "prepare " + name + " config error: file error!");
            return;
        }

        // The cache sits in the same directory, named from the info key plus "_config"; e.g. key
        // "audio" gives "audio_config".
        File cacheFile = new File(configFile.getParentFile(), name + "_config");

        // 尝试从解析好的文件加载
        if (cacheFile.exists() && cacheFile.isFile() && cacheFile.canRead()) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(fis);
                final long lastModified = ois.readLong(); // 缓存配置文件的末次修改时间
                // A mismatched timestamp skips the cache without deleting it; the code below
                // deletes and rewrites it.
                if (configFile.lastModified() == lastModified) {
                    Map<String, Object> root = (Map<String, Object>) ois.readObject();
                    if (root != null) {
                        Map<String, Object> defaults = (Map<String, Object>) root.get("default");
                        if (defaults != null) {
                            addValues(defaults, false);
                        }
                    }
                    Trace.i("Compat",
                        "prepare " + name + " config from cache used " + (SystemClock.elapsedRealtime() - startTime) + " ms");
                    return;
                }
            } catch (IOException | ClassNotFoundException e) {
                cacheFile.delete();
                Trace.e("Compat",
                    "prepare " + name + " config from cache error: exception " + e.getMessage());
            } finally {
                StreamUtils.closeQuietly(ois);
                StreamUtils.closeQuietly(fis);
            }
        }

        ObjectOutputStream oos = null;
        try {
            // 原始配置文件解析
            Map<String, Object> root = parser.parse(path);
            if (root != null) {
                Map<String, Object> defaults = (Map<String, Object>) root.get("default");
                if (defaults != null) {
                    addValues(defaults, false);
                }
            }
            // 并生成解析后的配置文件，供下次使用
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
            oos.writeLong(configFile.lastModified());
            oos.writeObject(root);
            oos.flush();
            Trace.i("Compat",
                "prepare " + name + " config from file used " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        } catch (IOException e) {
            Trace.e("Compat", "prepare " + name + " config from file error: " + e.getMessage());
        } finally {
            StreamUtils.closeQuietly(oos);
        }
    }
}
