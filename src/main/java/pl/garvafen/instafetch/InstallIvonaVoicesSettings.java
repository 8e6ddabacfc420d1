package pl.garvafen.instafetch;

import android.content.Intent;
import android.net.Uri;

import pl.garvafen.instafetch.util.Constants;

/**
 * Displays a list of available Ivona TTS voices and provides means for downloading and auditioning them. Extends the
 * InstallSpecificVoicesSettings.
 */
public class InstallIvonaVoicesSettings extends InstallSpecificVoicesSettings {
    /**
     * Constructs an instance of {@code InstallIvonaVoicesSettings} class and initializes it.
     */
    public InstallIvonaVoicesSettings() {
        // Calling constructor of the super class.
        super("InstallIvonaVoicesSettings", Constants.INSTALL_IVONA_VOICES_SETTINGS, TtsEngine.IVONA,
                R.string.tts_ivona_voices_info,
                R.string.btn_search_market_for_ivona, "IVONA");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Intent createInstallIntent(final VoiceInfo voiceInfo) {
        Intent voiceInstallIntent;

        // Amazon builds use a store search by name because the market details link is not used
        // there.
        if ("Amazon".equals(Constants.publisher)) {
            voiceInstallIntent = ActivityLauncher.searchStoreIntent(this,
                    "IVONA " + voiceInfo.getName());
        } else {
            // The package id is the fixed prefix "com.ivona.tts.voicebeta." followed by the
            // voice's package name.
            voiceInstallIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + "com.ivona.tts.voicebeta." + voiceInfo.getPackageName()));
        }

        return voiceInstallIntent;
    }
}
