/*
 * Builds a settings list with two entries, one to edit the stored account credentials and one to
 * create an account, and reacts to taps on them. createItems fills the list with items whose ids
 * must match the cases in handleItemClick, where any other id raises an AppException. The edit
 * path builds its own dialog, shows it through DialogManager under the activity's dialog id, and
 * then fills the fields with any stored user name and password.
 */
package pl.garvafen.instafetch;

import android.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.InputViewUtils;

/**
 * Instapaper settings menu.
 */
public class InstapaperSettings extends SettingsBase {
	/**
	 * Constructor.
	 */
	public InstapaperSettings() {
		// The simple class name and the dialog id go to the base class; the same dialog id is used
		// later when this class shows its credentials dialog.
		super(InstapaperSettings.class.getSimpleName(), Constants.DIALOG_ID_INSTAPAPER_SETTINGS_ACTIVITY, false);
	}

	@Override
	protected final void createItems(final List<SettingsListItem> items) {
		// The ids given here are the ones handleItemClick switches on, so adding an item means
		// adding a matching case there.
		items.add(SettingsListItem.createRegularItem(LIST_ITEM_ID_SET_CREDENTIALS, getString(R.string.settings_list_item_label_set_credentials), getString(R.string.settings_list_item_descr_set_credentials), true));
		items.add(SettingsListItem.createRegularItem(LIST_ITEM_ID_CREATE_ACCOUNT, getString(R.string.settings_list_item_label_create_account), getString(R.string.settings_list_item_descr_create_account), true));
	}

	@Override
	protected final void handleItemClick(final SettingsListItem listItem, final BaseAdapter adapter) {
		switch (listItem.getId()) {
			case LIST_ITEM_ID_SET_CREDENTIALS:
				InstapaperSettings.this.showCredentialsDialog();
				break;

			case LIST_ITEM_ID_CREATE_ACCOUNT:
				// Unlike the set-credentials path, this one hands over to CredentialsDialog and
				// passes null for both of its last two arguments.
				CredentialsDialog.showCredentialsDialog(this, null, null);
				break;

			default:
				throw new AppException("Unknown selected list item id.");
		}
	}

	/**
	 * List item ID for the "create account" item.
	 */
	private static final int LIST_ITEM_ID_CREATE_ACCOUNT = 2;
	/**
	 * ID for the "set credentials" list item.
	 */
	private static final int LIST_ITEM_ID_SET_CREDENTIALS = 1;

	/**
	 * Shows a dialog to enter credentials.
	 */
	private void showCredentialsDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(InstapaperSettings.this);
		View viewAlert = getLayoutInflater().inflate(R.layout.credentials_dialog, null);
		// OK is handled by SaveCredentialsListener, which gets the inflated view so it can read
		// the two text boxes; Cancel is handled by InstapaperSettingsDismissListener.
		alertBuilder.setIcon(R.drawable.ic_lock).setTitle(R.string.dialog_title_credentials).setView(viewAlert).setPositiveButton(R.string.btn_ok, new SaveCredentialsListener(this, viewAlert, InstapaperSettings.this)).setNegativeButton(R.string.btn_cancel, new InstapaperSettingsDismissListener(this));
		AlertDialog alertDialog = alertBuilder.create();

		// The dialog is shown before the fields are filled; that works because both EditTexts
		// already exist in the inflated view.
		DialogManager.showDialog(InstapaperSettings.this, Constants.DIALOG_ID_INSTAPAPER_SETTINGS_ACTIVITY, alertDialog);

		String username = UserPreferences.getUserName(InstapaperSettings.this);
		String password = UserPreferences.getPassword(InstapaperSettings.this);

		EditText txtUserName = ((EditText) viewAlert.findViewById(R.id.username_text_box));
		txtUserName.setHint(R.string.hint_instapaper_username);

		// A stored value is copied in only when it is non-null and non-empty; otherwise the box
		// stays empty and its hint shows.
		if (username != null && username.length() > 0) {
			txtUserName.setText(username, TextView.BufferType.EDITABLE);
		}

		EditText txtPassword = ((EditText) viewAlert.findViewById(R.id.password_text_box));
		txtPassword.setHint(R.string.hint_instapaper_password);

		if (password != null && password.length() > 0) {
			txtPassword.setText(password, TextView.BufferType.EDITABLE);
		}

		// The password box is the last field, so the enter-key action is attached to it.
		InputViewUtils.setEnterKeyAction(InstapaperSettings.this, txtPassword);
	}
}
