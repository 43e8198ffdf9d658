/*
 * Keeps a static table of loaded sounds keyed by the integer hash of their asset path, and routes
 * loading, playback, pausing and stopping through it. The load methods create the table lazily,
 * and disposeSounds or clearSounds drop it, which is why most other methods check it for null
 * first. Play calls are skipped while sound effects are disabled in the player profile or while
 * the active screen has id 400. Most playback and stopping is posted to the main thread, so
 * instance ids reach callers only through callbacks or the synchronous branch of
 * playSoundWithLoop.
 */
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
     * Null until the first load. Keys are hashes from toSoundId or Constants.SOUND, and
     * PlatformService.getStringForHash turns a key back into its path when loading.
     */
    public static DictionaryKeyValue <Integer, Sound> sounds;

    public static void initSoundMap() {
        if (sounds == null) {
            sounds = new DictionaryKeyValue<>();
        }
    }

    public static int toSoundId(String path) {
        // Normalizes the path so different spellings map to one key. For example, " \Sounds\jump/
        // " becomes Sounds/jump.ogg before hashing. Only one leading and one trailing slash are
        // removed, and .ogg is appended only when the text contains no .ogg anywhere.
        path = path.trim().replace('\\', '/');
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.contains(".ogg")) {
            path += ".ogg";
        }
        return PlatformService.computeStringHash(path);
    }

    public static void pauseAll() {
        if (sounds == null)
            return;
        // Runs on the calling thread, unlike the stop methods, which post to the main thread.
        for (Object obj : sounds.values()) {
            ((Sound)obj).pauseAll();
        }
    }

    public static void resumeAll() {
        if (sounds == null)
            return;
        for (Object obj : sounds.values()) {
            ((Sound)obj).resumeAll();
        }
    }

    public static void disposeSounds() {
        if (sounds == null)
            return;
        // Each sound is disposed before the table is cleared and dropped; clearSounds below drops
        // the table without disposing anything.
        for (Object obj : sounds.values()) {
            if (obj != null) {
                ((Sound) obj).dispose();
            }
        }
        sounds.clear();
        sounds = null;
    }

    public static void clearSounds() {
        // Releases only the reference, leaving the Sound objects undisposed; the next load starts
        // a new empty table.
        sounds = null;
    }

    public static void loadSound(int soundPathHash) {
        initSoundMap();

        // Hashes that are already loaded are skipped, so loading the same sound from several of
        // the screen lists below is harmless.
        if (!sounds.containsKey(soundPathHash)) {
            final String path = PlatformService.getStringForHash(soundPathHash);
            Debug.logWarning("loading sound on path "+path);
            // The path is checked first as an internal asset, then under assets_bundles_extracted
            // in local storage; in either case the Sound is built from the plain path. When
            // neither exists, nothing is stored and a missing-sound message is shown on screen.
            if(Gdx.files.internal(path).exists()) {
                sounds.put(soundPathHash, new Sound(path));
            }
            else if(Gdx.files.local("assets_bundles_extracted/"+path).exists()) {
                sounds.put(soundPathHash, new Sound(path));
            }
            else
            {
                DebugScreenDisplay.showMessage("Missing Sound "+path, 2000);
            }
        }
    }

    public static void stopSound(final int soundPathHash) {
        if (sounds == null)
            return;

        // Stops every playing instance of this sound; seekSound below stops a single instance.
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
                    // Stops only the instance with soundId; no seeking happens here.
                    sound.stopInstance(soundId);
                }
            });
        }
    }



    public static void loadSoundWithInstances(int soundPathHash, int maxInstances) {
        initSoundMap();

        // Unlike loadSound, no file existence check is made. A hash that is already loaded keeps
        // the instance limit it was first given.
        if (!sounds.containsKey(soundPathHash)) {
            final String path = PlatformService.getStringForHash(soundPathHash);
            Debug.logWarning("loading sound on path " + path);
            sounds.put(soundPathHash, new Sound(path, maxInstances));
        }
    }

    public static void loadMenuSounds() {
        loadSound(Constants.SOUND.fireSound);
        loadSound(Constants.SOUND.fireExtinguishedSound);
    }

    public static void loadLevelSounds() {
        loadSound(Constants.SOUND.buttonForwardSound);
        loadSound(Constants.SOUND.levelClearSound);
        loadSound(Constants.SOUND.bonusAreaLevelClearSound);
        loadSound(Constants.SOUND.bonusApplaudSound);
        loadSound(Constants.SOUND.bossDefeatCheerSound);
    }

    public static void loadTutorialSounds() {
        loadSound(Constants.SOUND.gameoverSound);
    }

    /**
     * Plays at full volume with zero rate and pan through playSoundWithParams, which posts the
     * play to the main thread.
     */
    public static void playSoundOnce(int soundPathHash, boolean playOnMainThread) {
        SoundManager.playSoundWithParams(soundPathHash, false, 1.f, 0.f, 0.f);
    }

    public static void playSoundAtVolume(int soundPathHash, float volume, boolean playOnMainThread) {
        SoundManager.playSoundWithParams(soundPathHash, false, volume, 0.f, 0.f);
    }

    public static void loadGameplaySounds() {
        loadSound(Constants.SOUND.buttonForwardSound);
        loadSound(Constants.SOUND.insufficientSound);
        loadSound(Constants.SOUND.itemBoughtSound);
        loadSound(Constants.SOUND.treasureTakenSound);
        loadSound(Constants.SOUND.rankupWinSound);
        loadSound(Constants.SOUND.fadeinOutSound);
        loadSound(Constants.SOUND.awardRevealSound);
        loadSound(Constants.SOUND.comboFireworkSound);
    }

    public static void loadLoopingSounds() {
        // Limited to one instance at a time.
        loadSoundWithInstances(Constants.SOUND.rotatorSound, 1);
    }

    public static void loadUISounds() {
        loadSound(Constants.SOUND.treasureBoxOpeningSound);
        loadSound(Constants.SOUND.eggCrackSound);
    }

    public static void loadResultSounds() {
        loadSound(Constants.SOUND.helpMeMaleSound);
        loadSound(Constants.SOUND.helpMeFemaleSound);
        loadSound(Constants.SOUND.genieFemaleSound);
        loadSound(Constants.SOUND.masterLaserBeamSound);
    }

    public static void loadPauseSounds() {
        loadSound(Constants.SOUND.mummyCircleRotationSound);
        loadSound(Constants.SOUND.mummyFireBallShootSound);
    }

    public static void loadBonusSounds() {
        loadSound(Constants.SOUND.fadeinOutSound);
    }

    public static void loadEndSounds() {
        loadSound(Constants.SOUND.bombExplosion1Sound);
        loadSound(Constants.SOUND.bombExplosion2Sound);
        loadSound(Constants.SOUND.bombExplosion3Sound);
        loadSound(Constants.SOUND.stoneImpactSound);
        loadSound(Constants.SOUND.jumpOverSound);
        loadSound(Constants.SOUND.iceCubeBreakSound);
        loadSound(Constants.SOUND.bigBoulderImpactSound);
    }

    public static void loadCharacterSounds() {
        loadSound(Constants.SOUND.treasureTakenSound);
        loadSound(Constants.SOUND.padduTreasureTakenSound);
        loadSound(Constants.SOUND.sumiTreasureTakenSound);

        loadSound(Constants.SOUND.fruitTakenSound);
        loadSound(Constants.SOUND.stoneTakenSound);

        // Characters not listed here load none of the three character-specific sets.
        switch (PlayerProfile.selectedCharacter) {

            case paddu:
                Constants.SOUND.loadPadduSounds();
                break;
            case addu:
                Constants.SOUND.loadDefaultPlayerSounds();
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

        loadSound(Constants.SOUND.healthTakenSound);

        loadSound(Constants.SOUND.oneUpTreasureSound);
        loadSound(Constants.SOUND.treasureTakenCurrentSound);

        loadSound(Constants.SOUND.jumpSound);
        loadSound(Constants.SOUND.hurtBigSound);

        loadSound(Constants.SOUND.doubleJumpSound);

        loadSound(Constants.SOUND.smashSound);
        loadSound(Constants.SOUND.dieSound);
        loadSound(Constants.SOUND.goingInsideCanonSound);
        loadSound(Constants.SOUND.splashSound);


        loadSound(Constants.SOUND.splashLavaSound);
        loadSound(Constants.SOUND.frogHurtSound);
        loadSound(Constants.SOUND.dolphinHurtSound);

        loadSound(Constants.SOUND.cartWheelSound);
        loadSound(Constants.SOUND.mineCartLandSound);

        loadSound(Constants.SOUND.airSwooshSound);
    }

    public static long playSoundWithLoop(final int soundPathHash, final boolean loop) {
        Screen screen = ViewGamePlay.activeScreen;
        // Screen id 400 counts as transitioning; every play method checks it and stays silent
        // while it holds.
        boolean isTransitioning = screen != null && screen.screenId == 400;

        // With soundRunnablesEnabled the sound is posted to the main thread, so the instance id is
        // not known in time and -1 is returned even when the sound plays.
        if (Game.soundRunnablesEnabled) {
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

        // Synchronous path that returns the real instance id. It returns -1 when the table is
        // missing, the screen has id 400, effects are off or the hash is not loaded, and only the
        // last case is logged.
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

        Screen screen = ViewGamePlay.activeScreen;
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

    public static void playSoundWithCallback(final int soundPathHash, final boolean loop, final SoundCallBack callback) {

        final long[] instanceId = new long[1];
        Screen screen = ViewGamePlay.activeScreen;
        boolean isTransitioning = screen != null && screen.screenId == 400;

        // Even when muted, a runnable is still posted and the callback still fires with -1 once
        // the main thread runs it. The muted case passes through the not-loaded branch and logs
        // that message too.
        final boolean muted = sounds == null || isTransitioning || !PlayerProfile.isSfxEnabled();
        if (muted) {
            instanceId[0] = -1;
        }
        final Sound sound = muted ? null : sounds.get(soundPathHash);
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (sound != null) {
                    instanceId[0] = sound.playDefault(loop);
                } else {
                    Debug.logMessage("tried to play sound: " + soundPathHash + ", but it wasn't loaded", (short) 32);
                    instanceId[0] = -1;
                }
                callback.onSoundPlayed(soundPathHash, instanceId[0]);
            }
        });
    }

    public static void playSoundByPathWithCallback(final int soundPathHash, final float volume, final boolean loop, final String path, final SoundCallBack callback) {
        final long[] instanceId = new long[1];

        if(volume == 0 && !loop){
            instanceId[0]=-1;
        }
        Debug.logMessage("Play sound "+PlatformService.getStringForHash(soundPathHash)+" String  : "+path, (short)32);

        Screen screen = ViewGamePlay.activeScreen;
        boolean isTransitioning = screen != null && screen.screenId == 400;
        final boolean muted = sounds == null || isTransitioning || !PlayerProfile.isSfxEnabled();
        if (muted) {
            instanceId[0] = -1;
        }
        // The lookup happens on the calling thread. The play and the callback run later on the
        // main thread, with the volume, loop flag and path passed through to playWithVolume.
        final Sound soundToPlay = muted ? null : sounds.get(soundPathHash);
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (soundToPlay != null) {
                    instanceId[0] = soundToPlay.playWithVolume(volume, loop, path);
                } else {
                    Debug.logMessage("tried to play sound: " + soundPathHash + ", but it wasn't loaded", (short) 32);
                    instanceId[0] = -1;
                }
                callback.onSoundPlayed(soundPathHash, instanceId[0]);
            }
        });
    }

    public static Sound getSound(int sound) {
        // Requires the table to exist; before any load or after disposal this throws
        // NullPointerException.
        return sounds.get(sound);
    }

    /**
     * Returns false when nothing is loaded or the hash is unknown; otherwise asks that Sound about
     * the instance id.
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
        // The values are taken on the calling thread but stopped later on the main thread. If the
        // kept hash isn't loaded, every sound is stopped.
        final Object[] values = sounds.values();
        final Sound keep = sounds.get(soundPathHash);
        GameGDX.postToMainThread(new Runnable() {
            @Override
            public void run() {
                for (Object obj : values) {
                    if (keep == null || !keep.equals(obj)) {
                        ((Sound) obj).stopAll();
                    }
                }
            }
        });
    }

    public static void stopAllSounds() {
        // Any exception raised while reading the table or posting the runnable is printed and
        // swallowed, so callers never see a failure from this call itself.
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
