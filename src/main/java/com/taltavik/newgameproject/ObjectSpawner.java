/*
 * A map-placed spawner that, on each timer tick, picks a random object id and works out a spawn
 * point, optionally up to a fixed count. The constructor computes bounds from the map data, reads
 * attributes and parses the id list. update then ticks the timer, spawns while active and updates
 * children. A count-limited spawner removes itself once its count is spent and its children list
 * is empty. A switch event named activate turns spawning on or off.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class ObjectSpawner extends GameObject {
    public int spawnInterval = 2;
    public boolean isActive = true;
    public Rect spawnBounds = new Rect();
    public Timer spawnTimer;
    public boolean isGlobal;
    public boolean spawnInBounds;
    public boolean spawnSingleObject;
    public Entity spawnedEntity;
    public int[] objectIds;
    public int width, height;
    public boolean isDeallocated = false;
    public int direction = 1;
    public boolean hasCount;
    public int remainingCount;
    public int totalCount;


    /**
     * Order matters: initialize sets left and right, which readAttributes uses for width and
     * height, and readAttributes creates the timer that is restarted last.
     */
    public ObjectSpawner(EntityMapInfo e) {
        super(345, e);
        initialize(e);
        readAttributes(e.attributes);
        parseObjectIds(e.attributes.get("objects"));
        spawnTimer.restart();
    }

    private void readAttributes(DictionaryKeyValue attributes) {

        // The flags below are set by the mere presence of a key, whatever its value; spawnInterval
        // and count must be integer strings.
        if (attributes.containsKey("spawnInterval")) {
            spawnInterval = Integer.parseInt((String) attributes.get("spawnInterval"));
        }


        if (attributes.containsKey("isGlobal")) {
            isGlobal = true;
        }

        if (attributes.containsKey("spawnInBounds")) {
            spawnInBounds = true;
        }

        if (attributes.containsKey("spawnSingleObject")) {
            spawnSingleObject = true;
        }

        if(attributes.containsKey("count")) {
            hasCount = true;
            remainingCount = Integer.parseInt((String) attributes.get("count"));
            totalCount = remainingCount;
        }

        spawnTimer = new Timer(spawnInterval);
        width = (int) (right - left);
        height = (int) (bottom - top);

    }

    public final void parseObjectIds(String value) {
        ArrayList<Integer> temp = new ArrayList<>();
        // Entries match case-insensitively by substring, and only those naming enemyArmyTruck
        // produce an id; anything else is dropped, which can leave objectIds empty and stop update
        // from spawning.
        String[] ids = value.split(",");

        for(String id : ids){
            String upperCaseValue = id.toUpperCase();
            if(upperCaseValue.contains("enemyArmyTruck".toUpperCase())){
                temp.add(439);
            }
        }

        objectIds = new int[temp.size()];

        for (int index = 0; index < temp.size(); index++) {
            objectIds[index] = temp.get(index);
        }
    }

    public final void removeWhenDone(){
        // Removal also waits for children, so a spent spawner stays until everything it parented
        // is gone.
        if(hasCount && remainingCount <= 0 && childrenList.size() <= 0) {
            setRemove(true);
            breakFromParent();
        }
    }

    public final void spawnRandom(int percent) {
        // With a count, the count drops after each call to spawnObject, even when spawnObject
        // returns early for a single object that still exists.
        if(hasCount){
            if(remainingCount > 0){
                int ranId = PlatformService.randomIntBelow(objectIds.length);
                int obj = objectIds[ranId];
                spawnObject(obj);
                remainingCount--;
            }
        }
        else{
            int ranId = PlatformService.randomIntBelow(objectIds.length);
            int obj = objectIds[ranId];
            spawnObject(obj);
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry during this teardown and is cleared at the end, so a later call
        // runs the teardown again.
        if (isDeallocated) return;
        isDeallocated = true;

        if(spawnTimer != null)
            spawnTimer.unlock();
        spawnTimer = null;

        objectIds = null;

        if (spawnedEntity != null)
            spawnedEntity._deallocateClass();
        spawnedEntity = null;

        if(spawnBounds != null)
            spawnBounds.clearDirty();
        spawnBounds = null;

        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect screen) {
        // Global spawners always report as inside the screen rect.
        return super.areObjectBoundsInsideRect(screen) || isGlobal;
    }

    public final void initialize(EntityMapInfo e) {

        // A negative scale on either axis mirrors the spawner horizontally: for bounds from -50 to
        // 100 at position x 200, left and right are 150 and 300 normally, but 300 and 150 when
        // mirrored.
        if (e.scale[0] < 0 || e.scale[1] < 0) {
            direction = -1;
        }

        if (direction == -1) {
            left = position.posX + e.bounds[2];
            right = position.posX + e.bounds[0];
        } else {
            left = position.posX + e.bounds[0];
            right = position.posX + e.bounds[2];
        }

        bottom = position.posY + e.bounds[3];
        top = position.posY + e.bounds[1];

    }

    @Override
    public void onSwitchEvent(Switch_v2 SwitchScript, String ID_STRING, float status) {
        if (ID_STRING.equalsIgnoreCase("activate")) {
            // Any status other than exactly 1 deactivates.
            if (status == 1) isActive = true;
            else isActive = false;
        }
    }

    @Override
    public void resetGameObject() {
        remainingCount = totalCount;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPos) {
        // In debug only, draws the bounds, a 50-pixel grey square and a 6-pixel magenta marker
        // centred on the position.
        if (Debug.topLevelDebug) {
            drawBounds(polyBatch, cameraPos);
            Bitmap.drawPixelRect(polyBatch, position.posX - cameraPos.posX - 25, position.posY - cameraPos.posY - 25, 50, 50, 175, 175, 175, 255);
            Bitmap.drawPixelRect(polyBatch, position.posX - cameraPos.posX - 3, position.posY - cameraPos.posY - 3, 6, 6, 255, 0, 255, 255);
            drawBounds(polyBatch, cameraPos);
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventID) {

    }

    @Override
    public void animationStateComplete(int state) {

    }

    public final void spawnObject(int object) {
        Point point = new Point(position.posX, position.posY);

        // With spawnSingleObject, nothing spawns while the previous entity exists and is not
        // marked for removal.
        if (spawnSingleObject && spawnedEntity != null && !spawnedEntity.shouldRemove())
            return;

        if (isGlobal) {
            CameraController.copyCameraRectTo(spawnBounds);
            // Global spawns take x from the camera rect's draw x plus one of 32 steps of 25 pixels
            // (0 to 775), and y 20 less than its draw y.
            point.posX = spawnBounds.getDrawX() + (25 * PlatformService.randomIntBelow(32));
            point.posY = spawnBounds.getDrawY() - 20f;
        } else if (spawnInBounds) {
            // Math.abs keeps the range positive for a mirrored spawner, where right is less than
            // left.
            int deltaX = (int) (Math.abs(right - left));
            int deltaY = (int) (Math.abs(bottom - top));
            point.posX = left + (PlatformService.randomIntBelow(deltaX));
            point.posY = top + (PlatformService.randomIntBelow(deltaY));
        }
    }

    @Override
    public void update() {
        saveOldParameters();
        // Removal is checked before the active test, so an inactive spawner still removes itself.
        removeWhenDone();

        if (!isActive) return;
        if(objectIds.length <= 0) return;

        if (spawnTimer.tick()) {
            spawnRandom(PlatformService.randomIntBelow(objectIds.length));
        }


        updateChildren();

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void updateObjectBounds() {
        try {
            // Re-centres the bounds on the position; width and height are ints, so odd sizes lose
            // a unit, e.g. width 75 gives a half-width of 37.
            left = position.posX - (width / 2);
            right = position.posX + (width / 2);
            top = position.posY - (height / 2);
            bottom = position.posY + (height / 2);

        } catch (Exception e) {
            Debug.logWarning("ID ................ " + ID);
            e.printStackTrace();
        }
    }
}
