/*
 * Answers every EGL10 call with a fixed value and keeps no state between calls. eglGetDisplay,
 * eglInitialize and eglChooseConfig succeed, as do terminate, release and the waits. Calls that
 * would create, bind, list, query or swap surfaces and contexts return false or null. eglGetError
 * always returns EGL_SUCCESS, so a caller that checks errors after these calls finds none.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** The host's EGL under Robolectric, which has none (EGLContext.getEGL() makes this class; javax classes load outside
 * Robolectric's sandbox, so this copy on the test class path comes first). It offers one display with one OpenGL ES 2.0
 * configuration, so that libGDX's AndroidGraphics accepts the device; nothing is ever drawn through it: drawing goes to
 * the GL stand-in. */
public class EGLImpl implements EGL10 {
	/**
	 * Reports one matching configuration by writing 1 into numConfig[0], but never fills configs,
	 * so a freshly allocated array still holds null there.
	 */
	public boolean eglChooseConfig (EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] numConfig) {
		numConfig[0] = 1;
		return true;
	}

	public EGLDisplay eglGetDisplay (Object nativeDisplay) {
		// Each call makes a new anonymous display, so two calls never return the same object.
		return new EGLDisplay() {};
	}

	public boolean eglInitialize (EGLDisplay display, int[] majorMinor) {
		return true;
	}

	public boolean eglTerminate (EGLDisplay display) {
		return true;
	}

	public boolean eglCopyBuffers (EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return false;
	}

	public EGLContext eglCreateContext (EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
		// No context, surface or current binding is ever created; these null results, and the
		// false from eglMakeCurrent and eglSwapBuffers, are all a caller gets.
		return null;
	}

	public EGLSurface eglCreatePbufferSurface (EGLDisplay display, EGLConfig config, int[] attribs) {
		return null;
	}

	public EGLSurface eglCreatePixmapSurface (EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) {
		return null;
	}

	public EGLSurface eglCreateWindowSurface (EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
		return null;
	}

	public boolean eglDestroyContext (EGLDisplay display, EGLContext context) {
		return false;
	}

	public boolean eglDestroySurface (EGLDisplay display, EGLSurface surface) {
		return false;
	}

	public boolean eglGetConfigAttrib (EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		// Attribute lookups fail and leave value untouched.
		return false;
	}

	public boolean eglGetConfigs (EGLDisplay display, EGLConfig[] configs, int size, int[] numConfig) {
		return false;
	}

	public EGLContext eglGetCurrentContext () {
		return null;
	}

	public EGLDisplay eglGetCurrentDisplay () {
		return null;
	}

	public EGLSurface eglGetCurrentSurface (int readDraw) {
		return null;
	}

	public int eglGetError () {
		// Stays EGL_SUCCESS even after the failing calls above.
		return EGL_SUCCESS;
	}

	public boolean eglMakeCurrent (EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return false;
	}

	public boolean eglQueryContext (EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	public String eglQueryString (EGLDisplay display, int name) {
		return null;
	}

	public boolean eglQuerySurface (EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	public boolean eglReleaseThread () {
		return true;
	}

	public boolean eglSwapBuffers (EGLDisplay display, EGLSurface surface) {
		return false;
	}

	public boolean eglWaitGL () {
		return true;
	}

	public boolean eglWaitNative (int engine, Object bindTarget) {
		return true;
	}
}
