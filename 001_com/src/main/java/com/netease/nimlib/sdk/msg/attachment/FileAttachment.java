package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.util.Md5Utils;
import com.netease.nimlib.util.storage.StoragePathBuilder;
import com.netease.nimlib.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A file sent with a message: where it lies on this device, its size, name and extension, and the
 * URL it can be fetched from once uploaded.
 */
public class FileAttachment implements MsgAttachment {

    protected String path;

    protected long size;

    protected String md5;

    protected String url;

    protected String displayName;

    protected String extension;

    /** The upload scene, whose token the file is stored under. */
    protected String nosTokenSceneKey = "nim_default_im";

    public FileAttachment() {
    }

    public FileAttachment(String attach) {
        try {
            load(new JSONObject(attach));
        } catch (JSONException ignored) {
        }
    }

    protected void load(JSONObject json) {
        path = json.optString("path", null);
        size = json.optLong("size");
        md5 = json.optString("md5", null);
        url = json.optString("url", null);
        displayName = json.optString("name", null);
        extension = json.optString("ext", null);
    }

    protected void save(JSONObject json, boolean send) throws JSONException {
        if (!send) {
            json.putOpt("path", path);
        }
        json.put("size", size);
        json.putOpt("md5", md5);
        json.putOpt("url", url);
        json.putOpt("name", displayName);
        json.putOpt("ext", extension);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            save(json, send);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * The local file, when it is on this device.
     */
    public String getPath() {
        return path != null && new File(path).exists() ? path : null;
    }

    public void setPath(String path) {
        this.path = path;
        if (path != null) {
            File file = new File(path);
            size = file.length();
            int dot = path.lastIndexOf('.');
            if (TextUtils.isEmpty(extension) && dot > path.lastIndexOf('/')) {
                extension = path.substring(dot + 1);
            }
        }
    }

    /**
     * Thumbnails are not made apart from the file; the local file stands for one.
     */
    public String getThumbPath() {
        return getPath();
    }

    /**
     * Where a thumbnail is kept: beside the file's save path, with ".thumb" added.
     */
    public String getThumbPathForSave() {
        return getPathForSave() + ".thumb";
    }

    /**
     * Where the file is kept once fetched: its local path when it has one, else its md5 (or its
     * URL's) with its extension in the SDK's file folder.
     */
    public String getPathForSave() {
        if (path != null) {
            return path;
        }
        String name = TextUtils.isEmpty(md5) ? Md5Utils.md5(String.valueOf(url)) : md5;
        return StoragePathBuilder.buildPath(TextUtils.isEmpty(extension) ? name : name + "." + extension, StorageType.TYPE_FILE);
    }

    public String getNosTokenSceneKey() {
        return nosTokenSceneKey;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
