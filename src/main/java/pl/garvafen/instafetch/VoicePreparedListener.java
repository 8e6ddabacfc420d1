/*
 * Starts playback once the media player has finished preparing, after hiding the progress
 * indicator. The player is read under playerLock and checked for null, so a player the settings
 * have cleared in the meantime is not started.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.media.MediaPlayer;

import pl.garvafen.instafetch.util.ActivityHelper;

final class VoicePreparedListener implements MediaPlayer.OnPreparedListener
{
    final InstallSpecificVoicesSettings settings;
    final Activity activity;

    VoicePreparedListener(
            InstallSpecificVoicesSettings settings, Activity activity
    )
    {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onPrepared( MediaPlayer player )
    {
        ActivityHelper.setProgressIndicatorVisible( this.activity, false );
        synchronized ( this.settings.playerLock )
        {
            if ( this.settings.mediaPlayer != null )
            {
                this.settings.mediaPlayer.start();
            }
        }
    }
}
