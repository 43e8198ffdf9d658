/*
 * Lets a player ride a pet: a Player subclass that hands its input, collisions, damage and
 * animation callbacks to a PetStateManager. The manager swaps between PetState objects looked up
 * by integer id in stateMap. The constructor reads the map attributes and stores the pet type in
 * state, and initStateIds fills the id fields before calling the subclass's loadConstants. Death
 * goes through die, requestDie and the manager's enterDieState, while the quick-respawn path runs
 * through DDA and the reset screen. Disposal is re-entrant, because the manager and each state
 * call back into _deallocateClass, which isDisposing guards.
 */
package com.taltavik.newgameproject.player.pets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.states.PlayerStateShootOnPathAbstract;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

/**
 * A rideable Player whose behaviour runs through petStateManager and stateMap, which maps integer
 * state ids to PetState instances. Several checks here and in PetStateManager test literal ids
 * rather than the fields.
 */
public abstract class Pet extends Player {

    /**
     * animationEvent, animationStateComplete, getStateId and paintDebug read
     * petStateManager.currentState without a null check, so both must be set before those run;
     * most other callers test petStateManager for null first.
     */
    public PetStateManager petStateManager;
    /**
     * Keyed by the id fields below; changeState ignores a null lookup, so an id with no entry
     * leaves the current state in place.
     */
    public DictionaryKeyValue<Integer, PetState> stateMap;
    /**
     * Serves as the horizontal launch scale for springs and as the base walking speed in
     * PetStateMoveAbstract.computeTargetSpeed.
     */
    public float springSpeed;
    public float jumpSpeed;
    /**
     * Jump cap checked in jumpAction against jumpCount; -1 disables the cap.
     */
    public int maxTimeBeforeExit;
    /**
     * Lets the pet update outside the update rect, and gates the off-screen timeout and the HUD
     * bar.
     */
    public boolean isActive;
    public int idleStateId;
    public int moveStateId;
    public int jumpStateId;
    public int landingStateId;
    public int hurtStateId;
    public int dieStateId;
    public int deathStateId;
    public int exitStateId;
    public int attackStateId;
    public int defaultStateId;
    /**
     * Set when a death is requested with evaluatePrevention or when the off-screen timer runs out.
     */
    public boolean killRequested;
    /**
     * Read from the killPlayerOnDie attribute (default false); when set, applyInitialState starts
     * the pet in deathStateId rather than defaultStateId.
     */
    public boolean killOnDie;
    public boolean isDisposing = false;
    public String rideOutAnimation;
    public boolean killOnExit;
    /**
     * Read from the autoRide attribute (default true); stopUpdateDuringWaveAnimation uses it to
     * freeze the pet during wave animations.
     */
    public boolean autoRide;
    /**
     * Reused buffer that receives the camera rect on every checkOffScreenTimeout call.
     */
    public Rect bounds = new Rect();
    public int sitStateId;
    public int airStateId;
    public int rideStateId;
    public int climbStateId;
    public int swimStateId;
    public int runStateId;
    public int turnStateId;
    public int landStateId;
    public int startStateId;
    public int stopStateId;
    public int pounceStateId;
    public int bounceStateId;
    public int glideStateId;
    public int burrowStateId;
    public int spitStateId;
    public int eatStateId;
    public int sleepStateId;
    public int cooldownStateId;
    public int wallStateId;
    public int dashStateId;
    public int rollStateId;
    public int hitStateId;
    // State entered when the pet runs or stands against a wall: the flip.
    public int endPoleSlide;

    /**
     * state holds the pet type, which isFacingDirection, onButtonPressed and PetStateManager.onHit
     * compare with literal values such as 507 or 511. Boolean.parseBoolean reads any attribute
     * text other than "true" (case ignored) as false.
     */
    public Pet(int petType, EntityMapInfo mapInfo) {
        super(mapInfo);
        storedEntityMapInfo = mapInfo;
        state = petType;
        setupFromMap(mapInfo, true);
        canPlayerRide = true;
        killOnDie = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("killPlayerOnDie", "false"));
        autoRide = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("autoRide", "true"));
        hipBone = animation.skeleton.skeleton.findBone("rideOut");
        name = mapInfo.name;
        setKeepAlive();
    }

    public abstract void loadConstants();

    /**
     * Several ids share a value: moveStateId and idleStateId are both 2, and hitStateId and
     * endPoleSlide are both 9. PetStateManager also tests the literals 1, 2, 8, 10, 11, 12 and 13
     * directly, so changing a default here does not change those checks. loadConstants runs last
     * so a subclass can replace any of these; fields it leaves unset stay 0, the same as
     * defaultStateId.
     */
    public void initStateIds() {
        defaultStateId = 0;
        deathStateId = 12;
        moveStateId = 2;
        idleStateId = 2;
        rideStateId = 1;
        jumpStateId = 4;
        landingStateId = 5;
        hitStateId = 9;
        endPoleSlide = 9;
        hurtStateId = 7;
        dieStateId = 8;
        exitStateId = 11;
        attackStateId = 6;
        airStateId = 13;
        loadConstants();
    }

    @Override
    public void resetJumpState() {
        jumpCount = 0;
    }

    @Override
    public void jumpAction() {
        // Example: with maxTimeBeforeExit 3 and jumpCount 3, the jump is refused unless
        // Debug.infiniteJumps is on or the cap is -1. jumpCount is not raised here; resetJumpState
        // returns it to 0.
        if (jumpCount >= maxTimeBeforeExit && !Debug.infiniteJumps && maxTimeBeforeExit != -1) {
            petStateManager.reset();
            return;
        }
        // Clears the static skip flag in PetStateJump before the jump state is entered.
        petStateManager.setJumpPending(false);
        petStateManager.enterJumpState();
    }

    @Override
    public boolean isStateFlagSet() {
        return false;
    }

    @Override
    public void performJump(boolean slowMotionEnabled) {
        // slowMotionEnabled is not read; enterJumpWithFlag(true) sets
        // PlayerStateJump.slowMotionAllowed to true when the pet is neither dying nor exiting.
        petStateManager.enterJumpWithFlag(true);
    }

    @Override
    public boolean isStateBusy() {
        return false;
    }

    @Override
    public void setupControllers() {
        // Only with Debug.enableMount does the pet become the gameplay player, the camera target
        // and the controller listener.
        if (Debug.enableMount) {
            ViewGamePlay.player = this;
            CameraController.setTarget(this);
            ControllerManager.setListener(this);
        }
    }

    /**
     * Both branches return movingDirection == i; the switch-event handlers use this to match a
     * switch's direction.
     */
    public final boolean isFacingDirection(int i) {
        if (state == 507) {
            return movingDirection == i;
        }
        return i == movingDirection;
    }

    @Override
    public boolean isInDieState() {
        // 8 is the default dieStateId.
        return petStateManager.currentState.stateId == 8;
    }

    @Override
    public void resetStateManager() {

        petStateManager.enterIdleState();
    }

    public void dampVerticalVelocity() {
        // Each call moves velocity.posY 40% of the way to zero, for example 10 to 6 to 3.6.
        velocity.posY = Utility.lerp(velocity.posY, 0, 0.4f);

    }

    @Override
    public void die(Entity e, int damageSource, boolean immune, boolean evaluatePrevention) {
        // With quick respawn on, a locked camera node still kills the pet outright. An immune pet
        // hit with evaluatePrevention or source 10 instead jumps, provided it is out of water and
        // velocity.posY is not negative. Otherwise the respawn sequence runs once while
        // Entity.stopDuringPlayerDie is clear. Without quick respawn, every call goes to
        // requestDie.
        if (DDA.isQuickRespawn()) {
            if (CameraController.isCurrentNodeLocked()) {
                requestDie(immune, evaluatePrevention);
            } else if (isImmune && (evaluatePrevention || damageSource == 10)) {
                if (!isInWater && velocity.posY >= 0) {
                    performJump(true);
                }
            } else if (!Entity.stopDuringPlayerDie) {
                DDA.onPlayerHurt();
                DDA.incrementDeaths();
                // The flag is set before the rest of the sequence so later die calls skip it;
                // handleDieState also reads it.
                Entity.stopDuringPlayerDie = true;
                notifyStateHit(e, damageSource);
                ViewGamePlay.showResetScreenWithFlag(true);
                PlayerState.currentPlayer.onRespawn();
                if (evaluatePrevention || damageSource == 10) {
                    isWaitingForRespawn = true;
                    SoundManager.playSoundWithLoop(Constants.SOUND.dieSound, false);
                }
            }
        } else {
            requestDie(immune, evaluatePrevention);
        }
    }

    /**
     * die passes its immune argument as falling, and a true value lets death through even while
     * isImmune is set. The call does nothing if the pet is already in the die state, and
     * evaluatePrevention additionally marks killRequested.
     */
    public final void requestDie(boolean falling, boolean evaluatePrevention) {
        if ((falling || !isImmune) && petStateManager != null) {
            if (!isInDieState()) {
                if (evaluatePrevention) {
                    killRequested = true;
                }
                petStateManager.enterDieState();
            }
        }
    }

    /**
     * changeState calls exitTo on the current state, so a current state must already be set before
     * this runs.
     */
    public void applyInitialState() {
        if (petStateManager != null) {
            if (killOnDie) {
                petStateManager.changeState(stateMap.get(deathStateId));
            } else {
                petStateManager.changeState(stateMap.get(defaultStateId));
            }
        }
    }

    /**
     * isDisposing stops re-entry. Both petStateManager.dispose and each PetState.dispose call back
     * into this method, which then returns at once.
     */
    @Override
    public void _deallocateClass() {
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        if (petStateManager != null) {
            petStateManager.dispose();
        }
        // Nulled right after dispose so that the callbacks into this method, and later callers,
        // see no manager.
        petStateManager = null;

        if (stateMap != null) {
            Iterator it = stateMap.iterator();
            while (it.moveNext()) {
                // Each state's dispose calls back into _deallocateClass, which returns at once
                // because isDisposing is set.
                if (stateMap.get((Integer) it.getCurrent()) != null) {
                    (stateMap.get((Integer) it.getCurrent())).dispose();
                }
            }
            stateMap.clear();
        }
        stateMap = null;

        super._deallocateClass();
        // Cleared at the end, so a later call runs again; with petStateManager and stateMap
        // already null it goes straight to super._deallocateClass.
        isDisposing = false;
    }

    @Override
    public void handleEventCollision(GameObject gameObject, boolean continueCollision) {
        // Routes by GameObject ID, and other IDs are ignored. handleSpringCollision casts its
        // argument to Spring, so any object with ID 361 must be a Spring.
        switch (gameObject.ID) {
            case 360:
            case 421:
                handlePlatformCollision(gameObject, continueCollision);
                break;
            case 361:
                handleSpringCollision(gameObject);
                break;
            case 429:
                handleSpecialObjectCollision(gameObject);
                break;
            case 9992:
                handleTriggerCollision(gameObject);
                break;
            default:
                break;
        }
    }

    /**
     * Reached from PetStateManager.onAnimationEnd when button 6 is pressed.
     */
    public void requestHoldState() {
        activatePower();
    }

    // The hold (attack) action; pets with a power of their own replace it.
    public void activatePower() {
        enterHoldState();
    }

    // Called when an attack animation reaches its hit frame without a target in reach.
    public void onEmptyHit(int stateId) {
    }

    public void enterHoldState() {
        // 10 is the hold state; no id field holds it, and enterFallState also refuses to leave it.
        // The guard keeps a held pet from re-entering the same state.
        if (petStateManager != null && petStateManager.currentState.stateId != (10)) {
            petStateManager.changeState(stateMap.get(10));
        }
    }

    @Override
    public void notifyStateHit(Entity e, int damageSource) {
        // Immune or zero-damage hits are ignored. With the invincibility cheat, an enemy that
        // touches the pet takes 9999 damage instead.
        if (isImmune || isZeroDamage(e)) {
            if (isInvincibleCheat && e != null && e.isEnemy) {
                e.enemy.takeDamage(null, 9999);
            }
            return;
        }

        if (petStateManager != null) {
            // onHit plays a hurt sound or switches to the hurt state, depending on the current
            // state.
            petStateManager.onHit();
        }

    }

    public void enterDeadState() {
        if (petStateManager != null) {
            petStateManager.enterDeadState();
        }
    }

    @Override
    public void animationEvent(int eventIndex, float alpha, String eventName) {
        // Requires petStateManager and its current state to be non-null, so this cannot run after
        // disposal.
        petStateManager.currentState.onAnimationEvent(eventIndex, alpha, eventName);
    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // Same precondition as animationEvent: the manager and its current state must be non-null.
        petStateManager.currentState.onAnimationComplete(animationIndex);
    }

    @Override
    public boolean isOnJumpableGround() {
        return true;
    }

    @Override
    public void onButtonPressed(int buttonId) {
        super.onButtonPressed(buttonId);

        // Button 6 marks the action as held and leads to requestHoldState through the manager; 9
        // loads the rideOutAnimation config; 11 exits the pet unless its type is 507. Case 11
        // falls into default, which only breaks.
        switch (buttonId) {
            case 6:
                isPressingAction = true;
                if (petStateManager != null) {
                    petStateManager.onAnimationEnd(buttonId);
                }
                break;
            case 9:
                loadConfig(rideOutAnimation, true);
                break;

            case 11:
                if (state != 507) {
                    petStateManager.enterExitState();
                }
            default:
                break;

        }
    }

    @Override
    public void updateStateManager() {
        // Moves to the air state when the pet is off the ground or floating on a fountain, unless
        // it is already airborne or holding.
        petStateManager.enterFallState();
    }

    @Override
    public boolean tryMoveHorizontal(int dir) {
        // The probe sits half a shape width plus the current speed ahead of the pet, and pHeight
        // is half the collision height. Example: posX 100, width 40, velocity.posX -5, dir 1 gives
        // feetX 100 + 20 + 5 = 125. Each probe point goes into jumpOverPoints, which paintDebug
        // draws.
        float pWidth = collision.getShapeWidth();
        float pHeight = (collision.getMaxY() - collision.getMinY()) / 2f;

        float feetX = position.posX + (pWidth / 2 * dir) + Math.abs(velocity.posX) * dir;
        float feetY = collision.getMinY() + pHeight + velocity.posY;

        // getCollisionPolyAtMask is queried with these four flags combined at every probe.
        int platformsAll = CollisionPoly.FLAG_QUICKSAND | CollisionPoly.FLAG_VINES | CollisionPoly.FLAG_IGNORE_PET | CollisionPoly.FLAG_IGNORE_PLAYER;
        CollisionPoly p = PolygonMap.getInstance().getCollisionPolyAtMask(feetX, feetY - pHeight * 0.55f, platformsAll);
        jumpOverPoints.add(new Point(feetX, feetY - pHeight * 0.55f));

        // In water the lower probe wins whenever it hits. On land the upper probe is tried first,
        // then the middle, and then the lower only while rotation is 0.
        if (isInWater) {
            CollisionPoly lowerPoly = PolygonMap.getInstance().getCollisionPolyAtMask(feetX, feetY + pHeight * 0.55f, platformsAll);
            if (lowerPoly != null) {
                p = lowerPoly;
            }
            jumpOverPoints.add(new Point(feetX, feetY + pHeight * 0.55f));

        } else {
            if (p == null) {
                p = PolygonMap.getInstance().getCollisionPolyAtMask(feetX, feetY, platformsAll);
            }
            jumpOverPoints.add(new Point(feetX, feetY));

            if (p == null && rotation == 0) {
                p = PolygonMap.getInstance().getCollisionPolyAtMask(feetX, feetY + pHeight * 0.55f, platformsAll);
            }

            jumpOverPoints.add(new Point(feetX, feetY + pHeight * 0.55f));
        }
        if (p != null) {
            // Polygons that ignore their top or side, death or hurt-no-collision polygons (the
            // latter deal damage), and secret or switch polygons never block; the last kind are
            // notified of the contact.
            if (p.ignoreTopAndSide || p.ignoreTop) {
                return true;
            }
            if (p.deathCollider || p.hurtNoCollision) {
                if (p.hurtNoCollision) {
                    takeHit(null, p.damage, 2);
                }
                return true;
            }

            if (p.secretArea || p.switchActivator) {
                p.notifyExternalEvent();
                return true;
            }

            // The array is read as pairs: an even index holds an x edge at feetY and the next
            // index holds that edge's slope angle. closestEvenIndex picks the pair nearest posX.
            float[] heights = p.getSlopeAnglesAtY(feetY);
            int j = Utility.closestEvenIndex(heights, position.posX);
            float h = heights[j];
            float currentSlopeAngle = Math.abs(heights[j + 1]);

            // Only near-flat or steep walls block horizontal movement
            if ((position.posX + pWidth / 2 * dir) * dir > h * dir) {

                if ((currentSlopeAngle < 10 || currentSlopeAngle > 70)) {
                    // Example: a slope of 5 or 80 degrees blocks, while 45 lets the pet walk on.
                    // With h 130, width 40 and dir 1, posX is set to 110 so the front edge rests
                    // on the edge.
                    position.posX = h - pWidth / 2 * dir;

                    if (p.hurtCollider) {
                        takeHit(null, p.damage, 2);
                    }

                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void handleSpringCollision(GameObject gameObject) {
        // isOnJumpableGround is always true for Pet, so this returns early only in subclasses that
        // override it.
        if (!isOnJumpableGround()) {
            return;
        }
        Spring s = (Spring) gameObject;
        // comingFromAir holds when the spring's facing (rotation + 90) lies in 0..180 while
        // velocity.posY >= 0, or in 180..360 while velocity.posY < 0. Example: rotation 0 gives
        // 90, so with posY 3 it is true.
        float springRotation = Utility.normalizeAngle(s.rotation + 90f);
        boolean comingFromAir = (springRotation >= 0 && springRotation <= 180 && velocity.posY >= 0) || (velocity.posY < 0 && springRotation > 180 && springRotation <= 360);

        if (!isOnGround && comingFromAir) {
            if (s.pathWay == null) {
                float force = s.getForce();
                if (s.rotation != 0) {
                    // Only rotated springs set horizontal speed; with rotation 0, cos(90) is 0 and
                    // posX is kept.
                    velocity.posX = springSpeed * force * Utility.cosDeg(s.rotation + 90f);
                    movingDirection = velocity.posX == 0 ? facingDirection : Utility.signOrPositive(velocity.posX);
                }
                resetJumpState();
                petStateManager.enterJumpState();
                // Example: posY 3, force 2 and rotation 0 (sin 90 = 1) give 6.
                velocity.posY = velocity.posY * force * Utility.signOrPositive(Utility.sinDeg(s.rotation + 90f));
            } else {
                // Springs with a path go through the player's stateManager, not petStateManager, and
                // only when no path-follow is running.
                if (!PlayerStateShootOnPathAbstract.pathFollowing && stateManager != null) {
                    stateManager.enterSpringShoot(s);
                }
            }
            // The spring bounces in both the path and no-path cases once the pet arrives from the
            // air.
            s.bounce();
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventType, String value) {
        // "exitPet" starts the exit state, and "exitAndKillPet" sets killOnExit and enters the die
        // state. Both happen only when the pet moves in the switch's direction, and value is not
        // read.
        super.onSwitchEvent(sw, eventType, value);
        if (eventType.equals("exitPet")) {
            if (isFacingDirection(sw.movingDirection)) {
                petStateManager.enterExitState();
            }

        }

        if (eventType.equals("exitAndKillPet")) {
            if (isFacingDirection(sw.movingDirection)) {
                killOnExit = true;
                petStateManager.enterDieState();
            }
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventType, float value) {
        // Same handling as the String overload, for float-valued events.
        super.onSwitchEvent(sw, eventType, value);
        if (eventType.equals("exitPet")) {
            if (isFacingDirection(sw.movingDirection)) {
                petStateManager.enterExitState();
            }
        }

        if (eventType.equals("exitAndKillPet")) {
            if (isFacingDirection(sw.movingDirection)) {
                killOnExit = true;
                petStateManager.enterDieState();
            }
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Draws the probe points from tryMoveHorizontal, the current state's class name, velocity,
        // gravity and the bounds.
        for (int i = 0; i < jumpOverPoints.size(); i++) {
            Bitmap.drawColoredDotBetween(polygonSpriteBatch, (Point) jumpOverPoints.get(i), point, ColorRGBA.debugColor);
        }

        Bitmap.drawTextBetween(polygonSpriteBatch, petStateManager.currentState.toString(), position, point);

        float sx = position.posX + 50;
        float sy = position.posY - 120f;
        Bitmap.drawTextAt(polygonSpriteBatch, "vel  " + velocity, sx, sy, point);

        sy = position.posY - 220f;
        Bitmap.drawTextAt(polygonSpriteBatch, "target  Gravity" + gravity, sx, sy, point);
        drawBounds(polygonSpriteBatch, point);

    }

    @Override
    public boolean shouldUpdateObject(Rect r) {
        // An active pet updates even outside the update rect.
        return isActive || isInsideUpdateRect;
    }

    // Kills the pet once it has stayed behind the camera's left edge for the camera's time limit
    @Override
    public void checkOffScreenTimeout() {
        if (!isActive) {
            return;
        }
        CameraController.copyCameraRectTo(bounds);
        // -999 from getOffScreenKillTime disables the timeout. The pet must be outside the camera
        // rect and, after adding animation.getTotalFrames() / 2 (integer division), still left of
        // the camera's left edge.
        if (Player.getOffScreenKillTime() != -999 && !isInsideRect(bounds)
                && position.posX + animation.getTotalFrames() / 2 < CameraController.getCenterX() - CameraController.getWidth() / 2f) {
            int killTime = Player.getOffScreenKillTime();
            if (offScreenTimer == null) {
                // The first qualifying frame creates the timer with killTime / 1000f, so 3000
                // becomes 3.0; later frames tick it until it fires.
                offScreenTimer = new Timer(killTime / 1000f);
                offScreenTimer.restart();
            } else if (offScreenTimer.tick()) {
                offScreenTimer.stop();
                killRequested = true;
                petStateManager.enterDieState();
            }
        } else if (offScreenTimer != null) {
            // Dropping the timer means the countdown starts over the next time the pet leaves the
            // screen.
            offScreenTimer = null;
        }
    }

    @Override
    public void resetGameObject() {
        if (objectData != null) objectData.resetValues();
        resetHurtState();
        resetJumpState();
        // resetEntity would call back into this method (GameObject.resetEntity ends in
        // resetGameObject), so only the motion is cleared here.
        velocity.setZero();
        resetStateFlags();
        // Picks the death or default state according to killOnDie.
        applyInitialState();

        hide = false;
        isImmune = false;
        // Same layer that enterExitState sets, restored for a fresh ride.
        collision.setLayerName("layerInteractable");
        canPlayerRide = true;
        currentHP = maxHP;

    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        if (Entity.stopEntityUpdateDuringWaveAnim) {
            // autoRide pets always pause during wave animations; others defer to Player.
            if (autoRide) {
                return true;
            }
        }
        return super.stopUpdateDuringWaveAnimation();
    }

    @Override
    public void drawHUDBar(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Shown only while the gameplay player's state is not -1 and this pet is active.
        if (ViewGamePlay.player.state != -1 && isActive) {
            super.drawHUDBar(polygonSpriteBatch, cameraPosition);
        }
    }

    public void loadStats(String petId) {
        // Level 0 keeps 5 HP. Otherwise the "health" text for that level is parsed and truncated,
        // so "7.9" gives 7; Float.parseFloat throws NumberFormatException on text that is not a
        // number.
        int level = InformationCenter.getInformation(petId).getLevel(0);
        int health = 5;
        if (level != 0) {
            health = (int) Float.parseFloat(InformationCenter.getItemInfoText(0, "health", level));
        }
        currentHP = health;
        maxHP = health;
    }
    @Override
    public int getStateId() {
        return petStateManager.currentState.stateId;
    }

    @Override
    public boolean handleDieState() {
        // While the player-die freeze is on, the pet only animates and updates its collision, a
        // hurt state is advanced through refreshState, and the player's shadow attachment is
        // cleared during the air-death animation. Returns true while the freeze applies.
        if (Entity.stopDuringPlayerDie) {
            if (petStateManager.isHurt()) {
                petStateManager.refreshState();
            }
            animation.update();
            collision.update();
            if (PlayerState.currentPlayer.animation.currentIndex == Constants.Player.dieAirAnim) {
                try {
                    PlayerState.currentPlayer.animation.skeleton.skeleton.setAttachment("shadow", null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }
}
