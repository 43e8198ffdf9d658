/*
 * Tracks timed item builds in a static queue and mirrors them in storage under "buildQueue" as
 * "|"-terminated task strings of the form "itemId:tier:attribute:finishTime:state". Either
 * initQueue or loadQueue must run first, because both create the queue that every other method
 * reads. scheduleBuild adds a task, appends it to storage and may schedule a notification.
 * completeFinishedTasks removes overdue tasks, deletes their stored entries and grants the items.
 * finishBuild moves a task's finish time to now, so a later completeFinishedTasks call picks it
 * up.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.scheduledNotifications.NotificationManager;

public class ItemBuilder {


    public static ArrayList queue; //An array of queued tasks

    public static void initQueue() {
        queue = new ArrayList();
    }

    public static boolean isQueued(String itemId, int tier) {
        for (int i = 0; i < queue.size(); i++) {
            BuildQueueTask task = (BuildQueueTask) queue.get(i);
            if (task.itemId.equals(itemId) && task.tier == tier) {
                return true;
            }
        }
        return false;
    }

    public static void completeFinishedTasks() {
        for (int i = 0; i < queue.size(); i++) {
            if (((BuildQueueTask) queue.get(i)).finishTime < PlatformService.currentTimeMillis()) {

                BuildQueueTask task = (BuildQueueTask) queue.get(i);


                queue.removeAt(i);
                // Step back so the task that moves into slot i after the removal is checked next
                // instead of skipped.
                i--;
                removeFromStorage(task);
                InformationCenter.grantItem(task.itemId, task.tier, task.attribute, task.state);
            }
        }
    }

    public static void loadQueue() {
        queue = new ArrayList();
        String savedQueueText = Storage.get("buildQueue", "");
        // An empty save means no tasks were stored, so no entry is parsed.
        if (savedQueueText.length() < 1) {
            return;
        }
        // Java's split drops trailing empty strings, so the trailing "|" written by saveTask adds
        // no empty entry; "a:1:0:5:0|b:2:0:9:0|" yields two tasks.
        String[] split = savedQueueText.split("\\|");
        for (int i = 0; i < split.length; i++) {
            BuildQueueTask task = new BuildQueueTask(split[i]);
            queue.add(task);
            InformationCenter.recordPurchase(task.itemId, task.tier);
        }

        // Builds that ended while the game was closed are granted right away.
        completeFinishedTasks();
    }


    public static void finishBuild(String itemId, int tier) {

        for (int i = 0; i < queue.size(); i++) {

            if (((BuildQueueTask) queue.get(i)).itemId.equals(itemId) && ((BuildQueueTask) queue.get(i)).tier == tier) {
                // The notification id hashes only the itemId, which matches the id scheduleBuild
                // used.
                NotificationManager.cancelNotification(PlatformService.computeStringHash(itemId));
                ((BuildQueueTask) queue.get(i)).state = 2;
                ((BuildQueueTask) queue.get(i)).finishTime = PlatformService.currentTimeMillis();
            }
        }
    }

    public static void removeFromStorage(BuildQueueTask task) {
        String newQueueText = "";
        // The sentinel matches no index, so the saved text is rewritten unchanged when no entry
        // matches; if several match, only the last is dropped.
        int rank = 99999999;
        String savedQueueText = Storage.get("buildQueue", "");
        if (savedQueueText.length() < 1) {
            return;
        }
        String[] split = savedQueueText.split("\\|");

        for (int i = 0; i < split.length; i++) {
            String[] split1 = split[i].split(":");
            String id = split1[0];
            int tier = Integer.parseInt(split1[1]);
            if (id.equals(task.itemId) && tier == task.tier) {
                rank = i;
            }
        }

        // Rebuilds the text in saveTask's format, for example removing b tier 2 from
        // "a:1:..|b:2:..|" leaves "a:1:..|".
        for (int i = 0; i < split.length; i++) {
            if (i != rank) {
                newQueueText += split[i] + "|";
            }
        }

        Storage.save("buildQueue", newQueueText);
    }

    public static void saveTask(BuildQueueTask task) {
        // Appends to the stored text rather than rewriting it from the queue.
        String finalText = Storage.get("buildQueue", "") + task + "|";
        Storage.save("buildQueue", finalText);
    }

    public static void scheduleBuild(String itemId, int tier, int attribute, long deltaTime, int state) {
        // A second build of the same item and tier is ignored.
        if (isQueued(itemId, tier)) {
            return;
        }
        // With zero delay no notification is scheduled and the finish time is now.
        if (deltaTime != 0) {
            String buildFinishedMessage = "Your " + InformationCenter.getItemIdentifier(itemId) + " is ready to rock, come and join the battle.";
            Debug.logWarning("BUILD SCHEDULED:::: " + deltaTime);
            NotificationManager.scheduleNotification(PlatformService.computeStringHash(itemId), deltaTime, "Alpha Guns 2", buildFinishedMessage);
        }
        Debug.logWarning("Started Building " + itemId + " attribute " + attribute + " with build time " + deltaTime);

        BuildQueueTask task = new BuildQueueTask(itemId, tier, attribute, PlatformService.currentTimeMillis() + deltaTime, state);
        queue.add(task);
        saveTask(task);
    }

    /**
     * toString and the one-string constructor use the same colon-separated field order, so a saved
     * task reloads with equal fields; itemId must not contain ':' or '|'.
     */
    public static class BuildQueueTask {
        public String itemId;
        public int tier;
        public long finishTime;
        public int attribute;
        public int state;

        public BuildQueueTask(String itemId, int tier, int attribute, long finishTime, int state) {
            this.itemId = itemId;
            this.tier = tier;
            this.finishTime = finishTime;
            this.attribute = attribute;
            this.state = state;
        }


        @Override
        public String toString() {
            return itemId + ":" + tier + ":" + attribute + ":" + finishTime + ":" + state;
        }

        public BuildQueueTask(String saveFormat) {
            String[] split = saveFormat.split(":");
            itemId = split[0];
            tier = Integer.parseInt(split[1]);
            attribute = Integer.parseInt(split[2]);
            finishTime = Long.parseLong(split[3]);
            state = Integer.parseInt(split[4]);
        }


    }
}
