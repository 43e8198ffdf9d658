/*
 * Placeholder entity with ID -1, the name "Invalid" and a position at Float.MAX_VALUE on both
 * axes. Its update, paint, save and child-handling overrides do nothing, and it reports that its
 * grid cell should not be updated. getInstance creates it on first use. The constructor also
 * stores itself as the shared instance, so building one directly replaces the shared object.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.DictionaryKeyValue;

public class InvalidEntity extends Entity {
	public static Entity	instance = null;
	
	public boolean deallocating = false;
	
	public InvalidEntity() {
		ID = -1;
		name = "Invalid";
		instance = this;
		position = new Point(Float.MAX_VALUE, Float.MAX_VALUE);
	}

	public static Entity getInstance() {
		if(instance == null) {
			instance = new InvalidEntity();
		}
		return instance;
	}
	
	public static void _deallocateStatic()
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
		if(deallocating)
			return;
		
		deallocating = true;
		
		super._deallocateClass();
		
		
		deallocating = false;
	}

	@Override
	public void update() {

	}

	@Override
	public void paint(PolygonSpriteBatch g, Point cameraPosition) {

	}

	@Override
	public void delayedUpdate() {

	}


	@Override
	public void resetEntity() {

	}

	@Override
	public void animationEvent(int animIndex, float time, String eventId) {
	}

	@Override
	public void animationStateComplete(int animIndex) {

	}

	@Override
	public void setParentName(DictionaryKeyValue eMap) {
		// Writes through parent, so parent must be non-null; after setParentInvalid this renames
		// the entity itself.
		parent.name = "InvalidParent";
		parentNameFromMap = "InvalidParent";
	}

	@Override
	public void setParentInvalid() {
		// Makes the entity its own parent.
		parent = this;
	}

	@Override
	public boolean shouldUpdateGridCell() {
		// Always false for this entity.
		return false;
	}

	@Override
	public void saveOldParameters() {
		//Super class not called
	}

	@Override
	public void updateFromParent(float x, float y, float rotation,float scaleX,float scaleY) {
	}

	@Override
	public void updateChildren() {

	}

	@Override
	public void addChild(Entity e) {

	}


	@Override
	public void breakFromParent() {

	}

	@Override
	public void removeChild(Entity e) {

	}

	@Override
	public void removeAllChildren() {
		
	}
	
}
