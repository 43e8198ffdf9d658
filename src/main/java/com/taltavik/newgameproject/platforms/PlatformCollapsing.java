/*
 * Runs a platform that shakes, breaks and reforms after the player stands on it for collapseTimer.
 * When breakOnSmash is set, the platform skips that timed cycle, and switch and cinematic events
 * can smash or respawn it. initialize creates the three timers, reads map attributes into them,
 * maps the four animation ids, and then builds the skeleton and collision, in that order because
 * each step uses the results of earlier ones. Per frame, updateCollapse starts the shake, the end
 * of the shake starts respawnTimer, its tick plays the break animation, and the end of that
 * returns to idle and restarts collapseTimer. While collapsing, the standing player is carried by
 * the frame's change in the collision's min y.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class PlatformCollapsing extends PlatformCustom {

    public enum PLATFORM_TYPE {
        JUNGLE,PYRAMID,DESERT,BEACH,JUNGLECAVE,SNOW, DESERTCAVE, FOREST, FORESTSNOW, OPENDESERT, WATER, LAVA, SNOWLAVA, CRACKEDDESERT, CASTLE;
        public static PLATFORM_TYPE[] getAllTypes() {
            // Returns a new array on each call, in declaration order, so callers may modify it.
            return new PLATFORM_TYPE[] {JUNGLE, PYRAMID, DESERT, BEACH, JUNGLECAVE,SNOW, DESERTCAVE, FOREST, FORESTSNOW, OPENDESERT, WATER, LAVA, SNOWLAVA, CRACKEDDESERT, CASTLE};
        }
    }

    public PLATFORM_TYPE platformType;
    public Timer collapseTimer;
    public Timer respawnTimer;
    public boolean isPlayerOnPlatform;
    public boolean breakOnSmash;

    /**
     * Restarted when a shake starts, with a duration of 0.2. When it elapses, update clears
     * isCollapsing, which ends the carrying of the player.
     */
    public Timer resetTimer;
    public boolean isCollapsing;

    public int idleAnimation;
    public int shakeAnimation;
    public int breakAnimation;
    public int respawnAnimation;
    public boolean isDeallocated = false;

    public PlatformCollapsing(SkeletonResources resources, EntityMapInfo entityMapInfo) {
        super(3000, resources, entityMapInfo);
        initialize();
    }

    private void loadAnimationIds(){
        // The ids are used as they stand. Shake plays breakTile and idle plays movableTile. Both
        // the break and respawn paths play movableTile2, and breakOnSmashEvent plays breakState.
        shakeAnimation = Constants.CollapsingPlatform.breakTile;
        idleAnimation =  Constants.CollapsingPlatform.movableTile;
        breakAnimation = Constants.CollapsingPlatform.movableTile2;
        respawnAnimation = Constants.CollapsingPlatform.breakState;
    }

    private void readAttributes(){

        // The timers must already exist here. collapseTimer defaults to 0 and is started now.
        // respawnTimer defaults to 1 and is started only when the shake animation completes.
        float collapseTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("collapseTimer", "0"));
        collapseTimer.resetWithDuration(collapseTime);
        collapseTimer.restart();

        float respawnTime = Float.parseFloat(entityMapInfo.attributes.getOrDefault("respawnTimer", "1"));
        respawnTimer.resetWithDuration(respawnTime);

        // The attribute is upper-cased before lookup, so jungle and Jungle both give JUNGLE. A
        // name that is not an enum constant throws IllegalArgumentException.
        platformType = PLATFORM_TYPE.valueOf(entityMapInfo.attributes.getOrDefault("platformType","jungle").toUpperCase());

        // Boolean.parseBoolean gives true only for the text true in any letter case. Anything
        // else, including a missing key, leaves the timed collapse enabled.
        breakOnSmash = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("breakOnSmash","false"));
    }

    private void setAnimationAndCollision(){

        // Resources are chosen here only when none were supplied to the constructor; otherwise the
        // existing animation is used.
        if(skeletonResources == null){

            switch (platformType) {

                case DESERT:
                    BitmapCacher.loadDesertPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.desertPlatformResources);
                    break;

                case SNOW:
                    BitmapCacher.loadSnowPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.snowPlatformResources);
                    break;

                case BEACH:
                    BitmapCacher.loadBeachPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.beachPlatformResources);
                    break;

                case FOREST:
                    BitmapCacher.loadForestPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.forestPlatformResources);
                    break;

                case PYRAMID:
                    BitmapCacher.loadPyramidPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.pyramidPlatformResources);
                    break;

                case DESERTCAVE:
                    BitmapCacher.loadDesertCavePlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.desertCavePlatformResources);
                    break;

                case FORESTSNOW:
                    BitmapCacher.loadForestSnowPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.forestSnowPlatformResources);
                    break;

                case JUNGLECAVE:
                    BitmapCacher.loadJungleCavePlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.jungleCavePlatformResources);
                    break;

                case OPENDESERT:
                    BitmapCacher.loadOpenDesertPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.openDesertPlatformResources);
                    break;

                case WATER:
                    BitmapCacher.loadWaterPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.waterPlatformResources);
                    break;

                case LAVA:
                    BitmapCacher.loadLavaPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.lavaPlatformResources);
                    break;

                case SNOWLAVA:
                    BitmapCacher.loadSnowLavaPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.snowLavaPlatformResources);
                    break;

                case CRACKEDDESERT:
                    BitmapCacher.loadCrackedDesertPlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.crackedDesertPlatformResources);
                    break;

                // CASTLE is the only type loaded from castlePlatformSource; every other type uses
                // collapsingPlatformSource.
                case CASTLE:
                    BitmapCacher.loadCastlePlatformResources(BitmapCacher.castlePlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.castlePlatformResources);
                    break;

                // JUNGLE has no case of its own and lands here.
                default:
                    BitmapCacher.loadJunglePlatformResources(BitmapCacher.collapsingPlatformSource);
                    animation = new SkeletonAnimation(this, BitmapCacher.junglePlatformResources);
                    break;

            }

        }

        collision = new CollisionSpine(animation.skeleton.skeleton);

        if(entityMapInfo.attributes.containsKey("ignoreBullets")){
            collision.setLayerName ("bulletIgnorePlatform");
        }else {
            collision.setLayerName ("bulletCollidePlatform");
        }

        // Every path ends in the idle animation, which updateCollapse requires before a collapse
        // can start.
        animation.play(idleAnimation, false, -1);

    }

    public final void carryPlayer(float yChange) {
        // Half the collision height is added before the rotateY call about the platform position
        // at angle 0 and taken off afterwards. The player's x is left unchanged.
        float playerNewY = ViewGamePlay.player.position.posY + yChange + ViewGamePlay.player.collision.getShapeHeight() / 2;
        float playerNewX = ViewGamePlay.player.position.posX;

        playerNewY = Utility.rotateY(position.posX, position.posY, playerNewX, playerNewY, 0) - ViewGamePlay.player.collision.getShapeHeight() / 2;

        ViewGamePlay.player.position.posY = playerNewY;

    }

    // updates platform when player is on it
    public final void updateCollapse() {
        // Any frame without contact restarts the countdown, so standing must be unbroken. While
        // contact lasts but a non-idle animation plays, the timer is neither ticked nor restarted.
        if (!isPlayerOnPlatform) {
            collapseTimer.restart();
        } else if (animation.currentIndex != idleAnimation) {

        } else if (collapseTimer.tick()) {
            animation.play(shakeAnimation,false,1);
            // collapseTimer is stopped so that it waits until the break animation completes and
            // animationStateComplete restarts it.
            isCollapsing = true;
            resetTimer.restart();
            collapseTimer.stop();
        }
    }

    public final void breakPlatform() {
        // Differs from respawnPlatform only in stopping respawnTimer, so that timer stops ticking
        // in update. Both methods restore the bullet layer that breakOnSmashEvent replaced.
        respawnTimer.stop();
        animation.play(breakAnimation,false,1);
        if(entityMapInfo.attributes.containsKey("ignoreBullets")){
            collision.setLayerName ("bulletIgnorePlatform");
        }else {
            collision.setLayerName ("bulletCollidePlatform");
        }
    }

    public final void respawnPlatform() {
        animation.play(breakAnimation,false,1);
        if(entityMapInfo.attributes.containsKey("ignoreBullets")){
            collision.setLayerName ("bulletIgnorePlatform");
        }else {
            collision.setLayerName ("bulletCollidePlatform");
        }
    }

    public final void pushObjectOnTop(GameObject other){

        float[] lineYValues = this.collision.getYRange(other.position.posX);
        // A null range means the platform has no surface at the object's x, and the object is left
        // where it is.
        if(lineYValues == null)return;

        float collisionHeight = Utility.minOf(lineYValues);
        float otherHeight = other.collision.getMaxY();

        float oldY = other.position.posY;

        // The object keeps its offset between its position and its collision bottom and is placed
        // 2 units past the top surface. For example, surface 100, bottom 120 and position 90 give
        // 100 - (120 - 90) + 2 = 72.
        other.position.posY = collisionHeight - (otherHeight - oldY) + 2;

    }

    //Used by cinematic and switch events when breaking on smash
    public void breakOnSmashEvent(){
        // Moves the collision to the ignoreCollisions layer until breakPlatform or respawnPlatform
        // sets a bullet layer again.
        this.collision.setLayerName("ignoreCollisions");
        animation.play(respawnAnimation,false,1);
    }

    @Override
    public void animationEvent(int eventIndex, float progressPercent, String eventName) {

    }

    @Override
    public void _deallocateClass(){
        if(isDeallocated)return;

        isDeallocated = true;

        if(collapseTimer != null)collapseTimer.unlock();
        collapseTimer = null;
        if(respawnTimer != null)respawnTimer.unlock();
        respawnTimer = null;
        platformType = null;

        super._deallocateClass();
        isDeallocated = false;
    }

    @Override
    public void animationStateComplete(int state) {

        // The end of the shake starts the respawn countdown. The end of the break returns to idle
        // and re-arms the collapse countdown, which closes the cycle.
        if(state == shakeAnimation){
            respawnTimer.restart();
        }
        else if(state == breakAnimation){
            animation.play(idleAnimation,false,- 1);
            collapseTimer.restart();
        }
    }

    @Override
    public void delayedUpdate() {

    }

    public void initialize(){
        collapseTimer = new Timer(0);
        respawnTimer = new Timer(0);
        resetTimer = new Timer(0.2F);
        readAttributes();
        loadAnimationIds();
        setAnimationAndCollision();
    }

    @Override
    public void onCinematicEvent(String eventName, String[] args, Cinematic cinematic) {
        if(eventName.equalsIgnoreCase("breakOnSmash")){
            breakOnSmashEvent();
        }else if(eventName.equalsIgnoreCase("respawn")){
            respawnPlatform();
        }
    }

    @Override
    public boolean onCollision(GameObject other) {

        if(other.isBullet){
            // Bullets are hit with a temporary damage of 999 passed through takeDamage(this).
            // damage is then set to 0 regardless of its earlier value.
            damage = 999;
            other.takeDamage(this);
            damage = 0;
        }else {

            // These object IDs are never pushed on top of the platform
            switch (other.ID){
                case 11:
                case 337:
                case 342:
                case 369:
                case 3001:
                case 9992:
                    break;
                default:
                    // Only objects without a pathWay, and whose collision max y is below this
                    // platform's min y plus 15, are landed. A positive y velocity is zeroed, while
                    // a negative one is kept.
                    if (other.pathWay == null) {
                        if (other.collision.getMaxY() < this.collision.getMinY() + 15) {
                            if (other.velocity.posY > 0) other.velocity.posY = 0;

                            other.isOnGround = true;
                            pushObjectOnTop(other);
                        }
                    }
            }
        }

        return false;
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch1, String eventName, String valueToSend){

        if(eventName.equalsIgnoreCase("breakOnSmash")){
            breakOnSmashEvent();
        }else if(eventName.equalsIgnoreCase("respawn")){
            respawnPlatform();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton,point);
        collision.paint(polygonSpriteBatch,point);

    }

    @Override
    public void resetGameObject() {
        // Both branches replay the break animation, and its completion returns the platform to
        // idle with collapseTimer restarted.
        if(breakOnSmash){
            breakPlatform();
        }else
            respawnPlatform();
    }

    @Override
    public void update(){

        // The surface height is sampled before the animation and collision update, so the
        // difference after them is this frame's vertical movement of the platform.
        float playerY = collision.getMinY();

        if(!breakOnSmash) {
            updateCollapse();

            if (respawnTimer.tick()) {
                breakPlatform();
            }
        }
        animation.update();
        collision.update();

        if(isPlayerOnPlatform && isCollapsing){
            carryPlayer(collision.getMinY() - playerY);
        }

        if(resetTimer.tick()){
            resetTimer.stop();
            isCollapsing = false;
        }

        // Contact is cleared every frame, so whatever reports the player standing must set it
        // again each frame for the collapse countdown to keep running.
        isPlayerOnPlatform = false;
    }
}
