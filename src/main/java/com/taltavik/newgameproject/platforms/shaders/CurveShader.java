/*
 * Keeps a shader object built on RIShader together with an offscreen frame buffer sized to a
 * bounds rectangle, fixed vertex storage, a quad index list and a set of name strings. The
 * constructor records the bounds and offsets and puts the pivot at the bounds' center. dispose
 * releases the parent's resources and then the frame buffer. The validity check returns false, and
 * the three render overrides draw nothing.
 */
package com.taltavik.newgameproject.platforms.shaders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.RIShader;

public class CurveShader extends RIShader {

    public final int vertexCount = 10;
    /**
     * The two triangles (1,3,0) and (1,2,3) share the edge from corner 1 to corner 3, so together
     * they cover a four-corner quad.
     */
    public final short[] indices = new short[]{1, 3, 0, 1, 2, 3};

    /**
     * Opaque white packed into one float, the colour form that batch vertex data uses.
     */
    public final float clearColor = Color.toFloatBits(1f, 1f, 1f, 1f);
    public final float tolerance = .1f;

    public final String vertexIdxName = "vertexIDX";
    public final String vertexIdyName = "vertexIDY";

    public final String p0Name = "p0";
    public final String p1Name = "p1";
    public final String p2Name = "p2";
    public final String p3Name = "p3";

    public boolean ready = false;

    /**
     * Holds vertexCount x,y pairs, so 10 vertices take 20 floats, and transformedVertices is
     * allocated at the same length.
     */
    public float[] vertices = new float[vertexCount * 2];
    public float[] transformedVertices = new float[vertices.length];
    public float[] tint = new float[]{1, 1, 1, 1};

    public Rect bounds;
    public float offsetX, offsetY;
    public FrameBuffer frameBuffer;
    public float pivotX, pivotY;

    public CurveShader(String defaultVertexShader, String defaultFragmentShader, Rect b, float ox, float oy) {
        super(defaultVertexShader, defaultFragmentShader);
        bounds = b;
        offsetX = ox;
        offsetY = oy;
        // The buffer is RGBA8888 with no depth attachment. Its size is the bounds' draw size cut
        // to whole pixels, so a width of 100.7 gives 100.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) b.getDrawWidth(), (int) b.getDrawHeight(), false);
        // The pivot comes from the bounds' center, not from the offsets passed in.
        pivotX = b.getCenterX();
        pivotY = b.getCenterY();
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void render(Batch batch, Texture texture, float[] vertices, int offset, int numVertices) {

    }

    @Override
    public void renderPolygon(PolygonSpriteBatch polygonSpriteBatch, Texture texture, float[] vertices, int offset, int numVertices, short[] triangles, int offsetTriangle, int numTriangles) {

    }

    @Override
    public void renderBitmap(PolygonSpriteBatch polygonSpriteBatch, Bitmap bitmap, float x, float y, float width, float height, float rotation, int srcX, int srcY, int srcWidth, int srcHeight) {

    }

    @Override
    public void dispose() {
        super.dispose();
        // The frame buffer is created in the constructor, so this class disposes it after the
        // parent's resources.
        frameBuffer.dispose();
    }

}
