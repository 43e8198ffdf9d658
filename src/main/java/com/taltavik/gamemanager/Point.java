/*
 * Mutable three-component float vector used for positions and velocities; its fields are public,
 * and add and set return this for chaining. The two-argument and empty constructors leave z at 0.
 */
package com.taltavik.gamemanager;

public class Point {

    public float posX;
    public float posY;
    public float posZ;
    /**
     * Shared instance whose fields are public, so a write to it affects every user.
     */
    public static final Point ZERO = new Point(0, 0, 0);

    public Point(float aX, float aY, float aZ) {
        posX = aX;
        posY = aY;
        posZ = aZ;
    }

    public Point(float x, float y) {
        posX = x;
        posY = y;
        posZ = 0;
    }

    public Point() {
        posX = posY = posZ = 0;
    }

    public Point(Point point) {
        this.posX = point.posX;
        this.posY = point.posY;
        this.posZ = point.posZ;
    }

    /**
     * Cleared by unlock; nothing in this class sets it.
     */
    public boolean locked = false;

    public void unlock() {
        if (!locked) {
            return;
        }
        this.locked = false;
    }

    public Point add(Point point) {
        this.posX += point.posX;
        this.posY += point.posY;
        this.posZ += point.posZ;
        return this;
    }


    public Point set(Point source) {
        this.posX = source.posX;
        this.posY = source.posY;
        this.posZ = source.posZ;
        return this;
    }

    /**
     * Compares x and y only, using exact float equality.
     */
    public boolean equalsXY(Point other) {
        return (this.posX == other.posX && this.posY == other.posY);
    }

    public boolean isZero() {
        return posX == 0 && posY == 0 && posZ == 0;
    }

    public void setXY(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public void setXYZ(float x, float y, float z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }


    public void copyFrom(Point source) {
        this.posX = source.posX;
        this.posY = source.posY;
        this.posZ = source.posZ;
    }

    /**
     * Sets posX, posY, posZ to 0
     */
    public void setZero() {
        posX = posY = posZ = 0;
    }

    public String toString() {
        return "(" + posX + ", " + posY + ", " + posZ + ")";
    }
}
