/*
 * Runs a cloud platform whose behaviour is picked by type. Type 1 repeatedly plays an attack that
 * hurts the player, and type 0 plays a blast that shrinks its collision away and unsets the
 * player's grounded flag. Behaviour advances only on frames where isActivated is true, and update
 * clears that flag every frame, so whatever activates the cloud must set it again each frame.
 * resetGameObject restores the type's idle animation and the full collision size.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformCloud extends GameObject {

    public Timer collapseTimer;
    public boolean isActivated;
    public boolean isDeallocated = false;

    public PlatformCloud(EntityMapInfo entityMapInfo) {

        super(3003, entityMapInfo);
        setAnimationForType(this.type);
        collision = new CollisionAABB(this, 0,0);
        applyAttributes(entityMapInfo.attributes);
    }

    public final void updateCloudAnimation(){

        if(!isActivated) return;

        switch (type){
            case 1:

                // For type 1, the attack fires each time collapseTimer elapses while the cloud is
                // activated. Restarting the timer spaces successive attacks by collapseTime.
                if(collapseTimer.tick()){

                    if(animation.currentIndex != Constants.evilAttackState){
                        animation.play(Constants.evilAttackState, false, 1);
                        collapseTimer.restart();
                    }

                }
                break;

            case 0:

                if(animation.currentIndex != Constants.scareBlastState){
                    animation.play(Constants.scareBlastState, false, 1);
                }

                break;

        }
    }

    public final void applyAttributes(DictionaryKeyValue attributes){

        // collapseTime defaults to 1 and is read as a float. The timer is restarted here, and
        // updateCloudAnimation ticks it only while the cloud is activated.
        float collapseTime = Float.parseFloat((String) attributes.getOrDefault("collapseTime", "1"));
        collapseTimer = new Timer(collapseTime);
        collapseTimer.restart();

        if(attributes.containsKey("ignoreBullets")){
            collision.setLayerName("bulletIgnorePlatform");
        }else {
            collision.setLayerName("bulletCollidePlatform");
        }

        if(attributes.containsKey("skippable")){
            platform_canBeSkipped = true;
        }

    }

    public final void setAnimationForType(int type){

        switch (type){

            case 1:
                damage = 1;
                animation.play(Constants.evilNormalState, false, -1);

                break;

            // Any type other than 1 gets the scare animation and no damage here. Only types 0 and
            // 1 have activation behaviour in updateCloudAnimation and animationEvent.
            default:
                animation.play(Constants.scareState, false, -1);

        }
    }

    @Override
    public void _deallocateClass(){

        if(isDeallocated)return;

        isDeallocated = true;

        if(collapseTimer != null)collapseTimer.unlock();
        collapseTimer = null;

        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationEvent(int eventIndex, float progressPercent, String eventName) {

        if(type == 0){

            //Stuff for scare cloud
            collision.aabb.setScale(0);
            ViewGamePlay.player.isOnGround = false;
            isActivated = false;

        }else if(type == 1 && isActivated){

            ViewGamePlay.player.hurtPlayerDefault();

        }
    }

    @Override
    public void animationStateComplete(int state) {

        if(state == Constants.evilAttackState){

            // After an attack, the cloud returns to its idle evil animation, ready for the next
            // time the timer elapses.
            animation.play(Constants.evilNormalState, true, -1);

        }
    }

    @Override
    public void deallocate() {

        collapseTimer.stop();

        isActivated = false;

        animation = null;

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
        if(tintColor != null){
            // The tint is applied after drawing, so it takes effect from the next paint.
            animation.skeleton.skeleton.setColor(tintColor);
        }
        if(collision != null){
            collision.paint(polygonSpriteBatch, point);
        }

    }

    @Override
    public boolean onCollision(GameObject other) {

        return false;
    }

    @Override
    public void resetGameObject() {

        setAnimationForType(this.type);

        collision.aabb.setScale(1);

    }

    @Override
    public void update() {
        updateCloudAnimation();
        animation.update();
        if(collision != null){
            collision.update();
        }

        isActivated = false;
    }

    @Override
    public void delayedUpdate(){

    }
}
