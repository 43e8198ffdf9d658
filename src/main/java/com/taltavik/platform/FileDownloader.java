/*
 * Splits a file of known size into contiguous byte ranges, starts one PartDownloadTask thread per
 * range, and blocks the caller in a 100 ms polling loop until each DownloadPart reports state 2 or
 * 3. State 3 marks a failed part. PartDownloadTask sets it when the part's download throws. When
 * there is more than one part, each part writes a side file named after the target plus ".partN".
 * Only a finished, uncancelled, failure-free download has its side files joined into the target.
 * Progress threads read the shared parts list once a second, and the shown progress is closed on
 * the download thread when waiting ends.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.Debug;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Utility;

import javax.swing.JProgressBar;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file in numberOfParts byte ranges at once (DownloadPart, each on its own thread)
 * and joins them. download() returns when every part has finished, failed, or the download was
 * cancelled. While a download runs in the foreground its progress is shown: in the progress
 * dialog on Android, in progressBar on desktop.
 */
public class FileDownloader {

    /**
     * While set, running downloads wait before finishing.
     */
    public static boolean paused = false;

    /**
     * Fixed at construction; the part loop, the join decision and the progress averaging all
     * depend on it.
     */
    public int numberOfParts;
    public ArrayList parts = new ArrayList();
    public JProgressBar progressBar;
    public int priority = Thread.NORM_PRIORITY;
    /**
     * Reset by each download() and set by cancel(), which may run on another thread while
     * download() is waiting.
     */
    public boolean cancelled;
    public boolean isBackground = true;
    /**
     * Keeps at most one progress poller running per download; reset only after the dismisser has
     * run.
     */
    public boolean progressShown;

    public FileDownloader(int numberOfParts) {
        // Clamped so partSize never divides by zero; a request for 0 parts becomes 1.
        this.numberOfParts = Math.max(1, numberOfParts);
    }

    public void download(String name, String url, FileHandle file, long fileSize, boolean onBackground) {
        // The parts list is cleared and refilled rather than replaced, so any poller holding this
        // list object sees the new parts.
        cancelled = false;
        parts.clear();
        long partSize = fileSize / numberOfParts;
        for (int i = 0; i < numberOfParts; i++) {
            DownloadPart part = new DownloadPart();
            part.url = url;
            part.start = i * partSize;
            // Ends are inclusive, and the last part absorbs the remainder. For fileSize 1000 with
            // 3 parts, partSize is 333, giving ranges 0..332, 333..665 and 666..999.
            part.end = (i == numberOfParts - 1 ? fileSize : (i + 1) * partSize) - 1;
            // A single part writes straight into the file; several write side files joined below.
            part.file = numberOfParts == 1 ? file : file.sibling(file.name() + ".part" + i);
            parts.add(part);

            PartDownloadTask task = new PartDownloadTask();
            task.downloadPart = part;
            Thread thread = new Thread(task, "download " + name + " " + i);
            thread.setPriority(priority);
            thread.start();
        }
        // Set only after every part thread has started; the value is passed to the dismisser
        // below.
        isBackground = onBackground;
        if (!onBackground) {
            // The pollers read this downloader's parts list.
            if (isDesktop()) {
                ProgressBarPoller desktopPoller = new ProgressBarPoller();
                desktopPoller.fileDownloader = this;
                startProgress(desktopPoller, name);
            } else {
                ProgressDialogPoller dialogPoller = new ProgressDialogPoller();
                dialogPoller.fileDownloader = this;
                startProgress(dialogPoller, name);
            }
        }

        // Returns once cancelled, or once every part is finished and paused is clear; with no
        // parts at all, it exits immediately.
        while (!cancelled && (!allPartsFinished() || paused)) {
            PlatformService.sleepThread(100);
        }
        // A failed or cancelled multi-part download leaves its side files in place unless
        // cancel(true) removed them.
        if (!cancelled && numberOfParts > 1 && !anyPartFailed()) {
            joinParts(file);
        }
        if (progressShown) {
            ProgressDialogDismisser dismiss = new ProgressDialogDismisser();
            dismiss.isBackground = isBackground;
            // Called directly on the downloading thread, not started as a thread of its own.
            dismiss.run();
            progressShown = false;
        }
    }

    /**
     * Moving a running download to the foreground starts showing its progress.
     */
    public void setOnBackground(boolean onBackground, String name) {
        isBackground = onBackground;
        // Moving a download to the background only records the flag; a poller that is already
        // running keeps going until it reaches 99 or fails.
        if (onBackground) return;
        // These pollers hold the parts of the download running now.
        if (isDesktop()) {
            CapturedProgressBarPoller desktopPoller = new CapturedProgressBarPoller();
            desktopPoller.parts = parts;
            desktopPoller.fileDownloader = this;
            startProgress(desktopPoller, name);
        } else {
            CapturedProgressDialogPoller dialogPoller = new CapturedProgressDialogPoller();
            dialogPoller.parts = parts;
            dialogPoller.fileDownloader = this;
            startProgress(dialogPoller, name);
        }
    }

    private void startProgress(Runnable poller, String name) {
        // A second call while a poller is shown does nothing, so download() and setOnBackground()
        // never both start one.
        if (progressShown) return;
        progressShown = true;
        new Thread(poller, "download progress " + name).start();
    }

    private static boolean isDesktop() {
        // When Gdx.app is null, the platform counts as non-desktop and the dialog poller is
        // chosen.
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    /**
     * Stops waiting for the parts; with deleteFiles the part files are removed too.
     */
    public void cancel(boolean deleteFiles) {
        // The part threads are not stopped here; download() notices the flag within about 100 ms.
        cancelled = true;
        if (!deleteFiles) return;
        for (int i = 0; i < parts.size(); i++) {
            DownloadPart part = (DownloadPart) parts.get(i);
            // With a single part, part.file is the target file itself, so deleteFiles removes the
            // target too.
            if (part.file != null && part.file.exists()) part.file.delete();
        }
    }

    private boolean allPartsFinished() {
        for (int i = 0; i < parts.size(); i++) {
            int state = ((DownloadPart) parts.get(i)).state;
            // Any state other than 2 or 3 counts as still running.
            if (state != 2 && state != 3) return false;
        }
        return true;
    }

    private boolean anyPartFailed() {
        for (int i = 0; i < parts.size(); i++) {
            if (((DownloadPart) parts.get(i)).state == 3) return true;
        }
        return false;
    }

    private void joinParts(FileHandle file) {
        // Overwrites the target, then appends the parts in index order, which is their byte order.
        OutputStream out = file.write(false);
        try {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < parts.size(); i++) {
                FileHandle partFile = ((DownloadPart) parts.get(i)).file;
                InputStream in = partFile.read();
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
                } finally {
                    in.close();
                }
                // Each side file is deleted only after it has been copied; if an error stops the
                // copy, the remaining side files stay and the target is left partial.
                partFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class PartDownloadTask implements Runnable {

        public DownloadPart downloadPart;

        @Override
        public void run() {
            try {
                // Any exception becomes state 3, so the waiting loop in download() ends instead of
                // waiting on a part that will never finish.
                this.downloadPart.download();
            } catch (Exception e) {
                e.printStackTrace();
                this.downloadPart.state = 3;
            }
        }
    }

    static class CapturedProgressBarPoller implements Runnable {

        public ArrayList parts;

        public FileDownloader fileDownloader;

        @Override
        public void run() {
            try {
                while (true) {
                    int val = 0;
                    for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                        // The percentage is built from each part's share. With two parts at 100
                        // and 50, the sum is 50 + 25 = 75.
                        val += ((DownloadPart) this.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                    }
                    JProgressBar jProgressBar = this.fileDownloader.progressBar;
                    if (jProgressBar != null) {
                        jProgressBar.setValue(val);
                        this.fileDownloader.progressBar.setString(val + " %");
                    }

                    // Stops at 99 rather than 100, since summing per-part shares can fall just
                    // short of 100.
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

    static class CapturedProgressDialogPoller implements Runnable {

        public ArrayList parts;

        public FileDownloader fileDownloader;

        @Override
        public void run() {
            while (true) {
                try {
                    int val = 0;
                    for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                        val += ((DownloadPart) this.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                    }

                    final int finalVal = val;
                    // The value is copied into finalVal so the anonymous UI-thread task can
                    // capture it; the dialog is updated only on the UI thread.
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
                    // Any error ends polling for good; the dialog stays at its last value until it
                    // is dismissed.
                    return;
                }
            }
        }
    }

    static class ProgressBarPoller implements Runnable {

        public FileDownloader fileDownloader;

        @Override
        public void run() {
            try {
                while (true) {
                    int val = 0;
                    for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                        // Reads fileDownloader.parts at each pass, so a list that download()
                        // clears between downloads can throw here and end the poller.
                        val += ((DownloadPart) this.fileDownloader.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                    }

                    JProgressBar jProgressBar = this.fileDownloader.progressBar;
                    if (jProgressBar != null) {
                        jProgressBar.setValue(val);
                        this.fileDownloader.progressBar.setString(val + " %");
                    }

                    // Reaching 99 ends the thread; the dialog or bar is not closed here, since
                    // download() does that when waiting ends.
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

    static class ProgressDialogPoller implements Runnable {

        public FileDownloader fileDownloader;

        @Override
        public void run() {
            while (true) {
                try {
                    int val = 0;
                    for (int i = 0; i < this.fileDownloader.numberOfParts; i++) {
                        // The loop is bounded by numberOfParts, which matches the list size once
                        // download() has added every part.
                        val += ((DownloadPart) this.fileDownloader.parts.get(i)).progress / this.fileDownloader.numberOfParts;
                    }

                    final int finalVal = val;
                    // The dialog is touched only through the UI thread; this poller itself sleeps
                    // a second between updates.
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

    static class ProgressDialogDismisser implements Runnable {

        public boolean isBackground;

        @Override
        public void run() {
            try {
                // A dismiss failure is reported as an analytics event that records whether the
                // download was in the background; the failure is not rethrown to download().
                AndroidProgressDialogBox.dismiss();
            } catch (Exception e) {
                com.taltavik.platform.DictionaryKeyValue data = new com.taltavik.platform.DictionaryKeyValue<>();
                data.put("isBackground", this.isBackground);
                AnalyticsManager.logEvent("DissmissException", data, false);
                e.printStackTrace();
            }
        }
    }
}
