/*
 * Maps one InstapaperError to a single reaction on the folder screen through a switch; the screen
 * and the activity are only used inside that switch.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.services.InstapaperError;

/**
 * Turns a failed sync of the shown folder into feedback, only while the folder screen is
 * resumed: missing credentials bring the credentials prompt, other reasons a toast.
 */
final class ShowSyncFailureTask implements Runnable {
    final ViewFolder viewFolder;
    final Activity activity;
    final InstapaperError failReason;

    ShowSyncFailureTask(ViewFolder viewFolder, Activity activity, InstapaperError failReason) {
        this.viewFolder = viewFolder;
        this.activity = activity;
        this.failReason = failReason;
    }

    @Override
    public final void run() {
        // When the screen is not resumed, the failure is dropped, not kept for later, so no dialog
        // or toast appears when the screen comes back.
        if (!ViewFolder.isActivityResumed()) {
            return;
        }

        // Four reasons have a case here; a reason without a case reaches default and throws.
        switch (failReason) {
            case InstapaperCredentialsNotSet:
                viewFolder.showNoCredentialsDialog();
                break;
            case InstapaperLoginFailed:
                Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_sync_login_failed);
                break;
            case NoNetwork:
                Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_sync_no_network);
                break;
            case InternalError:
                Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_sync_internal_error);
                break;
            // The AppException is thrown on the thread running this task, not shown to the user.
            default:
                throw new AppException("Unknown fail reason.");
        }
    }
}
