/*
 * Shows a placeholder screen: a Back button and the text "Empty View". Dragging over the button
 * calls Game.switchViewDirectly with 508. Most input and render callbacks do nothing. The
 * constructor builds a ViewWorldSelect, and deallocate passes the call on to it.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

public class EmptyView extends GameView {
    public GUIObject backButton;
    public GameView view;
    public  EmptyView(){
        super("");
        view = new ViewWorldSelect();
        // The button is centred at half of screenWidth and half of screenHeight.
        backButton = GUIObject.createText(11,"Back",GameManager.screenWidth / 2, GameManager.screenHeight / 2,400,200);
    }

    @Override
    public void onUserInput(int i, String s) {

    }

    @Override
    public void load() {

    }

    @Override
    public void  renderGui(PolygonSpriteBatch sb, float dt){
        backButton.paintOpaque(sb);
        // The label sits at half the screen width and 20% of screenHeight. For example, a height
        // of 600 puts it at y 120.
        Bitmap.drawText(sb,"Empty View", GameManager.screenWidth / 2, GameManager.screenHeight * 0.2f);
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
        // The button is checked only on drag events, because onTouchDown and onTouchUp are empty.
        // A touch that sends no drag event never switches views.
        if(backButton.isTouched(i1,i2)){
            Game.switchViewDirectly(508);
        }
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
    public void deallocate() {
        view.deallocate();
    }

}
