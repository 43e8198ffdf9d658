package com.taltavik.newgameproject.player.states;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

/**
 * player Slide State to find the next state of the player based on player inputs and other conditions.
 * It also applies the player's velocity and facingDirection.
 */
public class PlayerStateSlide extends PlayerStateMoveAbstract {

    public static PlayerStateSlide instance;

    public static PlayerStateSlide getInstance() {
        if (instance == null) {
            instance = new PlayerStateSlide();
        }
        return instance;
    }

    public static void deallocateCurrent() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public boolean inUpdate = false;

    @Override
    public void unlock() {
        if (inUpdate) return;
        inUpdate = true;
        // The bone and the dust effect are dropped before the base unlock. The effect is released,
        // not just marked for removal.
        shadowBone = null;
        if (effect != null) {
            effect._deallocateClass();
        }
        effect = null;
        super.unlock();
        inUpdate = false;
    }

    public boolean slideActive;
    public boolean onSlope = false;

    public PlayerStateSlide() {
        stateId = 20;
        // The constructor reads currentPlayer's skeleton, so the player must exist before the
        // first getInstance.
        shadowBone = currentPlayer.animation.skeleton.skeleton.findBone("shadow");
    }

    @Override
    public void onAnimationFrame(int index) {
        // Any frame callback re-enables the slide. A finished run animation is restarted looping,
        // so a slide ended by endSlide keeps animating.
        slideActive = true;

        if (index == Constants.Player.runAnim) {
            currentPlayer.animation.play(Constants.Player.runAnim, true, 1);
        }
        if (index == Constants.Player.pickedUpRunAnim) {
            currentPlayer.animation.play(Constants.Player.pickedUpRunAnim, true, 1);
        }
    }

    @Override
    public void onEvent(int index, float frame, String event) {
    }

    @Override
    public void onEnter(PlayerState previous) {
        // Order matters. updateSlideDirection sets slideActive, which alignToSlideDirection then
        // reads, and the animation choice follows the final input test.
        reflectVelocity(previous);
        updateSlideDirection();
        alignToSlideDirection();
        updateSlideAnimation();
    }

    public final void updateSlideDirection() {
        slideActive = true;

        // 이동 입력이 없거나 반대 입력이 들어온 경우
        if (!isPushingIntoWall()) {
            // With no push into the slope, horizontal speed is zeroed when the slope sign differs
            // from the current moving direction.
            if (getDirectionSign() != currentPlayer.movingDirection) {
                currentPlayer.velocity.posX = 0;
            }
        }
        // 대각선으로 경사를 누르고 있는 경우
        else if (isPushingIntoWall()) {
            slideActive = false;
            // Pushing into the slope stops the slide and takes the horizontal speed from climbSpeed.
            currentPlayer.velocity.posX = Player.climbSpeed;
        }
    }

    public PlayerState chooseGroundState() {
        PlayerState special = PlayerState.getSpecialState();
        if (special != null) return special;

        // onSlope is set in computeNextState when the slide conditions no longer hold, so here it
        // means returning to the run.
        if (onSlope) {
            return PlayerStateRun.getInstance();
        } else {
            return null;
        }
    }

    public PlayerState chooseFallOrGround() {
        if (!currentPlayer.isOnGround) {
            currentPlayer.rotation = 0;
            return PlayerStateFall.getInstance();
        } else {
            // On sliding terrain, any horizontal speed keeps the slide.
            if (currentPlayer.isOnSlidingTerrain && currentPlayer.velocity.posX != 0) {
                return null; // 아직 미끄러지는 중이므로 상태를 유지한다
            }
            currentPlayer.rotation = 0;
            return chooseGroundState();
        }
    }

    // 경사의 급한 정도에 따라 중력을 조절하는 함수
    private void applySlopeGravity() {
        // Bands of |slideSpeed|: below 5, gravity is fixed at 1.8; from 5 to below 8, it is left
        // unchanged; from 8 to below 10, it eases toward 2.4; at 10 and above, it eases toward
        // 3.0. For example, |slideSpeed| 7 keeps the current gravity.
        float nextFrameLineL = Math.abs(Player.slideSpeed);
        // 경사가 완만한 구간의 경우
        if (Math.abs(nextFrameLineL) < 5f) {
            currentPlayer.gravity = 1.8f;
            return;
        }
        // 경사가 급한 구간의 경우
        if (Math.abs(nextFrameLineL) >= 10f) {
            currentPlayer.gravity = Utility.lerp(currentPlayer.gravity, 3.0f, .5f); // 약간 가속 (3이 최대)
        } else if (Math.abs(nextFrameLineL) >= 8f) {
            // 조금 기울어진 내리막
            currentPlayer.gravity = Utility.lerp(currentPlayer.gravity, 2.4f, .2f); // 약간 가속 (2.4이 최대)
        }
    }

    public Bone shadowBone;
    public VFX effect;

    @Override
    public void onExit(PlayerState next) {
        // Puts the per-frame fields back to their defaults and restores gravity, so the next entry
        // starts clean.
        lerpSpeed = 0.02f;
        facingLocked = false;
        onSlope = false;
        currentPlayer.rotation = 0;
        currentPlayer.restoreGravity();
        slideActive = false;
        removeDustEffect();

        // 컨트롤러의 상태를 원상복구한다
        ControllerManager.setButtonStateDefault();
    }

    public float lerpSpeed = .02f;
    public boolean facingLocked = false;

    @Override
    public PlayerState computeNextState() {
        // Reset every frame. The slide then decelerates at 0.02, or at 0.09 once the slope is no longer
        // steep enough or off sliding terrain.
        onSlope = false;
        moveSpeed = 0f;
        lerpSpeed = .02f;

        // 슬라이드 조건이 아니라면 더 빠르게 감속하고 달리기 상태로 돌아간다
        if (!isSteepEnoughToSlide() || !currentPlayer.isOnSlidingTerrain) {
            onSlope = true;
            lerpSpeed = 0.09f;
        }

        updateSlideRotation();

        updateDustEffect();

        // An early base result skips the slope gravity and the vertical clamp below.
        PlayerState moveResult = super.computeNextState();
        if (moveResult != null) return moveResult;


        applySlopeGravity();
        // Vertical speed tracks horizontal speed on fast slides. With maxVelocityY 10: vx -12
        // gives vy 12, and vx 5 gives vy 10.
        if (Math.abs(currentPlayer.velocity.posX) > currentPlayer.maxVelocityY - 1f) {
            currentPlayer.velocity.posY = Math.abs(currentPlayer.velocity.posX);
        } else {
            currentPlayer.velocity.posY = (currentPlayer.maxVelocityY);
        }

        // 경사의 급한 정도에 맞춰 플레이어의 박스 각도를 회전시킨다
        currentPlayer.boundingBox.setRotation(-currentPlayer.rotation);   // 역방향으로 회전
        return chooseFallOrGround();
    }

    @Override
    public float computeVelocity(float targetVel) {
        // A zero target goes through applyDeadZone rather than a lerp toward 0.
        if (targetVel == 0f) {
            return Utility.applyDeadZone(currentPlayer.velocity.posX, lerpSpeed);
        }

        return Utility.lerp(currentPlayer.velocity.posX, targetVel, lerpSpeed);
    }

    @Override
    public void applyMovement() {
        currentPlayer.velocity.posX = computeVelocity(moveSpeed);
        currentPlayer.position.posX += currentPlayer.velocity.posX;
    }

    @Override
    public void updateMoveSpeed() {
        // onSlope freezes the slope speed. Pushing into the slope overrides it with climbSpeed, unless
        // climbSpeed is 0.
        if (!onSlope) {
            moveSpeed = Player.slideSpeed;
        }
        if (isPushingIntoWall()) {
            if (Player.climbSpeed != 0f) {
                moveSpeed = Player.climbSpeed;
            }
        }
    }

    @Override
    public void resetMoveSpeed() {
        if (!onSlope) {
            moveSpeed = Player.slideSpeed;
        }
    }

    @Override
    public void updateFacing() {
        // Facing is set opposite to the pressed key: right gives -1 and left gives 1, matching
        // faceSlideDirection.
        if (currentPlayer.isPressingRight) {
            currentPlayer.facingDirection = -1;
            if (currentPlayer.velocity.posX < 0) {
                currentPlayer.movingDirection = -1;
            }
            updateMoveSpeed();
        }
        if (currentPlayer.isPressingLeft) {
            currentPlayer.facingDirection = 1;
            if (currentPlayer.velocity.posX > 0) {
                currentPlayer.movingDirection = 1;
            }
            updateMoveSpeed();
        }
    }

    public final int getDirectionSign() {
        // A slideSpeed of exactly 0 counts as -1.
        return Player.slideSpeed > 0 ? 1 : -1;
    }

    public boolean isPushingIntoWall() {
        // && binds tighter than ||: right with a positive slideSpeed, or left with a negative one.
        return currentPlayer.isPressingRight && Player.slideSpeed > 0 || currentPlayer.isPressingLeft && Player.slideSpeed < 0;
    }

    public final void faceSlideDirection() {
        if (Player.slideSpeed > 0 && currentPlayer.isPressingRight) {
            currentPlayer.facingDirection = -1;
            return;
        }
        if (Player.slideSpeed < 0 && currentPlayer.isPressingLeft) {
            currentPlayer.facingDirection = 1;
            return;
        }
    }

    public final void removeDustEffect() {
        if (effect != null) {
            effect.setRemove(true);
        }
        effect = null;
    }

    public final void updateSlideAnimation() {
        if (isPushingIntoWall()) {
            endSlide();
        } else {
            currentPlayer.animation.play(Constants.Player.slopeSlideAnim, false, -1);
        }
    }

    // 경사의 부호를 확인하고, 그에 미리 맞춰 방향을 회전시킨다
    public final void alignToSlideDirection() {
        if (!slideActive) return;

        setDirectionFromSpeed();
        faceSlideDirection();
    }

    /**
     * slideSpeed of 0 takes the -1 branch, as in getDirectionSign.
     */
    public final void setDirectionFromSpeed() {
        if (Player.slideSpeed > 0) {
            currentPlayer.facingDirection = 1;
            currentPlayer.movingDirection = 1;
            currentPlayer.lastMoveDirection = 1;
        } else {
            currentPlayer.facingDirection = -1;
            currentPlayer.movingDirection = -1;
            currentPlayer.lastMoveDirection = -1;
        }
    }

    public final void updateSlideRotation() {
        // 경사 방향으로 입력 중이라면 슬라이드를 끝낸다
        if (isPushingIntoWall()) {
            currentPlayer.rotation = 0;
            endSlide();
            return;
        }

        if (slideActive) {
            currentPlayer.animation.play(Constants.Player.slopeSlideAnim, false, -1);
        } else {
            if (currentPlayer.animation.currentIndex != Constants.Player.slopeSlideAnim) {
                currentPlayer.rotation = 0;
            }
        }

        alignToSlideDirection();
    }

    public final void updateDustEffect() {
        if (currentPlayer.animation.currentIndex == Constants.Player.slopeSlideAnim) {
            // Dust shows only on ground with |slope| above 2. An existing effect just follows the
            // player's rotation.
            if (Math.abs(currentPlayer.slopeAngleDeg) > 2) {
                if (effect == null) {
                    effect = VFX.createVFX(currentPlayer.slideVFX, shadowBone, true, -1, currentPlayer.facingDirection == -1, currentPlayer);
                } else {
                    effect.rotation = currentPlayer.rotation;
                }
            } else {
                removeDustEffect();
            }
            // The controller uses button state 5 while the slide animation plays, and state 1
            // otherwise and on exit.
            ControllerManager.setButtonStateHidden();
        } else {
            removeDustEffect();
            ControllerManager.setButtonStateDefault();
        }
    }

    public final void endSlide() {
        slideActive = false;

        if (carriedObject == null) {
            currentPlayer.animation.play(Constants.Player.runAnim, false, 1);
        } else {
            currentPlayer.animation.play(Constants.Player.pickedUpRunAnim, false, 1);
        }
    }
}
