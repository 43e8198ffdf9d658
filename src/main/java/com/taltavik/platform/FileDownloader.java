package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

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

    public int numberOfParts;
    public ArrayList parts = new ArrayList();
    public JProgressBar progressBar;
    public int priority = Thread.NORM_PRIORITY;
    public boolean cancelled;
    public boolean isBackground = true;
    public boolean progressShown;

    public FileDownloader(int numberOfParts) {
        this.numberOfParts = Math.max(1, numberOfParts);
    }

    public void download(String name, String url, FileHandle file, long fileSize, boolean onBackground) {
        cancelled = false;
        parts.clear();
        long partSize = fileSize / numberOfParts;
        for (int i = 0; i < numberOfParts; i++) {
            DownloadPart part = new DownloadPart();
            part.url = url;
            part.start = i * partSize;
            part.end = (i == numberOfParts - 1 ? fileSize : (i + 1) * partSize) - 1;
            // A single part writes straight into the file; several write side files joined below.
            part.file = numberOfParts == 1 ? file : file.sibling(file.name() + ".part" + i);
            parts.add(part);

            FileDownloader$1 task = new FileDownloader$1();
            task.downloadPart = part;
            Thread thread = new Thread(task, "download " + name + " " + i);
            thread.setPriority(priority);
            thread.start();
        }
        isBackground = onBackground;
        if (!onBackground) {
            // The pollers read this downloader's parts list.
            if (isDesktop()) {
                FileDownloader$4 desktopPoller = new FileDownloader$4();
                desktopPoller.fileDownloader = this;
                startProgress(desktopPoller, name);
            } else {
                FileDownloader$5 dialogPoller = new FileDownloader$5();
                dialogPoller.fileDownloader = this;
                startProgress(dialogPoller, name);
            }
        }

        while (!cancelled && (!allPartsFinished() || paused)) {
            PlatformService.sleepThread(100);
        }
        if (!cancelled && numberOfParts > 1 && !anyPartFailed()) {
            joinParts(file);
        }
        if (progressShown) {
            FileDownloader$6 dismiss = new FileDownloader$6();
            dismiss.isBackground = isBackground;
            dismiss.run();
            progressShown = false;
        }
    }

    /**
     * Moving a running download to the foreground starts showing its progress.
     */
    public void setOnBackground(boolean onBackground, String name) {
        isBackground = onBackground;
        if (onBackground) return;
        // These pollers hold the parts of the download running now.
        if (isDesktop()) {
            FileDownloader$2 desktopPoller = new FileDownloader$2();
            desktopPoller.parts = parts;
            desktopPoller.fileDownloader = this;
            startProgress(desktopPoller, name);
        } else {
            FileDownloader$3 dialogPoller = new FileDownloader$3();
            dialogPoller.parts = parts;
            dialogPoller.fileDownloader = this;
            startProgress(dialogPoller, name);
        }
    }

    private void startProgress(Runnable poller, String name) {
        if (progressShown) return;
        progressShown = true;
        new Thread(poller, "download progress " + name).start();
    }

    private static boolean isDesktop() {
        return Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    /**
     * Stops waiting for the parts; with deleteFiles the part files are removed too.
     */
    public void cancel(boolean deleteFiles) {
        cancelled = true;
        if (!deleteFiles) return;
        for (int i = 0; i < parts.size(); i++) {
            DownloadPart part = (DownloadPart) parts.get(i);
            if (part.file != null && part.file.exists()) part.file.delete();
        }
    }

    private boolean allPartsFinished() {
        for (int i = 0; i < parts.size(); i++) {
            int state = ((DownloadPart) parts.get(i)).state;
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
}
