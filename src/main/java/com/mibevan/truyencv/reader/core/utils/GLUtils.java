/*
 * getMaxTextureSize stores the GPU's texture limit in a static field the first time it is asked,
 * and getMaxTileSize returns that same number. queryMaxTextureSize opens the default EGL display,
 * picks an ES 2 config, makes a 1x1 pbuffer surface and an ES 2 context current on the calling
 * thread, reads GL_MAX_TEXTURE_SIZE, then unbinds and releases them. Any step that fails gives 0,
 * which the caller replaces with the fallback.
 */
package com.mibevan.truyencv.reader.core.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The largest texture the device's GPU takes, read once through a throwaway EGL context. Large
 * images are cut into tiles no bigger than this. Where it cannot be read it is 2048, the size every
 * OpenGL ES 2.0 device supports.
 */
public final class GLUtils {
    private static final int FALLBACK_SIZE = 2048;
    private static int maxTextureSize;

    private GLUtils() {
    }

    public static synchronized int getMaxTextureSize() {
        // Zero means not read yet; a failed query stores the fallback instead of zero, so the EGL
        // query runs once per process, and synchronized keeps two threads from running it
        // together.
        if (maxTextureSize == 0) {
            int size = 0;
            try {
                size = queryMaxTextureSize();
            } catch (Exception | LinkageError e) {
                size = 0;
            }
            maxTextureSize = size > 0 ? size : FALLBACK_SIZE;
        }
        return maxTextureSize;
    }

    public static int getMaxTileSize() {
        return getMaxTextureSize();
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            return 0;
        }
        int[] version = new int[2];
        // The major version goes into index 0 and the minor into index 1 of the same array;
        // neither is used afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        try {
            int[] configAttributes = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // At most one config is asked for; a zero count means no config offers both ES 2
            // rendering and pbuffers.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
            try {
                // glGetIntegerv reads from the context current on this thread, so without
                // eglMakeCurrent there would be no context to read the limit from.
                if (context == EGL14.EGL_NO_CONTEXT || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    return 0;
                }
                int[] size = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                // Unbinding first means the finally block below destroys a context that is no
                // longer current on this thread.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                return size[0];
            } finally {
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
            }
        } finally {
            // Reached on every path once eglInitialize has succeeded, including the early returns
            // of 0 above.
            EGL14.eglTerminate(display);
        }
    }
}
