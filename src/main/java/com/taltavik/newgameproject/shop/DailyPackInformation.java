/*
 * A pack that pays a fixed amount of one currency for each day over a set number of days, with
 * progress stored in Storage under "Record_" plus the item id as
 * "daysLeft|currencyType|amountPerDay|date". Buying the pack calls beginCountdown, which writes a
 * record dated yesterday so one day is claimable at once. loadRecord restores the fields from that
 * record after cached info loads. claim pays for every day since the stored date, up to daysLeft,
 * and saveRecord re-dates the record to today or removes it when no days remain. A local
 * notification is scheduled for midnight whenever a claim becomes ready, and the
 * "daily_pack_scheduled" flag lets claim cancel it.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.scheduledNotifications.NotificationManager;

import java.util.regex.Pattern;

public class DailyPackInformation extends Information {
    /**
     * Static and overwritten with the time until midnight each time a notification is scheduled,
     * so every instance shares the last value.
     */
    public static long DAY_MILLIS = 86400000; // milliseconds in one day
    public boolean readyToClaim;
    public long recordTime;
    public int daysLeft;
    public int amountPerDay;
    public int currencyType;
    public boolean hasRecord;
    /**
     * Pack definition; its "itemInfo" object holds "days", "amountToGiveEachDay" and "currency".
     */
    public JsonValue itemInfoJson;

    public DailyPackInformation(String str, int packCategory, JsonValue json) {
        super(str, packCategory);
        this.unlock();
        //unpack json to read info
        itemInfoJson = json;
        JsonValue jObject = json.get("itemInfo");
        daysLeft = Integer.parseInt(jObject.getString("days"));
        // Remote config, keyed by the pack name, can override the per-day amount; the JSON value
        // is the default.
        amountPerDay = RemoteConfigSourceSinkValues.getInt(str, Integer.parseInt(jObject.getString("amountToGiveEachDay")));
        currencyType = PlayerWallet.currencyTypeFromString(jObject.getString("currency"));
    }

    /**
     * Needs an existing record; with none stored, the split on a null string fails.
     */
    public void claim() {
        readyToClaim = false;

        long daysSinceClaimed;
        String dateRecord = Storage.get("Record_" + itemId, null);
        daysSinceClaimed = (long) PlatformService.daysBetween(dateRecord.split(Pattern.quote("|"))[3], PlatformService.getTodayString());

        // Capping at daysLeft pays no more than the remaining days. Example: 50 per day, 7 days
        // left and a record 3 days old gives 150, leaving 4 days.
        if (daysSinceClaimed > daysLeft)
            daysSinceClaimed = daysLeft;

        int amount = (int) (amountPerDay * daysSinceClaimed);
        PlayerWallet.addCurrency(amount, currencyType, "dailyPack_" + itemId);

        daysLeft -= daysSinceClaimed;

        // Saving re-dates the record to today, so days already paid are not counted again.
        saveRecord();

        // Only a notification scheduled through this pack's flag is cancelled, and the flag is
        // reset so it is not cancelled twice.
        if(Boolean.parseBoolean(Storage.get("daily_pack_scheduled","false"))) {
            NotificationManager.cancelNotification(PlatformService.computeStringHash("dailyPack"));
            Storage.save("daily_pack_scheduled","false");
        }
    }

    /**
     * Uses the same capped calculation as claim but changes no state; it also needs a stored
     * record.
     */
    public String getRewardLabel() {

        long daysSinceClaimed;
        String dateRecord = Storage.get("Record_" + itemId, null);
        daysSinceClaimed = (long) PlatformService.daysBetween(dateRecord.split(Pattern.quote("|"))[3], PlatformService.getTodayString());

        if (daysSinceClaimed > daysLeft)
            daysSinceClaimed = daysLeft;

        int amount = (int) (amountPerDay * daysSinceClaimed);

        String prefix;
        if (currencyType == 0) {
            prefix = "~ ";
        } else {
            prefix = "| ";
        }

        return prefix + amount;
    }

    /**
     * Values in the stored record replace those read from JSON and remote config, so a running
     * pack keeps the terms it was bought with.
     */
    public final void loadRecord() {
        String dateRecord = Storage.get("Record_" + itemId, null);
        if (dateRecord != null) {
            //currency bundles record
            hasRecord = true;
            String[] extractedData = dateRecord.split(Pattern.quote("|"));
            daysLeft = Integer.parseInt(extractedData[0]);
            currencyType = Integer.parseInt(extractedData[1]);
            amountPerDay = Integer.parseInt(extractedData[2]);

            long daysSinceClaimed = (long) PlatformService.daysBetween(extractedData[3], PlatformService.getTodayString());

            // At least one full day since the last claim makes the pack claimable and schedules
            // the reminder for midnight.
            if (daysSinceClaimed > 0) {
                readyToClaim = true;
                DAY_MILLIS = Long.parseLong(Time.getMillisUntilMidnight());
                NotificationManager.scheduleNotification(PlatformService.computeStringHash("dailyPack"), (int) DAY_MILLIS, "Jungle Adventures 3", "Your daily pack is ready to claim!");
                Storage.save("daily_pack_scheduled","true");

            }

            recordTime = PlatformService.hoursBetween(PlatformService.getTomorrow(), PlatformService.getTodayString());

        }
    }

    /**
     * The record is read and split here but not used further; like claim, this needs a record to
     * exist.
     */
    public final void saveRecord() {
            String dateRecord = Storage.get("Record_" + itemId, null);
            dateRecord.split(Pattern.quote("|"));

            // When no days remain the record is deleted and daysLeft is reloaded from the JSON
            // "days" value, so the pack can be bought afresh.
            if (daysLeft > 0)
                Storage.save("Record_" + itemId, daysLeft + "|" + currencyType + "|" + amountPerDay + "|" + PlatformService.getTodayString());
            else {
                hasRecord = false;
                Storage.remove("Record_" + itemId);
                JsonValue jValue = itemInfoJson.get("itemInfo");
                daysLeft = Integer.parseInt(jValue.getString("days"));
            }

    }

    public void beginCountdown() {
        hasRecord = true;
        readyToClaim = true;
        recordTime = PlatformService.hoursBetween(PlatformService.getTomorrow(), PlatformService.getTodayString());
        // Dating the record yesterday makes the first claim find exactly one day to pay.
        Storage.save("Record_" + itemId, daysLeft + "|" + currencyType + "|" + amountPerDay + "|" + PlatformService.getYesterday());

        DAY_MILLIS = Long.parseLong(Time.getMillisUntilMidnight());
        NotificationManager.scheduleNotification(PlatformService.computeStringHash("dailyPack"), (int) DAY_MILLIS, "Jungle Adventures 3", "Your daily pack is ready to claim!");
        Storage.save("daily_pack_scheduled","true");

    }

    @Override
    public void loadCachedInfo() {
        // The base info loads first so that loadRecord can override it with the stored record.
        super.loadCachedInfo();
        loadRecord();
    }

    @Override
    public void markPurchased(boolean z) {
        beginCountdown();
    }
}
