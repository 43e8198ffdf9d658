/*
 * Records the ID of a swiped-away notification by appending it to a comma-separated list kept in
 * private shared preferences.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltavik.riextensions.utilities.Debug;

public class DeleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "ID" extra reads as 0 here and below.
        Debug.log("Notification Was swiped with id = "+intent.getIntExtra("ID", 0));

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.taltavik.extension",Context.MODE_PRIVATE);
        String data_to_write = "";

        if(sharedPreferences.contains("notification_ids")){
            data_to_write = sharedPreferences.getString("notification_ids", null);
            if(data_to_write == null) data_to_write = "";
            // If the stored value is null, the list starts with a comma: null then ID 5 gives
            // ",5". Repeated IDs are appended again.
            data_to_write = data_to_write + "," + intent.getIntExtra("ID", 0);
        }else{
            data_to_write += intent.getIntExtra("ID", 0);
        }
        Debug.log("Data written = "+data_to_write);
        // apply() writes asynchronously.
        sharedPreferences.edit().putString("notification_ids", data_to_write).apply();
    }
}
