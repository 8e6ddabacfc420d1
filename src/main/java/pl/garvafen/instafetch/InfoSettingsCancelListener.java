/*
 * Dialog button handler with no action of its own; an AlertDialog button still closes its dialog
 * after the handler returns.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class InfoSettingsCancelListener implements DialogInterface.OnClickListener
{
    final InfoSettings settings;

    InfoSettingsCancelListener( InfoSettings settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
    }
}
