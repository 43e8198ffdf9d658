/*
 * Shows one daily-reward slot: a panel, a looping rarity animation, the reward icon with its
 * amount, and a claim effect. When the effect's track completes, the panel is handed back to its
 * chest through claimPanelReward. Game.showAdRewardComparisonDaily picks between two layouts: a
 * Spine panel whose bones place the label and watch-ad art and whose hit boxes answer taps, or a
 * plain background bitmap. Callers construct it, then set reward, amount and centre, then call
 * update and render every frame.
 */
package com.taltavik.newgameproject.dailyReward;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.screens.ScreenDailyReward;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Receives animation callbacks from every skeleton it creates, since each is built with this as
 * its listener.
 */
public class RewardPanel implements AnimationEventListener {
    public Bitmap background;
    public Point position;
    public float baseY;
    public DailyRewardChest chest;
    public Bitmap rewardImage;
    public float positionX;
    public String rewardType;
    public int rewardCount;
    public float centerX, centerY;
    public SpineSkeleton watchAdSkeleton;
    public Bone watchAdBone, watchAdTextBone;
    public SpineSkeleton raritySkeleton;
    public SpineSkeleton effectSkeleton;
    public boolean effectPlaying;
    public boolean ready;
    public int index;
    public SpineSkeleton panelSkeleton;
    public CollisionSpine collision;
    public boolean showWatchAd;
    public Bone countBone;
    public boolean disposed = false;
    public SpineSkeleton sumiSkeleton;
    public Slot topSlot;
    /**
     * Icon alpha in the 0 to 255 range, moved by alphaStep times 5 on each update.
     */
    public int alpha = 255;
    /**
     * Pulse direction: -1 fades the icon, 1 brightens it, and 0, set by setReward, holds alpha
     * where it is.
     */
    public int alphaStep = -1;
    /**
     * Hashes of the panel animation names, computed once and reused by every setAnimationById call
     * that switches the panel.
     */
    public static final int regularPanelId = PlatformService.computeStringHash("regulerPanel");
    public static final int watchAdPanelId = PlatformService.computeStringHash("watchADPanel");
    
    /**
     * Comparison mode builds the panel skeleton, its collision and the bones and slot that update
     * and drawRewardLabel read; the other mode leaves them null. chest must be assigned before
     * updateRarityAnimation, which reads chest.type. Skeleton positions stay unset until
     * setCenterX.
     */
    public RewardPanel(float posX, float posY, DailyRewardChest chest, int index) {
        BitmapCacher.loadDailyRewardAssets();
        this.background = BitmapCacher.dailyRewardPanel;
        
        if (Game.showAdRewardComparisonDaily) {
            this.watchAdSkeleton = new SpineSkeleton(this, BitmapCacher.watchAdResources);
            watchAdSkeleton.setAnimationByName("watchAD", -1);
            this.panelSkeleton = new SpineSkeleton(this, BitmapCacher.rewardPanelResources);
            panelSkeleton.setAnimationById(regularPanelId, true);
            collision = new CollisionSpine(panelSkeleton.skeleton);
            
            this.countBone = panelSkeleton.skeleton.findBone("FCCount_double");
            this.watchAdBone = panelSkeleton.skeleton.findBone("watchAd");
            this.watchAdTextBone = panelSkeleton.skeleton.findBone("watchADText");
            this.topSlot = panelSkeleton.skeleton.findSlot("top");
        }
        
        this.centerX = posX;
        this.centerY = posY;
        this.position = new Point(posX, posY);
        this.baseY = posY;
        
        this.chest = chest;
        rewardImage = BitmapCacher.defaultRewardIcon;
        raritySkeleton = new SpineSkeleton(this, BitmapCacher.rarityResources);
        updateRarityAnimation();
        effectSkeleton = new SpineSkeleton(this, BitmapCacher.dailyRewardVfxResources);
        effectPlaying = false;
        this.index = index;
        
    }
    
    /**
     * Disposes the chest and the rarity, effect and watch-ad skeletons, each only if non-null, and
     * drops the references to them.
     */
    public void release() {
        if (disposed)
            return;
        disposed = true;
        background = null;
        if (position != null)
            position.unlock();
        position = null;
        rewardImage = null;
        if (chest != null)
            chest.dispose();
        chest = null;
        
        if (raritySkeleton != null)
            raritySkeleton.dispose();
        raritySkeleton = null;
        
        if (effectSkeleton != null)
            effectSkeleton.dispose();
        effectSkeleton = null;
        
        if (watchAdSkeleton != null)
            watchAdSkeleton.dispose();
        watchAdSkeleton = null;
        countBone = null;
        watchAdBone = null;
        collision = null;
        
        disposed = false;
    }
    
    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String event) {
    }
    
    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == VFX.DAILY_REWARD) {
            effectPlaying = false;
            chest.claimPanelReward(this);
        }
    }
    
    public int getRewardCount() {
        return rewardCount;
    }
    
    public String getRewardType() {
        return rewardType;
    }
    
    public Bitmap getRewardImage() {
        return rewardImage;
    }
    
    /**
     * Needs the collision built in comparison mode. It is true only when the box under the point
     * is named watchADPanel, the same name hashed into watchAdPanelId.
     */
    public boolean isWatchAdHit(float x, float y) {
        String string = collision.getBoxName(x, y);
        switch (string) {
            case "watchADPanel":
            
                return true;
            
            default:
                return false;
        }
    }
    
    public void render(PolygonSpriteBatch spriteBatch) {
        if (Game.showAdRewardComparisonDaily) {
            // In comparison mode, once the chest is claimed, a panel that is not ready draws
            // nothing at all, including icon and rarity.
            if (chest.rewardClaimed && !ready)
                return;
            SpineSkeleton.draw(spriteBatch, panelSkeleton.skeleton);
        } else
            Bitmap.drawBitmap(spriteBatch, background, centerX - background.getWidth() / 2, centerY - background.getHeight() / 2);
        
        SpineSkeleton.draw(spriteBatch, raritySkeleton.skeleton);
        if (Game.showAdRewardComparisonDaily) {
            if (sumiSkeleton != null)
                SpineSkeleton.draw(spriteBatch, sumiSkeleton.skeleton);
            else
                Bitmap.drawBitmapSimple(spriteBatch, rewardImage, (int) positionX - rewardImage.getWidth() / 2, (int) baseY - rewardImage.getHeight() / 2, 255, 255, 255, alpha);
            
        } else
            Bitmap.drawBitmapSimple(spriteBatch, rewardImage, (int) positionX - BitmapCacher.rewardIconReference.getWidth() / 2, (int) baseY - BitmapCacher.rewardIconReference.getHeight() / 2, 255, 255, 255, alpha);
        
        if (effectPlaying) {
            SpineSkeleton.draw(spriteBatch, effectSkeleton.skeleton);
        }
        if (Game.showAdRewardComparisonDaily)
            drawRewardLabel(spriteBatch);
        else {
            // The amount is drawn only after the claim and once the effect has finished. It is
            // read from chest.amountByItem by reward type rather than from rewardCount.
            if (chest.rewardClaimed && !effectPlaying) {
                ScreenDailyReward.dailyRewardFont.drawAtIntPosition(" X " + (String) chest.amountByItem.get(rewardType), spriteBatch, positionX + BitmapCacher.rewardIconReference.getWidth() / 2, baseY + BitmapCacher.rewardIconReference.getHeight() / 2 + 10);
                
            }
        }
        
    }
    
    /**
     * Comparison mode only, because countBone and watchAdTextBone exist only then; rewardType must
     * already be set. For example, 50 fruits draws "|50" at 0.8 scale, centred on the count bone
     * and shifted 20 units left, while a sumi reward shows SUMI at full scale.
     */
    public final void drawRewardLabel(PolygonSpriteBatch spriteBatch) {
        String rewardText = rewardCount + "";
        float amountFontSize = 1f, margin = 0;
        String logo = "";
        if (rewardType.equals("fruits")) {
            amountFontSize = 0.8f;
            margin = 20;
            logo = "|";
        } else if (rewardType.equals("goldenFruits")) {
            amountFontSize = 0.8f;
            margin = 20;
            logo = "~";
        } else if (rewardType.equals("sumi")) {
            rewardText = "SUMI";
        }
        float textX = countBone.getWorldX();
        float textY = countBone.getWorldY();
        
        float textWidth = ScreenDailyReward.dailyRewardFont.getTextWidth(logo + rewardText) * amountFontSize;
        float textHeight = ScreenDailyReward.dailyRewardFont.getLineHeight() * amountFontSize;
        
        GuiViewAssetCacher.dialogFont.drawColoredScaledXY(logo + rewardText, spriteBatch, textX - margin - textWidth / 2, textY - 5 - textHeight / 2, 255, 255, 255, 255, amountFontSize, amountFontSize);
        Bitmap.drawDot(spriteBatch, textX, textY);
        // The watch-ad caption and skeleton are drawn last, so they sit above the amount label.
        if (showWatchAd) {
            float watchAdX = watchAdTextBone.getWorldX();
            float watchAdY = watchAdTextBone.getWorldY();
            float scaleFontSize = 0.7f;
            float watchAdtextWidth = ScreenDailyReward.dailyRewardFont.getTextWidth("WATCH AD") * scaleFontSize;
            float watchAdtextHeight = ScreenDailyReward.dailyRewardFont.getLineHeight() * scaleFontSize;
            ScreenDailyReward.dailyRewardFont.drawColoredScaledXY("WATCH AD", spriteBatch, watchAdX - watchAdtextWidth / 2, watchAdY - watchAdtextHeight / 2, 255, 255, 255, 255, scaleFontSize, scaleFontSize);
            SpineSkeleton.draw(spriteBatch, watchAdSkeleton.skeleton);
        }
    }
    
    /**
     * A single update right after setAnimation poses the effect before its first render.
     */
    public void playEffect() {
        effectPlaying = true;
        effectSkeleton.setAnimation(VFX.DAILY_REWARD, 1);
        effectSkeleton.update();
    }
    
    public void setRewardCount(int amount) {
        rewardCount = amount;
    }
    
    /**
     * Chest types map in pairs onto four rarity animations. A type not listed leaves the current
     * animation unchanged.
     */
    public void updateRarityAnimation() {
        switch (chest.type) {
            case ordinary:
            case common:
                raritySkeleton.setAnimationById(PlatformService.computeStringHash("common"), true);
                break;
            case uncommon:
            case epic:
                raritySkeleton.setAnimationById(PlatformService.computeStringHash("epic"), true);
                break;
            case magical:
            case rare:
                raritySkeleton.setAnimationById(PlatformService.computeStringHash("rare"), true);
                break;
            case legendary:
                raritySkeleton.setAnimationById(PlatformService.computeStringHash("legendary"), true);
                break;
        }
    }
    
    /**
     * Because the constructor sets background to BitmapCacher.dailyRewardPanel, the two half-width
     * terms cancel while it is unchanged, so positionX equals posX. The panel skeleton is not
     * moved here; update places it at centerX each frame.
     */
    public void setCenterX(float posX) {
        centerX = posX;
        positionX = posX - background.getWidth() / 2 + BitmapCacher.dailyRewardPanel.getWidth() / 2;
        raritySkeleton.skeleton.setPosition(positionX, this.centerY);
        effectSkeleton.skeleton.setPosition(positionX, this.centerY);
    }
    
    /**
     * Setting alphaStep to 0 stops the pulse with the icon fully opaque. In comparison mode a sumi
     * reward also gets its own looping skeleton, and the panel switches to the watch-ad animation.
     */
    public void setReward(String type, Bitmap reward) {
        rewardType = type;
        rewardImage = reward;
        alpha = 255;
        alphaStep = 0;
        if (Game.showAdRewardComparisonDaily && type.equals("sumi")) {
            sumiSkeleton = new SpineSkeleton(this, ViewMenu.getInstance().sumiResources);
            sumiSkeleton.setAnimationById(PlatformService.computeStringHash("dailyReward"), true);
            panelSkeleton.setAnimationById(watchAdPanelId, true);
        }
    }
    
    /**
     * A sumi reward always shows the legendary animation, whatever the caller asks for.
     */
    public void setRarityAnimation(String animation) {
        if ("sumi".equals(rewardType))
            animation = "legendary";
        raritySkeleton.setAnimationById(PlatformService.computeStringHash(animation), true);
    }
    
    /**
     * Uses panelSkeleton and rewardType, so it needs comparison mode and a prior setReward. Only
     * turning it on changes the panel animation and the fruits icon; turning it off just hides the
     * caption in drawRewardLabel.
     */
    public void setWatchAdVisible(boolean showWatchAd) {
        this.showWatchAd = showWatchAd;
        if (showWatchAd) {
            panelSkeleton.setAnimationById(watchAdPanelId, true);
            if (rewardType.equals("fruits"))
                rewardImage = BitmapCacher.watchAdFruitsIcon;
        }
    }
    
    public void update() {
        if (Game.showAdRewardComparisonDaily) {
            // The panel is positioned and updated before the watch-ad skeleton, whose placement
            // reads watchAdBone's world position from that same update.
            panelSkeleton.skeleton.setX(this.centerX);
            panelSkeleton.skeleton.setY(this.centerY);
            panelSkeleton.update();
            // Runs after the panel update, so the hit boxes used by isWatchAdHit follow the
            // panel's current pose.
            collision.update();
            if (showWatchAd) {
                watchAdSkeleton.skeleton.getRootBone().setScale(1f);
                watchAdSkeleton.skeleton.setX(watchAdBone.getWorldX());
                watchAdSkeleton.skeleton.setY(watchAdBone.getWorldY());
                watchAdSkeleton.update();
            } else {
                // Without watch-ad, the top slot's attachment is cleared on every frame, hiding
                // it.
                topSlot.setAttachment(null);
                
            }
            if (sumiSkeleton != null) {
                // With a sumi reward, the rarity animation is lifted 40 units and the sumi
                // skeleton, scaled 1.6, sits 40 above baseY.
                raritySkeleton.skeleton.setPosition(positionX, this.centerY + 40);
                sumiSkeleton.skeleton.getRootBone().setScale(1.6f);
                sumiSkeleton.skeleton.setPosition(positionX, baseY + 40);
                sumiSkeleton.update();
            }
        }
        raritySkeleton.update();
        if (effectPlaying)
            effectSkeleton.update();
        // Pulse the reward icon's alpha, reversing direction at 0 and 255
        alpha += alphaStep * 5;
        // Alpha starts at 255 with step -1, so it falls by 5 per update and reaches 0 after 51
        // updates. On the next update -5 is clamped to 0 and the step flips to 1, so it climbs
        // back to 255 the same way. The inequality test is false only when alphaStep is 0, so a
        // held pulse is never flipped.
        if (alpha < 0) {
            alpha = 0;
            if (alphaStep != -alphaStep) {
                alphaStep = -alphaStep;
            }
        } else if (alpha > 255) {
            alpha = 255;
            if (alphaStep != -alphaStep) {
                alphaStep = -alphaStep;
            }
        }
    }
    
    
}
