package com.netease.nimlib.avchat;

/**
 * 资源
 */
public final class R {
    private R() {}
}
