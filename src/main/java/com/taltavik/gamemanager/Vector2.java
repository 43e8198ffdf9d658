/*
 * Holds a 2D float vector with helpers to build one from two points, measure it and scale it to
 * unit length.
 */
package com.taltavik.gamemanager;

public class Vector2 {
	public float xComponent;
	public float yComponent;
	
	public boolean normalized = false;
	
	public static Vector2 fromPoints(float x1, float y1, float x2, float y2) {
		Vector2 v = new Vector2();
		// Points from the first point to the second: (1,1) to (4,5) gives (3,4).
		v.xComponent = x2 - x1;
		v.yComponent = y2 - y1;
		return v;
	}
	
	public static float length(Vector2 vec) {
		return (float)Math.sqrt(vec.xComponent * vec.xComponent + vec.yComponent * vec.yComponent);
	}

	/**
	 * Skips the square root, so (3,4) gives 25.
	 */
	public float lengthSquared(){
        return xComponent*xComponent + yComponent*yComponent;
    }
	
	public void normalize() {
		float length = length(this);
		// A zero-length vector is left as it is, which avoids dividing by zero.
		if (length != 0) {
			xComponent *= 1.0f / length;
			yComponent *= 1.0f / length;
		}
	}
	
	@Override
	public String toString() {
		return xComponent + ", " + yComponent;
	}
}
