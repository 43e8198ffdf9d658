/*
 * Burnable wood target for a fire challenge, shown with an orange additive VFX and placed on the
 * power-up collision layer. Contact does nothing; progress comes through takeDamage. There, a hit
 * from an entity whose ID is 907, landing while the idle animation is current, reports the wood to
 * LevelChallengeManager and then sends event 602 back to the attacker. If the fire master is
 * active, it counts the wood and calls setFire, which replaces the idle animation that takeDamage
 * checks for.
 */
package com.taltavik.newgameproject.levelchallenges;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.SpineSkeleton;

public class Wood extends GameObject
{
    public Wood(EntityMapInfo em) {
        super(433, em);
        initialize();
    }

    /**
     * FireMaster calls this on activation and on reset, which returns each wood to the animation
     * that takeDamage accepts.
     */
    public void playIdleAnimation()
    {
        animation.play(AdditiveVFX.BOSS_RAY_MUZZLE_2_ORANGE, false, -1);
    }
    public void initialize() {
        BitmapCacher.loadAdditiveVFX();
        animation = new SkeletonAnimation(this, BitmapCacher.additiveVFXResources);

        collision = new CollisionAABB(this);
        collision.setLayerName("layerPowerUp");

        playIdleAnimation();
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());

        // HP is set to 1, but takeDamage below never changes it; burning depends on the animation
        // check instead.
        maxHP = 1;
        currentHP = 1;
    }

    @Override
    public boolean onCollision(GameObject otherGameObject) {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineSkeleton.drawInternal(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset, true);
        collision.paint(polygonSpriteBatch, cameraOffset);
    }

    public void setFire()
    {
        animation.play(AdditiveVFX.BOSS_RAY_MUZZLE_IMPACT_ORANGE, false, -1);
    }

    @Override
    public void takeDamage(Entity attacker, float givenDamage)
    {
        if(attacker.ID == 907 && animation.currentIndex == AdditiveVFX.BOSS_RAY_MUZZLE_2_ORANGE)
        {
            LevelChallengeManager.notifyWoodBurned(this);
            // Event 602 goes to the attacker whether or not a fire challenge is running. The
            // manager's active check filters only the master side.
            attacker.onExternalEvent(602, this);
        }
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void update() {
        animation.update();
        collision.update();
    }

    @Override
    public void animationEvent(int arg0, float arg1, String arg2) {
    }

    @Override
    public void animationStateComplete(int arg0) {
    }

    @Override
    public void delayedUpdate() {
    }
}
