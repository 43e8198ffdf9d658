/*
 * Base for custom shaders: the constructor compiles a ShaderProgram from the given vertex and
 * fragment sources, subclasses draw textured rects, polygons and bitmaps and report validity, and
 * dispose releases the program.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public abstract class RIShader
{
	public ShaderProgram shader;
	public String vertexSource, fragmentSource;
	
	public abstract void render(Batch b, Texture texture, float[] rect, int texOffset, int renderType);
	public abstract void renderPolygon(PolygonSpriteBatch spriteBatch, Texture curTexture, float[] verts, int vertsLength, int renderType, short[] triangles, int trianglesLength, int realTriangleLength);
	public abstract void renderBitmap(PolygonSpriteBatch spriteBatch, Bitmap bmp, float scale, float posX, float posY, float regX, float regY, int a, int r, int g, int b); 
	public abstract boolean isValid();
	
	public void dispose()
	{
		shader.dispose();
	}
	
	public RIShader(String v, String f)
	{
		super();
		vertexSource = v;
		fragmentSource = f;

		shader = new ShaderProgram(vertexSource, fragmentSource);
		// pedantic is static, so this applies to every ShaderProgram: later lookups of unknown
		// uniform or attribute names no longer throw.
		ShaderProgram.pedantic = false;
	}
}
