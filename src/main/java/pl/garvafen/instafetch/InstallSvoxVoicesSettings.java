package pl.garvafen.instafetch;

import android.content.Intent;
import android.net.Uri;

import pl.garvafen.instafetch.util.Constants;

/**
 * Displays a list of available SVOX TTS voices and provides means for downloading and auditioning them. Extends the
 * InstallSpecificVoicesSettings.
 */
public class InstallSvoxVoicesSettings extends InstallSpecificVoicesSettings {
    /**
     * Constructs an instance of {@code InstallSvoxVoicesSettings} class and initializes it.
     */
    public InstallSvoxVoicesSettings() {
        // Calling constructor of the super class.
        super("InstallSvoxVoicesSettings", Constants.INSTALL_SVOX_VOICES_SETTINGS, TtsEngine.SVOX,
                R.string.tts_svox_voices_info, R.string.btn_search_market_for_svox, "SVOX");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Intent createInstallIntent(final VoiceInfo voiceInfo) {
        Intent voiceInstallIntent;

        // Amazon builds search the store by engine and voice name instead of linking to the market
        // details page.
        if ("Amazon".equals(Constants.publisher)) {
            voiceInstallIntent = ActivityLauncher.searchStoreIntent(this, "SVOX " + voiceInfo.getName());
        } else {
            // The referrer value is URL-encoded ("%3D" is "=", "%26" is "&") so that it stays a
            // single query parameter of the market link.
            voiceInstallIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.svox.classic.langpack." + voiceInfo.getPackageName()
                            + "&referrer=utm_source%3DInstaFetch%26utm_medium%3Dandroid%26utm_campaign%3DInstaFetch"));
        }

        return voiceInstallIntent;
    }
}
