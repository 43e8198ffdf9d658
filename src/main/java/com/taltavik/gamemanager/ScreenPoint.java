/*
 * Parses a point from "x,y" or "x,y,scale" text, where either coordinate may carry a "+offset"
 * suffix, such as "100+offset,50". The getters move a flagged coordinate toward the screen center
 * by ExtensionGDX.getScreenEdgeOffset.
 */
package com.taltavik.gamemanager;

import com.taltavik.ext_gamemanager.ExtensionGDX;

public class ScreenPoint {
    public float x, y;
    public boolean offsetX, offsetY;
    public float scale = 1;

    public ScreenPoint(String data) {

        // Needs at least two comma-separated parts. scale stays 1 when there is no third part.
        String[] params = data.split(",");
        setX(params[0]);
        setY(params[1]);

        if (params.length > 2) {
            setScale(params[2]);
        }
    }

    public float getX() {
        if (offsetX) {
            // The shift is added below half of GameManager.screenWidth and subtracted otherwise.
            if (x < GameManager.screenWidth / 2.0f) {
                return x + ExtensionGDX.getScreenEdgeOffset();
            }
            return x - ExtensionGDX.getScreenEdgeOffset();
        }
        return x;
    }

    public float getY() {

        if (offsetY) {
            // With an offset of 20, y=50 becomes 70 when it lies above half the screen height. At
            // or past half, y moves up by 20 instead.
            if (y < GameManager.screenHeight / 2.0f) {
                return y + ExtensionGDX.getScreenEdgeOffset();
            }
            return y - ExtensionGDX.getScreenEdgeOffset();
        }
        return y;
    }

    public final void setScale(String scale) {
        this.scale = Float.parseFloat(scale);
    }

    public final void setX(String x) {
        // For example, "100+offset" sets offsetX and stores x=100.
        if (x.contains("offset")) {
            offsetX = true;
            x = x.replace("+offset", "");
        }
        this.x = Float.parseFloat(x);
    }

    public final void setY(String y) {
        if (y.contains("offset")) {
            offsetY = true;
            y = y.replace("+offset", "");
        }
        this.y = Float.parseFloat(y);
    }
}
