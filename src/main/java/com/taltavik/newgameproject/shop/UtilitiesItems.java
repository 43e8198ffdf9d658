/*
 * Applies the effect of a purchased utility item: consumables add lives, refill a bag item or
 * enable throwPlus, while non-consumables are first recorded by the base class and then switch on
 * a profile or game flag. reset undoes the stored ads removal on top of the base reset.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Storage;

public class UtilitiesItems extends Information{

	/**
	 * expiryTime is passed through to the base constructor, and the item starts unlocked.
	 */
	public UtilitiesItems(String itemId, int expiryTime) {
		super(itemId, expiryTime);
		unlock();
	}

	@Override
	public void markPurchased(boolean sync) {
		Information info = InformationCenter.getInformation(itemId);
        // Every utility purchase except 1UP counts toward the profile's utilities-purchased total,
        // non-consumables included.
        if (!info.itemId.equals("1UP"))PlayerProfile.incrementUtilitiesPurchased();
        if (info.consumable) {
            switch (itemId) {
                case "1UP": {
                    // Each life and weapon amount is read from the item's first value text and
                    // must parse as an integer, or parseInt throws before anything is granted.
                    int extraLifeCounts = Integer.parseInt(getValueText(0, 0));
                    PlayerProfile.addLives(extraLifeCounts);
                }
                break;
                case "2UP": {
                    PlayerProfile.addLives(Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "3UP":{
                    PlayerProfile.addLives(Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "5UP": {
                    PlayerProfile.addLives(Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "axe": {
                    PlayerBagPack.refillItem("axe", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "boomerang":{
                    PlayerBagPack.refillItem("boomerang", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "stone": {
                    PlayerBagPack.refillItem("stone", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "bolas": {
                    PlayerBagPack.refillItem("bolas", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "fireAxe": {
                    PlayerBagPack.refillItem("fireAxe", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "fireStone": {
                    PlayerBagPack.refillItem("fireStone", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "iceAxe": {
                    PlayerBagPack.refillItem("iceAxe", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                case "iceStone": {
                    PlayerBagPack.refillItem("iceStone", Integer.parseInt(getValueText(0, 0)));
                }
                break;
                // throwPlus takes no amount; it only sets the profile flag.
                case "throwPlus":
                    PlayerProfile.throwPlusEnabled = true;
                    break;
            }
        }
        else {
            // The base class records the purchase before any flag is set.
            super.markPurchased(sync);
            switch (itemId){
                case "removeAds":
                    Game.adsDisabled = true;
                    break;
                case "bossrush":
                    PlayerProfile.bossRushEnabled = true;
                    break;
                case "ghostjump":
                    PlayerProfile.ghostJumpEnabled = true;
                    break;
                case "50%Off":
                    // Halves prices through the shared InformationCenter multiplier; shop screens
                    // are paused right after the change.
                    InformationCenter.priceMultiplier = 0.5f;
                    ViewShop.pauseShopScreens();
                    break;
                case "doubledamage":
                    PlayerProfile.damageMultiplier = 2f;
                    break;
            }

        }

	}

    @Override
    public void reset() {
        super.reset();
        // Only removeAds is reversed here: ads come back on, its stored key is removed and
        // isPurchased is cleared after the base reset.
        if (itemId.equals("removeAds")){
            Game.adsDisabled = false;
            Storage.remove("removeAds");
            isPurchased = false;
        }
    }

}
