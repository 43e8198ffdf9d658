/*
 * Spawns enemies on a timer on behalf of an owner entity. On each timer tick it picks one name
 * from spawnInfo at random and builds an EntityMapInfo at spawnPoint. It creates the entity
 * through EntityCreatorJA3 and registers it in the PolygonMap's enemy list, grid and entity lists.
 * Each spawned enemy is linked back to the owner's enemy as its spawner, and the owner's
 * spawnedEnemies count rises on every tick.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Arrays;

public class EnemySpawner extends GameObject implements EntityLifecycleListener {

    public EntityCreatorJA3 entityCreator;

    public Timer spawnTimer;
    /**
     * Candidate entity names. When this is null, no spawn happens but the owner's count still
     * advances.
     */
    public String[] spawnInfo;
    public Point spawnPoint;
    /**
     * Copied onto each spawned entity's xpMultiplier.
     */
    public final float xpMultiplier;
    public Entity owner;

    public boolean deallocating = false;

    public EnemySpawner(Entity owner, float xpMultiplier) {
        super(-1);
        this.owner = owner;
        this.entityCreator = new EntityCreatorJA3();
        this.spawnPoint = new Point();
        this.xpMultiplier = xpMultiplier;
    }

    public void spawnEnemy(Entity owner, Point location, String[] spawnInfo) {
        spawnEnemyWithProperties(owner, location, spawnInfo, null);
    }

    public void spawnEnemyWithProperties(Entity owner, Point location, String[] spawnInfo, DictionaryKeyValue properties) {
        // spawnInfo must be non-empty, because the chosen index is used to read a name from it.
        int index = (PlatformService.randomIntRange(0, spawnInfo.length));

        EntityMapInfo eMapInfo = new EntityMapInfo();
        // A Z of exactly 0 is replaced by the owner's drawOrder plus 1. Any other Z is used as
        // given.
        eMapInfo.position = new float[] {location.posX, location.posY, location.posZ == 0 ? owner.drawOrder + 1f : location.posZ};
        eMapInfo.name = spawnInfo[index];
        eMapInfo.rotation = new float[] {0, 0, 0};
        eMapInfo.scale = new float[] {1, 1, 1};
        eMapInfo.tintColor = new float[] {255, 255, 255, 255};
        // A supplied dictionary becomes the attribute map itself, so later changes to it are
        // visible to the new entity. A missing dictionary gives an empty map.
        eMapInfo.attributes = properties == null ? new DictionaryKeyValue() : properties;

        Entity spawnedE = entityCreator.getGameObject(PolygonMap.getInstance(), eMapInfo);
        // The spawn is marked enemyNotNormalSpawn and linked to the owner's enemy before being
        // added to the map's enemies, grid and lists.
        spawnedE.gameObject.enemyNotNormalSpawn = true;
        spawnedE.enemy.spawner = owner.enemy;
        spawnedE.xpMultiplier = this.xpMultiplier;
        PolygonMap.getInstance().enemies.add(spawnedE.enemy);
        PolygonMap.getInstance().updateGridFor(spawnedE.enemy);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), spawnedE, eMapInfo.name);
    }



    @Override
    public void resetGameObject() {

    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        entityCreator = null;
        // Deallocating the spawner also deallocates its owner. The deallocating flag stops a call
        // back into this method from recursing.
        if (owner != null) {
            owner._deallocateClass();
        }
        owner = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPosition) {

    }

    @Override
    public void update() {
        // spawnTimer has no default and must be assigned before the first update.
        if (spawnTimer.tick()) {
            if (spawnInfo != null) {
                Debug.logWarning("Spawning Enemy: " + Arrays.toString(spawnInfo) + " from "+ owner);
                spawnEnemy(owner, spawnPoint, spawnInfo);
            }
            // This counts on every tick, even when nothing was spawned.
            owner.enemy.spawnedEnemies++;
        }
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void animationStateComplete(int animationType) {

    }

    @Override
    public void animationEvent(int animationType, float frameNumber, String event) {

    }


    @Override
    public void onEntityEvent(int eventId, Entity owner, Object[] data) {
    }

    @Override
    public void onEntityDestroyed(Entity entity) {
    }

    @Override
    public void onEntityCreated(Entity entity) {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void delayedUpdate() {

    }
}
