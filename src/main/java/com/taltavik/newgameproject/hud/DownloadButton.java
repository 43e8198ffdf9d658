/*
 * Draws a download button with a status label and spinner, and on touch downloads the level
 * bundles named in a static list shared by all instances. A touch on the main button sends the
 * bundle download to one single-thread executor and a progress loop to another. The progress loop
 * first refreshes a dialog every two seconds, then, after the dialog closes, rewrites the button
 * text every second. The ready, active and downloaded flags are read and written by the UI thread
 * and both executors. setLevelNames must run before paint or the count methods, since those read
 * the list's length directly.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadButton {
    /**
     * Only isDownloadComplete treats a null list as a case of its own: it returns false.
     */
    public static String[] levelNames;
    /**
     * Created lazily by getInstance and cleared by deallocate.
     */
    public static DownloadButton instance;
    public Point position;
    public GUIObject mainButton;
    public SkeletonAnimation spinner;
    public GUIObject worldButton;
    /**
     * Keeps the second phase of the progress loop running while true; resume and setLevelNames set
     * it, a touch and startDownload clear it.
     */
    public boolean active;
    public DialogBoxView dialog;
    public GUIObject statusLabel;
    /**
     * When true, paint draws nothing and onTouch ignores the button.
     */
    public boolean downloaded;
    public ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService progressExecutor = Executors.newSingleThreadExecutor();
    public int dotCount = 0;
    /**
     * True while no download task runs; the task sets it false on entry and true after
     * downloadBundles returns.
     */
    public boolean ready = true;

    public DownloadButton() {
        // Objects created here are kept out of the dispose lists
        ListsToDisposeLists.trackingEnabled = false;
        ListsToDisposeLists.deferredTrackingEnabled = false;
        Bitmap[] bitmaps = new Bitmap[2];
        bitmaps[0] = new Bitmap("Images/GUI/BUTTON_WIDE.png");

        bitmaps[1] = new Bitmap("Images/GUI/BUTTON_WIDE.png");
        // Centred horizontally at 5% of screen height, e.g. an 800x480 screen gives (400, 24).
        position = new Point(GameManager.screenWidth / 2.0f, GameManager.screenHeight * 0.05f);
        mainButton = GUIObject.createFrames(
                11,
                (int) position.posX,
                (int) position.posY,
                bitmaps);

        try {
            // If creation throws, the stack trace is printed and worldButton stays null.
            worldButton = GUIObject.createTextButton(
                    99,
                    "Download World",
                    position.posX,
                    position.posY,
                    100,
                    50,
                    0.4f,
                    GuiViewAssetCacher.font
            );


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Placed one main-button height above the button position, e.g. posY 24 and height 50
            // give 74.
            statusLabel = GUIObject.createTextButton(
                    199,
                    "", position.posX, position.posY + mainButton.height,
                    150,
                    200,
                    0.4f,
                    GuiViewAssetCacher.font
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An entity with empty callbacks, used only as the owner handed to the spinner animation.
        Entity entity = new Entity() {

            @Override
            public void animationEvent(int i, float v, String s) {

            }

            @Override
            public void animationStateComplete(int i) {

            }

            @Override
            public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

            }

            @Override
            public void update() {

            }

            @Override
            public void delayedUpdate() {

            }

            @Override
            public void resetEntity() {

            }
        };
        spinner = new SkeletonAnimation(
                entity,
                new SkeletonResources("Images/notification", 0.5f)
        );
        spinner.play(
                PlatformService.computeStringHash("idle"), false, -1
        );
        // Tracking is switched back on once every object above exists, so later allocations are
        // tracked again.
        ListsToDisposeLists.trackingEnabled = true;
        ListsToDisposeLists.deferredTrackingEnabled = true;

    }

    /**
     * Static accessors like this one are what the anonymous runnables below call to reach the
     * outer instance.
     */
    public static GUIObject getWorldButton(DownloadButton downloadButton) {
        return downloadButton.worldButton;
    }

    public static DialogBoxView getDialog(DownloadButton downloadButton) {
        return downloadButton.dialog;
    }

    public static boolean getReady(DownloadButton downloadButton) {
        return downloadButton.ready;
    }

    public static boolean getActive(DownloadButton downloadButton) {
        return downloadButton.active;
    }

    /**
     * Frees the singleton's resources and drops it, so the next getInstance builds a fresh object.
     */
    public static void deallocate() {
        if (instance != null) instance.releaseResources();
        instance = null;
    }

    public static void setDialog(DownloadButton downloadButton, DialogBoxView dialogBoxView) {
        downloadButton.dialog = dialogBoxView;
    }

    public static void setDownloaded(DownloadButton downloadButton, boolean b) {
        downloadButton.downloaded = b;
    }

    public static void setReady(DownloadButton downloadButton, boolean b) {
        downloadButton.ready = b;
    }

    public static int getWorldLevelCount(DownloadButton downloadButton) {
        return downloadButton.countWorldLevels();
    }

    public static int getDownloadedCount(DownloadButton downloadButton) {
        return downloadButton.countDownloadedLevels();
    }

    public static int getDownloadedWorldCount(DownloadButton downloadButton) {
        return downloadButton.countDownloadedWorldLevels();
    }

    public static String[] getLevelNames() {
        return levelNames;
    }

    public static DownloadButton getInstance() {
        // The first call builds the instance; later calls return the same object until deallocate
        // runs.
        if (instance == null) instance = new DownloadButton();
        return instance;
    }

    public final void releaseResources() {
        if (spinner != null) {
            spinner.deallocate();
        }
        spinner = null;
        if (worldButton != null) worldButton.deallocate();
        worldButton = null;
        if (mainButton != null) mainButton.deallocate();
        mainButton = null;
        if (dialog != null) {
            dialog.deallocate();
        }
        dialog = null;
        if (statusLabel != null) statusLabel.deallocate();
        statusLabel = null;
        // Shutdown lets tasks already submitted finish but refuses new ones, so a later touch on
        // this object cannot submit work.
        downloadExecutor.shutdown();
        progressExecutor.shutdown();
    }

    public boolean isDownloadComplete() {
        // A null list counts as incomplete, while an empty list gives 0 == 0 and counts as
        // complete.
        if (levelNames == null) return false;
        return countDownloadedLevels() == levelNames.length;
    }

    public void startDownload() {
        AssetsBundleManager.reset();
        // Clearing active ends the second phase of any running progress loop at its next check.
        active = false;

    }

    public final int countWorldLevels() {
        int count = 0;
        for (int i = 0; i < levelNames.length; i++) {
            // A case-sensitive substring match, e.g. "World2" and "MyWorld" count but "world1"
            // does not.
            if (levelNames[i].contains("World")) count++;
        }
        return count;
    }

    public final int countDownloadedLevels() {
        int count = 0;
        for (int i = 0; i < levelNames.length; i++) {
            // A name listed twice is counted twice.
            if (AssetsBundleManager.isPreloaded(levelNames[i])) count++;
        }
        return count;
    }

    public final int countDownloadedWorldLevels() {
        int count = 0;
        for (int i = 0; i < levelNames.length; i++) {
            if (AssetsBundleManager.isPreloaded(levelNames[i]) && levelNames[i].contains("World")) count++;
        }
        return count;
    }


    public void resume() {
        active = true;
    }


    public void paint(PolygonSpriteBatch spriteBatch) {
        if (dialog != null) {
            // Nothing is drawn while the progress dialog is on screen.
            if (dialog.isShowing()) return;
        }
        if (!downloaded) {
            mainButton.paintOpaque(spriteBatch);
            worldButton.paintOpaque(spriteBatch);
            int worldDownloaded = countDownloadedWorldLevels();
            int worldRequired = countWorldLevels();

            // For example, 2 of 5 world levels preloaded shows "Downloaded 2/5 Levels".
            statusLabel.text = "Downloaded " + worldDownloaded + "/" + worldRequired + " Levels";
            statusLabel.paintOpaque(spriteBatch);
            // Puts the spinner 10 px left of the button's left edge, shifted down by half its loop
            // count.
            spinner.updatePosition(mainButton.getCenterX() - mainButton.width / 2f - 10, mainButton.getCenterY() - spinner.getLoopCount() / 2f, 0);
            SpineSkeleton.draw(spriteBatch, spinner.skeleton.skeleton);
        }
    }


    public boolean onTouch(final int x, final int y) {

        // Touches count only on the button while not downloaded; any other touch returns false.
        if (mainButton.contains(x, y) && !downloaded) {

            // A new download starts only when no task is running; a touch during a download goes
            // straight to the progress dialog.
            if (ready) {
                active = false;
                mainButton.onClick();
                downloadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        setReady(DownloadButton.this, false);
                        AssetsBundleManager.downloadBundles(getLevelNames(), true);
                        setReady(DownloadButton.this, true);
                    }
                });
            }
            // If the manager reports no download in progress at this moment, no dialog is shown,
            // but the touch still counts as handled.
            if (!AssetsBundleManager.isDownloading()) {
                return true;
            }
            active = false;

            System.out.println("Submitting " + ready);
            progressExecutor.submit(new Runnable() {
                @Override
                public void run() {

                    setDialog(DownloadButton.this, new DialogBoxView(
                            69,
                            "Downloading.",
                            "Downloading World..",
                            new String[]{"Cancel", "Minimize"},
                            null));
                    getDialog(DownloadButton.this).show();
                    // Polls until the dialog closes, either by its buttons or by the else branch
                    // below.
                    while (getDialog(DownloadButton.this).isShowing()/*dialog is open*/) {
                        System.out.println("TID " + Thread.currentThread().getId());
                        int downloaded = getDownloadedWorldCount(DownloadButton.this);
                        // The title animates while levels are missing and the download task is
                        // still running; otherwise the dialog closes and the loop ends.
                        if (!DownloadButton.this.isDownloadComplete() && !getReady(DownloadButton.this)) {
                            DownloadButton.this.dotCount++;
                            String d = "Downloading Level ";
                            for (int i = 0; i < DownloadButton.this.dotCount; i++) {
                                d += ".";
                            }
                            getDialog(DownloadButton.this).setTitle(d);
                            // The dots cycle 1 to 5: the title gets five dots once dotCount
                            // reaches 5, then it resets to 0, so the next title has one.
                            if (DownloadButton.this.dotCount > 4)
                                DownloadButton.this.dotCount = 0;
                            // For example, "Downloaded..3/7" for 3 of 7 world levels preloaded.
                            getDialog(DownloadButton.this).setMessage("Downloaded.." + downloaded + "/" + getWorldLevelCount(DownloadButton.this));
                            System.out.println("Downloading..." + getDownloadedCount(DownloadButton.this) + "/" + getLevelNames().length);
                            PlatformService.sleepThread(2000);

                        } else {
                            getDialog(DownloadButton.this).close();
                        }
                    }
                    {
                        Debug.log("Cancelled Or minimized");
                        // This phase runs only if something sets active again after the touch
                        // cleared it, such as resume or setLevelNames.
                        while (getActive(DownloadButton.this)) {
                            getDownloadedCount(DownloadButton.this);
                            if (DownloadButton.this.isDownloadComplete()) {
                                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                                    Utility.showToast("Download Completed !", 2000);
                                }
                                break;
                            }
                            // ready being true means the download task has returned, so polling
                            // stops.
                            if (getReady(DownloadButton.this)) break;
                            {
                                System.out.println("TID " + Thread.currentThread().getId());
                                // Shows the level in progress as one past the finished count, e.g.
                                // 2 of 5 done shows "Downloading...3/5".
                                getWorldButton(DownloadButton.this).text = "Downloading..." + (getDownloadedWorldCount(DownloadButton.this) + 1) + "/" + getWorldLevelCount(DownloadButton.this);
                                System.out.println(getWorldButton(DownloadButton.this).text);
                            }
                            PlatformService.sleepThread(1000);
                        }
                        getWorldButton(DownloadButton.this).text = "Download World";
                        // The button hides only if every listed level is preloaded; otherwise it
                        // stays and can be touched again.
                        setDownloaded(DownloadButton.this, DownloadButton.this.isDownloadComplete());
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void setLevelNames(String[] levelNames) {
        // On the first call the list is stored and the button hides at once if every level is
        // already preloaded.
        if (DownloadButton.levelNames == null) {
            DownloadButton.levelNames = levelNames;
            if (isDownloadComplete()) {
                downloaded = true;
            }
            return;
        }
        // With the same list, the button hides when everything is preloaded; if a task is running,
        // it stays shown and active is set so the progress loop keeps polling.
        if (Arrays.equals(DownloadButton.levelNames, levelNames)) {
            if (isDownloadComplete()) {
                downloaded = true;
                return;
            }
            if (ready) return;
            downloaded = false;
            active = true;
            return;
        } else {
            // A different list replaces the stored one only while no download task runs.
            if (ready) {
                DownloadButton.levelNames = levelNames;
                downloaded = isDownloadComplete();
                active = false;
                return;
            }
        }

        // Reached only when a different list arrives during a download; that list is not stored
        // and the button is hidden.
        downloaded = true;

    }


}
