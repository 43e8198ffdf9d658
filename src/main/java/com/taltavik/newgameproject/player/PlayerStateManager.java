/*
 * Routes the player's gameplay requests (jump input, damage, deaths, item use and interactions
 * with cannons, springs, swings and fountains) to state objects, deciding from the numeric stateId
 * of currentState whether each request may cause a switch. Every switch made here through
 * changeState runs in a fixed order: it publishes the target as PlayerState.pendingState, lets the
 * old state revert, stores the new one, then lets the new one enter with the old one as argument.
 * States are shared instances from static getInstance calls and read the player through the static
 * PlayerState.currentPlayer. Data a state needs, such as a cannon, spring or hurt source, is
 * handed over by a static setter before the switch.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Cannon;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Interactables.SwingObject;
import com.taltavik.newgameproject.Respawner;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.platforms.PlatformFountain;
import com.taltavik.newgameproject.player.states.PlayerStateCannonInside;
import com.taltavik.newgameproject.player.states.PlayerStateCannonShoot;
import com.taltavik.newgameproject.player.states.PlayerStateCannonShootPath;
import com.taltavik.newgameproject.player.states.PlayerStateDie;
import com.taltavik.newgameproject.player.states.PlayerStateEnterPetRide;
import com.taltavik.newgameproject.player.states.PlayerStateFrozen;
import com.taltavik.newgameproject.player.states.PlayerStateHurt;
import com.taltavik.newgameproject.player.states.PlayerStateJump;
import com.taltavik.newgameproject.player.states.PlayerStateOnFountainPlatform;
import com.taltavik.newgameproject.player.states.PlayerStatePickUp;
import com.taltavik.newgameproject.player.states.PlayerStateSpringShootPath;
import com.taltavik.newgameproject.player.states.PlayerStateSwim;
import com.taltavik.newgameproject.player.states.PlayerStateSwing;
import com.taltavik.newgameproject.player.states.PlayerStateSwitch;
import com.taltavik.newgameproject.player.states.PlayerStateThrowObject;
import com.taltavik.newgameproject.player.states.PlayerStateThrowStone;
import com.taltavik.newgameproject.player.states.PlayerStateWallJump;
import com.taltavik.newgameproject.player.states.PlayerStateWorldJump;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

public class PlayerStateManager implements AndroidProgressDialogBox.AndroidProgessListener {
    /**
     * The active state. changeState and resetState replace it and release nulls it; most queries
     * below read its stateId without a null check.
     */
    public PlayerState currentState;
    public boolean releasing = false;

    public PlayerStateManager(Player currentPlayer) {
        // The player is stored before resetState, because resetState reads
        // PlayerState.currentPlayer.isInWater and resolveNextState may read it too.
        PlayerState.currentPlayer = currentPlayer;
        //Initialization of all states
        initStates();
        // On first construction currentState is still null, so no revert runs and the chosen state
        // enters with null as its previous state.
        resetState();
        Respawner.init();
    }

    public void checkCurrentState() {
        isInWallJumpState();
    }

    public void enterCannon(Cannon cannon) {
        // While id 26 is current, a second call does nothing, and setCannon is skipped too, so the
        // cannon stored first stays in place.
        if (currentState.stateId == 26) {
            return;
        }

        // The cannon is stored before the switch so the state can find it when its changeState
        // runs.
        PlayerStateCannonInside.setCannon(cannon);
        changeState(PlayerStateCannonInside.getInstance());

    }

    /**
     * Unlike changeState, this accepts a null currentState and leaves pendingState untouched;
     * water always wins over resolveNextState.
     */
    public void resetState() {
        PlayerState nextState;
        if (PlayerState.currentPlayer.isInWater) {
            nextState = PlayerStateSwim.getInstance();
        } else {
            nextState = PlayerState.resolveNextState();
        }
        if(currentState != null){
            currentState.revertState(nextState);
        }
        currentState = nextState;
        currentState.changeState(null);
    }

    public void onPlayerDie(Entity source, int sourceType, boolean shouldAddHealth) {
        // Repeated deaths while already in id 10 return here, so the DDA hurt and death counters
        // are bumped once per death.
        if (isDying()) {
            return;
        }
        // Death info is stored before the switch so the die state can read it on entry.
        PlayerStateDie.setDeathInfo(source, sourceType, shouldAddHealth);
        DDA.onPlayerHurt();
        DDA.incrementDeaths();
        changeState(PlayerStateDie.getInstance());
        // Entities are stopped only in quick-respawn mode, and only after the die state has
        // entered.
        if (DDA.isQuickRespawn()) {
            Entity.stopDuringPlayerDie = true;
        }
    }

    public void pickUpObject(GameObject gameObject) {
        PlayerStatePickUp.setPickUpTarget(gameObject);
        changeState(PlayerStatePickUp.getInstance());
        PlayerState.currentPlayer.animation.update();
        PlayerState.currentPlayer.animation.update();
        PlayerState.updateCarriedObject();
    }

    public void enterFountainPlatform() {
        int stateId = currentState.stateId;
        // Ids 10 and 11 are the die and smash-on-ground states (isDying, isInSmashOnGroundState),
        // and 15 is a shoot state. The fountain never takes over from any of the listed ids.
        if (stateId == 6 || stateId == 15 || stateId == 34 || stateId == 36 || stateId == 10 || stateId == 11) {
            return;
        }
        // Past the id check, an airborne player always enters the fountain state, while a grounded
        // one does so only when the fountain has shouldFloat set. The fountain is read only in the
        // grounded case, because of the short-circuit.
        if (PlayerState.currentPlayer.isOnGround && !PlayerState.currentPlayer.fountain.shouldFloat) {
            return;
        }
        changeState(PlayerStateOnFountainPlatform.getInstance());
    }

    public void enterFrozen() {
        // While id 39 is current, the call returns and the state is not re-entered.
        if (currentState.stateId == 39) {
            return;
        }
        changeState(PlayerStateFrozen.getInstance());
    }


    public void hurt(Entity source, int sourceType) {
        // Damage is ignored while smashing or dying; in the swing state it only plays the hurt
        // sound and no state change happens.
        if (isInSmashOnGroundState() || isDying()) {
            return;
        }
        if (isInSwingState()) {
            SoundManager.playSoundWithLoop(Constants.SOUND.hurtBigSound, false);
            return;
        }
        // In ids 28 and 27 the hit goes to that state's onHit and the player stays in it; every
        // other id switches to the hurt state with the source stored first.
        if(currentState.stateId==28){
            PlayerStateCannonShoot.getInstance().onHit(source);
        }else if(currentState.stateId==27){
            PlayerStateCannonShootPath.getInstance().onHit(source);
        }else{
            PlayerStateHurt.setHurtSource(source, sourceType);
            changeState(PlayerStateHurt.getInstance());
        }
    }


    /**
     * The guards run in order: a hurt player in water is ignored, then dying, invulnerable (input
     * locked) and id 41 block every switch.
     */
    public void handleJumpInput(boolean isKeyDown) {
        // Don't allow state changes when inside water
        if (isInHurtState() && PlayerState.currentPlayer.isInWater) {
            return;
        }
        //If the player is already dying, no more changes
        if (!isDying() && !isInputLocked() && !isInEnterState()) {
            int stateId = currentState.stateId;
            switch (stateId) {
                // Ids 7, 8, 15, 24, 25, 26, 38 and 40 ignore jump input. 24/25 enter and exit
                // a pet ride, 26 is a cannon state, 38 is the world-map jump and 40 is the victory state.
                case 7:
                case 8:
                    return;
                // These ids take the same path as the default branch.
                case 10:
                case 13:
                case 16:
                    handleJump(isKeyDown);
                    break;
                case 30:
                    // Only sets the swing state's flag; no state change happens here.
                    PlayerStateSwing.jumpRequested = true;
                    break;
                case 15:
                case 24:
                case 25:
                case 26:
                case 38:
                case 40:
                    return;
                case 34:
                    PlatformFountain f = PlayerState.currentPlayer.fountain;
                    // A jump from the fountain happens only when the fountain exists and carries
                    // an object. It goes through startJump, so slow motion is off and no wall-jump
                    // or buffer handling runs.
                    if(f != null && f.carryingObject)
                    startJump();
                    return;
                case 36:
                    // A jump is entered directly, without handleJump, and only outside water; in
                    // water the input is dropped.
                    if(!PlayerState.currentPlayer.isInWater) {
                        changeState(PlayerStateJump.getInstance());
                    }
                    return;
                default:
                    handleJump(isKeyDown);
                    break;
            }
        }
    }

    public void startJump() {
        // Set before the switch so the jump state reads it on entry.
        PlayerStateJump.slowMotionAllowed = false;
        changeState(PlayerStateJump.getInstance());
    }

    public void enterSpringShoot(Spring spring) {
        if (currentState.stateId == 29) {
            return;
        }
        // Stored before the switch so the spring path state can use it on entry.
        PlayerStateSpringShootPath.setSpring(spring);
        changeState(PlayerStateSpringShootPath.getInstance());
    }

    public void enterSwing(SwingObject swingObject) {
        if (currentState.stateId == 30) {
            return;
        }
        // The swing object is stored before the switch; while id 30 is current the call is
        // ignored.
        PlayerStateSwing.setSwing(swingObject);
        changeState(PlayerStateSwing.getInstance());
    }

    public void restorePreviousState() {
        // advanceState gives the state to return to; null means the player stays in the current
        // state.
        PlayerState previousState = this.currentState.advanceState();
        if (previousState != null) {
            changeState(previousState);
        }
    }

    public void initStates() {
    }

    /**
     * The releasing flag makes a nested call during unlock return at once. Afterwards currentState
     * is null. Only isDying, isInStandState and isInHurtState tolerate that; the other queries and
     * changeState need resetState first.
     */
    public void release() {
        if (releasing) {
            return;
        }
        releasing = true;

        if (currentState != null) {
            currentState.unlock();
        }
        currentState = null;
        releasing = false;
    }

    public void useItem(int value) {
        // Item use is refused in any of these states, and below while a tutorial panel is open.
        // The branches then try, in order, a carried object, the pet, a switch, a door, a vertical
        // door and finally the active bag item.
        if (isWallSliding() || isInEnterState() || isInputLocked() || isInCannonState() || isInSwingState() || isInSpringState() || isDying() || isInEnterOrExitPetRideState() || isInWorldJumpState() || isInVictoryState()) {
            return;
        }
        if (PlayerState.currentPlayer.tutorialPanel != null) {
            return;
        }

        //If there's some object carried, throw it
        if (PlayerState.carriedObject != null) {
            if(!isInShootState() && !isInPickUpState() ){
                changeState(PlayerStateThrowObject.getInstance());
            }
        }
        else if (PlayerState.currentPlayer.isRidingPet) {
            PlayerStateEnterPetRide.setPet(PlayerState.currentPlayer.pet);
            changeState(PlayerStateEnterPetRide.getInstance());
        } else if (PlayerState.currentPlayer.isOnSwitch && !(PlayerState.currentPlayer.pickUpCandidate.isInWater)) {
            if(!isInShootState()  &&  !isInPickUpState()){
                PlayerStatePickUp.setPickUpTarget(PlayerState.currentPlayer.pickUpCandidate);
                changeState(PlayerStatePickUp.getInstance());
            }


        }
        else if (PlayerState.currentPlayer.isOnDoor) {
            changeState(PlayerStateSwitch.getInstance());
        } else if (PlayerState.currentPlayer.isOnVerticalDoor) {
            changeState(PlayerStateWorldJump.getInstance());
        }
        else {
            if (!isInShootState()) {
                // An item is used when the bag has an active slot (index not -1) or infinite ammo
                // is on. Eva, bobo and magnet fire a bullet with no state change; any other item
                // name goes through the throw-stone state.
                if (PlayerBagPack.getActiveIndex() != -1 || Debug.infiniteAmmo) {
                    String currentItem = PlayerBagPack.getActive();

                    switch (currentItem) {
                        case "eva":
                        case "bobo":
                        case "magnet":
                            PlayerState.currentPlayer.fireBullet(currentItem);
                            break;
                        default:
                            changeState(PlayerStateThrowStone.getInstance());
                            break;
                    }
                }
            }
        }

    }

    public void sendIntEvent(int eventID) {
        // Forwards animation frame events to the active state; currentState must not be null.
        currentState.onAnimationFrame(eventID);
    }

    public final void handleJump(boolean isKeyDown) {
        // A wall jump happens only from a wall slide with no buffered jump. For example, if the
        // player is sliding with jumpBuffered true, the buffer is cleared and a normal jump is
        // entered instead.
        if (isWallSliding() && !PlayerState.currentPlayer.jumpBuffered) {
            changeState(PlayerStateWallJump.getInstance());
        } else {
            if (PlayerState.currentPlayer.jumpBuffered) {
                PlayerStateJump.clearBuffer(true);
            }
            // Slow motion in the jump is allowed only when the call came from a key-down.
            PlayerStateJump.slowMotionAllowed = isKeyDown;
            changeState(PlayerStateJump.getInstance());
        }
    }

    public void sendPlayerEvent(int id, float value, String eventName) {
        currentState.onEvent(id, value, eventName);
    }

    /**
     * Input counts as locked exactly while the player is invulnerable.
     */
    public boolean isInputLocked() {
        if (PlayerState.currentPlayer.isInvulnerable) {
            return true;
        }
        return false;
    }

    public void changeState(PlayerState state) {
        PlayerState oldState = currentState;
        // During the switch both states can see the target through pendingState; it is cleared
        // once the new state has entered.
        PlayerState.pendingState = state;
        // The revert runs before currentState is replaced, so during it the manager still reports
        // the old state. A null currentState fails here, which is why resetState is needed after
        // release.
        oldState.revertState(state);
        currentState = state;
        state.changeState(oldState);
        PlayerState.pendingState = null;
    }

    public boolean isInAirState() {
        int stateId = currentState.stateId;
        // Ids 12 and 13 are also the wall-slide and wall-jump ids used by isWallSliding and
        // isInWallJumpState.
        return stateId == 4 || stateId == 12 || stateId == 13;
    }

    public boolean isInCannonState() {
        int stateId = currentState.stateId;
        return (stateId == 28 || stateId == 27 ||
                stateId == 26);

    }

    public boolean isDying() {
        // Copied to a local so the null check and the id read use the same reference.
        PlayerState current = currentState;
        return current != null && current.stateId == 10;
    }

    public boolean isInEnterOrExitPetRideState() {
        int stateId = currentState.stateId;
        return stateId == 24 || stateId == 25;
    }

    public boolean isInPickUpState() {
        return currentState.stateId == 14;
    }

    public boolean isInStandState() {
        PlayerState current = currentState;
        return current != null && current.stateId == 2;
    }

    public boolean isInSpringState() {
        return currentState.stateId == 29;
    }

    public boolean isInSwingState() {
        return currentState.stateId == 30;
    }

    public final boolean isInWorldJumpState() {
        return currentState.stateId == 38;
    }

    public boolean isInSmashOnGroundState() {
        return currentState.stateId == 11;
    }

    public boolean isInHurtState() {
        PlayerState current = currentState;
        return current != null && current.stateId == 9;
    }

    public boolean isInVictoryState() {
        return currentState.stateId == 40;
    }

    public boolean isInWallJumpState() {
        return currentState.stateId == 13;

    }

    public boolean isWallSliding() {
        return currentState.stateId == 12;
    }

    public boolean isInShootState() {
        int stateId = currentState.stateId;
        return stateId == 15 || stateId == 37;
    }

    /**
     * True if the current id equals any of the arguments; with no arguments it returns false.
     */
    public boolean isInState(int... ints) {
        for (int i = 0; i < ints.length; i++) {
            if (currentState.stateId == ints[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isInEnterState() {
        return currentState.stateId == 41;
    }

    public boolean isInSlideState() {
        return currentState.stateId == 20;
    }


}
