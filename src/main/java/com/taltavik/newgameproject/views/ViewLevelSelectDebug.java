/*
 * Debug screen for choosing an area and a mission from two rows of five numbered buttons, then
 * starting that level, a fixed test level, or returning to the menu. The constructor turns on
 * debug mode, selects game mode 1001, builds every button and restores the last choice from
 * Storage. renderGui highlights the chosen buttons and prints the selection. onTouchUp changes the
 * selection or switches views, and START saves the choice so the next construction restores it.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class ViewLevelSelectDebug extends GameView {
    public GUIObject[] areaButtons;
    public int areaRowY;
    public int missionRowY;

    public int selectedMission;
    public int selectedArea;

    public GUIObject[] missionButtons;

    public GUIObject startButton;
    public GUIObject clearButton;
    public GUIObject testButton;
    public GUIObject menuButton;
    public boolean disposed = false;


    public ViewLevelSelectDebug() {
        super("");
        // The area row sits at 40% and the mission row at 55% of screen height.
        areaRowY = (int)(GameManager.screenHeight *0.4f);
        missionRowY = (int)(GameManager.screenHeight *0.55f);

        viewId = 522;
        // Construction itself changes global state: debug mode, game mode and camera zoom.
        Game.debugEnabled = true;
        LevelInfo.selectGameMode(1001);
        GameManager.camera.setZoom(1f);

        // Each text button is sized to its label plus 10 pixels of padding.
        startButton = GUIObject.createText(viewId, "START", GameManager.screenWidth /2, (int)(GameManager.screenHeight *0.9f), (Bitmap.gameFont.getTextWidth("START")+10), Bitmap.gameFont.getLineHeight()+10);
        clearButton = GUIObject.createText(viewId, "CLEAR", (int)(GameManager.screenWidth *0.3f), (int)(GameManager.screenHeight *0.9f), (Bitmap.gameFont.getTextWidth("CLEAR")+10), Bitmap.gameFont.getLineHeight()+10);
        testButton = GUIObject.createText(viewId, "TEST", (int)(GameManager.screenWidth *0.1f), (int)(GameManager.screenHeight *0.1f), (Bitmap.gameFont.getTextWidth("TEST")+10), Bitmap.gameFont.getLineHeight()+10);
        menuButton = GUIObject.createText(viewId, "MENU", (int)(GameManager.screenWidth *0.2f), (int)(GameManager.screenHeight *0.1f), (Bitmap.gameFont.getTextWidth("MENU")+10), Bitmap.gameFont.getLineHeight()+10);

        areaButtons = new GUIObject[5];
        missionButtons = new GUIObject[5];

        // The width of "4" plus padding sizes every digit button.
        float size = Bitmap.gameFont.getTextWidth("4")+10;
        float height = Bitmap.gameFont.getLineHeight()+10;
        for(int i = 0; i<areaButtons.length; i++) {
            // Object id i + 1 matches the label, so a touch maps straight to a 1-based selection.
            // Example: width 800 and size 30 place the buttons at x 160, 230, 300, 370 and 440.
            areaButtons[i] = GUIObject.createText(i + 1, (i + 1) + "", (int)(GameManager.screenWidth / 5 + i * (40 + size)), areaRowY, (int)size, (int)height);
        }

        for(int i = 0; i<missionButtons.length; i++) {
            missionButtons[i] = GUIObject.createText(i + 1, (i + 1) + "", (int)(GameManager.screenWidth / 5 + i * (size + 40)), missionRowY, (int)size, (int)height);
        }

        // Defaults to 1 when nothing is stored; a stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        selectedMission = Integer.parseInt(Storage.get("lastLoadedM","1"));
        selectedArea = Integer.parseInt(Storage.get("lastLoadedA","1"));

    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        Bitmap.clearScreenBlack();

        for(int i = 0; i<areaButtons.length; i++) {
            // The highlight uses index selected - 1, so after CLEAR (0) no button is highlighted.
            // The rectangle's corner is the button center minus half its size.
            if(i==selectedArea-1)Bitmap.drawPixelRect(polygonSpriteBatch, areaButtons[i].getPosX()-areaButtons[i].width/2, areaButtons[i].getPosY()-areaButtons[i].height/2, areaButtons[i].width, areaButtons[i].height, 0, 255,0,255);
            areaButtons[i].paintOpaque(polygonSpriteBatch);
        }

        for(int i = 0; i<missionButtons.length; i++) {
            if(i==selectedMission-1)Bitmap.drawPixelRect(polygonSpriteBatch, missionButtons[i].getPosX()-missionButtons[i].width/2, missionButtons[i].getPosY()-missionButtons[i].height/2, missionButtons[i].width, missionButtons[i].height, 0, 255,0,255);
            missionButtons[i].paintOpaque(polygonSpriteBatch);
        }

        Bitmap.drawText(polygonSpriteBatch, "Selected", GameManager.screenWidth *0.8f, areaRowY-Bitmap.gameFont.getLineHeight()*2);
        Bitmap.drawText(polygonSpriteBatch, "Area",GameManager.screenWidth *0.1f, areaRowY-Bitmap.gameFont.getLineHeight()/2);
        Bitmap.drawText(polygonSpriteBatch, "Misson",GameManager.screenWidth *0.1f, missionRowY-Bitmap.gameFont.getLineHeight()/2);

        Bitmap.drawText(polygonSpriteBatch, "Area : "+selectedArea,GameManager.screenWidth *0.8f, GameManager.screenHeight *0.5f);
        Bitmap.drawText(polygonSpriteBatch, "Misson : "+selectedMission,GameManager.screenWidth *0.8f, GameManager.screenHeight *0.58f);

        startButton.paintOpaque(polygonSpriteBatch);
        testButton.paintOpaque(polygonSpriteBatch);
        clearButton.paintOpaque(polygonSpriteBatch);
        menuButton.paintOpaque(polygonSpriteBatch);
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void onTouchDown(int i, int i1, int i2) {

    }

    @Override
    public void onTouchUp(int i, int i1, int i2) {
        // Every button is tested with no early exit, so the last match wins.
        for(int j = 0; j<missionButtons.length; j++) {
            if(missionButtons[j].isTouched( i1, i2)){
                selectedMission = missionButtons[j].getObjectId();
            }
        }
        for(int j = 0; j<areaButtons.length; j++) {
            if(areaButtons[j].isTouched( i1, i2)){
                selectedArea = areaButtons[j].getObjectId();
            }
        }

        if(clearButton.isTouched( i1, i2)) {
            // Zero lies outside the 1..5 button ids.
            selectedMission = 0;
            selectedArea = 0;
        }

        // START reselects mode 1001 and picks the level from the string forms of the selection. It
        // saves both values for the constructor, then releases the music track before switching to
        // view 500.
        if(startButton.isTouched( i1, i2)) {
            LevelInfo.selectGameMode(1001);
            LevelInfo.selectLevelByMission(selectedArea + "", selectedMission + "");
            Storage.save("lastLoadedM", selectedMission + "");
            Storage.save("lastLoadedA", selectedArea + "");

            MusicManager.releaseTrack();
            Game.switchViewDirectly(500);
        }

        if(testButton.isTouched( i1, i2)) {
            // TEST loads level id 100 and saves nothing.
            LevelInfo.selectLevelById(100);
            Game.switchViewDirectly(500);
        }

        if(menuButton.isTouched( i1, i2)) {
           Game.switchViewDirectly(508);
        }
    }

    @Override
    public void onTouchDragged(int i, int i1, int i2) {

    }

    @Override
    public void onDataEvent(int i, int i1, String[] strings) {

    }

    @Override
    public void onUserInput(int i, String s) {

    }

    @Override
    public void deallocate() {
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
    }

    @Override
    public void releaseSubViews() {
        // The flag blocks re-entry only while the release runs and is cleared at the end.
        if (disposed) return;
        disposed = true;
        areaButtons=null;
        missionButtons=null;
        if(startButton != null){
            startButton.dispose();
        }
        startButton = null;
        if(clearButton != null){
            clearButton.dispose();
        }
        clearButton = null;
        if(testButton != null){
            testButton.dispose();
        }
        testButton = null;
        disposed = false;
    }

    @Override
    public void onTextInput(String s) {

    }

    @Override
    public void onTextChanged(String s) {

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
}
