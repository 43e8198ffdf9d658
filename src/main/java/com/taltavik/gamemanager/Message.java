package com.taltavik.gamemanager;

/**
 * A floating text of MessageQueue: where it is, how it moves, its colour and scale, and how many
 * milliseconds it has left.
 */
public class Message {
    public String text;
    public int duration;
    public int timeLeft;
    public Point position;
    public Point velocity;
    public int red;
    public int green;
    public int blue;
    public float scale;
    public float initialScale;

    /**
     * The position and velocity are copied, so the caller may reuse its points.
     */
    public Message(String text, int duration, Point position, Point velocity, int red, int green, int blue, float scale) {
        this.text = text;
        this.duration = duration;
        this.timeLeft = duration;
        this.position = new Point(position);
        this.velocity = new Point(velocity);
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.scale = scale;
        this.initialScale = scale;
    }

    public void dispose() {
        text = null;
        position = null;
        velocity = null;
    }
}
