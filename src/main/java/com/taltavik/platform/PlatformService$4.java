/*
 * Uploads pixmap as a GL texture covering its full size, stores it wrapped in a Bitmap in
 * PlatformService.bitmap (null on any failure), then sets responseReady so a poller of that flag
 * continues.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taltavik.debug.Debug;

class PlatformService$4 implements Runnable {
    public Pixmap pixmap;

    @Override
    public void run() {
        try {
            PlatformService.setBitmap(new Bitmap(new TextureRegion(new Texture(this.pixmap), 0, 0, this.pixmap.getWidth(), this.pixmap.getHeight()).getTexture()));
        } catch (Exception e) {
            Debug.logException("PlatformService->GetBitmapFromServerIN", e);
            PlatformService.setBitmap(null);
            PlatformService.setResponseReady(true);
        }
        PlatformService.setResponseReady(true);
    }
}
