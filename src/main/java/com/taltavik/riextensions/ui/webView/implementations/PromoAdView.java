package com.taltavik.riextensions.ui.webView.implementations;

import android.view.View;
import android.webkit.WebView;

import com.taltavik.riextensions.utilities.Utility;

/**
 * A web view over the game showing a promotion; instance is the one on screen, or null.
 */
public class PromoAdView {
    public static PromoAdView instance;
    public WebView webView;

    /**
     * Takes the promotion off the screen (call from any thread).
     */
    public void hide() {
        final WebView view = webView;
        if (view == null) return;
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
        if (instance == this) instance = null;
    }
}
