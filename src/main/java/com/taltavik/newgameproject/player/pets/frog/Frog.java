/*
 * Makes the frog pet catch shelled enemies, carry them in its mouth and spit them out, on top of
 * the shared pet movement, platform and state logic. onCollision adds each enemy the frog touches
 * while facing it to swallowedEnemies. resetStateFlags clears that list at the end of every
 * update, so it only ever holds enemies added since the last clear. When the gulp state (id 10)
 * reports through onEmptyHit, one shelled enemy becomes caughtEnemy and isCarryingEnemy is set.
 * Each update then pins it to the mouth bone through updateCarriedPosition until the spit state
 * (id 300) throws it and releaseEnemy lets it go. requestHoldState chooses between the gulp and
 * spit states depending on whether an enemy is being carried.
 */
package com.taltavik.newgameproject.player.pets.frog;

import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.PlayerStateManager;
import com.taltavik.newgameproject.player.pets.Pet;
import com.taltavik.newgameproject.player.pets.PetState;
import com.taltavik.newgameproject.player.pets.PetStateManager;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateDie;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateEnter;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateExit;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFall;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateFlip;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateHurt;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateIdleWithoutPlayer;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateLand;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateOnFountainPlatform;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateRun;
import com.taltavik.newgameproject.player.pets.commonStates.PetStateStand;
import com.taltavik.newgameproject.player.pets.frog.states.FrogStateGulp;
import com.taltavik.newgameproject.player.pets.frog.states.FrogStateJump;
import com.taltavik.newgameproject.player.pets.frog.states.FrogStateSpit;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class Frog extends Pet {
   /**
    * Raw list of Enemy objects, touched since the last clear, that are candidates for the next
    * gulp. It is created in initialize and set to null by _deallocateClass.
    */
   public ArrayList swallowedEnemies;
   /**
    * Enemy picked by the gulp state. Only while isCarryingEnemy is also true is it pinned to the
    * mouth bone. releaseEnemy and requestHoldState set it back to null.
    */
   public Enemy caughtEnemy;
   /**
    * Set to false in initialize and when a spit fires.
    */
   public boolean spitReady;
   /**
    * Bone "bone73", looked up in setAnimationAndCollision. Both carrying and spitting read its
    * world position, so it must be set before either one runs.
    */
   public Bone mouthBone;
   public Bone positionBone;
   /**
    * Created lazily by loadConfig and disposed in _deallocateClass. readConfigValue falls back to
    * its configValues when the map has no value.
    */
   public ConfigurationAttributes configAttributes;
   public boolean isCarryingEnemy;
   /**
    * Re-entry guard: _deallocateClass calls out to enemies and to the base class, and a nested
    * call to this object's _deallocateClass returns at once while the flag is set.
    */
   public boolean isDeallocating = false;

   public Frog(EntityMapInfo info) {
      super(512, info);
      this.initDrawOrder();
      this.rideOutAnimation = "Configs/GameObjects/Player/pets/frog.csv";
   }

   /**
    * Builds the state table keyed by state id, and each state is constructed with the same id as
    * its key. Other methods depend on these ids: 4 jump, 6 fall, 10 gulp, 300 spit, 11 exit.
    * createStateManager forces defaultStateId right after this runs, so that id has to be one of
    * these keys.
    */
   private void initStates() {
      this.stateMap = new DictionaryKeyValue();
      this.stateMap.put(0, new PetStateIdleWithoutPlayer(0, this));
      this.stateMap.put(12, new PetStateEnter(12, this));
      this.stateMap.put(2, new PetStateStand(2, this));
      this.stateMap.put(1, new PetStateRun(1, this));
      this.stateMap.put(4, new FrogStateJump(4, this));
      this.stateMap.put(5, new PetStateLand(5, this));
      this.stateMap.put(6, new PetStateFall(6, this));
      this.stateMap.put(10, new FrogStateGulp(10, this));
      this.stateMap.put(300, new FrogStateSpit(300, this));
      this.stateMap.put(9, new PetStateFlip(9, this));
      this.stateMap.put(7, new PetStateHurt(7, this));
      this.stateMap.put(11, new PetStateExit(11, this));
      this.stateMap.put(8, new PetStateDie(8, this));
      this.stateMap.put(13, new PetStateOnFountainPlatform(13, this));
   }

   // Map attributes override the values from the frog config file
   private float readConfigValue(String key) {
      // The chosen text goes straight to Float.parseFloat, which throws if it is null or not a
      // number.
      String value = this.entityMapInfo.attributes.getOrDefault(key, (String)this.configAttributes.configValues.get(key));
      return Float.parseFloat(value);
   }

   /**
    * update calls this at its very end, which is what keeps swallowedEnemies limited to enemies
    * touched between two updates. It needs the list created by initialize.
    */
   @Override
   public void resetStateFlags() {
      super.resetStateFlags();
      this.swallowedEnemies.clear();
   }

   /**
    * loadConfig sets maxTimeBeforeExit to 1, so only a jumpCount of 0 passes the first test. For
    * example, jumpCount 0 jumps and jumpCount 1 is refused, unless Debug.infiniteJumps is on or
    * the limit is -1. The pending flag is set before the jump state is entered.
    */
   @Override
   public void jumpAction() {
      if (this.jumpCount < this.maxTimeBeforeExit || Debug.infiniteJumps || this.maxTimeBeforeExit == -1) {
         this.petStateManager.setJumpPending(true);
         this.petStateManager.enterJumpState();
      }

   }

   /**
    * The config file is only re-read when none is loaded yet or when reload is true. The
    * frog-specific values are assigned after super.loadConfig and loadStats, so for these fields
    * they win over whatever those calls set. springSpeed is read from the "runSpeedNormal" key.
    */
   @Override
   public void loadConfig(String name, boolean reload) {
      super.loadConfig(name, reload);
      if (this.configAttributes == null || reload) {
         this.configAttributes = new ConfigurationAttributes("Configs/GameObjects/Player/pets/frog.csv");
      }

      this.loadStats("frog");
      this.maxTimeBeforeExit = 1;
      this.jumpSpeed = this.readConfigValue("jumpHeight");
      this.springSpeed = this.readConfigValue("runSpeedNormal");
      this.gravity = this.readConfigValue("gravity");
      this.maxVelocityY = this.readConfigValue("maxVelocityY");
   }

   @Override
   public void setupControllers() {
      super.setupControllers();
      // After the base setup, the button, joystick and press states are all put back to their
      // defaults.
      ControllerManager.setButtonStateDefault();
      ControllerManager.setJoystickStateDefault();
      ControllerManager.setPressStateDefault();
   }

   /**
    * Resolves contact with a solid object. With fromAbove it lands the frog on a surface;
    * otherwise it resolves a head bump or a frontal hit against a wall. Old parameters are saved
    * first, before anything here moves the frog.
    */
   @Override
   public void handlePlatformCollision(GameObject other, boolean fromAbove) {
      this.saveOldParameters();
      if (fromAbove) {
         // During the exit state (11), the frog first sends event 600 to the object. If that
         // leaves the object's currentHP at 0 or below, the method returns without landing and
         // without updateChildren.
         if (this.stateManager != null && this.stateManager.currentState.stateId == 11) {
            other.onExternalEvent(600, this);
            if (other.currentHP <= 0.0F) {
               return;
            }
         }

         // The object can report several surface y values at the frog's x, and the one closest to
         // the frog's bottom is used. It only snaps when the gap is within maxVelocityY. Example:
         // posY 100 and halfHeight 30 give bottomY 130. Surfaces {128, 300} pick 128, the gap is
         // 2, and posY becomes 128 - 30 + 7 = 105, so the bottom sits 7 units past the surface
         // value.
         float[] platformYs = other.collision.getYRange(this.position.posX);
         if (platformYs != null) {
            float bottomY = this.position.posY + this.halfHeight;
            float platformY = Utility.closestValue(platformYs, bottomY);
            if (Math.abs(platformY - bottomY) <= this.maxVelocityY) {
               this.position.posY = platformY - this.halfHeight + 7.0F;
               this.isStandingOnPlatform = true;
               this.isOnGround = true;
               this.velocity.posY = 1.0F;
               this.resetJumpState();
            }
         }
      } else {
         // The leading edge is the right side of the collision box when movingDirection is 1, and
         // the left side otherwise.
         float bodyRight = this.collision.getMaxX();
         float bodyLeft = this.collision.getMinX();
         float edgeX;
         if (this.movingDirection == 1) {
            edgeX = bodyRight;
         } else {
            edgeX = bodyLeft;
         }

         boolean frontHit = other.collision.containsPoint(edgeX, other.position.posY);
         // This first test checks the point at the frog's centre x and its collision minY, and it
         // is checked before the frontal hit. An object with ID 3013 receives event 600 instead.
         // Any other object pushes the frog to its maxY plus distanceToTop and sets vertical
         // velocity to 1.
         if (other.collision.containsPoint(this.position.posX, this.collision.getMinY())) {
            if (other.ID == 3013) {
               other.onExternalEvent(600, this);
            } else {
               this.position.posY = other.collision.getMaxY() + this.distanceToTop;
               this.velocity.posY = 1.0F;
            }
         } else if (frontHit) {
            if (this.movingDirection == 1) {
               edgeX = other.collision.getMinX() + 1.0F;
            } else {
               edgeX = other.collision.getMaxX() - 1.0F;
            }

            // Example moving right: other minX 200 gives edgeX 201. With a getShapeWidth() of 40, x =
            // 201 - 20 + 1 = 182.
            this.position.posX = edgeX - this.collision.getShapeWidth() / 2.0F * this.movingDirection + (float)this.movingDirection;
            this.velocity.posX = 0.0F;
            // Stopping horizontal velocity and clearing canMoveForward keeps the frog from
            // pressing back into the wall on the next step.
            this.canMoveForward = false;
         }
      }

      // Runs after every position change above, so attached children follow the corrected
      // position.
      this.updateChildren();
   }

   @Override
   public void requestHoldState() {
      // state 11 is the exit state
      if (this.petStateManager == null || this.petStateManager.currentState.stateId != 11) {
         // A carried enemy that is dying or due for removal is dropped and the hold state is
         // requested. After that, the spit request is still made in both cases. Without a carried
         // enemy, only the hold state is requested.
         if (this.isCarryingEnemy && this.caughtEnemy != null) {
            if (this.caughtEnemy.isInDieState() || this.caughtEnemy.shouldRemove()) {
               this.caughtEnemy = null;
               this.enterHoldState();
            }

            this.changeToSpitState();
         } else {
            this.enterHoldState();
         }

      }
   }

   /**
    * Fills the base class's role-specific state-id fields with Constants.FROG animation indices.
    * eatStateId and landStateId both get jumpInAir, and alternateStateId and secondaryStateId both
    * get 10, the gulp key in stateMap.
    */
   @Override
   public void loadConstants() {
      this.sitStateId = Constants.FROG.standWithoutPlayer;
      this.wallStateId = Constants.FROG.rideIn;
      this.pounceStateId = Constants.FROG.jumpLand;
      this.eatStateId = Constants.FROG.jumpInAir;
      this.spitStateId = Constants.FROG.flip;
      this.bounceStateId = Constants.FROG.hurt;
      this.runStateId = Constants.FROG.jumpStandStart;
      this.turnStateId = Constants.FROG.jumpStart;
      this.landStateId = Constants.FROG.jumpInAir;
      this.startStateId = Constants.FROG.jumpStandStartToInAir;
      this.swimStateId = Constants.FROG.walk;
      this.climbStateId = Constants.FROG.stand;
      this.stopStateId = Constants.FROG.landWalk;
      this.glideStateId = Constants.FROG.die;
      this.burrowStateId = Constants.FROG.dieLoop;
      this.sleepStateId = Constants.FROG.rideOut;
      this.alternateStateId = 10;
      this.secondaryStateId = 10;
   }

   /**
    * Switches to the gulp state (10). During a jump (4) it only switches while airborne, so a
    * grounded jump is left alone. If the frog is already in 10, the gulp is not restarted. Falling
    * (6) and every other state switch straight away.
    */
   @Override
   public void enterHoldState() {
      switch (this.petStateManager.currentState.stateId) {
         case 4:
            if (!this.isOnGround) {
               this.petStateManager.changeState(this.stateMap.get(10));
            }

            return;
         case 6:
            this.petStateManager.changeState(this.stateMap.get(10));
            break;
         case 10:
            break;
         default:
            this.petStateManager.changeState(this.stateMap.get(10));
      }

   }

   /**
    * Clears caughtEnemy even when it was already null. isCarryingEnemy is left as it is, so
    * callers clear it themselves, as the spit branch of onEmptyHit does.
    */
   public final void releaseEnemy(float releaseVelocityY) {
      if (this.caughtEnemy != null) {
         this.caughtEnemy.velocity.posY = releaseVelocityY;
         this.caughtEnemy.onPlayerRelease();
      }

      this.caughtEnemy = null;
   }

   // Keeps the carried enemy attached to the mouth bone
   public final void updateCarriedPosition() {
      // Both conditions are needed: a chosen enemy that is not yet being carried is left where it
      // is.
      if (this.caughtEnemy != null) {
         if (!this.isCarryingEnemy) {
            return;
         }

         this.caughtEnemy.playerIsCarrying = true;
         float boneX = this.mouthBone.getWorldX();
         float boneY = this.mouthBone.getWorldY();
         // The enemy is placed 40% of its collision height from the bone on the minus-y side.
         // Example: bone at (300, 200) and enemy height 50 give an offset of 20 and a position of
         // (300, 180).
         float heightOffset = this.caughtEnemy.collision.getHeight() * 0.4F;
         float targetY = boneY - heightOffset;
         this.caughtEnemy.position.setXY(boneX, targetY);
         // Zeroing velocity keeps the enemy's own movement from drifting it off the bone. Its flip
         // matches the frog, and its animation and collision are updated straight away so its
         // hitbox matches the new position within the same frame.
         this.caughtEnemy.velocity.setZero();
         this.caughtEnemy.animation.skeleton.skeleton.setFlipX(this.facingDirection == -1);
         this.caughtEnemy.animation.update();
         this.caughtEnemy.collision.update();
      }

   }

   @Override
   public boolean isOnJumpableGround() {
      // Only a frog whose body rests on something (ground or a platform) can be sprung.
      return this.isOnGround || this.isStandingOnPlatform;
   }

   public final void changeToSpitState() {
      // Same routing as enterHoldState, but the target is the spit state (300). A jump only
      // switches while airborne, and both the gulp and spit states are left untouched, so a gulp
      // in progress is never cut short by a spit request.
      switch (this.petStateManager.currentState.stateId) {
         case 4:
            if (!this.isOnGround) {
               this.petStateManager.changeState(this.stateMap.get(300));
            }

            return;
         case 6:
            this.petStateManager.changeState(this.stateMap.get(300));
            break;
         case 10:
         case 300:
            break;
         default:
            this.petStateManager.changeState(this.stateMap.get(300));
      }

   }

   @Override
   public void _deallocateClass() {
      // Teardown order: dispose the config, deallocate the caught enemy, then deallocate every
      // non-null swallowed enemy, clear the list and null it. super._deallocateClass runs last.
      // The flag is cleared at the end, so a later separate call will run in full again.
      if (!this.isDeallocating) {
         this.isDeallocating = true;
         if (this.configAttributes != null) {
            this.configAttributes.dispose();
         }

         this.configAttributes = null;
         if (this.caughtEnemy != null) {
            this.caughtEnemy._deallocateClass();
         }

         this.caughtEnemy = null;
         if (this.swallowedEnemies != null) {
            for(int index = 0; index < this.swallowedEnemies.size(); ++index) {
               if (this.swallowedEnemies.get(index) != null) {
                  ((Enemy)this.swallowedEnemies.get(index))._deallocateClass();
               }
            }

            this.swallowedEnemies.clear();
         }

         this.swallowedEnemies = null;
         this.mouthBone = null;
         super._deallocateClass();
         this.isDeallocating = false;
      }
   }

   /**
    * The empty override skips whatever the base class would do to set up a shadow.
    */
   @Override
   public void initShadow() {
   }

   @Override
   public void initialize() {
      super.initialize();
      // Creating the list here is what lets onCollision, onEmptyHit and resetStateFlags use it. It
      // starts each life empty, with carrying off.
      this.swallowedEnemies = new ArrayList();
      this.isCarryingEnemy = false;
      this.spitReady = false;
   }

   @Override
   public void createStateManager() {
      // Order matters: state ids are initialised before the states that use them are built. The
      // default state is then forced and entered with no previous state.
      this.petStateManager = new PetStateManager(this);
      this.initStateIds();
      this.initStates();
      this.petStateManager.forceState(this.stateMap.get(this.defaultStateId));
      this.petStateManager.currentState.enterFrom((PetState)null);
   }

   @Override
   public void updateBoneRef() {
      // Looks up "bone49" by name in the current skeleton. Nothing else in this class reads
      // positionBone.
      this.positionBone = this.animation.skeleton.skeleton.findBone("bone49");
   }

   @Override
   public boolean onCollision(GameObject other) {
      // An enemy is only recorded if the frog is facing it and the list exists, and the list is
      // null after deallocation. The base collision result is returned in every case.
      if (other.isEnemy && this.isFacingTarget(other) && this.swallowedEnemies != null) {
         this.swallowedEnemies.add(other.enemy);
      }

      return super.onCollision(other);
   }

   /**
    * Called when a state reports its hit: 10 for the gulp and 300 for the spit.
    */
   @Override
   public void onEmptyHit(int stateId) {
      int index;
      switch (stateId) {
         case 10:
            // Every swallowed enemy receives event 600. caughtEnemy becomes the last enemy in list
            // order that has a "Shell" state and still has HP above 0 after that event. Example:
            // [A without Shell, B with Shell and 2 HP, C with Shell and 0 HP] selects B.
            // caughtEnemy is not cleared beforehand, so if no enemy qualifies the previous value
            // stays.
            for(index = 0; index < this.swallowedEnemies.size(); ++index) {
               ((Enemy)this.swallowedEnemies.get(index)).onExternalEvent(600, this);
               if (((Enemy)this.swallowedEnemies.get(index)).stateExists("Shell") && ((Enemy)this.swallowedEnemies.get(index)).currentHP > 0.0F) {
                  this.caughtEnemy = (Enemy)this.swallowedEnemies.get(index);
               }
            }

            // Carrying only starts if the chosen enemy is actually in its shell. Its layer becomes
            // "ignoreCollisions" while it rides in the mouth. Case 10 then falls into default,
            // which only breaks.
            if (this.caughtEnemy != null && this.caughtEnemy.isInShell) {
               this.caughtEnemy.stopRolling();
               this.caughtEnemy.onPlayerPickUp();
               this.caughtEnemy.collision.setLayerName("ignoreCollisions");
               this.isCarryingEnemy = true;
            }
         default:
            break;
         case 300:
            if (this.caughtEnemy != null) {
               // The carrying flags are cleared first so that updateCarriedPosition stops pinning
               // the enemy before it is thrown.
               this.spitReady = false;
               this.isCarryingEnemy = false;
               float boneX = this.mouthBone.getWorldX();
               float halfWidth = this.caughtEnemy.collision.getShapeWidth() / 2.0F;
               // Puts the enemy half its width ahead of the mouth bone on the facing side. The
               // next line adds a quarter of getShapeWidth() to the bone's y.
               this.caughtEnemy.position.posX = boneX + halfWidth * (float)this.facingDirection;
               this.caughtEnemy.position.posY = this.mouthBone.getWorldY() + this.caughtEnemy.collision.getShapeWidth() / 2.0F * 0.5F;
               // The throw speed adds 20 to the frog's absolute horizontal velocity, so a frog
               // with velocity.posX of -6 throws at 26. The direction comes from facingDirection.
               // The layer goes back to "layerShell", and releaseEnemy sets the enemy's vertical
               // velocity to 3 and clears caughtEnemy.
               this.caughtEnemy.throwObj(Math.abs(this.velocity.posX) + 20.0F, 3.0F, this.facingDirection);
               this.caughtEnemy.collision.setLayerName("layerShell");
               this.releaseEnemy(3.0F);
            }
      }

   }

   @Override
   public void setAnimationAndCollision() {
      // Assets are loaded before the skeleton is built, and the collision box is built from that
      // skeleton, so these two steps must come first.
      BitmapCacher.loadFrogAssets();
      this.animation = new SkeletonAnimation(this, BitmapCacher.frogSkeletonResources);
      this.collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
      this.collision.setLayerName("layerInteractable");
      this.mouthBone = this.animation.skeleton.skeleton.findBone("bone73");
      // Each setMixIndexed call sets the blend time for one from→to animation pair by index. Stand
      // and walk blend over 0.6 either way, while moves between the attack and throw variants of
      // stand and walk use a short 0.06.
      this.animation.skeleton.setMixIndexed(Constants.FROG.stand, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walk, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standAttack, Constants.FROG.walkAttack, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.standAttack, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walk, Constants.FROG.walkAttack, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.walk, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standThrowAttack, Constants.FROG.walkThrowAttack, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkThrowAttack, Constants.FROG.standThrowAttack, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walk, Constants.FROG.walkThrowAttack, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkThrowAttack, Constants.FROG.walk, 0.06F);
      // Jump transitions: starting a jump blends into the airborne animation over 0.6, and landing
      // blends quickly at 0.06. Some pairs here are given again further down with a different
      // time.
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.jumpStandStartToInAir, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.jumpStandStartToInAir, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.landWalk, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.jumpLand, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpLand, Constants.FROG.landWalk, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.landWalk, Constants.FROG.jumpLand, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.landWalk, Constants.FROG.walk, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpLand, Constants.FROG.stand, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpLand, Constants.FROG.stand, 0.06F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.landWalk, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpLand, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.flip, Constants.FROG.walk, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.flip, Constants.FROG.stand, 0.1F);
      // Blends from the jump-start, airborne and stand-start animations into the attack and throw
      // animations, mostly over 0.15 or 0.3.
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.jumpStartAttack, 0.15F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.jumpStartAttack, 0.15F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartAttack, Constants.FROG.jumpStandStartToInAir, 0.1F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.jumpStartThrow, 0.15F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.jumpStartThrow, 0.15F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartThrow, Constants.FROG.jumpStandStartToInAir, 0.1F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.jumpStartThrow, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.jumpStartAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.standThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.standAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.walkThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStartToInAir, Constants.FROG.walkAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpInAir, Constants.FROG.jumpStartThrow, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpInAir, Constants.FROG.jumpStartAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpInAir, Constants.FROG.standThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpInAir, Constants.FROG.standAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpInAir, Constants.FROG.walkThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpInAir, Constants.FROG.walkAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.jumpStartThrow, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.jumpStartAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.standThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.standAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.walkThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStandStart, Constants.FROG.walkAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.jumpStartThrow, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.jumpStartAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.standThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.standAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.walkThrowAttack, 0.3F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStart, Constants.FROG.walkAttack, 0.3F);
      // Every attack and throw animation blends back into stand, walk, jumpLand and landWalk over
      // 0.6.
      this.animation.skeleton.setMixIndexed(Constants.FROG.standAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standThrowAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkThrowAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpThrow, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartAttack, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartThrow, Constants.FROG.stand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standAttack, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standThrowAttack, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkThrowAttack, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpAttack, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpThrow, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartAttack, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartThrow, Constants.FROG.walk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standAttack, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standThrowAttack, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkThrowAttack, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpAttack, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpThrow, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartAttack, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartThrow, Constants.FROG.jumpLand, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standAttack, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.standThrowAttack, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkAttack, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.walkThrowAttack, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpAttack, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpThrow, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartAttack, Constants.FROG.landWalk, 0.6F);
      this.animation.skeleton.setMixIndexed(Constants.FROG.jumpStartThrow, Constants.FROG.landWalk, 0.6F);
   }

   @Override
   public boolean stopUpdateDuringWaveAnimation() {
      // Updates stop during the wave animation when the global flag is set and this frog is
      // auto-riding. Otherwise the base class decides.
      if (Entity.stopEntityUpdateDuringWaveAnim && this.autoRide) {
         return true;
      } else {
         return super.stopUpdateDuringWaveAnimation();
      }
   }

   @Override
   public void update() {
      // jumpOverPoints is reset each frame to hold only the frog's current position.
      this.jumpOverPoints.clear();
      this.jumpOverPoints.add(new Point(this.position.posX, this.position.posY));
      // Only active frogs run the DDA update and the die check. When handleDieState returns true,
      // physics, animation and state refresh are all skipped for this frame.
      if (this.isActive) {
         this.updateDdaState();
         if (this.handleDieState()) {
            return;
         }

         this.checkDdaJump();
      }

      // Physics runs first, then input, then the state refresh and timers, so states see this
      // frame's position and grounding.
      this.applyGravity();
      this.updateGroundSnap();
      this.handleGroundProbe();
      this.updateMovement();
      this.clampToCameraX();
      this.handleCameraBounds();
      this.updateDirectionInput();
      this.petStateManager.refreshState();
      this.updateTimers();
      this.updateBonePosition();
      boolean flipped;
      if (this.facingDirection == -1) {
         flipped = true;
      } else {
         flipped = false;
      }

      // The skeleton is mirrored when facing left (facingDirection -1). It is then animated, and
      // collision is updated from the posed skeleton.
      this.animation.skeleton.skeleton.setFlipX(flipped);
      this.animation.update();
      this.collision.update();
      // Runs after the frog's own animation update so that the mouth bone's world position is
      // current for this frame.
      this.updateCarriedPosition();
      this.resetStateFlags();
      // halfHeight and distanceToTop are recomputed after the pose changes.
      // handlePlatformCollision reads them the next time the frog touches something.
      this.halfHeight = this.calculateDistFromCenterToBottomCollider();
      this.distanceToTop = this.getDistanceToTop();
      // The blown-mouth attachment is shown whenever caughtEnemy is set, even if carrying has not
      // started.
      if (this.caughtEnemy != null) {
         this.animation.skeleton.skeleton.setAttachment("frog/mouthBlown", "frog/mouthBlown");
      }

      this.checkWaveHeal();
   }

   @Override
   public void updateObjectBounds() {
      // In the gulp and spit states, the bounds come straight from the live collision box: top is
      // minY and bottom is maxY. Every other state uses the base calculation.
      switch (this.petStateManager.currentState.stateId) {
         case 10:
         case 300:
            this.left = this.collision.getMinX();
            this.right = this.collision.getMaxX();
            this.top = this.collision.getMinY();
            this.bottom = this.collision.getMaxY();
            break;
         default:
            super.updateObjectBounds();
      }

   }
}
