/*
 * Pairs a texture with its own copy of a vertex array, so later changes to the caller's array
 * leave the stored vertices unchanged.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.Texture;

public class DebugDrawable {
	public Texture texture;
	public float[] vertices;
	
	public DebugDrawable(Texture texture, float vertices[]){
		this.texture=texture;
		this.vertices=new float[vertices.length];
		System.arraycopy(vertices, 0, this.vertices, 0, vertices.length);
	}
}
