/*
 * Wraps one libGDX sound clip loaded from an asset path and tracks its playback. Each play is
 * scaled by game speed and the profile SFX volume, and can be capped by an estimated count of
 * overlapping instances. Instance ids go into separate looped and one-shot dictionaries used by
 * pause, resume and stop. Successful one-shot plays are also written into a static ring of 25
 * SoundTime slots shared by every Sound. initQueue must run before any such play; its background
 * thread sweeps the ring every 100 ms and calls onPlaybackEnded once a slot's estimated end time
 * has passed.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.AndroidAssetsFiter;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Sound
{
    public String path;
    public com.badlogic.gdx.audio.Sound clip;
    public boolean playing = false;
    /**
     * Length in milliseconds as reported by the platform, or -1 when it could not be read; at -1
     * the instance cap in play is skipped and queued plays expire at the next sweep.
     */
    public int duration = -1;
    /**
     * Cap on concurrent instances; zero or below means no cap.
     */
    public long maxInstances = -1;
    public long instanceCount = 0;
    public long lastPlayTime = 0;// time of the last counted play, used to estimate how many instances have finished
    /**
     * Ids started with looping, mapped to true until stopInstance stores false for them;
     * isInstancePlaying reads only this table.
     */
    public DictionaryKeyValue loopedIds;
    public DictionaryKeyValue onceIds;

    public SoundEventListener eventListener;

    /**
     * Fixed-size ring shared by every Sound; enqueue overwrites slots in turn whether or not the
     * previous occupant has expired.
     */
    public static SoundTime[] soundQueue;
    public static int queueIndex;
    public static int soundCount;
    public static Thread queueThread;

    public final void onPlaybackEnded()
    {
        playing = false;
        if(eventListener != null)
            eventListener.onEnded();
    }

    public static void finishSound(Sound sound)
    {
        sound.onPlaybackEnded();
    }

    /**
     * Fills the slot at queueIndex and advances the index, wrapping to 0 after the last slot, so
     * with 25 slots the 26th play reuses slot 0. A null path is stored as an empty string.
     */
    public static void enqueue(Sound sound, String path)
    {
        if(path == null)
            path = "";
        SoundTime sT = soundQueue[queueIndex];
        sT.sound = sound;
        // With duration -1 the end time lies one millisecond in the past, so the slot is finished
        // at the next sweep.
        sT.endTime = PlatformService.currentTimeMillis() + sound.duration;
        soundQueue[queueIndex].pendingPath = path;

        queueIndex++;
        if(queueIndex >= soundQueue.length)
            queueIndex = 0;
    }

    /**
     * Runs on the queue thread: finishes and frees each occupied slot whose end time has passed;
     * an exception from one slot is printed and the sweep goes on with the next.
     */
    public static void updateQueue()
    {
        for(int i = 0; i < soundQueue.length; i++)
        {
            long currentTimeMillis = PlatformService.currentTimeMillis();
            if(soundQueue[i] != null && soundQueue[i].sound != null)
            {
                try
                {
                    if(soundQueue[i].isExpired(currentTimeMillis))
                    {
                        soundQueue[i].finish();
                        soundQueue[i].reset();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getPriority(String pendingPath)
    {
        // Always 99; the path is not read.
        return 99;
    }

    /**
     * Must be called once before any one-shot play, since enqueue indexes into soundQueue; the
     * thread it starts never exits.
     */
    public static void initQueue()
    {
        queueIndex = 0;
        soundQueue = new SoundTime[25];
        for(int i = 0; i< soundQueue.length; i++)
            soundQueue[i] = new SoundTime();

        soundCount = 0;// number of loaded sounds
        queueThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while(true)
                {
                    updateQueue();
                    PlatformService.sleepThread(100);
                }
            }
        });
        queueThread.start();
    }

    public Sound(String path)
    {
        // Example: "/sfx/hit" is stored and loaded as "sfx/hit".
        if(path.startsWith("/"))
            path = path.substring(1);
        this.path = path;
        try
        {
            // A failure reading the duration leaves it at -1 rather than aborting construction.
            duration = GameGDX.instance.platform.getSoundDuration(AndroidAssetsFiter.resolve(path).getFile());
        }
        catch(Exception e)
        {
            duration = -1;
            e.printStackTrace();
        }
        load(path);
        loopedIds = new DictionaryKeyValue(5);
        onceIds = new DictionaryKeyValue(5);
        Debug.logMessage("Sound Loaded " + path + "  duration " + duration, (short) 64);
        AssetDownloadTracker.trackAsset(this.path);
    }

    public Sound(String path, int maxInstances)
    {
        this(path);
        this.maxInstances = maxInstances;
    }

    public final long playRaw(float volume, float rate, float pan, boolean looping, String pendingPath)
    {
		long id;
        if(looping)
			id = clip.loop(volume, Math.max(0.5f, rate + 1f), pan);//map [-1, 1] to [0, 2]
        else
        {
			// The pitch is clamped to at least 0.5, so rate -0.8 gives 0.2 and is raised to 0.5,
			// while rate 0.5 gives 1.5.
			id = clip.play(volume, Math.max(0.5f, rate + 1f), pan);
			// Looped plays are never queued, so they stay marked playing until stopped.
			if(id!=-1)
            	enqueue(this, pendingPath);
        }
        if(id != -1)// only mark as playing if the play request succeeded
            playing = true;
        return id;
    }

    public int getDuration()
    {
        return duration;
    }

    public boolean isPlaying()
    {
        if(duration == -1)
            Debug.logMessage("Sound->isPlaying: Sound duration is not set!!! " + path, (short) 2);
        return playing;
    }

    /**
     * True only for an id started looping and not since stopped by stopInstance; one-shot ids
     * always give false.
     */
    public boolean isInstancePlaying(long id)
    {
        if(duration == -1)
            Debug.logMessage("Sound->isPlaying: Sound duration is not set!!! " + path, (short) 2);
        Boolean looped = (Boolean) loopedIds.get(id);
        return looped != null ? looped : false;
    }

    public boolean load(String path)
    {
        // Example: "sfx/hit" loads "sfx/hit.ogg", while this.path keeps the bare form. Each call
        // adds one to soundCount.
        if(!path.contains("."))
            path += ".ogg";
        Debug.logMessage("Loading..." + path, (short) 64);
        FileHandle fileHandle = AssetsBundleManager.resolveAssetHandle(path);
        clip = Gdx.audio.newSound(fileHandle);
        soundCount++;
        return true;
    }

    public long play(float volume, float rate, float pan, boolean looping, String pendingPath)
    {
        // Example: volume 1 at game speed 1 with SFX volume 0.6 plays at 0.6.
        volume = volume * Game.gameSpeed * PlayerProfile.getSfxVolume();

        long currentTime = PlatformService.currentTimeMillis();
        if(duration > 0)
        {
            // Example: duration 500 ms, last counted play 1200 ms ago, count 3 and cap 2: 1200/500
            // deducts 2, the count drops to 1, the play is allowed and the count becomes 2.
            long deductIntances = (currentTime - lastPlayTime) / duration;//Estimate the no. of instances that have finished since the last play
            instanceCount -= deductIntances;
            if(instanceCount < 0)
                instanceCount = 0;
            if(maxInstances > 0 && instanceCount >= maxInstances)
            {
                Debug.logMessage("Cant play " + path + " as max exceeding max instances " + maxInstances + " current " + instanceCount, (short) 32);
                return -1;
            }
            instanceCount++;
            lastPlayTime = PlatformService.currentTimeMillis();
        }

        long instanceId = playRaw(volume, rate, pan, looping, pendingPath);
        if(looping && instanceId != -1)
            loopedIds.put(instanceId, true);
        else
            onceIds.put(instanceId, true);
        return instanceId;
    }

    public long playWithVolume(float volume, boolean looping, String pendingPath)
    {
        return play(volume, 0, 0, looping, pendingPath);
    }

    public long playDefault(boolean looping)
    {
        return play(1, 0, 0, looping,  null);
    }

    /**
     * After pauseAll only looped ids remain, plus any one-shot ids played since.
     */
    public void resumeAll()
    {
        for(Iterator<Long> it = onceIds.iterator(); it.moveNext();)
            clip.resume(it.getCurrent());

        for(Iterator<Long> it = loopedIds.iterator(); it.moveNext();)
            clip.resume(it.getCurrent());
    }

    public void pauseAll()
    {
        for(Iterator<Long> it = onceIds.iterator(); it.moveNext();)
            clip.pause(it.getCurrent());
        onceIds.clear();// once ids are cleared on pause, so only looped instances get resumed

        for(Iterator<Long> it = loopedIds.iterator(); it.moveNext();)
            clip.pause(it.getCurrent());
    }

    public void stopAll()
    {
        playing = false;
        loopedIds.clear();
        onceIds.clear();
        clip.stop();
    }
    
    public void stopInstance(long instanceId) 
    {
        playing = false;
        // An id of -1, as returned by a failed or capped play, stops every instance instead; any
        // other id stays in loopedIds marked false.
        if(instanceId == -1) {
            stopAll();
            return;
        }
        loopedIds.put(instanceId, false);
        clip.stop(instanceId);
        
    }

    /**
     * Stops and frees the clip if present, then nulls it and decrements soundCount; errors during
     * release are printed, not thrown.
     */
    public boolean dispose()
    {
        try
        {
            if(clip != null)
            {
                clip.stop();
                clip.dispose();
            }
        }
        catch(Exception e){e.printStackTrace();}
        clip = null;
        soundCount--;
        return true;
    }

    public void setInstanceVolume(long id, float volume)
    {
        // Applies the same scaling as play, so callers pass the unscaled volume.
        volume = volume * Game.gameSpeed * PlayerProfile.getSfxVolume();
        clip.setVolume(id, volume);
    }

    //====================================
    // SoundTime class inner class below
    //====================================
    public static class SoundTime
    {
        /**
         * Null marks the slot as free, which updateQueue skips.
         */
        public Sound sound;
        public long endTime;
        public String pendingPath;

        public SoundTime()
        {
            endTime = -1;
            pendingPath = "";
        }

        public void finish()
        {
            // Goes through Sound.finishSound, clearing the sound's playing flag and notifying its
            // listener.
            if(sound != null)
                Sound.finishSound(sound);
        }

        public boolean isExpired(long currentTime)
        {
            // Strictly later counts as expired: a slot ending at 1000 is still live at 1000 and
            // expires at 1001.
            return (currentTime > endTime);
        }

        public void reset()
        {
            endTime = -1;
            sound = null;
            pendingPath = "";
        }

        @Override
        public String toString()
        {
            return " Sound = " + sound + " endTime " + endTime;
        }
    }
}
