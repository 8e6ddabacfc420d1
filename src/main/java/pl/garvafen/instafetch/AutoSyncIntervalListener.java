/*
 * Handles a choice in the auto-sync interval dialog: item 0 turns auto-sync off and cancels the
 * alarm, items 1 to 5 store a fixed interval in milliseconds and schedule the alarm, and the
 * dialog is then dismissed.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.DialogInterface;

import pl.garvafen.instafetch.broadcastreceivers.OnSyncAlarmBroadcastReceiver;
import pl.garvafen.instafetch.preferences.UserPreferences;

final class AutoSyncIntervalListener implements DialogInterface.OnClickListener
{
	final SyncingSettings settings;
	final int intervalMs;
	final Activity activity;

	AutoSyncIntervalListener(SyncingSettings settings, int intervalMs, Activity activity)
	{
		this.settings = settings;
		this.intervalMs = intervalMs;
		this.activity = activity;
	}

	public final void onClick(DialogInterface dlg, int which)
	{
		boolean isEnabled = true;
		int interval = intervalMs;

		// The item index selects the option; any index above 5 throws before any preference is
		// written.
		switch (which)
		{
			case 0:
				isEnabled = false;
				break;

			case 1:
				interval = 3600000; // 1 h
				break;

			case 2:
				interval = 10800000; // 3 h
				break;

			case 3:
				interval = 21600000; // 6 h
				break;

			case 4:
				interval = 43200000; // 12 h
				break;

			case 5:
				interval = 86400000; // 24 h
				break;

			default:
				throw new RuntimeException("Unknown auto-sync option.");
		}

		UserPreferences.setAutoSyncEnabled(activity, isEnabled);

		if (isEnabled)
		{
			// The interval is saved before scheduleAlarm runs.
			UserPreferences.setAutoSyncInterval(activity, interval);
			OnSyncAlarmBroadcastReceiver.scheduleAlarm(activity);
		}
		else
		{
			OnSyncAlarmBroadcastReceiver.cancelAlarm(activity);
		}

		dlg.dismiss();
	}
}
