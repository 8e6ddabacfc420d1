/*
 * Schedules an inexact repeating wakeup alarm whose PendingIntent targets this same receiver, and
 * on each tick starts a full sync after checking preferences, the stored user name and the
 * network. The static lastTimeScheduledOrTicked ties the three entry points together: onReceive
 * stamps it, cancelAlarm clears it to -1, and scheduleAlarm uses it to shorten the first delay
 * when an alarm already exists. Rescheduling therefore does not push the next sync back by a whole
 * interval.
 */
package pl.garvafen.instafetch.broadcastreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.NetworkChecker;

/**
 * The BroadcastReceiver that is notified when the alarm goes off to start a sync.
 *
 */
public class OnSyncAlarmBroadcastReceiver extends BroadcastReceiver {

    /** The lock thread synchronization. */
    private static final Object lock = new Object();

    /** The _last time scheduled or ticked. */
    private static long lastTimeScheduledOrTicked = -1;

    // ================================================
    // Static
    // ================================================

    /**
     * Schedule alarm.
     *
     * @param ctx the ctx
     */
    public static void scheduleAlarm(Context ctx) {
        // Serializes concurrent scheduling so that the lookup-then-create of the PendingIntent and
        // the read and write of the timestamp are not interleaved.
        synchronized (lock) {
            AppLog.reset();
            AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = createAlarmIntent(ctx);
            long now = SystemClock.elapsedRealtime();
            // Treated as milliseconds: it is added to elapsed realtime, compared with 10 seconds
            // in millis, and used as the repeat period.
            int interval = UserPreferences.getAutoSyncInterval(ctx);

            // FLAG_NO_CREATE returns null when no PendingIntent matches request code 0 and this
            // intent, so null means no alarm is currently armed.
            PendingIntent existingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            long timeToTrigger = now;

            if (existingIntent == null) {
                // alarm was never scheduled yet
                AppLog.reset();
                // FLAG_IMMUTABLE alone creates the PendingIntent. Request code 0, the same intent
                // and FLAG_IMMUTABLE must match the lookups here and in cancelAlarm.
                existingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                timeToTrigger = SystemClock.elapsedRealtime() + interval;
                lastTimeScheduledOrTicked = now;
            }
            else {
                AppLog.reset();
                long realInterval = interval;
                if (lastTimeScheduledOrTicked != -1) {
                    AppLog.reset();
                    // Example: with an interval of 3,600,000 and a tick 1,000,000 ago, the first
                    // trigger is now + 2,600,000. If only 5,000 remained, it would be raised to
                    // 10,000. If the delta reaches the interval, the full interval is used and the
                    // baseline moves to now.
                    long deltaSinceLastSchedule = now - lastTimeScheduledOrTicked;
                    AppLog.reset();
                    if (realInterval - deltaSinceLastSchedule > 0) {
                        AppLog.reset();
                        realInterval -= deltaSinceLastSchedule;
                        if (realInterval < (10 * DateUtils.SECOND_IN_MILLIS)) {
                            AppLog.reset();
                            realInterval = 10 * DateUtils.SECOND_IN_MILLIS;
                        }
                    }
                    else {
                        AppLog.reset();
                        lastTimeScheduledOrTicked = now;
                    }
                }
                else {
                    // The baseline is unknown after cancelAlarm, or in a new process where the
                    // field starts at -1, so a full interval is used.
                    AppLog.reset();
                    lastTimeScheduledOrTicked = now;
                }
                // timeToTrigger still holds now here, so this is an offset from the current
                // elapsed time.
                timeToTrigger += realInterval;
            }
            AppLog.reset();

            // ELAPSED_REALTIME_WAKEUP shares its time base with SystemClock.elapsedRealtime, which
            // is used for now. Only the first trigger is shortened; the repeat period stays the
            // full interval. Setting an alarm with an equal PendingIntent replaces the earlier
            // one.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToTrigger, interval, existingIntent);
        }
    }

    /**
     * Cancel alarm.
     *
     * @param ctx the ctx
     */
    public static void cancelAlarm(Context ctx) {
        Intent intent = createAlarmIntent(ctx);
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (sender != null) {
            AppLog.reset();
            ((AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
            // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return null,
            // so the next scheduleAlarm takes the first-time path.
            sender.cancel();
        }
        else {
            AppLog.reset();
        }

        lastTimeScheduledOrTicked = -1;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        AppLog.reset();
        // Stamped before any check, so a tick that skips the sync still counts as the baseline for
        // later rescheduling.
        lastTimeScheduledOrTicked = SystemClock.elapsedRealtime();

        if (!UserPreferences.isAutoSyncEnabled(ctx)) {
            AppLog.reset();
            return;
        }

        AppLog.reset();
        String userName = UserPreferences.getUserName(ctx);
        UserPreferences.getPassword(ctx);
        // Without a stored user name, the tick does nothing beyond the timestamp.
        if (userName == null || userName.length() == 0) {
            AppLog.reset();
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(ctx)) {
            AppLog.reset();
            return;
        }

        UserPreferences.isWifiOnlyModeEnabled();

        InstaFetchService.syncAll(ctx);
    }

    // ================================================
    // Private
    // ================================================

    private static Intent createAlarmIntent(Context ctx) {
        // Every lookup must build an equal explicit intent, or PendingIntent matching in
        // scheduleAlarm and cancelAlarm would fail.
        return new Intent(ctx, OnSyncAlarmBroadcastReceiver.class);
    }
}
