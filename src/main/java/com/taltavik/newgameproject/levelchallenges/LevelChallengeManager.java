/*
 * Static registry that holds one slot for each challenge master type. registerMaster fills the
 * slot chosen by the master's ID. In-level objects report their progress through the notify
 * methods. Each of these forwards event 614 with the reporting object to the matching master, but
 * only when that master exists and is active, so a report made outside a running challenge is
 * dropped. Because each slot holds a single master, the master registered most recently receives
 * the events. Master registers itself on construction, on activation and on reset.
 */
package com.taltavik.newgameproject.levelchallenges;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.BreakableObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.levelchallenges.masters.BreakMaster;
import com.taltavik.newgameproject.levelchallenges.masters.CheckPointMaster;
import com.taltavik.newgameproject.levelchallenges.masters.EnemyMaster;
import com.taltavik.newgameproject.levelchallenges.masters.FireMaster;
import com.taltavik.newgameproject.levelchallenges.masters.Master;
import com.taltavik.newgameproject.levelchallenges.masters.RingMaster;
import com.taltavik.newgameproject.levelchallenges.masters.SwitchMaster;

public class LevelChallengeManager {

    public static RingMaster ringMaster;
    public static FireMaster fireMaster;
    public static BreakMaster breakMaster;
    public static SwitchMaster switchMaster;
    public static CheckPointMaster checkPointMaster;
    public static EnemyMaster enemyMaster;

    /**
     * Deallocates only the enemy master before clearing every slot. The other masters are simply
     * dropped from the registry.
     */
    public static void releaseAll() {
        ringMaster = null;
        fireMaster = null;
        breakMaster = null;
        switchMaster = null;
        checkPointMaster = null;
        if (enemyMaster != null) enemyMaster._deallocateClass();
        enemyMaster = null;
    }
    /**
     * Drops all six references without deallocating any master.
     */
    public static void clearReferences() {
        ringMaster = null;
        fireMaster = null;
        breakMaster = null;
        switchMaster = null;
        checkPointMaster = null;
        enemyMaster = null;
    }

    public static boolean isMasterActive(Master master) {
        return (master != null && master.isActive());
    }

    /**
     * Alive means not yet marked for removal, which covers more than active: a master still
     * waiting to be triggered is alive but not active.
     */
    public static boolean isMasterAlive(Master master) {
        return (master != null && !master.shouldRemove());
    }

    public static void notifyBreakableBroken(BreakableObject breakableObject) {
        if (isMasterActive(breakMaster)) breakMaster.onExternalEvent(614, breakableObject);
    }

    public static void notifyWoodBurned(Wood wood) {
        if (isMasterActive(fireMaster)) fireMaster.onExternalEvent(614, wood);
    }

    public static void notifyCheckPointReached(ChallengeCheckPoint checkPoint) {
        if (isMasterActive(checkPointMaster)) checkPointMaster.onExternalEvent(614, checkPoint);
    }

    public static void notifyEnemyDestroyed(Enemy enemy) {
        if (isMasterActive(enemyMaster)) enemyMaster.onExternalEvent(614, enemy);
    }

    public static void notifyRingCollected(Ring ring) {
        if (isMasterActive(ringMaster)) ringMaster.onExternalEvent(614, ring);
    }

    public static void notifySwitchHit(Switch_v2 switch_v2) {
        if (isMasterActive(switchMaster)) switchMaster.onExternalEvent(614, switch_v2);
    }

    /**
     * The else-if chain paints at most one challenge timer: the first active master in the order
     * ring, fire, break, switch, checkpoint, enemy. If the ring and enemy masters are both active,
     * only the ring timer is drawn.
     */
    public static void paintChallengeGUI(PolygonSpriteBatch polygonSpriteBatch) {
        if (isMasterActive(ringMaster)) ringMaster.paintOnGUI(polygonSpriteBatch);
        else if (isMasterActive(fireMaster)) fireMaster.paintOnGUI(polygonSpriteBatch);
        else if (isMasterActive(breakMaster)) breakMaster.paintOnGUI(polygonSpriteBatch);
        else if (isMasterActive(switchMaster)) switchMaster.paintOnGUI(polygonSpriteBatch);
        else if (isMasterActive(checkPointMaster)) checkPointMaster.paintOnGUI(polygonSpriteBatch);
        else if (isMasterActive(enemyMaster)) enemyMaster.paintOnGUI(polygonSpriteBatch);
    }

    /**
     * Resets every master that is still alive, running or not. Master.resetGameObject re-reads the
     * attributes and leaves the master inactive.
     */
    public static void resetAll() {
        if (isMasterAlive(ringMaster)) ringMaster.resetGameObject();
        if (isMasterAlive(fireMaster)) fireMaster.resetGameObject();
        if (isMasterAlive(breakMaster)) breakMaster.resetGameObject();
        if (isMasterAlive(switchMaster)) switchMaster.resetGameObject();
        if (isMasterAlive(checkPointMaster)) checkPointMaster.resetGameObject();
        if (isMasterAlive(enemyMaster)) enemyMaster.resetGameObject();
    }

    /**
     * Maps master IDs 210 to 215 onto their slots, and any other ID is ignored. Each cast assumes
     * the ID matches the subclass. Registering replaces whatever master held that slot before.
     */
    public static void registerMaster(Master master) {

        switch (master.ID) {
            case 210:
                ringMaster = (RingMaster) master;
                break;

            case 211:
                fireMaster = (FireMaster) master;
                break;

            case 212:
                breakMaster = (BreakMaster) master;
                break;

            case 213:
                switchMaster = (SwitchMaster) master;
                break;

            case 214:
                enemyMaster = (EnemyMaster) master;
                break;

            case 215:
                checkPointMaster = (CheckPointMaster) master;
                break;
        }
    }
}
