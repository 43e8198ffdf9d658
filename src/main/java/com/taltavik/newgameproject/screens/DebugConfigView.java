/*
 * Provides an in-game panel of debug toggles, each a GUIObject whose frame is 1 for on and whose
 * label is the key passed to Debug. initView builds the buttons and toggles at fractions of the
 * screen size, seeds each frame from Debug.isDebugOptionOn and computes the hex code. While the
 * panel is open, touch-up events cycle a toggle or set them all; each change calls applyToggles,
 * which writes every toggle to Debug, and then refreshCode. A hex code entered after Enter Code
 * arrives through onEvent, and applyCode decodes it back into toggle frames; encodeState is its
 * inverse.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugView;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class DebugConfigView extends DebugView {
    public GUIObject clearAllButton;
    public String codeText;
    public GUIObject closeButton;
    public GUIObject enterCodeButton;
    public float lineBottomY;
    public float lineTopY;
    public GUIObject nextButton;
    /**
     * Static, so the open state is shared by every instance; resetOpenState closes it.
     */
    public static boolean open;
    public GUIObject openButton;
    public GUIObject previousButton;
    public GUIObject runGcButton;
    public GUIObject selectAllButton;
    public ArrayList toggles;
    /**
     * Object id given to every button of this view.
     */
    public int viewId;

    public DebugConfigView() {
        initView();
    }

    public static void resetOpenState() {
        open = false;
    }

    @Override
    public void update(PolygonSpriteBatch polygonSpriteBatch, float f) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        // Nothing is drawn while the entity editor is active, and the touch handlers return early
        // then too.
        if (DebugEntityEditor.editing) {
            return;
        }
        if (!open) {
            this.openButton.paintOpaque(polygonSpriteBatch);
            return;
        }
        // A translucent black backdrop is drawn first, then two yellow lines at 10% and 89% of
        // screenHeight frame the toggles.
        Bitmap.drawPixelRectColor(polygonSpriteBatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 100);
        float f = (float) GameManager.screenWidth;
        Bitmap.drawPixelRect(polygonSpriteBatch, 0.0f, this.lineTopY, f, 2.0f, 255, 255, 0, 255);
        float f2 = (float) GameManager.screenWidth;
        Bitmap.drawPixelRect(polygonSpriteBatch, 0.0f, this.lineBottomY, f2, 2.0f, 255, 255, 0, 255);
        this.closeButton.paintOpaque(polygonSpriteBatch);
        this.runGcButton.paintOpaque(polygonSpriteBatch);
        renderToggles(polygonSpriteBatch);
        this.selectAllButton.paintOpaque(polygonSpriteBatch);
        this.clearAllButton.paintOpaque(polygonSpriteBatch);
        String str = "Code: " + this.codeText;
        // The code text is centred at 20% of screenWidth and 5% of screenHeight.
        float f3 = ((float) GameManager.screenWidth) * 0.2f;
        float r = (float) (Bitmap.gameFont.getTextWidth(str) / 2);
        float f4 = (float) GameManager.screenHeight;
        // The label is rebuilt every frame from codeText, which only refreshCode changes.
        Bitmap.drawText(polygonSpriteBatch, str, f3 - r, (0.05f * f4) - ((float) (Bitmap.gameFont.getLineHeight() / 2)));
        this.enterCodeButton.paintOpaque(polygonSpriteBatch);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onTouchDragged(int i, int i2, int i3) {
    }

    @Override
    public void onTouchDown(int i, int i2, int i3) {
        if (DebugEntityEditor.editing) {
            return;
        }
        // Opening writes the current toggle frames to Debug at once, before any toggle is touched.
        if (!open && this.openButton.isTouched(i2, i3)) {
            open = true;
            applyToggles();
        }
    }

    @Override
    public void onTouchUp(int i, int i2, int i3) {
        if (DebugEntityEditor.editing) {
            return;
        }
        if (!open) {
            return;
        }
        // Close returns at once. The other controls are checked one after another without
        // returning, so a touch-up that lands on several of them acts on each.
        if (this.closeButton.isTouched(i2, i3)) {
            open = false;
            return;
        }
        if (this.runGcButton.isTouched(i2, i3)) {
            // System.gc only requests a collection; the JVM may ignore it.
            System.gc();
        }
        int i4 = 0;
        // Every toggle under the touch point is advanced, and each one reapplies all options and
        // recomputes the code.
        while (i4 < this.toggles.size()) {
            if (((GUIObject) this.toggles.get(i4)).isTouched(i2, i3)) {
                ((GUIObject) this.toggles.get(i4)).nextFrame();
                applyToggles();
                refreshCode();
            }
            i4++;
        }
        if (this.selectAllButton.isTouched(i2, i3)) {
            selectAll();
            applyToggles();
            refreshCode();
        } else if (this.clearAllButton.isTouched(i2, i3)) {
            clearAll();
            applyToggles();
            refreshCode();
        }
        // 89 is the same id that onEvent accepts, which routes the entered text to applyCode.
        if (this.enterCodeButton.isTouched(i2, i3)) {
            PlatformService.trackEvent(89, "Enter Code");
        }
    }

    @Override
    public void onKeyPressed(int i) {
    }

    @Override
    public void onKeyReleased(int i) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onEvent(int i, String str) {
        // A null or empty string is dropped; surrounding whitespace is trimmed before decoding.
        if (i == 89 && str != null && !str.equals("")) {
            applyCode(str.trim());
        }
    }

    @Override
    public void onArgsEvent(int i, int i2, String[] strArr) {
    }

    @Override
    public void onKeyDown(int i, int i2) {
    }

    @Override
    public void onStart(String str) {
    }

    @Override
    public void onStop(String str) {
    }

    @Override
    public void onReset() {
    }

    // The first bit of the code is a marker; each following bit is one toggle
    public final void applyCode(String str) {
        // The text must be hex that fits a signed long, or the code is ignored.
        // For example "d" gives 1101, which sets the first three toggles to 1, 0, 1. Toggles
        // beyond the last bit keep their frame, and a code with more bits than toggles is
        // ignored.
        String binaryString;
        try {
            binaryString = Long.toBinaryString(Long.parseLong(str, 16));
        } catch (NumberFormatException e) {
            return;
        }
        // Long.toBinaryString has no leading zeros, so any positive value starts with the marker
        // 1. A negative value gives 64 digits, more than the 35 allowed with 34 toggles, and is
        // ignored.
        if (binaryString.length() > this.toggles.size() + 1) {
            return;
        }
        // A value of 0 gives the single digit 0, so no toggle changes, though options are still
        // reapplied and the code refreshed.
        for (int i = 1; i < binaryString.length(); i++) {
            char charAt = binaryString.charAt(i);
            ((GUIObject) this.toggles.get(i - 1)).frame = Integer.parseInt("" + charAt);
        }
        applyToggles();
        refreshCode();
    }

    public void applyToggles() {
        for (int i = 0; i < this.toggles.size(); i++) {
            GUIObject gUIObject = (GUIObject) this.toggles.get(i);
            boolean z = true;
            // Only frame 1 counts as on; any other frame value is saved as off.
            if (gUIObject.frame != 1) {
                z = false;
            }
            // Each option is both set for the running game and saved, keyed by the toggle's label,
            // so changing a label changes which option it controls.
            Debug.setDebugOption(gUIObject.text, z);
            Debug.saveSetting(gUIObject.text, z);
        }
    }

    public final void clearAll() {
        for (int i = 0; i < this.toggles.size(); i++) {
            GUIObject gUIObject = (GUIObject) this.toggles.get(i);
            // Clear All leaves the top-level toggle as it is, while Select All sets it like every
            // other toggle.
            if (!gUIObject.text.equals("Top Level Debug (9)")) {
                gUIObject.frame = 0;
            }
        }
    }

    public final GUIObject createButton(String str, float f, float f2) {
        // The position is given as fractions of screenWidth and screenHeight, and the width is the
        // text width plus 10. Toggles differ from buttons only in their 0.8 text scale.
        int r = Bitmap.gameFont.getTextWidth(str) + 10;
        int i = (int) (((float) GameManager.screenWidth) * f);
        int i2 = (int) (((float) GameManager.screenHeight) * f2);
        return GUIObject.createTextScaled(this.viewId, str, i, i2, r, Bitmap.gameFont.getLineHeight() + 10, 1.0f);
    }

    public final GUIObject createToggle(String str, float f, float f2) {
        int r = Bitmap.gameFont.getTextWidth(str) + 10;
        int i = (int) (((float) GameManager.screenWidth) * f);
        int i2 = (int) (((float) GameManager.screenHeight) * f2);
        return GUIObject.createTextScaled(this.viewId, str, i, i2, r, Bitmap.gameFont.getLineHeight() + 10, 0.8f);
    }

    // Packs a leading 1 followed by every toggle state into a hex string
    public final String encodeState() {
        int[] iArr = new int[(this.toggles.size() + 1)];
        // The marker bit keeps leading off toggles from vanishing in the hex form. With all 34
        // toggles off, the code is 1 followed by 34 zeros, 2 to the 34th, written 400000000.
        iArr[0] = 1;
        for (int i = 0; i < this.toggles.size(); i++) {
            iArr[i + 1] = ((GUIObject) this.toggles.get(i)).frame;
        }
        long j = 0;
        int i2 = 0;
        // Bits are summed from the last entry upward, so entry 0 becomes the most significant bit;
        // the marker followed by frames 1, 0, 1 gives 1101, which is 13, written d.
        for (int length = iArr.length - 1; length >= 0; length--) {
            // Math.pow works in doubles, but with 35 bits every power of two and every partial sum
            // is exact in a double.
            j = (long) (j + iArr[length] * Math.pow(2.0d, (double) i2));
            i2++;
        }
        return Long.toHexString(j);
    }

    public void initView() {
        // The open button sits at half the screen width and a tenth of its height, the same height
        // as the top yellow line.
        this.openButton = GUIObject.createText(this.viewId, "Debug (9)", (int) (((float) GameManager.screenWidth) * 0.5f), (int) (((float) GameManager.screenHeight) * 0.1f), Bitmap.gameFont.getTextWidth("Debug (9)0") + 10, Bitmap.gameFont.getLineHeight() + 10);
        this.lineBottomY = ((float) GameManager.screenHeight) * 0.89f;
        this.lineTopY = ((float) GameManager.screenHeight) * 0.1f;
        this.closeButton = createButton("Close", 0.8f, 0.94f);
        this.runGcButton = createButton("Run GC", 0.1f, 0.94f);
        this.clearAllButton = createButton("Clear All", 0.4f, 0.05f);
        this.selectAllButton = createButton("Select All", 0.6f, 0.05f);
        this.enterCodeButton = createButton("Enter Code", 0.8f, 0.05f);
        this.nextButton = createButton("Next", 0.9f, 0.8f);
        this.previousButton = createButton("Previous", 0.2f, 0.8f);
        this.toggles = new ArrayList<>();
        // Toggles sit in three columns at 20, 50 and 80 percent of screenWidth, in rows 7 percent
        // of screenHeight apart starting at 14 percent. List order is bit order in the code, so
        // inserting or reordering toggles changes what existing codes mean.
        this.toggles.add(createToggle("Top Level Debug (9)", 0.2f, 0.14f));
        this.toggles.add(createToggle("Free Scroller", 0.2f, 0.21000001f));
        this.toggles.add(createToggle("Gestures", 0.2f, 0.28f));
        this.toggles.add(createToggle("Logger", 0.2f, 0.35f));
        this.toggles.add(createToggle("Relation Viewer (P)", 0.2f, 0.42f));
        this.toggles.add(createToggle("Ruler", 0.2f, 0.48999998f));
        this.toggles.add(createToggle("Infinite HP", 0.2f, 0.56f));
        this.toggles.add(createToggle("Entity names", 0.2f, 0.63f));
        this.toggles.add(createToggle("FPS", 0.2f, 0.7f));
        this.toggles.add(createToggle("Entity Selector", 0.2f, 0.77f));
        this.toggles.add(createToggle("Spawn Points", 0.2f, 0.84f));
        this.toggles.add(createToggle("Display Gameplay Attributes", 0.5f, 0.14f));
        this.toggles.add(createToggle("Display Performance Attributes", 0.5f, 0.21000001f));
        this.toggles.add(createToggle("Screen Recorder", 0.5f, 0.28f));
        this.toggles.add(createToggle("Collisions And Paths (C)", 0.5f, 0.35f));
        this.toggles.add(createToggle("Speed Controller", 0.5f, 0.42f));
        this.toggles.add(createToggle("Show Grid (G)", 0.5f, 0.48999998f));
        this.toggles.add(createToggle("Decoration Transparent", 0.5f, 0.56f));
        this.toggles.add(createToggle("Bitmap debug", 0.5f, 0.63f));
        this.toggles.add(createToggle("Infinite Jumps", 0.5f, 0.7f));
        this.toggles.add(createToggle("Infinite Ammo", 0.5f, 0.77f));
        this.toggles.add(createToggle("Sound Events", 0.5f, 0.84f));
        this.toggles.add(createToggle("Infinite Lives", 0.8f, 0.14f));
        this.toggles.add(createToggle("High Damage", 0.8f, 0.21000001f));
        this.toggles.add(createToggle("Enable Mount", 0.8f, 0.28f));
        this.toggles.add(createToggle("Enable Jump Trail", 0.8f, 0.35f));
        this.toggles.add(createToggle("Enable Key Logger", 0.8f, 0.42f));
        this.toggles.add(createToggle("Enable Area Lights", 0.8f, 0.48999998f));
        this.toggles.add(createToggle("Enable Protector", 0.8f, 0.56f));
        this.toggles.add(createToggle("Record Player Position", 0.8f, 0.63f));
        this.toggles.add(createToggle("State Machine Simulation", 0.8f, 0.7f));
        this.toggles.add(createToggle("Texture fill warnings", 0.8f, 0.77f));
        this.toggles.add(createToggle("Free Real Money IAP", 0.8f, 0.84f));
        this.toggles.add(createToggle("Load on main Thread", 0.8f, 0.90999997f));
        for (int i = 0; i < this.toggles.size(); i++) {
            ((GUIObject) this.toggles.get(i)).frame = Debug.isDebugOptionOn(((GUIObject) this.toggles.get(i)).text) ? 1 : 0;
        }
        // codeText is first filled here, after the toggles exist, since encodeState reads them.
        refreshCode();
    }

    public final void renderToggles(PolygonSpriteBatch polygonSpriteBatch) {
        for (int i = 0; i < this.toggles.size(); i++) {
            ((GUIObject) this.toggles.get(i)).paintOpaque(polygonSpriteBatch);
        }
    }

    public final void refreshCode() {
        this.codeText = encodeState();
    }

    public final void selectAll() {
        for (int i = 0; i < this.toggles.size(); i++) {
            ((GUIObject) this.toggles.get(i)).frame = 1;
        }
    }
}
