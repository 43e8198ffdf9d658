/*
 * Runs the splash screen: a static image is drawn until remote config has arrived and a fixed
 * number of frames have passed, then a Spine skeleton plays an enter animation followed by a
 * looping idle animation. onStart is called once per frame and drives everything: it counts down
 * initialDelay, loads game data once, counts frameCounter up to waitFrames, then starts the
 * skeleton. When the enter animation completes, animationStateComplete restarts touchTimer, and
 * when that timer ticks onStart replaces GameManager.currentView and deallocates this view. The
 * static remoteConfigLoaded flag is set by onRemoteConfigStateChanged and is shared by every
 * instance.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigListener;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.platform.Storage;

public class ViewSplash extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener, RemoteConfigListener {
    /**
     * Static, so it outlives this view; the constructor registers as a listener only while it is
     * false.
     */
    public static boolean remoteConfigLoaded;
    /**
     * Set once touchTimer ticks; from the next frame on, onStart hands control to the next view.
     */
    public boolean touchTimerDone;

    public Bitmap splashImage;
    public SpineSkeleton splashSkeleton;
    /**
     * Chooses between splashImage and the skeleton in render2D, and keeps the skeleton-start
     * branch in onStart from running more than once.
     */
    public boolean skeletonPlaying;
    public boolean initDone;
    public int slideOffset;
    public int frameCounter;

    /**
     * Animation ids are string hashes, passed to setAnimation and compared with trackIndex in
     * animationStateComplete.
     */
    public int enterAnimation = PlatformService.computeStringHash("enter");
    public int idleAnimation =  PlatformService.computeStringHash("idle");

    public long startTimeMillis;
    /**
     * The constructor resets this to 0; onStart raises it by 3 per frame, so it reaches 255 after
     * 85 frames.
     */
    public int fadeAlpha = 255;
    public boolean isDisposing = false;
    public Bitmap backgroundImage;
    /**
     * Frames frameCounter must reach after initialDelay before the skeleton may start, even if
     * remote config is already loaded.
     */
    public int waitFrames = 180;
    /**
     * The first 10 onStart calls only check touchTimer and return.
     */
    public int initialDelay = 10;
    /**
     * Assigned only when the prologue has been played; the other route builds its view on the
     * spot.
     */
    public GameView nextView;
    public Timer touchTimer;

    /**
     * Clearing this makes the next ViewSplash register for remote config again.
     */
    public static void resetRemoteConfigLoaded(){
        remoteConfigLoaded = false;
    }
    public ViewSplash() {
        super("ViewSplash");

        viewId = 516;
        startTimeMillis = System.currentTimeMillis();
        ListsToDisposeLists.enabled = true;
        
        touchTimer = new Timer(0.2f);
        PlatformService.resetGameGdx();
        splashImage = new Bitmap("Images/GUI/splashScreen/splashscreen.png");
        // Must run before createCaptions, which reads attachments and slots from splashSkeleton.
        loadAssets();
        skeletonPlaying = false;
        fadeAlpha = 0;
        SoundManager.loadGameplaySounds();
        initDone = false;
        ViewWorldSelect.screenInputEnabled = true;
        createCaptions();
        // If config was already loaded by an earlier splash, the flag is already true and onStart
        // will not wait for it.
        if (!remoteConfigLoaded)
            RemoteConfigManager.addListener(this);
    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        // Centred on half of screenWidth and screenHeight. For example, a 400-pixel-wide image
        // with screenWidth 1280 starts at x = 640 - 200 = 440.
        Bitmap.drawBitmapScaled(polygonSpriteBatch, this.backgroundImage,
                (GameManager.screenWidth /2)-(backgroundImage.getWidth()/2),
                (GameManager.screenHeight/2)-(backgroundImage.getHeight()/2),
                backgroundImage.getWidth()/2,
                backgroundImage.getHeight()/2,
                0, 1,1);


        if(skeletonPlaying)
            SpineSkeleton.draw(polygonSpriteBatch, this.splashSkeleton.skeleton);

        if(!skeletonPlaying)
            Bitmap.drawBitmapSimple(polygonSpriteBatch, this.splashImage,
                (GameManager.screenWidth /2)-(splashImage.getWidth()/2),
                (GameManager.screenHeight/2)-(splashImage.getHeight()/2), 255, 255, 255, 255);
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int x, int y, int pointer) {

    }

    @Override
    public void onTouchDragged(int x, int y, int pointer) {

    }

    @Override
    public void onTouchUp(int x, int y, int pointer) {

    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {
        // Checked before the initialDelay return, so the timer is polled on every frame.
        if (touchTimer.tick()) {
            touchTimer.stop();
            this.touchTimerDone = true;
        }

        if(initialDelay > 0){
            initialDelay--;
            return;
        }

        if(slideOffset >= 160){
            slideOffset--;
        }

        if(fadeAlpha < 255){
            fadeAlpha += 3;
        }

        // Game data and timed offers are loaded once, on the first frame after the initial delay.
        if(!initDone){
            Game.loadGameData();
            LimitedTimeOfferManager.checkTimedOffers();
            initDone = true;
        }


        // Only once frameCounter has reached waitFrames can the skeleton start, and then only when
        // config is loaded; until then the else branch is retried each frame.
        if (frameCounter < waitFrames) {
            frameCounter++;
        }
        else if(remoteConfigLoaded && !skeletonPlaying){

            // If a stored ad timestamp is under 45000 ms old, the next ad is delayed; for example,
            // stored 1000000 and now 1030000 gives 30000, which delays it.
            String timeValueString = Storage.get("LastTimeAdShownTimeInEpoch", null);
            if(timeValueString != null && System.currentTimeMillis() - Long.parseLong(Storage.get("LastTimeAdShownTimeInEpoch", System.currentTimeMillis() + "")) < 45000){
                AdManager.delayNextAd();
            }
            if(PlayerProfile.prologuePlayed)
                nextView = new ViewMenu();
            skeletonPlaying = true;
            PlatformService.hideProgressSpinner();
            // Completing this animation fires animationStateComplete, which starts touchTimer.
            splashSkeleton.setAnimation(enterAnimation, 1);
        }

        if (this.touchTimerDone) {

            // nextView was set when the skeleton started, so this branch relies on prologuePlayed
            // not having changed since then.
            if(PlayerProfile.prologuePlayed){
                GameManager.currentView = this.nextView;
                LimitedTimeOfferManager.checkLevelOffers();
            }
            else {
                // Without the prologue, level 1 and world 1 are selected; delayedStory goes
                // straight to gameplay after the music is stopped and released, and otherwise
                // createStoryOrGameView chooses.
                LevelInfo.selectLevelById(1);
                com.taltavik.platform.Storage.save("animComplete", "true");
                ViewWorldSelect.selectedWorld = 1;
                if(Game.delayedStory)
                {
                    MusicManager.stop();
                    MusicManager.releaseTrack();
                    GameManager.currentView = new ViewGamePlay();
                }else
                    GameManager.currentView = ViewStory.createStoryOrGameView();
            }
            // Runs after currentView has been replaced, so this view's images and skeleton are no
            // longer drawn.
            deallocate();

        }
        else
        {
            // Until the tap timer fires, the skeleton is recentred on half of
            // GameManager.screenWidth and screenHeight every frame and advanced.
            splashSkeleton.skeleton.setX(GameManager.screenWidth * 0.5f);
            splashSkeleton.skeleton.setY(GameManager.screenHeight * 0.5f);

            // After each update the touchToContinueText attachment is cleared, which keeps that
            // caption hidden while the splash runs.
            splashSkeleton.update();
            splashSkeleton.skeleton.setAttachment("touchToContinueText", null);

        }
    }

    @Override
    public void onUserInput(int process, String message) {

    }

    @Override
    public void onDataEvent(int what, int arg1, String[] obj) {

    }

    @Override
    public void onKeyPressed(int andKey) {

    }

    @Override
    public void onKeyReleased(int andKey) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPointerMoved(int x, int y) {

    }

    public final void loadAssets() {
        backgroundImage = new Bitmap("Images/GUI/splashScreen/bg");


        // The skeleton is loaded at 0.5 scale.
        SkeletonResources skeletonResources = new SkeletonResources("Images/GUI/splashScreen", 0.5f);
        splashSkeleton = new SpineSkeleton(this, skeletonResources);

    }

    /**
     * Registers each caption in AnimationWord.WORDS, keyed by its skeleton attachment. Any
     * exception is printed and the splash goes on without captions.
     */
    public void createCaptions ()
    {
        try
        {
            GameFont font = new GameFont("fonts/splashFont/font");
            AnimationWord tapToContinue = new AnimationWord("Touch To Continue", font, this.splashSkeleton.skeleton.getAttachment("touchToContinueText", "touchToContinueText"), this.splashSkeleton.skeleton.findSlot("touchToContinueText"));

            tapToContinue.enabled = true;
            AnimationWord.WORDS.put(this.splashSkeleton.skeleton.getAttachment("touchToContinueText", "touchToContinueText"), tapToContinue);

            font = new GameFont("fonts/dailyReward/dailyReward");
            AnimationWord bestExperiencedWithHeadphones = new AnimationWord("BEST EXPERIENCED WITH HEADPHONES", font, this.splashSkeleton.skeleton.getAttachment("bestExperiencedWithHeadphones", "bestExperiencedWithHeadphones"), this.splashSkeleton.skeleton.findSlot("bestExperiencedWithHeadphones"));

            bestExperiencedWithHeadphones.enabled = true;
            AnimationWord.WORDS.put(this.splashSkeleton.skeleton.getAttachment("bestExperiencedWithHeadphones", "bestExperiencedWithHeadphones"), bestExperiencedWithHeadphones);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float loopCounter, String eventName) {
        if (trackIndex == 12)
            MusicManager.changeTrack(1);

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        if(trackIndex == enterAnimation){
            touchTimer.restart();
            // The idle animation is set with -1, whereas enter used 1.
            splashSkeleton.setAnimation(idleAnimation, -1);
        }
    }

    @Override
    public void deallocate() {
        // The platform is told the splash is complete before this view's assets are released.
        GameGDX.instance.platform.setSplashComplete(true);
        releaseSubViews();
        releaseStatic();
    }

    public static void releaseStatic() {

    }

    @Override
    public void onRemoteConfigStateChanged(RemoteConfigManager.RemoteConfigState remoteConfigState) {
        Game.instance.onRemoteConfigStateChanged(remoteConfigState);
        // Set after forwarding, whatever state was reported, so any change lets onStart proceed.
        remoteConfigLoaded = true;
    }

    @Override
    public void releaseSubViews() {
        // Guards against re-entry while disposing; each field is nulled, so a later call skips
        // what was already released.
        if (isDisposing)
            return;

        isDisposing = true;

        if (splashImage != null)
            splashImage.dispose();
        splashImage = null;

        if (backgroundImage != null)
            backgroundImage.dispose();
        backgroundImage = null;

        if (splashSkeleton != null)
            splashSkeleton.dispose();
        splashSkeleton = null;

        isDisposing = false;
    }
}
