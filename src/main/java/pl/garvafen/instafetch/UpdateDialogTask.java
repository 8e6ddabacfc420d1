/*
 * Builds and shows the update dialog on the UI thread; it cannot be cancelled, so a button must be
 * pressed. With the store link it offers Yes, handled by StoreOpenListener, and No, handled by
 * UpdateDialogExitListener; otherwise it shows a message without the link and a single OK.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;

final class UpdateDialogTask implements Runnable
{
	final Activity activity;
	final boolean optional;

	UpdateDialogTask(Activity activity, boolean optional)
	{
		this.activity = activity;
		this.optional = optional;
	}

  public final void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.update_dialog_title).setCancelable(false);

    boolean showLinkToAndroidMarket = true;

    // If app was downloaded from some other store than Android Market or Amazon, do not include link to Android Market.
    if ((Constants.publisher != null) && (!"Amazon".equals(Constants.publisher)))
    {
      showLinkToAndroidMarket = false;
    }

    if (showLinkToAndroidMarket)
    {
      // The message depends on whether the update is optional, and the exit listener gets the same
      // flag.
      builder.setMessage(optional ? R.string.update_dialog_text_optional : R.string.update_dialog_text_important)
        .setPositiveButton(R.string.btn_yes, new StoreOpenListener(this))
        .setNegativeButton(R.string.btn_no, new UpdateDialogExitListener(this, optional));
    }
    else
    {
      builder.setMessage(R.string.update_dialog_with_no_link_to_android_market)
        .setPositiveButton(R.string.btn_ok, new DismissListener(this));
    }

    DialogManager.showDialog(activity, Constants.DIALOG_UPDATE, builder.create(), true);
  }
}
