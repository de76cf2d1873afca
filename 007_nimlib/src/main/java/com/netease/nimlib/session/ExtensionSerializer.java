package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.nos.url.PathResolver;
import com.netease.nimlib.net.nos.url.ResolveMode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A message's extension fields as the JSON text they travel in, and back. Nested objects and
 * arrays become maps and lists.
 */
public final class ExtensionSerializer {

    private ExtensionSerializer() {
    }

    /**
     * Null for a null or empty map.
     */
    public static String mapToJson(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    /**
     * Null for empty text or text that isn't a JSON object.
     */
    public static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The URL of a file's thumbnail: a video's cover frame, or the picture cut to the options'
     * thumbnail size.
     */
    public static String getThumbUrl(FileAttachment attachment, String url) {
        int size = NimConfig.getOptions().thumbnailSize;
        if (attachment instanceof VideoAttachment) {
            return PathResolver.resolveVideoCoverUrl(url, size, size);
        }
        return PathResolver.resolveThumbUrl(url, ResolveMode.Internal, size, size);
    }

    /**
     * A URL past the expiry time it carries is fetched only with a new token.
     */
    public static boolean needsUrlToken(String url) {
        return DownloadTaskManager.isExpired(url);
    }
}
