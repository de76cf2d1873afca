package com.netease.nimlib.net.nos.url;

/**
 * How a file's URL is resized: Internal asks the file server for a picture cut to fit inside the
 * given size.
 */
public enum ResolveMode {
    Internal
}
