/*
 * Freeze state (type 61) with its own water physics. changeState saves gravity and animation
 * speed, pauses the skeleton, resets the physics fields and gives aerial or swimming enemies an
 * initial vertical speed. updateForObject sets up water parameters, handles bounces and damages
 * objects hit while sliding. onExit ticks the revive timer and, unless the player carries the
 * enemy, runs buoyancy, ground snapping and horizontal movement. canChangeTo undoes the freeze
 * through applyFreezeEffects before allowing any transition.
 */
package com.taltavik.newgameproject.enemies.states.FreezeManager;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;

public class Freeze extends EnemyState {
    /**
     * depthFactor scales buoyancy, waterGravity is gravity times waterDrag, and gravityScale
     * multiplies vertical movement; a waterLevel of 0 is treated as no known surface.
     */
    public float height, depthFactor, waterGravity, waterDrag, savedAnimTime, buoyancy, waterLevel, gravityScale;
    public Timer freezeTimer;
    public  final float freezeLimit = 10.0f;
    public boolean disposingFreeze = false;
    public float savedGravity;
    public float reviveFraction;
    public boolean bounceTriggered;
    /**
     * UIDs of objects already damaged are cleared only by clearLock, so each one is hit once per
     * state lifetime.
     */
    public ArrayList hitEnemies;
    public Freeze(Enemy enemy) {
        super(61, enemy);
        // The cast binds before the multiply, so this is the hundredths part: a duration of 2.35
        // gives 235 - 200 = 35.
        reviveFraction = (enemy.reviveTimer.getDurationSeconds() * 100) - (int) enemy.reviveTimer.getDurationSeconds() * 100;
        hitEnemies = new ArrayList();
    }

    @Override
    public void clearLock() {
        if(disposingFreeze) {return;};
        disposingFreeze = true;

        if(freezeTimer != null) freezeTimer.unlock();freezeTimer = null;
        if(hitEnemies != null) hitEnemies.clear();hitEnemies = null;
        super.clearLock();
        disposingFreeze = false;
    }

    @Override
    public void setStateType(int stateType) {

    }
    @Override
    public void onEvent(int stateId, float timeInSecs, String param) {
    }

    @Override
    public void changeState(State previousState) {
        //Set physics stuff
        savedGravity = enemy.gravity;
        enemy.gravity = 1;
        savedAnimTime = enemy.animation.skeleton.getTimeScale();
        enemy.animation.skeleton.setTimeScale(0);//Pause animation
        enemy.isAcidBody = false;

        if(enemy.canBePicked){
            enemy.canPlayerPickUp = true;
        }

        // This runs after gravity is saved, because it replaces enemy.gravity with 0.2.
        resetPhysics();
        if(enemy.isAerialEnemy){
            enemy.velocity.posY = -10;
        } else if (enemy.isWaterEnemy && enemy.isInWater) {
            enemy.velocity.posY = 5;
        }

        enemy.reviveTimer.restart();
    }

    @Override
    public boolean canChangeTo(State newState) {
        applyFreezeEffects();
        return true;
    }

    @Override
    public void updateForObject(GameObject otherObject) {
        int id = otherObject.ID;
        switch (id) {
            case 503 -> { // water
                enemy.currentWater = otherObject;
                depthFactor = 2.8f;
                waterDrag = 1.5f;
                // With gravity at 0.2 from resetPhysics, water adds 0.3 per applyBuoyancy call.
                waterGravity = enemy.gravity * waterDrag;
                enemy.maxVelocityY = 3;
                waterLevel = otherObject.top;
                enemy.velocity.posX = Utility.applyDeadZone(enemy.velocity.posX,.05f);
                // Only water enemies keep counting toward revival while in water.
                if(!enemy.isWaterEnemy){
                    enemy.reviveTimer.stop();
                }
            }
            case 360 -> {
                // A sliding frozen enemy hits object 360 once; water enemies never do.
                if(!enemy.isWaterEnemy && enemy.velocity.posX != 0 && !hitEnemies.contains(otherObject.getUID())){
                    hitEnemies.add(otherObject.getUID());
                    otherObject.takeDamage(enemy,9999);
                }
            }
            case 11  -> {
                // This allows one bounce per landing, because the latch is cleared in onExit when
                // the player stands on ground; only a player with positive y velocity launches the
                // block.
                if(!bounceTriggered){
                    if (ViewGamePlay.player.velocity.posY > 0) {
                        enemy.velocity.posY = 10;
                        gravityScale = 1;
                    }
                    bounceTriggered = true;
                }
            }
            default -> {
                // Any other enemy that is touched takes 9999 damage once.
                if (otherObject.isEnemy && !hitEnemies.contains(otherObject.getUID())) {
                    hitEnemies.add(otherObject.getUID());
                    otherObject.takeDamage(enemy,9999);
                }
            }
        }
    }

    /**
     * This undoes changeState: it restores the layer, animation speed and gravity, releases any
     * carried object and re-enables acid contact. The sound plays only when currentScreen is null.
     */
    private void applyFreezeEffects() {
        enemy.collision.setLayerName("enemyLayer");
        enemy.animation.skeleton.setTimeScale(savedAnimTime);//Resume saved time after playing
        PlayerState.releaseCarriedObject(-4f);
        enemy.velocity.set(enemy.initialVelocity);
        enemy.canPlayerPickUp = false;
        enemy.isAcidBody = true;
        enemy.reviveTimer.stop();
        enemy.gravity = savedGravity;

        if (ViewGamePlay.currentScreen == null) {
            SoundManager.playSoundAtVolume(Constants.SOUND.iceCubeBreakSound, enemy.volume, false );
        }
        VFX.createVFX(VFX.ICE_CUBE_BREAK, enemy.position, false,1,enemy);
    }

    @Override
    public void onExit() {
        if(enemy.reviveTimer.tick()){
            enemy.isFrozen = false;
        }
        if(!enemy.playerIsCarrying){
            applyBuoyancy();
            EnemyUtils.snapToGround(enemy);
            moveHorizontally();
        }

        //Handle bounce
        if(ViewGamePlay.player.isStandingOnGround()){
            bounceTriggered = false;
        }
    }

    public final void updateSinkRate() {
        // A waterLevel of 0 counts as no water. Once the position is at or above the level the
        // sink rate halves, once top reaches the level the full rate returns, and between the two
        // the previous scale is kept.
        if (enemy.isInWater && waterLevel != 0) {
            if (enemy.position.posY <= waterLevel) {
                gravityScale = .5f;
            } else if (enemy.top >= waterLevel) {
                gravityScale = 1f;
            }
        } else {
            gravityScale = 1;
        }
    }

    public final void applyBuoyancy() {
        // An enemy resting on dry ground needs no vertical physics.
        if(enemy.isOnGround && !enemy.isInWater){
            return;
        }

        if(Constants.isSpecialItemId(enemy.parent.ID)){
            enemy.breakFromParent();
        }
        // This uses buoyancy from the previous call, which is recomputed only after the move, so
        // depth changes act one call late.
        enemy.velocity.posY += waterGravity + buoyancy;

        if (enemy.velocity.posY < -enemy.maxVelocityY) {
            enemy.velocity.posY = -enemy.maxVelocityY;
        } else if (enemy.velocity.posY > enemy.maxVelocityY) {
            enemy.velocity.posY = enemy.maxVelocityY;
        }
        // With gravity 0.2 and depthFactor 2.8, full submersion gives -0.56, a net 0.3 - 0.56 =
        // -0.26 per call; half submersion gives -0.28, a net +0.02.
        buoyancy = (depthFactor * (getWaterDepth() / height)) * -enemy.gravity;

        enemy.position.posY += enemy.velocity.posY * gravityScale;

        updateSinkRate();
    }
    public final void checkTerrainCollision(){
        Point center = enemy.position;
        float x = center.posX;
        float y = center.posY;
        float h = enemy.collision.getShapeHeight() / 2;
        float w = enemy.collision.getShapeWidth() / 2;
        // Three points are probed: the centre at y - h and both side midpoints; terrain at any of
        // them destroys the enemy.
        if (PolygonMap.getInstance().getCollisionPolyAtMask(x,y- h, CollisionPoly.FLAG_IGNORE_ENEMY) != null
                || PolygonMap.getInstance().getCollisionPolyAtMask(x-w,y, CollisionPoly.FLAG_IGNORE_ENEMY) != null
                || PolygonMap.getInstance().getCollisionPolyAtMask(x+w,y, CollisionPoly.FLAG_IGNORE_ENEMY) != null){
            enemy.takeDamage(null,9999);
        }
    }
    public final void resetPhysics() {
        // Reset everything
        enemy.velocity.posY = 0;
        enemy.velocity.posX = 0;
        enemy.maxVelocityY = 10;

        waterLevel = 0;
        height = enemy.collision.getShapeHeight();
        waterDrag = 1.5f;
        depthFactor = 0.0f;

        enemy.gravity = .2f;
        gravityScale = 1;
        waterGravity = enemy.gravity * waterDrag;

        // depthFactor 0 makes buoyancy 0 until water sets it.
        buoyancy = -enemy.gravity * depthFactor * (getWaterDepth() / height);
    }

    public final void moveHorizontally() {
        // A kicked block stops reviving and switches to the shell collision layer.
        if(enemy.velocity.posX != 0){
            enemy.reviveTimer.stop();
            enemy.collision.setLayerName("layerShell");
        }
        // Handle floor
        checkTerrainCollision();
        enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
    }

    public final float getWaterDepth() {
        float depth = 0;
        // The comparisons treat larger y as deeper: a top at or past the level means full height,
        // and waterLevel 100 with bottom 130 gives 30; otherwise the depth is 0.
        if (enemy.top >= waterLevel) {
            depth = height;
        } else if (enemy.bottom >= waterLevel) {
            depth = enemy.bottom - waterLevel;
        }
        return depth;
    }
}
