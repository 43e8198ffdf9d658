/*
 * Shows the save-me offer after a death, under a ten-second countdown: the player can pay a fruit
 * cost to continue, watch a rewarded video, buy infinite lives or close. onPause prepares each
 * opening: it computes the cost and banner choice from the level, picks the animation set and
 * resets the timers. onEnter runs on every frame, ticking the countdown and updating the
 * skeletons. A tap locks input and starts a button animation, animationStateComplete then carries
 * out the chosen action, and continueGame restores a life and restarts. Shop purchases come back
 * through the PendingItemListener callbacks.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class ScreenSaveMe extends Screen implements PendingItemListener {

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    /**
     * Bones whose world positions anchor the cost text, the free label and the timer skeleton.
     */
    public Bone fruitCountBone, adFreeBone, countdownBone;
    public String infiniteLivesText;
    public Timer countdownTimer, secondTimer;
    /**
     * secondsLeft is the number shown on the timer. The four animation ids hold either the banner
     * set or the underscore set chosen in onPause and are matched in animationStateComplete.
     */
    public int secondsLeft, idleAnimId, closeAnimId, loopAnimId, fruitAnimId;
    /**
     * True only with the banner animation set; it makes drawOverlay add a "FREE" label at
     * adFreeBone.
     */
    public boolean freeSave;
    public SpineSkeleton timerSkeleton;
    public Bone infiniteBone;
    /**
     * Animation id compared with the completed-animation id; in unlimited-lives mode, its
     * completion ends the offer in place of the countdown.
     */
    public static final int iapTimerEvent = PlatformService.computeStringHash("timerIAP");

    /**
     * Static, so the attempt count carries across instances and selects the cost and banner
     * entries for each opening.
     */
    public static int attemptCount, freeSaveFlag;

    /**
     * Zero means free: drawOverlay shows "FREE" and the fruit button continues without spending.
     */
    public int saveMeCost = 20;
    public GameFont font;
    public boolean releasing = false;
    /**
     * Cleared when a button animation starts, so further taps are ignored until that animation
     * completes.
     */
    public boolean inputEnabled = true;

    public ScreenSaveMe(int screenId, GameView gameView) {
        super(screenId, gameView, "ScreenSaveMe");
        onUpdate();
        // The shared cached font, which release leaves undisposed.
        font = BitmapCacher.saveMeFont;
    }

    private void trackImpression() {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue<>();
            // Analytics failures are swallowed so they never interrupt opening the screen.
            params.put("level", "" + LevelInfo.getCurrentLevel().getDisplayTitle());
            AnalyticsManager.logEvent("saveMe_impression", params, false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPointerCancel(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onUpdate() {
        // Builds both skeletons once from cached assets; the constructor calls this before
        // assigning the font.
        BitmapCacher.loadSaveMeAssets();
        BitmapCacher.loadTimerAssets();
        timerSkeleton = new SpineSkeleton(this, BitmapCacher.timerSkeletonData);
        if (Game.showUnlimitedLivesInSaveMe) {
            timerSkeleton.setAnimation(iapTimerEvent, 1);
        } else {
            timerSkeleton.setAnimationByName("timer", -1);
        }
        // The number is split across attachments: 10 puts "1" in slot "0" and "0" in slot "1",
        // while a single digit such as 9 fills slot "0" and empties slot "1".
        secondsLeft = 10;
        countdownTimer = new Timer(secondsLeft);
        secondTimer = new Timer(1.0F);
        timerSkeleton.skeleton.setAttachment("CollectAllFruits", null);
        if (!Game.showUnlimitedLivesInSaveMe) {
            String stringValue = secondsLeft + "";
            if (stringValue.length() > 1) {
                timerSkeleton.skeleton.setAttachment("0", stringValue.charAt(0) + "");
                timerSkeleton.skeleton.setAttachment("1", stringValue.charAt(1) + "");
            } else {
                timerSkeleton.skeleton.setAttachment("0", stringValue.charAt(0) + "");
                timerSkeleton.skeleton.setAttachment("1", null);
            }
        }

        skeleton = new SpineSkeleton(this, BitmapCacher.saveMeSkeletonData);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        fruitCountBone = skeleton.skeleton.findBone("fruitCount");
        adFreeBone = skeleton.skeleton.findBone("AdFree");
        infiniteBone = skeleton.skeleton.findBone("infinite");
        countdownBone = skeleton.skeleton.findBone("countdown");
        // When ads are off, the video option's attachments are removed and fruitCountBone is given
        // the midpoints of its own and adFreeBone's getWorldX() and getWorldY() values.
        if (Game.unlockBuild || Game.adsForcedOff) {
            skeleton.skeleton.setAttachment("freeBoardBox", null);
            skeleton.skeleton.setAttachment("plank", null);
            skeleton.skeleton.setAttachment("video", null);
            fruitCountBone.setPosition((fruitCountBone.getWorldX() + adFreeBone.getWorldX()) / 2, (fruitCountBone.getWorldY() + adFreeBone.getWorldY()) / 2);
        }

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch gl) {

        PolygonMap.getInstance().paintDebug(gl);

    }

    @Override
    public void drawOverlay(PolygonSpriteBatch gl) {

        Bitmap.drawBitmapScaled(gl, BitmapCacher.screenOverlay, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
        SpineSkeleton.draw(gl, skeleton.skeleton);
        String cost = saveMeCost != 0 ? String.valueOf(saveMeCost) : "FREE";
        // The cost is drawn centred on fruitCountBone at scale 1.8.
        drawText(gl, cost, fruitCountBone.getWorldX(), fruitCountBone.getWorldY(), BitmapCacher.saveMeCostFont, 1.8F);
        // The free label is drawn larger in the new layout (scale 1.8) than in the old one (scale
        // 1.2).
        if (freeSave && Game.newSaveMeLayout) {
            drawText(gl, cost = "FREE", adFreeBone.getWorldX(), adFreeBone.getWorldY(), BitmapCacher.saveMeCostFont, 1.8F);
        } else if (freeSave) {
            drawText(gl, cost = "FREE", adFreeBone.getWorldX(), adFreeBone.getWorldY(), BitmapCacher.saveMeCostFont, 1.2F);
        }
        if (Game.showUnlimitedLivesInSaveMe && infiniteLivesText != null) {
            drawText(gl, infiniteLivesText, infiniteBone.getWorldX(), infiniteBone.getWorldY(), BitmapCacher.saveMeCostFont, 1.8F);
        }

        SpineSkeleton.draw(gl, timerSkeleton.skeleton);
    }

    private void drawText(PolygonSpriteBatch polyBatch, String text, float xPosition, float yPosition, GameFont font, float scale) {
        // Centres the text on the point by shifting x by half its scaled width and y by half its
        // scaled line height; for example, a width of 40 at scale 1.8 moves x left by 36.
        font.drawColoredScaled(text, polyBatch, xPosition - font.getTextWidth(text) / 2 * scale, yPosition - font.getLineHeight() / 2 * scale, 255, 255, 255, 255, scale);
    }

    public void createSaveMeWord() {
        try {
            GameFont fontSaveMe = new GameFont("fonts/levelSelect/levelSelectFonts");
            // Registers an animated word for the "saveMe" attachment in the shared
            // AnimationWord.WORDS map keyed by that attachment, so a later call replaces the
            // entry; failures are only printed.
            AnimationWord wordAnim = new AnimationWord("TBSave Me", fontSaveMe, skeleton.skeleton.getAttachment("saveMe", "saveMe"), 0.7f);
            wordAnim.enabled = true;
            wordAnim.setOffset(0, -20, 1f);
            AnimationWord.WORDS.put(skeleton.skeleton.getAttachment("saveMe", "saveMe"), wordAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerMove(int pointerId, int screenX, int screenY) {

    }

    @Override
    public void onPointerUp(int pointerId, int screenX, int screenY) {
        if (!inputEnabled) {
            return;
        }
        // Each tap is routed by the name of the collision box under it; the first three buttons
        // lock input and start an animation whose completion does the work.
        String tag = collision.getBoxName(screenX, screenY);
        switch (tag) {
            case "fruitsBox":
                inputEnabled = false;
                Game.playMenuSound();
                skeleton.setAnimation(fruitAnimId, 1);
                break;
            case "closeBox":
                inputEnabled = false;
                Game.playMenuSound();
                skeleton.setAnimation(closeAnimId, 1);
                break;
            case "freeBoardBox":
                inputEnabled = false;
                Game.playMenuSound();
                skeleton.setAnimation(Constants.gameOverAnimation.video, 1);
                break;
            case "infiniteBox":
                // The infinite-lives button starts a purchase directly, without locking input or
                // playing an animation; the result arrives in onPendingItemAdded.
                if (Game.showUnlimitedLivesInSaveMe && infiniteLivesText != null) {
                    ShopManagerV2.setPending("infiniteLives", 0, this);
                    InformationCenter.purchaseItem("infiniteLives", 100, 2, 1);
                }
                break;
        }
    }

    @Override
    public void onEnter() {

        // While the current view has any sub-view open, nothing here advances, so the countdown
        // and both skeletons pause.
        if (GameManager.currentView.getSubViews() != null && GameManager.currentView.getSubViews().size() > 0) {
            return;
        }
        // The numeric countdown runs only without the unlimited-lives offer; in that mode, the
        // timer skeleton's one-shot animation ends the offer instead.
        if (!Game.showUnlimitedLivesInSaveMe) {
            // On expiry, a special-mode level is cleared and any other level goes to the game-over
            // ad; the timer is then stopped.
            if (countdownTimer.tick()) {
                if (LevelInfo.isSpecialMode) {
                    ViewGamePlay.onLevelClear();
                } else {
                    ViewGamePlay vg = ViewGamePlay.getInstance();
                    vg.showAdBeforeGameOver();
                }
                countdownTimer.stop();
            }

            // Drops the number by one for each elapsed second while the countdown runs, splitting
            // it across attachments as in onUpdate.
            if (countdownTimer.isRunning() && secondTimer.tick()) {
                secondsLeft--;
                String stringValue = secondsLeft + "";
                if (stringValue.length() > 1) {
                    timerSkeleton.skeleton.setAttachment("0", stringValue.charAt(0) + "");
                    timerSkeleton.skeleton.setAttachment("1", stringValue.charAt(1) + "");
                } else {
                    timerSkeleton.skeleton.setAttachment("0", stringValue.charAt(0) + "");
                    timerSkeleton.skeleton.setAttachment("1", null);
                }
            }

        }
        // The timer skeleton follows countdownBone on every frame, so it moves with the panel's
        // animation.
        timerSkeleton.skeleton.setPosition(countdownBone.getWorldX(), countdownBone.getWorldY());
        timerSkeleton.update();
        if (!Game.newSaveMeLayout) {
            // Cleared on every frame so the old layout never shows the second title slot.
            skeleton.skeleton.findSlot("saveMe2").setAttachment(null);
        }
        skeleton.update();
        collision.update();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCommand(int commandID, int intParam, String[] stringParams) {

    }

    @Override
    public void onPause() {
        try {
            trackImpression();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cost for each attempt comes from the level's thresholds array.
        int[]  cost = LevelInfo.getCurrentLevel().thresholds;
        boolean playerShouldGetABanner = true;

        // Before the prologue is played, the offer starts free with no banner; the thresholds are
        // dropped only when no cost config is loaded, so otherwise they still set the cost below.
        if (!PlayerProfile.prologuePlayed) {
            if (LevelInfo.costConfig == null) {
                cost = null; // no data present
            }
            saveMeCost = 0;
            playerShouldGetABanner = false;

        }
        // When present, starsEarned overrides the banner choice, indexed by attempt and clamped to
        // its last entry.
        if (LevelInfo.getCurrentLevel().starsEarned != null) {
            int index = attemptCount;
            if (index >= LevelInfo.getCurrentLevel().starsEarned.length) {
                index = LevelInfo.getCurrentLevel().starsEarned.length - 1;
            }
            playerShouldGetABanner = LevelInfo.getCurrentLevel().starsEarned[index];
        }

        // Example: thresholds {10, 20, 40} with attemptCount 5 clamps the index to 2, giving a
        // cost of 40. With no thresholds, the cost falls back to 20 once the prologue is played,
        // or stays 0 before it.
        if (cost != null) {
            int index = attemptCount;
            if (index >= cost.length) {
                index = cost.length - 1;
            }
            saveMeCost = cost[index];

        } else {
            if (PlayerProfile.prologuePlayed) {
                saveMeCost = 20;
            }
        }

        // Incremented after use, so the first opening reads entry 0.
        attemptCount++;

        inputEnabled = true;
        // The banner set needs the banner flag and ads allowed; it also marks the save as free.
        if (playerShouldGetABanner && !Game.unlockBuild && !Game.adsForcedOff) {
            idleAnimId = Constants.gameOverAnimation.appear;
            closeAnimId = Constants.gameOverAnimation.closePressed;
            loopAnimId = Constants.gameOverAnimation.idleAfterSave;
            fruitAnimId = Constants.gameOverAnimation.fruits;
            freeSave = true;
        } else {
            resetAnimIds();
        }
        // Plays the appear animation once; its completion enables input, restarts both timers and
        // switches to the idle loop.
        skeleton.setAnimation(idleAnimId, 1);
        secondsLeft = 10;
        countdownTimer.resetWithDuration(secondsLeft);
        secondTimer.resetWithDuration(1.0F);

        if (Game.showUnlimitedLivesInSaveMe) {
            timerSkeleton.setAnimation(iapTimerEvent, 1);
        } else {
            timerSkeleton.setAnimationByName("timer", -1);
        }

        String stringValue = secondsLeft + "";
        timerSkeleton.skeleton.setAttachment("CollectAllFruits", null);
        if (stringValue.length() > 1) {
            timerSkeleton.skeleton.setAttachment("0", stringValue.charAt(0) + "");
            timerSkeleton.skeleton.setAttachment("1", stringValue.charAt(1) + "");
        } else {
            timerSkeleton.skeleton.setAttachment("0", stringValue.charAt(0) + "");
            timerSkeleton.skeleton.setAttachment("1", null);
        }
        if (Game.showUnlimitedLivesInSaveMe) {
            // When infinite lives are already active, the offer's slots are hidden; otherwise the
            // label is the currency symbol followed by the discounted price without trailing
            // zeros.
            if (InformationCenter.isItemActive("infiniteLives")) {
                removeInfiniteBoxSlots();
            } else {
                infiniteLivesText = Utility.formatWithoutTrailingZero(InformationCenter.getInformation("infiniteLives").getDiscountedPrice(100, 2));
                infiniteLivesText = InformationCenter.getInformation("infiniteLives").currencySymbol + infiniteLivesText;
            }
        }
        if(!Game.newSaveMeLayout){
            createSaveMeWord();
        }
    }


    /**
     * The null checks let skeletons that lack any of these slots pass without error.
     */
    public final void removeInfiniteBoxSlots() {
        Slot slot5 = skeleton.skeleton.findSlot("plank5");
        if (slot5 != null) {
            slot5.setAttachment(null);
        }
        Slot slotoneUPMiracle = skeleton.skeleton.findSlot("oneUPMiracle2");
        if (slotoneUPMiracle != null) {
            slotoneUPMiracle.setAttachment(null);
        }
        Slot slotInfinite = skeleton.skeleton.findSlot("infiniteBox");
        if (slotInfinite != null) {
            slotInfinite.setAttachment(null);
        }
        Slot slotLives = skeleton.skeleton.findSlot("LIVES");
        if (slotLives != null) {
            slotLives.setAttachment(null);
        }
        Slot slotUnlimited = skeleton.skeleton.findSlot("unlimited");
        if (slotUnlimited != null) {
            slotUnlimited.setAttachment(null);
        }
    }

    /**
     * The underscore set is the non-banner variant and turns off the free label.
     */
    public final void resetAnimIds() {
        idleAnimId = Constants.gameOverAnimation.appearUnderscore;
        closeAnimId = Constants.gameOverAnimation.closePressedUnderscore;
        loopAnimId = Constants.gameOverAnimation.idleUnderscore;
        fruitAnimId = Constants.gameOverAnimation.fruitsUnderscore;
        freeSave = false;
    }

    @Override
    public void onResume() {
        // Marks the offer as dismissed on the player and halts both timers.
        ViewGamePlay.player.saveMeDismissed = true;
        countdownTimer.stop();
        secondTimer.stop();

    }

    @Override
    public void animationEvent(int trackIndex, float time, String animName) {

    }

    @Override
    public void animationStateComplete(int animName) {

        // In unlimited-lives mode, the end of the one-shot timer animation acts as the countdown
        // expiry.
        if (Game.showUnlimitedLivesInSaveMe && animName == iapTimerEvent) {
            if (LevelInfo.isSpecialMode) {
                ViewGamePlay.onLevelClear();
            } else {
                ViewGamePlay vg = ViewGamePlay.getInstance();
                vg.showAdBeforeGameOver();
            }
        }
        // When the appear animation finishes, input is enabled, the countdown starts and the panel
        // switches to its looping idle.
        if (animName == idleAnimId) {
            inputEnabled = true;
            countdownTimer.restart();
            secondTimer.restart();
            skeleton.setAnimation(loopAnimId, -1);
        } else if (animName == closeAnimId) {
            if (LevelInfo.isSpecialMode) {
                inputEnabled = true;
                ViewGamePlay.onLevelClear();
            } else {
                inputEnabled = true;
                ViewGamePlay vg = ViewGamePlay.getInstance();
                vg.showAdBeforeGameOver();
            }
        } else if (animName == fruitAnimId) {
            inputEnabled = true;
            // An affordable cost is spent and the game continues; otherwise the shop's
            // insufficient-currency flow opens with a pending "saveMe" item, and
            // onPendingItemRemoved continues the game for that item.
            if (saveMeCost != 0) {
                if (PlayerWallet.canAfford(saveMeCost, 0)) {
                    PlayerWallet.spendCurrency(saveMeCost, 0, "'saveMe");
                    continueGame();
                } else {
                    SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    ShopManagerV2.setPending("saveMe", saveMeCost, this);
                    ShopManagerV2.showInsufficientCurrency(0, saveMeCost, "saveMe");
                }
            } else {
                continueGame();
            }
            skeleton.setAnimation(loopAnimId, -1);
        } else if (animName == Constants.gameOverAnimation.video) {
            // Requests the rewarded video and returns the panel to its idle loop; the game does
            // not continue here.
            Game.showRewardedAd("life", true, ScreenSaveMe.class.getSimpleName(), null, null);
            inputEnabled = true;
            skeleton.setAnimation(loopAnimId, -1);
        }
    }

    public final void continueGame() {
        // Restores one life, then either retries a level that has a custom map or hands off to the
        // reset transition screen.
        PlayerProfile.restoreLives(1);
        if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelNumber())) {
            ViewGamePlay.retryLevel();

        } else {
            ViewGamePlay vg = ViewGamePlay.getInstance();
            vg.showResetScreen();
        }

    }

    @Override
    public void onPendingItemAdded(String itemId) {
        // Only the infinite-lives purchase continues the game here; other item ids are ignored.
        if (Game.showUnlimitedLivesInSaveMe && itemId != null && itemId.equals("infiniteLives")) {
            countdownTimer.stop();
            inputEnabled = true;
            continueGame();
            skeleton.setAnimation(loopAnimId, -1);
        }
    }


    @Override
    public void onPendingItemRemoved(String itemId) {

        // Removing the "saveMe" pending item continues the game; other ids do nothing.
        switch (itemId) {
            case "saveMe":
                continueGame();
                break;
        }
    }

    public void onSaveMeCancel() {
        continueGame();
    }

    @Override
    public void release() {

        if (releasing) {
            return;
        }
        releasing = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        if (timerSkeleton != null) {
            timerSkeleton.dispose();
        }
        timerSkeleton = null;
        if (collision != null) {
            collision._deallocateClass();
        }
        collision = null;

        // Only a font other than the shared cached one is disposed.
        if (font != null && font != BitmapCacher.saveMeFont) {
            font.dispose();
        }
        font = null;
        fruitCountBone = null;
        adFreeBone = null;
        super.release();
        releasing = false;
    }
}
