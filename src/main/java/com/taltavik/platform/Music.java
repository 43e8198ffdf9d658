/*
 * Wraps a libGDX streamed music track: the constructor normalizes the path, loads it at base
 * volume times Game.gameSpeed times the profile music volume and counts the instance. Play, pause
 * and resume respect the profile's music switch and keep playStartTime as a start or elapsed time
 * for an optional events list; dispose stops, frees and uncounts it. Completion is forwarded to
 * listener.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Music implements com.badlogic.gdx.audio.Music.OnCompletionListener {
	/**
	 * Raised in loadMusic and lowered in dispose, so it tracks loads minus disposals.
	 */
	public static int instanceCount = 0; //counter of loaded music instances

	public float baseVolume;
	public float volume;
	public String path;
	public MusicEventListener listener;
	public ArrayList events;
	public long playStartTime = 0;
	public int loopMode;

	public Music(float volume, String imgpathPart, int loopCount) {
		this.baseVolume = volume;
		this.volume = volume;
		if (imgpathPart.startsWith("/"))
			imgpathPart = imgpathPart.substring(1);
		// E.g. "/audio/music/menu" becomes "audio/music/menu.ogg"; if that internal file is
		// missing and the audio bundle is not preloaded, a fixed fallback track is used.
		if (!imgpathPart.contains(".ogg"))
			imgpathPart = imgpathPart + ".ogg";
		if (!Gdx.files.internal(imgpathPart).exists() && !AssetsBundleManager.isPreloaded("audio"))
			imgpathPart = "audio\\music\\level\\music2.ogg";

		this.path = imgpathPart;
		this.loopMode = loopCount;
		loadMusic(baseVolume, imgpathPart, loopCount);

		AssetDownloadTracker.trackAsset(imgpathPart);
	}

	// ----------------------------------------------- MUSIC COUNTERS METHODS ---------------------------

	public static void resetInstanceCount() {
		instanceCount = 0;
	}

	// ------------------------------------------------ OVERRIDEN METHODS -------------------------------

	@Override
	public void onCompletion(com.badlogic.gdx.audio.Music music) {
		if (listener != null)
			listener.onMusicComplete();
	}

	// ------------------------------------------------ GETTERS - SETTERS -------------------------------

	public float getVolume() {
		return volume;
	}

	public String getPath() {
		return path;
	}

	public float getBaseVolume() {
		return baseVolume;
	}

	public boolean isPlaying() {
		// With no player this reports playing, so play() returns without doing anything.
		if (musicPlayer != null)
			return musicPlayer.isPlaying();
		else
			return true;
	}

	// ---------------------------------------------- MAIN METHDOS --------------------------------------

	public com.badlogic.gdx.audio.Music musicPlayer;

	public boolean loadMusic(float volume, String path, int loopCount) {

		Debug.logMessage("Loading..." + path, (short) 64);
		try {
			FileHandle file = AssetsBundleManager.resolveAssetHandle(path);

			musicPlayer = Gdx.audio.newMusic(file);
			// Only a loopCount of -1 loops; any other value plays once.
			musicPlayer.setLooping(loopCount == -1);
			musicPlayer.setVolume(volume * Game.gameSpeed * PlayerProfile.getMusicVolume());
			musicPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			// A load failure is only printed; the count still rises and true is still returned,
			// with musicPlayer left as it was.
			e.printStackTrace();
		}

		instanceCount++;
		return true;
	}

	public void pause() {
		if (musicPlayer != null)
			musicPlayer.pause();

		if (events != null)
			playStartTime = PlatformService.currentTimeMillis() - playStartTime;
	}

	public void play() {
		if (isPlaying() == true)
			return;

		if (!PlayerProfile.isMusicEnabled())
			return;


		if (musicPlayer != null)
			musicPlayer.play();

		if (events != null) {
			// A fresh play starts timing from now and re-arms every event.
			playStartTime = PlatformService.currentTimeMillis();

			for (int i = 0; i < events.size(); i++) {
				((Event) events.get(i)).fired = false;
			}
		}
	}

	public void resume() {
		if (!PlayerProfile.isMusicEnabled())
			return;

		if (musicPlayer != null)
			musicPlayer.play();

		if (events != null)
			playStartTime = PlatformService.currentTimeMillis() - playStartTime;
	}

	public void setBaseVolume(float volume) {
		if (volume == this.baseVolume)
			return;

		if (musicPlayer != null)
			musicPlayer.setVolume(Game.gameSpeed * volume * PlayerProfile.getMusicVolume());
		// Only baseVolume and the player change; volume keeps the constructor value.
		this.baseVolume = volume;
	}

	public void stop() {
		if (musicPlayer != null) {
			musicPlayer.stop();
		}
		playStartTime = 0;
	}

	public boolean dispose() {
		stop();
		if (musicPlayer != null) {
			musicPlayer.dispose();
		}
		musicPlayer = null;

		// Each call lowers the counter, even when no player was loaded.
		instanceCount--;

		return true;
	}
}
