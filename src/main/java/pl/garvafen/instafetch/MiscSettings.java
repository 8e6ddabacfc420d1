/*
 * Builds the miscellaneous settings list and reacts to taps on its entries by item id. createItems
 * adds entries with ids 1 to 5, and handleItemClick switches on the same ids: check box entries
 * flip and save their preference, while the others open dialogs shown through DialogManager under
 * the MISC_SETTINGS key. The ids in both methods must stay in step, since an unknown id throws
 * AppException.
 */
package pl.garvafen.instafetch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;

/**
 * <summary>Miscellaneous settings.</summary>
 */
public class MiscSettings extends SettingsBase {
    private int touchActionIndex = -1;

    public MiscSettings() {
        super("MiscSettings", Constants.MISC_SETTINGS, false);
    }

    @Override
    protected final void createItems(List list) {
        // Default Article Touch Action
        if(DeviceInfo.isNotBlackBerry()) {
            // Id 1 is added only when not on BlackBerry, so case 1 in handleItemClick is reachable
            // only on other devices.
            list.add(SettingsListItem.createRegularItem(
                1,
                this.getString(R.string.settings_list_item_label_default_article_touch_action),
                this.getString(R.string.settings_list_item_descr_default_article_touch_action), true
            ));
        }
        // Theme
        list.add(SettingsListItem.createRegularItem(
            2,
            this.getString(R.string.settings_list_item_label_theme),
            this.getString(R.string.settings_list_item_descr_theme), true
        ));
        // Is Delete Confirmation Enabled
        list.add(SettingsListItem.createRegularItem(
            3,
            this.getString(R.string.settings_list_item_label_is_delete_confirmation_enabled),
            this.getString(R.string.settings_list_item_descr_is_delete_confirmation_enabled), true,
            UserPreferences.isDeleteConfirmationEnabled(this), false
        ));
        // Are E-ink Improvements Enabled
        list.add(SettingsListItem.createRegularItem(
            4,
            this.getString(R.string.settings_list_item_label_are_eink_improvements_enabled),
            this.getString(R.string.settings_list_item_descr_are_eink_improvements_enabled), true,
            UserPreferences.isEInkImprovementsEnabled(this), false
        ));
        // Clear Search History
        list.add(SettingsListItem.createRegularItem(
            5,
            this.getString(R.string.settings_list_item_label_clear_search_history),
            this.getString(R.string.settings_list_item_descr_clear_search_history), true
        ));
    }

    @Override
    protected final void handleItemClick(SettingsListItem item,
            BaseAdapter adapter) {
        int itemId = item.getId();
        switch(itemId) {
            case 2: {  // Theme
                // Theme does not change anything here; it only opens the pro-only dialog.
                ProOnlyDialogs.showProOnlyDialog(this, Constants.THEME_SETTINGS);
            } break;
            case 3: {  // Is Delete Confirmation Enabled
                // The new value is the item's checked state flipped, not a fresh read from
                // preferences, so item and stored value must already agree; notifyDataSetChanged
                // then redraws the row.
                boolean newIsDeleteConfEnabled = !item.getIsChecked();
                // save the new value
                UserPreferences.setDeleteConfirmationEnabled(this, newIsDeleteConfEnabled);
                // update item state
                item.setIsChecked(newIsDeleteConfEnabled);
                adapter.notifyDataSetChanged();
            } break;
            case 4: {  // Are E-ink Improvements Enabled
                boolean newAreEInkImproEnabled = !item.getIsChecked();
                // save the new value
                UserPreferences.setEInkImprovementsEnabled(this, newAreEInkImproEnabled);
                // update item state
                item.setIsChecked(newAreEInkImproEnabled);
                adapter.notifyDataSetChanged();
            } break;
            case 5: {  // Clear Search History
                // Asks for confirmation first; any clearing is left to MiscSettingsClearHistoryDialogListener
                // behind the Yes button.
                Dialog dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_dialog_confirmation)
                    .setTitle(R.string.dialog_title_confirmation)
                    .setMessage(R.string.clear_search_history_dialog_text)
                    .setPositiveButton(R.string.btn_yes, new MiscSettingsClearHistoryDialogListener(this))
                    .setNegativeButton(R.string.btn_no, new MiscSettingsCancelDialogListener(this))
                    .create();
                DialogManager.showDialog(this, Constants.MISC_SETTINGS, dialog);
            } break;
            case 1: {  // Default Article Touch Action
                // The order prompt, read, listen must match the stored action values, since those
                // values are used as the checked index.
                CharSequence[] items = new CharSequence[] {
                    this.getString(R.string.label_prompt),
                    this.getString(R.string.ctx_menu_read),
                    this.getString(R.string.ctx_menu_listen)
                };
                // Used directly as the checked index, e.g. a stored 2 checks Listen.
                int selectedAction = UserPreferences.getDefaultArticleTouchAction(this);
                Dialog dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_dialog_menu_generic)
                    .setTitle(R.string.dialog_title_default_article_touch_action)
                    .setSingleChoiceItems(items, selectedAction, new MiscSettingsChoiceDialogListener(this, this))
                    .setNegativeButton(R.string.btn_cancel, new MiscSettingsNoopDialogListener(this))
                    .create();
                DialogManager.showDialog(this, Constants.MISC_SETTINGS, dialog);
            } break;
            default: {
                throw new AppException("Unknown selected list item id.");
            }
        }
    }

}
