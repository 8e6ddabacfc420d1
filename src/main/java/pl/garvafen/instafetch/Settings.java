/*
 * Builds the top-level settings list, where each row opens a settings sub-screen, and maps each
 * row id to that activity in handleItemClick. Because it passes true to SettingsBase, the list is
 * rebuilt on every onStart, so a change in whether an Instapaper user name is stored shows up on
 * return from a sub-screen.
 */
package pl.garvafen.instafetch;

import android.content.Intent;
import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;

/**
 * Shows InstaFetch settings, and allows to modify them.
 */
public class Settings extends SettingsBase
{
	/**
	 * Ctor.
	 */
	public Settings()
	{
		super("Settings", Constants.SCREEN_SETTINGS, true);
	}

	/**
	 * @see pl.garvafen.instafetch.SettingsBase#createItems(java.util.List)
	 */
	@Override
	protected final void createItems(final List outList)
	{
		//-- 1. Add Instapaper settings if user is not logged in Instapaper.
		final boolean existsUserName = UserPreferences.hasUserName(this);
		// Without a stored user name the Instapaper row (id 7) comes first; once one exists it
		// moves near the end, followed by the info row (id 6), which appears only then.
		if (existsUserName == false)
		{
			// The four-argument overload gives a row with no check box and the more icon shown.
			outList.add(SettingsListItem.createRegularItem(
				7,
				getString(R.string.settings_list_item_label_instapaper_settings),
				getString(R.string.settings_list_item_descr_instapaper_settings),
				true));
		}

		//-- 2. Add reading settings.
		outList.add(SettingsListItem.createRegularItem(
			1,
			getString(R.string.settings_list_item_label_reading_settings),
			getString(R.string.settings_list_item_descr_reading_settings),
			true));

		//-- 3. Listening settings.
		if (DeviceInfo.isNotBlackBerry())
		{
			// The listening row is added only off BlackBerry, so id 2 can never be tapped there.
			outList.add(SettingsListItem.createRegularItem(
				2,
				getString(R.string.settings_list_item_label_listening_settings),
				getString(R.string.settings_list_item_descr_listening_settings),
				true));
		}

		//-- 4. Add syncing settings.
		outList.add(SettingsListItem.createRegularItem(
			3,
			getString(R.string.settings_list_item_label_syncing_settings),
			getString(R.string.settings_list_item_descr_syncing_settings),
			true));

		//-- 5. Add misc settings.
		outList.add(SettingsListItem.createRegularItem(
			4,
			getString(R.string.settings_list_item_label_misc_settings),
			getString(R.string.settings_list_item_descr_misc_settings),
			true));

		//-- 6. Integration settings.
		outList.add(SettingsListItem.createRegularItem(
			5,
			getString(R.string.settings_list_item_label_integration_settings),
			getString(R.string.settings_list_item_descr_integration_settings),
			true));

		//-- 7. User is logged in: Instapaper + Info.
		if (existsUserName)
		{
			outList.add(SettingsListItem.createRegularItem(
				7,
				getString(R.string.settings_list_item_label_instapaper_settings),
				getString(R.string.settings_list_item_descr_instapaper_settings),
				true));

			outList.add(SettingsListItem.createRegularItem(
				6,
				getString(R.string.settings_list_item_label_info_settings),
				getString(R.string.settings_list_item_descr_info_settings),
				true));
		}
	}

	/**
	 * @see pl.garvafen.instafetch.SettingsBase#handleItemClick(pl.garvafen.instafetch.SettingsListItem, android.widget.BaseAdapter)
	 */
	@Override
	protected final void handleItemClick(final SettingsListItem item, final BaseAdapter adapter)
	{
		// Switching on ids rather than positions keeps this correct even though row order changes
		// with the user-name and BlackBerry conditions; unknown ids throw AppException.
		switch(item.getId())
		{
			//-- 1. Reading settings.
			case 1: startActivity(new Intent(this, ReadingSettings.class)); break;

			//-- 2. Listening settings.
			case 2: startActivity(new Intent(this, ListeningSettings.class)); break;
				
			//-- 3. Syncing settings.
			case 3: startActivity(new Intent(this, SyncingSettings.class)); break;
			
			//-- 4. Misc settings.
			case 4: startActivity(new Intent(this, MiscSettings.class)); break;
				
			//-- 5. Integration settings.
			case 5: startActivity(new Intent(this, IntegrationSettings.class)); break;
				
			//-- 6. Info settings.
			case 6: startActivity(new Intent(this, InfoSettings.class)); break;

			//-- 7. InstapaperSettings.
			case 7: startActivity(new Intent(this, InstapaperSettings.class)); break;

			default: throw new AppException("Unknown selected list item id.");
		}		
	}
}
