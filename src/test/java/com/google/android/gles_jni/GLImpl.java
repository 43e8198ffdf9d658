package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/** The host's GL context object under Robolectric (see EGLImpl): javax's EGL10 makes one for EGL_NO_CONTEXT. */
public class GLImpl implements GL {
}
