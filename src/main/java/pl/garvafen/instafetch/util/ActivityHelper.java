package pl.garvafen.instafetch.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Provides convenience methods to perform common operations on Activity instances.
 *
 */
public final class ActivityHelper {
    /**
     * Calls activity's <code>finish()</code>, on UI thread.
     */
    public static void finishActivity(final Activity activity) {
        // Only queues the task, so the activity may still be running when this method returns.
        activity.runOnUiThread(new FinishActivityTask(activity));
    }

    /**
     * Sets visibility of activity's progress indicator, on UI thread.
     * @param visible If <code>true</code> indicator is shown, otherwise it is hidden.
     */
    public static void
        setProgressIndicatorVisible(final Activity activity, final boolean visible)
    {
        activity.runOnUiThread(new ProgressIndicatorTask(activity, visible));
    }

    /**
     * Returns the version code of this application as configured in AndroidManifest.xml.
     */
    public static int getAppVersionCode(final Context context)
        throws PackageManager.NameNotFoundException
    {
        // The package name is fixed here, so a build with a different application ID gets
        // NameNotFoundException.
        return
            context.getPackageManager()
                   .getPackageInfo("pl.garvafen.instafetch", 0)
                   .versionCode;
    }

    /**
     * Sets activity's title, on UI thread.
     */
    public static void setActivityTitle(final Activity activity, final String title) {
        activity.runOnUiThread(new SetActivityTitleTask(activity, title));
    }

    /**
     * Sets activity's title, on UI thread.
     * @param titleId Resource ID of a string to use as a title.
     */
    public static void setActivityTitleRes(final Activity activity, final int titleId) {
        // The resource is resolved on the calling thread and only the title update is posted to
        // the UI thread.
        setActivityTitle(activity, activity.getString(titleId));
    }

    /**
     * Displays a string in the view with <code>feedback_text_view</code> ID.
     */
    public static void showFeedbackText(final Activity activity, final String text) {
        // Does nothing when the current layout has no feedback_text_view.
        activity.runOnUiThread(new SetFeedbackTextTask(activity, text));
    }

    /**
     * Displays a string in the view with <code>feedback_text_view</code> ID.
     * @param resId Resource ID of a string to display.
     */
    public static void showFeedbackTextRes(final Activity activity, final int resId) {
        showFeedbackText(activity, activity.getString(resId));
    }

}
