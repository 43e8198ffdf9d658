package com.taltavik.newgameproject.enemies;

import com.taltavik.gamemanager.GameObject;

/**
 * Abstract base for an object's state. Subclasses update a GameObject each call, decide whether a
 * transition to another state is allowed and carry it out, clean up on exit and respond to events
 * that carry a duration and a message. toString reports the concrete subclass name.
 */
public abstract class State {
    public int stateType;
    public boolean isLocked = false;

    public abstract void updateForObject(GameObject object);
    public abstract boolean canChangeTo(State newState);
    public abstract void changeState(State newState);
    public abstract void onExit();
    public abstract void onEvent(int eventID, float duration, String message);
    public abstract void setStateType(int stateCode);

    public void clearLock() {
        if (isLocked) return; // once locked always locked
        isLocked = false;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
