/*
 * Shows a Spine-animated popup that blocks play while the device is offline, with a try-again
 * button and a remove-ads button. Taps only start click animations. The real work runs in
 * animationStateComplete when each animation ends: entry leads to a looping idle, a try again
 * while online leads to exit, and the end of exit closes the screen. onPause logs an impression,
 * pauses sounds and picks the message attachment. onEnter applies that attachment every frame,
 * along with the skeleton and collision updates.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.IAPPurchaseListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.ConfirmationPopUp;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.ExtensionConstants;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.platform.DictionaryKeyValue;

import org.json.JSONObject;

public class ScreenNoInternet extends Screen {

    public Bone tryAgainBone;
    public Bone noAdBone;
    /**
     * Restarted in the constructor with a 2.0 duration.
     */
    public Timer delayTimer = new Timer(2.0f);
    public String messageKey;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    /**
     * Animation names are hashed once, and these ids are compared both with
     * skeleton.currentAnimation and with the ids reported on completion.
     */
    public static final int entryAnimation = PlatformService.computeStringHash("entry");
    public static final int exitAnimation = PlatformService.computeStringHash("exit");

    public static final int idleAnimation = PlatformService.computeStringHash("idle");
    public static final int tryAgainClick1Animation = PlatformService.computeStringHash("tryAgainClick1");
    public static final int tryAgainClick2Animation = PlatformService.computeStringHash("tryAgainClick2");
    public static final int noAdClickAnimation = PlatformService.computeStringHash("noAdClick");

    public ScreenNoInternet(int a_id, GameView a_parent) {
        super(a_id, a_parent, "ScreenNoInternet");

        // The scale comes from screenConfig's quitScreenScale, parsed as a float with "1.0" when
        // the key is absent.
        SkeletonResources skeletonResources = new SkeletonResources("Images/GUI/internetDisconnect_skeleton",
                Float.parseFloat((String) BitmapCacher.screenConfig.getOrDefault("quitScreenScale", "1.0")));
        skeleton = new SpineSkeleton(this, skeletonResources);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        skeleton.setAnimationById(entryAnimation, false);
        delayTimer.restart();

        SoundManager.loadGameplaySounds();

        // These bones are looked up once; onEnter moves them when there is no remove-ads SKU.
        tryAgainBone = skeleton.skeleton.findBone("tryAgain");
        noAdBone = skeleton.skeleton.findBone("noAd");

    }

    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == entryAnimation) {
            skeleton.setAnimationById(idleAnimation, true);

        } else if (animationId == tryAgainClick1Animation) {
            SoundManager.resumeAll();
            OfflineLevelWallet.checkAdBlocker();
            gameView.onScreenChanged(null);
            skeleton.setAnimationById(exitAnimation, false);

        } else if (animationId == tryAgainClick2Animation) {
            skeleton.setAnimationById(idleAnimation, true);

        } else if (animationId == noAdClickAnimation) {
            skeleton.setAnimationById(idleAnimation, true);

            // The offline check runs after idle restarts, so the button is usable again once the
            // alert is shown.
            if (!Utility.isNetworkConnected()) {
                IAP.showAlertDialog(1010, "Failed", "Purchase Failed, Please connect to the internet and try again",
                        new String[]{"OK"}, null);
                return;
            }

            // The SKU defaults to "remove_ads". Any failure reading the remote config string or
            // its remove_ads_sku field keeps that default.
            String sku = "remove_ads";
            try {
                String remoteValue = Game.getRemoteString(ExtensionConstants.iapConfigKey);
                remoteValue = new JSONObject(remoteValue).getString("remove_ads_sku");
                sku = (remoteValue);
            } catch (Exception e) {
            }

            IAPManager.purchase(sku, new IAPPurchaseListener() {
                @Override
                public void onPurchased(String pId) {
                    // Only a successful purchase applies the remove-ads effect; nothing here
                    // handles a failed purchase.
                    ConfirmationPopUp.applyPurchase("removeAds", false, false, null);
                }
            }, false);

        } else if (animationId == exitAnimation) {
            SoundManager.resumeAll();
            gameView.onScreenChanged(null);

        }
    }

    @Override
    public void onPause() {
        logNoInternetImpression();
        SoundManager.pauseAll();
        skeleton.setAnimationById(entryAnimation, false);

        // Picks the attachment name for the "text" slot: "text2" when an ad blocker was detected,
        // "text" otherwise.
        messageKey = "text";
        if (OfflineLevelWallet.getAdBlockerState()) {
            messageKey = "text2";
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPointerDown(int rx, int ry) {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onKeyDown(int ry) {
    }

    @Override
    public void onKeyUp(int ry) {
    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch spriteBatch) {
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().paintDebug(spriteBatch);
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch spriteBatch) {
        // Starts 20% of the screen before each edge and spans 140%, so the dark layer covers the
        // whole screen under the skeleton.
        Bitmap.drawPixelRect(spriteBatch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f,
                GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 100);
        SpineSkeleton.draw(spriteBatch, skeleton.skeleton);
    }

    @Override
    public void onPointerMove(int rx, int ry, int pointer) {
    }

    @Override
    public void onPointerUp(int rx, int ry, int pointer) {
        String touchedBoneArea = collision.getBoxName(ry, pointer);
        // Online taps play the click1 animation, which leads to exit; offline taps play a sound
        // and click2, which returns to idle. The currentAnimation checks keep repeated taps from
        // restarting a running animation.
        if (touchedBoneArea.equals("tryAgain_box")) {
            if(GameGDX.instance.platform.isOnline()) {
                if (skeleton.currentAnimation != tryAgainClick1Animation) {
                    skeleton.setAnimationById(tryAgainClick1Animation, false);
                }
            } else {
                if (skeleton.currentAnimation != tryAgainClick2Animation) {
                    SoundManager.playSoundOnce(Constants.SOUND.insufficientSound, false);
                    skeleton.setAnimationById(tryAgainClick2Animation, false);
                }
            }

        } else if (touchedBoneArea.equals("noAd_box")) {
            if (skeleton.currentAnimation != noAdClickAnimation)
                skeleton.setAnimationById(noAdClickAnimation, false);
        }
    }

    @Override
    public void onPointerCancel(int rx, int ry, int pointer) {
    }

    @Override
    public void onEnter() {
        // Once ads are removed or disabled, the exit animation starts on the next frame and closes
        // the screen when it ends.
        if (AdManager.hasRemovedAds() || Game.adsDisabled) {
            if (skeleton.currentAnimation != exitAnimation)
                skeleton.setAnimationById(exitAnimation, false);
        }
        skeleton.update();
        collision.update();
        // Without a remove-ads SKU the no-ads button is moved out of view.
        if (OfflineLevelWallet.removeAdsSku == null || OfflineLevelWallet.removeAdsSku.equalsIgnoreCase("NA") || OfflineLevelWallet.removeAdsSku.equals("")) {
            // A null, empty or "NA" SKU moves the no-ads bone far off screen and sets the
            // try-again bone's x to 0.
            noAdBone.setPosition(-99999.0f, 9999999.0f);
            tryAgainBone.setX(0);
        }
        skeleton.skeleton.setAttachment("text", messageKey);
    }

    @Override
    public void onMessage(String msg) {
    }
    @Override
    public void onCommand(int cmd, int val, String info[]) {
    }

    @Override
    public void deallocate() {
    }

    /**
     * The level id is sent as it is and the other values as strings. Any exception, such as a
     * missing current level, is swallowed and no event is logged.
     */
    public final void logNoInternetImpression() {
        try {
            DictionaryKeyValue eventData = new DictionaryKeyValue();
            eventData.put("level", LevelInfo.getCurrentLevel().getLevelId());
            eventData.put("unlockedLevel", LevelInfo.getLastLevelUnlocked() + "");
            eventData.put("isAdBlockerDetected", OfflineLevelWallet.getAdBlockerState() + "");

            AnalyticsManager.logEvent("forcedInternetPopUp_impression", eventData, false);
        } catch (Exception e) {

        }
    }

}
