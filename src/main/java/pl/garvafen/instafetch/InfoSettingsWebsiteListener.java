/*
 * Opens the website in another activity when the dialog button is pressed. A publisher query
 * parameter is added when Constants.publisher is set. If no activity can handle the address, a
 * generic activity-not-found toast is shown instead.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.DialogInterface;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.instafetch.util.Constants;

final class InfoSettingsWebsiteListener implements DialogInterface.OnClickListener
{
    final InfoSettings settings;
    final Activity activity;

    InfoSettingsWebsiteListener( InfoSettings settings, Activity activity )
    {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        try
        {
            // With a null publisher the base address is used unchanged; otherwise "?publisher="
            // followed by the value is appended as is.
            ActivityLauncher.openUrl(
                    this.activity,
                    "http://www.website.example/"
                            + ( Constants.publisher != null ? new
                            StringBuilder(
                            "?publisher="
                    ).append( Constants.publisher ).toString() : "" )
            );
        } catch ( ActivityLaunchException e )
        {
            Toaster.showResourceToastSafe(
                    this.activity, R.string.msg_generic_activity_not_found_error
            );
        }
    }
}
