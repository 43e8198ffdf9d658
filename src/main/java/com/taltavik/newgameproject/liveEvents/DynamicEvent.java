/*
 * Base for live events; launched records that an event used a launch.
 */
package com.taltavik.newgameproject.liveEvents;

public abstract class DynamicEvent {
    public boolean launched = false;
}
