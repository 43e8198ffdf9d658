package com.taltavik.newgameproject.android;

import android.widget.RelativeLayout;

// Holds the layout parameters of the loading progress bar
public class ProgressView
{
    /**
     * Set by ProgressSpinnerSetup; null until that has run.
     */
    public static RelativeLayout.LayoutParams layoutParams;
}
