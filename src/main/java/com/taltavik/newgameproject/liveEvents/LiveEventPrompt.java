/*
 * Shows a Spine skeleton at the screen center and turns its animation events into actions. Events
 * on track 6969 name the next animation to play, while events on track 808 pass their name to the
 * listener as a command. The prompt starts inactive and ignores every event while inactive, so the
 * flag must be cleared before events have any effect.
 */
package com.taltavik.newgameproject.liveEvents;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LiveEventPrompt implements AnimationEventListener {

    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public EventPromptListener listener;
    public boolean inactive;

    public LiveEventPrompt(String skeletonName, EventPromptListener listener) {
        this.skeleton = new SpineSkeleton(this, new SkeletonResources(skeletonName, 0.3f));
        skeleton.skeleton.setX(GameManager.screenWidth * 0.5f);
        skeleton.skeleton.setY(GameManager.screenHeight * 0.5f);
        collision = new CollisionSpine(skeleton.skeleton);
        this.listener = listener;
        inactive = true;
    }


    public final void notifyListener(String command) {
        // Events with an empty name send nothing to the listener.
        if (!command.equals("")){
            listener.onPromptAction(command);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        if (inactive) return;
        if (trackIndex == 6969){
            setAnimation(eventName);
        }
        else if (trackIndex == 808){
            notifyListener(eventName);
        }
    }

    public void deactivate() {
        inactive = true;
    }



    @Override
    public void animationStateComplete(int trackIndex) {

    }

    public void setAnimation(String animToSet) {
        // The current animation is held as a hash and is converted back only for the log line.
        String animInCheck = PlatformService.getStringForHash(this.skeleton.currentAnimation);
        Debug.log(this + "animToSet: " + animToSet + " in anim: " + animInCheck);
        // "name*count" plays the animation count times; a plain name loops.
        if (animToSet.contains("*")) {
            // "idle*3" plays the hash of "idle" 3 times; a count that isn't an integer throws
            // NumberFormatException.
            String[] animWithLoopCount = animToSet.split("\\*");
            this.skeleton.setAnimation(PlatformService.computeStringHash(animWithLoopCount[0]), Integer.parseInt(animWithLoopCount[1]));
        } else {
            // A count of -1 makes the animation loop.
            this.skeleton.setAnimation(PlatformService.computeStringHash(animToSet), -1);
        }
    }
}
