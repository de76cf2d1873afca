/*
 * Stand-in for the engine's EGL wrapper (the GL renderer is not rebuilt): it holds the context it
 * shares and draws nothing.
 */
package com.netease.nrtc.video.gl;

/**
 * An EGL context and surface.
 */
public abstract class EglBase {

    /**
     * A context to share textures with.
     */
    public interface Context {
    }

    public abstract Context getEglBaseContext();

    public abstract void release();
}
