/*
 * A store confirmation pop-up that plays a buy or cancel press animation and charges for the
 * chosen item once the buy animation finishes, plus two static helpers that grant purchase results
 * by item id. A touch on a named hit box in handlePointerUp starts a press animation, and
 * onAnimationComplete later acts on whichever press finished, so the purchase runs only after the
 * animation ends. render dims the screen, draws the skeleton and places up to three text boxes on
 * bones once a countdown has run out. fulfillDynamicPurchases walks a dictionary of item ids to
 * counts, sends each entry through applyPurchase's long id chain and saves the bag pack after
 * every entry.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.liveEvents.DynamicAssetReplacer;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * The bones and text boxes below are public and are not created here, so whoever opens the pop-up
 * must set them, together with itemId and price, before render and onAnimationComplete read them.
 */
public class ConfirmationPopUp extends StorePopUp {
    /**
     * Hashes of the press animation names; onAnimationComplete compares the reported animationID
     * with these values, so a press is only acted on when the skeleton reports the same hash for
     * the animation it finished.
     */
    public static final int buyPressId = PlatformService.computeStringHash("buyPress");
    public static final int cancelPressId = PlatformService.computeStringHash("cancelPress");
    /**
     * Set while dispose runs, so a second call arriving before the first finishes returns at once
     * instead of disposing the same objects twice.
     */
    public boolean disposing;

    //Bones
    public Bone anchorBone;
    /**
     * The title is drawn at anchorBone, the body at middleBone and the footer at bottomBone; each
     * bone is only read while its text box is non-null.
     */
    public Bone bottomBone;
    public Bone middleBone;

    //text boxes
    public TextBox titleTextBox;
    /**
     * Body and footer are optional: render skips each when it is null, but it draws nothing at all
     * when titleTextBox is null.
     */
    public TextBox bodyTextBox;
    public TextBox footerTextBox;

    /**
     * Looked up through InformationCenter.getInformation when the buy press completes; hasUpgrades
     * is called on the result with no null check, so the id must resolve to an entry.
     */
    public String itemId;
    /**
     * Passed unchanged as the price argument of InformationCenter.purchaseItem.
     */
    public int price;
    /**
     * Only disposed here; nothing else in this class reads it.
     */
    public GUIShopObjectPallete objectPalette;

    /**
     * Countdown that holds the texts back: render lowers it by 16 per call while it is zero or
     * more and draws the texts only once it is negative.
     */
    public int timer;

    /**
     * Grants every entry of a dictionary mapping item ids to count strings, with the two flags
     * chosen from platform. Applied to applyPurchase's own parameters, platform 1 gives
     * isOwnedPurchases true and isFufilldPurchase false, platform 2 gives both true, and any other
     * value gives both false. An empty dictionary grants nothing and saves nothing.
     */
    public static void fulfillDynamicPurchases(DictionaryKeyValue consumablePurchases,boolean isAlreadyFulfilled,int platform){
        Object[] keys = consumablePurchases.keys();

        // Keys are cast to String one by one, so a key of any other type throws ClassCastException
        // before any entry is granted.
        String[] keyets = new String[keys.length];
        for(int i=0;i<keys.length;i++){
            keyets[i] = (String)keys[i];
        }
        // Both flags start false, which is the pair any platform other than 1 or 2 keeps.
        boolean isFulfillPurchase = false;
        boolean isOwnedPurchase = false;

        if (platform == 1) {
            isFulfillPurchase = true;
            isOwnedPurchase = false;
        }else if (platform == 2) {
            isFulfillPurchase = true;
            isOwnedPurchase = true;
        }
        System.out.println("Dynamic Purchase fullFillPurchase "+isFulfillPurchase);


        // Entries are granted in the order keys() returned them, and each value is cast to String,
        // so a non-String value throws at its own entry after earlier entries are already granted
        // and saved.
        for(int i=0;i<keyets.length;i++){
            String itemCount = (String) consumablePurchases.get(keyets[i]);
            applyPurchase(keyets[i],isFulfillPurchase,isOwnedPurchase,itemCount);
            // Saving inside the loop means every entry handled before a later one throws is
            // already stored.
            PlayerBagPack.save();
        }
    }

    /**
     * Grants one item by matching itemId, ignoring case, against a fixed chain of ids; an id
     * matching nothing does nothing. For counted entries id carries the number as text, and for
     * remote asset entries it carries the asset name. With isOwnedPurchases true and
     * isFufilldPurchase false, the guarded consumables are skipped while the owned-item ids only
     * call setMarked; with both false, every entry goes through processPayment.
     */
    public static void applyPurchase(String itemId, boolean isOwnedPurchases, boolean isFufilldPurchase, String id){

        // Built on every call, even on branches that never use it, such as the counted refills
        // further down.
        PaymentInformation paymentInformation = new PaymentInformation(1);
        // Because matching ignores case, "1up" matches this branch, and the detail string is
        // always the fixed spelling written here rather than the caller's text.
        if (itemId.equalsIgnoreCase("1UP")) {
            // Granted when isFufilldPurchase is true or isOwnedPurchases is false. For example,
            // flags (true, false) skip the grant, (true, true) grant it, and (false, false) grant
            // it.
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("1UP", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        }else if (itemId.equalsIgnoreCase("2UP")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("2UP", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        }else if (itemId.equalsIgnoreCase("3UP")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("3UP", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        }else if (itemId.equalsIgnoreCase("5UP")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("5UP", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("removeAds")) {
            // Entries of this shape are never guarded by isFufilldPurchase: an owned purchase only
            // marks the InformationCenter entry, and any other call goes through processPayment.
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("removeAds")).setMarked(true);
            } else {
                paymentInformation.setDetails("removeAds", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("axe")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("axe", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fireAxe")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fireAxe", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("iceAxe")) {

            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("iceAxe", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("bolas")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("bolas", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("boomerang")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("boomerang", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("stone")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("stone", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fireStone")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fireStone", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("iceStone")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("iceStone", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("bonusTimes")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("bonusTimes", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("50%Off")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("50%Off")).setMarked(true);
            } else {
                paymentInformation.setDetails("50%Off", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("doubledamage")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("doubledamage")).setMarked(true);
            } else {
                paymentInformation.setDetails("doubledamage", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("throwPlus")) {
            // This id has no flag check, so every call sends it to processPayment whatever the
            // flags are.
            paymentInformation.setDetails("throwPlus", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
            PaymentManager.processPayment(paymentInformation, 101);
        } else if (itemId.equalsIgnoreCase("ghostjump")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("ghostjump")).setMarked(true);
            } else {
                paymentInformation.setDetails("ghostjump", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("bossrush")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("bossrush")).setMarked(true);
                // The only owned branch that also sets a profile flag besides marking its entry.
                PlayerProfile.bossRushEnabled = true;
            } else {
                paymentInformation.setDetails("bossrush", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("health")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("health", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("checkPointHealth")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("checkPointHealth", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteAxe")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteAxe")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteAxe", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteIceAxe")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteIceAxe")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteIceAxe", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteFireAxe")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteFireAxe")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteFireAxe", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteStone")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteStone")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteStone", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteFireStone")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteFireStone")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteFireStone", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteIceStone")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteIceStone")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteIceStone", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteBolas")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteBolas")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteBolas", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteBoomerang")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteBoomerang")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteBoomerang", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("doubleFruit")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("doubleFruit")).setMarked(true);
            } else {
                paymentInformation.setDetails("doubleFruit", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("infiniteLives")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("infiniteLives")).setMarked(true);
            } else {
                paymentInformation.setDetails("infiniteLives", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("invisible")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("invisible", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("parachute")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("parachute", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("frog")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("frog", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("ostrich")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("ostrich", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("dolphin")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("dolphin", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("bear")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("bear", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("ironLeg")) {
            // Like throwPlus, this id has no flag check and is granted on every call.
            paymentInformation.setDetails("ironLeg", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
            PaymentManager.processPayment(paymentInformation, 101);
        } else if (itemId.equalsIgnoreCase("beginnerPack")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("beginnerPack", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("adventurerPack")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("adventurerPack", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("explorerPack")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("explorerPack", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fruitPack1")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fruitPack1", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fruitPack2")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fruitPack1", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fruitPack3")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fruitPack3", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fruitPack4")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fruitPack4", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fruitPack5")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fruitPack5", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("fruitPack6")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("fruitPack6", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("dailyFruitPack")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("dailyFruitPack", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("goldenFruitPack1")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("goldenFruitPack1", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("goldenFruitPack2")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("goldenFruitPack2", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("goldenFruitPack3")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("goldenFruitPack3", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("goldenFruitPack4")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("goldenFruitPack4", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("goldenFruitPack5")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("goldenFruitPack5", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("goldenFruitPack6")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("goldenFruitPack6", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("dailyGoldenFruitPack")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                paymentInformation.setDetails("dailyGoldenFruitPack", 100, 0, 1, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("no_axe")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("axe", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_fireAxe")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("fireAxe", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_iceAxe")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("iceAxe", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_bolas")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("bolas", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_boomerang")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("boomerang", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_stone")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("stone", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_fireStone")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("fireStone", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_iceStone")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                PlayerBagPack.refillItem("iceStone", Integer.parseInt(id));
            }
        } else if (itemId.equalsIgnoreCase("no_lives")) {
            // With no braces, the if guards only the single addLives call below it.
            if (isFufilldPurchase || !isOwnedPurchases)
                PlayerProfile.addLives(Integer.parseInt(id));
        } else if (itemId.equalsIgnoreCase("no_fruits")) {
            // Both fruit ids grant through grantItem and tag the grant with "dynamicPack", while
            // the weapon ids above go through refillItem.
            if (isFufilldPurchase || !isOwnedPurchases) {
                int fruitsNo = Integer.parseInt(id);
                PlayerBagPack.grantItem("fruits", fruitsNo, "dynamicPack");
            }
        } else if (itemId.equalsIgnoreCase("no_gold_fruits")) {
            if (isFufilldPurchase || !isOwnedPurchases) {
                int fruitsNo = Integer.parseInt(id);
                PlayerBagPack.grantItem("goldenFruits", fruitsNo, "dynamicPack");
            }
        } else if (itemId.equalsIgnoreCase("eva")) {
            if (isFufilldPurchase || !isOwnedPurchases)
                PlayerBagPack.refillItem("eva", Integer.parseInt(id));
        } else if (itemId.equalsIgnoreCase("bobo")) {
            if (isFufilldPurchase || !isOwnedPurchases)
                PlayerBagPack.refillItem("bobo", Integer.parseInt(id));
        } else if (itemId.equalsIgnoreCase("magnet")) {
            if (isFufilldPurchase || !isOwnedPurchases)
                PlayerBagPack.refillItem("magnet", Integer.parseInt(id));
        } else if (itemId.equalsIgnoreCase("paddu")) {
            // The character ids below also tell ViewMenu about the new item when owned, and pass 0
            // in the fourth detail slot where the entries above pass 1.
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("paddu")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("paddu");
            } else {
                paymentInformation.setDetails("paddu", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.contains("remote_asset_replace")) {
            // Here id is not a count but the asset name handed to DynamicAssetReplacer.
            String name = id;

            // An owned asset is only equipped, called with false, while any other call buys it and
            // then equips it, both called with true.
            if (isOwnedPurchases) {
                DynamicAssetReplacer.equip(name, false);
            } else {
                DynamicAssetReplacer.buy(name,true);
                DynamicAssetReplacer.equip(name,true);
            }
        } else if (itemId.equalsIgnoreCase("sumi")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("sumi")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("sumi");
            } else {
                paymentInformation.setDetails("sumi", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("crown_princess")) {
            // Underscored ids map to differently spelled entry keys: "crown_princess" marks and
            // charges "crownPrincess", and the entries after it follow the same pattern.
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("crownPrincess")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("crownPrincess");
            } else {
                paymentInformation.setDetails("crownPrincess", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("female_santa")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("femaleSanta")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("femaleSanta");
            } else {
                paymentInformation.setDetails("femaleSanta", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("halloween_girl")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("halloweenGirl")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("halloweenGirl");
            } else {
                paymentInformation.setDetails("halloweenGirl", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("female_bunny")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("femaleBunny")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("femaleBunny");
            } else {
                paymentInformation.setDetails("femaleBunny", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("indian_girl")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("indianGirl")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("indianGirl");
            } else {
                paymentInformation.setDetails("indianGirl", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("princess")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("princess")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("princess");
            } else {
                paymentInformation.setDetails("princess", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        } else if (itemId.equalsIgnoreCase("warrior")) {
            if (isOwnedPurchases) {
                ((Information) InformationCenter.items.get("warrior")).setMarked(true);
                ViewMenu.getInstance().onPendingItemAdded("warrior");
            } else {
                paymentInformation.setDetails("warrior", 100, 0, 0, InformationCenter.getPurchaseContext(), 0.0f);
                PaymentManager.processPayment(paymentInformation, 101);
            }
        }else if (itemId.equalsIgnoreCase("fruitMiracle")) {
            PlayerProfile.addFruitMiracle(id);
        }else if (itemId.equalsIgnoreCase("oneUpMiracle")) {
            int percent = Integer.parseInt(id);
            PlayerProfile.addOneUpMiracles(percent);
        }
    }


    /**
     * Drops the bone references, disposes each non-null text box and the palette, then lets the
     * parent class finish. Every field is set to null after its dispose, so a later call finds
     * nothing left to free.
     */
    @Override
    public void dispose() {
        // Re-entry guard: a call that arrives while disposing is true, for example from inside
        // super.dispose, returns without touching anything.
        if (disposing)
            return;
        disposing = true;
        anchorBone = null;
        bottomBone = null;
        middleBone = null;

        // Each dispose is guarded by a null check, so a pop-up that never got a title, body,
        // footer or palette still disposes without error.
        if(titleTextBox!=null)
            titleTextBox.dispose();
        titleTextBox = null;


        if (bodyTextBox != null)
            bodyTextBox.dispose();
        bodyTextBox = null;


        if (footerTextBox != null)
            footerTextBox.dispose();
        footerTextBox = null;
        if(objectPalette!=null)
            objectPalette.dispose();
        objectPalette = null;
        // The parent dispose runs last, after this class has released its own objects.
        super.dispose();
        // Cleared at the end so that a later call on the same object is not blocked by the guard.
        disposing = false;
    }

    /**
     * Draws in a fixed back-to-front order: dimming rectangle, skeleton, then the texts on top.
     * For the texts it also advances the countdown, so the number of calls, not elapsed time,
     * decides when they appear.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        // A full-screen rectangle in black with alpha 150 out of 255, partly covering whatever was
        // drawn before.
        Bitmap.drawPixelRect(polygonSpriteBatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 150);
        // The skeleton is drawn on every call, including while the countdown still hides the
        // texts.
        SpineSkeleton.draw(polygonSpriteBatch, skeleton.skeleton);
        // Trace: timer 100 becomes 84, 68, 52, 36, 20, 4 and then -12 over seven calls, so the
        // texts first show on the eighth call; timer 0 shows them on the second call.
        if (timer < 0) {
            if (titleTextBox != null) {
                // While the current animation is animationIds[1], the scales are not refreshed and
                // keep the last values copied from anchorBone.
                if (skeleton.currentAnimation != animationIds[1]) {
                    titleTextBox.scale = anchorBone.getScaleX();
                    if (bodyTextBox != null)
                        bodyTextBox.scale = anchorBone.getScaleX();
                    if (footerTextBox != null)
                        footerTextBox.scale = anchorBone.getScaleX();
                }
                // Only the title uses the copied scale; body and footer below are drawn with a
                // fixed scale of 1.
                titleTextBox.drawRgba(polygonSpriteBatch, anchorBone.getWorldX(), anchorBone.getWorldY(), titleTextBox.scale, 255, 255, 255, 255);
                // A body needs middleBone to be set, and a footer needs bottomBone, or their
                // getWorldX calls fail.
                if (bodyTextBox != null) {
                    bodyTextBox.drawRgba(polygonSpriteBatch, middleBone.getWorldX(), middleBone.getWorldY(), 1, 255, 255, 255, 255);
                }
                if (footerTextBox != null) {
                    footerTextBox.drawRgba(polygonSpriteBatch, bottomBone.getWorldX(), bottomBone.getWorldY(), 1, 255, 255, 255, 255);
                }
            }
        } else {
            // Lowered only on calls that did not draw, so once the value is negative it stays
            // negative and the texts keep drawing.
            timer -= 16;
        }
    }

    /**
     * Nothing is done on press; a choice is made only on release.
     */
    @Override
    public void handlePointerDown(int pointerID, int x, int y) {

    }

    /**
     * Acts on the hit box under the release point; the purchase does not happen here but in
     * onAnimationComplete, after the press animation this starts has finished.
     */
    @Override
    public void handlePointerUp(int pointerID, int x, int y) {
        // A point outside every box leaves both literal comparisons below false, since
        // "buybox".equals(null) is false, so nothing happens.
        String string = collision.getBoxName(x, y);
        Debug.logWarning("bounding box " + string);
        if ("buybox".equals(string)) {
            // Starts the press animation whose completion onAnimationComplete matches against
            // buyPressId; a second touch before it completes starts the same animation again.
            skeleton.setAnimationById(buyPressId, false);
            Game.playMenuSound();
        } else if ("cancelbox".equals(string)) {
            skeleton.setAnimationById(cancelPressId, false);
            Game.playMenuSound();
        }
    }

    /**
     * Advances the skeleton first and the collision boxes second, every call; handlePointerUp
     * reads the boxes through collision.
     */
    @Override
    public void update() {
        skeleton.update();
        collision.update();
    }

    @Override
    public void renderContent(PolygonSpriteBatch spriteBatch) {
        // render() above draws the dimmed backdrop, the skeleton and the texts itself.
    }

    @Override
    public void updateContent() {
        // update() above already advances the skeleton and the collision.
    }

    /**
     * Animation events are ignored; only completions are acted on.
     */
    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {

    }

    /**
     * Runs the chosen action once the press animation ends: a finished buy animation charges for
     * itemId, a finished cancel animation only changes state, and any other animation is ignored.
     */
    @Override
    public void onAnimationComplete(int animationID) {
        if (animationID == buyPressId) {
            Information information = InformationCenter.getInformation(itemId);
            // Selects the second purchaseItem argument: 0 when the item reports upgrades at index
            // 0, otherwise 100, with price and 1 passed the same in both calls.
            if (information.hasUpgrades(0)) {

                InformationCenter.purchaseItem(itemId, 0, price, 1);
            } else {
                InformationCenter.purchaseItem(itemId, 100, price, 1);
            }
            // Refreshed right after the purchase, so the item's affordability reflects the state
            // purchaseItem just left.
            InformationCenter.refreshAffordability(itemId);
            // Buy and cancel both end in state 2, so the pop-up leaves the same way after either
            // choice.
            setState(2);
        } else if (animationID == cancelPressId) {
            setState(2);
        }
    }
}
