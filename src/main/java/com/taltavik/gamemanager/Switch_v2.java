/*
 * Connects one level object to named actors: each rule names an actor, an attribute and an off and
 * an on value, parsed from the "actorAttributes" property. Switching on sends every rule's on
 * value, or a single rule picked at random, to its actor, and switching off sends the off values.
 * onCreate runs init(), which parses rules and properties and then builds the skeleton and
 * collision. onCreatedAllObjects then runs linkRules(), which needs every named entity to exist
 * already. After that, collisions, external events, cinematic events, switch events and timers
 * call activate(), deactivate() or toggle(), and update() polls contact each frame.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.RewardBasket;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.levelchallenges.masters.Master;
import com.taltavik.newgameproject.platforms.PlatformCustom;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Switch_v2 extends GameObject {
    //OBJ global variables
    public int animationType;
    /**
     * Present only when the activation type is "timer"; once it finishes it switches the switch
     * on.
     */
    public Timer activationTimer;
    /**
     * Present only when the deactivation type is "timer"; activate() restarts it, and it switches
     * the switch off when it finishes.
     */
    public Timer deactivationTimer;
    /**
     * Activation and deactivation types.
     */
    public int activationType;
    /**
     * Codes: 1 collisionEnter, 2 playerAction, 3 timer, 4 collisionExit (the default), 5 never, 6
     * otherSwitch, 7 automatic, 8 button.
     */
    public int deactivationType;
    public boolean isActive;
    /**
     * Set on any contact and cleared only once a later update sees no contact; it keeps
     * handleCollisionEnter from running again while one contact lasts.
     */
    public boolean collisionPending;
    public Entity collisionTarget;
    /**
     * Marks contact since the last update; update() clears it again, so contact has to be reported
     * anew before each update to keep the switch held.
     */
    public boolean collided;
    public float spawnX;
    public float spawnY;
    public float spawnRotation;
    public DictionaryKeyValue properties;
    public float[] extraValues;

    //generic properties
    public SwitchRule_v2[] rules;

    /**
     * Index of the rule chosen by the last activate(); deactivate() sends the off value of this
     * same rule when isRandom is set.
     */
    public int currentRuleIndex;
    public boolean isRandom;

    public boolean awaitingAnimationEnd;
    public String worldType;
    public float[] tintValues;
    public boolean ignoreCollisions;
    public boolean activatedByEnemies;
    public boolean dontRotateWithParent;
    public boolean isDeallocated = false;
    public boolean collideWithBox;
    public String label;

    /**
     * Stores spawn data only; parsing and setup wait until onCreate. Rotation index 2 is taken as
     * the spawn rotation.
     */
    public Switch_v2(EntityMapInfo entityMapInfo) {
        super(9992, entityMapInfo);
        final float[] position = entityMapInfo.position;
        final float[] rotation = entityMapInfo.rotation;
        this.setSpawnParams(position[0], position[1], rotation[2], entityMapInfo.attributes, entityMapInfo.bounds);
        dontRotateWithParent = entityMapInfo.attributes.containsKey("dontRotateWithParent");
    }

    private void playIdleAnimation() {
       // animationType 1 (lever) uses the off/on states, and any other type with a skeleton uses
       // the stucker states.
       if (animationType == 1) animation.play(Constants.offState, false, 1);
       else animation.play(Constants.stuckerOutState, false, 1);
    }

    private void playActivateAnimation() {
        if (animationType == 1) animation.play(Constants.onState, false, 1);
        else animation.play(Constants.stuckerInState, false, 1);
    }


    public final void checkCollisionStay() {
        // With contact and the switch off, this turns it on.
        if (activationType == 9 && collided && !ignoreCollisions) {
            // While the contact stays, only the off countdown starts again.
            if (!isActive) activate();
            else if (deactivationTimer != null) deactivationTimer.restart();
        }
    }


    public void updateCollisionState() {
        // Polls the named target directly instead of waiting for a collision callback, so contact
        // with that target is rechecked every update.
        collisionTarget.clearCollisions();
        if (collisionTarget.isCollisionWith(collision)) {
            onCollisionTrigger();
        } else {
            collided = false;
        }
        // An enemy target with no HP left that is not yet removed counts as leaving the switch, so
        // a dying enemy releases a collisionExit switch.
        if (collisionTarget.isEnemy && collisionTarget.currentHP <= 0 && !collisionTarget.shouldRemove()) {
            deactivateOnCollisionExit();
        }
    }

    public void handlePendingDeactivate() {
        // Runs before update() clears collided, so it only fires when no contact was reported
        // since the previous update, which makes the exit one update late.
        if (collisionPending && !collided) {
            if (!ignoreCollisions) deactivateOnCollisionExit();
            collisionPending = false;
        }
    }

    public final void setBelongsTo(String attachTo) {
        Entity other = (Entity) PolygonMap.namedEntities.get(attachTo);
        if (other == null) return;
        // A reward basket (ID 1113) or a LevelChallengeManager master takes this switch as its
        // reference. Type 3 matches none of the collision, button, player or timer handlers here,
        // so after this only direct calls and events change the switch.
        switch (other.ID) {
            case 1113:
                applyPositionToBasket((RewardBasket) other);
                activationType = 3;
                break;
            default:
                if (Utility.containsIgnoreCase(other.name, "LevelChallengeManager")) {
                    applyPositionToMaster((Master) other);
                    activationType = 3;
                }
        }
    }

    public final void applyPositionToMaster(Master other) {
        other.switchV2 = this;
        for (SwitchRule_v2 rule : rules) {
            // Only the on values of positionX and positionY rules are used, and Y is negated. For
            // example, an on value of 120 puts vfxPosition.posY at -120.
            if (rule.getAttribute().equalsIgnoreCase("positionX")) other.vfxPosition.posX = rule.getOnValue();
            if (rule.getAttribute().equalsIgnoreCase("positionY")) other.vfxPosition.posY = -rule.getOnValue();
        }
    }

    public final void applyPositionToBasket(RewardBasket basket) {
        basket.rewardSwitch = this;
        for (SwitchRule_v2 rule : rules) {
            if (rule.getAttribute().equalsIgnoreCase("positionX")) basket.revealPoint.posX = rule.getOnValue();
            if (rule.getAttribute().equalsIgnoreCase("positionY")) basket.revealPoint.posY = -rule.getOnValue();
        }
    }

    public void deactivate() {
        if (animation != null) playIdleAnimation();
        // The random case sends the off value only for the rule that the last activation chose;
        // before any activation, that is rule 0.
        if (isRandom) {
            sendDeactivation(rules[currentRuleIndex]);
        } else {
            for (SwitchRule_v2 rule : rules) {
                sendDeactivation(rule);
            }
        }

        this.isActive = false;
    }

    public void paintRuleLinks(PolygonSpriteBatch polyBatch, Point cameraStart) {
        if (rules == null) return;
        for (SwitchRule_v2 rule : rules) {
            Entity actor = rule.getActor();
            // This returns from the method instead of skipping the rule, so no links are drawn for
            // any rule after one whose actor is a GlobalObject.
            if (actor instanceof GlobalObject) return;
            if (actor != null) {
                // Each link is drawn as two segments that meet at the midpoint, each with its own
                // colour arguments. A switch at (100,50) and an actor at (300,150) meet at
                // (200,100).
                float xMid = (actor.position.posX + position.posX) / 2.0f;
                float yMid = (actor.position.posY + position.posY) / 2.0f;
                Bitmap.drawLine(polyBatch,
                        position.posX - cameraStart.posX, position.posY - cameraStart.posY,
                        xMid - cameraStart.posX, yMid - cameraStart.posY,
                        3, 0, 255, 255,
                        255
                );
                Bitmap.drawLine(polyBatch,
                        xMid - cameraStart.posX, yMid - cameraStart.posY,
                        actor.position.posX - cameraStart.posX, actor.position.posY - cameraStart.posY,
                        3, 0, 153, 255,
                        255
                );
            }
        }
    }

    public void sendDeactivation(SwitchRule_v2 rule) {
        if (rule.getOffValue() == -999) return;   // -999 marks a value to ignore

        Entity actor = rule.getActor();
        // An actor with ID 11 is replaced by ViewGamePlay.player when the event is sent.
        if (actor.ID == 11) actor = ViewGamePlay.player;

        // A string value wins over the float. parseRules sets strings only when parsing fails, and
        // "---" sends nothing.
        if (rule.getOffString() == null) actor.entitySwitchEvent(this, rule.getAttribute(), rule.getOffValue());
        else if (!rule.getOffString().equalsIgnoreCase("---")) actor.entitySwitchEvent(this, rule.getAttribute(), rule.getOffString());
    }

    public void sendActivation(SwitchRule_v2 rule) {
        if (rule.getOnValue() == -999) return;   // -999 marks a value to ignore

        Entity actor = rule.getActor();
        if (actor.ID == 11) actor = ViewGamePlay.player;

        // Same order as sendDeactivation: a non-null on string is sent unless it is "---", and
        // otherwise the float is sent.
        if (rule.getOnString() == null) actor.entitySwitchEvent(this, rule.getAttribute(), rule.getOnValue());
        else if (!rule.getOnString().equalsIgnoreCase("---")) actor.entitySwitchEvent(this, rule.getAttribute(), rule.getOnString());
    }

    public final void toggle() {
        if (isActive)
            deactivate();
        else
            activate();
    }

    public final Entity findEntity(String name) {
        Entity e = (Entity) PolygonMap.namedEntities.get(name);
        if (e == null) {
            // A name containing "currentCam" that is not a named entity resolves to the
            // GlobalObject instance.
            if (name.contains("currentCam")) e = GlobalObject.getInstance(null);
        }
        return e;
    }

    public SwitchRule_v2[] getRules() {
        return rules;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isPlayerActionPending() {
        // True when the next player action would change the state: types 2 decide on and off
        // separately.
        return (activationType == 2 && !isActive) || (deactivationType == 2 && isActive);
    }

    public final void handleCollisionEnter() {
        // When both types are 1, toggling early stops the blocks below from switching on and then
        // straight back off in the same call.
        if (activationType == 1 && deactivationType == 1) {
            toggle();
            return;
        }

        // Smash switches react only while the player is smashing at the moment of first contact.
        if (!isActive && activationType == 11 && ViewGamePlay.player.isSmashing()) {
            activate();
        }
        if (activationType == 1 && !isActive) {
            activate();
        }
        if (deactivationType == 1 && isActive) {
            deactivate();
        }
    }

    public final void deactivateOnCollisionExit() {
        if (deactivationType == 4) {
            deactivate();
        }
    }

    public final void onCollisionTrigger() {
        if (!collisionPending) {
            if (!ignoreCollisions) handleCollisionEnter();
        }
        collided = true;
        collisionPending = true;

    }

    public final void handleButtonActivation() {
        // The else-if chain changes the state at most once per call. A type 10 switch is turned on
        // here but never turned off here.
        if (!isActive && activationType == 8) activate();
        else if (isActive && deactivationType == 8) deactivate();
        else if (!isActive && activationType == 10) activate();
    }

    public final void handlePlayerAction() {
        // Ignoring collisions also blocks player actions, but not button events.
        if (ignoreCollisions) return;
        if (!isActive && activationType == 2) activate();
        else if (isActive && deactivationType == 2) deactivate();
    }

    public final void onCollisionFallback() {
        // Event 603 only triggers a switch with no polled target; a switch with a target takes its
        // contact from updateCollisionState.
        if (collisionTarget == null) {
            onCollisionTrigger();
        }
    }

    @Override
    public void takeDamage(Entity entityDoneDamage, float damage) {
        // do nothing
    }

    @Override
    public void _deallocateClass() {
        // The flag stops the clean-up from running again while it is already running, for example
        // through the super call. It is reset afterwards so that a later deallocation runs in
        // full.
        if (isDeallocated) return;
        isDeallocated = true;
        rules = null;
        if (deactivationTimer != null) deactivationTimer.unlock();
        deactivationTimer = null;
        collisionTarget = null;
        properties = null;
        extraValues = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String event) {
        // Clears the flag set by linkRules when any animation event arrives.
        if (awaitingAnimationEnd) awaitingAnimationEnd = false;
    }

    @Override
    public void animationStateComplete(int loopCount) {

    }

    public void applyGravity() {
        if (isOnGround) return;
        if(parent instanceof PlatformCustom) return;
        // Adds 1 to the fall speed per update and caps it at 8. Speed 7.5 becomes 8.5 and is
        // clamped to 8. A switch on a PlatformCustom parent does not fall, and neither does one on
        // the ground.
        if ((velocity.posY += 1.0f) > 8.0f) {
            velocity.posY = 8.0f;
        }
        position.posY += velocity.posY;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean allowTakeDamageFromKnife() {
        return false;
    }

    @Override
    public void onAwake() {
        // An automatic switch turns on when it wakes and, in onSleep, off when it sleeps.
        if (activationType == 7 && !isActive) {
            activate();
        }
    }

    // Cinematic

    @Override
    public void onCinematicEvent(String eventName, String[] eventInfo, Cinematic cinematic) {
        switch (eventName) {
            case "deactivate":
                deactivate();
                break;
            case "activate":
                activate();
                break;
            case "ignoreCollisions":
                // eventInfo[1] must be present; "1" turns ignoring on and any other value turns it
                // off.
                ignoreCollisions = eventInfo[1].equals("1");
                break;
        }
    }

    @Override
    public boolean onCollision(GameObject go) {
        // A switch with a skeleton lands on special items. If its bottom b is past the item's top
        // and the item is not on the ground, the switch stops and is set 3 units past the top.
        // With posY 200, b 210 and top 205, posY becomes 205 - 10 + 3 = 198.
        if (animationType != 2 && Constants.isSpecialItemId(go.ID)) {

            float b = collision.getMaxY();
            float platY = go.collision.getMinY();

            if (b > platY && !go.isOnGround) {
                velocity.posY = 0;
                isOnGround = true;
                position.posY = platY - (b - position.posY) + 3;
            }
        } else if (go.isEnemy || go.ID == 1111) onCollisionTrigger();
        // Returns false in every branch.
        return false;
    }

    @Override
    public void onCreate() {
        init();
    }

    @Override
    public void onCreatedAllObjects() {
        linkRules();
    }

    @Override
    public void onExternalEvent(int eventID, Entity sender) {
        switch (eventID) {
            case 603:
                // 603 is a collision, 604 forces the switch on, 605 is a player action and 608 is
                // a button; other IDs are ignored.
                onCollisionFallback();
                break;
            case 604:
                activate();
                break;
            case 605:
                handlePlayerAction();
                break;
            case 608:
                handleButtonActivation();
                break;
        }
    }

    @Override
    public void onSleep() {
        super.onSleep();
        // Calls super first so the base sleep handling runs before the off rules are sent.
        if (deactivationType == 7) {
            deactivate();
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sender, String event, float arg) {
        // "deactivate" also contains "activate", so both events end here and arg picks the state:
        // non-zero switches on and 0 switches off.
        if (event.contains("activate")) {
            if (arg != 0) activate();
            else deactivate();
        } else if (event.contains("ignoreCollisions")) {
            // Only an arg of exactly 1 turns ignoring on.
            ignoreCollisions = arg == 1;
        }

    }

    // rendering and stuff

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraStart) {
        if (animation != null) {
            SpineSkeleton.draw(polyBatch, animation.skeleton.skeleton, cameraStart);
        }
        if (Debug.topLevelDebug)
            paintDebug(polyBatch, cameraStart);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polyBatch, Point cameraStart) {
        super.paintDebug(polyBatch, cameraStart);
        drawBounds(polyBatch, cameraStart);
        collision.paint(polyBatch, cameraStart);
        // Shows the state, then the elapsed time of whichever timer is running to two decimals;
        // the activation timer is shown first.
        drawString(polyBatch, isActive ? "on " : "off ", -50, cameraStart);
        if (activationTimer != null && activationTimer.isRunning()) {
            drawString(polyBatch, "" + String.format("%.2f", activationTimer.getElapsedSeconds()), 0, cameraStart);
        } else if (deactivationTimer != null && deactivationTimer.isRunning()) {
            drawString(polyBatch, "" + String.format("%.2f", deactivationTimer.getElapsedSeconds()), 0, cameraStart);
        }
    }

    @Override
    public void resetGameObject() {
        // Rebuilds everything as onCreate and onCreatedAllObjects do, so rules are parsed again,
        // actors are relinked and off values are sent again unless keepDefault is set.
        init();
        linkRules();
        // Parents with ID 202 or 203 need the map grid refreshed after the reset moves the switch.
        if (parent.ID == 202 || parent.ID == 203) {
            PolygonMap.getInstance().updateGridFor(this);
        }
    }

    public void setOnGround() {
        // Probes just below the bottom edge plus this update's fall speed. No polygon, or one with
        // hurtNoCollision, leaves the switch falling.
        float b = collision.getMaxY() + velocity.posY;

        CollisionPoly col = PolygonMap.getInstance().getCollisionPolyAt(position.posX, b);
        if (col == null || col.hurtNoCollision) {
            isOnGround = false;
            return;
        }
        float levelY = Utility.closestValue(col.getYRange(position.posX), b);
        // Puts the bottom edge on the nearest surface height. With maxY 210, posY 200 and levelY
        // 215, posY becomes 215 - ceil(10) = 205.
        position.posY = (float) (levelY - Math.ceil(collision.getMaxY() - position.posY));
        isOnGround = true;
    }


    @Override
    public boolean shouldUpdateGridCell() {
        // Only parented switches (parent ID other than -1) move between grid cells.
        return parent.ID != -1;
    }

    @Override
    public boolean shouldUpdateObject(Rect hostCell) {
        if (!super.shouldUpdateObject(hostCell)) {
            // A switch outside its cell keeps updating while its off timer runs, so a timed switch
            // still turns off when out of view.
            if (deactivationTimer != null && deactivationTimer.isRunning()) return true;
            return false;
        }
        return true;
    }

    @Override
    public void update() {
        saveOldParameters();
        // Pending exits are checked before the flags for this update are reset, and the
        // collision-stay check runs before them too.
        handlePendingDeactivate();
        checkCollisionStay();
        if (collisionTarget != null) {
            updateCollisionState();
        } else {
            collided = false;
        }
        if (deactivationType == 3) {
            updateDeactivationTimer();
        }
        if (activationType == 12) {
            updateActivationTimer();
        }
        // Switches without a skeleton (type 2) skip gravity, landing and animation, and only their
        // collision is updated.
        if (animationType != 2) {
            applyGravity();
            setOnGround();
            animation.update();
        }
        collision.update();
        updateChildren();
    }

    @Override
    public void updateFromParent(float deltaX, float deltaY, float deltaRotation, float deltaScaleX, float deltaScaleY) {
        // Passes the parent's movement on but drops its rotation when dontRotateWithParent was set
        // from the map attributes.
        super.updateFromParent(deltaX, deltaY, dontRotateWithParent ? 0 : deltaRotation, deltaScaleX, deltaScaleY);
    }

    @Override
    public void updateObjectBounds() {
        // Bounds follow the collision box, so they stay unchanged until a collision exists.
        if (collision != null) {
            left = collision.getMinX();
            right = collision.getMaxX();
            top = collision.getMinY();
            bottom = collision.getMaxY();
        }
    }

    public final void updateActivationTimer() {
        // The countdown restarts only while the switch is off, so a timer switch fires once and
        // counts again only after something turns it off.
        if (!activationTimer.isRunning() && !isActive) {
            activationTimer.restart();
        }
        if (activationTimer != null && activationTimer.isRunning() && activationTimer.tick()) {
            activationTimer.stop();
            activate();
        }
    }

    public final void updateDeactivationTimer() {
        // activate() restarts this timer, and collisionStay contact restarts it each update, so
        // the off time counts from the last activation or contact.
        if (deactivationTimer != null && deactivationTimer.isRunning() && deactivationTimer.tick()) {
            deactivationTimer.stop();
            deactivate();
        }
    }

    public final void linkRules() {
        for (SwitchRule_v2 rule : rules) {
            String name = rule.getActorName();
            Entity actor = findEntity(name);
            if (actor == null) {
                // A missing actor is only reported; the rule is still given the null result.
                GameError.showError(this.name + " could not find actor: " + name);
            }
            rule.setActor(actor);
        }
        // belongsTo is handled after the actors are linked because setBelongsTo reads the rules'
        // values.
        String attachTo = (String) properties.get("belongsTo");
        if (attachTo != null)
            setBelongsTo(attachTo);

        if(properties.containsKey("checkCollisionWith")){
            String name = (String)properties.get("checkCollisionWith");
            collisionTarget = (Entity)PolygonMap.namedEntities.get(name);
        }


        // Without keepDefault, every actor gets its off value at start. The switch then waits for
        // an animation event.
        if (!properties.containsKey("keepDefault")) {
            deactivate();
            awaitingAnimationEnd = true;
        }
    }

    // OBJ specifc methods below.

    public final void parseRules(DictionaryKeyValue properties) {
        // Format: rules separated by "|", each "actor,attribute,off,on". For example
        // "door,posY,0,200" gives off 0 and on 200.
        String actorRules = ((String) properties.get("actorAttributes")).trim();
        String[] actors = Utility.splitString(actorRules, "|");
        SwitchRule_v2[] rules = new SwitchRule_v2[actors.length];

        for (int i = 0; i < actors.length; i++) {
            String[] parts = actors[i].split(",");
            SwitchRule_v2 rule = new SwitchRule_v2();
            rule.setActorName(parts[0].trim());
            rule.setAttribute(parts[1].trim());
            String offValue = parts[2].trim();
            String onValue = parts[3].trim();

            try {
                // check for placeholder strings before Float.parseFloat()
                if (offValue.equalsIgnoreCase("DONT_CARE") || offValue.equalsIgnoreCase("---")) {
                    rule.setOffValue(-999);
                } else {
                    rule.setOffValue(Float.parseFloat(offValue));
                }

                if (onValue.equalsIgnoreCase("DONT_CARE") || onValue.equalsIgnoreCase("---")) {
                    rule.setOnValue(-999);
                } else {
                    rule.setOnValue(Float.parseFloat(onValue));
                }

            } catch (NumberFormatException nfe) {
                // Reached when either value is not a number; both sides then get strings, and
                // these take priority. "door,state,closed,open" sends "closed" and "open".
                if (offValue.equalsIgnoreCase("DONT_CARE") || offValue.equalsIgnoreCase("---")) {
                    rule.setOffString("---");
                } else {
                    rule.setOffString(offValue);
                }

                if (onValue.equalsIgnoreCase("DONT_CARE") || onValue.equalsIgnoreCase("---")) {
                    rule.setOnString("---");
                } else {
                    rule.setOnString(onValue);
                }
            }
            rules[i] = rule;
        }

        // Replaces any earlier rules in full, so a reset does not keep old rules.
        this.rules = rules;
    }

    public final void setSpawnParams(float x, float y, float rotation, DictionaryKeyValue properties, float[] extra) {
        this.spawnX = x;
        this.spawnY = y;
        this.spawnRotation = rotation;
        this.properties = properties;
        this.extraValues = extra;
    }

    public void setActive(boolean b) {
        this.isActive = b;
    }

    public void initAnimationAndCollision(DictionaryKeyValue properties, float[] extra) {
        // Lever and button types get a world skeleton and a box that follows it. Type 2 has no
        // animation and uses CollisionBlender.
        if (this.animationType != 2) {
            // Unknown world names fall back to the default switch skeleton.
            switch (worldType) {
                case "pyramid":
                    BitmapCacher.loadPyramidSwitch();
                    this.animation = new SkeletonAnimation(this, BitmapCacher.pyramidSwitchSkeleton);
                    break;
                case "forest":
                    BitmapCacher.loadForestSwitch();
                    this.animation = new SkeletonAnimation(this, BitmapCacher.forestSwitchSkeleton);
                    break;
                case "desert":
                    BitmapCacher.loadDesertSwitch();
                    this.animation = new SkeletonAnimation(this, BitmapCacher.desertSwitchSkeleton);
                    break;
                case "lava":
                    BitmapCacher.loadLavaSwitch();
                    this.animation = new SkeletonAnimation(this, BitmapCacher.lavaSwitchSkeleton);
                    break;
                default:
                    BitmapCacher.loadDefaultSwitch();
                    this.animation = new SkeletonAnimation(this, BitmapCacher.defaultSwitchSkeleton);
            }
            playIdleAnimation();

            collision = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
            // Updates the animation before the collision so the box takes its size from the idle
            // pose.
            animation.update();
            collision.update();
            applyTint(properties);

        } else {
            collision = new CollisionBlender(this);
        }
        // Enemy activation takes precedence over box collision when choosing the collision layer.
        if (activatedByEnemies) {
            collision.setLayerName("switch_with_enemy");
        } else if (collideWithBox) {
            collision.setLayerName("switch_with_box");
        } else {
            collision.setLayerName("switch");
        }
        collision.update();
    }

    public void activate() {
        if (animation != null) playActivateAnimation();
        if (deactivationTimer != null) deactivationTimer.restart();
        // activate rule
        currentRuleIndex = PlatformService.randomIntBelow(rules.length);
        if (isRandom) {
            sendActivation(rules[currentRuleIndex]);
        } else {
            for (SwitchRule_v2 rule : rules) {
                sendActivation(rule);
            }
        }
        // isActive is set before the challenge manager is notified, so the notification sees the
        // switch as on.
        this.isActive = true;
        LevelChallengeManager.notifySwitchHit(this);
    }

    public final void parseProperties(DictionaryKeyValue properties, float rotation) {
        String activation = (String) properties.getOrDefault("activationType", "collisionEnter");
        // Names that do not match keep type 1. "lastWave" and "enemies" only set their flags and
        // keep collisionEnter.
        activationType = 1;
        switch (activation) {
            case "playerSmash":
                activationType = 11;
                break;
            case "collider":
                activationType = 10;
                break;
            case "playerAction":
                activationType = 2;
                break;
            case "button":
                activationType = 8;
                break;
            case "timer":
                activationType = 12;
                String sec = (String) properties.getOrDefault("timerSec", "1");
                // The activation delay defaults to timerSec, which defaults to 1. timerSec "2.5"
                // with no timerSecActivation gives Timer(2.5).
                String waitToActivate = (String) properties.getOrDefault("timerSecActivation", "" + Float.parseFloat(sec));
                activationTimer = new Timer(Float.parseFloat(waitToActivate));
                break;
            case "collisionStay":
                activationType = 9;
                break;
            case "bullet":
                activationType = 5;
                break;
            case "otherSwitch":
                activationType = 6;
                break;
            case "rewardBasket":
                activationType = 3;
                break;
            case "lastWave":
                ignoreCollisions = true;
                break;
            case "enemies":
                activatedByEnemies = true;
                break;
            case "automatic":
                activationType = 7;
                break;
        }

        // deactivation rules
        String deactivation = (String) properties.getOrDefault("deactivationType", "collisionExit");
        deactivationType = 4;
        switch (deactivation) {
            case "never":
                deactivationType = 5;
                break;
            case "playerAction":
                deactivationType = 2;
                break;
            case "timer":
                deactivationType = 3;
                String sec = (String) properties.getOrDefault("timerSec", "1");
                // The off delay falls back to timerSec in the same way as the activation delay.
                String waitToDeactivate = (String) properties.getOrDefault("timerSecDeactivation", "" + Float.parseFloat(sec));
                deactivationTimer = new Timer(Float.parseFloat(waitToDeactivate));
                break;
            case "button":
                deactivationType = 8;
                break;
            case "otherSwitch":
                deactivationType = 6;
                break;
            case "collisionEnter":
                deactivationType = 1;
                break;
            case "automatic":
                deactivationType = 7;
                break;
        }

        maxHP = currentHP = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("hp", "0"));
        isRandom = entityMapInfo.attributes.containsKey("isRandom");

        // The default "false" and any unknown name give type 2, which has no skeleton.
        String animType = (String) properties.getOrDefault("animationType", "false");
        switch (animType) {
            case "lever":
                animationType = 1;
                break;
            case "button":
                animationType = 3;
                break;
            default:
                animationType = 2;
                break;
        }

        setParentName(properties);

        this.rotation = rotation;
        this.collideWithBox = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("collideWithBox", "false"));
        // worldType has to be set here because initAnimationAndCollision, called after this,
        // switches on it.
        this.worldType = (String) entityMapInfo.attributes.getOrDefault("worldType", "forest");
    }

    public final void applyTint(DictionaryKeyValue properties) {
        // The default "1, 1, 1, 1" leaves the skeleton's colour unchanged. The string must yield
        // at least four numbers.
        tintValues = Utility.parseFloatArray((String) properties.getOrDefault("tintColor", "1, 1, 1, 1"));
        tintColor.set(tintValues[0], tintValues[1], tintValues[2], tintValues[3]);
        animation.skeleton.skeleton.setColor(tintColor);
    }

    public final void init() {
        // Only unparented switches snap back to their spawn point; parented ones keep the position
        // set through their parent.
        if (parent.ID == -1) {
            position.setXY(spawnX, spawnY);
        }
        collisionPending = false;
        collided = false;
        isOnGround = false;
        // The order matters: parseProperties sets animationType and worldType, and
        // initAnimationAndCollision reads them.
        parseRules(properties);
        parseProperties(properties, spawnRotation);
        initAnimationAndCollision(properties, extraValues);
    }

}
