/*
 * Eases the camera rectangle toward a target rectangle built from the current config. The target
 * is placed at the config's camera position and is screen width divided by scale wide, with its
 * height kept to the screen aspect ratio. setTransition restarts the ease at 0, and each
 * updateZoom call advances it by 0.02, so a full transition takes about 50 calls.
 */
package com.taltavik.gamemanager.camera;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.DictionaryKeyValue;

public class LevelSelectNode extends CamNode
{
    public int area;
    public boolean busy = false;

    public LevelSelectNode(String name, Point pos, DictionaryKeyValue entity, DictionaryKeyValue settings, EntityMapInfo nodeInfo)
    {
        super(name, pos, entity, settings, nodeInfo);
       // The "area" setting must be an integer string, or parseInt throws.
       area = Integer.parseInt((String)settings.get("area"));
    }

    @Override
    public void updateZoom()
    {
        // Scale is stored inverted, so a configured scale of 0.5 gives scale 2 and, on a 1280-wide
        // screen, w = 640.
        final float w = GameManager.screenWidth / currentConfig.scale, h = w / screenAspectRatio;
        final Point camP = currentConfig.camPosition;
        final Rect mapR = new Rect(camP.posX, camP.posY, w, h);
        if(CameraController.useAlternateTracking){
            targetPosition.posX = mapR.getCenterX();
            targetPosition.posY = mapR.getCenterY();
        }
        //scroll
        if (Math.abs(transitionProgress - 1) < 0.02f)
        {
            isTransitioning = false;
        }
        cameraRect.setX(Utility.lerp(transitionStartRect.getDrawX(), mapR.getDrawX(), transitionProgress));
        cameraRect.setY(Utility.lerp(transitionStartRect.getDrawY(), mapR.getDrawY(), transitionProgress));
        cameraRect.setWidth(Utility.lerp(transitionStartRect.getDrawWidth(), mapR.getDrawWidth(), transitionProgress));
        cameraRect.setHeight(Utility.lerp(transitionStartRect.getDrawHeight(), mapR.getDrawHeight(), transitionProgress));
        transitionProgress+=0.02f;
        // previousCameraRect is synced to the result each call.
        previousCameraRect.copyFrom(cameraRect);
        currentZoom = currentConfig.scale;

    }

    @Override
    public void dispose() {
        // The busy flag makes a dispose call that arrives while disposal is already running return
        // at once.
        if (busy)
            return;
        busy = true;
        super.dispose();
        busy = false;
    }

    @Override
    public void setTransition(Rect screenRect) {
        super.setTransition(screenRect);
        transitionProgress = 0f;
    }
}
