/*
 * Drives the listening settings screen through one long scenario. It answers the voice-data check
 * the screen starts, then fires the TextToSpeech init callback by hand, so the language spinner
 * fills from the three locales registered on the shadow engine. It then changes each control and
 * reads the stored preferences back, plays the sample, resets, and follows the buttons and menu
 * item to the activities they start. QueuedTasks is installed before each test and reset after it,
 * so tasks the screen posts run only when the test drains them.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Adapter;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;

import pl.garvafen.instafetch.preferences.UserPreferences;

@RunWith(RobolectricTestRunner.class)
public class ListeningSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private QueuedTasks tasks;

    @Before
    public void setUp() throws Exception {
        // Installed before the activity is built, so every task the screen hands to the
        // ServiceLocator executor lands in this queue and runs only at drain().
        tasks = QueuedTasks.install();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the executor and the static listener lists, so this test's screen receives no
        // events once later tests run.
        QueuedTasks.reset();
    }

    @Test
    public void listsTheEngineLanguagesAndStoresEveryChoice() throws Exception {
        // The locales are registered as Polish, German, US, but the adapter is asserted as English
        // (US), German, Polish, so the spinner lists them by display name rather than in
        // registration order.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pl", "PL"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ActivityController<ListeningSettings> controller = Robolectric.buildActivity(ListeningSettings.class).setup();
        ListeningSettings settings = controller.get();
        // The screen starts the voice-data check for a result when it is set up. It is answered
        // with CHECK_VOICE_DATA_PASS and the queue is drained before the engine instance is
        // fetched.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        tasks.drain();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is invoked by hand with SUCCESS, and the language list and enabled
        // sample button asserted below depend on it.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        Adapter languages = settings.defaultLanguageSpinner.getAdapter();
        assertEquals(3, languages.getCount());
        assertEquals(Arrays.asList("English (US)", "German", "Polish"), Arrays.asList(
                languages.getItem(0).toString(), languages.getItem(1).toString(), languages.getItem(2).toString()));
        assertEquals(0, settings.defaultLanguageSpinner.getSelectedItemPosition());
        assertTrue(settings.playSampleButton.isEnabled());

        // Index 1 is German in the sorted list. Idling the main looper delivers the spinner's
        // selection callback, which stores the locale's string form, de_DE.
        settings.defaultLanguageSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de_DE", UserPreferences.getTtsLanguage(context));
        // The listener is called directly. onProgressChanged at 70 leaves the stored speed at 50,
        // and only onStopTrackingTouch writes 70, so a drag is saved once, when it ends.
        SeekBar.OnSeekBarChangeListener speed = shadowOf(settings.speedSeekBar).getOnSeekBarChangeListener();
        settings.speedSeekBar.setProgress(70);
        speed.onProgressChanged(settings.speedSeekBar, 70, true);
        assertEquals(50, UserPreferences.getTtsSpeed(context));
        speed.onStopTrackingTouch(settings.speedSeekBar);
        assertEquals(70, UserPreferences.getTtsSpeed(context));
        // Each click flips one stored flag: auto-detect goes from on to off, and auto-start goes
        // from off to on.
        settings.autoDetectLanguageCheckBox.performClick();
        settings.autoStartSpeechCheckBox.performClick();
        assertFalse(UserPreferences.isAutoDetectSpeechLanguageEnabled(context));
        assertTrue(UserPreferences.isAutoSpeechStartEnabled(context));

        // The sample is spoken from a queued task in the language chosen above, so only after the
        // drain does the engine hold the German sentence and Locale.GERMANY. The button stays
        // disabled until the main looper runs what re-enables it.
        settings.playSampleButton.performClick();
        tasks.drain();
        assertEquals(Arrays.asList("Hören Artikel mit InstaFetch ist einfach und macht Spaß!"),
                shadowOf(tts).getSpokenTextList());
        assertEquals(Locale.GERMANY, shadowOf(tts).getCurrentLanguage());
        assertFalse(settings.playSampleButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.playSampleButton.isEnabled());

        // Reset puts the speed back to 50 in both the preferences and the seek bar, and returns
        // both flags to their values before the clicks.
        settings.resetButton.performClick();
        assertEquals(50, UserPreferences.getTtsSpeed(context));
        assertEquals(50, settings.speedSeekBar.getProgress());
        assertTrue(UserPreferences.isAutoDetectSpeechLanguageEnabled(context));
        assertFalse(UserPreferences.isAutoSpeechStartEnabled(context));

        settings.installVoicesButton.performClick();
        assertEquals(InstallVoicesSettings.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Options item id 1 opens the system text-to-speech settings, matched by component class
        // name.
        settings.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("com.android.settings.TextToSpeechSettings",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming does not keep this instance: it finishes and starts
        // ListeningSettings again.
        controller.pause().resume();
        assertTrue(settings.isFinishing());
        assertEquals(ListeningSettings.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
