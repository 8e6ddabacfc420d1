package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

/**
 * Shows toasts on the UI thread. A request is dropped when the previous toast was shown less than
 * 2500 ms earlier.
 */
final class Toaster {
	
	// Fields ------------------------------------------------------------------
	
	// Written on the UI thread and read on whichever thread asks for a toast.
	static volatile long lastToastTime;
	
	
	// Static initialization ---------------------------------------------------
	
	static {
		// -1 means no toast has been shown yet, so the first request always passes the time check.
		lastToastTime = -1;
	}
	
	
	// Methods -----------------------------------------------------------------

	/**
	 * Shows the specified string resource as a toast message.
	 * 
	 * @param activity The current activity.
	 * @param resId Resource id of the string to show.
	 */
	private static synchronized void showResourceToastInner(Activity activity, int resId) {
		// Same effect as showResourceToastLocked. Both reach showStringResourceToast under the
		// class lock.
		showStringResourceToast(activity, resId);
	}
	
	/**
	 * Shows a toast message on the screen for a period of time with given text message. 
	 * @param activity The current activity.
	 * @param text The text to show.
	 * @param longDuration Set to true to show the given message for a long period of 
	 * time; otherwise set the value to false.
	 */
	public static synchronized void showToast(Activity activity, String text, boolean longDuration) {
		showToastIfDue(activity, text, longDuration);
	}
	
	/**
	 * Shows the specified string resource as a toast message.
	 * 
	 * @param activity The current activity.
	 * @param resId Resource id of the string to show.
	 */
	private static synchronized void showResourceToastLocked(Activity activity, int resId) {
		showStringResourceToast(activity, resId);
	}
	
	/**
	 * Shows the specified string resource as a toast message.
	 * @param activity The current activity.
	 * @param resId Resource id of the string to show.
	 */
	public static synchronized void showResourceToast(Activity activity, int resId) {
		Toaster.showResourceToastInner(activity, resId);
	}
	
	/**
	 * Shows a toast message for a short period of time with given text message. 
	 * 
	 * @param activity The current activity.
	 * @param text The text to show.
	 */
	public static synchronized void showShortToast(Activity activity, String text) {
		showToast(activity, text, false);
	}

	/**
	 * Shows the specified string resource as a toast message in thread-safe way.
	 * @param activity The current activity.
	 * @param resId Resource id of the string to show.
	 */
	public static synchronized void showResourceToastSafe(Activity activity, int resId) {
		showResourceToastLocked(activity, resId);
	}	
	
	/**
	 * Shows a toast message on the screen for a period of time with given text message,
	 * unless the previous toast was shown less than 2.5 seconds ago.
	 * 
	 * @param activity The current activity.
	 * @param text The text to show.
	 * @param longDuration Set to true to show the given message for a long period of 
	 * time; otherwise set the value to false.
	 */
	private static void showToastIfDue(Activity activity, String text, boolean longDuration) {
		// A null activity is rejected before the time check, even when the toast would be dropped
		// anyway.
		if (activity == null)
			throw new IllegalArgumentException("Argument activity can't be null.");
		
		// lastToastTime is set only when ToastRunnable runs on the UI thread, not here. For
		// example, last shown at 10000 ms: a request at 12000 is dropped (2000 < 2500), and one at
		// 12500 is shown.
		if (lastToastTime == -1 || (new Date().getTime() - lastToastTime) >= 2500) {

			// The toast is built with the application context rather than the activity itself.
			Context app = activity.getApplicationContext();
			activity.runOnUiThread(new ToastRunnable(app, text, longDuration));
		}
	}
	
	private static void showStringResourceToast(Activity activity, int resId) {
		if (activity == null)
			throw new IllegalArgumentException("Argument activity can't be null.");
		// Resource toasts are always short and pass through the same 2.5-second gate.
		showToastIfDue(activity, activity.getString(resId), false);
	}
}
