/*
 * Checks the auto-sync alarm on a plain Application. With a user name and a 3600000 ms (one hour)
 * interval in preferences, scheduling sets a repeating elapsed-time wakeup alarm. Firing it starts
 * the service with the SyncAll action, cancelling removes every scheduled alarm, and a boot
 * broadcast schedules the alarm again.
 */
package pl.garvafen.instafetch.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import pl.garvafen.instafetch.preferences.UserPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncAlarmTest {
    @Test
    public void alarmStartsSyncAllIsCancelledAndIsScheduledAgainAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        UserPreferences.setUserName(app, "alice");
        UserPreferences.setAutoSyncInterval(app, 3600000);

        OnSyncAlarmBroadcastReceiver.scheduleAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(3600000, alarm.interval);

        alarms.fireAlarm(alarm);
        // The alarm delivers a broadcast; idling the main looper lets the receiver run and request
        // the service start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SyncAll", shadowOf(app).getNextStartedService().getStringExtra("Action"));

        OnSyncAlarmBroadcastReceiver.cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The boot broadcast schedules the alarm again from the interval that is still in
        // preferences.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3600000, alarms.peekNextScheduledAlarm().interval);
    }
}
