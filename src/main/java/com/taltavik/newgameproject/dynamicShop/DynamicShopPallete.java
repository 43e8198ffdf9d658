/*
 * Shows one dynamic in-app product as a tappable Spine tile with its price and can start its
 * purchase. The constructor builds the skeleton, bones and price label, loading the shared
 * skeleton data first when needed. Each frame, update() pins the skeleton to positionBone, keeps
 * the idle loop running and logs an impression when the tile comes on screen, and paint() draws
 * the skeleton with text at its bones. A tap on the bounding box plays the buy animation, and the
 * purchase starts only when that animation completes. Completion of a grant or pending item posts
 * a screen refresh to the render thread.
 */
package com.taltavik.newgameproject.dynamicShop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.platform.DictionaryKeyValue;

public class DynamicShopPallete implements AnimationEventListener, PendingItemListener {

    /**
     * Static and shared by every tile: the first constructor loads it and later ones reuse it
     * until deallocate() disposes it and sets it to null, after which the next constructor loads
     * it again.
     */
    public static SkeletonResources skeletonResources;
    public SpineSkeleton skeleton;
    public int idleIndex;
    public int buyAnimIndex;
    public String priceLabel;
    public Bone priceBone;
    public Bone positionBone;
    public DynamicIAPClient iapClient;
    public Bone extraBone;
    public CollisionSpine collision;
    public final Screen screen;
    public float xOffset;
    public boolean impressionSent;

    public int savedState;
    public String placement = "NA";

    public DynamicShopPallete(Screen screen, DynamicIAPClient iapClient, Bone positionBone) {
        priceLabel = "buy";
        this.positionBone = positionBone;
        this.iapClient = iapClient;
        this.screen = screen;

        if (skeletonResources == null) {
            if (DynamicIAPProduct.loadPalleteFromAssets) {
                // strip the app's storage folder to get the path inside the dynamicShop asset folder
                String path = DynamicIAPManager.getInstance().palleteSpineFiles.pngFile.getPath().replace("/data/user/0/com.taltavik.streetfight/app_dynamiciap/dynamicShopPalleteSpine/", "");
                skeletonResources = new SkeletonResources("dynamicShop/" + path.replace("skeleton.png", ""), iapClient.product.spineInfo.scale);
            } else
            {
            // Built from downloaded atlas and skeleton files, with the product's spineInfo scale
            // applied to the skeleton data.
            TextureAtlas atlas = new TextureAtlas(new FileHandle(DynamicIAPManager.instance.palleteSpineFiles.atlasFile));
                SkeletonData data;
                // use the JSON export when present, else the binary one
                if (DynamicIAPManager.instance.palleteSpineFiles.jsonFile != null && DynamicIAPManager.instance.palleteSpineFiles.jsonFile.exists())
                    {
                    SkeletonJson json = new SkeletonJson(atlas);
                    json.setScale(iapClient.product.spineInfo.scale);
                    data = json.readSkeletonData(new FileHandle(DynamicIAPManager.instance.palleteSpineFiles.jsonFile));
                } else {
                        SkeletonBinary binary = new SkeletonBinary(atlas);
                        binary.setScale(iapClient.product.spineInfo.scale);
                        data = binary.readSkeletonData(new FileHandle(DynamicIAPManager.instance.palleteSpineFiles.skeletonFile));
                }
            skeletonResources = new SkeletonResources(atlas, data);
        }
        }

        skeleton = new SpineSkeleton(this, skeletonResources);

        collision = new CollisionSpine(skeleton.skeleton);
        priceBone = skeleton.skeleton.findBone("priceBone");
        // Animation ids are string hashes of the names in the product's spineInfo; update()
        // compares skeleton.currentAnimation against these same ids.
        idleIndex = PlatformService.computeStringHash(iapClient.product.spineInfo.idleAnimation);
        buyAnimIndex = PlatformService.computeStringHash(iapClient.product.spineInfo.buyAnimation);
        skeleton.setAnimationById(idleIndex, true);
        {
            // show the price without its decimal part when that part is only zeros
            String[] prices = (iapClient.product.price + "").split("\\.");
            if (1 < prices.length) {
                boolean zero = true;
                for (int i = 0; i < prices[1].length(); i++) {
                    if (prices[1].charAt(i) != '0')
                        zero = false;
                }
                if (zero)
                    priceLabel = prices[0];
                else
                    priceLabel = iapClient.product.price;
            } else {
                priceLabel = prices[0];
            }
        }

        // placement is sent with impression events; tiles on any other screen keep "NA".
        if (screen instanceof DynamicPackScreen) {
            xOffset = ((DynamicPackScreen) screen).topOffset;
            placement = "insufficientScreen";
        }

        //initialize the extra bone that the product's label is displayed on
        if (iapClient.product.labelBoneName != null) {
            extraBone = skeleton.skeleton.findBone(iapClient.product.labelBoneName);
        }

    }

    @Override
    public void animationStateComplete(int animIndex) {
        // Only the end of the one-shot buy animation counts. The tile returns to its idle loop
        // before the purchase starts.
        if (animIndex == buyAnimIndex) {
            onBuyRequested(iapClient.product.productId);
            skeleton.setAnimationById(idleIndex, true);
            startPurchase();
        }
    }

    /**
     * Empty here; a subclass can override it to act on the product id before the purchase starts.
     */
    public void onBuyRequested(String Id) {
    }

    public final void sendImpressionEvent() {
        // Any failure while logging is caught and printed, so analytics errors do not stop
        // update().
        try {
            DictionaryKeyValue<String, String> params = new DictionaryKeyValue<>();
            params.put("product_id", iapClient.product.productId);
            params.put("place", placement);
            AnalyticsManager.logEvent("packImpression", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(PolygonSpriteBatch pSBatch) {
        SpineSkeleton.draw(pSBatch, skeleton.skeleton, Point.ZERO);

        // Text is drawn after the skeleton so it sits on top, scaled to half of the bone's X
        // scale. A purchased product shows "Purchased" instead of its price.
        if (priceBone != null) {
            if (iapClient.product.purchased) {
                GuiViewAssetCacher.dialogFont.drawScaled(pSBatch, "Purchased", priceBone.getWorldX(), priceBone.getWorldY(), priceBone.getScaleX() * 0.5f);
            } else
                GuiViewAssetCacher.dialogFont.drawScaled(pSBatch, iapClient.product.currencySymbol + priceLabel, priceBone.getWorldX(), priceBone.getWorldY(), priceBone.getScaleX() * 0.5f);
        }
        if (extraBone != null) {
            GuiViewAssetCacher.dialogFont.drawScaled(pSBatch, iapClient.product.labelText, extraBone.getWorldX(), extraBone.getWorldY(), extraBone.getScaleX() * 0.5f);
        }
    }

    /**
     * After this, the tile must not be updated or painted, since skeleton, collision and iapClient
     * are null.
     */
    public void deallocate() {
        if (skeletonResources != null) {
            skeletonResources.dispose();
            skeletonResources = null;
        }

        if (skeleton != null) {
            skeleton.dispose();
        }
        if (collision != null) {
            collision.deallocate();
        }
        skeleton = null;
        collision = null;
        iapClient = null;
    }


    @Override
    public void onPendingItemAdded(final String id) {
        // The refresh and the pending clear run later on the libGDX render thread, not in the
        // calling thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.gameView.onScreenChanged(GameView.currentScreen);
                ShopManagerV2.clearPending();
            }
        });

    }
    @Override
    public void onPendingItemRemoved(String id) {

    }

    public final void startPurchase() {
        // In grant mode the reward is given at once, and onPendingItemAdded is called directly so
        // the same screen refresh follows.
        if (DynamicIAPManager.grantWithoutPurchase) {
            iapClient.grantReward(iapClient.product.productId);
            onPendingItemAdded(iapClient.product.productId);
        } else {
            // The tile registers as the pending-item listener before the purchase request is made.
            ShopManagerV2.setPendingItemListener(this);
            iapClient.product.purchase(iapClient.product.productId, null, true);
        }
    }

    public boolean handleTap(float x, float y) {
        // A tap only starts the non-looping buy animation. The purchase itself waits for
        // animationStateComplete.
        if (collision.getBoxName(x, y).equals("boundingbox")) {
            Game.playMenuSound();
            skeleton.setAnimationById(buyAnimIndex, false);
            return true;
        }
        return false;
    }

    public void resetImpression() {
        impressionSent = false;
    }

    public void update() {
        if (iapClient.product.purchased) {
            // A saved state of 0 means none is set. Any other value replaces the idle animation
            // once the product is purchased.
            if (savedState != 0)
                idleIndex = savedState;
        }
        // The buy animation is left alone so it can finish. Any other animation is replaced by the
        // current idle loop, for example after idleIndex has been changed.
        if (skeleton.currentAnimation != buyAnimIndex) {
            if (skeleton.currentAnimation != idleIndex) {
                skeleton.setAnimationById(idleIndex, true);
            }
        }

        // The position is set before skeleton.update() so the bone world positions used by paint()
        // and the collision reflect this frame.
        skeleton.skeleton.setPosition(positionBone.getWorldX(), positionBone.getWorldY());
        skeleton.update();
        collision.update();

        // An impression is sent once per entry into x in [0, screenWidth] and y in [0,
        // screenHeight). Leaving that area resets the flag, so re-entry logs again.
        if (positionBone.getWorldY() >= 0 && positionBone.getWorldY() < GameManager.screenHeight && positionBone.getWorldX() >= 0 && positionBone.getWorldX() <= GameManager.screenWidth) {
            if (!impressionSent) {
                impressionSent = true;
                sendImpressionEvent();
            }
        }
        else
        {
            resetImpression();
        }


    }

    @Override
    public void animationEvent(int animationIndex, float trackTime, String eventName) {
    }

}
