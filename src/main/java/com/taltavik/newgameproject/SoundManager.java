package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundManager {
    /**
     * Keyed by the hash from toSoundId; stays null until initSoundMap or a load call.
     */
    public static DictionaryKeyValue <Integer, Sound> sounds;

    public static void initSoundMap() {
        if (sounds == null) {
            sounds = new DictionaryKeyValue<>();
        }
    }

    /**
     * Equal paths in different spellings share one hash: " \\sfx\\jump/ " becomes "sfx/jump.ogg".
     */
    public static int toSoundId(String path) {
        path = path.trim().replace('\\', '/');
        // Only one leading and one trailing slash are removed.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // Checks contains, not endsWith, so "a.ogg.bak" is left unchanged.
        if (!path.contains(".ogg")) {
            path += ".ogg";
        }
        return PlatformService.computeStringHash(path);
    }

    public static void pauseAll() {
        if (sounds == null)
            return;
        for (Object obj : sounds.values()) {
            ((Sound)obj).pauseAll();
        }
    }

    public static void resumeAll() {
        if (sounds == null)
            return;
        for (Object obj : sounds.values()) {
            ((Sound)obj).stopLoopedInstances();
        }
    }

    /**
     * Disposes every entry before dropping the map; a later load builds a new map through
     * initSoundMap.
     */
    public static void disposeSounds() {
        if (sounds == null)
            return;
        for (Object obj : sounds.values()) {
            if (obj != null) {
                ((Sound) obj).dispose();
            }
        }
        sounds.clear();
        sounds = null;
    }

    public static void clearSounds() {
        // Unlike disposeSounds, this drops the map without disposing its entries.
        sounds = null;
    }

    public static void loadSound(int soundPathHash) {
        initSoundMap();

        // Each hash is loaded only once, so repeated and overlapping load lists cost nothing. The
        // path must already be registered for this hash with getStringForHash.
        if (!sounds.containsKey(soundPathHash)) {
            final String path = PlatformService.getStringForHash(soundPathHash);
            Debug.logWarning("loading sound on path "+path);
            // Two locations are checked, but the Sound is always built from the path without the
            // "assets_bundles_extracted/" prefix.
            if(Gdx.e.a(path).j()) {
                sounds.put(soundPathHash, new Sound(path));
            }
            else if(Gdx.e.i("assets_bundles_extracted/"+path).j()) {
                sounds.put(soundPathHash, new Sound(path));
            }
            else
            {
                // Nothing is stored, so each later load of this hash checks again and shows the
                // message again.
                DebugScreenDisplay.showMessage("Missing Sound "+path, 2000);
            }
        }
    }

    public static void stopSound(final int soundPathHash) {
        if (sounds == null)
            return;

        final Sound sound = sounds.get(soundPathHash);
        if (sound != null) {
            GameGDX.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sound.stopAll();
                }
            });
        }
    }

    public static void seekSound(final int soundPathHash, final long soundId) {
        if (sounds == null)
            return;
        final Sound sound = sounds.get(soundPathHash);
        if (sound != null) {
            GameGDX.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sound.stopInstance(soundId);
                }
            });
        }
    }



    /**
     * maxInstances takes effect only on the first load of a hash; a sound already loaded keeps its
     * limit. No file check is made here.
     */
    public static void loadSoundWithInstances(int soundPathHash, int maxInstances) {
        initSoundMap();

        if (!sounds.containsKey(soundPathHash)) {
            final String path = PlatformService.getStringForHash(soundPathHash);
            Debug.logWarning("loading sound on path " + path);
            sounds.put(soundPathHash, new Sound(path, maxInstances));
        }
    }

    public static void loadMenuSounds() {
        loadSound(Constants.SOUND.menuSoundFirst);
        loadSound(Constants.SOUND.menuSoundSecond);
    }

    public static void loadLevelSounds() {
        loadSound(Constants.SOUND.levelSoundFirst);
        loadSound(Constants.SOUND.levelSoundSecond);
        loadSound(Constants.SOUND.levelSoundThird);
        loadSound(Constants.SOUND.levelSoundFourth);
        loadSound(Constants.SOUND.levelSoundFifth);
    }

    public static void loadTutorialSounds() {
        loadSound(Constants.SOUND.tutorialSound);
    }

    public static void playSoundOnce(int soundPathHash, boolean playOnMainThread) {
        SoundManager.playSoundWithParams(soundPathHash, playOnMainThread, 1.f, 0.f, 0.f);
    }

    public static void playSoundAtVolume(int soundPathHash, float volume, boolean playOnMainThread) {
        SoundManager.playSoundWithParams(soundPathHash, playOnMainThread, volume, 0.f, 0.f);
    }

    public static void loadGameplaySounds() {
        loadSound(Constants.SOUND.levelSoundFirst);
        loadSound(Constants.SOUND.gameplaySoundSecond);
        loadSound(Constants.SOUND.gameplaySoundThird);
        loadSound(Constants.SOUND.gameplaySoundFourth);
        loadSound(Constants.SOUND.gameplaySoundFifth);
        loadSound(Constants.SOUND.gameplaySoundSixth);
        loadSound(Constants.SOUND.gameplaySoundSeventh);
        loadSound(Constants.SOUND.gameplaySoundEighth);
    }

    public static void loadLoopingSounds() {
        // One instance only, so this sound can't overlap itself.
        loadSoundWithInstances(Constants.SOUND.loopingSound, 1);
    }

    public static void loadUISounds() {
        loadSound(Constants.SOUND.uiSoundFirst);
        loadSound(Constants.SOUND.uiSoundSecond);
    }

    public static void loadResultSounds() {
        loadSound(Constants.SOUND.resultSoundFirst);
        loadSound(Constants.SOUND.resultSoundSecond);
        loadSound(Constants.SOUND.resultSoundThird);
    }

    public static void loadPauseSounds() {
        loadSound(Constants.SOUND.pauseSoundFirst);
        loadSound(Constants.SOUND.pauseSoundSecond);
    }

    public static void loadBonusSounds() {
        loadSound(Constants.SOUND.bonusSound);
    }

    public static void loadEndSounds() {
        loadSound(Constants.SOUND.endSoundFirst);
        loadSound(Constants.SOUND.endSoundSecond);
        loadSound(Constants.SOUND.endSoundThird);
        loadSound(Constants.SOUND.endSoundFourth);
    }

    public static void loadCharacterSounds() {
        loadSound(Constants.SOUND.gameplaySoundFourth);
        loadSound(Constants.SOUND.characterSoundSecond);
        loadSound(Constants.SOUND.characterSoundThird);

        loadSound(Constants.SOUND.characterSoundFourth);
        loadSound(Constants.SOUND.characterSoundFifth);

        // Characters not listed get no extra sound set.
        switch (PlayerProfile.selectedCharacter) {

            case paddu:
                Constants.SOUND.loadPadduSounds();
                break;
            case addu:
                Constants.SOUND.loadDefaultSounds();
                break;
            case sumi:
            case indianGirl:
            case crownPrincess:
            case warrior:
            case princess:
            case halloweenGirl:
            case femaleBunny:
            case femaleSanta:
                Constants.SOUND.loadSumiSounds();
                break;
        }

        loadSound(Constants.SOUND.characterSoundSixth);

        loadSound(Constants.SOUND.characterSoundSeventh);
        loadSound(Constants.SOUND.characterSoundEighth);

        loadSound(Constants.SOUND.characterSoundNinth);
        loadSound(Constants.SOUND.characterSoundTenth);

        loadSound(Constants.SOUND.characterSoundEleventh);

        loadSound(Constants.SOUND.characterSoundTwelfth);
        loadSound(Constants.SOUND.characterSoundThirteenth);
        loadSound(Constants.SOUND.characterSoundFourteenth);
        loadSound(Constants.SOUND.characterSoundFifteenth);


        loadSound(Constants.SOUND.characterSoundSixteenth);
        loadSound(Constants.SOUND.characterSoundSeventeenth);
        loadSound(Constants.SOUND.characterSoundEighteenth);

        loadSound(Constants.SOUND.characterSoundNineteenth);
        loadSound(Constants.SOUND.characterSoundTwentieth);

        loadSound(Constants.SOUND.characterSoundTwentyFirst);
    }

    /**
     * No sound plays while screen 400 is current. When playback is deferred, the result is always
     * -1 because the instance id only exists once the main thread runs the play.
     */
    public static long playSoundWithLoop(final int soundPathHash, final boolean loop) {
        Screen screen = ViewGamePlay.currentScreen4;
        boolean isTransitioning = screen != null && screen.screenId == 400;

        if (Game.deferSoundPlayback) {
            if (sounds != null && !isTransitioning) {
                if (PlayerProfile.isSfxEnabled()) {
                    final Sound sound = sounds.get(soundPathHash);
                    if (sound != null) {
                        GameGDX.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sound.playDefault(loop);
                            }
                        });
                    }
                }
            }
            return -1L;
        }

        long[] instanceId = new long[] { -1 };
        if (sounds != null && !isTransitioning) {
            if (PlayerProfile.isSfxEnabled()) {
                Sound sound = sounds.get(soundPathHash);
                if (sound != null) {
                    instanceId[0] = sound.playDefault(loop);
                } else {
                    Debug.logMessage("tried to play sound: " + soundPathHash + ", but it wasn't loaded", (short) 32);
                }
            }
        }
        return instanceId[0];
    }

    public static void playSoundWithParams(final int soundPathHash, final boolean loop, final float volume, final float rate, final float pan) {

        Screen screen = ViewGamePlay.currentScreen4;
        boolean isTransitioning = screen != null && screen.screenId == 400;

        if (sounds != null && !isTransitioning) {
            if (PlayerProfile.isSfxEnabled()) {
                final Sound sound = sounds.get(soundPathHash);
                if (sound != null) {
                    GameGDX.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            sound.play(volume, rate, pan, loop, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * The callback runs on the main thread with the hash and the instance id, or -1 when the sound
     * isn't loaded.
     */
    public static void playSoundWithCallback(final int soundPathHash, final boolean loop, final SoundCallBack callback) {

        final long[] instanceId = new long[1];
        Screen screen = ViewGamePlay.currentScreen4;
        boolean isTransitioning = screen != null && screen.screenId == 400;

        if (sounds == null || isTransitioning || !PlayerProfile.isSfxEnabled()) {
            instanceId[0] = -1;
        }
        final Sound sound = sounds.get(soundPathHash);
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (sound != null) {
                    instanceId[0] = sound.playDefault(loop);
                } else {
                    Debug.logMessage("tried to play sound: " + soundPathHash + ", but it wasn't loaded", (short) 32);
                    instanceId[0] = -1;
                }
                callback.i(soundPathHash, instanceId[0]);
            }
        });
    }

    /**
     * The text path goes to playWithVolume; the hash only picks the loaded Sound.
     */
    public static void playSoundByPathWithCallback(final int soundPathHash, final float volume, final boolean loop, final String path, final SoundCallBack callback) {
        final long[] instanceId = new long[1];

        if(volume == 0 && !loop){
            instanceId[0]=-1;
        }
        Debug.logMessage("Play sound "+PlatformService.getStringForHash(soundPathHash)+" String  : "+path, (short)32);

        Screen screen = ViewGamePlay.currentScreen4;
        boolean isTransitioning = screen != null && screen.screenId == 400;
        if (sounds == null || isTransitioning || !PlayerProfile.isSfxEnabled()) {
            instanceId[0] = -1;
        }
        final Sound soundToPlay = sounds.get(soundPathHash);
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (soundToPlay != null) {
                    instanceId[0] = soundToPlay.playWithVolume(volume, loop, path);
                } else {
                    Debug.logMessage("tried to play sound: " + soundPathHash + ", but it wasn't loaded", (short) 32);
                    instanceId[0] = -1;
                }
                callback.i(soundPathHash, instanceId[0]);
            }
        });
    }

    /**
     * The map isn't created here, so a load must have happened first.
     */
    public static Sound getSound(int sound) {
        return sounds.get(sound);
    }

    /**
     * Returns false both when no map exists and when the hash isn't loaded.
     */
    public static boolean isSoundPlaying(int soundPathHash, long soundId) {
        if (sounds == null) {
            return false;
        }

        Sound sound = sounds.get(soundPathHash);
        if (sound != null) {
            return sound.isInstancePlaying(soundId);
        }
        return false;
    }

    public static void stopAllSoundsExcept(final int soundPathHash) {
        if (sounds == null)
            return;
        // The values are taken on the calling thread but stopped later on the main thread. The
        // kept hash must be loaded, since equals is called on it.
        final Object[] values = sounds.values();
        final Sound keep = sounds.get(soundPathHash);
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                for (Object obj : values) {
                    if (!keep.equals(obj)) {
                        ((Sound) obj).stopAll();
                    }
                }
            }
        });
    }

    public static void stopAllSounds() {
        // Only errors raised while taking the snapshot and posting are caught; errors inside the
        // posted runnable happen later, outside this try.
        try {
            if (sounds == null)
                return;
            final Object[] values = sounds.values();
            GameGDX.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Object obj : values) {
                        ((Sound) obj).stopAll();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
