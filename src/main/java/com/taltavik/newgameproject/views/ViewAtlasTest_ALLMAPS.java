/*
 * Packs atlases without a user. The constructor walks every level of game mode 1, packs the PNGs
 * under each level's map folder into an atlas named from its chapter and stage, and then calls
 * PlatformService.exitApp. For each level, packAtlasFolder resets Bitmap's atlases, loads the
 * images recursively and packs them. It then adds each image under its file path, writes the named
 * atlas and disposes the working atlases before the next level. Almost every view callback is
 * empty.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

public class ViewAtlasTest_ALLMAPS extends GameView {

    /**
     * Holds the Pixmaps for the folder being packed. packAtlasFolder replaces it at the start of
     * each call.
     */
    public Array atlasImages;
    public boolean loaded=false;
    /**
     * Maps each loaded Pixmap to its file path. addPixmapsToAtlas uses that path as the image's
     * name in the atlas.
     */
    public DictionaryKeyValue pixmapNames = new DictionaryKeyValue();

    public ViewAtlasTest_ALLMAPS() {
        super("");


        Bitmap.initStatic();


        LevelInfo.startGameMode(1);
        Level menuItem = LevelInfo.getFirstLevel();
        LevelInfo.selectLevel(menuItem);
        // The loop ends when getNextLevel returns null. selectLevel runs for each level before its
        // folder is packed.
        while(true) {
            String folder =  LevelInfo.getMapFolder(menuItem);

            String mapFolder=folder+"/gameData";

            String atlasName = menuItem.getChapter() + menuItem.getStage();
            packAtlasFolder(mapFolder,atlasName);

            menuItem = LevelInfo.getNextLevel();
            if(menuItem==null)
                break;
            LevelInfo.selectLevel(menuItem);
        }

        PlatformService.exitApp();
    }

    @Override
    public void onUserInput(int i, String s) {

    }

    @Override
    public void load() {

    }

    @Override
    public void setPendingEvent(int id) {
        super.setPendingEvent(id);

    }
    @Override
    public void  renderGui(PolygonSpriteBatch sb, float dt){

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDataEvent(int i, int i1, String[] strings) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int i, int i1, int i2) {

    }

    @Override
    public void onTouchDragged(int i, int i1, int i2) {

    }

    @Override
    public void onTouchUp(int i, int i1, int i2) {

    }

    @Override
    public void onPointerMoved(int i, int i1) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void packAtlasFolder(String folder, String atlasName){
        atlasImages = new Array();

        // Packing stays DEFAULT only while the images are packed and added. It switches to NONE
        // before the named atlas is written.
        Bitmap.recreateAtlases();
        Bitmap.setPacking(Bitmap.Packing.DEFAULT);

        // Logs how many milliseconds loading, packing and adding took for this folder.
        long t = PlatformService.currentTimeMillis();
        loadFolderRecursive(folder);
        packAtlas();
        addPixmapsToAtlas();
        Debug.logWarning("time: "+(PlatformService.currentTimeMillis()-t));

        Bitmap.setPacking(Bitmap.Packing.NONE);

        Bitmap.packDefaultAtlasNamed(atlasName);
        Bitmap.disposeDefaultAtlases();

        Bitmap.clearPixmapAtlases();

    }
    public final void loadFolderRecursive(String folder){
        String images[] =  LoadResources.listDirectory(folder);

        Debug.logWarning("load: "+folder);

        // A null listing is logged as a missing folder and skipped.
        if(images==null) {
            Debug.logWarning("DOES NOT EXIST: " + folder);
            return;
        }
        for (int i = 0; i < images.length; i++) {
            String path =  folder+"/" +images[i];

            // Only .png entries are loaded, and entries that are directories are searched the same
            // way. The PNGs are read with Gdx.files.internal, while the directory test uses
            // Gdx.files.local.
            if(path.endsWith(".png")) {
                Pixmap image=new Pixmap(Gdx.files.internal(path));
                atlasImages.add(image);

                pixmapNames.put(image,path);
            }else if(Gdx.files.local(path).isDirectory()){
                loadFolderRecursive(path);
            }
        }
    }

    public final void addPixmapsToAtlas(){
        for(Object obj:atlasImages) {
            Pixmap aImage = (Pixmap)obj;
            Bitmap.addDefaultPixmap((String) pixmapNames.get(aImage),aImage);
        }
    }

    public final void packAtlas() {

        Bitmap.packAtlasArray(atlasImages);
    }

    @Override
    public void deallocate() {
        // Releases the sub-views first, then every registered static through DeallocateStatic.
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
    }

    @Override
    public void releaseSubViews() {
        if(loaded) return;


        atlasImages = null;
        loaded = false;

    }

    @Override
    public void onTextInput(String text){
        super.onTextInput(text);

    }

    @Override
    public void onTextChanged(String text){
        super.onTextChanged(text);
    }

    @Override
    public int getState(){
        return super.getState();
    }



}
