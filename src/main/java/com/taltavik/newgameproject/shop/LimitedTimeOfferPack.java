/*
 * Shows one limited-time purchase offer as a Spine skeleton that scales in and out, draws its
 * price and countdown at two bones, and turns taps into a store purchase or a decline. setOffer
 * must run first: it loads assets, builds the skeleton, collision and text words, picks the
 * animation and reads the stored decline count. Each frame, update eases alpha toward targetAlpha
 * and uses it as the root bone's scale, and draw then renders the skeleton and text. Dismissal
 * takes two steps: onTouch or onDialogResult sets targetAlpha to 0 and dismissPending, and update
 * finishes it once the scale has shrunk, logging an analytics event.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

/**
 * The skeleton is built with this object as its animation listener, so both listener callbacks
 * must exist even though they do nothing.
 */
public class LimitedTimeOfferPack implements AnimationEventListener{

    /**
     * Set by setOffer and read by trackEvent, draw, onTouch and setOfferAnimation, so none of them
     * may run before setOffer.
     */
    public LimitedTimeOfferInfo offerInfo;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public GameFont font;
    /**
     * infoBone ("bone3") anchors the price text and timeBone ("time") anchors the countdown; both
     * are looked up again each time initSkeleton builds a skeleton.
     */
    public Bone infoBone, timeBone;
    /**
     * alpha follows targetAlpha a step per update and doubles as the root bone scale, so 0
     * collapses the whole offer and 1 shows it at full size.
     */
    public float targetAlpha;
    public float alpha;

    /**
     * Set together with targetAlpha = 0 on a decline; update clears it and finishes the dismissal
     * once alpha has shrunk to 0.1 or below.
     */
    public boolean dismissPending;

    /**
     * Found by name after the words are built; update clears its attachment every frame so that
     * slot draws nothing.
     */
    public Slot oneTimeOfferSlot;
    public ScreenLimitedTimeOffer screen;

    /**
     * Kept equal to the "numberOfTimesDeclined" value in Storage: setOffer loads it and onTouch
     * saves it, counting up to 3.
     */
    public int timesDeclined;
    /**
     * True only when Game.showSumiStarterPack is on and the offer id is "starterPack".
     */
    public boolean isStarterPack;

    /**
     * Each value maps to one analytics event name in trackEvent: pack_impression, pack_click,
     * pack_purchase or pack_dismiss.
     */
    public enum EVENTS{IMPRESSION, CLICK, PURCHASE, DISMISS}
    /**
     * Sent as "lastChancePop"; set when the last-chance dialog is confirmed and cleared by
     * setOffer and by a finished dismissal.
     */
    public boolean lastChanceShown = false;

    /**
     * Sent as "isAutoPopUp"; cleared by setOffer and by a finished dismissal.
     */
    public boolean autoPopUp = false;

    public LimitedTimeOfferPack(ScreenLimitedTimeOffer screen) {
        this.screen = screen;
    }

    /**
     * Turns a view state index into the analytics "spot" label; indices 0 to 9 have labels, and
     * any other value returns the empty string, for example 12 gives "".
     */
    public static String getSpotName(int spot) {
        String spotName = "";
        switch (spot) {
            case 0:
                spotName = "menu";
                break;
            case 1:
                spotName = "level_select";
                break;
            case 2:
                spotName = "character_select";
                break;
            case 3:
                spotName = "level_loading";
                break;
            case 4:
                spotName = "level_pause";
                break;
            case 5:
                spotName = "level_complete";
                break;
            case 6:
                spotName = "level_over";
                break;
            case 7:
                spotName = "help";
                break;
            case 8:
                spotName = "credits";
                break;
            case 9:
                spotName = "shop";
                break;
        }

        return spotName;
    }

    private void loadAssets() {
        BitmapCacher.loadLimitedTimeOfferAssets();
    }

    /**
     * Wraps the attachment named attachmentName in slot slotName in an enabled AnimationWord and
     * registers it in the static AnimationWord.WORDS map keyed by that attachment; the caller then
     * sets its offset or layout on the returned word.
     */
    private AnimationWord createWord(String str, String slotName, String attachmentName, GameFont font) {
        AnimationWord word = new AnimationWord(str, font, skeleton.skeleton.getAttachment(slotName, attachmentName));
        word.enabled = true;
        AnimationWord.WORDS.put(skeleton.skeleton.getAttachment(slotName, attachmentName), word);
        return word;
    }

    /**
     * Builds a fresh skeleton on every call, placed at half the screen width and 60% of the screen
     * height, for example (640, 432) on a 1280 by 720 screen; the collision is made from this
     * skeleton so its boxes move with it.
     */
    public void initSkeleton() {
        skeleton = new SpineSkeleton(this, BitmapCacher.limitedTimeOfferSkeletonResources);
        skeleton.skeleton.setPosition((GameManager.screenWidth / 2), (GameManager.screenHeight * .6f));
        collision = new CollisionSpine(skeleton.skeleton);

        infoBone = skeleton.skeleton.findBone("bone3");
        timeBone = skeleton.skeleton.findBone("time");

        // With Game.disableOfferWords set, no words are registered and oneTimeOfferSlot is never
        // looked up, so update skips hiding that slot.
        if(!Game.disableOfferWords)
            createOfferWords();

    }

    /**
     * Builds one payload for every event type: pack id, the spot of the current view or "NA" when
     * there is none, ad removal state, launch count, last unlocked level and the two pop-up flags.
     * Any exception is printed and swallowed, so a logging failure never reaches the caller.
     */
    public void trackEvent(EVENTS impression) {
        try{
            DictionaryKeyValue<String, Object> data = new DictionaryKeyValue<>();
            data.put("pack", offerInfo.offerId);
            data.put("spot", GameManager.currentView == null ? "NA" : getSpotName(GameManager.currentView.getState()));
            data.put("removeAds", IAPManager.hasRemoveAds());
            data.put("launchCount", ExtensionManager.launchCount);
            data.put("lastUnlockedLevelId", LevelInfo.getLastLevelUnlocked());
            data.put("lastChancePop", lastChanceShown);
            data.put("isAutoPopUp", autoPopUp);

            // Prints each key and value under a fixed tag before the event is sent.
            for (Object key : data.keys()) {
                System.out.println("<<DYNAMIC_IAP>> Key " + key + " Value " + data.get(key));
            }


            switch (impression) {

                case IMPRESSION:
                    System.out.println("<<DYNAMIC_IAP>> " + EVENTS.IMPRESSION.name());
                    AnalyticsManager.logEvent("pack_impression", data, false);
                    break;
                case CLICK:
                    System.out.println("<<DYNAMIC_IAP>> " + EVENTS.CLICK.name());
                    AnalyticsManager.logEvent("pack_click", data, false);
                    break;
                case PURCHASE:
                    System.out.println("<<DYNAMIC_IAP>> " + EVENTS.PURCHASE.name());
                    AnalyticsManager.logEvent("pack_purchase", data, false);
                    break;
                case DISMISS:
                    System.out.println("<<DYNAMIC_IAP>> " + EVENTS.DISMISS.name());
                    AnalyticsManager.logEvent("pack_dismiss", data, false);
                    break;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Reacts only to dialog 5656, the last-chance dialog opened by onTouch; button 0 is its first
     * button, "Yes". Confirming buys the last-chance offer by title, starts the same fade-out as a
     * normal decline and sets lastChanceShown so the DISMISS event reports it.
     */
    public void onDialogResult(int buttonId, int dialogId) {
        if(dialogId==5656){
            if(buttonId==0) {
                //Yes
                LimitedTimeOfferManager.purchaseLastChance(offerInfo.title);

                targetAlpha = 0;
                dismissPending = true;
                lastChanceShown = true;
            }
        }
    }

    /**
     * The price comes from InformationCenter with the same arguments (100, 2) that onTouch uses to
     * buy, is printed without a trailing zero and gets the currency symbol and a space in front.
     * It is drawn centred 3 left and 10 below infoBone at scale 0.8, rotated by the bone's negated
     * world rotation minus 90.
     */
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        SpineSkeleton.draw(polygonSpriteBatch, skeleton.skeleton);

        String cost = Float.toString(InformationCenter.getPrice(offerInfo.offerId, 100, 2));
        String formattedCost = InformationCenter.getCurrencySymbol(offerInfo.offerId) + " " + Utility.formatWithoutTrailingZero(cost);
        GuiViewAssetCacher.dialogFont.drawRotatedCentered(polygonSpriteBatch, formattedCost, infoBone.getWorldX() - 3f, infoBone.getWorldY() - 10f, .8f, - infoBone.getWorldRotationX() - 90);

        // Centres the countdown on timeBone by subtracting half the text width and half the line
        // height: text 120 wide with a 30 line height at a bone at (500, 200) is drawn from (440,
        // 185), scaled by the bone's Y scale.
        String timeLeft = LimitedTimeOfferManager.getOfferLabel(offerInfo.title);
        font.drawScaled(polygonSpriteBatch, timeLeft, (timeBone.getWorldX() - ((font.getTextWidth(timeLeft) * 1f) / 2f)), (timeBone.getWorldY() - (font.getLineHeight() * 1f) / 2f), timeBone.getScaleY());

    }

    /**
     * A tap inside the box named "boundingBox", in any letter case, starts the store purchase; a
     * tap anywhere else counts as a decline.
     */
    public void onTouch(int x, int y){

        if(collision.getBoxName(x,y).equalsIgnoreCase("boundingBox")){
            InformationCenter.purchaseItem(offerInfo.offerId, 100, 2, 1);
        }
        else{

            // In the last-chance state the decline waits for the confirmation dialog instead of
            // fading out here. A count already at 2 steps back to 1, so the counting below ends at
            // 2 again and DECLINED_THRICE is not queued by a last-chance tap.
            if(LimitedTimeOfferManager.isInLastChance(offerInfo.title)) {
                PlatformService.showDialogWithButtons(5656, "LAST CHANCE", "This is the last chance to receive this offer. \n Are you sure you want to turn it down?", new String[]{"Yes", "No"});
                if(timesDeclined == 2) {
                    timesDeclined--;
                }
            }
            else {
                targetAlpha = 0;
                dismissPending = true;
            }

            // Declines are counted only while Game.nLocked is set; otherwise the method ends after
            // starting the fade or dialog.
            if(!Game.nLocked) return;
            // The count stops at 3: the decline that finds it at 2 queues DECLINED_THRICE and
            // stores 3, and later declines neither store nor queue. The stored value is count + 1
            // before the increment, so Storage and the field stay equal.
            if(timesDeclined < 3) {
                if (timesDeclined == 2) {
                    LimitedTimeOfferManager.tryQueueOffer("DECLINED_THRICE");
                }

                Storage.save("numberOfTimesDeclined", timesDeclined + 1 + "");
                timesDeclined++;

            }


        }
    }

    @Override
    public void animationEvent(int eventId, float time, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }


    /**
     * Restarts the fade-in from scale 0 toward 1 and clears any pending dismissal, then picks a
     * looping animation in two steps: the offer id maps to a type index, and the index maps to an
     * animation constant. For example "utilityDeal" gives type 7 and plays todaysDealUtilityOnly.
     */
    public final void setOfferAnimation() {

        alpha = 0;
        targetAlpha = 1;
        dismissPending = false;

        int type = 0;

        switch(offerInfo.offerId) {

            case "utilityDeal":
                type = 7;
                break;
            case "weekendComboDeal":
                type = 2;
                break;
            case "starterPack":
                type = 4;
                break;
            case "utilityPack":
                type = 8;
                break;
            case "goldenFruitSupplyPack":
                type = 10;
                break;
            case "fruitDeal1":
                type = 17;
                break;
            case "weekendFruitDeal1":
                type = 5;
                break;
            case "goldenFruitDeal2":
                type = 12;
                break;
            case "fruitDeal2":
                type = 18;
                break;
            case "wandererPack":
                type = 14;
                break;
            case "skillsPack":
                type = 19;
                break;
            case "weekendGoldenFruitDeal1":
                type = 15;
                break;
            case "goldenFruitDeal1":
                type = 11;
                break;
            case "padduPack":
                type = 0;
                break;
            case "bigSaverPack":
                type = 6;
                break;
            case "superSaverPack":
                type = 9;
                break;
            case "weekendUtilityDeal":
                type = 3;
                break;
            case "dailyComboDeal":
                type = 13;
                break;
            case "supplyPackIndia":
                type = 20;
                break;
            case "fruitSupplyPack":
                type = 16;
                break;
            case "sumiPack":
                type = 1;
                break;
            // Unknown offer ids get type -1, which reaches the default case below and plays the
            // starterPack animation.
            default:
                type = -1;
                break;
        }

        // Only cases 0, 4 and 9 look at game flags; each other type has one fixed animation.
        switch(type) {

            case 0:
                // Game.nLocked selects the variant with India in its name.
                if(!Game.nLocked)
                    skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.padduPack, true);
                else
                    skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.padduPackIndia, true);
                break;

            case 1:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.sumiPack, true);
                break;

            case 2:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.weekendDealApplesFruits, true);
                break;

            case 3:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.weekendDealUtilityOnly, true);
                break;

            case 4:
                // Game.showSumiStarterPack is checked before Game.nLocked, so with both set the
                // Sumi starter animation wins.
                if(Game.showSumiStarterPack)
                    skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.sumiStarterPack, true);
                else{
                    if(Game.nLocked)
                        skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.starterPackIndia, true);
                    else
                        skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.starterPack, true);
                }
                break;

            case 5:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.weekendDealFruitsOnly80000, true);
                break;

            case 6:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.bigSaverPack, true);
                break;

            case 7:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.todaysDealUtilityOnly, true);
                break;
            case 8:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.utilityPack, true);
                break;

            //Super saver Pack Animation
            case 9:
                if(Game.nLocked)
                    skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.superSaverPackIndia, true);
                else
                    skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.superSaverPack, true);
                break;

            case 10:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.goldenApplesPack, true);
                break;

            case 11:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.todaysDealApplesOnly500, true);
                break;

            case 12:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.todaysDealApplesOnly1000, true);
                break;
            //dailyComboDeal Animation
            case 13:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.todaysDealApplesFruits, true);
                break;

            //WANDERE_PACK Animation
            case 14:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.wandererPack, true);
                break;

            case 15:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.weekendDealApplesOnly2000, true);
                break;

            //FruitSupplyPack Animation
            case 16:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.fruitsSupplyPack, true);
                break;

            case 17:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.todaysDealFruitsOnly5000, true);
                break;

            case 18:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.todaysDealFruitsOnly35000, true);
                break;

            //SKILLS_PACK Animation
            case 19:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.skillPack, true);
                break;

            //SUPPLY_PACK_INDIA Animation
            case 20:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.supplyPackIndia, true);
                break;

            // Also reached by type -1, the value for any offer id not listed above.
            default:
                skeleton.setAnimationById(Constants.LIMITED_TIME_OFFER_PACK.starterPack, true);

        }


    }

    /**
     * Registers a word for every text attachment the skeleton can show: pack titles in slot
     * "STARTER PACK" with one font and an offset scale of 1.5, then powerup labels in slots
     * FRUITS2, FRUITS, FIRE AXE, FIRE AXE3 and FIRE AXE2 with a second font, one shared colour and
     * a layout for each slot. Must run after the skeleton exists, because every attachment is
     * looked up on it.
     */
    public final void createOfferWords() {

        GameFont f1 = null;
        // A font load failure is printed and not rethrown, and word creation goes on with whatever
        // f1 holds.
        try {
            f1 = new GameFont("fonts/levelClear/levelClear");
        } catch (IOException e) {
            e.printStackTrace();
        }
        AnimationWord offerTitle1 = createWord("STARTER PACK", "STARTER PACK", "STARTER PACK", f1);
        offerTitle1.setOffset(0,0,1.5f);
        AnimationWord offerTitle2 = createWord("BIG SAVER PACK", "STARTER PACK", "name/BIG_SAVER_PACK", f1);
        offerTitle2.setOffset(0,0,1.5f);
        AnimationWord offerTitle3 = createWord("FRUITS SUPPLY PACK", "STARTER PACK", "name/FruitsSupplyPack", f1);
        offerTitle3.setOffset(0,0,1.5f);
        AnimationWord offerTitle4 = createWord("GOLDEN APPLE PACK", "STARTER PACK", "name/GOLDEN_APPLE_PACK", f1);
        offerTitle4.setOffset(0,0,1.5f);
        AnimationWord offerTitle5 = createWord("PADDU'S PACK", "STARTER PACK", "name/PADDU'S_PACK", f1);
        offerTitle5.setOffset(0,0,1.5f);
        AnimationWord offerTitle6 = createWord("SKILLS PACK", "STARTER PACK", "name/SKILLS_PACK", f1);
        offerTitle6.setOffset(0,0,1.5f);
        AnimationWord offerTitle7 = createWord("STARTER PACK", "STARTER PACK", "name/STARTER_PACK", f1);
        offerTitle7.setOffset(0,0,1.5f);
        AnimationWord offerTitle8 = createWord("SUMI'S PACK", "STARTER PACK", "name/SUMI'S_PACK", f1);
        offerTitle8.setOffset(0,0,1.5f);
        AnimationWord offerTitle10 = createWord("SUPPLY PACK", "STARTER PACK", "name/SUPPLY_PACK", f1);
        offerTitle10.setOffset(0,0,1.5f);
        AnimationWord offerTitle11 = createWord("SUPER SAVER PACK", "STARTER PACK", "name/Super_Saver_Pack", f1);
        offerTitle11.setOffset(0,0,1.5f);
        AnimationWord offerTitle12 = createWord("TODAY'S DEAL", "STARTER PACK", "name/TODAY'S_DEAL", f1);
        offerTitle12.setOffset(0,0,1.5f);
        AnimationWord offerTitle13 = createWord("UTILITY PACK", "STARTER PACK", "name/UTILITY_PACK", f1);
        offerTitle13.setOffset(0,0,1.5f);
        AnimationWord offerTitle14 = createWord("WANDERER PACK", "STARTER PACK", "name/WANDERE_PACK", f1);
        offerTitle14.setOffset(0,0,1.5f);
        AnimationWord offerTitle15 = createWord("WEEKEND DEAL", "STARTER PACK", "name/WEEKEND_DEAL", f1);
        offerTitle15.setOffset(0,0,1.5f);

        // f1 is reassigned for the labels; the title words already built keep the font object they
        // were given.
        try {
            f1 = new GameFont("fonts/dialogueBoxFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Labels in FRUITS2 use x offset 0 and labels in FRUITS use 20; LIVES in both slots also
        // moves 20 on y.
        AnimationWord powerupTitle1_1 = createWord("AXE", "FRUITS2", "AXE", f1);
        powerupTitle1_1.setLayout(0,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle1_2 = createWord("STONES", "FRUITS2", "STONES", f1);
        powerupTitle1_2.setLayout(0,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle1_3 = createWord("LIVES", "FRUITS2", "LIVES", f1);
        powerupTitle1_3.setLayout(0,20, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle1_4 = createWord("MAGNET", "FRUITS2", "MAGNET", f1);
        powerupTitle1_4.setLayout(0,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle1_5 = createWord("FRUITS", "FRUITS2", "FRUITS", f1);
        powerupTitle1_5.setLayout(0,0, 0.9f, new ColorRGBA(136, 251, 164, 255));

        AnimationWord powerupTitle2_1 = createWord("AXE", "FRUITS", "AXE", f1);
        powerupTitle2_1.setLayout(20,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle2_2 = createWord("STONES", "FRUITS", "STONES", f1);
        powerupTitle2_2.setLayout(20,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle2_3 = createWord("LIVES", "FRUITS", "LIVES", f1);
        powerupTitle2_3.setLayout(20,20, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle2_4 = createWord("MAGNET", "FRUITS", "MAGNET", f1);
        powerupTitle2_4.setLayout(20,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle2_5 = createWord("FRUITS", "FRUITS", "FRUITS", f1);
        powerupTitle2_5.setLayout(20,0, 0.9f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle2_6 = createWord("FRUIT MIRACLE", "FRUITS", "fruits_miracle", f1);
        powerupTitle2_6.setLayout(-50,25, 0.9f, new ColorRGBA(136, 251, 164, 255));


        AnimationWord powerupTitle12_1_1 = createWord("1 UP MIRACLE", "FIRE AXE", "1UP_MIRACLE", f1);
        powerupTitle12_1_1.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_2 = createWord("DOUBLE DAMAGE", "FIRE AXE", "DOUBLE_DAMAGE", f1);
        powerupTitle12_1_2.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_3 = createWord("FIRE AXE", "FIRE AXE", "FIRE_AXE", f1);
        powerupTitle12_1_3.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_4 = createWord("FIRE STONES", "FIRE AXE", "FIRE_STONES", f1);
        powerupTitle12_1_4.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_5 = createWord("GOLDEN FRUITS", "FIRE AXE", "GOLDEN_FRUITS", f1);
        powerupTitle12_1_5.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_6 = createWord("ICE STONES", "FIRE AXE", "ICE_STONES", f1);
        powerupTitle12_1_6.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_7 = createWord("STONES", "FIRE AXE", "STONES", f1);
        powerupTitle12_1_7.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_1_8 = createWord("FRUIT MIRACLE", "FIRE AXE", "fruits_miracle", f1);
        powerupTitle12_1_8.setLayout(-50,25, 0.8f, new ColorRGBA(136, 251, 164, 255));

        // FIRE AXE3 labels shift 85 along x without a y shift, while FIRE AXE and FIRE AXE2 labels
        // shift -50 on x and 25 or 30 on y, at scale 0.8.
        AnimationWord powerupTitle12_2_1 = createWord("1 UP MIRACLE", "FIRE AXE3", "1UP_MIRACLE", f1);
        powerupTitle12_2_1.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_2_2 = createWord("FIRE AXE", "FIRE AXE3", "FIRE_AXE", f1);
        powerupTitle12_2_2.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_2_3 = createWord("FIRE STONES", "FIRE AXE3", "FIRE_STONES", f1);
        powerupTitle12_2_3.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_2_4 = createWord("GOLDEN FRUITS", "FIRE AXE3", "GOLDEN_FRUITS", f1);
        powerupTitle12_2_4.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_2_5 = createWord("ICE STONES", "FIRE AXE3", "ICE_STONES", f1);
        powerupTitle12_2_5.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_2_6 = createWord("STONES", "FIRE AXE3", "STONES", f1);
        powerupTitle12_2_6.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_2_7 = createWord("FRUIT MIRACLE", "FIRE AXE3", "fruits_miracle", f1);
        powerupTitle12_2_7.setLayout(85,0, 0.8f, new ColorRGBA(136, 251, 164, 255));

        AnimationWord powerupTitle12_3_1 = createWord("1 UP MIRACLE", "FIRE AXE2", "1UP_MIRACLE", f1);
        powerupTitle12_3_1.setLayout(-50,30, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_3_2 = createWord("FIRE AXE", "FIRE AXE2", "FIRE_AXE", f1);
        powerupTitle12_3_2.setLayout(-50,30, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_3_3= createWord("FIRE STONES", "FIRE AXE2", "FIRE_STONES", f1);
        powerupTitle12_3_3.setLayout(-50,30, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_3_4 = createWord("GOLDEN FRUITS", "FIRE AXE2", "GOLDEN_FRUITS", f1);
        powerupTitle12_3_4.setLayout(-50,30, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_3_5 = createWord("ICE STONES", "FIRE AXE2", "ICE_STONES", f1);
        powerupTitle12_3_5.setLayout(-50,30, 0.8f, new ColorRGBA(136, 251, 164, 255));
        AnimationWord powerupTitle12_3_7 = createWord("FRUIT MIRACLE", "FIRE AXE2", "fruits_miracle", f1);
        powerupTitle12_3_7.setLayout(-50,30, 0.8f, new ColorRGBA(136, 251, 164, 255));

        oneTimeOfferSlot = skeleton.skeleton.findSlot("one_time_only_offer");

    }

    public void deallocate(){

    }

    /**
     * Order matters: the flags reset and offerInfo is stored before the skeleton is built and the
     * animation chosen, since setOfferAnimation reads offerInfo.offerId, and the timer font is
     * read after loadAssets.
     */
    public void setOffer(LimitedTimeOfferInfo offerInfo) {

        autoPopUp = false;
        lastChanceShown = false;

        this.offerInfo = offerInfo;

        loadAssets();
        initSkeleton();
        font = BitmapCacher.offerTimerFont;

        setOfferAnimation();


        // The decline count is stored as text and defaults to "0" when nothing is saved yet.
        String offers = Storage.get("numberOfTimesDeclined", "0");
        timesDeclined = Integer.parseInt(offers);

        // Checks the id for null before comparing it.
        if(Game.showSumiStarterPack && (offerInfo.offerId != null && offerInfo.offerId.equals("starterPack")))
            isStarterPack = true;
        else
            isStarterPack = false;

    }

    /**
     * Called each frame: alpha moves a step toward targetAlpha with factor 0.1 and becomes the
     * root bone scale, so the offer grows in after setOfferAnimation and shrinks after a decline.
     */
    public void update() {
        alpha = Utility.lerp(alpha, targetAlpha, 0.1f);
        skeleton.skeleton.getRootBone().setScale(alpha);
        if (oneTimeOfferSlot != null) {
            oneTimeOfferSlot.setAttachment(null);
        }
        skeleton.update();
        collision.update();
        // Finishes once alpha is at or below 0.1 instead of waiting for 0. The current view is
        // shown again, and DISMISS is logged before the flags are cleared, so the event carries
        // their values at the moment of dismissal.
        if(dismissPending && alpha <= 0.1) {
            dismissPending = false;
            GameManager.currentView.onShow();

            trackEvent(EVENTS.DISMISS);

            autoPopUp = false;
            lastChanceShown = false;

        }
    }

}
