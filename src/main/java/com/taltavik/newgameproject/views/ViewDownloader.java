package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.screens.TipMessage;
import com.taltavik.platform.Bitmap;

/**
 * Download screen: displays the background, a progress bar with a smoothed fill,
 * optional tip messages and a "Downloading..." caption.
 */
public class ViewDownloader extends GameView {

    // Download progress, set through setProgress
    public static float downloadProgress;

    // Smoothed progress for visual "easing" of the loading bar
    public float smoothedProgress = 0.0f;

    // Progress step, grows on every update
    public float progressSpeed;

    // Tip messages at top and bottom of the screen
    public TipMessage topTip, bottomTip;
    public int tipIndex = 3;
    public boolean isDisposing = false;

    // Positions for drawing bars
    public Point barCenter;      // Center of the loading bar
    public Point fillPosition;   // Position where the filled bar starts
    public int barWidth;         // Total width of the bar background

    // Bitmaps for background and loading bar elements
    public Bitmap backgroundBitmap;      // Screen background
    public Bitmap loadingFillBitmap;     // Fill image
    public Bitmap barBaseBitmap;         // Loading bar frame
    public Bitmap barBgBitmap;           // Background behind the bar
    public GameFont tipFont;             // Font

    /**
     * Constructor: Initializes the download screen, loads assets, calculates positions,
     * and initializes progress speed.
     */
    public ViewDownloader() {
        super("ViewDownloader");

        viewId = 524;

        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            backgroundBitmap = new Bitmap("Images/GUI/LoadingScreen/background.png");
            loadingFillBitmap = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
            barBaseBitmap = new Bitmap("Images/GUI/LoadingScreen/barBase.png");
            barBgBitmap = new Bitmap("Images/GUI/LoadingScreen/barbg.png");
            tipFont = new GameFont("fonts/tipsFont/font");
        } catch (Exception e) {
            // A failed asset load is only printed. The code below still reads barBgBitmap.
            e.printStackTrace();
        }

        barCenter = new Point();
        fillPosition = new Point();

        // Set the position of the filled bar to align with the base frame
        barCenter.setXY(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.92f);
        // The fill starts at the left edge of the bar background. This uses barBgBitmap, so it
        // must run after the bitmaps load.
        fillPosition.setXY(barCenter.posX - barBgBitmap.getWidth() / 2, GameManager.screenHeight * 0.92f);
        barWidth = barBgBitmap.getWidth();

        // Initialize progress and speed
        downloadProgress = 0;
        // One thousandth of the bar width. A 400-wide bar gives 0.4.
        progressSpeed = barWidth * (1.0f / 1000);
    }

    /**
     * Draw text centered at a specific position with scaling
     */
    private void drawCenteredText(PolygonSpriteBatch batch, String text, float centerX, float centerY, GameFont font, float scale) {
        // Centers on the scaled width. A 200-wide text at scale 1 centered on 640 starts at 540.
        float textX = centerX - ((font.getTextWidth(text) / 2) * scale);
        float textY = centerY - ((font.getLineHeight() / 2) * scale);

        font.drawColoredScaled(text, batch, textX, textY, 255, 255, 255, 255, scale);
    }

    public static float getProgress() {
        return downloadProgress;
    }

    public static void setProgress(float progress) {
        // Stored as a float but truncated to a whole number first: 42.7 becomes 42.
        downloadProgress = (int) progress;
    }

    @Override
    public void renderGui(PolygonSpriteBatch spriteBatch, float deltaTime) {
    }

    @Override
    public void render3D(ModelBatch batch) {
    }

    @Override
    public void render2D(PolygonSpriteBatch batch) {
        // Smooth progress interpolation, smoothedProgress will eventually reach targetT
        float targetT = downloadProgress / 1.8f;
        // Each frame closes 20% of the remaining gap, so from 0 toward 10 it goes 2, 3.6, 4.88,
        // and so on.
        smoothedProgress = Utility.lerp(smoothedProgress, targetT, 0.2f);

        // Background
        Bitmap.drawBitmap(batch, backgroundBitmap,
            GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2,
            GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2);

        // progress bar background
        Bitmap.drawBitmap(batch, barBgBitmap, barCenter.posX - barBgBitmap.getWidth() / 2, barCenter.posY - barBgBitmap.getHeight() / 2 - 4);

        // loading fill, scaled horizontally by the smoothed progress
        Bitmap.drawBitmapScaled(batch, loadingFillBitmap, fillPosition.posX, barCenter.posY - loadingFillBitmap.getHeight() / 2 - 11, 0, 0, 0, smoothedProgress, 1);

        // progress bar frame
        Bitmap.drawBitmap(batch, barBaseBitmap, barCenter.posX - barBaseBitmap.getWidth() / 2 - 1, barCenter.posY - barBaseBitmap.getHeight() / 2 - 14);

        // Draw top and bottom tips
        if (topTip != null) topTip.drawTop(batch);
        if (bottomTip != null) bottomTip.drawTop(batch);

        // display downloading
        drawCenteredText(batch, "Downloading...", GameManager.screenWidth / 2, GameManager.screenHeight * 0.05f, tipFont, 1f);
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {
    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {
    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
    }

    @Override
    public void load() {
    }

    @Override
    public void onStart() {
        // Grows by 10% per update and compounds: 0.4, 0.44, 0.484.
        progressSpeed *= 1.10f;
    }

    @Override
    public void onUserInput(int id, String param) {
    }

    @Override
    public void onDataEvent(int id, int x, String[] param) {
    }

    @Override
    public void onTextInput(String text) {
    }

    @Override
    public void onTextChanged(String text) {
    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    @Override
    public void onKeyPressed(int keycode) {
    }

    @Override
    public void onKeyReleased(int keycode) {
    }

    /**
     * Deallocate resources (bitmaps, fonts, tips) to avoid memory leaks
     */
    @Override
    public void deallocate() {
        // Releases this view's own resources before the shared statics and all bitmap packages are
        // freed.
        releaseSubViews();
        GameView.releaseStatic();
        Bitmap.disposeAllPackages();
    }

    @Override
    public void releaseSubViews() {
        // Re-entry guard, cleared at the end so the method can run again later.
        if (isDisposing) return;
        isDisposing = true;

        if (fillPosition != null) fillPosition.unlock();
        fillPosition = null;

        if (barCenter != null) barCenter.unlock();
        barCenter = null;

        if (backgroundBitmap != null) backgroundBitmap.dispose();
        backgroundBitmap = null;

        if (loadingFillBitmap != null) loadingFillBitmap.dispose();
        loadingFillBitmap = null;

        if (barBgBitmap != null) barBgBitmap.dispose();
        barBgBitmap = null;

        if (barBaseBitmap != null) barBaseBitmap.dispose();
        barBaseBitmap = null;

        if (tipFont != null) tipFont.dispose();
        tipFont = null;

        if (topTip != null) {
            topTip.dispose();
        }
        topTip = null;

        if (bottomTip != null) {
            bottomTip.dispose();
        }
        bottomTip = null;

        // The base class releases its own sub-views only after this view's fields are cleared.
        super.releaseSubViews();
        isDisposing = false;
    }

    @Override
    public void onDestroy() {
    }
}
