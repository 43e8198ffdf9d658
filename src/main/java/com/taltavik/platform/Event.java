package com.taltavik.platform;

/**
 * An event keyed in a model animation or a music track: the frame (at 60 fps) where it fires,
 * the id, value and text handed to the listener, and whether it has fired in the current play.
 */
public class Event {
    public int id;
    public float frame;
    public float value;
    public String data;
    public boolean fired;

    public Event(int id, float frame, float value, String data) {
        this.id = id;
        this.frame = frame;
        this.value = value;
        this.data = data;
    }
}
