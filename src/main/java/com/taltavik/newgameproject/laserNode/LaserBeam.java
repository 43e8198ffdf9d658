/*
 * A non-targetable, shock-damage enemy that is drawn as a beam between two points and collides
 * through a four-corner polygon. Its owner sets the polygon's origin and corners through
 * setColliderShape, which also recomputes the bounds. While active, the beam draws animated frames
 * and damages the player on contact; while inactive but visible, it draws a scrolling bitmap
 * instead. All beams share one looping sound through static fields: each active beam in range sets
 * a request and raises the loudest volume, updateLaserSound acts on them, and resetStatics clears
 * them.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class LaserBeam extends Enemy {

    /** Guards against re-entrant deallocation. */
    public boolean isDeallocated = false;

    /**
     * Damaging beam stretched between two laser nodes.
     * @param ID
     * @param eMapInfo
     * @param damage
     * @param volume
     */
    public LaserBeam(int ID, EntityMapInfo eMapInfo, float damage, float volume) {
        super(ID, eMapInfo);
        this.doesShockDamage = true;
        this.targetable = false;
        BitmapCacher.loadLaserBeamAssets();
        beamBitmap = BitmapCacher.laserBeamBitmap;
        beamAnimation = new FrameAnimation(this);
        beamBitmap.setWrap(1, 0);
        beamAnimation.setFrames(BitmapCacher.laserBeamFrames, 300);
        beamAnimation.play(0, false, -1);

        // Any non-zero damage is clamped to 1
        if (damage != 0) {
            // Any non-zero value becomes 1: for example, 25 and -3 both give 1, and only exactly 0
            // leaves the beam harmless.
            this.damage = 1;
        } else {
            this.damage = damage;
        }
        this.maxVolume = volume;

        float[] origin = {position.posX, position.posY, position.posZ};
        // The 4-by-2 zero array gives the polygon four corners, all at zero. setColliderShape
        // later overwrites these in place and writes only indices 0 to 3, so the collider stays a
        // quadrilateral.
        float[][] shape = new float[4][2];
        collision = new CollisionPoly("laserCollider", origin, shape, this.left, this.right, this.top, this.bottom, eMapInfo.attributes);
        collision.setLayerName("enemyBulletNonDestroyable");
        // beamAnimation, not this animation, is the one advanced in updateEnemy and drawn in
        // paintEnemy.
        animation = new FrameAnimation(this);
        ignoreJumpOver = true;
        isAcidBody = false;
    }

    /**
     * Texture offset for the idle beam. paintEnemy lowers it by 2 on each inactive, visible paint
     * and resets it to 0 once it is above 100.
     */
    public int scrollOffset = 0;
    /**
     * setEndpoints stores the Point references it is given, so a beam whose ends are node
     * positions follows those nodes without further calls.
     */
    public Point startPoint;
    public Point endPoint;
    /**
     * Active beams draw frames and deal damage; visible only affects drawing while the beam is
     * inactive.
     */
    public boolean active;
    public boolean visible;
    public Bitmap beamBitmap;
    public FrameAnimation beamAnimation;

    public void setEndpoints(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDrawOrder(float drawOrder) {
        this.drawOrder = drawOrder;
    }

    /**
     * Corner coordinates are relative to the polygon origin, so each bound is the origin plus a
     * min or max. With origin (100,50) and corner x values -5, 5, 205 and 195, left becomes 95 and
     * right 305. The entity's own bounds and the polygon's bounds are both written, and exactly
     * four points are read.
     */
    public final void updateBoundsFromPoints(Point[] points) {
        collision.poly.right = right = collision.poly.origin[0] + Utility.maxOf(points[0].posX, points[1].posX, points[2].posX, points[3].posX);
        collision.poly.left = left = collision.poly.origin[0] + Utility.minOfAll(points[0].posX, points[1].posX, points[2].posX, points[3].posX);
        collision.poly.top = top = collision.poly.origin[1] + Utility.minOfAll(points[0].posY, points[1].posY, points[2].posY, points[3].posY);
        collision.poly.bottom = bottom = collision.poly.origin[1] + Utility.maxOf(points[0].posY, points[1].posY, points[2].posY, points[3].posY);
    }

    /**
     * Only the x and y of origin are copied, and values go into the existing vertex objects. Call
     * this method rather than editing vertices directly, so that the bounds are recomputed.
     */
    public void setColliderShape(float[] origin, float[][] vertices) {
        collision.poly.origin[0] = origin[0];
        collision.poly.origin[1] = origin[1];
        collision.poly.vertices[0].posX = vertices[0][0];
        collision.poly.vertices[0].posY = vertices[0][1];
        collision.poly.vertices[1].posX = vertices[1][0];
        collision.poly.vertices[1].posY = vertices[1][1];
        collision.poly.vertices[2].posX = vertices[2][0];
        collision.poly.vertices[2].posY = vertices[2][1];
        collision.poly.vertices[3].posX = vertices[3][0];
        collision.poly.vertices[3].posY = vertices[3][1];

        updateObjectBounds();
    }


    @Override
    public void setRootBoneScale() {

    }

    @Override
    public void readAttributes() {

    }

    @Override
    public boolean shouldUpdateObject(Rect screenRect) {
        // Beams are updated only while their collider bounds pass the screen-rect check, so
        // off-screen beams neither animate nor request sound.
        return areObjectBoundsInsideRect(screenRect);
    }

    @Override
    public void updateEnemy() {
        isAcidBody = false;
        beamAnimation.update();
        // Only an active beam whose bounds pass the check against PolygonMap.soundRect asks for
        // the shared sound.
        if (active && areObjectBoundsInsideRect(PolygonMap.soundRect)) {
            soundRequested = true;
            // Keeps the maximum across all beams this round: beams at 0.4 and 0.7 leave
            // loudestVolume at 0.7.
            if (volume > loudestVolume) {
                loudestVolume = volume;
            }
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        drawBounds(polygonSpriteBatch, point);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (active) {
            // The frame is stretched along the start-to-end distance and rotated to their angle.
            // For example, a start of (0,0) and an end of (300,400) give a 500-long frame.
            Bitmap.drawFrameTinted(polygonSpriteBatch, beamAnimation.frames[beamAnimation.currentIndex][beamAnimation.loopCount], startPoint.posX, startPoint.posY - beamAnimation.getLoopCount() / 2, -1, -1, (int) Utility.pointDistance(startPoint, endPoint), 35, 0, beamAnimation.getLoopCount() / 2, (float) Utility.angleDegreesPoints(startPoint, endPoint), 1, 1, point);
            collision.paint(polygonSpriteBatch, point);

        } else if (visible) {
            if (scrollOffset > 100)
                scrollOffset = 0;
            scrollOffset -= 2;
            Bitmap.drawBitmapAtOffset(polygonSpriteBatch, beamBitmap, startPoint.posX, startPoint.posY - beamAnimation.getLoopCount() / 2, scrollOffset, -1, (int) Utility.pointDistance(startPoint, endPoint), 25, 0, beamAnimation.getLoopCount() / 2, (float) Utility.angleDegreesPoints(startPoint, endPoint), 1, 1, point);
        }
    }

    @Override
    public void resetEnemy() {
        isAcidBody = false;
    }

    @Override
    public void updateObjectBounds() {
        // Bounds come from the polygon corners, so they follow the collider shape that the owning
        // node sets.
        updateBoundsFromPoints(collision.poly.vertices);
    }

    @Override
    public State getState(String name) {
        return null;
    }

    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        return null;
    }

    @Override
    public void onCollisionEnemy(GameObject other) {
        // Damage goes to ViewGamePlay.player only when the other object's ID is 11 and the beam is
        // active; inactive beams let it pass.
        if (other.ID == 11) {
            if (active) {
                ViewGamePlay.player.takeDamage(this, damage);
            }
        }
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return super.areObjectBoundsInsideRect(rect);
    }

    @Override
    public void onAwake() {
        isAcidBody = false;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
    }


    public static long laserSoundId;
    public static boolean soundRequested = false;
    public static float loudestVolume = 0;

    /**
     * Reads the shared request gathered from beam updates: it starts the loop once, tunes its
     * volume, or stops it when nothing asked.
     */
    public static void updateLaserSound() {
        if (soundRequested) {
            // On the game-over screen, nothing is started, stopped or changed.
            if (ViewGamePlay.activeScreen == ViewGamePlay.gameOverScreen) {
                return;
            }
            int masterLaserBeamSound = Constants.SOUND.masterLaserBeamSound;
            // A loop is started only if none is playing, so all beams share one sound instance.
            if (!SoundManager.getSound(masterLaserBeamSound).isPlaying()) {
                laserSoundId = SoundManager.playSoundWithLoop(masterLaserBeamSound, true);
            }
            // -1 marks no sound id, and a loudest volume of 0 leaves the current volume unchanged.
            if (laserSoundId != -1 && loudestVolume != 0) {
                SoundManager.getSound(masterLaserBeamSound).clip.setVolume(laserSoundId, loudestVolume);
            }
        } else {
            int masterLaserBeamSound = Constants.SOUND.masterLaserBeamSound;
            if(SoundManager.getSound(masterLaserBeamSound).isPlaying()){
                SoundManager.stopSound(masterLaserBeamSound);
                // Clearing the id blocks volume changes until the loop is started again.
                laserSoundId = -1;
            }
        }

    }

    /**
     * Unless this runs between rounds, soundRequested stays true and the loop keeps playing after
     * every beam turns off.
     */
    public static void resetStatics() {
        soundRequested = false;
        loudestVolume = 0;
    }

    public static void _deallocateStatic() {

    }

    @Override
    public void _deallocateClass() {
        // The flag is set only for the duration of the call and is cleared at the end. It stops
        // re-entry from chained deallocations, not a later second call.
        if (isDeallocated)
            return;
        isDeallocated = true;
        if (beamAnimation != null) {
            beamAnimation.release();
        }
        beamAnimation = null;
        if (startPoint != null) {
            startPoint.unlock();
        }
        startPoint = null;
        if (endPoint != null) {
            endPoint.unlock();
        }
        endPoint = null;
        if (beamBitmap != null)
            beamBitmap.dispose();
        beamBitmap = null;
        super._deallocateClass();
        isDeallocated = false;
    }
}
