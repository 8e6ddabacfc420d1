/*
 * Builds a one-entry integration settings list and reacts to taps on it. Tapping the single item,
 * id 1, shows only the pro-only dialog, and any other id raises an AppException.
 */
package pl.garvafen.instafetch;

import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.util.Constants;

/**
 * Integration settings menu.
 */
public class IntegrationSettings extends SettingsBase {
    /**
     * Initializes a new instance of the {@link IntegrationSettings} class.
     */
    public IntegrationSettings() {
        super(IntegrationSettings.class.getSimpleName(), Constants.DIALOG_ID_INTEGRATION_SETTINGS_ACTIVITY,
                false);
    }

    @Override
    protected final void createItems(final List<SettingsListItem> items) {
        // The literal id 1 must match the case in handleItemClick.
        items.add(SettingsListItem.createRegularItem(/* id */ 1,
                getString(R.string.settings_list_item_label_evernote_integration),
                getString(R.string.settings_list_item_descr_evernote_integration),
                true));
    }

    @Override
    protected final void handleItemClick(final SettingsListItem listItem,
                                         final BaseAdapter adapter) {
        switch (listItem.getId()) {
            case 1:
                // Shown under this activity's dialog id, so it is tied to the same dialog
                // bookkeeping as the rest of the activity.
                ProOnlyDialogs.showProOnlyDialog(this, Constants.DIALOG_ID_INTEGRATION_SETTINGS_ACTIVITY);
                break;

            default:
                throw new AppException("Unknown selected list item id.");
        }
    }
}
