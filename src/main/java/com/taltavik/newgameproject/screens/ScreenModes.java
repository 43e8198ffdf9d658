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
        initialize();
    }

    //private functions
    private void loadSkeleton() {   //load spine skeleton
        // Menu bitmaps are needed because paintOverlay draws the menu background.
        BitmapCacher.loadMenuBitmaps();
        BitmapCacher.loadModesScreenBitmaps();

        skeleton = new SpineSkeleton(this, BitmapCacher.modesScreenSkeletonResources);
        collision = new CollisionSpine(skeleton.skeleton);

        onSkeletonLoaded();
    }

    private void onSkeletonLoaded(){
    }


    //public override functions
    @Override
    public void animationStateComplete(int animationID) {
        // Chain of one-shot animations: INTRO goes to a looping IDLE, either tap animation plays
        // OUTRO, and only the end of OUTRO leaves for the menu.
        if (animationID == Constants.ModesScreen.INTRO) {
            skeleton.setAnimation(Constants.ModesScreen.IDLE, -1);  //looped animation
        } else if (animationID == Constants.ModesScreen.OUTRO) {
            ViewMenu.returnToMenu(null);
        }else if (animationID == Constants.ModesScreen.CLOSE_TAP) {
            skeleton.setAnimation(Constants.ModesScreen.OUTRO, 1);
        }else if(animationID == Constants.ModesScreen.STORY_TAP){
            skeleton.setAnimation(Constants.ModesScreen.OUTRO, 1);
        }
    }

    @Override
    public void deallocateScreen() {   //release resources; guarded against re-entry
        // A nested call made while resources are being released returns at once, so nothing is
        // disposed twice.
        if (disposing) {
            return;
        }
        disposing = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        if (collision != null) {
            collision._deallocateClass();
        }
        collision = null;
        super.deallocateScreen();
        // The flag is cleared again so a later deallocation of a rebuilt screen is not skipped.
        disposing = false;
    }

    @Override
    public void onEnter() {
        skeleton.setAnimation(Constants.ModesScreen.INTRO, 1);

    }

    @Override
    public void onExit() {


    }

    @Override
    public void onResize(int w, int h) {


    }

    @Override
    public void initialize() {   //initialize
        loadSkeleton();

        // Must follow loadSkeleton, which creates the skeleton; integer halves, e.g. 1280x720
        // gives (640, 360).
        skeleton.skeleton.setX(GameManager.screenWidth/2);
        skeleton.skeleton.setY(GameManager.screenHeight/2);
    }


    @Override
    public void keyPressed(int key) {

    }

    @Override
    public void keyReleased(int key) {

    }

    @Override
    public void onPause() {


    }


    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        com.taltavik.gamemanager.PolygonMap.getInstance().paint(spriteBatch);
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch spriteBatch) {   //custom drawing function
        // The background is drawn first so the skeleton appears on top of it.
        Bitmap.drawBitmap(spriteBatch, BitmapCacher.menuBackground, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
        SpineSkeleton.paint(spriteBatch, skeleton.skeleton);
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Touches outside both boxes fall through without effect; the tap only starts an animation
        // and the action waits for it to finish.
        String name = collision.getCollisionName(x, y);
        if (name.equals("storyBox")) {
            Game.onButtonPressed();
            skeleton.setAnimation(Constants.ModesScreen.STORY_TAP,1);
        }else if(name.equals("closeBox")){
            Game.onButtonPressed();
            skeleton.setAnimation(Constants.ModesScreen.CLOSE_TAP,1);
        }

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {


    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {


        // Collision is refreshed after the frame so the hit boxes follow the current pose.
        skeleton.updateFrame();
        collision.update();


    }

    @Override
    public void onMessage(String eventName) {



    }

    @Override
    public void onEvent(int eventPlayerId, int eventID, String[] eventData) {

    }
}
