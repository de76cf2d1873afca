/*
 * Stand-in for the engine's EGL factory (the GL renderer is not rebuilt): contexts are plain
 * holders of what they wrap.
 */
package com.netease.nrtc.video.gl;

/**
 * Makes EglBase instances and contexts.
 */
public final class EglBaseFactory {

    private static final class WrappedContext implements EglBase.Context {
        final Object eglContext;

        WrappedContext(Object eglContext) {
            this.eglContext = eglContext;
        }
    }

    private EglBaseFactory() {
    }

    public static EglBase create(final EglBase.Context sharedContext) {
        final EglBase.Context context = new WrappedContext(sharedContext);
        return new EglBase() {
            @Override
            public EglBase.Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    public static EglBase.Context fromEgl10Context(javax.microedition.khronos.egl.EGLContext context) {
        return context == null ? null : new WrappedContext(context);
    }

    public static EglBase.Context fromEgl14Context(android.opengl.EGLContext context) {
        return context == null ? null : new WrappedContext(context);
    }
}
