/*
 * Runs when a voice sample finishes playing and, under the settings' playerLock, resets the
 * screen's play state. The finished item's button and voice are re-enabled. The recorded playing
 * button and voice are re-enabled and cleared, and then the player is released.
 */
package pl.garvafen.instafetch;

import android.media.MediaPlayer;
import android.widget.Button;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener
{
    final Button button;
    final VoiceInfo info;
    final InstallSpecificVoicesSettings settings;

    VoiceCompletionListener(
            InstallSpecificVoicesSettings settings, Button button,
            VoiceInfo info
    )
    {
        this.settings = settings;
        this.button = button;
        this.info = info;
    }

    @Override
    public final void onCompletion( MediaPlayer player )
    {
        synchronized ( this.settings.playerLock )
        {
            this.settings.setButtonEnabled( this.button, true );
            InstallSpecificVoicesSettings.setVoicePlayEnabled( this.info, true );
            // The recorded playing pair may differ from this listener's button and info, so both
            // pairs are re-enabled before the fields are nulled.
            this.settings.setButtonEnabled( this.settings.playingButton, true );
            this.settings.playingButton = null;
            InstallSpecificVoicesSettings.setVoicePlayEnabled(
                    this.settings.playingVoice, true
            );
            this.settings.playingVoice = null;
            this.settings.releasePlayer();
        }
    }
}
