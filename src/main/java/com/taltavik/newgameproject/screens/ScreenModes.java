/*
 * Runs a menu screen built around one Spine skeleton and its collision boxes. The constructor
 * loads the skeleton and centers it; drawOverlay paints a full-screen background with the skeleton
 * on top. Releasing the pointer over "storyBox" or "closeBox" plays that press animation. Each
 * animation's completion callback starts the next one, and the finished "go" animation clears the
 * menu's active screen.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class ScreenModes extends Screen {
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public boolean disposing = false;


    //constructor
    public ScreenModes(int id, GameView view) {
        super(id, view, "ScreenModes");
        onUpdate();
    }

    //private functions
    private void loadSkeleton() {   //load spine skeleton
        // Both bitmap sets are loaded before the skeleton is built, because the skeleton takes its
        // resources from BitmapCacher and drawOverlay uses menuBackground.
        BitmapCacher.loadMenuBitmaps();
        BitmapCacher.loadModesScreenBitmaps();

        skeleton = new SpineSkeleton(this, BitmapCacher.modesScreenSkeletonResources);
        // The collision boxes are built from the skeleton's own bone data, so this needs the
        // skeleton created on the line above.
        collision = new CollisionSpine(skeleton.skeleton);

        onSkeletonLoaded();
    }

    private void onSkeletonLoaded(){
    }


    //public override functions
    @Override
    public void animationStateComplete(int animationID) {
        // Chains animations through completion events: come finishes into a looping idle, and
        // either press animation finishes into go.
        if (animationID == Constants.ModesScreen.modeScreenCome) {
            skeleton.setAnimation(Constants.ModesScreen.idle, -1);  //looped animation
        } else if (animationID == Constants.ModesScreen.modeScreenGo) {
            ViewMenu.setActiveScreen(null);
        }else if (animationID == Constants.ModesScreen.closePressed) {
            skeleton.setAnimation(Constants.ModesScreen.modeScreenGo, 1);
        }else if(animationID == Constants.ModesScreen.storyPressed){
            skeleton.setAnimation(Constants.ModesScreen.modeScreenGo, 1);
        }
    }

    @Override
    public void release() {   //release resources; guarded against re-entry
        // While one release is running, a repeated call (for example from super.release) returns
        // at once instead of disposing again.
        if (disposing) {
            return;
        }
        disposing = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        // Each field is nulled after disposal so a later release skips it through the null checks.
        skeleton = null;
        if (collision != null) {
            collision._deallocateClass();
        }
        collision = null;
        super.release();
        // The flag is cleared at the end so a later release call is not blocked.
        disposing = false;
    }

    @Override
    public void onPause() {
        // Plays the entry animation once; its completion then switches the skeleton to the looping
        // idle animation.
        skeleton.setAnimation(Constants.ModesScreen.modeScreenCome, 1);

    }

    @Override
    public void onResume() {


    }

    @Override
    public void onPointerDown(int w, int h) {


    }

    @Override
    public void onUpdate() {   //initialize
        // Despite the name, this loads and positions the skeleton, and the constructor relies on
        // it for setup.
        loadSkeleton();

        // Integer division centers the skeleton, e.g. a 1281-pixel width gives x = 640.
        skeleton.skeleton.setX(GameManager.screenWidth/2);
        skeleton.skeleton.setY(GameManager.screenHeight/2);
    }


    @Override
    public void onKeyDown(int key) {

    }

    @Override
    public void onKeyUp(int key) {

    }

    @Override
    public void onDraw() {


    }


    @Override
    public void drawBackground(PolygonSpriteBatch spriteBatch) {
        com.taltavik.gamemanager.PolygonMap.getInstance().paintDebug(spriteBatch);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch spriteBatch) {   //custom drawing function
        // The background is drawn first across the whole screen so the skeleton drawn next appears
        // on top.
        Bitmap.drawBitmapScaled(spriteBatch, BitmapCacher.menuBackground, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
        SpineSkeleton.draw(spriteBatch, skeleton.skeleton);
    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        // Hit-tests the release point against the named collision boxes; other box names leave the
        // screen unchanged.
        String name = collision.getBoxName(x, y);
        if (name.equals("storyBox")) {
            Game.playMenuSound();
            skeleton.setAnimation(Constants.ModesScreen.storyPressed,1);
        }else if(name.equals("closeBox")){
            Game.playMenuSound();
            skeleton.setAnimation(Constants.ModesScreen.closePressed,1);
        }

    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {


    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onEnter() {


        // Advances the skeleton first, then the collision boxes, so the boxes follow the
        // skeleton's current pose.
        skeleton.update();
        collision.update();


    }

    @Override
    public void onMessage(String eventName) {



    }

    @Override
    public void onCommand(int eventPlayerId, int eventID, String[] eventData) {

    }
}
