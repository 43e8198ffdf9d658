/*
 * A shader variant that passes nulls to its parent, reports itself invalid and draws nothing from
 * any of its three render calls.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class HueSaturationShader  extends RIShader
{
    /**
     * Protected, so only code in this package or subclasses can create it.
     */
    protected HueSaturationShader()
    {
        super(null, null);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void renderBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float rotation, float x, float y, float z, float scale, int mirror, int alpha, int customRGB, int normalRGB) {

    }

    @Override
    public void render(Batch batch, Texture texture, float[] vertices, int offset, int count) {

    }

    @Override
    public void renderPolygon(PolygonSpriteBatch batch, Texture texture, float[] vertices, int offset, int count, short[] triangles, int trianglesOffset, int trianglesCount) {

    }
}
