package com.netease.nrtc.config.base;

import com.netease.yunxin.base.http.HttpStack;
import com.netease.yunxin.base.trace.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A compat config fetched from a server and kept in a file of the config directory; the kept copy
 * serves until it is older than the expire time, then the server is asked again (and the old copy
 * serves when it can't be reached).
 */
public class RemoteCompat extends BaseCompat {

    RemoteCompat(String url, String dir, long expireTime, CompatInfo info) {
        super(info);
        File cache = new File(dir, info.key + "_remote.json");
        boolean fresh = cache.isFile() && System.currentTimeMillis() - cache.lastModified() < expireTime;
        if (!fresh) {
            HttpStack.HttpStackResponse response = HttpStack.doPost(url, null, null, 5000);
            if (response != null && response.code == 200 && response.result != null) {
                try (FileOutputStream out = new FileOutputStream(cache)) {
                    out.write(response.result.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    Trace.e("Compat", "save " + info.key + " config error: " + e.getMessage());
                }
            } else {
                Trace.e("Compat", "fetch " + info.key + " config failed: " + response);
            }
        }
        if (cache.isFile() && info.parser != null) {
            Map<String, Object> root = info.parser.parse(cache.getAbsolutePath());
            if (root != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> defaults = (Map<String, Object>) root.get("default");
                addValues(defaults, false);
            }
        }
    }
}
