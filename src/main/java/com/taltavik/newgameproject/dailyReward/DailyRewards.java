/*
 * Tracks which of the seven daily rewards have been claimed, as static state kept in Storage.
 * refreshRewardState reloads the saved record and last access date, compares that date with today
 * and yesterday, and from that sets DailyRewardManager's current and selected chest index and
 * whether a reward is waiting. markDayClaimed writes a claimed day back, and clearRewardStorage
 * restarts the cycle with every day unclaimed.
 */
package com.taltavik.newgameproject.dailyReward;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

/**
 * This class is responsible for keeping track of the daily rewards that were claimed.
 */
 
public class DailyRewards {

    public boolean loaded = false;

    // One character per day, '1' for a claimed day.
    public static String recordOfDays = "";

    public static String lastAccessDate = "";

    public static String today = "";

    public static long dayMillis = 86400000;  // 86400000 = millis in 24 hr.

    public static boolean rewardScheduled = false;

    public static void setup(){
    }

    public static void resetState() {
        recordOfDays = "";
        lastAccessDate = "";
		today = "";
		rewardScheduled = false;
    }

	public static int firstUnclaimedDay(){
    	// Gives the zero-based index of the first unclaimed day, or -1 when every day is claimed
    	// or the record is empty.
    	return recordOfDays.indexOf('0');
	}

    public static int getDayCount(){
        return 7;
    }

    public static void refreshRewardState(){
        final String LAST_DATE_APP_ACCESSED_KEY = "LAST_DATE_APP_ACCESSED";
        final String RECORD_OF_DAYS_KEY = "RECORD_OF_DAYS";
        // Filling the record with zeros first makes "0000000" the default when nothing is stored
        // yet; since lastAccessDate defaults to yesterday, a first launch takes the first branch.
        resetRecord();
        today = PlatformService.getToday();
        String yesterday = PlatformService.getYesterday();
        lastAccessDate = Storage.get(LAST_DATE_APP_ACCESSED_KEY, yesterday);
        recordOfDays = Storage.get(RECORD_OF_DAYS_KEY,recordOfDays);

        if (PlatformService.isYesterday(lastAccessDate)){
            Storage.save(LAST_DATE_APP_ACCESSED_KEY,lastAccessDate);
            // Selects the day after the last claimed one: for "1100000" lastIndexOf gives 1, so
            // index 2, the third chest; with no claims it is 0.
            DailyRewardManager.selectedIndex = DailyRewardManager.currentDayIndex = recordOfDays.lastIndexOf("1") + 1;
            rewardScheduled = true;
            dayMillis = Long.parseLong(Time.getMillisUntilMidnight());
            Storage.save("daily_reward_scheduled", "true");
        } else if (lastAccessDate.equals(today)) {
            // Already opened today, so the chest of the last claimed day stays selected.
            DailyRewardManager.selectedIndex = DailyRewardManager.currentDayIndex = recordOfDays.lastIndexOf("1");
            Storage.save(LAST_DATE_APP_ACCESSED_KEY,lastAccessDate);
            rewardScheduled = false;
        } else if (!lastAccessDate.equals(today)){
						if(!Game.keepDailyRewardStreak) {
							// A day was missed: start over.
							// The old access date is kept until a reward is claimed, so a same-day reopen still schedules it.
							String missedAccessDate = lastAccessDate;
							clearRewardStorage();
							lastAccessDate = missedAccessDate;
							Storage.save(LAST_DATE_APP_ACCESSED_KEY, lastAccessDate);
						}
            rewardScheduled = true;
            DailyRewardManager.selectedIndex = DailyRewardManager.currentDayIndex = recordOfDays.lastIndexOf("1") + 1;
						dayMillis = Long.parseLong(Time.getMillisUntilMidnight());
            Storage.save("daily_reward_scheduled", "true");
        } else {
            rewardScheduled = false;
            clearRewardStorage();
        }
    }

    public static void resetRecord(){
        recordOfDays = "";
        for(int i = 0; i < DailyRewards.getDayCount(); i++) recordOfDays += "0";
    }

    /**
     * Removes only the REWARD_1 to REWARD_7 keys that exist, then saves an all-zero record with
     * today as the last access date.
     */
    public static void clearRewardStorage(){
        final String REWARD_KEY = "REWARD_";
        for(int day = 0; day < 7; day++){
            if(Storage.get(REWARD_KEY + (day + 1), null) != null) {
                Storage.remove(REWARD_KEY + (day + 1));
                Storage.get(REWARD_KEY + (day + 1),"NOT_FOUND");
            }
        }
        resetRecord();
        lastAccessDate = today;
        Storage.save("RECORD_OF_DAYS", recordOfDays);
        Storage.save("LAST_DATE_APP_ACCESSED",lastAccessDate);
    }
    /**
     * _day is one-based, so day 3 sets the character at index 2; a day outside 1 to 7 leaves the
     * record unchanged. Saving today as the access date makes a later refresh on the same day take
     * the same-day branch.
     */
    public static void markDayClaimed(int _day){
        char[] charArray = recordOfDays.toCharArray();
        for(int i = 0; i < DailyRewards.getDayCount(); i++){
            if((_day-1) == i) charArray[i] = '1';
        }
        recordOfDays = new String(charArray);

        Storage.save("RECORD_OF_DAYS", recordOfDays);
        Storage.save("LAST_DATE_APP_ACCESSED",today);

        // Claiming the seventh day completes the cycle, so the record starts again from all zeros.
        if(_day == 7){
            clearRewardStorage();
        }

    }
}
