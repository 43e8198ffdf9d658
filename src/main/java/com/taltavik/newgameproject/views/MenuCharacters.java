/*
 * Drives one character in a horizontally scrolling menu. It uses a Spine skeleton for the
 * character, a lock skeleton drawn on top while locked, and a collision shape for touches. The
 * constructor reads unlock state and price from InformationCenter and picks the starting
 * animation. onTouch either buys the character through tryUnlock or selects it. Buying either
 * unlocks at once or registers this object as a pending-item listener, so onPendingItemAdded
 * finishes the unlock later. update eases the position toward a target that scrollBy moves, and it
 * rotates ViewMenu's shared list so the carousel wraps at both ends.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class MenuCharacters implements AnimationEventListener, PendingItemListener {

    public PlayerProfile.Characters character = null;

    public SpineSkeleton characterSkeleton;
    public SpineSkeleton lockSkeleton;
    public CollisionSpine collision;

    public String price;
    public Point position;
    public int index;
    /**
     * The position eases toward this target in update. scrollBy and the wrap-around in update both
     * move it.
     */
    public float targetX,targetY;
    public boolean unlocked;
    public Bone lockBone;
    public Bone goldenFruitBone;
    public String priceText;

    public final String goldenFruitLabel = "goldenFruitButton_onLog";
    public final String cashLabel = "cash_onLog";
    public final String goldBoxName = "goldBox";
    /**
     * This currency tier is passed to InformationCenter, PlayerWallet and ShopManagerV2. It stays
     * 0 for "sumi" and "paddu" and is set to 2 for every other character. Tier 2 also brings the
     * cash attachment and a drawn currency symbol.
     */
    public int unlockState=0;

    public MenuCharacters(PlayerProfile.Characters characters, Point point, int index) {
        price = (String) IAPManager.productIdsByKey.get(characters.toString());
        this.index = index;
        this.character = characters;
        BitmapCacher.loadMenuCharacters();

        SkeletonResources data = new SkeletonResources("Images/GUI/GameOverScreen/" + character.toString(), BitmapCacher.menuCharacterScale);
        characterSkeleton = new SpineSkeleton(this, data);
        collision = new CollisionSpine(characterSkeleton.skeleton);

        unlocked = InformationCenter.isItemActive(characters.toString());

        if(characters.toString() == "addu"){ unlocked = true; }

        // These two mixes blend stand into standToSit and sitting into stand over 0.2, so the
        // animation changes blend instead of jumping.
        characterSkeleton.setMixIndexed(Constants.playerType.stand, Constants.playerType.standToSit, 0.2f);
        characterSkeleton.setMixIndexed(Constants.playerType.sitting, Constants.playerType.stand, 0.2f);

        lockSkeleton = new SpineSkeleton(this, BitmapCacher.lockSkeletonResources);
        lockSkeleton.setAnimation(PlatformService.computeStringHash("lock"), -1);

        if(!(characters.toString().equals("sumi") || characters.toString().equals("paddu"))){
            unlockState=2;
        }

        // If the bone lookup throws, the error is only printed and lockBone stays null. update
        // checks lockBone for null before it uses it.
        try {
            lockBone = characterSkeleton.skeleton.findBone("lockBone");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Only locked tier-2 characters swap the golden-fruit label for the cash attachment.
            if (!unlocked && unlockState == 2) {
                characterSkeleton.skeleton.setAttachment(goldenFruitLabel, cashLabel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        goldenFruitBone = characterSkeleton.skeleton.findBone("goldenFruitButtonBone");

        // Cost stays 0 when InformationCenter has no entry for this character. Tier 0 prices get a
        // leading space and lose trailing zeros. Other tiers go through formatFloatCount.
        float cost = 0;
        if (InformationCenter.containsItem(characters.toString())) {
            cost = InformationCenter.getItemFloat(characters.toString(), 100, unlockState);
        }
        if(unlockState==0){
            priceText = " " + Utility.formatWithoutTrailingZero("" + cost);
        }else{
            priceText = Utility.formatFloatCount("" + cost);
        }


        // Picks the starting animation. Locked characters sit under the lock. The selected
        // character stands, and other unlocked ones sit. Unlocked characters also have their price
        // labels cleared.
        if (!unlocked) {
            try {
                characterSkeleton.setAnimation(Constants.playerType.sittingLock, -1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (PlayerProfile.selectedCharacter.equals(characters)) {
            try {
                clearLabels();
            } catch (Exception e) {
                e.printStackTrace();
            }
            characterSkeleton.setAnimation(Constants.playerType.stand, -1);
        } else {
            try {
                clearLabels();
            } catch (Exception e) {
                e.printStackTrace();
            }
            characterSkeleton.setAnimation(Constants.playerType.sitting, -1);
        }

        this.position = new Point(point);
        // The target lies 0.4 × screenWidth right of the start point, and update eases toward
        // it. For example, 1000 gives +400.
        targetX = point.posX+(GameManager.screenWidth*0.2f*2);
        targetY = point.posY;
    }

    /**
     * Centres the text on x and y by subtracting half the text width and half the line height.
     */
    public final void drawCenteredText(PolygonSpriteBatch sb, String txt, float x, float y, float scale, GameFont font) {
        font.drawAtIntPosition(txt, sb, (x - font.getTextWidth(txt) / 2), (y - font.getLineHeight() / 2));
    }

    @Override
    public void animationStateComplete(int state) {
        // Ends the two transitions: sitToStand settles into stand, and standToSit settles into
        // sitting.
        if(state == Constants.playerType.sitToStand){
            characterSkeleton.setAnimation(Constants.playerType.stand, -1);
        }else if(state == Constants.playerType.standToSit){
            characterSkeleton.setAnimation(Constants.playerType.sitting, -1);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }


    public void onTouch(int x, int y) {
        // A touch counts only when the collision shape reports a box name at that point. An empty
        // name means the touch missed.
        String param = collision.getBoxName(x, y);
        if (param.equals("")) {
            return;
        }

        // unlocked decides what a touch does. Locked characters try to buy, and unlocked ones get
        // selected.
        if (!unlocked) {
            tryUnlock();
        } else {
            selectCharacter();
        }
    }

    public void scrollBy(float v){
        targetX-=v;
    }

    /**
     * Locks the character again. It clears unlocked, restores the cash label and sits the
     * character down.
     */
    public void onUnlockAnimation(String animationName) {
        resetLock();
        characterSkeleton.setAnimation(Constants.playerType.sitting, -1);
    }

    @Override
    public void onPendingItemAdded(String itemId) {
        // Runs when a pending purchase arrives. markPurchased unlocks this character and selects
        // it.
        System.out.println("PURCHASED>>>>>   onItemPurchase"+itemId);
        markPurchased();
    }

    @Override
    public void onPendingItemRemoved(String itemId) {
        // When the pending item is removed, tryUnlock runs again and checks affordability once
        // more.
        tryUnlock();
    }

    public void render(PolygonSpriteBatch sb) {
        SpineSkeleton.draw(sb, characterSkeleton.skeleton);

        // While locked, draws the lock skeleton and the price at the golden-fruit bone. On tier 2,
        // the currency symbol goes half the width of the spaced price text to the left and 0.15
        // line height lower.
        if (!unlocked) {
            SpineSkeleton.draw(sb, lockSkeleton.skeleton);
            if(unlockState == 2 && goldenFruitBone != null) {
                drawCenteredText(sb, InformationCenter.getCurrencySymbol(character.toString()), goldenFruitBone.getWorldX() - BitmapCacher.priceFont.getTextWidth(" " + priceText) / 2, goldenFruitBone.getWorldY() - BitmapCacher.priceFont.getLineHeight()*0.15f, goldenFruitBone.getWorldRotationX(), BitmapCacher.priceFont);
            }
            if(goldenFruitBone!=null) {
                drawCenteredText(sb, priceText, goldenFruitBone.getWorldX(), goldenFruitBone.getWorldY(), goldenFruitBone.getWorldRotationX(), BitmapCacher.priceFont);
            }
        }
    }

    /**
     * If the wallet can afford the cost, the item is bought. Tiers other than 2 unlock at once,
     * while tier 2 registers this object as pending and waits for onPendingItemAdded. If the cost
     * can't be afforded, the insufficient sound plays, the item is still registered as pending,
     * and the shortfall prompt opens under "unlock_" plus the name.
     */
    public final void tryUnlock() {
        float  cost = InformationCenter.getItemFloat(character.toString(), 100, unlockState);

        if(PlayerWallet.canAfford(cost,unlockState)){
            InformationCenter.purchaseItem(character.toString(),100,unlockState,1);
            if(unlockState != 2) {
                markPurchased();
            }else{
                ShopManagerV2.setPending(character.toString(), 0, this);
            }
        } else {
            SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
            ShopManagerV2.setPending(character.toString(), 0, this);
            ShopManagerV2.showInsufficientCurrency(unlockState,InformationCenter.getItemFloat(character.toString(),100,unlockState),
                    "unlock_"+character.toString());
        }

    }

    public final void resetLock() {
        unlocked = false;
        characterSkeleton.skeleton.setAttachment(goldenFruitLabel, cashLabel);
    }

    public final void clearLabels() {
        characterSkeleton.skeleton.setAttachment(goldenFruitLabel, null);
        characterSkeleton.skeleton.setAttachment(goldBoxName, null);
    }

    public final void selectCharacter() {
        // Does nothing if this character is already selected. Otherwise it saves the choice, plays
        // sitToStand once and asks ViewMenu to reset its characters.
        if (PlayerProfile.selectedCharacter.equals(character)) {
            return;
        }
        PlayerProfile.saveSelectedCharacter(character);
        characterSkeleton.setAnimationIfChanged(Constants.playerType.sitToStand, 1, false);
        ViewMenu.getInstance().resetCharacters();
    }

    public void playUnlockAnimation() {
        // Unless this is the selected character, a character that is standing or rising goes back
        // to sitting through standToSit.
        if (PlayerProfile.selectedCharacter.equals(character)) {
            return;
        }
        int state = characterSkeleton.currentAnimation;
        if (state == Constants.playerType.sitToStand || state == Constants.playerType.stand) {
            characterSkeleton.setAnimation(Constants.playerType.standToSit, 1);
        }
    }

    public final void markPurchased() {
        // unlocked is set first so that onTouch sends later touches to selection rather than
        // purchase.
        unlocked = true;
        clearLabels();
        selectCharacter();
    }


    public void update() {
        // x eases 3% per frame. y eases 50% toward targetY plus 0.1 × the distance from half of
        // screenWidth, so the offset grows away from the centre. For example, 200 px off centre
        // adds 20.
        position.posX = Utility.lerp(position.posX, targetX, 0.03f);
        position.posY = Utility.lerp(position.posY, targetY + (Math.abs(GameManager.screenWidth / 2  - position.posX) * 0.1f), 0.5f);

        // Pins the lock skeleton to the character's lock bone every frame.
        if(lockBone!=null){
            lockSkeleton.skeleton.setPosition(lockBone.getWorldX(),lockBone.getWorldY());
        }

        // Wrap-around on the right. Once the last character's x is below screenWidth plus its
        // width, the first character moves to the end, 0.2 × screenWidth to its right.
        if(((MenuCharacters) ViewMenu.getInstance().menuCharacters.get(ViewMenu.getInstance().menuCharacters.size() - 1)).equals(this)) {
            // For example, with screenWidth 1000 and width 150, this runs whenever the last
            // character's x is below 1150.
            if (position.posX < GameManager.screenWidth + collision.getWidth()) {
                MenuCharacters menuCharacters = (MenuCharacters) ViewMenu.getInstance().menuCharacters.get(0);
                ViewMenu.getInstance().menuCharacters.remove(menuCharacters);
                menuCharacters.position.posX = position.posX + (GameManager.screenWidth * 0.2f);
                menuCharacters.targetX = targetX + (GameManager.screenWidth * 0.2f);
                ViewMenu.getInstance().menuCharacters.add(menuCharacters);
            }
        }
        //set position to the last menu character of the list
        if(((MenuCharacters) ViewMenu.getInstance().menuCharacters.get(0)).equals(this)){
            // Likewise, once the first character's right edge is past 0, the last character moves
            // to the front, 0.2 × screenWidth to its left.
            if (position.posX+collision.getWidth() > 0) {
                // For example, with width 150, this runs whenever the first character's x is above
                // -150.
                MenuCharacters menuCharacters = (MenuCharacters) ViewMenu.getInstance().menuCharacters.get(ViewMenu.getInstance().menuCharacters.size() - 1);
                ViewMenu.getInstance().menuCharacters.remove(menuCharacters);
                menuCharacters.position.posX = position.posX - (GameManager.screenWidth* 0.2f);
                menuCharacters.targetX = targetX - (GameManager.screenWidth* 0.2f);
                ViewMenu.getInstance().menuCharacters.insert(0, menuCharacters);
            }
        }

        // The position is set before the skeleton update, and the collision shape is updated after
        // the skeleton, so both follow this frame's movement.
        characterSkeleton.skeleton.setPosition(position.posX,position.posY);
        characterSkeleton.update();
        collision.update();
        lockSkeleton.update();
    }
}
