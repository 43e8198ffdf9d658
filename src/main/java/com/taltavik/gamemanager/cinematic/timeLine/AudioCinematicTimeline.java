/*
 * Plays, stops and fades an actor's cinematic sounds, choosing by the key frame's action string on
 * the frame before that key frame's time. Started instances are recorded per sound id in
 * soundIDInstanceTable, which stopping, sleeping, loop logging and fading read and prune, and in
 * ALLsoundIDInstanceTable, which only STOPALLSOUNDS drains. Each call also ramps
 * prevKeyFrameVolume toward the key frame's volume, and every 31st call hands that volume to
 * fadeOutSounds.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Sound;

public class AudioCinematicTimeline extends CinematicTimeLine {

    /**
     * Reentry guard: a dispose reached again inside super.dispose() returns at once.
     */
    public boolean isDisposingAudio = false;

    /**
     * Counts calls; passing 30 triggers fadeOutSounds and resets it to 0.
     */
    public int frameCounter;

    public AudioCinematicTimeline() {
        type = TimeLineType.AUDIO;
    }

    @Override
    public void dispose() {
        if (isDisposingAudio) return;
        isDisposingAudio = true;
        super.dispose();
        isDisposingAudio = false;
    }

    @Override
    public void applyToEntity(Entity actor, int currentTime) {
        if (currentTime == currentKeyFrame.time - 1) {
            switch (currentKeyFrame.action) {
                case "play" -> {
                    // With sound effects off nothing starts, but the volume snapshot and ramp
                    // below still run.
                    if (PlayerProfile.isSfxEnabled()) {
                        Sound sound = (Sound) currentKeyFrame.sounds.get(currentKeyFrame.soundName);
                        Long instance = actor.soundIDInstanceTable.get(currentKeyFrame.soundId);
                        // Starts only if no instance is recorded for this sound id or the recorded
                        // one has stopped, so repeated triggers don't layer the sound.
                        if (instance == null || !SoundManager.isSoundPlaying(currentKeyFrame.soundId, instance)) {
                            float pan = currentKeyFrame.pan;
                            float pitch = currentKeyFrame.pitch;
                            // Scaled by the actor's volume; e.g. 0.8 × 0.5 gives 0.4, while a
                            // result of 0 skips playback.
                            float volume = currentKeyFrame.volume * actor.volume;
                            if (volume > 0) {
                                try {
                                    String debugString = "CINEMATIC SOUND from " + actor + ", path: ";
                                    // The boolean argument is true only when loopCount is -1.
                                    long sourceID = sound.play(volume, pitch, pan, currentKeyFrame.loopCount == -1, debugString
                                    );
                                    // Recorded in both tables; if play throws, neither table
                                    // changes and the trace is printed.
                                    actor.soundIDInstanceTable.put(currentKeyFrame.soundId, sourceID);
                                    actor.ALLsoundIDInstanceTable.put(currentKeyFrame.soundId, sourceID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                case "stop" -> {
                    long soundId = -1;
                    // -1 stays as the marker for no recorded instance, including when the table
                    // itself is missing.
                    if (actor.soundIDInstanceTable != null && actor.soundIDInstanceTable.get(currentKeyFrame.soundId) != null) {
                        soundId = actor.soundIDInstanceTable.get(currentKeyFrame.soundId);
                        actor.soundIDInstanceTable.remove(currentKeyFrame.soundId);
                    }
                    if (soundId != -1) {
                        SoundManager.seekSound(currentKeyFrame.soundId, soundId);
                        actor.soundIDInstanceTable.remove(currentKeyFrame.soundId);
                        String debug = "stop event STOP SOUND FROM " + actor + ", ";
                        Debug.logWarning(debug);

                    }
                }
                case "STOPALLSOUNDS" -> {
                    // Seeks every instance in the all-sounds table and removes each through the
                    // iterator, leaving that table empty.
                    Iterator<Integer> iterator = actor.ALLsoundIDInstanceTable.iterator();
                    while (iterator.moveNext()) {
                        int soundID = iterator.getCurrent();
                        long instance = actor.ALLsoundIDInstanceTable.get(soundID);
                        SoundManager.seekSound(soundID, instance);
                        String debug = "STOP_ALL_SOUNDS STOP SOUND FROM " + actor + ", ";
                        Debug.logWarning(debug);
                        iterator.remove();
                    }
                }
            }
            actor.prevKeyFrameVolume = currentKeyFrame.volume;
        }
        // Adds the remaining gap divided by frames left; e.g. 0.2 toward 1.0 with 4 frames to go
        // adds 0.2. This runs on every call, not only when a key frame fires.
        float offset = (currentKeyFrame.volume - actor.prevKeyFrameVolume) / Math.abs(currentKeyFrame.time - currentTime);
        actor.prevKeyFrameVolume += offset;

        frameCounter++;

        if (frameCounter > 30) {
            fadeOutSounds(actor);
            frameCounter = 0;
        }

    }

    @Override
    public void rewind() {
        currentKeyFrame = keyFrames[0];
    }

    @Override
    public void onSleep(Entity actor) {
        DictionaryKeyValue<Integer, Long> soundInstanceIDTable = actor.soundIDInstanceTable;
        if (soundInstanceIDTable == null) return;
        Iterator<Integer> iterator = soundInstanceIDTable.iterator();
        while (iterator.moveNext()) {
            int soundID = iterator.getCurrent();
            Sound sound = SoundManager.getSound(soundID);
            Long instance = actor.soundIDInstanceTable.get(soundID);
            if (instance != null && sound != null) {
                sound.stopInstance(instance);
                iterator.remove();
                Debug.logWarning("onSleep STOP SOUND FROM " + actor + ", " + sound.path);

            }
        }
    }

    /**
     * Only logs each recorded instance whose sound resolves; nothing is stopped or removed.
     */
    public void loopSounds(Entity entity) {
        DictionaryKeyValue<Integer, Long> soundInstanceIDTable = entity.soundIDInstanceTable;
        if (soundInstanceIDTable == null) return;
        Iterator<Integer> iterator = soundInstanceIDTable.iterator();
        while (iterator.moveNext()) {
            int soundID = iterator.getCurrent();
            Sound sound = SoundManager.getSound(soundID);
            Long instance = entity.soundIDInstanceTable.get(soundID);
            if (instance != null && sound != null) {
                String debugString = "LOOP CINEMATIC SOUND from " + entity + ", path: " + sound.path;
                Debug.logMessage(debugString, (short) 32);
            }
        }
    }

    /**
     * Sets each recorded instance to prevKeyFrameVolume × actor.volume, or removes the entry and
     * seeks it when that product is zero or less. The product is the same for every entry, so one
     * call either updates all instances or removes all of them.
     */
    public final void fadeOutSounds(Entity actor) {

        DictionaryKeyValue<Integer, Long> soundInstanceIDTable = actor.soundIDInstanceTable;
        if (soundInstanceIDTable == null) return;
        Iterator<Integer> iterator = soundInstanceIDTable.iterator();
        while (iterator.moveNext()) {
            int soundID = iterator.getCurrent();

            long sourceId = actor.soundIDInstanceTable.get(soundID);
            Sound sound = SoundManager.getSound(soundID);
            float volume = actor.prevKeyFrameVolume * actor.volume;
            if (volume <= 0) {
                iterator.remove();
                SoundManager.seekSound(soundID, sourceId);
                String debug = "fadeout STOP SOUND FROM " + actor + ", " + sound.path;
                Debug.logWarning(debug);

            } else {
                sound.setInstanceVolume(sourceId, volume);
            }
        }
    }
}
