/*
 * Spawns snake formations from the snake enemy's shoot bones. changeState picks a left, right or
 * two-sided formation animation at random, with its bone or bones, and plays it. Event 10
 * refreshes spawnInfo through the mummy and creates a formation at bone1, plus one at bone2 for
 * the two-sided animation. When nextAnim's id is reported idle plays, and the next reported id
 * sets finished, which canChangeTo returns.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.PlatformService;

class SnakeFormationAttack extends MummyState {
    public int nextAnim;
    public boolean finished;
    public Bone bone1, bone2;

    /**
     * One EntityMapInfo reused across spawns and replaced by whatever configureFormationInfo
     * returns.
     */
    public EntityMapInfo spawnInfo = new EntityMapInfo();


    public boolean disposingSnakeFormationAttack = false;

    public SnakeFormationAttack(EnemyMummy enemy) {
        super(111,enemy);
    }

    @Override
    public void setStateType(int animId) {
        if(animId==nextAnim){
            mummy.setAnimState(mummy.idle_anim,false,3);
        }else{
            finished = true;
        }
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {
        if(eventId==10) {
            spawnInfo = mummy.configureFormationInfo(spawnInfo);
            mummy.createFormation(bone1, spawnInfo);
            // bone2 is used only with the two-sided animation, the one case where chooseFormation
            // sets it.
            if(mummy.animation.currentIndex==Constants.MUMMY.snakeFormationAttack) mummy.createFormation(bone2, spawnInfo);
        }
    }

    @Override
    public void changeState(State oldState) {
        finished = false;
        chooseFormation();
        mummy.setAnimState(nextAnim,false,1);
    }


    @Override
    public boolean canChangeTo(State nextState) {
        return finished;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }

    public final void chooseFormation() {
        // Each result has its own case; the left formation draws from shootBone2 and the right
        // from shootBone1.
        int index = PlatformService.randomIntBelow(3);

        switch (index) {
            case 0:
                nextAnim=Constants.MUMMY.snakeFormationAttackLeft;
                bone1=mummy.snakeEnemy.shootBone2;
                break;
            case 1:
                nextAnim=Constants.MUMMY.snakeFormationAttackRight;
                bone1=mummy.snakeEnemy.shootBone1;
                break;
            case 2:
                nextAnim=Constants.MUMMY.snakeFormationAttack;
                bone1=mummy.snakeEnemy.shootBone1;
                bone2=mummy.snakeEnemy.shootBone2;
                break;
        }
    }

    @Override
    public void clearLock() {
        if (disposingSnakeFormationAttack) return;
        disposingSnakeFormationAttack = true;

        bone1 = null;
        bone2 = null;

        super.clearLock();

        disposingSnakeFormationAttack = false;
    }
}
