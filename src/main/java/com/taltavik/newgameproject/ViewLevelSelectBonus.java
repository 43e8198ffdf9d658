/*
 * Shows the bonus levels as a horizontally scrolling map. The constructor switches LevelInfo to
 * the bonus list, places one path point per level 200 pixels apart, builds a Spine node for each
 * level and centres the camera on the last unlocked bonus level. Touch input feeds horizontal
 * movement into scrollVelocity through dragScroll, either as free scrolling or through a slider
 * handle drawn at 95% of screen height. constrainScroll applies that velocity to cameraPos and
 * rebuilds every path point from it, and onStart and render2D then read those points. Releasing a
 * node, or typing a number into the choose-level dialog, selects a bonus level and switches to
 * view 500, while the back button restores the alternate levels.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Interpolation;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewLevelSelectBonus extends GameView implements AnimationEventListener, GUIObjectEventListener {
    /**
     * Hashed animation names for nodes whose level is not open. createLevelNodes turns them back
     * into names with getStringForHash and also passes them to setAnimationById. IDLE_CLICKED and
     * BOSS_CLICKED hash the same "clicked" string, so they hold equal values.
     */
    public static final int IDLE_COMPLETED = PlatformService.computeStringHash("idle_completed");
    public static final int IDLE_CLICKED = PlatformService.computeStringHash("clicked");
    public static final int IDLE_CURRENT_LEVEL = PlatformService.computeStringHash("idle_currentLevel");
    public static final int IDLE_LOCK = PlatformService.computeStringHash("idle_lock");

    /**
     * Counterparts of the idle hashes, used when the node's level is open.
     */
    public static final int BOSS_COMPLETED = PlatformService.computeStringHash("boss_completed");
    public static final int BOSS_CLICKED = PlatformService.computeStringHash("clicked");
    public static final int BOSS_CURRENT_LEVEL = PlatformService.computeStringHash("boss_currentLevel");
    public static final int BOSS_LOCK = PlatformService.computeStringHash("boss_lock");

    /**
     * Optional overlay screen. While it is set, it receives touch-up events, replaces onStart's
     * work and is drawn last in render2D.
     */
    public static Screen activeScreen;

    /**
     * Shared id for the choose-level text button and its input dialog; onUserInput acts only on
     * replies that carry this id.
     */
    public final int levelSelectId = 10001;

    public boolean isSignalReceived;

    /**
     * activePointerId uses -999 to mean no pointer is tracked. dragDistance sums absolute scroll
     * steps so that onTouchUp can tell a scroll from a tap.
     */
    public int dragDistance, lastTouchX, activePointerId = -999;
    public final int levelSpacing = 200;
    public float scrollVelocity = 0f;
    public float scrollDamping = 0.1f;
    /**
     * Screen x of the first level when the map is unscrolled, and the right end of the camera
     * range in syncSliderToScroll.
     */
    public float startX = GameManager.screenWidth * 0.25f;

    /**
     * Offsets are picked with i % length, so the twelfth level reuses the first level's offset of
     * 10.
     */
    public float[] levelYOffsets = new float[]{
            10f,    // level 1
            -90f,   // level 2
            -150f,  // level 3
            -70f,   // level 4
            0f,     // level 5
            60f,    // level 6
            0f,     // level 7
            -50f,   // level 8
            30f,    // level 9
            10f,    // level 10
            -20f    // level 11
    };

    // Levels
    public GUIObjectAnimated[] levelNodes;
    /**
     * After each constrainScroll call, x is cameraPos.posX + i * levelSpacing, so moving the
     * camera moves the whole path.
     */
    public Point[] pathPoints;

    /**
     * mapWidth is the coming-soon x at construction and sets the left end of the slider's camera
     * range. sliderMinX is the handle's margin at both screen edges.
     */
    public int mapWidth, sliderMinX = 250;
    public final Bitmap[] backgroundTiles;
    public int levelCount;
    public GameFont levelFont;

    public Point cameraPos;

    public float sliderX;
    public float sliderY = GameManager.screenHeight * 0.95f;

    public final Bitmap comingSoonBitmap;
    public Point comingSoonPosition;
    public boolean isDragging;
    /**
     * Number of background tiles needed after the first one to span mapWidth, rounded up.
     */
    public final int tileRepeatCount;

    public GUIObject backButton, chooseLevelButton;

    public ViewLevelSelectBonus() {
        super("ViewLevelSelectBonus");

        LevelInfo.useBonusLevels();

        this.viewId = 444;
        SoundManager.loadGameplaySounds();

        backgroundTiles = new Bitmap[3];
        for (int i = 1; i <= backgroundTiles.length; i++) {
            backgroundTiles[i - 1] = new Bitmap("Images/GUI/bonusLevel/bg.png");
        }


        levelCount = LevelInfo.bonusLevels.size();
        cameraPos = new Point(startX, GameManager.screenHeight/2f);

        // Later steps read pathPoints[length - 1], so at least one bonus level is required.
        pathPoints = new Point[levelCount];

        for (int i = 0; i < pathPoints.length; i++) {
            int offsetIndex = i % levelYOffsets.length;
            pathPoints[i] = new Point(cameraPos.posX + i * levelSpacing, cameraPos.posY + levelYOffsets[offsetIndex]);
        }

        // coming soon
        comingSoonPosition = new Point(pathPoints[pathPoints.length - 1]);
        // The coming-soon point is centred vertically and sits the image width plus 600 pixels
        // past the last level. Its x becomes mapWidth.
        comingSoonPosition.posY = GameManager.screenHeight / 2f;
        comingSoonBitmap = new Bitmap("Images/GUI/bonusLevel/comingsoon.png");
        comingSoonPosition.posX +=  comingSoonBitmap.getWidth() +600;

        mapWidth = (int) comingSoonPosition.posX;

        BitmapCacher.loadLevelSelectAssets();
        BitmapCacher.loadLevelNodeAssets();

        // Nodes need pathPoints and the skeleton data cached by the two loads above.
        createLevelNodes();

        levelFont = Game.whiteFont;
        if (!MusicManager.isPlaying()) MusicManager.changeTrack(1);
        // onStart runs here, before the choose-level button exists; it only touches the scroll
        // state and the level nodes.
        this.onStart();


        chooseLevelButton = GUIObject.createText(levelSelectId, "CHOOSE_LEVEL", (int) (GameManager.screenWidth * 0.75f), (int) (GameManager.screenHeight * 0.75f), 100, 75);

        centerOnCurrentLevel();

        float tileWidth = backgroundTiles[0].getWidth();
        // Example: a mapWidth of 3000 and 1024-wide tiles give ceil(2.93) = 3 extra tiles.
        tileRepeatCount = (int) Math.ceil(Math.abs(mapWidth / tileWidth));

        float offsetX_EndScene = 0;
        Bitmap bitmap_backButton;
        Bitmap bitmap_backButtonPressed;
        bitmap_backButton = new Bitmap("Images/GUI/PauseScreen/back.png");
        bitmap_backButtonPressed = new Bitmap("Images/GUI/PauseScreen/backPressed.png");
        backButton = GUIObject.createFrames(13, (int) (10f + bitmap_backButtonPressed.getWidth() / 2f * 0.7f + offsetX_EndScene), 50, new Bitmap[]{bitmap_backButton, bitmap_backButtonPressed});
        backButton.setScale(0.7f);

    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch batch) {

        int tileIndex = 0;

        // Draw first tile at scrolling position (and not increment tileIndex)
        float scrollOffsetX = startX - 0;
        // The first tile starts at cameraPos.posX - startX, which is 0 while the map is unscrolled
        // and moves left as the camera does.
        Bitmap.drawBitmap(batch, backgroundTiles[tileIndex], cameraPos.posX - scrollOffsetX, GameManager.screenHeight / 2f - backgroundTiles[tileIndex].getHeight() / 2f);

        for (int i = 1; i < tileRepeatCount + 1; i++) {
            // Tiles after the first cycle through indexes 1, 2, 0 and so on.
            tileIndex = (tileIndex + 1) % backgroundTiles.length;

            // Cycle through the background tiles
            float drawX = cameraPos.posX - scrollOffsetX + i * backgroundTiles[tileIndex].getWidth();

            // Skip drawing if way off-screen
            if (drawX + backgroundTiles[tileIndex].getWidth() < -200 || drawX > GameManager.screenWidth * 1.5f) {
                continue;
            }

            Bitmap.drawBitmap(batch, backgroundTiles[tileIndex], cameraPos.posX - scrollOffsetX + i * backgroundTiles[tileIndex].getWidth(), GameManager.screenHeight / 2f - backgroundTiles[tileIndex].getHeight() / 2f);
        }

        for (int i = 0; i < levelCount; i++)
        {
            // Only nodes whose isCompleted() is true are painted. For a locked level that is not
            // open, the 1-based level number is also drawn on the node's bone.
            if (levelNodes[i] != null && levelNodes[i].isCompleted()) {
                
                levelNodes[i].paintLevel(batch, levelFont);
                Bone levelBone = levelNodes[i].levelBone;
                if (levelBone != null) {
                    if (levelNodes[i].level.isLocked()) {
                        Level temp_level = levelNodes[i].level;
                        if (!temp_level.isOpen) {
                            String levelNumber = "" + (temp_level.getLevelId() + 1);
                            Game.whiteFont.drawOnBone(batch, levelNumber, levelBone);
                        }
                    }
                }
            }
        }

        // The image is drawn 300 pixels past the last level, which is where constrainScroll's left
        // limit measures from, rather than at comingSoonPosition.
        Bitmap.drawBitmap(batch, comingSoonBitmap, pathPoints[pathPoints.length - 1].posX + 300f, GameManager.screenHeight / 2f);

        backButton.paintOpaque(batch);

        if (isDragging) {
            float minHandleX = sliderMinX;
            float maxHandleX = GameManager.screenWidth - sliderMinX;

            // The dragged slider label maps the handle fraction onto the level count. With
            // screenWidth 1280 the track is 250..1030, and sliderX 640 with 10 levels gives
            // (390/780)*10 = 5. Math.max keeps the label at least 1.
            int currentLevel = (int) Math.max(1, ((sliderX - minHandleX) / (maxHandleX - minHandleX)) * levelCount);
            Game.whiteFont.drawAtIntPosition(currentLevel + "", batch, sliderX - Game.whiteFont.getTextWidth(currentLevel + "") + 10, sliderY - Game.whiteFont.getLineHeight() * 2 - 50);
        }
        // The handle is a 50 by 10 yellow bar starting 25 pixels left of sliderX. It is fully
        // opaque while dragged and at alpha 200 otherwise.
        Bitmap.drawPixelRect(batch, sliderX - 25, sliderY, 50, 10, 255, 255, 0, isDragging ? 255 : 200);

        if (activeScreen != null) {
            activeScreen.drawOverlay(batch);
        }

        // Game.flagH also enables the button's dialog and lifts the lock check in onReleased.
        if (Game.flagH) {
            chooseLevelButton.paintOpaque(batch);
        }


    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int i, int i1, int i2) {
        // Scroll input comes only from the pointer already captured in onTouchDragged; other
        // pointers are ignored here.
        if (activePointerId == i) {
            dragScroll(i1,i2);
        }
    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {

        // The first dragged pointer becomes the tracked one and resets the drag baseline, so
        // movement is measured from this event.
        if (activePointerId == -999) { // First active pointer
            activePointerId = pointerId;
            lastTouchX = x;
            dragDistance = 0;
        }
        if (backButton.isTouched(x, y)) {
            // Frame 1 shows the pressed back image, and onTouchUp resets it to frame 0.
            backButton.frame = 1;
        }
        if (chooseLevelButton.isTouched(x,y) && Game.flagH) {
            // The typed reply arrives in onUserInput with the same id.
            GameGDX.instance.platform.showInputDialog(levelSelectId,"Choose Level Num to play");
        }
    }

    @Override
    public void onTouchUp(int i, int x, int y) {

        // While an overlay is open, the release goes to it as a cancel, and the buttons and nodes
        // are not checked.
        if (activeScreen != null) {
            activeScreen.onPointerCancel(i, x, y);
            return;
        }

        backButton.frame = 0;

        // The back button is checked before the drag test, so releasing over it leaves the view
        // even after a scroll.
        if (backButton.isTouched(x, y)) {
            LevelInfo.useAlternateLevels();
            ViewMenu.pendingShopOpen = true;
            Game.switchViewDirectly(508);
            return;
        }

        isDragging = false;
        if (activePointerId == i) { // Released the active pointer
            activePointerId = -999;

            // Returning here keeps scrollVelocity, so the map coasts on while constrainScroll
            // eases the velocity toward 0.
            if (dragDistance > 10) {
                // Ignore this touch if there was significant drag - it was scrolling, not tapping
                return;
            }
        }

        // Check for tap on level nodes
        for (int j = 0; j < levelCount; j++) {
            if (levelNodes[j] != null) {
                levelNodes[j].isTouched(x, y);
            }
        }

        // Stop scrolling momentum when touch is released
        scrollVelocity = 0f;
    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {
        // With an overlay open, only the overlay is updated and the map stays still.
        if (activeScreen != null) {
            activeScreen.onUpdate();
            return;
        }

        // Pending scroll is applied before the nodes read pathPoints.
        constrainScroll();
        for (int i = 0; i < levelCount; i++) {
            if (levelNodes[i] != null) {
                Point point = pathPoints[i];
                // Only nodes inside the visible range are positioned and updated
                if (point.posX > 0 && point.posX < 1280) {
                    levelNodes[i].active = true;
                    levelNodes[i].setPosition(point.posX, point.posY);
                    levelNodes[i].update();
                } else {
                    // Nodes outside the range keep their last position and are not updated.
                    levelNodes[i].active = false;
                }
            }
        }
    }

    @Override
    public void onUserInput(int id, String message) {
        if (id == levelSelectId) {
            // The reply is 1-based: typing 5 selects index 4. A non-numeric reply makes
            // Integer.parseInt throw NumberFormatException.
            int level = Integer.parseInt(message);
            LevelInfo.selectLevelById(level - 1);
            Game.switchViewDirectly(500);
        }
    }

    @Override
    public void onDataEvent(int eventId, int event, String[] data) {
        if (eventId == 123 && event == 0) {

            // The flag is only set here: event 0 of source 123 sets it.
            isSignalReceived = true;
        }
    }

    public void dragScroll(int x, int y) {
        // A touch within 50 pixels horizontally and 25 vertically of the handle starts slider
        // dragging, which stays on until onTouchUp.
        if (isSliderHit(x, y)) {
            isDragging = true;
        }
        // The velocity follows the horizontal movement since the last event, at weight 1.0 while
        // the slider is dragged and 0.5 otherwise.
        scrollVelocity = Utility.lerp(scrollVelocity, x - lastTouchX, isDragging ? 1.0f : 0.5f);

        if (isDragging) {
            // While the slider is dragged, the velocity moves the handle and the camera x is
            // recomputed from the handle position.
            syncSliderToScroll();
        }
        lastTouchX = x;

        //if dragDiff is more than 100 then no touch move
        if (scrollVelocity > 100) return;

        // Only the positive side is tested above, so a fast leftward step of any size still adds
        // to dragDistance.
        dragDistance += (int) Math.abs(scrollVelocity);
    }

    public final boolean isSliderHit(float x, float y) {
        return Math.abs(x - sliderX) < 50 && Math.abs(y - sliderY) < 25;
    }

    /**
     * With screenWidth 1280, a rightward move is refused once the first level would reach x 128. A
     * leftward move is refused once the last level x plus 300 plus the image width would reach
     * 1152. A refused move returns before the decay, so the velocity is unchanged. These limits
     * are skipped while the slider is dragged.
     */
    public final void constrainScroll() {
        if (!isDragging) {
            if (scrollVelocity > 0 && pathPoints[0].posX + scrollVelocity >= GameManager.screenWidth * 0.1f) return;
            if (scrollVelocity < 0 && pathPoints[pathPoints.length - 1].posX + 300 + comingSoonBitmap.getWidth() + scrollVelocity <= GameManager.screenWidth * 0.9f) return;
        }

        // Every path point is rebuilt from the camera x; y values stay as the constructor set
        // them.
        cameraPos.setXY(cameraPos.posX + scrollVelocity, cameraPos.posY);
        for (int i = 0; i < pathPoints.length; i++) {
            pathPoints[i].posX = cameraPos.posX + i * levelSpacing;
        }
        comingSoonPosition.posX = pathPoints[pathPoints.length - 1].posX + comingSoonBitmap.getWidth() + 600;
        // Each call eases the remaining velocity toward 0 with weight 0.1, which gives the
        // coasting after a swipe.
        scrollVelocity = Utility.lerp(scrollVelocity, 0f, 0.1f);
    }

    public final void syncSliderToScroll() {
        float minHandleX = sliderMinX;
        float maxHandleX = GameManager.screenWidth - sliderMinX;

        // The handle moves by the same velocity and is clamped to the range sliderMinX to
        // screenWidth - sliderMinX.
        sliderX += scrollVelocity;
        if (sliderX >= maxHandleX) {
            sliderX = maxHandleX;
        }
        if (sliderX < minHandleX) sliderX = minHandleX;

        // percent is 1 at the left end and 0 at the right end, so the camera runs from startX down
        // to screenWidth - mapWidth. Example: with screenWidth 1280, mapWidth 3000 and the handle
        // at 640, percent is 0.5 and the camera x is (-1720 + 320) / 2 = -700.
        float percent = 1f - ((sliderX - minHandleX) / (maxHandleX - minHandleX));
        cameraPos.posX = Interpolation.linear.apply(GameManager.screenWidth - mapWidth, (int) startX, percent);
    }

    public final void centerOnCurrentLevel() {
        // At construction the velocity is 0, so this call only rebuilds the points from the
        // camera.
        constrainScroll();
        //use the bonus levels value
        int currentLevelId = LevelInfo.getLastBonusLevelUnlocked();
        int cureentLevelNumberNDisplayOnSlider = currentLevelId + 1;
        Point levelPos = pathPoints[Math.min(currentLevelId, pathPoints.length - 1)];
        // A level's x is the camera x plus id * 200, so the shift is -id * 200. This puts that
        // level where the first level was; id 3 moves the camera 600 pixels left. Ids past the
        // last point use the last point.
        float initialDiff = cameraPos.posX - levelPos.posX;
        cameraPos.posX += initialDiff;
        // Rebuilds the path points for the shifted camera.
        constrainScroll();

        float presetPoint = GameManager.screenWidth * 0.75f;
        // If the coming-soon point lies left of 75% of the screen width, the camera is pushed
        // right to place it there. The path points catch up on the next constrainScroll call.
        if (comingSoonPosition.posX < presetPoint) {
            float Diff2 = (int) (presetPoint - comingSoonPosition.posX);
            cameraPos.posX += Diff2;

        }

        // Place the slider according to the current level
        float minHandleX = sliderMinX;
        float maxHandleX = GameManager.screenWidth - sliderMinX;
        // The handle sits at (id + 1) / count of the track. Id 4 of 10 levels with screenWidth
        // 1280 gives 250 + 780 * 0.5 = 640.
        sliderX = minHandleX + (maxHandleX - minHandleX) * (cureentLevelNumberNDisplayOnSlider * 1.0f / pathPoints.length);
        if (sliderX >= maxHandleX) {
            sliderX = maxHandleX;
        }
        if (sliderX < minHandleX) sliderX = minHandleX;

    }

    /**
     * Each node is built at the screen centre with four animation names: the boss set if its level
     * is open and the idle set otherwise. It is then moved onto its path point. The node id is the
     * level index, which onReleased uses to select the level.
     */
    public final void createLevelNodes() {
        levelNodes = new GUIObjectAnimated[levelCount];
        for (int i = 0; i < levelCount; i++) {
            Level temp_level = LevelInfo.getLevelByNumber(i);
            levelNodes[i] = GUIObjectAnimated.createWithSkeleton(i, new SpineSkeleton(this, BitmapCacher.levelNodeSkeletonData), GameManager.screenWidth / 2f, GameManager.screenHeight / 2f, temp_level.isOpen ? new String[]{PlatformService.getStringForHash(BOSS_COMPLETED), PlatformService.getStringForHash(BOSS_LOCK), PlatformService.getStringForHash(BOSS_CLICKED), PlatformService.getStringForHash(BOSS_CURRENT_LEVEL)}
                    : new String[]{PlatformService.getStringForHash(IDLE_COMPLETED), PlatformService.getStringForHash(IDLE_LOCK), PlatformService.getStringForHash(IDLE_CLICKED), PlatformService.getStringForHash(IDLE_CURRENT_LEVEL)}, this);
            levelNodes[i].levelIndex = i;
            levelNodes[i].level = temp_level;

            levelNodes[i].levelIndex = i;
            levelNodes[i].level = temp_level;

            // A non-bonus entry shows the current-level animation if it is the last unlocked bonus
            // level, and the lock animation otherwise. A bonus entry shows the completed
            // animation. Open levels use the boss variants.
            Level thisLevel = (Level) LevelInfo.bonusLevels.get(i);
            if (!thisLevel.isBonus()) {

                if (i == LevelInfo.getLastBonusLevelUnlocked()) {
                    if (levelNodes[i].level.isOpen) {
                        levelNodes[i].skeleton.setAnimationById(BOSS_CURRENT_LEVEL, true);
                    } else {
                        levelNodes[i].skeleton.setAnimationById(IDLE_CURRENT_LEVEL, true);
                    }
                } else {
                    if (levelNodes[i].level.isOpen) {
                        levelNodes[i].skeleton.setAnimationById(BOSS_LOCK, true);
                    } else {
                        levelNodes[i].skeleton.setAnimationById(IDLE_LOCK, true);
                    }
                }
            } else {
                if (levelNodes[i].level.isOpen) {
                    levelNodes[i].skeleton.setAnimationById(BOSS_COMPLETED, true);
                } else {
                    levelNodes[i].skeleton.setAnimationById(IDLE_COMPLETED, true);
                }
            }
            levelNodes[i].setPosition(pathPoints[i].posX, pathPoints[i].posY);
            levelNodes[i].update();

        }
    }


    @Override
    public void deallocate() {

        // Nodes are released first, then sub views, statics and cached bitmaps. Statics are
        // cleared both before and after BitmapCacher.
        ViewWorldSelect.reloadPending = true;
        activeScreen = null;

        for (int i = 0; i < levelNodes.length; i++) {

            if (levelNodes[i] != null) {
                levelNodes[i].deallocate();
            }
        }
        levelNodes = null;
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
        BitmapCacher.deallocate();
        BitmapCacher.clearCachedAssets();
        DeallocateStatic.deallocateAllStatics();

    }

    @Override
    public boolean onPressed(GUIObject guiObject) {
        return false;
    }

    @Override
    public boolean onReleased(GUIObject guiObject) {

        // Node ids past the last unlocked bonus level are refused unless the unlock build or flagH
        // is set. The method returns false on both paths.
        if (guiObject.getObjectId() > LevelInfo.getLastBonusLevelUnlocked() && !Game.unlockBuildEnabled && !Game.flagH) {
            PlatformService.showDialog(1, "Level Locked", "Complete the Previous Level to Unlock !!");
        } else {
            LevelInfo.selectLevelById(guiObject.getObjectId());
            Game.switchViewDirectly(500);
        }
        return false;
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void onPointerMoved(int x, int y) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onDestroy() {
        // Closing this view switches directly to view 523.
        Game.switchViewDirectly(523);
    }
}
