/*
 * Waits delay milliseconds on its own thread, then posts runnable to run on the libGDX render
 * thread.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

class PlatformService$6 implements Runnable {
    public int delay;
    public Runnable runnable;

    @Override
    public void run() {
        PlatformService.sleepThread(this.delay);
        Gdx.app.postRunnable(this.runnable);
    }
}
