/*
 * Checks the voice-installation screens: the chooser's three buttons start the Ivona list, the
 * Svox list and the system text-to-speech settings, and the Svox list plays samples through
 * Robolectric's MediaPlayer and opens store links. Network state is switched through the
 * ConnectivityManager shadow to cover the offline case.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class InstallVoicesSettingsTest {
    @Test
    public void opensBothVoiceListsAndTheSystemSettings() {
        InstallVoicesSettings voices = Robolectric.buildActivity(InstallVoicesSettings.class).setup().get();
        // The buttons are the children, in order, of the first view in the content frame; the
        // activity each click starts is recorded by index.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) voices.findViewById(android.R.id.content)).getChildAt(0);
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
            buttons.getChildAt(i).performClick();
            opened[i] = shadowOf(voices).getNextStartedActivity().getComponent().getClassName();
        }
        assertEquals(InstallIvonaVoicesSettings.class.getName(), opened[0]);
        assertEquals(InstallSvoxVoicesSettings.class.getName(), opened[1]);
        assertEquals("com.android.settings.TextToSpeechSettings", opened[2]);
    }

    @Test
    public void listsVoicesByLanguagePlaysTheirSamplesAndOpensTheStore() {
        InstallIvonaVoicesSettings ivona = Robolectric.buildActivity(InstallIvonaVoicesSettings.class).setup().get();
        ListView ivonaList = ivona.findViewById(R.id.voices_list_view);
        // Ivona lists 7 entries and Svox 39; the first laid-out Svox row, getChildAt(0), is the
        // Arabic male voice.
        assertEquals(7, ivonaList.getAdapter().getCount());
        assertEquals("English (UK)", ((VoiceInfo) ivonaList.getAdapter().getItem(0)).getLanguage());

        InstallSvoxVoicesSettings svox = Robolectric.buildActivity(InstallSvoxVoicesSettings.class).setup().get();
        ListView list = svox.findViewById(R.id.voices_list_view);
        assertEquals(39, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Arabic", ((TextView) row.findViewById(R.id.voice_info_language)).getText().toString());
        assertEquals("Malik (male)", ((TextView) row.findViewById(R.id.voice_info_name_and_gender)).getText().toString());

        ConnectivityManager network = (ConnectivityManager) svox.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // Offline, the play button only toasts and no MediaPlayer is created; the saved
        // NetworkInfo is restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        Toaster.lastToastTime = -1;
        Button play = row.findViewById(R.id.btn_play_voice_sample);
        play.performClick();
        assertEquals(svox.getString(R.string.msg_couldnt_play_voice_sample_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(svox.mediaPlayer);
        shadowOf(network).setActiveNetworkInfo(connected);

        String sample = "http://svoxmobilevoices.files.wordpress.com/2010/06/intro_ar-xa_male2.mp3";
        // Registers the sample URL with a 1000 ms duration and no preparation delay, so the two
        // seconds idled later carry playback past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(sample), shadowOf(svox.mediaPlayer).getDataSource());
        assertTrue(svox.mediaPlayer.isPlaying());
        // The play button stays disabled while the sample plays; once playback completes the
        // player is in END and the button is enabled again.
        assertFalse(play.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(svox.mediaPlayer).getState());
        assertTrue(play.isEnabled());

        row.findViewById(R.id.btn_download_voice).performClick();
        // The download button opens the store's details page for the voice's package with a fixed
        // referrer; the search button searches the store for SVOX.
        assertEquals("market://details?id=com.svox.classic.langpack.ar_xa_male"
                + "&referrer=utm_source%3DInstaFetch%26utm_medium%3Dandroid%26utm_campaign%3DInstaFetch",
                shadowOf(svox).getNextStartedActivity().getDataString());
        svox.findViewById(R.id.btn_search_market).performClick();
        assertEquals("market://search?q=SVOX", shadowOf(svox).getNextStartedActivity().getDataString());
    }
}
