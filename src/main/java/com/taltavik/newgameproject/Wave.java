/*
 * Spawns a set of map-defined entities over time for a WaveManager and tells the manager when the
 * set is done. linkEntitiesToWaves attaches each entity to its parent wave and reads its spawn
 * locations and order. The manager then calls startWave or startTimedWave, and update drives a
 * Timer whose delay is drawn from intervalRange, calling advanceIndex and spawnNext for each
 * entity. Sequence waves take entities in list order, while other waves draw indices from a
 * NumberPool. Events 606 and 607 keep aliveCount and limitCounter, which gate the spawn limit and
 * the end checks, and finishWave fires the end switches and restarts the manager's wave timer.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class Wave extends GameObject implements EntityLifecycleListener {

    /**
     * Owner that supplies spawn points, loop settings, HP scaling factors and the wave timer; it
     * must be set before startWave or startTimedWave, since both call into it.
     */
    public WaveManager waveManager;
    /**
     * Handed to waveManager.setWaveTimer each time the wave starts.
     */
    public float startDelay;
    public int interval;

    public boolean isLoop;
    public boolean isSequence;

    public int totalCount;
    /**
     * Spawns still to come, kept as totalCount minus spawnedCount; the timer only advances
     * spawning while this is above zero.
     */
    public int remainingCount;
    public int currentIndex;
    public int spawnedCount;

    /**
     * Raised by event 606 and lowered by 607, like aliveCount, and zeroed on reset; while a limit
     * is set and it reaches spawnLimit, the spawn timer is not ticked.
     */
    public int limitCounter;

    public boolean isActive;

    public Entity currentEntity;
    public Timer timer;
    /**
     * Built only for non-sequence waves, by createIndexPool, and holds the indices 0 to
     * entities.size()-1 that spawnNext acquires.
     */
    public NumberPool indexPool;

    public int aliveCount;
    public boolean isDisposing = false;
    public int spawnLimit;
    public boolean hasSpawnLimit = false;
    /**
     * Two bounds from a "min-max" string: "2-5" gives ["2","5"], and each new timer waits a random
     * time from 2 to 5. Both elements are read, so the value needs a dash.
     */
    public String[] intervalRange;
    public boolean countAsSurvivalWave;
    /**
     * Defaults from the Wave CSV, loaded by the first wave and shared by every wave until
     * _deallocateStatic.
     */
    public static ConfigurationAttributes configAttributes;
    public ArrayList endSwitches;

    /**
     * Entities this wave spawns; for sequence waves the index in this list is the spawn order.
     */
    public ArrayList entities;

    /**
     * Returns the parentWave attribute and, as side effects, stores the comma-split spawnlocations
     * names on the entity and applies an optional scale; spawnlocations must be present because
     * its value is split unchecked.
     */
    public static String readEntityInfo(Entity entity) {
        String parentWaveName = entity.entityMapInfo.attributes.get("parentWave");
        entity.spawnPointsFromWave = entity.entityMapInfo.attributes.get("spawnlocations").split(",") ;
        if (entity.entityMapInfo.attributes.get("scale") != null){
            float scale = Float.parseFloat(entity.entityMapInfo.attributes.get("scale"));
            entity.setScale(scale);
        }
        return parentWaveName;
    }

    public static void readOrderInWave(Entity entity){
        entity.order_in_wave = Integer.parseInt(entity.entityMapInfo.attributes.getOrDefault("order_in_wave", "0"));
    }

    /**
     * Entities whose parent wave is not in PolygonMap.waves are skipped and get no
     * createdAllObjects call.
     */
    public static void linkEntitiesToWaves(DictionaryKeyValue waveEntities) {
        Object[] keys = waveEntities.keys();
        for (Object entityName : keys) {
            Entity e = (GameObject) waveEntities.get((String)entityName);
            String parentWaveName = readEntityInfo(e);
            Wave wave = (Wave)PolygonMap.waves.get(parentWaveName);
            if (wave != null){
                wave.addEntity(e);
                readOrderInWave(e);
                e.createdAllObjects();
            }
        }
        // Sorting runs only after the loop so that every entity's order_in_wave has been read
        // first.
        Iterator iterator = PolygonMap.waves.iterator();
        while (iterator.moveNext()) {
            if (((Wave)PolygonMap.waves.get((String)iterator.getCurrent())).isSequence){
                ((Wave)PolygonMap.waves.get((String)iterator.getCurrent())).sortEntitiesByOrder();
            }
        }
    }


    @Override
    public void onAwake() {

    }

    @Override
    public void onEntityEvent(int type, Entity thisEntity, Object[] params) {

    }

    @Override
    public void onEntityCreated(Entity entity) {

    }

    @Override
    public void onEntityDestroyed(Entity entity) {

    }

    @Override
    public boolean shouldUpdateObject(Rect cameraRect) {
        return true;
    }

    /**
     * Reports the wave as in view exactly while its manager is active, so visibility follows the
     * manager rather than any bounds.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect cameraRect) {
        return waveManager.active;
    }

    /**
     * Clears counters and stops the timer but leaves entities, indexPool and currentEntity as they
     * are; isActive ends false, so callers that keep the wave running set it back.
     */
    @Override
    public void resetGameObject() {
        aliveCount = 0;
        limitCounter = 0;
        totalCount = 0;
        remainingCount = 0;
        currentIndex = 0;
        spawnedCount = 0;
        isActive = false;

        if (timer != null)
            timer.stop();
    }

    @Override
    public void update() {
        if (!isActive) {
            return;
        }
        // A one-entity wave goes through checkSpawnStep, which handles the end itself; larger
        // waves end through updateSpawnTimer and checkWaveEnd.
        if(entities.size()==1){
            checkSpawnStep();
        }else{
            updateSpawnTimer();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float event, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (!Debug.topLevelDebug) {
            return;
        }
        if (isActive) {
            DebugScreenDisplay.addValue("wave " + name + " alive", aliveCount);
        }
    }

    @Override
    public boolean onCollision(GameObject otherCollider) {
        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // Runs once all map objects exist, so the comma-separated switch names in waveEndSwitch
        // can be looked up in namedEntities.
        if (entityMapInfo.attributes.containsKey("waveEndSwitch")) {
            endSwitches = new ArrayList();
            String[] switchList = entityMapInfo.attributes.get("waveEndSwitch").split(",");
            for (String switchName : switchList) {
                Switch_v2 endSwitch = (Switch_v2) PolygonMap.namedEntities.get(switchName);
                endSwitches.add(endSwitch);
            }
        }
    }

    @Override
    public void onExternalEvent(int eventId, Entity sender) {
        super.onExternalEvent(eventId, sender);
        switch (eventId){
            // Only these events and the resets change the counters; spawnNext sends 606 to the
            // spawned entity itself, not to this wave.
            case 606 -> {aliveCount++; limitCounter++;}
            case 607 -> {aliveCount--; limitCounter--;}
        }
    }

    @Override
    public void delayedUpdate() {

    }

    /**
     * Disposes the shared config so that the next wave created loads it again.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
    }


    private void loadConstantsFromConfig() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/Wave.csv");
        }
    }

    private void readAttributes(DictionaryKeyValue at) {
        // Each map attribute overrides the CSV default of the same meaning.
        String intervalRangeString = at.containsKey("intervalBetweenTwoObjects") ? (String) at.get("intervalBetweenTwoObjects") : configAttributes.intervalBetweenTwoObjects;
        this.intervalRange = intervalRangeString.split("-");
        this.isLoop = at.containsKey("isLoop") ? Boolean.parseBoolean((String) at.get("isLoop")) : configAttributes.isLoop;
        this.isSequence = at.containsKey("isSequence") ? Boolean.parseBoolean((String) at.get("isSequence")) : configAttributes.isSequence;
        // The key's presence alone sets this; the value is not parsed, so "false" still gives
        // true.
        this.countAsSurvivalWave = at.containsKey("countAsSurvivalWave");
        if (at.containsKey("limitSpawnedEnemies")) {
            this.hasSpawnLimit = true;
            this.spawnLimit = Integer.parseInt((String) at.get("limitSpawnedEnemies"));
        }
    }

    public final void activateEndSwitches() {
        if (endSwitches != null) {
            Iterator iterator = endSwitches.iterator();
            while (iterator.moveNext()) {
                Switch_v2 waveManagerSwitch = (Switch_v2) iterator.getCurrent();
                waveManagerSwitch.activate();
            }
        }
    }

    public void activate() {
        isActive = true;
    }

    public void deactivate() {
        isActive = false;
    }

    // Resets the wave but keeps it active, then notifies the manager
    public void resetAndNotifyManager() {
        // resetGameObject clears isActive, which is why the next line sets it again before the
        // manager restarts its timer.
        resetGameObject();
        isActive = true;
        if (timer != null) {
            timer.stop();
        }
        waveManager.restartWaveTimer();
    }

    public final void addEntity(Entity e){
        entities.add(e);
    }

    public Wave(EntityMapInfo entityMapInfo) {
        super(-1, entityMapInfo);
        // Config must load before readAttributes, which falls back on its values.
        loadConstantsFromConfig();
        readAttributes(entityMapInfo.attributes);
        entities = new ArrayList();
        registerForlifecycleListener(this);
    }



    /**
     * Places each entity at slot order_in_wave: orders 2, 0, 1 for entities A, B, C give B, C, A.
     * A repeated order throws a RuntimeException that is not caught here. An order outside 0 to
     * size-1 shows an error and leaves that entity out, so the orders should use each of 0..n-1
     * once.
     */
    public final void sortEntitiesByOrder(){
        Entity[] sortedEntities = new Entity[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            Entity current = (Entity) entities.get(i);
            try {
                if (sortedEntities[current.order_in_wave] != null) {
                    throw new RuntimeException("Order In Wave slot is not empty: " + current + ", " + name + ", order:" + current.order_in_wave);
                }
                sortedEntities[current.order_in_wave] = current;
            } catch (ArrayIndexOutOfBoundsException e) {
                GameError.showError(name + ": invalid order_in_wave: " + current.order_in_wave);
            }
        }
        // The list is rebuilt from the array, so any slot no entity claimed is added as null.
        entities.clear();
        for (int i = 0; i < sortedEntities.length; i++) {
            Entity entity = sortedEntities[i];
            entities.add(entity);
        }
    }

    /**
     * Counts the first spawn up front. With 4 entities and spawnedCount 0, spawnedCount becomes 1
     * and remainingCount 3, and spawnNext spawns at currentIndex (0 after a reset) at once. Each
     * later timer expiry runs advanceIndex, until the fourth spawn leaves remainingCount at 0 and
     * the end checks take over.
     */
    public void startWave() {
        totalCount = entities.size();
        if (!isSequence) {
            createIndexPool();
        }
        remainingCount = totalCount - ++spawnedCount;
        isActive = true;
        waveManager.setWaveTimer(startDelay);
        spawnNext();
    }

    /**
     * Unlike startWave, this spawns nothing now. remainingCount keeps the full count and
     * currentIndex is -1, so the first timer expiry's advanceIndex spawns index 0.
     */
    public void startTimedWave() {
        totalCount = entities.size();
        if (!isSequence) {
            createIndexPool();
        }
        remainingCount = totalCount - spawnedCount;
        isActive = true;
        waveManager.setWaveTimer(startDelay);
        timer = new Timer(PlatformService.randomFloatRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1])));
        timer.restart();
        currentIndex = -1;
    }

    public final void updateSpawnTimer() {
        if (remainingCount > 0) {
            // Returning here leaves the timer unticked, so spawning pauses until limitCounter
            // drops below spawnLimit.
            if (hasSpawnLimit && limitCounter >= spawnLimit) {
                return;
            }
            if (timer == null) return;
                if (timer.tick()) {
                    // The timer is stopped before advanceIndex, which builds a fresh timer inside
                    // spawnNext.
                    timer.stop();
                    advanceIndex();
                }
        } else {
            checkWaveEnd();
        }
    }

    public final void checkSpawnStep() {
        // When a limit is set, this path goes on only while limitCounter is below spawnLimit.
        // updateSpawnTimer pauses at the same condition.
        if (hasSpawnLimit && limitCounter >= spawnLimit) {
            return;
        }
        // With nothing left to spawn, a non-looping manager removes the wave once none are alive.
        // A looping one resets and finishes it once none are alive, or at once when it is the
        // manager's only wave.
        if (remainingCount <= 0) {
            if (!waveManager.isLoop && aliveCount <= 0) {
                setRemove(true);
                finishWave();
            } else if (waveManager.isLoop && aliveCount <= 0) {
                resetGameObject();
                finishWave();
            } else if (waveManager.isLoop && waveManager.waves.size() == 1) {
                resetGameObject();
                finishWave();
            }
        } else {
            updateSpawnTimer();
        }
    }

    public final void checkWaveEnd() {
        // Same three endings as checkSpawnStep, but each also needs spawnedCount to reach
        // entities.size().
        if (isAllSpawned() && !waveManager.isLoop && aliveCount <= 0) {
            setRemove(true);
            finishWave();
        } else if (isAllSpawned() && waveManager.isLoop && aliveCount <= 0) {
            resetGameObject();
            finishWave();
        } else if (isAllSpawned() && waveManager.isLoop && waveManager.waves.size() == 1) {
            resetGameObject();
            finishWave();
        }
    }

    /**
     * Shared end step: stops the timer, fires the end switches and asks the manager to restart its
     * wave timer.
     */
    public final void finishWave() {
        if (timer != null) {
            timer.stop();
        }
        activateEndSwitches();
        waveManager.restartWaveTimer();
    }

    public final boolean isAllSpawned() {
        return entities != null && spawnedCount >= entities.size();
    }

    public final void advanceIndex() {
        // Counts are updated before spawnNext so that onEntitySpawned sees the new remainingCount.
        currentIndex++;
        spawnedCount++;
        remainingCount = totalCount - spawnedCount;
        spawnNext();
    }

    public final void spawnNext() {
        // Sequence waves take currentIndex in order while it is within the list; other waves draw
        // an index from indexPool while spawnedCount does not exceed the list size.
        if (isSequence && currentIndex < entities.size()) {
            currentEntity = (Entity) entities.get(currentIndex);
            // HP grows by waveIteration times loopCount percent: maxHP 100, waveIteration 2 and
            // loopCount 10 give 100 + 2*100*0.10 = 120. The result is written back to maxHP, so a
            // later spawn of the same object scales from 120.
            float scaledHP = currentEntity.maxHP + waveManager.waveIteration * currentEntity.maxHP * (waveManager.loopCount / 100f);
            currentEntity.maxHP = scaledHP;
            currentEntity.currentHP = scaledHP;
            currentEntity.setRemove(false);
            currentEntity.parentWave = this;
            if (currentEntity.enemy != null){
                currentEntity.enemy.enemyNotNormalSpawn = true;
            }
            // The entity gets event 606 before it is placed, and event 604 with the manager as
            // sender after.
            currentEntity.onExternalEvent(606, currentEntity);
            currentEntity.position.set(pickSpawnPoint().position);
            if (currentEntity.enemy != null) currentEntity.enemy.facePlayer();
            currentEntity.onExternalEvent(604, waveManager);
            if(currentEntity.pathWay!=null)currentEntity.pathWay.reinitialize(currentEntity);
            // Each spawn starts a new timer with a fresh random delay from intervalRange.
            timer = new Timer(PlatformService.randomFloatRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1])));
            timer.restart();
            onEntitySpawned();
        } else if (spawnedCount <= entities.size()) {
            currentIndex = (int) indexPool.acquire();
            currentEntity = (Entity) entities.get(currentIndex);
            // Same HP scaling as the sequence branch.
            float scaledHP = currentEntity.maxHP + waveManager.waveIteration * currentEntity.maxHP * (waveManager.loopCount / 100f);
            currentEntity.maxHP = scaledHP;
            currentEntity.currentHP = scaledHP;
            currentEntity.setRemove(false);
            currentEntity.parentWave = this;
            if (currentEntity.enemy != null){
                currentEntity.enemy.enemyNotNormalSpawn = true;
            }
            currentEntity.onExternalEvent(606, currentEntity);
            currentEntity.position.set(pickSpawnPoint().position);
            currentEntity.onExternalEvent(604, waveManager);
            if(currentEntity.pathWay!=null)currentEntity.pathWay.reinitialize(currentEntity);
            timer = new Timer(PlatformService.randomFloatRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1])));
            timer.restart();
            onEntitySpawned();
        }
    }

    /**
     * Picks at random among activated manager points whose name matches, ignoring case, any of the
     * entity's spawnlocations; a name listed twice adds the point twice and doubles its chance.
     */
    public final GameObject pickSpawnPoint() {
        ArrayList validPoints = new ArrayList();

        String[] entityRequiredPoints = currentEntity.spawnPointsFromWave;
        for ( int i = 0; i < entityRequiredPoints.length; i++ ){
            String requiredName = entityRequiredPoints[i];
            for (int j = 0; j < waveManager.spawnPoints.size(); j++) {
                WaveManagerSpawnPoint wsp = (WaveManagerSpawnPoint) waveManager.spawnPoints.get(j);
                if (wsp.activated && wsp.name.equalsIgnoreCase(requiredName)) {
                    validPoints.add(wsp);
                }
            }
        }

        if (validPoints.size() > 0) {
            return (GameObject) validPoints.get(PlatformService.randomIntBelow(validPoints.size()));
        }
        // fallback to any activated point

        if (waveManager.spawnPoints.size() > 0 && waveManager.spawnPoints.get(0) != null) {
            validPoints = new ArrayList();
            for (int i = 0; i < waveManager.spawnPoints.size(); i++) {
                if(((WaveManagerSpawnPoint)waveManager.spawnPoints.get(i)).activated){
                    validPoints.add((WaveManagerSpawnPoint)waveManager.spawnPoints.get(i));
                }
            }
            if (validPoints.size() > 0) {
                return (GameObject) validPoints.get(PlatformService.randomIntBelow(validPoints.size()));
            }
        }

        // Used when no spawn point is usable; the entity then spawns at the manager's
        // own position.
        return waveManager;
    }
    /**
     * Entities with ID 9992 are not added through EntityCreatorJA3; the wave instead moves
     * straight to the next spawn, or to the end check when none remain. Several in a row recurse
     * through advanceIndex and spawnNext without waiting for the timer.
     */
    public final void onEntitySpawned(){
        PolygonMap.getInstance().updateGridFor(currentEntity);
        if (currentEntity.ID == 9992) {
            if (remainingCount > 0) {
                timer.stop();
                advanceIndex();
            } else {
                checkWaveEnd();
            }
        } else {
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), currentEntity, entityMapInfo.name);
        }
    }
    public final void onEntitiesRestored(){
    }

    /**
     * Pool of indices 0 to n-1, so 3 entities give 0, 1 and 2; it is rebuilt on each start of a
     * non-sequence wave.
     */
    public final void createIndexPool() {
        Integer[] indices = new Integer[entities.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        indexPool = new NumberPool(indices);
    }

    /**
     * Puts each entity back on the map's entity list and into its grid cells, then resets it.
     */
    public void resetEntities() {
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = (Entity) entities.get(i);
            PolygonMap.getInstance().entityList.add(entity);
            if(entity.cellID != null) {
                for (int j = 0; j < entity.cellID.length; j++) {
                    // An out-of-range cell ID marks the entity removed and stops filing it into
                    // further cells; it is still reset below.
                    if (entity.cellID[j] < 0 || entity.cellID[j] > PolygonMap.getInstance().grid.cells.length - 1) {
                        entity.setRemove(true);
                        break;
                    }
                    // The cell files it under all entities and, with a game object, as magnetic
                    // or not.
                    PolygonMap.getInstance().grid.getCell(entity.cellID[j]).addAllEntity(entity);
                }
            }
            entity.reset();
            entity.updateAnimAndCollOnReset();
            entity.updateObjectBounds();
        }
    }

    /**
     * Runs this wave again from its first entity, with its entities rebuilt in place.
     */
    public void restart() {
        // Rebuild first, then zero the counters, so startWave counts the rebuilt list from
        // spawnedCount 0.
        restoreEntities();
        resetGameObject();
        startWave();
    }

    /**
     * Replaces each ordinary entity in place with a fresh one built from its stored map info, so
     * list order, and with it sequence order, stays the same. Special items and ID 9992 keep their
     * existing objects.
     */
    public void restoreEntities() {
        for (int i = 0; i < entities.size(); i++) {
            if (!Constants.isSpecialItemId(((Entity) entities.get(i)).ID) && ((Entity) entities.get(i)).ID!=9992) {
                EntityMapInfo entityMapInfo = ((Entity) entities.get(i)).storedEntityMapInfo;
                entities.removeAt(i);
                Entity entity = waveManager.entityCreator.getGameObject(PolygonMap.getInstance(), entityMapInfo);
                entities.insert(i, entity);
                PolygonMap.namedEntities.put(entity.name, entity);
                ((Entity) entities.get(i)).create();
                readEntityInfo(((Entity) entities.get(i)));
                readOrderInWave(entity);
            }
        }
        // createdAllObjects runs in a second pass so that each entity can see all of its rebuilt
        // siblings.
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.get(i)).createdAllObjects();
        }
        // Paths are attached to the rebuilt list only after every entity in it exists.
        PathWay.attachPathsToListedEntities(PolygonMap.getInstance().pathWays, entities);
        onEntitiesRestored();
    }

    @Override
    public void _deallocateClass() {
        // The flag makes a nested call during this teardown return at once, and it is cleared at
        // the end so that a later call runs in full.
        if(isDisposing) return;
        isDisposing = true;
        if (waveManager != null) {
            waveManager._deallocateClass();
        }
        waveManager = null;
        if (timer != null) {
            timer.unlock();
        }
        timer = null;
        indexPool = null;
        if (endSwitches != null) {
            for (int i = 0; i < endSwitches.size(); i++) {
                Switch_v2 instance = (Switch_v2) endSwitches.get(i);
                if (instance != null) {
                    instance._deallocateClass();
                }
            }
            endSwitches.clear();
        }
        endSwitches = null;
        super._deallocateClass();
        isDisposing = false;
    }

}
