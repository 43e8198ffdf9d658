/*
 * Shows the in-game quick-shop row of item icons along the top of the screen, lets a touch on an
 * icon buy or use that item, and draws a pointing-hand animation over one item. The constructor
 * calls loadItems, except on level 1, and drawAll and handleTouch also do nothing on level 1.
 * loadItems fills the static maps and text points that drawAll, handleTouch and the static text
 * methods read. So an instance must be built on a later level before any of these run, and
 * resetStatics clears that shared state again. purchase first spends the player's stored per-item
 * count, saving the new value through Storage, and falls back to purchaseOrWarn once that count is
 * 0.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class QuickShop implements AnimationEventListener{

    /**
     * Extra scale added to the health icon while it pulses. It stays between 0 and 0.25 because it
     * is sin(pulseAngle) * 0.25 with pulseAngle kept in 0..180.
     */
    public float pulseScale = 0.0f;
    /**
     * Angle in degrees that drawAll advances by 5 on each draw while the pulse runs.
     */
    public float pulseAngle;
    public SpineSkeleton handSkeleton;
    public boolean handVisible;
    /**
     * Maps each icon's position Point to its image. Lookups go item id → position through
     * itemPositions, then position → image here, so two items must never share a position Point.
     */
    public static DictionaryKeyValue<Point, Bitmap> itemImages;
    /**
     * Maps each item id to the screen point where its icon is centred.
     */
    public static DictionaryKeyValue<String, Point> itemPositions;
    /**
     * One Point reused by every floating-text effect. The show methods overwrite it with setXY
     * before each addScaledEffect call, so it is null until loadItems runs.
     */
    public static Point textPosition;
    public static Point textOffset;
    public QuickShop()
    {
        applyLevelDefaults();
    }

    /**
     * Drops the shared static state, so a later QuickShop must call loadItems again before the
     * static text methods can be used.
     */
    public static void resetStatics() {
        itemImages = null;
        itemPositions = null;
        textPosition = null;
        textOffset = null;
    }

    /**
     * For each of the six listed ids, a nonzero stored count is spent first. If canPurchase allows
     * it, the item is activated, the count is decremented and the new value is saved under that
     * item's storage key. Otherwise the insufficient sound plays, plus a limit message for 1UP,
     * axe and full health. A count of 0, or any other id, goes to purchaseOrWarn.
     */
    public static void purchase(String itemId) {
        switch (itemId) {
            case "1UP_QS":
                if (PlayerProfile.oneQsCount != 0) {
                    if (InformationCenter.canPurchase(itemId)) {
                        applyPurchase(itemId);
                        String key = "ONE_QS";
                        // Pre-decrement, so the saved value is the remaining count. For example, 3
                        // becomes 2 and "2" is stored under ONE_QS.
                        int purchasedPerLevel = --PlayerProfile.oneQsCount;
                        Storage.save(key, String.valueOf(purchasedPerLevel));
                    } else {
                        showLimitMessage(itemId);
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    }
                } else {
                    purchaseOrWarn(itemId);
                }
                return;
            case "checkpoint_QS":
                if (PlayerProfile.checkpointPowerCount != 0) {
                    if (InformationCenter.canPurchase(itemId)) {
                        applyPurchase(itemId);
                        String key = "CHECKPOINT_POWER";
                        int purchasedPerLevel = --PlayerProfile.checkpointPowerCount;
                        Storage.save(key, String.valueOf(purchasedPerLevel));
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    }
                } else {
                    purchaseOrWarn(itemId);
                }
                return;
            case "axe_QS":
                if (PlayerProfile.axeQsCount != 0) {
                    if (InformationCenter.canPurchase(itemId)) {
                        applyPurchase(itemId);
                        String key = "AXE_QS";
                        int purchasedPerLevel = --PlayerProfile.axeQsCount;
                        Storage.save(key, String.valueOf(purchasedPerLevel));
                    } else {
                        showLimitMessage(itemId);
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    }
                } else {
                    purchaseOrWarn(itemId);
                }
                return;
            case "fullHealth_QS":
                if (PlayerProfile.fullHealthQsCount != 0) {
                    if (InformationCenter.canPurchase(itemId)) {
                        applyPurchase(itemId);
                        String key = "FULL_HEALTH_QS";
                        int purchasedPerLevel = --PlayerProfile.fullHealthQsCount;
                        Storage.save(key, String.valueOf(purchasedPerLevel));
                    } else {
                        showLimitMessage(itemId);
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    }
                } else {
                    purchaseOrWarn(itemId);
                }
                return;
            case "fruitMiracle_QS":
                if (PlayerProfile.fruitMiracleCount != 0) {
                    if (InformationCenter.canPurchase(itemId)) {
                        applyPurchase(itemId);
                        String key = "FRUIT_MIRACLE";
                        int purchasedPerLevel = --PlayerProfile.fruitMiracleCount;
                        Storage.save(key, String.valueOf(purchasedPerLevel));
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    }
                } else {
                    purchaseOrWarn(itemId);
                }
                return;
            case "1UPMiracle_QS":
                if (PlayerProfile.oneUpMiracleCount != 0) {
                    if (InformationCenter.canPurchase(itemId)) {
                        applyPurchase(itemId);
                        // on level 3 the miracle is granted for free, so the stored count stays
                        if (LevelInfo.getCurrentLevel().getLevelId() != 3) {
                            String key = "ONE_UP_MIRACLE";
                            int purchasedPerLevel = --PlayerProfile.oneUpMiracleCount;
                            Storage.save(key, String.valueOf(purchasedPerLevel));
                        }
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                    }
                } else {
                    purchaseOrWarn(itemId);
                }
                return;
            default:
                purchaseOrWarn(itemId);
        }
    }

    /**
     * Shared success path for items paid from the stored count: it activates the item and plays
     * the bought sound, but leaves the counts unchanged.
     */
    public static void applyPurchase(String itemId) {
        InformationCenter.activateItem(itemId);
        SoundManager.playSoundWithLoop(Constants.SOUND.itemBoughtSound, false);
    }

    public static void showCostText(String itemID)
    {
        // The discounted price text is parsed as a float and cast to int, which truncates it, so
        // "12.5" shows as "-12". The unit label is passed through translate.
        String h="-"+(int)Float.parseFloat(InformationCenter.getInformation(itemID).getDiscountedPrice(100, 0))+LocalizationManager.translate(" Golden Apples");
        // x is half the text width at the 0.6 effect scale. For text 300 wide, that gives 300 *
        // 0.6 * 0.5 = 90, which puts the text's left edge at the screen's left edge. It is drawn
        // at half screen height.
        textPosition.setXY(BitmapCacher.messageFont.getTextWidth(h)*0.6f*0.5f, GameManager.screenHeight*0.5f);
        // Red text (255, 0, 0) at scale 0.6 with a lifetime value of 2000.
        PolygonMap.getInstance().addScaledEffect(h, 2000, textPosition, textOffset, 255, 0, 0, 0.6f);
    }

    /**
     * Only 1UP, axe and full health have a message; any other id leaves message empty and nothing
     * is drawn.
     */
    public static void showLimitMessage(String itemId) {
        String message = "";
        switch (itemId) {
            case "1UP_QS":
            case "axe_QS":
                message = "Limit reached";
                break;
            case "fullHealth_QS":
                message = "Health already full";
                break;
            default:
                message = "";
                break;
        }
        if (!message.isEmpty()) {
            float textX = Utility.worldToScreenX(ViewGamePlay.player.position.posX);
            // Half the width of the text at the 0.6 scale. For text 200 wide that is 60, so on the
            // left half a player at screen x 30 has the text moved to x 60.
            float textWidth = BitmapCacher.messageFont.getTextWidth(message) * 0.6f * 0.5f;
            // Only the side the player is on is clamped. On the left half the text's left edge is
            // kept at or past 0; otherwise its right edge is kept at or before
            // GameManager.screenWidth.
            if (ViewGamePlay.player.position.posX < CameraController.getCenterX()) {
                if (textX < textWidth) {
                    textX = textWidth;
                }
            } else if (textX > GameManager.screenWidth - textWidth) {
                textX = GameManager.screenWidth - textWidth;
            }
            // Horizontal place comes from the player's x; vertical place comes from the bottom of
            // the player's collision box, converted to screen coordinates.
            textPosition.setXY(textX, Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));
            PolygonMap.getInstance().addScaledEffect(message, 2000, textPosition, textOffset, 0, 255, 0, 0.6f);
        }
    }


    /**
     * Uses the same placement and clamping as showLimitMessage but with gain text. The axe text
     * takes its amount from the item's value text, and any other id shows nothing.
     */
    public static void showGainText(String itemId)
    {
        String message = "";
        switch (itemId){
            case "1UP_QS":
                message="+1 "+LocalizationManager.translate("Life");
                break;
            case  "fullHealth_QS":
                message="Health refilled";
                break;
            case "axe_QS":
                message="+"+InformationCenter.getInformation(itemId).getValueText(0, 0)+" Axe";
                break;
            case "fruitMiracle_QS":
                message="Fruit Miracle!";
                break;
            case "1UPMiracle_QS":
                message="One Up Miracle!";
                break;
            default:
                message="";
                break;
        }

        if (!message.isEmpty()){
            float x= Utility.worldToScreenX(ViewGamePlay.player.position.posX);
            float hw=BitmapCacher.messageFont.getTextWidth(message)*0.6f*0.5f;
            if (ViewGamePlay.player.position.posX<CameraController.getCenterX())
            {
                if (x<hw)
                {
                    x=hw;
                }
            }
            else {
                if (x>GameManager.screenWidth-hw)
                {
                    x=GameManager.screenWidth-hw;
                }
            }
            textPosition.setXY(x, Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));
            PolygonMap.getInstance().addScaledEffect(message, 2000, textPosition, textOffset, 0, 255, 0, 0.6f);
        }
    }

    /**
     * Drawn only while Debug.collisionsAndPaths is set. The rectangle is centred on pos with the
     * image's width and height, plus a dot at pos. Because the halves use integer division, a
     * 65-wide image starts 32 to the left.
     */
    private void drawDebugBounds(PolygonSpriteBatch pbp,Point pos,Bitmap img)
    {
        if(Debug.collisionsAndPaths) {
            int w = img.getHeight();
            int h = img.getWidth();
            Bitmap.drawRectFloat(pbp, pos.posX - (h / 2), pos.posY - (w / 2), h, w, 0, 255, 0, 255, 3);
            Bitmap.drawDotAtPoint(pbp,pos);
        }
    }

    /**
     * On level 1 nothing is loaded. On level 3 a player with no one-up miracles is given one
     * before the items load, which pairs with purchase not spending that count on level 3.
     */
    private void applyLevelDefaults() {
        int i = LevelInfo.getCurrentLevel().getLevelId();
        if (i != 1) {
            if (i == 3 && PlayerProfile.oneUpMiracleCount == 0) {
                PlayerProfile.addOneUpMiracles(1);
            }
            loadItems();
        }
    }

    /**
     * Fallback when no stored count can be spent: it hands the item to
     * InformationCenter.purchaseItem if canPurchase allows it. Otherwise it shows the limit
     * message, if the id has one, and plays the insufficient sound.
     */
    private static void purchaseOrWarn(String itemId) {
        if (InformationCenter.canPurchase(itemId)) {
            InformationCenter.purchaseItem(itemId, 100, 0, 1);
            return;
        }
        showLimitMessage(itemId);
        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // When the hand's entry animation track finishes, the skeleton switches to the press
        // animation, so showHand only needs to start the entry state.
        if(trackIndex==Constants.HAND.inState)
        {
            handSkeleton.setAnimation(Constants.HAND.pressState,-1);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    /**
     * A nonzero count shows the owned-quantity badge; a count of 0 shows the price to pay instead.
     */
    public final void drawItemBadge(PolygonSpriteBatch batch, String itemId, Point position, Bitmap image, int quantityForQuickShop) {
        if (quantityForQuickShop != 0) {
            drawCountBadge(batch, quantityForQuickShop, position, image);
        } else {
            drawPriceTag(batch, itemId, position);
        }
    }

    public final void drawPriceTag(PolygonSpriteBatch batch, String itemId, Point position) {
        // The price is cast to int, so fractions are dropped before display.
        String price = String.valueOf((int) InformationCenter.getPrice(itemId, 100, 0));
        int priceHeight = BitmapCacher.countFont.getLineHeight();
        // For an icon at y 36 with a line height of 30, the price text is drawn at y 46.
        BitmapCacher.countFont.drawText(price, batch, position.posX, (position.posY - priceHeight) + 40.0f);
        // The currency icon is drawn at quarter scale, with its centre placed 10 left of the
        // icon's x and 30 past its y (40 - 10), rotated about its own centre.
        Bitmap.drawBitmapScaled(batch, BitmapCacher.currencyIcon, (position.posX - 10.0f) - (BitmapCacher.currencyIcon.getWidth() / 2), (position.posY + 40.0f) - 10.0f - (BitmapCacher.currencyIcon.getHeight() / 2), BitmapCacher.currencyIcon.getWidth() / 2, BitmapCacher.currencyIcon.getHeight() / 2, 0.0f, 0.25f, 0.25f);
    }

    public final void drawCountBadge(PolygonSpriteBatch batch, int quantityForQuickShop, Point position, Bitmap image) {
        String countText = String.valueOf(quantityForQuickShop);
        int fontHeight = BitmapCacher.countFont.getLineHeight();
        int textWidth = BitmapCacher.countFont.getTextWidth(countText);
        // Places the badge at the icon's right edge and a quarter of its height lower in y. For a
        // 64 by 64 icon at (204, 36), the badge is at (236, 20).
        float badgeX = position.posX + (image.getWidth() / 2);
        float badgeY = position.posY - (image.getHeight() / 4);
        Bitmap.drawBitmapCentered(batch, badgeX, badgeY, 0.7f, 0.7f, BitmapCacher.countBadgeBackground);
        // The count text is centred on the badge and moved 2 further down in y.
        BitmapCacher.countFont.drawText(countText, batch, badgeX - (textWidth / 2), (badgeY - (fontHeight / 2)) - 2.0f);
    }

    public final void loadItems() {
        itemImages = new DictionaryKeyValue<>();
        itemPositions = new DictionaryKeyValue<>();
        Bitmap.loadPackage("Images/GUI/HUD/package");
        // The quick-shop item list is stored under key "12" of the store item dictionary. Its
        // order decides each icon's slot from left to right.
        String[] itemIds = (String[]) StoreConstants.itemDictionary.get("12");
        // Items start at 16% of GameManager.screenWidth and step 80 apart. With 1280 that gives
        // x = 204, 284, 364, ...
        int nextX = (int) (GameManager.screenWidth * 0.16d);
        for (int i = 0; i < itemIds.length; i++) {
            String description = InformationCenter.getItemDescription(itemIds[i]);
            // Each icon's image file is named after the item's description text.
            Bitmap bm = new Bitmap("Images/GUI/HUD/quickShop/" + description + ".png");
            // Every icon shares one row at 5% of the screen height.
            Point pos = new Point((float) nextX, GameManager.screenHeight * 0.05f);
            itemImages.put(pos, bm);
            itemPositions.put(itemIds[i], pos);
            nextX += 80;
        }
        // Creates the shared text points that showCostText, showLimitMessage and showGainText
        // write into, so those methods must not run before this point.
        textPosition = new Point();
        textOffset = new Point(0.0f, -0.5f);
        BitmapCacher.loadHandAnimation();
        // The hand starts hidden. This instance receives its animation callbacks, which is how the
        // press state follows the entry state.
        handSkeleton = new SpineSkeleton(this, BitmapCacher.handAnimationData);
        handVisible = false;
    }

    /**
     * Uses exact float equality with the skeleton's position. This works because showHand copies
     * the item's point into the skeleton and hideHand moves the skeleton to (0, 0).
     */
    public final boolean isHandAt(Point point) {
        return handVisible && point.posX == handSkeleton.skeleton.getX() && point.posY == handSkeleton.skeleton.getY();
    }

    public void onSwitchToggled(Switch_v2 activeSwitch, String itemId, float value) {
        // The value is truncated to int, so only values from 1 up to but not including 2 show the
        // hand; anything else hides it.
        if (((int) value) == 1) {
            showHand(itemId);
        } else {
            hideHand(itemId);
        }
    }

    public void drawAll(PolygonSpriteBatch batch) {
        Point position;
        Bitmap image;
        if (LevelInfo.getCurrentLevel().getLevelId() != 1) {
            // Visits each item id and looks up its position and then its image.
            for (Object obj : itemPositions.keys()) {
                String itemId = (String) obj;
                position = itemPositions.get(itemId);
                image = itemImages.get(position);
                switch (itemId) {
                    case "checkpoint_QS":
                        Bitmap.drawBitmapCenteredAt(batch, position.posX, position.posY, image);
                        drawItemBadge(batch, itemId, position, image, PlayerProfile.checkpointPowerCount);
                        break;
                    case "axe_QS":
                        Bitmap.drawBitmapCenteredAt(batch, position.posX, position.posY, image);
                        drawItemBadge(batch, itemId, position, image, PlayerProfile.axeQsCount);
                        break;
                    case "fullHealth_QS":
                        // pulse the health item while the player is low on health
                        if (Game.flashLowHealth) {
                            // The angle steps 0, 5, ..., 180 and then wraps to 0, so one pulse
                            // spans 37 draws and peaks at 1.25 times size at 90 degrees. With HP
                            // above 2 and the flag still set, pulseScale keeps its last value.
                            if (ViewGamePlay.player.currentHP <= 2.0f) {
                                this.pulseScale = Utility.sinDeg(this.pulseAngle) * 0.25f;
                                this.pulseAngle = (float) (this.pulseAngle + 5.0d);
                                if (this.pulseAngle > 180.0f) {
                                    this.pulseAngle = 0.0f;
                                }
                            }
                        } else {
                            // Clearing the scale when the flag is off returns the icon to normal
                            // size. pulseAngle is left where it was.
                            this.pulseScale = 0.0f;
                        }
                        Bitmap.drawBitmapCentered(batch, position.posX, position.posY, this.pulseScale + 1.0f, this.pulseScale + 1.0f, image);
                        drawItemBadge(batch, itemId, position, image, PlayerProfile.fullHealthQsCount);
                        break;
                    case "1UPMiracle_QS":
                        Bitmap.drawBitmapCenteredAt(batch, position.posX, position.posY, image);
                        drawItemBadge(batch, itemId, position, image, PlayerProfile.oneUpMiracleCount);
                        break;
                    case "fruitMiracle_QS":
                        Bitmap.drawBitmapCenteredAt(batch, position.posX, position.posY, image);
                        drawItemBadge(batch, itemId, position, image, PlayerProfile.fruitMiracleCount);
                        break;
                    case "1UP_QS":
                        Bitmap.drawBitmapCenteredAt(batch, position.posX, position.posY, image);
                        drawItemBadge(batch, itemId, position, image, PlayerProfile.oneQsCount);
                        break;
                    default:
                        // Ids without a case get only a price tag and no icon image.
                        drawPriceTag(batch, itemId, position);
                        break;
                }
                drawDebugBounds(batch, position, image);
            }
            // The hand is drawn after all icons so it appears on top. update advances its
            // animation once per drawAll call.
            if (this.handVisible) {
                this.handSkeleton.update();
                SpineSkeleton.draw(batch, this.handSkeleton.skeleton);
            }
        }
    }

    public void handleTouch(int touchX, int touchY) {
        if (LevelInfo.getCurrentLevel().getLevelId() != 1) {
            for (Object obj : itemPositions.keys()) {
                String itemId = (String) obj;
                Point position = itemPositions.get(itemId);
                // Hit-testing uses each icon's image bounds around its position. The method
                // returns after the first hit, so only one item is handled per touch.
                if (Utility.bitmapContainsPoint(itemImages.get(position), position, touchX, touchY)) {
                    // The pending id is set before purchase runs, so code reached from the
                    // purchase can see which item was touched.
                    ShopManagerV2.pendingItemId = itemId;
                    purchase(itemId);
                    // Touching the item the hand points at also dismisses the hand.
                    if (isHandAt(position)) {
                        hideHand(itemId);
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * itemPositions must contain itemId, or point is null. The hand restarts its entry animation
     * at the item and switches to press when that track completes.
     */
    public final void showHand(String itemId) {
        handVisible = true;
        Point point = itemPositions.get(itemId);
        handSkeleton.setAnimation(Constants.HAND.inState, 1);
        handSkeleton.skeleton.setPosition(point.posX, point.posY);
        // Updating right away applies the new position and animation before the next draw.
        handSkeleton.update();
    }

    public final void hideHand(String itemId) {
        handVisible = false;
        // Moving the hand to (0, 0) means isHandAt stops matching any item's position.
        handSkeleton.skeleton.setPosition(0.0f, 0.0f);
    }
}
