/*
 * Draws an entity's health bar in one of several layouts chosen by hashing the skeleton path. The
 * constructor only stores entity, position and type, so init must run next to set screen
 * placement, scale and anchor bone. After that, update runs each frame to ease displayedFill,
 * displayedHP and alpha toward the entity's HP. render draws the big layouts and drawBar the small
 * camera-relative one. Bitmaps and the icon come from static BitmapCacher fields shared by every
 * bar.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HealthBar {
    /**
     * Hash of skeletonPath, compared with Constants.SHOW_HP_BAR values; a path hashing to none of
     * them leaves init setting only the icon.
     */
    public int type;
    public Entity entity;
    public Point position;
    /**
     * Fill values are scale factors for the fill bitmap, not pixels; fullWidth is the scale of a
     * full bar.
     */
    public float fullWidth, displayedFill, offsetX;
    public SpineSkeleton skeleton;
    public boolean hasSkeleton, disposing = false;
    public float displayedHP, boneWidth, maxAlpha;
    public int alpha;
    public Bone bone, anchorBone;
    public MultiColourHealthBar multiColourBar;

    public HealthBar(Entity entity, String skeletonPath, Point position) {
        BitmapCacher.initHealthBarBitmaps();
        type = PlatformService.computeStringHash(skeletonPath);
        this.position = new Point(position);
        this.entity = entity;
    }

    public void dispose() {
        // The flag makes a call made during the release return at once, and it is reset at the end
        // so the bar can be disposed again. Afterwards entity and position are null, and the other
        // methods dereference both.
        if (disposing) return;
        disposing = true;

        if (entity != null) entity._deallocateClass();
        entity = null;
        if (position != null) position.unlock();
        position = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;
        bone = null;
        anchorBone = null;
        if (multiColourBar != null) multiColourBar.clearFrames();
        multiColourBar = null;
        disposing = false;
    }

    public final float getTargetFill() {
        // With fullWidth 2: HP 50 of 100 gives 1.0; HP 2 of 100 is at most 0.03, so the floor of
        // 0.06 keeps a sliver; HP of 0 or less gives 0.
        float targetFill = entity.currentHP / entity.maxHP;
        if (targetFill <= 0) {
            return 0;
        } else if (targetFill <= 0.03f) {
            return fullWidth * 0.03f;
        } else {
            return fullWidth * targetFill;
        }
    }

    public void drawBar(PolygonSpriteBatch ex, Point _CameraPos) {
        // Fills below scale 1 draw nothing, so a small bar vanishes once displayedFill has eased
        // below that.
        if (displayedFill < 1) return;

        // boneWidth holds anchorBone.getWorldRotationX() from init. When it is 0 the plain draws
        // are used; otherwise each bitmap gets it in the same argument slot that render uses for
        // 90.
        if (boneWidth == 0) {
            Bitmap.drawBitmap(ex, BitmapCacher.smallHpBarBackground, position.posX - BitmapCacher.smallHpBarBackground.getWidth() / 2 - _CameraPos.posX, position.posY - BitmapCacher.smallHpBarBackground.getHeight() / 2 - _CameraPos.posY);
            // The fill's x scale is displayedFill times the eased HP fraction: fill 1.5 and
            // displayedHP 50 of 100 give 0.75.
            Bitmap.drawBitmapTransformed(ex, BitmapCacher.smallHpBarFill, position.posX - BitmapCacher.smallHpBarBackground.getWidth() / 2 + offsetX - _CameraPos.posX, position.posY - BitmapCacher.smallHpBarFill.getHeight() / 2 - _CameraPos.posY, 0, 0, 0, displayedFill * displayedHP / entity.maxHP, 1);
            Bitmap.drawBitmap(ex, BitmapCacher.smallHpBarOverlay, position.posX - BitmapCacher.smallHpBarOverlay.getWidth() / 2 - _CameraPos.posX, position.posY - BitmapCacher.smallHpBarOverlay.getHeight() / 2 - _CameraPos.posY);
        } else {
            Bitmap.drawBitmapTransformed(ex, BitmapCacher.smallHpBarBackground, position.posX - BitmapCacher.smallHpBarBackground.getWidth() / 2 - _CameraPos.posX, position.posY - BitmapCacher.smallHpBarBackground.getHeight() / 2 - _CameraPos.posY, 0, 0, boneWidth, 1, 1);
            Bitmap.drawBitmapTransformed(ex, BitmapCacher.smallHpBarFill, position.posX - BitmapCacher.smallHpBarBackground.getWidth() / 2 + offsetX * 2 - _CameraPos.posX, position.posY - BitmapCacher.smallHpBarFill.getHeight() / 2 - offsetX * 2 - _CameraPos.posY, 0, 0, boneWidth, displayedFill * displayedHP / entity.maxHP, 1);
            Bitmap.drawBitmapTransformed(ex, BitmapCacher.smallHpBarOverlay, position.posX - BitmapCacher.smallHpBarOverlay.getWidth() / 2 - _CameraPos.posX, position.posY - BitmapCacher.smallHpBarOverlay.getHeight() / 2 - _CameraPos.posY, 0, 0, boneWidth, 1, 1);
        }

        if (Debug.collisionsAndPaths) {
            Bitmap.drawColoredDotAt(ex, position.posX, position.posY, _CameraPos, ColorRGBA.debugColor);
        }
    }

    public void render(PolygonSpriteBatch e) {

        // bigTop draws the horizontal fill with x scale displayedFill × 0.99 and y scale 0.5;
        // every other type that reaches render takes the vertical branch.
        if (this.type == Constants.SHOW_HP_BAR.bigTop) {
            // Negative values clamp to 0 so the fill never draws reversed.
            displayedFill = (displayedFill < 0) ? 0f : displayedFill;


            Bitmap.drawBitmapTransformed(e, BitmapCacher.hpBarBackground, position.posX, position.posY + 10f, 0, 0, 90, 1f, 1f);
            Bitmap.drawBitmapTransformed(e, BitmapCacher.hpBarFillHorizontal, position.posX, position.posY - BitmapCacher.hpBarFillHorizontal.getHeight() / 2, 0, BitmapCacher.hpBarFillHorizontal.getHeight() / 2, 0, displayedFill * 0.99f, 0.5f);
            Bitmap.drawBitmapTransformed(e, BitmapCacher.hpBarIconFrame, (position.posX - BitmapCacher.hpBarIcon.getWidth()) - 1.9f, (position.posY + BitmapCacher.hpBarIconFrame.getWidth() / 2) + 2f, 0, 0, 90, 1.0f, 1.01f);
            alpha = (alpha >= 1) ? alpha : 0;
            Bitmap.drawBitmap(e, BitmapCacher.hpBarIcon, position.posX - BitmapCacher.hpBarIcon.getWidth() - 1.9f, position.posY - BitmapCacher.hpBarIcon.getHeight() / 2);


        } else {
            displayedFill = (displayedFill < 0) ? 0f : displayedFill;
            Bitmap.drawBitmap(e, BitmapCacher.hpBarBackground, position.posX - BitmapCacher.hpBarBackground.getWidth() / 2, this.position.posY - BitmapCacher.hpBarBackground.getHeight() / 2 + 28f);
            // Anchored at the background's far edge (posY plus half its height plus the same 28
            // offset), with y scale -displayedFill so it extends back across the background.
            Bitmap.drawBitmapTransformed(e, BitmapCacher.hpBarFillVertical, position.posX + 1.8f - BitmapCacher.hpBarFillVertical.getWidth() / 2, this.position.posY + BitmapCacher.hpBarBackground.getHeight() / 2 + 28f, 0, 0, 0, 1, -displayedFill);
            Bitmap.drawBitmap(e, BitmapCacher.hpBarIconFrame, position.posX - BitmapCacher.hpBarIconFrame.getWidth() / 2, this.position.posY - BitmapCacher.hpBarIconFrame.getHeight() / 2);
            alpha = (alpha >= 1) ? alpha : 0;
            Bitmap.drawBitmap(e, BitmapCacher.hpBarIcon, position.posX - BitmapCacher.hpBarIcon.getWidth() / 2, (this.position.posY - BitmapCacher.hpBarIconFrame.getHeight() / 2) + 2.5f);
        }
        if (Debug.collisionsAndPaths) {
            Bitmap.drawColoredDot(e, this.position.posX, this.position.posY, ColorRGBA.debugColor);
        }

        if (hasSkeleton) {
            // record states to change back later

            int previousBlendSrc = e.getBlendSrcFunc();
            int previousBlendDst = e.getBlendDstFunc();

            SpineSkeleton.draw(e, this.skeleton.skeleton, true);

            e.setBlendFunction(previousBlendSrc, previousBlendDst);
        }
    }


    // Picks the HP bar icon for known enemy IDs
    public final void selectEnemyBarTexture() {

        // Writes the static BitmapCacher.hpBarIcon used by every bar's render, so the last call
        // decides the icon; other IDs, and non-enemies, keep the previous one. ID 804 with type 1
        // uses the alternate icon.
        if (entity.isEnemy) {
            switch (entity.ID) {
                case 701 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon701;
                }
                case 702 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon702;
                }
                case 801 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon801;
                }
                case 802 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon802;
                }
                case 804 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon804;
                    if (entity.type == 1) BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon804Alt;
                }
                case 807 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon807;
                }
                case 806 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon806;
                }
                case 809 -> {
                    BitmapCacher.hpBarIcon = BitmapCacher.hpBarIcon809;
                }

            }
        }
    }

    public void init() {
        selectEnemyBarTexture();

        // bigTop sits 64% across and 6.1% down. Only big, bigLeft and bigTop get alpha 255 and a
        // MultiColourHealthBar built from maxHP; small leaves alpha and maxAlpha unset.
        if (type == Constants.SHOW_HP_BAR.big || type == Constants.SHOW_HP_BAR.bigLeft) {
            // Position is a fraction of GameManager.screenWidth and screenHeight: 4% or 96%
            // across, 63% down.
            position.posX = (type == Constants.SHOW_HP_BAR.bigLeft) ? GameManager.screenWidth * 0.04f : GameManager.screenWidth * 0.96f;
            position.posY = GameManager.screenHeight * 0.63f;
            // A background 200 high over a fill 100 high gives fullWidth 2, the scale at which the
            // fill spans the background.
            fullWidth = BitmapCacher.hpBarBackground.getHeight() / BitmapCacher.hpBarFillVertical.getHeight();
            displayedFill = fullWidth;
            alpha = 255;
            maxAlpha = 255;
            displayedHP = entity.currentHP;
            multiColourBar = new MultiColourHealthBar(entity.maxHP);
        } else if (type == Constants.SHOW_HP_BAR.bigTop) {
            position.posX = GameManager.screenWidth * 0.64f;
            position.posY = GameManager.screenHeight * 0.061f;
            fullWidth = BitmapCacher.hpBarBackground.getHeight() / BitmapCacher.hpBarFillHorizontal.getWidth();
            displayedFill = fullWidth;
            alpha = 255;
            maxAlpha = 255;
            displayedHP = entity.currentHP;
            multiColourBar = new MultiColourHealthBar(entity.maxHP);

        } else if (type == Constants.SHOW_HP_BAR.small) {
            offsetX = 2f;
            // offsetX is an inset on each side: a background 54 wide and a fill 25 wide give (54 -
            // 4) / 25 = 2.
            fullWidth = (BitmapCacher.smallHpBarBackground.getWidth() - offsetX * 2) / BitmapCacher.smallHpBarFill.getWidth();

            displayedFill = fullWidth;

            anchorBone = entity.gameObject.animation.skeleton.skeleton.findBone("hpBarBone");
            // Uses the skeleton bone named hpBarBone when present, else the enemy's rootBone. The
            // small type needs entity.gameObject to carry an animation skeleton and, for the
            // fallback, to be an Entity.
            anchorBone = (anchorBone != null) ? anchorBone : ((Entity) entity.gameObject).enemy.rootBone;

            displayedHP = entity.currentHP;
            boneWidth = anchorBone.getWorldRotationX();
        }

    }



    public void update() {

        if (type == Constants.SHOW_HP_BAR.small) {
            // Small bars follow the anchor bone's world position each frame, so init must have set
            // anchorBone.
            position.posX = anchorBone.getWorldX();
            position.posY = anchorBone.getWorldY();
        }

        if (hasSkeleton) {
            // Places the skeleton at the top of the current fill: posY plus half the background
            // height, minus the fill height scaled by displayedFill.
            float wholeHeight = position.posY + BitmapCacher.hpBarBackground.getHeight() / 2 - BitmapCacher.hpBarFillVertical.getHeight() * displayedFill;
            skeleton.skeleton.setY(wholeHeight);
            skeleton.skeleton.setX(position.posX);
            skeleton.update();
        }

        // Easing runs twice as fast once the entity has no HP left.
        float lerpValue = (entity.currentHP <= 0) ? 0.1f : 0.05f;

        displayedFill = Utility.lerp(displayedFill, getTargetFill(), lerpValue);
        displayedHP = Utility.lerp(displayedHP, entity.currentHP, lerpValue);

        // Target alpha is maxAlpha scaled by the HP fraction, so 255 at 40 of 100 HP gives 102;
        // the int cast truncates each step.
        alpha = (int) Utility.lerp(alpha, (maxAlpha * entity.currentHP) / entity.maxHP, 0.01f);

    }

}
