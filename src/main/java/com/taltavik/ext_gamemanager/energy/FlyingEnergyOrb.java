/*
 * Moves one energy icon from a start point to an end point along a quadratic Bezier arc after a
 * start delay, shrinking it on the way. The constructor fixes a control point offset from the
 * midpoint and reuses a lazily created icon bitmap shared through EnergyManager.energyIcon. update
 * advances progress by 1/45 per call, so once the delay timer stops the orb arrives after 45
 * updates.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.taltavik.platform.Bitmap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;

public class FlyingEnergyOrb {

    public final Point start, end;
    public Point position;
    public float scale;
    public final float startScale;
    public final float endScale;
    public Timer timer = new Timer(0);

    public float progress;
    public final Point control;

    public Bitmap image;

    public FlyingEnergyOrb(float startScale, float endScale, Point startPoint, Point endPoint, float delay) {
        this.startScale = startScale;
        scale = startScale;
        this.endScale = endScale;
        this.start = startPoint;
        this.end = endPoint;
        this.position = new Point(start.posX, start.posY);

        float distX = end.posX - start.posX;
        float distY = end.posY - start.posY;
        float distance = (float) Math.sqrt(distX * distX + distY * distY);

        // The arc offset is 35% of the straight-line distance; for example, a 200-unit flight
        // bulges by 70 units.
        float arcHeight = distance * 0.35f;

        control = controlPoint(start, end, arcHeight);


        if (EnergyManager.energyIcon == null) {
            EnergyManager.energyIcon = new Bitmap("extensionRequiredAssets/energy/energy.png");
        }

        this.image = EnergyManager.energyIcon;

        timer = new Timer(delay);
        timer.restart();
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Centres the bitmap on position by subtracting half its scaled size.
        Bitmap.drawBitmap(polygonSpriteBatch, image, position.posX - ((image.getWidth() / 2) * scale), position.posY - ((image.getHeight() / 2) * scale), scale);
    }

    public boolean isFinished() {
        return progress >= 1f;
    }

    public void update() {
        // wait for the start delay to run out
        if (timer.isRunning()) {
            if (timer.tick()) {
                timer.stop();
            }
            return;
        }

        // The step is fixed per call rather than per elapsed time, so flight speed follows the
        // update rate.
        float speed = 1f / 45f;

        progress += speed;

        // Clamping at 1 makes isFinished true and leaves the orb exactly on end.
        if (progress > 1f) progress = 1f;

        float oneMinusT = 1f - progress;

        // quadratic Bezier curve through the control point
        position.posX = oneMinusT * oneMinusT * start.posX + 2f * oneMinusT * progress * control.posX + progress * progress * end.posX;

        position.posY = oneMinusT * oneMinusT * start.posY + 2f * oneMinusT * progress * control.posY + progress * progress * end.posY;

        float scaleAlpha = 0.3f;
        // Progress is scaled by 0.3 and eased by its square root, so the scale only moves about 55%
        // of the way toward endScale.
        scale = Interpolation.pow2InInverse.apply(startScale, endScale, progress * scaleAlpha);

    }

    public static Point controlPoint(Point start, Point end, float arcHeight) {
        Point control = new Point();

        control.posX = (start.posX + end.posX) * 0.5f;

        // Subtracting arcHeight moves the control point toward smaller y. Example: start (0,0),
        // end (200,0) and arcHeight 70 give control (100,-70), and the curve reaches y = -35
        // halfway.
        control.posY = (start.posY + end.posY) * 0.5f - arcHeight;

        return control;
    }
}
