/*
 * A map decoration polygon that can move along a path, rotate in one of several modes, carry the
 * player through its attached collision polygon, and play a sound driven by screen visibility or
 * switch events. Each update() records the start-of-frame position, eases alpha, runs the base
 * update, then rotation, path movement, player carrying, collision sync and sound bookkeeping, in
 * that order. Player carrying needs lastX/lastY and previousRotation from earlier in the same
 * frame. A rotating parent pushes its motion in through updateFromParent, which shifts bounds, the
 * collision polygon and the player, then passes the motion on to children. Settings are string
 * attributes of entityMapInfo, parsed at construction and again in resetEntity.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Sound;

public class DecorationPolygonMoving extends DecorationPolygon implements SoundCallBack {
    /**
     * Position at the start of the frame. Frame deltas for carrying the player and shifting the
     * collision polygon are measured from it.
     */
    public float lastX;
    public float lastY;
    public boolean ignoreParentRotation;
    /**
     * Set through setCollisionPoly. Player carrying and collision sync do nothing while it is
     * null.
     */
    public CollisionPoly collisionPoly;
    /**
     * Restored into position by resetEntity. The posX and posY switch events write to it.
     */
    public Point initialPosition;
    public int startAngle;
    public int destinationAngle;
    /**
     * Used as a modulus to find period steps. If it is 0, the float remainder is NaN, the
     * comparison is false, and rotation is never held.
     */
    public float rotationPeriod;
    /**
     * Created only in setRotationDelay. It must exist before update in mode 2, in mode 1 with a
     * nonzero delay and in the continuous fallback, because those modes call it directly.
     */
    public Timer rotationTimer;
    /**
     * 1 oscillates, 2 rotates toward a limit, 4 faces the velocity when a path exists. Any other
     * value rotates continuously.
     */
    public int rotationMode;
    /**
     * Rotation before this frame's rotation step. applySpeedToPlayer turns the player by the
     * difference.
     */
    public float previousRotation;
    public int maxAngle;
    public boolean hasMaxAngle;
    public int pathMode;
    public float initialRotation;
    /**
     * Once true, resetEntity and later parent rotations rebuild the enlarged four-orientation
     * bounds.
     */
    public boolean rotationBoundsReady;
    /**
     * Four reusable points for the rotated corners, refilled by every updateRotatedBounds call.
     */
    public Point[] corners;
    /**
     * Compared against playOnEnterScreen or playOnSwitch, which hold 1 and 2.
     */
    public int soundPlayType;
    public int soundStopType;
    public int playOnEnterScreen = 1;
    public int playOnSwitch = 2;
    public int stopOnExitScreen = 1;
    public int stopOnSwitch = 2;
    public Timer soundDelayTimer;
    public float soundVolume;
    public float soundPitch;
    /**
     * -1 means no sound instance is known yet. onSoundPlayed replaces it.
     */
    public long soundId = -1;
    public int soundIndex;
    /**
     * -1 means the sound loops. Only looping sounds are resumed after a pending stop.
     */
    public int soundLoopCount;
    /**
     * Set true by paint while visible and false by onEntityScreenExit. updateSoundOnScreen reacts
     * when it changes.
     */
    public boolean isOnScreen;
    public boolean wasOnScreen;
    public boolean soundResumePending;
    /**
     * Counts updates while a sound id is known. The volume is refreshed on every 31st one.
     */
    public int soundCheckCounter;
    public float rotationDelay;
    public boolean hasAlphaTarget;
    public float alphaLerpSpeed = 0.04f;
    public float targetAlpha; // Target alpha for lerping
    /**
     * Guards _deallocateClass against being entered again while teardown is running.
     */
    public boolean deallocated = false;

    public DecorationPolygonMoving(EntityMapInfo e) {
        super(e);

        // initCorners runs before anything that can call updateRotatedBounds, which writes into
        // corners.
        this.ID = 9991;
        initCorners();

        wasOnScreen = false;

        loadSoundParams(e);

        hasAlphaTarget = false;

        // These loaders read the inherited entityMapInfo field, which Java has set up by the time
        // super(e) returns.
        loadAlphaLerpSpeed();
        loadRotationParams();

        // initialPosition is a separate Point built from position. setOldPosition then makes the
        // first frame's deltas start at the spawn point.
        initialPosition = new Point(position);
        setOldPosition(position.posX, position.posY);

    }

    /**
     * Starts the sound only when the last known instance is not playing. Passing this as the
     * callback lets onSoundPlayed store the new id.
     */
    private void playOnceSound() {
        Sound soundClass = SoundManager.getSound(soundIndex);
        if (!soundClass.isInstancePlaying(soundId)) {
            String soundSource = "ONCE DECOPOLY SOUND from " + this + ", path: ";
            SoundManager.playSoundByPathWithCallback(soundIndex, volume * soundVolume, soundLoopCount == -1, soundSource, this);
        }
    }

    /**
     * A zero x velocity is handled apart: moving up or standing still gives 90 and moving down
     * gives -90. The rotation then moves a tenth of the way toward that angle each frame, by the
     * 0.1 factor.
     */
    private void rotateTowardVelocity() {
        float angle;
        if (velocity.posX == 0) {
            angle = velocity.posY <= 0 ? 90 : -90;
        } else {
            angle = -Utility.atan2Deg(velocity.posX, velocity.posY);
        }

        rotation = Utility.lerpAngle(rotation, angle, 0.1f);
    }

    /**
     * Worked hold check: with rotationPeriod 90, angularVelocity 2 and r 90.5, the remainder 0.5
     * is below 2, so while the timer runs and has not fired the rotation stays put. At r 45 the
     * remainder 45 is not below 2, so it turns. tick is only reached near a step.
     */
    private void rotateWithinLimits() {
        float r = Utility.normalizeAngle(rotation);
        // While the rotation timer runs, hold the rotation at each period step
        if (rotationTimer.isRunning() && r % rotationPeriod < Math.abs(angularVelocity) && !rotationTimer.tick()) return;

        r = rotation += angularVelocity;
        r = Utility.normalizeAngle(r);

        // The limit is checked on the raw rotation. Once it is passed in the direction of travel,
        // rotation snaps to maxAngle and stops.
        if (hasMaxAngle) {
            if ((rotation <= maxAngle && angularVelocity < 0) || (rotation > maxAngle && angularVelocity > 0)) {
                rotation = maxAngle;
                angularVelocity = 0;
            }
        }

        // Rotation stops once the angle is within one step of destinationAngle, so a step size
        // that does not divide the sweep still halts.
        if (Utility.angleDifference(r, destinationAngle) < Math.abs(angularVelocity)) {
            angularVelocity = 0;
        }
    }

    /**
     * A nonzero delay selects the timed, tolerance-based reversal. Otherwise reversal needs an
     * exact integer match.
     */
    private void rotateOscillating() {
        if (rotationDelay != 0) {
            oscillateWithDelay();
        } else {
            rotateAndReverse();
        }
    }

    private void updateRotation() {
        // Saved before any mode runs, so the player is turned by this frame's change only,
        // whichever mode applies.
        previousRotation = rotation;

        if (rotationMode == 1) rotateOscillating();
        else if (rotationMode == 2) rotateWithinLimits();
        else if (rotationMode == 4 && pathWay != null) rotateTowardVelocity();
        else rotateContinuously();
    }

    private void applySpeedToPlayer() {
        // The player is moved only when the collision polygon has at least one of these three
        // flags set.
        if (collisionPoly == null || !(collisionPoly.affectsPlayer || collisionPoly.reservedFlag || collisionPoly.auxFlag))
            return;

        float deltaY = position.posY - lastY;

        // If the poly moves down by more than the player's maxVelocityY in one frame, the player
        // is not carried, unless auxFlag is set.
        if (deltaY > ViewGamePlay.player.maxVelocityY && !collisionPoly.auxFlag) return;

        // Example: poly at 100,200 last at 96,200 with no rotation change moves the player's
        // target 4 to the right. The rotation is then applied about 100,200.
        float deltaX = position.posX - lastX;

        float targetPlayerX = ViewGamePlay.player.position.posX + deltaX;
        // The player point is shifted down by half of getShapeHeight, rotated around this decoration's
        // position by this frame's rotation change, then shifted back up. The rotation is applied
        // to that offset point, not to the stored player position.
        float targetPlayerY = ViewGamePlay.player.position.posY + deltaY + ViewGamePlay.player.collision.getShapeHeight() / 2;

        float correctedPlayerX = Utility.rotateX(position.posX, position.posY, targetPlayerX, targetPlayerY, rotation - previousRotation);
        float correctedPlayerY = Utility.rotateY(position.posX, position.posY, targetPlayerX, targetPlayerY, rotation - previousRotation) - ViewGamePlay.player.collision.getShapeHeight() / 2;

        ViewGamePlay.player.setPositionXY(correctedPlayerX, correctedPlayerY);

    }

    /**
     * velocity is replaced by the path's result when a path exists. Either way, the decoration
     * moves by whatever velocity holds.
     */
    private void followPath() {
        if (pathWay != null) {
            velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathMode);
        }
        moveByVelocity();
    }

    /**
     * Axis-overlap test between the path's extent and the update rect. The rect's right edge is
     * left plus draw width, and y grows from top to bottom.
     */
    private boolean isPathInMap(Rect updateRect) {
        return pathWay.minX < updateRect.getLeft() + updateRect.getDrawWidth() &&
                pathWay.maxX > updateRect.getLeft() && pathWay.minY < updateRect.getBottom() &&
                pathWay.maxY > updateRect.getTop();
    }

    private void stopLoopSound() {
        SoundManager.seekSound(soundIndex, soundId);
    }

    /**
     * bounds holds left, top, right, bottom offsets from position. maxBounds can only widen the
     * box, and collision polygon bounds, when present, replace it entirely.
     */
    private void calculateBounds() {
        left = position.posX + bounds[0];
        right = position.posX + bounds[2];

        top = position.posY + bounds[1];
        bottom = position.posY + bounds[3];

        if (hasMaxBounds) {
            left = Math.min(maxBounds[0], left);
            right = Math.max(maxBounds[2], right);
            top = Math.min(maxBounds[1], top);
            bottom = Math.max(maxBounds[3], bottom);
        }

        if (collisionPoly != null) {
            left = collisionPoly.left;
            right = collisionPoly.right;
            top = collisionPoly.top;
            bottom = collisionPoly.bottom;
        }

    }

    /**
     * Only children whose name contains "Fruit" are moved. Each is marked inside the update rect
     * and given the change since the saved old position and rotation.
     */
    private void moveFruitChildren() {
        if (childrenList == null) return;

        float dx = (position.posX - oldX);
        float dy = (position.posY - oldY);
        float dRotation = (rotation - oldRotation);

        // Children read these fields through their parent in updateFromParent, so they are set
        // before the loop.
        sinOfRotationChange = Utility.sinDeg(dRotation);
        cosOfRotationChange = Utility.cosDeg(dRotation);

        for (int i = 0; i < childrenList.size(); i++) {
            Entity value = (Entity) childrenList.get(i);

            if (!value.name.contains("Fruit")) {
                continue;
            }
            value.isInsideUpdateRect = true;
            value.updateFromParent(dx, dy, dRotation, cosRotation, sinRotation);
        }
    }
    /**
     * Example: velocity 1,0 with movementSpeed 2 moves 2 units right per frame.
     */
    private void moveByVelocity() {
        float speed = movementSpeed;
        translatePosition(speed * velocity.posX, speed * velocity.posY);
    }

    /**
     * The original box's corners are turned about position, and left/right/top/bottom only ever
     * grow. Repeated calls build a union. For example, a 100 by 20 box at 0 and at 90 degrees
     * gives 100 by 100.
     */
    public final void updateRotatedBounds(float rotation) {

        corners[0].posX = Utility.rotateX(position.posX, position.posY, originalLeft, originalTop, rotation);
        corners[0].posY = Utility.rotateY(position.posX, position.posY, originalLeft, originalTop, rotation);

        corners[1].posX = Utility.rotateX(position.posX, position.posY, originalRight, originalTop, rotation);
        corners[1].posY = Utility.rotateY(position.posX, position.posY, originalRight, originalTop, rotation);

        corners[2].posX = Utility.rotateX(position.posX, position.posY, originalRight, originalBottom, rotation);
        corners[2].posY = Utility.rotateY(position.posX, position.posY, originalRight, originalBottom, rotation);

        corners[3].posX = Utility.rotateX(position.posX, position.posY, originalLeft, originalBottom, rotation);
        corners[3].posY = Utility.rotateY(position.posX, position.posY, originalLeft, originalBottom, rotation);


        float rotatedLeft = corners[0].posX;
        float rotatedTop = corners[0].posY;
        float rotatedRight = corners[0].posX;
        float rotatedBottom = corners[0].posY;

        for (int i = 1; i < corners.length; i++) {
            rotatedLeft = Math.min(rotatedLeft, corners[i].posX);
            rotatedRight = Math.max(rotatedRight, corners[i].posX);

            rotatedTop = Math.min(rotatedTop, corners[i].posY);
            rotatedBottom = Math.max(rotatedBottom, corners[i].posY);
        }

        left = Math.min(left, rotatedLeft);
        right = Math.max(right, rotatedRight);

        top = Math.min(top, rotatedTop);
        bottom = Math.max(bottom, rotatedBottom);


    }

    /**
     * Same carrying math as applySpeedToPlayer, but it uses the deltas it is given and has no
     * maxVelocityY cutoff. updateFromParent calls it.
     */
    public final void movePlayerWithPoly(float dx, float dy, float dRotation) {
        if (collisionPoly == null || !(collisionPoly.affectsPlayer || collisionPoly.reservedFlag || collisionPoly.auxFlag))
            return;

        float playerX = ViewGamePlay.player.position.posX;
        float playerY = ViewGamePlay.player.position.posY;

        float targetPlayerX = playerX + dx;
        float targetPlayerY = playerY + dy + ViewGamePlay.player.collision.getShapeHeight() / 2;

        float rotatedPlayerX = Utility.rotateX(position.posX, position.posY, targetPlayerX, targetPlayerY, dRotation);
        float rotatedPlayerY = Utility.rotateY(position.posX, position.posY, targetPlayerX, targetPlayerY, dRotation) - ViewGamePlay.player.collision.getShapeHeight() / 2;

        ViewGamePlay.player.setPositionXY(rotatedPlayerX, rotatedPlayerY);

    }

    /**
     * Acts only on a change: leaving the screen after being on it stops the sound, and entering
     * after being off plays it. Steady states do nothing.
     */
    public final void updateSoundOnScreen() {
        if (wasOnScreen) {
            if (!isOnScreen) {
                stopSoundOnScreenExit();
                wasOnScreen = false;
            }

            return;
        }


        if (isOnScreen) {
            playSoundOnScreenEnter();
            wasOnScreen = true;
        }
    }

    public final void updateSoundTimers() {
        // The delay timer fires once and is stopped, so one playSound call leads to exactly one
        // play.
        if (soundDelayTimer != null && soundDelayTimer.tick()) {
            soundDelayTimer.stop();
            playOnceSound();
        }

        if (soundId != -1) {
            soundCheckCounter++;

            if (soundCheckCounter > 30) {
                updateSoundVolume();
                soundCheckCounter = 0;
            }

            // Only looping sounds with audible volume are resumed after updateSoundVolume or
            // stopSoundsOnSleep marked them pending.
            if (soundResumePending && soundLoopCount == -1 && volume * soundVolume > 0) {
                playSound();
                soundResumePending = false;
            }

        }
    }

    public final void initCorners() {
        corners = new Point[4];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Point();
        }
    }

    /**
     * Bounds are recomputed after every move, so culling and drawing use the current place.
     */
    public final void translatePosition(float dx, float dy) {
        position.posX += dx;
        position.posY += dy;

        calculateBounds();
    }

    public final void playSoundOnScreenEnter() {
        if (soundPlayType == playOnEnterScreen)
            playSound();
    }

    public final void stopSoundOnScreenExit() {
        if (soundStopType == stopOnExitScreen)
            stopLoopSound();
    }

    public final void oscillateWithDelay() {
        float r = Utility.normalizeAngle(rotation);

        // Holds at each period step until the timer fires, as in rotateWithinLimits.
        if (rotationTimer.isRunning() && r % rotationPeriod < Math.abs(angularVelocity) && !rotationTimer.tick()) return;

        r = rotation += angularVelocity;
        r = Utility.normalizeAngle(r);

        // Within one step of the target, the two ends swap and the direction flips. startAngle
        // becomes the truncated angle actually reached.
        if (Utility.angleDifference(r, destinationAngle) < Math.abs(angularVelocity)) {
            destinationAngle = startAngle;
            startAngle = (int) r;
            angularVelocity = -angularVelocity;
        }
    }

    /**
     * Reversal needs the truncated angle to equal destinationAngle. For example, from 0 toward 90
     * with velocity 3, it hits 90 on step 30, while velocity 4 passes through 88 and then 92.
     */
    public final void rotateAndReverse() {
        int r = (int) Utility.normalizeAngle(rotation += angularVelocity);

        if (r == destinationAngle) {
            destinationAngle = startAngle;
            startAngle = r;
            angularVelocity = -angularVelocity;
        }
    }


    public final void rotateContinuously() {
        float r = Utility.normalizeAngle(rotation);

        if (rotationTimer.isRunning() && r % rotationPeriod < Math.abs(angularVelocity) && !rotationTimer.tick()) return;

        rotation += angularVelocity;
    }

    @Override
    public void _deallocateClass() {
        // The flag is cleared at the end, so only calls made again during this teardown are
        // skipped.
        if (deallocated) return;
        deallocated = true;

        if (collisionPoly != null) collisionPoly._deallocateClass();
        collisionPoly = null;

        if (initialPosition != null) initialPosition.unlock();
        initialPosition = null;

        if (rotationTimer != null) rotationTimer.unlock();
        rotationTimer = null;

        if (soundDelayTimer != null) soundDelayTimer.unlock();
        soundDelayTimer = null;

        corners = null;
        super._deallocateClass();
        deallocated = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect r) {
        // An overlap test, not containment. Boxes that only touch at an edge do not count.
        return (left < r.right && right > r.left && top < r.bottom && bottom > r.top);
    }

    /**
     * Takes the union of the box at four quarter turns and stores it back as offsets in bounds.
     * After this, calculateBounds works from the enlarged box.
     */
    public final void computeBoundingBoxes() {
        rotationBoundsReady = true;
        updateRotatedBounds(0);
        updateRotatedBounds(90);
        updateRotatedBounds(180);
        updateRotatedBounds(270);

        this.bounds[0] = this.left - this.position.posX;
        this.bounds[2] = this.right - this.position.posX;
        this.bounds[1] = this.top - this.position.posY;
        this.bounds[3] = this.bottom - this.position.posY;

    }

    public void setMovementSpeed(float f) {
        this.movementSpeed = f;
    }

    public final void setOldPosition(float posX, float posY) {
        this.lastX = posX;
        this.lastY = posY;
    }

    @Override
    public void drawBoundsWithParallax(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        // Parallax shift is the view centre minus position, times parallaxFactor, and 0 on a
        // locked axis. For example, centre x 500, position 300 and factor 0.2 give +40.
        float parallaxXAmount = (PolygonMap.updateRect.getCenterX() - this.position.posX) * (lockedX ? 0 : this.parallaxFactor);
        float parallaxYAmount = (PolygonMap.updateRect.getCenterY() - this.position.posY) * (!lockedY ? this.parallaxFactor : 0);

        if (Debug.showGrid) {
            Bitmap.drawLine(polygonSpriteBatch, this.left + parallaxXAmount - offset.posX, this.top + parallaxYAmount - offset.posY, this.left + parallaxXAmount - offset.posX, this.bottom + parallaxYAmount - offset.posY, 3, 255, 255, 0, 255);
            Bitmap.drawLine(polygonSpriteBatch, this.right + parallaxXAmount - offset.posX, this.top + parallaxYAmount - offset.posY, this.right + parallaxXAmount - offset.posX, this.bottom + parallaxYAmount - offset.posY, 3, 255, 150, 0, 255);

            Bitmap.drawLine(polygonSpriteBatch, this.right + parallaxXAmount - offset.posX, this.top + parallaxYAmount - offset.posY, this.left + parallaxXAmount - offset.posX, this.top + parallaxYAmount - offset.posY, 3, 64, 224, 208, 255);
            Bitmap.drawLine(polygonSpriteBatch, this.right + parallaxXAmount - offset.posX, this.bottom + parallaxYAmount - offset.posY, this.left + parallaxXAmount - offset.posX, this.bottom + parallaxYAmount - offset.posY, 3, 0, 0, 255, 255);

        }

    }

    public void setPathMode(int i) {
        this.pathMode = i;
    }

    /**
     * Links the polygon back to this decoration. The moveEnemy attribute, default "true", sets
     * ignoreTop. parseBoolean gives false for any text other than "true" in any letter case.
     */
    public void setCollisionPoly(CollisionPoly collisionPoly) {
        this.collisionPoly = collisionPoly;
        this.collisionPoly.movingDecoration = this;
        this.collisionPoly.ignoreTopAndSide = true;
        this.collisionPoly.flags |= CollisionPoly.FLAG_BIT_8;

        this.collisionPoly.ignoreTop = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("moveEnemy", "true"));
    }

    public final void loadRotationParams() {
        // Integer.parseInt throws NumberFormatException for decimal text such as "45.5". The
        // defaults are 0, 360 and 0.
        startAngle = Integer.parseInt((String) entityMapInfo.attributes.getOrDefault("startAngle", "0"));
        destinationAngle = Integer.parseInt((String) entityMapInfo.attributes.getOrDefault("destinationAngle", "360"));
        angularVelocity = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("angularVelocity", "0"));
    }

    @Override
    public float getBottomWithParallax() {
        // Applies the same parallax shift as drawBoundsWithParallax, so the edges match what is
        // drawn.
        float yDiff = (PolygonMap.updateRect.getCenterY() - this.position.posY) * ((lockedY) ? 0 : this.parallaxFactor);
        return this.bottom + yDiff;
    }

    @Override
    public float getLeftWithParallax() {
        float xDiff = (PolygonMap.updateRect.getCenterX() - this.position.posX) * ((lockedX) ? 0 : this.parallaxFactor);
        return this.left + xDiff;
    }

    @Override
    public float getRightWithParallax() {
        float xDiff = (PolygonMap.updateRect.getCenterX() - this.position.posX) * ((lockedX) ? 0 : this.parallaxFactor);
        return this.right + xDiff;
    }

    @Override
    public float getTopWithParallax() {
        float yDiff = (PolygonMap.updateRect.getCenterY() - this.position.posY) * ((lockedY) ? 0 : this.parallaxFactor);
        return this.top + yDiff;
    }

    public void setRotationMode(int i) {
        this.rotationMode = i;
    }

    @Override
    public void onSoundPlayed(int soundIDX, long soundId) {
        this.soundId = soundId;
    }

    public final void loadSoundParams(EntityMapInfo e) {
        String soundPath = (String) e.attributes.get("soundPath");
        // With no soundPath every sound field keeps its default and soundId stays -1. Apart from a
        // switch-triggered play, the sound code then has nothing to act on.
        if (soundPath == null) return;

        soundIndex = SoundManager.toSoundId(soundPath);

        SoundManager.loadSound(soundIndex);

        String playType = (String) e.attributes.getOrDefault("soundPlayType", "switch");

        // Any value other than "enterScreen" or "exitScreen" falls back to switch control.
        soundPlayType = playType.equals("enterScreen") ? playOnEnterScreen : playOnSwitch;

        String stopType = (String) e.attributes.getOrDefault("soundStopType", "switch");

        soundStopType = stopType.equals("exitScreen") ? stopOnExitScreen : stopOnSwitch;

        soundLoopCount = Integer.parseInt((String) e.attributes.getOrDefault("soundLoopCount", "1"));

        soundVolume = Float.parseFloat((String) e.attributes.getOrDefault("soundVolume", "1"));
        soundPitch = Float.parseFloat((String) e.attributes.getOrDefault("soundPitch", "0"));

        float delay = Float.parseFloat((String) e.attributes.getOrDefault("soundPlayDelayTime", "0"));
        // A zero delay leaves the timer null, so playSound plays at once.
        if (delay != 0) {
            soundDelayTimer = new Timer(delay);
        }

    }

    @Override
    public boolean isCollisionWith(Collision collision) {
        // Requires collisionPoly to be set.
        return collisionPoly.collidesWith(collision);
    }

    /**
     * A nonzero delay also makes mode 1 use oscillateWithDelay. The timer starts running here.
     */
    public void setRotationDelay(float delay) {
        this.rotationDelay = delay;
        rotationTimer = new Timer(delay);
        rotationTimer.restart();
    }

    public final void syncCollisionPoly() {
        if (collisionPoly != null) {
            // The polygon is moved by this frame's delta but given the full rotation, not the
            // change. resetEntity likewise passes 0.
            collisionPoly.translate(position.posX - lastX, position.posY - lastY);
            collisionPoly.rotateAround(position, rotation);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 _switch, String name, float value) {

        // Each name is tested separately. Only initialPosition is written by the position events
        // below; position itself is not changed here.
        if (name.equalsIgnoreCase("setAlpha")) {
            hasAlphaTarget = true;
            targetAlpha = (value);
        }

        if (name.equalsIgnoreCase("alphaLerpSpeed")) {
            alphaLerpSpeed = (value);
        }

        if (name.equalsIgnoreCase("setAlpha")) {
            hasAlphaTarget = true;
            targetAlpha = (value);
        }

        if (name.equalsIgnoreCase("speed")) {
            this.targetMovementSpeed = value;
        }

        if (name.equalsIgnoreCase("angularVelocity")) {
            this.angularVelocity = value;
        }

        if (name.equalsIgnoreCase("sweepAngle")) {
            this.destinationAngle = (int) value;
        }

        if (name.equalsIgnoreCase("maxAngle")) {
            this.hasMaxAngle = true;
            this.maxAngle = (int) value;
            this.destinationAngle = this.maxAngle;
        }

        if (name.equalsIgnoreCase("reverseDirection")) {
            if (velocity != null && pathWay != null) {
                velocity = pathWay.reverseAndGetVelocity();
            }
        }

        if (name.equalsIgnoreCase("direction") && velocity != null && pathWay != null) {
            int direction = (int) value;

            // A value other than 1 or -1 shows an error, but the direction is still passed to the
            // path.
            if (Math.abs(direction) != 1) {
                GameError.showError(_switch.name + " is setting direction of " + this.name + " as " + direction + ". Can either be 1 or -1", 1);
            }

            pathWay.setDirection(direction);


        }

        if (name.equalsIgnoreCase("ignoreEnemy")) {
            collisionPoly.ignoreEnemy = true;
        }

        if (name.equalsIgnoreCase("posX")) {
            // When posY is also set by this switch, the posY event does the update
            boolean updateChildren = true;

            for (int i = 0; i < _switch.getRules().length; i++) {
                if (_switch.getRules()[i].getAttribute().equals("posY")) {
                    updateChildren = false;
                }
            }

            if (updateChildren) {
                saveOldParameters();
            }

            initialPosition.posX = value;

            if (updateChildren) {
                updateChildren();
                if (pathWay != null) pathWay.initialize(this);
                if (collisionPoly != null) syncCollisionPoly();
            }
        }

        if (name.equalsIgnoreCase("posY")) {
            saveOldParameters();

            initialPosition.posY = -value;

            updateChildren();
            if (pathWay != null) pathWay.initialize(this);
            if (collisionPoly != null) syncCollisionPoly();
        }

        if (name.equalsIgnoreCase("playSound")) {
            if (value == 0) {
                stopLoopSound();
                soundResumePending = false;
            } else {
                playSound();
            }
        }

        // A value of -999 leaves the path position unchanged.
        if (pathWay != null && name.equalsIgnoreCase("changePos") && value != -999) {
            saveOldParameters();
            pathWay.resetToSavedPosition();
            updateChildren();
            if (collisionPoly != null) syncCollisionPoly();
        }

    }

    /**
     * With a delay, each call restarts the timer, so repeated calls before it fires push the play
     * back.
     */
    public final void playSound() {
        if (soundDelayTimer != null) {
            soundDelayTimer.restart();
        } else {
            playOnceSound();
        }
    }

    public final void updateSoundVolume() {
        Sound sound = SoundManager.getSound(soundIndex);

        // Refreshes the volume of a playing instance. At zero or below it stops the sound and
        // marks it pending, so updateSoundTimers resumes a looping sound once volume returns.
        if (sound.isInstancePlaying(soundId)) {
            sound.setInstanceVolume(soundId, volume * soundVolume);

            if (volume * soundVolume <= 0) {
                stopLoopSound();
                soundResumePending = true;
            }
        }

    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();

        // If any of three ancestor levels rotates, the enlarged bounds are computed up front so
        // culling covers every orientation.
        if (parent.angularVelocity != 0 || (parent.parent.angularVelocity != 0 || parent.parent.parent.angularVelocity != 0)) {
            computeBoundingBoxes();
        }
    }

    @Override
    public void onEntityScreenExit() {
        this.isOnScreen = false;
    }

    @Override
    public void onPathEndReached() {
        super.onPathEndReached();
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point viewPointOffset) {
        if (visibleFlag) {
            // Runs only while visibleFlag is set, and drives the screen-enter sound check.
            isOnScreen = true;

            // Debug transparency forces alpha 100. Otherwise the tint alpha is scaled from 0..1 to
            // 0..255.
            if (Debug.decorationTransparent) tintAlpha = 100;
            else {
                tintAlpha = (int) (tintColor.a * 255);
            }

            float sinOfRotation = Utility.sinDeg(rotation);
            float cosRotation = Utility.cosDeg(rotation);

            for (PolygonFace face : faces) {
                Bitmap.drawMeshRotatedDebug(g, face.vertexData, position.posX - viewPointOffset.posX, position.posY - viewPointOffset.posY, 0f,
                        0f, getScaleX(), getScaleY(),
                        face.indices, face.texture, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), tintAlpha, sinOfRotation, cosRotation);
            }

        }

        drawBounds(g, viewPointOffset);

        if (pathWay != null) pathWay.drawDebug(g, viewPointOffset);


        if (Debug.topLevelDebug) {
            Bitmap.drawLineDefault(g, position.posX, position.posY, rotation, 100, viewPointOffset);
            Bitmap.drawTextAt(g, rotation + "", position.posX, position.posY, viewPointOffset);
        }


    }

    @Override
    public void printDecoPolySounds() {
        // Logs only a known instance that is still playing.
        if (soundId == -1) return;

        Sound soundClass = SoundManager.getSound(soundIndex);

        if (soundClass == null) return;

        if (soundClass.isInstancePlaying(soundId)) {
            Debug.logMessage("LOOP DECOPOLY SOUND from " + this + ", path: " + soundClass.path, (short) 32);
        }

    }

    @Override
    public void resetEntity() {
        // Order matters: position and rotation are restored, then speed, path and rotation
        // settings. Fruit children move by the change from the saved old state, and only then are
        // bounds, grid and old parameters refreshed.
        rotation = initialRotation;

        position.posX = initialPosition.posX;
        position.posY = initialPosition.posY;

        if (collisionPoly != null) {
            collisionPoly.rotateAround(position, 0);
            collisionPoly.setPositionInternal(collisionPoly.initialPosition.posX, collisionPoly.initialPosition.posY);
        }

        // speed defaults to 0, and targetMovementSpeed is reset to match so no ease carries over.
        this.movementSpeed = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("speed", "0"));
        this.targetMovementSpeed = movementSpeed;

        if (pathWay != null && pathWayBeforeChange == null) pathWay.initialize(this);

        // A path swapped out earlier is restored from pathWayBeforeChange before being
        // reinitialised.
        if (pathWayBeforeChange != null) {
            pathWay = pathWayBeforeChange;
            pathWay.initialize(this);
            pathWayBeforeChange = null;
        }

        loadRotationParams();
        moveFruitChildren();
        initBoundsFromMapInfo();

        PolygonMap.getInstance().updateGridFor(this);

        saveOldParameters();

        // Rebuilt after initBoundsFromMapInfo, which resets the box to its unrotated size.
        if (rotationBoundsReady) computeBoundingBoxes();

    }

    @Override
    public boolean shouldUpdateObject(Rect updateRect) {
        if (isInsideUpdateRect) return true;

        // A parent with ID -1 never counts. The path extent is checked only when the parent does
        // not already keep this decoration active.
        boolean parentIsInUpdateRect = this.parent.ID != -1 && (this.parent.isInsideUpdateRect || this.parent.wasUpdatedLastFrame());
        boolean pathwayIsInUpdateRect = !parentIsInUpdateRect && pathWay != null && isPathInMap(updateRect);
        boolean cinematicIsInUpdateRect = currentEntityTimeLineManager != null && currentEntityTimeLineManager.entity.shouldUpdateObject(updateRect);

        return parentIsInUpdateRect || pathwayIsInUpdateRect || cinematicIsInUpdateRect;
    }

    @Override
    public void stopSoundsOnSleep() {
        // A sound that is playing is marked pending so it resumes when updates start again.
        super.stopSoundsOnSleep();
        boolean soundIsPlaying = SoundManager.isSoundPlaying(soundIndex, soundId);

        if (soundIsPlaying) {
            stopLoopSound();
            soundResumePending = true;
        }

    }

    @Override
    public void update() {
        // Recorded before any movement so applySpeedToPlayer and syncCollisionPoly see this
        // frame's whole delta.
        lastX = position.posX;
        lastY = position.posY;

        if (hasAlphaTarget) {
            tintColor.a = (Utility.lerp(tintColor.a, targetAlpha, alphaLerpSpeed));
        }
        super.update();
        updateRotation();
        followPath();
        applySpeedToPlayer();
        syncCollisionPoly();

        updateSoundTimers();
        updateSoundOnScreen();
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        followPath();
        applySpeedToPlayer();
        syncCollisionPoly();

        updateSoundTimers();
        updateSoundOnScreen();
    }

    @Override
    public void updateBeforeCinematicTimeLineUpdate() {
        this.lastX = position.posX;
        this.lastY = position.posY;

        previousRotation = rotation;
    }

    @Override
    public void updateFromParent(float dx, float dy, float dRotation, float cosOfRotationChange, float sinOfRotation) {
        // The first nonzero parent rotation triggers the enlarged bounds once.
        if (!rotationBoundsReady && dRotation != 0) {
            rotationBoundsReady = true;
            computeBoundingBoxes();
        }

        saveOldParameters();

        position.posX += dx;
        position.posY += dy;

        // Position is turned about the parent's position using the sine and cosine the parent
        // stored for this frame, not the values passed in.
        float rotatedX = Utility.transformX(parent.position.posX, parent.position.posY, position.posX, position.posY, parent.sinOfRotationChange, parent.cosOfRotationChange);
        float rotatedY = Utility.transformY(parent.position.posX, parent.position.posY, position.posX, position.posY, parent.sinOfRotationChange, parent.cosOfRotationChange);

        position.posX = rotatedX;
        position.posY = rotatedY;

        // Measured from the old position saved above, so it covers both the shift and the turn.
        float finalDX = (position.posX - oldX);
        float finalDY = (position.posY - oldY);

        left += finalDX;
        right += finalDX;

        top += finalDY;
        bottom += finalDY;

        // The original box moves too, so later updateRotatedBounds calls turn it from the current
        // place.
        originalLeft += finalDX;
        originalRight += finalDX;

        originalTop += finalDY;
        originalBottom += finalDY;

        if (collisionPoly != null) collisionPoly.translate(finalDX, finalDY);

        // The position still orbits the parent; only this decoration's own rotation ignores the
        // parent's turn.
        if (ignoreParentRotation) {
            dRotation = 0;
        }

        rotation += dRotation;

        if (collisionPoly != null) {
            collisionPoly.rotateAround(position, rotation);
        }

        movePlayerWithPoly(finalDX, finalDY, dRotation);

        updateChildren();

        PolygonMap.getInstance().updateGridFor(this);
    }

    @Override
    public void updateObjectBounds() {
        calculateBounds();
    }

    public final void loadAlphaLerpSpeed() {
        // Float.parseFloat accepts a trailing f, so the default text gives 0.04.
        alphaLerpSpeed = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("alphaLerpSpeed", "0.04f"));
    }

    public final void initBoundsFromMapInfo() {
        // Uses the map position, not the current position; this local name hides the field inside
        // the method.
        float[] position = entityMapInfo.position;

        left = originalLeft = position[0] + bounds[0];
        right = originalRight = position[0] + bounds[2];

        top = originalTop = position[1] + bounds[1];
        bottom = originalBottom = position[1] + bounds[3];
    }

}
