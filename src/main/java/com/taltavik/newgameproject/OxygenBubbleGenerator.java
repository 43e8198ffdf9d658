/*
 * Map-placed emitter that periodically releases oxygen bubbles from bones of its Spine skeleton.
 * The constructor loads the skeleton, collects every bone whose lowercase name contains
 * "bubblebone", reads the interval and oxygen amount from the map attributes, and starts the
 * timer. After all map objects exist, onCreatedAllObjects links the generator to the water entity
 * named by "belongsTo"; spawned bubbles read that link to know where to burst. On each timer tick,
 * update picks a bubble bone and spawns one bubble at that bone's world position.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class OxygenBubbleGenerator extends GameObject {


    /**
     * Created in readConfig, so it exists only after the constructor has called that method.
     */
    public Timer timer;

    public float interval;
    public float oxygenToGive;
    /**
     * update indexes into this list, so a skeleton with no matching bone leaves nothing valid to
     * pick.
     */
    public ArrayList bubbleBones;
    public boolean deallocating = false;
    public Bone rootBone;


    public static final int animationId = PlatformService.computeStringHash("bubbleGenerator");

    public OxygenBubbleGenerator(EntityMapInfo barrierInfo) {
        super(501, barrierInfo);

        initialize();

        // Must run before restart on the next line, because readConfig is what creates the timer.
        readConfig(barrierInfo);
        timer.restart();
    }

    public final void readConfig(EntityMapInfo entityMapInfo) {
        // Attribute values are text. A missing key falls back to the defaults of 2 and 5, while a
        // non-numeric value makes Float.parseFloat throw.
        interval = Float.parseFloat(entityMapInfo.attributes.getOrDefault("interval", "2"));
        oxygenToGive = Float.parseFloat(entityMapInfo.attributes.getOrDefault("oxygenToGive", "5"));
        timer = new Timer(interval);
        gravity = 0.2f;
        maxVelocityY = 10f;
    }

    @Override
    public void _deallocateClass() {
        // Same re-entry guard as the bubble's: a nested call returns early, and the flag is
        // cleared at the end.
        if (deallocating) return;
        deallocating = true;


        if (timer != null)
            timer.unlock();
        timer = null;


        rootBone = null;

        if (bubbleBones != null)
            bubbleBones.clear();
        bubbleBones = null;

        super._deallocateClass();
        deallocating = false;
    }


    @Override
    public void resetGameObject() {
    }

    public void initialize() {
        // Ensures the generator skeleton data is loaded before the SkeletonAnimation is built from
        // it.
        BitmapCacher.loadBubbleGenerator();
        animation = new SkeletonAnimation(this, BitmapCacher.bubbleGeneratorSkeleton);
        animation.play(animationId, false, -1);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        rootBone = animation.skeleton.skeleton.findBone("root");
        bubbleBones = new ArrayList<>();
        // Collect every bone whose name marks it as a bubble spawn point
        for (int i = 0; i < animation.skeleton.skeleton.getBones().size; i++) {
            // Matching is by case-insensitive substring, so names such as "BubbleBone1" and
            // "leftBubbleBone" both qualify.
            if (animation.skeleton.skeleton.getBones().get(i).getData().getName()
                    .toLowerCase().contains("bubblebone"))
                bubbleBones.add(animation.skeleton.skeleton.getBones().get(i));
        }

    }


    @Override
    public boolean onCollision(GameObject entity) {
        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // Resolved only once all map objects exist, so the named water can appear anywhere in map
        // order. Without the attribute, currentWater keeps whatever value it had, and the check
        // below reports it if that value is null.
        if(entityMapInfo.attributes.containsKey("belongsTo"))
        currentWater = (GameObject) PolygonMap.namedEntities.get(entityMapInfo.attributes.get("belongsTo"));
        if(currentWater == null)
        {
            GameError.showError("WATER is Missing For "+ this);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch gl, Point cameraPosition) {
        SpineSkeleton.draw(gl, animation.skeleton.skeleton, cameraPosition);

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void update() {
        animation.update();
        collision.update();
        if (timer.tick()) {
            // One bubble per tick, at a bone chosen by randomIntRange between 0 and the list size,
            // carrying this generator's oxygen amount.
            Bone bone = (Bone) bubbleBones.get(PlatformService.randomIntRange(0, bubbleBones.size()));
            OxygenBubble.generateOxygenBubble(this, bone.getWorldX(), bone.getWorldY(), oxygenToGive);
        }

    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }
}
