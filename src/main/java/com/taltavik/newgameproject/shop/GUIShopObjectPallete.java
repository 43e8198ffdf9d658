/*
 * Builds and runs one shop tile whose layout comes from Spine skeletons. A factory loads the
 * skeletons and looks up the named bones. Then onMessageEvent or refreshProduct reads prices and
 * ownership from InformationCenter to pick purchase buttons and build text boxes, and update and
 * paintOpaque place the image, item, price and badge skeletons and all text on those bones each
 * frame. Touches go through isTouched, which maps the left, right and real buttons to purchase
 * plans 0, 1 and 2 and passes them to InformationCenter.purchaseItem. The item id must be set,
 * normally by onMessageEvent, before updateButtonsState, refreshProduct or updateLabels run, and
 * dispose releases everything once.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.shopscreens.ShopScreen;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Instances are meant to come from createSimple, createAnimated or createScaled; the bare
 * constructor leaves skeleton, collision and bones null, and setPosition, update and paintOpaque
 * all dereference them.
 */
public class GUIShopObjectPallete extends GUIObjectAnimated {
    /**
     * Animation names that every factory passes to loadAnimations before the tile skeleton is
     * built.
     */
    public static final String[] animationNames = {
            "entry",
            "idle",
            "clicked",
            "exit"
    };

    /**
     * Set only by setFreeText; when non-null, paintOpaque draws it at freeBone, with the free tag
     * bitmap behind it in the default layout.
     */
    public TextBox freeTextBox;
    public float speed  = 6;
    /**
     * Makes dispose run once; a second call returns at once.
     */
    public boolean disposed = false;
    /**
     * True when the player can afford the item now, as computed by updateCanBuy. It gates drawing
     * and updating of the badge skeleton, and while it is set onComplete records itemId in
     * Game.loadedKeys.
     */
    public boolean canBuy = false;
    /**
     * Looped idle badge, placed beside the level bone and drawn only while canBuy holds.
     */
    public SpineSkeleton badgeSkeleton;
    /**
     * spineScale is the root scale of the price skeleton only; yOffset moves the item and price
     * skeletons down from the tile origin, 30 for createSimple and 0 for the other factories.
     */
    public float spineScale, yOffset;
    /**
     * Also used as the listener; purchases are applied only while it is non-null, and dispose
     * unloads it.
     */
    public ShopScreen shopScreen;
    public String subtitle;
    /**
     * Built only by createAnimated when an item name is given: a looping animation plus an
     * optional count attachment.
     */
    public SpineSkeleton itemSkeleton;
    public String description;
    /**
     * Updated in update only while state is non-zero, but drawn whenever it is non-null.
     */
    public SpineSkeleton priceSkeleton;
    /**
     * Effects skeleton for the daily reward and purchase effects; drawn and advanced only while
     * dailyRewardPlaying is set.
     */
    public SpineSkeleton baseSkeleton;

    /**
     * Bones of the tile skeleton that anchor text, image and buttons. The three button bones are
     * set only by setSlotButton, so they stay null until the matching button exists.
     */
    public Bone productsBone, buttonBone, slot1Bone, slot2Bone, slot3Bone, slot4Bone, slot5Bone, headingBone, descriptionBone, levelBone2, description2Bone, freeBone, rightButtonBone, leftButtonBone, realButtonBone;
    /**
     * levelBox draws at levelBone2, countBox at the real button bone, coinBox at the left button
     * bone and goldBox at the right button bone; resetSlots drops the level and price boxes.
     */
    public TextBox headingBox, levelBox, countBox, goldBox, coinBox, descriptionBox, description2Box, totalBox;
    public float textScale;
    /**
     * Top-left corner for image, recomputed in update so the image is centred on productsBone.
     */
    public Point imagePosition = new Point();
    /**
     * Holds productsBone's X and Y scale rather than an offset; paintOpaque uses it to scale
     * image.
     */
    public Point imageOffset = new Point();
    public boolean dailyRewardPlaying;
    public Bitmap image;
    /**
     * Key into InformationCenter; set by onMessageEvent and setupTextBoxes, and read by
     * updateButtonsState, updateLabels and applyPurchase.
     */
    public String itemId;
    /**
     * Each button is a hit area created by setSlotButton; touching rightButton buys with plan 1,
     * the price index whose value goldBox shows.
     */
    public GUIObject rightButton;
    /**
     * Plan 0, the price index whose value coinBox shows beside this button.
     */
    public GUIObject leftButton;
    /**
     * Plan 2, the price index whose value countBox shows with the item's currency symbol.
     */
    public GUIObject realButton;

    /**
     * Simple Creator function
     */
    public static GUIShopObjectPallete createSimple(int id, float posX, float posY,  ShopScreen shopScreen , Bitmap image,String description, String subtitle) {
        // Uses the shopPallete skeleton with full-scale price icons and a 30 unit offset, assigns
        // listener and shopScreen without a null check, and never builds an item skeleton.
        GUIShopObjectPallete palette = new GUIShopObjectPallete(id);
        loadBadgeSkeleton(palette);
        palette.baseSkeleton = new SpineSkeleton(palette, BitmapCacher.shopEffects);
        palette.dailyRewardPlaying = false;

        // Order matters: animations are registered, the skeleton is created and posed once, the
        // collision is built on it, and only then does setPosition move the skeleton and read
        // bounds from that collision.
        palette.loadAnimations(animationNames);
        palette.skeleton = new SpineSkeleton(palette, BitmapCacher.shopPallete);
        palette.skeleton.update();
        palette.collision = new CollisionSpine(palette.skeleton.skeleton);
        palette.setPosition(posX, posY);
        palette.listener = shopScreen;
        palette.shopScreen = shopScreen;
        palette.description = description;
        palette.image = image;
        palette.priceSkeleton = new SpineSkeleton(palette, BitmapCacher.shopPriceIcons);
        palette.spineScale = 1;
        palette.yOffset = 30;
        // bones
        palette.productsBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.PRODUCTS);
        palette.headingBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.HEADING);
        palette.buttonBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.BUTTON);
        palette.descriptionBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.DESCRIPTION);
        palette.description2Bone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.DESCRIPTION2);
        palette.levelBone2 = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.LEVEL);
        palette.subtitle = subtitle;
        // Heading text exists only with a subtitle, wrapped at width 230 with scale 0.8; without
        // one headingBox stays null and no heading is drawn.
        if (subtitle != null)
            palette.headingBox = new TextBox(ViewShop.headingFont, 230, subtitle, 1, 3, 0.8f, 10);
        palette.textScale = 0.6f;

        // Slot bones share their names with the slots; setSlotButton looks the same names up again
        // to anchor buttons.
        palette.slot1Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_1);
        palette.slot2Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_2);
        palette.slot3Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_3);
        palette.slot4Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_4);
        palette.slot5Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_5);
        palette.freeBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.FREE);

        // update calls setScale on headingBone unconditionally, so the skeleton data must contain
        // a bone named heading or this call throws.
        palette.update();
        return palette;
    }

    public GUIShopObjectPallete(int id) {
        super(id);
    }

    /**
     * Animated Creator function
     */
    public static GUIShopObjectPallete createAnimated(int id, float posX, float posY, ShopScreen shopScreen, Bitmap image, String itemName, String description, String subtitle,boolean isNew) {
        // Same assembly as createSimple, but on the animated pallete skeleton with half-scale
        // price icons and no vertical offset. shopScreen may be null; touches still register, but
        // purchaseOption then applies nothing.
        GUIShopObjectPallete palette = new GUIShopObjectPallete(id);
        palette.baseSkeleton = new SpineSkeleton(palette, BitmapCacher.shopEffects);
        loadBadgeSkeleton(palette);

        palette.loadAnimations(animationNames);
        palette.skeleton = new SpineSkeleton(palette, BitmapCacher.animatedShopPallete);
        palette.skeleton.update();
        palette.collision = new CollisionSpine(palette.skeleton.skeleton);
        palette.setPosition(posX, posY);
        if (shopScreen != null) {
            palette.listener = shopScreen;
            palette.shopScreen = shopScreen;
        }
        palette.description = description;
        palette.image = image;
        if (itemName != null) {
            Debug.logWarning("Setting Animation For : "+ subtitle);
            palette.itemSkeleton = new SpineSkeleton(palette, BitmapCacher.shopItems);
            // itemName has the form animation_count: for "gem_5" the item loops animation "gem"
            // and its count slot shows attachment "5". With no underscore only the animation is
            // set, and any parts after a second underscore are ignored.
            String animName = itemName;
            // the part after "_" is the count shown on the item
            String[] split = animName.split("_");

            palette.itemSkeleton.setAnimationByNameLooped(split[0], true);
            if(split.length > 1)palette.itemSkeleton.skeleton.setAttachment(ATTACHMENT_NAMES.COUNT, split[1]);

        }
        palette.priceSkeleton = new SpineSkeleton(palette, BitmapCacher.shopPriceIcons);

        palette.spineScale = 0.5f;
        palette.yOffset = 00;
        // bones
        palette.productsBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.PRODUCTS);
        palette.headingBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.HEADING);
        palette.buttonBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.BUTTON);
        palette.descriptionBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.DESCRIPTION);
        palette.description2Bone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.DESCRIPTION2);
        palette.levelBone2 = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.LEVEL);
        palette.subtitle = subtitle;
        if (subtitle != null)
            palette.headingBox = new TextBox(ViewShop.headingFont, 230, subtitle, 1, 3, 0.8f, 10);
        palette.textScale = 0.6f;

        palette.slot1Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_1);
        palette.slot2Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_2);
        palette.slot3Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_3);
        palette.slot4Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_4);
        palette.slot5Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_5);
        palette.freeBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.FREE);


        palette.update();
        return palette;
    }

    /**
     * Like createAnimated without an item skeleton; the heading is scaled 0.6 under
     * Game.useAltShopLayout and 0.5 otherwise.
     */
    public static GUIShopObjectPallete createScaled(int id, float posX, float posY,  ShopScreen shopScreen , Bitmap image, String description, String subtitle,boolean canPlayAnim ) {
        GUIShopObjectPallete palette = new GUIShopObjectPallete(id);
        loadBadgeSkeleton(palette);
        palette.baseSkeleton = new SpineSkeleton(palette, BitmapCacher.shopEffects);
        palette.loadAnimations(animationNames);

        palette.skeleton = new SpineSkeleton(palette, BitmapCacher.animatedShopPallete);
        palette.skeleton.update();
        palette.collision = new CollisionSpine(palette.skeleton.skeleton);
        palette.setPosition(posX, posY);
        if (shopScreen != null) {
            palette.listener = shopScreen;
            palette.shopScreen = shopScreen;
        }
        palette.description = description;
        palette.image = image;
        palette.priceSkeleton = new SpineSkeleton(palette, BitmapCacher.shopPriceIcons);
        palette.spineScale = 0.5f;
        palette.yOffset = 00;
        // bones
        palette.productsBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.PRODUCTS);
        palette.headingBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.HEADING);
        palette.buttonBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.BUTTON);
        palette.descriptionBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.DESCRIPTION);
        palette.description2Bone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.DESCRIPTION2);
        palette.levelBone2 = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.LEVEL);
        palette.subtitle = subtitle;
        if (subtitle != null) {
            if(Game.useAltShopLayout)
                palette.headingBox = new TextBox(ViewShop.headingFont, 230, subtitle, 1, 3, 0.6f, 10);
            else
                palette.headingBox = new TextBox(ViewShop.headingFont, 230, subtitle, 1, 3, 0.5f, 10);
        }
        palette.textScale = 0.6f;

        palette.slot1Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_1);
        palette.slot2Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_2);
        palette.slot3Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_3);
        palette.slot4Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_4);
        palette.slot5Bone = palette.skeleton.skeleton.findBone(SLOT_NAMES.SLOT_5);
        palette.freeBone = palette.skeleton.skeleton.findBone(ATTACHMENT_NAMES.FREE);

        palette.update();
        return palette;
    }

    /**
     * Every factory calls this, so badgeSkeleton exists whenever canBuy turns true; it loops the
     * animation whose id is the hash of "idle".
     */
    public static void loadBadgeSkeleton(GUIShopObjectPallete palette) {
        palette.badgeSkeleton = new SpineSkeleton(palette, BitmapCacher.shopBadge);
        palette.badgeSkeleton.setAnimationById(PlatformService.computeStringHash("idle"), true);
    }


    /**
     * @param key attachment to show in the sticker slot
     */
    public void setSticker(String key){
        this.skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.STICKER, key);
    }

    /**
     * resetSlots runs first, dropping buttons and price boxes and clearing canBuy, so the tile can
     * no longer buy through a button; only the purchase slot shows the upgradedYellow attachment.
     */
    public final void showUpgradedSlot(){
        resetSlots();
        String key = "upgradedYellow";

        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.PURCHASE_SLOT, key);
    }

    @Override
    public void setPosition(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
        this.skeleton.skeleton.setPosition(posX, posY);
        try {
            this.collision.update();

            this.minX = (int) collision.getMinX();

            this.maxX = (int) collision.getMaxX();
            this.minY = (int) collision.getMinY();
            this.maxY = (int) collision.getMaxY();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update() {
        // The heading bone scale is reset on every call, even while the delay is running.
        this.headingBone.setScale(1.0f);
        // delayTimer drops by about 1000/60 per call. Starting at 40 it reads 23.3, 6.7, then -10,
        // so three calls return early and the fourth runs; paintOpaque draws nothing during the
        // same delay.
        if (this.delayTimer > 0) {
            this.delayTimer -= 16.6666F;
            return;
        }
        if(image != null) {
            // The image is centred on productsBone: the bone's local Y is negated before the
            // skeleton Y is added, and half the image size is subtracted. Bone (10, 20), skeleton
            // (300, 400) and a 64x32 image give (278, 364).
            imagePosition.posX = productsBone.getX() + skeleton.skeleton.getX() - image.getWidth() / 2;
            imagePosition.posY = -productsBone.getY() + skeleton.skeleton.getY() - image.getHeight() / 2;
            imageOffset.posX = productsBone.getScaleX();
            imageOffset.posY = productsBone.getScaleY();
        }
        if (itemSkeleton != null) {
            // The item skeleton follows the tile, yOffset lower, at unit root scale.
            itemSkeleton.skeleton.setPosition(skeleton.skeleton.getX(), skeleton.skeleton.getY() - yOffset);
            itemSkeleton.skeleton.getRootBone().setScale(1);
            itemSkeleton.update();
        }

        // The tile skeleton and its collision advance only while currentAnimation is not -999.
        if (currentAnimation != -999) {
            skeleton.update();
            this.collision.update();
        }
        // Price icons are repositioned and scaled by spineScale only when state is non-zero.
        if (this.priceSkeleton != null && state != 0) {
            priceSkeleton.skeleton.setPosition(skeleton.skeleton.getX(), skeleton.skeleton.getY() - yOffset);
            priceSkeleton.skeleton.getRootBone().setScale(spineScale);
            priceSkeleton.update();
        }

        if(canBuy){
            // The badge sits at the level bone, shifted right by half the fixed collision width,
            // 135 units.
            badgeSkeleton.skeleton.setPosition(levelBone2.getWorldX() + getCollisionWidth() / 2, levelBone2.getWorldY());
            badgeSkeleton.update();
        }

    }

    @Override
    public float getCollisionWidth() {
        // Fixed at 270 whatever the skeleton's size; the badge placement in update depends on it.
        return 270;
    }



    @Override
    public void onComplete() {
        // If canBuy was set when this runs, itemId goes into Game.loadedKeys so later updateCanBuy
        // calls keep canBuy false for it; canBuy is cleared either way.
        super.onComplete();
        if(canBuy)
            Game.loadedKeys.add(itemId);
        canBuy = false;
    }

    @Override
    public void refreshKey(String key) {
        // Recomputes canBuy for key at level 0 for items with upgrades and 100 for the rest, the
        // same levels used for prices elsewhere.
        super.refreshKey(key);
        int itemLevel = InformationCenter.getInformation(key).hasUpgrades(0) ? 0 : 100;
        updateCanBuy(key, itemLevel);
    }

    @Override
    public void onMessageEvent(String pId) {
        // itemId is set before updateButtonsState because that method reads it. Upgradable items
        // show level getLevel(0)+1 and the next-level label, or, when isFlag is false, the
        // upgraded slot with level 0; plain items show the purchased slot when active. Only
        // unpurchased items get prices and a canBuy check; purchased ones keep "0" for all three
        // prices, so setupTextBoxes builds no price boxes for them.
        this.itemId = pId;
        int level = 0;
        String count = "0";
        String gold = "0";
        String currency = "0";
        boolean isPurchased = false;
        boolean isActive = false;
        updateButtonsState();
        int itemLevel;
        if (InformationCenter.getInformation(pId).hasUpgrades(0)) {
            itemLevel = 0;
            level = InformationCenter.getInformation(pId).getLevel(0) + 1;
            isActive = InformationCenter.isFlag(pId, 0);
            if (isActive) {
                description = InformationCenter.getInformation(pId).getNextLevelLabel(0);
                // Falls back to the localized item text when there is no next-level label.
                if (description == null) {
                    description = InformationCenter.getLocalizedText(pId);
                }
                // descriptionBox exists only after an earlier setupTextBoxes; otherwise the new
                // description appears when setupTextBoxes builds the box below.
                if (descriptionBox != null) this.descriptionBox.setText(description, 1, 3, .8f, 0);

            } else {
                isPurchased = true;
                level = 0;
                showUpgradedSlot();
            }
        } else {
            itemLevel = 100;
            isPurchased = InformationCenter.isItemActive(pId);
            if (isPurchased) showPurchasedSlot();
        }
        if (!isPurchased) {
            // Price index 2 feeds countBox and the real button, index 1 feeds goldBox and the
            // right button, and index 0 feeds coinBox and the left button.
            count = Float.toString(InformationCenter.getPrice(pId, itemLevel, 2));
            gold = Float.toString(InformationCenter.getPrice(pId, itemLevel, 1));
            currency = Float.toString(InformationCenter.getPrice(pId, itemLevel, 0));
            updateCanBuy(pId, itemLevel);
        }
        setupTextBoxes(pId, level, count, gold, currency);
    }

    public final void updateCanBuy(String pId, int itemLevel) {
        // canBuy stays false unless Game.unlockBuild is on and pId is not yet in Game.loadedKeys.
        // It is then true when a price is positive and within the wallet: the index-1 price
        // against wallet currency 1, or the index-0 price against wallet currency 0. A gold price
        // of 0 and a cash price of 50 with 80 in currency 0 gives true; a price of 0 never counts
        // as affordable.
        if(!Game.unlockBuild){
            canBuy = false;
            return;
        }

        if(Game.loadedKeys.contains(pId)){
            canBuy = false;
            return;
        }

        float needGold = InformationCenter.getPrice(pId, itemLevel, 1);
        float needCash = InformationCenter.getPrice(pId, itemLevel, 0);

        if (needGold > 0 && needGold <= PlayerWallet.getCurrency(1))
            canBuy = true;
        else if (needCash > 0 && needCash <= PlayerWallet.getCurrency(0))
            canBuy = true;
        else
            canBuy = false;


    }

    public final void resetSlots(){
        // Returns the tile to a bare state: no purchase slot, heading or slot 1 to 5 attachments,
        // no buttons, and no level or price boxes, so isTouched can react only to the tile body.
        // headingBox, descriptionBox and the button bones are kept.
        canBuy = false;
        clearPurchaseSlot();
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.HEADING, null);
        setSlotAttachment(SLOT_NAMES.SLOT_1, null);
        setSlotAttachment(SLOT_NAMES.SLOT_2, null);
        setSlotAttachment(SLOT_NAMES.SLOT_3, null);
        setSlotAttachment(SLOT_NAMES.SLOT_4, null);
        setSlotAttachment(SLOT_NAMES.SLOT_5, null);
        rightButton = null;
        leftButton = null;
        realButton = null;
        countBox = null;
        coinBox = null;
        goldBox = null;
        levelBox = null;
    }

    public void clearBestValue() {
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.BEST_VALUE1, null);
    }

    @Override
    public void dispose() {
        // The disposed flag makes this run once. It releases the image, owned skeletons, text
        // boxes and buttons, unloads the shop screen and nulls the bone references, so update must
        // not run again because it dereferences headingBone.
        if (disposed) return;
        disposed = true;
        if(imagePosition != null)imagePosition.unlock();
        imagePosition = null;
        if(imageOffset != null)imageOffset.unlock();
        imageOffset = null;
        if(image != null) image.dispose();
        image = null;
        if(shopScreen != null)shopScreen.unload();
        shopScreen = null;
        productsBone = null;
        buttonBone = null;
        slot1Bone = null;
        slot2Bone = null;
        slot3Bone = null;
        slot4Bone = null;
        slot5Bone = null;
        headingBone = null;
        descriptionBone = null;
        rightButtonBone = null;
        leftButtonBone = null;
        realButtonBone = null;
        if(priceSkeleton != null)priceSkeleton.dispose();
        priceSkeleton = null;
        if(itemSkeleton != null)itemSkeleton.dispose();
        itemSkeleton = null;
        if(headingBox != null)headingBox.dispose();
        headingBox = null;
        if(levelBox != null)levelBox.dispose();
        levelBox = null;
        if(countBox != null)countBox.dispose();
        countBox = null;
        if(goldBox != null)goldBox.dispose();
        goldBox = null;
        if(coinBox != null)coinBox.dispose();
        coinBox = null;
        if(rightButton != null)rightButton.dispose();
        rightButton = null;
        if(leftButton != null)leftButton.dispose();
        leftButton = null;
        if(realButton != null)realButton.dispose();
        realButton = null;
        if(baseSkeleton != null) baseSkeleton.dispose();
        baseSkeleton = null;
    }

    public final void clearPurchaseSlot() {
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.PURCHASE_SLOT, null);
    }

    @Override
    public void animationEvent(int trackID, float segment, String name) {
        super.animationEvent(trackID, segment, name);
        // Events on track 77 play the treasure-taken sound for the selected character: one sound
        // each for addu and paddu, a shared one for the listed female characters, and none for any
        // other character.
        if(trackID == 77) {

            switch (PlayerProfile.selectedCharacter){
                case addu:
                    SoundManager.playSoundWithLoop(Constants.SOUND.treasureTakenSound, false);
                    break;
                case paddu:
                    SoundManager.playSoundWithLoop(Constants.SOUND.padduTreasureTakenSound, false);
                    break;
                case sumi:
                case warrior:
                case princess:
                case crownPrincess:
                case femaleBunny:
                case halloweenGirl:
                case femaleSanta:
                case indianGirl:
                    SoundManager.playSoundWithLoop(Constants.SOUND.sumiTreasureTakenSound, false);
                    break;
            }
        }
    }

    @Override
    public void animationStateComplete(int trackID){
        super.animationStateComplete(trackID);
        // When the daily reward track finishes, dailyRewardPlaying drops, which stops both drawing
        // and repositioning baseSkeleton.
        if(trackID == VFX.DAILY_REWARD) dailyRewardPlaying = false;
    }

    public void clearBestValue2() {
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.BEST_VALUE2, null);
    }

    @Override
    public boolean isTouched(int x, int y) {
        // Buttons are tested first, right, left then real, and the first hit buys its plan;
        // buttonNumber counts the buttons present. Failing those, only a touch on the collision
        // box named boundingbox2 counts: it sets state 2 and plays the menu sound, and when
        // exactly one button exists, that button's plan is bought too. A tile with only realButton
        // buys plan 2 from any touch on boundingbox2; with right and left buttons, a body touch
        // only returns true.
        int buttonNumber = 0;
        if (rightButton != null) {
            buttonNumber++;
            if (rightButton.isTouched(x, y)) {
                Game.playMenuSound();
                purchaseOption(1);
                return true;
            }
        }
        if (leftButton != null) {
            buttonNumber++;
            if (leftButton.isTouched(x, y)) {
                Game.playMenuSound();
                purchaseOption(0);
                return true;
            }
        }

        if (realButton != null) {
            buttonNumber++;
            if (realButton.isTouched(x, y)) {
                Game.playMenuSound();
                purchaseOption(2);
                return true;
            }
        }

        boolean touched = "boundingbox2".equals(collision.getBoxName(x, y));
        if (touched) {
            setState(2);
            Game.playMenuSound();
            // a single button can also be triggered by touching the pallete itself
            if (buttonNumber == 1) {
                if (rightButton != null) {
                    purchaseOption(1);
                    return true;
                }
                if (leftButton != null) {
                    purchaseOption(0);
                    return true;
                }
                if (realButton != null) {
                    purchaseOption(2);
                    return true;
                }
            }
        }

        return touched;
    }

    @Override
    public boolean hitTest(int x, int y) {
        // Hit testing reuses isTouched, so a hit test can also start a purchase.
        return isTouched(x, y);
    }


    public final void purchaseOption(int plandID) {
        // Plan ids follow the button: 0 left, 1 right, 2 real. Without a shopScreen only the state
        // changes.
        setState(2);
        if (shopScreen != null) {
            applyPurchase(itemId, plandID);
        }
    }



    public final void drawSlotTexts(PolygonSpriteBatch spriteBatch) {
        // Draws over the tile: the daily reward effect, the affordability badge, then each price
        // label, centred vertically on its button bone at half the box height plus 2 below it.
        // coinBox shifts 10 right when rightButton is absent and 6 when it exists.
        if(dailyRewardPlaying) SpineSkeleton.draw(spriteBatch, baseSkeleton.skeleton);
        if (canBuy) SpineSkeleton.draw(spriteBatch, badgeSkeleton.skeleton);
        if (countBox != null && realButtonBone != null) {
            this.countBox.drawRgba(spriteBatch, realButtonBone.getWorldX(), realButtonBone.getWorldY() - countBox.height / 2 - 2, 1, 255, 255, 255, 255);
        }
        if (coinBox != null && leftButtonBone != null) {
            this.coinBox.drawRgba(spriteBatch, leftButtonBone.getWorldX() + (rightButton == null ? 10 : 6), leftButtonBone.getWorldY() - coinBox.height / 2 - 2, 1, 255, 255, 255, 255);
        }
        if (goldBox != null && rightButtonBone != null) {
            this.goldBox.drawRgba(spriteBatch, rightButtonBone.getWorldX() + 15, rightButtonBone.getWorldY() - goldBox.height / 2 - 2, 1, 255, 255, 255, 255);
        }
    }

    public final void updateSlotButtons(PolygonSpriteBatch gl) {
        // Moves the hit buttons onto their bones on every paint; setSlotButton creates them at the
        // screen centre, so they are not on the tile until the first paintOpaque.
        if (this.rightButton != null)
            this.rightButton.setPosition(rightButtonBone.getWorldX(), rightButtonBone.getWorldY());
        if (this.leftButton != null)
            this.leftButton.setPosition(leftButtonBone.getWorldX(), leftButtonBone.getWorldY());
        if (this.realButton != null)
            this.realButton.setPosition(realButtonBone.getWorldX(), realButtonBone.getWorldY());
    }

    public void playDailyReward(){
        // The effects skeleton is reset to its setup pose before the daily reward animation
        // starts, placed at the tile, and drawn until animationStateComplete reports the track
        // done.
        dailyRewardPlaying = true;
        baseSkeleton.skeleton.setToSetupPose();
        baseSkeleton.setAnimation(VFX.DAILY_REWARD, 1);
        baseSkeleton.skeleton.setPosition(posX, posY);
        baseSkeleton.update();
    }


    public final void applyPurchase(String key, int plandID) {
        // Buys at level 0 for items with upgrades and 100 otherwise, then registers this tile with
        // InformationCenter.setPalette.
        if (InformationCenter.getInformation(key).hasUpgrades(0)) {
            InformationCenter.purchaseItem(key, 0, plandID, 1);
        } else {
            InformationCenter.purchaseItem(key, 100, plandID, 1);
        }

        InformationCenter.setPalette(this);
    }


    public void refreshProduct(String id) {
        // Re-reads price and ownership without rebuilding the price boxes. updateButtonsState
        // works on itemId rather than id, and updateLabels only refreshes boxes that already
        // exist, so the tile should already be bound to the same item by onMessageEvent. The two
        // daily pack ids are marked isDaily first, and items shown as purchased or upgraded report
        // "0" prices and lose descriptionBox.
        switch (id) {
            case "dailyGoldenFruitPack":
            case "dailyFruitPack":
                InformationCenter.getInformation(id).isDaily = true;
        }

        int itemLevel = 100;
        int level = 0;
        String count;
        String gold;
        String currency;
        boolean flag = true;
        updateButtonsState();
        if (InformationCenter.getInformation(id).hasUpgrades(0)) {
            itemLevel = 0;
            level = InformationCenter.getInformation(id).getLevel(0) + 1;

            if (!InformationCenter.isFlag(id, 0)) {
                flag = false;
                level = 0;
                showUpgradedSlot();
                descriptionBox = null;
            } else {
                description = InformationCenter.getInformation(id).getNextLevelLabel(0);
                if (description == null) {
                    description = InformationCenter.getLocalizedText(id);
                }
                if (descriptionBox != null) this.descriptionBox.setText(description, 1, 3, .8f, 0);
            }
        } else {
            itemLevel = 100;
            if(InformationCenter.isItemActive(id)) {
                showPurchasedSlot();
                flag = false;
                descriptionBox = null;
            }
        }
        if (flag) {
            count = Float.toString(InformationCenter.getPrice(id, itemLevel, 2));
            gold = Float.toString(InformationCenter.getPrice(id, itemLevel, 1));
            currency = Float.toString(InformationCenter.getPrice(id, itemLevel, 0));
        } else {
            currency = "0";
            gold = "0";
            count = "0";
        }
        updateCanBuy(id, itemLevel);

        updateLabels(level, count, gold, currency);
    }

    public final void updateLabels(int level,
                              String count,
                              String gold,
                              String currency) {

        // A fresh levelBox is created whenever level is non-zero, but countBox, goldBox and
        // coinBox are only updated if they already exist.
        if (level != 0)
            this.levelBox = new TextBox(ViewShop.priceFont, 400, LocalizationManager.translate("Level") + " " + level, 1, 3, textScale, 10);
        if (this.countBox != null)
            this.countBox.setText(InformationCenter.getInformation(itemId).currencySymbol + Utility.formatWithoutTrailingZero(count), 1, 3, 0.75f, 0);

        if (this.goldBox != null)
            this.goldBox.setText(Utility.formatWithoutTrailingZero(gold), 1, 3, 0.8f, 0);
        if (this.coinBox != null)
            this.coinBox.setText(Utility.formatWithoutTrailingZero(currency), 1, 3, 0.8f, 0);

    }

    public void swapBestValue() {
        // Puts the first best-value sticker's attachment into the second best-value slot.
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.BEST_VALUE2, ATTACHMENT_NAMES.BEST_VALUE1);
    }

    @Override
    public void paintOpaque(PolygonSpriteBatch gl) {
        // Nothing is drawn during the update delay. Later layers sit on top: tile, price icons,
        // image, item, heading, level, description2, total, free tag, description, then slot
        // texts. After drawing, buttons are repositioned, and while the daily reward plays
        // baseSkeleton is moved and advanced, so its new pose shows on the next frame.
        if (this.delayTimer > 0) {
            return;
        }
        SpineSkeleton.draw(gl, skeleton.skeleton);
        if (priceSkeleton != null)
            SpineSkeleton.draw(gl, priceSkeleton.skeleton);
        if(image != null) Bitmap.drawBitmapScaled(gl, image, imagePosition.posX, imagePosition.posY, (image.getWidth() / 2), (image.getHeight() / 2), 0, imageOffset.posX, imageOffset.posY);
        if (itemSkeleton != null) {
            SpineSkeleton.draw(gl, itemSkeleton.skeleton);
        }

        if (headingBox != null) {
            this.headingBox.drawRgba(gl, headingBone.getWorldX(), headingBone.getWorldY() - headingBox.height / 2 + 2, 1, 255, 255, 255, 255);
        }
        if (levelBox != null) {
            this.levelBox.drawRgba(gl, levelBone2.getWorldX(), levelBone2.getWorldY(), 1, 255, 255, 255, 255);
        }

        if (description2Box != null) {
            this.description2Box.drawRgba(gl, description2Bone.getWorldX(), description2Bone.getWorldY(),1, 255, 255, 255, 255);
        }
        if (totalBox != null) {
            this.totalBox.drawRgba(gl, descriptionBone.getWorldX(), descriptionBone.getWorldY(), 1,255, 255, 255, 255);
        }
        if(freeTextBox != null) {
            // The free tag bitmap, scaled 1.2 and centred on freeBone, appears only in the default
            // layout.
            if(!Game.useAltShopLayout)Bitmap.drawBitmapScaled(gl, BitmapCacher.freeTagBitmap, freeBone.getWorldX() - (BitmapCacher.freeTagBitmap.getWidth() / 2) * 1.2f, freeBone.getWorldY() - (BitmapCacher.freeTagBitmap.getHeight() * 1.2f) / 2, 0, 0, 0, 1.2f, 1.2f);
            this.freeTextBox.drawRgba(gl, freeBone.getWorldX(), freeBone.getWorldY(), 1,255, 255, 255, 255);
        }

        if (descriptionBox != null) {
            this.descriptionBox.drawRgba(gl, descriptionBone.getWorldX(), descriptionBone.getWorldY(), 1,255, 255, 255, 255);
        }
        drawSlotTexts(gl);
        updateSlotButtons(gl);

        collision.paint(gl, Point.ZERO);


        if (dailyRewardPlaying) {
            baseSkeleton.skeleton.setPosition(posX, posY);
            baseSkeleton.update();
        }
    }

    @Override
    public void deallocate() {

    }

    public void showPopularBadge() {
        // The alt layout shows the popular sticker in the second best-value slot; otherwise that
        // slot is cleared.
        if(Game.useAltShopLayout)skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.BEST_VALUE2, "Sticker/popular");
        else clearBestValue2();
    }

    public GUIShopObjectPallete setHeading(String text) {
        // text is used as an attachment name for the heading slot, not as drawn text; returns this
        // for chaining.
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.HEADING, text);
        return this;
    }


    public void playPurchaseEffect(String attachmentKey) {
        // Starts the party effect on the effects skeleton and shows attachmentKey in the purchase
        // slot.
        baseSkeleton.setAnimation(VFX.PARTY_SHOOT, 1);
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.PURCHASE_SLOT, attachmentKey);

    }

    public void showPurchasedSlot() {
        // Works like showUpgradedSlot, but with the purchasedYellow attachment.
        resetSlots();
        skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.PURCHASE_SLOT, "purchasedYellow");
    }


    public void setTotalText(String count, String currency) {
        // Does nothing for null or "0"; otherwise replaces the description with a Total line drawn
        // at the description bone.
        if (count == null || count.equals("0")) return;
        this.descriptionBox = null;
        this.totalBox = new TextBox(ViewShop.descriptionFont, 230, LocalizationManager.translate("Total") + " - " + currency + Utility.formatWithoutTrailingZero(count), 1, 3, 0.8f, 10);
    }

    public void setFreeText(String count, String currency) {
        // Null or "0" only hides the first best-value sticker. The default layout also hides it
        // and prints FREE above the amount; the alt layout keeps the sticker and prints only the
        // amount.
        if (count == null || count.equals("0")){
            clearBestValue();
            return;
        }
        if(!Game.useAltShopLayout) {
            clearBestValue();
            this.freeTextBox = new TextBox(ViewShop.priceFont, 230, "FREE \n"+ currency  + " " + Utility.formatWithoutTrailingZero(count), 1, 4, 0.6f, 10);
        }
        else
            this.freeTextBox = new TextBox(ViewShop.priceFont, 230, " " + currency  + " " + Utility.formatWithoutTrailingZero(count), 1, 4, 0.6f, 10);
    }

    public void setDescription2Text(String count, String currency) {
        // Ignored for null or "0"; otherwise shows the currency and amount at the description2
        // bone.
        if (count == null || count.equals("0")) return;
        this.description2Box = new TextBox(ViewShop.descriptionFont, 230, currency + " " + Utility.formatWithoutTrailingZero(count), 1, 4, 0.8f, 10);
    }

    public void setPriceAnimation(String animationName) {
        // Needs priceSkeleton, which every factory builds and dispose nulls.
        this.priceSkeleton.setAnimationByNameLooped(animationName, true);
    }


    public final void updateButtonsState() {
        // Picks buttons from the three prices of itemId; an active item whose isFlag is false is
        // left untouched. A non-zero index-2 price gives one real button in slot 2. Otherwise, an
        // index-0 price alone gives a goldenFruitButton left button in slot 2, and an index-1
        // price alone gives a normalFruitButton right button there. All zero with
        // Game.enableCurrencyButton gives a currency real button; anything else, including all
        // zero without that flag, shows both fruit buttons in slots 4 and 5.
        int itemLevel = 100;
        if (InformationCenter.getInformation(itemId).hasUpgrades(0)) {
            itemLevel = 0;
        }
        if (InformationCenter.isItemActive(itemId) && !InformationCenter.isFlag(itemId, 0)) {
            return;
        }
        float count = InformationCenter.getPrice(itemId, itemLevel, 2);
        float gold = InformationCenter.getPrice(itemId, itemLevel, 1);
        float currency = InformationCenter.getPrice(itemId, itemLevel, 0);

        if (count == 0) {
            clearPurchaseSlot();
            if (gold == 0 && currency != 0) {
                setSlotAttachment(SLOT_NAMES.SLOT_4, null);
                setSlotAttachment(SLOT_NAMES.SLOT_5, null);
                goldBox = null;
                setSlotAttachment(SLOT_NAMES.SLOT_2, "goldenFruitButton");
                setSlotButton(SLOT_NAMES.SLOT_2, 0);

            } else if (gold != 0 && currency == 0) {
                setSlotAttachment(SLOT_NAMES.SLOT_4, null);
                setSlotAttachment(SLOT_NAMES.SLOT_5, null);
                goldBox = null;
                setSlotAttachment(SLOT_NAMES.SLOT_2, "normalFruitButton");
                setSlotButton(SLOT_NAMES.SLOT_2, 1);

            }else if (Game.enableCurrencyButton && gold == 0 && currency == 0) {
                clearPurchaseSlot();
                setSlotAttachment(SLOT_NAMES.SLOT_2, "currencyButton");
                setSlotButton(SLOT_NAMES.SLOT_2, 2);
                skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.HEADING, null);
            } else {
                clearPurchaseSlot();
                setSlotAttachment(SLOT_NAMES.SLOT_4, "normalFruitButton");
                setSlotAttachment(SLOT_NAMES.SLOT_5, "goldenFruitButton");
                setSlotButton(SLOT_NAMES.SLOT_4, 1);
                setSlotButton(SLOT_NAMES.SLOT_5, 0);
            }

            // The heading attachment is cleared in every branch.
            skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.HEADING, null);
        } else {
            clearPurchaseSlot();
            setSlotAttachment(SLOT_NAMES.SLOT_2, "currencyButton");
            setSlotButton(SLOT_NAMES.SLOT_2, 2);
            skeleton.skeleton.setAttachment(ATTACHMENT_NAMES.HEADING, null     );
        }
    }

    public final void setupTextBoxes(String pId, int pLevel, String count, String gold, String currency) {
        // Builds a level box when pLevel is non-zero, and a price box for each price string other
        // than the literal "0", formatted with Utility.formatWithoutTrailingZero; the count box is
        // prefixed with the item's currency symbol and a space. A non-null description always gets
        // a new descriptionBox wrapped at 250.
        this.itemId = pId;
        if (pLevel != 0)
            this.levelBox = new TextBox(ViewShop.priceFont, 400, LocalizationManager.translate("Level") + " " + pLevel, 1, 3, textScale, 10);
        switch (count) {
            case "0":
                break;
            default:
                this.countBox = new TextBox(ViewShop.priceFont, 200, InformationCenter.getInformation(pId).currencySymbol + " " + Utility.formatWithoutTrailingZero(count), 1, 3, 0.75f, 0);
                break;
        }
        switch (gold) {
            case "0":
                break;
            default:
                this.goldBox = new TextBox(ViewShop.priceFont, 200, Utility.formatWithoutTrailingZero(gold), 1, 3, 0.8f, 0);
                break;
        }
        switch (currency) {
            case "0":
                break;
            default:
                this.coinBox = new TextBox(ViewShop.priceFont, 200, Utility.formatWithoutTrailingZero(currency), 1, 3, 0.8f, 0);
                break;
        }

        if (this.description != null)
            descriptionBox = new TextBox(ViewShop.descriptionFont, 250, description, 1, 3, 0.8f, 0);
    }

    public final void setSlotAttachment(String slotName, String attachmentKey) {
        this.skeleton.skeleton.setAttachment(slotName, attachmentKey);
    }

    public void setSlotButton(String slotName, int pltPref) {
        // pltPref picks the button: 0 left, 1 right, 2 real, and any other value does nothing. The
        // bone named like slotName anchors the button, which is created at the screen centre until
        // updateSlotButtons moves it.
        switch (pltPref) {
            case 0:
                leftButtonBone = skeleton.skeleton.findBone(slotName);
                this.leftButton = GUIObject.createTextScaled(10, "PC", GameManager.screenWidth / 2, GameManager.screenHeight / 2, 140, 40, 1);
                break;
            case 1:
                rightButtonBone = skeleton.skeleton.findBone(slotName);
                this.rightButton = GUIObject.createTextScaled(10, "RC", GameManager.screenWidth / 2, GameManager.screenHeight / 2, 140, 40, 1);
                break;
            case 2:
                realButtonBone = skeleton.skeleton.findBone(slotName);
                this.realButton = GUIObject.createTextScaled(10, "REAL", GameManager.screenWidth / 2, GameManager.screenHeight / 2, 140, 40, 1);
                break;
        }
    }


    /**
     * Names in the Spine data, used as slot names for setAttachment and as bone names for
     * findBone; they must match the skeleton files.
     */
    public class ATTACHMENT_NAMES {

        static final String BEST_VALUE1 = "Sticker/best_Value";
        static final String STICKER = "sticker";
        static final String BEST_VALUE2 = "Sticker/best_Value2";
        static final String PURCHASE_SLOT = "purchaseSlot";
        static final String PRODUCTS = "products";
        static final String HEADING = "heading";
        static final String BUTTON = "button";
        static final String DESCRIPTION = "description";
        static final String DESCRIPTION2 = "description2";
        static final String LEVEL = "level";
        static final String COUNT = "count";
        static final String FREE = "free";

    }

    /**
     * The five slots are named by their digits; slots 2, 4 and 5 carry purchase buttons, and
     * resetSlots clears all five.
     */
    public class SLOT_NAMES {
        static final String SLOT_1 = "1";
        static final String SLOT_2 = "2";
        static final String SLOT_3 = "3";
        static final String SLOT_4 = "4";
        static final String SLOT_5 = "5";

    }
}
