/*
 * Waits for OfferWall.listener to be set and then asks the server whether an offer-wall download
 * has completed. It polls every 500 ms and gives up after 10 seconds. When the JSON reply has an
 * offerwallstatus containing "installed", it passes the whole object to the listener and clears
 * ExtensionManager.waitingForInstall. The network call blocks the running thread.
 */
package com.taltavik.riextensions.admanager.implementations;

import com.game.extensions.ExtensionManager;
import com.game.extensions.utilities.DictionaryKeyValue;
import com.game.extensions.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class OfferWallRewardChecker implements Runnable {
	public void run() {

		int waitTime = 0;
		while (OfferWall.listener == null) {
			// With 500 ms steps, this allows 20 checks before giving up.
			if (waitTime >= 10000) {
				break;
			}

			Utility.sleepThread(500);
			waitTime += 500;
		}

		// If no listener appeared, it returns quietly without sending any request.
		if (OfferWall.listener == null) {
			return;
		}
		DictionaryKeyValue params = Utility.getCommonParams();
		String param = Utility.toUrlParams(params);
		String serverResponse = Utility.sendRequest("https://backend.example/InstallReferrer/ChecksDownloads.php", param, "POST");
		// A null reply skips parsing entirely.
		if (serverResponse != null) {
			try {
				OfferWall.log("CheckForReward Response : " + serverResponse);
				JSONObject jsonObject = new JSONObject(serverResponse);
				if (jsonObject.has("offerwallstatus")) {
					// The test uses contains, not equals, so any status string that includes
					// "installed" counts as an install.
					if (jsonObject.getString("offerwallstatus").contains("installed")) {
						// The static is read once so that the null check and the call use the same
						// reference.
						OfferWall.OfferWallListener offerWallListener = OfferWall.listener;
						if (offerWallListener != null) {
							offerWallListener.onRewardEarned(jsonObject);
						}
						// The flag is cleared only on a confirmed install; any other status leaves
						// it set.
						ExtensionManager.waitingForInstall = false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
