package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;

/**
 * Provides shortcuts for installing Ivona and SVOX TTS voices and for opening the system TTS settings.
 */
public class InstallVoicesSettings extends Activity {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, as in the other activities, so that the
        // layout is inflated with the user's theme.
        InstaFetchApplication.applyTheme(this);

        super.onCreate(savedInstanceState);
        AppLog.reset();
        setContentView(R.layout.install_voices_settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Dialogs registered under this activity's id are dismissed before the window is
        // destroyed.
        DialogManager.dismissActivityDialogs(this, Constants.INSTALL_VOICES_SETTINGS);
        super.onDestroy();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.reset();
    }

    /**
     * Called when the button for downloading Ivona voices is pressed. Opens a configuration activity for Ivona TTS
     * engine's voices.
     * 
     * @param view
     *            Button.
     */
    public void onInstallIvonaVoicesButtonClick(@SuppressWarnings("unused") final View view) {
        // Each button opens a separate engine-specific subclass. The base class is abstract and
        // cannot be started itself.
        startActivity(new Intent(this, InstallIvonaVoicesSettings.class));
    }

    /**
     * Called when the button for downloading SVOX voices is pressed. Opens a configuration activity for SVOX TTS
     * engine's voices.
     * 
     * @param view
     *            Button.
     */
    public void onInstallSvoxVoicesButtonClick(@SuppressWarnings("unused") final View view) {
        startActivity(new Intent(this, InstallSvoxVoicesSettings.class));
    }

    /**
     * Opens the text to speech settings activity provided by the system.
     * 
     * @param view
     *            Button.
     */
    public void onOpenSystemTtsSettingsButtonClick(@SuppressWarnings("unused") final View view) {
        // This only delegates; any handling when no settings activity exists is left to
        // ActivityLauncher.
        ActivityLauncher.openTtsSettings(this);
    }
}
