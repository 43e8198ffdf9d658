/*
 * Shows a purchase-failed dialog unless ViewGamePlay is the current view. packName is checked, but
 * both branches show the same text, so the message does not depend on it.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.riextensions.utilities.Utility;

class IapListener$2 implements Runnable {
    public String packName;

    @Override
    public void run() {
        if (!(GameManager.currentView instanceof ViewGamePlay)) {
            if (packName != null && !packName.isEmpty()){
                PlatformService.showOkDialog(Utility.getAppName(), "Purchase Failed, if this is an error, please contact us at support@studio.example");

            }else{
                PlatformService.showOkDialog(Utility.getAppName(), "Purchase Failed, if this is an error, please contact us at support@studio.example");

            }
        }

    }
}
