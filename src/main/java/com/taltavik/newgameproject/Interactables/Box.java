/*
 * A box the player can carry and throw, which can also be loaded into a cannon and fired along the
 * cannon's path. Each frame, updateBehaviour runs one of two modes. While cannon is set, the box
 * waits hidden for the cannon's animation event and then follows the cannon's path. Otherwise it
 * runs free physics: horizontal movement, a wall probe, and a ground probe with bounces.
 * onObjectCollided routes contacts by the other object's ID to stacking, switch events, enemy hits
 * or cannon entry. Throw speeds and the config file are static, so every box shares them.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public  class Box extends Interactable{
    /**
     * Set by enterCannon. While non-null, updateBehaviour uses cannon mode; it is cleared once
     * path motion leaves velocity at zero.
     */
    public  Cannon cannon;
    /**
     * True from entering the cannon until it fires. It blocks re-entry and suppresses enemy hits
     * while the box is hidden inside.
     */
    public boolean inCannon;
    public THEME theme;
    public boolean launched;
    /**
     * Copied from cannon.shootSpeed; followPath multiplies the path direction by it each frame.
     */
    public float pathSpeed;
    /**
     * Set on launch and cleared by checkForGround on landing; while true, an enemy hit also spawns
     * the big explosion VFX.
     */
    public boolean isExplosive;
    /**
     * Maximum number of bounces in one landing, read from the "bounceCount" config key with a
     * default of 1; bounceCounter counts them.
     */
    public int bounceCount;
    /**
     * Guards _deallocateClass against being re-entered while super._deallocateClass runs.
     */
    public boolean boxDeallocating = false;
    public int bounceCounter = 0;
    /**
     * Doubles as the shadow's scale in paint. It is 0.48 on the ground, passed through
     * applyDeadZone while airborne, and 0 when stacked on another box.
     */
    public float friction = 0.48f;
    /**
     * UIDs of enemies already hit, so each enemy takes damage once per flight; onPlayerPickUp
     * clears it before the next throw.
     */
    public ArrayList hitEnemyUIDs = new ArrayList();

    /**
     * Last landing point, where the shadow is drawn. It is allocated in initialize, so
     * checkForGround and paint need initialize to have run.
     */
    public Point groundPosition;
    /**
     * Restarted at launch; while it runs, enterCannon refuses entry, so a box just fired does not
     * re-enter the cannon it still overlaps.
     */
    public Timer timer = new Timer(0.3f);
    public Bitmap shadow = new Bitmap("shadow.png");

    //read from the box config csv
    public static float throwSpeedX;
    public static float throwSpeedY;

    /**
     * Loaded lazily once and shared by all boxes; released only by _deallocateStatic.
     */
    public static ConfigurationAttributes configAttributes;


    public Box(EntityMapInfo entityMapInfo) {
        // Uses the fixed UID 4350, unlike the second constructor, which takes the UID from the
        // caller.
        super(4350,entityMapInfo);
    }

    /**
     * Always sends event 603. It also sends 605 when the switch has a pending player action, the
     * player carries nothing and the box is moving horizontally.
     */
    private void handleSwitchCollision(GameObject gameObject) {
        Switch_v2 switchGO = (Switch_v2) gameObject;
        switchGO.onExternalEvent(603, this);
        if (switchGO.isPlayerActionPending() && PlayerState.carriedObject == null && this.velocity.posX != 0) {
            switchGO.onExternalEvent(605, this);
        }
    }
    /**
     * Nulling after dispose lets the next loadConfigurationAttributes load the file again.
     */
    public static void _deallocateStatic()
    {
        if(configAttributes!=null) configAttributes.dispose();
        configAttributes = null;
    }
    /**
     * Resets the statics without disposing the config, unlike _deallocateStatic.
     */
    public static void _initStatic()
    {
        throwSpeedX = 0;
        throwSpeedY = 0;
        configAttributes = null;
    }

    public Box(EntityMapInfo entityMapInfo, int UID) {
        super(UID,entityMapInfo);
    }


    /**
     * moveAlongPath returns the new direction, and position advances by pathSpeed times it.
     * Example: pathSpeed 12 with direction (0.6, -0.8) moves (7.2, -9.6). A purely vertical step
     * keeps the previous movingDirection.
     */
    private void followPath() {
        velocity = pathWay.moveAlongPath(position, velocity, pathSpeed, 2);
        position.posX += (pathSpeed * velocity.posX);
        position.posY += (pathSpeed * velocity.posY);
        facingDirection = velocity.posX != 0? Utility.signOrPositive(velocity.posX) : movingDirection;
        movingDirection = facingDirection;
    }

    private void loadConfigurationAttributes()
    {
        // The early return keeps one shared load across all boxes.
        if(configAttributes!=null)return;
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/Bullets/box.csv");
    }


    /**
     * The order of checks matters: a same-ID object (another box) is handled first, and the enemy
     * branch runs only while airborne, so a resting box hurts nothing.
     */
    @Override
    public void onObjectCollided(GameObject gameObject) {


        int otherID = gameObject.ID;

        if(otherID ==ID)
        {
            onSelfCollision(gameObject);
        }
        else if(otherID==9992)
        {
            handleSwitchCollision(gameObject);
        }

        else if(gameObject.isEnemy && !isOnGround)
        {
            // Sound check example: an enemy at 3 HP hit for 1 damage keeps 2 HP and the sound
            // plays; at damage 3 it does not.
            if(!hitEnemyUIDs.contains(gameObject.getUID()) && !inCannon) {
                this.hitEnemyUIDs.add(gameObject.getUID());
                if(gameObject.currentHP - this.damage > 0)
                {
                    SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
                }
                gameObject.onExternalEvent(600, this);
                if(isExplosive) VFX.createVFX(VFX.EXPLOSIVE_EXPLOSION_BIG, position.posX, position.posY, false, 1, this);
            }
        }
        else if(otherID== 359 )
        {
            enterCannon(gameObject);
        }

    }

    @Override
    public void createAnimationAndCollision() {
        animation = new FrameAnimation(this);
        collision = new CollisionAABB(this);
    }

    @Override
    public void loadResources() {
        // theme must already be set by readAttributes, since switching on a null enum throws
        // NullPointerException. WATER and HANDLE fall to the jungle bitmaps.
        switch (theme)
        {
            case JUNGLE:
                BitmapCacher.loadJungleBitmaps();
                break;
            case DESERT:
                BitmapCacher.loadDesertBitmaps();
                break;
            case SNOW:
                BitmapCacher.loadSnowBitmaps();
                break;
            case CAVE:
                BitmapCacher.loadCaveBitmaps();
                break;
            case CASTLE:
                BitmapCacher.loadCastleBitmaps();
                break;
            case ROCK:
                BitmapCacher.loadRockBitmaps();
                break;
            default:
                BitmapCacher.loadJungleBitmaps();
                break;
        }

    }

    @Override
    public void updateBehaviour() {

        // The timer stops itself once it elapses, so isRunning reports only the 0.3 s after a
        // launch.
        if(timer.tick())
        {
            timer.stop();
        }
        if (cannon != null) {
            // Pins the box to the cannon and blocks pickup only while both conditions hold.
            if(inCannon && timer.isRunning())
            {
                position.posX = cannon.position.posX;position.posY = cannon.position.posY;
                canPlayerPickUp = false;
            }
            if (!launched) {
                // If the cannon has no path, launched stays false and the launch is retried on a
                // later frame. Either way the box returns to layerBox.
                if (cannon.hasAnimationEvent) {
                    if (cannon.pathWay != null) {
                        hide = false;
                        pathWay = cannon.pathWay;
                        // pathWay must be assigned before this call, because launchAlongPath reads
                        // its saved indices and vertices.
                        launchAlongPath();
                        timer.restart();
                        inCannon = false;
                        launched = true;
                        isExplosive = true;
                    } else {
                        launched = false;
                    }
                    collision.setLayerName("layerBox");
                }
            } else {
                if (pathWay != null) followPath();
                // Zero velocity from the path means the path is finished. Dropping cannon makes
                // the next frame use free physics.
                if (velocity.posX == 0 && velocity.posY == 0) {
                    cannon = null;
                    pathWay = null;
                }
            }
        }
        else {

            // Damps horizontal speed only when grounded or blocked, so a box in flight keeps its
            // throw speed.
            if (isOnGround || !canMoveForward) velocity.posX = Utility.applyDeadZone(velocity.posX, 0.12f);

            GameObjectUtils.moveHorizontally(this);
            // While carried, the wall and ground probes are skipped and the box mirrors the
            // player's directions.
            if (!playerIsCarrying) {

                checkIfCanMoveForward();
                checkForGround();
            } else {
                facingDirection = ViewGamePlay.player.facingDirection;
                movingDirection = ViewGamePlay.player.movingDirection;
            }
        }
        // Shrinks the shadow scale while airborne; checkForGround restores 0.48 on landing.
        if(!isOnGround) friction = Utility.applyDeadZone(friction, 0.2f);
    }

    /**
     * Refuses entry while already inside, during the post-launch timer, or while carried. Ignoring
     * collisions and hiding keep the loaded box from interacting until launch.
     */
    public final void enterCannon(GameObject gameObject) {
        if(inCannon || timer.isRunning() || playerIsCarrying)return;
        cannon = (Cannon) gameObject;
        inCannon = true;
        cannon.startShooting();
        position.set(cannon.position);
        collision.setLayerName("ignoreCollisions");
        hide = true;
    }


    /**
     * Uses the ground y rather than the box's own y, so the effect appears on the surface.
     */
    public void playLandEffect(float landY) {
        VFX.createVFX(VFX.BOX_LAND, position.posX, landY, 1, this);
        SoundManager.playSoundWithLoop(Constants.SOUND.stoneImpactSound, false);
    }
    /**
     * Restoring the saved indices makes each launch replay the path from its first saved segment.
     * The starting velocity points from the barrel toward the target vertex.
     */
    public final void launchAlongPath(){
        position = cannon.getBarrelPosition();
        pathSpeed =cannon.shootSpeed;
        pathWay.fromIndex = pathWay.savedFromIndex;
        pathWay.toIndex = pathWay.savedToIndex;
        velocity = Utility.directionFromTo(position,new Point(pathWay.vertices[pathWay.toIndex][0],pathWay.vertices[pathWay.toIndex][1]));
    }
    @Override
    public void _deallocateClass() {
        if(boxDeallocating) return;
        boxDeallocating = true;
        theme = null;
        if (hitEnemyUIDs!=null)
        {
            hitEnemyUIDs.clear();
        }
        hitEnemyUIDs = null;
        super._deallocateClass();
        boxDeallocating = false;
    }

    /**
     * Gravity is applied before the carrying check. The probe sits at the bottom edge plus this
     * frame's y velocity, so ground is found before the box passes through it. A death collider
     * removes the box.
     */
    public final void checkForGround() {
        float yDelta;
        float xDelta;
        CollisionPoly collisionPoly;
        GameObjectUtils.applyGravity(this);

        if(playerIsCarrying)return;


        xDelta = position.posX;
        yDelta = position.posY + collision.getShapeHeight()/2 + velocity.posY;
        collisionPoly = PolygonMap.getInstance().getCollisionPolyAtMask(xDelta, yDelta, CollisionPoly.FLAG_IGNORE_PLAYER);

        if (collisionPoly == null) {
            isOnGround = false;
        }else
        {
            if (collisionPoly.deathCollider) {
                setRemove(true);
                return;
            }

            float[] yHits = collisionPoly.getIntersectionsAtX(position.posX, yDelta);

            // Several surfaces may cross this x; the one nearest the probe y is the one being
            // landed on.
            float closestGroundY = Utility.closestValue(yHits, yDelta);
            // bounce back up while landing fast enough, up to bounceCount times
            if(bounceCounter<bounceCount && Math.abs(velocity.posY)>7.5f) {
                velocity.posY = -velocity.posY * 0.45f;
                velocity.posX = velocity.posX * 0.32f;
                bounceCounter++;
                playLandEffect(closestGroundY);
            }
            else if(bounceCounter==1)
            {
                velocity.posY = 0;
                velocity.posX = 0;
                bounceCounter = 0;
            }
            // Snaps the bottom edge onto the ground, since y grows downward.
            position.posY = (closestGroundY -collision.getShapeHeight()/2);
            isOnGround = true;
            groundPosition.posX = position.posX;
            groundPosition.posY = position.posY;
            friction = 0.48f;
            isExplosive = false;
            checkMovingDecoPoly(collisionPoly);
        }
    }

    /**
     * Probes a point half a width plus this frame's speed ahead in movingDirection. Example: x
     * 100, width 40, speed 5, direction 1 gives 125. With no polygon there, a grounded live box
     * asks isWallAhead, while an airborne box may always move.
     */
    public void checkIfCanMoveForward(){

        float xDelta = position.posX + (collision.getShapeWidth()/2 + velocity.posX)*movingDirection;
        float yDelta = position.posY;

        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAtMask(xDelta, yDelta, CollisionPoly.FLAG_IGNORE_PLAYER);
        if(collisionPoly == null){
            // dont check for forward Movement if Entity is in air
            if(isOnGround && currentHP>0) {
                canMoveForward = GameObjectUtils.isWallAhead(this.gameObject);
            }else{
                canMoveForward = true;
            }
        }
        else{

            //we need min distance between segment Position and x coordinate axis
            float segmentX[] = collisionPoly.getSlopeAnglesAtY(position.posY);
            int index = 0;
            for(int i=2;i<segmentX.length;i+=2){
                if(Math.abs(position.posX + (movingDirection*collision.getShapeWidth())/2 + (movingDirection*velocity.posX) - segmentX[index]) > Math.abs(position.posX + (movingDirection*collision.getShapeWidth())/2 + (movingDirection*velocity.posX) - segmentX[i]))
                    index = i;
            }
            float xDistance = segmentX[index];
            if (segmentX[index+1] * movingDirection < 0 && segmentX[index + 1] * movingDirection > Enemy.MAX_CLIMBABLE_ANGLE)
                canMoveForward = false;
            else {
                // Pushes the box back so its edge touches the surface, cuts its speed to a tenth
                // and reverses direction. Example: surface x 200, width 40, direction 1 gives x
                // 180.
                canMoveForward = false;
                velocity.posX = velocity.posX / 10;
                position.posX = xDistance + (-movingDirection * (collision.getShapeWidth() / 2));
                movingDirection = -movingDirection;
            }
        }
    }
    /**
     * Only a box without a named parent, resting on a polyCollider, is considered. The "belongsTo"
     * property names the owning entity, and the box becomes its child only when that entity's ID
     * is 9991.
     */
    public final void checkMovingDecoPoly(CollisionPoly collisionPoly) {

        Entity entity = null;
        if(parent.name != null || !collisionPoly.polyCollider)
            return;
        String properties = (String)collisionPoly.properties.get("belongsTo");
        if (properties == null) return;

        entity = (DecorationPolygonMoving) PolygonMap.namedEntities.get(properties);
        if (entity == null) return;

        if(entity.ID==9991)
            entity.addChild(this);
    }

    @Override
    public void initialize() {
        loadConfigurationAttributes();
        super.initialize();
        // groundPosition is created after super.initialize.
        groundPosition = new Point(0,0);
    }

    /**
     * Detaching from the parent and from children, such as boxes stacked on top, lets the box be
     * carried alone. Clearing the hit list lets the next throw hit the same enemies again.
     */
    @Override
    public void onPlayerPickUp() {
        super.onPlayerPickUp();
        breakFromParent();
        removeAllChildren();
        hitEnemyUIDs.clear();
        collision.setLayerName("ignoreCollisions");

    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        collision.setLayerName("layerBox");
        // Negative y is upward, so a released box starts with an upward kick of throwSpeedY.
        velocity.posY = -throwSpeedY;
    }

    /**
     * Stacks this box on another when its bottom lies within a quarter height of the other's top
     * and the edge-distance tests pass. This box's own width and height stand in for the other
     * box's edges. Example: height 40, other at y 200 (top 180), this at y 162 (bottom 182): the
     * gap 2 is under 10, so y becomes 162.
     */
    public final void onSelfCollision(GameObject gameObject) {
        float leftX = position.posX - collision.getShapeWidth()/2;
        float rightX = position.posX + collision.getShapeWidth()/2;
        float bottomY = position.posY + collision.getShapeHeight()/2;
        float otherTopY = gameObject.position.posY - collision.getShapeHeight()/2;
        float otherLeftX = gameObject.position.posX - collision.getShapeWidth()/2;
        float otherRightX = gameObject.position.posX + collision.getShapeWidth()/2;
        if (!gameObject.playerIsCarrying && Math.abs(otherTopY - bottomY) < collision.getShapeHeight()*0.25f && Math.abs(otherRightX-leftX) > collision.getShapeWidth()*0.25f &&  Math.abs(otherLeftX-rightX) > collision.getShapeWidth()*0.15f ) {
            position.posY = gameObject.position.posY - collision.getShapeHeight() * 0.95f;
            isOnGround = true;
            velocity.posX =0;
            velocity.posY = 0f;
            friction = 0.0f;
            gameObject.addChild(this);


        } else if(velocity.posX != 0){
            // When not stacked but moving, the box is pushed out to 0.95 of the other's width on
            // whichever side its left edge lies, and stopped.
            if(leftX > gameObject.position.posX)
                position.posX = gameObject.position.posX +  gameObject.collision.getShapeWidth() * 0.95f;
            else
                position.posX = gameObject.position.posX -  gameObject.collision.getShapeWidth() * 0.95f;
            velocity.posX = 0;
        }

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        // The shadow is drawn even while the box is hidden in a cannon, and scaled by friction.
        Bitmap.drawBitmapScaled(polygonSpriteBatch,shadow,groundPosition.posX-shadow.getWidth()/2 - point.posX,groundPosition.posY + shadow.getHeight()*0.14f - point.posY,shadow.getWidth()/2,shadow.getHeight()/2,0,friction,friction);

        if (!hide)
            Bitmap.drawBitmapScaled(polygonSpriteBatch, animation.frames[animation.currentIndex][animation.loopCount].bitmap, position.posX  - point.posX - animation.getTotalFrames() / 2, position.posY - point.posY - animation.getLoopCount() / 2, animation.getTotalFrames() / 2, animation.getLoopCount() / 2, rotation, getScaleX(), getScaleY());
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        drawBounds(polygonSpriteBatch, point);
    }

    /**
     * Map attributes override the defaults, and damage falls back to the config value.
     * THEME.valueOf throws IllegalArgumentException for a "type" naming no constant.
     */
    @Override
    public void readAttributes() {
        canPlayerPickUp =true;
        currentHP = 1;
        maxHP = 1;
        damage =Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", (configAttributes.damage) + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "10"));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "0.75"));
        theme = THEME.valueOf(entityMapInfo.attributes.getOrDefault("type","desert").toUpperCase());

        //set throw speed from config attributes
        throwSpeedX = Float.parseFloat((String)configAttributes.configValues.getOrDefault("throwSpeedX", "10"));
        throwSpeedY = Float.parseFloat((String)configAttributes.configValues.getOrDefault("throwSPeedY", "13.5"));
        bounceCount  = Integer.parseInt((String)configAttributes.configValues.getOrDefault("bounceCount", "1"));

    }


    /**
     * Each theme uses one bitmap; WATER and HANDLE use the jungle box.
     */
    @Override
    public void setAnimationAndCollision() {

        switch (theme)
        {
            case JUNGLE:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxJungle},5000);
                break;
            case DESERT:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxDesert},5000);
                break;
            case SNOW:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxSnow},5000);
                break;
            case CAVE:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxCave},5000);
                break;

            case CASTLE:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxCastle},5000);
                break;

            case ROCK:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxRock},5000);
                break;

            default:
                animation.setBitmaps(new Bitmap[]{BitmapCacher.boxJungle},5000);
                break;
        }
        animation.play(0,true,-1);

        collision.setLayerName("layerBox");
        // The scale is multiplied rather than set, so a second call would compound boxScale on
        // both the box and its AABB.
        setScale(getScaleX()*BitmapCacher.boxScale,getScaleY()*BitmapCacher.boxScale);
        collision.aabb.setScale(getScaleX(),getScaleY());
    }

    /**
     * The difficulty multiplier applies once per box, and only when this box is the player's
     * carried object. impactPosX truncated to int becomes the direction, and velocity.posX holds
     * the unsigned throw speed.
     */
    @Override
    public void throwObj(float throwDirectionX, float throwDirectionY, float impactPosX) {
        if(PlayerState.carriedObject.UID ==UID && damageMultiplierApplied==false)
        {
            damage*=DDA.getFruitBombDmgMultiplier();
            damageMultiplierApplied=true;
        }
        breakFromParent();
        facingDirection =  movingDirection = (int)impactPosX;
        playerIsCarrying = false;
        velocity.posX = throwSpeedX;
        velocity.posY = -throwSpeedY ;

    }

    public enum THEME{
        JUNGLE,
        DESERT,
        SNOW,
        CAVE,
        CASTLE,

        WATER,
        HANDLE,
        ROCK;

        /**
         * Returns a new array in declaration order on each call.
         */
        public static THEME[] getAll() {
            return new THEME[]{
                    JUNGLE, DESERT, SNOW, CAVE, CASTLE, WATER, HANDLE,ROCK
            };
        }

    }

}
