package com.netease.nimlib.net.nos.url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the URL of a resized picture (thumbnail) or of a video's cover frame from the file's URL
 * on the file server, as query parameters the file server reads: "thumbnail" (WIDTHxHEIGHT, fitted
 * inside) or "crop" (cut to cover) for a picture, "cover" with the size for a cover. A URL that
 * already asks for a size is kept.
 */
public final class PathResolver {

    private PathResolver() {
    }

    public static String resolveThumbUrl(String url, ResolveMode mode, int width, int height) {
        return withSize(url, mode == ResolveMode.External ? "crop" : "thumbnail", width, height);
    }

    public static String resolveVideoCoverUrl(String url, int width, int height) {
        return withSize(url, "cover", width, height);
    }

    private static String withSize(String url, String key, int width, int height) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getQueryParameter(key) != null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, width + "x" + height).build().toString();
    }
}
