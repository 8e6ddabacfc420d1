/*
 * Builds the info screen's list entries and reacts when one is chosen. createItems adds regular
 * items with numeric ids 2 to 6, plus 7 while GlobalFlags.syncStarted is set. handleItemClick
 * switches on the clicked item's id to open a URL, show a dialog, launch feature highlights or
 * email the log file. Its dialogs are shown through DialogManager under the
 * Constants.INFO_SETTINGS id that is also passed to the super constructor. An id with no case
 * throws AppException.
 */
package pl.garvafen.instafetch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.database.ArticleDatabase;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.GlobalFlags;

/**
 * Displays information about the app such as app version and other activity shortcuts such as browsing help pages,
 * displaying feature highlights. Extends the SettingsBase.
 */
public class InfoSettings extends SettingsBase {
    /**
     * Constructs an instance of {@code InfoSettings} class and initializes it.
     */
    public InfoSettings() {
        // Calling constructor of the super class.
        super("InfoSettings", Constants.INFO_SETTINGS, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void createItems(final List<SettingsListItem> listItems) {
        // Creating list items for the info settings.
        listItems.add(SettingsListItem.createRegularItem(2, getString(R.string.settings_list_item_label_storage_info),
                getString(R.string.settings_list_item_descr_storage_info), true));
        // Item ids here must match the cases in handleItemClick; an id with no case there
        // throws AppException.
        listItems.add(SettingsListItem.createRegularItem(3,
                getString(R.string.settings_list_item_label_feature_highlights),
                getString(R.string.settings_list_item_descr_feature_highlights), true));

        // Id 4 opens a help URL, id 5 the contact address and id 6 the about dialog, as handled in
        // the matching cases below.
        listItems.add(SettingsListItem.createRegularItem(4, getString(R.string.settings_list_item_label_help),
                getString(R.string.settings_list_item_descr_help), true));
        listItems.add(SettingsListItem.createRegularItem(5, getString(R.string.settings_list_item_label_contact),
                getString(R.string.settings_list_item_descr_contact), true));
        listItems.add(SettingsListItem.createRegularItem(6, getString(R.string.settings_list_item_label_about),
                getString(R.string.settings_list_item_descr_about), true));

        // The send-logs item is only listed while GlobalFlags.syncStarted is set; case 7 checks
        // the same flag again.
        if (GlobalFlags.syncStarted) {
            // Id 7 is handled by the send-logs case, which reads the log file and emails it.
            listItems.add(SettingsListItem.createRegularItem(7,
                    getString(R.string.settings_list_item_label_send_logs),
                    getString(R.string.settings_list_item_descr_send_logs), true));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void handleItemClick(final SettingsListItem listItem, @SuppressWarnings("unused")
    final BaseAdapter listAdapter) {
        // Starts as null so that, if the package lookup in the about case fails, the text falls
        // back to "? Lite" instead of a version.
        String appVersion = null;
        // These locals are declared before the switch because all cases share one scope; each case
        // assigns only the ones it uses.
        String helpUrl;
        AlertDialog dialog;
        View aboutDialogView;
        TextView aboutDialogTextView;
        String copyrightYears;
        final int thisYear;
        final String logs;

        // No item with id 1 is added in createItems, so case 1 is reached only if that list
        // changes.
        switch (listItem.getId()) {
        // The user name is URL-encoded into the status link; a null name is replaced by an empty
        // string before encoding, so encode never receives null.
        case 1:
            try {
                final String instapaperUserName = UserPreferences.getUserName(this);
                ActivityLauncher.openUrl(this,
                        "http://www.readlater.example/subscriptions/status?instapaperUserName=${instapaperUserName}"
                                .replace("${instapaperUserName}",
                                        URLEncoder.encode(instapaperUserName == null ? "" : instapaperUserName)));
            } catch (final ActivityLaunchException e) {
                // Reached when no installed app can open the URL; the user gets a toast instead of
                // a crash.
                Toaster.showResourceToastSafe(this, R.string.msg_generic_activity_not_found_error);
            }

            break;
        case 2:
            // A new ArticleDatabase is created on each click only to ask where the database lives.
            final ArticleDatabase articleDatabase = new ArticleDatabase(this);
            String dialogMessage = getString(R.string.dialog_message_storage_info_part1);
            String storageProvider;

            // On external storage only the SD card name is used; on internal memory a second
            // paragraph is appended after a blank line.
            if (articleDatabase.isDatabaseOnExternalStorage()) {
                storageProvider = getString(R.string.storage_provider_sd_card);
            } else {
                storageProvider = getString(R.string.storage_provider_internal_memory);
                dialogMessage += "\n\n" + getString(R.string.dialog_message_storage_info_part2);
            }

            // The placeholder is replaced after the optional second part is appended, so a
            // placeholder in either part is filled in.
            dialogMessage = dialogMessage.replace("${storage_provider}", storageProvider);

            // Shown through DialogManager with this activity's id; the OK button uses
            // InfoSettingsDismissListener.
            dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_dialog_menu_generic)
                    .setTitle(R.string.dialog_title_storage_info)
                    .setMessage(dialogMessage)
                    .setPositiveButton(R.string.btn_ok, new InfoSettingsDismissListener(this))
                    .create();
            DialogManager.showDialog(this, Constants.INFO_SETTINGS, dialog);

            break;
        case 3:
            ActivityLauncher.openFeatureHighlights(this);
            break;
        case 4:
            try {
                // The first matching condition wins: the device check, then the publisher
                // constant, and otherwise Constants.helpUrl.
                helpUrl = DeviceInfo.isBlackBerry() ? "http://playbook.readlater.example/"
                        : "Vodafone".equals(Constants.publisher) ? "http://carrier.readlater.example/"
                                : Constants.helpUrl;

                ActivityLauncher.openUrl(this, helpUrl);
            } catch (final ActivityLaunchException e) {
                Toaster.showResourceToastSafe(this, R.string.msg_generic_activity_not_found_error);
            }

            break;
        case 5:
            try {
                // Opens the contact mailto link; a failure here means no mail app, so a different
                // toast is shown than for web links.
                ActivityLauncher.openUrl(this, Constants.contactMailto);
            } catch (final ActivityLaunchException e) {
                Toaster.showResourceToastSafe(this, R.string.msg_cant_contact_no_email);
            }

            break;
        case 6:
            // Getting the about dialog's view.
            aboutDialogView = getLayoutInflater().inflate(R.layout.about_dialog, null);
            aboutDialogTextView = (TextView) aboutDialogView.findViewById(R.id.dialog_text);
            copyrightYears = "2010";
            // Date.getYear counts years from 1900, so adding 1900 gives the calendar year; in 2014
            // the text becomes "2010 - 2014", while 2010 or earlier leaves just "2010".
            thisYear = new Date().getYear() + 1900;

            if (thisYear > 2010) {
                copyrightYears += " - " + thisYear;
            }

            try {
                // Looks up this app's own package by its literal name; if that fails the error is
                // logged and appVersion stays null.
                appVersion = getPackageManager().getPackageInfo("pl.garvafen.instafetch", 0).versionName;
            } catch (final PackageManager.NameNotFoundException e) {
                AppLog.logError(this,
                        "Error while display about dialog. Couldn't obtain version name.", e);
            }

            // Replacing place-holders in text view text with proper values.
            aboutDialogTextView.setText(aboutDialogTextView.getText().toString()
                    .replace("${versionName}", appVersion == null ? "? Lite" : appVersion + " Lite")
                    .replace("${copyrightYears}", copyrightYears));

            // Creating the dialog.
            dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.app_icon)
                    .setTitle(R.string.about_dialog_title)
                    .setView(aboutDialogView)
                    .setNegativeButton(R.string.btn_close,
                            new InfoSettingsCancelListener(this)).create();

            // The homepage button is added as the positive button after create, and only when
            // DeviceInfo.isNotLogia() is true; otherwise the dialog has only Close.
            if (DeviceInfo.isNotLogia()) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.btn_visit_instafetch_homepage), new InfoSettingsWebsiteListener(this, this));
            }

            // Showing the dialog.
            DialogManager.showDialog(this, Constants.INFO_SETTINGS, dialog);

            break;
        case 7:
            if (GlobalFlags.syncStarted) {
                // The log file is read only while syncStarted is set; a null or empty result shows
                // a toast instead of opening an email.
                logs = AppLog.readLogFile(this);

                if ((logs == null) || (logs.length() == 0)) {
                    Toaster.showResourceToastSafe(this, R.string.msg_no_logs_to_send);
                } else {
                    // Sends the whole log text as the body of an email with subject "Logs" to
                    // Constants.contactEmail.
                    ActivityLauncher.sendEmail(this, Constants.contactEmail, "Logs", logs);
                }
            }

            break;
        default:
            // Raised for any id not handled above, so a new list item needs a case here.
            throw new AppException("Unknown selected list item id.");
        }
    }
}
