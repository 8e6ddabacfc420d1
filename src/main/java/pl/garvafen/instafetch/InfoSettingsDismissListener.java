/*
 * Dialog button handler whose click does nothing itself; closing the dialog is left to the
 * AlertDialog button behavior.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class InfoSettingsDismissListener implements DialogInterface.OnClickListener
{
    final InfoSettings settings;

    InfoSettingsDismissListener( InfoSettings settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
    }
}
