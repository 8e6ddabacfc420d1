/*
 * Builds the reading-settings list and reacts to taps on it, as a SettingsBase subclass that loads
 * its rows once in onCreate. createItems turns stored preferences into rows with ids 1 to 6, and
 * handleItemClick switches on the same ids. Check-box rows flip their state, persist it through
 * UserPreferences, update the row and refresh the adapter. The font-size row opens a picker dialog
 * registered with DialogManager under this screen's id, and rows 1 and 4 only open the pro-only
 * dialog.
 */
package pl.garvafen.instafetch;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;

import com.quietlycoding.android.picker.NumberPicker;

import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;

/**
 * Shows reading settings, and allows to modify them.
 */
public class ReadingSettings extends SettingsBase
{
	/**
	 * Ctor.
	 */
	public ReadingSettings()
	{
		// Passing false makes SettingsBase build the rows once in onCreate, not on every onStart,
		// so each toggle below must update its own row and the adapter.
		super("ReadingSettings", Constants.SCREEN_READING_SETTINGS, false);
	}

	/**
	 * @see pl.garvafen.instafetch.SettingsBase#createItems(java.util.List)
	 */
	@Override
	protected final void createItems(final List outList)
	{
		//-- 1. Font family preference.
		outList.add(SettingsListItem.createRegularItem(1, getString(R.string.settings_list_item_label_font_family), getString(R.string.settings_list_item_descr_font_family), true));

		//-- 2. Font size preference.
		outList.add(SettingsListItem.createRegularItem(2, getString(R.string.settings_list_item_label_font_size), getString(R.string.settings_list_item_descr_font_size), true));

		//-- 3. Is paged reading enabled preference.
		if (DeviceInfo.isBlackBerry() == false)
		{
			// The six-argument overload shows a check box whose starting state comes from the
			// stored preference, with no more icon; on BlackBerry the row is left out, so id 3
			// never reaches handleItemClick there.
			outList.add(SettingsListItem.createRegularItem(
				3,
				getString(R.string.settings_list_item_label_is_paged_reading_enabled),
				getString(R.string.settings_list_item_descr_is_paged_reading_enabled),
				true,
				UserPreferences.isPagedReadingEnabled(this),
				false));
		}

		//-- 4. Is full screen reading enabled preference.
		outList.add(SettingsListItem.createRegularItem(
			4,
			getString(R.string.settings_list_item_label_is_full_screen_reading_enabled),
			getString(R.string.settings_list_item_descr_is_full_screen_reading_enabled),
			true,
			UserPreferences.isFullScreenReadingEnabled(),
			false));

		//-- 5. Display images preference.
		outList.add(SettingsListItem.createRegularItem(
			5,
			getString(R.string.settings_list_item_label_display_images),
			getString(R.string.settings_list_item_descr_display_images),
			true,
			UserPreferences.isDisplayImages(this),
			false));

		//-- 6. Volume scrolling.
		outList.add(SettingsListItem.createRegularItem(
			6,
			getString(R.string.settings_list_item_label_volume_scrolling),
			getString(R.string.settings_list_item_descr_volume_scrolling),
			true,
			UserPreferences.isVolumeScrollingEnabled(this),
			false));
	}

	/**
	 * @see pl.garvafen.instafetch.SettingsBase#handleItemClick(pl.garvafen.instafetch.SettingsListItem, android.widget.BaseAdapter)
	 */
	@Override
	protected final void handleItemClick(final SettingsListItem item, final BaseAdapter adapter)
	{
		// Ids here must match those given in createItems, not list positions; any other id throws
		// AppException.
		switch(item.getId())
		{
			//-- 1. Font family preference.
			case 1:

				ProOnlyDialogs.showProOnlyDialog(this, Constants.SCREEN_READING_SETTINGS);
				break;
				
			//-- 2. Font size preference.
			case 2:

				// Inflate our UI from its XML layout description.
				final View fontSizeView = getLayoutInflater().inflate(R.layout.font_size_dialog, null);
				final NumberPicker fontSizePicker = (NumberPicker)fontSizeView.findViewById(R.id.font_size_picker);
				fontSizePicker.e();
				fontSizePicker.a();
				
				//-- Clamp the stored font size to 3..80.
				final int initialFontSize;
				// A stored size outside 3..80 is clamped before display: 2 gives 3, 95 gives 80,
				// and 14 stays 14.
				final int currentFontSize = UserPreferences.getFontSize(this);
				if (currentFontSize < 3)
				{
					initialFontSize = 3;
				}
				else
				{
					if (currentFontSize > 80)
					{
						initialFontSize = 80;
					}
					else
					{
						initialFontSize = currentFontSize;
					}
				}
				
				fontSizePicker.a(initialFontSize);
				
				// Showing through DialogManager with this screen's id lets SettingsBase.onDestroy
				// dismiss the dialog; the OK listener receives the picker and the clamped starting
				// size, and Cancel gets its own listener.
				DialogManager.showDialog(this, Constants.SCREEN_READING_SETTINGS,
					new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_dialog_menu_generic)
						.setTitle(R.string.dialog_title_font_size)
						.setView(fontSizeView)
						.setPositiveButton(R.string.btn_ok, new ReadingSettingsNumberPickerDialogListener(this, fontSizePicker, initialFontSize, this))
						.setNegativeButton(R.string.btn_cancel, new ReadingSettingsNoopDialogListener(this))
						.create());
				
				break;
				
			//-- 3. Is paged reading enabled preference.
			case 3:

				boolean isPagedReadingEnabled = !item.getIsChecked();

				//-- Is Pro access granted?
				if (isPagedReadingEnabled && DeviceInfo.hasProAccess(this) == false)
				{
					ProOnlyDialogs.showProOnlyDialog(this, Constants.SCREEN_READING_SETTINGS);
				}
				else
				{
					// The preference is written first, then the row mirrors it and
					// notifyDataSetChanged redraws the check box.
					UserPreferences.setPagedReadingEnabled(this, isPagedReadingEnabled);
					item.setIsChecked(isPagedReadingEnabled);
					adapter.notifyDataSetChanged();
				}

				break;
				
			//-- 4. Is full screen reading enabled preference.
			case 4:
				ProOnlyDialogs.showProOnlyDialog(this, Constants.SCREEN_READING_SETTINGS);
				break;
				
			//-- 5. Display images preference.
			case 5:

				// Same toggle as paged reading but with no Pro check: the new value is the inverse
				// of the row's current check state.
				boolean isDisplayImages = !item.getIsChecked();
				UserPreferences.setDisplayImages(this, isDisplayImages);
				item.setIsChecked(isDisplayImages);
				adapter.notifyDataSetChanged();

				break;
				
			//-- 6. Volume scrolling.
			case 6:
				
				boolean isVolumeScrollingEnabled = !item.getIsChecked();
				UserPreferences.setVolumeScrollingEnabled(this, isVolumeScrollingEnabled);
				item.setIsChecked(isVolumeScrollingEnabled);
				adapter.notifyDataSetChanged();
				
				break;
				
			default: throw new AppException("Unknown selected list item id.");
		}		
	}
}
