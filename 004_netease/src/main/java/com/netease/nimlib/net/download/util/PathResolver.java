package com.netease.nimlib.net.download.util;

/**
 * The address a file is downloaded from. The SDK knows no other host for a file than the one in
 * its URL, so the URL is fetched as it is.
 */
public final class PathResolver {

    private PathResolver() {
    }

    public static String resolve(String url, String fileName) {
        return url;
    }
}
