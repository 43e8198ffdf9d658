/*
 * Moves the Man Eater along its velocity out from its start point and back, as enemy state 22.
 * Entry plays the in animation and sets the direction outward. Each onExit call steps the
 * position. Past maxDistance it plays the second attack animation and stops. When setStateType
 * receives a value equal to that animation's id, it plays idle and reverses. Once back within 1.5
 * times the speed of the start, it finishes, and canChangeTo snaps the enemy to its initial
 * position.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.ManEater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class InOutAttack extends EnemyState {
    public boolean finished;
    public int direction;
    public boolean isUpdating=false;
    public float maxDistance;
    public InOutAttack(Enemy enemy) {
        super(22, enemy);
        // Needs an EnemyManEater, or the cast throws. The distance is copied once, at
        // construction.
        maxDistance=((EnemyManEater)enemy).attackDistance;
    }

    @Override
    public void clearLock() {
        // guards against re-entrant calls
        if(isUpdating) return;

        isUpdating=true;
        super.clearLock();
        isUpdating=false;
    }

    @Override
    public void setStateType(int stateType) {
        // Compares the state type against the second attack animation's id. A match starts the
        // return leg.
        if(stateType==enemy.melee_attack_anim_2){
            enemy.animation.play(enemy.idle_anim,false,-1);
            direction=-1;
        }
    }

    @Override
    public void onEvent(int eventId, float frame, String eventName) {

    }

    @Override
    public void changeState(State previousState) {
        finished=false;
        enemy.animation.play(enemy.in_anim,true,-1);

        enemy.velocity.set(enemy.initialVelocity);
        direction=1;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        if(finished){
            // Snapping back removes the leftover step from the return leg.
            enemy.position.set(enemy.initialPosition);
        }
        return finished;
    }

    @Override
    public void updateForObject(GameObject o) {

    }

    @Override
    public void onExit() {
        // move out until the max distance, then back until close to the start
        enemy.position.posX+=enemy.velocity.posX*enemy.movementSpeed*direction;
        enemy.position.posY+=enemy.velocity.posY*enemy.movementSpeed*direction;
        float distance= Utility.pointDistance(enemy.initialPosition,enemy.position);
        // For example, with speed 4 the return stops once within 6 units. A direction of 0 stops
        // all movement until setStateType reverses it.
        if(distance>maxDistance && direction>0){
            enemy.animation.play(enemy.melee_attack_anim_2,false,1);
            direction=0;
        }else if(distance<enemy.movementSpeed*1.5 && direction<0){
            finished=true;
        }
    }
}
