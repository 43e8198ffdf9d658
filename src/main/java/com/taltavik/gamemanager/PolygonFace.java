package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * One textured face of a polygon decoration: vertex data with a stride of 5 (x, y, packed colour,
 * u, v), the triangle indices into it and the bitmap it samples.
 */
public class PolygonFace {

    public float[] vertexData;
    public short[] indices;
    public Bitmap texture;

    public PolygonFace() {
    }

    public PolygonFace(float[] vertexData, short[] indices, Bitmap texture) {
        this.vertexData = vertexData;
        this.indices = indices;
        this.texture = texture;
    }

    public void setPosition(int vertexIndex, float x, float y) {
        vertexData[vertexIndex * 5] = x;
        vertexData[vertexIndex * 5 + 1] = y;
    }

    public void setUV(int vertexIndex, float u, float v) {
        vertexData[vertexIndex * 5 + 3] = u;
        vertexData[vertexIndex * 5 + 4] = v;
    }
}
