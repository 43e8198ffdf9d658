/*
 * Implements the callbacks that the extension layer calls into the game. It hands out fixed lists
 * of bundle names, map bundles and preload asset paths, plus text layout settings. Settings reads,
 * writes and deletes go to Storage, and dialogs and consent go to PlatformService. View changes
 * work through the shared static GameManager.currentView: changeLoadingScreen and
 * resetToDownloader deallocate the current view, clear that reference, dispose the shared lists
 * and then pick a new view by id through Game. Every lifecycle callback named on... has an empty
 * body, and several queries return constants or null.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtDialogBoxInterface;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.ext_gamemanager.GameClientInterface;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewDownloader;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;

public class ExtensionGameClientInterface implements GameClientInterface {

    @Override
    public String[] getBundleNames() {
        // These six underscore-style names are the same set as the keys of getBundleMap, so adding
        // or renaming a bundle means changing both places.
        return new String [] { "audio", "Images_GameObjects_enemies_semiBoss", "Images_GameObjects_enemies_bosses", "maps_World1_whiteMonkeyBoss", "Images_GameObjects_Player", "Images_GUI_shop"  };
    }

    @Override
    public Object getOptionalData() {
        return null;
    }

    @Override
    public void showDialog(String t, String m, boolean b, DialogBoxButtonInfo... bs) {
        // The dialog id comes from hashing the title. showDialogAndGet makes the same call but
        // returns the dialog handle instead of discarding it.
        PlatformService.showDialogView(PlatformService.computeStringHash(t), t, m, b, bs);
    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void changeLoadingScreen() {

        System.out.println("SETTING VIEW+    changeLoadingScreenToViewDownloader ");
        // When a view is current, the swap happens only if both id checks below pass; otherwise
        // the method does nothing. With no current view, the else branch always schedules a swap.
        if(GameManager.currentView != null ){

            // 500: bundle download view, 400: loading screen
            if(GameManager.currentView.viewId == 500){


                com.taltavik.gamemanager.Screen sc = ViewGamePlay.activeScreen;
                if(sc != null && sc.screenId == 400) {


                    // The cast relies on screen id 400 belonging only to ScreenLoading; any other
                    // Screen class with that id would throw ClassCastException inside this method.
                    final ScreenLoading scLoading = (ScreenLoading) sc;
                    // libGDX runs the posted Runnable on the render thread before the next frame,
                    // so the teardown and view change never overlap a frame being drawn.
                    com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameView oldView = GameManager.currentView;
                            // The static is cleared before deallocate, so getCurrentView returns
                            // null and getViewState returns -1 while the old view is torn down. It
                            // also stays null if deallocate throws.
                            GameManager.currentView = null;
                            // A failure in deallocate is printed and swallowed, so the change to
                            // view 524 still happens.
                            try{
                                if(oldView != null) {
                                    oldView.deallocate();
                                } else {
                                    System.out.println("WEW");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            System.gc();
                            com.taltavik.newgameproject.Game.changeViewById(524);
                            // The new view starts from the loading screen's current progress
                            // instead of from zero.
                            ViewDownloader.setProgress(ScreenLoading.loadProgress);
                        }
                    });



                }


            }
        }
        else{
            // With no GameManager.currentView, the old view is taken from Game.gameView instead,
            // and the shared dispose lists are also emptied before the view change.
            com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GameView view = com.taltavik.newgameproject.Game.gameView;
                    if (view != null) {
                        view.deallocate();
                    }

                    // Errors from disposeAll are printed and swallowed so the view change below
                    // still runs.
                    try{
                        ListsToDisposeLists.disposeAll();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    com.taltavik.newgameproject.Game.changeViewById(524);
                }
            });
        }



    }

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public void onGameResume() {

    }

    @Override
    public String[] getMapBundleNames() {
        return new String [] { "audio", "Images/GameObjects/Player", "maps/World1/whiteMonkeyBoss", "maps/World1/Level4", "maps/World1/Level5", "maps/World1/gorillaBoss", "maps/World2/Level1", "maps/World2/Level2", "maps/World2/Level3", "maps/World2/scorpionBoss", "maps/World2/Level4", "maps/World2/Level5", "Images/GUI/story/Scene_2-mummyBoss", "maps/World2/mummyBoss", "maps/World3/Level1", "maps/World3/Level2", "maps/World3/Level3", "maps/World3/Level4", "maps/World3/anglerFishBoss", "Images/GUI/story/Scene_3-5", "maps/World3/Level5", "maps/World3/crabBoss", "maps/World4/Level1", "maps/World4/Level2", "maps/World4/Level3", "maps/World4/giantEagleBoss", "maps/World4/Level4", "maps/World4/Level5", "Images/GUI/story/Scene_4-rhinoBoss", "maps/World4/rhinoBoss", "maps/World4/rhinoBossChase", "Images/GUI/story/end", "Images/GameObjects/enemies/bosses", "Images/GameObjects/enemies/semiBoss", "Images/GUI/shop"  };
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public void onSessionStart() {

    }

    @Override
    public String getAppUuid() {
        return "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public void onSessionEnd() {

    }

    @Override
    public String[] getExtraBundleNames() {
        return new String[0];
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public Map getTextSettings() {
        // Every value is a String. The numeric ones keep a trailing f, which Float.parseFloat
        // still accepts.
        Map map = new HashMap();
        map.put("headingBoneScale","1.1f");
        map.put("screenSpineScale","1.1f");
        map.put("lastPlayedStringScale","0.5f");
        map.put("verticalLineSpacingInPercent","0.5f");
        // The 0.5 literal makes the product a double, and 0.95f is widened from float. A 1280-wide
        // screen gives 640 times 0.949999988…, about 607.99999, so the string holds many decimals
        // rather than "608.0".
        map.put("textBoxWidth",ExtensionGDX.getScreenWidth() *0.5*0.95f+"");


        return map;
    }

    @Override
    public GameViewInterface getCurrentView() {
        // This is the same static that changeLoadingScreen and resetToDownloader set to null, so
        // callers must expect null.
        return GameManager.currentView;
    }

    @Override
    public float getAspectOverride() {
        return -1f;
    }

    @Override
    public int getPlatformFlag() {
        return 0;
    }

    @Override
    public void dismissConsent() {
        PlatformService.dismissBlankBox();
    }

    @Override
    public String readSetting(String key, String defValue) {
        // Settings use a single Storage store; writeSetting, deleteSetting and getSettingsMap go
        // through it too.
        return Storage.get(key,defValue);
    }

    @Override
    public void onAppResume() {

    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public String getPackageName() {
        return "com.example.jungleadventures3";
    }

    @Override
    public Viewport getViewport() {
        return null;
    }

    @Override
    public void releaseResources() {

        try{
            // Any Exception from freeing statics is printed and swallowed, so releaseResources
            // only lets Errors escape.
            DeallocateStatic.deallocateAllStatics();


        }catch (Exception e){
            e.printStackTrace();
        }




    }

    @Override
    public String getStringOverride() {
        return null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public int getVirtualWidth() {
        // GameGDX.instance must be assigned before this is called, or a NullPointerException
        // follows; getVirtualHeight has the same requirement.
        return GameGDX.instance.getVirtualWidth();

    }

    @Override
    public int getViewState() {
        // The result is -1 when no view is current or ads are disabled, otherwise the view's own
        // state. For example, a live view with adsDisabled true still reports -1.
        return ( GameManager.currentView==null ||Game.adsDisabled ? -1 : GameManager.currentView.getState());
    }

    @Override
    public void writeSetting(String k, String v) {
        Storage.save(k,v);
    }

    @Override
    public String[] getPreloadAssets() {
        // Entries mix folders (such as "audio/gui") and single .ogg files, and both are listed as
        // plain paths.
        return new String[]{
                "Images/GameObjects/Player/marker",
                "Images/GameObjects/Player/Skin",
                "Images/GameObjects/Player/pets/frog/addu",
                "Images/GameObjects/Player/pets/mineCart/addu",
                "Images/GameObjects/Player/pets/ostrich/addu",
                "Images/GameObjects/Player/pets/polarBear/addu",
                "Images/GUI/shop/limitedTimeOffers",
                "Images/GUI/shop/confirmationPopUp",
                "Images/GUI/shop/fonts",
                "Images/GUI/shop/pallete",
                "Images/GUI/shop/products",
                "Images/GUI/shop/notification",
                "Images/GUI/shop/stars",
                "audio/bombs/bigExplosion.ogg",
                "audio/bombs/bombExplosion1.ogg",
                "audio/bombs/bombExplosion2.ogg",
                "audio/bombs/bombExplosion3.ogg",
                "audio/bombs/energyBallBlast.ogg",
                "audio/bombs/mediumExplosion.ogg",
                "audio/bombs/waterBomb.ogg",
                "audio/enemies/customEnemies/cloudAngel.ogg",
                "audio/enemies/customEnemies/cloudDevil.ogg",
                "audio/enemies/customEnemies/shoot.ogg",
                "audio/enemies/customEnemies/shoot1.ogg",
                "audio/enemies/Water/piranhaJump.ogg",
                "audio/enemies/Water/shellFishClose.ogg",
                "audio/enemies/Water/shipShoot.ogg",
                "audio/enemies/Water/piranhaJump.ogg",
                "audio/enemies/Water/shellFishClose.ogg",
                "audio/enemies/Water/shipShoot.ogg",
                "audio/gui",
                "audio/pickUps",
                "audio/player",
                "audio/rescueCharacters",
                "audio/surrounding",
                "audio/switch",
                "audio/birdFlying.ogg",
                "audio/bonusApplaud.ogg",
                "audio/bossDefeatCheer.ogg",
                "audio/checkpoint.ogg",
                "audio/levelClear.ogg",
                "audio/music/storyStart.ogg",
                "audio/music/menu/menuMusic.ogg",
                "audio/music/level/music2.ogg",
                "audio/music/genieFemale.ogg",
                "audio/music/level/music3.ogg",
                "audio/music/magnetMusic.ogg",
                "audio/music/bonusArea/music1.ogg",
                "audio/music/level/music1.ogg",
                "audio/music/bonusArea/levelClear.ogg",
        };

    }

    @Override
    public boolean isUnlockBuildDisabled() {
        // This is the inverse of Game.unlockBuildEnabled, so after setDebugMode(true) it returns
        // false.
        return !com.taltavik.newgameproject.Game.unlockBuildEnabled;
    }

    @Override
    public void deleteSetting(String key) {
        Storage.remove(key);
    }

    @Override
    public int getGameId() {
        return 508;
    }

    @Override
    public void onStart() {

    }

    @Override
    public Map getSettingsMap() {
        return Storage.getAll();
    }

    @Override
    public DictionaryKeyValue getBundleMap() {

        // Each key maps to itself, over the same six names that getBundleNames returns.
        DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
        dictionaryKeyValue.put("audio","audio");
        dictionaryKeyValue.put("Images_GameObjects_Player","Images_GameObjects_Player");
        dictionaryKeyValue.put("Images_GameObjects_enemies_semiBoss","Images_GameObjects_enemies_semiBoss");
        dictionaryKeyValue.put("Images_GameObjects_enemies_bosses","Images_GameObjects_enemies_bosses");
        dictionaryKeyValue.put("Images_GUI_shop","Images_GUI_shop");
        dictionaryKeyValue.put("maps_World1_whiteMonkeyBoss","maps_World1_whiteMonkeyBoss");
        return dictionaryKeyValue;
    }

    @Override
    public void resetToDownloader() {

        // Same clear-then-deallocate order as in changeLoadingScreen, but it runs directly on the
        // calling thread with no postRunnable.
        GameView oldView = GameManager.currentView;
        GameManager.currentView = null;
        if(oldView != null){
            oldView.deallocate();
        }
        // Progress is reset to 0 before the lists are disposed and the view changes, unlike
        // changeLoadingScreen, which carries the loading progress over.
        ViewDownloader.setProgress(0);
        try{
            ListsToDisposeLists.disposeAll();

        }catch (Exception e){
            e.printStackTrace();
        }
        // Unlike changeLoadingScreen, which targets view 524, this goes to view 508.
        com.taltavik.newgameproject.Game.changeViewById(508);
    }

    @Override
    public boolean hasDynamicOffers() {
        // True if any dynamic config client is showing, or if the current view has at least one
        // sub-view. The null check short-circuits before getSubViews is called.
        return DynamicConfigClient.isAnyClientShowing() || (GameManager.currentView != null && GameManager.currentView.getSubViews().size() > 0);
    }

    @Override
    public Object createNativeObject(int id, int w, int h) {
        return null;
    }

    @Override
    public Object createOverlayObject(int type, int w, int h) {
        return null;
    }

    @Override
    public ExtDialogBoxInterface showDialogAndGet(String t, String m, boolean b, DialogBoxButtonInfo... bs) {
        return PlatformService.showDialogView(PlatformService.computeStringHash(t), t, m, b, bs);
    }

    @Override
    public void showConsentBox() {
        PlatformService.showConsentBlankBox();
    }

    @Override
    public void onConsentChanged() {

    }

    @Override
    public void setDebugMode(boolean value) {
        // Only true is acted on: passing false leaves every debug flag as it is, so debug cannot
        // be switched off through this method.
        if (value){
            Debug.setupDebug();
            Game.unlockBuildEnabled = true;
            Game.debugEnabled = true;
            Debug.setupDebug();
            com.taltavik.riextensions.utilities.Debug.setDebugEnabled(true);
        }
    }

    @Override
    public int getVirtualHeight() {
        return GameGDX.instance.getVirtualHeight();
    }

    @Override
    public String getRegionCode() {
        return null;
    }

    @Override
    public int getUnlockedLevel() {
        return LevelInfo.getLastLevelUnlocked();
    }

    @Override
    public void onScrollDelta(float v, float v1) {

    }

    @Override
    public void switchView(int val) {
        System.out.println("SETTING VIEW+  " + val );
        // The requested id is logged, then handed straight to Game with no teardown of the current
        // view here.
        Game.switchViewDirectly(val);
    }

    @Override
    public HashMap getParams() {
        // Each call returns a new empty map, so changes made by a caller are not kept.
        return new HashMap();
    }

    @Override
    public void onFocusLost() {

    }

    @Override
    public void resetGame() {
        PlatformService.resetGameGdx();
    }
}
