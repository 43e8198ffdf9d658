package com.taltavik.newgameproject.dailyReward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.ScreenDailyReward;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * One chest per reward day is built from the JSON files, laid out around the middle chest,
 * rendered and touched here. currentDayIndex and selectedIndex are static, so every instance
 * shares them.
 */
public class DailyRewardManager {
    // Index of the chest for the current reward day.
    public static int currentDayIndex;
    // Index of the chest that is currently selected.
    public static int selectedIndex;
    // This dictionary represents the rewards that are generated randomly from each category.
    public DictionaryKeyValue<String, DictionaryKeyValue<String, String>> categories;

    // Represents the rewards in each chest specified in the JSON.
    public DictionaryKeyValue<String, DictionaryKeyValue<String, String>> rewardsByDay;
    public DictionaryKeyValue<String, ComparisonReward[]> comparisonRewards;
    public ArrayList<DailyRewardChest> chests;
    public GUIObject[] chestButtons;
	
    public boolean disposed = false;

    public static void prepare() {
    }

    /**
     * The order matters: buildContents reads categories, rewardsByDay and comparisonRewards, so
     * both loaders run before the chest loop.
     */
    public DailyRewardManager() {
        // Initializing the dictionaries
        categories = new DictionaryKeyValue<>();
        rewardsByDay = new DictionaryKeyValue<>();
        // Created only under this flag; loadComparisonRewards and buildContents touch it only
        // under the same flag.
        if(Game.showAdRewardComparisonDaily){
            comparisonRewards = new DictionaryKeyValue<>();
        }
        
        // Loading the required files.
        loadCategories();
        loadComparisonRewards();
        // Initializing {chests}
        chests = new ArrayList<>();

        // Loading {DailyRewardChest}, Each Day has a chest.
        for(int i = 0;i < DailyRewards.getDayCount();i++){
            // Days are 1-based: chest i holds day i+1. Only y is set here; setChestPositions sets
            // x afterwards.
            chests.add(new DailyRewardChest(0,GameManager.screenHeight * 0.15f,i+1));
            // The day number is used as the text key into rewardsByDay, so the day names in
            // dailyRewards.json must be "1", "2", ... .
            ChestContents contents = buildContents(i+1);
            DictionaryKeyValue<String, String> rewards = contents.items;
            DictionaryKeyValue<String, String> fakeRewards = contents.bonusItems;
            chests.get(i).setRewards(rewards);
            chests.get(i).initRewards(fakeRewards);
            if(Game.showAdRewardComparisonDaily){
                chests.get(i).setComparisonRewards(contents.comparisons);
            }
            chests.get(i).updateChest();
        }
        setChestPositions();

        // Buttons are made after setChestPositions so they take the final chest positions. Button
        // i maps to chest i, which handleTouch relies on.
        chestButtons = new GUIObject[DailyRewards.getDayCount()];
        for(int i = 0; i < chestButtons.length; i++) {
            DailyRewardChest chest = chests.get(i);
            chestButtons[i] = GUIObject.createText(-1, "Chest " + i, (int)chest.posX, (int)chest.posY, (int)chest.getCollisionY(), (int)chest.getCollisionX());
        }
    }
    
    public static void resetIndices(){
        currentDayIndex = selectedIndex = 0;
	}

    /**
     * A second call returns at once. Afterwards chests and chestButtons are null, so the render
     * and touch methods must not run on this instance.
     */
    public void unload() {
        if (disposed) return;
        disposed = true;

        rewardsByDay = null;
        categories = null;
        comparisonRewards = null;

        if (chests != null) {
            for (int i = 0; i < chests.size(); i++) {
                if (chests.get(i) != null) chests.get(i).dispose();
            }
            chests.clear();
        }
        chests = null;
        chestButtons = null;
    }
    
    /**
     * Builds the contents of the chest for the given {@code day}.
     * Items that name a category are replaced by one random item of that category.
     * @param day The day of the chest.
     * @return the chosen items, all items of the categories used and the comparison rewards of the day.
     */
    public final ChestContents buildContents(int day){
        DictionaryKeyValue<String, String> items = new DictionaryKeyValue<>();
        DictionaryKeyValue<String, String> itemsForDay = rewardsByDay.get(day + "");
        ComparisonReward[] comparisons = null;
        if(Game.showAdRewardComparisonDaily){
            comparisons = DailyRewardManager.this.comparisonRewards.get(day + "");
        }
        DictionaryKeyValue<String, String> bonusItems = new DictionaryKeyValue<>();

        // Each key is either a category name or a plain item id.
        for(Object key : itemsForDay.keys()) {
            DictionaryKeyValue<String, String> possibleItems =  categories.get((String) key);
            // If it's not a category, the item is used as it is.
            if(possibleItems == null) {
                items.put((String) key, itemsForDay.get((String) key));
                continue;
            }
            // Every item of each category used goes into bonusItems. If two categories share an
            // item id, the later one's value is kept.
            Object[] keysArray = possibleItems.keys();
            for(Object bonusKey : keysArray) {
                bonusItems.put((String) bonusKey, possibleItems.get((String) bonusKey));
            }
            // The index is drawn over the key count and used directly into keysArray, so a
            // category must have at least one item.
            int randomIndex = PlatformService.randomIntRange(0, possibleItems.size());
            Object randomItemKey = keysArray[randomIndex];

            String randomItemValue = possibleItems.get((String) randomItemKey);
            // The chosen item id takes the place of the category name. Two entries giving the same
            // id keep only the last one.
            items.put((String) randomItemKey, randomItemValue);
        }

        // The constructor resolves "min-max" amounts in items only; bonusItems keep their text as
        // it is.
        return new ChestContents(items, bonusItems, comparisons);
    }

    public void renderChests(PolygonSpriteBatch g) {
        for(int i =0; i < chests.size();i++){
            // Reset every frame so only the selected chest keeps the selected image.
            chests.get(i).chestImage = BitmapCacher.dailyRewardChest;

            if(selectedIndex == i){
                chests.get(i).chestImage = BitmapCacher.dailyRewardChestSelected;
                chests.get(i).render(g);
                chests.get(i).renderLegacyRewards(g);
                if(Game.showAdRewardComparisonDaily){
                    // Centred horizontally at screenWidth/2 minus half the text width, and
                    // vertically by half a line height.
                    ScreenDailyReward.dailyRewardFont.drawColoredScaled("Daily Rewards", g, GameManager.screenWidth/2 - ScreenDailyReward.dailyRewardFont.getTextWidth("Daily Rewards")/2, GameManager.screenHeight * .32f - ScreenDailyReward.dailyRewardFont.getLineHeight()/2, 255, 255, 255, 255, 1.0f);
                    
                    String dayText = LocalizationManager.translate("Day") + " " + chests.get(i).day;
                    ScreenDailyReward.dailyRewardFont.drawColoredScaled(dayText, g, GameManager.screenWidth / 2 - ScreenDailyReward.dailyRewardFont.getTextWidth(dayText) / 2, GameManager.screenHeight * .40f - ScreenDailyReward.dailyRewardFont.getLineHeight() / 2, 255, 255, 255, 255, 0.7f);
                    
                } else if(Game.showRewardBitmap){
                    Bitmap.drawBitmap(g,chests.get(i).getChestBitmap(), GameManager.screenWidth/2- chests.get(i).getChestBitmap().getWidth()/2, GameManager.screenHeight * 0.45f - chests.get(i).getChestBitmap().getHeight()/2);

                }
                else {
                    ScreenDailyReward.dailyRewardFont.drawAtIntPosition(chests.get(i).getChestName(), g, GameManager.screenWidth/2-ScreenDailyReward.dailyRewardFont.getTextWidth(chests.get(i).getChestName())/2, GameManager.screenHeight * 0.45f);

                }
            }
           
            chests.get(i).renderChest(g);
        }
    }

    public void renderChestOverlays(PolygonSpriteBatch g) {
        for(int i =0; i < chests.size();i++){
            chests.get(i).renderClaimScreen(g);
        }
    }

	/* 
    		reads the 'dailyRewards.json' file
            and processes the list of days,
            as well as the rewards given for each day.
		*/
    public final void loadComparisonRewards() {
        // The root's first child holds the days. Each day's first child holds its reward pairs.
        JsonValue rewards = new JsonReader().parse(Gdx.files.internal("jsonFiles/dailyRewards.json")).get(0);

		/*
    			Each day of the array is read into its own reward dictionary.
		*/
        for(int i=0;i < rewards.size;i++){
            JsonValue rewardKeyValuePairs = rewards.get(i).get(0);
            DictionaryKeyValue<String, String> rewardsDictionary = new DictionaryKeyValue<>();
            for(int j=0;j<rewardKeyValuePairs.size;j++){
				// There might be multiple elements per key.
                int size = rewardKeyValuePairs.get(j).size;
                // If there aren't multiple elements
                if(size == 0) {
                    rewardsDictionary.put(rewardKeyValuePairs.get(j).name,rewardKeyValuePairs.get(j).asString());
                } else {
                    // Pick one of the elements at random.
                    int randomIndex = PlatformService.randomIntRange(0, size);
                    Debug.logWarning("RANDOM = " + randomIndex + "Size = " + size);
                    JsonValue jsonIndex = rewardKeyValuePairs.get(j).get(randomIndex);
                    // The picked child's own name becomes the item key, so alternatives must be
                    // named entries, not a bare array.
                    rewardsDictionary.put(jsonIndex.name,jsonIndex.asString());
                }
            }

            rewardsByDay.put(rewards.get(i).name, rewardsDictionary);
        }
        Debug.logWarning("BreakPoint");

        // Days are matched by position: day i here pairs with day i of dailyRewards.json. This
        // file must list no more days than that one, in the same order.
        if(Game.showAdRewardComparisonDaily){
            JsonValue secondRewards = new JsonReader().parse(Gdx.files.internal("jsonFiles/dailyRewardsComparison.json")).get(0);
           for(int i=0;i<secondRewards.size;i++){
               JsonValue day = secondRewards.get(i);
               
               // Each day gives the first entry of its first child, then the first two entries of
               // its second child. Every value must parse as an int, or parseInt throws.
               JsonValue firstreward = day.get(0).get(0);
               JsonValue secondreward = day.get(1).get(0);
               JsonValue extrareward = day.get(1).get(1);
               
               String firstrewardId = firstreward.name;
               int firstrewardValue = Integer.parseInt(firstreward.asString());
               
               String secondrewardId = secondreward.name;
               int secondrewardValue = Integer.parseInt(secondreward.asString());

               String extrarewardId = extrareward.name;
               int extrarewardValue = Integer.parseInt(extrareward.asString());

                ComparisonReward[] dayReward = new ComparisonReward[3];

                ComparisonReward tempComparisonReward = new ComparisonReward();
                tempComparisonReward.itemId = firstrewardId;
                tempComparisonReward.amount = firstrewardValue;
                dayReward[0] = tempComparisonReward;

                tempComparisonReward = new ComparisonReward();
                tempComparisonReward.itemId = secondrewardId;
                tempComparisonReward.amount = secondrewardValue;
                dayReward[1] = tempComparisonReward;

                tempComparisonReward = new ComparisonReward();
                tempComparisonReward.itemId = extrarewardId;
                tempComparisonReward.amount = extrarewardValue;
                dayReward[2] = tempComparisonReward;

                // Keyed by the day names of dailyRewards.json.
                comparisonRewards.put(rewards.get(i).name, dayReward);
            }

            Debug.logWarning("BreakPoint2");
        }
        
	}

    /**
     * An inner class, so it can only be created through a DailyRewardManager instance.
     */
    public class ChestContents {
        public DictionaryKeyValue<String, String> items;
        public DictionaryKeyValue<String,String> bonusItems;
        public ComparisonReward[] comparisons;

        public ChestContents(DictionaryKeyValue<String, String> items, DictionaryKeyValue<String, String> bonusItems, ComparisonReward[] comparisons) {
            this.items = items;
            // items must be set before this call, because resolveRandomAmounts reads it.
            resolveRandomAmounts();
            this.bonusItems = bonusItems;

            this.comparisons = comparisons;
        }

        // Replaces amounts written as "min-max" by a random amount in that range.
        public final void resolveRandomAmounts() {
            Object[] keys = items.keys();
            for (int i = 0; i < items.size(); i++) {
                String amount = items.get((String) keys[i]);
                // The split expects exactly "min-max". For example, "10-20" gives min 10 and max
                // 20. A leading minus sign would leave an empty first part and make parseInt
                // throw.
                if (!amount.contains("-")) continue;

                String[] strings = amount.split("-");
                int min = Integer.parseInt(strings[0]);
                int max = Integer.parseInt(strings[1]);

                String newAmount = PlatformService.randomIntRange(min, max) + "";
                // Only existing keys are overwritten, so the keys snapshot and size stay valid
                // during the loop.
                items.put((String) keys[i], newAmount);
            }
        }
    }

	/*
    	Reads the categories file.
        Parses it and groups the items of each category together.
	*/
    public final void loadCategories() {
        // The root's first child holds the categories. Each named category maps item ids to
        // values.
        JsonValue categories = new JsonReader().parse(Gdx.files.internal("jsonFiles/rewardCategories.json")).get(0);

        for(int i = 0; i < categories.size; i++) {
            JsonValue category = categories.get(i);

            DictionaryKeyValue<String, String> items = new DictionaryKeyValue<>();
            for(int j = 0; j < category.size; j++) {
                JsonValue item = category.get(j);
                items.put(item.name, item.asString());
            }

            // The category name is what buildContents matches against a day's reward keys. A
            // repeated name replaces the earlier one.
            this.categories.put(categories.get(i).name, items);
        }
        
        Debug.logWarning("BreakPoint");
	}

    public void deallocate(){

    }

    public void handleTouch(int touchX, int touchY){
        for(int i = 0; i < chestButtons.length; i++) {
            // If several buttons are hit, the last one wins.
            if(chestButtons[i].isTouched(touchX, touchY)) {
                selectedIndex = i;
                Game.playMenuSound();
            }
        }
        // The selected chest gets every touch, including the one that just selected it.
        // selectedIndex must be a valid chest index here.
        chests.get(selectedIndex).onTouch(touchX,touchY);
    }

	/*
    	Centres the middle chest on the screen and lines up
    	the other chests on both sides of it.
	*/
    public final void setChestPositions(){
        // The middle chest is placed first because every other chest is placed relative to its
        // neighbour. With 7 days that is index 3, at screenWidth/2. Each chestImage must already
        // be set.
        chests.get(DailyRewards.getDayCount()/2).setPosX(GameManager.screenWidth/2);

        for(int i = DailyRewards.getDayCount()/2 + 1;i < chests.size();i++){
            // With image width w and centre c, index 4 goes to c+w and index 5 to c+2w.
            chests.get(i).setPosX(chests.get(i-1).posX + chests.get(i).chestImage.getWidth());
        }

        for(int i = DailyRewards.getDayCount()/2 - 1;i >= 0;i--){
            // This mirrors the right side: index 2 goes to c-w.
            chests.get(i).setPosX(chests.get(i+1).posX - chests.get(i).chestImage.getWidth());
        }
    }

    public void refreshChests() {
        for(int i = 0; i < chests.size(); i++) chests.get(i).updateChest();
    }
}
