/*
 * Drives the rhino's death: entering restores physics, sets gravity 1 and a fall cap, moves it to
 * the ignoreCollisions layer, plays die_anim and calls killGameObjectsOnDeath. Each onExit call
 * then lets it fall until ground contact, while setStateType chains the death animations and
 * finally flags the rhino for removal.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.State;

public class RhinoDeath extends RhinoState {

    public RhinoDeath(EnemyRhino e) {
        super(219, e);
    }

    @Override
    public void setStateType(int currentAnim) {
        // die_anim is followed by dieFallBackwordAnim, and the rhino is flagged for removal only when dieFallBackwordAnim
        // comes back here.
        if (currentAnim == rhino.die_anim) {
            rhino.animation.play(rhino.dieFallBackwordAnim, true, 1);
        } else if (currentAnim == rhino.dieFallBackwordAnim) {
            rhino.setRemove(true);
        }
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        if (eventId != 4) return;
        rhino.collision.setLayerName("ignoreCollisions");
        rhino.drawOrder = -10.0f;
    }

    @Override
    public void changeState(State state) {
        rhino.restorePhysics();
        rhino.gravity = 1.0f;
        rhino.maxVelocityY = 30.0f;
        rhino.collision.setLayerName("ignoreCollisions");
        rhino.animation.play(rhino.die_anim, true, 1);
        rhino.killGameObjectsOnDeath();
    }

    @Override
    public boolean canChangeTo(State state) {
        // Always false, so once this state is entered no other state can replace it.
        return false;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        // Position moves before gravity is added, so each call uses the previous velocity; with
        // maxVelocityY 30, a speed of 29.5 plus gravity 1 is capped at 30.
        if (!rhino.isOnGround) rhino.position.posY += rhino.velocity.posY;
        applyGravity();
        rhino.updateGroundContact();
    }

    private void applyGravity() {
        rhino.velocity.posY += rhino.gravity;
        if (rhino.velocity.posY > rhino.maxVelocityY) rhino.velocity.posY = rhino.maxVelocityY;
    }
}
