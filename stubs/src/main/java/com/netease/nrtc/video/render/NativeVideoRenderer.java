/*
 * Stand-in for the bridge from the native decoder to a Java renderer (the native engine is not
 * rebuilt): it holds the renderer under a handle the decoder stand-in can look up.
 */
package com.netease.nrtc.video.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands decoded frames from the media engine to a renderer.
 */
public class NativeVideoRenderer {

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, IVideoRender> renderers = new ConcurrentHashMap<>();

    public final long nativeVideoRenderer;

    public NativeVideoRenderer(IVideoRender renderer) {
        nativeVideoRenderer = handles.incrementAndGet();
        renderers.put(nativeVideoRenderer, renderer);
    }

    /**
     * The renderer behind a handle, or null.
     */
    public static IVideoRender find(long handle) {
        return renderers.get(handle);
    }

    public void dispose() {
        renderers.remove(nativeVideoRenderer);
    }
}
