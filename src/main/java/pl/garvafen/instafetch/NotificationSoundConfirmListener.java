/*
 * OK handler for the notification sound dialog: turns the selected index into a sound id and saves
 * it only when it differs from the id the dialog opened with.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AudioContentList;

final class NotificationSoundConfirmListener implements DialogInterface.OnClickListener
{
	final NotificationSoundDialog dialog;
	final String[] sounds;
	final AudioContentList soundList;
	final long initialId;

	NotificationSoundConfirmListener(NotificationSoundDialog dialog, String[] sounds, AudioContentList soundList, long initialId)
	{
		this.dialog = dialog;
		this.sounds = sounds;
		this.soundList = soundList;
		this.initialId = initialId;
	}

	public final void onClick(DialogInterface dlg, int which)
	{
		if (dialog.selectedIndex != -1)
		{
			String sound = sounds[dialog.selectedIndex];

			long id;

			// Index 0 maps to -2 and index 1 to -1, the codes the dialog reads back; from a stored
			// -1, picking index 0 saves -2.
			if (dialog.selectedIndex == 0)
			{
				id = -2L;
			}
			else if (dialog.selectedIndex == 1)
			{
				id = -1L;
			}
			else
			{
				id = soundList.findByTitle(sound).getAudioId();
			}

			// Choosing the sound that was already stored writes nothing.
			if (id != initialId)
			{
				UserPreferences.setNotificationSound(dialog.activity, id);
				dlg.dismiss();
			}
		}
	}
}
