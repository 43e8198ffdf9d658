/*
 * Receives Chartboost SDK callbacks and routes them to the app's ad objects. Interstitial events
 * look up a ChartboostAd by location in the shared static ChartboostAd.cache and call its load,
 * display, click, close or failure hook. Rewarded-video events go to the ChartboostVideoAd
 * instance and its static flags cacheDone, shown and userRewarded, and mark the display's start
 * and end through AdManager with ExtensionManager.activity as the Context. Each should* query
 * returns true, so the app never blocks a request or display. Most handlers catch exceptions and
 * log or print them rather than passing them back to the SDK.
 */
package com.taltavik.riextensions.admanager.implementations.utils;

import android.content.Context;

import com.chartboost.sdk.Model.CBError;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.implementations.ChartboostAd;
import com.taltavik.riextensions.admanager.implementations.ChartboostVideoAd;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.platform.DictionaryKeyValue;

public class ChartboostDelegate extends com.chartboost.sdk.ChartboostDelegate
{
	/**
	 * Tags every message so this delegate's callback trace can be picked out of the shared Debug
	 * log.
	 */
	public static void log(String message)
	{
		Debug.log("<<ChartboostAd>> "+message);
	}
	 @Override public void 	didCacheInPlay(String location) {
		 log("didCacheInPlay("+location+")");
	 }
		@Override public void 	didCacheInterstitial(String location) {
			try {
				super.didCacheInterstitial(location);
				// The cast assumes the entry at location is a ChartboostAd; if there is no entry,
				// the call on null throws, and the catch below logs that instead of letting it
				// reach the SDK.
				DictionaryKeyValue cache = ChartboostAd.cache;
				if(cache != null){
					((ChartboostAd)cache.get(location)).onAdLoaded();
				}
				log("did cache intersitial1");
			} catch (Throwable e) {
				log("Exception in caching...");
			}
		}
		 @Override public void 	didCacheMoreApps(String location) {
			 log("didCacheMoreApps("+location+")");
		 }
		 @Override public void 	didCacheRewardedVideo(String location) {
			 log("didCacheRewardedVideo("+location+")");
			 // cacheDone is also set by didFailToLoadRewardedVideo, so it records that a load
			 // attempt ended, not that a video is ready.
			 ChartboostVideoAd.cacheDone = true;
		 }
		@Override public void 	didClickInterstitial(String location) {
			try {
				super.didClickInterstitial(location);
				// Checks both the cache and the entry, so a click at a location with no registered
				// ad is ignored.
				if(ChartboostAd.cache != null && ChartboostAd.cache.get(location) != null){
					((ChartboostAd)ChartboostAd.cache.get(location)).notifyAdClicked(location);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 @Override public void 	didClickMoreApps(String location) {
			 log("didClickMoreApps("+location+")");
		 }
		@Override public void 	didClickRewardedVideo(String location) {
			log("didClickRewardedVideo("+location+")");
			try {
				ChartboostVideoAd.getInstance().notifyAdClicked(location);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		@Override public void 	didCloseInterstitial(String location) {
			try {
				super.didCloseInterstitial(location);
			} catch (Exception e) {
				e.printStackTrace();
			}
			log("Did close Interstitial for spot = "+location);
		}
		@Override public void 	didCloseRewardedVideo(String location) {
			// Close and complete both end the display and notify the video ad; close then calls
			// onAdHidden, while complete calls rewardUser instead.
			log("didCloseRewardedVideo("+location+")");
			try {
				AdManager.onAdDisplayEnded((Context) ExtensionManager.activity);
				ChartboostVideoAd.getInstance().notifyAdShown();
				AdManager.onAdHidden();
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		@Override public void 	didCompleteRewardedVideo(String location, int reward) {
			log("didCompleteRewardedVideo("+location+","+reward+")");
			try {
				AdManager.onAdDisplayEnded((Context) ExtensionManager.activity);
				ChartboostVideoAd.getInstance().notifyAdShown();
				ChartboostVideoAd.getInstance().rewardUser();
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		@Override public void 	didDismissInterstitial(String location) {
			try {
				super.didDismissInterstitial(location);
				// A registered ad handles its own close; for an unknown location AdManager is told
				// directly that the ad was hidden.
				if(ChartboostAd.cache != null && ChartboostAd.cache.get(location) != null)
					((ChartboostAd)ChartboostAd.cache.get(location)).onAdClosed();
				else
					AdManager.onAdHidden();
			} catch (Throwable e) {
				  log("Exception in didDismissInterstitial...");
			}
			log("Did dismiss Interstitial for spot = "+location);
		 }
		@Override public void 	didDismissRewardedVideo(String location) {
			// Ends the display only, without notifying the video ad or calling onAdHidden, unlike
			// didCloseRewardedVideo.
			AdManager.onAdDisplayEnded((Context) ExtensionManager.activity);
			log("didDismissRewardedVideo("+location+")");
		 }
		@Override public void 	didDisplayInterstitial(String location) {
			try {
				super.didDisplayInterstitial(location);
				// When no ad is registered here, this falls back to onAdHidden, the same fallback
				// didDismissInterstitial uses.
				if(ChartboostAd.cache!= null && ChartboostAd.cache.get(location) != null)
					((ChartboostAd)ChartboostAd.cache.get(location)).onAdDisplayed();
				else
					AdManager.onAdHidden();
				log("Did display interstitial for spot = "+location);
			} catch (Exception e) {
				e.printStackTrace();
			}

		 }
		@Override public void 	didDisplayRewardedVideo(String location) {
			log("didDisplayRewardedVideo("+location+")");
			try {
				AdManager.onAdDisplayStarted((Context) ExtensionManager.activity);
				// shown is also set in shouldDisplayRewardedVideo, so either callback marks the
				// video as shown.
				ChartboostVideoAd.getInstance().shown = true;
				AdManager.onAdShown();
			} catch (Exception e) {
			 e.printStackTrace();
			}
		 }
		 @Override public void 	didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
			 log("didFailToLoadInPlay("+location+")");
		 }
		@Override public void 	didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			try {
				super.didFailToLoadInterstitial(location, error);
				// Every error reaches the ad as a load failure and is logged. The ad gets the
				// enum ordinal as the code and its name as the message.
				if(error != null)
					{
						// location is checked for null before the lookup, so a failure without a
						// location is still logged but reaches no ad.
						if(ChartboostAd.cache != null && location != null && ChartboostAd.cache.get(location) != null)
							((ChartboostAd)ChartboostAd.cache.get(location)).onAdFailedToLoad(error.ordinal(), error.name());
						log("did failed to load interstitials for spot= "+location+" error = "+error.toString());
					}
			} catch (Throwable e) {
				log("Exception in didFailToLoadInterstitial...");
			}
		 }
		 @Override public void 	didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			 log("didFailToLoadRewardedVideo("+location+","+error.toString()+")");
			 // Set on failure as well, so code waiting on cacheDone stops waiting after a failed
			 // load.
			 ChartboostVideoAd.cacheDone = true;
		 }
		 @Override public void 	didFailToRecordClick(String location, CBError.CBClickError error) {
			 log("didFailToRecordClick("+location+")");
		 }
		 @Override public boolean 	shouldDisplayInterstitial(String location) {
			 log("shouldDisplayInterstitial("+location+")");
			 // Returning true lets the SDK show every interstitial without any check on the app
			 // side.
			 return true;
		 }
		 @Override public boolean 	shouldDisplayMoreApps(String location) {
			 log("shouldDisplayMoreApps("+location+")");
			 return true;
		 }
		 @Override public boolean 	shouldDisplayRewardedVideo(String location) {
			 log("shouldDisplayRewardedVideo("+location+")");
			 try {
				// Marks the video as shown as soon as the SDK asks permission to display it.
				ChartboostVideoAd.getInstance().shown = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return true;
		 }
		 @Override public boolean 	shouldRequestInterstitial(String location) {
			 log("shouldRequestInterstitial("+location+")");
			 return true;
		 }
		 @Override public void 	willDisplayVideo(String location) {
			 log("willDisplayVideo("+location+")");
			 // userRewarded is set when a video is about to display, separately from the
			 // rewardUser call in didCompleteRewardedVideo.
			 ChartboostVideoAd.userRewarded = true;
		 }
}
