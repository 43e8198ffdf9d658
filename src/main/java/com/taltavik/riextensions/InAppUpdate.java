/*
 * Runs an Android in-app update through the Play Core AppUpdateManager, set up from a JSON config.
 * init reads enabled and updateType. If the update is enabled, init registers a lifecycle
 * listener, creates the manager and requests update info, then starts an update flow when one is
 * available or an immediate one is already in progress. On each resume the listener fetches the
 * info again: for a flexible update a finished download opens a YES/NO install dialog, and for an
 * immediate one an interrupted flow is restarted. All state is static and set by init, and
 * activity results are only logged.
 */
package com.taltavik.riextensions;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppUpdate {

    /**
     * Request code given to each startUpdateFlowForResult here; onActivityResult below logs any
     * result without comparing its request code.
     */
    private static final int IN_APP_UPDATE_REQUEST_CODE = 121;

    /**
     * Becomes true only if init parses the "enabled" string as true; the resume listener is
     * registered only in that case.
     */
    public static boolean enabled;
    /**
     * Holds "flexible" or whatever init read. init maps any value other than "immediate" to
     * FLEXIBLE, but the resume listener acts only on exact "flexible" or "immediate", so for
     * example "Flexible" never gets the install dialog.
     */
    public static String updateType;
    public static AppUpdateManager appUpdateManager;
    /**
     * Latest info received, first from init's request and then from each resume; it stays null
     * until one of those requests succeeds.
     */
    public static AppUpdateInfo appUpdateInfo;

    public static AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static AppUpdateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public static String getUpdateType() {
        return updateType;
    }

    /**
     * Only shows the dialog; the install starts only if the user presses YES.
     */
    public static void completeFlexibleUpdate() {
        showInstallDialog();
    }

    public static void onFlowResult(int resultCode) {
        logFlowResult(resultCode);
    }


    /**
     * The returned listener only does work in onResume and onActivityResult; its other callbacks
     * are empty.
     */
    public static LifeCycleEventListener createLifeCycleListener(){
        return new LifeCycleEventListener() {
            @Override
            public void onResume(Object extra) {
                // Until init has run and its first info request has succeeded, appUpdateInfo is
                // null and resumes are ignored.
                if (!isEnabled() || getAppUpdateInfo() == null || getUpdateType() == null) return;
                // The install status comes from info requested again on each resume. If
                // the user answers NO, the dialog can appear again on every later resume.
                getAppUpdateManager().getAppUpdateInfo().addOnSuccessListener(info -> {
                // Replaces the stored info, so the checks below read the status from this resume's
                // request.
                InAppUpdate.appUpdateInfo = info;
                if (getUpdateType().equals("flexible")) {
                    if (getAppUpdateInfo().installStatus() == InstallStatus.DOWNLOADED) {
                        completeFlexibleUpdate();
                    }
                } else if (getUpdateType().equals("immediate")) {
                    if (getAppUpdateInfo().updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // If an in-app update is already running, resume the update.
                        AppUpdateManager appUpdateManager = getAppUpdateManager();
                        try {
                            // ExtensionManager.activity must be an Activity for this cast and for
                            // the update flow.
                            Activity activity = ((Activity) ExtensionManager.activity);
                            appUpdateManager.startUpdateFlowForResult(
                                    getAppUpdateInfo(),
                                    activity,
                                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                    IN_APP_UPDATE_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                });
            }

            @Override
            public void onBackKey(Object extra) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Object extra) {
                // Results for every request code reach the logger here, including results of
                // activities unrelated to the update.
                onFlowResult(resultCode);
            }

            @Override
            public void onPause(Object extra) {

            }

            @Override
            public void onExit(Object extra) {
            }



            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        };
    }

    /**
     * Starts a flow in just two cases: an immediate update already in progress, or an available
     * update whose type is allowed. Otherwise, for example a flexible update already in progress
     * or a disallowed type, it only stores and logs the info.
     */
    public static void onUpdateInfoReceived(int finalUpdateType, Activity activity, AppUpdateInfo appUpdateInfo) {
        InAppUpdate.appUpdateInfo = appUpdateInfo;
        log("Success");
        log("appUpdateInfo.updateAvailability(): " + appUpdateInfo.updateAvailability());
        log("appUpdateInfo.isUpdateTypeAllowed: " + appUpdateInfo.isUpdateTypeAllowed(finalUpdateType));

        // A flexible update that is already running is not resumed here; the resume listener
        // handles it once its download has finished.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                && finalUpdateType == AppUpdateType.IMMEDIATE) {
            // If an in-app update is already running, resume the update.
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(), IN_APP_UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Request the update.
            if (appUpdateInfo.isUpdateTypeAllowed(finalUpdateType)) {

                // Create an options object for the requested update type.
                AppUpdateOptions options = AppUpdateOptions.newBuilder(finalUpdateType).build();
                // Request the update with the options.
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                            activity,
                            options,
                            IN_APP_UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failures are only logged, so the update is not retried until init runs again.
     */
    public static void onUpdateFailed(Exception e) {
        log("Failure");
        e.printStackTrace();
    }

    public static void onUpdateCancelled() {
        log("Cancelled");
    }

    /**
     * The Task complete listener runs after success, failure or cancellation, so "Complete"
     * follows each of the other messages.
     */
    public static void onUpdateComplete(Task task) {
        log("Complete");
    }

    public static void log(String s) {
        // Reads the game listener on every call, so ExtensionGDX.gameListener must be set before
        // any logging happens.
        if (!ExtensionGDX.gameListener.isReleaseBuild())
            System.out.println("[IAU] " + s);
    }

    /**
     * Result codes other than these three produce no output.
     */
    public static void logFlowResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            log("Update flow Success!");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            log("Update flow failed! RESULT_CANCELED");
        } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
            log("Update flow failed! RESULT_IN_APP_UPDATE_FAILED");
        }
    }


    /**
     * Returns silently before init has created the manager.
     */
    public static void showInstallDialog() {
        if (appUpdateManager == null) return;
        ExtensionGDX.gameListener.showDialogBox("Update Downloaded", "Install Update?", false, new DialogBoxButtonInfo("YES", new Runnable() {
            @Override
            public void run() {
                // Asks the manager to install the update that has already been downloaded.
                getAppUpdateManager().completeUpdate();
            }
        }), new DialogBoxButtonInfo("NO", new Runnable() {
            @Override
            public void run() {

            }
        }));
    }

    /**
     * Must run once the activity exists, since it casts ExtensionManager.activity and creates the
     * manager from it.
     */
    public static void init(JSONObject config) {
        enabled = false;
        updateType = "flexible";
        try {
            // Each key is read in order. If "enabled" is missing, the exception leaves the update
            // disabled with "flexible". If only "updateType" is missing, enabled keeps its parsed
            // value and the type stays "flexible".
            enabled = Boolean.parseBoolean(config.getString("enabled"));
            updateType = config.getString("updateType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!enabled) return;

        final int finalUpdateType;
        // The comparison is case-sensitive, so "Immediate" gives FLEXIBLE.
        if (updateType.equals("immediate")) {
            finalUpdateType = AppUpdateType.IMMEDIATE;
        } else {
            finalUpdateType = AppUpdateType.FLEXIBLE;
        }
        // The listener is added before the manager exists; its null-info guard keeps early resumes
        // harmless.
        ExtensionManager.lifeCycleListeners.add(createLifeCycleListener());
        final Activity activity = ((Activity) ExtensionManager.activity);
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        // Requests the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        log("InAppUpdate start");
        // Handles the update info once the request finishes.
        appUpdateInfoTask
                .addOnSuccessListener(appUpdateInfo -> onUpdateInfoReceived(finalUpdateType, activity, appUpdateInfo))
                .addOnFailureListener(e -> onUpdateFailed(e))
                .addOnCanceledListener(() -> onUpdateCancelled())
                .addOnCompleteListener(task -> onUpdateComplete(task));

        // Each call that gets past the enabled check registers a new state listener.
        UpdateInstallStateListener installStateUpdatedListener = new UpdateInstallStateListener();
        // Begin monitoring the installation state
        appUpdateManager.registerListener(installStateUpdatedListener);
    }
}
