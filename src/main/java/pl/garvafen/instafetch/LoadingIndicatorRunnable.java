/*
 * Puts the activity into its loading state by showing the progress indicator and the loading-data
 * feedback text; the dashboard reference is held but not read.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

final class LoadingIndicatorRunnable implements Runnable
{
    final Dashboard dashboard;
    final Activity activity;

    LoadingIndicatorRunnable( Dashboard dashboard, Activity activity )
    {
        this.dashboard = dashboard;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        ActivityHelper.setProgressIndicatorVisible( this.activity, true );
        ActivityHelper.showFeedbackTextRes(
                this.activity, R.string.feedback_loading_data
        );
    }
}
