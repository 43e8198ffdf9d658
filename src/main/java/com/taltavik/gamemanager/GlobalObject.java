/*
 * Acts as a lazily created shared game object that receives switch events not handled by a
 * specific entity and spreads them to lights, the world-select view, the quick shop, the active
 * camera node and the music manager. Float events tune camera offsets, lerp and zoom limits.
 * String events pick camera nodes and targets, set camera traps, locks and scroll functions, start
 * shake/zoom effects and set the gameplay music path. Its per-frame, collision and animation hooks
 * do nothing. getInstance builds the object on first use, and _deallocateStatic tears it down so
 * the next getInstance builds a fresh one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.NodeConfiguration;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewWorldSelect;

public class GlobalObject extends GameObject {

	/**
	 * Null until the first getInstance call, and null again after _deallocateStatic.
	 */
	public static GlobalObject instance = null;
	
	public boolean deallocating = false;

   public GlobalObject(EntityMapInfo eInfo) {
        super(-1,eInfo);
	}

	public GlobalObject() {
		super(-1);
	}

	 /**
	  * Only the first call creates the object, so eInfo is ignored on every later call; a null
	  * eInfo selects the constructor without map info.
	  */
	 public static GlobalObject getInstance(EntityMapInfo eInfo) {
        if(instance == null)
			instance = eInfo == null ? new GlobalObject() :new GlobalObject(eInfo);
        return instance;
	}
	
	/**
	 * The field is cleared even when teardown ran, so the next getInstance starts from a new
	 * object.
	 */
	public static  void _deallocateStatic()
	{
		if(instance != null)
		{
			instance._deallocateClass();
		}
		instance = null;
	}

	@Override
	public void _deallocateClass()
	{
		// A nested call made while the superclass teardown is still running returns at once
		// instead of tearing down twice.
		if(deallocating)
			return;
		
		deallocating = true;
		
		super._deallocateClass();
		
		
		// Cleared afterwards so a later teardown can run again.
		deallocating = false;
	}

	@Override
	public void update() {

	}

	@Override
	public void paint(PolygonSpriteBatch g, Point cameraPosition) {

	}

	@Override
	public boolean onCollision(GameObject collider) {
		return false;
	}

	@Override
	public void delayedUpdate() {

	}


	@Override
	public void animationEvent(int animIndex, float time, String eventId) {
	}

	@Override
	public void animationStateComplete(int animIndex) {

	}

	@Override
	public void resetGameObject() {

	}

	@Override
	public void onSwitchEvent(Switch_v2 switchObj, String eventName, float value) {
        // Lights sees every float event, whatever its name, before any name-specific handling.
        Lights.handleSwitchFloat(switchObj, eventName,value);
        // The world-select view is only notified when one exists.
        if (ViewWorldSelect.getInstance() != null)
            ViewWorldSelect.getInstance().onSwitchActivated(switchObj, eventName, value);
        // Only these five names reach the quick shop; other names fall through to the camera
        // handling below.
        switch (eventName)
		{
			case "axe_QS":
			case "fullHealth_QS":
			case "1UPMiracle_QS":
			case "fruitMiracle_QS":
			case "1UP_QS":
				ViewGamePlay.quickShop.onSwitchToggled(switchObj, eventName, value);
				break;
		}


        // Each setting is written to both currentConfig and nodeConfig, so the live camera value
        // and the node's stored value stay equal. Names are matched case-insensitively, and
        // nothing changes when there is no current node.
        CamNode camNode = CameraController.getCurrentNode();
        if (camNode != null) {
            if (eventName.equalsIgnoreCase("offsetX")) {
                camNode.currentConfig.offsetX = camNode.nodeConfig.offsetX = value;
            } else if (eventName.equalsIgnoreCase("offsetY")) {
                camNode.currentConfig.offsetY = camNode.nodeConfig.offsetY = value;
            } else if (eventName.equalsIgnoreCase("lerp")) {
                camNode.currentConfig.lerp = camNode.nodeConfig.lerp = value;
            } else if (eventName.equalsIgnoreCase("scaleMax")) {
                camNode.currentConfig.scaleMax = camNode.nodeConfig.scaleMax = value;
            }
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObj, String eventName, String value) {
        // Lights gets every string event before the camera check below.
        Lights.handleSwitchString(switchObj, eventName,value);

        CamNode cameraNode = CameraController.getCurrentNode();
        // Every branch below, including setGamePlayMusicPath, is skipped when no camera node is
        // current.
        if (cameraNode == null)  //If current cam node is null, then return.
            return;

        if (eventName.equalsIgnoreCase("setCamNode") || eventName.equalsIgnoreCase("set")) {
            // An unknown node name is ignored; a found node is asked to activate with the current
            // node passed in.
            CamNode CamNode = CameraController.findNodeByName(value);
            if (CamNode != null)
                CamNode.tryActivate(CameraController.getCurrentNode());
        } else if (eventName.equalsIgnoreCase("setTargetObject")) {
            final Entity targetObject = (Entity) PolygonMap.namedEntities.get(value);
            // The value "Player" picks the gameplay player; any other value uses the entity
            // registered under that name.
            CameraController.setTarget(value.equals("Player") ? ViewGamePlay.player : targetObject);
        } else if (eventName.equalsIgnoreCase("isTrapPlayerX")) {
            // Only "true" in any case gives true; every other value gives false.
            cameraNode.currentConfig.isTrapPlayerX = cameraNode.nodeConfig.isTrapPlayerX = value.equalsIgnoreCase("true");
        } else if (eventName.equalsIgnoreCase("isTrapPlayerY")) {
            cameraNode.currentConfig.isTrapPlayerY = cameraNode.nodeConfig.isTrapPlayerY = value.equalsIgnoreCase("true");
        } else if (eventName.equalsIgnoreCase("lockScrollX")) {
            // The lock is stored as byte 1 for "true" and -1 for anything else.
            cameraNode.currentConfig.lockX = cameraNode.nodeConfig.lockX = (byte) (value.equalsIgnoreCase("true") ? 1 : -1);
        } else if (eventName.equalsIgnoreCase("lockScrollY")) {
            cameraNode.currentConfig.lockY = cameraNode.nodeConfig.lockY = (byte) (value.equalsIgnoreCase("true") ? 1 : -1);
        } else if (eventName.equalsIgnoreCase("scrollFunction")) {
            // Stores the index of the first name matching case-insensitively; with no match the
            // scroll function stays as it was.
            for (int i = 0; i < CamNode.scrollFunctionNames.length; i++) {
                if (value.equalsIgnoreCase(CamNode.scrollFunctionNames[i])) {
                    cameraNode.currentConfig.scrollFunction = cameraNode.nodeConfig.scrollFunction = i;
                    break;
                }
            }
        } else if (eventName.contains("shake")) {

			// The collision target's volume takes priority over the switch's own and scales both
			// intensity and zoom duration.
			float bgVolume = switchObj.collisionTarget != null ? switchObj.collisionTarget.volume : switchObj.volume;

            // Value is dash-separated: seconds, intensity, seconds, optional boolean, optional
            // zoom seconds. With "0.5-2-0.25-true-1" and volume 0.5 this gives 500 ms, intensity
            // 1.0, 250 ms, true, and a zoom time of 1000 ms scaled to 500.
            String[] params = value.split("-");
            int duration = (int) (Float.parseFloat(params[0]) * 1000);
            boolean isUpdate = false;
            int zoomDuration = duration;
            if (params.length > 3) {
                isUpdate = Boolean.parseBoolean(params[3]);
                if (params.length > 4) {
                    zoomDuration = (int) (Float.parseFloat(params[4]) * 1000);
                }
            }

			// An x in either case picks the smooth variant; otherwise the plain one.
			if (eventName.contains("x") || eventName.contains("X")) {

				CameraController.setZoomWithSoundSmooth(
						duration,
						Float.parseFloat(params[1])  *  bgVolume,
						(int) (Float.parseFloat(params[2]) * 1000),
						isUpdate,
						(int) (zoomDuration * bgVolume));

			} else {

				CameraController.setZoomWithSound(
						duration,
						Float.parseFloat(params[1])  *  bgVolume,
						(int) (Float.parseFloat(params[2]) * 1000),
						isUpdate,
						(int) (zoomDuration * bgVolume));
			}

         } else if (eventName.contains("setGamePlayMusicPath")) {
            MusicManager.currentPath = value;
        }
    }

}
