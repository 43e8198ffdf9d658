/*
 * A catapult that catches bombs (objects with ID 519) on its surface and flings them back. Each
 * reported collision with a bomb attaches it as a child and snaps it onto the surface. update()
 * tilts the arm toward the player or the loaded bomb, and drops the bomb if no collision was
 * reported since the last update. updateFromPlayer() launches the bomb once the player crosses far
 * enough to the other side, and shootTimer then blocks new loading briefly. Tuning values come
 * from a static ConfigurationAttributes shared by all catapults, with per-entity overrides.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.bullets.enemyBullets.CatapultBomb;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Catapult extends GameObject {

    public boolean bombDetected;
    public float shootHeight;
    public float shootDistance;
    public Bone rightBone;
    public Bone leftBone;
    /**
     * Held as a child of the catapult while loaded; null when empty.
     */
    public GameObject loadedBomb;
    public float restRotation;
    public float maxRotation;
    public float minRotation;
    public Timer shootTimer;
    /**
     * Set by onCollision and cleared at the end of each update, so it records whether the bomb
     * touched the catapult since the previous update.
     */
    public boolean bombHitThisFrame;
    /**
     * Loaded once from catapult.csv and shared by every instance; _initStatic() clears it so the
     * next constructor reloads the file.
     */
    public static ConfigurationAttributes configAttributes;

    public Catapult(EntityMapInfo entityMapInfo) {
        // 518 is this object's ID; the bombs it accepts carry ID 519 (see isBomb).
        super(518, entityMapInfo);
        initialize();
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void loadConfigurationAttributes() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\catapult.csv");
        }
    }

    private void readAttributes() {
        // Per-entity map attributes win, otherwise the config value is used. damage falls back to
        // the parsed config float turned back into text; shootHeight and shootDistance fall back
        // to the raw config strings.
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        shootHeight = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootHeight", (String) configAttributes.configValues.get("shootHeight")));
        shootDistance = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootDistance", (String) configAttributes.configValues.get("shootDistance")));

    }

    /**
     * Not clamped, and abs makes points left of the edge positive too. Example: left=100,
     * getShapeWidth()=200, x=150 gives 50/200*100 = 25.
     */
    public final float getDistancePercent(GameObject who) {
        // Distance from the catapult's left edge as a percentage of its width
        float distance = Math.abs(who.position.posX - left);
        distance /= collision.getShapeWidth();
        distance *= 100;
        return distance;
    }

    public final boolean isLoadedBombClose() {
        if (loadedBomb == null) return false;
        // Under 50 means the bomb sits in the left half of the catapult, e.g. 30 for a bomb 60
        // units in on a 200-wide shape; updateFromPlayer uses this to decide which side may
        // launch.
        return getDistancePercent(loadedBomb) < 50;
    }

    public final boolean isBomb(int ID) {
        return (ID == 519);
    }

    public final void snapToCatapult(GameObject bomb) {

        // Find platform (it's just the catapult) at bombs x pos
        float[] y = collision.getYRange(bomb.position.posX);
        // No y range means the bomb's x lies outside the catapult shape, so nothing is snapped.
        if (y == null) return;
        // The smallest y is taken as the top surface, consistent with y growing downward (negative
        // posY velocity counts as upward just below).
        float catapultTopSurface = Utility.minOf(y);
        if (bomb.velocity.posY < 0) {
            // About to go upwards, don't snap
            return;
        }

        float bombBottom = bomb.collision.getMaxY();
        float bombOffset = bombBottom - bomb.position.posY;

        // bombOffset is the distance from the bomb's origin to its lowest point, so this puts the
        // bomb's bottom 5 units below the surface line; e.g. surface 300 and offset 20 give posY
        // 285. The bomb also takes the catapult's tilt.
        bomb.position.posY = catapultTopSurface - bombOffset + 5;
        bomb.rotation = rotation;
        bomb.isOnGround = true;
    }

    public final void rotateToTarget(GameObject gameObject) {
        float distancePercent = getDistancePercent(gameObject);
        adjustRotation(distancePercent);
    }

    private void adjustRotation(float distancePercent) {
        // Try to always be somewhere within this range otherwise don't change rotation
        if (distancePercent > 52) {
            rotation = Utility.lerpAngle(rotation, maxRotation, 0.1f);
        } else if (distancePercent < 48) {
            rotation = Utility.lerpAngle(rotation, minRotation, 0.1f);
        }

    }

    private void launchBomb(int side) {
        GameObject bomb = loadedBomb;

        if (bomb == null) return;
        // The velocity reaches shootHeight over shootDistance under the bomb's own gravity; side
        // (-1 or 1) flips only the horizontal part.
        Point velocity = Utility.launchVelocity(shootHeight, shootDistance, bomb.gravity);
        bomb.velocity.setXY(velocity.posX * side, velocity.posY);
        bomb.isOnGround = false;

        // Launched bomb now collides as a player bullet
        bomb.collision.setLayerName("playerBullet");

        bomb.damage = damage;
        ((CatapultBomb) bomb).rotationFactor = -side * 10;

        // Detach from the catapult
        removeChild(bomb);
        loadedBomb = null;

        // While the timer runs, onCollision ignores bombs, so the bomb just launched isn't caught
        // again before it leaves.
        shootTimer.restart();
    }

    private void resetRotation() {
        rotation = Utility.lerpAngle(rotation, restRotation, 0.1f);
    }

    private void setBones(){
        rightBone = ((SkeletonAnimation)animation).skeleton.skeleton.findBone("right");
        leftBone = ((SkeletonAnimation)animation).skeleton.skeleton.findBone("left");
    }

    public void initialize() {
        loadConfigurationAttributes();
        readAttributes();

        BitmapCacher.loadCatapultAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.catapultSkeletonData);

        // The collision shape is built from the skeleton, so the animation must exist first;
        // setBones reads the same skeleton.
        collision = new CollisionSpine(((SkeletonAnimation) animation).skeleton.skeleton);
        collision.setLayerName("bulletCollidePlatform");
        animation.play(Constants.CATAPULT.idle, false, -1);
        setBones();
        shootTimer = new Timer(0.3f);
        restRotation = rotation;
        // restRotation is whatever rotation holds when initialize runs, and the arm's two end
        // stops sit 20 either way from it.
        maxRotation = restRotation - 20;
        minRotation = restRotation + 20;

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Check if collided with bomb
        if (!isBomb(gameObject.ID)) return false;
        if (shootTimer.isRunning()) return false;
        // If a different bomb already loaded return
        if (loadedBomb != null && gameObject.UID != loadedBomb.UID) return false;

        // Attach gameObject to catapult if not already
        if (loadedBomb == null) {
            loadedBomb = gameObject;
            addChild(loadedBomb);
        }

        // update() drops the loaded bomb when this flag was not set since its last run, so a
        // resting bomb stays loaded only while collisions keep being reported between updates.
        bombHitThisFrame = true;
        // Snap it down to catapult
        snapToCatapult(gameObject);
        // Always false, whether or not the bomb was caught.
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {

        SpineSkeleton.draw(polygonSpriteBatch, ((SkeletonAnimation) animation).skeleton.skeleton, cameraPos);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        super.paintDebug(polygonSpriteBatch, cameraPos);
        if (collision != null) collision.paint(polygonSpriteBatch, cameraPos);

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void update() {
        // Once the timer fires it is stopped, which lets onCollision accept bombs again.
        if (shootTimer.tick()) {
            shootTimer.stop();
        }
        // Check if bomb detected is resting in catapult
        if (bombDetected) {
            // bombDetected is set outside this class and cleared at the end of each update; when
            // set, it takes priority and the arm aims at the player instead of the bomb.
            rotateToTarget(ViewGamePlay.player);
        } else if (loadedBomb == null) {
            resetRotation();
        } else {
            rotateToTarget(loadedBomb);
        }

        // Also check if bomb is still in catapult
        if (!bombHitThisFrame && loadedBomb != null) {
            removeChild(loadedBomb);
            loadedBomb = null;
        }

        // Advance animation and collision
        animation.update();
        collision.update();

        // Both flags are reset after use, so each must be set again before the next update to
        // count.
        bombDetected = false;
        bombHitThisFrame = false;
    }

    @Override
    public void delayedUpdate() {

    }

    public void updateFromPlayer(){
        float distancePercent = getDistancePercent(ViewGamePlay.player);

        // Between 45 and 55 percent nothing changes. Example with restRotation 0 (min 20, max
        // -20): the arm at -20 and the player moving to 40 percent gives a difference of 40, above
        // 20, so a bomb at or right of centre is launched with side -1; from rest the difference
        // is exactly 20 and nothing fires.
        if (distancePercent < 45) {
            if (Math.abs(rotation - minRotation) > 20) {
                if (!isLoadedBombClose()) {
                    launchBomb(-1);
                }
            }
            // Rotation snaps straight to the end stop, unlike the eased adjustRotation, so the
            // next call sees a difference of 0 and won't launch again on that side.
            rotation = minRotation;
        }else if(distancePercent > 55){
            if (Math.abs(rotation - maxRotation) > 20) {
                if (isLoadedBombClose()) {
                    launchBomb(1);
                }
            }
            rotation = maxRotation;
        }
    }
}
