/*
 * Represents a caged character that the player frees by damaging its cage. Each value is read from
 * the map entry's attributes and, if the attribute is absent, from the CSV config. A skeleton
 * animation is built for the chosen character type. Bullets, external events and takeDamage all go
 * through damageCage, which swaps cage attachments until a hit would empty HP. That hit plays the
 * rescue animation, and its completion counts the rescue and reveals an award at the position read
 * from the linked switch. A later VFX event activates that switch.
 */
package com.taltavik.newgameproject.misccharacters;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SwitchRule_v2;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class RescueCharacter extends GameObject {


    /**
     * Chosen by readAttributes and used to pick the skeleton resources, the help sound and the
     * extra DADDY_FUR animation step.
     */
    public CHARACTER characterType;
    /**
     * Goes up once per constructed instance and is set back to 0 only by _initStatic.
     */
    public static int instanceCount = 0;
    public ConfigurationAttributes config;

    public Switch_v2 rewardSwitch;

    public Point rewardPosition;
    public Timer soundTimer;

    public int idleAnimation, rescueAnimation, rescuedAnimation, loopAnimation, alternateAnimation;
    public boolean deallocating = false;

    private void loadAnimationIds() {
        idleAnimation = Constants.RescueCharacter.idle;
        rescueAnimation = Constants.RescueCharacter.rescue;
        rescuedAnimation = Constants.RescueCharacter.rescued;
        loopAnimation = Constants.RescueCharacter.loop;
        alternateAnimation = Constants.RescueCharacter.alternate;

    }

    public enum CHARACTER {
        DADDY_FUR,
        MUMMY_FUR,
        KIM_FUR,
        SCOOP_FUR,
        TWIN_FUR;

        public static CHARACTER[] getAll() {
            return new CHARACTER[]{DADDY_FUR, MUMMY_FUR, KIM_FUR, SCOOP_FUR, TWIN_FUR};
        }
    }


    /**
     * The 360 passed to the superclass is this object's ID, and initialize does all setup before
     * the count goes up.
     */
    public RescueCharacter(EntityMapInfo mapInfo) {
        super(360, mapInfo);
        initialize();
        instanceCount++;
    }


    /**
     * The order matters: config must exist before readAttributes uses its defaults, and
     * characterType and idleAnimation must be set before setAnimationAndCollision uses them. The
     * shadow slot is read last, once the skeleton exists.
     */
    public void initialize() {
        loadConstantsFromConfig();
        readAttributes();
        loadAnimationIds();
        setAnimationAndCollision();
        soundTimer = new Timer(5.0f);
        soundTimer.restart();
        readShadowSlotAndAttachment();
    }

    /**
     * Config and animation ids survive a reset, so only the attributes, the skeleton and the sound
     * timer are rebuilt.
     */
    @Override
    public void resetGameObject() {
        readAttributes();
        setAnimationAndCollision();
        soundTimer = new Timer(5.0f);
        soundTimer.restart();
    }

    public static void _initStatic() {
        instanceCount = 0;
    }

    /**
     * Returns early if config is already loaded, so the CSV is parsed at most once per instance
     * until _deallocateClass clears it.
     */
    private void loadConstantsFromConfig() {
        if (config != null) {
            return;
        }
        config = new ConfigurationAttributes("Configs/GameObjects/rescueCharacter.csv");
    }

    /**
     * A map attribute wins over the config value. For the type, the fallback chain is map
     * attribute, then config entry, then KIM_FUR. A name that matches no CHARACTER constant makes
     * valueOf throw.
     */
    private void readAttributes() {
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", String.valueOf(config.hp)));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", String.valueOf(config.maxDownwardVelocity)));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", String.valueOf(config.gravity)));
        characterType = CHARACTER.valueOf(entityMapInfo.attributes.getOrDefault("rescueCharacterType", (String) config.configValues.getOrDefault("rescueCharacterType", String.valueOf(CHARACTER.KIM_FUR))));
    }

    private void setAnimationAndCollision() {
        switch (characterType) {
            case DADDY_FUR:
                BitmapCacher.loadDaddyFurResources();
                animation = new SkeletonAnimation(this, BitmapCacher.daddyFurResources);
                break;
            case MUMMY_FUR:
                BitmapCacher.loadMummyFurResources();
                animation = new SkeletonAnimation(this, BitmapCacher.mummyFurResources);
                break;
            case KIM_FUR:
                BitmapCacher.loadKimFurResources();
                animation = new SkeletonAnimation(this, BitmapCacher.kimFurResources);
                break;
            case SCOOP_FUR:
                BitmapCacher.loadScoopFurResources();
                animation = new SkeletonAnimation(this, BitmapCacher.scoopFurResources);
                break;
            case TWIN_FUR:
                BitmapCacher.loadTwinFurResources();
                animation = new SkeletonAnimation(this, BitmapCacher.twinFurResources);
                break;
        }
        // The collision box follows the skeleton's bounds. Its layer is ignoreCollisions once the
        // cage breaks.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerPlayerAndPlayerBullet");
        animation.play(idleAnimation, false, -1);
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // rewardSwitch is looked up here, not in the constructor, because this runs only after
        // every map entity exists and can be found in PolygonMap.namedEntities.
        if (entityMapInfo.attributes.containsKey("belongsTo")) {
            rewardSwitch = (Switch_v2) PolygonMap.namedEntities.get(entityMapInfo.attributes.get("belongsTo"));
            rewardPosition = new Point(0.0f, 0.0f);
            readSwitchPosition();
        }
    }

    /**
     * The name aside, this only multiplies by Player.smashDamageMultiplier while the player is
     * smashing. Otherwise the damage is returned unchanged.
     */
    public final float scaleByDifficulty(float damage) {
        if (ViewGamePlay.player.isSmashing()) return damage * Player.smashDamageMultiplier;
        return damage;
    }

    @Override
    public void onExternalEvent(int eventID, Entity entity) {

        // Only an entity with ID 11 hurts the cage this way, and it is the only damage path that
        // goes through scaleByDifficulty.
        if (entity.ID == 11) {
            damageCage(scaleByDifficulty(entity.damage));
        }
    }

    public final float getHealthPercent() {
        return (currentHP / maxHP) * 100;
    }

    /**
     * The checks run before applyDamage, so the cage texture reflects HP from before this hit. For
     * example, with maxHP 100 and currentHP 90, a 20-point hit sees 90 percent, swaps nothing,
     * then leaves HP at 70.
     */
    public final void damageCage(float damage) {
        if (wouldBeDestroyed(damage)) {
            // The rescue animation's completion continues the sequence in animationStateComplete.
            // Moving to ignoreCollisions stops further bullet hits.
            animation.play(rescueAnimation, true, 1);
            collision.setLayerName("ignoreCollisions");

            VFX.createVFX(VFX.WOOD_BLAST, position, false, 1, this);
            if (parent != null) {
                breakFromParent();
            }
        } else {
            updateCageTexture();
        }
        applyDamage(damage);
    }

    /**
     * Uses the same damageTakenMultiplier as applyDamage, so the prediction matches the real
     * result. With currentHP 10, a multiplier of 1 and damage 12, potentialHP is -2, so this
     * returns true. Exactly 0 also counts as destroyed.
     */
    public final boolean wouldBeDestroyed(float damage) {
        damage = damage * damageTakenMultiplier;
        float potentialHP = currentHP - damage;
        return potentialHP <= 0;
    }

    // Swaps the cage attachments to show more damage as health drops
    public final void updateCageTexture() {
        // Above 80 percent nothing is swapped. The 0 percent case never reaches here because
        // damageCage takes the destroy branch first.
        if (getHealthPercent() <= 80 && getHealthPercent() > 40) {
            animation.skeleton.skeleton.setAttachment("Cage/front", "Cage/40/front");
            animation.skeleton.skeleton.setAttachment("Cage/back", "Cage/40/back");
        } else if (getHealthPercent() <= 40 && getHealthPercent() > 0) {
            animation.skeleton.skeleton.setAttachment("Cage/front", "Cage/80/front");
            animation.skeleton.skeleton.setAttachment("Cage/back", "Cage/80/back");
        }
    }

    @Override
    public void takeDamage(Entity source, float damage) {
        damageCage(damage);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        switch (gameObject.ID) {
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
            case 909:
                // Each of these IDs damages the cage scaled by the profile's damage multiplier,
                // plays the stone impact sound and ends the bullet. Every case returns false.
                damageCage(gameObject.damage * PlayerProfile.damageMultiplier);
                SoundManager.playSoundWithLoop(Constants.SOUND.stoneImpactSound, false);
                gameObject.bullet.killBullet(null);
                break;
        }

        return false;
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, float value) {
        super.onSwitchEvent(sw, eventName, value);
        if (eventName.equalsIgnoreCase("rescueRemove")) {
            // Only a value of exactly 1 removes the character. Other values for rescueRemove are
            // ignored.
            if (value == 1f) {
                setRemove(true);
            }
        }
    }

    /**
     * Takes the on-values of rules named positionX and positionY, and the Y value is negated. If a
     * name repeats, the later rule wins. A missing rule leaves that coordinate at 0.
     */
    public final void readSwitchPosition() {
        for (SwitchRule_v2 rule : rewardSwitch.getRules()) {
            if (rule.getAttribute().equalsIgnoreCase("positionX")) {
                rewardPosition.posX = rule.getOnValue();
            }
            if (rule.getAttribute().equalsIgnoreCase("positionY")) {
                rewardPosition.posY = -rule.getOnValue();
            }
        }
    }

    @Override
    public void onVFXEvent(VFX vfx, int eventID, float floatValue, String stringValue) {
        super.onVFXEvent(vfx, eventID, floatValue, stringValue);
        // Event 13 from a VFX that this object started activates the linked switch, which hands
        // out the reward.
        if (eventID == 13) {
            if (rewardSwitch != null) {
                rewardSwitch.activate();
            } else {
                Debug.logWarning("*****Reward Switch Missing For ******** " + this);
            }
        }
    }

    @Override
    public void animationStateComplete(int state) {
        // The sequence runs rescue, then rescued, then loop. DADDY_FUR alternates between loop and
        // alternate after that, while every other type replays loop. The rescue is counted in
        // PlayerProfile only once, when rescue completes.
        if (state == rescueAnimation) {
            animation.play(rescuedAnimation, false, 2);
            PlayerProfile.addCharactersRescued(1);
            if (rewardSwitch != null) {
                VFX.createVFX(VFX.AWARD_REVEAL, rewardPosition, false, 1, this);

            } else {
                Debug.logWarning("*****Reward Switch Missing For ******** " + this);
            }
        } else if (state == rescuedAnimation || state == alternateAnimation) {
            animation.play(loopAnimation, false, 4);
        } else if (state == loopAnimation && characterType == CHARACTER.DADDY_FUR) {
            animation.play(alternateAnimation, false, 1);
        } else {
            animation.play(loopAnimation, true, -1);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void update() {
        // While still caged, periodically call for help
        if (animation.skeleton.currentAnimation == idleAnimation) {
            if (soundTimer.tick()) {
                switch (characterType) {
                    case DADDY_FUR:
                    case SCOOP_FUR:
                    case TWIN_FUR:
                        SoundManager.playSoundAtVolume(Constants.SOUND.helpMeMaleSound, volume, false);
                        break;
                    case MUMMY_FUR:
                    case KIM_FUR:
                        SoundManager.playSoundAtVolume(Constants.SOUND.helpMeFemaleSound, volume, false);
                        break;
                }
            }
        }
        // Gravity is skipped when the parent has ID 203 or follows a pathway. Without a parent,
        // gravity applies.
        if (parent == null || (parent.ID != 203 && this.parent.pathWay == null)) {
            GameObjectUtils.applyGravityAndSnapToGround(this);
        }

        setShadowAttachment();
        animation.update();
        collision.update();
        // The skeleton is mirrored when facingDirection is 1.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }


    /**
     * HP is clamped at 0, so getHealthPercent never goes below 0.
     */
    private void applyDamage(float damage) {
        damage = damage * damageTakenMultiplier;
        currentHP -= damage;
        if (currentHP < 0) {
            currentHP = 0;
        }
    }

    /**
     * The deallocating flag makes any nested call during this teardown return at once. It is
     * cleared at the end so a later teardown can run again.
     */
    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (config != null) {
            config.dispose();
        }
        config = null;
        characterType = null;
        if (rewardSwitch != null) {
            rewardSwitch._deallocateClass();
        }
        rewardSwitch = null;
        super._deallocateClass();
        deallocating = false;
    }
}
