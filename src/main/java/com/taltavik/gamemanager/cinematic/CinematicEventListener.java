package com.taltavik.gamemanager.cinematic;

/**
 * An actor of a Cinematic: told when the cinematic starts, finishes or is reversed, and of the
 * events keyed in its timelines.
 */
public interface CinematicEventListener {

    void onCinematicStarted(Cinematic cinematic);

    void onCinematicFinished(Cinematic cinematic);

    void onCinematicReversed(Cinematic cinematic);

    void onCinematicEvent(String eventName, String[] values, Cinematic cinematic);
}
