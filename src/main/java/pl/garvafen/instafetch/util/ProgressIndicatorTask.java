package pl.garvafen.instafetch.util;

import android.app.Activity;

/**
 * Shows or hides the activity's indeterminate title-bar progress on the UI thread. This has an
 * effect only if the activity requested that window feature.
 */
final class ProgressIndicatorTask implements Runnable {
    final Activity activity;
    final boolean visible;

    ProgressIndicatorTask(final Activity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public void run() {
        activity.setProgressBarIndeterminateVisibility(visible);
    }
}
