/*
 * Turns an InstapaperStatus fail reason into either the no-credentials dialog or a toast for that
 * reason. Each case checks Dashboard.isDashboardResumed when run, not when constructed, so a
 * notifier queued while the dashboard was resumed stays silent if the dashboard has paused since.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.services.InstapaperStatus;

/**
 * Maps a failed folder sync to user feedback and does nothing while the dashboard is inactive.
 */
final class FoldersSyncFailureNotifier implements Runnable
{
	final Dashboard dashboard;
	final InstapaperStatus failReason;
	final Activity activity;
	
	FoldersSyncFailureNotifier(final Dashboard dashboard, final InstapaperStatus failReason, final Activity activity)
	{
		this.dashboard = dashboard;
		this.failReason = failReason;
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		switch (this.failReason)
		{
			case InstapaperCredentialsNotSet:
				if (Dashboard.isDashboardResumed())
					this.dashboard.showNoCredentialsDialog();
				break;
				
			case InstapaperLoginFailed:
				if (Dashboard.isDashboardResumed())
					Toaster.showResourceToastSafe(this.activity, R.string.msg_couldnt_sync_login_failed);
				break;
				
			case NoNetwork:
				if (Dashboard.isDashboardResumed())
					Toaster.showResourceToastSafe(this.activity, R.string.msg_couldnt_sync_no_network);
				break;
			
			case InternalError:
				if (Dashboard.isDashboardResumed())
					Toaster.showResourceToastSafe(this.activity, R.string.msg_couldnt_sync_internal_error);
				break;
				
			// Any status not listed above throws AppException, even when the dashboard is not
			// resumed.
			default:
				throw new AppException("Unknown fail reason.");
		}
    }
}
