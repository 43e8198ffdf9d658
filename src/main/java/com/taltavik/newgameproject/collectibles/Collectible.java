/*
 * Abstract base for pickups that can be collected, time out or be pulled toward the player. Both
 * constructors run initialize, which reads attributes, builds the timers, animation and collision,
 * then starts the removal countdown. Each update either moves the object toward
 * ViewGamePlay.player or lets it fall after a spawn event. When a removal time is set, update also
 * ticks the remove and blink timers, and the blink timers flip hide so paint skips drawing. A
 * removeTime of -1 turns all timer work off.
 */
package com.taltavik.newgameproject.collectibles;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public abstract class Collectible extends GameObject {

    private Timer blinkTimer;
    protected Timer blinkCounter;
    /**
     * Derived in initTimers as removeTime minus the blink duration, so removeTime 10 with
     * dieBlinkTime 3 gives 7.
     */
    private float timeToStartBlinking;
    private Timer removeTimer;
    private float removeTime;
    /**
     * Guard flag for _deallocateClass; it is cleared again at the end, so later calls still run.
     */
    boolean blockDeallocation = false;
    /**
     * Parsed as the minimum and maximum horizontal launch speed when event 604 arrives.
     */
    protected String[] displaceX;

    /**
     * lerp_step is the attraction fraction and grows by increment_value each update, so 0.02
     * reaches the clamp of 1 after 50 updates.
     */
    float lerp_step, increment_value;
    boolean attract;



    public Collectible(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        initialize();
    }


    //Configures the animation and collision of the concrete collectible.
    public abstract void setAnimAndColl();


    public abstract void readAttributes();

    //Called when the collectible is collected, right after it has been marked for removal.
    public abstract void onCollected();



    private void makeVisible() {
        hide = false;
    }


    //calculates the removeTime, timeToStartBlinking, displaceX, removeTimer, blinkTimer and blinkCounter
    public final void initTimers() {

        //Read removal, blink and displacement settings from the entity's attributes
        float blinkTime;
        if (entityMapInfo != null) {
            // A missing "removeTimer" attribute gives -1, the sentinel that shouldUpdateTimers
            // checks.
            removeTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("removeTimer", "-1"));
            blinkTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dieBlinkTime", "3"));
            // The default "2-10" splits into ["2", "10"].
            displaceX = (entityMapInfo.attributes.containsKey("rangeX") ? entityMapInfo.attributes.get("rangeX") : "2-10").split("-");
        } else {
            removeTime = -1; // Item will only get destroyed on collision
            blinkTime = 3;
        }
        timeToStartBlinking = removeTime - blinkTime;

        // The timers exist only when a removal time is set; every shown caller except
        // deactivateTimers is gated by shouldUpdateTimers.
        if (removeTime != -1) {
            removeTimer = new Timer(removeTime);
            blinkTimer = new Timer(blinkTime);
            blinkCounter = new Timer(0.1f);
        }
    }

    //Initialize the skeleton animation and collision aabb.
    public void initAnimAndColl() {
        BitmapCacher.initCollectibles();

        // initCollectibles is called first so that collectibleResources is prepared before the
        // skeleton uses it.
        animation = new SkeletonAnimation(this, BitmapCacher.collectibleResources);
        collision = new CollisionAABB(this);

    }

    /**
     * The order matters: initTimers needs what readAttributes loaded, and startRemoveTimer needs
     * the timer that initTimers created.
     */
    public void initialize() {
        readAttributes();
        initTimers();
        initAnimAndColl();
        setAnimAndColl();
        startRemoveTimer();
        isMagnetic = true;
        lerp_step = 0;
        increment_value = 0.02f;
    }

    public final void collect() {
        setRemove(true);
        // Moving to the ignoreCollisions layer stops later contacts from collecting the object
        // again before it is removed.
        collision.setLayerName("ignoreCollisions");
        onCollected();
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void _deallocateClass() {
        /*
        "blockDeallocation" makes sure this part runs only once at a time.
        * */
        if (blockDeallocation) {
            return;
        }

        blockDeallocation = true;

        if (removeTimer != null) {
            removeTimer.unlock();
        }

        removeTimer = null;

        if (blinkTimer != null) {
            blinkTimer.unlock();
        }

        blinkTimer = null;

        super._deallocateClass();
        blockDeallocation = false;

    }

    @Override
    public void animationEvent(int trackIndex, float delta, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Finishing the animation on any track marks the collectible for removal.
        setRemove(true);
    }

    public final void startRemoveTimer() {
        //Collectible will be self removed/ self destruct after a few seconds
        if (shouldUpdateTimers()) {
            removeTimer.restart();
        }

    }

    public void deactivateTimers() {
        removeTimer.stop();
        blinkTimer.stop();
    }

    public Collectible(int id) {
        super(id);
        // The name is the class's simple name plus its UID; the Health check in onExternalEvent
        // reads it.
        this.name = this.getClass().getSimpleName() + "." + this.getUID();
        initialize();
    }


    //If the entity has been assigned a removeTime, update the removeTime, else not.
    public boolean shouldUpdateTimers() {
        return removeTime != -1;
    }



    //Starts blinking at a set time, before deleting!
    public void checkForBlink() {
        //Start blinking once removeTimer reaches timeToStartBlinking

        if (removeTimer.getWholeSeconds() == timeToStartBlinking) {
            blinkTimer.restart();
            blinkCounter.restart();
        }

        //When blinkTimer finishes, stop it and make the collectible visible again
        if (blinkTimer.tick()) {
            blinkTimer.stop();
            makeVisible();
        }

        // The 0.1-second counter flips hide at each tick, so the object flickers until blinkTimer
        // ends and makeVisible shows it again.
        if (blinkCounter != null && blinkCounter.tick()) {
            hide =! hide;
        }
    }

    //Mark this collectible for removal
    public void checkForRemove() {
        if (removeTimer.tick()) {
            removeTimer.stop();
            setRemove(true);
        }
    }


    @Override
    public void update() {

        if(attract){
            // Both axes move toward the player by the same growing fraction, so the approach
            // speeds up over time.
            position.posX = Utility.lerp(position.posX, ViewGamePlay.player.position.posX, lerp_step);
            position.posY = Utility.lerp(position.posY, ViewGamePlay.player.position.posY, lerp_step);
            lerp_step += increment_value;
            if(lerp_step > 1){
                lerp_step = 1;
            }
        }else{
            // After event 604 or 612, the object falls with gravity and drifts sideways until it
            // lands. Landing clears its sideways speed and puts it back on the layerPowerUp layer.
            if(spawningOnEvent){
                GameObjectUtils.applyGravityAndSnapToGround(this);
                position.posX += velocity.posX;

                if(isOnGround){
                    collision.setLayerName("layerPowerUp");
                    velocity.posX = 0;
                    spawningOnEvent = false;
                }
            }
        }

        if (shouldUpdateTimers()) {
            checkForRemove();
            checkForBlink();
        }

        //Update the animation
        animation.update();
        collision.update();
    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        if (!hide) {
            paintCollectible(polygonSpriteBatch, cameraPos);
        }
    }

    public void paintCollectible(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPos);
        collision.paint(polygonSpriteBatch, cameraPos);


    }

    @Override
    public boolean onCollision(GameObject collider) {

        // Only a collider whose ID is 11 collects the item, and the method always returns false.
        if (collider.ID == 11)
            this.collect();

        return false;
    }


    @Override
    public void resetGameObject() {
        // initTimers is not rerun here, so the removeTime and timers from construction are kept.
        setAnimAndColl();
        readAttributes();
        startRemoveTimer();
    }


    @Override
    public void onDestroy() {
        Lights.removeRunTimeLight(this);
    }

    @Override
    public void onExternalEvent(int eventType, Entity eventGenerator) {
        switch (eventType){

            case 604:
                // This event makes the object collidable at once and halves its collision box
                // scale.
                spawningOnEvent = true;
                collision.setLayerName("layerPowerUp");
                collision.aabb.setScale(getScaleX()/2, getScaleY()/2);
                float velX = 4;
                if(displaceX != null)
                    velX  = PlatformService.randomFloatRange(Float.parseFloat(displaceX[0]), Float.parseFloat(displaceX[1]));
                // Objects whose name contains "Health" keep their current velocity and get no
                // random launch.
                if(name != null && !name.contains("Health")) {
                    // The direction is left or right with even odds, and the upward speed is set
                    // to -10.
                    velocity.posX = Math.random() <= 0.5 ? velX : -velX;
                    velocity.posY = -10;
                }
                break;
            case 610:
                attract = true;
                break;
            case 612:
                // This launch is fixed: speed 4 in a random direction, gravity 0.25 and a fall cap
                // of 10. The object ignores collisions until it lands.
                spawningOnEvent = true;
                collision.setLayerName("ignoreCollisions");
                collision.aabb.setScale(getScaleX()/2, getScaleY()/2);
                gravity = 0.25f;
                maxVelocityY = 10;
                velocity.posX = Math.random() <= 0.5 ? 4 : -4;
                velocity.posY = -10;
                break;
        }
    }


    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point camera){
        //Try to fit the coins bounding box into the light
        float scaleXy = (collision.getShapeWidth() / Lights.bitmap.getWidth());
        // Half the bitmap size is subtracted so that the centre pivot sits on the collectible's
        // position, relative to the camera.
        Bitmap.drawBitmapRotated(polygonSpriteBatch, Lights.bitmap, position.posX - (Lights.bitmap.getWidth()/2) - camera.posX, position.posY - (Lights.bitmap.getHeight()/2) - camera.posY, (Lights.bitmap.getWidth()/2), (Lights.bitmap.getHeight()/2), 0.0f, scaleXy, scaleXy, 255);
    }

}
