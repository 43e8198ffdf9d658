/*
 * Marks a point in the map where wave enemies can appear, as a 100-by-100 box centred on its
 * position. It can stay fixed, hold a constant offset from the camera centre that scales with the
 * camera's size, or follow a parent bone. Switch and cinematic events toggle whether it is
 * activated and how it follows. WaveManager reads its bounds when checkSpawnPointBounds is on, but
 * this class reports itself inside any rect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.platform.Bitmap;

public class WaveManagerSpawnPoint extends GameObject implements CameraEventListerner
{

    public boolean activated;

    /**
     * When true at construction, the point registers as a camera listener so onTeleportEnded can
     * reposition it.
     */
    public boolean followCamera;
    public float initialCameraHeight;
    public float initialCameraWidth;
    /**
     * Distance from the camera centre to the point, captured on the first camera-following update
     * together with the camera size at that moment.
     */
    public float offsetX, offsetY;
    public boolean lockX;
    public boolean lockY;
    public boolean rotateWithParentBone;

    public WaveManagerSpawnPoint(EntityMapInfo entityMapInfo){
        super(-1,entityMapInfo);

        // Bounds are a box of 50 units each way from the position; they are recomputed in
        // onTeleportEnded and paintDebug.
        top = this.position.posY - 50;
        bottom = this.position.posY + 50;
        right = this.position.posX + 50;
        left = this.position.posX - 50;
        lockY = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("lockY", "false"));
        lockX = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("lockX", "false"));
        this.followCamera = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("followCamera", "false"));
        // The attribute is negated, so rotating with the parent bone is the default.
        this.rotateWithParentBone = !Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("dontRotateWithParentBone", "false"));
        this.activated = true;
        if(this.followCamera)
            CameraController.addListener(this);
    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect camRect) {
        // Ignores the rect and always reports inside, so a WaveManager's spawn point bounds check
        // passes as soon as it has at least one point.
        return true;
    }

    @Override
    public boolean shouldAddGameObjectToCell() {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onCinematicEvent(String action,String[] params, Cinematic cinematic) {

        // "activate" and "followCamera" read params[0] and need the exact text "true". "lockX" and
        // "lockY" read params[1] through parseBoolean, which is case-insensitive.
        switch (action) {
            case "activate":
                this.activated = params[0].equals("true");
                break;
            case "followCamera":
                this.followCamera = params[0].equals("true");
                break;
            case "lockX":
                this.lockX = Boolean.parseBoolean(params[1]);
                break;
            case "lockY":
                this.lockY = Boolean.parseBoolean(params[1]);
                break;
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String action, String actionValue) {
        // Same actions as onCinematicEvent but with a single value string; unknown actions are
        // ignored.
        switch (action) {
            case "activate":
                this.activated = actionValue.equals("true");
                break;
            case "followCamera":
                this.followCamera = actionValue.equals("true");
                break;
            case "lockX":
                this.lockX = Boolean.parseBoolean(actionValue);
                break;
            case "lockY":
                this.lockY = Boolean.parseBoolean(actionValue);
                break;
        }
    }

    @Override
    public void onTeleportEnded() {
        // Skipped until the initial camera size has been captured, because the offsets would be
        // meaningless and the ratios would divide by zero.
        if(this.followCamera && initialCameraWidth != 0 && initialCameraHeight != 0){
            // Scales the stored offset by how much the camera has grown. For example, an initial
            // width of 1000, a current width of 1500 and offsetX 200 give 300, so posX becomes
            // centerX minus 300.
            float widthRatioCurrToIni = (CameraController.getWidth()/initialCameraWidth);
            float offsetXCurr =  offsetX * widthRatioCurrToIni;
            if(this.position==null)
                this.position = new Point();
            this.position.posX = CameraController.getCenterX() - offsetXCurr;
            float heightRatioCurrToIni = (CameraController.getHeight()/initialCameraHeight);
            float offsetYCurr =  offsetY * heightRatioCurrToIni;
            this.position.posY = CameraController.getCenterY() - offsetYCurr;
            this.top = this.position.posY - 50;
            this.bottom = this.position.posY + 50;
            this.right = this.position.posX + 50;
            this.left = this.position.posX - 50;

        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

    }

    @Override
    public void resetGameObject() {

    }
    @Override
    public void paintDebug(PolygonSpriteBatch gSpriteBatch, Point cameraPos) {
        // Bounds are refreshed here because update() moves the position without recomputing them.
        this.top = this.position.posY - 50;
        this.bottom = this.position.posY + 50;
        this.right = this.position.posX + 50;
        this.left = this.position.posX - 50;
        super.paintDebug(gSpriteBatch, cameraPos);

        // Inactive points draw in dark grey (96) instead of white (255).
        int debugColor = 255;
        if (!activated)
            debugColor = 96;

        float s = CameraController.borderWidth;
        Bitmap.drawPolyline(gSpriteBatch, new float[]{left,top,  right,top,  right,bottom,  left,bottom}, (int)s, 4, debugColor, debugColor, debugColor, 255, -cameraPos.posX, -cameraPos.posY);
    }

    public final void setInitialValues(){
        // Zero means not yet captured, so the camera size and offset are recorded only once per
        // axis and kept afterwards.
        if(initialCameraHeight ==0){
            initialCameraHeight = CameraController.getHeight();
            offsetY = CameraController.getCenterY()-this.position.posY;
        }
        if(initialCameraWidth ==0){
            initialCameraWidth = CameraController.getWidth();
            offsetX = CameraController.getCenterX()-this.position.posX;
        }
    }
    @Override
    public void update() {
        // While the camera is frozen the point keeps its last position, and capturing the initial
        // values waits for an unfrozen update.
        if (this.followCamera && !CameraController.isFrozen()) {
            setInitialValues();
            float widthRatioCurrToIni = (CameraController.getWidth() / initialCameraWidth);
            float offsetXCurr = offsetX * widthRatioCurrToIni;
            this.position.posX = CameraController.getCenterX() - offsetXCurr;
            float heightRatioCurrToIni = (CameraController.getHeight() / initialCameraHeight);
            float offsetYCurr = offsetY * heightRatioCurrToIni;
            this.position.posY = CameraController.getCenterY() - offsetYCurr;
        }
        // A parent bone overrides the camera-following position, and scale is always copied from
        // the bone.
        if(parentBone!=null){
            this.position.posX = parentBone.getWorldX();
            this.position.posY = this.parentBone.getWorldY();
            if (rotateWithParentBone)
                this.rotation = this.parentBone.getRotation();

            this.setScale(this.parentBone.getScaleX(), this.parentBone.getScaleY());
        }
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        if (parentBone != null) {
            this.position.posX = parentBone.getWorldX();
            this.position.posY = this.parentBone.getWorldY();
            if (rotateWithParentBone)
                this.rotation = this.parentBone.getRotation();

            this.setScale(this.parentBone.getScaleX(), this.parentBone.getScaleY());
        }
    }

    @Override
    public void updateFromParent(float parentPosX, float parentPosY, float parentRot, float parentScaleX, float parentScaleY)
    {
        // A locked axis ignores the parent's movement on that axis.
        if(lockY)
            parentPosY=0;

        if(lockX)
            parentPosX=0;

        // With a parent bone, the bone's world transform is already applied in update(), so the
        // parent position is zeroed here. Rotation is zeroed too when it comes from the bone.
        if(parentBone!=null){
            if (rotateWithParentBone) {
                parentPosY = 0;
                parentPosX = 0;
                parentRot = 0;
            } else {
                parentPosY = 0;
                parentPosX = 0;
            }
        }

        super.updateFromParent(parentPosX, parentPosY, parentRot, parentScaleX, parentScaleY);


    }
}
