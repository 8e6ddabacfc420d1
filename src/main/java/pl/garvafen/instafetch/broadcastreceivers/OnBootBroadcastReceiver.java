/*
 * On receiving a broadcast, re-arms the repeating sync alarm through
 * OnSyncAlarmBroadcastReceiver.scheduleAlarm, but only when auto-sync is enabled in the user
 * preferences.
 */
package pl.garvafen.instafetch.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;

/**
 * A BroadcastReceiver that schedules the sync alarm when the device
 * finishes booting.
 *
 */
public class OnBootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        AppLog.release();
        // With auto-sync off, nothing is scheduled and no existing alarm is cancelled.
        if (!UserPreferences.isAutoSyncEnabled(ctx)) {
            AppLog.release();
            return;
        }
        AppLog.release();
        OnSyncAlarmBroadcastReceiver.scheduleAlarm(ctx);
    }
}
