package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.services.InstapaperError;

/**
 * Turns the failure reason of an article headers sync into user feedback; nothing is shown
 * unless the dashboard is currently active.
 */
final class ArticlesSyncFailureNotifier implements Runnable
{
    final InstapaperError failReason;
    final Dashboard dashboard;
    final Activity activity;

    ArticlesSyncFailureNotifier(
            Dashboard dashboard, InstapaperError failReason, Activity activity
    )
    {
        this.dashboard = dashboard;
        this.failReason = failReason;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Each known reason is handled only while Dashboard.isDashboardResumed(), so no prompt or toast
        // appears after the screen has gone.
        switch ( this.failReason )
        {
            // Missing credentials open the credentials prompt instead of showing a toast.
            case InstapaperCredentialsNotSet:
                if ( Dashboard.isDashboardResumed() )
                {
                    this.dashboard.showNoCredentialsDialog();
                }
                break;
            case InstapaperLoginFailed:
                if ( Dashboard.isDashboardResumed() )
                {
                    Toaster.showResourceToastSafe(
                            this.activity, R.string.msg_couldnt_sync_login_failed
                    );
                }
                break;
            case NoNetwork:
                if ( Dashboard.isDashboardResumed() )
                {
                    Toaster.showResourceToastSafe(
                            this.activity, R.string.msg_couldnt_sync_no_network
                    );
                }
                break;
            case InternalError:
                if ( Dashboard.isDashboardResumed() )
                {
                    Toaster.showResourceToastSafe(
                            this.activity,
                            R.string.msg_couldnt_sync_internal_error );
                }
                break;
            // A new InstapaperError value must get its own case, or run() throws AppException.
            default:
                throw new AppException( "Unknown fail reason." );
        }
    }
}
