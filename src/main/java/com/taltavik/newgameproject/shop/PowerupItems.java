/*
 * Store item for powerups, unlocked on construction, that applies a lasting effect chosen by its
 * item id. markPurchased acts only when the item's InformationCenter record is not consumable: it
 * records the purchase, then sets the fruit multiplier to 2, grants infinite lives, or grants an
 * infinite weapon in the bag. reset sets the multiplier back to 1 or removes the matching bag
 * item, then saves the bag.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;

class PowerupItems extends Information{

    public PowerupItems(String productID, int priceType){
        super(productID, priceType);
        unlock();
    }


    @Override
    public void markPurchased(boolean isPurchased) {
        // Consumable records skip everything, including super.markPurchased, so their purchase
        // state is not set here.
        if (!(InformationCenter.getInformation(itemId).consumable)) {
            super.markPurchased(isPurchased);
            // Unknown ids get only the purchase mark from the base class.
            switch (itemId) {
                case "doubleFruit":
                    PlayerBagPack.multiplier = 2;
                    break;
                case "infiniteLives":
                    PlayerProfile.grantInfiniteLives();
                    break;
                case "infiniteFireAxe":
                    PlayerBagPack.grantInfiniteItem("fireAxe");
                    break;
                case "infiniteStone":
                    PlayerBagPack.grantInfiniteItem("stone");
                    break;
                case "infiniteBoomerang":
                    PlayerBagPack.grantInfiniteItem("boomerang");
                    break;
                case "infiniteAxe":
                    PlayerBagPack.grantInfiniteItem("axe");
                    break;
                case "infiniteBolas":
                    PlayerBagPack.grantInfiniteItem("bolas");
                    break;
                case "infiniteIceAxe":
                    PlayerBagPack.grantInfiniteItem("iceAxe");
                    break;
                case "infiniteIceStone":
                    PlayerBagPack.grantInfiniteItem("iceStone");
                    break;
                case "infiniteFireStone":
                    PlayerBagPack.grantInfiniteItem("fireStone");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Runs after super.reset; ids with no case get only that base reset and the save below.
        switch (itemId) {
            case "doubleFruit":
                PlayerBagPack.multiplier = 1;
                break;
            case "infiniteLives":
                PlayerProfile.grantInfiniteLives();
                break;
            case "infiniteFireAxe":
                PlayerBagPack.removeItem("fireAxe");
                break;
            case "infiniteStone":

                PlayerBagPack.removeItem("stone");

                break;
            case "infiniteBoomerang":
                PlayerBagPack.removeItem("boomerang");

                break;
            case "infiniteAxe":
                PlayerBagPack.removeItem("axe");

                break;
            case "infiniteBolas":
                PlayerBagPack.removeItem("bolas");

                break;
            case "infiniteIceAxe":
                PlayerBagPack.removeItem("iceAxe");
                break;
            case "infiniteIceStone":
                PlayerBagPack.removeItem("iceStone");
                break;
            case "infiniteFireStone":
                PlayerBagPack.removeItem("fireStone");
                break;
            default:
                break;
        }
        // The bag is saved for every id, including those with no case above.
        PlayerBagPack.save();

    }
}
