/*
 * Dialog button handler whose click has no effect of its own.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick( DialogInterface d, int which )
    {
    }
}
