/*
 * Holds the player's usable items as static state shared across the game. init seeds the counts
 * and maxima from UsableItemConstants, and load overwrites each count from Storage under "BAG_"
 * plus the code, adds positive counts to weaponList, grants items whose infinite flag is active
 * and restores the saved selection. grantItem, consume, refillItem and removeItem change counts,
 * and every change that empties an item goes through onItemRemoved to move the selection. Counts
 * live in itemCounts as decimal strings, and grantInfiniteItem stores 9999 for an item.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.hud.HUDContainerBagPack;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.hud.HUDContainerWeapons;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * Static item state. itemCounts maps an item code to its count as a decimal string. itemMaxCounts maps a code to
 * the maximum used by refillItem. weaponList holds the owned codes in order. activeKey indexes
 * into that list, and -1 with ACTIVE_WEAPON "null" means nothing is selected.
 */
public class PlayerBagPack {
    public static String storedFruitKey = "STORED_FRUIT_KEY";
    /**
     * Storage key under which save writes ACTIVE_WEAPON and load reads the saved selection back.
     */
    public static String activeItemKey = "CURRENT_WEAPON";
    public static String ACTIVE_WEAPON = "null";

    /**
     * Index of ACTIVE_WEAPON in weaponList, or -1 for no selection. getCount returns 0 while it is
     * -1.
     */
    public static int activeKey = -1;

    public static DictionaryKeyValue itemCounts, itemMaxCounts;
    public static ArrayList weaponList;
    /**
     * collectFruit credits count × multiplier × extraMultiplier. For example, 3 fruits with
     * multiplier 2 and extraMultiplier 1 add 6 to both the fruit tally and the wallet.
     */
    public static int multiplier = 1;
    public static int extraMultiplier = 1;
    public static int itemMultiplier = 1;

    public static void refreshHud() {
        HUDContainerWeapons.updateState();
        HUDContainerBagPack.toggleVisibility();
    }

    public static void switchItem(String weaponName) {
        ACTIVE_WEAPON = weaponName;
        // indexOf gives -1 for a name that is not in the list, so the name can be stored while
        // activeKey is -1.
        activeKey = weaponList.indexOf(weaponName);
    }

    /**
     * Wraps an index that lies one list length outside the range. With 3 items, index 3 becomes 0
     * and index -1 becomes 2. An index already in range leaves activeKey unchanged, and an empty
     * list changes nothing.
     */
    public static void constrainList(int index) {
        if (weaponList.size() > 0) {

            if (index >= weaponList.size()) {
                activeKey = index - weaponList.size();
            } else if (index < 0) {
                activeKey = weaponList.size() + index;
            }
        }

    }

    /**
     * itemCounts becomes null here, so init has to run again before any count is read.
     */
    public static void reset() {
        storedFruitKey = "STORED_FRUIT_KEY";
        activeItemKey = "CURRENT_WEAPON";
        ACTIVE_WEAPON = "null";

        activeKey = -1;

        itemCounts = null;
        itemMaxCounts = null;
        weaponList = new ArrayList<>();

        multiplier = 1;
        extraMultiplier = 1;
        itemMultiplier = 1;
    }

    public static int getItemKindCount() {
        return weaponList.size();
    }

    /**
     * type acts as a count. Only a positive value adds the code, and only once. The HUD refresh
     * and the switch to this code happen even when type is 0 or less.
     */
    public static void addItem(String weaponName, int type) {
        if (type > 0)
            if (!weaponList.contains(weaponName))
                weaponList.add(weaponName);
        refreshHud();
        switchItem(weaponName);
    }

    public static void grantInfiniteItems() {
        if(InformationCenter.isItemActive("infiniteAxe")){
            grantInfiniteItem("axe");
        }
        if(InformationCenter.isItemActive("infiniteIceAxe")){
            grantInfiniteItem("iceAxe");
        }
        if(InformationCenter.isItemActive("infiniteFireAxe")){
            grantInfiniteItem("fireAxe");
        }
        if(InformationCenter.isItemActive("infiniteBolas")){
            grantInfiniteItem("bolas");
        }
        if(InformationCenter.isItemActive("infiniteBoomerang")){
            grantInfiniteItem("boomerang");
        }
        if(InformationCenter.isItemActive("infiniteStone")){
            grantInfiniteItem("stone");
        }
        if(InformationCenter.isItemActive("infiniteFireStone")){
            grantInfiniteItem("fireStone");
        }
        if(InformationCenter.isItemActive("infiniteIceStone")){
            grantInfiniteItem("iceStone");
        }
    }

    public static void consume(String weaponName) {
        consume(weaponName, 1);
    }

    /**
     * Subtracts times from the stored count. When the result is 0 or less, the code leaves
     * weaponList, onItemRemoved reselects from its old index, and the count is stored as "0". For
     * example, count 2 with times 3 gives "0".
     */
    public static void consume(String weaponName, int times) {

        checkExists(weaponName);

        int amount = Integer.parseInt((String) itemCounts.get(weaponName));
        String newCount = amount - times + "";
        if (amount - times <= 0) {
            int tempIDX = weaponList.indexOf(weaponName);
            weaponList.remove(weaponName);
            onItemRemoved(tempIDX);
            newCount = "0";
        }

        itemCounts.put(weaponName, newCount);
    }

    public static String getActive() {
        return ACTIVE_WEAPON;
    }

    public static int getActiveIndex() {
        return activeKey;
    }

    /**
     * Clears targetMap first, so afterwards it holds only the owned codes, each mapped to
     * getCount's int result.
     */
    public static void copyPlayerItemsTo(DictionaryKeyValue targetMap) {
        targetMap.clear();
        for (int i = 0; i < weaponList.size(); i++) {
            String weapon = (String) weaponList.get(i);
            targetMap.put(weapon, getCount(weapon));
        }
    }

    public static int getStoredValue() {
        return PlayerWallet.getFruits();
    }

    public static int getCount(String weaponName) {
        // While nothing is active this returns 0 whatever itemCounts holds. grantItem and refillItem then
        // start counting from 0.
        if (activeKey == -1) return 0;

        checkExists(weaponName);
        return Integer.parseInt((String) itemCounts.get(weaponName));
    }

    /**
     * A code never saved reads as "0", so load parses it to 0 and leaves it out of weaponList.
     */
    public static String getValue(String weaponCode) {
        return Storage.get(weaponCode, "0");
    }

    public static int getMaxCount(String weaponCode) {
        return Integer.parseInt((String) itemMaxCounts.get(weaponCode));
    }

    /**
     * Routes a code to the wallet, to lives, to a character unlock, or to a bag item count. Lives
     * scale with times, so "2up" with times 3 adds 6. save runs after every call, including codes
     * that match no case.
     */
    public static void grantItem(String weaponCode, int times, String source) {
        switch (weaponCode){
            case "fruits":
                PlayerWallet.addCurrency(times, 1, source);
                break;
            case "goldenFruits":
                PlayerWallet.addCurrency(times, 0, source);
                break;
            case "1up": case "1UP":
                PlayerProfile.addLives(times);
                break;
            case "2up": case "2UP":
                PlayerProfile.addLives(2*times);
                break;
            case "3up": case "3UP":
                PlayerProfile.addLives(3*times);
                break;
            case "halloweenGirl":
                InformationCenter.activateItem("halloweenGirl");
                break;
            case "sumi":
                InformationCenter.activateItem("sumi");
                break;
            case "indianGirl":
                InformationCenter.activateItem("indianGirl");
                break;
            case "femaleBunny":
                InformationCenter.activateItem("femaleBunny");
                break;
            case "femaleSanta":
                InformationCenter.activateItem("femaleSanta");
                break;
            case "crownPrincess":
                InformationCenter.activateItem("crownPrincess");
                break;
            case "fireAxe":
            case "iceAxe":
            case "axe":
            case "bolas":
            case "stone":
            case "boomerang":
            case "magnet":
            case "torch":
            case "iceStone":
            case "fireStone":
            case "bobo":
            case "eva":
                checkExists(weaponCode);
                // The count is written before addItem, so by the time the HUD is refreshed and the
                // item selected, the new total is already stored.
                itemCounts.put(weaponCode, (getCount(weaponCode) + times) + "");
                addItem(weaponCode, times);
                break;
        }

        save();
    }

    public static void collectFruit(int count, String fruitCode) {
        Fruit.fruitsCollected += multiplier * count * extraMultiplier;
        PlayerWallet.addCurrency(count * multiplier * extraMultiplier, 1, fruitCode);

        // The HUD shows the wallet's total, not the amount just collected.
        HUDContainerFruits.setCount(PlayerWallet.getFruits());
    }

    /**
     * Returns what is left of tempCount after filling up to the itemMaxCounts maximum. With max 10,
     * current 7 and tempCount 5, the count becomes 10 and 2 is returned. With tempCount 2, the
     * count becomes 9 and -1 is returned.
     */
    public static int refillItem(String code, int tempCount) {
        checkExists(code);

        int startCount = getCount(code);

        int addCount = tempCount;
        // A count at or above 9999 is pinned to 9999, and the whole tempCount is handed back.
        if (startCount >= 9999) {
            itemCounts.put(code, "9999");
            return addCount;
        }

        // Reads the stored count directly, so unlike startCount it is not reported as 0 while
        // nothing is selected.
        int currentCount = Integer.parseInt((String) itemCounts.get(code));
        int max = getMaxCount(code);

        int demand = max - currentCount;

        // the refilled count is capped at the item's maximum
        currentCount += addCount;
        if (demand < addCount) {
            currentCount = max;
        }

        // addItem gets the new total, so a positive result puts the code in weaponList and makes
        // it the selection.
        addItem(code, currentCount);

        itemCounts.put(code, currentCount + "");
        return tempCount - demand;
    }

    /**
     * itemCounts must be filled before load, because load iterates its keys.
     */
    public static void init() {
        // Both maps have to exist before load, which walks the keys of itemCounts and later checks
        // item existence against it.
        itemCounts = UsableItemConstants.defaultItems();
        itemMaxCounts = UsableItemConstants.itemMaxCounts();

        weaponList = new ArrayList<>();
        load();
    }

    public static void load() {
        Object[] gunKeys = itemCounts.keys();

        for (Object gunKey : gunKeys) {
            int value = Integer.parseInt(getValue("BAG_" + gunKey));
            itemCounts.put((String) gunKey, value + "");
            // A count of 9999 is positive too, so infinite items saved earlier rejoin the list
            // here.
            if (value > 0 || value == 9999) {
                weaponList.add(gunKey);
            }
        }

        // This can add codes and switch selection through addItem. The block below runs
        // afterwards, so its choice of selection wins.
        grantInfiniteItems();

        // With an empty list, activeKey and ACTIVE_WEAPON keep the values they had before load.
        if (weaponList.size() > 0) {
            String activeItem = Storage.get(activeItemKey, null);
            // If the stored name is not in the list, for example the string "null" that save
            // writes when nothing is selected, the first item is chosen.
            if (activeItem == null) {
                ACTIVE_WEAPON = (String) weaponList.get(0);
                activeKey = 0;
            } else {
                if (weaponList.contains(activeItem)) {
                    activeKey = weaponList.indexOf(activeItem);
                    ACTIVE_WEAPON = (String) weaponList.get(activeKey);
                } else {
                    ACTIVE_WEAPON = (String) weaponList.get(0);
                    activeKey = 0;
                }
            }
        }
        Debug.logWarning("BREAK_POINT");
    }

    /**
     * The code is taken out of the list only if it is there, but its count becomes "0" either way.
     * During gameplay the controller buttons are hidden afterwards.
     */
    public static void removeItem(String itemName) {
        checkExists(itemName);

        int tempIDX = weaponList.indexOf(itemName);
        if (tempIDX >= 0) {
            weaponList.remove(itemName);
            onItemRemoved(tempIDX);
        }
        refreshHud();

        itemCounts.put(itemName, "0");
        if (GameManager.currentView instanceof ViewGamePlay) {
            ControllerManager.setButtonStateHidden();
        }
    }

    /**
     * Zeros every known count, then rebuilds weaponList from the backup's keys alone. activeKey
     * and ACTIVE_WEAPON are left untouched; restoreSelection sets them separately.
     */
    public static void restoreCounts(DictionaryKeyValue backupList) {
        if (backupList == null) return;
        Object[] gunKeys = itemCounts.keys();
        for (Object gunKey : gunKeys) {
            itemCounts.put((String) gunKey, 0 + "");
        }

        Object[] resetKeys = backupList.keys();
        weaponList.clear();

        for (Object resetKey : resetKeys) {
            String key = (String) resetKey;
            // Backup values are ints, as copyPlayerItemsTo writes them, while itemCounts holds strings.
            int value = (int) backupList.get(key);
            itemCounts.put(key, value + "");
            weaponList.add(key);
        }
        Debug.logWarning("BREAK-POINT");
    }

    public static void save() {
        Object[] gunKeys = itemCounts.keys();

        for (Object gunKey : gunKeys) {
            // Writes every known code, including those at 0, so items consumed to nothing are also
            // cleared in Storage.
            Storage.save("BAG_" + gunKey, (String) itemCounts.get((String) gunKey));
        }

        Storage.save(activeItemKey, ACTIVE_WEAPON);
    }

    /**
     * Moves the selection by one and wraps it. With 3 items and activeKey 2, direction 1 gives 3,
     * which constrainList turns into 0. Any direction other than -1 or 1 keeps the index but still
     * rereads the name.
     */
    public static void cycleItem(int direction) {
        if (activeKey == -1) return;

        if (direction == -1) activeKey -= 1;
        else if (direction == 1) activeKey += 1;

        constrainList(activeKey);
        if (weaponList.size() > 0) {
            ACTIVE_WEAPON = (String) weaponList.get(activeKey);
        }
    }

    /**
     * Takes the index the removed code had before removal. From [a,b,c], removing c (index 2)
     * leaves size 2, so the index moves to 1 and selects b. Removing b selects c, which has moved
     * into index 1. Removing the last item gives -1, "null" and the HUD containers hiding.
     */
    public static void onItemRemoved(int indexOfRemoved) {
        if (indexOfRemoved == weaponList.size()) {
            indexOfRemoved = weaponList.size() - 1;
        }
        activeKey = indexOfRemoved;
        if (indexOfRemoved >= 0) {
            ACTIVE_WEAPON = (String) weaponList.get(indexOfRemoved);
        } else {
            ACTIVE_WEAPON = "null";
            if (HUDContainerWeapons.getInstance() != null) {
                HUDContainerWeapons.getInstance().hideAfterDelay();
                HUDContainerBagPack.getInstance().hideAfterDelay();
            }
        }
    }

    /**
     * Sets the name and the index as given, without checking them against weaponList.
     */
    public static void restoreSelection(String restoredName, int restorIDX) {
        ACTIVE_WEAPON = restoredName;
        activeKey = restorIDX;
    }

    /**
     * addItem switches to the code and refreshes the HUD before the count is set to "9999". During
     * gameplay the controller buttons are then shown in their default state.
     */
    public static void grantInfiniteItem(String code) {
        checkExists(code);

        addItem(code, 9999);
        itemCounts.put(code, "9999");
        if (GameManager.currentView instanceof ViewGamePlay) {
            ControllerManager.setButtonStateDefault();
        }
    }

    /**
     * Reports an error when itemCounts has no value for the code.
     */
    public static void checkExists(String code) {
        if (itemCounts.get(code) == null) {
            GameError.showError("Item Does not exist !! " + code, 0);
        }
    }
}
