package com.netease.nimlib.net.nos.url;

/**
 * How a picture is resized to a size: Internal fits it inside the size, External cuts it to cover
 * the size.
 */
public enum ResolveMode {
    Internal,
    External
}
