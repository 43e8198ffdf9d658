/*
 * Plays a story cutscene from a Spine skeleton whose animations run in data order, one more each
 * time the next button is released. The constructor starts a background thread that loads the
 * skeleton, dialogues, bitmaps and buttons and then sets storyLoaded; until that happens, render2D
 * shows a wait message, and updates and touches return early. Animation events turn the buttons on
 * and start music and confetti, and completion of the last animation sets storyFinished. Leaving
 * the story picks the next view from the level id, Game.delayedStory and
 * Game.levelForDirectContinue. skeletonCache is static, so loaded skeleton data is shared between
 * instances until releaseStatic.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class ViewStory extends GameView implements AnimationEventListener {

    /**
     * Played once by createStoryOrGameView when playEndStory is set.
     */
    public static final String END_PATH = "Images/GUI/story/end/";

    /**
     * Keyed by spine path. ensureSkeletonCache creates it lazily, and clearSkeletonCache and
     * releaseStatic set it back to null.
     */
    public static DictionaryKeyValue<String, SkeletonResources> skeletonCache;

    public GUIObject nextButton;
    public GUIObject backButton;
    /**
     * Every non-null entry is disposed in releaseSubViews.
     */
    public DictionaryKeyValue<String, Sound> soundCache;
    public SpineSkeleton storySkeleton;
    /**
     * Set by animationStateComplete; while true, any drag leaves the story.
     */
    public boolean storyFinished;
    public boolean isDisposing = false;
    /**
     * Written last by the loading thread, after the skeleton and buttons exist, so the checks on
     * it keep render and input away from null fields.
     */
    public boolean storyLoaded = false;

    /**
     * Starts at 0 because initSkeleton already plays animationIndices[0].
     */
    public int dialogueIndex;
    /**
     * Name hashes of the skeleton's animations, in the order the skeleton data lists them.
     */
    public int[] animationIndices;
    public String storyPath;

    /**
     * A one-shot flag: createStoryOrGameView clears it when it builds the end story.
     */
    public static boolean playEndStory = false;

    public ViewStory(final String path) {
        super("ViewStory");
        this.storyPath = path;
        this.viewId = 506;

        // When this view's id is already current, the background music keeps playing.
        boolean isSameView = GameManager.currentScreenId == this.viewId;
        if(!isSameView){
            stopBackgroundMusic();
        }
        BitmapCacher.initStoryView();
        // Buttons start inactive until animation events enable them, except the back button when
        // delayedStory is set. An exception here is printed and leaves storyLoaded false, so the
        // wait message stays on screen.
        Thread storyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadStory(path);
                    if (!Game.delayedStory)
                        backButton.active = false;
                    nextButton.active = false;
                    storyLoaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        storyThread.start();

        storyFinished = false;
    }

    public static void clearSkeletonCache() {
        skeletonCache = null;
    }

    /**
     * Only levels 14, 20 and 28 get a scene; chapter 2 and stage 3, for example, give
     * "Images/GUI/story/Scene_2-3". Other levels get the end story once if playEndStory is set,
     * and otherwise gameplay.
     */
    public static GameView createStoryOrGameView() {
        Level level = LevelInfo.getCurrentLevel();
        int levelId = level.getLevelId();

        if(levelId == 14 || levelId == 20 || levelId == 28){

            String path = "Images/GUI/story/" + "Scene_" + level.getChapter() + "-" + level.getStage();
            return new ViewStory(path);
        }
        else {
            if (playEndStory) {
                playEndStory = false;
                return new ViewStory(END_PATH);
            }
            return new ViewGamePlay();
        }
    }

    /**
     * Requires skeletonCache to be non-null, which loadStory ensures first. A missing path is
     * loaded at 0.5 scale and cached.
     */
    private static SkeletonResources getSkeletonResources(String spine) {
        if (!skeletonCache.containsKey(spine)) {
            skeletonCache.put(spine, new SkeletonResources(spine, 0.5f));
        }
        return skeletonCache.get(spine);
    }

    /**
     * The checks use substrings, so "Scene_1-whiteMonkeyBoss/first" must be tested before
     * "Scene_1-whiteMonkeyBoss", which would also match it.
     */
    private void addDialogues() {

        if (storyPath.contains("Scene_1-1")) {
            addDialogue("TBI Am Hungry", "panal1/dialogues/d2", "panal1/dialogues/d3", null);
            addDialogue("TBHUH!!\n Where is my food?", "panal1/dialogues/d4", "panal1/dialogues/d4", null);
            addDialogue("Lets grab some food!", "panal1/dialogues/d5", "panal1/dialogues/d5", null);
        } else if (storyPath.contains("Scene_1-whiteMonkeyBoss/first")) {
            addDialogue("", "panal1/dialogues/d4", "panal1/dialogues/d3_1", null);
        } else if (storyPath.contains("Scene_1-whiteMonkeyBoss")) {
            addDialogue("TBWhy are you kidnapping them?", "panal3/dialogues/d1_1", "panal3/dialogues/d1_1", null);
        } else if (storyPath.contains("Scene_1-5")) {
            addDialogue("TBSo that's where they are taking them!", "f10/dialogues/d1_2", "f10/dialogues/d1_2", null);
            addDialogue("HELP!", "f10/dialogues/d3_4", "f10/dialogues/d3_2", GuiViewAssetCacher.dialogFont);
            addDialogue("TBWho is the skull boy? Get him", "f10/dialogues/d2_3", "f10/dialogues/d2_3", null);
            addDialogue("HELP", "f10/dialogues/d3_3", "f10/dialogues/d3_2", GuiViewAssetCacher.dialogFont);
            addDialogue("TBOh No! I need to hurry", "f10/dialogues/d4_2", "f10/dialogues/d4_2", null);
        }
    }

    /**
     * The attachment is found by both names, but the slot by the first name only. The word is
     * registered in AnimationWord.WORDS under that attachment.
     */
    private AnimationWord addDialogue(String text, String animationName, String slotName, GameFont font) {
        AnimationWord dialogue = new AnimationWord(text, font, storySkeleton.skeleton.getAttachment(animationName, slotName));
        dialogue.slot = storySkeleton.skeleton.findSlot(animationName);
        dialogue.enabled = true;
        AnimationWord.WORDS.put(storySkeleton.skeleton.getAttachment(animationName, slotName), dialogue);
        return dialogue;
    }

    public static void stopBackgroundMusic() {
        MusicManager.stop();
    }

    /**
     * Disposes every cached SkeletonResources, then empties and drops the cache so the next story
     * recreates it.
     */
    public static void releaseStatic() {
        if (skeletonCache != null) {
            Iterator iterator = skeletonCache.iterator();
            while (iterator.moveNext()) {
                if (skeletonCache.get((String) iterator.getCurrent()) != null)
                    skeletonCache.get((String) iterator.getCurrent()).dispose();
            }
            skeletonCache.clear();
        }
        skeletonCache = null;
    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        if (!storyLoaded) {
            if (BitmapCacher.storyLoadingFont != null) {
                // x is half the screen width minus the full text width; with 1280 and width 200 it
                // starts at 440. Text is drawn at 1.5 scale.
                BitmapCacher.storyLoadingFont.drawColoredScaled("Please Wait...", polygonSpriteBatch, (GameManager.screenWidth / 2) - (BitmapCacher.storyLoadingFont.getTextWidth("Please Wait...")), GameManager.screenHeight / 2, 255, 255, 255, 255, 1.5f);
            }
        } else {
            // Drawn in order: skeleton, buttons, then confetti on top.
            SpineSkeleton.draw(polygonSpriteBatch, this.storySkeleton.skeleton);

            nextButton.paintOpaque(polygonSpriteBatch);
            backButton.paintOpaque(polygonSpriteBatch);
            ConfettiGenerator.getInstance().paint(polygonSpriteBatch);
        }
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int mouseButton, int x, int y) {

    }

    @Override
    public void onTouchDragged(int mouseButton, int x, int y) {
        if (!storyLoaded) return;

        // Once the story is finished, any drag exits; before that, a drag over a button only
        // advances its frame as press feedback.
        if (storyFinished) {
            Game.playMenuSound();
            exitStory();
        } else {
            if (nextButton.isTouched(x, y)) {
                nextButton.nextFrame();
                Game.playMenuSound();
            } else if (backButton.isTouched(x, y)) {
                backButton.nextFrame();
                Game.playMenuSound();
            }
        }
    }

    @Override
    public void onTouchUp(int mouseButton, int x, int y) {
        if (!storyLoaded) return;

        // Each release on next plays the following animation. With three animations, the third
        // release brings dialogueIndex to 3, which equals the length and leaves the story.
        if (nextButton.isTouched(x, y)) {
            nextButton.nextFrame();
            dialogueIndex++;

            if (dialogueIndex < animationIndices.length) {
                storySkeleton.setAnimation(animationIndices[dialogueIndex], 1);
            } else {
                // The last level goes to 502. Level 4 goes to 506 unless that screen is already
                // current. Level 1 with delayedStory depends on isBeforeLimit. Any other level
                // stops the music and goes to 500.
                int levelId = LevelInfo.getCurrentLevel().getLevelId();
                if (levelId == LevelInfo.lastLevelIndex) {
                    Game.switchViewDirectly(502);
                } else if (levelId == 4 && GameManager.currentScreenId != 506) {
                    Game.switchViewDirectly(506);
                } else if (Game.delayedStory && levelId == 1) {
                    // Both branches select the next level. Before the limit, the next view is 500;
                    // otherwise the world select reloads and the view comes from the debug and
                    // island flags.
                    if (isBeforeLimit(levelId)) {
                        LevelInfo.selectLevel(LevelInfo.getNextLevel());
                        Game.switchViewDirectly(500);
                    } else {
                        LevelInfo.selectLevel(LevelInfo.getNextLevel());
                        ViewWorldSelect.reloadPending = true;
                        if(Game.debugEnabled)
                            Game.switchViewDirectly(522);
                        else if(Game.showLevelSelectIsland)
                            Game.switchViewDirectly(507);
                        else
                            Game.switchViewDirectly(523);
                    }
                } else {
                    stopBackgroundMusic();
                    Game.switchViewDirectly(500);
                }
            }
        } else if (backButton.isTouched(x, y)) {
            backButton.nextFrame();
            exitStory();
        }
    }

    @Override
    public void onStart() {
        // The skeleton and confetti advance only after the loader thread has finished.
        if (storyLoaded) {
            storySkeleton.update();
            ConfettiGenerator.getInstance().update();
        }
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
    public void onTextInput(String text) {

    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onUserInput(int process, String message) {

    }

    @Override
    public void onDataEvent(int what, int arg1, String[] obj) {

    }

    @Override
    public void onPointerMoved(int x, int y) {

    }

    /**
     * Order matters: the cache must exist before initSkeleton, dialogues need storySkeleton, and
     * the buttons need the bitmaps loaded just before them. Dialogue errors are caught on their
     * own so the story still loads.
     */
    public final void loadStory(String spine) {
        try {
            ensureSkeletonCache();
            initSkeleton(spine);

            if (!Game.skipStoryDialogues)
                try {
                    addDialogues();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Packing is turned off only while the story bitmaps load, then restored.
            Bitmap.setPacking(Bitmap.Packing.NONE);
            BitmapCacher.loadStoryBitmaps();
            BitmapCacher.loadStoryButtons();
            Bitmap.restorePacking();

            backButton = createBackButton();
            // updateBounds runs after scaling so that isTouched uses the 1.5 times larger area.
            if(Game.delayedStory){
                backButton.scaleX = 1.5f;
                backButton.scaleY = 1.5f;
                backButton.updateBounds();
            }
            nextButton = createNextButton();
            if(Game.delayedStory){
                nextButton.scaleX = 1.5f;
                nextButton.scaleY = 1.5f;
                nextButton.updateBounds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void ensureSkeletonCache() {
        if (skeletonCache == null) {
            skeletonCache = new DictionaryKeyValue<>();
        }
    }

    @Override
    public void load() {

    }

    /**
     * Sounds are stopped before releaseSubViews disposes the skeleton, and confetti is switched
     * off before statics are released.
     */
    @Override
    public void deallocate() {
        Bitmap.disposeAllPackages();
        ConfettiGenerator.getInstance().setActive(false);
        if (storySkeleton != null) {
            storySkeleton.stopAllSounds();
        }
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
        Deallocator.deallocate(this,null,false);
    }

    /**
     * Placed at 90% of screenWidth and screenHeight; 1280 by 720 gives (1152, 648).
     */
    public final GUIObject createNextButton() {
        // Placed at 90% of screenWidth and screenHeight; for example, 1280 by 720 gives (1152,
        // 648). The back button at 10% gives (128, 648).
        return GUIObject.createFrames(2,
                (int) (GameManager.screenWidth * 0.9f),
                (int) (GameManager.screenHeight * 0.9f),
                new Bitmap[]{BitmapCacher.nextButtonUp, BitmapCacher.nextButtonDown});
    }

    public final GUIObject createBackButton() {
        return GUIObject.createFrames(1,
                (int) (GameManager.screenWidth * 0.1f),
                (int) (GameManager.screenHeight * 0.9f),
                new Bitmap[]{BitmapCacher.backButtonUp, BitmapCacher.backButtonDown});
    }


    @Override
    public void animationEvent(int trackIndex, float loopCounter, String eventName) {
        // The event's track picks the action: 55 plays music named by the event, looping with -1;
        // 2 enables back; 19 enables next; 66 starts confetti.
        switch (trackIndex) {
            case 55:
                MusicManager.playImmediately(1.0f, eventName, -1);
                break;
            case 2:
                backButton.active = true;
                break;
            case 19:
                nextButton.active = true;
                break;
            case 66:
                ConfettiGenerator.getInstance().setActive(true);
                break;
        }
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Finished means the completed track equals the hash of the last animation; on level 4,
        // only while screen 506 is current.
        if(LevelInfo.getCurrentLevel().getLevelId() == 4){
            if(GameManager.currentScreenId == 506 && trackIndex == animationIndices[animationIndices.length-1]){
                storyFinished = true;
            }
        }else{
            if (trackIndex == animationIndices[animationIndices.length - 1]) {
                storyFinished = true;
            }
        }
    }

    public final void exitStory() {
        // For level 1 with delayedStory, the music stops on both branches. Other levels stop it
        // and go to 500, except the last level, which goes to 502 with the music left playing.
        if (Game.delayedStory && LevelInfo.getCurrentLevel().getLevelId() == 1) {
            stopBackgroundMusic();
            if (isBeforeLimit(LevelInfo.getCurrentLevel().getLevelId())) {
                LevelInfo.selectLevel(LevelInfo.getNextLevel());
                Game.switchViewDirectly(500);
            } else {
                LevelInfo.selectLevel(LevelInfo.getNextLevel());
                ViewWorldSelect.reloadPending = true;
                if(Game.debugEnabled)
                    Game.switchViewDirectly(522);
                else if(Game.showLevelSelectIsland)
                    Game.switchViewDirectly(507);
                else
                    Game.switchViewDirectly(523);
            }
        } else if (LevelInfo.getCurrentLevel().getLevelId() != LevelInfo.lastLevelIndex) {
            stopBackgroundMusic();
            Game.switchViewDirectly(500);
        } else {
            Game.switchViewDirectly(502);
        }
    }

    public final void initSkeleton(String spine) {
        // A cache hit reuses the loaded resources, but each view gets its own SpineSkeleton.
        storySkeleton = new SpineSkeleton(this, getSkeletonResources(spine));

        Array<Animation> animations = new Array<>();
        animations.addAll(storySkeleton.skeleton.getData().getAnimations());

        // If the skeleton has no animations, indexing element 0 below throws, and loadStory
        // catches and prints it.
        this.animationIndices = new int[animations.size];
        for (int i = 0; i < animations.size; i++) {
            animationIndices[i] = PlatformService.computeStringHash(animations.get(i).getName());
        }
        storySkeleton.setAnimation(animationIndices[0], 1);
        // Updated once after setting the first animation and before positioning, so the skeleton
        // has a pose before the first frame.
        storySkeleton.update();
        // Centred on half of screenWidth and screenHeight.
        storySkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
    }

    public final boolean isBeforeLimit(int levelId) {
        // -999 turns the limit off. With levelForDirectContinue 3, level 1 is before it and
        // returns true.
        return Game.levelForDirectContinue != -999 && levelId < Game.levelForDirectContinue;
    }

    @Override
    public void releaseSubViews() {
        // Re-entry guard; fields are nulled so a repeat call finds nothing to dispose.
        if (isDisposing)
            return;

        isDisposing = true;

        if (storySkeleton != null)
            storySkeleton.dispose();
        storySkeleton = null;

        // animationIndices is dropped along with the skeleton whose animation names it hashed.
        animationIndices = null;
        if (soundCache != null) {
            Iterator iterator = soundCache.iterator();
            while (iterator.moveNext()) {
                if (soundCache.get((String) iterator.getCurrent()) != null)
                    soundCache.get((String) iterator.getCurrent()).dispose();
            }
            soundCache.clear();
        }
        soundCache = null;
        isDisposing = false;
    }
}
