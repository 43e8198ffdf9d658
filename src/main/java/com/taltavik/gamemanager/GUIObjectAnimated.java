/*
 * A GUI element drawn by a Spine skeleton, whose hits are tested against a CollisionSpine shape
 * instead of a plain rectangle. loadAnimations hashes four animation names into slots indexed by
 * state, and setState plays the animation for the chosen state. When the skeleton reports that an
 * animation has completed, animationStateComplete advances the state: idle moves to spinning idle,
 * touched calls listener.onReleased and then moves to spinning idle, and appear calls onPressed.
 * update must run every frame to advance the skeleton and the collision shape. While delayTimer is
 * positive, both updating and painting are held back.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GUIObjectAnimated extends GUIObject implements AnimationEventListener {
    public static final int ANIMATION_IDLE = 0;
    public static final int ANIMATION_STATE_IDLE = 0;
    public static final int ANIMATION_STATE_SPINNING_IDLE = 1;
    public static final int ANIMATION_STATE_TOUCHED = 2;
    public static final int ANIMATION_STATE_APPEAR = 3;
    /**
     * Holds one of the ANIMATION_STATE_* values, which also serves as the index into animations.
     */
    public int state;
    /**
     * Holds the hash of the playing animation, or -999 when the skeleton is held in its setup
     * pose.
     */
    public int currentAnimation;
    public Level level;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public Bone levelBone;
    public int[] animations;
    /**
     * A delay in milliseconds, reduced by one 60 Hz frame on each update. For example, 40 becomes
     * 23.33, then 6.67, then about -10, so the first three updates are skipped and the fourth one
     * runs.
     */
    public float delayTimer = 0;
    public short boneFlags = 0; // Bit flags (4, 8, 16) selecting which properties of the target bone the skeleton follows
    /**
     * Bone following happens only when boneFlags is non-zero and this bone is set.
     */
    public Bone targetBone;
    /**
     * A zero-based index, drawn as levelIndex + 1 on levelBone.
     */
    public int levelIndex;
    public boolean disposing = false;
    public static GUIObjectAnimated create(int id, SkeletonResources resource, float x, float y, String[] animations2, GUIObjectEventListener l) {
        GUIObjectAnimated o = new GUIObjectAnimated(id);
        initialize(new SpineSkeleton(null, resource), (int) x, (int) y, animations2, l, o);
        return o;
    }

    public GUIObjectAnimated(int objectId) {
        super(objectId);
    }

    /**
     * skeleton and collision must be assigned before setState and setPosition run, because both
     * use them. Unlike createWithSkeleton, this path leaves width and height at 0 and levelBone
     * null.
     */
    public static void initialize(SpineSkeleton sk, int x, int y, String[] animations2, GUIObjectEventListener l, GUIObjectAnimated o) {
        o.skeleton = sk;
        o.collision = new CollisionSpine(o.skeleton.skeleton);
        o.skeleton.update();
        o.collision.update();
        o.active = true;
        sk.setListener(o);
        o.loadAnimations(animations2);
        o.setState(ANIMATION_STATE_IDLE);
        o.listener = l;
        o.setPosition(x, y);
        o.update();
    }

    /**
     * width and height are read from the collision shape after it has been updated at this
     * position. findBone returns null when the skeleton has no such bone, and paintLevel then
     * skips the number.
     */
    public static GUIObjectAnimated createWithSkeleton(int obj, SpineSkeleton sk, float xPos, float yPos, String[] animations2, GUIObjectEventListener listener) {
        GUIObjectAnimated o = new GUIObjectAnimated(obj);
        o.skeleton = sk;
        o.collision = new CollisionSpine(o.skeleton.skeleton);
        o.skeleton.update();
        o.collision.update();

        sk.setListener(o);
        o.loadAnimations(animations2);
        o.setState(ANIMATION_STATE_IDLE);
        o.listener = listener;
        o.setPosition((int)xPos, (int)yPos);
        o.update();
        o.width = (int) o.collision.getWidth();
        o.height = (int) o.collision.getHeight();
        o.active = true;
        o.text = obj +"";
        o.levelBone = sk.skeleton.findBone("levelNumber");

        return o;
    }

    // -999 stops the skeleton instead of playing an animation
    private void setAnimation(int id, boolean loop) {
        if(id == -999)
            skeleton.skeleton.setBonesToSetupPose();
        else
            skeleton.setAnimationById(id, loop);
        // Recording -999 here makes update stop advancing the skeleton and the collision shape.
        currentAnimation = id;
    }

    /**
     * The bounds come from the collision shape's extents. collision.update runs after the skeleton
     * moves so that the extents reflect the new position.
     */
    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        skeleton.skeleton.setPosition(x, y);
        collision.update();
        minX = (int) (collision.getMinX());
        maxX = (int) (collision.getMaxX());
        minY = (int) collision.getMinY();
        maxY = (int) (collision.getMaxY());
    }

    /**
     * Only the root bone is scaled. The scaleX and scaleY fields stay unchanged, and minX..maxY
     * refresh only on the next setPosition.
     */
    @Override
    public void setScale(float scale) {
        skeleton.skeleton.getRootBone().setScale(scale);
    }

    
    @Override
    public void nextFrame() {

    }

    /**
     * Flag 4 copies the target bone's scale, 8 its rotation and 16 its skeleton's colour onto this
     * skeleton. During a delay, bone following is skipped as well.
     */
    @Override
    public void update() {
        if(delayTimer > 0) {
            delayTimer -= 16.6666f;
            return;
        }
        if(boneFlags != 0 && targetBone != null) {
            if((boneFlags & 4) != 0) {
                skeleton.skeleton.getRootBone().setScale(targetBone.getScaleX(), targetBone.getScaleY());
            }
            if((boneFlags & 8) != 0) {
                skeleton.skeleton.getRootBone().setRotation(targetBone.getRotation());
            }
            if((boneFlags & 16) != 0) {
                skeleton.skeleton.setColor(targetBone.getSkeleton().getColor());
            }
        }

        if(currentAnimation != -999) {
            skeleton.update();
            collision.update();
        }

    }



    public int getState() {
        return state;
    }

    

    public float getCollisionWidth() {
        return collision.getWidth();
    }

    /**
     * Moving through setPosition keeps the skeleton, the collision shape and the bounds in step.
     */
    public void translate(float tx, float ty) {
        setPosition(posX + tx, posY + ty);
    }

    public void onComplete() {

    }

    

    /**
     * Draws nothing while delayed. The number is drawn only when the bone exists and levelIndex is
     * no higher than LevelInfo.getLastBonusLevelUnlocked().
     */
    public void paintLevel(PolygonSpriteBatch g, GameFont colorFont) {
        if (delayTimer > 0) return;
        SpineSkeleton.draw(g, skeleton.skeleton);
        collision.paint(g, Point.ZERO);
        if (label2 != null)
            Bitmap.drawText(g, label2, minX, getPosY());
        if (levelBone != null && levelIndex <= LevelInfo.getLastBonusLevelUnlocked()) {
            colorFont.drawOnBone(g, (levelIndex + 1) + "", levelBone);
        }
    }

    public void onEventName(String inName) {

    }

    
    /**
     * Exactly four names are used, in state order: idle, spinning idle, touched and appear.
     * animations2 must therefore hold at least four entries, and the hashes are what
     * animationStateComplete compares against.
     */
    public void loadAnimations(String[] animations2) {
        animations = new int[4];

        for(int i = 0; i < animations.length; i++) {
            animations[i] = PlatformService.computeStringHash(animations2[i]);
        }
    }

    public void onMessageEvent(String inName) {

    }

    // Hook for subclasses that re-read the state of the item they show.
    public void refreshKey(String key) {
    }

    


    /**
     * The switch runs even when the state is unchanged, so calling this with the current state
     * restarts its animation. Spinning idle loops, and the other three play once. A state outside
     * 0 to 3 is stored but plays nothing.
     */
    public void setState(int newState) {
        if(state != newState) state = newState;

        switch(state) {
            case ANIMATION_STATE_IDLE:
                setAnimation(animations[ANIMATION_IDLE], false);
                break;
            case ANIMATION_STATE_SPINNING_IDLE: {
                setAnimation(animations[ANIMATION_STATE_SPINNING_IDLE], true);
                break;
            }
            case ANIMATION_STATE_TOUCHED: {
                setAnimation(animations[ANIMATION_STATE_TOUCHED], false);
                break;
            }
            case ANIMATION_STATE_APPEAR:
                setAnimation(animations[ANIMATION_STATE_APPEAR], false);
                break;
        }
    }

    

    public boolean isCompleted() {
        return completed;
    }

    /**
     * The disposing flag stops re-entrant calls while teardown is in progress and is cleared at
     * the end. super.dispose then clears frames and the listener.
     */
    @Override
    public void dispose() {
        if(disposing) {
            return;
        }
        disposing = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        if (collision != null) {
            collision._deallocateClass();
        }
        collision = null;

        targetBone = null;
        animations = null;

        super.dispose();
        disposing = false;
    }

    

    @Override
    public void animationEvent(int type, float trackTime, String name) {
    }

    /**
     * Completed ids are matched against the hashed names, and the first match wins. On touched,
     * the listener runs before the state changes, so it still sees ANIMATION_STATE_TOUCHED, and
     * the onComplete hook runs last.
     */
    @Override
    public void animationStateComplete(int id) {
        if(id == animations[ANIMATION_STATE_IDLE]) {
            setState(ANIMATION_STATE_SPINNING_IDLE);
        } else if(id == animations[ANIMATION_STATE_SPINNING_IDLE]) {
            // the looping idle animation needs no follow-up
        } else if(id == animations[ANIMATION_STATE_TOUCHED]) {
            if(listener != null) {
                listener.onReleased(this);
            }
            setState(ANIMATION_STATE_SPINNING_IDLE);
            onComplete();
        } else if(id == animations[ANIMATION_STATE_APPEAR]) {
            if(listener != null) {
                listener.onPressed(this);
            }
        }
    }

    /**
     * This ignores the active flag and the rectangle. Every hit restarts the touched animation and
     * plays the menu sound, so use hitTest for a check without side effects.
     */
    @Override
    public boolean isTouched(int x, int y) {
        boolean collision = this.collision.containsPoint(x, y);

        if(collision) {
            setState(GUIObjectAnimated.ANIMATION_STATE_TOUCHED);
            Game.playMenuSound();
        }

        return collision;
    }

    @Override
    public boolean hitTest(int x, int y) {
        boolean collision = this.collision.containsPoint(x, y);
        return collision;
    }
    /**
     * Drops the references without disposing of them. Methods that use the skeleton or the
     * collision shape must not be called afterwards.
     */
    @Override
    public void deallocate() {
        collision = null;
        skeleton = null;
    }
    @Override
    public int getObjectId() {
        return objectId;
    }
    @Override
    public float getPosX() {
        return posX;
    }

    @Override
    public float getPosY() {
        return posY;
    }
    /**
     * Draws the same way as paintLevel, but without the level number.
     */
    @Override
    public void paintOpaque(PolygonSpriteBatch g) {
         if(delayTimer > 0) return;
        SpineSkeleton.draw(g, skeleton.skeleton);
        collision.paint(g, Point.ZERO);
        if(label2 != null)
            Bitmap.drawText(g, label2, minX, getPosY());
    }

    public boolean completed;
    /**
     * When set, this is drawn at minX on the posY line.
     */
    public String label2;
}
