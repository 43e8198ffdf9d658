/*
 * Builds a chain-hung smasher hazard that plays a stand animation chosen from the animationName
 * attribute and collides on the environmentalDamage layer. Non-bullet objects that touch it
 * receive event 600. A chain image is tiled from the chain bone down to yChainLimit behind the
 * body. Cinematics move the smasher through location timelines, spawn an impact VFX at vfxBone and
 * toggle it, and switches can toggle it too. While inactive it neither paints nor updates.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.platform.Bitmap;

public class EnemySmasher extends Enemy {
    public static ConfigurationAttributes configAttributes = null;
    /**
     * Animation id chosen by setSmasherTypeFromAnimation and played by resetEnemy.
     */
    public int smasherType;
    /**
     * Both bones are found by name in initializeEnemy. bone2 anchors the chain and vfxBone places
     * the impact VFX.
     */
    public Bone chainBone, vfxBone;
    public Bitmap chainImage;
    /**
     * yChainLimit holds the -999 sentinel until paintChain replaces it. scale is the X scale
     * captured in readAttributes.
     */
    public float yChainLimit,scale;
    public String animationName;
    public boolean active;
    public boolean deallocating = false;

    //Required For GameObject
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
    }
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if(chainImage != null){
            chainImage.dispose();
        }
        chainImage = null;
        chainBone = null;
        vfxBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    //Constructors
    public EnemySmasher(EntityMapInfo entityMapInfo) {
        super(313, entityMapInfo);
        initializeEnemy();
    }

    //Helper Methods
    public final void paintChain(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // This local scale shadows the field. It is 50 times the field scale and is added to the
        // chain bone's Y as a vertical offset.
        float scale = this.scale * 50f;

        float x = chainBone.getWorldX() + 1.5f;
        float y = chainBone.getWorldY() + scale;

        // The sentinel is replaced by the top of PolygonMap.objectRemoveRect and stored, so later
        // calls keep using that value.
        yChainLimit = yChainLimit == -999? PolygonMap.objectRemoveRect.getTop() : yChainLimit;
        float skipY = chainImage.getHeight() * this.scale;
        float paintTill = y - yChainLimit;
        int iterations;
        if(paintTill <= 0)
            return;
        // Take scale 1, a tile height of 20, a start y of 100 and a limit of 0. paintTill is 100,
        // so 6 tiles are drawn at y 80, 60, 40, 20, 0 and -20.
        int imageCount = (int) (paintTill/skipY) + 1 ;
        y -= skipY;
        for(iterations =0; iterations < imageCount; iterations++){
            // Each tile is centred on x by half its scaled width, then offset into screen space by
            // the camera point.
            Bitmap.drawBitmapScaled(polygonSpriteBatch, chainImage, x - ((chainImage.getWidth() * this.scale)/2 ) - point.posX, y - point.posY, 0, 0, 0, this.scale, this.scale);
            y -= skipY;
        }
    }
    public final void setSmasherTypeFromAnimation(){
        // An unknown name leaves smasherType unchanged, so a new instance keeps 0.
        switch (animationName) {
            case "crusher":
                smasherType = Constants.SMASHER.crusherStand;
                break;
            case "hammer1":
                smasherType = Constants.SMASHER.hammer1Stand;
                break;
            case "hammer2":
                smasherType = Constants.SMASHER.hammer2Stand;
                break;
            case "scifiCrusher":
                smasherType = Constants.SMASHER.scifiCrusherStand;
                break;
            case "scifiSpike":
                smasherType = Constants.SMASHER.scifiSpikeStand;
                break;
        }
    }


    //Enemy Methods
    public TransitionCondition getConditionEnemy(String condition) {
        return null;
    }
    public State getState(String state) {
        return null;
    }
    public void initializeEnemy() {
        BitmapCacher.loadSmasher();
        animation = new SkeletonAnimation(this,BitmapCacher.smasherSkeleton);
        collision = new CollisionAABB(this);
        chainBone = animation.skeleton.skeleton.findBone("bone2");
        vfxBone = animation.skeleton.skeleton.findBone("vfxBone");
        rootBone = animation.skeleton.skeleton.getRootBone();

        readAttributes();
        // resetEnemy needs scale and animationName from readAttributes and rootBone from the lines
        // above.
        resetEnemy();
    }
    public void onCinematicEvent(String event, String[] data, Cinematic cine) {
        super.onCinematicEvent(event, data, cine);
        if(event.equals("playVFX")){
            Entity entity = VFX.createVFX(VFX.SMASHER_IMPACT,vfxBone,false,1,this);
            if(entity != null){
                entity.setScale(scale);
            }
        }else if(event.equals("activate")) {
            // This needs at least two arguments. The smasher turns on only if the second one is
            // exactly "1".
            active = data[1].equals("1");
        }
    }
    public void onCinematicTimeLineApplied(CinematicTimeLine line,float time, Cinematic cine){
        super.onCinematicTimeLineApplied(line, time, cine);
        // After a location keyframe, the animation and collision are refreshed at once and the
        // box's minY is pinned to yChainLimit. That value is still -999 until the first
        // paintChain.
        if(line.type == CinematicTimeLine.TimeLineType.LOCATION) {
            animation.update();
            collision.update();
            collision.aabb.minY = (int) yChainLimit;
        }
    }
    public void onCollisionEnemy(GameObject gameObject) {
        if(!gameObject.isBullet){
            gameObject.onExternalEvent(600,this);
        }
    }
    public void onSwitchEvent(Switch_v2 switchObj, String command, float value) {
        if(command.equals("activate")){
            active = value == 1;
        }
    }
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if(!active){
            return;
        }
        // The chain is drawn first so the body paints over it.
        paintChain(polygonSpriteBatch,point);
        EnemyUtils.paint(this,polygonSpriteBatch, point);
    }
    public void readAttributes() {
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/EnemySmasher.csv");
        }

        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        damageTakenMultiplier = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damageMultiplier", configAttributes.damageMultiplier + ""));
        // The value is negated on read. The default 999 becomes the -999 sentinel, and an
        // attribute of 300 becomes -300.
        yChainLimit = -Float.parseFloat(entityMapInfo.attributes.getOrDefault("yChainLimit", "999"));
        scale = getScaleX();
        animationName = entityMapInfo.attributes.getOrDefault("animationName","crusher");
    }
    public void resetEnemy() {
        collision.setLayerName("environmentalDamage");
        // The root bone and box both take the scale captured in readAttributes. A reset also
        // always re-enables the smasher, whatever earlier switch or cinematic changes were made.
        rootBone.setScale(scale);
        collision.aabb.setScale(scale);
        isAcidBody = true;
        active = true;
        targetable = false;
        ignoreJumpOver = true;
        setSmasherTypeFromAnimation();
        animation.play(smasherType,false,-1);
    }
    public void updateEnemy() {
        if(!active){
            return;
        }
        animation.update();
        collision.update();
    }



    public void paintDebug(PolygonSpriteBatch spriteBatch, Point cameraPosition) {

    }
}
