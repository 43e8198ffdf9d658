package com.taltavik.platform;

class FileDownloader$1 implements Runnable {

    public DownloadPart downloadPart;

    @Override
    public void run() {
        // An exception thrown by download marks the part as failed (state 3).
        try {
            this.downloadPart.download();
        } catch (Exception e) {
            e.printStackTrace();
            DownloadPart downloadPart = this.downloadPart;
            downloadPart.state = 3;
        }
    }
}
