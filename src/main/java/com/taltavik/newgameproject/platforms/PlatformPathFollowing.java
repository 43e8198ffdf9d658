/*
 * Spine-skeleton platform that can move along an optional path, turn each frame, and carry the
 * player and other objects that land on it. The constructor parses the map attributes, loads a
 * skeleton when none was passed, and builds a CollisionSpine on a bullet layer. Each update
 * advances the rotation, follows the path and moves by the scaled velocity. It then moves or
 * rotates a riding player by the same change and refreshes animation and collision. updateChildren
 * reads oldX, oldY and oldRotation written by saveOldParameters, so every change of position or
 * rotation must sit between those two calls. The whale type also cycles start, loop and end
 * effects on a random delay.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PlatformPathFollowing extends PlatformCustom
{


    /**
     * Cleared at the end of every update and by deallocate; applySpeedToPlayer only moves the
     * player while it is true, so it has to be set again before each update for the player to be
     * carried.
     */
    public boolean playerRiding;
    /**
     * Result of the last collision test against the player; while false, checkPlayerCollision
     * starts the landing animation (except LIFT and WHALE), and update clears it whenever the
     * player is not on the ground.
     */
    public boolean playerStanding;
    /**
     * Displacement from the last moveByVelocity, reused to move the rider; it keeps its old value
     * when pathWay is null, because moveByVelocity is then not called.
     */
    public float deltaX;
    public float deltaY;
    /**
     * Rotation before this frame's angularVelocity step; rotatePlayerWithPlatform turns the rider
     * by rotation minus this value.
     */
    public float previousRotation;

    /**
     * Map "rotationType" values pingPong, once, loop and path select these modes; updateRotation
     * has no case for loop or for an unset mode 0, so both just keep adding angularVelocity.
     */
    private static final int ROTATION_TYPE_TRANSPOSITION = 1;
    private static final int ROTATION_TYPE_ONE_TIME = 2;
    private static final int ROTATION_TYPE_LOOP = 3;
    private static final int ROTATION_TYPE_PATH = 4;
    public FOLLOWING_PLATFORM_TYPE platformType;
    public float startAngle;
    public float destinationAngle;
    public int rotationMode;
    /**
     * Set when the landing animation starts; update consumes it after the collision refresh and
     * moves the player by how far the collision's min Y moved that frame.
     */
    public boolean pendingPlayerShift;


    /**
     * Re-entry guard so a nested call back into _deallocateClass during super._deallocateClass
     * returns at once.
     */
    public boolean deallocating = false;

    /**
     * Only looked up for WHALE; the whale effects are anchored to it.
     */
    public Bone holeBone;

    /**
     * Copy of the spawn position that resetGameObject restores; unlocked and dropped in
     * _deallocateClass.
     */
    public Point startPosition=null;

    public PlatformPathFollowing(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo)
    {
        super(3001, skeletonResources, entityMapInfo);
        isPlatform = true;
        startPosition = new Point(position);
        // Must run before loadAnimation, whose switch reads platformType.
        parseMapInfo(entityMapInfo.attributes);
        // When skeletonResources is given, loadAnimation is skipped and the animation already in
        // the field is used.
        if(skeletonResources==null)
        {
            loadAnimation();
        }
        // The skeleton is updated three times before the CollisionSpine is built from it;
        // applyBulletFilter then needs that collision to exist.
        for (int i = 0; i < 3; i++)
        {
            animation.update();
        }
        collision = new CollisionSpine(animation.skeleton.skeleton);
        applyBulletFilter(entityMapInfo.attributes);
        collision.update();
    }

    private void loadAnimation()
    {
        // Each branch loads one cached resource set and wraps it in a SkeletonAnimation; LIFT
        // loads from liftPath instead of platformPath, and the default branch covers JUNGLE.
        switch (platformType)
        {
            case DESERT:
                BitmapCacher.loadDesertPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.desertPlatformResources);
                break;
            case SNOW:
                BitmapCacher.loadSnowPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.snowPlatformResources);
                break;
            case BEACH:
                BitmapCacher.loadBeachPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.beachPlatformResources);
                break;
            case FOREST:
                BitmapCacher.loadForestPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.forestPlatformResources);
                break;
            case PYRAMID:
                BitmapCacher.loadPyramidPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.pyramidPlatformResources);
                break;
            case DESERTCAVE:
                BitmapCacher.loadDesertCavePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.desertCavePlatformResources);
                break;
            case FORESTSNOW:
                BitmapCacher.loadForestSnowPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.forestSnowPlatformResources);
                break;
            case JUNGLECAVE:
                BitmapCacher.loadJungleCavePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.jungleCavePlatformResources);
                break;
            case OPENDESERT:
                BitmapCacher.loadOpenDesertPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.openDesertPlatformResources);
                break;
            case WATER:
                BitmapCacher.loadWaterPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.waterPlatformResources);
                break;
            case WHALE:
                BitmapCacher.loadWhalePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.whalePlatformResources);
                // Only the whale looks up the "hole" bone and schedules its first delayedUpdate,
                // which starts the effect cycle.
                holeBone = animation.skeleton.skeleton.findBone("hole");
                callDelayedUpdateEvery(getRandomDelay());
                break;
            case LIFT:
                BitmapCacher.loadLiftPlatform(BitmapCacher.liftPath);
                animation = new SkeletonAnimation(this,BitmapCacher.liftPlatformResources);
                break;
            case LAVA:
                BitmapCacher.loadLavaPlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.lavaPlatformResources);
                break;
            case CASTLE:
                BitmapCacher.loadCastlePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.castlePlatformResources);
                break;
            case DESERT_2_UNBREAKABLE:
                BitmapCacher.loadDesertUnbreakablePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.desertUnbreakablePlatformResources);
                break;
            case JUNGLE_2_UNBREAKABLE:
                BitmapCacher.loadJungleUnbreakablePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.jungleUnbreakablePlatformResources);
                break;
            case BEACH_2_UNBREAKABLE:
                BitmapCacher.loadBeachUnbreakablePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.beachUnbreakablePlatformResources);
                break;
            default:
                BitmapCacher.loadJunglePlatform(BitmapCacher.platformPath);
                animation = new SkeletonAnimation(this,BitmapCacher.junglePlatformResources);
                break;
        }
        animation.play(Constants.FollowingPlatform.movableTile, false, -1);
    }

    private void parseMapInfo(DictionaryKeyValue attributes)
    {
        // Missing attributes default to speed 2 and angles 0; text that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        movementSpeed = Float.parseFloat((String) attributes.getOrDefault("movementSpeed", "2"));
        angularVelocity = Float.parseFloat((String) attributes.getOrDefault("angularVelocity", "0"));
        destinationAngle = Float.parseFloat((String) attributes.getOrDefault("destinationAngle", "0"));
        startAngle = Float.parseFloat((String) attributes.getOrDefault("startAngle", "0"));
        try
        {
            // The name is upper-cased before the lookup, so "snow" gives SNOW; an unknown name
            // falls back to JUNGLE.
            platformType = FOLLOWING_PLATFORM_TYPE.valueOf(entityMapInfo.attributes.getOrDefault("platformType", String.valueOf(FOLLOWING_PLATFORM_TYPE.JUNGLE)).toUpperCase());
        }
        catch (IllegalArgumentException e)
        {
            platformType = FOLLOWING_PLATFORM_TYPE.JUNGLE;
        }
        // Rotation starts at startAngle only for turning platforms; otherwise it is left as it
        // was.
        if (angularVelocity != 0)
            rotation = startAngle;

        String rotationType = entityMapInfo.attributes.getOrDefault("rotationType", "");
        // An unknown or missing rotationType leaves rotationMode unchanged, so a reset keeps the
        // earlier mode.
        switch (rotationType)
        {
            case "pingPong":
                rotationMode = ROTATION_TYPE_TRANSPOSITION;
                break;
            case "once":
                rotationMode = ROTATION_TYPE_ONE_TIME;
                break;
            case "loop":
                rotationMode = ROTATION_TYPE_LOOP;
                break;
            case "path":
                rotationMode = ROTATION_TYPE_PATH;
                break;
        }
        platform_canBeSkipped = attributes.containsKey("skippable");

    }


    private void applyBulletFilter(DictionaryKeyValue attributes)
    {
        // Only the presence of the key counts, not its value.
        if(attributes.containsKey("ignoreBullets"))
        {
            collision.setLayerName("bulletIgnorePlatform");
        }
        else
        {
            collision.setLayerName("bulletCollidePlatform");
        }
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName)
    {

    }

    @Override
    public void animationStateComplete(int trackIndex)
    {
        // Any completed track returns to the looping movableTile animation, so the landing
        // animation plays once and then reverts.
        animation.play(Constants.FollowingPlatform.movableTile, false, -1);
    }

    @Override
    public void _deallocateClass()
    {
        if(deallocating)
        {
            return;
        }
        // The flag is cleared again afterwards, so a later deallocation still runs.
        deallocating = true;
        if (startPosition != null)
        {
            startPosition.unlock();
        }
        startPosition = null;
        platformType = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void deallocate()
    {
        // Only the path and the riding flag are dropped here; the skeleton, collision and start
        // position are released in _deallocateClass.
        pathWay = null;
        playerRiding = false;
    }

    private void checkPlayerCollision()
    {
        // Landing plays on a ride frame where the player was not yet standing; after that,
        // playerStanding is recomputed from a fresh collision test.
        if (!playerStanding)
        {
            switch (platformType)
            {
                case LIFT:
                case WHALE:
                    break;
                default:
                    animation.play(Constants.FollowingPlatform.landing, false, 1);
                    pendingPlayerShift = true;
                    break;
            }
        }
        ViewGamePlay.player.clearCollisions();
        playerStanding = collision.collidesWith(ViewGamePlay.player.collision);
    }

    private void moveByVelocity()
    {
        // Velocity is scaled by movementSpeed; for example, velocity (0.5, 0) at speed 2 moves the
        // platform 1 in X.
        deltaX = velocity.posX * movementSpeed;
        deltaY = velocity.posY * movementSpeed;
        position.posX += deltaX;
        position.posY += deltaY;
    }

    private void applySpeedToPlayer()
    {
        if (playerRiding)
        {
            // A turning platform swings the rider around its position; a non-turning one shifts
            // the rider by the same delta plus 1 in Y.
            if (angularVelocity != 0.0f)
            {
                rotatePlayerWithPlatform();
            }
            else
            {
                ViewGamePlay.player.setPositionXY((ViewGamePlay.player.position.posX + deltaX), ViewGamePlay.player.position.posY + deltaY + 1);
            }
            checkPlayerCollision();
        }
    }

    private void followPath()
    {
        // pathWay returns the new velocity; callers must check that pathWay is not null, as update
        // does.
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
    }

    private void rotate()
    {
        // The target angle comes from the velocity, less 180 when velocity.posX is negative; each
        // frame the rotation moves 5% of the way toward it and is then normalized.
        float targetAngle = Utility.atan2Deg(velocity.posX, velocity.posY) - (velocity.posX < 0 ? 180 : 0);
        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, targetAngle, 0.05f));
    }

    @Override
    public void saveOldParameters()
    {
        if (childrenList == null)
        {
            return;
        }

        // oldY is the vertical centre of the spine bounds, not posY; for example, minY 100 and
        // maxY 140 give 120, the same centre updateChildren uses.
        float oldCenterY = collision!=null?(((collision.spine.getMaxY() - collision.spine.getMinY()) / 2) + collision.spine.getMinY()) : position.posY;
        oldX = position.posX;
        oldY = oldCenterY;
        oldRotation = rotation;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset)
    {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset);
        // The tint is set after drawing, so it shows from the next paint.
        animation.skeleton.skeleton.setColor(tintColor);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset)
    {
        if (pathWay != null)
        {
            pathWay.drawDebug(polygonSpriteBatch, cameraOffset);
        }
        drawBounds(polygonSpriteBatch, cameraOffset);
        collision.paint(polygonSpriteBatch, cameraOffset);
        drawString(polygonSpriteBatch, "currentAnim : " + PlatformService.getStringForHash(animation.currentIndex), 30, cameraOffset);
    }

    @Override
    public void resetGameObject()
    {
        // Saved before the position and rotation are restored, so updateChildren at the end moves
        // the children by the full reset offset.
        saveOldParameters();
        position.set(startPosition);
        rotation = 0;
        // Re-parsing can set rotation to startAngle again when angularVelocity is not zero.
        parseMapInfo(entityMapInfo.attributes);
        animation.update();
        collision.update();
        // Reset reads "speed", falling back to the "movementSpeed" attribute that parseMapInfo
        // uses.
        movementSpeed = targetMovementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", entityMapInfo.attributes.getOrDefault("movementSpeed", "2")));
        if (pathWay != null)
        {
            // The path is re-initialized from the restored position.
            pathWay.initialize(this);
        }
        updateChildren();
    }

    @Override
    public void update()
    {
        // While this returns true, the whole frame is skipped, including movement and the riding
        // flag reset.
        if(ViewGamePlay.player.getBoundingBoxBone())
        {
            return;
        }
        saveOldParameters();
        updateRotation();
        if (pathWay != null)
        {
            followPath();
            moveByVelocity();
        }
        applySpeedToPlayer();
        // Min Y is taken before and after the animation and collision refresh; the difference is
        // the landing shift applied to the player.
        float prevY =collision.getMinY();

        switch (platformType)
        {
            case WHALE:
                // The whale skeleton is mirrored when facingDirection is -1.
                animation.skeleton.skeleton.setFlipX(facingDirection == -1);
                break;
        }

        animation.update();
        collision.update();
        float currY =collision.getMinY();
        if (pendingPlayerShift)
        {
            pendingPlayerShift = false;
            ViewGamePlay.player.position.posY += Math.abs(currY - prevY);
        }
        if(!ViewGamePlay.player.isOnGround)
        {
            playerStanding = false;
        }
        // The riding flag is reset each frame, so a rider is only carried on frames where the flag
        // was set again.
        playerRiding = false;
    }

    @Override
    public boolean shouldUpdateGridCell()
    {
        // Static platforms with no path, no speed and no cinematic stay in their grid cell.
        return pathWay != null || movementSpeed != 0 || isCinematicPlaying;
    }

    @Override
    public void updateObjectBounds()
    {
        switch (platformType)
        {
            default:
                // Other types take their bounds straight from the collision's min and max.
                left = collision.getMinX();
                right = collision.getMaxX();
                top = collision.getMinY();
                bottom = collision.getMaxY();
                break;
            case WHALE:
                // WHALE bounds are centred on position with scaled half sizes. Example:
                // getShapeWidth() 50 at scale 2 gives left = posX - 100.
                left = position.posX - collision.getShapeWidth() * getScaleX();
                right = position.posX + collision.getShapeWidth() * getScaleX();
                top = position.posY - collision.getShapeHeight() * getScaleY();
                bottom = position.posY + collision.getShapeHeight() * getScaleY();
                break;
        }

    }

    @Override
    public void updateChildren()
    {
        if (childrenList == null)
        {
            return;
        }
        // dx, dy and dRot are measured from the values saveOldParameters stored; sine and cosine
        // are computed once and shared by every child. For example, rotation 10 after 0 gives dRot
        // 10.
        float centerY = position.posY;
        centerY = (collision!=null)?(((collision.spine.getMaxY() - collision.spine.getMinY()) / 2) + collision.spine.getMinY()):centerY;
        float dx = position.posX - oldX;
        float dy = centerY - oldY;
        float dRot = rotation - oldRotation;
        sinOfRotationChange = Utility.sinDeg(dRot);
        cosOfRotationChange = Utility.cosDeg(dRot);
        for (int i = 0; i < childrenList.size(); i++)
        {
            childrenList.get(i).updateFromParent(dx, dy, dRot, sinOfRotationChange, cosOfRotationChange);
        }
    }

    @Override
    public boolean onCollision(GameObject collidingObject)
    {
        // Bullets get 999 damage through a damage value set only for the takeDamage call and
        // restored to 0 afterwards; the whale ignores ID 903.
        if (collidingObject.isBullet)
        {
            switch (platformType)
            {
                case WHALE:
                    if (collidingObject.ID == 903)
                        return false;
                    break;
            }

            damage = 999;
            collidingObject.takeDamage(this);
            damage = 0;
        }
        else
        {
            switch (collidingObject.ID)
            {
                // ID 421 takes 999 damage only from the whale; IDs 11, 304, 306 and 9992 are
                // ignored.
                case 421:
                    switch (platformType)
                    {
                        case WHALE:
                            collidingObject.takeDamage(this,999);
                            break;
                    }
                    break;
                case 11:
                case 304:
                case 306:
                case 9992:
                    break;
                default:
                    // A pathless object whose bottom is within maxVelocityY of the surface, and
                    // which is falling or at rest, is snapped onto the surface 3 below the top and
                    // becomes a child. For example, targetY 200, bottom 198 and posY 170 give posY
                    // 175.
                    if (collidingObject.pathWay == null)
                    {
                        float[] yRange = collision.getYRange(collidingObject.position.posX);
                        if (yRange != null)
                        {
                            float affectedY = collidingObject.collision.getMaxY();
                            float targetY = Utility.minOf(yRange);
                            float distance = Math.abs(targetY - affectedY);
                            if (distance <= collidingObject.maxVelocityY && collidingObject.velocity.posY >= 0)
                            {
                                collidingObject.position.posY = (targetY - (affectedY - collidingObject.position.posY)) + 3;
                                collidingObject.isOnGround = true;
                                collidingObject.velocity.posY = 1;
                                addChild(collidingObject);
                            }
                        }
                    }
                    break;
            }


        }
        // Always false, whichever branch ran.
        return false;
    }

    public final int getRandomDelay()
    {
        // The delay between whale effect cycles is random in the 240 to 480 range.
        return PlatformService.randomIntRange(240, 480);
    }

    public final int getRandomLoopCount()
    {
        return PlatformService.randomIntRange(1, 3);
    }

    public final void spawnWhaleEffect()
    {
        // The cast means a target speed below 1, such as 0.5, counts as stopped, so no effect
        // plays and no next delay is scheduled here.
        if ((int) targetMovementSpeed == 0)
        {
            return;
        }
        playVFX(VFX.WHALE_PLATFORM_START, 1);
        callDelayedUpdateEvery(getRandomDelay());
    }

    public final void stopRotation()
    {
        // Stops at any exact multiple of destinationAngle; with a destination of 90 and
        // angularVelocity 1 from 0, rotation stops at 90.
        if ((rotation % destinationAngle) == 0)
        {
            angularVelocity = 0;
        }
    }

    public final void reverseRotation()
    {
        float normalizedRotation = Utility.normalizeAngle(rotation);
        // Only an exact match swaps the angles and reverses the direction; for example, start 0,
        // destination 45 and velocity 1 become start 45, destination 0 and velocity -1 at 45.
        if (normalizedRotation == destinationAngle)
        {
            float _destinationAngle = startAngle;
            startAngle = normalizedRotation;
            destinationAngle = _destinationAngle;
            angularVelocity = -angularVelocity;
        }
    }

    public final void rotatePlayerWithPlatform()
    {
        Player player = ViewGamePlay.player;
        // The rider first gets this frame's translation, then is rotated about the platform
        // position.
        float x = player.position.posX + deltaX;
        // The rider is rotated around the platform position by this frame's rotation change,
        // pivoting a point offset by half of getShapeHeight(); the offset is removed again below.
        float y = player.position.posY + deltaY + player.collision.getShapeHeight() / 2;
        float newX = Utility.rotateX(position.posX, position.posY, x, y, rotation - previousRotation);
        float newY = Utility.rotateY(position.posX, position.posY, x, y, rotation - previousRotation) - (ViewGamePlay.player.collision.getShapeHeight() / 2);
        ViewGamePlay.player.setPositionXY(newX, newY);
    }

    public final void updateRotation()
    {
        previousRotation = rotation;
        // Rotation always advances by angularVelocity first; the mode then eases it, stops it or
        // reverses it.
        rotation = previousRotation + angularVelocity;
        switch (rotationMode)
        {
            case ROTATION_TYPE_PATH:
                rotate();
                break;
            case ROTATION_TYPE_ONE_TIME:
                stopRotation();
                break;
            case ROTATION_TYPE_TRANSPOSITION:
                reverseRotation();
                break;
        }
    }

    @Override
    public void delayedUpdate()
    {
        // Only the whale does anything on the delayed callback.
        switch (platformType)
        {
            case WHALE:
                spawnWhaleEffect();
                break;
        }
    }

    @Override
    public void onVFXComplete(VFX vfx, int createId)
    {
        // A start effect leads to the loop effect, repeated one to three times, and the loop leads
        // to the end effect; the end effect starts nothing further.
        if (createId == VFX.WHALE_PLATFORM_START)
        {
            playVFX(VFX.WHALE_PLATFORM_LOOP, getRandomLoopCount());
        }
        else if (createId == VFX.WHALE_PLATFORM_LOOP)
        {
            playVFX(VFX.WHALE_PLATFORM_END, 1);
        }

    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObject, String eventType, float value)
    {
        if (eventType.equalsIgnoreCase("speed"))
        {
            // Only the target is changed; movementSpeed itself is not touched here.
            targetMovementSpeed = value;
        }
        else if (eventType.equalsIgnoreCase("scale"))
        {
            setScale(value);
        }
        else if (eventType.equalsIgnoreCase("rotation"))
        {
            // Each positional event is wrapped in saveOldParameters and updateChildren, so carried
            // objects follow the jump.
            saveOldParameters();
            rotation = value;
            updateChildren();
        }
        else if (eventType.equalsIgnoreCase("posX"))
        {
            saveOldParameters();
            position.posX = value;
            updateChildren();
        }
        else if (eventType.equalsIgnoreCase("posY"))
        {
            saveOldParameters();
            // The Y value is negated, so 50 places the platform at posY -50.
            position.posY = value * -1f;
            updateChildren();
        }
        else if (eventType.equalsIgnoreCase("changePos"))
        {
            saveOldParameters();
            // Requires a path; pathWay must not be null for this event.
            pathWay.resetToSavedPosition();
            updateChildren();
        }
    }

    public final void playVFX(int effectID, int loopCount)
    {
        // The effect is anchored to holeBone, which is only set for the whale type.
        VFX.createVFX(effectID, holeBone, true, loopCount, 0, 2.37f, Color.SKY, this);
    }

    public enum FOLLOWING_PLATFORM_TYPE
    {
        JUNGLE,
        PYRAMID,
        DESERT,
        BEACH,
        JUNGLECAVE,
        SNOW,
        DESERTCAVE,
        FOREST,
        FORESTSNOW,
        OPENDESERT,
        WATER,
        WHALE,
        LIFT,
        LAVA,
        CASTLE,
        BEACH_2_UNBREAKABLE,
        DESERT_2_UNBREAKABLE,
        JUNGLE_2_UNBREAKABLE;


        public static FOLLOWING_PLATFORM_TYPE[] getAllTypes()
        {
            // Returns a new array each call, in declaration order.
            return new FOLLOWING_PLATFORM_TYPE[]{
                    JUNGLE,
                    PYRAMID,
                    DESERT,
                    BEACH,
                    JUNGLECAVE,
                    SNOW,
                    DESERTCAVE,
                    FOREST,
                    FORESTSNOW,
                    OPENDESERT,
                    WATER,
                    WHALE,
                    LIFT,
                    LAVA,
                    CASTLE,
                    BEACH_2_UNBREAKABLE,
                    DESERT_2_UNBREAKABLE,
                    JUNGLE_2_UNBREAKABLE

            };
        }
    }

}
