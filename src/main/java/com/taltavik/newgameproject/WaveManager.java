/*
 * Runs enemy waves for one named map manager by timing when each wave starts and in what order.
 * Map loading builds the manager, then registerWaves and registerSpawnPoints attach Wave and
 * WaveManagerSpawnPoint objects to it by their "belongsTo" attribute. A switch event with
 * "activation" sorts the waves by number, builds a random index pool unless running in sequence,
 * and starts the first wave. After that, update() waits on waveTimer and starts the next wave each
 * time it fires. advanceWave decides what happens past the last wave: finish, reset for the next
 * switch, or loop with waveIteration raised.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class WaveManager extends GameObject {
	/**
	 * Shared across every manager instance; loaded once by the first constructor and released only
	 * by _deallocateStatic.
	 */
	public static ConfigurationAttributes configAttributes;
	public boolean isLoop;
	public boolean isSequence;
	/**
	 * Turned on only in readAttributes, and only for the level checks there; it then copies
	 * isLoop.
	 */
	public boolean checkSpawnPointBounds = false;
	public boolean isDeallocated = false;

	public Entity switchEntity;
	public ArrayList waves;
	public ArrayList spawnPoints;
	public Timer waveTimer;
	public boolean active;
	public int waveIteration;
	/**
	 * Holds the "min-max" interval text split on "-": index 0 is the fixed interval, and indices 0
	 * and 1 are the random range used by createTimer(-1).
	 */
	public String[] waveIntervals;
	public boolean isActivatedFromWaveSwitch;
	public EntityCreatorJA3 entityCreator;
	/**
	 * Built by createWavePool only in non-sequence mode; prepareNextWave pulls wave indices from
	 * it instead of using waveIndex directly.
	 */
	public NumberPool randomWaveIndices;
	/**
	 * Counts waves started in the current pass; compared with waves.size() to detect the end of
	 * the list. sequenceIndex is the index actually used when running in sequence.
	 */
	public int waveIndex; 
	public int sequenceIndex;
	public int startWaveAt;
	public Wave currentWave = null; 
	public int loopCount = 0;
	/**
	 * The config must load before readAttributes, because readAttributes falls back to
	 * configAttributes for any attribute that is missing.
	 */
	public WaveManager(EntityMapInfo entityMapInfo) {
		super(-1, entityMapInfo);
		loadConstantsFromConfig();
		readAttributes(entityMapInfo.attributes);

		this.waves = new ArrayList();
		this.spawnPoints = new ArrayList();
		this.waveTimer = new Timer(Float.parseFloat(waveIntervals[0]));
		this.waveIteration = 1;
		this.entityCreator = new EntityCreatorJA3();
		// For example, with startWaveAt 3 in sequence mode both indices become 2, so after sorting
		// the first wave started is the third by number; random mode ignores this.
		if (startWaveAt > 1 && isSequence) {
			waveIndex = startWaveAt - 1;
			sequenceIndex = waveIndex;
		}
	}

	/**
	 * Fills the pool with 0..n-1 for the current wave count, so it must run after every wave is
	 * registered; activate calls it after sorting.
	 */
	private void createWavePool() {
		int waveCount = waves.size();
		Integer[] waveIndexArray = new Integer[waveCount];
		for (int i = 0; i < waveCount; i++) {
			waveIndexArray[i] = i;
		}
		this.randomWaveIndices = new NumberPool(waveIndexArray);
	}

	/**
	 * Each wave's "delayForNextWave" becomes startDelay and "waveNumber" becomes interval, which
	 * is the sort key used by sortWavesByNumber; a wave whose owner name does not resolve to an
	 * entity is skipped.
	 */
	public static void registerWaves(DictionaryKeyValue keyValue) {
		Object[] keys = keyValue.keys();
		for (Object key : keys) {
			Wave wave = (Wave) keyValue.get((String) key);
			WaveManager manager = (WaveManager) PolygonMap.namedEntities.get(wave.entityMapInfo.attributes.get("belongsTo"));
			if (wave.entityMapInfo.attributes.get("delayForNextWave") != null) {
				wave.startDelay = Float.parseFloat(wave.entityMapInfo.attributes.get("delayForNextWave"));
			}
			if (wave.entityMapInfo.attributes.get("waveNumber") != null) {
				wave.interval = Integer.parseInt(wave.entityMapInfo.attributes.get("waveNumber"));
			}
			if (manager != null)
				manager.addWave(wave, manager);
		}
	}

	/**
	 * A spawn point may list several comma-separated owners, and it is added to each manager that
	 * resolves, so one point can be shared.
	 */
	public static void registerSpawnPoints(DictionaryKeyValue keyValue) {
		Object[] keys = keyValue.keys();
		for (Object key : keys) {
			WaveManagerSpawnPoint spawnPoint = (WaveManagerSpawnPoint) keyValue.get((String) key);
			String[] parentNames = spawnPoint.entityMapInfo.attributes.get("belongsTo").split(",");
			for (String parentName : parentNames) {
				WaveManager manager = (WaveManager) PolygonMap.namedEntities.get(parentName);
				if (manager != null) {
					manager.addSpawnPoint(spawnPoint);
				}
			}
		}
	}

	/**
	 * Bubble sort by ascending interval that swaps through removeAt/insert. Equal numbers are
	 * never swapped, so their registration order is kept; for example, intervals 3,1,2 become
	 * 1,2,3 after two passes.
	 */
	public static void sortWavesByNumber(ArrayList waves) {
		int n = waves.size();

		for (int i = 0; i < n; i++) {
			for (int j = 1; j < n - i; j++) {
				int j_minus1 = j - 1;
				if (((Wave) waves.get(j_minus1)).interval > ((Wave) waves.get(j)).interval) {
					Wave temp = (Wave) waves.get(j_minus1);
					Wave curr = (Wave) waves.get(j);
					waves.removeAt(j_minus1);
					waves.insert(j_minus1, curr);
					waves.removeAt(j);
					waves.insert(j, temp);
				}
			}
		}
	}

	/**
	 * Disposes and clears the shared config so the next constructed manager reloads it from the
	 * CSV.
	 */
	public static void _deallocateStatic() {
		if (configAttributes != null) {
			configAttributes.dispose();
		}
		configAttributes = null;
	}

	private void loadConstantsFromConfig() {
		if (configAttributes == null) {
			configAttributes = new ConfigurationAttributes("Configs/GameObjects/WaveManager.csv");
		}
	}

	private void readAttributes(DictionaryKeyValue attributes) {
		// A per-entity attribute overrides the CSV default; "isActivatedFromWaveSwitch" falls back
		// to the config's isReady value.
		String intervalAttribute =  attributes.containsKey("intervalBetweenTwoWaves") ? (String) attributes.get("intervalBetweenTwoWaves") : WaveManager.configAttributes.intervalBetweenTwoWaves;
		waveIntervals = intervalAttribute.split("-");

		this.isLoop = attributes.containsKey("isLoop") ? Boolean.parseBoolean((String) attributes.get("isLoop")) : WaveManager.configAttributes.isLoop;
		this.isSequence = attributes.containsKey("isSequence") ? Boolean.parseBoolean((String) attributes.get("isSequence")) : WaveManager.configAttributes.isSequence;
		this.isActivatedFromWaveSwitch = attributes.containsKey("isActivatedFromWaveSwitch") ? Boolean.parseBoolean((String) attributes.get("isActivatedFromWaveSwitch")) : WaveManager.configAttributes.isReady;
		// Defaults to "1", which leaves both indices at 0 in the constructor.
		this.startWaveAt = Integer.parseInt((String) attributes.getOrDefault("startWaveAt", "1"));
		try {
			// Any exception while reading the current level, such as no level being loaded, leaves
			// bound checking off.
			if (LevelInfo.getCurrentLevel().getFullId().equals("2-4") || LevelInfo.getCurrentLevel().getLevelId() == 999) {
				checkSpawnPointBounds = isLoop;
			}
		} catch (Exception e) {
			checkSpawnPointBounds = false;
		}
	}

	public final void addSpawnPoint(WaveManagerSpawnPoint spawnPoint) {
		spawnPoints.add(spawnPoint);
	}

	public final void addWave(Wave wave, WaveManager manager) {
		wave.waveManager = manager;
		waves.add(wave);
	}

	/**
	 * Handles reaching the end of the wave list: either finishes the manager,
	 * resets it for the next wave switch, or loops back to the first wave.
	 * Returns true if the end of the list was reached.
	 */
	public final boolean advanceWave() {
			if (!isLoop && waveIndex >= waves.size()) {
				if (!isActivatedFromWaveSwitch) {
					finishAndRemove();
				} else {
					// Restoring every wave's entities lets a later activation replay the same
					// waves from index 0.
					for (int i = 0; i < waves.size(); i++) {
						((Wave) waves.get(i)).restoreEntities();
					}
					waveIndex = 0;
					sequenceIndex = 0;
					this.active = false;
				}

				return true;

			} else if (waveIndex >= waves.size()) {
				// Raising the iteration past 1 stops prepareNextWave from adding the waves to the
				// map again on later loops.
				waveIteration++;
				waveIndex = 0;
				sequenceIndex = 0;

				for (int i = 0; i < waves.size(); i++) {
					((Wave) waves.get(i)).restoreEntities();
				}
				
				
				// Starting the wave here is why update() only calls prepareNextWave itself when
				// this method returns false.
				prepareNextWave();

				return true;
			}

		return false;
	}

	public final void prepareNextWave() {
		// Sequence mode picks waves by sequenceIndex in sorted order. Otherwise waveIndex serves
		// only as a counter and the wave comes from the random pool.
		if (isSequence && sequenceIndex < waves.size()) {
			Wave wave = (Wave) waves.get(sequenceIndex);
			// Waves are added to the map only on the first pass; later passes reuse them after
			// reset().
			if (waveIteration == 1) {
				EntityCreatorJA3.addToList(PolygonMap.getInstance(), wave, this.entityMapInfo.name);
			}
			wave.reset();
			wave.setRemove(false);

			wave.startWave();
            currentWave = wave;
		} else if (waveIndex < waves.size()) {
			int poolIndex = (Integer) randomWaveIndices.acquire();
			Wave wave = (Wave) waves.get(poolIndex);
			if (waveIteration == 1) {
				EntityCreatorJA3.addToList(PolygonMap.getInstance(), wave, this.entityMapInfo.name);
			}
			wave.reset();
			wave.setRemove(false);
			wave.startWave();
            currentWave = wave;
		}
	}
	
	/**
	 * Same selection as prepareNextWave but starts the wave through startTimedWave; used only by
	 * the "activationAndPause" switch action.
	 */
	public final void prepareNextWaveAndPause() {
		if (isSequence && sequenceIndex < waves.size()) {
			Wave wave = (Wave) waves.get(sequenceIndex);
			if (waveIteration == 1) {
				EntityCreatorJA3.addToList(PolygonMap.getInstance(), wave, this.entityMapInfo.name);
			}
			wave.reset();
			wave.setRemove(false);
			wave.startTimedWave();
            currentWave = wave;
		} else if (waveIndex < waves.size()) {
			int poolIndex = (Integer) randomWaveIndices.acquire();
			Wave wave = (Wave) waves.get(poolIndex);
			if (waveIteration == 1) {
				EntityCreatorJA3.addToList(PolygonMap.getInstance(), wave, this.entityMapInfo.name);
			}
			wave.reset();
			wave.setRemove(false);
			wave.startTimedWave();
            currentWave = wave;
		}
	}

	public void setWaveTimer(float interval) {
		this.waveTimer = createTimer(interval);
	}

	/**
	 * Resumes camera scrolling, tells the owning switch with event code 604, and flags this
	 * manager for removal.
	 */
	public final void finishAndRemove() {
		CameraController.resumeScrolling();
		resolveSwitch();
		if (this.switchEntity != null) {
			this.switchEntity.onExternalEvent(604, this);
		}
		setRemove(true);
	}

	public final void resolveSwitch() {
		// The owning switch is found by this manager's own "belongsTo" attribute, looked up at
		// finish time rather than at load time.
		String switchName = this.entityMapInfo.attributes.get("belongsTo");
		this.switchEntity = PolygonMap.namedEntities.get(switchName);
		if (this.switchEntity == null) {
			Debug.logWarning("ERORR :Exist Switch Not Found!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + switchName);
		}
	}

	public final Timer createTimer(float baseInterval) {
		// -1 requests a random interval between waveIntervals[0] and [1]; for example "2-5" gives
		// a value in the range 2 to 5. Any other value is used as given.
		if (baseInterval == -1.0F) {
			baseInterval = PlatformService.randomFloatRange(Float.parseFloat(waveIntervals[0]), Float.parseFloat(waveIntervals[1]));
			return new Timer(baseInterval);
		}
		
		return new Timer(baseInterval);
	}

	/**
	 * Sorting must come before the pool and the first wave, since both index into the sorted list.
	 */
	public final void activate() {
		sortWaves();

		if (!isSequence) {
			createWavePool();
		}
		prepareNextWave();
	}

	public final void sortWaves() {
		sortWavesByNumber(waves);
	}

	@Override
	public void animationEvent(int trackIndex, float source, String event) {
	}

	@Override
	public void animationStateComplete(int trackIndex) {
	}

	@Override
	public void deallocate() {
	}

	@Override
	public void delayedUpdate() {
	}

	public void restartWaveTimer() {
		waveTimer.restart();
	}


	@Override
	public boolean onCollision(GameObject other) {
		return false;
	}

	@Override
	public void paint(PolygonSpriteBatch gSpriteBatch, Point cameraPos) {
	}

	@Override
	public void _deallocateClass() {
		// Guards against re-entry while nested wave and spawn point teardown runs; the flag is
		// cleared at the end so a later call does the full teardown again.
		if (isDeallocated)
			return;

		isDeallocated = true;

		if (waves != null) {
			for (int i = 0; i < waves.size(); i++) {
				if (waves.get(i) != null)
					((Wave) waves.get(i))._deallocateClass();
			}
			waves.clear();
		}

		waves = null;

		if (this.spawnPoints != null) {
			for (int i = 0; i < spawnPoints.size(); i++) {
				if (spawnPoints.get(i) != null)
					((WaveManagerSpawnPoint) spawnPoints.get(i))._deallocateClass();
			}
			spawnPoints.clear();
		}
		spawnPoints = null;

		entityCreator = null;
		randomWaveIndices = null;
		if (currentWave != null)
			currentWave._deallocateClass();
		currentWave = null;
		super._deallocateClass();

		isDeallocated = false;
	}

	@Override
	public boolean areObjectBoundsInsideRect(Rect rect) {
		// An inactive manager is never in bounds. When checkSpawnPointBounds is set, it must also
		// have at least one spawn point inside PolygonMap.updateRect, not the rect passed in.
		boolean areObjectBoundsInsideRect = active;
		if (checkSpawnPointBounds) {
			boolean areBoundsInside =false;

			for (int i = 0; i < spawnPoints.size(); i++) {
				// Once one point is inside, the || keeps the flag true for the rest of the loop,
				// so the result means any point is inside; with no spawn points it stays false.
				if (areBoundsInside ||  ((WaveManagerSpawnPoint) spawnPoints.get(i)).areObjectBoundsInsideRect(PolygonMap.updateRect))
					areBoundsInside = true;
				else
					areBoundsInside = false;
			}
			areObjectBoundsInsideRect = areObjectBoundsInsideRect && areBoundsInside;
		}

		return areObjectBoundsInsideRect;
	}

	@Override
	public void onSwitchEvent(Switch_v2 aSwitch, String actionName, float value) {
		if (actionName.equalsIgnoreCase("activation")) {
			// Value 1 starts only an inactive manager and value 0 finishes only an active one, so
			// repeated events with the same value do nothing.
			if (value == 1.0F && !this.active) {
				this.active = true;
				activate();
			} else if (value == 0.0F && this.active) {
				finishAndRemove();
			}
		} else if (actionName.equalsIgnoreCase("activationAndPause")) {
			if (value == 1.0F && !this.active) {
				this.active = true;
				sortWaves();

				if (!isSequence) {
					createWavePool();
				}
				prepareNextWaveAndPause();
				// Clearing active after the wave starts keeps update() from ticking waveTimer
				// until a "resume" event.
				this.active = false;
				
				// The current wave is deactivated only while waveTimer is not running, that is,
				// while a wave is in progress rather than between waves.
				if(currentWave != null && !waveTimer.isRunning())
					currentWave.deactivate();
			} else if (value == 0.0F && this.active) {
				finishAndRemove();
			}
		} else if (actionName.equalsIgnoreCase("pause")) {
			if (value == 1.0F) {
				this.active = false;
				
				if(currentWave != null && !waveTimer.isRunning())
					currentWave.deactivate();
			}
		} else if (actionName.equalsIgnoreCase("resume")) {
			if (value == 1.0F) {
				this.active = true;
				
				if(currentWave != null && !waveTimer.isRunning())
					currentWave.activate();
			}
		} else if (actionName.equalsIgnoreCase("restart")) {
			// Any "restart" value other than 1, or having no current wave, leaves the manager
			// inactive.
			this.active = false;
			if (value == 1.0F && currentWave != null) {
				this.active = true;
				currentWave.restart();
			}
		} else if (actionName.equalsIgnoreCase("lockScreenAndPlayer")) {
			if (value == 1.0F) {
				CameraController.suspendScrolling();
				ViewGamePlay.player.setInputLocked(true);
			} else if (value == 0.0F) {
				CameraController.resumeScrolling();
				ViewGamePlay.player.setInputLocked(false);
			}

		} else if (actionName.equalsIgnoreCase("scale")) {
			this.setScale(value);
		} else if (actionName.equalsIgnoreCase("rotation")) {
			this.rotation = value;
		}
	}

	@Override
	public void resetGameObject() {
		this.active = false;
		// Re-adds this manager to the map under its name before the indices and every wave are
		// reset to their start state.
		EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, this.name);
		waveIndex = 0;
		sequenceIndex = 0;
		for (int i = 0; i < waves.size(); i++) {
			((Wave) waves.get(i)).resetEntities();
			((Wave) waves.get(i)).reset();
		}
	}

	@Override
	public void setKeepAlive() {
		// keepAlive defaults to true, and a manager that is kept alive is taken off the map's
		// named-entity lookup.
		keepAlive = Boolean.parseBoolean(this.entityMapInfo.attributes.getOrDefault("keepAlive", "true"));

		if (keepAlive)
			PolygonMap.getInstance().removeNamed(this);
	}

	@Override
	public boolean shouldUpdateObject(Rect updateRect) {
		return areObjectBoundsInsideRect(updateRect);
	}

	@Override
	public void update() {
		if (!this.active) {
			return;
		}

		// When the timer fires it is stopped first, so it fires at most once until someone
		// restarts it; both indices then advance together.
		if (waveTimer.tick()) {
			waveTimer.stop();
			sequenceIndex++; 
			waveIndex++; 
			if (!advanceWave()) {
				prepareNextWave();
			}
		}
	}

}
