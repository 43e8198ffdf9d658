/*
 * Full-screen shop view, registered as view 19, that shows six diamond packs on a Spine skeleton
 * and buys one on tap. loadAssets builds the shop skeleton first, then one Product per pack,
 * placed at the shop's matching "packN" bone and filled from DiamondPackManager.productData. A
 * press then release on a pack starts purchase, whose success callback credits DiamondWallet,
 * leaves through dispatchPendingAction and then runs any purchaseCallback. The close button and
 * back key leave by the same dispatchPendingAction path.
 */
package com.taltavik.ext_gamemanager.energy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameView;
import com.taltavik.ext_gamemanager.buttonScanner.ButtonScanner;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.multispine.ri_spine.CollisionSpineRI;
import com.taltavik.multispine.ri_spine.SkeletonResourcesRI;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.riextensions.cloudsync2.TextBox;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class QuickDiamondPack extends GameView implements AnimationEventListener {

    public static float priceScale = 0.8f;
    public static float packSkeletonScale = 0.55f;
    public static float shopSkeletonScale = 0.67f;
    public static float closeButtonScale  = 0.8f;

    public GUIObject closeButton;
    public SpineSkeletonRI shopSkeleton;
    public ArrayList products;
    public GameFont priceFont;
    public GameFont gemFont;
    public String place;
    public Runnable purchaseCallback;
    public boolean touchPending;
    /**
     * Static, so it outlives the view; the constructor clears it and a Product flagged as selector
     * sets it.
     */
    public static Product selectedProduct;
    /**
     * Set from outside through setPendingAction and read only by dispatchPendingAction.
     */
    public int pendingAction = -999;

    /**
     * Shared by all instances: purchase starts a new thread only when this one is null or
     * finished.
     */
    public static Thread purchaseThread;

    /**
     * selectedProduct is cleared before loadAssets so only a Product built for this view can set
     * it.
     */
    public QuickDiamondPack(DictionaryKeyValue extraInfo) {
        super("QuickDiamondPack", 19, extraInfo);
        selectedProduct = null;
        loadAssets();
        ExtensionGDX.listener.onViewCreated();
        ButtonScanner.refresh();
    }

    public void setPendingAction(int action) {
        this.pendingAction = action;
    }

    public final void dispatchPendingAction() {
        // -999 means no view was queued
        if (pendingAction != -999) {
            // A queued 20 also closes rather than switching; any other queued id replaces this
            // view.
            if (pendingAction == 20) ExtensionGDX.closeView();
            else ExtensionGDX.switchToView(pendingAction);
        } else {
            ExtensionGDX.closeView();
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
    }

    @Override
    public void onAnimationLoop(int trackIndex, int loopCount) {
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void addEventParams(DictionaryKeyValue extraInfo) {
        // place comes from the view info, defaulting to "NA", and stays null until this runs; the
        // purchase callback passes it to DiamondWallet.add.
        place = String.valueOf(viewInfo.get("place", "NA"));
        extraInfo.put("place", place);
        super.addEventParams(extraInfo);
    }

    @Override
    public void deallocate() {
        ExtensionGDX.listener.onViewDeallocated();
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the same way as the close button.
        dispatchPendingAction();
        return false;
    }

    public void loadAssets() {

        try {
            shopSkeleton = new SpineSkeletonRI(this, new SkeletonResourcesRI("extensionRequiredAssets/energy/quickShop", shopSkeletonScale));
            priceFont = new GameFont("extensionRequiredAssets/energy/fonts/priceCount/fonts");
            gemFont = new GameFont("extensionRequiredAssets/energy/fonts/gemCount/fonts");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Centred on screen and updated before the Product loop below, which reads each packN
        // bone's world position from this skeleton.
        shopSkeleton.setAnimation("idle", true);
        shopSkeleton.skeleton.setPosition(ExtensionGDX.listener.getScreenWidth() / 2f, ExtensionGDX.listener.getScreenHeight() / 2f);
        shopSkeleton.update();
        shopSkeleton.update();

        // All six packs share one SkeletonResourcesRI; index i picks animation "pack"+i, shop bone
        // "pack"+i and productData entry i, so productData must hold entries 1 to 6.
        SkeletonResourcesRI getProductSpineData = new SkeletonResourcesRI("extensionRequiredAssets/energy/quickShopPacks", packSkeletonScale);
        products = new ArrayList();

        for (int i = 1; i <= 6; i++) {
            products.add(new Product(i, getProductSpineData));
        }

        // Close button at 90% of screen width and 10% of height.
        closeButton = GUIObject.createButton(2, ExtensionGDX.listener.getScreenWidth() * 0.9f, ExtensionGDX.listener.getScreenHeight() * 0.1f, new Bitmap("extensionRequiredAssets/energy/close.png"));
        closeButton.setScale(closeButtonScale);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // Overlay runs from -20% to 120% of the screen on each axis, overhanging every edge, with
        // alpha from the listener.
        Bitmap.fillRect(polygonSpriteBatch, -ExtensionGDX.getWidth() * 0.2f, -ExtensionGDX.getHeight() * 0.2f, ExtensionGDX.getWidth() * 1.4f, ExtensionGDX.getHeight() * 1.4f, 0, 0, 0, ExtensionGDX.listener.getOverlayAlpha());

        // Back to front: shop, packs, then the close button on top.
        SpineSkeletonRI.render(polygonSpriteBatch, shopSkeleton.skeleton);
        for (int i = 0; i < products.size(); i++) {
            ((Product) products.get(i)).draw(polygonSpriteBatch);
        }

        closeButton.paint(polygonSpriteBatch);
    }

    @Override
    public void update() {
        // Product.update also refreshes each pack's collision, which pointerReleased tests.
        shopSkeleton.update();
        for (int i = 0; i < products.size(); i++) {
            ((Product) products.get(i)).update();
        }
    }

    @Override
    public boolean keyPressed(int i) {

        // Every key press and release is reported as handled.
        return true;

    }

    @Override
    public boolean keyReleased(int i) {

        return true;

    }

    @Override
    public boolean pointerPressed(int pointerId, float touchX, float touchY) {
        // Only marks that a press began in this view; the action waits for release.
        touchPending = true;
        return true;
    }

    @Override
    public boolean pointerReleased(int pointerId, float touchX, float touchY) {
        // A release with no press seen here, or a second release, is ignored.
        if (!touchPending) return true;
        touchPending = false;
        for (int i = 0; i < products.size(); i++) {
            // The first pack whose collision reports "boundingbox" is bought and the method
            // returns, so the close button is not tested on that tap.
            if (((Product) products.get(i)).collision.checkCollision(touchX, touchY).equals("boundingbox")) {
                final int pressedIndex = i;
                // The callback runs on purchaseThread on devices and directly on desktop; it
                // reaches the view through the static helpers and the captured pressedIndex.
                purchase(((Product) products.get(i)).productId, new Runnable() {
                    @Override
                    public void run() {
                        ExtensionGDX.listener.playClickSound();
                        ExtensionGDX.listener.onPurchaseSuccess();
                        // Credits the pack's gem count, tagged with its product id and the place
                        // read in addEventParams.
                        DiamondWallet.add((Product.getBonusAmount(((Product) getProducts(QuickDiamondPack.this).get(pressedIndex)))), ((Product) getProducts(QuickDiamondPack.this).get(pressedIndex)).productId, place);
                        // The view is left before the caller's purchaseCallback runs.
                        runPendingAction(QuickDiamondPack.this);
                        if(getPurchaseCallback(QuickDiamondPack.this)!=null)
                            getPurchaseCallback(QuickDiamondPack.this).run();
                    }
                });
                return true;
            }
        }

        if (closeButton.contains(touchX, touchY)) {
            ExtensionGDX.listener.playClickSound();
            dispatchPendingAction();
        }

        return true;
    }

    public void purchase(final String productId, final Runnable callback) {

        // On desktop the callback runs at once and no store call is made.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (callback != null) {
                callback.run();
            }

        } else {
            try {
                // A tap while an earlier purchase thread is alive is dropped, not queued.
                if (purchaseThread == null || !purchaseThread.isAlive()) {
                    purchaseThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // status stays -1 if the store call throws, so the callback is
                            // skipped; only response codes 101 and 103 run it.
                            int status = -1;
                            try {
                                status = IAP.purchaseProduct(productId, true, true).responseCode;
                            } catch (Exception e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();

                            }
                            if (status == 101 || status == 103) {
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        }
                    });
                    purchaseThread.start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setPurchaseCallback(Runnable callback) {
        this.purchaseCallback = callback;
    }


    public class Product implements AnimationEventListener {
        public SpineSkeletonRI skeleton;
        public BoneRI packBone;
        public BoneRI priceBone;
        public BoneRI headingBone;
        public BoneRI fruitCostBone;
        public float headingWidth;
        public float priceWidth;
        public float fruitScale;
        public String title;
        public String priceText;
        public String productId;
        public TextBox titleBox;
        public int bonusAmount;
        public CollisionSpineRI collision;

        /**
         * Bone scaleX values serve as size factors: the heading's sets the title box width,
         * priceee's scales the price text.
         */
        public Product(int index, SkeletonResourcesRI getProductSpineData) {
            skeleton = new SpineSkeletonRI(this, getProductSpineData);
            skeleton.setAnimation("pack" + index, true);
            packBone = getShopSkeleton(QuickDiamondPack.this).skeleton.findBone("pack" + index);
            skeleton.skeleton.setPosition(packBone.getWorldX(), packBone.getWorldY());
            headingBone = skeleton.skeleton.findBone("heading");
            headingWidth = headingBone.getScaleX();
            fruitCostBone = skeleton.skeleton.findBone("fruitCost");
            fruitScale = priceScale;
            priceBone = skeleton.skeleton.findBone("priceee");
            priceWidth = priceBone.getScaleX();

            try {
                // A failed title lookup is printed and leaves title null for the TextBox.
                title = ((DiamondPackManager.ProductData) DiamondPackManager.productData.get(index)).title;
            } catch (Exception e) {
                e.printStackTrace();
            }
            priceText = ((DiamondPackManager.ProductData) DiamondPackManager.productData.get(index)).price;
            productId = ((DiamondPackManager.ProductData) DiamondPackManager.productData.get(index)).iapId;
            bonusAmount = ((DiamondPackManager.ProductData) DiamondPackManager.productData.get(index)).gems;
            titleBox = new TextBox(getGemFont(QuickDiamondPack.this), 100, title, 1, 3, headingWidth, 0, null, null);
            collision = new CollisionSpineRI(skeleton.skeleton);

            // Packs are built in order 1 to 6, so if several are flagged selector the last stays
            // selected.
            if (((DiamondPackManager.ProductData) DiamondPackManager.productData.get(index)).selector) {
                setSelectedProduct(this);
            }
        }

        public static int getBonusAmount(Product product) {
            return product.bonusAmount;
        }

        /**
         * Price text is centred on priceBone at priceWidth times priceScale; with scaleX 1.0 and
         * priceScale 0.8 a 100-wide string starts 40 left of the bone. The gem count, prefixed
         * with ~, is centred on fruitCostBone.
         */
        public void draw(PolygonSpriteBatch polygonSpriteBatch) {

            SpineSkeletonRI.render(polygonSpriteBatch, skeleton.skeleton);
            getPriceFont(QuickDiamondPack.this).drawStringScaled(polygonSpriteBatch, priceText, priceBone.getWorldX() - (getPriceFont(QuickDiamondPack.this).getTextWidth(priceText) * priceWidth * priceScale) / 2, priceBone.getWorldY() - (getPriceFont(QuickDiamondPack.this).getLineHeight() * priceWidth * priceScale) / 2, priceWidth * priceScale, priceScale * priceWidth);
            getPriceFont(QuickDiamondPack.this).drawStringCentered(polygonSpriteBatch, "~" + bonusAmount, fruitCostBone.getWorldX(), fruitCostBone.getWorldY(), fruitScale);
        }

        public void update() {
            // Skeleton first, then collision, so hit tests use the current pose.
            skeleton.update();
            collision.update();
        }

        @Override
        public void onAnimationComplete(int trackIndex) {
        }

        @Override
        public void onAnimationLoop(int trackIndex, int loopCount) {
        }

        @Override
        public void onAnimationEvent(int trackIndex, float time, String event) {

        }
    }

    /**
     * These static accessors give the inner Product and the anonymous purchase callback access to
     * this view's fields.
     */
    public static GameFont getGemFont(QuickDiamondPack quickDiamondPack) {
        return quickDiamondPack.gemFont;
    }
    public static GameFont getPriceFont(QuickDiamondPack quickDiamondPack) {
        return quickDiamondPack.priceFont;
    }
    public static ArrayList getProducts(QuickDiamondPack quickDiamondPack) {
        return quickDiamondPack.products;
    }
    public static SpineSkeletonRI getShopSkeleton(QuickDiamondPack quickDiamondPack) {
        return quickDiamondPack.shopSkeleton;
    }
    public static Product setSelectedProduct(Product product) {
        return selectedProduct = product;
    }
    public static void runPendingAction(QuickDiamondPack quickDiamondPack) {
        quickDiamondPack.dispatchPendingAction();
    }
    public static Runnable getPurchaseCallback(QuickDiamondPack quickDiamondPack) {
        return quickDiamondPack.purchaseCallback;
    }
}
