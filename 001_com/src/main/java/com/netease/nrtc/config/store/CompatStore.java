/*
 * Parses a JSON compat file by reading it whole and merging the entries of each tag in list order,
 * so a later tag overwrites an earlier tag's key. The merged map is returned under "default".
 * Plain values pass through the Parser given at construction, which drops a value by returning
 * null. Object values are copied as raw maps and converted later through parse(Map). With no tags
 * set, the merged map is empty.
 */
package com.netease.nrtc.config.store;

import com.netease.nrtc.config.parser.CompatParser;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.JsonUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compat configs in JSON: one object per device tag ("common", a manufacturer, a model ...), each
 * mapping config keys to values. The entries of the tags this device has are merged, from the
 * least to the most specific, into "default"; an object value is a section, kept raw and read on
 * demand.
 */
public class CompatStore extends CompatParser {

    private final Parser valueParser;
    /**
     * It is volatile and replaced whole by setTags, so a parse on another thread sees either the
     * old list or the new one.
     */
    private volatile List<String> tags = new ArrayList<>();

    public CompatStore(Parser valueParser) {
        this.valueParser = valueParser;
    }

    public void setTags(List<String> tags) {
        // The list is copied, so later changes to the caller's list don't alter the merge order; a
        // null list throws.
        this.tags = new ArrayList<>(tags);
    }

    @Override
    public Map<String, Object> parse(String path) {
        try {
            File file = new File(path);
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    // A negative count means the end of the stream, and any unread tail stays as
                    // zero bytes.
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Map<String, Object> merged = new HashMap<>();
            for (String tag : tags) {
                JSONObject entries = root.optJSONObject(tag);
                if (entries == null) {
                    continue;
                }
                for (Map.Entry<String, Object> entry : JsonUtils.parserToMap(entries).entrySet()) {
                    Object value = entry.getValue();
                    // A section is replaced, not merged: a more specific tag's object overwrites
                    // the whole section from an earlier tag.
                    if (value instanceof JSONObject) {
                        merged.put(entry.getKey(), new HashMap<>(JsonUtils.parserToMap((JSONObject) value)));
                    } else {
                        value = valueParser.parse(entry.getKey(), value);
                        // A dropped value leaves any earlier tag's value for that key in place.
                        if (value != null) {
                            merged.put(entry.getKey(), value);
                        }
                    }
                }
            }
            Map<String, Object> result = new HashMap<>();
            result.put("default", merged);
            return result;
        } catch (Exception e) {
            Trace.e("Compat", "parse " + path + " error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public Map<String, Object> parse(Map<String, Object> section) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : section.entrySet()) {
            Object value = valueParser.parse(entry.getKey(), entry.getValue());
            if (value != null) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }
}
