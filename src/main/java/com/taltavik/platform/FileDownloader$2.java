package com.taltavik.platform;

import javax.swing.JProgressBar;

class FileDownloader$2 implements Runnable {

    public ArrayList parts;

    public FileDownloader fileDownloader;

    @Override
    public void run() {
        try {
            while (true) {
                int val = 0;
                // Each part's progress is divided before summing. For three parts at 100 this
                // gives 33 + 33 + 33 = 99, so the loop stops at 99 rather than 100.
                for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                    val += ((DownloadPart) this.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                }
                FileDownloader fileDownloader = this.fileDownloader;
                JProgressBar jProgressBar = fileDownloader.progressBar;
                // With no progress bar, the loop only polls.
                if (jProgressBar != null) {
                    jProgressBar.setValue(val);
                    this.fileDownloader.progressBar.setString(val + " %");
                }

                // A failed part does not end the loop; only reaching 99 or an exception does.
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
