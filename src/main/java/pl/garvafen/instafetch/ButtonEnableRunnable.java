package pl.garvafen.instafetch;

import android.widget.Button;

/**
 * Sets a button's enabled state from a posted runnable, for callers not on the UI thread.
 */
final class ButtonEnableRunnable implements Runnable
{
    final InstallSpecificVoicesSettings settings;
    final boolean enabled;
    final Button button;

    ButtonEnableRunnable(
            InstallSpecificVoicesSettings settings, Button playerButton,
            boolean buttonState
    )
    {
        this.settings = settings;
        this.button = playerButton;
        this.enabled = buttonState;
    }

    @Override
    public final void run()
    {
        this.button.setEnabled( this.enabled );
    }
}
