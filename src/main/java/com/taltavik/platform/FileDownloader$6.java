package com.taltavik.platform;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

/**
 * Dismisses the progress dialog.
 */
class FileDownloader$6 implements Runnable {

    public boolean isBackground;

    @Override
    public void run() {
        try {
            AndroidProgressDialogBox.dismiss();
        } catch (Exception e) {
            com.taltavik.platform.DictionaryKeyValue data = new com.taltavik.platform.DictionaryKeyValue<>();
            data.put("isBackground", this.isBackground);
            AnalyticsManager.logEvent("DissmissException", data, false);
            e.printStackTrace();
        }
    }
}
