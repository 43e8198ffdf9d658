/*
 * Drives an enemy through a three-part dash in water (state type 29), aimed at the player.
 * changeState starts the dash: it plays the start animation, fixes a velocity and a dash angle,
 * and records the player's position. setStateType chains the animations from start to middle to
 * end and spawns or removes the trail effect along the way. onExit does the per-call movement,
 * switching between ground snapping, ground contact checks and forward wall checks. clearLock
 * releases the pooled effect, bone and point, and the released flag guards that release against
 * re-entry.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class DashWater extends EnemyState {
    /**
     * Guard for clearLock. It is true only while the release is running, so a nested call returns
     * at once, and it is reset to false afterwards.
     */
    public boolean released = false;
    public Bone dashBone;
    public VFX dashEffect;
    public Point dashTarget;
    public float dashAngle;

    public DashWater(Enemy enemy) {
        super(29, enemy);
        // The dash effect is attached to the skeleton's root bone, taken once when the state is
        // built.
        this.dashBone = enemy.animation.skeleton.skeleton.getRootBone();
        dashTarget = new Point();
    }

    @Override
    public void clearLock() {
        if (this.released) {
            return;
        }
        this.released = true;
        VFX vFX = this.dashEffect;
        if (vFX != null) {
            vFX._deallocateClass();
        }
        this.dashEffect = null;
        this.dashBone = null;
        Point point = this.dashTarget;
        if (point != null) {
            point.unlock();
        }
        this.dashTarget = null;
        super.clearLock();
        this.released = false;
    }

    /**
     * Reacts to the animation id it is given. The start animation leads into the looping middle
     * animation and spawns the dash effect for 0.5. The middle animation ends the dash. Any other
     * id counts as a finished cycle and restores the enemy's base velocity.
     */
    @Override
    public void setStateType(int animID) {
        if (animID == this.enemy.dash_anim_start) {
            Enemy enemy = this.enemy;
            enemy.animation.play(enemy.dash_anim_middle, true, -1);
            spawnDashEffect(VFX.SWORD_FISH_DASH, 0.5f);
        } else if (animID == this.enemy.dash_anim_middle) {
            onDashEnd();
        } else {
            onDashMissed();
        }
    }

    @Override
    public void onEvent(int eventID, float vectorX, String randomData) {
    }

    @Override
    public void changeState(State nextState) {
        // Resets the attack-cycle counter before each new dash. onDashMissed increments it again
        // once per completed cycle.
        enemy.completedAttackCycles = 0;
        this.startDash();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Any transition out of the state also flags the dash effect for removal, and the
        // transition is never refused.
        this.removeDashEffect();
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {
        int id = obj.ID;
        // Objects with id 11 or 809 are sent external event 600, with the enemy as the source. The
        // animation jumps to frame 1 unless the enemy's spawner has id 702.
        if (id == 11 || id == 809) {
            obj.onExternalEvent(600, this.enemy);
            Entity entity = this.enemy.spawner;
            if (entity == null || entity.ID != 702) {
                this.enemy.animation.setFrame(1);
            }
        }
    }

    @Override
    public void onExit() {
        // The rotation eases 15% of the way toward the fixed dashAngle on each call.
        this.enemy.rotation = Utility.lerpAngle(this.enemy.rotation, this.dashAngle, 0.15f);
        // Movement happens only during the middle animation. When the dash is blocked, the enemy
        // drops by the size of its vertical speed and the animation restarts at frame 1. Otherwise
        // it moves by its horizontal velocity and by EnemyUtils' vertical move.
        if (this.enemy.animation.currentIndex == this.enemy.dash_anim_middle) {
            if (this.isDashBlocked()) {
                Enemy enemy = this.enemy;
                enemy.position.posY += Math.abs(enemy.velocity.posY);
                this.enemy.animation.setFrame(1);
            } else {
                Enemy enemy2 = this.enemy;
                enemy2.position.posX += enemy2.velocity.posX;
                EnemyUtils.moveVertically(enemy2);
            }
        }
        // If a surface lies under the next step, the enemy is snapped onto it and the forward
        // checks are skipped. Only when nothing is below do ground contact and wall checks run.
        if (this.snapToGround()) {
            this.enemy.canMoveForward = false;
            return;
        }
        this.updateGroundContact();
        this.checkForwardCollision();
    }

    public void checkForwardCollision() {
        Enemy enemy = this.enemy;
        float posX = enemy.position.posX;
        float width = enemy.collision.getShapeWidth() / 2.0f;
        Enemy enemy2 = this.enemy;
        // The probe point sits half a body width plus one step of horizontal velocity ahead, in
        // the moving direction. For example, x 100, width 40, velocity 6 and direction 1 give a
        // probe at 100 + (20 + 6) = 126.
        float checkX = posX + (width + enemy2.velocity.posX) * enemy2.movingDirection;
        float checkY = enemy2.position.posY;
        enemy2.collPosEnemy.add(new Point(checkX, checkY));
        CollisionPoly mask = PolygonMap.getInstance().getCollisionPolyAtMask(checkX, checkY, CollisionPoly.FLAG_IGNORE_ENEMY);
        if (this.isMissingPoly(mask)) {
            this.enemy.canMoveForward = true;
            return;
        }
        // A death collider turns the enemy toward the polygon origin and deals 9999 damage. A hurt
        // collider deals its damage and still counts as a wall. A hurt-no-collision polygon deals
        // its damage and lets the enemy pass.
        if (mask.deathCollider) {
            Enemy enemy3 = this.enemy;
            enemy3.facingDirection = mask.origin[0] > enemy3.position.posX ? 1 : -1;
            this.enemy.takeDamage(null, 9999.0f);
        } else if (mask.hurtCollider) {
            this.enemy.takeDamage(null, mask.damage);
        } else if (mask.hurtNoCollision) {
            this.enemy.takeDamage(null, mask.damage);
            this.enemy.canMoveForward = true;
            return;
        }
        // The array is read as pairs of x and slope. The loop keeps the pair whose x is nearest
        // the probe, and on a tie the earlier pair stays. For example, with [90, 10, 130, -20] and
        // a probe at 126, the distances are 36 and 4, so the pair at index 2 wins and the slope is
        // -20.
        float[] slopePoints = mask.getSlopeAnglesAtY(this.enemy.position.posY);
        int closestIndex = 0;
        for (int index = 2; index < slopePoints.length; index += 2) {
            if (Math.abs(checkX - slopePoints[closestIndex]) > Math.abs(checkX - slopePoints[index])) {
                closestIndex = index;
            }
        }
        float slope = slopePoints[closestIndex + 1];
        Enemy enemy4 = this.enemy;
        float directedSlope = enemy4.movingDirection * slope;
        // A slope whose sign is against the moving direction and lies between 0 and
        // MAX_CLIMBABLE_ANGLE stops the enemy dead. In any other case the enemy is placed so that
        // its leading edge touches the polygon's x. For example, a wall at 130 with width 40 and
        // direction 1 puts the enemy at 110.
        if (directedSlope < 0.0f && directedSlope > Enemy.MAX_CLIMBABLE_ANGLE) {
            enemy4.canMoveForward = false;
            enemy4.velocity.posX = 0.0f;
            return;
        }
        enemy4.position.posX = (slopePoints[closestIndex] - ((enemy4.movingDirection * enemy4.collision.getShapeWidth()) / 2.0f));
        this.enemy.canMoveForward = false;
    }

    public boolean snapToGround() {
        Enemy enemy = this.enemy;
        float posX = enemy.position.posX;
        // The probe sits at the collider's min Y shifted by one step of vertical velocity, so a
        // surface about to be crossed is caught before the move.
        float minY = enemy.collision.getMinY() + this.enemy.velocity.posY;
        CollisionPoly mask = PolygonMap.getInstance().getCollisionPolyAtMask(posX, minY, CollisionPoly.FLAG_IGNORE_ENEMY);
        if (this.isMissingPoly(mask)) {
            return false;
        }
        float[] closestY = mask.getYRange(posX);
        Point point = this.enemy.position;
        float snappedY = Utility.closestValue(closestY, point.posY);
        Enemy enemy2 = this.enemy;
        // The surface value nearest the current position is chosen, and the position-to-min-Y
        // offset is added back so the collider's min edge lands on it. For example, posY 200, minY
        // 180 and a surface at 170 give 170 + 20 = 190.
        point.posY = snappedY + (enemy2.position.posY - enemy2.collision.getMinY());
        return true;
    }

    public boolean isMissingPoly(CollisionPoly mask) {
        return mask == null;
    }

    public void onDashMissed() {
        this.enemy.completedAttackCycles++;
        // Restores the spawn-time velocity and turns toward the player, ready for the next cycle.
        this.enemy.velocity.set(this.enemy.initialVelocity);
        this.enemy.facePlayer();
    }

    public void onDashEnd() {
        this.removeDashEffect();
        Enemy enemy = this.enemy;
        enemy.animation.play(enemy.dash_anim_end, true, 1);
    }

    public void spawnDashEffect(int id, float duration) {
        GameObject gameObject = this.enemy;
        // The effect angle is mirrored by facing. Facing 1 uses -dashAngle, and any other facing
        // uses dashAngle + 180.
        this.dashEffect = VFX.createVFX(id, this.dashBone, true, -1, gameObject.facingDirection == 1 ? -this.dashAngle : this.dashAngle + 180.0f, duration, gameObject);
    }

    public void removeDashEffect() {
        // This only flags the effect for removal. The reference stays in dashEffect until
        // clearLock deallocates it.
        Entity entity = this.dashEffect;
        if (entity != null) {
            entity.setRemove(true);
        }
    }

    public void updateGroundContact() {
        // maxY is the distance from the position to the collider's max Y edge. It serves as the
        // foot offset in both branches below.
        float maxY = Math.abs(this.enemy.collision.getMaxY() - this.enemy.position.posY);
        // When the parent is a special item with a collision shape, ground is tested inside that
        // shape, first at the front foot and then at the back foot. The other polygon checks are
        // skipped.
        if (Constants.isSpecialItemId(this.enemy.parent.ID)) {
            Enemy enemy2 = this.enemy;
            Collision collision = enemy2.parent.gameObject.collision;
            if (collision != null) {
                enemy2.isOnGround = collision.containsPoint(enemy2.position.posX + (enemy2.movingDirection * enemy2.collision.getShapeWidth() * 0.5f), this.enemy.position.posY + maxY);
                Enemy enemy3 = this.enemy;
                if (enemy3.isOnGround) {
                    return;
                }
                enemy3.isOnGround = enemy3.parent.gameObject.collision.containsPoint(enemy3.position.posX - ((enemy3.movingDirection * enemy3.collision.getShapeWidth()) * 0.5f), this.enemy.position.posY + maxY);
                return;
            }
        }
        Point position = this.enemy.position;
        float checkX = position.posX;
        // The ground probe reaches 1.2 times the foot offset, a margin that lets a surface
        // slightly past the feet still count as contact.
        float checkY = position.posY + 1.2f * maxY;
        DictionaryKeyValue<Integer, CollisionPoly> cellEntities = PolygonMap.getInstance().getCellEntities(checkX, checkY);
        CollisionPoly mask = PolygonMap.getInstance().getCollisionPolyAtMask(checkX, checkY, CollisionPoly.FLAG_IGNORE_ENEMY);
        // The scan runs only when the cell holds more than one polygon. It damages the enemy for
        // each other enemy-affecting hurt polygon that strictly contains the probe; the main
        // polygon is handled below.
        if (cellEntities != null && cellEntities.size() > 1) {
            Iterator<Integer> it = cellEntities.iterator();
            while (it.moveNext()) {
                CollisionPoly collisionPoly = cellEntities.get(it.getCurrent());
                if (collisionPoly != mask && !collisionPoly.ignoreEnemy && (collisionPoly.hurtNoCollision || collisionPoly.hurtCollider)) {
                    if (collisionPoly.containsPointInside(checkX, checkY)) {
                        this.enemy.takeDamage(null, collisionPoly.damage);
                    }
                }
            }
        }
        if (this.isMissingPoly(mask)) {
            this.enemy.isOnGround = false;
            return;
        }
        // On a death collider, shock deals 9999 damage straight away. Without shock, the enemy
        // first moves toward the polygon origin, faces the opposite way, and then takes 9999
        // damage.
        if (mask.deathCollider) {
            if (mask.shock) {
                this.enemy.takeDamage(null, 9999.0f);
                return;
            }
            Enemy enemy4 = this.enemy;
            enemy4.movingDirection = mask.origin[0] > enemy4.position.posX ? 1 : -1;
            Enemy enemy5 = this.enemy;
            enemy5.facingDirection = -enemy5.movingDirection;
            enemy5.takeDamage(null, 9999.0f);
            return;
        }
        if (mask.hurtCollider) {
            this.enemy.takeDamage(null, mask.damage);
        } else if (mask.hurtNoCollision) {
            this.enemy.takeDamage(null, mask.damage);
            this.enemy.isOnGround = false;
            return;
        } else if (mask.ignoreTopAndSide && mask.ignoreTop) {
            mask.movingDecoration.addChild(this.enemy);
        }
        float closestValue = Utility.closestValue(mask.getYRange(checkX), checkY);
        // The feet are placed on the surface value nearest the probe, rounded up with ceil. For
        // example, posY 100 and maxY 20 give a probe at 124; a surface at 118 gives ceil(98) = 98.
        this.enemy.position.posY = (float) Math.ceil(closestValue - maxY);
        this.enemy.isOnGround = true;
    }

    public void startDash() {
        Enemy enemy = this.enemy;
        enemy.animation.play(enemy.dash_anim_start, true, 1);
        this.enemy.facePlayer();
        Enemy enemy2 = this.enemy;
        Point point = enemy2.position;
        this.dashAngle = EnemyUtils.angleToPlayer(point.posX, point.posY);
        Point point2 = this.enemy.velocity;
        Enemy enemy3 = this.enemy;
        // Velocity is cos and negated sin of the angle toward the player, scaled by dashSpeed. The
        // sin term is negated, so a positive angle gives a negative vertical velocity.
        point2.posX = (Utility.cosDeg(this.dashAngle) * enemy3.dashSpeed);
        Point point3 = this.enemy.velocity;
        Enemy enemy4 = this.enemy;
        point3.posY = (-Utility.sinDeg(this.dashAngle) * enemy4.dashSpeed);
        // dashAngle is then turned into a sprite-relative angle, negated when facing 1 and reduced
        // by 180 otherwise, then normalized. onExit, spawnDashEffect and isDashBlocked's caller
        // all use this value.
        this.dashAngle = enemy4.facingDirection == 1 ? -this.dashAngle : this.dashAngle - 180.0f;
        this.dashAngle = Utility.normalizeAngle(this.dashAngle);
        this.dashTarget.set(ViewGamePlay.player.position);
    }

    // true when the dash should stop
    public final boolean isDashBlocked() {
        // With a spawner of id 809, the dash counts as blocked once the enemy is within one
        // movementSpeed of the recorded target, compared squared to avoid a root, or once it
        // leaves objectRemoveRect. For example, speed 8 gives a threshold of 64. Otherwise it is
        // blocked when the collider's min Y is below the current water's top, or when the enemy
        // leaves objectRemoveRect.
        Enemy enemy = this.enemy;
        boolean hasTargetSpawner = enemy.spawner != null && enemy.spawner.ID == 809;
        if (hasTargetSpawner) {
            float squaredDistance = Utility.squaredDistancePoints(enemy.position, this.dashTarget);
            Enemy enemy2 = this.enemy;
            float speed = enemy2.movementSpeed;
            return (!(squaredDistance <= speed * speed) && Utility.entityOverlapsRect(enemy2, PolygonMap.objectRemoveRect)) ? false : true;
        }
        return !((enemy.currentWater == null || !(enemy.collision.getMinY() < this.enemy.currentWater.top)) && Utility.entityOverlapsRect(this.enemy, PolygonMap.objectRemoveRect));
    }
}
