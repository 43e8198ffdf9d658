/*
 * Implements PlatformUtilities for Android. It answers device queries (RAM, battery, network,
 * model, app name and version) from system services, and moves UI work such as spinners, load
 * progress and text input onto the activity's UI thread with runOnUiThread. The static appContext
 * is cast to Activity or AndroidLauncher in many methods, so it must be the launcher activity.
 * initialize fills audioDurations on a background thread, and getSoundDuration reads that table
 * outside debug mode. requestRedraw and invalidateView share redrawRequestCount and redrawQueued
 * to throttle redraws of the view given to setView.
 */
package com.taltavik.newgameproject.android;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PlatformUtilitiesAndroid implements PlatformUtilities
{
    /**
     * Static, so every instance and InputDialogRunnable see the context of the last constructed
     * instance.
     */
    public static Context appContext;
    public String inputText = ""; // Used to store the last input text from the user//
    /**
     * Set to false by showInputDialog and to true by InputConfirmListener when Ok is pressed.
     */
    public boolean inputReceived;  //waits for input response from native androidUI//
    public float totalMemoryGb;
    public PlatformUtilitiesAndroid(Context appContext)
    {
        this.appContext = appContext;

        ActivityManager activityManager = (ActivityManager) appContext.getSystemService((Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        totalMemoryGb = bytesToGb(memInfo.totalMem);
    }

    /**
     * Divides by 1024 three times, so 4294967296 bytes gives 4.0.
     */
    public float bytesToGb(long b)
    {
        return b / 1024f / 1024f / 1024f;
    }
    /**
     * Reached through the post in requestRedraw, so it runs on the view's UI thread.
     */
    public final void invalidateView()
    {
        try
        {
        gameView.invalidate();

        } finally
        {
            // Cleared in finally so a failing invalidate still lets requestRedraw queue the next
            // redraw.
            redrawQueued = false;
        }
    }

    /**
     * Starts a fresh launcher in a new task and finishes this activity and those below it with the
     * same affinity. It then ends the process with exit(0), so no code after the call runs and all
     * static state starts over.
     */
    public void relaunchActivity()
    {
        Intent restartIntent = new Intent(appContext, AndroidLauncher.class);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(restartIntent);
        ((Activity) appContext).finishAffinity();
        Runtime.getRuntime().exit(0);
    }

    @Override
    public void reset()
    {
        // Set before the relaunch because relaunchActivity ends the process and no later line
        // would run.
        Storage.isRestarting = true;
        relaunchActivity();
    }

    @Override
    public void clearPreferences()
    {

        // commit writes synchronously, so the preferences are empty when this returns.
        Utility.getSharedPreferences().edit().clear().commit();
    }

    @Override
    public void initialize()
    {
        // Runs in the background, so getSoundDuration returns -1 for any path not yet loaded.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ((AndroidLauncher) appContext).initServices();
                // In debug mode the table is not loaded, because getSoundDuration then reads
                // lengths straight from the asset files.
                if (!Debug.topLevelDebug)
                {
                    try
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(appContext.getAssets().open("audioDurationMapping.csv")));
                        String line;

                        while ((line = br.readLine()) != null)
                        {
                            // Blank and whitespace-only lines are skipped.
                            if (line.trim().equals(""))
                            {
                                continue;
                            }
                            // A line such as "music/theme;93000" stores 93000 under "music/theme".
                            // A line with no second field or a non-numeric one throws, and since
                            // the catch is outside the loop, all later lines stay unloaded.
                            String[] audioMappingStuff = line.split(";");
                            audioDurations.put(audioMappingStuff[0], Integer.parseInt(audioMappingStuff[1]));
                        }
                        br.close();
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }).start();

    }

    @Override
    public void rateApp()
    {
        ((Activity) appContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Opens the store page through a market URI built from the application's package
                // name.
                Utility.openUrl("market://details?id=" + PlatformUtilitiesAndroid.appContext.getApplicationContext().getPackageName());
            }
        });

    }


    @Override
    public float getDeviceRam()
    {
        // Total RAM in GB, measured in the constructor.
        return totalMemoryGb;
    }

    @Override
    public float getBatteryLevel()
    {
        // Charge in percent (0 to 100), -1 when unknown.
        BatteryManager batteryManager = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager == null ? -1 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    @Override
    public void hideProgressSpinner()
    {
        ((Activity) appContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Removing the bar as well as hiding it lets showProgressSpinner add it back,
                // since that method only adds the bar when it has no parent.
                AndroidLauncher.progressBarPrimary.setVisibility(View.INVISIBLE);
                ((AndroidLauncher) PlatformUtilitiesAndroid.appContext).layout.removeView(AndroidLauncher.progressBarPrimary);
            }
        });
    }

    @Override
    public void exitApp()
    {

    }

    @Override
    public String getAppName()
    {
        // labelRes is the string resource id of the application label.
        int stringId = appContext.getApplicationInfo().labelRes;
        return appContext.getString(stringId);
    }

    @Override
    public String getDeviceModel()
    {
        return Build.MODEL;
    }

    @Override
    public void sendInputToProcess(Object input, String propertyId)
    {
        com.taltavik.riextensions.utilities.Debug.log("sendInputToProcess currently not supported on Android");

    }

    @Override
    public boolean findPngFiles(String folder, ArrayList files, boolean b)
    {


        // Prefers the extracted bundle folder when it exists, otherwise scans the path from
        // Gdx.files.internal; matches go into files and the result is always false.
        if (Gdx.files.local("assets_bundles_extracted/" + folder).exists()) {
            collectPngFiles(Gdx.files.local("assets_bundles_extracted/" + folder), files);
        } else {
            collectPngFiles(Gdx.files.internal(folder), files);
        }
        return false;
    }

    @Override
    public void sendFeedbackEmail() {

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        // Subject reads like "Game v42 Android Feedback", using the versionCode from
        // getVersionCode.
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, getAppName() + " v"
                + getVersionCode() + " Android Feedback");
        appContext.startActivity(i);
    }

    @Override
    public void resumeApp()
    {
    }

    @Override
    public String getVersionCode()
    {
        // Stays -1 if the lookup fails, giving "-1"; a versionCode of 42 gives "42".
        int version = -1;
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (Exception e) {}
        return "" + version;
    }

    @Override
    public String getAppVersion()
    {
        // "" if the package lookup fails.
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            // versionName can be null in the package info, which also yields "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Object runExternalProcess(String command)
    {
        com.taltavik.riextensions.utilities.Debug.log("runExternalProcess currently not supported on Android");
        return null;

    }

    @Override
    public void setView(Object context)
    {
        // Must be called before requestRedraw, which posts redraws to this view.
        this.gameView = (View) context;
    }
    @Override
    public void showInterstitialAd()
    {

    }

    @Override
    public Array getPendingInputs()
    {
       // Hands back the launcher's queue of pending runnables as returned by getRunnables.
       return ((AndroidLauncher) appContext).getRunnables();
    }
    @Override
    public void setLoadProgress(int value)
    {

        // The bar only exists once ProgressSpinnerSetup has run. Until then only
        // ScreenLoading.loadProgress is updated.
        if (AndroidLauncher.progressBarSecondary != null)
        {
            // android UI thread
            ((Activity) appContext).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Animates the bar's progress property from its current value to value over
                    // 200 ms with the launcher's interpolator.
                    ObjectAnimator animation = ObjectAnimator.ofInt(AndroidLauncher.progressBarSecondary, "progress", value);
                    animation.setDuration(200);
                    animation.setInterpolator(AndroidLauncher.interpolator);
                    animation.start();
                }
            });

        }
        // Set at once on the calling thread, before the posted animation runs.
        ScreenLoading.loadProgress = value;
    }

    @Override
    public void showInputDialog(int actionId,String params)
    {
        // Cleared before the dialog is posted, so a caller polling inputReceived only sees the
        // answer to this dialog. params becomes the prompt and actionId the callback id.
        inputReceived = false;
        inputText = null;
        Runnable input = new InputDialogRunnable(this, params, actionId);

        ((Activity) appContext).runOnUiThread(input);
    }

    @Override
    public void hideSplash()
    {
    }

    @Override
    public void setFullscreen(boolean isOn)
    {
        if (isOn)
            ExtensionManager.enableFullscreen();
        else
            ExtensionManager.disableFullscreen();
    }

    @Override
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Counts requestRedraw calls; only every second call goes on to post a redraw.
     */
    public int redrawRequestCount = 0;
    /**
     * True from posting a redraw until invalidateView runs, so at most one redraw waits in the
     * view's queue.
     */
    public boolean redrawQueued = false;
    /**
     * Set by setView; requestRedraw posts to it and invalidateView invalidates it.
     */
    public View gameView;
    @Override
    public void requestRedraw()
    {
        // Call 1 returns early and call 2 resets the count and posts. Calls 3 and 4 repeat this,
        // but if the earlier post has not run yet, call 4 returns because redrawQueued is still
        // true.
        redrawRequestCount++;
        if(redrawRequestCount != 2){
            return;
        }else{
            redrawRequestCount = 0;
            if (redrawQueued)
            {
                return;
            }

            redrawQueued = true;
            // post queues invalidateView on the view's UI thread message queue.
            gameView.post(()-> invalidateView()); // for redraw
        }
    }


    @Override
    public void showProgressSpinner(int w, int h)
    {
        // android UI thread
        ((Activity) appContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Positions only a spinner that is not showing. w and h are scaled into screen
                // pixels and the bar is centred there, e.g. w=640, width 1920, screenWidth 1280
                // gives 960 minus half the bar width.
                if (!AndroidLauncher.progressBarPrimary.isShown())
                {
                    try
                    {
                        ProgressSpiner.layoutParams.leftMargin = w * Utility.getScreenWidth() / GameManager.screenWidth - AndroidLauncher.progressBarPrimary.getWidth() / 2;
                        ProgressSpiner.layoutParams.topMargin = h * Utility.getScreenHeight() / GameManager.screenHeight - AndroidLauncher.progressBarPrimary.getHeight() / 2;

                        AndroidLauncher.progressBarPrimary.setVisibility(View.VISIBLE);

                        // The parent check keeps the bar from being added twice. addView on a view
                        // that already has a parent throws IllegalStateException, which the catch
                        // prints.
                        if(AndroidLauncher.progressBarPrimary.getParent() == null)
                            ((AndroidLauncher) PlatformUtilitiesAndroid.appContext).layout.addView(AndroidLauncher.progressBarPrimary, ProgressSpiner.layoutParams);
                    }catch (IllegalStateException e){e.printStackTrace();}
                }
            }
        });
    }

    /**
     * Maps normalized audio paths to the numbers read from audioDurationMapping.csv. It is written
     * by the initialize thread and read by getSoundDuration.
     */
    public DictionaryKeyValue audioDurations = new DictionaryKeyValue<>();
    public Vector3 vector = new Vector3();

    /**
     * Returns -1 when any step throws.
     */
    @Override
    public int getSoundDuration(String path) {
        try {

            if (!Debug.topLevelDebug) {
                // For example "\sfx\jump\" becomes "/sfx/jump/", then "sfx/jump/", then the key
                // "sfx/jump".
                path = path.replace('\\', '/');
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                // No extension is added here, so the key must match the CSV's first column
                // exactly.
                return (Integer) audioDurations.get(path);

            }

            // In debug mode "/sfx/jump" becomes "sfx/jump.ogg", while a path already containing a
            // dot keeps its extension.
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String addFile = "";
            if (!path.contains(".")) {
                addFile = ".ogg";
            }
            path += addFile;
            path = path.replace("\\", "/");
            com.taltavik.riextensions.utilities.Debug.log("Loading sound length: " + path);
            // Any failure opening or reading the asset ends in the catch and -1.
            AssetFileDescriptor afd = appContext.getAssets().openFd(path);
            long startOffset = afd.getStartOffset();
            long length = afd.getLength();
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(afd.getFileDescriptor(), startOffset, length);
            // METADATA_KEY_DURATION gives the length in milliseconds as a string.
            return Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Walks subfolders recursively and adds every file whose extension contains "png". The test is
     * case-sensitive, so "png" matches but "PNG" does not.
     */
    public void collectPngFiles(FileHandle dir, ArrayList list) {
        for (FileHandle f : dir.list()) {
            if (f.isDirectory()) {
                collectPngFiles(f, list);
            } else {
                if (f.extension().contains("png")) {
                    list.add(f);
                }
            }
        }
    }
}
