/*
 * Runs a booster-picking overlay on top of gameplay, where the player takes boosters by watching a
 * rewarded ad, paying in-game currency or buying a store item, and then closes itself. onUpdate
 * rebuilds every per-level array, skeleton and bitmap from BoosterManager.getLevelBoosters, and
 * onPause calls it before each showing, so all per-slot arrays share the same index i as
 * boosterIds. Touches work in two steps: onPointerUp records the hit bounding-box region and slot
 * number, and onPointerCancel acts on that record once isTouchPressed is set. onEnter serves as
 * the repeated update step while drawOverlay paints, and starting outAnimId through onDraw leads
 * animationStateComplete to clear the screen from ViewGamePlay. Level 2 runs a guided free mode
 * that accepts only the glowing slot.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.hud.HUDContainerGoldenFruits;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class ScreenBooster extends Screen implements PendingItemListener {

    /**
     * Hashes of animation names, compared with the booster skeleton's current animation and with
     * the state ids passed to animationStateComplete; chooseAnimIds and onUpdate copy one in, idle
     * and out set into inAnimId, idleAnimId and outAnimId.
     */
    public static final int animIn2 = PlatformService.computeStringHash("in2");
    public static final int animIdle2 = PlatformService.computeStringHash("idle2");
    public static final int animOut2 = PlatformService.computeStringHash("out2");
    public static final int animIn4 = PlatformService.computeStringHash("in4");
    public static final int animIdle4 = PlatformService.computeStringHash("idle4");
    public static final int animIn5 = PlatformService.computeStringHash("in5");
    public static final int animOut5 = PlatformService.computeStringHash("out5");
    public static final int animIdle5 = PlatformService.computeStringHash("idle5");

    public static final int animOut4 = PlatformService.computeStringHash("out4");
    /**
     * Looped on each active-row effect skeleton by addBoosterToSlot.
     */
    public static final int animLegendary6 = PlatformService.computeStringHash("_legendary6");

    /**
     * Booster index chosen from outside this screen through selectBooster; -1 means none. While it
     * is not -1, onPointerUp skips its own bitmap touch test, and onEnter applies that booster
     * (when selectedIndex is also set) and then resets it to -1.
     */
    public static int selectedBoosterIndex = -1;

    /**
     * Compact layout offsets the title word by 100 and shrinks the SKIP label, the FREE cost text
     * and the ad labels.
     */
    public static boolean isCompactLayout = false;

    /**
     * Covers the booster row and is rebuilt by updateStartButtonArea when the in animation
     * completes; releases inside it are booster choices, releases outside close the screen unless
     * free mode is on, and rising descriptions stop at its top edge.
     */
    public Rect touchArea;
    public GUIObject startButton;

    /**
     * Latest party burst from a taken booster; onEnter updates it and drawOverlay paints it until
     * it reports it should be removed.
     */
    public VFX partyEffect;
    /**
     * Delay of 1.5 before the in animation at level start; while it runs drawOverlay paints
     * nothing and onEnter skips HUD and skeleton updates.
     */
    public Timer introTimer;
    public Collision collision;
    public SpineSkeleton boosterSkeleton, handSkeleton;

    /**
     * Animation ids for the current showing, picked by chooseAnimIds and replaced by set 5 in
     * onUpdate when any slot holds a high-value or permanent booster.
     */
    public int inAnimId;
    public int idleAnimId;
    public int outAnimId;

    /**
     * titleBoxes hold booster names drawn at the title bones; descriptionBoxes hold booster texts
     * drawn on messageBox at targetPositions.
     */
    public TextBox
            titleBoxes[],
            descriptionBoxes[];

    /**
     * Found per slot by a 1-based suffix, e.g. slot 0 uses booster1, title1 and goldFruitBone1.
     */
    public Bone titleBones[],
            boosterBones[],
            goldFruitBones[];

    /**
     * Fire or ice effect skeleton per slot, or null; when set it is drawn in place of the booster
     * bitmap.
     */
    public SpineSkeleton iconSkeletons[];

    /**
     * Allocated only in free mode; the glow attachment is shown on the goldFruitStep slot alone.
     */
    public Slot glowSlots[];

    public Attachment glowAttachments[];

    /**
     * Region prefix and 1-based slot number parsed from the last pressed bounding box, e.g.
     * "goldenFruitBox" and 3; "---" and -1 mean nothing pressed. applyBooster and
     * onPendingItemAdded use selectedIndex - 1 as the slot.
     */
    public String selectedRegion;

    public int selectedIndex;

    /**
     * Set in onUpdate for level 2 and cleared once two free picks have been made in
     * onPointerCancel.
     */
    public boolean isFreeMode;

    /**
     * Zero-based slot the free-mode hand and glow point at; the only accepted slot number is
     * goldFruitStep + 1.
     */
    public int goldFruitStep;

    public Bitmap infiniteIcon;

    public SpineSkeleton panelSkeleton;

    public Bitmap stickerBitmap;
    /**
     * Bones watchADBone1 to watchADBone4, where a FREE label is drawn over each still visible
     * watch-ad attachment.
     */
    public Bone[] adBones;

    public Bitmap messageBox;

    /**
     * Per slot, the index of the slot whose description is sliding, or -1; checkTouchBoosters only
     * ever stores i at position i.
     */
    public int[] slotAssignments;

    /**
     * Set for a slot whose bitmap was touched, which draws it at 1.15 scale until the next release
     * clears it.
     */
    public boolean[] touchedFlags;

    /**
     * True for slots whose booster has positive value as a store item, filled in onUpdate only
     * when permanent boosters are enabled; applyBooster and onEnter never add these slots to the
     * active row.
     */
    public boolean[] permanentFlags;
    /**
     * True when addPanelBooster put a booster other than deadlyJump into the last slot; reset by
     * each onUpdate.
     */
    public boolean hasPanel;

    /**
     * 1-based number of that last slot, used as the suffix of its panel attachment.
     */
    public int panelIndex;
    public GameFont titleFont;
    public GameFont glowFont;

    /**
     * Active-row arrays: entries 0 to activatedCount - 1 are filled by addBoosterToSlot in
     * activation order, independent of the per-slot order of boosterIds.
     */
    public Bitmap[] boosterImages;
    /**
     * "---" marks an active-row entry not yet filled.
     */
    public String[] boosterSlotIds;
    public SpineSkeleton[] boosterSpines;
    public Point[] iconPositions;
    public float[] iconScales;
    public Bitmap[] boosterBitmaps;
    public String[] boosterIds;
    /**
     * basePositions follow the booster bones each update; targetPositions are where descriptions
     * are drawn and otherwise track the title bones.
     */
    public Point[] basePositions;
    public Point[] targetPositions;
    /**
     * One per slot, restarted when the slot is touched; while it runs that slot's description
     * rises.
     */
    public Timer[] slotTimers;
    /**
     * Joined with a 1-based slot number to name skeleton slots and attachments, e.g. watchAd2.
     */
    public final String watchAdPrefix = "watchAd";
    public final String goldenFruitPrefix = "goldenFruit";
    public final String panelPrefix = "panel";

    /**
     * Saved as "true" in Storage whenever a free-mode showing is set up.
     */
    public final String boosterShownKey = "BOOSTER_SHOWN";
    /**
     * Scale for price text; drawOverlay sets it to 1 in the old UI, after that call has already
     * drawn its prices with the previous value.
     */
    public float textScale = 0.9f;

    /**
     * Set by onPointerUp and consumed by onPointerCancel, so a cancel without a prior up is
     * ignored.
     */
    public boolean isTouchPressed = false;

    /**
     * True until the first onResume; onPause then uses the intro delay instead of an immediate in
     * animation, and onPointerCancel picks the level-start ad placement and boosterType.
     */
    public boolean isStartOfLevel = true;

    /**
     * Only registers the screen name; all content is built later by onUpdate.
     */
    public ScreenBooster(int id, GameView v) {
        super(id, v, "ScreenBooster");
    }

    /**
     * Creates the booster and hand skeletons and the collision boxes read from the booster
     * skeleton, then picks the animation ids. The collision must exist before updateSkeletons or
     * findCollisionRegion run. In the old UI the BOOSTERS word is bound to the skeleton's boosters
     * attachment and offset 100 on y in compact layout.
     */
    private void initSkeletons() {
        boosterSkeleton = new SpineSkeleton(this, BitmapCacher.boosterScreenSkeleton);
        handSkeleton = new SpineSkeleton(this, BitmapCacher.handSkeleton);
        boosterSkeleton.skeleton.setPosition(0, 0);
        boosterSkeleton.update();
        collision = new CollisionSpineAABB(boosterSkeleton.skeleton, null);

        chooseAnimIds();

        //Setting Title text
        if (!Game.isNewUi) {
            AnimationWord animationWord = createTitleWord(boosterSkeleton, "BOOSTERS", "boosters", "boosters", null);
            if (isCompactLayout) {
                animationWord.setOffset(0, 100, 2.6f);
            } else {
                animationWord.setOffset(0, 0, 2.6f);
            }
            animationWord.setColor(ColorRGBA.titleColor);
        }
    }


    /**
     * Looks up per-slot bones, builds fire/ice effect skeletons for high-value or permanent
     * boosters whose names map to one, fetches glow slots in free mode and hides watch-ad
     * attachments where no ad is offered. Needs boosterIds, permanentFlags and goldFruitStep set
     * beforehand, as onUpdate and chooseAnimIds do.
     */
    private void createBoosterBones() {
        boosterBones = new Bone[boosterIds.length];
        titleBones = new Bone[boosterIds.length];
        goldFruitBones = new Bone[boosterIds.length];
        iconSkeletons = new SpineSkeleton[boosterIds.length];

        if (isFreeMode) {
            glowSlots = new Slot[boosterIds.length];
            glowAttachments = new Attachment[boosterIds.length];
        }
        // One resource shared by all effect skeletons, loaded at 0.5 scale.
        SkeletonResources res = new SkeletonResources("Images/GUI/HUD/boosters/fireIceVFX", 0.50f);
        for (int i = 0; i < boosterIds.length; i++) {
            boosterBones[i] = boosterSkeleton.skeleton.findBone("booster" + (i + 1));
            titleBones[i] = boosterSkeleton.skeleton.findBone("title" + (i + 1));
            goldFruitBones[i] = boosterSkeleton.skeleton.findBone("goldFruitBone" + (i + 1));
            if (BoosterManager.isHighValue(boosterIds[i]) || permanentFlags[i]) {
                if (hasFireIceAnim(boosterIds[i])) {
                    String animName = getFireIceAnimName(boosterIds[i]);
                    iconSkeletons[i] = new SpineSkeleton(this, res);
                    iconSkeletons[i].skeleton.getRootBone().setScale(0.6f);
                    iconSkeletons[i].setAnimationByName(animName, -1);
                }
            }
            if (isFreeMode) {
                glowSlots[i] = boosterSkeleton.skeleton.findSlot("glow" + (i + 1));
                glowAttachments[i] = boosterSkeleton.skeleton.getAttachment("glow" + (i + 1), "glow");
            }
            // Level 2 hides every ad button; the next check hides them too without ads or for
            // store-backed and high-value slots.
            if (LevelInfo.getCurrentLevel().getLevelNumber() == 2) {
                boosterSkeleton.skeleton.setAttachment("watchAd" + (i + 1), null);
                boosterSkeleton.skeleton.setAttachment("watchAdBox" + (i + 1), null);
            }

            if (Game.noAdsPurchased || Game.adsDisabled || permanentFlags[i] || BoosterManager.isHighValue(boosterIds[i])) {
                boosterSkeleton.skeleton.setAttachment("watchAd" + (i + 1), null);
                boosterSkeleton.skeleton.setAttachment("watchAdBox" + (i + 1), null);
            }
        }
        // Shows the first glow; goldFruitStep was reset to 0 in chooseAnimIds, so slot 0 glows
        // first.
        if (isFreeMode) {
            glowSlots[goldFruitStep].setAttachment(glowAttachments[goldFruitStep]);
        }
    }

    /**
     * Special mode and every level other than 2 use set 4, level 2 uses set 2; onUpdate may
     * replace either with set 5 afterwards. Also resets the free-mode step to the first slot.
     */
    private void chooseAnimIds() {
        if (LevelInfo.isSpecialMode) {
            inAnimId = animIn4;
            idleAnimId = animIdle4;
            outAnimId = animOut4;
        } else if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
            inAnimId = animIn4;
            idleAnimId = animIdle4;
            outAnimId = animOut4;
        } else {
            inAnimId = animIn2;
            idleAnimId = animIdle2;
            outAnimId = animOut2;
        }

        goldFruitStep = 0;
    }

    /**
     * Builds an enabled AnimationWord for the named attachment and registers it in
     * AnimationWord.WORDS keyed by that same attachment; initSkeletons passes a null font.
     */
    private AnimationWord createTitleWord(SpineSkeleton skeleton, String word, String slotName, String slotAttachment, GameFont font) {
        AnimationWord animationWord = new AnimationWord(word, font, skeleton.skeleton.getAttachment(slotName, slotAttachment));
        animationWord.enabled = true;
        AnimationWord.WORDS.put(skeleton.skeleton.getAttachment(slotName, slotAttachment), animationWord);
        return animationWord;
    }

    /**
     * Clears the external choice so onEnter and onPointerUp return to their own touch handling.
     */
    public static void resetSelection() {
        selectedBoosterIndex = -1;
    }

    public static void selectBooster(int index) {
        selectedBoosterIndex = index;
    }


    /**
     * Two-frame button (normal, pressed) centred at half the screen width and 90% of its height;
     * the new UI uses the call-to-action art when Game.callToActionButtons is set.
     */
    public final GUIObject createStartButton() {
        Bitmap normalBtn;
        Bitmap pressedBtn;

        if (!Game.isNewUi) {
            normalBtn = new Bitmap("Images/GUI/GamePlayView/LevelClearScreen/rateUs/submit.png");
            pressedBtn = new Bitmap("Images/GUI/GamePlayView/LevelClearScreen/rateUs/submitPressed.png");
        } else {
            normalBtn = new Bitmap(Game.callToActionButtons ? "Images/GUI/HUD/boosters/CTA/start.png" : "Images/GUI/HUD/boosters/start.png");
            pressedBtn = new Bitmap(Game.callToActionButtons ? "Images/GUI/HUD/boosters/CTA/startPressed.png" : "Images/GUI/HUD/boosters/startPressed.png");

        }
        return GUIObject.createFrames(1, (int) (GameManager.screenWidth * 0.5f),
                (int) (GameManager.screenHeight * 0.9f), new Bitmap[]{normalBtn, pressedBtn});
    }

    /**
     * Draws a green outline the size of bmp centred on the point plus a dot at its centre, only
     * when Debug is enabled.
     */
    public final void debugDrawBooster(PolygonSpriteBatch g, Point physicTouchPoint, Bitmap bmp) {
        if (Debug.enabled) {
            int h = bmp.getHeight(), w = bmp.getWidth();
            Bitmap.drawRectFloat(g, physicTouchPoint.posX - w / 2, physicTouchPoint.posY - h / 2, w, h, 0, 255, 0, 255, 3);
            Bitmap.drawDotAtPoint(g, physicTouchPoint);
        }
    }
    /**
     * Matches case-insensitively by substring in a fixed order, e.g. "infiniteFireAxe" becomes
     * "infinitefireaxe" and yields "fireAxe"; a name containing none of the four keys yields null.
     */
    public final String getFireIceAnimName(String boosterName) {
        boosterName = boosterName.toLowerCase();
        if (boosterName.contains("fireaxe")) return "fireAxe";
        if (boosterName.contains("firestone")) return "fireBall";
        if (boosterName.contains("iceaxe")) return "iceAxe";
        if (boosterName.contains("icestone")) return "iceBall";
        return null;
    }

    /**
     * Returns the layer name of the first bounding box, in box order, that contains the point, or
     * "---" when none does, the same sentinel clearSelection uses.
     */
    public final String findCollisionRegion(int x, int y) {
        for (int i = 0; i < collision.spineAABB.boundingBoxes.size(); i++) {
            Collision item = collision.spineAABB.getBox(i);
            if (item.containsPoint(x, y)) {
                return item.layerName;
            }
        }
        return "---";
    }

    public final boolean hasFireIceAnim(String boosterName) {
        return getFireIceAnimName(boosterName) != null;
    }

    /**
     * Eases each active-row entry toward a column at 3% of the screen width and scale 0.45 through
     * Utility.lerp with factor 0.1 per call. Target y starts at 45% of the height and grows 80 per
     * row index whether or not that entry is active, so each index keeps its own row, e.g. a
     * 1000-high screen gives 450, 530, 610. Effects are drawn in a first pass, skipped on low
     * battery, so every icon lies over every effect.
     */
    public void animateAndDrawBoosters(PolygonSpriteBatch g) {
        final float lerpFactor = 0.1f;
        final float iconGroundScale = 0.45f;
        float normTargetX = GameManager.screenWidth * 0.03f;
        int normTargetY = (int) (GameManager.screenHeight * 0.45f);
        for (int i = 0; i < BoosterManager.activatedCount; i++) {
            if (BoosterManager.isActive(boosterSlotIds[i])) {
                iconScales[i] = Utility.lerp(iconScales[i], iconGroundScale, lerpFactor);
                Point currentPos = iconPositions[i];
                currentPos.posX = Utility.lerp(currentPos.posX, normTargetX, lerpFactor);
                currentPos.posY = Utility.lerp(currentPos.posY, normTargetY, lerpFactor);

                if (!PlatformService.isBatteryLow()) {
                    SpineSkeleton createVFX = boosterSpines[i];
                    createVFX.skeleton.setPosition(currentPos.posX, currentPos.posY);
                    // Effect drawn at 0.7 of the icon's current scale.
                    createVFX.skeleton.getRootBone().setScale(iconScales[i] * 0.7f);
                    createVFX.update();
                    SpineSkeleton.draw(g, createVFX.skeleton);
                }
            }
            normTargetY += 80;
        }

        for (int i = 0; i < BoosterManager.activatedCount; i++) {
            if (BoosterManager.isActive(boosterSlotIds[i])) {
                Bitmap.drawBitmapCentered(g,
                        iconPositions[i].posX, iconPositions[i].posY,
                        iconScales[i], iconScales[i],
                        boosterImages[i]);
            }
        }
    }

    /**
     * -1 stops every description slide; called when the out animation starts.
     */
    public final void clearSlotAssignments() {
        for (int i = 0; i < slotAssignments.length; i += 1) slotAssignments[i] = -1;
    }

    /**
     * "---" matches no case in onPointerCancel, so a following release does nothing inside the
     * touch area.
     */
    public final void clearSelection() {
        selectedRegion = "---";
        selectedIndex = -1;
    }

    /**
     * Starts the in animation once; its completion is routed through animationStateComplete into
     * the idle loop. The skeleton update runs twice before the next draw.
     */
    public final void playInAnimation() {
        boosterSkeleton.setAnimation(inAnimId, 1);
        updateSkeletons();
        updateSkeletons();
    }


    /**
     * Paints each inactive slot's description on the message box at its slide position, scaled by
     * the booster bone; drawOverlay calls it before the booster skeleton, so the boxes sit beneath
     * it.
     */
    public final void drawTitles(PolygonSpriteBatch g) {
        for (int i = 0; i < boosterIds.length; i += 1) {
            if (!BoosterManager.isActive(boosterIds[i])) {//inactive
                TextBox titleText = descriptionBoxes[i];
                Point titlePos = targetPositions[i];
                Bone boneTitle = boosterBones[i];
                Bitmap.drawBitmapCentered(g, titlePos.posX, titlePos.posY, boneTitle.getScaleX(), boneTitle.getScaleY(), messageBox);
                titleText.draw(g, titlePos.posX, titlePos.posY, boneTitle.getScaleX(), boneTitle.getScaleY());
            }
        }
    }

    /**
     * extraHealth gets its own sound, any other id the collect sound, and the activated sound
     * always follows.
     */
    public final void playBoosterSound(String boostertId) {
        switch (boostertId) {
            case "extraHealth":
                SoundManager.playSoundWithLoop(Constants.SOUND.EXTRA_HEALTH, false);
                break;
            default:
                SoundManager.playSoundWithLoop(Constants.SOUND.BOOSTER_COLLECT, false);

        }
        SoundManager.playSoundWithLoop(Constants.SOUND.BOOSTER_ACTIVATED, false);
    }

    /**
     * Loads per-slot bitmaps, positions, text boxes and timers, then the start button; needs the
     * bones from createBoosterBones. Store-backed, high-value and deadlyJump names are mapped to
     * image names by removing "infinite" and lowering Ice and Fire, e.g. "infiniteFireStone" gives
     * "fireStone", while "infiniteLives" gives "Lives" and then "empty", over which drawOverlay
     * paints the lives icon.
     */
    public final void loadBoosterAssets() {
        messageBox = new Bitmap("Images/GUI/HUD/boosters/messageBox.png");
        for (int i = 0; i < boosterIds.length; i += 1) {
            String boosterName = boosterIds[i];
            if (BoosterManager.isHighValue(boosterName) || permanentFlags[i] || boosterName.equals("deadlyJump")) {
                String imageName = boosterName.replace("infinite", "").replace("Ice", "ice").replace("Fire", "fire");
                if (imageName.equals("Stone")) {
                    imageName = "stone";
                }
                if (imageName.equals("Lives")) {
                    imageName = "empty";
                }

                if (imageName.equals("ghostjump")) {
                    imageName = "ghostJump";
                }

                if (imageName.equals("doubleFruit")) {
                    imageName = "doubleFruits";
                }

                boosterBitmaps[i] = new Bitmap("Images/GUI/HUD/boosters/" + imageName);
            } else {
                boosterBitmaps[i] = new Bitmap("Images/GUI/HUD/boosters/" + boosterName);
            }
            Debug.logWarning("boosterName: " + boosterName);

            basePositions[i] = new Point(boosterBones[i].getWorldX(), boosterBones[i].getWorldY());

            if(Game.isNewUi) {
                descriptionBoxes[i] = new TextBox(BitmapCacher.boosterDescriptionFont, (int) (messageBox.getWidth() * 0.95f), BoosterManager.getBoosterText(boosterName),
                        1, 4, 0.8f, 5);
                // The new UI shows the display name untranslated and sizes descriptions to 95% of
                // the message box; the old UI translates the name first.
                titleBoxes[i] = new TextBox(BitmapCacher.boosterTitleFont, 120, BoosterManager.getDisplayName(boosterName).toUpperCase(),
                        1, 4, 0.7f, 0);
            }else{
                descriptionBoxes[i] = new TextBox(BitmapCacher.boosterDescriptionFont, messageBox.getWidth(), BoosterManager.getBoosterText(boosterName),
                        1, 4, 0.7f, 5);
                titleBoxes[i] = new TextBox(BitmapCacher.boosterTitleFont, 120,
                        LocalizationManager.translate(BoosterManager.getDisplayName(boosterName)).toUpperCase(),
                        1, 4, 0.8f, 0);
            }
            targetPositions[i] = new Point(titleBones[i].getWorldX(), titleBones[i].getWorldY());
            slotTimers[i] = new Timer(5f);
            slotAssignments[i] = -1;
        }
        startButton = createStartButton();
        // In the old UI the button gets a SKIP label; if either font fails to load, the trace is
        // printed and the button keeps only its bitmaps.
        if (!Game.isNewUi) {
            try {
                titleFont = new GameFont("fonts/levelSelect/levelSelectFonts");
                glowFont = new GameFont("fonts/levelSelect/levelSelectGlowFonts");

                if(!isCompactLayout){
                    startButton.setFonts(titleFont, glowFont, "SKIP", "SKIP", 0.75f);
                }else{
                    startButton.setFonts(titleFont, glowFont, "SKIP", "SKIP", 0.6f);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends slot index to the active row at position activatedCount. Both callers run it before
     * BoosterManager.activate, so the count read here excludes the new booster. The icon starts
     * from a Point built from the slot's base position at scale 1, then eases away in
     * animateAndDrawBoosters.
     */
    public final void addBoosterToSlot(int index) {
        boosterSlotIds[BoosterManager.activatedCount] = boosterIds[index];
        boosterImages[BoosterManager.activatedCount] = boosterBitmaps[index];
        iconPositions[BoosterManager.activatedCount] = new Point(basePositions[index]);
        iconScales[BoosterManager.activatedCount] = 1.0f;
        boosterSpines[BoosterManager.activatedCount].setAnimation(animLegendary6, -1);
        slotAssignments[BoosterManager.activatedCount] = -1;
    }

    /**
     * Spans from the first slot's left bitmap edge to the last slot's right edge, and from one
     * full bitmap height above the first base position down to the collision's max y, each widened
     * by padding (15 in the new UI, 50 in the old). E.g. new UI, base x 300 and width 100 for slot
     * 0 give minX 300 - 50 - 15 = 235.
     */
    public final void updateStartButtonArea() {
        final int padding  =  Game.isNewUi?15:50;
        float minX = basePositions[0].posX - boosterBitmaps[0].getWidth() / 2 - padding;
        float minY = basePositions[0].posY - boosterBitmaps[0].getHeight() - padding;
        float maxX = basePositions[boosterIds.length - 1].posX + boosterBitmaps[boosterIds.length - 1].getWidth() / 2 + padding;
        float maxY = collision.getMaxY() + padding;
        touchArea.setRect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Allocates the active-row arrays with one entry per offered booster, every row id set to
     * "---" and an active-effect skeleton per entry.
     */
    public final void initBoosterArrays() {
        infiniteIcon = new Bitmap("Images/GUI/HUD/boosters/infinite.png");
        boosterImages = new Bitmap[boosterIds.length];
        boosterSlotIds = new String[boosterIds.length];
        boosterSpines = new SpineSkeleton[boosterIds.length];
        for (int i = 0; i < boosterSlotIds.length; i += 1) {
            boosterSlotIds[i] = "---";
            boosterSpines[i] = new SpineSkeleton(this, BitmapCacher.boosterActiveSkeleton);
        }
    }

    /**
     * Outside level 2, asks BoosterManager for a random booster, given whether the level has a
     * custom map, and puts it in the last slot; an empty answer leaves the slots unchanged.
     * deadlyJump takes the slot without the golden panel.
     */
    public final void addPanelBooster() {
        if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
            String chosenPanelBooster = BoosterManager.pickRandomBooster(LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelNumber()));

            if (!chosenPanelBooster.equals("")) {
                boosterIds[boosterIds.length - 1] = chosenPanelBooster;
                if (!chosenPanelBooster.equals("deadlyJump")) {
                    hasPanel = true;
                    panelIndex = boosterIds.length;
                }
            }
        }
    }

    /**
     * Centres the booster skeleton and, in free mode, places the hand on the current step's bone;
     * the skeleton is updated before the collision so the bounding boxes follow the new pose.
     */
    public final void updateSkeletons() {
        boosterSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        if (isFreeMode) {
            handSkeleton.skeleton.setPosition(goldFruitBones[goldFruitStep].getWorldX(), goldFruitBones[goldFruitStep].getWorldY());
            handSkeleton.update();
        }
        boosterSkeleton.update();
        collision.update();
    }

    /**
     * Drives description slides: while a touched slot's timer runs, its description y drops by 6
     * per call until it is no longer greater than the touch area's top; on the call where tick()
     * returns true the timer stops; afterwards y grows by 3 per call until it reaches the title
     * bone's y, and then the assignment is cleared. Unassigned slots snap to their title bone.
     */
    public final void updateSlotPositions() {
        for (int i = 0; i < slotAssignments.length; i += 1) {
            if (slotAssignments[i] != -1) {
                Point targetPosition = targetPositions[slotAssignments[i]];
                if (slotTimers[slotAssignments[i]].tick()) {
                    slotTimers[slotAssignments[i]].stop();
                } else if (slotTimers[slotAssignments[i]].isRunning()) {
                    if (targetPosition.posY > touchArea.getTop()) targetPosition.posY -= 6f;
                } else if (targetPosition.posY < titleBones[slotAssignments[i]].getWorldY()) {
                    targetPosition.posY += 3f;
                } else slotAssignments[i] = -1;
            } else targetPositions[i].setXY(titleBones[i].getWorldX(), titleBones[i].getWorldY());
        }
    }

    /**
     * Base positions follow the booster bones as the skeleton animates; drawing, bursts and hit
     * tests read them.
     */
    public final void updateBonePositions() {
        for (int i = 0; i < boosterIds.length; i += 1) {
            basePositions[i].setXY(boosterBones[i].getWorldX(), boosterBones[i].getWorldY());
        }
    }

    /**
     * Event index 33 disables the start button and 55 plays the appear sound; any other index is
     * ignored.
     */
    @Override
    public void animationEvent(int index, float trackTime, String event) {
        switch (index) {
            case 33:
                startButton.active = false;
                break;
            case 55:
                SoundManager.playSoundWithLoop(Constants.SOUND.BOOSTER_APPEAR, false);
                break;
        }
    }

    /**
     * When the in animation ends the idle loop starts, the hand plays its in state once, the touch
     * area is measured and the golden fruit HUD refreshes. Hand "in" and "press" completions
     * alternate the hand between a looped press and a single in. Any other completed state,
     * outAnimId included, removes the screen and, when the player is flagged, activates the
     * boosterCompleteSwitch entity; a missing or mistyped entity only produces debug messages.
     */
    @Override
    public void animationStateComplete(int state) {
        if (state == inAnimId) {
            boosterSkeleton.setAnimation(idleAnimId, -1);
            handSkeleton.update();
            handSkeleton.setAnimation(Constants.HAND.inState, 1);

            updateStartButtonArea();
            HUDContainerGoldenFruits.refresh();

        } else if (state == PlatformService.computeStringHash("in")) {
            handSkeleton.setAnimation(Constants.HAND.pressState, -1);

        } else if (state == PlatformService.computeStringHash("press")) {
            handSkeleton.setAnimation(Constants.HAND.inState, 1);

        } else {
            ViewGamePlay.setScreen(null);
            if (ViewGamePlay.player.triggersBoosterSwitch) {
                try {
                    ((Switch_v2) PolygonMap.namedEntities.get("boosterCompleteSwitch")).activate();
                } catch (Exception e) {
                    DebugScreenDisplay.showMessage("Missing booster Switch", 1000);
                    DebugScreenDisplay.showMessage(e.getMessage(), 1000);
                }
            }
        }
    }

    /**
     * Rebuilds the whole screen, pauses controls and deactivates all boosters before showing. At
     * level start the in animation waits for introTimer; later showings start it at once.
     */
    @Override
    public void onPause() {
        onUpdate();
        ControllerManager.pause();
        BoosterManager.deactivateAll();
        if (isStartOfLevel) {
            introTimer.restart();
        } else {
            playInAnimation();
        }
        clearSelection();
    }

    /**
     * Passes every active-row entry, filled or "---", to BoosterManager.spawnByName, then resets
     * the controller; later showings skip the intro delay.
     */
    @Override
    public void onResume() {
        ControllerManager.resume();
        for (String type : boosterSlotIds) {
            BoosterManager.spawnByName(type);
        }
        ControllerManager.resetController();
        isStartOfLevel = false;
    }


    @Override
    public void onPointerDown(int x, int y) { }

    @Override
    public void onPointerMove(int pointerId, int x, int y) { }

    /**
     * Press phase of a tap. A hit box's layer name is split at its last 'x' into region and
     * 1-based number, e.g. "watchAdBox2" gives "watchAdBox" and 2, so every box name needs an 'x'
     * right before its digits or parseInt throws. Only pressed art changes here; onPointerCancel
     * performs the action.
     */
    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        isTouchPressed = true;
        if (startButton.isTouched(x, y)) {
            startButton.nextFrame();
        }
        String collisionRegion = findCollisionRegion(x, y);
        switch (collisionRegion) {
            // No box hit: without an external choice, clears the region and tests the booster
            // bitmaps so a touched slot's description slides.
            case "---":
                if (selectedBoosterIndex == -1) {
                    clearSelection();
                    checkTouchBoosters(x, y);
                }
                break;
            default:
                int separatorIndex = collisionRegion.lastIndexOf("x");
                selectedRegion = collisionRegion.substring(0, separatorIndex + 1);
                selectedIndex = Integer.parseInt(collisionRegion.substring(separatorIndex + 1));
                if (isFreeMode && selectedIndex != goldFruitStep + 1) {
                    // free mode: only the highlighted slot responds
                    SoundManager.playSoundWithLoop(Constants.SOUND.REJECT, false);
                } else {
                    switch (selectedRegion) {
                        case "watchAdBox":
                            boosterSkeleton.skeleton.setAttachment(watchAdPrefix + selectedIndex, "watchAd_pressed");
                            break;
                        case "goldenFruitBox":
                            // Level 2 uses the free variant of the pressed golden fruit art.
                            if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
                                boosterSkeleton.skeleton.setAttachment(goldenFruitPrefix + selectedIndex, "goldenFruit_pressed");
                            } else {
                                boosterSkeleton.skeleton.setAttachment(goldenFruitPrefix + selectedIndex, "goldenFruit_free_pressed");
                            }
                            break;
                    }
                }
        }
    }

    /**
     * Release phase, acting on the region and number recorded by onPointerUp. Ads and golden fruit
     * picks are offered only while fewer than three boosters are active and the slot's booster is
     * not. A release outside the touch area closes the screen via onDraw except in free mode, and
     * the touched flags are cleared at the end.
     */
    @Override
    public void onPointerCancel(int pointerId, int x, int y) {
        if (!isTouchPressed) {
            return;
        }
        isTouchPressed = false;
        if (touchArea.contains(x, y)) {
            switch (selectedRegion) {
                case "watchAdBox":
                    int index = selectedIndex - 1;
                    if (BoosterManager.activatedCount < 3 && !BoosterManager.isActive(boosterIds[index])) {
                        boosterSkeleton.skeleton.setAttachment("watchAd" + selectedIndex, "watchAd");

                        // The rewarded ad gets the slot index as its key, and a placement name and
                        // boosterType that differ between level start and later showings.
                        DictionaryKeyValue map = new DictionaryKeyValue();
                        if (isStartOfLevel) {
                            map.put("boosterType", "BoosterAdStartLevel");
                            Game.showRewardedAd(String.valueOf(index), true, "ScreenBooster_" + boosterIds[index], map, null);

                        } else {
                            map.put("boosterType", "BoosterAdOnDie");
                            Game.showRewardedAd(String.valueOf(index), true, "ScreenBoosterAfterDie_" + boosterIds[index], map, null);

                        }
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.REJECT, false);
                    }
                    break;
                case "goldenFruitBox":
                    index = selectedIndex - 1;
                    if (BoosterManager.activatedCount < 3 && !BoosterManager.isActive(boosterIds[index])) {

                        // Free mode accepts only the glowing slot, and the early return also skips
                        // the touchedFlags reset. Each accepted pick clears all glows; when
                        // goldFruitStep reaches 2 free mode ends with no glow left, otherwise the
                        // next slot glows.
                        if (isFreeMode) {
                            if (selectedIndex != goldFruitStep + 1) {
                                // free mode: only the highlighted slot responds
                                return;
                            } else {
                                goldFruitStep += 1;
                                handSkeleton.setAnimation(Constants.HAND.inState, 1);
                                for (int i = 0; i < boosterIds.length; i++) {
                                    glowSlots[i].setAttachment(null);
                                }
                                if (goldFruitStep >= 2) {
                                    isFreeMode = false;
                                } else {
                                    glowSlots[goldFruitStep].setAttachment(glowAttachments[goldFruitStep]);
                                }
                            }
                        }
                        if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
                            // Store-backed boosters: an already active item is rejected; otherwise
                            // it is set pending with this screen as the PendingItemListener and
                            // bought through InformationCenter.
                            if (BoosterManager.hasPositiveValue(boosterIds[index])) {

                                if (InformationCenter.isItemActive(boosterIds[index])) {
                                    SoundManager.playSoundWithLoop(Constants.SOUND.REJECT, false);
                                } else {
                                    ShopManagerV2.setPending(boosterIds[index], 0, this);
                                    InformationCenter.purchaseItem(boosterIds[index], 100, 2, 1);
                                }

                            } else {
                                // Currency path: cost is the first entry of
                                // BoosterManager.getCost, replaced by the InformationCenter price
                                // for high-value boosters.
                                int cost = (int) BoosterManager.getCost(boosterIds[index]).get(0);
                                if (BoosterManager.isHighValue(boosterIds[index])) {
                                    cost = (int) InformationCenter.getPrice(boosterIds[index], 100, 0);
                                }

                                // An active but unpurchased store item is applied directly, and
                                // the reject sound plays along with the booster sound.
                                if (InformationCenter.isItemActive(boosterIds[index]) && !InformationCenter.isPurchased(boosterIds[index])) {
                                    SoundManager.playSoundWithLoop(Constants.SOUND.REJECT, false);
                                    applyBooster(boosterIds[index], true);
                                } else {
                                    // Affordable high-value boosters are bought through
                                    // InformationCenter, others spend currency and apply at once.
                                    // When unaffordable, the booster is set pending at its cost
                                    // and the insufficient-currency offer is shown.
                                    if (PlayerWallet.canAfford(cost, 0)) {
                                        if (BoosterManager.isHighValue(boosterIds[index])) {
                                            InformationCenter.purchaseItem(boosterIds[index], 100, 0, 1);

                                        } else {
                                            PlayerWallet.spendCurrency(cost, 0, "booster_" + boosterIds[index]);
                                            applyBooster(boosterIds[index], true);
                                        }

                                    } else {

                                        SoundManager.playSoundWithLoop(Constants.SOUND.REJECT, false);
                                        ShopManagerV2.setPending(boosterIds[index], cost, this);
                                        ShopManagerV2.showInsufficientCurrency(0, cost, "booster_" + boosterIds[index]);
                                    }
                                }

                            }
                        }
                        else {
                            // Level 2 applies with no cost check; two active boosters close the
                            // screen here, one fewer than the limit of three in applyBooster.
                            applyBooster(boosterIds[index], true);
                            // booster slots are full
                            if (BoosterManager.activatedCount >= 2) {
                                onDraw();
                            }
                        }
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.REJECT, false);
                    }
                    break;
            }
        } else {
            // Outside free mode, a release outside the touch area closes the screen whether or not
            // it hit the start button.
            if (!isFreeMode) {
                if (startButton.isTouched(x, y)) {
                    startButton.nextFrame();
                }
                onDraw();
            }
        }
        for (int i = 0; i < touchedFlags.length; i += 1) {
            if (touchedFlags[i]) {
                touchedFlags[i] = false;
            }
        }
    }

    @Override
    public void onKeyDown(int keyCode) { }

    @Override
    public void onKeyUp(int keyCode) { }

    @Override
    public void onCommand(int command, int arg, String[] arg1) { }

    @Override
    public void onMessage(String message) { }

    /**
     * Acts as the close trigger rather than painting: only from the idle loop does it start the
     * out animation once, with the menu sound and all slides stopped, so repeated calls while
     * closing do nothing. The out animation's completion reaches animationStateComplete.
     */
    @Override
    public void onDraw() {

        if (boosterSkeleton.currentAnimation == idleAnimId) {
            boosterSkeleton.setAnimation(outAnimId, 1);
            Game.playMenuSound();
            clearSlotAssignments();
        }
    }

    /**
     * With an external choice and a recorded slot, hides that slot's buttons, adds it to the
     * active row unless it is store-backed or permanent, activates and celebrates it, and closes
     * once three are active. Otherwise ticks the intro, gameplay, HUD, skeletons, burst, bones,
     * slides and golden panel. Fire/ice skeletons follow their bones in both cases.
     */
    @Override
    public void onEnter() {
        if (ScreenBooster.selectedBoosterIndex != -1) {
            // If selectedIndex is -1, the external choice stays set and nothing is applied on this
            // call.
            if (selectedIndex != -1) {
                boosterSkeleton.skeleton.setAttachment(watchAdPrefix + selectedIndex, null);
                boosterSkeleton.skeleton.setAttachment(selectedRegion + selectedIndex, null);
                boosterSkeleton.skeleton.setAttachment(goldenFruitPrefix + selectedIndex, null);
                boosterSkeleton.skeleton.setAttachment("goldenFruitBox" + selectedIndex, null);
                boosterSkeleton.skeleton.setAttachment(panelPrefix + selectedIndex, null);

                if (!BoosterManager.hasPositiveValue(boosterIds[ScreenBooster.selectedBoosterIndex]) && !permanentFlags[ScreenBooster.selectedBoosterIndex]) {
                    addBoosterToSlot(ScreenBooster.selectedBoosterIndex);
                }
                BoosterManager.activate(boosterIds[ScreenBooster.selectedBoosterIndex]);
                playBoosterSound(boosterIds[ScreenBooster.selectedBoosterIndex]);

                partyEffect = VFX.createVFX(VFX.PARTY_SHOOT_1, basePositions[ScreenBooster.selectedBoosterIndex], false, 1, ViewGamePlay.player);

                ScreenBooster.selectedBoosterIndex = -1;

                // booster slots are full
                if (BoosterManager.activatedCount >= 3) {
                    onDraw();
                }
            }
        } else {
            if (introTimer.tick()) {
                introTimer.stop();
                playInAnimation();
            }
            ViewGamePlay.updateGameplay();

            if (!introTimer.isRunning()) {
                HUDManager.update();
                updateSkeletons();
            }

            if (partyEffect != null && !partyEffect.shouldRemove()) {
                partyEffect.updateEntity();
            }
            updateBonePositions();
            updateSlotPositions();
            // The golden panel follows the last slot's base position until that slot's booster is
            // active.
            if (hasPanel && !BoosterManager.isActive(boosterIds[boosterIds.length - 1])) {
                panelSkeleton.skeleton.setPosition(basePositions[boosterIds.length - 1].posX, basePositions[boosterIds.length - 1].posY);
                panelSkeleton.update();
                boosterSkeleton.skeleton.setAttachment(panelPrefix + panelIndex, "goldenPanel");
            }
        }

        for (int i = 0; i < boosterIds.length; i += 1) {
            if (iconSkeletons[i] != null) {
                iconSkeletons[i].skeleton.setPosition(boosterBones[i].getWorldX(), boosterBones[i].getWorldY());
                iconSkeletons[i].update();
            }
        }

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch g) {
        PolygonMap.getInstance().paintDebug(g);
    }

    /**
     * Paints nothing during the intro delay; then dims the gameplay, draws the start button except
     * on level 2, the descriptions, skeleton, collision and golden panel, and for each inactive
     * slot its title, icon, cost and marks. Map GUI, HUD, FREE ad labels, the burst and, in the
     * old UI, the BOOSTERS heading follow.
     */
    @Override
    public void drawOverlay(PolygonSpriteBatch g) {

        if (introTimer.isRunning()) {
            return;
        }


        Bitmap.drawBitmapRotated(g, BitmapCacher.dimBitmap, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 220f);

        if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
            startButton.paintOpaque(g);
        }

        drawTitles(g);

        SpineSkeleton.draw(g, boosterSkeleton.skeleton);
        collision.paint(g, Point.ZERO);

        SpineSkeleton.draw(g, panelSkeleton.skeleton);
        String boosterName;

        for (int i = 0; i < boosterIds.length; i++) {
            Point basePosition = basePositions[i];
            Bitmap boosterImage = boosterBitmaps[i];
            boosterName = boosterIds[i];
            if (!BoosterManager.isActive(boosterName)) {
                Bone dollarBone = goldFruitBones[i];
                Bone boosterBone = boosterBones[i];
                Bone boosterTitleBone = titleBones[i];
                TextBox titleText = titleBoxes[i];

                String boosterText = BoosterManager.getPowerUpValue(boosterName);
                float imgScale = 1.0f;
                boolean isPermanentOrHighValue = permanentFlags[i] || BoosterManager.isHighValue(boosterName);

                // Empty for active store items, price with currency symbol for other permanent
                // ones, InformationCenter price for registered high-value ones, otherwise the
                // first BoosterManager cost, or "FREE" on level 2.
                String costText;
                if (permanentFlags[i]) {

                    if (InformationCenter.isItemActive(boosterName)) {
                        costText = "";
                        // The purchased or blank state is set on the goldenFruit4 attachment
                        // whichever slot i is.
                        boosterSkeleton.skeleton.setAttachment("goldenFruit4", "purchased");
                    } else {
                        costText = "" + InformationCenter.getInformation(boosterName).currencySymbol + InformationCenter.getPrice(boosterName, 100, 2);

                        boosterSkeleton.skeleton.setAttachment("goldenFruit4", "blank");
                    }

                } else if (BoosterManager.isHighValue(boosterName)) {

                    if (InformationCenter.isItemActive(boosterName)) {
                        costText = "";

                        boosterSkeleton.skeleton.setAttachment("goldenFruit4", "purchased");
                    } else {
                        if (InformationCenter.isItemRegistered(boosterName)) {
                            costText = Utility.formatWithoutTrailingZero(String.valueOf(InformationCenter.getPrice(boosterName, 100, 0)));
                        } else {
                            if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
                                costText = String.valueOf((int) (BoosterManager.getCost(boosterName).get(0)));
                            } else {
                                costText = "FREE";
                            }
                        }
                    }
                } else {
                    if (LevelInfo.getCurrentLevel().getLevelNumber() != 2) {
                        costText = String.valueOf((int) (BoosterManager.getCost(boosterName).get(0)));
                    } else {
                        costText = "FREE";
                    }
                }

                titleText.draw(g, boosterTitleBone.getWorldX(), boosterTitleBone.getWorldY(), boosterBone.getScaleX(), boosterBone.getScaleY());

                if (iconSkeletons[i] != null) {
                    SpineSkeleton.draw(g, iconSkeletons[i].skeleton, false);
                } else if (touchedFlags[i]) {
                    imgScale = 1.15f;
                    Bitmap.drawBitmapCentered(g, basePosition.posX, basePosition.posY, boosterBone.getScaleX() * 1.15f, boosterBone.getScaleY() * 1.15f, boosterImage);
                } else {
                    Bitmap.drawBitmapCentered(g, basePosition.posX, basePosition.posY, boosterBone.getScaleX(), boosterBone.getScaleY(), boosterImage); // if booster not highlighted.
                }

                if (boosterName.contains("infinite")) {

                    if (boosterName.contains("Lives")) {
                        Bitmap.drawBitmapCentered(g, basePosition.posX, basePosition.posY, boosterBone.getScaleX() * imgScale, boosterBone.getScaleY() * imgScale, BitmapCacher.livesIcon);
                    }

                    // The infinite badge is offset from the icon centre by 0.25 of the half width
                    // in x and 0.35 of the half height in y.
                    Bitmap.drawBitmapCentered(g,
                            basePosition.posX + boosterImage.getWidth() / 2 * 0.25f,
                            basePosition.posY + boosterImage.getHeight() / 2 * 0.35f,
                            boosterBone.getScaleX() * imgScale,
                            boosterBone.getScaleY() * imgScale,
                            infiniteIcon);

                }

                // Non-permanent prices use textScale, with FREE squeezed to 60% width in compact
                // layout; permanent prices use bone scale and shift left by two thirds of their
                // width.
                if (!permanentFlags[i]) {

                    if (isCompactLayout && costText.equals("FREE")) {
                        BitmapCacher.boosterPriceFont.drawScaledXY(g, costText, dollarBone.getWorldX() - BitmapCacher.boosterPriceFont.getTextWidth(costText) * textScale * 0.25f, dollarBone.getWorldY() - BitmapCacher.boosterPriceFont.getLineHeight() * textScale * 0.55f, dollarBone.getScaleX() * textScale * 0.6f, dollarBone.getScaleY() * textScale);
                    } else {
                        BitmapCacher.boosterPriceFont.drawScaledXY(g, costText, dollarBone.getWorldX() - BitmapCacher.boosterPriceFont.getTextWidth(costText) * textScale * 0.25f, dollarBone.getWorldY() - BitmapCacher.boosterPriceFont.getLineHeight() * textScale * 0.55f, dollarBone.getScaleX() * textScale, dollarBone.getScaleY() * textScale);

                    }

                } else {
                    BitmapCacher.boosterPriceFont.drawScaledXY(g, costText, dollarBone.getWorldX() - BitmapCacher.boosterPriceFont.getTextWidth(costText) / 1.5f, dollarBone.getWorldY() - BitmapCacher.boosterPriceFont.getLineHeight() * 0.55f, dollarBone.getScaleX(), dollarBone.getScaleY());
                }
                if (isFreeMode && boosterSkeleton.currentAnimation != inAnimId) {
                    SpineSkeleton.draw(g, handSkeleton.skeleton);
                }


                // "---" from getPowerUpValue means no multiplier; any other value is drawn as "x"
                // followed by it.
                if (!boosterText.equals("---")) {
                    BitmapCacher.boosterTitleFont.drawScaledXY(g, "x" + boosterText, basePosition.posX, basePosition.posY + boosterImage.getHeight() * 0.15f, boosterBone.getScaleX(), boosterBone.getScaleX());
                }

                // Sticker at offset (+50, -50) from the title bone for store-backed or high-value
                // slots.
                if (isPermanentOrHighValue) {
                    Bitmap.drawBitmap(g, stickerBitmap, boosterTitleBone.getWorldX() + 50f, boosterTitleBone.getWorldY() - 50);
                }
            }

            if (Debug.enabled) {
                debugDrawBooster(g, basePosition, boosterImage);
            }
        }

        if (Debug.enabled) {
            touchArea.drawOutline(g);
        }

        PolygonMap.getInstance().paintGUI(g);
        HUDManager.draw(g);

        // A FREE label goes over each ad bone whose watchAd slot still shows an attachment; any
        // exception here, such as from a missing slot or bone, is swallowed so the rest of the
        // overlay still draws.
        try {
            if (adBones != null) {
                for (int i = 0; i < adBones.length; i++) {
                    if (boosterSkeleton.skeleton.findSlot(watchAdPrefix + (i + 1)).getAttachment() != null) {
                        if (Game.isNewUi) {
                            BitmapCacher.boosterPriceFont.drawScaledXY(g, "FREE", adBones[i].getWorldX() - 10f, adBones[i].getWorldY() - BitmapCacher.boosterPriceFont.getLineHeight() * 0.55f, adBones[i].getScaleX() * 0.9f, adBones[i].getScaleY() * 0.9f);
                        } else if (isCompactLayout) {

                            BitmapCacher.boosterPriceFont.drawScaledXY(g, "FREE", adBones[i].getWorldX() - 5f, adBones[i].getWorldY() - BitmapCacher.boosterPriceFont.getLineHeight() * 0.55f, adBones[i].getScaleX() * 0.6f * 0.9f, adBones[i].getScaleY() * 0.7f);
                        } else {

                            BitmapCacher.boosterPriceFont.drawScaledXY(g, "FREE", adBones[i].getWorldX(), adBones[i].getWorldY() - BitmapCacher.boosterPriceFont.getLineHeight() * 0.7f * 0.55f, adBones[i].getScaleX() * 0.7f * 0.9f, adBones[i].getScaleY() * 0.9f * 0.7f);

                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        if (partyEffect != null && !partyEffect.shouldRemove()) {
            partyEffect.paintEntity(g, Point.ZERO);
        }

        if (!Game.isNewUi) {
            textScale = 1;
            // Centred using the width of the untranslated "Boosters", at 5% of the screen height.
            GuiViewAssetCacher.dialogFont.drawRotatedAbout(LocalizationManager.translate("Boosters").toUpperCase(), g, GameManager.screenWidth / 2 - GuiViewAssetCacher.dialogFont.getTextWidth("Boosters") / 2, GameManager.screenHeight * 0.05f, 1.5f, 0, 0, 0);

        }
    }

    /**
     * Works on slot selectedIndex - 1 rather than looking up boosterName, so selectedIndex must
     * still hold the slot. Ordinary boosters lose their buttons, join the active row and are
     * activated; high-value and permanent ones only get the optional sound and the party burst
     * here. Three active boosters close the screen.
     */
    public final void applyBooster(String boosterName, boolean addSound) {
        int index = selectedIndex - 1;
        if (!BoosterManager.isHighValue(boosterIds[index]) && !permanentFlags[index]) {
            boosterSkeleton.skeleton.setAttachment("goldenFruit" + selectedIndex, null);
            boosterSkeleton.skeleton.setAttachment(selectedRegion + selectedIndex, null);
            boosterSkeleton.skeleton.setAttachment("watchAd" + selectedIndex, null);
            boosterSkeleton.skeleton.setAttachment("watchAdBox" + selectedIndex, null);
            boosterSkeleton.skeleton.setAttachment("panel" + selectedIndex, null);
            addBoosterToSlot(index);
            BoosterManager.activate(boosterName);
        }

        if (addSound) {
            playBoosterSound(boosterName);
        }

        partyEffect = VFX.createVFX(VFX.PARTY_SHOOT_1, basePositions[index], false, 1, ViewGamePlay.player);
        if (BoosterManager.activatedCount >= 3) {
            // booster slots are full
            onDraw();
        }
    }

    @Override
    public void onPendingItemAdded(String id) {
        // Only the last slot's id gets the sound and a burst at the recorded slot; other ids are
        // ignored.
        if (id.equals(boosterIds[boosterIds.length - 1])) {
            playBoosterSound(id);
            partyEffect = VFX.createVFX(VFX.PARTY_SHOOT_1, basePositions[selectedIndex - 1], false, 1, ViewGamePlay.player);
        }
    }

    /**
     * Applies the booster silently at the recorded slot, then unlocks its store information and
     * marks it not purchased, skipping both when InformationCenter has no entry.
     */
    @Override
    public void onPendingItemRemoved(String id) {

        applyBooster(id, false);

        Information information = InformationCenter.getInformation(id);
        if (information != null) {
            information.unlock();
            information.markPurchased(false);
        }
    }

    /**
     * Inside the touch area, marks every inactive slot whose bitmap contains the point: its
     * description starts sliding, its timer restarts, the menu sound plays and it is drawn
     * enlarged. A failing hit test is logged with the slot and booster id and the loop continues.
     */
    public final void checkTouchBoosters(int x, int y) {
        if (touchArea.contains(x, y)) {
            for (int i = 0; i < boosterBitmaps.length; i += 1) {
                if (!BoosterManager.isActive(boosterIds[i])) {
                    Bitmap bitmap = boosterBitmaps[i];
                    Point point = basePositions[i];
                    try {
                        if (Utility.bitmapContainsPoint(bitmap, point, x, y)) {
                            slotAssignments[i] = i;
                            slotTimers[i].restart();
                            Game.playMenuSound();
                            touchedFlags[i] = true;
                        }
                    } catch (Exception e) {
                        PlatformService.logError("BoosterError" + i + " " + boosterIds[i], e);
                    }
                }
            }
        }

    }

    /**
     * Builds the screen for the current level; onPause runs it before each showing. Order matters:
     * boosterIds sizes every array, skeletons must exist before bones are looked up,
     * permanentFlags must be filled before createBoosterBones reads them, and bones must exist
     * before loadBoosterAssets reads their positions. Bitmap packing is off while these images
     * load and restored at the end.
     */
    @Override
    public void onUpdate() {
        hasPanel = false;
        isFreeMode = LevelInfo.getCurrentLevel().getLevelNumber() == 2;
        if (isFreeMode) {
            Storage.save(boosterShownKey, "true");
        }

        BitmapCacher.initBoosterScreen();
        panelSkeleton = new SpineSkeleton(this, BitmapCacher.goldenPanelSkeleton);
        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.loadPackage("Images/GUI/HUD/package");

        stickerBitmap = new Bitmap("Images/GUI/HUD/boosters/permanentSticker.png");
        // The length of this array fixes the slot count for every per-slot and active-row array.
        boosterIds = BoosterManager.getLevelBoosters(LevelInfo.getCurrentLevel());
        iconPositions = new Point[boosterIds.length];
        iconScales = new float[boosterIds.length];
        basePositions = new Point[boosterIds.length];
        boosterBitmaps = new Bitmap[boosterIds.length];
        targetPositions = new Point[boosterIds.length];
        titleBoxes = new TextBox[boosterIds.length];
        descriptionBoxes = new TextBox[boosterIds.length];
        slotTimers = new Timer[boosterIds.length];
        slotAssignments = new int[boosterIds.length];
        touchedFlags = new boolean[boosterIds.length];

        BitmapCacher.cacheBoosterAssets();

        initBoosterArrays();
        initSkeletons();
        panelSkeleton.setAnimationById(PlatformService.computeStringHash("legendary"), true);
        permanentFlags = new boolean[boosterIds.length];
        // Any high-value or permanent slot switches to the set 5 animations, overriding
        // chooseAnimIds.
        if (Game.permanentBoostersEnabled) {
            addPanelBooster();
            for (int i = 0; i < permanentFlags.length; i++) {
                permanentFlags[i] = BoosterManager.hasPositiveValue(boosterIds[i]);
            }
            for (int i = 0; i < boosterIds.length; i++) {
                if (BoosterManager.isHighValue(boosterIds[i]) || permanentFlags[i]) {
                    inAnimId = animIn5;
                    idleAnimId = animIdle5;
                    outAnimId = animOut5;
                }
            }
        }
        createBoosterBones();
        loadBoosterAssets();
        touchArea = new Rect(0, 0, 0, 0);
        Bitmap.restorePacking();
        introTimer = new Timer(1.5f);

        // Bones watchADBone1 to watchADBone4 are fetched regardless of boosterIds.length;
        // drawOverlay's catch covers any that are absent.
        adBones = new Bone[4];
        for (int i = 1; i < 5; i++) {
            adBones[i - 1] = boosterSkeleton.skeleton.findBone("watchADBone" + i);
        }

    }
}
