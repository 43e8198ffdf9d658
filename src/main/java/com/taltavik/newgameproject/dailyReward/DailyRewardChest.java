/*
 * Shows one day of a seven-day daily reward row: a Spine chest whose animation reflects whether
 * the day is claimed, current or still ahead, plus the reward panels, claim button and claim
 * screen drawn for it. Game.showAdRewardComparisonDaily chooses between two modes. In the legacy
 * mode the reward is claimed with a single button. In the comparison mode three panels are fixed
 * by index and the player takes one of them. The constructor restores claimed rewards from Storage
 * under "REWARD_<day>", and saveRewardState writes the same key back. A reward setter must build
 * the panels before updateChest and render run. Taps go through onTouch to handleTap, the rewarded
 * ad returns through onAdComplete, and collecting the shown claim screen grants the item via
 * claimPanelReward.
 */
package com.taltavik.newgameproject.dailyReward;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.IShowAdListener;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.screens.ScreenDailyReward;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.scheduledNotifications.NotificationManager;

public class DailyRewardChest implements AnimationEventListener, IShowAdListener {
    /**
     * Claimed days lie before the first unclaimed day, current is that day, and future days come
     * after it; the constructor picks one and setupChestForDay chooses the looping animation from
     * it.
     */
    public enum states {claimed, current, future}
    public boolean disposed = false;
    public boolean rewardClaimed = false;
    public CollisionSpine collision;
    public Bitmap chestImage;
    public SpineSkeleton chestSkeleton;
    /**
     * Set by setupChestForDay: idle while ahead, about-to-open while current, the opening played
     * once on claim, and the open loop that follows it.
     */
    public int futureAnimId, currentAnimId, completeAnimId, loopAnimId;
    /**
     * Arrays indexed like panels; itemLabels holds "id x amount" text when built by a setter but
     * only the stored amount when restored in the constructor, while rewardKeys serves only the
     * legacy icon row from initRewards.
     */
    public String[] itemIds, itemLabels, rewardKeys;
    public GUIObject claimButton;
    public Bitmap iconBitmap;
    public float posX, posY;
    public int day;
    public states state;
    /**
     * Maps item id to amount; claimPanelReward parses the values with Integer.parseInt, so they
     * must be numeric strings.
     */
    public DictionaryKeyValue amountByItem;

    public float dayTextWidth;

    /**
     * Bone named "sumi" on the chest skeleton; updateChest moves the sumi skeleton to its world
     * position every frame.
     */
    public Bone anchorBone;
    public SpineSkeleton sumiSkeleton;
    public boolean hasSumi;

    public RewardClaimedScreen claimScreen;
    /**
     * Set by showClaimScreen and cleared by handleTap; while true the claim screen is centred and
     * rendered.
     */
    public boolean claimScreenShown;

    /**
     * Comparison-mode rewards: index 0 is the free pick, 1 the ad-gated pick and 2 the pick
     * offered when ads are forced off.
     */
    public ComparisonReward[] rewards;

    /**
     * Legacy icon positions, one per rewardKeys entry.
     */
    public Point[] panelPoints;
    public ArrayList<RewardPanel> panels = new ArrayList<>();

    /**
     * One rarity per day, 1 through 7, assigned by setChestType.
     */
    public enum chestTypes {
        ordinary,
        common,
        uncommon,
        rare, epic, magical, legendary
    }

    public chestTypes type;
    public SpineSkeleton overlaySkeleton;

    public DailyRewardChest(float posX, float posY, int day) {
        this.posX = posX;
        this.posY = posY;
        this.day = day;
        // Days count from 1, so the result of firstUnclaimedDay is shifted by one; a result of 2
        // makes day 3 the current chest.
        int currentDay = DailyRewards.firstUnclaimedDay() + 1;
        setChestType(day);
        if (day == currentDay) {
            state = states.current;
            chestImage = BitmapCacher.currentDayChestBg;
            // The button exists only if this chest also matches the manager's current day index,
            // shifted the same way; it starts on its unclaimed frame.
            if (DailyRewardManager.currentDayIndex + 1 == day) {
                claimButton = GUIObject.createFramesWithSize(999, (GameManager.screenWidth / 2), (int) (0.87f * GameManager.screenHeight), new Bitmap[]{BitmapCacher.claimButton, BitmapCacher.claimedButton}, BitmapCacher.claimButton.getWidth(), BitmapCacher.claimButton.getHeight());

            }
        } else if (day < currentDay) {
            state = states.claimed;
            chestImage = BitmapCacher.chestBg;

            // In comparison mode earlier days get a button too, so renderClaimButton can show it
            // on its claimed frame.
            if (Game.showAdRewardComparisonDaily){
                claimButton = GUIObject.createFramesWithSize(999, (GameManager.screenWidth / 2), (int) (0.87f * GameManager.screenHeight), new Bitmap[]{BitmapCacher.claimButton, BitmapCacher.claimedButton}, BitmapCacher.claimButton.getWidth(), BitmapCacher.claimButton.getHeight());
            }
        } else {
            state = states.future;
            chestImage = BitmapCacher.chestBg;
        }
        // Must follow the state choice above: its last switch picks the looping animation from
        // state, and a switch on a null enum throws.
        setupChestForDay(day);
        // The skeleton sits 20 units below posY; setPosX keeps the same offset.
        chestSkeleton.skeleton.setPosition(posX, posY - 20);
        // Saved rewards are stored as "itemId-amount" entries separated by commas
        String rewards = Storage.get("REWARD_" + day, null);
        // The trailing comma written by saveRewardState adds no entry, because String.split drops
        // trailing empty strings: "stone-3,axe-1," yields two entries; ids and amounts must
        // contain neither ',' nor '-'.
        if (rewards != null) {
            amountByItem = new DictionaryKeyValue();
            String[] entries = rewards.split(",");
            itemIds = new String[entries.length];
            itemLabels = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                String[] idAndAmount = entries[i].split("-");
                itemIds[i] = idAndAmount[0];
                itemLabels[i] = idAndAmount[1];
                amountByItem.put(itemIds[i], itemLabels[i]);
                if (itemIds[i].equals("sumi")) hasSumi = true;
            }
            // Stored rewards mean the day was already claimed, so the button moves to its second,
            // claimed frame.
            rewardClaimed = true;
            if (claimButton != null)
                claimButton.nextFrame();
        }


        String temp = LocalizationManager.translate("Day") + " " + day;
        // Measured once here and reused by drawDayLabel every frame.
        dayTextWidth = ScreenDailyReward.dailyRewardFont.getTextWidth(temp);
        if (Game.showAdRewardComparisonDaily) {
            // Only today's chest gets a claim screen; handleTap opens it only while it is
            // non-null.
            if (DailyRewardManager.currentDayIndex + 1 == day)
                claimScreen = new RewardClaimedScreen();
            // Creates the sumi skeleton early when the restored rewards included sumi;
            // initSumiSkeleton does nothing otherwise.
            if (rewards != null) {
                initSumiSkeleton();
            }
        }
        claimScreenShown = false;
    }

    /**
     * Legacy layout: one icon point per reward key, every point at 35% of screenHeight in height.
     * layoutPoints then spreads them horizontally.
     */
    public void initRewards(DictionaryKeyValue amounts) {

        rewardMap = amounts;
        // The key order decides the left-to-right order of the icons.
        Object[] keys = amounts.keys();
        rewardKeys = new String[keys.length];
        panelPoints = new Point[keys.length];
        for (int i = 0; i < keys.length; i++) {
            panelPoints[i] = new Point();
            panelPoints[i].posX = 0;
            panelPoints[i].posY = .35f * GameManager.screenHeight;
            rewardKeys[i] = (String) keys[i];
        }
        layoutPoints();

    }

    /**
     * Centres the row on GameManager.screenWidth / 2, one icon width apart, or 0.8 of a width
     * when there are 10 or more rewards. With an even count the middle-right point moves half a
     * width right, so the pair straddles the centre. Example with 4 points, width 100 and centre
     * 400: 250, 350, 450, 550. Needs at least one point.
     */
    public void layoutPoints() {
        // With an odd count the middle point sits exactly on the centre, for example 3 points with
        // width 100 and centre 400 land at 300, 400, 500.
        if (panelPoints.length % 2 == 0) {
            panelPoints[panelPoints.length / 2].posX = (GameManager.screenWidth / 2 + BitmapCacher.iceStoneIcon.getWidth() / 2);
        } else {
            panelPoints[panelPoints.length / 2].posX = (GameManager.screenWidth / 2);
        }

        // Each point is placed from its already-set neighbour, so the middle point must be set
        // before both loops.
        for (int i = (panelPoints.length / 2) + 1; i < panelPoints.length; i++) {
            panelPoints[i].posX = panelPoints[i - 1].posX + (BitmapCacher.iceStoneIcon.getWidth() * (rewardKeys.length >= 10 ? 0.8f : 1f));
        }

        for (int i = (panelPoints.length / 2) - 1; i >= 0; i--) {
            panelPoints[i].posX = panelPoints[i + 1].posX - (BitmapCacher.iceStoneIcon.getWidth() * (rewardKeys.length >= 10 ? 0.8f : 1f));
        }
    }

    /**
     * Legacy panel builder, each panel starting at 65% of screenHeight before layoutPanels spaces
     * them. A restored chest reuses the constructor's itemIds and gives each panel its icon;
     * otherwise ids and labels come from the map, so key "stone" with value 3 gives "stone x 3".
     * Panels are appended, so a repeat call would add a second set.
     */
    public void setRewards(DictionaryKeyValue amounts) {
        if (rewardClaimed) {
            for (int i = 0; i < itemIds.length; i++) {
                panels.add(new RewardPanel(0, .65f * GameManager.screenHeight, this, i));
                panels.get(i).setReward(itemIds[i], getItemBitmap(itemIds[i]));
            }
            layoutPanels();
        } else {

            this.amountByItem = amounts;
            Object[] keys = amounts.keys();
            itemLabels = new String[keys.length];
            itemIds = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                panels.add(new RewardPanel(0, .65f * GameManager.screenHeight, this, i));
                itemLabels[i] = String.valueOf(keys[i]) + " x " + String.valueOf(amounts.get(keys[i]));
                itemIds[i] = (String) keys[i];
                if (itemIds[i].equals("sumi")) hasSumi = true;
            }
            layoutPanels();
        }
    }

    /**
     * Clears earlier panels, then builds one per reward with icon and count. The roles below are
     * fixed by index, so at least three rewards are needed: 0 is the free common pick, 1 the
     * legendary pick with a watch-ad button, 2 the same slot without that button.
     */
    public void setComparisonRewards(ComparisonReward[] rewards) {
        this.rewards = rewards;
        itemLabels = new String[rewards.length];
        itemIds = new String[rewards.length];
        panels.clear();

        for (int i = 0; i < this.rewards.length; i++) {
            panels.add(new RewardPanel(0, .65f * GameManager.screenHeight, this, i));
            itemLabels[i] = rewards[i].itemId + " x " + rewards[i].amount;
            itemIds[i] = rewards[i].itemId;
            panels.get(i).setReward(itemIds[i], getItemBitmap(itemIds[i]));
            panels.get(i).setRewardCount(rewards[i].amount);
            if (itemIds[i].equals("sumi")) hasSumi = true;
            // A restored day marks the free panel ready; repeating this on each pass has the same
            // effect.
            if (rewardClaimed) {
                panels.get(0).ready = true;
            }
        }

        panels.get(0).setWatchAdVisible(false);
        panels.get(1).setWatchAdVisible(true);
        panels.get(2).setWatchAdVisible(false);

        panels.get(0).setRarityAnimation("common");
        panels.get(1).setRarityAnimation("legendary");
        panels.get(2).setRarityAnimation("legendary");


        // Runs after hasSumi is settled, because layoutPanels reads it; initSumiSkeleton then
        // creates the sumi skeleton if a sumi reward was just found.
        layoutPanels();
        initSumiSkeleton();


    }

    /**
     * Finishes a comparison-mode claim: clears the scheduled-reward flag, tells the menu the daily
     * reward is no longer shown, plays the opening sound, cancels any pending notification,
     * advances the button and persists the day.
     */
    public final void onRewardCollected() {

        DailyRewards.rewardScheduled = false;
        ViewMenu.getInstance().setDailyRewardShown(false);

        SoundManager.playSoundWithLoop(Constants.SOUND.treasureBoxOpeningSound,false);

        // Cancels only when the stored flag says a notification was scheduled, and resets the flag
        // so a later claim does not cancel again.
        if (Boolean.parseBoolean(Storage.get("daily_reward_scheduled", "false"))) {
            NotificationManager.cancelNotification(PlatformService.computeStringHash("dailyRewards"));
            Storage.save("daily_reward_scheduled", "" + false);
        }

        if (claimButton != null)
            claimButton.nextFrame();

        // Writes the rewards and marks the day claimed, so the next constructor restores this
        // chest as claimed.
        saveRewardState();

    }

    /**
     * Copies the panel's count, type and image into the claim screen and starts its animation;
     * handleTap later reads claimScreen.panel to grant that panel. claimScreen must be non-null,
     * which holds only for today's chest before a claim.
     */
    public final void showClaimScreen(RewardPanel panel) {
        claimScreenShown = true;
        claimScreen.rewardAmount = panel.getRewardCount();
        claimScreen.rewardType = RewardClaimedScreen.typeFromName(panel.getRewardType());
        claimScreen.rewardIcon = panel.getRewardImage();
        claimScreen.panel = panel;
        panel.ready = true;
        claimScreen.startAnimation();
    }

    /**
     * Places panel centres as layoutPoints does, spaced by the panel background width times
     * margin. With width 100 and centre 400, three legacy panels land at 250, 400, 550; today's
     * comparison chest uses count 2 and margin 1.8, giving panel 1 at 490 and panel 0 at 310.
     */
    public final void layoutPanels() {

        float panelCount = panels.count();

        float margin = 1.5f;
        // Only the drawn panels count here: two on today's chest, one on other days or when a sumi
        // reward is present, which centres panel 0.
        if (Game.showAdRewardComparisonDaily) {
            if (DailyRewardManager.currentDayIndex + 1 == day) {
                panelCount = 2;
                margin = 1.8f;
            } else {
                panelCount = 1;
            }


            if (hasSumi) {
                panelCount = 1;
            }
        }

        // panelCount is a float; % 2 still works on it, and it is cast back to int for indexing.
        if (panelCount % 2 == 0) {
            panels.get((int) (panelCount / 2f)).setCenterX(GameManager.screenWidth / 2 + (BitmapCacher.rewardPanelBg.getWidth() / 2) * margin);
        } else {
            panels.get((int) (panelCount / 2f)).setCenterX(GameManager.screenWidth / 2);
        }

        int centerIndex = (int) (panelCount / 2f);

        for (int i = centerIndex + 1; i < panelCount; i++) {
            panels.get(i).setCenterX(panels.get(i - 1).centerX + (BitmapCacher.rewardPanelBg.getWidth() * margin));
        }

        for (int i = centerIndex - 1; i >= 0; i--) {
            panels.get(i).setCenterX(panels.get(i + 1).centerX - (BitmapCacher.rewardPanelBg.getWidth() * margin));
        }

        // The third panel shares the second panel's slot; only one of them is drawn
        if (Game.showAdRewardComparisonDaily) {
            panels.get(2).setCenterX(panels.get(1).centerX);
        }

    }

    /**
     * Days outside 1 to 7 leave type unchanged, null on a new chest, and getChestBitmap and
     * getChestName would then throw on their switch.
     */
    public final void setChestType(int day) {
        switch (day) {
            case 1:
                type = chestTypes.ordinary;
                break;
            case 2:
                type = chestTypes.common;
                break;
            case 3:
                type = chestTypes.uncommon;
                break;
            case 4:
                type = chestTypes.rare;
                break;
            case 5:
                type = chestTypes.epic;
                break;
            case 6:
                type = chestTypes.magical;
                break;
            case 7:
                type = chestTypes.legendary;
                break;
        }
    }

    /**
     * Loads the chest resources and builds a fresh skeleton and collision from them, then sets the
     * four animation ids by day; a day outside 1 to 7 leaves them all at 0.
     */
    public final void setupChestForDay(int day) {
        BitmapCacher.loadDailyRewardChestResources();
        chestSkeleton = new SpineSkeleton(this, BitmapCacher.dailyRewardChestResources);
        anchorBone = chestSkeleton.skeleton.findBone("sumi");

        collision = new CollisionSpine(chestSkeleton.skeleton);
        switch (day) {
            case 1:
                futureAnimId = Constants.POWER_UPS.idealWoodenChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenWoodenChest;
                completeAnimId = Constants.POWER_UPS.openWoodenChest;
                loopAnimId = Constants.POWER_UPS.openIdealWoodenChest;
                break;
            case 2:
                futureAnimId = Constants.POWER_UPS.idealCommonChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenCommonChest;
                completeAnimId = Constants.POWER_UPS.openCommonChest;
                loopAnimId = Constants.POWER_UPS.openIdealCommonChest;
                break;
            case 3:
                futureAnimId = Constants.POWER_UPS.idealUncommonChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenUncommonChest;
                completeAnimId = Constants.POWER_UPS.openUncommonChest;
                loopAnimId = Constants.POWER_UPS.openIdealUncommonChest;
                break;
            case 4:
                futureAnimId = Constants.POWER_UPS.idealRareChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenRareChest;
                completeAnimId = Constants.POWER_UPS.openRareChest;
                loopAnimId = Constants.POWER_UPS.openIdealRareChest;
                break;
            case 5:
                futureAnimId = Constants.POWER_UPS.idealEpicChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenEpicChest;
                completeAnimId = Constants.POWER_UPS.openEpicChest;
                loopAnimId = Constants.POWER_UPS.openIdealEpicChest;
                break;
            case 6:
                futureAnimId = Constants.POWER_UPS.idealMagicalChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenMagicalChest;
                completeAnimId = Constants.POWER_UPS.openMagicalChest;
                loopAnimId = Constants.POWER_UPS.openIdealMagicalChest;
                break;
            case 7:
                futureAnimId = Constants.POWER_UPS.idealLegendaryChest;
                currentAnimId = Constants.POWER_UPS.aboutToOpenLegendaryChest;
                completeAnimId = Constants.POWER_UPS.openLegendaryChest;
                loopAnimId = Constants.POWER_UPS.openIdealLegendaryChest;
        }
        switch (state) {
            case claimed:
                chestSkeleton.setAnimationById(loopAnimId, true);
                break;
            case current:
                chestSkeleton.setAnimationById(currentAnimId, true);
                break;
            case future:
                chestSkeleton.setAnimationById(futureAnimId, true);
                break;
        }
    }


    /**
     * Loops to itemLabels.length, so panels must hold at least that many entries; a reward setter
     * has to run before the first update.
     */
    public void updateChest() {
        for (int i = 0; i < itemLabels.length; i++) {
            panels.get(i).update();
        }
        chestSkeleton.update();
        collision.update();
        if (Game.showAdRewardComparisonDaily) {
            if (claimScreenShown)
                claimScreen.centerSkeleton();
        }

        // Runs after chestSkeleton.update, so the bone's world position reflects this frame before
        // the sumi skeleton moves to it.
        if (Game.showAdRewardComparisonDaily && hasSumi) {
            float x = anchorBone.getWorldX();
            float y = anchorBone.getWorldY();
            sumiSkeleton.skeleton.setPosition(x, y);
            sumiSkeleton.update();
        }

    }

    /**
     * Returns the width of the collision shape.
     */
    public float getCollisionX() {
        return collision.getWidth();
    }

    /**
     * Returns the height of the collision shape.
     */
    public float getCollisionY() {
        return collision.getHeight();
    }

    /**
     * Called after the rewarded ad started in handleTap; opens the claim screen for panel 1, the
     * ad-gated pick.
     */
    @Override
    public void onAdComplete() {
        showClaimScreen(panels.get(1));

    }

    /**
     * Unknown ids return null; renderLegacyRewards then draws defaultRewardIcon instead.
     */
    public Bitmap getItemBitmap(String item) {
        switch (item) {
            case "sumi":
                return BitmapCacher.sumiIcon;
            case "fireStone":
                return BitmapCacher.fireStoneIcon;
            case "stone":
                return BitmapCacher.stoneIcon;
            case "fireAxe":
                return BitmapCacher.fireAxeIcon;
            case "iceStone":
                return BitmapCacher.iceStoneIcon;
            case "iceAxe":
                return BitmapCacher.iceAxeIcon;
            case "axe":
                return BitmapCacher.axeIcon;
            case "bobo":
                return BitmapCacher.boboIcon;
            case "eva":
                return BitmapCacher.evaIcon;
            case "bolas":
                return BitmapCacher.bolasIcon;
            case "boomerang":
                return BitmapCacher.boomerangIcon;
            case "fruits":
                return BitmapCacher.fruitsIcon;
            case "goldenFruits":
                return BitmapCacher.goldenFruitsIcon;
            case "torch":
                return BitmapCacher.torchIcon;
            case "magnet":
                return BitmapCacher.magnetIcon;
            case "1up":
                return BitmapCacher.oneUpIcon;
            case "2up":
                return BitmapCacher.twoUpIcon;
            case "3up":
                return BitmapCacher.threeUpIcon;
        }
        return null;
    }

    public Bitmap getChestBitmap(){
        switch (type) {
            case ordinary:
                return BitmapCacher.ordinaryChest;
            case magical:
                return BitmapCacher.magicalChest;
            case legendary:
                return BitmapCacher.legendaryChest;
            case rare:
                return BitmapCacher.rareChest;
            case epic:
                return BitmapCacher.epicChest;
            case uncommon:
                return BitmapCacher.uncommonChest;
            case common:
                return BitmapCacher.commonChest;
        }
        return null;
    }

    public String getChestName(){
        switch (type) {
            case ordinary:
                return "ORDINARY CHEST";
            case magical:
                return "MAGICAL CHEST";
            case legendary:
                return "LEGENDARY CHEST";
            case rare:
                return "RARE CHEST";
            case epic:
                return "EPIC CHEST";
            case uncommon:
                return "UNORDINARY CHEST";
            case common:
                return "COMMON CHEST";
        }
        return  null;
    }

    @Override
    public void animationEvent(int i, float v, String s) {

    }

    /**
     * When the opening animation started by onTouch finishes, the chest switches to its open loop;
     * other completions are ignored.
     */
    @Override
    public void animationStateComplete(int i) {
        if (i == completeAnimId) {
            chestSkeleton.setAnimationById(loopAnimId, true);
        }
    }

    /**
     * Releases the panels, chest and overlay skeletons, collision, icon bitmap and claim button,
     * and drops the remaining references.
     */
    public void dispose() {
        if (disposed) return;
        disposed = true;

        if (panels != null) {
            for (int i = 0; i < panels.count(); i++) {
                if (panels.get(i) != null)
                    panels.get(i).release();
            }
            panels.clear();
        }
        panels = null;

        if (chestSkeleton != null)
            chestSkeleton.dispose();
        chestSkeleton = null;

        if (collision != null)
            collision._deallocateClass();
        collision = null;

        // chestImage points at a BitmapCacher bitmap shared with other chests, so it is only
        // dropped, not disposed.
        chestImage = null;

        if(overlaySkeleton != null){
            overlaySkeleton.dispose();
        }

        overlaySkeleton = null;

        if (iconBitmap != null) {
            iconBitmap.dispose();
        }
        iconBitmap = null;

        rewardMap = null;

        state = null;

        itemLabels = null;
        itemIds = null;
        rewardKeys = null;

        if (claimButton != null) {
            claimButton.dispose();
        }
        claimButton = null;

        type = null;

        panelPoints = null;

        disposed = false;

    }

    /**
     * Ignored once claimed, and comparison-mode taps go to handleTap. In legacy mode a hit on the
     * claim button does the whole claim here: flags, button frame, the opening animation played
     * once so animationStateComplete can switch to the loop, the saved state, panel effects and
     * the notification cancel.
     */
    public void onTouch(int x, int y) {
        if (rewardClaimed) return;
        if (Game.showAdRewardComparisonDaily) {
            handleTap(x, y);
        } else {
            if (claimButton != null && claimButton.isTouched(x, y)) {
                rewardClaimed = true;
                DailyRewards.rewardScheduled = false;
                ViewMenu.getInstance().setDailyRewardShown(false);
                claimButton.nextFrame();

                SoundManager.playSoundWithLoop(Constants.SOUND.treasureBoxOpeningSound,false);
                chestSkeleton.setAnimationById(completeAnimId, false);
                saveRewardState();
                for (int i = 0; i < panels.count(); i++) {
                    panels.get(i).playEffect();
                }
                if (Boolean.parseBoolean(Storage.get("daily_reward_scheduled", "false"))) {
                    NotificationManager.cancelNotification(PlatformService.computeStringHash("dailyRewards"));
                    Storage.save("daily_reward_scheduled", "" + false);
                }
            }
        }
    }

    public DictionaryKeyValue rewardMap;

    /**
     * Grants the chosen panel's item. Comparison mode takes the amount from rewards and moves the
     * panel to the screen centre. Legacy mode parses the amount from amountByItem, and parseInt
     * throws if the value is not numeric. Dropping claimScreen at the end keeps handleTap from
     * reopening it in the same tap.
     */
    public void claimPanelReward(RewardPanel panel) {
        if (Game.showAdRewardComparisonDaily) {
            PlayerBagPack.grantItem(itemIds[panel.index], rewards[panel.index].amount, "dailyReward");
            rewardClaimed = true;
            panel.setCenterX((GameManager.screenWidth / 2));
        } else {
            PlayerBagPack.grantItem(itemIds[panel.index], Integer.parseInt((String) amountByItem.get(itemIds[panel.index])), "dailyReward");
            panel.setReward(itemIds[panel.index], getItemBitmap(itemIds[panel.index]));
        }

        claimScreen = null;
    }

    /**
     * Draws the background centred on posX, posY, then the sumi skeleton, the chest skeleton over
     * it and the day label, each later draw on top.
     */
    public void renderChest(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawBitmapScaled(spriteBatch, chestImage, posX - chestImage.getWidth() / 2, posY - chestImage.getHeight() / 2, chestImage.getWidth() / 2,
                chestImage.getHeight() / 2, 0, 1, 1);
        if (hasSumi && Game.showAdRewardComparisonDaily) {
            SpineSkeleton.draw(spriteBatch, sumiSkeleton.skeleton);
        }
        SpineSkeleton.draw(spriteBatch, chestSkeleton.skeleton);
        drawDayLabel(spriteBatch);
    }


    /**
     * In comparison mode the button appears only after claiming, at 65% of screenHeight in height.
     */
    public void renderClaimButton(PolygonSpriteBatch spriteBatch) {
        if (Game.showAdRewardComparisonDaily) {
            if (rewardClaimed) {
                if (claimButton != null) {
                    claimButton.setPosition(claimButton.getPosX(), GameManager.screenHeight * 0.65f);
                    claimButton.paint(spriteBatch, 255);
                }
            }
        } else {
            if (claimButton != null) {
                claimButton.paint(spriteBatch, 255);
            }
        }
    }

    public void renderClaimScreen(PolygonSpriteBatch spriteBatch) {
        if (Game.showAdRewardComparisonDaily) {
            if (claimScreenShown) {
                claimScreen.render(spriteBatch);
            }
        }
    }

    /**
     * After claiming, shows a congratulations title centred at 30% of screenHeight, as an image or
     * text by Game.useImageTexts; before that, draws each icon centred on its panelPoints entry,
     * so initRewards must have run.
     */
    public void renderLegacyRewards(PolygonSpriteBatch spriteBatch) {
        if (!Game.showAdRewardComparisonDaily) {
            if (rewardClaimed) {
                if (Game.useImageTexts) {
                    Bitmap.drawBitmap(spriteBatch, BitmapCacher.congratulationsTitle, ((GameManager.screenWidth / 2) - (BitmapCacher.congratulationsTitle.getWidth() / 2)), (GameManager.screenHeight * 0.3f));
                } else {
                    GuiViewAssetCacher.dialogFont.drawAtIntPosition("CONGRATULATIONS", spriteBatch, ((GameManager.screenWidth / 2) - (GuiViewAssetCacher.dialogFont.getTextWidth("CONGRATULATIONS") / 2)), (GameManager.screenHeight * 0.3f));
                }
            } else {

                for (int i = 0; i < rewardKeys.length; i++) {
                    Bitmap items = getItemBitmap(rewardKeys[i]);
                    if (items != null) {
                        Bitmap.drawBitmap(spriteBatch, items, panelPoints[i].posX - (items.getWidth() / 2),
                                panelPoints[i].posY - (items.getHeight() / 2));
                    } else {
                        Bitmap.drawBitmap(spriteBatch, BitmapCacher.defaultRewardIcon, panelPoints[i].posX - (BitmapCacher.defaultRewardIcon.getWidth() / 2),
                                panelPoints[i].posY - (BitmapCacher.defaultRewardIcon.getHeight() / 2));
                    }

                }
            }
        }
    }

    public void render(PolygonSpriteBatch spriteBatch) {
        if (Game.showAdRewardComparisonDaily) {
            // Panel 0 is always drawn; on today's chest without sumi, panel 2 is drawn when ads
            // are forced off and panel 1 otherwise, both in the same slot.
            panels.get(0).render(spriteBatch);

            if (DailyRewardManager.currentDayIndex + 1 == day && !hasSumi) {

                if(Game.adsForcedOff){
                    panels.get(2).render(spriteBatch);

                }else{
                    panels.get(1).render(spriteBatch);
                }

                if(!rewardClaimed){
                    // "OR" is centred midway between panels 0 and 1: centres 310 and 490 give x
                    // 400, and it is centred vertically on panel 0.
                    float x = panels.get(0).centerX + ((panels.get(1).centerX - panels.get(0).centerX)/2f);
                    float y = panels.get(0).centerY;

                    String text = "OR";
                    ScreenDailyReward.dailyRewardFont.drawAtIntPosition(text,spriteBatch,x - ScreenDailyReward.dailyRewardFont.getTextWidth(text)/2,
                            y - ScreenDailyReward.dailyRewardFont.getLineHeight()/2);

                }

            }

        } else {
            for (int i = 0; i < panels.count(); i++) {
                panels.get(i).render(spriteBatch);
            }
        }
        // Drawn last so the button appears over the panels.
        renderClaimButton(spriteBatch);
    }

    /**
     * Moves the skeleton with the same 20-unit offset; renderChest reads posX directly for the
     * background.
     */
    public void setPosX(float posX) {
        this.posX = posX;
        chestSkeleton.skeleton.setPosition(posX, posY - 20);
    }

    /**
     * Writes one "id-amount," entry per reward, for example "stone-3,axe-1,", the format the
     * constructor parses. Comparison mode writes exactly the first three rewards, all offered
     * picks. The day is then marked claimed in DailyRewards.
     */
    public final void saveRewardState() {
        int day = this.day;
        String temp = "";
        if (Game.showAdRewardComparisonDaily) {
            for (int i = 0; i < 3; i++) {
                temp += rewards[i].itemId + "-" + rewards[i].amount + ",";
            }
        } else {
            for (String str : itemIds) {
                temp += str + "-" + amountByItem.get(str) + ",";
            }
        }
        Storage.save("REWARD_" + day, temp);
        DailyRewards.markDayClaimed(day);
    }

    /**
     * The selected day is drawn fully opaque, every other day at alpha 150.
     */
    public final int getDayAlpha() {
        if (DailyRewardManager.selectedIndex + 1 == day) {
            return 255;
        } else {
            return 150;
        }
    }

    public final void drawDayLabel(PolygonSpriteBatch spriteBatch) {
        String temp = LocalizationManager.translate("Day") + " " + day;
        // At scale 0.6 the drawn width is 0.6 of dayTextWidth, so shifting left by 0.3 of it
        // centres the label on the skeleton's x; it sits 50 units above the skeleton's y.
        ScreenDailyReward.dailyRewardFont.drawColoredScaled(temp, spriteBatch, chestSkeleton.skeleton.getX() - dayTextWidth * 0.3f,
                chestSkeleton.skeleton.getY() + 20 + 30, 255, 255, 255, getDayAlpha(), 0.6f);
    }

    /**
     * Created at most once, from the menu's sumi resources, looping the animation picked by the
     * hash of "dailyReward"; later calls do nothing.
     */
    public final void initSumiSkeleton() {
        if (Game.showAdRewardComparisonDaily && hasSumi) {
            if (sumiSkeleton == null) {
                sumiSkeleton = new SpineSkeleton(this, ViewMenu.getInstance().sumiResources);
                sumiSkeleton.setAnimationById(PlatformService.computeStringHash("dailyReward"), true);
            }
        }
    }

    public final void handleTap(int x, int y) {
        // Only today's chest reacts to taps.
        if (DailyRewardManager.currentDayIndex + 1 != day) {
            return;
        }

        // Once the claim screen is animating, any tap collects: it hides the screen, saves the day
        // and grants the chosen panel. claimPanelReward nulls claimScreen, so the checks below
        // cannot reopen it in the same tap.
        if (claimScreen != null && claimScreen.animationStarted) {
            claimScreenShown = false;
            onRewardCollected();
            claimPanelReward(claimScreen.panel);
        }


        // Panel 0 is the free pick and opens the claim screen at once.
        RewardPanel temp = panels.get(0);
        if (temp.isWatchAdHit(x, y)) {
            if (claimScreen != null) {
                showClaimScreen(temp);
            }
        } else {

            // With a sumi reward only the free panel is offered.
            if(hasSumi)return;

            // With ads forced off, panel 2 takes panel 1's slot and opens the claim screen without
            // an ad.
            if(Game.adsForcedOff){
                RewardPanel temp1 = panels.get(2);
                if(claimScreen != null && temp1.isWatchAdHit(x,y)){
                    showClaimScreen(temp1);
                }
            }else{
                // Otherwise a rewarded ad plays, tagged with the day; onAdComplete then opens the
                // claim screen.
                if (claimScreen != null && panels.get(1).isWatchAdHit(x, y)) {
                    com.taltavik.platform.DictionaryKeyValue dictionaryKeyValue = new com.taltavik.platform.DictionaryKeyValue();
                    dictionaryKeyValue.put("dailyRewardDay", "" + day);
                    Game.showRewardedAd("custom-DailyReward", true, "DailyReward_" + day, dictionaryKeyValue, this);
                }
            }
        }
    }
}
