/*
 * Dialog button handler that takes no action of its own; the AlertDialog button closes the
 * Instapaper settings dialog after it returns.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class InstapaperSettingsDismissListener implements DialogInterface.OnClickListener
{
    final InstapaperSettings settings;

    InstapaperSettingsDismissListener( InstapaperSettings settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
    }
}
