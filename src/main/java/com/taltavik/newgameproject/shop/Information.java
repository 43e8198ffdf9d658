/*
 * Holds one shop item's configuration and progress. populate reads an item JSON node whose
 * children are level groups plus an ItemInfo child (passed separately as json), builds costs,
 * build times and a table of InformationUnit levels, restores saved level indices from Storage,
 * overlays a cached store price and applies remote cost overrides. Category arguments index level
 * groups, except 100, which means the initial build or purchase, and 101, which means unlock.
 * getPurchaseStatus turns this state into numeric status codes, and applyAction and markPurchased
 * change it, saving level indices under key as pipe-separated text. Most getters need populate to
 * have run first, because levels, currentLevels and the costs are null until then.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Information {

    public final String itemId;
    public int category;
    public String displayName;
    public String description;
    public String packQuantity;
    public String packSize;
    public String productBitmap;
    public String productAnimation;
    public boolean consumable;

    public int quantity;
    /**
     * populate overwrites this with the JSON maxCountAllowed, or with the same default when that
     * key is absent.
     */
    public int maxCountAllowed = 9999999;
    public boolean isPurchased; //To check is item is purchased atleast one time or not.
    public String suffix = "";

    public boolean realMoney;
    public boolean equipable;
        public String key;

        /**
         * levels[g][n] is level n of group g; groups follow the order of the item node's children,
         * with ItemInfo skipped.
         */
        public InformationUnit[][] levels;
        /**
         * currentLevels[g] is the index into levels[g] of the level reached, saved to Storage as
         * text such as "2|0|" for two groups.
         */
        public int[] currentLevels;

    public String currencySymbol;

    public float unlockCostDiscount;
    public float buildCostDiscount;

    public long purchaseBuildTime;
    public long purchaseBuildTimeGold;
    public long unlockBuildTime;

    public boolean cacheFlag;

    /**
     * loadCachedInfo replaces values[2] of unlockCost and buildCost with the cached store price.
     */
    public Cost defaultCost,buildCost,unlockCost;
    public boolean unlocked;

    public boolean cannotBeUpgraded;

    /**
     * Only the id and category are set here; populate fills in everything else.
     */
    public Information(String itemId, int category) {
        this.itemId = itemId;
        this.category = category;
    }

    public void unlock() {
        this.unlocked = true;
    }

    public float scale = 0;

    public void populate(JsonValue jsonValue, int category, JsonValue json) {
        Debug.logWarning("POPULATE INFORMATION FOR "+jsonValue.name);

        this.key = jsonValue.name;
        // One child is the ItemInfo node that the loop below skips, so a node with ItemInfo and
        // two groups (size 3) gets two rows; this relies on exactly one child being named
        // ItemInfo.
        int size = jsonValue.size;
        if (json != null) size = size - 1;
        levels = new InformationUnit[size][];
        currentLevels = new int[levels.length];

        consumable = json.has("consumable") && json.getString("consumable").equals("true");

        // Categories 2 and 3 are consumable whatever the JSON says.
        if (category == 2 || category == 3) {
            consumable = true;
        }

        // Unlike consumable, which needs the text "true", the mere presence of these keys turns
        // the flags on.
        equipable = json.has("equipable");

        realMoney = json.has("realMoney");
        cannotBeUpgraded = json.has("cannotBeUpgraded");

        unlockCost = new Cost(json.getString("unlockCost"));
        buildCost = new Cost(json.getString("buildCost"));
        defaultCost = new Cost("1,0,0");

        // The gold build time defaults to the purchase time unless purchaseBuildTimeGold is given.
        purchaseBuildTime = purchaseBuildTimeGold = Time.parseDuration(json.getString("purchaseBuildTime"));
        if(json.has("purchaseBuildTimeGold")){
            purchaseBuildTimeGold = Time.parseDuration(json.getString("purchaseBuildTimeGold"));
        }

        unlockBuildTime = Time.parseDuration(json.getString("unlockBuildTime"));
        // loadState fills currentLevels, so that array has to be sized first; it may also set
        // isPurchased and unlocked.
        loadState(jsonValue);

        description = json.has("description") ? json.getString("description") : "No description";
        // Integer.parseInt throws NumberFormatException on non-integer text, and nothing here
        // catches it.
        String _str = json.has("maxCountAllowed") ? json.getString("maxCountAllowed") : "9999999";
        maxCountAllowed = Integer.parseInt(_str);


        // Default symbol; loadCachedInfo, called further down, may replace it.
        currencySymbol = "$";

        if (json.has("productBitmap"))
            productBitmap = json.getString("productBitmap");
        if (json.has("productAnimation"))
            productAnimation = json.getString("productAnimation");
        if (json.has("displayName"))
            displayName = json.getString("displayName");
        if (json.has("packQuantity")) {
            // "10,5" gives packQuantity "10" and packSize "5"; any further parts are ignored.
            String[] packData = json.getString("packQuantity").split(",");
            if (packData.length > 1) {
                packQuantity = packData[0];
                packSize = packData[1];
            } else if (packData.length == 1) {
                packQuantity = packData[0];
            }
        }

        // track counts the rows written, so skipping ItemInfo leaves no gap in levels.
        int track = 0;
        for (int i = 0; i < jsonValue.size; i++) {
            JsonValue val = jsonValue.get(i);
            if(val.name.equalsIgnoreCase("ItemInfo")) continue;

            levels[track] = new InformationUnit[val.size];

            for (int j = 0; j < val.size; j++) {

                String value = val.get(j).getString("value");
                long buildTime = Time.parseDuration(val.get(j).getString("buildTime"));
                // The gold duration falls back to buildTime when the level has no gold entry.
                long buildTimeGold = (val.get(j).has("buildTimeInMilliSecondsGold"))?(Time.parseDuration(val.get(j).getString("buildTimeInMilliSecondsGold"))):(buildTime);

                // This local shadows the field; JSON upgradeCost, instantBuildCost and speedUPCost
                // become the first, second and third Cost arguments.
                Cost unlockCost = new Cost(val.get(j).getString("upgradeCost"));
                Cost instantCost = new Cost(val.get(j).getString("instantBuildCost"));
                Cost upgradeCost = new Cost(val.get(j).getString("speedUPCost"));

                InformationUnit unit = new InformationUnit(unlockCost, instantCost, upgradeCost, value, buildTime, buildTimeGold);

                if(val.get(j).has("description")) unit.setLabel(val.get(j).getString("description"));
                levels[track][j] = unit;
            }
            track++;
        }

        // This marks the item purchased whenever the first group has more than one level, even if
        // loadState found nothing stored.
        if (levels.length > 0 && levels[0].length > 1) {
            isPurchased = true;
        }

        if (json.has("expiryTime")) {
            expiryTime = Float.parseFloat(json.getString("expiryTime"));
        }

        loadCachedInfo();

        // This runs only while the global flag is still false, so after one item sets it the later
        // items skip it. flag means nothing is left to buy here: either upgrades exist and the
        // last level is reached, or there are none and the item is already purchased. category2 0
        // prices the next level of group 0 and 100 prices the build. Gems (index 1) are checked
        // before coins (index 0). Exceptions are printed and ignored, so a bad price does not stop
        // populate.
        try{
            if (!Game.shopItemAffordable) {
                boolean flag = false;
                int category2 = 0;
                if (hasUpgrades(0)) {
                    if (!hasNextLevel(0)) {
                        flag = true;
                    }
                } else {
                    category2 = 100;
                    flag = isPurchased();
                }

                if (!flag) {
                    float gemsCost = Float.parseFloat(getDiscountedPrice(category2, 1));
                    float coinsCost = Float.parseFloat(getDiscountedPrice(category2, 0));
                    if (gemsCost > 0 && gemsCost <= PlayerWallet.getCurrency(1)) {
                        Game.shopItemAffordable = true;
                    } else if (coinsCost > 0 && coinsCost <= PlayerWallet.getCurrency(0)) {
                        Game.shopItemAffordable = true;
                    } else Game.shopItemAffordable = false;
                }
            }
        }catch(Exception ex){ex.printStackTrace();}

        // Remote overrides come last, after the cache and the affordability check, so that check
        // sees the earlier costs. Each upgrade child is named by a level index in group 0; for
        // example, child "2" replaces the sku and baseCost of levels[0][2], and an index outside
        // that group throws.
        if(RemoteConfigSourceSinkValues.costs != null && RemoteConfigSourceSinkValues.costs.has(itemId)){
            if(RemoteConfigSourceSinkValues.costs.get(itemId).has("cost")){
                buildCost = new Cost(RemoteConfigSourceSinkValues.costs.get(itemId).getString("cost"));
            }
            if(RemoteConfigSourceSinkValues.costs.get(itemId).has("upgrade")){
                JsonValue upgrades = RemoteConfigSourceSinkValues.costs.get(itemId).get("upgrade");
                for(int i = 0; i < upgrades.size; i++){
                    JsonValue upIndex = upgrades.get(i);
                    int index = Integer.parseInt(upgrades.get(i).name);

                    if(upIndex.has("value")){
                        levels[0][index].sku = upIndex.getString("value");
                    }
                    if(upIndex.has("cost")){
                        levels[0][index].baseCost = new Cost(upIndex.getString("cost"));
                    }
                }
            }
        }
    }

    // category 101 refers to unlocking, 100 to building
    public String getDiscountedPrice(int category, int valueIndex) {
        // The discount is a percentage: a build cost of 200 with buildCostDiscount 25 gives 200 -
        // 200*25/100 = 150.0, returned as float text.
        if(category == 101) {
            return "" + (unlockCost.get(valueIndex) - unlockCost.get(valueIndex) * unlockCostDiscount / 100.0F);
        }
        if(category == 100) {
            return "" + (buildCost.get(valueIndex) - buildCost.get(valueIndex) * buildCostDiscount / 100.0F);
        }
        // For level groups this gives the next level's discounted price, or "Purchased" once the
        // last level is reached.
        if (getLevel(category) + 1 >= levels[category].length) {
            return "Purchased";
        }
        return "" + levels[category][getLevel(category) + 1].getDiscountedPrice(valueIndex);
    }

    public String getNextValueText(int category, int valueIndex) {
        if(category == 101) {
            return "" + unlockCost.get(valueIndex);
        }
        if(category == 100) {
            return "" + buildCost.get(valueIndex);
        }

        // Undiscounted price of the next level, or "0" at the last level.
        if(getLevel(category) + 1 >= levels[category].length) return "0";
        return "" + levels[category][currentLevels[category] + 1].getPrice(valueIndex);
    }

    public String getNextLevelLabel(int category) {
        // Needs hasNextLevel(category) to be true; at the last level the index runs past the
        // array.
        return levels[category][currentLevels[category] + 1].getLabel();
    }

    public String getMaxValueText(int category) {
        return levels[category][levels[category].length - 1].getSku();
    }

    public String getCurrentValueText(int category) {
        return levels[category][currentLevels[category]].getSku();
    }

    public String getValueText(int category, int nextLevel) {
        return levels[category][nextLevel].getSku();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void loadCachedInfo(){
        // The cached text is split on "@": field 0 is the display name, field 3 the price and
        // field 4 the currency code, while fields 1 and 2 are not read. It needs unlockCost and
        // buildCost to be built already.
        String imge__= Storage.get("cachedInfo_" + itemId, null);

        if (imge__ != null && !imge__.equals("null") && !imge__.equals("")) {
            String dName = displayName;
            float uCost = unlockCost.values[2];
            float bCost = buildCost.values[2];

            String cSymbol = currencySymbol;

            try {
                String[] arr = imge__.split("@");
                String dName_ = InformationCenter.stripParentheses(arr[0]);
                String priceStr = InformationCenter.formatPrice(arr[3]);
                String cSymbol_ = arr[4];

                // The same store price goes into slot 2 of both the unlock and build costs.
                displayName = dName_;
                unlockCost.values[2] = Float.parseFloat(priceStr);
                buildCost.values[2] = Float.parseFloat(priceStr);
                currencySymbol = cSymbol_;
            } catch (NumberFormatException e) {
                PlatformService.logWarning("IAPStringCacheFail : " + imge__, e);

                // Restoring the saved values undoes partial writes, such as a name set before the
                // price failed to parse.
                displayName = dName;
                unlockCost.values[2] = uCost;
                buildCost.values[2] = bCost;
                currencySymbol = cSymbol;
            } catch (Exception e) {
                PlatformService.logWarning("IAPStringCacheFailByOtherException : " + imge__, e);

                displayName = dName;
                unlockCost.values[2] = uCost;
                buildCost.values[2] = bCost;
                currencySymbol = cSymbol;
            }

            // Codes are matched case-insensitively: INR becomes "^" and USD becomes "$". This also
            // runs after a failed parse, so the restored symbol goes through the same mapping.
            if (currencySymbol.toUpperCase().equals("INR")) {
                currencySymbol = "^";
            }
            currencySymbol = (currencySymbol.toUpperCase().equals("USD")) ? "$" : currencySymbol;
        }
    }

    public String getPackQuantity() {
        return packQuantity;
    }

    public String getPackSize() {
        return packSize;
    }

    public ArrayList getItemList() {
        return null;
    }

    public float expiryTime = 48.0F;

    /**
     * Checks run in order and the first match wins. A queued build gives 9 before anything else.
     * For a locked item, any category but 101 gives 8, an all-zero unlock cost 15, a zero
     * component for this currency 11, an unaffordable one 4, and otherwise 3.
     */
    public int getPurchaseStatus(int category, int valueIndex, int purchasedCount) {
        if (ItemBuilder.isQueued(itemId, category)) return 9;

        if (!unlocked) {
            if (category != 101) return 8;

            if(unlockCost.isZero()) return 15;
            if(unlockCost.isZeroComponent(valueIndex)) return 11;

            if (!PlayerWallet.canAfford(unlockCost.get(valueIndex), valueIndex)) return 4;
            return 3;
        }

        //checking for allready unlocked
        if (category == 101) return 10;

        // The item is unlocked but not yet bought: categories other than 100 give 7, and a build
        // cost times priceMultiplier that can't be afforded gives 4.
        if (!isPurchased) {
            if (category != 100) return 7;

            if(!PlayerWallet.canAfford(buildCost.get(valueIndex) * InformationCenter.priceMultiplier, valueIndex)) return 4;

            switch (itemId) {
                case "1UP":
                case "2UP":
                case "3UP":
                case "5UP":
                    // "3UP" yields a count of 3 from its first character, and the status is 15
                    // when PlayerProfile.hasFewArtifacts(3) is false.
                    int count = Character.getNumericValue(itemId.charAt(0));
                    if (!PlayerProfile.hasFewArtifacts(count))
                        return 15;
            }

            return 2;
        }

        // The item is already bought: a build request gives 5, the last level reached 12, an
        // unaffordable next level 4, and an available upgrade 1.
        if (category == 100) return 5;

        if (!hasNextLevel(category)) return 12;

        if(!PlayerWallet.canAfford(InformationCenter.getPrice(itemId, category, valueIndex), valueIndex)) return 4;

        return 1;
    }

    public boolean hasUpgrades(int category) {
        return levels[category].length > 1;
    }

    public boolean available;
    public boolean isDaily;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public boolean hasNextLevel(int category) {
        // For a group of 3 levels, index 2 gives false and indexes 0 and 1 give true.
        return currentLevels[category] != levels[category].length - 1;
    }

    public boolean isMarked = false;

    public void setMarked(boolean _isMarked) {
        isMarked = _isMarked;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void incrementLevel(int category, String key) {

        currentLevels[category]++;

        StringBuilder builder = new StringBuilder();
        for (int l : currentLevels) {
            // Levels [1,0] are saved as "1|0|"; Java's split drops the trailing empty part, so
            // loadState reads back two values.
            builder.append(l + "|");
        }
        Storage.save(this.key, builder.toString());

    }

    public void applyAction(int actionType, int category, int purchaseType) {
        boolean isPackType = InformationCenter.isPackType(purchaseType);

        // 2 unlocks and marks purchased; 1 raises the level, and for pack purchases also unlocks
        // and marks; 0 clears the subscription flag and marks. The sound plays for every
        // actionType, including unmatched ones.
        switch (actionType) {
            case 2:
                unlock();
                markPurchased(false);

                break;

            case 1:
                incrementLevel(category, key);
                if(isPackType) {
                    unlock();
                    markPurchased(false);
                }
                break;

            case 0:
                Storage.remove("purchasedBySubscription_" + this.key);
                markPurchased(false);
                break;
            }
        SoundManager.playSoundWithLoop(Constants.SOUND.itemBoughtSound, false);
    }

    public void markPurchased(boolean isSub) {
        // A non-subscription purchase clears any subscription flag, while a subscription stores
        // one only on the first purchase of a non-consumable item.
        if(!isSub) {
            if(Storage.get("purchasedBySubscription_" + this.key, null) != null ) {
                Storage.remove("purchasedBySubscription_" + this.key);
            }
        } else {
            if(!consumable && !isPurchased) {
                Storage.save("purchasedBySubscription_" + this.key, "true");
            }
        }
        isPurchased = true;
        if(ShopManagerV2.pendingItemListener != null) ShopManagerV2.pendingItemListener.onPendingItemAdded(itemId);
        StringBuilder builder = new StringBuilder();
        for (int l : currentLevels) {
            builder.append(l + "|");
        }
        // Once any value is stored under key, loadState treats the item as unlocked on the next
        // load, and as purchased except for category 4 and removeAds.
        Storage.save(key, builder.toString());
        if (ViewMenu.getInstance() != null)
            ViewMenu.getInstance().onPendingItemAdded(itemId);
    }

    public void build(int _count) {
        ItemBuilder.finishBuild(itemId, _count);
    }

    // buildOption 2 is real money, 0 is gold
    public long getTime(int category, boolean isNextLevel, int buildOption) {
        // Real money (option 2) takes no time, whatever the category.
        if(buildOption == 2) return 0;
        if(category == 101) return unlockBuildTime;
        if(category == 100) {
            if(buildOption == 0) return purchaseBuildTimeGold;
            return purchaseBuildTime;
        }

        // The next-level branch needs hasNextLevel(category), and the option is passed on to the
        // level's getDuration.
        if(isNextLevel)
            return levels[category][currentLevels[category] + 1].getDuration(buildOption);

        return levels[category][currentLevels[category]].getDuration(buildOption);
    }

    public int getLevel(int category) {
        return currentLevels[category];
    }

    public final void loadState(JsonValue jsonValue) {
        StringBuilder defaultLevels = new StringBuilder();
        // One "0|" per group, used when nothing is stored.
        for (int l : currentLevels) {
            defaultLevels.append("0|");
        }

        String imge__ = Storage.get(jsonValue.name, null);

        String[] loadedLevels = null;

        if (imge__ != null) {
            loadedLevels = (imge__).split("\\|");

            // This uses the category field, as loadState has no category parameter.
            if(category != 4 && !itemId.equals("removeAds")) isPurchased = true;
            unlock();
        } else {
            loadedLevels = defaultLevels.toString().split("\\|");

            isPurchased = false;
        }

        // With zero groups the default text is "", which splits to [""] and would fail parseInt,
        // so the method returns here. A stored string with more entries than groups overruns
        // currentLevels, and one with fewer leaves the remaining groups unchanged.
        if(currentLevels.length == 0) return;
        for(int i = 0; i < loadedLevels.length; i++) {
            currentLevels[i] = Integer.parseInt(loadedLevels[i]);
        }

    }

    /**
     * Removing the stored levels makes the next loadState treat the item as never bought; unlocked
     * and the in-memory levels stay as they are.
     */
    public void reset() {
        isPurchased = false;
        Storage.remove(this.key);
        if (ViewMenu.getInstance() != null)
            ViewMenu.getInstance().dispatchCharacterEvent(itemId);
    }
}
