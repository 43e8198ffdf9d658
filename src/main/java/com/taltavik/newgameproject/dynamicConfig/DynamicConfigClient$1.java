/*
 * Waits on its own thread while the current view is the splash view, polling up to 3000 times with
 * Utility.sleep(1000) between polls. It then sleeps for delay and posts a dialog with title,
 * message and a single OK button to the libGDX render thread.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

class DynamicConfigClient$1 implements Runnable {
    public int delay;
    public String title;
    public String message;

    @Override
    public void run() {
        int progress = 3000;
        while (GameManager.currentView != null && GameManager.currentView.place.equalsIgnoreCase("SplashView") && progress > 0) {
            progress--;
            Utility.sleep(1000);
        }
        // If every poll passes without leaving the splash view, no dialog appears; a null current
        // view also ends the wait, with a dialog.
        if (progress > 0) {
            Utility.sleep(this.delay);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlatformService.showDialogWithButtons(10022, DynamicConfigClient$1.this.title, DynamicConfigClient$1.this.message, new String[]{"OK"});
                }
            });
        }
    }
}
