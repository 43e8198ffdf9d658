/*
 * Shows a map-placed Spine skeleton as a decoration with depth parallax, optional eye tracking of
 * the player and optional tutorial captions. The constructor reads the map attributes, builds the
 * skeleton and collision data, and fixes the initial bounds. The engine then calls update for eye
 * tracking, the bounds checks to cull the decoration, and paint to advance and draw the skeleton.
 * Switch, cinematic and animation-complete callbacks change visibility or the animation while it
 * runs. paint keeps lastPosition, which the culling checks read; the tutorial variant also draws
 * localized text at a skeleton bone.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DecorationAnimation extends Entity {
    public static final int defaultAnimHash = PlatformService.computeStringHash("default");
    /**
     * Shared across all instances. Every decoration whose name contains "tutorial" in any letter
     * case is added here, and nothing in this class removes entries.
     */
    public static ArrayList tutorialDecorations;
    public SkeletonAnimation skeletonAnimation;
    public SkeletonResources skeletonResources;

    public boolean isVisible;
    public float width;
    public float height;
    public float parallaxFactor;
    public int frameRate;
    public boolean lockX;
    public boolean lockY;

    public Bone leftEyeBone;
    public Bone rightEyeBone;
    public float eyeRadiusX;
    public float eyeRadiusY;
    public boolean hasEyeTracking;

    public int frameCounter = 0;
    public boolean isDeallocating = false;
    public String defaultAnimName = "default";

    public Point lastPosition;

    public CollisionSpine collisionSpine;

    public float textScale = 1.5f;

    public boolean suppressedInTutorial;

    public boolean isTutorial;
    public GameFont tutorialFont;
    public Bone textBone;
    public Slot textSlot;
    public String tutorialText;

    public DecorationAnimation(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        // lastPosition starts as a copy of the map position; afterwards only paint updates it.
        lastPosition = new Point(position);
        // setupFromMapInfo and the CollisionSpine line dereference skeletonAnimation, so the
        // skeleton must be created first.
        createSkeleton(skeletonResources);
        setupFromMapInfo();
        collisionSpine = new CollisionSpine(skeletonAnimation.skeleton.skeleton);
        if (name.toLowerCase().contains("tutorial")) {
            PolygonMap.getInstance().removeNamed(this);
            isTutorial = true;
            if (tutorialDecorations == null) {
                tutorialDecorations = new ArrayList();
            }
            tutorialDecorations.add(this);
            // Font, text bone and caption loading are wrapped so that a failure is only printed
            // and the decoration is still built.
            try {
                tutorialFont = PolygonMap.getInstance().getFont("fonts/tutorialFont/fonts");
                textBone = skeletonAnimation.skeleton.skeleton.findBone("text");
                tutorialText = getTutorialText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The "text" slot is looked up for every decoration, but only the tutorial path in paint
        // reads it.
        textSlot = skeletonAnimation.skeleton.skeleton.findSlot("text");

        // The decoration named "tutorial.007" in chapter "1", level 4 is flagged; paint skips it
        // while Game.hideSmashForWorld1 is set.
        if (LevelInfo.getCurrentLevel() != null && name.equals("tutorial.007") && LevelInfo.getCurrentLevel().getChapter().equals("1") && LevelInfo.getCurrentLevel().getLevelNumber() == 4) {
            suppressedInTutorial = true;
        }
    }

    private void setupFromMapInfo() {
        setScale(entityMapInfo.scale[0], entityMapInfo.scale[1]);
        lockX = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("lockX", "false"));
        lockY = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("lockY", "false"));
        setAnimationFromMapInfo();
        //check if any slot is additive
        Skeleton skeleton = skeletonAnimation.skeleton.skeleton;
        Array<Slot> slots = skeleton.getSlots();
        for (int i = 0; i < slots.size; i++) {
            if (slots.get(i).getData().getBlendMode() == BlendMode.additive) {
                this.isAdditiveAnim = true;
                break;
            }
        }
        // width and height come from the skeleton animation's getTotalFrames and getLoopCount.
        // They set the initial extents and are also read by shouldUpdateObject.
        width = skeletonAnimation.getTotalFrames();
        height = skeletonAnimation.getLoopCount();
        // Bounds are centred on the map position with the absolute scale. Example: x 100, width
        // 200, scale -2 gives left -100 and right 300.
        left = entityMapInfo.position[0] - (width / 2f) * (Math.abs(entityMapInfo.scale[0]));
        right = entityMapInfo.position[0] + (width / 2f) * (Math.abs(entityMapInfo.scale[0]));
        top = entityMapInfo.position[1] - (height / 2f) * (Math.abs(entityMapInfo.scale[1]));
        bottom = entityMapInfo.position[1] + (height / 2f) * (Math.abs(entityMapInfo.scale[1]));
        // A moveWithPlayer value replaces the map depth (z) before the parallax factor and the
        // depth bound growth read it.
        if (entityMapInfo.attributes.containsKey("moveWithPlayer")) {
            entityMapInfo.position[2] = Float.parseFloat((String) entityMapInfo.attributes.get("moveWithPlayer"));
            position.posZ = entityMapInfo.position[2];
        }
        if (entityMapInfo.attributes.containsKey("frameRate")) {
            frameRate = Integer.parseInt((String) entityMapInfo.attributes.get("frameRate"));
        } else {
            // Without a frameRate attribute, paint advances the transform every second paint and
            // the skeleton time scale is doubled.
            frameRate = 2;
            skeletonAnimation.skeleton.setTimeScale(2);
        }

        // Runs after width, height and z are final, because expandBoundsForDepth reads all three.
        expandBoundsForDepth(entityMapInfo);
        // Depths of 20 or less in either direction have no parallax. Otherwise the factor is
        // -z/1000; for example, z 500 gives -0.5 and z -300 gives 0.3.
        if (Math.abs(entityMapInfo.position[2]) > 20) {
            parallaxFactor = -entityMapInfo.position[2] / 1000;
        } else {
            parallaxFactor = 0;
        }
        isVisible = true;
        hasEyeTracking = false;

        // The default is visible here, and resetEntity uses the same default.
        if (entityMapInfo.attributes.containsKey("visible")) {
            isVisible = Boolean.parseBoolean((String) entityMapInfo.attributes.get("visible"));
        }

        setBones();
    }

    private void createSkeleton(SkeletonResources skeletonResources) {
        this.skeletonResources = skeletonResources;

        try {
            skeletonAnimation = new SkeletonAnimation(this, skeletonResources);
            skeletonAnimation.skeleton.resourceName = skeletonResources.path;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBones() {
        // setEyes must hold four comma-separated parts: left bone name, right bone name,
        // horizontal radius and vertical radius. Fewer parts or non-numeric radii throw during
        // construction.
        if (entityMapInfo.attributes.containsKey("setEyes")) {
            hasEyeTracking = true;
            String[] eyeDetails = ((String) entityMapInfo.attributes.get("setEyes")).split(",");
            leftEyeBone = skeletonAnimation.skeleton.skeleton.findBone(eyeDetails[0]);
            rightEyeBone = skeletonAnimation.skeleton.skeleton.findBone(eyeDetails[1]);
            eyeRadiusX = Float.parseFloat(eyeDetails[2]);
            eyeRadiusY = Float.parseFloat(eyeDetails[3]);
        }
    }

    /**
     * For each eye, finds the angle from the bone's world position to the player, then places the
     * bone on an ellipse with the configured radii. Example: at angle 0 the bone goes to
     * (eyeRadiusX, 0), and at angle 90 it goes to (0, eyeRadiusY).
     */
    private void trackPlayer() {
        float xl = leftEyeBone.getWorldX();
        float yl = leftEyeBone.getWorldY();
        double angleLeft = Utility.angleDegrees(xl, yl, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY);
        float xr = rightEyeBone.getWorldX();
        float yr = rightEyeBone.getWorldY();
        double angleRight = Utility.angleDegrees(xr, yr, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY);
        float xL = eyeRadiusX * Utility.cosDeg((float) angleLeft);
        float yL = eyeRadiusY * Utility.sinDeg((float) angleLeft);
        float xR = eyeRadiusX * Utility.cosDeg((float) angleRight);
        float yR = eyeRadiusY * Utility.sinDeg((float) angleRight);
        leftEyeBone.setPosition(xL, yL);
        rightEyeBone.setPosition(xR, yR);
    }

    /**
     * For |z| up to 1000, each side grows by |z|/(1000-|z|) times half the scaled extent plus the
     * counter term. Example: z 500, width 200, scale 1, screenWidth 0 grows left and right by
     * 100 each. At exactly 1000 the float division gives infinity. Beyond 1000 the bounds are
     * unchanged.
     */
    public void expandBoundsForDepth(EntityMapInfo entityMapInfo) {
        // With no map info the bounds are left as they are.
        if (entityMapInfo == null) {
            return;
        }
        if (Math.abs(entityMapInfo.position[2]) <= 1000) {
            //expand bounds for depth
            this.left -= Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])) * (this.width * Math.abs(getScaleX()) + GameManager.screenWidth * 1.8f) / 2;
            this.right += Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])) * (this.width * Math.abs(getScaleX()) + GameManager.screenWidth * 1.8f) / 2;
            this.top -= Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])) * (this.height * Math.abs(getScaleY()) + GameManager.screenHeight * 1.8f) / 2;
            this.bottom += Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])) * (this.height * Math.abs(getScaleY()) + GameManager.screenHeight * 1.8f) / 2;
        }
    }

    public String getTutorialText() {
        // Maps the name of the current animation, found from its hash, to an English caption. Any
        // name not listed returns an empty string. paint passes the result through
        // LocalizationManager on every frame.
        switch (PlatformService.getStringForHash(skeletonAnimation.currentIndex)) {
            case "jump":
            case "vineJump":
            case "wallJump":
                return "Jump";
            case "frogAttack":
            case "bearAttack":
            case "throwWaterFruit":
            case "fruitBombThrow":
            case "throwStone":
                return "Attack";
            case "jumpOverBoss":
            case "jumpOver":
                return "Jump Over";
            case "padduFloat":
                return "Glide";
            case "dive":
                return "Dive";
            case "jumpSmash2":
            case "jumpSmash":
            case "airSmash":
                return "Smash";
            case "vineRelease":
                return "Release";
            case "activateSwitch":
                return "Switch";
            case "rockThrow":
            case "pickUp":
                return "Throw";
            case "vineGrab":
            case "grabRock":
            case "grabEnemy":
                return "Grab";
            case "ostrichFlutter":
            case "sumiFlutter":
                return "Flutter";
            case "doubleJump":
                return "Double Jump";
            case "rescueCharacter":
                return "Rescue";
            case "killEnemy":
                return "Kill All Enemies";
            case "cannonInShoot":
            case "cannonShoot":
            case "cannoncontrol":
                return "Cannon";
        }
        return "";
    }


    public final void setDefaultAnimation() {
        // Uses the same play arguments as setAnimationFromMapInfo, with the hash of "default".
        skeletonAnimation.play(defaultAnimHash, false, -1);
    }

    public final void setAnimationFromMapInfo() {
        // Uses the animToSet attribute if present, otherwise defaultAnimName. If play rejects the
        // hash with IllegalArgumentException, it falls back to the default animation.
        String animName = (String) entityMapInfo.attributes.getOrDefault("animToSet", defaultAnimName);
        try {
            skeletonAnimation.play(PlatformService.computeStringHash(animName), false, -1);
        } catch (IllegalArgumentException e) {
            setDefaultAnimation();
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag stops a re-entrant call during teardown from releasing twice. It is cleared at
        // the end, so a later separate call runs again.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (skeletonAnimation != null) {
            skeletonAnimation.deallocate();
        }
        // Each reference is set to null even when it was already null, so any later access sees
        // that it was released.
        skeletonAnimation = null;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;
        if (lastPosition != null) {
            lastPosition.unlock();
        }
        lastPosition = null;
        if (collisionSpine != null) {
            collisionSpine._deallocateClass();
        }
        collisionSpine = null;
        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // After every completed animation state, the decoration returns to the map-configured
        // animation. A defaultAnim switch event changes which one that is.
        setAnimationFromMapInfo();
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect sr) {
        // The parallax shift is measured from the rect centre to the last painted position.
        // Example: factor -0.5, rect centre x 1000 and lastPosition x 600 give px = 400 × -0.5 =
        // -200, so the bounds are tested 200 units further left. A locked axis gets no shift, and
        // GUI entities always pass.
        float px = (sr.getCenterX() - lastPosition.posX) * (lockX ? 0f : parallaxFactor);
        float py = (sr.getCenterY() - lastPosition.posY) * (lockY ? 0f : parallaxFactor);
        return this.isGUIEntity || ((left + px) < sr.right && (right + px) > sr.left && (top + py) < sr.bottom && (bottom + py) > sr.top);
    }


    @Override
    public float getBottomWithParallax() {
        // The parallax getters use PolygonMap.updateRect and the current position rather than the
        // rect argument and lastPosition.
        float py = (PolygonMap.updateRect.getCenterY() - this.position.posY) * (lockY ? 0f : parallaxFactor);
        return bottom + py;
    }

    @Override
    public float getLeftWithParallax() {
        float px = (PolygonMap.updateRect.getCenterX() - this.position.posX) * (lockX ? 0f : parallaxFactor);
        return left + px;
    }

    @Override
    public float getRightWithParallax() {
        float px = (PolygonMap.updateRect.getCenterX() - this.position.posX) * (lockX ? 0f : parallaxFactor);
        return right + px;
    }

    @Override
    public float getTopWithParallax() {
        float py = (PolygonMap.updateRect.getCenterY() - this.position.posY) * (lockY ? 0f : parallaxFactor);
        return top + py;
    }

    @Override
    public void onCinematicEvent(String param, String[] args, Cinematic scene) {
        // Cinematic parameters other than "visible" and "invisible" are ignored.
        if (param.equals("visible")) {
            this.isVisible = true;
        } else if (param.equals("invisible")) {
            this.isVisible = false;
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sender, String key, String value) {

        // The key "visible" shows the decoration only when the value is "true" in any case; any
        // other value hides it.
        if (key.equalsIgnoreCase("visible")) {
            isVisible = value.equalsIgnoreCase("true");
        } else if (key.equalsIgnoreCase("defaultAnim")) {
            // defaultAnim only stores the name; it takes effect at the next animation completion.
            entityMapInfo.attributes.put("animToSet", value);
        } else if (key.equals("animToSet")) {
            String[] animDetails = value.split("\\*");
            int loopCount = Integer.parseInt(animDetails[1]);
            skeletonAnimation.play(PlatformService.computeStringHash(animDetails[0]), true, loopCount);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 sender, String key, float newValue) {
        if (key.equalsIgnoreCase("visible")) {
            // Only a value of exactly 1 shows the decoration; any other number hides it.
            isVisible = newValue == 1f;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (!isVisible || hide) {
            return;
        }
        if (Game.hideSmashForWorld1 && suppressedInTutorial) {
            return;
        }
        // The position is copied before the parallax shift is computed, so the culling checks use
        // the position from this paint.
        lastPosition.posX = position.posX;
        lastPosition.posY = position.posY;
        float px = (CameraController.getCenterX() - lastPosition.posX) * (lockX ? 0f : parallaxFactor);
        float py = (CameraController.getCenterY() - lastPosition.posY) * (lockY ? 0f : parallaxFactor);
        // The counter starts at 0 and is incremented before the test, so with frameRate 2 the
        // transform is refreshed on every second paint. A frameRate of 0 or less never matches.
        frameCounter++;
        if (frameCounter == frameRate) {
            frameCounter = 0;
            if (ViewGamePlay.activeScreen == null || ViewGamePlay.activeScreen.screenId != 401) {
                long i = GameGDX.instance.getUpdateTime();
                // setTransform is called once for each whole desiredUpdateInterval in the last
                // update time. Example: update time 40 with interval 16 gives two calls (40 → 24 →
                // 8). Nothing runs while the active screen's id is 401.
                while (i >= GameGDX.instance.desiredUpdateInterval) {
                    skeletonAnimation.setTransform(px + lastPosition.posX, py + lastPosition.posY, rotation);
                    i -= GameGDX.instance.desiredUpdateInterval;
                }
            }
        }
        SpineSkeleton.drawInternal(polygonSpriteBatch, skeletonAnimation.skeleton.skeleton, cameraOffset, isAdditiveAnim);
        // The tint is set after the draw, so a tint change shows from the next paint.
        skeletonAnimation.skeleton.skeleton.setColor(tintColor);
        drawBounds(polygonSpriteBatch, cameraOffset);
        if (isTutorial) {
            tutorialText = LocalizationManager.translate(getTutorialText());
            // The caption is centred on the text bone in screen space: half the scaled text width
            // and half the scaled line height are subtracted. The colour components of the text
            // slot, in the range 0 to 1, are scaled to 0 to 255.
            tutorialFont.drawColoredScaled(tutorialText, polygonSpriteBatch, textBone.getWorldX() - cameraOffset.posX - tutorialFont.getTextWidth(tutorialText) / 2 * textScale, textBone.getWorldY() - cameraOffset.posY - tutorialFont.getLineHeight() / 2 * textScale, (int) (textSlot.getColor().r * 255), (int) (textSlot.getColor().g * 255), (int) (textSlot.getColor().b * 255), (int) (textSlot.getColor().a * 255), textScale);
            if (isTutorial) {
                // Clearing the "text" attachment leaves only the font-drawn caption visible on
                // later paints.
                skeletonAnimation.skeleton.skeleton.setAttachment("text", null);
            }
        }
    }


    @Override
    public void resetEntity() {
        // The bounds are rebuilt from the current position without the depth growth applied at
        // construction.
        updateObjectBounds();
        // When the attribute is absent, a reset leaves the decoration visible.
        isVisible = Boolean.parseBoolean((String) entityMapInfo.attributes.getOrDefault("visible", "true"));
    }

    @Override
    public boolean shouldUpdateObject(Rect sr) {
        float px = (sr.getCenterX() - lastPosition.posX) * (lockX ? 0f : parallaxFactor);
        float py = (sr.getCenterY() - lastPosition.posY) * (lockY ? 0f : parallaxFactor);
        // The extents here use the unscaled width and height around lastPosition, unlike the
        // scaled left and right bounds. Example: width 200 at x 500 spans 400 to 600 before the
        // parallax shift, whatever the scale.
        return ((isGUIEntity) || ((lastPosition.posX - width / 2 + px) < sr.right && (lastPosition.posX + width / 2 + px) > sr.left && (lastPosition.posY - height / 2 + py) < sr.bottom && (lastPosition.posY + height / 2 + py) > sr.top));
    }

    @Override
    public void update() {
        if (hasEyeTracking) {
            trackPlayer();
        }
    }

    @Override
    public void delayedUpdate() {
    }


    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        super.updateAfterCinematicTimeLineUpdate();
        // Recomputes the bounds after the timeline may have moved the entity.
        updateObjectBounds();
    }

    @Override
    public void updateObjectBounds() {
        float scaleX = Math.abs(getScaleX());
        float scaleY = Math.abs(getScaleY());
        // Any earlier depth growth is replaced here by plain scaled extents around the current
        // position.
        this.left = position.posX - skeletonAnimation.getTotalFrames() * scaleX / 2;
        this.right = position.posX + skeletonAnimation.getTotalFrames() * scaleX / 2;
        this.top = position.posY - skeletonAnimation.getLoopCount() * scaleY / 2;
        this.bottom = position.posY + skeletonAnimation.getLoopCount() * scaleY / 2;
    }
}
