/*
 * Wraps a Spine skeleton with its animation state so game code can select animations by name hash,
 * play them a set number of times, and turn animation events into camera, sound and listener
 * calls. The constructor registers the skeleton in the static OWNERS map, which the static draw
 * and recording path uses to find this wrapper, and hooks Spine's listener so events reach onEvent
 * and completions reach onLoopComplete. update must run each frame: it advances the state, reports
 * a reached loop count to the listener and refreshes sound volumes every 31 updates. Sound
 * instance ids arrive through onSoundPlayed and are kept per sound key, so they can be stopped on
 * animation change, zero volume or an end event.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.IdentityMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.riextensions.recorder.RIGamePlayRecorder;

public class SpineSkeleton implements SoundCallBack{
    public Skeleton skeleton;
    public SkeletonJson skeletonJson;
    public AnimationStateData animationStateData;
    public int currentAnimation; // contains the hash code of current animation
    /**
     * Target run count for the current animation; -1 loops forever.
     */
    public int trackLoops;
    /**
     * Runs completed so far; setAnimation resets it to 0.
     */
    public int loopCounter;
    public float timeScale;

    public SkeletonResources resources;
    public AnimationState animationState;
    public String resourceName;
    public String listenerName;

    public AnimationEventListener animationListener;
    /**
     * Set by onLoopComplete when the run count is reached and consumed by the next update.
     */
    public boolean animationComplete;
    public DictionaryKeyValue soundIds;// references to sounds
    public DictionaryKeyValue soundIdsByInstance;// playing sound instance ids, keyed by sound
    public com.badlogic.gdx.graphics.g2d.TextureAtlas textureAtlas;
    public boolean animationFailed; // set to true if animations are not found properly
    public static boolean debugFlag;
    public boolean flagged = false;

    public int frameCounter = 0;

    /** When disabled, camera events (784) are ignored. */
    public boolean loopingEnabled = true;
    
    public Entity owner;
    /**
     * Shared by all instances; each constructor re-reads GameGDX.instance.spineRenderer into it.
     */
    public static SkeletonRenderer skeletonRenderer = GameGDX.instance.spineRenderer;
    /**
     * While true, onEvent drops every event, including those meant for the listener.
     */
    public boolean eventsSuppressed;

    public static void draw(PolygonSpriteBatch batch, Skeleton sk)
    {
        SpineSkeleton.drawInternal(batch, sk, Point.ZERO, false);
       
    }

    /**
     * Function use to draw skeleton on batch
     * @param batch batch to render on
     * @param sk skeleton to be rendered
     * */
    public static void draw(PolygonSpriteBatch batch, Skeleton sk, Point offset)
    {
        SpineSkeleton.drawInternal(batch, sk, offset, false);
    }
    
    /**
     * Function use to draw skeleton on batch
     * @param batch batch to render on
     * @param sk skeleton to be rendered
     * */
    public static void draw(PolygonSpriteBatch batch, Skeleton sk, boolean useEffectAsColor)
    {
        SpineSkeleton.drawInternal(batch, sk, Point.ZERO, useEffectAsColor);
    }
    public static void drawInternal(PolygonSpriteBatch batch, Skeleton sk, Point offset, boolean useEffectAsColor)
    {
        // Drawn shifted by -offset; useEffectAsColor has no counterpart in the renderer.
        boolean shifted = offset.posX != 0 || offset.posY != 0;
        // Example: offset (10, 5) on a skeleton at (100, 200) draws it at (90, 195); position and
        // world transform are then restored, so later updates and the recorder see the unshifted
        // pose.
        float x = sk.getX(), y = sk.getY();
        if (shifted) {
            sk.setPosition(x - offset.posX, y - offset.posY);
            sk.updateWorldTransform();
        }
        skeletonRenderer.draw(batch, sk);
        AnimationWord.drawWords(batch, sk);
        if (shifted) {
            sk.setPosition(x, y);
            sk.updateWorldTransform();
        }
        // Playback is recorded only when useEffectAsColor is false, and a failure there is printed
        // without interrupting the draw.
        if (!useEffectAsColor)
        {
        	try {
        	    recordPlayback(sk);
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    }
    
    public static void recordPlayback(Skeleton sk) 
    {
	    Bone b = sk.getRootBone();	
    	SpineSkeleton ss = owner(sk);//SpineSkeleton holds the current animation hash
    	// Skips skeletons with no registered wrapper, no resources, a failed animation or no
    	// animation set (hash 0); getDuration throws without a current track, which drawInternal
    	// catches.
    	if(b == null || ss == null)
    		return;
    	SkeletonResources res = ss.resources;
    	if(res == null )
    		return;
    	
    	if(ss.animationFailed )
    		return;// Don't record if current animation is not valid

        if(ss.currentAnimation == 0)
    		return;
        
    	RIGamePlayRecorder.record(sk.getData().toString(), res.scale, ss.currentAnimation, sk.getX(), sk.getY(), 
    			b.getWorldScaleX(), b.getWorldScaleY(), b.getRotation(), sk.getFlipX(), ss.getDuration());
    	
    }

    /**
     * The SpineSkeleton owning each Skeleton, for code that only has the Skeleton.
     */
    public static final IdentityMap<Skeleton, SpineSkeleton> OWNERS = new IdentityMap<>();

    public static SpineSkeleton owner(Skeleton skeleton) {
        // Synchronized because the constructor and dispose write the same map.
        synchronized (OWNERS) {
            return OWNERS.get(skeleton);
        }
    }

    /**
     * The animation whose name hashes (PlatformService.computeStringHash) to the id, or null.
     */
    public static Animation findAnimation(SkeletonData data, int animationId) {
        // Linear scan; if two names hash alike, the first in the skeleton data wins.
        for (Animation animation : data.getAnimations())
            if (PlatformService.computeStringHash(animation.getName()) == animationId) return animation;
        return null;
    }

    public SpineSkeleton(AnimationEventListener listener, SkeletonResources res)
    {
        // soundIdsByInstance exists only when the resource has a sound table, and every sound
        // method returns early without it.
        this(listener, res.atlas, res.skeletonData);
        resourceName = res.path;
        soundIds = res.soundLists;
        resources = res;
        if(soundIds != null)
        	soundIdsByInstance = new DictionaryKeyValue(soundIds.size());// used to maintain the sound instance id corresponding to path
        if(listener != null)
        	listenerName = listener.getClass().getSimpleName();
    }

    public SpineSkeleton(AnimationEventListener listener, TextureAtlas textureAtlas, SkeletonData skeletonData)
    {
    	if(listener instanceof Entity)
    		owner = (Entity) listener;
    	skeletonRenderer = GameGDX.instance.spineRenderer;
        this.textureAtlas = textureAtlas;
        skeleton = new Skeleton(skeletonData);
        skeleton.setFlipY(true);
        synchronized (OWNERS) {
            OWNERS.put(skeleton, this);
        }
        animationStateData = new AnimationStateData(skeleton.getData());
        animationState = new AnimationState(animationStateData);
        // Completions pass the animation's name hash and track number -99, which onLoopComplete
        // does not read.
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event)
                    {
                        onEvent(entry.getTrackIndex(), event);
                    }

                    @Override
                    public void complete(AnimationState.TrackEntry entry)
                    {
                        onLoopComplete(PlatformService.computeStringHash(entry.getAnimation().getName()), -99);
                    }
            });

        timeScale = 1;
        animationListener = listener;
    }

    public void setMix(String baseAnimationName, String newAnimationName, float mix)
    {
        animationStateData.setMix(baseAnimationName, newAnimationName, mix);
    }

    public void setMixByIndex(int baseAnimationIndex, int newAnimationIndex, float mix)
    {
        // Ids are name hashes; if either fails to resolve, the mix is left unchanged.
        Animation baseAnimation = findAnimation(animationStateData.getSkeletonData(), baseAnimationIndex);
        if(baseAnimation == null)
            return;
        Animation newAnimation = findAnimation(animationStateData.getSkeletonData(), newAnimationIndex);
        if(newAnimation == null)
            return;
        animationStateData.setMix(baseAnimation, newAnimation, mix);
    }

    public void setTime(float time)
    {
        // Requires a current entry on track 0, so setAnimation must have succeeded first.
        AnimationState.TrackEntry trackEntry = animationState.getCurrent(0);
        if(trackEntry == null)
        {
            throw new RuntimeException("Set animation needs to be called before setting time");
        }
        setTrackTime(time, trackEntry);
    }
    
    public final void setTrackTime(float time, AnimationState.TrackEntry trackEntry) {
    	
    	trackEntry.setTrackTime(time);
    }

    public void setTimeScale(float timeScale)
    {
        // Stored as an absolute value, so -2 plays forward at double speed.
        this.timeScale = Math.abs(timeScale);
    }

    private void stopLoopedSounds(int previousAnim, int currentAnim) {
    	if(soundIds == null || soundIdsByInstance == null)
    		return;
    	
    	// Stops every sound listed in the int[] stored under key 1 that has a tracked instance,
    	// via SoundManager.seekSound, and forgets its id; called when the animation changes.
    	int[] soundList = (int[]) soundIds.get(1);
    	for (int i = 0; i < soundList.length; i++) {
    		int soundId = soundList[i];
    		
    		Long soundIdInstance = (Long) soundIdsByInstance.get(soundId);
    		if(soundIdInstance != null) {
    			SoundManager.seekSound(soundId, soundIdInstance);
    			soundIdsByInstance.remove(soundId);
    		}
    	}    	
    }
    
    public void stopAllSounds() {
    	if(soundIdsByInstance == null) return;
    	Iterator<Integer> it = soundIdsByInstance.iterator();
    	for(;it.moveNext();)
    	{
    		int soundId = it.getCurrent();
    		Long soundIdInstance = (Long) soundIdsByInstance.get(soundId);
    		if(soundIdInstance != null) {
    			SoundManager.seekSound(soundId, soundIdInstance);
    			// Removal goes through the iterator so the dictionary can shrink while it is
    			// walked.
    			it.remove();
    		}
    	}
    }

    public void update()
    {
        // The world transform is computed before apply, so it reflects the pose applied by the
        // previous call.
        skeleton.updateWorldTransform();
        // Fixed step of 1/60 s times timeScale per call, independent of real frame time: at
        // timeScale 2 each call advances 1/30 s.
        animationState.update(timeScale * 0.016666668f);
        animationState.apply(skeleton);
        
        //used for visual debug
        DebugScreenDisplay.frameCount++;
        DebugScreenDisplay.setAnimationListener(animationListener);
        
        // A completion flagged by onLoopComplete is reported to the listener once, then cleared.
        if(animationComplete)
        {
             animationComplete = false;
            
            if(animationListener != null)
                animationListener.animationStateComplete(currentAnimation);
        }
        
        // The counter must pass 30, so volumes refresh on every 31st update.
        if(++frameCounter > 30) {
        	updateSoundVolumes();
        	frameCounter = 0;
        }
    }
    
    /**
     * Stops and drops every tracked instance while the owner's volume is zero or less; otherwise
     * pushes the owner's volume to an instance only when it differs from owner.lastVolumeSet.
     */
    private void updateSoundVolumes() {
    	if(soundIdsByInstance == null || owner == null) 
    		return;
    	Iterator<Integer> it = soundIdsByInstance.iterator();
    	for(;it.moveNext();)
    	{
    		int soundId = it.getCurrent();
    		long soundIdInstance = (long) soundIdsByInstance.get(soundId);
    		Sound sound = SoundManager.getSound(soundId);
    		float volume = owner.volume;
    		if(volume<=0) {// Sound volume check
    			SoundManager.seekSound(soundId, soundIdInstance);
    			it.remove();
        		continue;// Stop sound if volume is 0 or less
    		}
    		if(owner.lastVolumeSet != volume) {		
    			owner.lastVolumeSet = volume;
    			sound.setInstanceVolume(soundIdInstance, volume);
    		}
    	}    	
    }

    public void onLoopComplete(int animationHash, int trackNumber)
    {
        if(trackLoops == -1)// -1 corresponds to looping indefinitely!
            return;
        // Completions of any other animation, such as one still mixing out, are ignored. Example
        // with trackLoops 3: the first and second completions restart the animation, the third
        // sets animationComplete and later ones do nothing. With trackLoops 0 neither branch
        // matches, so completion is never reported.
        if(animationHash != currentAnimation)
            return;
        
        loopCounter++;
        if(loopCounter < trackLoops)
            animationState.setAnimation(0, findAnimation(animationStateData.getSkeletonData(), currentAnimation), false);
        else if(loopCounter == trackLoops)
            animationComplete = true;
        
    }

    public void onEvent(int trackNumber, com.esotericsoftware.spine.Event spineEvent)
    {
    	if (eventsSuppressed) return;
        if (spineEvent.getFloat() == 784)
        {
        	// Fires only while looping is enabled and, when there is an owner, only if its bounds
        	// lie inside PolygonMap.paintRect; in both cases the event never reaches the listener.
        	if (loopingEnabled)
        	{
                if(Debug.topLevelDebug)
                    Debug.logWarning(spineEvent.getFloat() + ": " + spineEvent.getString() + " .. " + owner + ", anim: " + PlatformService.getStringForHash(currentAnimation));

            	if (owner != null)
            	{
            		if (owner.areObjectBoundsInsideRect(PolygonMap.paintRect))
            			fireAnimationEvent(spineEvent);
            	}
            	else
            		fireAnimationEvent(spineEvent);
        	}
        	return;
        }
        else if (spineEvent.getFloat() == 787)
        {
            String s = spineEvent.getString();

            // The string needs at least four comma fields, the fourth split on dashes: its first
            // part is seconds, its fourth a play flag and an optional fifth replaces the delay.
            // Without a fourth dash part, six or more comma fields give the flag in field five and
            // the seconds in field six. Example: "a,b,c,0.2-x-y-true" with owner volume 0.8 passes
            // 200 × 0.4 = 80 to playSoundEffect.
            String[] sarr = s.split(",");
            String[] delarr = sarr[3].split("-");
            int delayMS = (int)(Float.parseFloat(delarr[0]) * 1000);
        	boolean playAudio = false;
            float volume = 1f;
            if (owner != null) volume = 0.5f * owner.volume;


            if (delarr.length > 3) {
				playAudio = Boolean.parseBoolean(delarr[3]);
				if (delarr.length > 4) delayMS = (int)(Float.parseFloat(delarr[4]) * 1000);
            }
            else if (sarr.length > 5) {
				playAudio = Boolean.parseBoolean(sarr[4]);
				delayMS = (int)(Float.parseFloat(sarr[5]) * 1000);
            }

            if (playAudio) CameraController.playSoundEffect((int)(delayMS * volume));
            return;
        }

        else if (spineEvent.getFloat() == 788)
        {
			String s = spineEvent.getString();

			// Parsed like 787 but without the comma-field fallback.
			String[] sarr = s.split(",");
			String[] delarr = sarr[3].split("-");
			int delayMS = (int)(Float.parseFloat(delarr[0]) * 1000);
			boolean playAudio = false;
			float volume = 1f;
			if (owner != null) volume = 0.5f * owner.volume;

			if (delarr.length > 3) {
				playAudio = Boolean.parseBoolean(delarr[3]);
				if (delarr.length > 4) delayMS = (int)(Float.parseFloat(delarr[4]) * 1000);
			}

			if (playAudio) CameraController.playSoundEffect((int)(delayMS * volume));
			return;
        }
        else if ((owner == null || !owner.isIgnoringSoundEvents()) && soundIds != null && soundIdsByInstance != null && spineEvent.getFloat() != 0)
        {
            /*
            556 - End Sound, the int value is the sound index

            Otherwise the float value encodes (type << 4) | (volume * 10):
            555 - One Shot Sound
            557 - Loop Sound
            */
            
            if (spineEvent.getFloat() == 556)
            {
            	// Stops the instance tracked for this sound key, if any, and forgets it.
            	int key = spineEvent.getInt();
         		Long soundIdInstance = (Long) soundIdsByInstance.get(key);
        		if(soundIdInstance != null) {
        			SoundManager.seekSound(key, soundIdInstance);
        			soundIdsByInstance.remove(key);
        		}
            	return;
            }
            
            // Example: 8887 is 555 × 16 + 7, a one-shot at volume 0.7; 8922 is 557 × 16 + 10, a
            // loop at volume 1.0. The raw 556 is matched before this decoding.
            int val = (int) spineEvent.getFloat();
            float type = val>>4;
            float volume = (val&0xf)/10f;
            
            if(type == 555)// SINGLE PLAY
            {
            	int key = spineEvent.getInt();
            	if(owner!=null) volume*=owner.volume;
            	// Passing this as callback makes onSoundPlayed record the one-shot's id too,
            	// replacing any id held for the same key.
            	SoundManager.playSoundByPathWithCallback(key, volume, false, "ONCE SPINE SOUND from "+owner+", path: ", this);
            	return;
            }
            if(type == 557)// LOOP PLAY
            {                            	
            	int key = spineEvent.getInt();
            	Long soundIdInstance = (Long) soundIdsByInstance.get(key);// don't start a new instance if one is playing already
            	if(soundIdInstance == null || !SoundManager.isSoundPlaying(key, soundIdInstance))
            	{			
            		if(owner!=null) volume*=owner.volume;
            		// The new id is stored by onSoundPlayed, which the next loop event checks.
            		SoundManager.playSoundByPathWithCallback(key, volume, true, null, this);
            	}
            	return;
            }
        }

        // Plain events, and coded ones matching no type above, reach the listener as int, float
        // and string.
        if(animationListener != null)
            animationListener.animationEvent(spineEvent.getInt(), spineEvent.getFloat(), spineEvent.getString());

    }

    public void setAnimation(int animationNameHash, int loops)
    {
        // An unknown hash leaves the current animation running and marks failure only if none has
        // been set yet.
        if(findAnimation(animationState.getData().getSkeletonData(), animationNameHash) == null)
        {
            if(currentAnimation == 0)
                animationFailed = true;
            return;
        }
        
        // Switching to a different animation stops the listed looped sounds; reselecting the same
        // one keeps them.
        if(currentAnimation != animationNameHash)
        	stopLoopedSounds(currentAnimation, animationNameHash);
        
        currentAnimation = animationNameHash;
        trackLoops = loops;
        loopCounter = 0;
        try
        {
        	animationFailed = false;
            // loops -1 loops in Spine; any other count plays a single run that onLoopComplete
            // restarts until the count is met.
            animationState.setAnimation(0, findAnimation(animationStateData.getSkeletonData(), animationNameHash), loops == -1 ? true : false);	             	
        }
        catch(Exception e)
        {
            animationFailed = true;
            e.printStackTrace();
        }
    }
    
    public void setAnimationIfChanged(int animationHash, int loopCount, boolean forceChange)
    {
        // forceChange restarts even the current animation, resetting loopCounter.
        if(forceChange)
        	setAnimation(animationHash, loopCount);
        else if(currentAnimation != animationHash)
            setAnimation(animationHash, loopCount);
    }

    public void setAnimationById(int stringHash, boolean loop) {
        // Non-looped means a single run, after which completion is reported.
        setAnimation(stringHash, loop ? -1 : 1);
    }

    public void setAnimationByName(String animationName, int loops)
    {
        setAnimation(PlatformService.computeStringHash(animationName), loops);
    }

    public void setAnimationByNameLooped(String animationName, boolean looped)
    {
        setAnimationById(PlatformService.computeStringHash(animationName), looped);
    }

    public void setFrame(float frame, float frameCount)
    {
        AnimationState.TrackEntry trackEntry = animationState.getCurrent(0);
        if(trackEntry == null)
        {
            throw new RuntimeException("Set animation needs to be called before setting frame");
        }
        // Example: frame 15 of 30 sets the track time to half of trackEntry.getAnimationEnd().
        setTrackTime(frame * trackEntry.getAnimationEnd() / frameCount, trackEntry);
    }

    public void setMixIndexed(int baseAnimationIndex, int newAnimationIndex, float mix)
    {
        Animation baseAnimation = findAnimation(animationStateData.getSkeletonData(), baseAnimationIndex);
        Animation newAnimation = findAnimation(animationStateData.getSkeletonData(), newAnimationIndex);
        animationStateData.setMix(baseAnimation, newAnimation, mix);
    }    
    
    public void setMixAnimations(Animation baseAnimation, Animation newAnimation, float mix)
    {
        animationStateData.setMix(baseAnimation, newAnimation, mix);
    }

    public void dispose()
    {
        // Frees resources and atlas, removes the skeleton from OWNERS so the static map drops this
        // wrapper, and nulls the Spine objects; later update or animation calls on this instance
        // would fail.
        if(resources != null)
            resources.dispose();

        if(textureAtlas != null)
            textureAtlas.dispose();

        if (skeleton != null)
            synchronized (OWNERS) {
                OWNERS.remove(skeleton);
            }
        animationState = null;
        animationStateData = null;
        skeleton = null;
        skeletonJson = null;
        textureAtlas = null;
    }

    public float getFrame(float frame)
    {
        AnimationState.TrackEntry trackEntry = animationState.getCurrent(0);
        if(trackEntry == null)
        {
            throw new RuntimeException("Set animation needs to be called before setting frame");
        }
        // Scales frame by the ratio of current animation time to animation end: with end 2 s and
        // time 1 s, frame 30 gives 15.
        float frameTime = trackEntry.getAnimationEnd();
        float duration = getDuration();
        return duration * frame / frameTime;
    }

    public void deallocate()
    {
        // to be overridden in subclasses
    }

    public float getTime()
    {
        AnimationState.TrackEntry trackEntry = animationState.getCurrent(0);
        if(trackEntry == null)
        {
            throw new RuntimeException("Set animation needs to be called before getting time");
        }
        // This is the end of the animation range, not the playhead; getDuration returns the
        // playhead.
        return trackEntry.getAnimationEnd();
    }

    public float getDuration()
    {
        AnimationState.TrackEntry trackEntry = animationState.getCurrent(0);
        if(trackEntry == null)
        {
            throw new RuntimeException("Set animation needs to be called before getting time");
        }
        // The track time mapped into the animation, wrapping when looping.
        return trackEntry.getAnimationTime();
    }

    public float getTimeScale()
    {
        return timeScale;
    }

	@Override
	public void onSoundPlayed(int soundPath, long soundInstanceId) 
	{
		if(soundInstanceId != -1) // keep the instance id so the sound can be stopped later
		{
            if (Debug.soundEvents)
                DebugScreenDisplay.showMessage("Playing  " + PlatformService.getStringForHash(soundPath), 2000);
	    	// Keyed by sound hash, so a newer instance of the same sound replaces the older id.
	    	soundIdsByInstance.put(soundPath, soundInstanceId);
		}
	}

	public final void fireAnimationEvent(com.esotericsoftware.spine.Event spineEvent) 
	{
        // The debug description is built only under topLevelDebug and is null otherwise.
        String s = null;
        if(Debug.topLevelDebug)
            s = "" + owner + ", anim: " + PlatformService.getStringForHash(currentAnimation);
        playCameraEvent(spineEvent.getString(), s);
	}

    public String getAnimationName()
    {
        return PlatformService.getStringForHash(currentAnimation);
    }

	public final void playCameraEvent(String camera, String s) 
	{
	    String spineEvents = camera;
	    // A single name has an even chance of getting "2" appended, so "zoomA" hashes as "zoomA"
	    // or "zoomA2"; with several comma-separated names one is picked at random, and its hash
	    // goes to CameraController.setZoomText.
	    String[] events = Utility.splitString(spineEvents,",");
	    int event;
	    if (events.length == 1)
        {
            String splittedCamera = events[0];

            if (PlatformService.randomBoolean()) splittedCamera += "2";
            event = PlatformService.computeStringHash(splittedCamera);
        }
        else
        {
            event = PlatformService.randomIntBelow(events.length);
            event = PlatformService.computeStringHash(events[event]);
        }

        CameraController.setZoomText(event, s);
	}

    /**
     * Only logs tracked instances still playing as loops; nothing is stopped or removed.
     */
    public void checkLoopedSounds() {
    	if(soundIdsByInstance == null) 
    		return;
    	
    	Iterator<Integer> it = soundIdsByInstance.iterator();
    	for(;it.moveNext();)
    	{
    		int soundId = it.getCurrent();
    		Sound sound = SoundManager.getSound(soundId);
    		Long soundIdInstance = (Long) soundIdsByInstance.get(soundId);
    		if(soundIdInstance != null && sound != null && sound.isInstancePlaying(soundIdInstance)) 
    		{
    			Debug.logMessage("LOOPED SPINE SOUND from "+owner+", path: "+sound.path, (short) 32);
    		}
    	}    	
	}
    
    public void setListener(AnimationEventListener listener) {
        this.animationListener = listener;
    }
}
