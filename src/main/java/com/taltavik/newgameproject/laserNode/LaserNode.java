/*
 * A laser emitter node whose settings come from map attributes, falling back to a shared CSV
 * config loaded once into a static. After all map objects exist, a node whose belongsTo attribute
 * names other nodes becomes the master of each one and creates a LaserBeam for it. That beam is
 * stored on the named node and added to the map's entity list. Each node with a master runs an
 * alternating cycle: triggerTimer switches its beam on and starts laserDurationTimer, whose expiry
 * switches it off and restarts the trigger, until a switch event takes control. Every update
 * rebuilds the beam collider between the two positions, and damage is scaled by DDA multipliers.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;

public class LaserNode extends Enemy {

    /**
     * Shared by all nodes; it is filled lazily by loadConstantsFromConfig, and _deallocateStatic
     * disposes of it so that the next load reads the file again.
     */
    public static ConfigurationAttributes configAttributes;

    public static void _deallocateStatic() {
        if(configAttributes !=null){
            configAttributes.dispose();
        }
        configAttributes=null;
    }
    public static void _initStatic() {
        configAttributes = null;
    }

    public static void loadConstantsFromConfig() {
        if(configAttributes == null)
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/laserNode.csv");
    }
    public AdditiveVFX vfx;
    /**
     * Set on a node when another node lists it in belongsTo; the beam runs from this node to its
     * master.
     */
    public LaserNode master;
    /**
     * Holds the last node linked in linkSlaveNodes when belongsTo names several.
     */
    public LaserNode slave;
    public LaserBeam beam;
    /**
     * This value and laserDuration are parsed with Integer.parseInt, so a string such as "1.5"
     * throws NumberFormatException.
     */
    public float triggerTime;
    public float laserDuration;
    public boolean isDeallocated = false;

    /**
     * Laser emitter node; every node named in belongsTo gets this node as its master
     * and a LaserBeam running between the two.
     * @param eMapInfo
     */
    public LaserNode(EntityMapInfo eMapInfo) {
        super(337, eMapInfo);
        this.targetable=false;
        BitmapCacher.loadLaserNodeAssets();
        animation=new SkeletonAnimation(this,BitmapCacher.laserNodeSkeleton);
        collision = new CollisionAABB(this);
        collision.setLayerName("ignoreCollisions");
        // The config must be loaded before readAttributes, because every attribute that is missing
        // from the map falls back to it.
        loadConstantsFromConfig();
        readAttributes();
        if(animated) {
            animation.play(Constants.LASER.masterAnticipation, false, -1);
        }else{
            animation.play(Constants.LASER.slave, false, -1);
        }
        // This line, and the timers below, rely on readAttributes having already set maxHP,
        // triggerTime and laserDuration.
        currentHP=maxHP;
        triggerTimer = new Timer(triggerTime);
        laserDurationTimer = new Timer(laserDuration);
        rotation= Utility.normalizeAngle(rotation);
        // Spine's findBone returns null if the skeleton has no bone with this name.
        laserBone = ((SkeletonAnimation)animation).skeleton.skeleton.findBone("B");
        // While this is false, the timers drive the beam; an "activate" switch event sets it to
        // true, and nothing in this class clears it again.
        switchActivated = false;
        ignoreJumpOver = true;
        isAcidBody = false;

    }
    public Bone laserBone;

    public Timer triggerTimer;
    public Timer laserDurationTimer;
    public boolean visible = true;
    public boolean animated = true;

    // Builds a 16 unit wide quad from this node to the master, relative to this node's position
    private void updateCollision() {

        float slope = Utility.atanDeg((position.posY - master.position.posY) / (position.posX - master.position.posX));
        float dx = 8 * Utility.sinDeg(slope), dy = 8 * Utility.cosDeg(slope);
        float originX = master.position.posX - position.posX;
        float originY = master.position.posY - position.posY;

        float[][] vertices = new float[][]{{0 - dx, 0 + dy}, {0 + dx, 0 - dy},
                {originX + dx, originY - dy}, {originX - dx, originY + dy}};
        float[] origin = {position.posX, position.posY};
        beam.setColliderShape(origin, vertices);
        // The position objects themselves are passed, so the drawn beam tracks both nodes as they
        // move.
        beam.setEndpoints(this.position, master.position);
    }

    public boolean destroyed = false;

    @Override
    public void onCinematicEvent(String event, String[] args, Cinematic cinematic) {
        // Nodes without a beam ignore these events.
        if (event.equals("activate")) {
            if (beam != null) {
                beam.setActive(true);
            }
        } else if (event.equals("deactivate")) {
            if (beam != null) {
                beam.setActive(false);
            }
        }
    }

    public boolean switchActivated =false;
    
    @Override
    public void onSwitchEvent(Switch_v2 sw, String event, float value) {
        if (event.equals("activate")) {
            switchActivated = true;
            // A value of exactly 1 turns the beam on; any other value turns it off.
            if (value == 1) {
                if(beam!=null)
                    beam.setActive(true);
            }else{
                if(beam!=null)
                    beam.setActive(false);
            }
        } else if(event.equals("movespeed")) {
            movementSpeed = value;
        }
    }


    @Override
    public TransitionCondition getConditionEnemy(String condition) {
        return null;
    }

    @Override
    public State getState(String name) {
        return null;
    }

    @Override
    public void readAttributes() {
        if (entityMapInfo.attributes.containsKey("HP")){
            maxHP = Float.parseFloat(entityMapInfo.attributes.get("HP"));
        } else{
            maxHP = configAttributes.hp;
        }

        if (entityMapInfo.attributes.containsKey("damage")){
            damage = Float.parseFloat(entityMapInfo.attributes.get("damage"));
        } else{
            damage = configAttributes.damage;
        }

        if (entityMapInfo.attributes.containsKey("movespeed")){
            movementSpeed = Float.parseFloat(entityMapInfo.attributes.get("movespeed"));
        } else {
            movementSpeed = configAttributes.speed;
        }

        DictionaryKeyValue attributesMapWithDefaultValues = entityMapInfo.attributes.containsKey("isVisible") ? entityMapInfo.attributes : configAttributes.configValues;
        // Boolean.parseBoolean returns false for anything but "true" (ignoring case), including
        // null.
        visible = Boolean.parseBoolean((String) attributesMapWithDefaultValues.get("isVisible"));

        attributesMapWithDefaultValues = entityMapInfo.attributes.containsKey("triggerTimer") ? entityMapInfo.attributes : configAttributes.configValues;
        triggerTime = Integer.parseInt((String) attributesMapWithDefaultValues.get("triggerTimer"));

        attributesMapWithDefaultValues = entityMapInfo.attributes.containsKey("laserDurationTimer") ? entityMapInfo.attributes : configAttributes.configValues;
        laserDuration = Integer.parseInt((String) attributesMapWithDefaultValues.get("laserDurationTimer"));

        attributesMapWithDefaultValues = entityMapInfo.attributes.containsKey("isAnimated") ? entityMapInfo.attributes : configAttributes.configValues;
        animated = Boolean.parseBoolean((String)attributesMapWithDefaultValues.get("isAnimated"));

    }

    @Override
    public void onCreatedAllObjects() {
        // Linking waits until every object exists, because nodes are looked up by name.
        if (entityMapInfo.attributes.get("belongsTo") != null) {
            linkSlaveNodes();

        }

    }

    /**
     * Every listed name must refer to a LaserNode in PolygonMap.namedEntities. Names are split on
     * commas with no trimming, so "a, b" looks up " b".
     */
    public final void linkSlaveNodes() {
        String linkedList = entityMapInfo.attributes.get("belongsTo");
        String[] ids = linkedList.split(",");
        for (String s : ids) {
            LaserNode slaveNode = (LaserNode) PolygonMap.namedEntities.get(s);
            // A node can have only one master; a second claim shows an error and leaves the
            // existing link in place.
            if(slaveNode.master == null) {
                slaveNode.master = this;
                slave= slaveNode;
                // A master plays the slave animation.
                animation.play(Constants.LASER.slave, false, -1);
                // The beam is built from this node's ID and map info, with the named node's damage
                // and volume; LaserBeam reduces that damage to 0 or 1.
                slaveNode.beam = new LaserBeam(ID, entityMapInfo,slaveNode.damage,slaveNode.maxVolume);
                // The value is one less than the smaller of the two draw orders: for example, 5
                // and 8 give 4.
                slaveNode.beam.setDrawOrder(Math.min(slaveNode.drawOrder, slaveNode.master.drawOrder)- 1);
                slaveNode.beam.setVisible(slaveNode.visible && slaveNode.master.visible);
                // Adding the beam to the entity list lets the map update and paint it.
                PolygonMap.getInstance().entityList.add(slaveNode.beam);
                slaveNode.updateCollision();
                // The collider is built now, and the on/off cycle starts with the trigger
                // countdown.
                slaveNode.triggerTimer.restart();
            }else{
                GameError.showError("Only One slave Allowed for node = "+name);
            }

        }

    }

    @Override
    public void updateEnemy() {
        isAcidBody = false;
        if(!destroyed) {
            if (pathWay != null) {
                followPath();
            }
        }

        // A master faces opposite its slave; a node with a master faces it, with the angle offset
        // by 90 degrees.
        if(slave!=null){
            rotation= slave.rotation+180;
        }else if (master != null)
            rotation = (float) Utility.angleDegreesPoints(position, master.position) - 90;
        // Only nodes that own a beam run the timers, and exactly one timer runs at a time: the
        // trigger turns the beam on for laserDuration, then off until the next trigger.
        if (master != null) {
            if (triggerTimer.tick() && !switchActivated) {
                if(animated) {
                    animation.play(Constants.LASER.master, true, -1);
                }else{
                    animation.play(Constants.LASER.slave, true, -1);
                }

                beam.setActive(true);
                laserDurationTimer.restart();
                triggerTimer.stop();
            }

            if (laserDurationTimer.tick() && !switchActivated) {

                if (vfx != null){
                    vfx.animation.setFrame(1);
                }

                if(animated) {
                    animation.play(Constants.LASER.masterAnticipation, true, -1);
                }else{
                    animation.play(Constants.LASER.slave, true, -1);
                }
                beam.setActive(false);
                laserDurationTimer.stop();
                triggerTimer.restart();
            }
            // Rebuilt every frame so that the collider follows nodes moving along paths or with a
            // parent.
            updateCollision();
        }
        animation.update();
        collision.update();
    }

    @Override
    public void updateFromParent(float parentDX, float parentDY, float angleDiff, float parentScaleX, float parentScaleY) {
        saveOldParameters();
        //Update the internal position
        position.posX += parentDX;
        position.posY += parentDY;

        //Rotate the position around the parent by the angle change
        float newX = Utility.rotateX(parent.position.posX, parent.position.posY, position.posX, position.posY, angleDiff);
        float newY = Utility.rotateY(parent.position.posX, parent.position.posY, position.posX, position.posY, angleDiff);
        float dx = newX - position.posX;
        float dy = newY - position.posY;
        position.posX += dx;
        position.posY += dy;

        // The grid is refreshed so that spatial lookups find the node at its new position.
        PolygonMap.getInstance().updateGridFor(this);

        updateChildren();
    }

    @Override
    public void updateObjectBounds() {
        super.updateObjectBounds();
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (visible) {
            EnemyUtils.paint(this, polygonSpriteBatch, point);
        }
        // The collider is painted whether or not the node is visible.
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void resetEnemy() {
        isAcidBody = false;
    }

    @Override
    public void takeDamage(Entity entity, float damage)  {

        // Bullets, and objects with ID 1111, use the bullet multiplier, while the player uses the
        // melee multiplier; other sources are unscaled. Example: a damage of 10 with a 1.5
        // multiplier removes 15 HP.
        if (entity.isBullet ||  entity.ID == 1111 ) {
            damage *= DDA.getBulletSpawnerDmgMultiplier();
        } else if (entity instanceof Player) {
            damage *= DDA.getMeleeDmgMultiplier();
        }

        currentHP -= damage;
        // On death the node, its beam and its slave's beam are removed, and the master is detached
        // and marked destroyed so it stops following its path.
        if (currentHP <= 0) {
            setRemove(true);
            if(beam!=null)
                beam.setRemove(true);
            if(slave!=null && slave.beam!=null)
                slave.beam.setRemove(true);
            if(master!=null){
                master.breakFromParent();
                master.destroyed =true;
            }
            destroyed = true;
            breakFromParent();
        }

    }

    @Override
    public void onCollisionEnemy(GameObject other) {
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        if(master!=null){
            updateCollision();
            rotation= (float) Utility.angleDegreesPoints(position,master.position)-90;
        }
        animation.update();
        collision.update();
    }

    @Override
    public void _deallocateClass() {
        // The master and slave links form a cycle: deallocating a slave calls its master, which
        // calls back into this slave and returns here at once.
        if (isDeallocated)
            return;
        isDeallocated = true;
        if(master!=null)
            master._deallocateClass();
        master=null;
        if(slave!=null)
            slave._deallocateClass();
        slave=null;
        if(beam!=null)
            beam._deallocateClass();
        beam=null;
        if(triggerTimer!=null){
            triggerTimer.unlock();
        }
        triggerTimer=null;
        if(laserDurationTimer!=null){
            laserDurationTimer.unlock();
        }
        laserDurationTimer=null;
        laserBone=null;
        if(vfx!=null){
            vfx._deallocateClass();
        }
        vfx=null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect)  {
        return super.areObjectBoundsInsideRect(rect);
    }
}
