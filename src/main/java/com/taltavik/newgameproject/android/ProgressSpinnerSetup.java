/*
 * Creates the secondary load progress bar from a layout and sizes its layout params to the screen.
 * It sets progress to 0 but does not attach the bar; activityContext must be an Activity before
 * run is called.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltavik.jungleadventures3.R;
import com.taltavik.riextensions.utilities.Utility;

class ProgressSpinnerSetup implements Runnable
{
    public Context activityContext;
    @Override
    public void run()
    {
        AndroidLauncher.progressBarSecondary = (ProgressBar) ((Activity) activityContext).getLayoutInflater().inflate(R.layout.c, null);

        AndroidLauncher.progressBarSecondary.setIndeterminate(false);

        // scale the bar from a 1280x720 reference layout
        float w = Utility.getScreenWidth() * 740 / 1280f;
        // On a 1920x1080 screen this gives a 1110 by 84 pixel bar.
        float h = Utility.getScreenHeight() * 56 / 720f;

        ProgressView.layoutParams = new RelativeLayout.LayoutParams((int) w, (int) h);
        AndroidLauncher.progressBarSecondary.setProgress(0);

    }
}
