/*
 * Applies one fixed enabled flag to one button when run. As a Runnable, the change can be posted
 * to another thread, such as the UI thread.
 */
package pl.garvafen.instafetch;

import android.widget.Button;

final class ButtonEnableRunnable implements Runnable
{
    final InstallSpecificVoicesSettings settings;
    final boolean enabled;
    final Button button;

    ButtonEnableRunnable(
            InstallSpecificVoicesSettings settings, Button button,
            boolean enabled
    )
    {
        this.settings = settings;
        this.button = button;
        this.enabled = enabled;
    }

    @Override
    public final void run()
    {
        this.button.setEnabled( this.enabled );
    }
}
