/*
 * A Runnable that finishes its activity. ActivityHelper.finishActivity posts it to that activity's
 * UI thread.
 */
package pl.garvafen.instafetch.util;

import android.app.Activity;

final class FinishActivityTask implements Runnable {
    final Activity activity;

    FinishActivityTask(final Activity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.finish();
    }
}
