/*
 * Sets up one real ArticleTtsService, registers its binder with the application shadow and stores
 * a four-sentence article in the article repository. listen() walks ListenArticle through its
 * startup, which is the TTS data check result and then the engine's onInit, draining the task
 * queue between steps. Tests then read the screen's views, the latest TextToSpeech shadow's spoken
 * text and the service state. QueuedTasks is installed per test and reset afterwards.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.ArticleTtsService;
import pl.garvafen.instafetch.util.ServiceLocator;

/**
 * Listening to an article: the menus' pro-only gate, then ListenArticle behind it, bound to the
 * real ArticleTtsService, with Robolectric's TextToSpeech as the speech engine and the app's tasks
 * run where the test drains them.
 */
public class ListenArticleTest extends StandInTestCase {
    private QueuedTasks tasks;
    private ArticleRepository repo;
    private ArticleTtsService service;

    @Before
    public void setUp() throws Exception {
        tasks = QueuedTasks.install();
        repo = ServiceLocator.getArticleStore(context);
        service = Robolectric.buildService(ArticleTtsService.class).create().get();
        // Bind requests for ArticleTtsService receive this instance's binder, so the activity and
        // the test share one service object.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ArticleTtsService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        QueuedTasks.reset();
    }

    private Article store(String language) throws Exception {
        // The tests expect this content as four sentences, "One.", "Two!", "Three?" and "Four.";
        // the last argument is a time 60000 ms after now, and the language is the one value each
        // test chooses.
        Article article = new Article(1, "7", "http://www.articles.example/tea", "Tea", "<p>One. Two!</p><p>Three? Four.</p>",
                language, false, false, false, false, false, 0, false, false, 0, 0, ArticleStatus.ContentFetched,
                System.currentTimeMillis() + 60000);
        repo.addArticle(article, 1);
        return article;
    }

    /** Opens the started ListenArticle, passes its TTS data check and lets the engine report its start. */
    private ActivityController<ListenArticle> listen(Intent started, int engineStatus) {
        // After setup the activity must have started ACTION_CHECK_TTS_DATA for a result, which is
        // answered with CHECK_VOICE_DATA_PASS.
        assertEquals(ListenArticle.class.getName(), started.getComponent().getClassName());
        ActivityController<ListenArticle> controller = Robolectric.buildActivity(ListenArticle.class, started).setup();
        tasks.drain();
        Intent check = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(controller.get()).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        tasks.drain();
        // Calls the engine's init listener directly with the given status, so both the SUCCESS and
        // the ERROR path can be driven.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(engineStatus);
        tasks.drain();
        return controller;
    }

    private RoboMenuItem rowItem(int id, final int position, final long articleId) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Menu info for the given row with the article's id as the row id.
                return new AdapterView.AdapterContextMenuInfo(new View(context), position, articleId);
            }
        };
    }

    private static List<String> spoken() {
        // Reads only the most recently created TextToSpeech; each shadow instance keeps its own
        // list.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void readsTheArticleBehindTheMenusProOnlyGateInItsDetectedLanguage() throws Exception {
        Article article = store("de");
        // Only German is registered as available, so the article's "de" can be used.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        UserPreferences.setUserName(context, "reader");
        UserPreferences.setTtsSpeed(context, 75);
        UserPreferences.setTtsPitch(context, 25);

        // Listening is behind the pro-only gate: every Listen menu item shows the pro-only dialog.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        tasks.drain();
        // Dashboard context item 3, ViewFolder row item 1 and ViewArticle option 12 each must hit
        // the pro-only gate; row item 0 starts ViewArticle, which is then built from that intent.
        dashboard.onContextItemSelected(new RoboMenuItem(3));
        SettingsTest.assertProOnly(dashboard);
        ViewFolder folder = Robolectric.buildActivity(ViewFolder.class,
                new Intent(context, ViewFolder.class).putExtra("FolderId", 1L)).setup().get();
        tasks.drain();
        int row = 0;
        // Finds the adapter row holding the stored article.
        while (((Article) folder.listView.getAdapter().getItem(row)).getId() != article.getId())
            row++;
        folder.onContextItemSelected(rowItem(1, row, article.getId()));
        SettingsTest.assertProOnly(folder);
        folder.onContextItemSelected(rowItem(0, row, article.getId()));
        ViewArticle view = Robolectric.buildActivity(ViewArticle.class, shadowOf(folder).getNextStartedActivity()).setup().get();
        tasks.drain();
        view.onOptionsItemSelected(new RoboMenuItem(12));
        SettingsTest.assertProOnly(view);
        // After its ViewArticle intent was taken, the folder started nothing more.
        assertNull(shadowOf(folder).getNextStartedActivity());

        // Behind the gate: ListenArticle with the article's session.
        ListenArticle.setPendingSession(new LocalArticleSource(article, context));
        ListenArticle screen = listen(new Intent(context, ListenArticle.class), TextToSpeech.SUCCESS).get();

        assertEquals("1", screen.currentSentenceIndexView.getText().toString());
        assertEquals("4", screen.sentencesCountView.getText().toString());
        assertEquals("One.", screen.currentSentenceView.getText().toString());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("de", shadowOf(tts).getCurrentLanguage().getLanguage());
        Bundle engineParams = ReflectionHelpers.getField(tts, "mParams");
        // Speed 75 and pitch 25 are expected in the engine's private mParams bundle as 150 and 50,
        // each preference value doubled.
        assertEquals(150, engineParams.getInt("rate"));
        assertEquals(50, engineParams.getInt("pitch"));
        screen.speakPauseButton.performClick();
        // One drain speaks the first three sentences and tasks.run() the fourth; progress is then
        // stored as 3, the zero-based index of the last sentence, and the service has stopped
        // playing.
        tasks.drain();
        assertEquals(Arrays.asList("One.", "Two!", "Three?"), spoken());
        tasks.run();
        assertEquals(Arrays.asList("One.", "Two!", "Three?", "Four."), spoken());
        assertEquals(Integer.valueOf(3), ServiceLocator.getListeningProgressStore(context).getListeningProgress(article.getId()));
        assertFalse(service.isPlaying());
    }

    @Test
    public void resumesAutoStartsAndFollowsTheControlsAndPhoneCalls() throws Exception {
        Article article = store("fr");
        // Stored progress is zero-based: 2 makes the screen show "3" and auto-start speak from
        // "Three?".
        ServiceLocator.getListeningProgressStore(context).setListeningProgress(article.getId(), 2);
        UserPreferences.setAutoSpeechStartEnabled(context, true);
        ListenArticle.setPendingSession(new LocalArticleSource(article, context));
        ActivityController<ListenArticle> controller = listen(new Intent(context, ListenArticle.class), TextToSpeech.SUCCESS);
        ListenArticle screen = controller.get();

        // No French voice is registered, so the test expects a toast mentioning french and the
        // engine set to English.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("french"));
        assertEquals("en", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());
        assertEquals("3", screen.currentSentenceIndexView.getText().toString());
        assertEquals(Arrays.asList("Three?", "Four."), spoken());
        assertTrue(service.isPlaying());

        screen.speakPauseButton.performClick();
        assertFalse(service.isPlaying());
        // Two steps back and one forward from the third sentence leave the second; touching the
        // seek bar without moving it puts the service at position 1, that same sentence.
        screen.previousSentenceButton.performClick();
        screen.previousSentenceButton.performClick();
        screen.nextSentenceButton.performClick();
        assertEquals("2", screen.currentSentenceIndexView.getText().toString());
        assertEquals("Two!", screen.currentSentenceView.getText().toString());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(screen.sentencesSeekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(screen.sentencesSeekBar);
        seek.onStopTrackingTouch(screen.sentencesSeekBar);
        assertEquals(1, service.getPosition());
        seek.onStartTrackingTouch(screen.sentencesSeekBar);
        // Dragging to 0 selects the first sentence; resuming then speaks "One.", "Two!" and
        // "Three?" after the earlier two.
        seek.onProgressChanged(screen.sentencesSeekBar, 0, true);
        seek.onStopTrackingTouch(screen.sentencesSeekBar);
        assertEquals("1", screen.currentSentenceIndexView.getText().toString());
        screen.speakPauseButton.performClick();
        tasks.drain();
        assertEquals(Arrays.asList("Three?", "Four.", "One.", "Two!", "Three?"), spoken());

        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the service; back to idle, it resumes once the queued tasks drain.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        tasks.drain();
        assertTrue(service.isPlaying());

        // Destroying the activity leaves the service playing in the foreground with notification
        // id 3.
        controller.pause().stop().destroy();
        assertTrue(service.isPlaying());
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
        ListenArticle.setPendingSession(new LocalArticleSource(article, context));
        // A new ListenArticle with the same session starts no TTS data check and shows the same
        // four sentences; by then "Four." was the last sentence spoken and playback has stopped.
        ListenArticle back = Robolectric.buildActivity(ListenArticle.class, new Intent(context, ListenArticle.class)).setup().get();
        assertNull(shadowOf(back).getNextStartedActivityForResult());
        assertEquals("4", back.sentencesCountView.getText().toString());
        assertEquals("Four.", spoken().get(spoken().size() - 1));
        assertFalse(service.isPlaying());
    }

    @Test
    public void closesWithAToastWhenSpeechIsUnavailable() throws Exception {
        LocalArticleSource source = new LocalArticleSource(store("en"), context);
        String unavailable = context.getString(R.string.msg_tts_is_not_available);
        ListenArticle.setPendingSession(source);
        // ERROR from the engine makes the screen toast the unavailable message and finish.
        ListenArticle screen = listen(new Intent(context, ListenArticle.class), TextToSpeech.ERROR).get();
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        Toaster.lastToastTime = -1;
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, the TTS data check included; the second launch skips listen() yet is
        // still expected to toast and finish.
        shadowOf((Application) context).checkActivities(true);
        ListenArticle.setPendingSession(source);
        screen = Robolectric.buildActivity(ListenArticle.class, new Intent(context, ListenArticle.class)).setup().get();
        tasks.drain();
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
