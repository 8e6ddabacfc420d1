/*
 * Lists the folders that can be excluded from sync in a multi-choice dialog, a folder being
 * checked when it is not excluded. The constructor loads all folders, skips the dummy folder and
 * the starred folder, and fills display names and stored names in step; show uses both, and
 * SyncExclusionChoiceListener writes each toggle to the preferences by stored name.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Folder;
import pl.garvafen.instafetch.domain.FolderList;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.ServiceLocator;

final class SyncExclusionsDialog
{
	final Activity activity;
	/**
	 * Localized names shown in the dialog, in the same order as storedNames.
	 */
	private final List folderNames;
	/**
	 * Stored names of the listed folders, as the sync checks them, in the order of folderNames.
	 */
	private final List storedNames = new ArrayList();
	private final List excludedNames;

	public SyncExclusionsDialog(Activity activity)
	  throws DatabaseException
	{
		if (activity == null)
		{
			throw new IllegalArgumentException("Argument activity can't be null.");
		}

		this.activity = activity;

		FolderList items = ServiceLocator.getFolderRepository(activity).getAllFolders();
		folderNames = new ArrayList();

		for (Folder item : (Iterable<Folder>) items)
		{
			long id = item.getId();
			String customId = item.getCustomId();
			String name = item.getLocalizedName(activity);

			boolean isDummyFolder = Folder.FOLDER_CUSTOM_ID_DUMMY_FOLDER_FOR_LITE_VERSION.equals(customId);

			// Skipped folders go into neither list, so index i refers to the same folder in both.
			if (!isDummyFolder && id != Folder.FOLDER_ID_STARRED)
			{
				folderNames.add(name);
				storedNames.add(item.getName());
			}
		}

		// Exclusions are stored by the folder's stored name, the one the sync checks, while the
		// dialog shows the localized one.
		excludedNames = UserPreferences.getExcludedFolders(this.activity);
	}

	public final void show()
	{
		String[] sourceStrings = new String[folderNames.size()];
		boolean[] selectedItems = new boolean[sourceStrings.length];

		int i = 0;

		for (Object folderName : folderNames)
		{
			sourceStrings[i] = (String) folderName;
			// Read once in the constructor, the exclusions fix the initial check marks; a folder
			// whose stored name is in the list starts unchecked.
			selectedItems[i] = !excludedNames.contains(storedNames.get(i));
			i++;
		}

		AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(R.drawable.ic_dialog_menu_generic)
			.setTitle(R.string.dialog_title_sync_exclusions)
			.setMultiChoiceItems(sourceStrings, selectedItems, new SyncExclusionChoiceListener(this, (String[]) storedNames.toArray(new String[0])))
			.setPositiveButton(R.string.btn_close, new SyncExclusionsCloseListener(this))
			.create();

		DialogManager.showDialog(activity, Constants.DIALOG_SETTINGS, dialog);
	}
}
