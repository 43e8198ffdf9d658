/*
 * Shows a ten-page swipeable tutorial. Each page pairs a panel skeleton, placed one screen width
 * from the next, with a scene skeleton pinned to the panel's "board" bone, and a title centered on
 * its "attach" bone. initUi builds every page once. Each onStart call then eases scrollOffset
 * toward the current page, advances only the current and neighboring skeletons, and refreshes
 * their titles, while render2D draws that same window of at most three pages. Starting the current
 * panel's end animation leads, through animationStateComplete, to tutorialFinished, and the next
 * onStart then switches to view 508.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewHelp extends GameView implements AnimationEventListener {
    public Bitmap background;
    /**
     * Interpolation factor for the page scroll; it is reset to 0 on every page change and rises by
     * progressStep per onStart call, capped at 1.
     */
    public float slideProgress;
    public float scrollOffset;
    /**
     * Page on screen, kept within 0..9 by nextPage and previousPage, which the -1 and +1 neighbor
     * lookups rely on.
     */
    public int currentIndex;
    /**
     * Indexed by page; scene skeleton i runs animation i of animationList.
     */
    public SpineSkeleton[] sceneSkeletons;
    public SpineSkeleton[] panelSkeletons;
    /**
     * Per-page panel bone that each title is centered on.
     */
    public Bone[] attachBones;
    /**
     * Per-page panel bone that the scene skeleton is positioned at.
     */
    public Bone[] boardBones;
    public Array animationList;
    public GUIObject skipButton;
    public boolean disposed = false;
    /**
     * Pointer whose touch-up turns the page. It is 0 (the int default) until a drag sets it, and
     * -999 blocks paging.
     */
    public int pointerId;
    /**
     * Set by a drag over the skip button; the next touch-up consumes it and starts the end
     * animation.
     */
    public boolean replayPressed;
    public String currentTitle;
    public String nextTitle;
    public String previousTitle;
    /**
     * 100 steps of 0.01 take slideProgress from 0 to 1.
     */
    public final float progressStep = 0.01f; 
    public boolean tutorialFinished;

    public ViewHelp() {
        super("ViewHelp");
        viewId = 504;
        // Titles are only filled by loadTitles, so they stay empty until the first onStart.
        initUi();
        PlatformService.initGesture();
        tutorialFinished = false;
        nextTitle = "";
        currentTitle = "";
        previousTitle = "";
    }

    /**
     * Shared by drawTitles so every title uses the help font at the given scale.
     */
    public static void drawText(PolygonSpriteBatch batch, String text, float textX, float textY, float scale) {
            BitmapCacher.helpFont.drawScaled(batch,text,textX,textY,scale);
    }

    private void initUi() {
        // Packing is disabled only while the background loads, then restored so later bitmaps keep
        // the previous setting.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.initialize();
        background = new Bitmap("Images\\GUI\\Menu\\BG.png");
        Bitmap.restorePacking();

        //arrowButton
        skipButton = GUIObject.createFrames(0, (int) (GameManager.screenWidth * 0.12f), (int) (GameManager.screenHeight * 0.9f), new Bitmap[]{BitmapCacher.arrowFrameOne, BitmapCacher.arrowFrameTwo});
        skipButton.setScale(0.5f);

        BitmapCacher.loadHelpResources();
        // Skeleton resources live in static BitmapCacher fields and are built only when null, so
        // reopening the view reuses them.
        if (BitmapCacher.sceneSkeletonResources == null) {
            BitmapCacher.sceneSkeletonResources = new SkeletonResources("Images/GUI/Tutorial/Scene/", 0.2f);
        }

        if (BitmapCacher.panelSkeletonResources == null) {
            BitmapCacher.panelSkeletonResources = new SkeletonResources("Images/GUI/Tutorial/Panel/", 0.61f);
        }

        this.panelSkeletons = new SpineSkeleton[10];
        this.sceneSkeletons = new SpineSkeleton[10];
        this.attachBones = new Bone[10];
        this.boardBones = new Bone[10];

        // Every page gets its own skeleton pair with this view as listener, so
        // animationStateComplete hears completions from all twenty.
        for (int i = 0; i < 10; i++) {
            this.sceneSkeletons[i] = new SpineSkeleton(this, BitmapCacher.sceneSkeletonResources);
            this.panelSkeletons[i] = new SpineSkeleton(this, BitmapCacher.panelSkeletonResources);
        }

        // One list serves every page because all scene skeletons share the same resources; get(i)
        // below needs at least ten animations.
        this.animationList = this.sceneSkeletons[0].skeleton.getData().getAnimations();
        for (int i = 0; i < 10; i++) {
            String anim = ((Animation) animationList.get(i)).getName();
            // The page-0 scene gets no animation here. Its panel plays the start animation with
            // count 1, and animationStateComplete later starts the page-0 scene and panel loops.
            if (i != 0) {
                this.sceneSkeletons[i].setAnimationByName(anim, -1);
                this.panelSkeletons[i].setAnimation(getTutorialIndex(anim), -1);
            } else {
                this.panelSkeletons[i].setAnimation(Constants.TUTORIAL.start, 1);
            }
            // update runs before the bone lookups and before the first layout, which reads the
            // board bones' world positions.
            this.panelSkeletons[i].update();
            this.attachBones[i] = this.panelSkeletons[i].skeleton.findBone("attach");
            this.boardBones[i] = this.panelSkeletons[i].skeleton.findBone("board");
        }

        // An offset of 0 centers page 0 on screen.
        layoutSkeletons(0);
    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {
        // The finished check comes first, so a completed end animation leaves the view before any
        // more scrolling.
        if(tutorialFinished){
            Game.switchViewDirectly(508);
            return;
        }
        updateScroll();
        updateSkeletons();
        loadTitles();
    }

    /**
     * scrollOffset is fed back as the lerp start while slideProgress grows, so each call covers a
     * growing share of the remaining distance. Example: going from 0 to -800, the first call
     * (progress 0.01) moves to -8, and the target is reached exactly when progress hits 1 after
     * 100 calls.
     */
    private void updateScroll() {
        slideProgress += progressStep;
        if (slideProgress > 1f) slideProgress = 1f;
        // Each page is GameManager.screenWidth wide, so the target offset shifts left by one
        // width per page. With a width of 800 and index 3, the target is -2400.
        float target = -currentIndex * GameManager.screenWidth;

        float toOffset = Utility.lerp(scrollOffset, target, slideProgress);
        scrollOffset = toOffset;
        layoutSkeletons(toOffset);
    }

    /**
     * Centers each title on its page's attach bone by subtracting half the text width and half the
     * line height. Example: bone at (400, 240), text width 120 and line height 30 give (340, 225).
     * The neighbor titles are drawn only when those pages exist.
     */
    public final void drawTitles(PolygonSpriteBatch batch) {
        if (currentIndex > 0) {
            float x = attachBones[currentIndex - 1].getWorldX() - (float) (BitmapCacher.helpFont.getTextWidth(previousTitle) * 1) / 2;
            float y = attachBones[currentIndex - 1].getWorldY() - (BitmapCacher.helpFont.getLineHeight() / 2);
            drawText(batch, previousTitle, x, y, 1f);
        }

        float x = attachBones[currentIndex].getWorldX() - (float) (BitmapCacher.helpFont.getTextWidth(currentTitle) * 1) / 2;
        float y = attachBones[currentIndex].getWorldY() - (BitmapCacher.helpFont.getLineHeight() / 2);
        drawText(batch, currentTitle, x, y, 1f);

        if (currentIndex < 9) {
            x = attachBones[currentIndex + 1].getWorldX() - (float) (BitmapCacher.helpFont.getTextWidth(nextTitle) * 1) / 2;
            y = attachBones[currentIndex + 1].getWorldY() - (BitmapCacher.helpFont.getLineHeight() / 2);
            drawText(batch, nextTitle, x, y, 1f);
        }
    }

    public final void loadTitles() {
        // Titles come from each scene skeleton's current animation name; a neighbor outside 0..9
        // gets an empty string.
        previousTitle = currentIndex > 0 ? getTitle(this.sceneSkeletons[currentIndex - 1].getAnimationName()) : "";
        currentTitle = getTitle(this.sceneSkeletons[currentIndex].getAnimationName());
        nextTitle = currentIndex < 9 ? getTitle(this.sceneSkeletons[currentIndex + 1].getAnimationName()) : "";
    }


    /**
     * null returns an empty string. Any unlisted name reaches default, which shares the
     * "01_doubleJump" branch and gives "Double Jumping".
     */
    public static String getTitle(String name) {
        if (name == null) return "";
        switch (name) {
            case "02_smash":
                return "Smash On Ground";
            case "03_jumpOver":
                return "Jumping Over";
            case "04_pickUp":
                return "Picking Up";
            case "05_switch":
                return "Using Switch";
            case "06_fastSwim":
                return "Diving";
            case "07_cannon":
                return "Cannon Shoot";
            case "08_glide":
                return "Gliding";
            case "09_sumiFlutter":
                return "Flutter";
            case "10_customControls":
                return "Control Setting";
            default:
            case "01_doubleJump":
                return "Double Jumping";
        }
    }

    /**
     * Only the current page and its neighbors advance; other pages keep their last pose until they
     * come into this window.
     */
    public final void updateSkeletons() {
        if (currentIndex > 0) {
            this.sceneSkeletons[currentIndex - 1].update();
            this.panelSkeletons[currentIndex - 1].update();
        }
        this.sceneSkeletons[currentIndex].update();
        this.panelSkeletons[currentIndex].update();

        if (currentIndex < 9) {
            this.sceneSkeletons[currentIndex + 1].update();
            this.panelSkeletons[currentIndex + 1].update();
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    public void renderGui(PolygonSpriteBatch batch, float deltaTime) {

    }

    /**
     * The parameter shadows the field. Panel i is centered at i * width + offset + width / 2.
     * Example: width 800 and offset -800 put page 1 at 400 (screen center) and page 0 at -400.
     * Scene skeletons take the board bone positions as last computed for their panels.
     */
    public void layoutSkeletons(float scrollOffset) {
        float panelHalfWidth = GameManager.screenWidth / 2;
        for (int i = 0; i < 10; i++) {
            float baseX = i * GameManager.screenWidth + scrollOffset + panelHalfWidth;
            float baseY = GameManager.screenHeight / 2;

            this.panelSkeletons[i].skeleton.setPosition(baseX, baseY);
            this.sceneSkeletons[i].skeleton.setPosition(
                    boardBones[i].getWorldX(),
                    boardBones[i].getWorldY()
            );
        }
    }

    @Override
    public void render3D(ModelBatch batch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch batch) {
        // The background is centered on the screen.
        Bitmap.drawBitmap(batch, background, GameManager.screenWidth / 2 - background.getWidth() / 2, GameManager.screenHeight / 2 - background.getHeight() / 2);

        if (currentIndex > 0) {
            SpineSkeleton.draw(batch, panelSkeletons[currentIndex - 1].skeleton);
            SpineSkeleton.draw(batch, sceneSkeletons[currentIndex - 1].skeleton);
        }
        SpineSkeleton.draw(batch, panelSkeletons[currentIndex].skeleton);
        // The current scene is hidden once its panel is playing the end animation; neighbor scenes
        // are always drawn.
        drawSkeletonIfVisible(batch, sceneSkeletons[currentIndex].skeleton);
        if (currentIndex < 9) {
            SpineSkeleton.draw(batch, panelSkeletons[currentIndex + 1].skeleton);
            SpineSkeleton.draw(batch, sceneSkeletons[currentIndex + 1].skeleton);
        }
        // Titles and the button come after the skeletons so they are drawn on top.
        drawTitles(batch);

        skipButton.paintOpaque(batch);
    }

    public final void drawSkeletonIfVisible(PolygonSpriteBatch batch, Skeleton skeleton) {
        if (this.panelSkeletons[currentIndex].currentAnimation != Constants.TUTORIAL.end) {
            SpineSkeleton.draw(batch, skeleton);
        }
    }

    @Override
    public void onTouchDown(int xTouch, int yTouch, int pointer) {

    }

    @Override
    public void onTouchUp(int pointer, int xTouch, int yTouch) {
        // The replay is handled first. The drag that set replayPressed also set pointerId to -999,
        // so this same release does not turn the page.
        if (replayPressed) {
            skipButton.nextFrame();
            replayPressed = false;
            this.panelSkeletons[currentIndex].setAnimation(Constants.TUTORIAL.end, 1);
        }
        if (pointerId == pointer) {
            // Example: on an 800-wide screen a release at x 500 goes forward, and one at x 400 or
            // less goes back.
            if (xTouch > GameManager.screenWidth / 2) {
                nextPage();
            } else {
                previousPage();
            }
        }
    }

    @Override
    public void onTouchDragged(int pointer, int xTouch, int yTouch) {
        // Every drag event that lands on the button plays the sound and advances its frame again.
        if (skipButton.isTouched(xTouch, yTouch)) {
            Game.playMenuSound();
            skipButton.nextFrame();
            replayPressed = true;
            // -999 means no pointer is tracked for paging
            pointerId = -999;
        } else pointerId = pointer;
    }

    /**
     * Stops at page 9. Resetting slideProgress restarts the easing from the present offset. The
     * new page's scene animation is restarted, and onStart is called so titles and neighbor
     * skeletons refresh at once.
     */
    public final void nextPage() {
        if (currentIndex >= 9) return;
        currentIndex++;
        slideProgress = 0;
        Game.playMenuSound();
        // The loop acts only where i equals currentIndex.
        for (int i = 0; i < 10; i++) {
            if (i == currentIndex) {
                String anim = ((Animation) this.animationList.get(i)).getName();
                this.sceneSkeletons[i].setAnimationByName(anim, -1);
            }
        }
        onStart();
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // All skeletons share this listener, so only the track index decides the outcome.
        // Completing start sets page 0 looping its scene animation and its panel loop; completing
        // end sets the flag that onStart checks.
        if (trackIndex == Constants.TUTORIAL.start) {
            String animName = ((Animation) this.animationList.get(0)).getName();
            this.sceneSkeletons[0].setAnimationByName(animName, -1);
            this.panelSkeletons[0].setAnimation(getTutorialIndex(animName), -1);
        } else if (trackIndex == Constants.TUTORIAL.end) tutorialFinished = true;
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    /**
     * Mirrors nextPage but does not call onStart, so titles and neighbor updates wait for the next
     * onStart call.
     */
    public final void previousPage() {
        if (currentIndex <= 0) return;
        currentIndex--;
        slideProgress = 0;
        Game.playMenuSound();
        for (int i = 0; i < 10; i++) {
            if (i == currentIndex) {
                String anim = ((Animation) this.animationList.get(i)).getName();
                this.sceneSkeletons[i].setAnimationByName(anim, -1);
            }
        }
    }

    public static int getTutorialIndex(String anim) {
        // Only "06_fastSwim" gets the underwater panel loop.
        switch (anim) {
            case "06_fastSwim":
                return Constants.TUTORIAL.loopUnderwater;
            default:
                return Constants.TUTORIAL.loop;
        }
    }

    @Override
    public void onDataEvent(int event_code, int count, String[] optionalValues) {

    }

    @Override
    public void onUserInput(int event_code, String stringJSON) {

    }

    @Override
    public void deallocate() {
        // View-owned objects are released first, then all statics through DeallocateStatic.
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
    }

    @Override
    public void releaseSubViews() {
        // The flag blocks re-entry only while the release runs; it is cleared at the end, so a
        // later call runs again.
        if (disposed) return;
        disposed = true;

        if (background != null) {
            background.dispose();
        }
        background = null;
        if (skipButton != null) {
            skipButton.dispose();
        }
        skipButton = null;
        sceneSkeletons = null;
        panelSkeletons = null;
        attachBones = null;
        boardBones = null;
        animationList = null;

        disposed = false;

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onPointerMoved(int x, int y) {
        // pointerId is cleared so the next touch-up does not also turn the page.
        pointerId = -999;
        // 118 pages forward, 119 pages back
        switch (x) {
            case 118:
                nextPage();
                break;
            case 119:
                previousPage();
                break;
        }
    }

    @Override
    public void onKeyPressed(int x) {

    }

    @Override
    public void onKeyReleased(int x) {

    }

    @Override
    public void onDestroy() {
        // The end animation plays with count 1, and its completion sets tutorialFinished.
        this.panelSkeletons[currentIndex].setAnimation(Constants.TUTORIAL.end, 1);
    }
}
