/*
 * Melee state in which the angler fish releases light formations. Each animation event restarts
 * the light timer, spawns a Formation at the mouth bone and registers its custom VFX as runtime
 * lights. Each onExit call where the timer fires toggles those lights on or off, producing a
 * flicker. When the melee animation completes, the fish switches to idle with the glow off. Other
 * completions replay the melee until attackLoop cycles are counted, then the attack ends, the
 * timer stops and the glow returns.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Formation;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;

public class AttackFormation extends Melee {
    public EnemyAnglerFish fish;
    public Formation formation;

    public boolean isDeallocating = false;

    public AttackFormation(EnemyAnglerFish enemy) {
        super(enemy);
        this.fish = enemy;
    }

    @Override
    public void clearLock() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (fish != null) {
            fish._deallocateClass();
        }
        fish = null;
        if (formation != null) {
            formation._deallocateClass();
        }
        formation = null;
        super.clearLock();
        isDeallocating = false;
    }

    @Override
    public void setStateType(int completedAnimID) {
        if (completedAnimID == fish.melee_attack_anim) {
            fish.animation.play(fish.idle_anim, false, fish.idleLoop);
            // Updating right after play applies the idle pose at once rather than on the next
            // update.
            fish.animation.update();
            fish.setGlowAnimation(null);
        } else if (++fish.completedAttackCycles < fish.attackLoop) {
            playMeleeAnim();
        } else {
            attackDone = true;
            fish.lightTimer.stop();
            fish.setGlowAnimation("glow");
        }
    }

    @Override
    public void onEvent(int eventId, float eventTime, String stringId) {
        fish.lightTimer.restart();
        createFormation();
        for (int i = 0; i < formation.getCustomVfxs().size; i++) {
            Lights.addRunTimeLight((Entity) formation.getCustomVfxs().get(i));
        }
    }

    @Override
    public void changeState(State newState) {
        super.changeState(newState);
        // The timer starts stopped, so nothing flickers before the first animation event spawns a
        // formation.
        fish.lightTimer.stop();
    }

    @Override
    public boolean canChangeTo(State newState) {
        return super.canChangeTo(newState);
    }

    @Override
    public void onExit() {
        if (fish.lightTimer.tick()) {
            // Only the formation created most recently is toggled, since createFormation
            // overwrites the field.
            for (int i = 0; i < formation.getCustomVfxs().size; i++) {
                CustomVFX vfx = (CustomVFX) formation.getCustomVfxs().get(i);
                if (Lights.isRunTimeLight(vfx)) {
                    Lights.removeRunTimeLight(vfx);
                } else {
                    Lights.addRunTimeLight(vfx);
                }
            }
        }
    }

    public final void fillFormationInfo(EntityMapInfo entityMapInfo) {
        entityMapInfo.initDefaults();
        // Takes the next formation name and object animation from the fish's lists via acquire.
        entityMapInfo.attributes.put("formationName", (String) fish.formationNames.acquire());
        entityMapInfo.attributes.put("objectAnim", (String) fish.objectAnims.acquire());
        entityMapInfo.attributes.put("isSpawnedByEnemy", "true");
        entityMapInfo.attributes.put("animationSpeed", fish.animationSpeed);
        // Signed by facing: formationSpeed 4 while facing -1 becomes "-4".
        entityMapInfo.attributes.put("speedX", "" + fish.formationSpeed * fish.facingDirection);
        entityMapInfo.attributes.put("lightScale", fish.formationLightScale);

        // Formations spawn at one tenth scale, positioned at the mouth bone.
        entityMapInfo.scale[0] = 0.1f;
        entityMapInfo.scale[1] = 0.1f;
        entityMapInfo.position[0] = fish.mouthBone.getWorldX();
        entityMapInfo.position[1] = fish.mouthBone.getWorldY();
    }

    public final void createFormation() {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        fillFormationInfo(entityMapInfo);
        formation = new Formation(entityMapInfo);
        // The UID suffix gives each spawned formation a distinct name.
        formation.name = "Formation." + formation.getUID();
        PolygonMap.getInstance().resetAndAdd(formation);
    }
}
