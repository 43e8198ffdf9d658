/*
 * Fires an aimed volley. changeState plays attack_start and prepareShots sets the loop count and a
 * random bomb loop. setStateType moves from attack_start to attack_middle, repeated shotCount
 * times, then to attack_end, after which attackFinished is set. Each event 10 shoots at
 * getTargetPosition, with a bomb only on the loop whose counter equals randomDelay. Subclasses
 * change the volley by overriding getTargetPosition and prepareShots.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class GorillaTargetShoot extends EnemyState {
    public EnemyGorilla gorilla;
    public float randomDelay;
    public int shotCount;
    public boolean attackFinished;
    public GorillaTargetShoot(Enemy parent) {
        super(62, parent);
        gorilla = (EnemyGorilla) parent;
    }

    @Override
    public void changeState(State state) {
        attackFinished = false;
        gorilla.animation.play(gorilla.attack_start, false, 1);
        prepareShots();
    }

    public Point getTargetPosition(){
        // This returns the player's position object itself, so each shot aims at where the player
        // is when the event fires.
        return ViewGamePlay.player.position;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attackFinished;
    }
    public boolean exitGuard = false;
    @Override
    public void clearLock() {
        // The guard stops a nested clearLock from running the release twice.
        if(exitGuard)return;
        exitGuard = true;
        if(gorilla != null)gorilla._deallocateClass();
        gorilla = null;
        super.clearLock();
        exitGuard = false;
    }

    @Override
    public void setStateType(int stateId) {
        if(stateId == gorilla.attack_start){
            // shotCount is passed as the play count, which sets how many times attack_middle
            // repeats.
            gorilla.animation.play(gorilla.attack_middle, false, shotCount);
        } else if(stateId == gorilla.attack_middle){
            gorilla.animation.play(gorilla.attack_end, false, 1);
        }else if(stateId == gorilla.attack_end){
            attackFinished = true;
        }
    }

    @Override
    public void onEvent(int eventId, float animId, String eventName) {
        if(eventId == 10){
            // the bomb drops only on the randomly chosen loop
            boolean canBombDrop = (gorilla.animation.skeleton.loopCounter == randomDelay);
            gorilla.shootAtTarget(getTargetPosition(), canBombDrop);
        }
    }

    @Override
    public void updateForObject(GameObject ob) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(gorilla);
    }
    public void prepareShots() {
        // Four loops, with the bomb loop drawn from randomIntRange(0, 4).
        shotCount = 4;
        randomDelay = PlatformService.randomIntRange(0, 4);
    }
}
