/*
 * Builds the dialog on the UI thread from any calling thread. show sets isShowing before posting
 * the build, so the flag is already true while the dialog is being built, and only the dismiss
 * listener clears it. Buttons fill the positive, negative and neutral slots in label order.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialogbox.GetLocalizedText;
import com.taltavik.riextensions.utilities.Utility;

/**
 * A native alert dialog with up to three buttons. isShowing is true while one is on screen; the
 * game holds its input meanwhile.
 */
public class AndroidDialogbox {
    /**
     * Written by the calling thread and by the UI thread's dismiss listener; volatile makes each
     * write visible to other threads.
     */
    public static volatile boolean isShowing;

    /**
     * The listener gets the index of the tapped button (0 = first label). Texts are translated by
     * ExtensionManager.localizedTextProvider when one is set.
     */
    public static void show(final int id, final String title, final String message, final String[] buttons, final DialogInterface.OnClickListener listener) {
        final Activity activity = (Activity) ExtensionManager.activity;
        // With no activity nothing is shown and isShowing stays unchanged.
        if (activity == null) return;
        isShowing = true;
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(localize(title)).setMessage(localize(message)).setCancelable(false);
                // Labels beyond the third are ignored, so four labels give three buttons; null
                // gives none.
                int count = buttons == null ? 0 : Math.min(3, buttons.length);
                for (int i = 0; i < count; i++) {
                    final int index = i;
                    DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reports the label index rather than which, because the platform
                            // passes the BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL
                            // constants there.
                            if (listener != null) listener.onClick(dialog, index);
                        }
                    };
                    if (i == 0) builder.setPositiveButton(localize(buttons[i]), click);
                    else if (i == 1) builder.setNegativeButton(localize(buttons[i]), click);
                    else builder.setNeutralButton(localize(buttons[i]), click);
                }
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        isShowing = false;
                    }
                });
                dialog.show();
            }
        });
    }

    public static String localize(String text) {
        GetLocalizedText provider = ExtensionManager.localizedTextProvider;
        // Null text is returned unchanged so the provider never sees null; without a provider the
        // text passes through untranslated.
        return provider == null || text == null ? text : provider.getLocalizedText(text);
    }
}
