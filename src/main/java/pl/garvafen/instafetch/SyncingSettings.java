/*
 * Builds the syncing section of the settings screen and reacts to taps on its rows. createItems
 * fills the list with five rows keyed by the private ID constants, and handleItemClick switches on
 * those same IDs, so an ID added in one needs a case in the other or the default branch throws
 * AppException. The auto-sync, exclusions and notification-sound rows open dialogs, and the Wi-Fi
 * row opens the pro-only dialog. The notifications row is toggled in place by writing the
 * preference, flipping the item's checked state and refreshing the adapter.
 * Constants.SYNCING_SETTINGS goes to the super constructor and is also the key given to
 * DialogManager and ProOnlyDialogs here.
 */
package pl.garvafen.instafetch;

import android.app.AlertDialog;
import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;

public class SyncingSettings extends SettingsBase {
	/**
	 * These values are the item ids passed to createRegularItem and matched in handleItemClick, so
	 * they must stay distinct from one another.
	 */
	private static final int ID_ENABLE_AUTO_SYNC_WITH_INTERVAL_INDEX = 1;
	private static final int ID_EDIT_AUTO_SYNC_EXCLUSIONS = 2;
	private static final int ID_ENABLE_WIFI_ONLY_MODE_INDEX = 3;
	private static final int ID_ENABLE_NOTIFICATIONS = 4;
	private static final int ID_ENABLE_NOTIFICATIONS_SOUND = 5;
	
    public SyncingSettings() {
        super("SyncingSettings", Constants.SYNCING_SETTINGS, false);
    }
    
	@Override
	protected final void createItems(final List<SettingsListItem> itemList) {
		itemList.add(SettingsListItem.createRegularItem(ID_ENABLE_AUTO_SYNC_WITH_INTERVAL_INDEX,
		                                                getString(R.string.settings_list_item_label_auto_sync),
		                                                getString(R.string.settings_list_item_descr_auto_sync),
		                                                true));
		itemList.add(SettingsListItem.createRegularItem(ID_EDIT_AUTO_SYNC_EXCLUSIONS,
		                                                getString(R.string.settings_list_item_label_sync_exclusions),
		                                                getString(R.string.settings_list_item_descr_sync_exclusions),
		                                                true));
		// The checked state here comes from UserPreferences.isWifiOnlyModeEnabled(), while tapping this
		// row only opens the pro-only dialog.
		itemList.add(SettingsListItem.createRegularItem(ID_ENABLE_WIFI_ONLY_MODE_INDEX,
		                                                getString(R.string.settings_list_item_label_is_wifi_only_mode_enabled),
		                                                getString(R.string.settings_list_item_descr_is_wifi_only_mode_enabled),
		                                                true, UserPreferences.isWifiOnlyModeEnabled(), false));
		itemList.add(SettingsListItem.createRegularItem(ID_ENABLE_NOTIFICATIONS,
		                                                getString(R.string.settings_list_item_label_notifications_enabled),
		                                                getString(R.string.settings_list_item_descr_notifications_enabled),
		                                                true, UserPreferences.isNotificationsEnabled(this), false));
		itemList.add(SettingsListItem.createRegularItem(ID_ENABLE_NOTIFICATIONS_SOUND,
		                                                getString(R.string.settings_list_item_label_notifications_sound),
		                                                getString(R.string.settings_list_item_descr_notifications_sound),
		                                                false, true));
	}
	
	@Override
	protected final void handleItemClick(final SettingsListItem item, final BaseAdapter adapter) {
		switch (item.getId()) {
			case ID_ENABLE_AUTO_SYNC_WITH_INTERVAL_INDEX: {
				// The position of each label is the dialog index used below: index 0 is off, and
				// indexes 1 to 5 stand for 1, 3, 6, 12 and 24 hours.
				final String[] autoSyncIntervals = {
					getString(R.string.auto_sync_radio_button_off),
					getString(R.string.auto_sync_radio_button_1h),
					getString(R.string.auto_sync_radio_button_3h),
					getString(R.string.auto_sync_radio_button_6h),
					getString(R.string.auto_sync_radio_button_12h),
					getString(R.string.auto_sync_radio_button_24h)
				};
				
				final int autoSyncInterval = UserPreferences.getAutoSyncInterval(this);
				final int selectedIntervalIndex;
				
				if (UserPreferences.isAutoSyncEnabled(this)) { 
					// The stored interval is in milliseconds and is turned into whole hours, e.g.
					// 10800000 / 3600 / 1000 = 3, which selects index 2. Integer division
					// truncates, so 5400000 (1.5 hours) gives 1 and selects the 1-hour row, while
					// a value that comes to any other hour count throws.
					switch (autoSyncInterval / 3600 / 1000) {
						case 1:
							selectedIntervalIndex = 1;
							break;
						case 3:
							selectedIntervalIndex = 2;
							break;
						case 6:
							selectedIntervalIndex = 3;
							break;
						case 12:
							selectedIntervalIndex = 4;
							break;
						case 24:
							selectedIntervalIndex = 5;
							break;
						default:
							throw new RuntimeException("Unknown auto-sync interval.");
					}
				} else {
					// With auto-sync disabled the stored interval is not checked at all and "off"
					// is preselected.
					selectedIntervalIndex = 0;
				}
				
				// The dialog is shown through DialogManager under the settings key; the choice
				// listener receives the current interval in milliseconds, and Cancel gets a
				// listener that does nothing with the choice.
				DialogManager.showDialog(SyncingSettings.this, Constants.SYNCING_SETTINGS,
										 new AlertDialog.Builder(SyncingSettings.this).setIcon(R.drawable.ic_dialog_menu_generic)
																					   .setTitle(R.string.dialog_title_auto_sync)
																					   .setSingleChoiceItems(autoSyncIntervals, selectedIntervalIndex,
												                                     					     new AutoSyncIntervalListener(SyncingSettings.this, autoSyncInterval, SyncingSettings.this))
								                                                       .setNegativeButton(R.string.btn_cancel, new SyncingSettingsNoOpListener(SyncingSettings.this))
								                                                       .create());
				break;
			}
			case ID_EDIT_AUTO_SYNC_EXCLUSIONS:
				// A DatabaseException while building the exclusions dialog is only logged, so the
				// tap then shows nothing.
				try {
					new SyncExclusionsDialog(this).show();
				} catch (final DatabaseException e) {
					AppLog.logError(this, "Couldn't display sync exclusions dialog due to a repository error.", e);
				}
				
				break;
			case ID_ENABLE_WIFI_ONLY_MODE_INDEX:
				ProOnlyDialogs.showProOnlyDialog(this, Constants.SYNCING_SETTINGS);
				break;
			case ID_ENABLE_NOTIFICATIONS:
				// The new value comes from the row's own checked state, not from a fresh
				// preference read; it is saved, mirrored on the item, and notifyDataSetChanged
				// makes the list redraw the check mark, which would otherwise stay stale.
				final boolean nextNotificationsEnabled = !item.getIsChecked();
				
				UserPreferences.setNotificationsEnabled(this, nextNotificationsEnabled);
				item.setIsChecked(nextNotificationsEnabled);
				adapter.notifyDataSetChanged();
				break;
			case ID_ENABLE_NOTIFICATIONS_SOUND:
				new NotificationSoundDialog(this).show();
				break;
			default:
				// Reaching here means createItems added a row whose id has no case above.
				throw new AppException("Unknown selected list item id.");
		}
	}
}
