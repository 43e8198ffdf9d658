package com.taltavik.gamemanager;

/**
 * One line of a Switch_v2's rule table: the actor it drives (by name, resolved to the entity
 * later), the attribute, and the values sent on activation and deactivation. A value of -999 or
 * a string of "---" means "send nothing".
 */
public class SwitchRule_v2 {

    private String actorName;
    private Entity actor;
    private String attribute;
    private float onValue;
    private float offValue;
    private String onString;
    private String offString;

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public Entity getActor() {
        return actor;
    }

    public void setActor(Entity actor) {
        this.actor = actor;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public float getOnValue() {
        return onValue;
    }

    public void setOnValue(float onValue) {
        this.onValue = onValue;
    }

    public float getOffValue() {
        return offValue;
    }

    public void setOffValue(float offValue) {
        this.offValue = offValue;
    }

    public String getOnString() {
        return onString;
    }

    public void setOnString(String onString) {
        this.onString = onString;
    }

    public String getOffString() {
        return offString;
    }

    public void setOffString(String offString) {
        this.offString = offString;
    }
}
