/*
 * Builds and shows the single-choice notification sound dialog: two fixed entries followed by the
 * titles of the sounds loaded by RingtoneHelper, with the stored sound preselected. The instance's
 * selectedIndex is shared with the choice and confirm listeners, which update and read it while
 * the dialog is open.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AudioContentInfo;
import pl.garvafen.instafetch.util.AudioContentList;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.RingtoneHelper;

final class NotificationSoundDialog
{
	final Activity activity;
	/**
	 * Stays -1 until show sets it to the preselected index.
	 */
	int selectedIndex = -1;

	public NotificationSoundDialog(Activity activity)
	{
		if (activity == null)
		{
			throw new IllegalArgumentException("Argument activity can't be null.");
		}

		this.activity = activity;
	}

	public final void show()
	{
		AudioContentList soundList = RingtoneHelper.loadNotificationSounds(activity);

		long currentSoundId = UserPreferences.getNotificationSound(activity);
		int currentSoundIndex = -1;

		// Why 0 and 1?
		// 2 options at the top of the list for notification sound settings:
		// 1) "None"
		// 2) "Default"
		// Only then user sound notifications follow.
		if (currentSoundId == -2L)
		{
			currentSoundIndex = 0;
		}
		else if (currentSoundId == -1L)
		{
			currentSoundIndex = 1;
		}

		// Two extra slots hold the fixed entries, so three loaded sounds make an array of five.
		String[] sounds = new String[soundList.size() + 2];

		sounds[0] = activity.getString(R.string.notification_sound_none);
		sounds[1] = activity.getString(R.string.notification_sound_default);

		int i = 2;

		for (AudioContentInfo sound : soundList)
		{
			sounds[i] = sound.getTitle();

			// A stored id matching a loaded sound selects its slot; with three sounds, a match on
			// the second gives index 3. Only the first match counts.
			if (currentSoundIndex == -1 && sound.getAudioId() == currentSoundId)
			{
				currentSoundIndex = i;
			}

			i++;
		}

		// A stored id with no matching sound falls back to the default entry at index 1.
		if (currentSoundIndex == -1)
		{
			currentSoundIndex = 1;
		}

		selectedIndex = currentSoundIndex;

		AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(R.drawable.ic_dialog_menu_generic)
			.setTitle(R.string.dialog_title_notification_sound)
			.setSingleChoiceItems(sounds, currentSoundIndex, new NotificationSoundChoiceListener(this, sounds, soundList))
			.setPositiveButton(R.string.btn_ok, new NotificationSoundConfirmListener(this, sounds, soundList, currentSoundId))
			.setNegativeButton(R.string.btn_cancel, new NotificationSoundCancelListener(this))
			.create();

		DialogManager.showDialog(activity, Constants.DIALOG_SETTINGS, dialog);
	}
}
