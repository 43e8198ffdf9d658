/*
 * Level collectible that rewards either golden apples or a burst of fruit, and can finish a boss
 * fight. The reward for each type comes from artifacts.csv, which is loaded once per class,
 * together with a remote-config lookup. A golden-apple artifact pays out at once on collection.
 * Otherwise the artifact stays in the world while update ticks a timer that spawns fruits, and it
 * removes itself after the last one. Event 616 instead throws it toward the camera center as a
 * boss drop, and collecting it then runs the victory sequence.
 */
package com.taltavik.newgameproject.collectibles;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ObjectData;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class Artifact extends Collectible {
    /**
     * Reset by _initStatic. totalArtifacts grows once per initialize call and artifactsCollected
     * once per onCollected call.
     */
    public static int artifactsCollected;
    public static int totalArtifacts;
    private ObjectData bulletData;
    private int spawnSize;
    private Timer spawnTimer;
    private int fruitsToGive;
    private int goldenFruitsToGive;
    private String artifactType;
    private static ConfigurationAttributes configurationAttributes;
    public boolean isSpawnedByBoss;
    private Point centerPosition;
    private Point scrollSpeedMilliPixel;
    boolean blockDeallocation=false;


    public static void _initStatic() {
        totalArtifacts = 0;
        artifactsCollected = 0;
        configurationAttributes = null;
    }

    public static void _deallocateStatic() {
    }

    public Artifact(EntityMapInfo entityMapInfo) {
        super(366, entityMapInfo);
    }

    @Override
    public void initialize() {
        // Loaded before super.initialize, so the shared table is ready for anything that reads it
        // during setup.
        loadConstantsFromConfig();
        super.initialize();
        totalArtifacts++;
        bulletData = new BulletData();
        spawnTimer = new Timer(0.04f);
        // Done at setup, ahead of the fruit spawning that collection may start through
        // Fruit.generateFruit.
        GameObject.addToPool(Fruit.class, 10);

        centerPosition = new Point();
        scrollSpeedMilliPixel = new Point(0.0f, -0.5f);
        isSpawnedByBoss = false;
    }


    @Override
    public void _deallocateClass() {
        // Re-entry guard, as in Stone.
        if(blockDeallocation)
            return;
        blockDeallocation=true;
        super._deallocateClass();


        blockDeallocation=false;
    }

    private void addFruitToList() {
        // spawnSize drops only when a fruit was actually created, so a null result is retried on
        // the next timer tick.
        Object object = Fruit.generateFruit(bulletData, true);
        if (object != null)
            spawnSize--;
    }

    private void createFruitsForHUD() {
        HUDContainerFruits.refresh();
        // Eight fruits are spawned one by one from the artifact's position and the rest go
        // straight to the bag. For example, fruitsToGive 20 collects 12 now.
        spawnSize = 8;
        bulletData.setValues(position.posX, position.posY);
        spawnTimer.restart();
        PlayerBagPack.collectFruit(fruitsToGive - spawnSize, null);
    }


    @Override
    public void onCollected() {
        artifactsCollected++;
        PlayerProfile.addArtifacts(1);
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);

        if(!isSpawnedByBoss) SoundManager.playSoundWithLoop(Constants.SOUND.bonusApplaudSound, false);

        // A non-zero golden-apple reward is paid at once, scaled by the bag multiplier: 5 × 2
        // shows '+10 Golden Apples'. Otherwise the fruit spawn starts, and setRemove(false) keeps
        // the artifact alive until updateGUIFruits finishes.
        if (goldenFruitsToGive != 0) {
            goldenFruitsToGive = goldenFruitsToGive * PlayerBagPack.itemMultiplier;
            PlayerWallet.addCurrency(goldenFruitsToGive, 0, null);
            VFX.createVFX(VFX.PARTY_SHOOT, position, false, 1, this);
            showMessage("+" + goldenFruitsToGive + " " + LocalizationManager.translate("Golden Apples"));
        } else {
            VFX.createVFX(VFX.AWARD_REVEAL, position, false, 1, this);
            createFruitsForHUD();
            setRemove(false);
        }
        setVictoryState();
    }

    private void onVictory() {
        deactivateTimers();
        // Freezes timers and controller input, shows the bonus screen, counts a retry and starts
        // the confetti.
        ControllerManager.pause();
        showCongratulation();

        PlayerProfile.incrementRetryCount();

        //Generate confetti
        ConfettiGenerator.getInstance().setActive(true);
    }

    private void showCongratulation() {
        ViewGamePlay.setScreen(new ScreenBonusMessage(407, ViewGamePlay.getInstance(), BitmapCacher.bonusMessageResource, 0.6f, 2000));
    }

    private void setVictoryState() {
        // Only a boss drop runs the full victory. The flag is cleared first, so a later call from
        // setRemove falls to the camera-lock branch. A non-final level sets hasWallJumped on the
        // player; the final level fades the music, cheers and locks input. Otherwise the
        // congratulation appears only while the camera node is locked.
        if (isSpawnedByBoss) {
            isSpawnedByBoss = false;
            if (!LevelInfo.isCurrentLastLevel()) {
                ViewGamePlay.player.hasWallJumped = true;
            } else {
                if (MusicManager.isPlaying()) MusicManager.fadeOutAndStop();
                SoundManager.playSoundWithLoop(Constants.SOUND.bossDefeatCheerSound, false);
                ViewGamePlay.player.setInputLocked(true);
            }

            onVictory();
        } else if (CameraController.isCurrentNodeLocked()) showCongratulation();
    }


    @Override
    public void readAttributes() {
        artifactType = entityMapInfo.attributes.getOrDefault("type", "artifact_1");
        // Each type's entry is a comma-separated pair: '20,5' gives 20 fruits and 5 golden apples.
        // The csv value is passed with the type key to RemoteConfigSourceSinkValues.getString.
        String[] configSplit = RemoteConfigSourceSinkValues.getString(artifactType, (String) configurationAttributes.configValues.get(artifactType)).split(",");
        fruitsToGive = Integer.parseInt(configSplit[0]);
        goldenFruitsToGive = Integer.parseInt(configSplit[1]);
    }

    @Override
    public void setAnimAndColl() {
        animation.skeleton.skeleton.setToSetupPose();
        // The animation ID is the hash of the type string, so the type selects which animation
        // plays.
        animation.play(PlatformService.computeStringHash(artifactType), false, -1);
        collision.setLayerName("layerPowerUp");
    }

    @Override
    public void update() {
        updateGUIFruits();
        super.update();

        // A boss drop keeps moving under gravity until it is within 20 units of the camera center.
        // Only then does its layer change from the ignoreCollisions layer set by event 616 to
        // layerFruit.
        if (isSpawnedByBoss) {
            float cameraX = CameraController.getCenterX();
            float cameraY = CameraController.getCenterY();
            if (Utility.distance(position.posX, position.posY, cameraX, cameraY) > 20f) {
                GameObjectUtils.applyGravity(this);
                GameObjectUtils.moveHorizontally(this);
            } else {
                collision.setLayerName("layerFruit");
            }

        }
    }

    private void loadConstantsFromConfig() {
        if (configurationAttributes == null)
            configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\artifacts.csv");
    }

    private void showMessage(String message) {
        // Anchors the text at the screen position of the player's x and collision minimum y. The
        // text lasts 2000 and scrolls by scrollSpeedMilliPixel.
        centerPosition.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));
        PolygonMap.getInstance().addEffect(message, 2000, centerPosition, scrollSpeedMilliPixel, 0, 255, 0);
    }

    @Override
    public void setRemove(boolean remove) {
        // Any removal request also runs setVictoryState, so finishing the fruit spawn can show the
        // congratulation.
        if (remove)
            setVictoryState();
        super.setRemove(remove);
    }

    private void updateGUIFruits() {
        // Each tick spawns one fruit. Once spawnSize reaches zero, the timer stops, the artifact
        // is removed and the fruit total is shown.
        if (spawnTimer.tick()) {
            addFruitToList();
            if (spawnSize <= 0) {
                spawnTimer.stop();
                setRemove(true);
                showMessage("+" + fruitsToGive + " " + LocalizationManager.translate("Fruits"));
            }
        }
    }

    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // Offsets by half the light bitmap's size so the light is centered on the artifact
        // relative to the camera.
        Bitmap.drawBitmapRotated(polygonSpriteBatch, Lights.bitmap,
                position.posX - Lights.bitmap.getWidth() / 2 - cameraPosition.posX,
                position.posY - Lights.bitmap.getHeight() / 2 - cameraPosition.posY,
                Lights.bitmap.getWidth() / 2, Lights.bitmap.getHeight() / 2,
                0, 5, 5, 255);
    }

    @Override
    public void onExternalEvent(int eventID, Entity actor) {
        switch (eventID) {
            case 616:
                // Boss drop: gravity 0.2, a vertical cap of 30, and a velocity solved by
                // BulletUtils.solveTrajectoryPoint between the camera center and the artifact.
                // Collisions are ignored while it flies.
                isSpawnedByBoss = true;
                gravity = 0.2f;
                maxVelocityY = 30;
                float cameraX = CameraController.getCenterX();
                float cameraY = CameraController.getCenterY();

                velocity = BulletUtils.solveTrajectoryPoint(cameraX, cameraY, position.posX, position.posY, 2f, gravity);
                collision.setLayerName("ignoreCollisions");
                break;
            default:
                // Any other event goes to Collectible.
                super.onExternalEvent(eventID, actor);
        }
    }
}
