/*
 * Opens the tapped row's context menu on a plain item click, so a single tap brings up the same
 * menu as a long press.
 */
package pl.garvafen.instafetch;

import android.view.View;
import android.widget.AdapterView;

final class VoiceContextMenuListener implements AdapterView.OnItemClickListener
{
    final InstallSpecificVoicesSettings settings;

    VoiceContextMenuListener( InstallSpecificVoicesSettings settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onItemClick(
            AdapterView<?> parent, final View view, int position, long id
    )
    {
        view.showContextMenu();
    }
}
