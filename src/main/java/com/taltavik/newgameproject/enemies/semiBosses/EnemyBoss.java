/*
 * Abstract base for boss enemies. The constructor runs initializeEnemy, which calls the subclass
 * hooks for configuration, animation and collision, states and mixing, then builds a maroon
 * BlinkAndTint. Once configuration is read, an Artifact reward is prepared from the
 * comma-separated "artifactList". On destruction the reward is placed at the skeleton's "main"
 * bone and added to the map. Damage from takeDamage or external events lowers currentHP and
 * triggers either the hurt state or the tint flash. updateEnemy advances states, animation,
 * collision and tint.
 */
package com.taltavik.newgameproject.enemies.semiBosses;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.collectibles.Artifact;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.PlatformService;

public abstract class EnemyBoss extends Enemy {
    private Artifact artifact;
    private Bone mainBone;
    public BlinkAndTint tint;
    /**
     * Re-entry guard, because tint.deallocate calls this boss's _deallocateClass again.
     */
    boolean blockDeallocation = false;


    public EnemyBoss(int id, EntityMapInfo entityMapInfo) {
        super(id, entityMapInfo);
        initializeEnemy();
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        if (tint != null) {
            tint.deallocate();
        }
        tint = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public final void createArtifact(String[] artifactList) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.initDefaults();
        entityMapInfo.scale[0] = entityMapInfo.scale[1] = 2;
        // Picks one artifactList entry at a random index. An empty list string still splits into
        // one empty entry, so an artifact is always built.
        entityMapInfo.attributes.put("type", artifactList[PlatformService.randomIntBelow(artifactList.length)]);
        entityMapInfo.attributes.put("removeTimer", "10");
        entityMapInfo.attributes.put("dieBlinkTime", "2");

        if (ID == 702) {
            entityMapInfo.attributes.put("addLight", "true");
        }
        artifact = new Artifact(entityMapInfo);
        // mainBone is only set here, so spawnReward depends on createArtifact having run first.
        mainBone = animation.skeleton.skeleton.findBone("main");
    }

    @Override
    public void initialiseCommonVariablesAfterCreationOFEnemy(ConfigurationAttributes ca) {
        super.initialiseCommonVariablesAfterCreationOFEnemy(ca);
        // A missing "artifactList" defaults to "", which split turns into [""].
        createArtifact(((String) ca.configValues.getOrDefault("artifactList", "")).split(","));
    }

    /**
     * The abstract hooks below run from the superclass constructor, so subclass field initialisers
     * have not run yet when they execute.
     */
    public void initializeEnemy() {
        loadConfigurationAttributes();
        readAttributes();
        setAnimationAndCollision();
        setCommonStates();
        setMixing();
        setBlinkAndTint();

        collisionReductionX = 1;
        collisionReductionY = 1;
        bulletData.owner = this;
        isBoss = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hide = false;

        spawnReward();
    }

    @Override
    public void onExternalEvent(int eventId, Entity sender) {
        // Events 615 and 617 deal a flat 15 or 30 through tintAndDamage, skipping the DDA
        // multipliers and damageTakenMultiplier. Other events go to Enemy.
        switch (eventId) {
            case 615:
                tintAndDamage(15);
                break;
            case 617:
                tintAndDamage(30);
                break;
            default:
                super.onExternalEvent(eventId, sender);
                break;
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        super.paintDebug(polygonSpriteBatch, point);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        EnemyUtils.paint(enemy, polygonSpriteBatch, point);
    }


    public void setBlinkAndTint() {
        // The 0 blink duration disables flickering, and the 0.1 becomes the immunity timer's
        // duration.
        tint = new BlinkAndTint(this, .1f, 0).withColor(Color.MAROON);
    }

    public abstract void setMixing();

    public abstract void setCommonStates();

    public abstract void setAnimationAndCollision();

    @Override
    public void setRemove(boolean remove) {
        // IDs 803 and 808 forward the flag to Enemy first. For every ID, true then runs onDestroy
        // (spawning the reward), and false calls super.setRemove(false).
        if(ID == 803 || ID == 808) {
            super.setRemove(remove);
        }
        if (remove) {
            onDestroy();
        } else {
            super.setRemove(false);
        }
    }

    public void spawnReward() {
        artifact.position.setXY(mainBone.getWorldX(), mainBone.getWorldY());
        // Set to one less than the boss's drawOrder.
        artifact.drawOrder = drawOrder - 1;
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), artifact, artifact.name);
        PolygonMap.getInstance().updateGridFor(artifact);
        // Event 616 is sent to the artifact with the boss as sender once it is in the map.
        artifact.onExternalEvent(616, this);
    }

    @Override
    public void takeDamage(Entity entity, float damage) {
        // Example: a smash-adjusted 10 plus a booster of 2 is 12. A bullet or ID 1111 with a DDA
        // bullet multiplier of 1.5 gives 18. currentHP then drops by 18 × damageTakenMultiplier ×
        // PlayerProfile.damageMultiplier.
        damage = applySmashMultiplier(damage) + Player.boosterExtraDamage;

        if (entity.isBullet || entity.ID == 1111) {
            damage *= DDA.getBulletSpawnerDmgMultiplier();
        } else if (entity instanceof Player) {
            damage *= DDA.getMeleeDmgMultiplier();
        }

        // A boss at 0 HP or below ignores further hits.
        if (currentHP > 0) {
            currentHP -= damage * damageTakenMultiplier * PlayerProfile.damageMultiplier;

            // Non-bullets and bullets with ID 815 or 1321 trigger the hurt state; every other
            // bullet only starts the tint flash.
            if (!entity.isBullet || entity.ID == 815 || entity.ID == 1321) {
                setHurt(true);
            } else {
                tint.startBlink();
            }
        }
    }

    public void tintAndDamage(float damage) {
        damage += Player.boosterExtraDamage;
        tint.startBlink();
        currentHP -= damage * PlayerProfile.damageMultiplier;
    }

    @Override
    public void updateEnemy() {
        stateManager.update();
        animation.update();
        collision.update();
        tint.update();
        // Mirrors the skeleton when facingDirection is 1.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void updateObjectBounds() {
        // Pads each side by 15% of getShapeWidth/getShapeHeight, for example 15 units when getShapeWidth is
        // 100.
        float offsetX = collision.getShapeWidth() * .15f;
        float offsetY = collision.getShapeHeight() * .15f;
        left = (collision.getMinX() - offsetX);
        right = (collision.getMaxX() + offsetX);
        top = (collision.getMinY() - offsetY);
        bottom = (collision.getMaxY() + offsetY);

    }

    public abstract void loadConfigurationAttributes();

    @Override
    public void onCollisionEnemy(GameObject collider) {
    }

    @Override
    public void resetEnemy() {
    }

    public static void _deallocateStatic() {

    }
}
