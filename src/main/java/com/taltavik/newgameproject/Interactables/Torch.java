/*
 * A torch the player can carry, built from two Spine skeletons: the torch body drives animation
 * and collision, and a separate fire skeleton is moved onto the body's "fireBone" on every update.
 * Lighting it, either by one of the listed colliders or by a switch value other than 1, adds a
 * runtime light, refills HP, restarts reviveTimer and plays the fire's start animation. While the
 * timer runs, HP drains on each update and feeds the light drawing. When tick() returns true, the
 * fire's end animation plays, and its completion calls extinguish. readAttributes has to run
 * before updateBehaviour, because updateBehaviour dereferences the reviveTimer that readAttributes
 * creates.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class Torch extends Interactable
{
    public SpineSkeleton skeleton;
    /**
     * Created in readAttributes from the "reviveTime" attribute and set to null by
     * _deallocateClass.
     */
    public Timer reviveTimer;
    public boolean isDisposing = false;

    public Torch(EntityMapInfo mapInfo)
    {
        super(436, mapInfo);
    }

    @Override
    public void onObjectCollided(GameObject collider)
    {
        // Only these three collider IDs light the torch; any other collision is ignored.
        switch (collider.ID)
        {
            case 907:
            case 909:
            case 516:
                lightUp();
                break;
        }
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName)
    {

    }

    @Override
    public void createAnimationAndCollision()
    {
        animation = new SkeletonAnimation(this, BitmapCacher.torchSkeletonResources);
        // The fire skeleton is separate from the body animation; its root bone is scaled to 0.3
        // here and repositioned onto fireBone in updateBehaviour.
        skeleton = new SpineSkeleton(this, BitmapCacher.fireSkeletonResources);
        rootBoneB = skeleton.skeleton.findBone("root");
        rootBoneA = animation.skeleton.skeleton.findBone("fireBone");
        rootBoneB.setScale(0.3f);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        setScale(1f, 2f);
    }

    @Override
    public void loadResources()
    {
        BitmapCacher.loadTorchAssets();
    }

    @Override
    public void updateBehaviour()
    {
        // Gravity and ground movement apply only when the torch is loose; while it is carried, the
        // torch copies the player's facing and moving directions instead.
        if (!playerIsCarrying)
        {
            GameObjectUtils.updateCanMoveForward(this);
            GameObjectUtils.applyGravityAndSnapToGround(this);
        }
        else // player is carrying it so mirror FacingDirection
        {
            facingDirection = ViewGamePlay.player.facingDirection;
            movingDirection = ViewGamePlay.player.movingDirection;
        }
       if(isOnGround)
        velocity.posX = Utility.applyDeadZone(velocity.posX, 0.8f);

        // Plays the end animation when tick() returns true; the light is removed only after that
        // animation completes, in animationStateComplete.
        if(reviveTimer.tick())
        {
            skeleton.setAnimation(FireVFX.FIRE_BIG_END, 1);
        }

        // HP drains only while the timer runs, so an unlit torch keeps whatever HP it has.
        if(reviveTimer.isRunning())
        {
            drainHealth(reviveTimer.getDuration());
        }

        GameObjectUtils.moveHorizontally(this);
        // Pins the fire to the body's fireBone world position so the flame follows the torch,
        // including while it is carried.
        skeleton.skeleton.setX(rootBoneA.getWorldX());
        skeleton.skeleton.setY(rootBoneA.getWorldY());
        skeleton.update();

    }

    public final void lightUp()
    {
        Lights.addRunTimeLight(this);
        // Relighting always restores full HP and restarts the timer, even when the torch is
        // already lit.
        currentHP = maxHP;
        reviveTimer.restart();
        VFX.createVFX(VFX.PARTY_SHOOT, position, false, 1, this);
        skeleton.setAnimation(FireVFX.FIRE_BIG_START,1);
    }

    public final void extinguish()
    {
        Lights.removeRunTimeLight(this);
        reviveTimer.stop();
    }

    public final void drainHealth(float reviveTimer)
    {
        // Each call removes maxHP divided by the duration: with the defaults of HP 8 and a
        // duration of 20, each call takes 0.4. The check runs before the subtraction, so with
        // other values the last step can leave HP slightly below zero.
        if (currentHP > 0)
            currentHP -= maxHP / reviveTimer;
    }

    @Override
    public void animationStateComplete(int state)
    {
        if(state==FireVFX.FIRE_BIG_START)
        {
            skeleton.setAnimation(FireVFX.FIRE_BIG_LOOP,-1);
        }
        else if(state==FireVFX.FIRE_BIG_END)
        {
            extinguish();
        }
    }

    public void _deallocateClass() {
        // Guards against re-entry: a nested call made during super._deallocateClass returns early,
        // and the flag is cleared afterwards so a later call runs in full.
        if (isDisposing)
            return;
        isDisposing = true;
        if(reviveTimer!=null)
            reviveTimer.unlock();
        reviveTimer=null;
        if(skeleton!=null)
            skeleton.dispose();
        skeleton=null;

        super._deallocateClass();
        isDisposing = false;


    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String id, float value)
    {
        Lights.handleSwitchFloat(s,id,value);
        // Exactly 1 turns the torch off; every other value, 0 included, lights it.
        if (value == 1)//off
        {
            extinguish();
        }
        else
        {
            lightUp();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint)
    {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        collision.paint(polygonSpriteBatch, cameraPoint);
        SpineSkeleton.drawInternal(polygonSpriteBatch, skeleton.skeleton,cameraPoint, true);
    }

    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint)
    {
        // Centres the light bitmap on fireBone in screen space by subtracting half its size and
        // the camera offset; currentHP is passed for both values after the 0f rotation, so the
        // drawn light changes as HP drains.
        Bitmap.drawBitmapRotated(polygonSpriteBatch, Lights.bitmap, rootBoneA.getWorldX() - (Lights.bitmap.getWidth() / 2) - cameraPoint.posX, rootBoneA.getWorldY() - (Lights.bitmap.getHeight() / 2) - cameraPoint.posY, Lights.bitmap.getWidth() / 2, Lights.bitmap.getHeight() / 2, 0f, currentHP, currentHP, 255);
    }

    @Override
    public void readAttributes()
    {
        canPlayerPickUp = true;

        maxVelocityY =Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "5"));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "0.2"));
        // Each attribute falls back to its quoted default when absent; a non-numeric value makes
        // parseFloat throw NumberFormatException.
        float revieveTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("reviveTime", "20"));
        reviveTimer=new Timer(revieveTime);
        // Sets both current and max HP, so a torch starts fully charged.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "8"));
    }

    @Override
    public void setAnimationAndCollision()
    {
        animation.play(Constants.BULLET_ANIM.tourch, false, -1);
        collision.setLayerName("breakableObject");
    }

    public void resetGameObject()
    {
    }

}
