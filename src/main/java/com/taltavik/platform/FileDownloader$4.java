package com.taltavik.platform;

import javax.swing.JProgressBar;

/**
 * Like the other JProgressBar poller, but reads fileDownloader.parts instead of a captured list.
 */
class FileDownloader$4 implements Runnable {

    public FileDownloader fileDownloader;

    @Override
    public void run() {
        try {
            while (true) {
                int val = 0;
                for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                    // Per-part integer division means three finished parts sum to 99, which is why
                    // the loop stops at 99 or more.
                    val += ((DownloadPart) this.fileDownloader.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                }

                FileDownloader fileDownloader = this.fileDownloader;
                JProgressBar jProgressBar = fileDownloader.progressBar;
                if (jProgressBar != null) {
                    jProgressBar.setValue(val);
                    this.fileDownloader.progressBar.setString(val + " %");
                }

                if (val >= 99) {
                    return;
                }

                PlatformService.sleepThread(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
