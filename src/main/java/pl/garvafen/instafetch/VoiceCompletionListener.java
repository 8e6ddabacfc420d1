package pl.garvafen.instafetch;

import android.media.MediaPlayer;
import android.widget.Button;

/**
 * Resets the play state when playback ends.
 */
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
        // Runs under playerLock so it cannot race with the prepare callback or another start.
        synchronized ( this.settings.playerLock )
        {
            // Both this button and the recorded playing button are reset, because they may be
            // different buttons.
            InstallSpecificVoicesSettings.resetPlayButton(
                    this.settings, this.button
            );
            InstallSpecificVoicesSettings.markVoiceStopped( this.info );
            InstallSpecificVoicesSettings.resetPlayButton(
                    this.settings, this.settings.playingButton
            );
            InstallSpecificVoicesSettings.clearPlayingButton( this.settings );
            InstallSpecificVoicesSettings.markVoiceStopped(
                    this.settings.playingVoice
            );
            InstallSpecificVoicesSettings.clearPlayingVoice( this.settings );
            // The player is released last, after the playing state has been cleared.
            this.settings.releasePlayer();
        }
    }
}
