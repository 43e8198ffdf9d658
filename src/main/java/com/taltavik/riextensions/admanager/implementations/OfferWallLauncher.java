/*
 * Opens OfferWall on a URL built from the offer-wall page plus the common parameters as a query
 * string, and starts it on the UI thread. It then polls OfferWall.loaded every 100 ms for up to 5
 * seconds. If the page still has not reported loaded, it finishes OfferWall.activity on the main
 * thread. It sleeps while polling, so running it on the main thread would stall the UI.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Intent;

import com.game.extensions.ExtensionManager;
import com.game.extensions.utilities.DictionaryKeyValue;
import com.game.extensions.utilities.Utility;

public final class OfferWallLauncher implements Runnable {
	public void run() {
		final Intent intent = new Intent((Activity) ExtensionManager.activity, OfferWall.class);
		DictionaryKeyValue params = Utility.getCommonParams();
		OfferWall.log("Show OfferWall");
		intent.putExtra("url", "https://backend.example/InstallReferrer/OfferWall.php?" + Utility.toUrlParams(params));

		((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
			public void run() {
				try {
					((Activity) ExtensionManager.activity).startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// After 50 sleeps of 100 ms, waitTime reaches 5000 and the loop stops even if the page
		// never loaded.
		int waitTime = 0;
		while (!OfferWall.loaded) {
			if (waitTime >= 5000)
				break;
			Utility.sleepThread(100);
			waitTime += 100;
		}

		// This finishes the activity from the main thread, using the instance that
		// OfferWall.onCreate stored.
		if (!OfferWall.loaded) {
			OfferWall.log("load failed");
			Utility.runOnMainThread(new Runnable() {
				public void run() {
					OfferWall.activity.finish();
				}
			});
		}

	}
}
