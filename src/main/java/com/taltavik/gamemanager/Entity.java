/*
 * Base type for map objects. It keeps transform, velocity, bounds, scale, sound and light state,
 * and a parent/child tree whose children follow their parent's movement each frame. Construction
 * reads map attributes to set up parenting, paths, volume, light, health bar and cinematic
 * behaviour, and reset() later restores all of these from a stored copy. updateEntity is the
 * per-frame driver: it runs the subclass update, or the cinematic update while a cinematic plays,
 * then delayedUpdate, then moves children. The lifecycle runs create, createdAllObjects, then
 * wakeUp and sleep as the entity enters and leaves updating, then destroy and deallocation.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.VelocitySet;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicEventListener;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.cinematic.timeLine.AudioCinematicTimeline;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

/**
 * Receives animation callbacks and cinematic start, finish, reverse and action callbacks; the
 * cinematic entry points are final and forward to overridable hooks.
 */
public abstract class Entity implements AnimationEventListener, CinematicEventListener {
    private static final String MOVEMENT_SPEED_LERP = "movementSpeedLerp";
    private static final String ADD_LIGHT = "addLight";
    public final static int CINEMATIC_UPDATE_TYPE_ANIMATION_AND_COLLISION = 0;
    public final static int CINEMATIC_UPDATE_TYPE_PHYSICS_WITH_CINEMATIC = 1;
    static public boolean stopEntityUpdateDuringWaveAnim = false;
    static public boolean stopDuringPlayerDie = false;
    /**
     * Shared counter for every Entity instance, so each new instance gets the next integer as its
     * UID in construction order.
     */
    private static int nextUID = 0;
    public final int UID = nextUID++;
    /**
     * Boxed copy of UID, created once at construction.
     */
    public Integer UID_MAP = UID;
    public Point position;
    public float rotation = 0;
    public Point velocity;
    public float damageTakenMultiplier;
    public float top, bottom, left, right;
    public Point setUpScale, setUpRotation;
    public boolean keepAlive;
    public Color tintColor;
    public String name;
    public float deltaTime;
    public EntityMapInfo entityMapInfo;
    public EntityMapInfo storedEntityMapInfo;
    public boolean isPlatform;
    public ArrayList<EntityLifecycleListener> listenerList = new ArrayList<>();
    public float drawOrder;
    public boolean isCinematicPlaying;
    public EntityTimeLineManager currentEntityTimeLineManager;
    public DictionaryKeyValue<Integer, EntityTimeLineManager> entityTimeLineManagerCollection = new DictionaryKeyValue();
    public int[] cellID;
    public int addedToDrawList;
    public boolean lastFrameUpdated; //update last frame
    public ArrayList<Entity> childrenList;
    public ArrayList<String> childrenName;
    public boolean isInWater;
    public boolean isAcidBody;
    public boolean targetable;
    public int ID;
    public int type;
    public boolean isBullet;
    public Bullet bullet;
    public Enemy enemy;
    public float damage;
    public boolean doesEnvironmentalDamage;
    public boolean doesShockDamage;
    public boolean isMagnetic;
    public float volume = 1;
    public float maxVolume = 1;
    public float lastVolumeSet = 0;
    public boolean shouldUpdateGridCell;
    public boolean isEnemy;
    public Wave parentWave;
    public int order_in_wave;
    public boolean enemyNotNormalSpawn;
    public boolean breakFromParentOnParentDie;
    public Entity parent;
    public CollisionPoly cachedGroundPoly;
    public DictionaryKeyValue<Integer, Long> soundIDInstanceTable = new DictionaryKeyValue();
    public DictionaryKeyValue<Integer, Long> ALLsoundIDInstanceTable = new DictionaryKeyValue<>();
    public PathWay pathWay;
    public PathWay pathWayBeforeChange;
    public int pathType;
    public Animation animation;
    public CollisionPoly aboveCollisionPoly;
    public CollisionPoly belowCollisionPoly;
    public CollisionPoly sideCollisionPoly;
    public float angularVelocity;
    public boolean isInsideUpdateRect;
    public float oldX, oldY, oldRotation;
    public String parentNameFromMap;
    public int updateCounter;
    public float sinOfRotationChange, cosOfRotationChange;
    public boolean stopOnEdge;
    public Bone targetBoneChaserBullet = null;
    public float prevKeyFrameVolume = 1;
    public float xpMultiplier = 1.0f;
    public GameObject gameObject;
    public boolean isAdditiveAnim;
    public String[] spawnPointsFromWave;
    public boolean shouldSnapOnEdgeVertex;
    public boolean spawnerTargettingPlayer;
    public boolean enterWithVelocity;
    public boolean hide;
    public boolean shouldMoveWithVelocity;
    /**
     * Starts at -1, meaning no per-entity update while a cinematic plays; setCinematicUpdateType
     * sets it from the cinematicUpdateType attribute.
     */
    protected int cinematicUpdateType = -1;
    /**
     * Re-entrancy guard for _deallocateClass. Parent and children deallocate each other, so a
     * second call on the same entity during that walk returns at once.
     */
    boolean blockDeallocation = false;
    public Color lightTintColor;
    public boolean hasRunTimeLight = false;
    public int dieAnimSet;
    public boolean hasOnlyZMovement = false;
    public boolean isSelected;
    private Rect camRect = new Rect();
    private HealthBar healthBar;
    private float scaleX = 1.0F;
    private float scaleY = 1.0f;
    private float scaleZ = 1.0f;
    public float currentHP, currentShellHP;
    public float maxHP, maxShellHP;
    /**
     * Single-element and two-element arrays; scaleDelta is written by the three-argument setScale,
     * storing X then Y.
     */
    public float[] rotationDelta = new float[1];
    public float[] scaleDelta = new float[2];
    public Bone parentBone;
    /**
     * Number of updateEntity calls between delayedUpdate calls; 1 means delayedUpdate runs every
     * frame.
     */
    private int delayedUpdateFactor = 1;
    private boolean remove;
    private float DEFAULT_LIGHT_SCALE = 3.0f;
    protected float lightScale = DEFAULT_LIGHT_SCALE;
    /**
     * true only for entities made with the no-argument constructor. The map constructor overwrites
     * both flags from the lockX/lockY attributes, which default to "false".
     */
    private boolean lockX = true, lockY = true;
    /**
     * -999 marks "no Z scaling"; applyZScaling does nothing while startingZ holds this value.
     */
    public float startingZ = -999;
    public float minZScaleMultiplier = 0.5f;
    public boolean finishedMoveWithVelocity = false;
    protected Point targetVelocity;
    protected float velocityLerp;
    public float movementSpeed;
    public float targetMovementSpeed;
    private boolean isInOffsettedPosition;
    private float movementSpeedLerp;
    public boolean moveWithPlayer;
    private float moveWithPlayerZ;
    private float parallaxMultiplier;
    public boolean isGUIEntity;
    private float baseScaleZ;
    private int velocitySetListIndex;
    private Timer velocitySetTimer;
    private ArrayList<VelocitySet> velocitySetList;
    private float initialOffsetY;
    private boolean appliedInitialOffset;
    public Point originalPosition;
    private boolean moveToOriginalPosition;
    private float moveToOriginalPosSpeed;
    private DictionaryKeyValue<String, Entity> vfxFromSpineEventsTable;
    private boolean createVFXFromSpine;
    private boolean isIgnoringSoundEvents;

    /**
     * Gives every entity non-null position, velocity, set-up scale and rotation, and tint, plus an
     * invalid-entity placeholder as parent, so later code can dereference them without null
     * checks.
     */
    public Entity() {
        position = new Point();
        velocity = new Point();
        damageTakenMultiplier = 1;
        setParentInvalid();
        setUpScale = new Point(1, 1, 1);
        setUpRotation = new Point();
        tintColor = new Color(1, 1, 1, 1);
        // Default name is the runtime class's simple name, a dot and the UID; for example a
        // subclass Foo with UID 42 is named "Foo.42".
        name = getClass().getSimpleName() + "." + getUID();
        deltaTime = 1f;
    }

    /**
     * Builds the entity from map data. The order matters: entityMapInfo must be set before
     * initDrawOrder reads its position, and the position must be set before originalPosition
     * copies it and before the health bar receives it.
     */
    public Entity(EntityMapInfo entityMapInfo) {
        this();
        this.entityMapInfo = entityMapInfo;
        initDrawOrder();
        // Untouched copy of the map data, used by reset() to restore the live entityMapInfo to its
        // loaded values.
        this.storedEntityMapInfo = new EntityMapInfo(entityMapInfo);

        name = entityMapInfo.name;
        // setPosition writes into the existing position Point, so the health bar created below
        // receives the same object that later moves.
        setPosition(entityMapInfo.position);
        // Separate copy, so later moves leave the original position intact for
        // checkForAppliedOffsetAndMoveToOriginalPosition.
        originalPosition = new Point(position);
        targetVelocity = new Point();
        rotation = entityMapInfo.rotation[2];
        setScale(entityMapInfo.scale[0], entityMapInfo.scale[1]);
        tintColor.set(entityMapInfo.tintColor[0], entityMapInfo.tintColor[1], entityMapInfo.tintColor[2], entityMapInfo.tintColor[3]);
        setParentName(entityMapInfo.attributes);
        // Stays null unless the showHPBar attribute is present.
        healthBar = createHealthBar(entityMapInfo);
        loadPathSettings(entityMapInfo);
        loadMaxVolume(entityMapInfo);
        setCinematicUpdateType(entityMapInfo);
        isGUIEntity = Boolean.parseBoolean(entityMapInfo.properties.getOrDefault("isGUIEntity", "false"));
        breakFromParentOnParentDie = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("breakFromParent", "false"));
        // A missing attribute gives a factor of 1 for lerpMovementSpeed.
        movementSpeedLerp = Float.parseFloat(entityMapInfo.attributes.getOrDefault(MOVEMENT_SPEED_LERP, "1"));
        initLight();

        setKeepAlive();
        loadLightScale();

        // moveWithPlayer holds a number; its negative divided by 1000 becomes the per-frame
        // parallax factor used in updateEntity.
        if (entityMapInfo.attributes.containsKey("moveWithPlayer")) {
            moveWithPlayer = true;
            moveWithPlayerZ = Float.parseFloat(entityMapInfo.attributes.get("moveWithPlayer"));
            // Worked example: an attribute value of 200 gives a multiplier of -0.2.
            parallaxMultiplier = -moveWithPlayerZ / 1000;
        }
        // Only the exact string "true" locks an axis; any other value leaves it free to parallax.
        lockX = entityMapInfo.attributes.getOrDefault("lockX", "false").equals("true");
        lockY = entityMapInfo.attributes.getOrDefault("lockY", "false").equals("true");
    }

    /**
     * Linear falloff from 1 at center to 0 at edge, passed to Utility.clamp with bounds 0 and 1.
     * Example: center 100, edge 300, point 200 gives 1 - 100/200 = 0.5; a point at 100 or closer
     * to the center gives 1.
     */
    public static float getVolumeFactor(float center, float edge, float point) {
        return Utility.clamp(0, 1, 1 - (point - center) / (edge - center));
    }

    /**
     * Attaches entity as a child of this one, first detaching it from any real parent (ID other
     * than -1). Names are kept in childrenName in the same order as childrenList.
     */
    public void addChild(Entity entity) {
        // Refuses the link when entity is already this entity's parent or any ancestor up the
        // chain, which would form a cycle.
        if (isAncestor(entity)) return;
        if (childrenList == null) {
            childrenList = new ArrayList<>();
            childrenName = new ArrayList<>();
        }
        // The placeholder parent has ID -1, so a fresh entity skips this detach.
        if (entity.parent != null && entity.parent.ID != -1)
            entity.breakFromParent();
        this.childrenList.add(entity);
        childrenName.add(entity.name);
        entity.parent = this;
    }

    /**
     * Removes entity from both lists and points its parent at the invalid placeholder. The parent
     * reset happens even when this entity has no child list.
     */
    public void removeChild(Entity entity) {
        if (childrenList != null) {
            childrenList.remove(entity);
            childrenName.remove(entity.name);
        }
        entity.setParentInvalid();
    }

    /**
     * Debug drawing: a green line from this entity to the midpoint and an orange line from the
     * midpoint to each child, so the colour split shows which end is the parent. All points are
     * shifted by the camera point.
     */
    public void showRelations(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                Entity e = childrenList.get(i);
                float midX = (position.posX + e.position.posX) / 2;
                float midY = (position.posY + e.position.posY) / 2;
                Bitmap.drawLine(polygonSpriteBatch, position.posX - point.posX, position.posY - point.posY, midX - point.posX, midY - point.posY, 3, 0, 255, 0, 255);
                Bitmap.drawLine(polygonSpriteBatch, midX - point.posX, midY - point.posY, e.position.posX - point.posX, e.position.posY - point.posY, 3, 255, 165, 0, 255);
            }
        }
    }

    public void setRemove(boolean removeV) {
        this.remove = removeV;
    }

    /**
     * Detaches every child by calling breakFromParent, which removes the child from this list.
     * Iterating from the end keeps the remaining indices valid while the list shrinks.
     */
    public void removeAllChildren() {
        if (childrenList == null) return;
        for (int i = childrenList.size() - 1; i >= 0; i--) {
            childrenList.get(i).breakFromParent();
        }
        childrenList.clear();
    }

    /**
     * Run when this entity is removed. Each child is either flagged for removal or detached, then
     * both child lists are dropped and this entity detaches from its own parent.
     */
    public void removeChildrenOnSelfRemove() {
        if (childrenList != null) {
            for (int i = childrenList.size() - 1; i >= 0; i--) {
                // Children with ID 9992, or with the breakFromParent map attribute set, survive as
                // detached entities. All others get setRemove(true).
                if (childrenList.get(i).ID != 9992 && !childrenList.get(i).breakFromParentOnParentDie)
                    childrenList.get(i).setRemove(true);
                else
                    childrenList.get(i).breakFromParent();
            }
            // Detached children already left the list through removeChild, but flagged ones did
            // not, so the clear empties whatever is left.
            childrenList.clear();
            childrenName.clear();
            childrenList = null;
            childrenName = null;
        }
        breakFromParent();
    }

    public void breakFromParent() {
        parent.removeChild(this);
    }

    public boolean shouldRemove() {
        return remove;
    }

    public float getBottomWithParallax() {
        return bottom;
    }

    public float getTopWithParallax() {
        return top;
    }

    /**
     * Registers a timeline manager under a cinematic ID and binds the manager to this entity.
     * onCinematicStarted later looks it up by the cinematic's UID.
     */
    public void addCinematicData(int ID, EntityTimeLineManager timeLine) {
        timeLine.setEntity(this);
        this.entityTimeLineManagerCollection.put(ID, timeLine);
    }

    /**
     * Empties the timeline manager table. The iterator's remove drops each entry after its
     * cinematic has been passed this entity through addActor, and any running cinematic state is
     * cleared.
     */
    public void removeFromCinematicTimeLines() {
        Iterator<Integer> iterator = entityTimeLineManagerCollection.iterator();
        while (iterator.moveNext()) {
            entityTimeLineManagerCollection.get(iterator.getCurrent()).cinematic.addActor(this);
            iterator.remove();
        }
        if (currentEntityTimeLineManager != null) {
            setCinematicPlaying(false);
            currentEntityTimeLineManager = null;
        }
    }

    /**
     * If a different cinematic is currently driving this entity, that one is finished first, so
     * only one timeline manager is active at a time.
     */
    public final void onCinematicStarted(Cinematic cinematic) {
        if (currentEntityTimeLineManager != null)
            if (currentEntityTimeLineManager.cinematic.UID != cinematic.UID)
                currentEntityTimeLineManager.cinematic.onFinished();
        // Lookup key is the cinematic's UID, which must match the ID used in addCinematicData.
        currentEntityTimeLineManager = entityTimeLineManagerCollection.get(cinematic.getUID());
        setCinematicPlaying(true);
        // Rewinding makes each start replay the timelines from their beginning.
        currentEntityTimeLineManager.rewind();
        onCinematicStartEvent(cinematic);
    }

    public void onCinematicStartEvent(Cinematic cinematic) {

    }

    public void onCinematicTimeLineApplied(CinematicTimeLine timeLine, float factor, Cinematic cinematic) {
    }

    /**
     * Ignores finish notices from cinematics other than the current one, so an older cinematic
     * finishing late cannot stop a newer one.
     */
    public final void onCinematicFinished(Cinematic cinematic) {
        if (currentEntityTimeLineManager != null)
            if (currentEntityTimeLineManager.cinematic.UID == cinematic.UID) {
                currentEntityTimeLineManager = null;
                setCinematicPlaying(false);
                onCinematicFinishEvent(cinematic);
            }
    }

    /**
     * When the cinematic carries a label, the event is forwarded to the named entity with that
     * label instead of being handled here.
     */
    public void onCinematicFinishEvent(Cinematic cinematic) {
        if (cinematic.label != null) {
            PolygonMap.namedEntities.get(cinematic.label).onCinematicFinishEvent(cinematic);
        }
    }

    public void setIsIgnoringSoundEvents(boolean val) {
        this.isIgnoringSoundEvents = val;
    }

    public boolean isIgnoringSoundEvents() {
        return isIgnoringSoundEvents;
    }

    /**
     * Runs while isCinematicPlaying is set. The timelines are applied first; then, depending on
     * cinematicUpdateType, the entity also updates its animation and collision, runs its full
     * update, or does nothing more (-1).
     */
    public void cinematicUpdateEntity() {
        updateBeforeCinematicTimeLineUpdate();
        if (currentEntityTimeLineManager != null) {
            currentEntityTimeLineManager.updateTimeLines();
            // Animation-and-collision mode needs a gameObject and is skipped without one; physics
            // mode calls the normal update after the timelines have set the state.
            switch (cinematicUpdateType) {
                case CINEMATIC_UPDATE_TYPE_ANIMATION_AND_COLLISION:
                    if (gameObject != null)
                        updateAnimAndCollisionInCinematic();
                    break;
                case CINEMATIC_UPDATE_TYPE_PHYSICS_WITH_CINEMATIC:
                    update();
                    break;
            }
        }
        updateAfterCinematicTimeLineUpdate();
    }

    public void updateBeforeCinematicTimeLineUpdate() {

    }

    public void updateAfterCinematicTimeLineUpdate() {

    }

    public void cinematicReversed(Cinematic cinematic) {

    }

    /**
     * Reverses the current timelines only while a cinematic plays, but the cinematicReversed hook
     * always runs.
     */
    public final void onCinematicReversed(Cinematic cinematic) {
        if (isCinematicPlaying) {
            currentEntityTimeLineManager.reverse();
        }
        cinematicReversed(cinematic);
    }

    /**
     * Relies on a current timeline manager to supply the cinematic, so it is meant to be called
     * while a cinematic drives this entity.
     */
    public final void onCinematicAction(String g, String[] values) {
        Debug.logWarning("Cinematic Event in " + name + " action " + g);
        onCinematicEvent(g, values, currentEntityTimeLineManager.cinematic);
    }

    /**
     * Labelled cinematics forward to the named entity. Otherwise four built-in actions are
     * handled, and unknown action names are ignored.
     */
    public void onCinematicEvent(String g, String[] values, Cinematic cinematic) {
        if (cinematic.label != null) {
            PolygonMap.namedEntities.get(cinematic.label).onCinematicEvent(g, values, cinematic);
        } else {
            switch (g) {
                case "breakFromParent":
                    breakFromParent();
                    break;
                case "setParent":
                    // values[0] names the new parent; addChild detaches this entity from any
                    // previous real parent first.
                    PolygonMap.namedEntities.get(values[0]).addChild(this);
                    break;
                case "hide":
                    this.hide = true;
                    break;
                case "unHide":
                    this.hide = false;
                    break;
            }
        }
    }

    /**
     * Releases owned resources and clears references. It also deallocates the parent, children,
     * wave, enemy and bullet reached from here. The flag set below stops the recursion when those
     * objects reach back to this entity.
     */
    public void _deallocateClass() {
        if (blockDeallocation) return;
        blockDeallocation = true;

        if (entityMapInfo != null)
            entityMapInfo.release();
        entityMapInfo = null;
        if (storedEntityMapInfo != null)
            storedEntityMapInfo.release();
        storedEntityMapInfo = null;
        if (gameObject != null)
            gameObject._deallocateClass();
        gameObject = null;
        if (position != null)
            position.unlock();
        position = null;
        if (velocity != null)
            velocity.unlock();
        velocity = null;
        if (enemy != null)
            enemy._deallocateClass();
        enemy = null;
        if (bullet != null)
            bullet._deallocateClass();
        bullet = null;

        tintColor = null;
        if (pathWay != null)
            pathWay.dispose();
        pathWay = null;
        // Parent and children point at each other, so without the blockDeallocation guard this
        // walk would bounce between them.
        if (parent != null)
            parent._deallocateClass();
        parent = null;
        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                if (childrenList.get(i) != null)
                    childrenList.get(i)._deallocateClass();
            }
            childrenList.clear();
        }
        childrenList = null;
        if (childrenName != null)
            childrenName.clear();


        childrenName = null;
        cellID = null;
        if (listenerList != null)
            listenerList.clear();
        listenerList = null;
        if (currentEntityTimeLineManager != null)
            currentEntityTimeLineManager.dispose();
        currentEntityTimeLineManager = null;
        if (setUpRotation != null)
            setUpRotation.unlock();

        setUpRotation = null;
        if (setUpScale != null)
            setUpScale.unlock();

        setUpScale = null;
        spawnPointsFromWave = null;
        if (parentWave != null)
            parentWave._deallocateClass();

        parentWave = null;
        targetBoneChaserBullet = null;
        if (camRect != null)
            camRect.clearDirty();

        camRect = null;
        if (healthBar != null)
            healthBar.dispose();

        healthBar = null;
        lightTintColor = null;
        // The flag is cleared at the end, so a later call on the same object runs the whole
        // sequence again.
        blockDeallocation = false;
    }

    /**
     * Builds a float from the integer part of Z followed by the UID as decimals, so entities at
     * the same depth are ordered by UID. Example: Z 5.7 and UID 12 give "5.12", that is 5.12.
     */
    public void changeDrawOrderOnZChange() {
        drawOrder = Float.parseFloat((int) position.posZ + "." + UID);
    }

    /**
     * Copies the loaded speed into the target before onCreate, so lerpMovementSpeed starts with no
     * change, then notifies lifecycle listeners.
     */
    public final void create() {
        targetMovementSpeed = movementSpeed;
        onCreate();
        notifyLifecycleCreate();
    }

    /**
     * Parent bones are resolved here rather than at construction, because the parent's game object
     * and skeleton must already exist.
     */
    final public void createdAllObjects() {
        //Called when all objects of the map are created.
        onCreatedAllObjects();
        resolveParentBone();
    }

    /**
     * Subclass hooks run first, then the shared Deallocator processes this entity.
     */
    public final void deallocateEntity() {
        deallocate();
        deallocateGameObject();
        Deallocator.deallocate(this, null, false);
    }

    /**
     * Stops sounds, runs subclass cleanup, drops any global health bar that belongs to this
     * entity, notifies and clears listeners, and detaches from all cinematics.
     */
    final public void destroy() {
        stopSpineSounds();
        onDestroy();
        resetAnimOnDestroy();
        // The gameplay view holds these bars after wakeUp hands them over, so they must be cleared
        // here or they would keep showing a destroyed entity.
        if (ViewGamePlay.healthBar != null && ViewGamePlay.healthBar.entity.UID == UID)
            ViewGamePlay.healthBar = null;
        if (ViewGamePlay.secondaryHealthBar != null && ViewGamePlay.secondaryHealthBar.entity.UID == UID)
            ViewGamePlay.secondaryHealthBar = null;
        notifyLifecycleDestroy();
        removeFromCinematicTimeLines();
    }

    public void resetAnimOnDestroy() {
    }

    public void onCreate() {
        createBubblesObj();
    }

    public void createBubblesObj() {
    }

    public void onCreatedAllObjects() {
    }

    public void onDestroy() {
    }

    public abstract void update();

    public abstract void delayedUpdate();

    public abstract void paint(PolygonSpriteBatch polygonSpriteBatch, Point point);

    public abstract void resetEntity();

    /**
     * Per-frame driver. Order: remember the old transform, update volume, run the update, run
     * delayedUpdate on its schedule, apply parallax, move children by this frame's delta, update
     * the health bar, ease the speed.
     */
    public final void updateEntity() {
        // Entities selected in the debug view are frozen entirely, including their children and
        // health bar.
        if (isSelected) return;

        // Must come before any movement this frame; updateChildren compares against these saved
        // values to get the frame's delta.
        saveOldParameters();
        setVolume();
        // Both static pause flags skip update and cinematic update alike, but the counters,
        // parallax, children and health bar still run.
        if (!stopUpdateDuringWaveAnimation())
            if (isCinematicPlaying)
                cinematicUpdateEntity();
            else
                update();
        // With a factor of 3, the counter reaches 3 on the third frame, resets to 0, and
        // delayedUpdate runs on frames 3, 6, 9 and so on.
        updateCounter++;
        if (updateCounter == delayedUpdateFactor) {
            updateCounter = 0;
            delayedUpdate();
        }

        // Runs after update, so the parallax shift counts as movement this frame and is passed on
        // to children as part of the delta.
        if (moveWithPlayer) {
            // Example: camera center X 500, entity X 400, multiplier -0.2: offset is 100 * -0.2 =
            // -20, so X becomes 380 and the entity drifts away from the camera center; a locked
            // axis gets a 0 offset.
            float offsetX = (CameraController.getCenterX() - position.posX) * (lockX ? 0 : parallaxMultiplier);
            float offsetY = (CameraController.getCenterY() - position.posY) * (lockY ? 0 : parallaxMultiplier);
            position.posX += offsetX;
            position.posY += offsetY;
        }

        updateChildren();

        // After wakeUp hands a big bar to the gameplay view, the local field is null, so the
        // global bar is updated here instead when it belongs to this entity.
        if (healthBar != null) {
            healthBar.update();
        } else {
            HealthBar bar;
            if (ViewGamePlay.healthBar != null && ViewGamePlay.healthBar.entity.UID == UID) {
                bar = ViewGamePlay.healthBar;
                bar.update();
            } else if (ViewGamePlay.secondaryHealthBar != null && ViewGamePlay.secondaryHealthBar.entity.UID == UID) {
                bar = ViewGamePlay.secondaryHealthBar;
                bar.update();
            }
        }
        lerpMovementSpeed();
        // Cleared every frame so any cached ground polygon lasts only one frame.
        cachedGroundPoly = null;
    }

    /**
     * Passes this frame's translation and rotation change to every child. The sine and cosine are
     * stored on this entity because updateFromParent reads them from the parent fields.
     */
    public void updateChildren() {
        if (childrenList == null) return;
        float dX = position.posX - oldX;
        float dY = position.posY - oldY;
        float dRotation = rotation - oldRotation;
        // No movement means nothing to pass on, which also stops the recursion at still entities.
        if (dRotation == 0 && dX == 0 && dY == 0) return;
        // Degrees are used, matching how rotation is stored.
        sinOfRotationChange = Utility.sinDeg(dRotation);
        cosOfRotationChange = Utility.cosDeg(dRotation);
        for (int i = 0; i < childrenList.size(); i++) {
            Entity child = childrenList.get(i);
            child.isInsideUpdateRect = true;
            child.updateFromParent(dX, dY, dRotation, sinOfRotationChange, cosOfRotationChange);
        }
    }

    /**
     * Moves this child by the parent's translation, then swings it around the parent's new
     * position by the parent's rotation change. This child's own rotation is left unchanged.
     */
    public void updateFromParent(float dX, float dY, float dRotation, float sinOfRotationChange, float cosOfRotationChange) {
        saveOldParameters();
        position.posX += dX;
        position.posY += dY;
        // Both transforms use the parent's stored sine and cosine rather than the arguments, so
        // the values set in updateChildren must be current.
        float newPosX = Utility.transformX(parent.position.posX, parent.position.posY, position.posX, position.posY, parent.sinOfRotationChange, parent.cosOfRotationChange);
        float newPosY = Utility.transformY(parent.position.posX, parent.position.posY, position.posX, position.posY, parent.sinOfRotationChange, parent.cosOfRotationChange);
        position.posX += newPosX - position.posX;
        position.posY += newPosY - position.posY;
        // The position changed outside the normal update, so the spatial grid has to be told here.
        PolygonMap.getInstance().updateGridFor(this);
        // The child's rotation change is zero, so grandchildren receive the child's translation
        // only.
        updateChildren();
    }

    public void updateFromParentEmpty() {

    }

    /**
     * Sets the delayedUpdate period in frames; see updateEntity for how the counter uses it.
     */
    public void callDelayedUpdateEvery(final int i) {
        this.delayedUpdateFactor = i;
    }

    public float getDelayedUpdateFactor() {
        return delayedUpdateFactor;
    }

    /**
     * Marks the entity as updated and initialises its health bar. Big bar types are handed to the
     * gameplay view: the big and bigTop types go to the primary slot, bigLeft to the secondary
     * slot, and the local field is cleared so paintEntity stops drawing it here.
     */
    public final void wakeUp() {
        lastFrameUpdated = true;
        onAwake();
        if (healthBar != null) {
            healthBar.init();
            // Only one entity can own each global slot; a later wakeUp replaces the earlier
            // owner's bar.
            if (healthBar.type == Constants.SHOW_HP_BAR.big || healthBar.type == Constants.SHOW_HP_BAR.bigTop)
            {
                ViewGamePlay.healthBar = healthBar;
                healthBar = null;
            } else if (healthBar.type == Constants.SHOW_HP_BAR.bigLeft)
            {
                ViewGamePlay.secondaryHealthBar = healthBar;
                healthBar = null;
            }
        }
    }

    public void onAwake() {
        if (shouldApplyOnDemandLoading()) {
            entityMapInfo.textures = entityMapInfo.loadTextures(PolygonMap.getInstance(), entityMapInfo.properties);
            onDemandTextureLoaded();
        }
    }

    public void onDemandTextureLoaded() {

    }

    public final void sleep() {
        lastFrameUpdated = false;
        onSleep();
    }

    /**
     * Frees on-demand textures. The bitmaps are disposed by name from the comma-separated texture
     * property, whose order must match the loaded textures array.
     */
    public void onSleep() {
        if (shouldApplyOnDemandLoading()) {
            // textures[i] is read for each loaded texture, so the property must list at least as
            // many names as were loaded.
            String textures[] = entityMapInfo.properties.get("texture").split(",");
            if (entityMapInfo.textures != null) {
                for (int i = 0; i < entityMapInfo.textures.length; i++) {
                    PolygonMap.getInstance().disposeBitmap(textures[i]);
                    entityMapInfo.textures[i] = null;
                }
            }
            entityMapInfo.textures = null;
        }
        stopSoundsOnSleep();
    }

    /**
     * On-demand loading needs both a texture property and an onDemandLoading attribute; without
     * both, textures stay loaded through sleep and wake.
     */
    public boolean shouldApplyOnDemandLoading() {
        return entityMapInfo != null && entityMapInfo.properties.containsKey("texture") && entityMapInfo.attributes.containsKey("onDemandLoading");
    }

    public void stopSoundsOnSleep() {
        stopSpineSounds();
        exitCinematicTimeLines();
    }

    /**
     * Gives every timeline of the current cinematic its onSleep callback with this entity.
     */
    public final void exitCinematicTimeLines() {
        if (currentEntityTimeLineManager != null) {
            Iterator<CinematicTimeLine> iterator = currentEntityTimeLineManager.timeLines.iterator();
            while (iterator.moveNext())
                iterator.getCurrent().onSleep(this);
        }
    }

    /**
     * Either static pause flag halts updates of every entity that does not override this method.
     */
    public boolean stopUpdateDuringWaveAnimation() {
        return stopEntityUpdateDuringWaveAnim || stopDuringPlayerDie;
    }

    public void saveOldParameters() {
        oldX = position.posX;
        oldY = position.posY;
        oldRotation = rotation;
    }

    /**
     * Entities with ID 9997 draw with source times destination plus destination, which brightens
     * what is already on screen. All others use standard alpha blending. The mode is set before
     * each paint, so no blend state carries over between entities.
     */
    public void paintEntity(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (ID == 9997)
            polygonSpriteBatch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
        else
            polygonSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        paint(polygonSpriteBatch, point);
        if (healthBar != null) {
            healthBar.drawBar(polygonSpriteBatch, point);
        }
    }

    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
    }

    /**
     * Draws the subclass debug overlay, then a translucent green box over left/top/right/bottom
     * for the selected entity.
     */
    public final void entityPaintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        paintDebug(polygonSpriteBatch, point);
        if (isSelected) {
            // highlight the selected entity's bounds
            Bitmap.drawPixelRect(polygonSpriteBatch, left - point.posX, top - point.posY, Math.abs(left - right), Math.abs(top - bottom), 0, 255, 0, 150);
        }
    }

    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
    }

    public void drawPosition(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        if (Debug.topLevelDebug) {
            Bitmap.drawDotBetween(polygonSpriteBatch, position, cameraPos);
        }
    }

    public void drawBounds(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        if (Debug.showGrid) {
            Bitmap.drawLine(polygonSpriteBatch, left - cameraPos.posX, top - cameraPos.posY, left - cameraPos.posX, bottom - cameraPos.posY, 3, 255, 255, 0, 255);
            Bitmap.drawLine(polygonSpriteBatch, right - cameraPos.posX, top - cameraPos.posY, right - cameraPos.posX, bottom - cameraPos.posY, 3, 255, 150, 0, 255);
            Bitmap.drawLine(polygonSpriteBatch, right - cameraPos.posX, top - cameraPos.posY, left - cameraPos.posX, top - cameraPos.posY, 3, 64, 224, 208, 255);
            Bitmap.drawLine(polygonSpriteBatch, right - cameraPos.posX, bottom - cameraPos.posY, left - cameraPos.posX, bottom - cameraPos.posY, 3, 0, 0, 255, 255);
        }
    }

    public void drawBoundsWithParallax(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
    }

    /**
     * Debug overlay: rotation text above the entity, a circle of radius 200, a line along the
     * current rotation, a red reference line at 0 degrees and a green line toward the player.
     */
    public void drawRotationDebug(PolygonSpriteBatch polygonSpriteBatch, Point previousPoint, com.badlogic.gdx.math.Vector2 tempVector2) {
        if (!Debug.topLevelDebug) return;
        Bitmap.drawTextAt(polygonSpriteBatch, "Rotation = " + rotation, position.posX, position.posY - 100, previousPoint);

        tempVector2.x = position.posX - previousPoint.posX;
        tempVector2.y = position.posY - previousPoint.posY;

        Bitmap.drawCircle(polygonSpriteBatch, tempVector2, 200, 5, 15, 255, 0, 0, 255);

        Bitmap.drawLineDefault(polygonSpriteBatch, position.posX, position.posY, rotation, 200, previousPoint);

        Bitmap.drawRotatedLine(polygonSpriteBatch, position.posX, position.posY, 0, 200, previousPoint, 255, 0, 0);

        // Angle from this entity to the player, used to compare facing with the player's
        // direction.
        float r = (float) Utility.angleDegreesPoints(position, ViewGamePlay.player.position);

        Bitmap.drawRotatedLine(polygonSpriteBatch, position.posX, position.posY, r, 200, previousPoint, 0, 255, 0);
    }

    public void setVertex(int index, float px, float py, float pz, float value) {

    }

    public void setMaxBounds(float[] fs) {

    }

    public void setUvsAndVertices(float[][][] vertices, float[][][] uvs) {

    }

    public Point[] getVertices() {
        return null;
    }

    public float[][] getEdges() {
        return null;
    }

    public PolygonFace[] getFaces() {
        return null;
    }

    public boolean isCollisionWith(Collision collisionPoly) {
        return false;
    }

    public void clearCollisions() {

    }

    /**
     * Despite the name, this does not print: it calls stopCinematicSounds and two overridable
     * hooks that do nothing in this class.
     */
    public void printCurrentlyLoopingSounds() {
        stopCinematicSounds();
        printSkeletonSounds();
        printDecoPolySounds();
    }

    public void printSkeletonSounds() {

    }

    public void printDecoPolySounds() {

    }

    public void stopSpineSounds() {

    }

    /**
     * Calls loopSounds on every audio timeline of the current cinematic; non-audio timelines are
     * skipped.
     */
    public final void stopCinematicSounds() {
        if (currentEntityTimeLineManager != null) {
            Iterator<CinematicTimeLine> iterator = currentEntityTimeLineManager.timeLines.iterator();
            while (iterator.moveNext()) {
                CinematicTimeLine timeLine = iterator.getCurrent();
                if (timeLine instanceof AudioCinematicTimeline) {
                    ((AudioCinematicTimeline) timeLine).loopSounds(this);
                }
            }
        }
    }

    /**
     * Same integer-Z-dot-UID scheme as changeDrawOrderOnZChange, but it reads Z from the map data
     * instead of the live position.
     */
    public void initDrawOrder() {
        drawOrder = Float.parseFloat((int) entityMapInfo.position[2] + "." + UID);
    }

    public final void notifyLifecycleCreate() {
        for (int i = 0; i < listenerList.size(); i++) {
            listenerList.get(i).onEntityCreated(this);
        }
    }

    /**
     * Listeners are notified once, then dropped, so a destroyed entity keeps no references to
     * them.
     */
    public final void notifyLifecycleDestroy() {
        EntityLifecycleListener list;
        for (int i = 0; i < listenerList.size(); i++) {
            list = listenerList.get(i);
            list.onEntityDestroyed(this);
        }
        listenerList.clear();
    }

    public void registerForlifecycleListener(EntityLifecycleListener lifecycleListener) {
        listenerList.add(lifecycleListener);
    }

    public void unregisterForlifecycleListener(EntityLifecycleListener lifecycleListener) {
        listenerList.remove(lifecycleListener);
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " :: " + name + "]";
    }

    public void setGravityBySwitch(float val) {

    }

    public boolean shouldUpdateGridCell() {
        return true;
    }

    public boolean shouldAddGameObjectToCell() {
        return gameObject != null;
    }

    public void setParentInvalid() {
        parent = InvalidEntity.getInstance();
    }

    public int getUID() {
        return UID;
    }

    /**
     * Walks up the parent chain. It returns true as soon as the candidate equals a parent, and
     * false at the first parent whose ID is -1, which is the placeholder.
     */
    public final boolean isAncestor(Entity parent) {
        if (this.parent.equals(parent)) {
            Debug.logMessage("CAN NOT ADD CHILD : CHILD IS PARENT  ", (short) 2);
            return true;
        } else if (this.parent.ID == -1) return false;
        else return this.parent.isAncestor(parent);
    }

    public boolean wasUpdatedLastFrame() {
        return lastFrameUpdated;
    }

    public float getRightWithParallax() {
        return right;
    }

    public float getLeftWithParallax() {
        return left;
    }

    /**
     * Eases velocity toward targetVelocity and moves by it. If a velocity set list is loaded, each
     * timer tick advances to the next entry's target, easing factor and duration.
     */
    public void moveWithVelocity() {
        velocity.posX = Utility.lerp(velocity.posX, targetVelocity.posX, velocityLerp);
        velocity.posY = Utility.lerp(velocity.posY, targetVelocity.posY, velocityLerp);
        velocity.posZ = Utility.lerp(velocity.posZ, targetVelocity.posZ, velocityLerp);
        updatePositionWithVelocity();
        // The list and its timer are used together, so velocitySetTimer must be set whenever
        // velocitySetList is.
        if(velocitySetList!=null){
            if(velocitySetTimer.tick()) {
                velocitySetListIndex++;
                // With three entries, the third tick raises the index to 3, equal to the size, so
                // movement is marked finished, the timer stops, and the method returns before Z
                // scaling.
                if (velocitySetList.size() == velocitySetListIndex) {
                    finishedMoveWithVelocity=true;
                    velocitySetTimer.stop();
                    return;
                }
                targetVelocity.posX = velocitySetList.get(velocitySetListIndex).velX;
                targetVelocity.posY = velocitySetList.get(velocitySetListIndex).velY;
                targetVelocity.posZ = velocitySetList.get(velocitySetListIndex).velZ;
                velocityLerp = velocitySetList.get(velocitySetListIndex).lerpFactor;
                float duration = velocitySetList.get(velocitySetListIndex).duration;
                // Each entry runs for its own duration before the next tick.
                velocitySetTimer.resetWithDuration(duration);
                velocitySetTimer.restart();
            }
        }
        // Runs every call while moving, so scale and draw order keep up with Z.
        applyZScaling();
    }

    /**
     * Scales the entity from baseScaleZ down toward minZScaleMultiplier times that value, by how
     * far Z has travelled from startingZ relative to the player's Z.
     */
    public void applyZScaling() {
        // baseScaleZ is captured on the first run only, so the later scale changes made below do
        // not feed back into it.
        if (startingZ != -999) {
            if (baseScaleZ == 0)
                baseScaleZ = scaleZ;
            float minZScale = minZScaleMultiplier * baseScaleZ;
            float startPos = startingZ;
            float endPos = ViewGamePlay.getPlayer().position.posZ;

            float dist = Utility.absDifference(position.posZ, startPos);
            float max = Utility.absDifference(endPos, startPos);
            // Ratio of distance travelled to the total gap, bounded to 0..1.
            float val = Utility.clamp(0, 1, dist / max);

            // Example: base 1, multiplier 0.5 (minimum 0.5), start Z 0, player Z 1000, entity Z
            // 250: val 0.25, scale 0.5 + 0.5*0.25 = 0.625.
            float scale = minZScale + (baseScaleZ - minZScale) * val;
            changeDrawOrderOnZChange();
            setScale(scale, scale, scale);
        }
    }

    /**
     * Called each frame from updateEntity; the easing factor comes from the movementSpeedLerp
     * attribute.
     */
    public void lerpMovementSpeed() {
        movementSpeed = Utility.lerp(movementSpeed, targetMovementSpeed, movementSpeedLerp);
    }

    public void afterPositionUpdate(float dX, float dY) {

    }

    public void afterRotationUpdate(float dRotation) {
    }

    public void onSwitchEvent(Switch_v2 switch_v2, String attribute, String value) {
        Debug.logMessage("===", (short) 2);
        Debug.logMessage("Switch event called for: " + name + ", but has not been implemented", (short) 2);
        Debug.logMessage("Switch: " + switch_v2 + ", Attribute: " + attribute + ", value: " + value, (short) 2);
        Debug.logMessage("===", (short) 2);
    }

    public void onSwitchEvent(Switch_v2 switch_v2, String attribute, float value) {
        Debug.logMessage("===", (short) 2);
        Debug.logMessage("Switch event called for: " + name + ", but has not been implemented", (short) 2);
        Debug.logMessage("Switch: " + switch_v2 + ", Attribute: " + attribute + ", value: " + value, (short) 2);
        Debug.logMessage("===", (short) 2);
    }

    /**
     * Numeric switch attributes that every entity understands; any other attribute goes to the
     * overridable onSwitchEvent, which logs that it is not handled.
     */
    public final void entitySwitchEvent(Switch_v2 switch_v2, String attribute, float value) {
        switch (attribute) {
            case "speed":
                targetMovementSpeed = value;
                break;
            case "breakFromParent":
                // Only the value 1 detaches; other values do nothing.
                if (value == 1) this.breakFromParent();
                break;
            case "reset":
                // The map resets this entity and adds it back.
                PolygonMap.getInstance().resetAndAdd(this);
                break;
            case "positionX":
                // Position set this way skips normal movement, so the grid cell is refreshed right
                // away.
                setPosXonSwitchEvent(value);
                PolygonMap.getInstance().updateGridFor(this);
                break;
            case "positionY":
                setPosYonSwitchEvent(value);
                PolygonMap.getInstance().updateGridFor(this);
                break;
            case "gravity":
                setGravityBySwitch(value);
                break;
            default:
                onSwitchEvent(switch_v2, attribute, value);
                break;
        }
    }

    /**
     * Text switch attributes: path change, direction change and path type. Unknown path type names
     * leave the type unchanged.
     */
    public final void entitySwitchEvent(Switch_v2 switch_v2, String attribute, String value) {
        switch (attribute) {
            case "changePath":
                PathWay.switchPathByName(this, value, -1);
                break;
            case "changeDirection":
                pathWay.applyDirectionVelocity(value);
                break;
            // Codes match applyPathType: once is 2, loop is 0, pingPong is 1.
            case "changePathType":
                switch (value) {
                    case "once":
                        setPathType(2);
                        break;
                    case "loop":
                        setPathType(0);
                        break;
                    case "pingPong":
                        setPathType(1);
                        break;
                }
                break;
            default:
                onSwitchEvent(switch_v2, attribute, value);
                break;
        }
    }

    /**
     * Overridable so subclasses can react differently to switch-driven X moves.
     */
    public void setPosXonSwitchEvent(float value) {
        position.posX = value;
    }

    /**
     * Stores the negated value, so a switch value of 100 puts the entity at Y -100.
     */
    public void setPosYonSwitchEvent(float value) {
        position.posY = -value;
    }

    public void onPathCreate(PathWay way) {
        Debug.logWarning("Created Path with name " + way.name);
    }

    public void onPathEndReached() {

        if (childrenList != null) {
            for (int i = 0; i < childrenList.size(); i++) {
                childrenList.get(i).onPathEndReached();
            }
        }
    }

    /**
     * A two-element array gives Z 0; only lengths of exactly 3 read a Z value.
     */
    public void setPosition(float[] valV) {
        position.setXYZ(valV[0], valV[1], valV.length == 3 ? valV[2] : 0);
    }

    /**
     * Snaps to the given edge vertex only when the snapToEdge attribute was present.
     */
    public void onEdgeComplete(float dx, float dy) {
        if (shouldSnapOnEdgeVertex) {
            position.posX = dx;
            position.posY = dy;
        }
    }

    public void onExternalEvent(int eventType, Entity sender) {

    }

    public void onGUIExternalEvent(int eventType) {

    }

    public void notifyEvent(int eventType, Object[] data) {
        for (int i = 0; i < listenerList.size(); i++) {
            listenerList.get(i).onEntityEvent(eventType, this, data);
        }
    }

    /**
     * Sets all three axes but leaves scaleDelta as it was.
     */
    public void setScale(float valV) {
        scaleX = valV;
        scaleY = valV;
        scaleZ = valV;
    }

    /**
     * Leaves scaleZ and scaleDelta as they were.
     */
    public void setScale(float valX, float valY) {
        scaleX = valX;
        scaleY = valY;
    }

    /**
     * The only overload that also records X and Y in scaleDelta; applyZScaling uses it.
     */
    public void setScale(float valX, float valY, float valZ) {
        scaleX = valX;
        scaleY = valY;
        scaleZ = valZ;
        scaleDelta[0] = valX;
        scaleDelta[1] = valY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    /**
     * Leaving the once type (2) calls pathWay.updateVelocity so the path can restart its motion;
     * other transitions only store the code.
     */
    public final void setPathType(int pathType) {
        int prevPathType = this.pathType;
        this.pathType = pathType;
        if (prevPathType == 2)
            pathWay.updateVelocity();
    }

    /**
     * Puts the entity back in its loaded state. The transform and colour are zeroed first, then
     * refilled from storedEntityMapInfo when it exists; the entity is then relinked to its named
     * parent, and the subclass resetEntity runs last.
     */
    public void reset() {
        position.setZero();
        velocity.setZero();
        damageTakenMultiplier = 1;
        setUpScale.setXYZ(1, 1, 1);
        setUpRotation.setZero();
        tintColor.set(1, 1, 1, 1);
        setRemove(false);
        // Without stored map data, the entity stays at the zeroed defaults set above.
        if (storedEntityMapInfo != null) {
            entityMapInfo.copyFrom(storedEntityMapInfo);
            initDrawOrder();
            name = storedEntityMapInfo.name;
            setPosition(storedEntityMapInfo.position);
            rotation = storedEntityMapInfo.rotation[2];
            setScale(storedEntityMapInfo.scale[0], storedEntityMapInfo.scale[1]);
            tintColor.set(storedEntityMapInfo.tintColor[0], storedEntityMapInfo.tintColor[1], storedEntityMapInfo.tintColor[2], storedEntityMapInfo.tintColor[3]);
            setParentName(storedEntityMapInfo.attributes);
            healthBar = createHealthBar(storedEntityMapInfo);
            loadPathSettings(storedEntityMapInfo);
            loadMaxVolume(storedEntityMapInfo);
            setCinematicUpdateType(storedEntityMapInfo);
            this.isGUIEntity = Boolean.parseBoolean(storedEntityMapInfo.properties.getOrDefault("isGUIEntity", "false"));
            movementSpeedLerp = Float.parseFloat(storedEntityMapInfo.attributes.getOrDefault(MOVEMENT_SPEED_LERP, "1"));
            // Unlike construction, both the current and target speed are set here directly from
            // the speed attribute, defaulting to 0.
            targetMovementSpeed = movementSpeed = Float.parseFloat(storedEntityMapInfo.attributes.getOrDefault("speed", "0"));

            initLight();
        }
        // Detaches from the current parent and reattaches to the parent named in the map, which
        // may have changed during play.
        reattachToParent();
        resetEntity();
    }

    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    public boolean areObjectBoundsInsideRect_forSound(Rect rect) {
        return areObjectBoundsInsideRect(rect);
    }

    public void setCinematicPlaying(boolean cinematicPlaying) {
        isCinematicPlaying = cinematicPlaying;
    }

    /**
     * keepAlive entities are removed from the map's named registry.
     */
    public void setKeepAlive() {
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "false"));
        if (keepAlive) {
            PolygonMap.getInstance().removeNamed(this);
        }
    }

    public void onRelease() {
    }

    /**
     * Finds the bone named by the parentBone attribute on the parent's skeleton. Any missing link
     * in the chain leaves parentBone null, and once found it is never looked up again.
     */
    public final void resolveParentBone() {
        if (parentBone != null) return;
        // Without a real parent game object, such as under the placeholder parent, there is no
        // skeleton to search.
        if (parent.gameObject == null) return;
        if (parent.gameObject.animation == null) return;
        if (entityMapInfo == null) return;
        if (entityMapInfo.attributes == null) return;

        if (entityMapInfo.attributes.containsKey("parentBone")) {
            String boneName = String.valueOf(entityMapInfo.attributes.get("parentBone"));
            parentBone = parent.gameObject.animation.skeleton.skeleton.findBone(boneName);
        }
    }

    /**
     * The attribute value selects the bar type. The bar receives the live position Point, not a
     * copy.
     */
    public final HealthBar createHealthBar(EntityMapInfo entityMapInfo) {
        if (entityMapInfo.attributes.containsKey("showHPBar")) {
            return new HealthBar(this, entityMapInfo.attributes.get("showHPBar"), position);
        }
        return null;
    }

    /**
     * Removes this entity from its real parent, if any, before linking by name, so it is not
     * listed twice under the same parent.
     */
    public final void reattachToParent() {
        if (parent.ID != -1)
            parent.removeChild(this);
        linkToParentByName();
    }

    /**
     * Snapping is switched on merely by the snapToEdge key being present. The path type defaults
     * to loop.
     */
    public final void loadPathSettings(EntityMapInfo entityMapInfo) {
        shouldSnapOnEdgeVertex = entityMapInfo.attributes.containsKey("snapToEdge");
        String pathType = entityMapInfo.attributes.getOrDefault("pathType", "loop");
        applyPathType(pathType);
    }

    /**
     * Path codes: loop 0, pingPong 1, once 2. stopOnEdge also uses 2 and sets the stopOnEdge flag.
     * Unknown names keep the previous code.
     */
    public final void applyPathType(String pathType) {
        switch (pathType) {
            case "once":
                this.pathType = 2;
                break;
            case "loop":
                this.pathType = 0;
                break;
            // stopOnEdge is set only here, never cleared, so after a reset it can stay true while
            // pathType changes.
            case "stopOnEdge":
                this.pathType = 2;
                stopOnEdge = true;
                break;
            case "pingPong":
                this.pathType = 1;
                break;
        }
    }

    public void setParentName(DictionaryKeyValue<String, String> atts) {
        if (atts.containsKey("parent"))
            parentNameFromMap = atts.get("parent");
    }

    /**
     * Looks up the parent by its map name, falling back to the invalid placeholder, and registers
     * this entity as its child.
     */
    public final void linkToParentByName() {
        // The placeholder also receives addChild, so entities without a named parent are still
        // listed under it.
        parent = (Entity) PolygonMap.namedEntities.getOrDefault(parentNameFromMap, InvalidEntity.getInstance());
        parent.addChild(this);
    }

    /**
     * The fallback is the current maxVolume as a string, so without the attribute the value stays
     * unchanged (1 by default).
     */
    public final void loadMaxVolume(EntityMapInfo entityMapInfo) {
        maxVolume = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxVolume", "" + maxVolume));
    }

    /**
     * Maps updatePhysics to 1 and updateAnimationAndCollision to 0; anything else, including no
     * attribute, gives -1.
     */
    public void setCinematicUpdateType(EntityMapInfo entityMapInfo) {
        String type = entityMapInfo.attributes.getOrDefault("cinematicUpdateType", "");
        switch (type) {
            case "updatePhysics":
                cinematicUpdateType = CINEMATIC_UPDATE_TYPE_PHYSICS_WITH_CINEMATIC;
                break;
            case "updateAnimationAndCollision":
                cinematicUpdateType = CINEMATIC_UPDATE_TYPE_ANIMATION_AND_COLLISION;
                break;
            default:
                cinematicUpdateType = -1;
                break;
        }
    }

    public void updateAnimAndCollisionInCinematic() {
        if (gameObject.animation != null)
            gameObject.animation.update();
        if (gameObject.collision != null)
            gameObject.collision.update();
    }

    /**
     * Volume is updated only once the camera is ready; until then it keeps its previous value.
     */
    public void setVolume() {
        if (CameraController.isReady())
            setVolumeRelativeToCamera();
    }

    /**
     * Full maxVolume inside the camera rectangle; outside it, maxVolume scaled by the horizontal
     * and vertical falloff factors.
     */
    public void setVolumeRelativeToCamera() {
        volume = maxVolume;
        // Example: maxVolume 1, horizontal factor 0.5, vertical factor 0.8 give volume 0.4.
        if (!areObjectBoundsInsideRect_forSound(CameraController.getRect())) {
            float xFactor = getHorizontalVolumeFactor();
            float yFactor = getVerticalVolumeFactor();
            volume = maxVolume * xFactor * yFactor;
        }
    }

    /**
     * To the right of the camera center, the falloff runs from the camera's right edge to the
     * sound rectangle's right edge and uses the entity's left bound, the side nearest the camera.
     * To the left, it runs from the camera center to the sound rectangle's left edge and uses the
     * entity's right bound.
     */
    public final float getHorizontalVolumeFactor() {
        // Example on the right side: camera right 1000, sound edge 1500, entity left 1250 give 1 -
        // 250/500 = 0.5.
        if (position.posX > CameraController.getCenterX()) {
            float center = CameraController.getRight();
            float edge = PolygonMap.soundRect.getRight();
            return getVolumeFactor(center, edge, getLeftWithParallax());
        } else {
            float center = CameraController.getCenterX();
            float edge = PolygonMap.soundRect.getDrawX();
            return getVolumeFactor(center, edge, getRightWithParallax());
        }
    }

    /**
     * Same scheme vertically: above the camera center it uses the camera's top edge, the sound
     * rectangle's bottom and the entity's top; otherwise it uses the camera bottom, the sound
     * rectangle's Y origin and the entity's bottom.
     */
    public final float getVerticalVolumeFactor() {
        if (position.posY > CameraController.getCenterY()) {
            float center = CameraController.getTopEdge();
            float edge = PolygonMap.soundRect.getBottom();
            return getVolumeFactor(center, edge, getTopWithParallax());
        } else {
            float center = CameraController.getBottom();
            float edge = PolygonMap.soundRect.getDrawY();
            return getVolumeFactor(center, edge, getBottomWithParallax());
        }
    }

    /**
     * Registers a runtime light when the addLight attribute parses as true; reset calls this
     * again.
     */
    public final void initLight() {
        if (Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault(ADD_LIGHT, "false")))
            Lights.addRunTimeLight(this);
    }

    /**
     * Defaults to DEFAULT_LIGHT_SCALE, 3, when the attribute is absent.
     */
    public final void loadLightScale() {
        lightScale = Float.parseFloat(entityMapInfo.attributes.getOrDefault("lightScale", "" + DEFAULT_LIGHT_SCALE));
    }

    /**
     * Draws the shared light bitmap centred on the entity and scaled around its own center by
     * lightScale, shifted by the camera point.
     */
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point previousPoint) {
        float px = (position.posX - Lights.bitmap.getWidth() / 2) - previousPoint.posX;
        float py = (position.posY - Lights.bitmap.getHeight() / 2) - previousPoint.posY;
        float scaleX = lightScale;
        float scaleY = lightScale;
        Bitmap.drawBitmapScaled(polygonSpriteBatch, Lights.bitmap, px, py, Lights.bitmap.getWidth() / 2, Lights.bitmap.getHeight() / 2, 0, scaleX, scaleY);
    }

    /**
     * Uses strict comparisons, so a position exactly on the rectangle's border counts as outside.
     */
    public boolean isPositionInsideRect(Rect rect) {
        return position.posX > rect.getLeft() && position.posX < rect.getRight() && position.posY > rect.getTop() && position.posY < rect.getBottom();
    }

    public void onEntityMapInfoUpdate() {

    }

    /**
     * True only when ID is 503 and type is 1 or 2.
     */
    public boolean isLava() {
        return ID == 503 && (type == 1 || type == 2);
    }

    /**
     * Movement is scaled by deltaTime, which defaults to 1, on all three axes.
     */
    public void updatePositionWithVelocity() {
        position.posX += velocity.posX * deltaTime;
        position.posY += velocity.posY * deltaTime;
        position.posZ += velocity.posZ * deltaTime;
    }

    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    public void deallocateGameObject() {

    }

    public static void _deallocateStatic() {

    }

    public void deallocate() {

    }

    public void readLightScale(ConfigurationAttributes gameObjectConfig) {

    }

    public void onEntityScreenExit() {

    }

    public void onFireVFXEvent(FireVFX vfx, int trackIndex, float delayFactor, String fireVFXEvent) {

    }

    public void onFireVFXComplete(FireVFX vfx, int trackIndex) {

    }

    public void onAdditiveVFXComplete(AdditiveVFX vfx, int trackIndex) {

    }

    public void onAdditiveVFXEvent(AdditiveVFX vfx, int trackIndex, float delayFactor, String additiveVFXEvent) {

    }

    public void onSpriteVFXComplete(SpriteVFX vfx, int trackIndex) {
    }

    public void onVFXComplete(VFX vfx, int trackIndex) {
    }

    public void onVFXEvent(VFX vfx, int trackIndex, float delayFactor, String vfxEvent) {
    }

    public void updateAnimAndCollOnReset() {
    }

    public void updateObjectBounds() {
    }

    /**
     * Applies a one-time vertical offset, then, when moveToOriginalPosition is set, steps the
     * position back toward originalPosition at moveToOriginalPosSpeed per call.
     */
    public void checkForAppliedOffsetAndMoveToOriginalPosition() {
        // A zero offset leaves appliedInitialOffset false, so the check repeats each call without
        // effect.
        if (!appliedInitialOffset) {
            if (initialOffsetY != 0) {
                position.posY += initialOffsetY;
                appliedInitialOffset = true;
                isInOffsettedPosition = true;
            }
        }

        // Both axes move independently with the same step, so the shorter axis arrives first and
        // then stays put.
        if (moveToOriginalPosition) {
            position.posX = Utility.moveTowards(position.posX, originalPosition.posX, moveToOriginalPosSpeed);
            position.posY = Utility.moveTowards(position.posY, originalPosition.posY, moveToOriginalPosSpeed);

            // Ends the return trip only on exact equality; moveTowards has to land on the target
            // values for this check to pass.
            if (position.posX == originalPosition.posX && position.posY == originalPosition.posY){
                isInOffsettedPosition=false;
                moveToOriginalPosition = false;
            }
        }
    }
}
