/*
 * A view with id 21 that plays the energy-cost animation. The constructor deducts energy at once,
 * launches three staggered orbs unless EnergyManager.skipOrbs is set, and builds a message queue
 * with a shared, lazily loaded font. Each update advances the orbs. When all have finished, which
 * is immediate if none were created, it queues a "-cost" message at the target; the message's
 * callback runs the caller's onComplete, disposes the HUD and closes the view from a new thread.
 * Every pointer event and the back key return true while the view is open.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class FlyingOrbManager extends GameView {
    public final FlyingOrbListener listener;
    public ArrayList<FlyingEnergyOrb> orbs = new ArrayList<>();
    public boolean finished;
    public static float messageScale = 0.6f;
    public static int messageR = 255, messageG = 255, messageB = 255;
    public Point target;

    public abstract static class FlyingOrbListener {
        public abstract void onComplete();
    }

    public FlyingOrbManager(DictionaryKeyValue data) {
        // EnergyManager.isOrbScreenOpen checks for this id, 21.
        super("FlyingOrbManager", 21, null);

        final Point startPoint = (Point) data.get("startPoint");
        final Point endPoint = (Point) data.get("endPoint");
        final Runnable onComplete = (Runnable) data.get("onComplete");

        listener = new FlyingOrbListener() {

            @Override
            public void onComplete() {
                // HUD disposal depends on a non-null callback, but the view closes in either case.
                if (onComplete != null) {
                    onComplete.run();
                    EnergyManager.disposeHud();
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExtensionGDX.closeView();
                    }
                }).start();
            }
        };

        // With skipOrbs set the list stays empty, so the first update counts every orb as finished
        // and goes straight to the message.
        if (!EnergyManager.skipOrbs) {
            for (int i = 0; i < 3; i++) {
                // Delays of 0, 0.08 and 0.16 stagger the three orbs, which all share the same
                // start and end Point objects.
                orbs.add(new FlyingEnergyOrb(0.5f, 0.25f, startPoint, endPoint, i * 0.08f));
            }
        }

        target = new Point(endPoint.posX, endPoint.posY);

        if (EnergyManager.font == null) {
            try {
                EnergyManager.font = new GameFont("extensionRequiredAssets/energy/messageQuefont/fonts");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Energy is spent here, as the view is built, before any orb moves.
        EnergyManager.spendEnergy();
        messages = new MessageQueue(EnergyManager.font);
        ExtensionGDX.gameListener.onExtensionViewShown();
    }

    public MessageQueue messages;

    @Override
    public void deallocate() {
        ExtensionGDX.gameListener.onExtensionViewHidden();
    }

    @Override
    public void update() {
        boolean allFinished = true;
        for (int i = 0; i < orbs.size(); i++) {
            orbs.get(i).update();
            if (!orbs.get(i).isFinished()) allFinished = false;
        }

        // once every orb has arrived, show the energy cost and then finish
        if (allFinished) {
            // finished keeps the message from being queued again on every later frame.
            if (!finished) {
                finished = true;
                messages.addMessage(-EnergyManager.energyCost + "", 1000, target, new Point(0f, -2f), messageR, messageG, messageB, messageScale, new CustomCallbackListener() {
                    @Override
                    public void onCallback() {
                        listener.onComplete();
                    }
                });
            }
        }

        messages.update();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Orbs stop drawing once finished, so only the message shows.
        if (!finished) {
            for (int i = 0; i < orbs.size(); i++) {
                orbs.get(i).draw(polygonSpriteBatch);
            }
        }

        messages.paint(polygonSpriteBatch);
    }

    @Override
    public boolean pointerReleased(int pointerId, float x, float y) {
        return true;
    }

    @Override
    public boolean pointerPressed(int pointerId, float x, float y) {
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
        return true;
    }
}
