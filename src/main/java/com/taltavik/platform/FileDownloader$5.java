package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Polls fileDownloader.parts once a second and posts the combined percentage to the progress
 * dialog on the UI thread.
 */
class FileDownloader$5 implements Runnable {

    public FileDownloader fileDownloader;

    @Override
    public void run() {
        while (true) {
            try {
                int val = 0;
                for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                    // Three parts at 100 sum to 33 * 3 = 99, which meets the stop threshold.
                    val += ((DownloadPart) this.fileDownloader.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                }

                // The anonymous Runnable needs a final copy of val.
                final int finalVal = val;
                Utility.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidProgressDialogBox.getInstance().setProgress(finalVal);
                    }
                });
                Debug.log("Setting progress of AAndroid progress dialog " + val);


                if (val >= 99) {
                    return;
                }

                PlatformService.sleepThread(1000);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
