/*
 * Stand-in for the engine's shared EGL context (the GL renderer is not rebuilt): it makes no
 * context, so the video engine is handed none to share.
 */
package com.netease.nrtc.sdk.common;

/**
 * The EGL context the engine shares with its renderers.
 */
public class EglContextWrapper {
    public static EglContextWrapper createEglContext() {
        return new EglContextWrapper();
    }

    public boolean isEGL14Supported() {
        return true;
    }

    public Object getEglContext() {
        return null;
    }

    public void release() {
    }
}
