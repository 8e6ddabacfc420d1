/*
 * Reacts to a tap in the notification sound list by recording the tapped index in the shared
 * dialog and previewing that sound.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

import pl.garvafen.instafetch.util.AudioContentInfo;
import pl.garvafen.instafetch.util.AudioContentList;
import pl.garvafen.instafetch.util.RingtoneHelper;

final class NotificationSoundChoiceListener implements DialogInterface.OnClickListener
{
	final NotificationSoundDialog dialog;
	final String[] sounds;
	final AudioContentList soundList;

	NotificationSoundChoiceListener(NotificationSoundDialog dialog, String[] sounds, AudioContentList soundList)
	{
		this.dialog = dialog;
		this.sounds = sounds;
		this.soundList = soundList;
	}

	public final void onClick(DialogInterface dlg, int which)
	{
		// This stored index is what NotificationSoundConfirmListener later saves.
		dialog.selectedIndex = which;

		// Play notification only if it is not "None" item.
		if (dialog.selectedIndex != 0)
		{
			// Index 1 is the default notification; indexes from 2 up map to loaded sounds by
			// title.
			if (dialog.selectedIndex == 1)
			{
				RingtoneHelper.playDefaultNotification(dialog.activity);
			}
			else
			{
				String sound = this.sounds[dialog.selectedIndex];
				AudioContentInfo soundItem = soundList.findByTitle(sound);

				// A title with no matching entry in soundList plays nothing.
				if (soundItem != null)
				{
					long id = soundItem.getAudioId();
					RingtoneHelper.playRingtone(dialog.activity, id);
				}
			}
		}
	}
}
