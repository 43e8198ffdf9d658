/*
 * Runs a tutorial panel that map data configures and that opens a tutorial scene on an overlay
 * screen. A trigger (collision, switch event or cinematic event, chosen by the activationType
 * attribute) sets activated. activate then centres the panel on the camera, shows its
 * TutorialScene, hands both to ScreenTutorial and counts the showing. The start animation leads
 * into the scene's help animation. Once the scene hides itself, update plays the end animation and
 * restarts the delay timer, and the end of that animation clears activated and the screen. Counts
 * live per object, per session or in Storage, and reaching activationMaxCount removes the panel.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class TutorialPanel extends GameObject {

    /**
     * Counts for the "session" count type, keyed by sceneName and shared by every panel, so two
     * panels with the same scene share one count.
     */
    public static DictionaryKeyValue<String, Integer> sessionActivationCounts = new DictionaryKeyValue<>();
    /**
     * 1 switch, 2 cinematic, 3 collision, 4 player, as set by setActivationType.
     */
    public int activationType;
    /**
     * 10 level, 20 session, 30 lifetime, as set by setActivationCountType.
     */
    public int activationCountType;
    public int activationMaxCount;
    public int activationCount;
    public DecorationImage linkedDecoration;
    public String panelText;
    public String sceneName;
    public Bone attachBone;
    public TutorialScene scene;
    public Timer delayTimer;
    public boolean activated;
    public float textScale;
    public float textWidth;

    public TutorialPanel(EntityMapInfo entityMapInfo) {
        super(429, entityMapInfo);
        BitmapCacher.loadPanelResources();
        BitmapCacher.loadPanelAnimations();
        initialize();
    }

    private void readAttributes() {
        setActivationType(entityMapInfo.attributes.getOrDefault("activationType", "collision").toLowerCase());
        activationMaxCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("activationMaxCount", "1"));
        sceneName = entityMapInfo.attributes.getOrDefault("sceneName", "07_cannon");
        // Must run after sceneName is read, because the session and lifetime types load their
        // existing count under that scene's key.
        setActivationCountType(entityMapInfo.attributes.getOrDefault("activationCountType", "level").toLowerCase());
        panelText = ViewHelp.getTitle(sceneName);
        textScale = 1;
        float baseTextWidth = BitmapCacher.textFont.getTextWidth(panelText);
        textWidth = baseTextWidth * textScale;
        // Needs the skeleton, so initialize creates the animation before calling this.
        attachBone = animation.skeleton.skeleton.findBone("attach");
        float delayTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("delayTime", "0"));
        // Activation is blocked while this runs, and update restarts it when a showing closes, so
        // it acts as a cooldown between showings.
        delayTimer = new Timer(delayTime);
    }

    public boolean hasReachedMaxCount() {
        // With the default maximum of 1, a single showing reaches it.
        return activationCount >= activationMaxCount;
    }

    public final boolean canActivate() {
        return !delayTimer.isRunning() && !hasReachedMaxCount();
    }

    public final void createScene() {
        this.scene = new TutorialScene(this.entityMapInfo);
        this.scene.drawOrder = this.drawOrder + 1;
    }

    public final void paintText(PolygonSpriteBatch pbs, Point cameraOffset) {
        // Centres the text on the attach bone: a bone world X of 400, a camera offset of 100 and a
        // text width of 200 give x 200; vertically it is offset by half the label font's line
        // height.
        float textTranslateX = this.attachBone.getWorldX() - cameraOffset.posX - this.textWidth / 2;
        float textTranslateY = this.attachBone.getWorldY() - cameraOffset.posY - BitmapCacher.labelFont.getLineHeight() / 2;
        ViewHelp.drawText(pbs,this.panelText,textTranslateX,textTranslateY,this.textScale);
    }

    public final void incrementActivationCount() {
        // Only the lifetime type persists. With a stored count of 2 and a maximum of 3, the panel
        // shows once more, saves "3" and is then at its maximum. The session type writes the new
        // count back to the shared dictionary.
        switch (activationCountType) {
            case 10:
                activationCount++;
                break;
            case 20:
                sessionActivationCounts.put(sceneName, ++activationCount);
                break;
            default:
                Storage.save("JA3_TutorialActivationCount_" + this.sceneName, (++activationCount) + "");
        }
    }

    public final void setActivationCountType(String arg) {
        switch (arg) {
            case "session":
                this.activationCountType = 20;
                // A scene with no entry yet starts at 0.
                activationCount = sessionActivationCounts.getOrDefault(sceneName, 0);
                break;
            case "lifetime":
                this.activationCountType = 30;
                // The stored value is text, so a non-numeric entry makes parseInt throw.
                activationCount = Integer.parseInt(Storage.get("JA3_TutorialActivationCount_" + sceneName, "0"));
                break;
            default:
                this.activationCountType = 10;
        }
    }

    public final void setActivationType(String arg) {
        switch (arg) {
            case "switch":
                this.activationType = 1;
                break;
            case "cinematic":
                this.activationType = 2;
                break;
            case "player":
                this.activationType = 4;
                break;
            default:
                this.activationType = 3; // Collision
        }
    }

    public final void activate() {
        // Callers set activated before calling, so a trigger whose conditions fail makes this do
        // nothing.
        if (this.activated) {
            // The panel and its scene move to the camera centre, wherever the panel sat on the
            // map.
            this.position.setXY(CameraController.getCenterX(), CameraController.getCenterY());
            this.scene.position.setXY(this.position.posX, this.position.posY);
            this.scene.isVisible = true;
            this.animation.play(Constants.TUTORIAL.start, false, 1);
            // ScreenTutorial reads these statics, and TutorialScene's 602 event relies on panel
            // being set here.
            ScreenTutorial.panel = this;
            ScreenTutorial.scene = this.scene;
            ViewGamePlay.setScreen(ViewGamePlay.overlayScreen);
            incrementActivationCount();
        }
    }

    public void tryActivate() {
        // Unlike the event handlers, this ignores activationType and checks only the cooldown and
        // the count.
        if (!this.activated && canActivate()) {
            this.activated = true;
            activate();
        }
    }

    public boolean isDeallocated = false;
    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the scene and the linked decoration are torn down; the
        // flag is cleared at the end so a later call runs again.
        if (isDeallocated) return;
        isDeallocated = true;
        if (delayTimer != null) delayTimer.unlock();
        delayTimer = null;
        if (scene != null) scene._deallocateClass();
        scene = null;
        attachBone = null;
        if (linkedDecoration != null) linkedDecoration._deallocateClass();
        linkedDecoration = null;
        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // When the start track completes, the scene's help animation plays next, its index looked
        // up from the scene name.
        if (trackIndex == Constants.TUTORIAL.start) {
            animation.play(ViewHelp.getTutorialIndex(sceneName), false, -1);
            return;
        }
        // Any other completing track closes the showing: the panel is removed only once the
        // maximum is reached, otherwise it goes idle and cools down.
        setRemove(hasReachedMaxCount());
        activated = false;
        ViewGamePlay.setScreen(null);
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect camera) {
        // A rect on layer 1001 always counts this panel as outside.
        return camera.layer != 1001 && super.areObjectBoundsInsideRect(camera);
    }

    @Override
    public void deallocate() {
    }

    public void initialize() {
        animation = new SkeletonAnimation(this, BitmapCacher.panelSkeleton);
        collision = new CollisionAABB(this);
        collision.setLayerName("switch");
        collision.aabb.setScale(getScaleX());
        readAttributes();
        animation.update();
        collision.update();
        updateObjectBounds();
        // Runs after readAttributes and the first animation and collision updates, so the bounds
        // and the attach bone are set before the scene is built.
        createScene();
    }

    @Override
    public void onAwake() {
        // Registers with the gameplay view while awake; onSleep clears the entry.
        ViewGamePlay.getInstance().tutorialPanel = this;
    }

    @Override
    public void onCinematicEvent(String event, String[] arguments, Cinematic cinematic) {
        if (event.equalsIgnoreCase("activate")) {
            // Overwrites activated with the result, so it becomes true only for cinematic panels
            // that can activate and whose second argument is "1".
            this.activated = this.activationType == 2 && canActivate() && arguments[1].equals("1");
            activate();
        }
    }

    @Override
    public boolean onCollision(GameObject obj) {
        if (!this.activated) {
            // Activates only collision panels, and only when the colliding object's ID is 11; it
            // always returns false.
            this.activated = this.activationType == 3 && canActivate() && obj.ID == 11;
            activate();
        }
        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        // Looked up here rather than in the constructor, so the named entity already exists; the
        // panel later tears it down together with itself.
        String _linkedDecoration = entityMapInfo.attributes.getOrDefault("belongsTo", "");
        linkedDecoration = (DecorationImage) PolygonMap.namedEntities.get(_linkedDecoration);
    }

    @Override
    public void onSleep() {
        super.onSleep();
        ViewGamePlay.getInstance().tutorialPanel = null;
    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String callback, float value) {
        if (callback.equalsIgnoreCase("activate")) {
            // Switch panels activate only on a value of exactly 1.
            this.activated = this.activationType == 1 && canActivate() && value == 1;
            activate();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch pbs, Point cameraOffset) {
        // Nothing is drawn until activated.
        if (!this.activated) return;
        SpineSkeleton.draw(pbs,this.animation.skeleton.skeleton,cameraOffset);
        paintText(pbs, cameraOffset);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch pbs, Point cameraOffset) {
        collision.paint(pbs, cameraOffset);
    }

    @Override
    public boolean shouldUpdateObject(Rect camera) {
        // Keeps updating while activated, even when the camera test fails.
        return this.activated || super.shouldUpdateObject(camera);
    }

    @Override
    public void update() {
        if (!this.activated) {
            // While idle, the cooldown ticks and is stopped once tick reports it has finished,
            // which lets canActivate pass again.
            if (delayTimer.tick()) delayTimer.stop();
            return;
        }

        // Once the scene hides itself, the end animation is requested and the cooldown restarted;
        // this repeats on each update until that animation completes.
        if (scene != null && !scene.isVisible) {
            animation.play(Constants.TUTORIAL.end, false, 1);
            delayTimer.restart();
        }

        // The root bone follows the object's scale on every frame.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        collision.update();
    }

    @Override
    public void delayedUpdate() {
    }

    @Override
    public void animationEvent(int trackIndex, float pitch, String label) {

    }

    @Override
    public void resetGameObject() {

    }

}
