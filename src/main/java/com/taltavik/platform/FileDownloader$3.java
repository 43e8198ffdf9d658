package com.taltavik.platform;

import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Polls the captured parts list once a second and pushes the combined percentage to the progress
 * dialog.
 */
class FileDownloader$3 implements Runnable {

    public ArrayList parts;

    public FileDownloader fileDownloader;

    @Override
    public void run() {
        while (true) {
            try {
                int val = 0;
                // Integer division per part: three parts at 50 give 16 * 3 = 48.
                for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                    val += ((DownloadPart) this.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                }

                // The anonymous Runnable needs a final copy of val.
                final int finalVal = val;
                Utility.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidProgressDialogBox.getInstance().setProgress(finalVal);
                    }
                });
                System.out.println("Setting progress of AAndroid progress dialog " + val);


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
