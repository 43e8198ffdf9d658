/*
 * Holds the size of every bullet object pool as a static count. loadPoolSizes fills all of them
 * from one key-value config file, and the Bullet.initXPool methods pass these counts to
 * GameObject.initPool, so the load must happen first. A count stays 0 until it is loaded, or when
 * its key is absent.
 */
package com.taltavik.newgameproject.bullets;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

public class BulletPool {
    /**
     * One count per pooled bullet class, read by the matching Bullet.initXPool method; each name
     * matches its key in the config file.
     */
    public static int stonePool;
    public static int axePool ;
    public static int bolaPool ;
    public static int iceStonePool ;
    public static int fireAxePool ;
    public static int fireStonePool ;
    public static int iceAxePool ;
    public static int boomerangPool ;
    public static int spearPool ;
    public static int featherPool ;
    public static int eagleFirePool ;
    public static int boarRockPool ;
    public static int boarBombPool ;
    public static int spikyBulletPool ;
    public static int plantBulletPool ;
    public static int beeNeedlePool ;
    public static int snakePoisonPool ;
    public static int monkeyCoconutPool;
    public static int crabBulletPool ;
    public static int seagullFishPool ;
    public static int batWavePool ;
    public static int gorillaBananaPool ;
    public static int mummyLaserPool ;
    public static int mummyBulletPool ;
    public static int mummyFormationBulletPool ;
    public static int giantScorpionWavePool ;
    public static int whiteMonkeyStaffPool ;
    public static int poisonGasPool ;
    public static int sniperMarkerMissilePool;
    public static int giantCrabRockPool;
    public static int dolphinWavePool;
    public static int spaceGrabberPool;
    public static int rhinoGroundWavePool;
    public static int iceBallPool;
    public static int spikyBombPool;


    public boolean initialized = false;


    public static void dispose() {
    }

    /**
     * Sets only the space-grabber count back to 0; the other counts keep their values.
     */
    public static void resetSpaceGrabberPool() { spaceGrabberPool = 0; };


    public static void loadPoolSizes() {
        // The path uses backslash separators and points into the bullets config folder.
        DictionaryKeyValue keyValue = LoadResources.loadKeyValueFile("Configs\\GameObjects\\Bullets\\BulletPool.csv");

        // Every key is read the same way: a missing key yields "0", so the pool size is 0; a value
        // that is not an integer makes Integer.parseInt throw NumberFormatException, and a value
        // that is not a String fails the cast.
        stonePool =Integer.parseInt( (String) keyValue.getOrDefault("stonePool","0"));
        iceStonePool = Integer.parseInt((String) keyValue.getOrDefault("iceStonePool","0"));
        fireStonePool = Integer.parseInt((String) keyValue.getOrDefault("fireStonePool","0"));
        axePool  = Integer.parseInt((String) keyValue.getOrDefault("axePool","0"));
        iceAxePool = Integer.parseInt((String) keyValue.getOrDefault("iceAxePool","0"));
        fireAxePool = Integer.parseInt((String) keyValue.getOrDefault("fireAxePool","0"));
        bolaPool  = Integer.parseInt((String) keyValue.getOrDefault("bolaPool","0"));
        boomerangPool  = Integer.parseInt((String) keyValue.getOrDefault("boomerangPool","0"));
        spearPool  = Integer.parseInt((String) keyValue.getOrDefault("spearPool","0"));
        featherPool  = Integer.parseInt((String) keyValue.getOrDefault("featherPool","0"));
        boarRockPool  = Integer.parseInt((String) keyValue.getOrDefault("boarRockPool","0"));
        boarBombPool  = Integer.parseInt((String) keyValue.getOrDefault("boarBombPool","0"));
        spikyBulletPool  = Integer.parseInt((String) keyValue.getOrDefault("spikyBulletPool","0"));
        beeNeedlePool  = Integer.parseInt((String) keyValue.getOrDefault("beeNeedlePool","0"));
        snakePoisonPool  = Integer.parseInt((String) keyValue.getOrDefault("snakePoisonPool","0"));
        seagullFishPool  = Integer.parseInt((String) keyValue.getOrDefault("seagullFishPool","0"));
        monkeyCoconutPool = Integer.parseInt((String) keyValue.getOrDefault("monkeyCoconutPool","0"));
        giantScorpionWavePool = Integer.parseInt((String) keyValue.getOrDefault("giantScorpionWavePool","0"));
        whiteMonkeyStaffPool = Integer.parseInt((String) keyValue.getOrDefault("whiteMonkeyStaffPool","0"));
        gorillaBananaPool = Integer.parseInt((String) keyValue.getOrDefault("gorillaBananaPool","0"));
        mummyLaserPool  = Integer.parseInt((String) keyValue.getOrDefault("mummyLaserPool","0"));
        mummyBulletPool  = Integer.parseInt((String) keyValue.getOrDefault("mummyBulletPool","0"));
        mummyFormationBulletPool = Integer.parseInt((String) keyValue.getOrDefault("mummyFormationBulletPool","0"));
        batWavePool  = Integer.parseInt((String) keyValue.getOrDefault("batWavePool","0"));
        plantBulletPool  = Integer.parseInt((String) keyValue.getOrDefault("plantBulletPool","0"));
        crabBulletPool  = Integer.parseInt((String) keyValue.getOrDefault("crabBulletPool","0"));
        poisonGasPool  = Integer.parseInt((String) keyValue.getOrDefault("poisonGasPool","0"));
        sniperMarkerMissilePool  = Integer.parseInt((String) keyValue.getOrDefault("sniperMarkerMissilePool","0"));
        dolphinWavePool  = Integer.parseInt((String) keyValue.getOrDefault("dolphinWavePool","0"));
        giantCrabRockPool  = Integer.parseInt((String) keyValue.getOrDefault("giantCrabRockPool","0"));
        spaceGrabberPool = Integer.parseInt((String) keyValue.getOrDefault("spaceGrabberPool","0"));
        spikyBombPool= Integer.parseInt((String) keyValue.getOrDefault("spikyBombPool","0"));
        eagleFirePool= Integer.parseInt((String) keyValue.getOrDefault("eagleFirePool","0"));
        iceBallPool= Integer.parseInt((String) keyValue.getOrDefault("iceBallPool","0"));
        rhinoGroundWavePool= Integer.parseInt((String) keyValue.getOrDefault("rhinoGroundWavePool","0"));


    }
}
