/*
 * Builds a stationary fire trap that, while active, plays a start animation followed by a loop,
 * collides on the environmentalDamage layer, and is pulled by gravity and snapped to the ground.
 * Activation comes from the activate attribute, cinematic events, switch commands, and a
 * takeDamage special case that extinguishes the trap and marks it for removal. Turning the trap
 * off plays an end animation, and only when that animation completes do active, the fire sound and
 * removal change. A looping fire sound is restarted whenever its instance is not playing, and its
 * instance id arrives through the SoundCallBack.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.platform.Sound;

public class EnemyFireTrap extends Enemy implements SoundCallBack {

    /**
     * Class-wide CSV defaults. They are loaded by the first instance's loadConstantsFromConfig and
     * cleared by _deallocateStatic.
     */
    public static ConfigurationAttributes configAttributes = null;

    /**
     * active gates painting and updating, and it stays true through the end animation.
     * removeWhenDone makes the end of that animation remove the trap, and playSound enables the
     * looping sound.
     */
    public boolean active, deallocating = false,removeWhenDone, playSound;
    /**
     * Instance id of the fire sound. Only onSoundPlayed sets it.
     */
    public long soundId;
    public Sound sound;

    public EnemyFireTrap(EntityMapInfo entityMapInfo) {
        super(425, entityMapInfo);
        initializeEnemy();
    }

    //Required For GameObject
    public static void _initStatic() {
        configAttributes = null;
    }
    public static void _deallocateStatic() {
        if(configAttributes!=null)configAttributes.dispose();
        configAttributes = null;
    }

    public void _deallocateClass() {
        if(deallocating)
            return;
        deallocating = true;
        // The cached Sound is disposed before the superclass teardown. The deallocating flag makes
        // any re-entrant call a no-op.
        if(sound != null){
            sound.dispose();
        }
        sound = null;
        super._deallocateClass();
        deallocating = false;
    }

    //Enemies
    @Override
    public State getState(String state) {
        // Every state name resolves to null, so behaviour comes from updateEnemy and the event
        // handlers.
        return null;
    }
    public void initializeEnemy() {
        // Order matters here. The config must exist before readAttributes, which reads it without
        // a null check. The animation must exist before rootBone is taken from it. setAnimAndColl
        // needs the active value set by readAttributes.
        loadConstantsFromConfig();
        initAnimationAndCollision();
        this.rootBone = animation.skeleton.skeleton.getRootBone();
        readAttributes();
        setAnimAndColl();
        ignoreJumpOver = true;
        SoundManager.loadMenuSounds();
    }
    public void loadConstantsFromConfig() {
        if(configAttributes==null){
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/EnemyFireTrap.csv");
        }
    }
    public void onCinematicEvent(String name, String[] args, Cinematic cine) {
        if (name.equalsIgnoreCase("activate")) {
            activate();
        } else if (name.equalsIgnoreCase("deactivate")) {
            deactivate();
        }
    }
    public void onCollisionEnemy(GameObject gameObject) {
        // Bullets are ignored unless their type is 2. Every other colliding object receives event
        // 600 with this trap as the source.
        if(gameObject.isBullet && gameObject.type != 2){
            return;
        }
        gameObject.onExternalEvent(600,this);
    }
    public void onExternalEvent(int eventType, Entity data) {
        switch (eventType) {
            case 602:
                // The trap goes out for good because removeWhenDone makes the completion of the
                // end animation remove it.
                SoundManager.playSoundWithLoop(Constants.SOUND.fireExtinguishedSound,false);
                deactivate();
                removeWhenDone = true;
                break;
            case 615:
            case 617:
                break;
            default:
                super.onExternalEvent(eventType, data);
                break;
        }
    }
    public void onSwitchEvent(Switch_v2 switchObj, String command, float state) {
        switch (command) {
            case "activate":
                // Only a state of exactly 1.0 activates the trap. Any other value, such as 0.5,
                // deactivates it.
                if (state == 1.0f) {
                    activate();
                } else {
                    deactivate();
                }
                break;
            case "gravity":
                // The switch value becomes the new gravity directly.
                gravity = state;
                break;
        }
    }
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // The trap still paints during the end animation, because deactivate leaves active true.
        if (!active)
            return;
        EnemyUtils.paintEnemy(this, polygonSpriteBatch, point,true);
    }
    public void readAttributes() {
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        // Both flags default to true. Boolean.parseBoolean turns any text other than a
        // case-insensitive "true" into false.
        active = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("activate", "true"));
        playSound = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("playSound", "true"));
    }
    public void resetEnemy() {
        // Replays the start or end animation to match the current active flag, and cancels any
        // pending removal.
        setAnimAndColl();
        removeWhenDone = false;
    }
    public void updateEnemy() {
        if (!active) {
            return;
        }
        if(playSound) {
            updateLoopingSound();
        }
        // Position changes from gravity and ground snapping come before the animation and
        // collision updates, so both use this frame's position.
        EnemyUtils.applyGravity(this);
        EnemyUtils.snapToGround(this);
        animation.update();
        collision.update();
    }
    public TransitionCondition getConditionEnemy(String condition) {
        return null;
    }

    //Enemy Fire Trap
    private void initAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.fireTrapSkeleton);
        collision = new CollisionAABB(this);
        // The AABB takes the entity scale at creation time only.
        collision.aabb.setScale(getScaleX(), getScaleY());
        collisionReductionX = collisionReductionY = 1f;
    }
    private void activate() {
        active = true;
        // Completion of FIRE_BIG_START in enemyAnimationComplete switches to FIRE_BIG_LOOP.
        animation.play(FireVFX.FIRE_BIG_START, true, 1);
        collision.setLayerName("environmentalDamage");
    }
    private void setAnimAndColl() {
        if (active) {
            activate();
        } else {
            deactivate();
        }
    }
    /**
     * active is left true here, while the ignoreCollisions layer stops the trap from colliding
     * during the end animation.
     */
    private void deactivate() {
        animation.play(FireVFX.FIRE_BIG_END, true, 1);
        collision.setLayerName("ignoreCollisions");
    }


    public void enemyAnimationComplete(int animationType) {

        if (animationType == FireVFX.FIRE_BIG_START) {
            animation.play(FireVFX.FIRE_BIG_LOOP, false, -1);
        } else if (animationType == FireVFX.FIRE_BIG_END) {
            active = false;
            stopLoopingSound();
            // Only a trap extinguished through event 602 asks to be removed. A trap turned off by
            // a switch or cinematic stays, ready to reactivate.
            setRemove(removeWhenDone);
        }
    }

    public final void startLoopingSound() {
        SoundManager.playSoundWithCallback(Constants.SOUND.fireSound,true,this);
        // sound keeps the Sound object for fireSound. soundId is filled in later by onSoundPlayed.
        sound = SoundManager.getSound(Constants.SOUND.fireSound);
    }

    public final void stopLoopingSound(){
        SoundManager.seekSound(Constants.SOUND.fireSound,soundId);
    }

    @Override
    public void onSoundPlayed(int soundKey, long soundInstanceId) {
        this.soundId = soundInstanceId;
    }


    public final void updateLoopingSound() {
        // If sound is null or its instance has ended, a new loop is started, and this can repeat
        // every frame until a playing instance id arrives. Otherwise the volume is reapplied each
        // frame.
        if(sound != null && sound.isInstancePlaying(soundId)){
            sound.setInstanceVolume(soundId,volume);
        }else {
            startLoopingSound();
        }
    }

    @Override
    public void stopSoundsOnSleep() {
        super.stopSoundsOnSleep();
        if(SoundManager.isSoundPlaying(Constants.SOUND.fireSound,soundId)){
            stopLoopingSound();
        }
    }

    @Override
    public void takeDamage(Entity fromEntity, float damage) {
        // The damage amount is ignored and HP is never reduced. Only an entity with ID 1111 has an
        // effect, routed as event 602.
        if(fromEntity.ID == 1111){
            this.onExternalEvent(602,fromEntity);
        }
    }
}
