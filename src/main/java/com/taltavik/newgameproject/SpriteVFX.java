/*
 * Shows pooled, short-lived sprite animations at a point or on a Spine bone. Static tables keyed
 * by integer path hashes supply each effect type's frames, frame duration, offsets, scale,
 * fixed-rotation flag and type remap; initVFXPool fills them and preloadSprite adds to them.
 * spawnAttached takes an instance from vfxPool, lets configure read those tables, and adds the
 * instance to PolygonMap's entity list. Each update moves the sprite to its target point or bone
 * and subtracts SimpleObject's saved velocity; when the animation completes, the owner is notified
 * and the sprite marks itself for removal, and onDestroy hands it back to the pool. initVFXPool
 * must run before any spawn, because spawnAttached and configure use vfxPool and the tables
 * without null checks, and deallocateVFXPool sets most of them back to null.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class SpriteVFX extends GameObject {
    /**
     * Pool that spawnAttached takes from and onDestroy recycles into; it is null until initVFXPool
     * and again after deallocateVFXPool.
     */
    public static ObjectPool vfxPool;
    /**
     * Maps a requested type hash to the type actually shown. configure swaps the type before any
     * other lookup, so a big1 request uses gaint1's frames, scale, duration and rotation rule.
     */
    public static DictionaryKeyValue remapTable;
    /**
     * Type hash to SpriteFrame[]; a missing entry makes configure log a warning but does not stop
     * the spawn.
     */
    public static DictionaryKeyValue spriteFrames;
    /**
     * Integer durations per type, used only when a caller passes -1 as the frame time.
     */
    public static DictionaryKeyValue frameDurations;
    /**
     * Built eagerly here and built again in initVFXPool if deallocateVFXPool has nulled them;
     * values are Integer.
     */
    public static DictionaryKeyValue yOffsets = new DictionaryKeyValue();
    public static DictionaryKeyValue xOffsets = new DictionaryKeyValue();
    /**
     * Float multiplier per type; a type with no entry gets 1.
     */
    public static DictionaryKeyValue scales;
    /**
     * Only the presence of a key matters. Listed types keep the caller's rotation, and every other
     * type gets a random whole angle from 0 to 359.
     */
    public static DictionaryKeyValue fixedRotationTypes;
    public boolean isPooled = false;
    /**
     * Receives onSpriteVFXComplete when the animation finishes, and is also deallocated together
     * with this sprite in _deallocateClass.
     */
    public Entity owner;

    public int animationTrack;
    //In case the animation must follow the bone.
    public boolean followBone;
    /**
     * When set, update copies this point through Utility.toWorldX/Y every frame. configure clears
     * it, so it has to be assigned after spawning.
     */
    public Point targetPoint;
    public Bone bone;
    /**
     * configure negates the X scale when this is true.
     */
    public boolean isFlipped;

    /**
     * Re-entry guard for _deallocateClass, because deallocating the owner may lead back here. It
     * is reset at the end so a recycled instance can be deallocated again.
     */
    public boolean isDeallocating = false;

    public SpriteVFX()
    {
        super(4331);
        initialize();
    }

    public void initialize()
    {

    }

    /**
     * Returns null after a warning when the pool gives nothing. owner must not be null, because
     * its drawOrder is read before configure. A frameTime of -1 makes the duration come from
     * frameDurations.
     */
    public static SpriteVFX spawnAttached( int spriteId, float x, float y, boolean followBone, int track, float rotation, float pScaleFactor, boolean flipped, float R, float G, float B, float A, Bone bone, Entity owner, int frameTime )
    {
        SpriteVFX vfx = (SpriteVFX) vfxPool.obtain(SpriteVFX.class);
        if( vfx==null ){
            Debug.logWarning("Sprite Pool Empty");
            return null;
        }
        vfx.configure( spriteId, x, y, followBone, track, rotation, pScaleFactor, flipped, R, G, B, A, bone, owner, frameTime, owner.drawOrder );
        // Cleared on each spawn so a recycled instance carries no earlier value.
        vfx.gameObject= null;
        // Registering in the map's entity list is what gets the sprite updated and painted.
        PolygonMap.getInstance().entityList.add( vfx );
        return vfx;
    }
    /**
     * Passes no bone and a frame time of -1, so placement comes from x and y and the duration from
     * the tables. update reads bone when followBone is true, so callers should pass false here.
     */
    public static SpriteVFX spawnAt( int spriteId, float x, float y, boolean followBone, int track, float rotation, float pScaleFactor, boolean flipped, float R, float G, float B, float A, Entity owner )
    {
        SpriteVFX vfx = spawnAttached( spriteId, x, y, followBone, track, rotation,pScaleFactor, flipped, R, G, B, A, null, owner, -1 );
        return vfx;
    }
    /**
     * Uses an opaque white tint (1, 1, 1, 1).
     */
    public static SpriteVFX spawnDefault( int spriteId, float x, float y, boolean followBone, int track, float rotation, float pScaleFactor, boolean flipped, Entity owner)
    {
        SpriteVFX vfx = spawnAt( spriteId, x, y, followBone, track, rotation,pScaleFactor, flipped, 1, 1, 1, 1, owner );
        return vfx;
    }

    /**
     * Loads frames from "Images/Sprites/" plus path only once, keyed by the hash of the bare path
     * without the prefix, and stores a duration of 1000 under the same key. Nothing happens while
     * spriteFrames is null. An IOException is printed and swallowed, and the method returns true
     * in every case.
     */
    public static boolean preloadSprite(String path)
    {
        int id = PlatformService.computeStringHash(path);
        if(spriteFrames!=null && spriteFrames.get(id)==null){
            try {
                spriteFrames.put(id,SpriteFrame.loadFrames("Images/Sprites/"+path));
                frameDurations.put(PlatformService.computeStringHash(path),1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * A setDuration other than -1 is returned unchanged. For -1, a missing key makes the Integer
     * unboxing throw, and the lookup is retried with the hash of "Images/Sprites/" plus the string
     * registered for type. If that also throws, the result stays -1.
     */
    public final int getFrameDuration( int type, int setDuration ){
        int frameDuration = setDuration;
        if( setDuration==-1 ){
            try {
                frameDuration = (Integer) frameDurations.get(type);
            }catch (Exception e){
                try {
                    frameDuration = (Integer) frameDurations.get(PlatformService.computeStringHash("Images/Sprites/" + PlatformService.getStringForHash(type)));
                }catch (Exception ee){
                    e.printStackTrace();
                }
            }
        }
        return frameDuration;
    }

    /**
     * Returns 0 when the table is null or the type is absent. Unlike getYOffset, the value is
     * never scaled by a bone.
     */
    public final float getXOffset( int type ){
        if( xOffsets==null || xOffsets.get(type)==null )
            return 0;
        return ((Integer) xOffsets.get(type));
    }
    /**
     * The stored offset is multiplied by bone.getScaleX() only when a bone is attached. With
     * fire_smoke's -60 and bone.getScaleX() of 2, the offset is -120.
     */
    public final float getYOffset( int type ){
        // A null table, for example after deallocateVFXPool, or an unknown type gives 0 before any
        // scaling.
        if( yOffsets==null || yOffsets.get(type)==null )
            return 0;
        float yOffset = ((Integer) yOffsets.get(type));
        float scaleFactor = bone!=null ? bone.getScaleX() : 1.0f;
        yOffset *= scaleFactor;
        return yOffset;
    }

    /**
     * Order matters here: the remap runs first so every later lookup (offsets, rotation, scale,
     * frames, duration) uses the swapped type. For example, a fire_smoke1 request becomes
     * fire_smoke2, and its y gets -60 added.
     */
    public final void configure( int type, float x, float y, boolean followBone, int track, float rotation, float pScaleFactor, boolean flipped, float R, float G, float B, float A, Bone bone, Entity owner, int frameDuration, float drawOrder )
    {
        if( remapTable.get(type)!=null )
            type = (int)remapTable.get(type);

        this.bone = bone;
        if( this.bone!=null ){
            // With a bone, the x and y arguments are ignored and the bone's world position is the
            // base.
            position.posX = bone.getWorldX()+getXOffset(type);
            position.posY = bone.getWorldY()+getYOffset(type);
        }
        else{
            position.posX = x+getXOffset(type);
            position.posY = y+getYOffset(type);
        }

        // Zeroed because pooled instances keep the velocity from their previous use.
        velocity.setXY( 0,0 );

        this.followBone = followBone;
        this.type = type;

        targetPoint = null;

        if( fixedRotationTypes.get(type)!=null )
            this.rotation = rotation;
        else
            this.rotation = PlatformService.randomIntBelow(360);

        // For example, smallBlast1 has scale 2.6, and with pScaleFactor 0.5 the result is
        // setScale(1.3).
        Float scale = (Float) scales.get(type);
        if( scale==null )
            scale = 1.0f;
        setScale( scale * pScaleFactor );

        isFlipped = flipped;
        this.owner = owner;
        this.drawOrder = drawOrder;

        // The flip is applied after scaling, so 1.3 becomes -1.3 on X while Y stays 1.3.
        if( flipped )
            setScale( this.getScaleX()*-1, this.getScaleY() );

        // Null frames only produce a warning, and setFrames then receives null.
        SpriteFrame[] frames = (SpriteFrame[]) spriteFrames.get( type );
        if( frames==null ){
            Debug.logWarning("SPRITE NOT LOADED: "+ PlatformService.getStringForHash(type));
        }
        // A new FrameAnimation is made on every configure, and _deallocateClass releases it.
        animation = new FrameAnimation( this );
        animation.setFrames( frames, getFrameDuration( type, frameDuration ) );
        animation.play( 0, true, track );
        this.tintColor.set( R, G, B, A );
        // Bounds and volume are refreshed once position is final. setRemove(false) clears the
        // removal flag left over from the instance's last life.
        this.updateObjectBounds();
        this.setVolume();
        this.setRemove( false );

        this.animationTrack = track;
    }

    @Override
    public void _deallocateClass()
    {
        // Without this guard, the owner's deallocation could call back in and repeat the teardown.
        if (isDeallocating) return;
        isDeallocating = true;
        // The owner is torn down before this sprite's own references are dropped.
        if (this.owner != null) this.owner._deallocateClass();
        this.owner = null;
        bone = null;
        if (animation != null) animation.deallocate();
        animation = null;
        this.animation =null;
        super._deallocateClass();

        isDeallocating = false;
    }

    /**
     * Clears the tables and nulls most of them. scales and fixedRotationTypes are only emptied, so
     * they stay as empty objects. Bullet.deallocatePool releases the pooled instances before
     * vfxPool is nulled, which lets a later initVFXPool build everything again.
     */
    public static void deallocateVFXPool()
    {
        if(spriteFrames!=null) spriteFrames.clear();
        spriteFrames = null;
        if(remapTable!=null) remapTable.clear();
        remapTable = null;
        if( spriteFrames!=null ) spriteFrames.clear();
        if( frameDurations!=null ) frameDurations.clear();
        frameDurations = null;
        if(scales!=null) scales.clear();
        if(fixedRotationTypes!=null) fixedRotationTypes.clear();
        if(yOffsets!=null) yOffsets.clear();
        yOffsets = null;
        if(xOffsets!=null) xOffsets.clear();
        xOffsets = null;
        Bullet.deallocatePool( vfxPool, SpriteVFX.class );
        vfxPool = null;
    }

    /**
     * Builds everything only while vfxPool is null, so repeated calls do nothing. Keys are hashes
     * of normalized full paths. Any exception is logged and swallowed, which can leave the tables
     * partly filled.
     */
    public static void initVFXPool()
    {

        try {
            if( vfxPool==null ) {
                vfxPool = new ObjectPool();
                // Two instances are made up front.
                vfxPool.preallocate(SpriteVFX.class, 2);
                spriteFrames = new DictionaryKeyValue();
                frameDurations = new DictionaryKeyValue();
                fixedRotationTypes = new DictionaryKeyValue();
                scales = new DictionaryKeyValue();
                remapTable = new DictionaryKeyValue();

                // Durations are grouped by effect: 700 for small blasts, 850 for medium, 1000 for
                // big, gaint and fire_smoke, and 1500 for confetti.
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1")), 700);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2")), 700);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3")), 700);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast4")), 700);

                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium1")), 850);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium2")), 850);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium3")), 850);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/big/big1")), 1000);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/gaint/gaint1")), 1000);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 1000);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 1000);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1")), 1500);
                frameDurations.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti_big/1")), 1500);

                if (xOffsets == null)
                    xOffsets = new DictionaryKeyValue();
                if (yOffsets == null)
                    yOffsets = new DictionaryKeyValue();

                // Both fire_smoke variants sit 60 units above the spawn point on Y, scaled by the
                // bone's X scale when a bone is attached.
                xOffsets.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 0);
                yOffsets.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), -60);
                xOffsets.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 0);
                yOffsets.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), -60);

                // The stored 0 is never read; listing a key is enough to keep the caller's
                // rotation.
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/gaint/gaint1")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/big/big1")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium1")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium2")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium3")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1")), 0);
                fixedRotationTypes.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti_big/1")), 0);


                // Types with no entry here, such as the confetti, use a scale of 1.
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast1")), 2.6f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast2")), 2.6f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast3")), 2.6f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/smallBlast/smallBlast4")), 2.6f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium1")), 1.1f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium2")), 1.1f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/medium/medium3")), 1.1f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/big/big1")), 1f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/gaint/gaint1")), 1f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), 1f);
                scales.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")), 1f);

                // Requests for big1 and fire_smoke1 are displayed as gaint1 and fire_smoke2.
                remapTable.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/big/big1")), PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/gaint/gaint1")));
                remapTable.put(PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke1")), PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/fire_smoke/fire_smoke2")));

                // This is keyed by the hash of the bare "sideConfetti/1", not the full path, and
                // it is the only frames entry created here. Other types need frames added before
                // spawning, or configure logs a warning.
                preloadSprite( "sideConfetti/1" );
            }
        }
        catch (Exception e)
        {
            Debug.logWarning("Error creating VFX Pool");
            e.printStackTrace();
        }
    }

    /**
     * Tells the owner which animation index finished, then marks the sprite for removal.
     */
    @Override
    public void animationStateComplete(int index) {
        if (owner != null)
        {
            owner.onSpriteVFXComplete(this,index);
        }
        removeVFX();
    }

    /**
     * Only the owner link is dropped; the animation and the bone are left in place.
     */
    @Override
    public void deallocate()
    {
        owner = null;
    }
    @Override
    public void onDestroy()
    {
        // Puts the instance back so spawnAttached can reuse it.
        vfxPool.recycle(SpriteVFX.this);
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void resetGameObject() {
        velocity.setXY(0, 0 );
    }

    @Override
    public boolean shouldUpdateObject(Rect rect)
    {
        // Updated whatever the visible rect is.
        return true;
    }

    @Override
    public void update()
    {
        // Fixed at 1, so velocity counts per frame rather than per second.
        deltaTime = 1;

        if(targetPoint !=null) {
            position.posX = Utility.toWorldX(targetPoint.posX);
            position.posY = Utility.toWorldY(targetPoint.posY);
        }

        // When followBone is set, the bone position overrides targetPoint, and bone must not be
        // null.
        if (followBone)
        {
            position.posX = bone.getWorldX();
            position.posY = bone.getWorldY();
        }
        // Only X velocity is applied.
        position.posX += velocity.posX * deltaTime;
        animation.update();

        // Shifts the sprite against the saved velocity. For example, a savedVelocity of (3, -2)
        // moves it by (-3, +2) each frame.
        if( SimpleObject.getInstance()!=null ){
            position.posX -= SimpleObject.getInstance().savedVelocity.posX* deltaTime;
            position.posY -= SimpleObject.getInstance().savedVelocity.posY* deltaTime;
        }
    }

    @Override
    public void updateObjectBounds()
    {
        // A fixed 20 by 20 box around position, whatever the frame size or scale.
        left = position.posX - 10;
        right = position.posX + 10;

        top = position.posY - 10;
        bottom = position.posY + 10;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point)
    {
        // The frame is indexed by currentIndex and loopCount. Half of getTotalFrames() is taken
        // off X and half of getLoopCount() off Y, and the same halves are passed as the pivot. The
        // camera point is subtracted and the rotation negated. For example, posX 300,
        // getTotalFrames 64 and camera x 100 give a draw x of 168.
        Bitmap.drawFrameRotated(
                polygonSpriteBatch,
                animation.frames[animation.currentIndex][animation.loopCount],
                position.posX - (animation.getTotalFrames() / 2) - point.posX,
                position.posY - (animation.getLoopCount() / 2) - point.posY,
                animation.getTotalFrames() / 2,
                animation.getLoopCount() / 2,
                getScaleX(), getScaleY(),
                -rotation
        );

        // The debug overlay writes the frame's bitmap path at the same corner.
        if(Debug.topLevelDebug){
            Bitmap.drawText(polygonSpriteBatch, animation.frames[animation.currentIndex][animation.loopCount].bitmap.path, position.posX - (animation.getTotalFrames() / 2) - point.posX, position.posY - (animation.getLoopCount() / 2) - point.posY);
        }
    }

    public final void removeVFX()
    {
        setRemove(true);
    }

    @Override
    public boolean shouldRemove()
    {
        return super.shouldRemove();
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation()
    {
        // Keeps updating during the wave animation.
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float totalTime, String eventName) {

    }

    @Override
    public boolean areObjectBoundsInsideRect_forSound(Rect screenRect) {
        // For sound, only the single position point is tested.
        return screenRect.contains(position);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect withRect)
    {
        // Counts as inside any rect, so it is never culled by bounds.
        return true;
    }

    @Override
    public boolean shouldAddGameObjectToCell()
    {
        // Kept out of the collision grid cells.
        return false;
    }
}
