package com.taltavik.riextensions.ui.dialogbox.implementations;

import android.app.Activity;
import android.app.ProgressDialog;

import com.taltavik.riextensions.ExtensionManager;

/**
 * The native progress dialog of downloads: one at a time, 0 to 100.
 */
public class AndroidProgressDialogBox {
    /**
     * Marks a view that shows the progress dialog and gets its messages.
     */
    public interface AndroidProgessListener {
        default void onProgressMessage(int process, String message) {
        }
    }

    public static AndroidProgressDialogBox instance;
    public ProgressDialog dialog;
    public int progress;

    public static synchronized AndroidProgressDialogBox getInstance() {
        if (instance == null) {
            instance = new AndroidProgressDialogBox();
        }
        return instance;
    }

    /**
     * Opens the dialog; call on the UI thread.
     */
    public void show(String title, String message) {
        Activity activity = (Activity) ExtensionManager.activity;
        if (activity == null) return;
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            dialog.setCancelable(false);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setProgress(progress);
        dialog.show();
    }

    /**
     * Call on the UI thread.
     */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    public static synchronized void dismiss() {
        if (instance != null && instance.dialog != null) {
            instance.dialog.dismiss();
            instance.dialog = null;
        }
    }
}
