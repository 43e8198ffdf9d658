/*
 * Runs a time-based confetti effect from a lazily created singleton. Particles live in parallel
 * arrays, split into four screen quadrants whose sizes come from shared static counts. configure
 * replaces the counts and scale and rebuilds every array and listener. start arms a lifetime timer
 * and restarts the per-particle delay timers. update activates a particle when its delay timer's
 * tick() returns true while the lifetime timer runs, render draws the active ones, and each
 * animation's completion listener marks its particle inactive again.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;

public class BurstingConfettiGeneratorTimeBased {
    /**
     * These per-particle arrays all have the totalCount length set by the last initParticles call.
     * Index ranges map to quadrants in the order top-left, top-right, bottom-left, bottom-right.
     */
    public Point[] positions;
    public float[] speedsX;
    public float[] speedsY;
    public float[] rotations;
    public FrameAnimation[] animations;              //animations of particles
    public boolean[] active;
    static public BurstingConfettiGeneratorTimeBased instance;

    /**
     * Draw scale for every particle. It starts at 2 here, while playConfetti passes 1 unless a
     * scale is given.
     */
    static  public float confettiScale = 2f;
    static public int topLeftCount = 5;
    static public int topRightCount = 5;
    static public int bottomLeftCount = 5;
    static public int bottomRightCount = 5;
    /**
     * The sum of the four counts, which is 20 with the defaults. configure recomputes it, and
     * every particle array is sized by it.
     */
    static public int totalCount = topLeftCount + topRightCount + bottomLeftCount + bottomRightCount;
    public boolean looping;
    public Timer[] delayTimers;
    public Timer lifetimeTimer;

    /**
     * Creates the shared instance on the first call, building particles with the static counts
     * current at that moment.
     */
    public static BurstingConfettiGeneratorTimeBased getInstance(){
        if(instance == null){
            instance = new BurstingConfettiGeneratorTimeBased();
        }
        return instance;
    }

    public BurstingConfettiGeneratorTimeBased() {
        initParticles();
        setupListeners();
    }

    public final void setAnimationFrames(int i){
        // Picks one of the three cached confetti frame sets at random for particle i. If any of
        // the three sets is not cached yet, the particle gets no frames at all.
        int platform = PlatformService.randomBelow(3);
        if(BitmapCacher.firstConfettiFrames == null || BitmapCacher.secondConfettiFrames == null||BitmapCacher.thirdConfettiFrames == null)return;
        if(platform == 0){
            animations[i].addAnimation(BitmapCacher.firstConfettiFrames,1500);
        }
        else if(platform ==1) {
            animations[i].addAnimation(BitmapCacher.secondConfettiFrames,1500);
        } else{
            animations[i].addAnimation(BitmapCacher.thirdConfettiFrames,1500);
        }
    }

    public final void setupListeners(){
        for (int i = 0; i < animations.length; i++) {
            // Each listener keeps its own copy of the index, so a completion clears the flag of
            // the particle the listener belongs to.
            int listenerIndex = i;
            AnimationEventListener listener = new AnimationEventListener() {
                int index = listenerIndex;

                @Override
                public void onAnimationComplete(int state) {

                    active[index] = false;

                }
                @Override
                public void onAnimationEvent(int animationIndex,float actualDur,String event) {

                }
                @Override
                public void onAnimationStarted(int animationIndex) {

                }
                @Override
                public void onFrameChanged(int animationIndex, int currentAnimFrameIndex) {
                }
            };

            animations[i].listener = listener;
        }
    }


    /**
     * Allocates fresh arrays of totalCount entries, which discards any earlier particle state.
     * Each particle gets a random start delay between 0 and 5 and a random frame set.
     */
    public final void initParticles()
    {
        //initialise all arrays
        positions = new Point[totalCount];
        speedsY = new float[totalCount];
        speedsX=new float[totalCount];
        rotations = new float[totalCount];
        animations = new FrameAnimation[totalCount];
        active = new boolean[totalCount];
        delayTimers = new Timer[totalCount];

        //initial positions
        for(int i=0; i< totalCount; i++)
        {
            positions[i] = new Point();
            animations[i] = new FrameAnimation(null);
            delayTimers[i] = new Timer(PlatformService.randomFloatInRange(0f,5f));
            setAnimationFrames(i);
        }

        //set particle positions, top left
        for(int i=0; i< topLeftCount; i++)
        {
            // Positions stay margin + 20 inside the screen edges and are split at half width and
            // half height. For example, on an 800-wide screen with margin 0, a top-left x falls
            // between 20 and 400.
            positions[i].posX = PlatformService.randomIntRange((int) (ExtensionGDX.getScreenMargin() + 20), ExtensionGDX.getScreenWidth() / 2);
            positions[i].posY =PlatformService.randomIntRange((int) (ExtensionGDX.getScreenMargin() + 20), ExtensionGDX.getScreenHeight() / 2);
        }
        //top right
        for(int i=topLeftCount; i< topLeftCount + topRightCount; i++)
        {
            positions[i].posX = PlatformService.randomIntRange(ExtensionGDX.getScreenWidth() / 2, (int) (ExtensionGDX.getScreenWidth() - 20 - ExtensionGDX.getScreenMargin()));
            positions[i].posY= PlatformService.randomIntRange((int) (ExtensionGDX.getScreenMargin() + 20), ExtensionGDX.getScreenHeight() / 2);
        }

        //bottom left
        for(int i=topLeftCount + topRightCount; i< topLeftCount + topRightCount +bottomLeftCount; i++)
        {
            positions[i].posX =PlatformService.randomIntRange((int) (ExtensionGDX.getScreenMargin() + 20), ExtensionGDX.getScreenWidth() / 2);
            positions[i].posY = PlatformService.randomIntRange(ExtensionGDX.getScreenHeight() / 2, (int) (ExtensionGDX.getScreenHeight() - 20 - ExtensionGDX.getScreenMargin()));
        }

        //bottom right
        for(int i=topLeftCount + topRightCount +bottomLeftCount; i< topLeftCount + topRightCount +bottomLeftCount+ bottomRightCount; i++)
        {
            positions[i].posX =PlatformService.randomIntRange(ExtensionGDX.getScreenWidth() / 2, (int) (ExtensionGDX.getScreenWidth() - 20 - ExtensionGDX.getScreenMargin()));
            positions[i].posY = PlatformService.randomIntRange(ExtensionGDX.getScreenHeight() / 2, (int) (ExtensionGDX.getScreenHeight() - 20 - ExtensionGDX.getScreenMargin()));
        }


    }


    //render the particles
    public void render(PolygonSpriteBatch g)
    {
        // Nothing is drawn unless start was last called with looping true.
        if(looping) {
            for (int i = 0; i < totalCount; i++) {
                if (active[i]) {

                    float rotation = 0;
                    float scaleX = confettiScale;
                    float scaleY = confettiScale;
                    float x = positions[i].posX;
                    float y = positions[i].posY;

                    // The draw point is offset by half of getTotalFrames() and getLoopCount(), and
                    // the same halves are passed as the next two drawRegion arguments. The
                    // particle is drawn with rotation 0 and confettiScale on both axes.
                    float drawX = x - animations[i].getTotalFrames() / 2.0F;
                    float drawY = y - animations[i].getLoopCount() / 2.0F;
                    FrameAnimation anim = animations[i];

                    Bitmap.drawRegion(g, anim.frames[anim.currentIndex][anim.currentFrame], drawX, drawY, anim.getTotalFrames() / 2.0F, animations[i].getLoopCount() / 2.0F, scaleX, scaleY, rotation, 255, 255, 255, 255);
                }

            }
        }
    }

    /**
     * Replaces the lifetime timer and restarts it, and restarts the delay timers only when
     * looping. Particle arrays are not rebuilt here, so configure must come first to change the
     * counts.
     */
    public void start(boolean isLooping, float lifetime)
    {
        //set the remaining time of animation
        lifetimeTimer = new Timer(lifetime);
        lifetimeTimer.restart();

        getInstance().reset(0);
        looping = isLooping;

        //start the delay timers of all particles
        if(looping)
        {
            for(int i=0; i< totalCount; i++)
            {
                delayTimers[i].restart();
            }
        }
    }

    public void reset(int index)
    {
    }
    /**
     * Writes the static counts and scale, then rebuilds the particles and listeners. A zero count
     * leaves that quadrant empty, because its index range is empty.
     */
    public void configure(int topLeft, int topRight, int bottomLeft, int bottomRight,float scale){
        BurstingConfettiGeneratorTimeBased.confettiScale = scale;
        BurstingConfettiGeneratorTimeBased.topLeftCount = topLeft;
        BurstingConfettiGeneratorTimeBased.topRightCount = topRight;
        BurstingConfettiGeneratorTimeBased.bottomLeftCount = bottomLeft;
        BurstingConfettiGeneratorTimeBased.bottomRightCount = bottomRight;
        BurstingConfettiGeneratorTimeBased.totalCount = topLeft+topRight+bottomLeft+bottomRight;
        initParticles();
        setupListeners();
    }

    public void update()
    {

        //stop the lifetime timer once it has run out
        if(lifetimeTimer!=null &&  lifetimeTimer.tick())
        {
            lifetimeTimer.stop();
        }
        //update the particle states

        if(looping) {
            for (int i = 0; i < totalCount; i++) {
                // Once the lifetime timer is stopped, no new particle starts. Particles that are
                // already active keep updating until their animation completes and the listener
                // clears them.
                if (delayTimers[i].tick() &&  lifetimeTimer.isRunning()) {
                    if(!active[i]){
                        active[i] = true;
                        animations[i].playAnimation(0, true,1);
                    }
                }
                if (active[i]) {
                    animations[i].update();
                }
            }
        }
    }
}
