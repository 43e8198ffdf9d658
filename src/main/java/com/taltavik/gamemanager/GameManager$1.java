/*
 * Runnable whose run() creates a new ModelBatch and stores it in the modelBatch field of the
 * shared GameGDX instance.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.GameGDX;

class GameManager$1 implements Runnable {
    @Override
    public void run() {
        GameGDX.instance.modelBatch = new ModelBatch();
    }
}
