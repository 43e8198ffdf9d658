/*
 * Drives a falling rock, egg or ice chunk that drops under gravity, lands with effects, and breaks
 * to release a held item. initialize reads the map attributes, picks animation indices from type
 * and subType, then sets the starting animation, held attachment and collision layer. Each frame,
 * update applies the movement for its type, leaves water once clear of it, and breaks the rock
 * when the lifetime timer fires. Damage from bullets or certain colliders lowers HP and breaks the
 * rock at zero or below. When the break animation completes, the object is removed. Item pools are
 * grown on construction and reset, and shrunk on destroy.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.Water.WaterGameObject;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.ItemDrop;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VshapePlatform extends PlatformCustom {

    /**
     * Amplitude of the water hover: y swings up to 20 units either side of hoverCenterPosition.
     */
    private static final float MAX_DEVIATION = 20;
    private static final String V_SHAPE = "vShape";
    private static final String SPIKY_ICE = "spikyIce";
    private static final String STACKABLE_SPIKY_ICE = "stackableSpikyIce";
    private static final String EGG = "egg";
    private static final String ROUND = "round";
    private static final String PICK_UPS = "pickups";
    private static final String V_SHAPE_ICE_TYPE = "iceType";
    private static final String V_SHAPE_LAVA_TYPE = "lavaType";
    /**
     * Written into the inherited type field for stackable ice, so onCollision can recognise
     * another stackable piece that has ID 3013.
     */
    private static final int STACKABLE_ID = 777;
    private static final String STACKABLE_SPIKY_ICE_TYPE = "iceType";
    private String itemName;
    boolean blockDeallocation = false;
    private String type;
    private String subType;
    public int break_anim;
    public int fall_anim;
    public int idle_anim;
    private boolean isOnOtherObject;
    /**
     * Lifetime read from "destroyTime"; rockRemover is built with it, and when the timer fires
     * update breaks the rock.
     */
    private float rockLifeSpan;
    private Timer rockRemover;
    public boolean hurtNoCollision;
    /**
     * The y position recorded on entering water, used as the centre that hover oscillates around.
     */
    private float hoverCenterPosition;
    /**
     * Set after the first spawn so that repeated breaks release at most one item per reset;
     * setDropType also sets it when the drop type is not recognised.
     */
    private boolean dontSpawn;
    private ItemDrop itemDrop;
    /**
     * Class of the item to spawn, chosen by setDropType from the "dropType" attribute.
     */
    private Class classLiteral;
    private int spawnVFX;
    private int impactSFX;
    private int impactVFX;

    public VshapePlatform(SkeletonResources skeleton, EntityMapInfo mapInfoEntity) {
        super(3013, skeleton, mapInfoEntity);
        // itemDrop must exist before initialize, because readAttributes writes to
        // itemDrop.bulletData.
        itemDrop = new ItemDrop();
        initialize();
        setPools();
    }

    private void activate() {
        // Acts only while the fall animation is current; it switches to idle_anim, so landing
        // effects, the zoom and the timer restart happen once per fall.
        if (animation.currentIndex != fall_anim)
            return;

        rockRemover.restart();

        if (impactVFX != 0) VFX.createVFX(impactVFX, position.posX, collision.getMaxY(), 1, this);
        if (impactSFX != 0) SoundManager.playSoundAtVolume(impactSFX, volume, false);

        CameraController.setZoomWithSound(50, 20, 2, true, 100);
        animation.play(idle_anim,false, -1);

        // Only spiky ice types and the lava subtype stay harmful on contact after landing; every
        // other type loses acid on landing.
        isAcidBody = type.equals(SPIKY_ICE) || type.equals(STACKABLE_SPIKY_ICE) || subType.equals(V_SHAPE_LAVA_TYPE);
        // Replaces the enemyBulletNonDestroyable layer that egg and round types start with.
        collision.setLayerName("layerShell");
    }

    private void breakRockAndSpawnItem() {
        if(!dontSpawn) {
            // Spawns the item 30 units off in y at one draw layer above the rock, then sends event
            // 612 to the item.
            GameObject item = itemDrop.setItemSpawnPosition(position.posX, position.posY - 30, 1 + drawOrder, classLiteral, itemName);
            if(item != null) item.onExternalEvent(612, this);
            dontSpawn = true;
        }

        animation.play(break_anim,false, 1);
        // Clears the held item from the skeleton so it no longer shows inside the breaking rock.
        animation.skeleton.skeleton.setAttachment(PICK_UPS, null);
        isAcidBody = false;
    }

    private boolean canBreak() {
        return currentHP <= 0f;
    }

    private void damageAnimation(Entity entity, float damage) {
        // Example: HP 1 hit for 1 with multiplier 1 drops to 0, which canBreak accepts, so the
        // rock breaks on that hit.
        currentHP -= damage * entity.damageTakenMultiplier;
        if(canBreak()) {
            breakRockAndSpawnItem();
        }
    }

    @Override
    public void _deallocateClass() {
        // Guard against re-entry while teardown of the timer and itemDrop is in progress.
        if (blockDeallocation) return;
        blockDeallocation = true;

        if(rockRemover != null)
            rockRemover.unlock();
        rockRemover = null;

        if(itemDrop != null)
            itemDrop._deallocateClass();

        itemDrop = null;
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // The index passed in is compared with break_anim, so only completion of the break
        // animation removes the object.
        if (trackIndex == break_anim) {
            if (type.equals(STACKABLE_SPIKY_ICE)) {
                // Stacked pieces are children of this one, so they are removed along with it.
                removeAllChildren();
            }

            setRemove(true);
        }
    }

    public void initialize() {
        readAttributes();
        setAnimationAndCollision();
        initStates();
        setStateAndCollisionLayer();
    }

    private void hover() {
        // Moves y along a sine of movementAngle around the recorded centre; at 3 degrees per frame
        // one full bob takes 120 frames.
        position.posY = hoverCenterPosition - (Utility.sinDeg(movementAngle)*MAX_DEVIATION);
        movementAngle += 3;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        switch (collider.ID) {
            case 503:
                // Enters water only once, and only when position.posY is at or past the water's
                // min y. Collider types 1 and 2 are handled as lava with a splash, and any other
                // 503 collider is cast to WaterGameObject.
                if (!isInWater && position.posY >= collider.collision.getMinY()) {
                    if(collider.type == 1 || collider.type == 2) {
                        SoundManager.playSoundWithLoop(Constants.SOUND.LAVA_SPLASH, false);
                        VFX.createVFX(VFX.LAVA_SPLASH,position.posX, this.bottom, 1, this);
                    }else {
                        ((WaterGameObject) collider).applyForce(this);
                    }
                    isInWater = true;
                    currentWater = collider;
                    hoverCenterPosition = position.posY;
                }
                break;

            case 3013:
                // Reacts only when both objects are stackable spiky ice.
                if(collider.type == STACKABLE_ID && type.equals(STACKABLE_SPIKY_ICE)){
                    onSelfCollision(collider);
                }
                break;

            default:
                // A bullet damages the rock and is then given 9999 damage itself. The method
                // returns false in every case.
                if (collider.isBullet) {
                    damageAnimation(collider, collider.damage);
                    collider.takeDamage(this, 9999);
                }
                break;
        }

        return false;
    }

    private void onSelfCollision(GameObject collider) {
        // The collider's edges are also computed from this object's own shape width, not from the
        // collider's width.
        float selfLeft = (position.posX - collision.getShapeWidth()/2);
        float selfRight = (position.posX + collision.getShapeWidth()/2);
        float selfBottom = position.posY + collision.getShapeHeight()/2;

        float colliderLeft = collider.position.posX - collision.getShapeWidth()/2;
        float colliderRight = collider.position.posX + collision.getShapeWidth()/2;

        // Stacks only when this bottom is within maxVelocityY + 5 of the collider's top and y
        // velocity is zero or positive. Example: width 100, this at x 0 and collider at x 40 give
        // |90 - (-50)| = 140 > 25 and |-10 - 50| = 60 > 15, so it stacks.
        if(selfBottom < collider.collision.getMinY() + maxVelocityY + 5 && velocity.posY >= 0 && Math.abs(colliderRight - selfLeft) > collision.getShapeWidth() * 0.25f  && Math.abs(colliderLeft - selfRight) > collision.getShapeWidth() * 0.15f) {
            // Snaps onto the collider with 5% overlap of its height, then becomes the collider's
            // child so updateFromParent carries it along.
            position.posY = collider.position.posY - collision.getShapeHeight()*0.95f;
            isOnGround = true;
            isOnOtherObject = true;
            velocity.posY = 0;
            collider.addChild(this);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the one slot per pool that setPools added.
        GameObject.removeFromPool(Fruit.class, 1);
        GameObject.removeFromPool(PowerUps.class, 1);
        GameObject.removeFromPool(FruitBomb.class, 1);
    }

    @Override
    public void onExternalEvent(int eventID, Entity entity) {
        switch (eventID) {
            case 602:
                // External event 602 forces a break and spawn, and event 604 plays the spawn
                // effect.
                breakRockAndSpawnItem();
                break;

            case 604:
                playSpawnVFX();
                break;

            default:
                super.onExternalEvent(eventID, entity);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition);
        collision.paint(polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void resetGameObject() {
        readAttributes();
        // readAttributes has just built a new timer; the duration is set on it again before the
        // state and pools are restored.
        rockRemover.resetWithDuration(rockLifeSpan);
        setStateAndCollisionLayer();
        setPools();
        isOnGround = false;
    }

    public void setAnimationAndCollision() {
        BitmapCacher.loadRockAssets();
        // Builds the animation from the shared rock resources only when no skeleton resources were
        // supplied; the collision box is then built from whichever skeleton is in place.
        if (skeletonResources == null)
            this.animation = new SkeletonAnimation(this, BitmapCacher.rockResources);
        this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
        this.collisionReductionY = 1;
        this.collisionReductionX = 1;
        readShadowSlotAndAttachment();
    }

    @Override
    public void setShadowAttachment() {
        // No shadow changes once breaking. The shadow shows only when on the ground, out of water
        // and not resting on another piece.
        if(animation.currentIndex == break_anim)return;
        if (isOnGround && !isInWater && !isOnOtherObject) {
            shadowSlot.setAttachment(shadowAttachement);
        } else shadowSlot.setAttachment(null);
    }

    @Override
    public void takeDamage(Entity collider, float damage) {
        // A null collider maps to -999, which matches no case and does nothing. IDs 11 and 804
        // cannot damage stackable ice, while 701 damages every type.
        switch (collider != null ? collider.ID : -999) {
            case 11:
            case 804:
                if(type.equals(STACKABLE_SPIKY_ICE)) break;
                damageAnimation(collider, damage);
                break;

            case 701:
                damageAnimation(collider, damage);
                break;

        }
    }

    @Override
    public void update() {
        // Leaves water once this bottom (max y) is at or above the water's top (min y).
        if(currentWater != null && collision.getMaxY() <= currentWater.collision.getMinY()) {
            currentWater = null;
            isInWater = false;
        }

        if(rockRemover.tick()) {
            // Forces HP down so canBreak holds, and stop keeps later frames from breaking the rock
            // again.
            currentHP -= 999;
            breakRockAndSpawnItem();
            rockRemover.stop();
        }

        // A type that is not listed gets no movement here; only its animation and collision
        // update.
        switch (type) {
            case V_SHAPE:
            case EGG:
            case ROUND:
                if (isOnGround) {
                    activate();
                } else {
                    GameObjectUtils.applyGravityAndSnapToGround(this);
                }
                setShadowAttachment();
                break;

            case SPIKY_ICE:
                if (isInWater) {
                    hover();
                    activate();
                } else if (isOnGround) {
                    activate();
                } else {
                    GameObjectUtils.applyGravityAndSnapToGround(this);
                }
                setShadowAttachment();
                break;

            // Stackable ice never calls activate: it moves by the x velocity that updateFromParent
            // copies from its parent and falls under gravity.
            case STACKABLE_SPIKY_ICE:
                setShadowAttachment();
                position.posX += velocity.posX;
                GameObjectUtils.applyGravityAndSnapToGround(this);
                break;
        }

        // Cleared each frame after the shadow check; onSelfCollision sets it again while the piece
        // rests on another.
        isOnOtherObject = false;
        animation.update();
        collision.update();
    }

    @Override
    public void updateFromParent(float dX, float dY, float dZ, float vX, float vY) {
        switch (type) {
            case STACKABLE_SPIKY_ICE:
                // Stackable pieces take the parent's x velocity instead of its position deltas,
                // and apply it in their own update.
                velocity.posX = parent.velocity.posX;
                PolygonMap.getInstance().updateGridFor(this);
                updateChildren();
                if(collision != null)collision.update();
                break;

            default:
                super.updateFromParent(dX, dY, dZ, vX, vY);
                break;
        }
    }

    private String modifyAttachmentFor1UP(String animationName) {
        // Example: "1up" becomes "1upFaceSumi" for the listed characters, "1upFacePaddu" for
        // paddu, and "1upFace" for addu and for any other character.
        switch (PlayerProfile.selectedCharacter) {

            case sumi:
            case warrior:
            case princess:
            case crownPrincess:
            case femaleBunny:
            case halloweenGirl:
            case femaleSanta:
            case indianGirl:
                animationName += "FaceSumi";
                break;
            case paddu:
                animationName += "FacePaddu";
                break;
            case addu:
                animationName += "Face";
                break;
            default:
                animationName = "1upFace";
                break;
        }
        return animationName;
    }

    private void readAttributes() {
        // Defaults when an attribute is missing: HP 1, damage 1, gravity 0.2, max downward
        // velocity 10 and destroyTime 10.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "1"));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "1"));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "0.2"));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "10"));
        rockLifeSpan = Float.parseFloat(entityMapInfo.attributes.getOrDefault("destroyTime", "10"));
        // Each call replaces the timer with a new one, so the reset path works on a new timer
        // every time.
        rockRemover = new Timer(rockLifeSpan);
        type = entityMapInfo.attributes.getOrDefault("type", V_SHAPE);
        subType = entityMapInfo.attributes.getOrDefault("worldType", "---");
        hurtNoCollision = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("hurtNoCollisionCollider", "false"));
        // The lava subtype always hurts without collision, whatever the attribute says.
        if(subType.equals(V_SHAPE_LAVA_TYPE)) hurtNoCollision = true;
        // Cleared before setDropType, which may set it again for an unknown drop type.
        dontSpawn = false;
        setDropType();
        isAcidBody = true;
        // The "autoActivate" attribute, default false, is written to itemDrop's bullet data.
        itemDrop.bulletData.autoActivate = Boolean.parseBoolean((entityMapInfo.attributes.getOrDefault("autoActivate", "false")));
    }

    private void playSpawnVFX() {
        // A spawnVFX of 0 means no effect; only the round type sets one in initStates.
        if(spawnVFX == 0) return;

        VFX.createVFX(spawnVFX, position, false, 1, 0.0f, 1, false, this);
    }

    private void setAttachmentInside() {
        String itemBombName;
        if(dontSpawn) {
            itemBombName = null;
        }else if(itemName.isEmpty()) {
            itemName = Fruit.getRandomFruit().toLowerCase();
            itemBombName = "Fruit" + ("" + itemName.charAt(0)).toUpperCase() + itemName.substring(1);
        }else {
            switch (itemName) {
                case "1up":
                    itemBombName = modifyAttachmentFor1UP(itemName);
                    break;

                default:
                    itemBombName = itemName;
            }
        }

        // A null name clears the pickups slot, which happens when nothing will spawn.
        animation.skeleton.skeleton.setAttachment(PICK_UPS, itemBombName);
    }

    private void setDropType() {
        String dropType = entityMapInfo.attributes.getOrDefault("dropType", "Fruit");
        // Checked in order Bomb, PowerUp, Fruit, so "FruitBomb" picks FruitBomb with itemName
        // "Fruit", and the default "Fruit" leaves an empty name that setAttachmentInside fills
        // with a random fruit.
        if (dropType.contains("Bomb")) {
            classLiteral = FruitBomb.class;
            itemName = dropType.replace("Bomb", "");
        }
        else if (dropType.contains("PowerUp")) {
            classLiteral = PowerUps.class;
            itemName = dropType.replace("PowerUp", "");
        }
        else if (dropType.contains("Fruit")) {
            classLiteral = Fruit.class;
            itemName = dropType.replace("Fruit", "");
        }
        else {
            dontSpawn = true;
        }
    }

    private void setPools() {
        // Reserves one slot per possible drop class; onDestroy removes these.
        GameObject.addToPool(Fruit.class, 1);
        GameObject.addToPool(PowerUps.class, 1);
        GameObject.addToPool(FruitBomb.class, 1);

    }

    private void setStateAndCollisionLayer() {
        String layerName = "layerShell";
        //SetAttachmentInside from map attribute or random fruit if not exist
        switch (type){
            case V_SHAPE:
                animation.play(fall_anim,true, -1);
                break;

            case SPIKY_ICE:
                animation.play(fall_anim,true, -1);
                setAttachmentInside();
                break;

            case STACKABLE_SPIKY_ICE:
                animation.play(idle_anim,true, -1);
                setAttachmentInside();
                // Marks this piece in the inherited type field so other stackable pieces accept it
                // in onCollision.
                super.type = STACKABLE_ID;
                break;

            default:
                animation.play(fall_anim,true, -1);
                layerName = "enemyBulletNonDestroyable";
                break;
        }

        // The animation is updated twice before the collision layer is set.
        animation.update();
        animation.update();
        collision.setLayerName(layerName);
    }

    private void initStates() {
        // An unlisted type leaves the animation indices and effects unchanged from their previous
        // values.
        switch (type) {

            case V_SHAPE:
                setSubTypeVshape();
                break;

            case SPIKY_ICE:
                fall_anim = Constants.ROCKS.spikyIceInAir;
                idle_anim = Constants.ROCKS.spikyIceStuck;
                break_anim = Constants.ROCKS.spikyIceBreak;
                break;

            case STACKABLE_SPIKY_ICE:
                setSubTypeStackableSpiky();
                break;

            case EGG:
                fall_anim = Constants.ROCKS.egg;
                idle_anim = Constants.ROCKS.eggStuck;
                break_anim = Constants.ROCKS.eggBreak;
                impactVFX = VFX.IMPACT_EXPLOSION;
                break;

            case ROUND:
                fall_anim = Constants.ROCKS.fallingRockMummy;
                idle_anim = Constants.ROCKS.fallingRockIdleMummy;
                break_anim = Constants.ROCKS.fallingRockBreakMummy;
                // Each round rock shows a randomly numbered mummyRock attachment.
                animation.skeleton.skeleton.setAttachment("Bullets", "mummyRock"+ PlatformService.randomIntRange(1,4));
                impactVFX = VFX.FALLING_ROCK_LAND;
                spawnVFX = VFX.FALLING_ROCKS_MUMMY;
                impactSFX = Constants.SOUND.ROCK_IMPACT;
                break;
        }
    }

    private void setSubTypeStackableSpiky() {
        switch (subType) {
            // The "iceType" subtype uses the rhino spiky ice animations, and any other subtype
            // uses the plain spiky ice animations.
            case STACKABLE_SPIKY_ICE_TYPE:
                fall_anim = Constants.ROCKS.rhinoSpikyIceInAir;
                idle_anim = Constants.ROCKS.rhinoSpikyIceStuck;
                break_anim = Constants.ROCKS.rhinoSpikyIceBreak;
                break;

            default:
                fall_anim = Constants.ROCKS.spikyIceInAir;
                idle_anim = Constants.ROCKS.spikyIceStuck;
                break_anim = Constants.ROCKS.spikyIceBreak;
                break;
        }
    }

    private void setSubTypeVshape() {
        // Ice and lava subtypes share the ice impact effect, and all three branches play the rock
        // impact sound.
        switch (subType) {
            case V_SHAPE_ICE_TYPE:
                fall_anim = Constants.ROCKS.rhinoVshapeInAir;
                idle_anim = Constants.ROCKS.rhinoVshapeStuck;
                break_anim = Constants.ROCKS.rhinoVshapeBreak;
                impactVFX = VFX.FALLING_VSHAPE_ICE_ROCK;
                impactSFX = Constants.SOUND.ROCK_IMPACT;
                break;

            case V_SHAPE_LAVA_TYPE:
                fall_anim = Constants.ROCKS.lavaInAir;
                idle_anim = Constants.ROCKS.lavaStuck;
                break_anim = Constants.ROCKS.lavaBreak;
                impactVFX = VFX.FALLING_VSHAPE_ICE_ROCK;
                impactSFX = Constants.SOUND.ROCK_IMPACT;
                break;

            default:
                fall_anim = Constants.ROCKS.inAir;
                idle_anim = Constants.ROCKS.stuck;
                break_anim = Constants.ROCKS.breakState;
                impactVFX = VFX.FALLING_VSHAPE_ROCK;
                impactSFX = Constants.SOUND.ROCK_IMPACT;
                break;
        }
    }

    public static void _deallocateStatic() {
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void delayedUpdate() {
    }
}
