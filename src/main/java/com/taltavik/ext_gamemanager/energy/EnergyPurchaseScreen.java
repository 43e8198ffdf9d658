/*
 * A modal view that offers a full energy refill for diamonds. The constructor loads the fuelpack
 * skeleton, picks its animation from gvArgs, and places a close button at the skeleton's close
 * bone. A press followed by a release does one of four things: closes the view, reports that the
 * bar is already full, spends refillPrice diamonds through completePurchase, or opens view 19 as a
 * QuickDiamondPack and retries after diamonds are bought. paint dims the screen with the
 * listener's overlay alpha and prints refillPrice at the Diamond_text bone.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.ext_gamemanager.buttonScanner.ButtonScanner;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.multispine.ri_spine.CollisionSpineRI;
import com.taltavik.multispine.ri_spine.SkeletonResourcesRI;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class EnergyPurchaseScreen extends GameView implements AnimationEventListener {

    public SpineSkeletonRI skeleton;
    public CollisionSpineRI collision;
    public GameFont font;
    public String state = "";
    public GUIObject closeButton;
    /**
     * energyName and the scale fields are static, so changing them affects every screen built
     * afterwards.
     */
    public static String energyName = "Fuel";
    public static float skeletonScale = 0.5f;
    public static float closeButtonScale = 0.8f;
    public static float fontScale = 0.8f;
    public BoneRI diamondBone;
    public String place;
    public Runnable onPurchased;
    /**
     * pointerPressed sets this and pointerReleased consumes it, so a release with no matching
     * press on this view is swallowed.
     */
    public boolean pressed;

    public EnergyPurchaseScreen(String name, int id, DictionaryKeyValue gvArgs) {
        super(name, id, gvArgs);
        ButtonScanner.reset();
        // place defaults to "NA" and state defaults to out_of_fuel. state also becomes the place
        // tag of the diamond spend event.
        place = String.valueOf(gvArgs.getOrDefault("place", "NA"));

        skeleton = new SpineSkeletonRI(this, new SkeletonResourcesRI("extensionRequiredAssets/energy/fuelpack", skeletonScale));
        collision = new CollisionSpineRI(skeleton.skeleton);
        skeleton.skeleton.setPosition(ExtensionGDX.getScreenWidth() / 2f, ExtensionGDX.getScreenHeight() / 2f);
        skeleton.setAnimation((String) gvArgs.getOrDefault("animation", "out_of_fuel"), true);

        state = (String) gvArgs.getOrDefault("animation", "out_of_fuel");

        try {
            font = new GameFont("extensionRequiredAssets/energy/fonts/time/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The skeleton is updated before findBone so the bones' world positions reflect the
        // animation that was just set.
        skeleton.update();
        skeleton.update();

        BoneRI closeBone = skeleton.skeleton.findBone("close");
        closeButton = GUIObject.createButton(2, closeBone.getWorldX(), closeBone.getWorldY(), new Bitmap("extensionRequiredAssets/energy/close.png"));
        closeButton.setScale(closeButtonScale);

        diamondBone = skeleton.skeleton.findBone("Diamond_text");
        // Paired with onExtensionViewHidden in deallocate.
        ExtensionGDX.gameListener.onExtensionViewShown();
    }

    @Override
    public void deallocate() {
        ExtensionGDX.gameListener.onExtensionViewHidden();
    }

    @Override
    public void update() {
        skeleton.update();
        collision.update();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // The dim rectangle extends 20% past each edge of the screen: it starts at -0.2 times the
        // width and is 1.4 times as wide.
        Bitmap.fillRect(polygonSpriteBatch, -ExtensionGDX.getScreenWidth() * 0.2f, -ExtensionGDX.getScreenHeight() * 0.2f, ExtensionGDX.getScreenWidth() * 1.4f, ExtensionGDX.getScreenHeight() * 1.4f, 0, 0, 0, ExtensionGDX.gameListener.getOverlayAlpha());
        SpineSkeletonRI.render(polygonSpriteBatch, skeleton.skeleton);
        font.drawAtBone(polygonSpriteBatch, EnergyManager.refillPrice + "", diamondBone, fontScale);
        closeButton.paint(polygonSpriteBatch);
    }

    @Override
    public boolean pointerReleased(int pointerId, float x, float y) {
        if (!pressed)
            return true;

        pressed = false;

        // Close is checked first, so a tap on the button never triggers a purchase, even where it
        // overlaps the bounding box.
        if (closeButton.contains(x, y)) {
            ExtensionGDX.gameListener.playClickSound();
            ExtensionGDX.closeView();
            ExtensionGDX.gameListener.onPurchaseScreenClosed();
            return true;
        }

        // Only the skeleton bounding box named boundingbox counts as the buy area.
        if (collision.getBoundingBoxAt(x, y).equals("boundingbox")) {
            // A full bar is refused before any balance check, so no diamonds are spent.
            if (EnergyManager.currentEnergy >= EnergyManager.maxEnergy) {
                ExtensionGDX.gameListener.playClickSound();
                ExtensionGDX.gameListener.showDialogBox("Full " + energyName.toLowerCase(), "Your " + energyName + " is already full!", false, new DialogBoxButtonInfo("Ok"));
            } else {
                if (DiamondWallet.balance >= EnergyManager.refillPrice) {
                    ExtensionGDX.gameListener.playClickSound();
                    completePurchase(state);
                } else {
                    // not enough diamonds: open the quick diamond pack and retry the purchase afterwards
                    ExtensionGDX.gameListener.playClickSound();
                    com.taltavik.platform.DictionaryKeyValue<Object, Object> data = new com.taltavik.platform.DictionaryKeyValue<>();
                    data.put("place", state);
                    ExtensionGDX.openView(19, data);
                    ((QuickDiamondPack) ExtensionGDX.currentView).setParentViewId(id);
                    ((QuickDiamondPack) ExtensionGDX.currentView).setOnPurchaseComplete(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after a diamond purchase. If the balance now covers the price,
                            // the quick pack closes and the refill completes on this screen;
                            // otherwise view 20 opens with this screen's place.
                            if (DiamondWallet.balance >= EnergyManager.refillPrice) {
                                ExtensionGDX.closeView();
                                finishPurchase(EnergyPurchaseScreen.this, state);

                            } else {
                                com.taltavik.platform.DictionaryKeyValue<Object, Object> data = new com.taltavik.platform.DictionaryKeyValue<>();
                                data.put("place", place);
                                ExtensionGDX.openView(20, data);
                            }
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Spends first, then refills and closes the current view, then runs onPurchased once and
     * clears it so a later purchase does not repeat it.
     */
    public final void completePurchase(String state) {
        DiamondWallet.spend(EnergyManager.refillPrice, state);
        EnergyManager.refillFully();
        ExtensionGDX.closeView();

        if (onPurchased != null) {
            onPurchased.run();
            onPurchased = null;
        }
    }

    public static void finishPurchase(EnergyPurchaseScreen energyPurchaseScreen, String state) {
        energyPurchaseScreen.completePurchase(state);
    }

    @Override
    public boolean pointerPressed(int pointerId, float x, float y) {
        pressed = true;
        return true;
    }

    @Override
    public boolean keyReleased(int keyCode) {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back acts like the close button but plays no click sound.
        ExtensionGDX.closeView();
        ExtensionGDX.gameListener.onPurchaseScreenClosed();
        return false;
    }

    @Override
    public void onAnimationEvent(int trackIndex, float deltaTime, String eventName) {

    }

    @Override
    public void onAnimationComplete(int trackIndex) {

    }

    @Override
    public void onAnimationLoop(int trackIndex, int loop) {

    }

    @Override
    public void addEventParams(DictionaryKeyValue args) {
        // place and state come from the view's own args, and the args parameter receives them. A
        // null parameter only resets state to out_of_fuel and adds nothing.
        place = String.valueOf(this.args.getOrDefault("place", "NA"));
        if (args == null) {
            state = "out_of_fuel";
            return;
        } else
            state = (String) this.args.getOrDefault("animation", "out_of_fuel");

        args.put("place", place);
        args.put("state", state);
        args.put("energy", EnergyManager.currentEnergy);
        args.put("diamonds", DiamondWallet.balance);
    }
}
