/*
 * Turtle-shaped floating platform that runs an animation cycle: idle float, then, on a bounce,
 * emerge followed by submerge and back to idle. After the parent constructor, initialize sets the
 * skippable flag, picks the state ids, builds the animation and collision, and sets the bullet
 * layer; bounds are computed last. animationStateComplete drives the cycle.
 */
package com.taltavik.newgameproject.platforms;

import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.DictionaryKeyValue;

public class PlatformTurtle extends PlatformFloatingOnWater
{

    /**
     * Animation ids set by initStates; they must be set before initAnimationAndCollision plays
     * idleState.
     */
    public int idleState;
    public int emergeState;
    public int submergeState;
    public boolean turtleDeallocating = false;

    public PlatformTurtle(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo)
    {
        super(skeletonResources, entityMapInfo);
        initialize();
        updateObjectBounds();

    }

    private void applySkippable(DictionaryKeyValue attributes)
    {
        if (attributes.containsKey("skippable"))
            platform_canBeSkipped = true;
    }

    private void applyBulletFilter(DictionaryKeyValue attributes)
    {
        if(attributes.containsKey("ignoreBullets"))
        {
            collision.setLayerName("bulletIgnorePlatform");
        }
        else
        {
            collision.setLayerName("bulletCollidePlatform");
        }
    }

    private void initStates()
    {
        idleState = Constants.TurtlePlatform.floating;
        emergeState = Constants.TurtlePlatform.jumpOver;
        submergeState = Constants.TurtlePlatform.shellOut;
    }

    @Override
    public void bounce()
    {
        super.bounce();

        // A bounce starts emerge only when neither emerge nor submerge is running, so repeated
        // bounces do not restart the cycle.
        if ((animation.currentIndex != emergeState) && (animation.currentIndex != submergeState))
            animation.play(emergeState, false, 1);
    }
    @Override
    public void initAnimationAndCollision()
    {
        // The cache is always loaded; a new animation is built only when no skeletonResources was
        // passed.
        BitmapCacher.loadTurtlePlatform();
        if(skeletonResources==null)
        {
            animation = new SkeletonAnimation(this,BitmapCacher.turtlePlatformResources);
        }
        animation.play(idleState, false, -1);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        applyBulletFilter(entityMapInfo.attributes);
    }

    @Override
    public void _deallocateClass()
    {
        if(turtleDeallocating)
        {
            return;
        }
        // A separate guard from the parent's, so nested calls through super._deallocateClass
        // return early.
        turtleDeallocating = true;
        super._deallocateClass();
        turtleDeallocating = false;
    }

    @Override
    public void animationStateComplete(int trackIndex)
    {
        // The completed track index is compared with the state ids: emerge leads to submerge, and
        // submerge leads back to looping idle.
        if (trackIndex == emergeState)
        {
            animation.play(submergeState, false, 1);
        }
        else if (trackIndex == submergeState)
        {
            animation.play(idleState, false, -1);
        }
    }

    public void initialize()
    {
        applySkippable(entityMapInfo.attributes);
        initStates();
        initAnimationAndCollision();
    }
}
