/*
 * Shows a limited-time offer over a full-screen overlay and hands drawing, touches and updates to
 * a LimitedTimeOfferPack. When the starter-pack flag is on and the pack is a starter pack, an
 * animated character skeleton is also drawn, pinned to the pack skeleton's "player" bone. onPause
 * marks the screen visible and onResume marks it hidden. A single instance is reached through
 * getInstance, while the character skeleton is static and lives until deallocate.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.LimitedTimeOfferPack;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenLimitedTimeOffer extends Screen {

    /**
     * Static, so it is shared by every instance and survives clearInstance; it is built at most
     * once while non-null and freed in deallocate.
     */
    public  static SpineSkeleton starterPackSkeleton;
    public static ScreenLimitedTimeOffer instance;
    public boolean visible;
    public Bone playerBone;
    public LimitedTimeOfferPack offerPack;

    public ScreenLimitedTimeOffer(int id, GameView gameView) {
        super(id, gameView, "ScreenLimitedTimeOffer");
        offerPack = new LimitedTimeOfferPack(this);
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Lazily builds the instance with id 417 and no GameView; after clearInstance the next call
     * builds a fresh one.
     */
    public static ScreenLimitedTimeOffer getInstance(){
        if (instance == null){
            instance = new ScreenLimitedTimeOffer(417, null);
        }
        return instance;
    }

    /**
     * The character assets are loaded before the skeleton is built, and the animation is chosen by
     * the hash of its name. playerBone is cleared so onEnter looks it up again from the pack's
     * current skeleton.
     */
    @Override
    public void onPause() {
        if (Game.showSumiStarterPack && offerPack.isStarterPack) {

            BitmapCacher.loadSumi();

            if (starterPackSkeleton == null) {
                starterPackSkeleton = new SpineSkeleton(this, BitmapCacher.sumiResources);
                starterPackSkeleton.setAnimationById(PlatformService.computeStringHash("sumiStarterPack"), true);
            }
        }
        visible = true;
        playerBone = null;
    }

    @Override
    public void onResume() {
        visible = false;
    }

    @Override
    public void onPointerDown(int pointerX, int pointerY) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch batch) {

    }

    @Override
    public void drawOverlay(PolygonSpriteBatch _spriteBatch) {
        // Stretched over the whole screen and drawn first, so the pack and the character appear on
        // top of it.
        Bitmap.drawBitmapScaled(_spriteBatch,BitmapCacher.screenOverlay,0,0,0.0f,0,0,GameManager.screenWidth, GameManager.screenHeight );

        offerPack.draw(_spriteBatch);
        // Uses the same condition as onPause, which is what guarantees the static skeleton exists
        // here.
        if (Game.showSumiStarterPack && offerPack.isStarterPack) {
            SpineSkeleton.draw(_spriteBatch, starterPackSkeleton.skeleton);
        }
    }

    @Override
    public void onPointerMove(int pointerID, int pointerX, int pointerY) {

    }

    @Override
    public void onPointerUp(int pointerID, int pointerX, int pointerY) {
        offerPack.onTouch(pointerX, pointerY);
    }

    @Override
    public void onPointerCancel(int pointerID, int pointerX, int pointerY) {

    }

    @Override
    public void onEnter() {
        if (Game.showSumiStarterPack && offerPack.isStarterPack) {
            // keep the starter pack character attached to the offer's "player" bone
            if (playerBone == null) playerBone = offerPack.skeleton.skeleton.findBone("player");
            // Root scale follows the bone's world X scale, so the character resizes along with the
            // offer pack's animation.
            starterPackSkeleton.skeleton.getRootBone().setScale(playerBone.getWorldScaleX());
            starterPackSkeleton.skeleton.setX(playerBone.getWorldX());
            starterPackSkeleton.skeleton.setY(playerBone.getWorldY());
            starterPackSkeleton.update();
        }
        offerPack.update();
    }

    @Override
    public void onMessage(String className) {

    }

    @Override
    public void onCommand(int id, int nodeID, String[] elementNames) {

    }

    @Override
    public void deallocate() {
        // Only the static skeleton is freed, and it is shared by any instance.
        if (starterPackSkeleton != null) starterPackSkeleton.dispose();
        starterPackSkeleton = null;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only reports the PURCHASE event through the pack; no purchase is made here.
     */
    public void onPurchaseClicked(){
        offerPack.trackEvent(LimitedTimeOfferPack.EVENTS.PURCHASE);
    }
}
