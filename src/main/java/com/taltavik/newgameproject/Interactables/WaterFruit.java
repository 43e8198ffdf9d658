/*
 * A throwable box that bursts into a splash. Once thrown, it spawns a splash and removes itself on
 * landing or when its forward movement is blocked, and each hit from collider ID 425 costs one HP.
 * throwObj starts a spin proportional to lift, which updateBehaviour adds to rotation on every
 * update; pickup, reset and destruction stop the spin. Destruction reports event 607 through
 * onExternalEvent, which forwards events 606 and 607 to parentWave.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.SpineSkeleton;

public class WaterFruit extends Box
{
    public boolean isThrown;
    public float spinSpeed;
    public ExplosionFrame splashEffect=new ExplosionFrame();

    public WaterFruit(EntityMapInfo entityMapInfo)
    {
        super(entityMapInfo, 520);
    }

    @Override
    public void onObjectCollided(GameObject collider)
    {
        if(collider.ID == 425)
        {
           spawnSplash();
            currentHP -= 1;
            // With the default HP of 1, the first hit removes the fruit.
            setRemove(currentHP <= 0);
        }
    }

    @Override
    public void createAnimationAndCollision()
    {
        animation = new SkeletonAnimation(this, BitmapCacher.waterFruitSkeletonResources);
        collision = new CollisionAABB(this);
        readShadowSlotAndAttachment();
    }

    @Override
    public void loadResources()
    {
        BitmapCacher.loadWaterFruitAssets();
    }

    @Override
    public void updateBehaviour()
    {
        setShadowAttachment();
        super.updateBehaviour();
        rotation += spinSpeed;
        // Any landing or forward block after a throw ends the fruit, so a thrown fruit never
        // survives touching the ground.
        if (isThrown && (isOnGround || !canMoveForward))
        {
           spawnSplash();
           setRemove(true);
        }
        // The collision box is scaled by 2 on its first axis while on the ground and returns to
        // normal size in the air.
        collision.aabb.setScale(isOnGround?2f:1,1f);
    }

    @Override
    public void playLandEffect(float vel)
    {
        //do nothing here
    }

    public final void spawnSplash()
    {
        splashEffect.spawnZ(new Point(this.position.posX,this.position.posY,this.drawOrder),4f,"playerBullet",1,VFX.WATER_FRUIT_SPLASH, 1, 1, 3 );

    }

    public void onDestroy()
    {
        // The null check keeps onExternalEvent from forwarding event 607 to a missing parentWave.
        if (parentWave != null)
            onExternalEvent(607, this);
        isThrown = false;
        spinSpeed = 0;
    }

    @Override
    public void onExternalEvent(int eventID, Entity source)
    {
        super.onExternalEvent(eventID, source);
        switch (eventID)
        {
            case 606:
                parentWave.onExternalEvent(606, parentWave);
                break;
            case 607:
                parentWave.onExternalEvent(607, parentWave);
                break;
        }
    }

    @Override
    public void onPlayerPickUp()
    {
        super.onPlayerPickUp();
        // Stops the spin and resets rotation so a carried fruit is drawn upright.
        spinSpeed = 0;
        rotation = 0;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint)
    {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        collision.paint(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void readAttributes()
    {
        super.readAttributes();
        // Replaces whatever HP Box read; isThrown is cleared so a freshly read fruit is not
        // treated as mid-flight.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "1"));
        isThrown = false;
    }

    @Override
    public void setAnimationAndCollision()
    {
        animation.play(Constants.WATER_FRUIT.idle, false, -1);
        collision.setLayerName("layerBox");
    }

    @Override
    public void throwObj(float x, float y, float lift)
    {
        super.throwObj(x, y, lift);
        isThrown = true;
        // The spin is negative for a positive lift: a lift of 0.5 gives -5 added to rotation on
        // each update.
        spinSpeed = -lift * 10;
    }

    @Override
    public void resetGameObject()
    {
        // Clears the throw state and spin on reset, so a reused fruit neither splashes on landing
        // nor keeps rotating.
        super.resetGameObject();
        isThrown=false;
        spinSpeed =0 ;
    }
}
