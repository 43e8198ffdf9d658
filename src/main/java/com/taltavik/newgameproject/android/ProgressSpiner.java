package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Makes the loading spinner (progressBarPrimary, shown over the game by showProgressSpinner) and the
 * download bar (progressBarSecondary). Both are added to the layout only when shown.
 */
public class ProgressSpiner {
    public static RelativeLayout.LayoutParams layoutParams;

    public static void initialize(RelativeLayout layout, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidLauncher.progressBarPrimary = new ProgressBar(activity);
                AndroidLauncher.progressBarPrimary.setIndeterminate(true);
                AndroidLauncher.progressBarPrimary.setVisibility(View.INVISIBLE);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ProgressSpinnerSetup setup = new ProgressSpinnerSetup();
                setup.activityContext = activity;
                setup.run();
            }
        });
    }
}
