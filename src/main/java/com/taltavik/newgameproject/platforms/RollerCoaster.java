/*
 * Runs a coaster whose cars follow a path driven by a SnakeCollision, with the speed set each
 * frame from the slope of the current front edge. The vertex constructor builds the SnakeCollision
 * and makes this object its path owner. addCar wraps entities in CoasterCars that share that
 * collision, and onCreatedAllObjects gives each car its own copy of this object's pathWay. update
 * turns the edge angle into a speed clamped to 1..3 and passes it to every car as their time
 * scale. Switch events start or stop the ride, and reaching the path end stops it and locks the
 * collision.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.SnakeCollision;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;

public class RollerCoaster extends GameObject {

    public boolean enabled = true;
    public SnakeCollision snakeCollision;
    /**
     * Created by the first addCar call and stays null until then, which is why paint and update
     * check for null.
     */
    public ArrayList<CoasterCar> cars;

    public boolean running = true;
    /**
     * Speed multiplier that update clamps to the range 1..3 and resetGameObject sets back to 1.
     */
    public float edgeVelocity;
    /**
     * Heading of the front path edge in degrees, kept in the range [0, 360) by update.
     */
    public float frontCarAngle;
    /**
     * When true, update skips the slope adjustment so the speed stays where it is; the "variation"
     * switch sets it to true when its value is 0.
     */
    public boolean variation = false ;
    public RollerCoaster(EntityMapInfo entityMapInfo) {
        super(3008, entityMapInfo);
        ID = 3008;
        if (snakeCollision != null) {
            snakeCollision.pathOwner = this;
        }
    }


    /**
     * Needs snakeCollision to exist, as the vertex constructor provides, because each car takes
     * its facing and collision from it.
     */
    public void addCar(Entity e) {
        if (cars == null) {
            cars = new ArrayList<CoasterCar>();
        }
        cars.add(new CoasterCar(e, this.snakeCollision.facingRight, this.snakeCollision));
    }

    /**
     * Re-entrancy guard so that nested calls into _deallocateClass while teardown is running
     * return at once.
     */
    public boolean blockDeallocation = false;

    public final boolean getRunning() {
        return this.running;
    }

    public final void setRunning(boolean var) {
        this.running = var;
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;

        if (snakeCollision != null) {
            snakeCollision._deallocateClass();
        }
        snakeCollision = null;
        if (cars != null) {
            for (int i = 0; i < cars.size(); i++) {
                if (cars.get(i) != null)
                    cars.get(i).release();
            }
            cars.clear();
        }
        cars = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int s) {

    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect ca) {
        return true;
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void deallocate() {

    }

    public void initialize() {

    }

    @Override
    public boolean onCollision(GameObject object) {
        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();

        // Points this object's velocity from its position toward the pathWay's target vertex, then
        // rewinds the pathWay indices before the cars copy it.
        velocity = Utility.directionFromTo(position, new Point(pathWay.vertices[pathWay.toIndex][0], pathWay.vertices[pathWay.toIndex][1]));
        pathWay.restoreIndices();

        // Expects cars to have been created by addCar before this runs.
        for (int i = 0; i < cars.size(); i++) {

            CoasterCar c = cars.get(i);

            PolygonMap.getInstance().addToUpdate(c.getEntity());
            // Each car gets its own PathWay copy, so cars advance their indices independently of
            // this object and of each other.
            c.setPathWay(new PathWay(pathWay));
            c.resetToStart();
            c.getEntity().velocity = Utility.directionFromTo(c.getEntity().position, new Point(pathWay.vertices[pathWay.toIndex][0], pathWay.vertices[pathWay.toIndex][1]));
            // Every car after the first has all edge speeds set to 1 in its own copy, so only the
            // front car keeps the per-edge speeds from the map.
            if (i > 0) {
                for (int j = 0; j < pathWay.edgeSpeeds.length; j++) {
                    c.getPathWay().edgeSpeeds[j] = 1f;
                }
            }
        }
        Debug.logWarning("Initialise Finish");
    }

    @Override
    public void onPathEndReached() {
        super.onPathEndReached();
        // Stops update from advancing the cars and locks the collision until resetGameObject
        // unlocks it.
        setRunning(false);
        snakeCollision.isLocked = true;
    }


    @Override
    public void setRemove(boolean remove) {
        if (remove) {
            Debug.isDebugAvailable();
        }
        super.setRemove(remove);
    }

    @Override
    public void onSwitchEvent(Switch_v2 eventSwitch, String eventName, float value) {
        // A nonzero "isActivated" value starts the ride and 0 stops it. Every event, including
        // unrecognised ones, is also forwarded to the SnakeCollision.
        if (eventName.equalsIgnoreCase("isActivated")) {
            setRunning(value != 0);
        }
        else if (eventName.equalsIgnoreCase("variation")) {
            variation = value == 0;
        }

        snakeCollision.onSwitchEvent(eventSwitch, eventName, value);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (cars == null) {
            return;
        }
        for (int i = 0; i < cars.size(); i++) {
            CoasterCar c = cars.get(i);
            c.paint(polygonSpriteBatch, cameraPosition);
        }
        /** Paint Collision */
        snakeCollision.paint(polygonSpriteBatch, cameraPosition);

    }

    @Override
    public void resetGameObject() {
        pathWay.restoreIndices();
        snakeCollision.isLocked = false;
        snakeCollision.reset();
        // Starts again at the lowest speed that update allows, and the ride stays stopped until a
        // switch restarts it.
        edgeVelocity=1.0f;

        if(pathWay != null) {
            pathWay.restoreIndices();
        }

        initialize();
        setRunning(false);
    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true when the map gives no attribute, and in that case this object
        // is removed from PolygonMap's named registry.
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive) {
            PolygonMap.getInstance().removeNamed(this);
        }
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        boolean isStopObject = super.stopUpdateDuringWaveAnimation();
        if (isStopObject) {
            setRemove(false);
        }
        return isStopObject;
    }

    @Override
    public void update() {

        // The collision update and setRemove(false) run even while the ride is stopped, so the
        // object keeps being kept in the map when it is idle.
        snakeCollision.update();
        setRemove(false);

        if (!getRunning()) {
            return;
        }

        if (snakeCollision.pathWays == null) {
            snakeCollision.setupPaths();
        }

        PathWay p = snakeCollision.pathWays[0];
        // Negates atan2Deg of the edge's x and y deltas, taken from the edge's from-vertex to its
        // to-vertex, and wraps negative results by adding 360.
        frontCarAngle = -Utility.atan2Deg(p.vertices[p.toIndex][0] - p.vertices[p.fromIndex][0], p.vertices[p.toIndex][1] - p.vertices[p.fromIndex][1]);
        if (frontCarAngle < 0) {
            frontCarAngle += 360;
        }
        DebugScreenDisplay.addValue("frontCarAngle", frontCarAngle);

        // Speed up on downward slopes, slow down on upward ones
        if(!variation) {
            if (frontCarAngle > 180) {
                edgeVelocity += Utility.cosDeg(Math.abs(270 - frontCarAngle)) * 0.03f;
            } else {
                edgeVelocity -= Utility.cosDeg(Math.abs(90 - frontCarAngle)) * 0.03f;
            }
        }

        // The clamp runs even when variation skips the adjustment, so a reset value of 1 stays in
        // range.
        if (edgeVelocity > 3) {
            edgeVelocity = 3;
        }

        if (edgeVelocity < 1) {
            edgeVelocity = 1;
        }

        // Stored on the shared collision first, so the cars read the same value that is passed to
        // them.
        this.snakeCollision.timeScale = edgeVelocity;

        DebugScreenDisplay.addValue("frontEdgeVelocity", edgeVelocity);

        if (cars == null) {
            DebugScreenDisplay.addValue("RollerCoaster", "Car is empty");
            return;
        }
        for (int i = 0; i < cars.size(); i++) {
            CoasterCar c = cars.get(i);
            // An exception from one car is printed and the loop goes on, so the remaining cars
            // still update this frame.
            try {
                c.update(this.snakeCollision.timeScale);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds position and SnakeCollision from the map info and vertices; addCar relies on the
     * collision that this constructor creates.
     */
    public RollerCoaster(EntityMapInfo entityMapInfo, float[][] _vertices) {
        super(3008);
        this.entityMapInfo = entityMapInfo;
        this.position = new Point(entityMapInfo.position[0], entityMapInfo.position[1], entityMapInfo.position[2]);
        initDrawOrder();
        snakeCollision = new SnakeCollision(entityMapInfo.name, entityMapInfo.position, _vertices, entityMapInfo.attributes);
        snakeCollision.pathOwner = this;
    }
}
