/*
 * Runs the gameplay HUD from static state: the lives counter, an HP ring whose arc eases toward
 * the player's HP ratio, an overheal arc, the avatar, and a list of HUD containers stacked in
 * slots below the HP bar. init must run before update, draw or the touch handlers, because those
 * use containers, hpBarBitmap and the skeletons without null checks. Each update eases the arcs,
 * re-arms the fade timer when the HP arc moves, and updates containers while dropping hidden ones.
 * When the wave-complete animation ends, its listener either shows an ad or calls resetWave.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelWaves;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.admanager.AdManager;

public class HUDManager {
    /**
     * Set at init by selectAvatarBitmap from the selected character, and replaced by
     * updateBitmapByType from the player's type code.
     */
    public static Bitmap avatarBitmap;
    public static Bitmap hpBarBitmap;
    public static Bitmap containerBitmap;
    /**
     * Maps a container name to a fixed slot index for initContainer. init creates it empty, and
     * nothing in this class adds entries.
     */
    public static DictionaryKeyValue containerValues;
    public static Bitmap ringBitmap;
    public static Bitmap overlayBitmap;
    public static Bitmap arcBitmap;
    /**
     * HP arc sweep in degrees. The normal branch of update keeps it between 2 and 359.999, and it
     * is held at 359.999 while overheal is active.
     */
    public static float hpArcAngle;
    public static float overHealAmount;
    /**
     * The previous update's hpArcAngle, compared against the new value to tell whether the arc
     * moved more than one degree.
     */
    public static float lastHpArcAngle;
    /**
     * Scratch colour channels, rewritten just before each arc sector is drawn, so their values are
     * only meaningful during that draw.
     */
    public static int colorRed;
    public static int colorGreen;
    public static int colorBlue;
    public static int colorAlpha;
    public static ArrayList containers;
    /**
     * Drops by 16 on each update while hudAlpha is 255 and is clamped at 0. It is set back to 3000
     * whenever the HP arc moves.
     */
    public static int countdownTimer;
    /**
     * Alpha used by every HUD draw call and copied into colorAlpha.
     */
    public static int hudAlpha;
    public static SpineSkeleton waveCompleteSkeleton;
    public static GUIObject dieButton;
    public static SpineSkeleton glowSkeleton;
    /**
     * Hashes of animation names, compared against the ids passed to the skeleton listener.
     */
    public static int blankAnimationId = PlatformService.computeStringHash("blank");
    public static int waveCompleteAnimationId = PlatformService.computeStringHash("waveComplete");


    public static int getWaveCompleteAnimationId() {
        return waveCompleteAnimationId;
    }

    /**
     * Each reference is null-checked, disposed and then nulled, so calling this twice does nothing
     * the second time. Containers are disposed one by one before the list is cleared and dropped.
     */
    public static void disposeResources() {
        if (glowSkeleton != null)
            glowSkeleton.dispose();
        glowSkeleton = null;
        if (waveCompleteSkeleton != null)
            waveCompleteSkeleton.deallocate();
        waveCompleteSkeleton = null;
        if (avatarBitmap != null)
            avatarBitmap.dispose();
        avatarBitmap = null;
        if (hpBarBitmap != null)
            hpBarBitmap.dispose();
        hpBarBitmap = null;
        if (ringBitmap != null)
            ringBitmap.dispose();
        ringBitmap = null;
        if (overlayBitmap != null)
            overlayBitmap.dispose();
        overlayBitmap = null;
        if (arcBitmap != null)
            arcBitmap.dispose();
        arcBitmap = null;
        if(containers != null) {
            for (int i = 0; i < containers.size(); i++) {
                if (containers.get(i) != null)
                    ((HUDContainer) containers.get(i)).dispose();
            }
            containers.clear();
        }
        containers = null;
        containerValues = null;
        if(containerBitmap != null)
            containerBitmap.dispose();
        containerBitmap = null;

    }

    /**
     * Only drops references and zeroes values. Nothing is disposed, and glowSkeleton,
     * waveCompleteSkeleton and dieButton are left untouched.
     */
    public static void clearStaticState() {
        avatarBitmap = null;
        hpBarBitmap = null;
        containerBitmap = null;
        containerValues = null;
        ringBitmap = null;
        overlayBitmap = null;
        arcBitmap = null;
        hpArcAngle = 0.0f;
        overHealAmount = 0.0f;
        lastHpArcAngle = 0.0f;
        colorRed = 0;
        colorGreen = 0;
        colorBlue = 0;
        colorAlpha = 0;
        containers = null;
        countdownTimer = 0;
        hudAlpha = 0;
    }

    /**
     * isFlagged makes a second registration a no-op until removeFinishedContainers clears it. The
     * three floating container kinds take the lowest free slot. Any other name must be a key in
     * containerValues, since its Integer value is unboxed into index.
     */
    public static void initContainer(HUDContainer container) {
        if (container.isFlagged) {
            return;
        }
        switch (container.name) {
            case "HUDContainerFruits":
            case "HUDContainerWeapons":
            case "HUDContainerGoldenFruits":
                // findFreePosition runs before this container is added, so the container does not
                // count against itself.
                container.index = findFreePosition();
                break;
            default:
                container.index = (Integer) containerValues.get(container.name);
        }
        // Slots stack downward from the bottom of the HP bar. For example, index 2 with a 40-pixel
        // image and a 100-pixel bar gives posY = 2*40 + 100 = 180.
        container.posY = (container.index * container.image.getHeight()) + hpBarBitmap.getHeight();
        containers.add(container);
        container.isFlagged = true;
    }

    public static void deallocate() {
        Deallocator.deallocateClass(HUDManager.class, null, true);
    }

    public HUDManager() {
    }

    public boolean enabled = false;

    /**
     * Splits the angle range at 180 degrees and derives each channel through Utility.remap with
     * different end values in each half. Alpha always follows hudAlpha.
     */
    public static void computeColorFromAngle(float angle) {

        if (angle >= 180) {
            colorRed = (int) Utility.remap(360, 0, angle, 180, 255);
            colorGreen = (int) Utility.remap(360, 255, angle, 180, 255);
            colorBlue = (int) Utility.remap(360, 0, angle, 180, 0);
        } else {
            colorRed = (int) Utility.remap(180, 255, angle, 0, 255);
            colorGreen = (int) Utility.remap(180, 255, angle, 0, 0);
            colorBlue = (int) Utility.remap(180, 0, angle, 0, 0);
        }
        colorAlpha = hudAlpha;
    }

    /**
     * Uses the same fixed position and sector arguments as drawOverHealArc, so the overheal arc is
     * drawn over the same ring.
     */
    public static void drawHpArc(PolygonSpriteBatch spriteBatch, float angle) {
        computeColorFromAngle(angle);
        Bitmap.drawBitmapSector(spriteBatch, arcBitmap,
                24,
                0,
                angle,
                90,
                1,
                1,
                colorRed,
                colorGreen,
                colorBlue,
                colorAlpha
        );
    }

    public static void drawOverHealArc(PolygonSpriteBatch spriteBatch, float angle) {
        // Uses the same condition as the overheal branch of update. After HP drops back to max,
        // the arc keeps drawing while the eased amount is still above 2, and then stops.
        if (ViewGamePlay.player.currentHP > ViewGamePlay.player.maxHP || overHealAmount > 2) {
            colorRed = (int) Utility.remap(360, 0, angle, 0, 0);
            colorGreen = (int) Utility.remap(360, 0, angle, 0, 255);
            colorBlue = (int) Utility.remap(360, 255, angle, 0, 255);
            colorAlpha = hudAlpha;
            // The colours are computed from the raw amount, and only the sweep passed to the draw
            // call is normalized.
            angle = Utility.normalizeAngle(angle);
            Bitmap.drawBitmapSector(spriteBatch, arcBitmap,
                    24,
                    0,
                    angle,
                    90,
                    1,
                    1,
                    colorRed,
                    colorGreen,
                    colorBlue,
                    colorAlpha
            );
        }
    }
    /**
     * Later draws cover earlier ones. The overheal arc goes over the HP arc, and the overlay and
     * avatar go over both.
     */
    public static void drawHud(PolygonSpriteBatch spriteBatch){
        drawPlayerCount(spriteBatch);
        Bitmap.drawBitmapSimple(spriteBatch, hpBarBitmap, 20, 0, 255,255,255,hudAlpha);
        drawHpArc(spriteBatch, hpArcAngle);
        drawOverHealArc(spriteBatch,overHealAmount);
        Bitmap.drawBitmapSimple(spriteBatch, overlayBitmap, 20, 0, 255,255,255,hudAlpha);
        Bitmap.drawBitmapSimple(spriteBatch, avatarBitmap, 20, 0, 255,255,255,hudAlpha);
        if (LevelWaves.printDebugs) {
            Bitmap.drawTextScaled(spriteBatch, "hp " + ViewGamePlay.player.currentHP + "/" + ViewGamePlay.player.maxHP, 20f, 0f, 0.7f);
        }
    }

    /**
     * The lives icon sits right of the HP bar, offset by 20% of the icon's width, and is
     * vertically centred on 72% of the bar's height. The text below is centred on the icon the
     * same way.
     */
    public static void drawPlayerCount(PolygonSpriteBatch spriteBatch){
        Bitmap.drawBitmap(
                spriteBatch,
                BitmapCacher.livesIcon,
                hpBarBitmap.getWidth() + BitmapCacher.livesIcon.getWidth() *0.2f ,
                hpBarBitmap.getHeight()*0.72f - BitmapCacher.livesIcon.getHeight()/2);
        // With finite lives, "x" plus the current life count is drawn. Otherwise the single
        // hudFont glyph "`" is drawn in the same spot.
        if(!PlayerProfile.infiniteLives && !DDA.isInfiniteLives()){
            int playerCount = PlayerProfile.getCurrentLives();
            String  plaCount   = "x"+playerCount;
            BitmapCacher.hudFont.drawColoredInt("x"+ PlayerProfile.getCurrentLives(), spriteBatch,(int) (BitmapCacher.livesIcon.getWidth()*0.2f + (BitmapCacher.livesIcon.getWidth() / 2 - BitmapCacher.hudFont.getTextWidth(plaCount) / 2)+hpBarBitmap.getWidth()),(int) (hpBarBitmap.getHeight()*0.72f-BitmapCacher.hudFont.getLineHeight()/2),255,255,255,hudAlpha);
        }else{
            BitmapCacher.hudFont.drawColoredInt("`",spriteBatch,
                    (int)(BitmapCacher.livesIcon.getWidth()*0.2 + hpBarBitmap.getWidth() + BitmapCacher.livesIcon.getWidth() / 2 - BitmapCacher.hudFont.getTextWidth("`") / 2),(int) (hpBarBitmap.getHeight()*0.72f-BitmapCacher.hudFont.getLineHeight()/2)
                    , 255, 255, 255, hudAlpha);
        }
    }


    /**
     * Triggered by the die button. A throwaway entity carrying 101 damage is passed to the
     * player's takeDamage.
     */
    public static void killPlayer() {
        Entity dummy = createDummyEntity();
        dummy.damage = 101;
        ViewGamePlay.player.takeDamage(dummy);
    }

    /**
     * Returns the lowest slot 0 to 4 that no registered container uses. For example, with indices
     * 0 and 2 taken it returns 1. A null list gives 0, and when all five slots are taken it logs a
     * warning and returns 5.
     */
    public static int findFreePosition() {
        if (containers == null)
            return 0;

        for (int i = 0; i < 5; i++) {
            boolean isFree = true;
            for (int j = 0; j < containers.size(); j++) {
                if (((HUDContainer) containers.get(j)).index == i) {
                    isFree = false;
                    break;
                }
            }
            if (isFree)
                return i;
        }
        // This shouldn't happen
        Debug.logWarning("All container positions are occupied!!!");
        return 5;
    }

    /**
     * Every callback is empty, so the entity only carries fields such as damage into calls like
     * takeDamage.
     */
    public static Entity createDummyEntity() {
        return new Entity() {
            @Override
            public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {

            }

            @Override
            public void update() {

            }

            @Override
            public void delayedUpdate() {

            }

            @Override
            public void resetEntity() {

            }

            @Override
            public void animationStateComplete(int i) {

            }

            @Override
            public void animationEvent(int trackIndex, float time, String name) {

            }

        };
    }

    public static AnimationEventListener createWaveListener() {
        // When the wave-complete animation ends, the first loaded ad of "start", "middle" and
        // "end" is shown and the other two are cached. Game.afterAdAction is set before the ad
        // shows. With ads disabled or none loaded, the wave resets at once.
        return new AnimationEventListener() {
            @Override
            public void animationStateComplete(final int animationId) {
                // Other animations ending on this skeleton, such as the looping blank one, are
                // ignored.
                if (animationId == getWaveCompleteAnimationId()) {

                    if(!Game.adsDisabled && AdManager.isAdAvailable("start")){
                        // Every ad branch stores the same afterAdAction code. resetWave is called
                        // directly only in the branch where no ad is shown.
                        Game.afterAdAction = 56;
                        AdManager.showAd("start");
                        AdManager.cacheAd("middle");
                        AdManager.cacheAd("end");
                    } else if( !Game.adsDisabled && AdManager.isAdAvailable("middle")){
                        Game.afterAdAction = 56;
                        AdManager.showAd("middle");
                        AdManager.cacheAd("start");
                        AdManager.cacheAd("end");
                    } else if( !Game.adsDisabled && AdManager.isAdAvailable("end")){
                        Game.afterAdAction = 56;
                        AdManager.showAd("end");
                        AdManager.cacheAd("start");
                        AdManager.cacheAd("middle");
                    } else{
                        resetWave(false);
                        AdManager.cacheAd("start");
                    }

                }
            }

            @Override
            public void animationEvent(int trackIndex, float time, String name) {

            }
        };
    }

    public static void init() {
        // containerValues and containers must exist before initContainers, because creating
        // containers can register them through initContainer.
        containerValues = new DictionaryKeyValue();
        selectAvatarBitmap();
        hpBarBitmap = BitmapCacher.hudHpBar;
        ringBitmap = BitmapCacher.hudRing;
        arcBitmap = BitmapCacher.hudHpArc;
        overlayBitmap = BitmapCacher.hudOverlay;
        containers = new ArrayList();
        // The HUD starts fully opaque with the fade timer fully armed.
        hudAlpha = 255;
        countdownTimer = 3000;

        initContainers();
        glowSkeleton = new SpineSkeleton(null, new SkeletonResources("Images/GUI/glow", 1f));
        glowSkeleton.setAnimationByName("glow", -1);

        // The wave-complete skeleton idles on the looping blank animation at the screen centre
        // until playWaveComplete switches it.
        waveCompleteSkeleton = new SpineSkeleton(createWaveListener(), new SkeletonResources("Images/GUI/waveComplete_skeleton", 0.24f));
        waveCompleteSkeleton.setAnimationById(blankAnimationId, true);
        waveCompleteSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        waveCompleteSkeleton.update();
        waveCompleteSkeleton.update();
        if (Game.unlockBuildEnabled) {
            // The die button exists only when Game.unlockBuildEnabled is set, and handleTouch
            // checks for null before using it.
            dieButton = GUIObject.createText(44, "DIE", (int) (GameManager.screenWidth * 0.8f), (int) (GameManager.screenHeight * 0.99f), 100, 50);
        }
    }

    public static void initContainers() {
        HUDContainerFruits.create();
        HUDContainerGoldenFruits.create();
        HUDContainerWeapons.create();
        HUDContainerBagPack.createInstance();
        HUDContainerOxygen.create();
    }

    /**
     * Containers are drawn first so the HP ring sits above them. The wave-complete animation and
     * the die button come last and cover everything else.
     */
    public static void draw(PolygonSpriteBatch spriteBatch) {
        drawContainers(spriteBatch);
        drawHud(spriteBatch);

        ViewGamePlay.boosterScreen.animateAndDrawBoosters(spriteBatch);

        SpineSkeleton.draw(spriteBatch, waveCompleteSkeleton.skeleton);
        if (dieButton != null)
            dieButton.paintOpaque(spriteBatch);
    }

    public static void drawContainers(PolygonSpriteBatch spriteBatch) {
        // Iterates backward, so the container at list index 0 is drawn last and appears on top.
        for (int i = containers.size() - 1; i >= 0; i--) {
            ((HUDContainer) containers.get(i)).draw(spriteBatch);
        }
    }

    public static void handleTouch(int x, int y) {
        // A touch on the die button kills the player and is consumed, so neither the containers
        // nor the pause area see it.
        if (dieButton != null && ViewGamePlay.player != null && dieButton.isTouched(x, y)) {
            killPlayer();
            return;
        }
        if (containers != null) {
            for (int i = 0; i < containers.size(); i++) {
                ((HUDContainer) containers.get(i)).onTouchPressed(x, y);
            }
        }

        if (BitmapCacher.pauseButton != null) {
            // The pause hit box is the pause button's width centred on the screen, spanning y from
            // 5 to its height plus 5. A press there only plays the menu sound.
            if (x > GameManager.screenWidth / 2 - BitmapCacher.pauseButton.getWidth() / 2 && x < GameManager.screenWidth / 2 + BitmapCacher.pauseButton.getWidth() / 2 && y > 5 && y < BitmapCacher.pauseButton.getHeight() + 5) {
                Game.playMenuSound();
            }
        }
    }

    public static void handleTouchRelease(int x, int y) {
        if (containers != null) {
            for (int i = 0; i < containers.size(); i++) {
                ((HUDContainer) containers.get(i)).onTouchReleased(x, y);
            }
        }

        if (BitmapCacher.pauseButton != null) {
            // The pause screen opens on release, not on press, inside the same hit box that
            // handleTouch uses.
            if (x > GameManager.screenWidth / 2 - BitmapCacher.pauseButton.getWidth() / 2 && x < GameManager.screenWidth / 2 + BitmapCacher.pauseButton.getWidth() / 2 && y > 5 && y < BitmapCacher.pauseButton.getHeight() + 5) {
                ViewGamePlay.setScreen(ViewGamePlay.pauseScreen);
            }
        }
    }
    /**
     * Only type codes 511 to 515 change the avatar. Any other code leaves the current bitmap in
     * place.
     */
    public static void updateBitmapByType(){
        switch (ViewGamePlay.player.playerType){
            case 511:
                 avatarBitmap = BitmapCacher.adduTypeAvatar;
                 break;
            case 512:
                 avatarBitmap = BitmapCacher.padduTypeAvatar;
                 break;
            case 513:
                avatarBitmap = BitmapCacher.sumiTypeAvatar;
                break;
            case 514:
                avatarBitmap = BitmapCacher.femaleSantaTypeAvatar;
                break;
            case 515:
                avatarBitmap = BitmapCacher.bunnyTypeAvatar;
                break;
        }
    }

    /**
     * The warrior, sumi and princess characters all share sumiAvatar. A value with no case keeps
     * whatever bitmap was set before.
     */
    public static void selectAvatarBitmap(){
        switch (PlayerProfile.selectedCharacter){
            case addu:
                avatarBitmap = BitmapCacher.adduAvatar;
                break;
            case paddu:
                avatarBitmap = BitmapCacher.padduAvatar;
                break;
            case warrior:
                avatarBitmap = BitmapCacher.sumiAvatar;
                break;
            case sumi:
                avatarBitmap = BitmapCacher.sumiAvatar;
                break;
            case crownPrincess:
                avatarBitmap = BitmapCacher.crownPrincessAvatar;
                break;
            case indianGirl:
                avatarBitmap = BitmapCacher.indianGirlAvatar;
                break;
            case femaleBunny:
                avatarBitmap = BitmapCacher.femaleBunnyAvatar;
                break;
            case halloweenGirl:
                avatarBitmap = BitmapCacher.halloweenGirlAvatar;
                break;
            case femaleSanta:
                avatarBitmap = BitmapCacher.femaleSantaAvatar;
                break;
            case princess:
                avatarBitmap = BitmapCacher.sumiAvatar;
                break;
        }
    }

    /**
     * Returns the skeleton to its blank idle loop before telling the player the wave ended. stop
     * has an empty body.
     */
    public static void resetWave(boolean isLevelWaveEnd){
        waveCompleteSkeleton.setAnimationById(blankAnimationId, true);
        ViewGamePlay.player.onLevelWaveEnd(isLevelWaveEnd);
        stop();
    }

    public static void playWaveComplete(){
        // Plays once without looping. The update applies it at once instead of waiting for the
        // next update.
        waveCompleteSkeleton.setAnimationById(waveCompleteAnimationId, false);
        waveCompleteSkeleton.update();
    }

    public static void stop() {

    }

    /**
     * Exceptions from the skeleton updates are printed and swallowed, so the timer, the arcs and
     * the containers still update that frame.
     */
    public static void update() {
        try {
            waveCompleteSkeleton.update();
            glowSkeleton.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hudAlpha == 255)
            countdownTimer -= 16;
        countdownTimer = countdownTimer < 0 ? 0 : countdownTimer;
        float minAngle = 0, maxAngle = 359.999f;
        // Uses the same condition as drawOverHealArc, so the ring stays full for as long as the
        // overheal arc is visible.
        if(ViewGamePlay.player.currentHP > ViewGamePlay.player.maxHP || overHealAmount>2){
            // Overheal target is the HP above max divided by Player.boosterExtraHealth, scaled to
            // the arc's 359.999 degrees, eased 5% per call. Once HP is back at or below max, the
            // target is zero or negative, so the amount shrinks until it is 2 or less and the
            // normal branch takes over.
            overHealAmount = Utility.lerp(overHealAmount,(ViewGamePlay.player.currentHP - ViewGamePlay.player.maxHP)/Player.boosterExtraHealth*maxAngle,0.05f);
            hpArcAngle = maxAngle;
        }
        else {
            // Eases toward the HP fraction of a full turn. For example, 50 of 100 HP gives a
            // target of about 180 degrees.
            hpArcAngle = Utility.lerp(hpArcAngle, (ViewGamePlay.player.currentHP / ViewGamePlay.player.maxHP) * maxAngle, 0.1f);
            // The minimum of 2 degrees keeps a sliver of arc visible at zero HP.
            hpArcAngle = hpArcAngle < (minAngle + 2) ? minAngle + 2 : hpArcAngle;
            hpArcAngle = hpArcAngle > maxAngle ? maxAngle : hpArcAngle;
        }
        // Any movement larger than one degree, from damage, healing or easing, makes the HUD fully
        // opaque and re-arms the fade timer.
        if (Math.abs(hpArcAngle - lastHpArcAngle) > 1) {
            hudAlpha = 255;
            countdownTimer = 3000;
        }
        // Containers are updated here each frame, after the arc work and before the angle is saved
        // for the next comparison.
        removeFinishedContainers();
        lastHpArcAngle = hpArcAngle;
    }

    /**
     * Calls update on each container and then removes it if it reports hidden. Clearing isFlagged
     * lets initContainer register that same container again later.
     */
    public static void removeFinishedContainers() {
        for (int i = 0; i < containers.size(); i++) {
            HUDContainer hudContainer = (HUDContainer) containers.get(i);
            hudContainer.update();
            if (hudContainer.isHidden()) {
                Debug.logWarning("Removing " + hudContainer);
                containers.removeAt(i);
                hudContainer.isFlagged = false;
            }
        }
    }

}
