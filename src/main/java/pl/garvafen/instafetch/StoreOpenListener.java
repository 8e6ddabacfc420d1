/*
 * Opens the app's store page from the update dialog. The service is stopped and the activity
 * finished before anything is launched. The store is chosen first by the build's publisher
 * constant, then by device type, and otherwise the default market URI is used.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.instafetch.services.InstaFetchService;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;

/**
 * Stops the service, closes the activity and opens the application's page in the store matching the build.
 */
final class StoreOpenListener implements OnClickListener {

	final UpdateDialogTask host;

	StoreOpenListener(UpdateDialogTask host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InstaFetchService.stop(host.activity);
		// The activity is finished first, and its reference is still used below to start the store
		// intent.
		host.activity.finish();
		String publisher = Constants.publisher;
		// The publisher check comes before the device check, so an Amazon build uses the Amazon
		// page even on a BlackBerry.
		if ("Amazon".equals(publisher)) {
			Activity activity = host.activity;
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=pl.garvafen.instafetch"));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// The Amazon and BlackBerry branches have no web fallback and show only a toast
				// when nothing handles the intent.
				Toaster.showResourceToastSafe(activity, R.string.msg_generic_activity_not_found_error);
			}
		} else if (DeviceInfo.isBlackBerry()) {
			Activity activity = host.activity;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("appworld://content/83239"));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toaster.showResourceToastSafe(activity, R.string.msg_generic_activity_not_found_error);
			}
		} else {
			Activity activity = host.activity;
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=pl.garvafen.instafetch"));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No market application; fall back to the store's web page.
				try {
					ActivityLauncher.openUrl(activity, Constants.MARKET_WEB_URL);
				} catch (ActivityLaunchException e2) {
					// When the browser can't be opened either, the generic error toast is shown.
					Toaster.showResourceToastSafe(activity, R.string.msg_generic_activity_not_found_error);
				}
			}
		}
	}
	
}
