/*
 * Shows an offer-wall web page in a WebView and receives the page's events through a JavaScript
 * bridge named "Android". onCreate accepts only an https "url" extra and closes itself otherwise.
 * The page calls loaded() to set the static loaded flag that OfferWallLauncher polls, and
 * onAppClicked() to log an analytics event and mark an install as pending. OfferWallRewardChecker
 * reads the static listener. updateInstallDatabase posts the common parameters, tagged as
 * offerwall, from a background thread.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.extensions.ExtensionManager;
import com.game.extensions.R;
import com.game.extensions.analytics.AnalyticsManager;
import com.game.extensions.utilities.Debug;
import com.game.extensions.utilities.DictionaryKeyValue;
import com.game.extensions.utilities.Utility;

import org.json.JSONObject;

public class OfferWall extends Activity {
	public String url;

	/**
	 * Holds the most recent instance, set in onCreate, so that OfferWallLauncher can finish it
	 * from the main thread if the page never reports loaded.
	 */
	public static Activity activity;
	/**
	 * The page's bridge call writes this flag and OfferWallLauncher's polling thread reads it.
	 */
	public static boolean loaded = false;
	public static void log(String message) {
		Debug.log("<OFFER_WALL>" + message);
	}

	public static void updateInstallDatabase() {
		log("Updating On Install Database.....");
		// When offline, nothing is sent and nothing is queued for a retry.
		if (!Utility.isNetworkAvailable()) {
			return;
		}
		// The request runs on its own thread so the caller is never blocked; the server's reply is
		// only logged.
		new Thread(new Runnable() {

			public void run() {
				try {
					DictionaryKeyValue params = Utility.getCommonParams();
					if (params != null) {

						//add local parameters to params
						params.put("type", "offerwall");
						params.put("referrer", "offerwall");
						params.put("payload", "---");

						String urlparams = Utility.toUrlParams(params);

						OfferWall.log("Params " + urlparams);


						String serverResponse = Utility.sendRequest("https://backend.example/InstallReferrer/GiveLinkFulfillment.php", urlparams, "POST");

						OfferWall.log("UpdateDBOnInstall Response : " + serverResponse);
					}
				} catch (Exception e) {
					OfferWall.log(e.getMessage());
				}
			}
		}).start();


	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		activity = this;

		// Expects the "url" extra that OfferWallLauncher puts on the intent.
		url= getIntent().getExtras().getString("url");
		// A null URL, or a scheme other than https such as http, is logged and the activity closes
		// before any layout is set.
		if (url == null || !"https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
			log("Invalid URL : " + url);
			finish();
			return;
		}
		setContentView(R.layout.activity_offer_wall);

		final WebView myWebView = (WebView) findViewById(R.id.webView);
		// JavaScript has to be enabled or the page could not call the "Android" bridge.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= 17){
			myWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

				// Uses a cached copy whenever one exists, even a stale one, and falls back to the
				// network otherwise.
				myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);




		myWebView.addJavascriptInterface(new MyJSInterface(), "Android");

		log("URL : "+url);

		myWebView.loadUrl(url);

	}

	public class MyJSInterface {

		@JavascriptInterface
		public void loaded() {
			log("Loaded");
			loaded = true;

		}

		@JavascriptInterface
		public void onAppClicked(String alt) {
			if(alt != null){
				log("Clicked App : "+alt);

				DictionaryKeyValue analytics = new DictionaryKeyValue();
				analytics.put("Clicked", alt);
				AnalyticsManager.logEvent("OFFER_WALL",analytics, false);

			}
			// This runs even when alt is null, so every click marks an install as pending;
			// OfferWallRewardChecker clears the flag once the server confirms an install.
			ExtensionManager.waitingForInstall = true;//wait for installing

		}

	}

	/**
	 * OfferWallRewardChecker waits up to 10 seconds for this to become non-null and then sends its
	 * reward check.
	 */
	public static OfferWallListener listener = null;

	public interface OfferWallListener {
		void onRewardEarned(JSONObject jsonObject);
	}
}
