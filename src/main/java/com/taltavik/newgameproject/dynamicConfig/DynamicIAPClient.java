/*
 * Shows one remotely configured purchase offer, built from the files and settings of a
 * DynamicIAPProduct, either as a full-screen overlay drawn with a Spine skeleton or as a small
 * button when minimized. The constructor makes this the static instance and defers init to the
 * render thread; after that, update, paint, paintMinimized and handleTouch each branch on
 * product.state, which is SHOWING or MINIMIZED. The shared static lists
 * DynamicConfigClient.clients and pendingClients link clients together: a showing client minimizes
 * and queues any other showing popup, and dismiss or minimize can reopen the first queued one.
 * destroy releases the skeletons, the collision, the button and the attached skeletons.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.shop.ConfirmationPopUp;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicComboProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SkeletonToAttachInfo;

import java.io.File;

/**
 * The class is its own animation and GUI listener, but every callback it overrides is empty, so
 * taps on the offer and its button are handled in handleTouch.
 */
public class DynamicIAPClient implements AnimationEventListener, GUIObjectEventListener {
    public DynamicIAPProduct product;
    // --- Fields ---
    public static DynamicIAPClient instance;
    /**
     * Static, so it is shared by all clients: paint and show set it true while an offer is on
     * screen, and paintMinimized, destroy and paint failures set it false.
     */
    public static boolean isOverlayActive;
    /**
     * Static and shared; show and showWithImpression set it true, and so does paint when the state
     * is neither SHOWING nor MINIMIZED.
     */
    public static boolean isRepaintNeeded = true;
    public boolean isActive;

    // Spine
    public SpineSkeleton skeleton;
    /**
     * An animated GUIObject built from the button skeleton when the button atlas exists, otherwise
     * a bitmap GUIObject; it is drawn and hit-tested only while minimized.
     */
    public GUIObject button;

    // Collision
    public CollisionSpine collision;

    // Bones
    public Bone productBone, textBone;
    /**
     * Lies on the button skeleton, not the main one, and anchors the countdown in paintMinimized;
     * it stays null for bitmap buttons or when no button timer bone name is configured.
     */
    public Bone timerBone;

    // Texts
    public String priceText, timeText;
    /**
     * Borrowed from GuiViewAssetCacher.tipsFont rather than created here, so destroy only drops
     * the reference.
     */
    public GameFont font;

    public IAPPurchase purchase;

    // --- Alpha & Fade
    public float currentAlpha;
    /**
     * Despite the name it drives the root bone scale: update moves currentAlpha toward it each
     * frame, so 0 collapses the offer and product.targetAlpha restores its full size.
     */
    public float targetAlpha;
    /**
     * Copied from product.timerTextScale and used only for the combo countdown text, which ignores
     * bone scale.
     */
    public float comboTextScale;
    /**
     * Copied from product.priceTextScale and used for the single-product price label.
     */
    public float textScale;

    public int counter;
    /**
     * Set by showWithImpression; the shown code never reads it.
     */
    public boolean hasShown;
    /**
     * When true, the paint methods still refresh timeText but skip drawing it.
     */
    public boolean isTextHidden;

    /**
     * Maps each DynamicComboProduct to the bone named by its boneName on the main skeleton; it is
     * built only for COMBO offers, and paint looks bones up with the item itself as the key.
     */
    public DictionaryKeyValue comboBones;
    /**
     * Holds SkeletonsToAttach entries; it must be non-null for update and paint, which iterate it
     * without checks.
     */
    public ArrayList attachments = new ArrayList();

    /**
     * Empty static method that handleTouch calls right after a tap outside the offer dismisses it.
     */
    public static void resetHook(){}

    /**
     * init runs later through Gdx.app.postRunnable, so right after construction the skeleton,
     * bones, button and collision are still null; any exception from init is only printed, which
     * can leave those fields null for good.
     */
    public DynamicIAPClient(DynamicIAPProduct product) {
        instance = this;
        isOverlayActive = false;
        this.product = product;
        // Raises the global scrolling flag as soon as a scrolling offer is built; nothing here
        // lowers it.
        if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) Game.scrollingIAPActive = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Empties the shared client list without destroying the clients in it; pendingClients is not
     * touched.
     */
    public static void clearClientList(){
        if(DynamicConfigClient.clients != null)
            DynamicConfigClient.clients.clear();
    }


    /**
     * Frees the native-backed objects first (skeleton, collision, button, each attachment), then
     * drops every reference and resets the flags; after it runs, product and attachments are null,
     * so the client must not be updated, painted or touched again.
     */
    public void destroy() {
    try {
        // Destroy skeleton
        if ( skeleton != null) {
             skeleton.dispose();
             skeleton = null;
        }

        // Destroy collision
        if ( collision != null) {
             collision.deallocate();
             collision = null;
        }

        // Destroy buttons
        if ( button != null) {
             button.deallocate();
             button = null;
        }


        // Destroy attachments
        if ( attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                SkeletonsToAttach attachment = (SkeletonsToAttach) attachments.get(i);
                if (attachment != null) {
                    attachment.dispose();

                }
            }
            attachments.clear();
            attachments = null;
        }

        // Destroy combo bones
        if ( comboBones != null) {
            comboBones.clear();
            comboBones = null;
        }

        // Clear references
        productBone = null;
        textBone = null;
        timerBone = null;
        font = null;
        purchase = null;
        product = null;
        // Reset static and instance fields
        isOverlayActive = false;
        // Clears the static instance only if it still points here, so destroying an older client
        // keeps a newer one reachable.
        if (instance == this) {
            instance = null;
        }

        // Reset boolean flags
        hasShown = false;
        isActive = false;
        isTextHidden = false;

        // Reset numeric fields
        currentAlpha = 0f;
        targetAlpha = 0f;
        comboTextScale = 0f;
        textScale = 0f;
        counter = 0;

        // Reset strings
        priceText = null;
        timeText = null;

        System.out.println("DynamicIAPClient destroyed successfully");
    } catch (Exception e) {
        System.out.println("Error destroying DynamicIAPClient: " + e.getMessage());
        e.printStackTrace();
    }
}

    /**
     * Fulfils the items for the given id, thanks the player except for combo offers, tells the
     * pending-item listener and clears shop pending state; exceptions are printed, so a failure
     * partway leaves the later steps undone.
     */
    public void grantReward(String id) {
        try {
            boolean isIAP = this.product.type == DynamicIAPProduct.Type.IAP;
            // Only real-money offers record the purchased flag; reward-type offers skip it but
            // still fulfil their items.
            if(isIAP) Storage.save("iap_purchased", "true");

            ConfirmationPopUp.fulfillDynamicPurchases(this.product.getPurchaseItems(id), isIAP, 0);
            if(this.product.displayType!= DynamicIAPProduct.DisplayType.COMBO) {
                String message = "Your have received the rewards.";
                if (this.product != null && this.product.successMessage != null && !this.product.successMessage.isEmpty()) {
                    message =  product.successMessage;
                }

                // The dialog has a single OK button and uses successMessage when one is set,
                // otherwise the default text.
                PlatformService.showDialogWithButtons(10022, "Thank You", message, new String[]{"OK"});
            }


            // The listener is told the offer id, not the pending item, and only when the product
            // has a pending item.
            if (this.product.pendingItem != null && ShopManagerV2.pendingItemListener != null) {
                ShopManagerV2.pendingItemListener.onPendingItemAdded(this.product.id);
            }

            ShopManagerV2.clearPending();
            // Any granted reward, of whatever type, marks the removeAds information as
            // unavailable.
            InformationCenter.getInformation("removeAds").setAvailable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public DynamicIAPProduct getProduct() {
        return product;
    }

    /**
     * Ignores removeOnce and always returns the same product as getProduct.
     */
    public DynamicIAPProduct getActiveProduct(boolean removeOnce) {
        return product;
    }

    /**
     * Builds the countdown label. Below five remaining chances it shows chances minus one, so 3
     * gives "Chances left : 2". Otherwise milliseconds are split into parts: 93,784,000 ms gives
     * 93784 s, which is 26 h, 3 m, 4 s and 1 day, so "1D:2H"; 3,725,000 ms gives "1h:2m"; 65,000
     * ms gives "1m:5s"; 0 ms gives "Last Chance".
     */
    public String formatTimeLeft(long totalDuration) {

        if (product.remainingChances < 5) {
            int chances = product.remainingChances - 1;
            return "Chances left : " + chances;
        }

        // Integer division truncates toward zero, so from -1 s down to -59 s hours and minutes are
        // 0 and the result is "Last Chance", while -65 s gives minutes -1 and prints "-1m:-5s".
        int seconds = (int) (totalDuration / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        seconds = seconds - hours * 3600 - minutes * 60;
        // Days come from total hours, and the day branch shows the leftover hours, so 50 h reads
        // "2D:2H".
        int days = hours / 24;
        if (days == 0) {
            if (hours == 0) {

                if (minutes == 0) {
                    if (seconds <= 0) {
                        return "Last Chance";
                    } else {
                        return seconds + "s";
                    }

                } else {

                    return minutes + "m:" + seconds + "s";
                }
            } else {
                return hours + "h:" + minutes + "m";
            }
        } else {
            return days + "D:" + (hours - days * 24) + "H";
        }

    }

    /**
     * Must run on the render thread because it creates atlases and textures. The main skeleton is
     * loaded first because the price, timer and combo bones, the collision and every attachment
     * are looked up on it.
     */
    public void init() {

        // Cleared at the start and ListsToDisposeLists.enabled is set at the end, so the asset
        // creation in between runs with both flags in a known state.
        ListsToDisposeLists.isDisposing = false;

        Point point = new Point();
        // point2 is never assigned, so the bitmap button starts at Point's default coordinates
        // until paintMinimized moves it for the current view.
        Point point2 = new Point();
        point.posX = product.posX;
        point.posY = product.posY;

        targetAlpha = product.targetAlpha;
        comboTextScale = product.timerTextScale;
        textScale = product.priceTextScale;
        TextureAtlas atlas2 = new TextureAtlas(new FileHandle(product.atlasFile));
        // A JSON skeleton is used when its file exists; otherwise the binary file is read, and if
        // that read fails skeleton stays null and the next line throws out of init.
        if (product.skeletonJsonFile != null && product.skeletonJsonFile.exists()) {
            SkeletonJson json2 = new SkeletonJson(atlas2);
            json2.setScale(product.skeletonScale);
            SkeletonData skeletonData2 = json2.readSkeletonData(new FileHandle(product.skeletonJsonFile));
            skeleton = new SpineSkeleton(this, atlas2, skeletonData2);
        } else {
            try {
                SkeletonBinary binary2 = new SkeletonBinary(atlas2);
                binary2.setScale(product.skeletonScale);
                SkeletonData skeletonData2 = binary2.readSkeletonData(new FileHandle(product.skeletonBinaryFile));
                skeleton = new SpineSkeleton(this, atlas2, skeletonData2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        skeleton.setListener(this);
        skeleton.skeleton.setPosition(point.posX, point.posY);

        skeleton.setAnimationByNameLooped(product.animationName, true);
        // The price label is drawn at this bone's world position and rotation; if the bone is
        // missing, paint skips the price.
        productBone = skeleton.skeleton.findBone(product.priceBoneName);
        // Combo offers keep one bone per sub-product, because each price or "Purchased" label is
        // drawn at its own bone.
        if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
            comboBones = new DictionaryKeyValue();

            Object[] val2 = product.comboProducts.values();

            for (int i = 0; i < val2.length; i++) {
                DynamicComboProduct value = (DynamicComboProduct) val2[i];
                comboBones.put(value, skeleton.skeleton.findBone(value.boneName));

            }
        }

        textBone = skeleton.skeleton.findBone(product.timerBoneName);
        // Built over the main skeleton's bounding boxes; handleTouch uses it both for hit tests
        // and, for combos, to get the name of the box that was tapped.
        collision = new CollisionSpine(skeleton.skeleton);

        if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
            // Strip any currency prefix so the price starts at its first digit
            int idx = 0;
            // Finds the first digit, so "US$4.99" becomes "4.99"; if there is no digit, idx stays
            // 0 and the whole string is kept.
            for (int i = 0; i < product.price.length(); i++) {
                char c = product.price.charAt(i);
                if (Character.isDigit(c)) {
                    idx = i;
                    break;
                }
            }
            product.price = product.price.substring(idx, product.price.length());
            // Only a currency of exactly one space is replaced; with "USD" and "4.99" the label
            // becomes "USD:4.99".
            if (product.currency.equalsIgnoreCase(" ")) {
                product.currency = "USD";
            }

            priceText = product.currency.trim() + ":" + product.price.trim();
        }
        timeText = formatTimeLeft(product.remainingTime);
        try {
            // The flag is saved before the cached font is fetched and restored afterwards, so any
            // change made during the fetch does not last.
            boolean wasDisposing = ListsToDisposeLists.isDisposing;

            font = GuiViewAssetCacher.tipsFont;

            ListsToDisposeLists.isDisposing = wasDisposing;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the button atlas file exists, the button is an animated skeleton; otherwise it is
            // a plain image, which assumes buttonImageFile is valid. Failures in either branch are
            // printed and leave button null.
            if (product.buttonAtlasFile.exists()) {
                TextureAtlas buttonAtlas = new TextureAtlas(new FileHandle(product.buttonAtlasFile));

                SpineSkeleton buttonSkeleton = null;
                if (product.buttonJsonFile != null && product.buttonJsonFile.exists()) {
                    SkeletonJson json3 = new SkeletonJson(buttonAtlas);
                    // The button skeleton is scaled by the product of its skeleton scale and the
                    // general button scale, for example 0.5 × 2 = 1.0.
                    json3.setScale(product.buttonSkeletonScale * product.buttonScale);
                    SkeletonData skeletonData3 = json3.readSkeletonData(new FileHandle(product.buttonJsonFile));
                    buttonSkeleton = new SpineSkeleton(this, buttonAtlas, skeletonData3);
                } else {
                    try {
                        SkeletonBinary binary3 = new SkeletonBinary(buttonAtlas);
                        binary3.setScale(product.buttonSkeletonScale * product.buttonScale);
                        SkeletonData skeletonData3 = binary3.readSkeletonData(new FileHandle(product.buttonBinaryFile));
                        buttonSkeleton = new SpineSkeleton(this, buttonAtlas, skeletonData3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String[] events = new String[]{"enter", "idle", "click", "exit"};
                // The GUI id comes from hashing the product id, so each offer's button gets its
                // own id; the four names are the animation events the animated button is given.
                button = GUIObjectAnimated.createWithSkeleton(PlatformService.computeStringHash(product.id), buttonSkeleton, 0, 0, events, this);
                // This lookup runs only for the skeleton button; a failed lookup is caught, so
                // timerBone stays null and paintMinimized draws no countdown.
                if(product.buttonTimerBoneName!= null) {
                    try {
                        timerBone = buttonSkeleton.skeleton.findBone(product.buttonTimerBoneName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                Bitmap buttonBitmap = new Bitmap();
                buttonBitmap.texture = new Texture(new FileHandle(product.buttonImageFile));
                buttonBitmap.sprite = new Sprite(buttonBitmap.texture, -200, -200, buttonBitmap.texture.getWidth(), buttonBitmap.texture.getHeight());
                buttonBitmap.sprite.flip(false, true);
                button = GUIObject.createFromBitmap(1, (int) point2.posX, (int) point2.posY, buttonBitmap);
                button.setScale(product.buttonScale);
                button.setPosition(point2.posX, point2.posY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each configured attachment is built against the main skeleton so it can follow its named
        // bone; they are added in key order, and paint draws them in reverse.
        if(product.skeletonsToAttach.size()!=0){
            Object[] keys = product.skeletonsToAttach.keys();
            for(int i = 0;i<keys.length;i++){
                attachments.add(new SkeletonsToAttach(skeleton,(SkeletonToAttachInfo) product.skeletonsToAttach.get(keys[i])));
            }
        }

        // Advances the main skeleton once before any paint or touch handling.
        skeleton.update();

        // The match ignores case; any other initial state leaves product.state as it was.
        if(product.initialState.toLowerCase().equals("showing")){
            product.state = DynamicIAPProduct.State.SHOWING;
        } else if (product.initialState.toLowerCase().equals("minimized")) {
            product.state = DynamicIAPProduct.State.MINIMIZED;
        }

        ListsToDisposeLists.enabled = true;
    }


    @Override
    public boolean onReleased(GUIObject button) {
        return false;
    }


    @Override
    public boolean onPressed(GUIObject button) {
        return false;
    }

    /**
     * Hides the overlay by zeroing its scale target. With showPrevious set, the oldest queued
     * client is reopened through showWithImpression(false), which logs no impression, and is then
     * removed from the queue.
     */
    public void minimize(boolean showPrevious) {
        currentAlpha = 0f;
        targetAlpha = 0f;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        if(showPrevious) {
            if (DynamicConfigClient.pendingClients.size() > 0) {
                ((DynamicIAPClient) DynamicConfigClient.pendingClients.get(0)).showWithImpression(false);
                DynamicConfigClient.pendingClients.remove(0);
            }
        }
    }

    /**
     * Does the same as minimize but first logs a DISMISS event for this offer.
     */
    public void dismiss(boolean showPrevious)  {//send dimiss event
        currentAlpha = 0f;
        targetAlpha = 0f;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        product.logEvent(DynamicIAPProduct.EVENTS.DISMISS,product.id);
        if(showPrevious) {
            if (DynamicConfigClient.pendingClients.size() > 0) {
                ((DynamicIAPClient) DynamicConfigClient.pendingClients.get(0)).showWithImpression(false);
                DynamicConfigClient.pendingClients.remove(0);
            }
        }
    }

    /**
     * Checks in priority order and returns true when the touch is used: the -999 x sentinel
     * dismisses; a hit on the offer while showing buys; a tap on the button while minimized
     * reopens; any other tap while showing with a non-zero target dismisses and calls resetHook.
     */
    public boolean handleTouch(int screenX, int screenY) {
        // -999 is a sentinel that dismisses the offer
        if (screenX == -999) {

            dismiss(true);
            return true;
        }


        if (this.collision != null && this.collision.containsPoint((float) screenX, (float) screenY) && this.product.state == DynamicIAPProduct.State.SHOWING) {
            if (this.product.displayType == DynamicIAPProduct.DisplayType.COMBO) {


                // For combos, the tapped bounding box name is mapped to a combo key, which selects
                // which sub-product the tap means.
                String key = this.collision.getBoxName((float) screenX, (float) screenY);
                String key2 = this.product.getComboKey(key);
                DynamicComboProduct product2 = (DynamicComboProduct) this.product.comboProducts.get(key2);
                // A SHOP entry closes the offer without reopening queued ones and switches view;
                // an unbought entry starts its purchase; an already bought one only plays the
                // insufficient sound.
                if (product2.actionType == DynamicIAPProduct.ActionType.SHOP) {
                    dismiss(false);

                    Game.switchViewDirectly(515);

                } else if (!product2.isPurchased()) {

                    this.product.purchaseComboProduct(key2);

                } else {


                    com.taltavik.newgameproject.SoundManager.playSoundWithLoop(com.taltavik.newgameproject.Constants.SOUND.insufficientSound,false);



                }


            } else {
                // The progress spinner is centered on screen before purchase(true) starts the
                // single-product flow.
                PlatformService.showProgressSpinner(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
                this.product.purchase(true);
            }
            return true;
        } else if (this.button != null && this.button.isTouched(screenX, screenY) && this.product.state == DynamicIAPProduct.State.MINIMIZED) {
            this.show();
            return true;
        }else if(targetAlpha != 0f && this.product.state == DynamicIAPProduct.State.SHOWING){
            dismiss(true);
            resetHook();
           return true;
        }
        return false;
    }

    /**
     * Uses the same three conditions as handleTouch but changes no state; it does not handle the
     * -999 sentinel, and it checks the button with hitTest rather than isTouched.
     */
    public boolean isTouchConsumed(int screenX, int screenY) {

        if (this.collision != null && this.collision.containsPoint((float) screenX, (float) screenY) && this.product.state == DynamicIAPProduct.State.SHOWING) {
            return true;
        } else if (this.button != null && this.button.hitTest(screenX, screenY) && this.product.state == DynamicIAPProduct.State.MINIMIZED) {
            return true;
        } else if(targetAlpha != 0f && this.product.state == DynamicIAPProduct.State.SHOWING){
            return true;
        }
        return false;
    }

    /**
     * Draws only while SHOWING: a dark full-screen rectangle, then the offer skeleton, then its
     * price and timer texts, then the attachments. Exceptions are caught and clear the overlay
     * flag, so a bad frame does not reach the render loop.
     */
    public void paint(PolygonSpriteBatch spriteBatch) {
        try {
            if (this.product.state == DynamicIAPProduct.State.SHOWING) {
                this.isOverlayActive = true;

                Bitmap.drawPixelRectColor(spriteBatch,0,0,GameManager.screenWidth,GameManager.screenHeight,0,0,0,210);

                SpineSkeleton.draw(spriteBatch, this.skeleton.skeleton);

                if (this.product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                    if (this.productBone != null) {
                        // The rotation is negated before it is passed to the font, so the text is
                        // turned to match the bone.
                        font.drawRotatedCentered(spriteBatch, priceText, productBone.getWorldX(), productBone.getWorldY(), textScale, -productBone.getWorldRotationX());
                    }
                    if (textBone != null) {
                        String s = formatTimeLeft(this.product.remainingTime);
                        this.timeText = s;
                        if (!isTextHidden) {
                            // Centers the countdown on the bone: for a text width of 100, bone
                            // scale 1 and timerTextScale 0.5, x is the bone's x minus 25; the
                            // drawn size uses the bone's world scale instead.
                            float x = this.textBone.getWorldX() - (font.getTextWidth(s) *this.textBone.getScaleX()* this.product.timerTextScale) / 2;
                            float y = this.textBone.getWorldY() - (font.getLineHeight() *this.textBone.getScaleY() * this.product.timerTextScale) / 2;
                            float scaleX = this.textBone.getWorldScaleX();
                            float finalScale = scaleX * this.product.timerTextScale;
                            font.drawScaled(spriteBatch, s, x, y, finalScale);
                        }
                    }
                } else {
                    Object[] vals = this.product.comboProducts.values();
                    for (int i = 0; i < vals.length; i++) {
                        DynamicComboProduct item = (DynamicComboProduct) vals[i];
                        String priceText = "";
                        if (item.isPurchased()) {
                            priceText = "Purchased";
                            // Bought sub-products show "Purchased"; SHOP entries that are not
                            // bought get no label; all others show currency and price at their own
                            // bone.
                            this.font.drawRotatedCentered(spriteBatch, priceText, ((Bone) this.comboBones.get(item)).getWorldX(), ((Bone) this.comboBones.get(item)).getWorldY(), item.textScale, -((Bone) this.comboBones.get(item)).getWorldRotationX());
                        }else if(item.actionType != DynamicIAPProduct.ActionType.SHOP){
                            priceText = item.currency.trim() + ":" + item.price.trim();
                            this.font.drawRotatedCentered(spriteBatch, priceText, ((Bone) this.comboBones.get(item)).getWorldX(), ((Bone) this.comboBones.get(item)).getWorldY(), item.textScale, -((Bone) this.comboBones.get(item)).getWorldRotationX());
                        }

                    }

                    if (this.textBone != null) {


                        String s = formatTimeLeft(this.product.remainingTime);
                        this.timeText = s;
                        if (!isTextHidden) {
                            // Unlike the single-product branch, the combo timer adds the product
                            // position to the bone's world position and scales only by
                            // comboTextScale.
                            font.drawScaled(spriteBatch, s, this.textBone.getWorldX() + this.product.posX - (this.comboTextScale * font.getTextWidth(s)) / 2, this.textBone.getWorldY() + this.product.posY - (this.comboTextScale * font.getLineHeight()) / 2, this.comboTextScale);

                        }
                    }
                }
                // Drawn from last to first, so the first configured attachment ends up on top.
                for(int i = attachments.size()-1;i>=0;i--){
                    ((SkeletonsToAttach)attachments.get(i)).draw(spriteBatch);
                }

            }else{
                // A MINIMIZED state is left alone here because paintMinimized handles it.
                if (this.product.state != DynamicIAPProduct.State.MINIMIZED) {
                    this.isRepaintNeeded = true;
                    this.isOverlayActive = false;
                }
            }


        }catch (Exception e){
            this.isOverlayActive = false;
            System.out.println("IAP paint exception "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Draws the button only while MINIMIZED, placed at the position configured for the current
     * view id; if that view has no entry, unboxing the null throws and the exception is caught and
     * printed.
     */
    public void paintMinimized(PolygonSpriteBatch spriteBatch) {
        try {
            if (this.product.state == DynamicIAPProduct.State.MINIMIZED) {

                button.setPosition((Float)product.minimizedPosX.get(GameManager.currentView.viewId),(Float) product.minimizedPosY.get(GameManager.currentView.viewId));
                this.isOverlayActive = false;

                this.button.paintOpaque(spriteBatch);
                if( this.timerBone!=null) {
                    String s = formatTimeLeft(this.product.remainingTime);
                    this.timeText = s;
                    if (!isTextHidden) {
                        // Centers the button countdown the same way paint does, but on timerBone
                        // and with buttonTimerTextScale.
                        float x = this.timerBone.getWorldX() - (font.getTextWidth(s) *this.timerBone.getScaleX()* this.product.buttonTimerTextScale) / 2;
                        float y = this.timerBone.getWorldY() - (font.getLineHeight() *this.timerBone.getScaleY() * this.product.buttonTimerTextScale) / 2;
                        float scaleX = this.timerBone.getWorldScaleX();
                        float finalScale = scaleX * this.product.buttonTimerTextScale;
                        font.drawScaled(spriteBatch, s, x, y, finalScale);
                    }
                }


            }


        }catch (Exception e){
            this.isOverlayActive = false;
            System.out.println("IAP paint exception "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Empty hook called first in show, so a subclass can act before the state changes.
     */
    public void onShow(){
        //for extended class
    }

    /**
     * The reopen path used when the player taps the button: it logs an impression with
     * isAutoImpression false and keeps currentAlpha, so the grow animation continues from the
     * current scale.
     */
    public void show() {
        onShow();
        isRepaintNeeded = true;
        targetAlpha = product.targetAlpha;
        product.state = DynamicIAPProduct.State.SHOWING;
        isOverlayActive = true;
        com.taltavik.platform.DictionaryKeyValue attr = new com.taltavik.platform.DictionaryKeyValue();
        attr.put("isAutoImpression",Boolean.FALSE);
        product.logEventWithAttributes(DynamicIAPProduct.EVENTS.IMPRESSION,product.id,attr);

    }
    /**
     * Resets currentAlpha to 0, so the offer grows from nothing; an impression is logged only when
     * isAuto is true, and then through logEvent, so the attribute map built here is not sent.
     */
    public void showWithImpression(boolean isAuto) {
        isRepaintNeeded = true;
        currentAlpha = 0f;
        targetAlpha = product.targetAlpha;
        product.state = DynamicIAPProduct.State.SHOWING;
        isOverlayActive = true;
        if(!hasShown) {
            hasShown = true;
        }
        if(isAuto){
            com.taltavik.platform.DictionaryKeyValue attr = new com.taltavik.platform.DictionaryKeyValue();
            attr.put("isAutoImpression",Boolean.FALSE);
            product.logEvent(DynamicIAPProduct.EVENTS.IMPRESSION,product.id);
        }




    }

    /**
     * All three tests are strict: with minSessionCount 3, session 4 is the first allowed; the last
     * unlocked level must be above minLevel; and every stored value must equal its condition, with
     * a missing key read as "".
     */
    public boolean canShow() {
        if(ExtensionManager.sessionCount <= this.product.minSessionCount) return false;

        if(this.product.minLevel >= LevelInfo.getLastLevelUnlocked()) {
            return false;
        }
        Object[] properties = this.product.storageConditions.keys();
        for (int i = 0; i < properties.length; i++) {
            String value = (String) this.product.storageConditions.get((String) properties[i]);
            String value2 = Storage.get((String) properties[i],"");
            if(!value2.equals(value)){
                return  false;
            }
        }
        return true;
    }


    /**
     * While SHOWING, it eases currentAlpha toward targetAlpha by a factor of 0.1 and uses the
     * result as the root bone scale, then updates the skeleton and its collision; the button and
     * the attachments update in every state.
     */
    public void update() {
        // Update main skeleton
        if (product.state == DynamicIAPProduct.State.SHOWING) {
            currentAlpha =  Utility.lerp(currentAlpha,targetAlpha,0.1f);
            skeleton.skeleton.getRootBone().setScale(currentAlpha);

            skeleton.update();
            collision.update();

        }

        if (button != null) {
            button.update();
        }

        // Update attachments
        for (int i = 0; i < attachments.size(); i++) {
            ((SkeletonsToAttach) attachments.get(i)).update();

        }
        try {
            // Keeps a single popup on screen: every other POPUP client that is showing is added to
            // pendingClients and minimized without reopening anything, and dismiss or
            // minimize(true) later brings them back in queue order. Every entry in clients is cast
            // to DynamicIAPClient, and any exception here is caught and printed.
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                for (int i = 0; i < DynamicConfigClient.clients.size(); i++) {
                    DynamicIAPClient client = (DynamicIAPClient)DynamicConfigClient.clients.get(i);
                    if(client.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP && client!=this &&client.getProduct().state == DynamicIAPProduct.State.SHOWING){
                        DynamicConfigClient.pendingClients.add(client);
                        client.minimize(false);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void animationEvent(int trackIndex, float time, String animationName) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    /**
     * A second Spine skeleton that is pinned to a named bone of the offer's skeleton and drawn
     * with it.
     */
    public static class SkeletonsToAttach implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public float scale;
        public Bone bone;


        /**
         * Releases the skeleton and clears the bone link; the owning client still removes the
         * entry from its list.
         */
        public void dispose() {
            try {
                if ( skeleton != null) {
                     skeleton.dispose();
                     skeleton = null;
                }
                bone = null;
                scale = 0f;
                System.out.println("SkeletonsToAttach destroyed successfully");
            } catch (Exception e) {
                System.out.println("Error destroying SkeletonsToAttach: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * As in init, JSON is preferred and binary is the fallback; if the binary load fails,
         * skeleton stays null and the animation call below throws back into init.
         */
        public SkeletonsToAttach(SpineSkeleton mainSkeleton, SkeletonToAttachInfo info) {
            File jsonFile = info.jsonFile;
            if (jsonFile != null && jsonFile.exists()) {
                TextureAtlas atlas4 = new TextureAtlas(new FileHandle(info.atlasFile));
                SkeletonJson json4 = new SkeletonJson(atlas4);
                json4.setScale(info.skeletonScale);
                SkeletonData skeletonData4 = json4.readSkeletonData(new FileHandle(info.jsonFile));
                this.skeleton = new SpineSkeleton(this, atlas4, skeletonData4);
            } else {
                try{
                    TextureAtlas atlas4 = new TextureAtlas(new FileHandle(info.atlasFile));
                    SkeletonBinary binary4 = new SkeletonBinary(atlas4);
                    binary4.setScale(info.skeletonScale);
                    SkeletonData skeletonData4 = binary4.readSkeletonData(new FileHandle(info.binaryFile));
                    this.skeleton = new SpineSkeleton(this, atlas4, skeletonData4);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            this.skeleton.setAnimationByNameLooped(info.animationName, true);
            this.scale = info.scale;
            // The bone is looked up on the main skeleton by name, and update needs it to exist.
            this.bone = mainSkeleton.skeleton.findBone(info.boneName);
        }

        public void draw(PolygonSpriteBatch spriteBatch) {
            SpineSkeleton.draw(spriteBatch, this.skeleton.skeleton);
        }

        // Follows the bone it is attached to on the main skeleton
        public void update() {
            // Each frame it moves to the bone's world position and sets its root scale to the
            // bone's world scale times scale, so a bone at 0.5 with scale 2 gives 1.0.
            this.skeleton.skeleton.setPosition(this.bone.getWorldX(), this.bone.getWorldY());
            this.skeleton.skeleton.getRootBone().setScale(this.bone.getWorldScaleX() * this.scale, this.bone.getWorldScaleY() * this.scale);
            this.skeleton.update();

        }

        @Override
        public void animationEvent(int trackIndex, float time, String animationName) {
        }

        @Override
        public void animationStateComplete(int trackIndex) {

        }



    }


}
