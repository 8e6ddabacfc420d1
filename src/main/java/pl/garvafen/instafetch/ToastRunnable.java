/*
 * Shows one toast and records the time in Toaster.lastToastTime, which Toaster checks so that
 * toasts requested within 2.5 seconds of it are dropped.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.widget.Toast;

import java.util.Date;

final class ToastRunnable implements Runnable {

	final Context context;
	final String text;
	final boolean longDuration;

	ToastRunnable(Context context, String text, boolean longDuration) {
		this.context = context;
		this.text = text;
		this.longDuration = longDuration;
	}

	@Override
	public final void run() {
		Toaster.lastToastTime = new Date().getTime();
		Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
