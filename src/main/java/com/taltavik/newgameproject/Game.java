/*
 * Holds the game's process-wide state and runs startup, remote configuration, view switching and
 * ads. Startup calls startGame first: it builds a Game, registers it with AdManager as the ad
 * event sink, runs initGameResources and creates the start view. loadGameData then loads wallet,
 * catalog, profile and boosters and decides whether ads are on. Remote config enters through
 * onRemoteConfigStateChanged, which snapshots the values into remoteConfigValues before
 * applyRemoteConfig copies them into the static flags the rest of the game reads. transitionToView
 * frees the current view and may show an interstitial first, keeping the target in nextViewId so
 * onReturnFromAdEvent can finish the switch; showRewardedAd stores the reward key and listener
 * that onRewardedVideoCompleted later uses.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.net.NetJavaImpl;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.ScreenPoint;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.dailyReward.DailyRewards;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.SubscriptionPurchaseManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.PostNotificationRuntimePermissionManager;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewDownloader;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLevelSelectDebug;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewStory;
import com.taltavik.newgameproject.views.ViewSubscription;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.LowEndDeviceConfigManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import com.taltavik.riextensions.iap.MessageListener;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game implements AdManagerEvents, RemoteConfigListener, MessageListener
{

    /**
     * Flags here without an initializer start false. adsDisabled is decided in loadGameData from
     * the remove-ads purchase and forced true by adsForcedOff. adShowing goes true in
     * onAdShownEvent and false in onReturnFromAdEvent. useBossHpFromCsv follows the
     * "useBossHPFromCSV" remote value, but only when that value is non-empty.
     */
    public static boolean
            adChangesEnabled,
            featureToggle,
            optionToggle,
            adShowing,
            configToggle,
            stateToggle,
            modeToggle,
            displayToggle,
            useBossHpFromCsv,
            eventToggle,
            menuToggle,
            adsDisabled,
            legacyFeatureFlag = false,
            legacyDefaultOn = true,
            adsForcedOff = false,
            legacyOptionFlag = false,
            unlockBuild = false,
            legacyModeFlag = false,
            legacyStateFlag = false,
            legacyEventFlag = false,
            legacyDisplayFlag = false;
    /**
     * Per-level-range boolean, built with false as its default and loaded from the
     * "saveProgressBtnLvlRange" remote key. isCloudSyncActive casts its value for the current
     * level to Boolean.
     */
    public static LevelRangeValue<Boolean> levelRangeValue = new LevelRangeValue<Boolean>("boolean", false);
    /**
     * Set from the "cristmas_levels" remote value and sent as the christmas parameter of the
     * bundle request in downloadAssetBundles.
     */
    public static boolean
            christmasLevels = false;
    /**
     * Most of these are overwritten in applyRemoteConfig by
     * Boolean.parseBoolean(getRemoteString(key)). A missing key then gives false, whatever the
     * default. For example soundRunnablesEnabled starts true but becomes false when
     * "soundRunnables" is absent, since getRemoteString returns "". Flags read through
     * getRemoteBoolean (showShopNotification, realMoneyBoosters, queueFlush and others) keep their
     * current value instead.
     */
    public static boolean
            menuPlayerIap = false,
            menuSantaIap = false,
            halloweenMapEnabled = false,
            halloweenSkinEnabled = false,
            soundRunnablesEnabled = true,
            worldSelectOnThread = true,
            menuOnThread = true,
            showAdRewardComparisonLevel = false,
            showShopNotification = false,
            realMoneyBoosters = false,
            showUnlimitedLivesInSaveMe = false,
            showSumiStarterPack = false,
            easyDailyRewards = false,
            delayedStory = false,
            hideSmashForWorld1 = false,
            callToActionButtons = false,
            notificationRewards = false,
            showCongratsVfx = false,
            playEnemyDieAnim = false,
            change2UpsToFruitBasket = true,
            showLevelSelectIsland = false,
            queueFlush = true,
            startupPending = false,
            defaultEnabledMode = true,
            showPrincessWarrior = true,
            defaultEnabledOption = true,
            reservedOption = false,
            use16BitTextures = false,
            showPlayerId = true,
            flashLowHealth = true,
            stopOfflinePromo = true,
            limitedTimeOffersEnabled = true
    ;
    /**
     * levelToStartInterstitial -999 makes isPastInterstitialLevel true for every player. With the
     * default 3, a player whose last unlocked level is 2 gets no gameplay interstitials, and one
     * at 3 does. unlockBonusLevel's 22 matches the fallback applyRemoteConfig passes to
     * getValueOrDefault.
     */
    public static int
            levelForDirectContinue = -999,
            unlockBonusLevel = 22,
            levelToStartInterstitial = 3;

    /**
     * applyRemoteConfig replaces the notification strings and menuCharacterSequence with raw
     * remote strings, so a missing key leaves them empty. rateMeConfig instead falls back to its
     * current value.
     */
    public static String
            notificationRewardsRange = "500-800",
            notificationRewardsHours = "18",
            maxRewardNotifications = "3",
            rateMeConfig = "4-even",
            menuCharacterSequence = "addu,halloweenGirl,crownPrincess,warrior,princess,paddu,sumi,indianGirl,femaleBunny,femaleSanta";

    /**
     * Set true when transitionToView shows the "start" or "middle" ad while leaving gameplay for
     * the menu or another gameplay round.
     */
    public static boolean showAdOnLevelStart = false;
    // Shop state: nLocked picks the India catalog and packs; shopItemAffordable is set by the shop scan.
    public static boolean nLocked, shopItemAffordable, useAltShopLayout, subscriptionActive, flagV, disableOfferWords, dynamicPackEnabled, enableCurrencyButton, scrollingIAPActive;
    /**
     * nextViewId is written by transitionToView and read by onReturnFromAdEvent. adSkipState goes
     * back to -1 on a skipped video or a failed ad download. levelUnlockIndex comes from the
     * "levelUnlock" remote value.
     */
    public static int
            reservedLimit = 5,
            reservedAmount = 50,
            levelUnlockIndex,
            adSkipState = -1,
            appId = 10010,
            nextViewId = -1,
            reservedCount;
    /**
     * What to do when the ad shown during gameplay closes (ChangeViewOnThread.applyView): 51
     * restarts from the reset screen, 52 game over, 53 level clear, 55 resume after a death, 56
     * the wave reset. 50 means nothing is pending.
     */
    public static int afterAdAction = 50;
    /**
     * Screen and layout variants. startAdis and endAdis hold back the gameplay interstitials while
     * set; screenOpen is cleared whenever gameplay has no screen open.
     */
    public static boolean isNewUi, simplifiedMenu, playerSkeletonEnabled, showSkeletonLetters, newSaveMeLayout,
            showAdventureTips, showBackNodes, showNextButton, debugEnabled, screenOpen, startAdis, endAdis,
            gamePaused, skipTouchReset, skipStoryDialogues, hidePackTexts, useImageTexts, showRewardBitmap,
            keepDailyRewardStreak, showBonusImages, preserveBlendFunction, useSkeletonGameOverTitle, permanentBoostersEnabled;
    /**
     * Switches read across the game. updateEnabled, viewTransitionsEnabled, showControlHints and
     * vfxEnabled start on; isEnglishLocale follows LocalizationManager and showSubscription the
     * "showSubscription" remote value.
     */
    public static boolean updateEnabled = true, viewTransitionsEnabled = true, showControlHints = true, vfxEnabled = true,
            isEnglishLocale = true, showSubscription, waitForStartAnimation, useSkeletonHeadings, flagH, testMapEnabled,
            skipToGameplay, skipBundleSetup, showWalletCount, showClearButton, offerTrackingEnabled, offerTrackingSuppressed,
            narrowDialogs, hideTimerLabel, bypassIap, adRewardReady;
    /**
     * bundleChecksums lists one checksum per stored bundle, comma separated; null turns the check
     * off. bundleCacheLimit is how many bundles the cache keeps. storageResetCode -999 never
     * clears the extracted maps.
     */
    public static String bundleChecksums;
    public static int bundleCacheLimit = 5, storageResetCode = -999;
    /**
     * Reward from notifications, credited once by the menu.
     */
    public static int pendingNotificationReward;

    /**
     * Gameplay interstitials need ads on and the player past levelToStartInterstitial.
     */
    public static boolean isAdEnabled() {
        // adsDisabled is tested first, so the level lookup in isPastInterstitialLevel only runs
        // while ads are on.
        return !adsDisabled && isPastInterstitialLevel();
    }
    /**
     * Reset to 1 by initGameResources.
     */
    public static float gameSpeed = 1f;
    /**
     * lowMemoryDevice is recomputed in initGameResources. unlockBuildEnabled is set when the
     * remote "unlockBuild" value is "true", and startGame then calls Debug.setupDebug.
     * unlockBuildFlag is set only if that setup does not throw.
     */
    public static boolean
            lowMemoryDevice = false,
            unlockBuildEnabled,
            unlockBuildFlag,
            showDieAds,
            noAdsPurchased = false;
    /**
     * Boxed values that loadGameData unboxes in its subscription test, so each must stay non-null;
     * they start as Boolean.FALSE.
     */
    public static Boolean
            weeklySubscription = Boolean.FALSE,
            monthlySubscription = Boolean.FALSE,
            quarterlySubscription = Boolean.FALSE,
            annualSubscription = Boolean.FALSE;


    /**
     * Chooses the locale in applyRemoteConfig when translation is on. "es", "pt", "de", "it", "in"
     * and "fr" each map to a locale; any other code falls back to English and turns translation
     * off.
     */
    public static String languageCode = "en";
    /**
     * Reward key of the pending rewarded ad. onRewardedVideoCompleted credits it through
     * PlayerProfile only when it is non-null; startGame clears it.
     */
    public static String lastAdRewardKey = null;
    public static GameView gameView = null;
    /**
     * Raw server reply from downloadAssetBundles. It is cleared before each request, written on
     * the request thread and read on the render thread.
     */
    public static String bundleResponse;

    /**
     * levelSelectFont, whiteFont and levelClearFont are loaded in initGameResources; an
     * IOException leaves the failing font and those after it unassigned. menuFont is copied from
     * GuiViewAssetCacher.dialogFont in startGame after initGameResources has loaded the cached GUI
     * assets.
     */
    public static GameFont menuFont, levelSelectFont, whiteFont, levelClearFont;
    public static boolean showAdRewardComparisonDaily;
    /**
     * Set on every non-refetch config event after the first one; onFreshConfigFetched logs it
     * then.
     */
    public static boolean remoteConfigPopulated;
    /**
     * Snapshot taken from RemoteConfigManager.getAllValues on the first fresh config event.
     * getRemoteString dereferences it without a null check, so it must be filled before any remote
     * value is read.
     */
    public static DictionaryKeyValue remoteConfigValues;

    /**
     * Both positions are parsed from remote strings and stay null when their key is empty.
     */
    public static ScreenPoint cloudSyncButtonPos;
    public static ScreenPoint cloudSyncButtonPosMenu;
    /**
     * Created in startGame with a limit of six threads for HTTP requests.
     */
    public static NetJavaImpl netImpl;
    public static String cloudSyncSignInButton;
    /**
     * Four display prices in the order weekly, monthly, quarterly, annual, filled by
     * fetchIapPrices.
     */
    public static String[] iapPrices;
    /**
     * Fixed pool of two threads created in initGameResources.
     */
    public static ExecutorService executor;
    public static LinkedHashSet loadedKeys;

    /**
     * Listener told when a rewarded ad completes. showRewardedAd sets it and initGameResources
     * clears it.
     */
    public static IShowAdListener pendingAdListener;
    /**
     * Assigned in initGameResources; it is a different object from the Game that startGame
     * registers with AdManager.
     */
    public static Game instance;
    /**
     * Set near the end of applyRemoteConfig's main block and again at the end of
     * onRemoteConfigStateChanged, so it ends up true even when that block aborts.
     */
    public static boolean remoteConfigLoaded;
    // whether the game's window has the input focus (set by the launcher)
    public static boolean hasWindowFocus;
    /**
     * Comes from "ramThresholdInGB" in the texture config. Until that is parsed it is 0, so
     * isTextureExcluded only matches devices reporting 0 RAM or less.
     */
    public static float ramThresholdGB;

    /**
     * Instance flag read by the locale thread in applyRemoteConfig, which may also set it false.
     */
    private boolean translationEnabled;

    /**
     * Entries are appended from the remote "excludeList" on each applyRemoteConfig run and are not
     * cleared here.
     */
    public static ArrayList textureExcludeList = new ArrayList<String>();

    /**
     * Empty hook called once the main remote values have been applied.
     */
    public void onConfigApplied() { }

    /**
     * Only the first call takes a snapshot of the values. Later calls leave remoteConfigValues as
     * it was and just mark it populated.
     */
    public static void onFreshConfigFetched(RemoteConfigManager.RemoteConfigState state) {

        if (remoteConfigValues == null) {
            remoteConfigValues = RemoteConfigManager.getAllValues();
        } else {
            System.out.println("[LOAD TIME] populateRemoteConfigValues "+state);
            remoteConfigPopulated = true;
        }

    }

    /**
     * Returns use16BitTextures only for a device at or below ramThresholdGB and a texture not in
     * textureExcludeList; otherwise false. Example: threshold 3, device RAM 2 and use16BitTextures
     * true give true for an unlisted texture and false for a listed one.
     */
    public static boolean isTextureExcluded(String texture){
        if (GameGDX.instance.platform.getDeviceRam() <= ramThresholdGB && !textureExcludeList.contains(texture)) {
            return use16BitTextures;
        }else{
            return false;
        }
    }

    /**
     * Needs cloud sync on and the level-range value true for the current level. The cast expects
     * that value to be a non-null Boolean.
     */
    public static boolean isCloudSyncActive(){
        return CloudSyncManager.cloudSyncEnabled && (Boolean) levelRangeValue.getValueForCurrentLevel();
    }

    /**
     * A missing or empty key keeps defaultValue. Any other value is true only if it equals "true"
     * ignoring case, so "TRUE" gives true and "yes" gives false.
     */
    public static boolean getRemoteBoolean(String key, boolean defaultValue){
        String value = getRemoteString(key);
        // missing keys come back as an empty string
        if(value == null || value.equals("")) return defaultValue;
        return Boolean.parseBoolean(value);
    }

    /**
     * Return codes: 0 when ads are forced off, 1 with no network, 2 with no video ready, 3 when a
     * video was shown or on desktop. AdComplete is stored as "false" before any check and only
     * onReturnFromAdEvent sets it back to "true". The analytics event is sent even for requests
     * that then fail.
     */
    public static int showRewardedAd(final String key, boolean isOfferWall, String place, DictionaryKeyValue loggingParams, final IShowAdListener iShowAdListener) {
        Storage.save("AdComplete", "false");
        Storage.save("AdTime", String.valueOf(PlatformService.currentTimeMillis()));
        try {
            logRewardedAdEvent(place);
        }catch (Exception e){
           e.printStackTrace();
        }

            // Storage and analytics are already written at this point, so a forced-off request
            // still leaves AdComplete false.
            if(adsForcedOff) return 0;
            // Desktop completes at once through the listener. No reward key is stored, so
            // PlayerProfile is not credited on this path.
            if(PlatformService.isDesktop()) {
                if(iShowAdListener!=null)iShowAdListener.onAdComplete();
                return 3;
            }

            // Only offer-wall requests show a dialog; other callers just get 1.
            if (!isNetworkAvailable()) {
                if(isOfferWall)
                    PlatformService.showOkDialog("No Internet Connection", "Please check your internet connection and try again later.");
                return 1;
            }

            // Stored before showAd, because the completion callback reads them.
            lastAdRewardKey = key;
            pendingAdListener = iShowAdListener;

            // video1 is preferred. Whichever slot is shown, the other one is cached for the next
            // request; with neither ready only video1 is requested.
            if (AdManager.isAdAvailable("video1")) {
                Debug.logWarning("//**  Showing video1 for reward = " + key);
                AdManager.showAd("video1");
                AdManager.cacheAd("video2");
            } else if (AdManager.isAdAvailable("video2")) {
                Debug.logWarning("//** Showing video2");
                AdManager.showAd("video2");
                AdManager.cacheAd("video1");
            } else {
                AdManager.cacheAd("video1");

                if(isOfferWall)
                    PlatformService.showOkDialog("No Video", "Sorry No Video Available try after sometime.");
                return 2;
            }
            return 3;

    }


    //Game Events.............................

    @Override
    public void onAdClosedEvent() {

    }

    /**
     * Runs when control returns from an ad. It marks the ad complete, resumes the current view,
     * runs ControllerManager.onTimeout on its own thread, then passes nextViewId to
     * ChangeViewOnThread. That is how a view switch held back by transitionToView for an
     * interstitial is completed.
     */
    @Override
    public void onReturnFromAdEvent() {
        Storage.save("AdComplete", "true");
        Debug.logMessage("onReturnFromAdEvent ", (short) 1);
        GameView currentView = GameManager.currentView;
        if (currentView != null)
            currentView.onResume();
        adShowing = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ControllerManager.onTimeout();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
        ChangeViewOnThread.changeView(nextViewId);
    }

    /**
     * True when the player's last unlocked level has reached levelToStartInterstitial, or always
     * when that is -999. If the level lookup throws, ads are treated as allowed. Example:
     * threshold 3 and last unlocked level 5 give true.
     */
    public static boolean isPastInterstitialLevel()
    {
        if (levelToStartInterstitial == -999)
            return true;

        try {
            return LevelInfo.getLastLevelUnlocked() >= levelToStartInterstitial;
        }
        catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Order matters here. English is applied before any remote value can choose a locale. The Game
     * is registered with AdManager before resources load, and menuFont is read only after
     * initGameResources has loaded the GUI assets. startupPending stays true until loadGameData
     * clears it.
     */
    public static void startGame() {
        OfflineLevelWallet.loadLevelsInWallet();
        netImpl = new NetJavaImpl(6);
        lastAdRewardKey = null;

        LocalizationManager.initialize();
        LocalizationManager.applyLocale(LocalizationManager.locale.english);

        LowEndDeviceConfigManager.initialize();

        Game game = new Game();
        Game.showAdRewardComparisonDaily = true;

        if(unlockBuildEnabled) Debug.setupDebug();


        AdManager.setAdManagerEvents(game);
        Game.initGameResources();

        GameManager.currentView = GameStart.createStartView();

        startupPending = true;
        LimitedTimeOfferManager.checkLevelOffers();
        menuFont = GuiViewAssetCacher.dialogFont;

        // A saved "anrCrashed" time is reported once and then removed, so the next start does not
        // report it again. Desktop skips this.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            // After crash
            String anrTime = Utility.getPreference("anrCrashed", "na");
            if (!anrTime.equals("na")) {
                Utility.removePreference("anrCrashed");

                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("crash_time", anrTime);
                AnalyticsManager.logEvent("anrCrashConfirmedFromStorage", params, false);
            }
        }
    }



    /**
     * Sets default subscription prices, then replaces them with the store's prices on a background thread.
     */
    public static void fetchIapPrices()
    {
        // Default prices in the same order as the product ids matched below; they remain until the
        // store answers.
        iapPrices = new String[4];

        iapPrices[0] = "$ 2.99";
        iapPrices[1] = "$ 7.99";
        iapPrices[2] = "$ 14.99";
        iapPrices[3] = "$ 29.99";
        try {
            // The thread polls every 500 ms until IAPManager.productInfo is non-null, then
            // overwrites the slots for the products it finds. The array is written from this
            // thread while the UI may be reading it.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    Debug.logWarning("<<Sub>> Getting IAP Info");
                    IAPManager.loadProductInfo(IAPManager.getIapIds());
                    while (IAPManager.productInfo == null) {
                        Debug.logWarning("<<Sub>> Waiting For IAP Info");
                        PlatformService.sleepThread(500);
                    }
                    Debug.logWarning("<<Sub>> Got IAP Info");

                    for (int i = 0; i < IAPManager.productInfo.keys().length; i++) {

                        String productId = (String) IAPManager.productInfo.keys()[i];
                        com.taltavik.platform.DictionaryKeyValue tempIapDictionary = (com.taltavik.platform.DictionaryKeyValue) IAPManager.productInfo.get(productId);
                        String currency;
                        // INR prices use "^" in place of the currency code. Every other currency
                        // shows its code, a space and the formatted price.
                        if (((String) tempIapDictionary.get("currency_code")).equals("INR"))
                            currency = "^";
                        else
                            currency = (String) tempIapDictionary.get("currency_code");

                        // Products with any other id are ignored, so a slot keeps its default when
                        // its product is missing.
                        if (productId.equals("weekly_ja3")) {
                            iapPrices[0] = currency + " " +InformationCenter.formatPrice((String) tempIapDictionary.get("price"));
                        }
                        if (productId.equals("monthly_ja3")) {
                            iapPrices[1] = currency + " " +InformationCenter.formatPrice((String) tempIapDictionary.get("price"));
                        }
                        if (productId.equals("quarter_ja3")) {
                            iapPrices[2] = currency + " " +InformationCenter.formatPrice((String) tempIapDictionary.get("price"));
                        }
                        if (productId.equals("annual_ja3")) {
                            iapPrices[3] = currency + " " +InformationCenter.formatPrice((String) tempIapDictionary.get("price"));
                        }

                    }
                }

            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A level number is added only while the current view is gameplay (id 500, the id
     * changeViewById maps to ViewGamePlay). If the lookup throws, the event is still logged
     * without it.
     */
    public static void logRewardedAdEvent(String place) {
        DictionaryKeyValue values = new DictionaryKeyValue();
        values.put("place", place);
        try {
            if (GameManager.currentView != null && GameManager.currentView.viewId == 500) {
                values.put("level", LevelInfo.getCurrentLevel().getLevelNumber() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsManager.logEvent("rewarded_ad", values, false);
    }

    /**
     * Hides the banner and queues message on the current view, which must not be null.
     */
    public static void switchViewDirectly(int message){
        GameGDX.instance.platform.setBannerAdVisible(false);
        GameManager.currentView.setPendingEvent(message);
    }


    /**
     * Builds the view for id. Ids not in the switch leave currentView unchanged but still run the
     * ad steps below. GameManager.pendingState and AssetsBundleManager.requestedViewId are
     * recorded before the view is constructed.
     */
    public static void  changeViewById(int id){

        // Any target other than gameplay resets the gameplay attempt count to 1.
        if(id != 500)
            ViewGamePlay.attemptCount = 1;


        GameManager.pendingState = id;
        AssetsBundleManager.requestedViewId = id;

        switch (id) {
            case 507:
                GameManager.currentView = new ViewLevelSelectIsland();
                break;

            case 444:
                GameManager.currentView = new ViewLevelSelectBonus();
                break;

            case 508:
                GameManager.currentView = new ViewMenu();
                break;

            case 502:
                GameManager.currentView = new ViewCredits();
                break;

            case 504:
                GameManager.currentView = new ViewHelp();
                break;

            case 523:
                GameManager.currentView = new ViewWorldSelect();
                break;

            case 522:
                GameManager.currentView = new ViewLevelSelectDebug();
                break;

            case 500:
                GameManager.currentView = new ViewGamePlay();
                break;

            case 506:
                GameManager.currentView = ViewStory.createStoryOrGameView();
                break;

            case 516:
                GameManager.currentView = new ViewSplash();
                break;

            case 515:
                    GameManager.currentView = new ViewShop();
                break;

            case 524:
                GameManager.currentView = new ViewDownloader();
                break;
            case 525:
                GameManager.currentView = new ViewBlank();
                break;

            case 333:
                GameManager.currentView = new ViewSubscription();
                break;
            default:
        }

        // Post-switch ad rules, shown by id. Limited-time offers are checked except for 523 and
        // 507. The native ad is hidden except for 516, 523, 507 and 515. The banner is shown
        // except on 500 and 516. Example: 515 (ViewShop) checks offers, leaves the native ad alone
        // and shows the banner.
        if(id != 523 && id != 507)
        {
            LimitedTimeOfferManager.checkLevelOffers();
        }

        if(id != 516 && id != 523 && id != 507 && id != 515)
            GameGDX.instance.platform.hideNativeAd();

        if(id != 500 && id != 516)
            GameGDX.instance.platform.setBannerAdVisible(true);
    }

    /**
     * Needs a non-null current view. It frees that view and the offer screen before the next view
     * exists, leaving currentView null meanwhile. viewId is kept in nextViewId. When an
     * interstitial is shown, no view is built here and onReturnFromAdEvent finishes the switch.
     */
    public static void transitionToView(int viewId) {
        GameView currentView = GameManager.currentView;
        LimitedTimeOfferManager.setCurrentLevelKey(currentView.viewId);

        GameManager.currentScreenId = GameManager.currentView.viewId;

        GameManager.currentView = null;
        ListsToDisposeLists.disposeAll();
        ScreenLimitedTimeOffer.getInstance().deallocate();

        currentView.deallocate();
        System.gc();
        nextViewId = viewId;

        // back to main menu or into gameplay
        if(currentView instanceof ViewGamePlay && (viewId == 508 || viewId == 500))
        {
            if (Game.isPastInterstitialLevel() && !adsDisabled && AdManager.isAdAvailable("start")) {
                showAdOnLevelStart = true;
                AdManager.showAd("start");
            }else if (Game.isPastInterstitialLevel() && !adsDisabled && AdManager.isAdAvailable("middle")) {
                showAdOnLevelStart = true;
                AdManager.showAd("middle");
            }else{
                changeViewById(viewId);
            }
        }
        else if(viewId == 506)
        {
            if (Game.isPastInterstitialLevel() && !adsDisabled && AdManager.isAdAvailable("start")) {
                AdManager.showAd("start");
                AdManager.cacheAd("middle");
                AdManager.cacheAd("end");
            }
            else
            {
                if(!adsDisabled && !AdManager.isAdLoading("start") && !AdManager.isAdLoading("middle") && !AdManager.isAdAvailable("middle")) {
                    AdManager.cacheAd("middle");
                    changeViewById(viewId);
                }
                else {
                    changeViewById(viewId);
                }
            }
        }
        else
        {
            changeViewById(viewId);
        }
    }

    /**
     * Precondition: remoteConfigValues is set. Missing keys come back as "", which callers treat
     * as absent.
     */
    public static String getRemoteString(String param)
    {
        String value = (String) remoteConfigValues.get(param);

        if ( value == null){
            return "";
        }

        return value;

    }


    /**
     * Runs only when a bundle list is stored and the extracted bundle folder exists. The stored
     * list is "name,version" entries joined by "|". Example: "maps,3|ui,5" becomes the request
     * value "maps.zip|ui.zip".
     */
    public static void downloadAssetBundles() {
        bundleResponse = null;
        String bundleString = Storage.get(AssetsBundleManager.bundlesStorageKey, null);
        if(bundleString!=null && Gdx.files.internal("assets_bundles_extracted").exists()) {
            String[] allBundles = com.taltavik.gamemanager.Utility.splitString(bundleString, "|");
            String bundleName = "";
            if (allBundles.length > 0) {
                for (int i = 0; i < allBundles.length; i++) {
                    String nameVersionSplit[] = com.taltavik.gamemanager.Utility.splitString(allBundles[i], ",");
                    if (i != allBundles.length - 1) {
                        bundleName += nameVersionSplit[0] + ".zip|";
                    } else {
                        bundleName += nameVersionSplit[0] + ".zip";
                    }
                }
            }
            String finalBundlesName = bundleName;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String packageParameter = "&packageName=" + Utility.getPackageName();
                    String parameters = "";
                    String url;
                    // Device builds send the encoded device parameters; desktop sends the package
                    // name and a fixed app version instead.
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        parameters = Utility.getDeviceParameters();
                        url = Utility.encodeParameters(parameters);
                        url += "&bundleName=" + finalBundlesName;
                    } else {
                        url = packageParameter;
                        url += "&appVersion=262";
                        url += "&bundleName=" + finalBundlesName;
                    }
                    url += "&initialize=true";
                    url += "&christmas=" + christmasLevels;
                    bundleResponse = PlatformService.fetchFromServer("http://assets.example/RemoteAssets/getAssetBundle.php", url);
                    // Storage is read again after the request, so the comparison uses the bundle
                    // list as it stands when the reply arrives.
                    String currentBundleData = Storage.get(AssetsBundleManager.bundlesStorageKey, null);
                    if(currentBundleData!=null && Gdx.files.internal("assets_bundles_extracted").exists()) {

                        String[] currentBundleCachedData = com.taltavik.gamemanager.Utility.splitIntoList(currentBundleData, "|", new ArrayList<String>());
                        String bundleNames[] = new String[currentBundleCachedData.length];
                        if (currentBundleCachedData.length > 0) {
                            for (int i = 0; i < currentBundleCachedData.length; i++) {
                                String nameVersionSplit[] = com.taltavik.gamemanager.Utility.splitIntoList(currentBundleCachedData[i], ",", new ArrayList<String>());
                                bundleNames[i] = nameVersionSplit[0];
                            }
                        }
                        String[] finalBundleNames = bundleNames;
                        // The comparison runs on the render thread, where
                        // AssetsBundleManager.preloadedBundles is changed.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {

                                // Ignores a reply that is null, empty, the text "null" or "Bundle
                                // Name not defined".
                                if (bundleResponse == null || bundleResponse.equalsIgnoreCase("Bundle Name not defined") || bundleResponse.equalsIgnoreCase("") || bundleResponse.equalsIgnoreCase("null"))
                                    return;

                                bundleResponse = bundleResponse.trim();
                                // The reply is a comma-separated list of versions in the same
                                // order as the stored bundles. A preloaded bundle whose version
                                // differs, or that has no matching position, is dropped. Example:
                                // stored "maps,3|ui,5" with reply "3" keeps maps if its preloaded
                                // version is "3" and drops ui, which compares against "".
                                String responseBundleVersion[] = com.taltavik.gamemanager.Utility.splitString(bundleResponse, ",");
                                for (int i = 0; i < finalBundleNames.length; i++) {
                                    if (AssetsBundleManager.preloadedBundles.containsKey(finalBundleNames[i])) {
                                        String parsedVersion = "";
                                        if (i < responseBundleVersion.length)
                                            parsedVersion = responseBundleVersion[i];
                                        if (!((String) AssetsBundleManager.preloadedBundles.get(finalBundleNames[i])).equals(parsedVersion)) {
                                            AssetsBundleManager.preloadedBundles.remove(finalBundleNames[i]);
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
            }).start();
        }
    }

    /**
     * Synchronized so concurrent callers do not set up the clients twice at once. Skipped when
     * unlockBuild is set; failures are only printed.
     */
    public static synchronized void initDynamicConfig() {
        try {
            if(!unlockBuild) {
                DynamicConfigClient.initClients();
               DynamicConfigManager.initialize(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies remote values into the static fields. Most steps sit in their own try, so one bad
     * value does not stop the others. The large block shares one try: for example an empty "hp"
     * makes Integer.parseInt throw, so everything after it in that block keeps old values. That
     * includes onConfigApplied and the locale switch, and the error is logged under
     * "remote_config".
     */
    public void applyRemoteConfig(RemoteConfigManager.RemoteConfigState state)
    {

        // Outside any try, so a non-numeric value throws out of the method before anything below
        // runs. Bonus levels are loaded after the new threshold is set.
        unlockBonusLevel = Integer.parseInt(RemoteConfigManager.getValueOrDefault("unlockBonusLevel","22"));
        LevelInfo.loadBonusLevels();
        try {
            // The config is a JSON object with "use16BitFormat", "ramThresholdInGB" and an
            // "excludeList" array. An empty string makes JSONObject throw, which keeps the current
            // texture settings.
            String textureParams = getRemoteString("textureOptimizationConfig");
            JSONObject json = new JSONObject(textureParams);
            use16BitTextures = Boolean.parseBoolean(json.getString("use16BitFormat"));
            ramThresholdGB = Float.parseFloat(json.getString("ramThresholdInGB"));
            JSONArray textureExclude = json.getJSONArray("excludeList");
            for(int i=0;i<textureExclude.length();i++){
                textureExcludeList.add(textureExclude.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cloudSyncSignInButton = getRemoteString("cloudSyncSignInButton");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cloudSyncBtnPos = getRemoteString("cloudSyncBtnPosition");
            if(!(cloudSyncBtnPos == null || cloudSyncBtnPos.equals("")))
                cloudSyncButtonPos = new ScreenPoint(cloudSyncBtnPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String bossHpFromFile = getRemoteString("useBossHPFromCSV");
            if(!(bossHpFromFile == null || bossHpFromFile.equals("")))
                useBossHpFromCsv = Boolean.parseBoolean(bossHpFromFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cloudSyncBtnPos = getRemoteString("cloudSyncBtnPositionMenu");
            if(!(cloudSyncBtnPos == null || cloudSyncBtnPos.equals("")))
                cloudSyncButtonPosMenu = new ScreenPoint(cloudSyncBtnPos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            levelRangeValue.loadFromRemoteConfig("saveProgressBtnLvlRange");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            try {
                OfflineLevelWallet.loadRemoteConfig(false);
            }catch (Exception e){
                e.printStackTrace();
            }

            //Post Notification parameter
            try {
                // A missing key passes null to parseConfig.
                String postNotificationPermissionString = RemoteConfigManager.getValueOrDefault("postNotificationPermissionCondition",null);
                PostNotificationRuntimePermissionManager.parseConfig(postNotificationPermissionString);

            } catch (Exception e) {
                e.printStackTrace();
            }
            //RATE ME
            try {
                // rateMe falls back to the current value. This try only catches
                // NumberFormatException, so any other exception here jumps to the outer catch.
                rateMeConfig = RemoteConfigManager.getValueOrDefault("rateMe",rateMeConfig);
                showPlayerId = Boolean.parseBoolean(getRemoteString("showPlayerID"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                LowEndDeviceConfigManager.loadRemoteConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //MenuCharacterSequence
            menuCharacterSequence			= getRemoteString("MENU_CHARACTER_SEQUNECE");

            // Both default to true but become false when their key is missing.
            limitedTimeOffersEnabled = Boolean.parseBoolean(getRemoteString("enable_limted_time_offers"));
            stopOfflinePromo = Boolean.parseBoolean(getRemoteString("stopOfflinePromo"));
            RemoteConfigSourceSinkValues.loadJson();
            Player.loadProfileSettings();

            //LEVEL LIFE CONFIG
            String levelVales = getRemoteString("level_life_NEW");
            // Each JSON table is parsed with the libGDX JsonReader and replaces the LevelInfo
            // value only when non-empty; otherwise the previous one stays.
            if ( !(levelVales == null || levelVales.equals("") )) {

                JsonReader jsonReader = new JsonReader();
                LevelInfo.ordinalValues = jsonReader.parse(levelVales);
            }

            //LEVEL HP CONFIG
            String hpValues = getRemoteString("level_hp");
            if ( !(hpValues == null || hpValues.equals("") )) {

                JsonReader jsonReader = new JsonReader();
                LevelInfo.thresholdValues = jsonReader.parse(hpValues);
            }

            //SAVE ME VALUES
            String saveMeValues = getRemoteString("save_me_level_and_count");
            if ( !(saveMeValues == null || saveMeValues.equals("") )) {

                JsonReader jsonReader = new JsonReader();
                LevelInfo.costConfig = jsonReader.parse(saveMeValues);
            }

            //HP AND LEVEL UNLOCK INDEX
            Player.defaultHealth 				= Integer.parseInt(getRemoteString("hp"));
            // Integer.parseInt has no fallback, so an empty or non-numeric "hp" or "levelUnlock"
            // ends the block here.
            levelUnlockIndex 					= Integer.parseInt(getRemoteString("levelUnlock"));

            //HOLIDAY MODE
            christmasLevels 					= Boolean.parseBoolean(getRemoteString("cristmas_levels"));

            menuPlayerIap= Boolean.parseBoolean(getRemoteString("menu_player_iap"));
            menuSantaIap= Boolean.parseBoolean(getRemoteString("menu_santa_iap"));

            //showAdRewardComparison_dailyReward
            showAdRewardComparisonDaily= Boolean.parseBoolean(getRemoteString("showAdRewardComparison_dailyReward"));
            //showAdRewardComparison_levelClear
            showAdRewardComparisonLevel = getRemoteBoolean("showAdRewardComparison_levelClear",showAdRewardComparisonLevel);;

            // These use getRemoteBoolean and keep their current value when the key is missing,
            // unlike the parseBoolean lines around them.
            showShopNotification = getRemoteBoolean("showShopNotification",showShopNotification);;

            realMoneyBoosters = getRemoteBoolean("realMoneyBoosters",realMoneyBoosters);;

            showUnlimitedLivesInSaveMe = getRemoteBoolean("showUnlimitedLivesInSaveMe",showUnlimitedLivesInSaveMe);;

            showSumiStarterPack = getRemoteBoolean("showSumiStarterPack",showSumiStarterPack);;

            easyDailyRewards = getRemoteBoolean("easyDailyRewards",easyDailyRewards);;

            queueFlush= getRemoteBoolean("queueFlush",queueFlush);;

            //Smart ad changes
            adChangesEnabled = Boolean.parseBoolean(getRemoteString("adChanges"));

            flashLowHealth = Boolean.parseBoolean(getRemoteString("flashLowHealth"));

            GameGDX.renderEnabled=Boolean.parseBoolean(Game.getRemoteString("camShakeChanges"));

            delayedStory=Boolean.parseBoolean(Game.getRemoteString("delayedStory"));

            change2UpsToFruitBasket=Boolean.parseBoolean(Game.getRemoteString("CHANGE_2UPS_TO_FRUIT_BASKET"));

            // Like the other parseInt calls, a missing key aborts the rest of the block.
            levelForDirectContinue = Integer.parseInt(Game.getRemoteString("levelForDirectContinue"));

            hideSmashForWorld1 = Boolean.parseBoolean(Game.getRemoteString("hideSmashForWorld1"));

            //callToActionButtons
            callToActionButtons = Boolean.parseBoolean(Game.getRemoteString("callToActionButtons"));

            // Reward notification values are taken as raw strings; notificationRewardsRange uses
            // the "low-high" form of its default.
            notificationRewards = Boolean.parseBoolean(Game.getRemoteString("notificationRewards"));
            notificationRewardsRange = Game.getRemoteString("notificationRewardsRange");
            notificationRewardsHours = Game.getRemoteString("notificationRewardsHours");
            maxRewardNotifications =Game.getRemoteString("maxNoOfRewardNotifications");

            showCongratsVfx = Boolean.parseBoolean(Game.getRemoteString("showCongratsVFX"));

            playEnemyDieAnim = Boolean.parseBoolean(Game.getRemoteString("playEnemyDieAnimAndScaleFruits"));

            // A later refetched event updates this value again, through
            // onRemoteConfigStateChanged.
            levelToStartInterstitial = Integer.parseInt(Game.getRemoteString("levelToStartInterstitial"));

            showLevelSelectIsland = Boolean.parseBoolean(Game.getRemoteString("showLevelSelectIsland"));
            // Runs after the level tables above are parsed.
            Enemy.applyDifficultyModifierFromRemoteConfig();

            IAPManager.loadGameKeys();
            IAPManager.loadSubscriptionFlag();

            halloweenMapEnabled = Boolean.parseBoolean(Game.getRemoteString("postParam_showHalloweenMap"));
            halloweenSkinEnabled = Boolean.parseBoolean(Game.getRemoteString("showHalloweenPlayerSkin"));

            soundRunnablesEnabled = Boolean.parseBoolean(Game.getRemoteString("soundRunnables"));

            worldSelectOnThread = Boolean.parseBoolean(Game.getRemoteString("worldSelectOnThread"));

            menuOnThread = Boolean.parseBoolean(Game.getRemoteString("menuOnThread"));

            // Set before onConfigApplied, so the hook sees the config as loaded.
            remoteConfigLoaded = true;
            onConfigApplied();
            translationEnabled = Boolean.parseBoolean(getRemoteString("showTranslation"));
            // The locale is applied on a separate thread. Example: languageCode "ja" matches no
            // branch, so English is applied and translationEnabled is reset to false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!translationEnabled) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.english);
                        } else if (languageCode.equals("es")) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.spanish);
                        } else if (languageCode.equals("pt")) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.portuguese);
                        } else if (languageCode.equals("de")) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.germany);
                        } else if (languageCode.equals("it")) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.italy);
                        } else if (languageCode.equals("in")) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.indonesian);
                        } else if (languageCode.equals("fr")) {
                            LocalizationManager.applyLocale(LocalizationManager.locale.french);
                        } else {
                            translationEnabled = false;
                            LocalizationManager.applyLocale(LocalizationManager.locale.english);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        catch (Exception ex)
        {
            PlatformService.logError("remote_config", ex);
        }

        try {
            // Forced on while a warrior or princess item is active, whatever the remote value
            // says.
            showPrincessWarrior = Boolean.parseBoolean(getRemoteString("show_princess_warrior"));
            if (InformationCenter.isItemActive("warrior") || InformationCenter.isItemActive("princess")) {
                showPrincessWarrior = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before the start view is created; startGame calls it just before that.
     * lowMemoryDevice is true when PlatformService.getDayOfWeek returns 0 or 6.
     */
    public static void initGameResources() {
        AnimationConstants.initMenuText();

        executor = Executors.newFixedThreadPool(2);
        loadedKeys = new LinkedHashSet();
        pendingAdListener = null;
        lowMemoryDevice = PlatformService.getDayOfWeek() == 0 || PlatformService.getDayOfWeek() == 6;

        instance = new Game();
        DailyRewards.refreshRewardState();
        ItemBuilder.initQueue();
        GuiViewAssetCacher.loadAssets();

        adShowing = false;
        Game.gameSpeed = 1f;

        try {
            // The fonts load in sequence under one try, so the first one that throws leaves it and
            // the fonts after it unassigned.
            levelSelectFont = new GameFont("fonts/levelSelect/levelSelectFonts");
            whiteFont = new GameFont("fonts/white/White");
            levelClearFont=new GameFont("fonts\\levelClear\\levelClear");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once startup has progressed. It requests bundle versions first, then loads wallet,
     * catalog, store data, offers, profile, inventory, boosters and collision layers before
     * entering game mode 1 and loading level progress.
     */
    public static void loadGameData() {
        downloadAssetBundles();
        startupPending = false;

        PlayerWallet.loadWallet();
        InformationCenter.loadCatalog();
        StoreConstants.initialize();
        LimitedTimeOfferManager.initManager();

        PlayerProfile.loadProfile();
        PlayerInventory.init();
        PlayerBagPack.init();

        BoosterManager.loadBoosters();
        CollisionManager.registerDefaultLayers();

        LevelInfo.startGameMode(1);
        PlayerProfile.loadLevelProgress();

        ItemBuilder.loadQueue();


        // Starts from the remove-ads purchase. unlockBuild then forces adsForcedOff, and
        // adsForcedOff forces adsDisabled, so the order of these lines decides the result.
        adsDisabled = IAPManager.hasRemoveAds();

        if ((Game.annualSubscription || Game.weeklySubscription || Game.annualSubscription || Game.quarterlySubscription)
                && Storage.get("gamePurchaseSub", "false").equalsIgnoreCase("true")){
            Game.noAdsPurchased = true;
        }
        // A "gamePurchase" entry of "true" in any case sets noAdsPurchased; any other value clears
        // it.
        if (Storage.get("gamePurchase", "false").equalsIgnoreCase("true")){
            Game.noAdsPurchased = true;
        }else {
            Game.noAdsPurchased = false;
        }

        if (unlockBuild) adsForcedOff =true;
        if (adsForcedOff) adsDisabled = true;

        if(adsDisabled){
            AdManager.disableAds();
        }
        else{
            AdManager.enableAds();
        }
        Debug.logMessage("disable Ads" + adsDisabled, (short) 1);
        // With ads on, the start interstitial, first rewarded slot and native ad are cached early.
        if (!adsDisabled) {
            AdManager.cacheAd("start");
            AdManager.cacheAd("video1");
            AdManager.cacheAd("nativeAd1");
        }

        IAPManager.initProductMaps();

        // Skipped in unlock builds, like the dynamic config setup.
        if(!unlockBuild) InformationCenter.refreshIapCache();


        // Subscription restore runs off the calling thread, and errors are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SubscriptionPurchaseManager.restoreSubscriptions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only Android is actually checked; every other platform reports a connection.
     */
    public static boolean isNetworkAvailable() {
        if (PlatformService.isAndroid()) {
            return Utility.isNetworkConnected();
        } else {
            return true;
        }
    }

    /**
     * The Thread object is only used as a Runnable: postRunnable runs its run method on the render
     * thread, and the thread itself is never started.
     */
    public static void playMenuSound(){
        Gdx.app.postRunnable(new Thread(new Runnable() {
            @Override
            public void run() {
                SoundManager.playSoundOnce(Constants.SOUND.buttonForwardSound, false);
            }
        }));
    }

    /**
     * Calls the current view's onBackPressed, then credits lastAdRewardKey and plays the purchase
     * sound, then tells the listener. Neither the key nor the listener is cleared here; they stay
     * until the next showRewardedAd or initGameResources.
     */
    @Override
    public void onRewardedVideoCompleted() {
        GameView currentView = GameManager.currentView;
        if (currentView != null)
            currentView.onBackPressed();
        if (lastAdRewardKey != null) {
            PlayerProfile.onRewardedAdComplete(lastAdRewardKey);
            SoundManager.playSoundWithLoop(Constants.SOUND.itemBoughtSound, false);
        }
        if(pendingAdListener!=null) pendingAdListener.onAdComplete();
    }

    /**
     * The downloaded file path reaches the current view through its onTextInput method.
     */
    @Override
    public void onAdDownloadEvent(String filepath) {
        Debug.logWarning("onAdDownloadEvent("+filepath+")");
        GameView currentView = GameManager.currentView;
        if (currentView != null)
            currentView.onTextInput(filepath);
    }

    /**
     * A skipped video resets adSkipState and credits no reward.
     */
    @Override
    public void onVideoSkipped() {
        Debug.logWarning("//** User Skipped Video");
        adSkipState = -1;
    }

    @Override
    public void onVideoStatusEvent(String placementName, String videoStatus) {
    }

    @Override
    public void onAdShownEvent(String key) {
        adShowing = true;
        Debug.logMessage("onadshown", (short) 1);
    }

    /**
     * A refetched event only refreshes levelToStartInterstitial and showDieAds straight from
     * RemoteConfigManager, since onFreshConfigFetched does not refresh the snapshot map. Every
     * other state snapshots the values, applies the full config, checks the unlock switch and
     * marks the config loaded.
     */
    @Override
    public void onRemoteConfigStateChanged(RemoteConfigManager.RemoteConfigState state) {

        if(state == RemoteConfigManager.RemoteConfigState.refetched)
        {
            try {
                levelToStartInterstitial = Integer.parseInt(RemoteConfigManager.getString("levelToStartInterstitial"));
                showDieAds = Boolean.parseBoolean(RemoteConfigManager.getValueOrDefault("showDieAds", "false"));
            }catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }


        onFreshConfigFetched(state);

        try {
            showDieAds = Boolean.parseBoolean(getRemoteString("showDieAds"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // An exception thrown out of applyRemoteConfig, such as a bad "unlockBonusLevel", also
        // skips the unlock check and remoteConfigLoaded below.
        applyRemoteConfig(state);

        try{
            if (getRemoteString("unlockBuild").equals("true")) {
                unlockBuildEnabled = true;
                try {
                    Debug.setupDebug();
                    unlockBuildFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        remoteConfigLoaded = true;
    }


    /**
     * Tells the current view which download failed and resets adSkipState to -1.
     */
    @Override
    public void onAdDownloadFailedEvent(String filepath) {
        GameView currentView = GameManager.currentView;
        if (currentView != null)
            currentView.onAdDownloadFailed(filepath);
        Debug.logWarning("onAdDownloadFailed("+filepath+")");
        adSkipState = -1;
    }
}
