package pl.garvafen.instafetch.util;

import android.app.Activity;

/**
 * Sets the activity's title when run on the UI thread, substituting an empty string for a null
 * title.
 */
final class SetActivityTitleTask implements Runnable {
    final Activity activity;
    final String title;

    SetActivityTitleTask(final Activity activity, final String title) {
        this.activity = activity;
        this.title = title;
    }

    public void run() {
        activity.setTitle(title != null ? title : "");
    }
}
