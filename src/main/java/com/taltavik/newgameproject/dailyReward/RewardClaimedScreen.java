/*
 * Draws the overlay shown after a reward is claimed: a black layer at alpha 200 over the whole
 * screen, a Spine effect animation, the reward icon scaled by scale about the screen centre, and a
 * "+amount title" line. The caller sets rewardIcon, rewardAmount and rewardType before render,
 * positions the skeleton with centerSkeleton and plays it with startAnimation.
 */
package com.taltavik.newgameproject.dailyReward;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.screens.ScreenDailyReward;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class RewardClaimedScreen implements AnimationEventListener {
    public SpineSkeleton skeleton;
    public Bitmap rewardIcon;
    public GameFont font;
    /**
     * Animation id passed to setAnimationById, hashed from the animation name.
     */
    public int animationIndex = PlatformService.computeStringHash("guiReward");

    public boolean animationStarted;

    public float scale = 1.5f;

    public int rewardAmount;
    public String rewardName;
    public int rewardType;
    public RewardPanel panel;

    /**
     * Maps a reward name to the type read by getRewardTitle; any name other than "fruits" gives 2.
     */
    public static int typeFromName(String s) {
        if (s.equals("fruits")) {
            return 1;
        }
        s.equals("goldenFruits");
        return 2;
    }

    public RewardClaimedScreen(){
        skeleton = new SpineSkeleton(this,new SkeletonResources("Images/GameObjects/VFX/",0.6f));
        font = ScreenDailyReward.dailyRewardFont;
    }

    public void startAnimation(){
        try{
            // Plays once without looping; if it throws, the trace is printed and animationStarted
            // stays false.
            skeleton.setAnimationById(animationIndex,false);
            animationStarted = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void render(PolygonSpriteBatch g){
        Bitmap.drawPixelRectColor(g,0,0,GameManager.screenWidth,GameManager.screenHeight,0,0,0,200);
        SpineSkeleton.draw(g,skeleton.skeleton);

        Bitmap.drawBitmapScaled(g,rewardIcon,GameManager.screenWidth/2-rewardIcon.getWidth()/2,GameManager.screenHeight/2-rewardIcon.getHeight()/2,rewardIcon.getWidth()/2,rewardIcon.getHeight()/2,0,scale,scale);
        // An amount of 1 or less shows no text. The text starts right of centre by a fifth of the
        // icon width and is offset vertically by half the icon height: with a 100-pixel icon on a
        // 1080-wide screen it starts at x 560.
        if(rewardAmount > 1) {
        	font.drawAtIntPosition("+" + rewardAmount +" " +getRewardTitle(), g, GameManager.screenWidth / 2 + rewardIcon.getWidth() * 0.2f, GameManager.screenHeight / 2 + rewardIcon.getHeight() * 0.5f);
        }
    }

    public final String getRewardTitle() {
        if(rewardType == 1) {
            return "FRUITS";
        } else if(rewardType == 2) {
            return "GOLDEN APPLES";
        }
        // Unknown types give an empty title, leaving just "+amount ".
        return "";
    }

    public void centerSkeleton(){
        skeleton.skeleton.setX(GameManager.screenWidth/2);
        skeleton.skeleton.setY(GameManager.screenHeight/2);
        skeleton.update();
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    @Override
    public void animationStateComplete(int i) {

    }
}
