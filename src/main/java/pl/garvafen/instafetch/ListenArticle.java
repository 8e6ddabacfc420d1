/*
 * Screen that reads an article aloud through a bound text-to-speech service and mirrors its
 * progress in buttons, a seek bar and text views. onCreate takes the static pending session,
 * starts and binds the service, and the connection then calls onServiceBound. That call either
 * restores the UI for an article already loaded in the service, or stops it and runs a load task.
 * The task leads to the TTS data check and to the SpeakerListener callbacks onInitialized,
 * onPrepared, onNextSentence and onFinished. Every UI change is posted with runOnUiThread, because
 * service callbacks and tasks may arrive off the main thread.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import pl.garvafen.handler.Transformer;
import pl.garvafen.instafetch.database.ListeningProgressRepository;
import pl.garvafen.instafetch.database.ArticleRepository;
import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.services.ArticleTtsService;
import pl.garvafen.instafetch.speech.SpeakerListener;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.net.WebClient;
import pl.garvafen.util.LocaleUtils;

/**
 * Activity for listening Articles.
 */
public class ListenArticle extends Activity implements SpeakerListener {
	/**
	 * Image button for skipping to the previous sentence in the text.
	 */
	ImageButton previousSentenceButton;

	/**
	 * Image button for skipping to the next sentence in the text.
	 */
	ImageButton nextSentenceButton;

	/**
	 * Image button for switching between playback and pause.
	 */
	ImageButton speakPauseButton;

	/**
	 * Text view for displaying the index of the sentence currently being read.
	 */
	TextView currentSentenceIndexView;

	/**
	 * Text view for displaying the count of all the sentences.
	 */
	TextView sentencesCountView;

	SeekBar sentencesSeekBar;

	/**
	 * Text view for displaying current sentence.
	 */
	TextView currentSentenceView;

	/**
	 * Set once in onCreate from pendingSession and cleared in onDestroy; most methods assume it is
	 * non-null.
	 */
	ArticleProvider session;

	ArticleRepository articleRepository;

	/**
	 * Holds the saved sentence index per article id; onPrepared reads it to resume and
	 * ListeningProgressSaver writes it on each sentence.
	 */
	ListeningProgressRepository progressRepository;

	/**
	 * Stays null until the service connection is made, and is set back to null in onDestroy when
	 * playback had stopped; several methods check for null first.
	 */
	ArticleTtsService ttsService;

	TaskExecutor taskRunner;

	/**
	 * Session handed over to the activity when it is created; the activity
	 * finishes at once when it is not set.
	 */
	private static ArticleProvider pendingSession;

	/**
	 * While true, onNextSentence returns at once, so neither progress nor the UI is updated.
	 */
	boolean seeking;

	boolean resumeAfterSeek;

	private WebClient webClient;

	private Transformer webTranscoder;

	/**
	 * Posts the given seek position to the UI thread.
	 */
	void postSeekProgress(final int progress) {
		runOnUiThread(new ProgressTextUpdater(this, progress));
	}

	/**
	 * Hands the session to the next ListenArticle created; set before starting the activity.
	 */
	static void setPendingSession(final ArticleProvider articleProvider) {
		pendingSession = articleProvider;
	}

	/**
	 * Enables the previous and next buttons for the given sentence; the seek bar's max is the last
	 * sentence index.
	 */
	void updateButtonStates(final int position) {
		new NavigationButtonsUpdater(this, position, sentencesSeekBar.getMax() + 1).run();
	}

	/**
	 * Attaches the activity to the bound service: restores the UI when the
	 * service already reads this article, otherwise starts a new session.
	 */
	void onServiceBound(final Intent intent) {
		if (intent == null) {
			throw new IllegalArgumentException("Argument intent can't be null.");
		}

		// A non-null URL means the service already holds an article, which may belong to another
		// session.
		final String articleUrl = ttsService.getArticleUrl();

		if (articleUrl != null) {
			// Same article: the activity only re-registers as listener and copies the service's
			// count, position, sentence and play state into the UI instead of starting over.
			if (articleUrl.equals(session.getUrl())) {
				ttsService.setSpeakerListener(this);

				final int sentenceCount = ttsService.getSentenceCount();
				final int position = ttsService.getPosition();
				final String currentSentence = ttsService.getCurrentSentence();
				final boolean playing = ttsService.isPlaying();

				runOnUiThread(new ListenArticleStateTask(this, sentenceCount, position, currentSentence, playing));
				return;
			}

			// The service holds a different article, so it is stopped before this session's
			// article is loaded.
			ttsService.stopArticle();
		}

		ActivityHelper.setProgressIndicatorVisible(this, true);
		// The progress indicator stays visible until the TTS check either passes or fails.
		taskRunner.execute(new ListenArticleLoadTask(this, this));
	}

	void showCurrentSentence(final String text) {
		runOnUiThread(new CurrentSentenceUpdater(this, text));
	}

	/**
	 * Shows the article's details, using a default title when it has none.
	 */
	void showArticleInfo(final String title, final String domain, final Date date) {
		final String displayedTitle = DeviceInfo.defaultIfBlank(title, getString(R.string.article_title_untitled));

		runOnUiThread(new ArticleHeaderUpdater(this, displayedTitle, domain, date));
	}

	void showSentenceIndex(final int index) {
		runOnUiThread(new ProgressTextUpdater(this, index));
	}

	void enableControls() {
		setControlsEnabled(true);
	}

	void showSentenceProgress(final int index) {
		if (ttsService != null) {
			final int sentenceCount = ttsService.getSentenceCount();

			runOnUiThread(new ProgressMaxUpdater(this, sentenceCount));
			runOnUiThread(new ProgressTextUpdater(this, index));
		}
	}

	/**
	 * Checks the TTS data; finishes the activity when TTS is not available.
	 */
	void checkTtsData() {
		try {
			// When no activity can handle the check, the toast is shown, the progress indicator is
			// hidden and the activity finishes; otherwise the answer comes back in
			// onActivityResult with request code 1.
			ActivityLauncher.checkTtsData(this);
		} catch (final ActivityNotFoundException e) {
			Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available);
			ActivityHelper.setProgressIndicatorVisible(this, false);
			ActivityHelper.finishActivity(this);
		}
	}

	void pausePlayback() {
		ttsService.pauseArticle();
		setSpeakingState(false);
	}

	void skipToPreviousSentence() {
		if (ttsService != null) {
			// Example: position 3 with 10 sentences gives index 2 and seekTo(2); position 10 of 10
			// first becomes 9, then 8.
			int sentenceIndex = ttsService.getPosition();

			// A position equal to the sentence count is moved back to the last
			// sentence first.
			if (sentenceIndex == ttsService.getSentenceCount() && sentenceIndex > 1) {
				sentenceIndex--;
			}

			// At position 0 the index becomes -1, so no seek happens, but the UI is still updated
			// with that index.
			if (--sentenceIndex >= 0) {
				ttsService.seekTo(sentenceIndex);
			}

			final String sentenceText = ttsService.getSentence(sentenceIndex);

			runOnUiThread(new ListenArticleProgressTask(this, sentenceIndex, sentenceText));
		}
	}

	void skipToNextSentence() {
		if (ttsService != null) {
			// Example: position 3 of 10 seeks to 4; at position 9 the index becomes 10, which is
			// not seeked to, yet it is still passed to getSentence and the UI.
			final int sentenceIndex = ttsService.getPosition() + 1;

			if (sentenceIndex < ttsService.getSentenceCount()) {
				ttsService.seekTo(sentenceIndex);
			}

			final String sentenceText = ttsService.getSentence(sentenceIndex);

			runOnUiThread(new ListenArticleProgressTask(this, sentenceIndex, sentenceText));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it affects the window being created.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);

		AppLog.reset();

		AppLog.reset();

		// With no pending session there is nothing to read, so the activity finishes without
		// building its UI.
		if (ListenArticle.pendingSession == null) {
			AppLog.init();
			finish();
		} else {
			session = ListenArticle.pendingSession;

			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(R.layout.listen_article);

			speakPauseButton = (ImageButton) findViewById(R.id.speak_pause_button);
			previousSentenceButton = (ImageButton) findViewById(R.id.previous_sentence_button);
			nextSentenceButton = (ImageButton) findViewById(R.id.next_sentence_button);
			currentSentenceIndexView = (TextView) findViewById(R.id.current_sentence_index_text_view);
			sentencesCountView = (TextView) findViewById(R.id.sentences_count_text_view);
			sentencesSeekBar = (SeekBar) findViewById(R.id.sentences_seek_bar);
			currentSentenceView = (TextView) findViewById(R.id.current_sentence_text_view);

			speakPauseButton.setOnClickListener(new PlayToggleClickListener(this));
			previousSentenceButton.setOnClickListener(new SkipPreviousClickListener(this));
			nextSentenceButton.setOnClickListener(new SkipNextClickListener(this));
			sentencesSeekBar.setOnSeekBarChangeListener(seekBarListener);

			// Controls start disabled; enableControls turns them on once the service is ready.
			setControlsEnabled(false);

			// Each dependency is fetched from ServiceLocator only when the field is still null, so
			// a value set beforehand is kept.
			if (articleRepository == null) {
				articleRepository = ServiceLocator.getArticleStore(this);
			}

			if (progressRepository == null) {
				progressRepository = ServiceLocator.getListeningProgressStore(this);
			}

			if (webClient == null) {
				webClient = ServiceLocator.getWebClient(this);
			}

			if (webTranscoder == null) {
				webTranscoder = ServiceLocator.getTransformer(this);
			}

			if (taskRunner == null) {
				taskRunner = ServiceLocator.getTaskExecutor();
			}

			// The service is started and then bound with flags 0, so binding does not create it;
			// the explicit start keeps it alive after the activity unbinds.
			startService(new Intent(this, ArticleTtsService.class));
			bindService(new Intent(this, ArticleTtsService.class), ttsConnection, 0);
		}
	}

	@Override
	public void onDestroy() {
		DialogManager.dismissActivityDialogs(this, Constants.DIALOG_ID_LISTEN_ARTICLE_ACTIVITY);

		session = null;

		if (ttsService != null) {
			// The service is stopped only when it is not playing; while audio plays it keeps
			// running after the activity goes away, and the activity still unbinds.
			if (!ttsService.isPlaying()) {
				ttsService.stopArticle();
				ttsService.stopSelf();
				ttsService = null;
			}

			unbindService(ttsConnection);
		}

		super.onDestroy();

		AppLog.reset();
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLog.reset();
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLog.reset();
	}

	@Override
	public void onPause() {
		super.onPause();

		AppLog.reset();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		if (ttsService != null) {
			setSpeakingState(ttsService.isPlaying());
		}

		AppLog.reset();
	}

	@Override
	public void onResume() {
		super.onResume();

		AppLog.reset();
	}

	/**
	 * Constructs a new instance of the {@link ServiceConnection} interface
	 * which is used to handle connection to and disconnection from
	 * {@link ArticleTtsService}.
	 */
	private final ServiceConnection ttsConnection = new ListenServiceConnection(this);

	/**
	 * Listens for seek bar events.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new ListenArticleSeekListener(this);

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			// Result of the TTS data check.
			case 1:
				// From Ice Cream Sandwich on, the result code is ignored and treated as a pass;
				// before it, only CHECK_VOICE_DATA_PASS continues.
				final int checkResult = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS : resultCode;

				if (checkResult == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
					// Continue to registering the listener.
					taskRunner.execute(new ListenerRegistrar(this, this));
				} else {
					ActivityHelper.setProgressIndicatorVisible(this, false);

					try {
						// Without voice data the installer is launched; if no such activity
						// exists, the activity finishes as it does in checkTtsData.
						ActivityLauncher.installTtsData(this);
					} catch (final ActivityNotFoundException e) {
						Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available);
						ActivityHelper.setProgressIndicatorVisible(this, false);
						ActivityHelper.finishActivity(this);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onError() {
		Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available);
		ActivityHelper.finishActivity(this);
	}

	@Override
	public final void onInitialized() {
		// The article text goes to the service together with the title, domain, published date and
		// locale.
		final String articleContent = HtmlUtils.extractBodyText(session.getContent());

		session.clearContent();

		// Try to find the source language of the article.
		final String language = session.getLanguage();
		// Example: a language of "EN" gives the code "en" and its parsed locale; an empty language
		// gives a null locale.
		final String languageCode = TextUtils.isEmpty(language) ? null : language.toLowerCase();

		final Locale locale = languageCode != null ? LocaleUtils.parseLocale(languageCode) : null;

		// Start the service to play the article.
		ttsService.startArticle(getIntent(), session.getUrl(), session.getTitle(), session.getDomain(), session.getPublishedDate(), locale, articleContent);
	}

	@Override
	public final void onPrepared(final boolean hasNoLanguageData) {
		final int sentenceCount = ttsService.getSentenceCount();

		// Resume the sentence from the place where it was stopped last time.
		final Article article = session.hasArticle() ? session.getArticle() : null;

		if (article != null) {
			taskRunner.execute(new MarkAsReadTask(this, article, this));
		}

		int currentSentence = 0;

		if (article != null) {
			try {
				final Integer sentence = progressRepository.getListeningProgress(article.getId());
				currentSentence = sentence != null ? sentence : 0;
			} catch (final DatabaseException e) {
				AppLog.logError(this, "Couldn't get listening progress from the repository.", e);
			}
		}

		// Clamps the saved index into range. Example: saved 12 with 10 sentences gives 9; with 0
		// sentences, -1 is raised to 0.
		if (currentSentence >= sentenceCount) {
			currentSentence = sentenceCount - 1;
		}

		if (currentSentence < 0) {
			currentSentence = 0;
		}

		// The service is seeked only for a non-zero index; index 0 is left to the service's own
		// position.
		if (currentSentence > 0) {
			ttsService.seekTo(currentSentence);
		}

		final String sentenceText = ttsService.getSentence(currentSentence);

		runOnUiThread(new ListenResetRunnable(this, currentSentence, sentenceCount, sentenceText, this));

		// The toast names the language when LocaleUtils can resolve it, else the raw language code,
		// lowercased and put in the message's ${language} placeholder.
		if (hasNoLanguageData) {
			String language = session.getLanguage();

			if (!TextUtils.isEmpty(language)) {
				final String languageName = LocaleUtils.getLanguageName(this, language);

				if (languageName != null) {
					language = languageName;
				}

				Toaster.showToast(this, getString(R.string.feedback_detected_language_couldnt_be_used).replace("${language}", language.toLowerCase()), true);
			}
		}

		// When automatic start is enabled, startSpeaking starts playback at once.
		if (UserPreferences.isAutoSpeechStartEnabled(this)) {
			startSpeaking();
		}
	}

	@Override
	public final void onNextSentence() {
		if (seeking) {
			return;
		}

		// Progress is saved only for sessions with a stored article whose id is 0 or more and
		// whose position lies within the sentence count.
		if (ttsService != null && session != null && session.hasArticle()) {
			final Article article = session.getArticle();

			if (article.getId() >= 0) {
				final int sentenceIndex = ttsService.getPosition();

				if (sentenceIndex >= 0 && sentenceIndex < ttsService.getSentenceCount()) {
					taskRunner.execute(new ListeningProgressSaver(this, article, sentenceIndex, this));
				}
			}
		}

		final int position = ttsService.getPosition();
		final String currentSentence = ttsService.getCurrentSentence();

		runOnUiThread(new ListenArticleProgressTask(this, position, currentSentence));
	}

	@Override
	public final void onFinished() {
		final int position = ttsService.getPosition();

		// Playback is done, so the wake lock is released; the icon update runs on the UI thread.
		runOnUiThread(new ListenArticlePlayIconTask(this, position));
		ttsService.releaseWakeLock();
	}

	/**
	 * Enables or disables the playback controls.
	 *
	 * @param isEnabled
	 *            Whether the playback controls should be enabled.
	 */
	final void setControlsEnabled(final boolean isEnabled) {
		// Both this and setSpeakingState post through runOnUiThread, so they can be called from
		// service callbacks on any thread.
		runOnUiThread(new ControlsEnabler(this, isEnabled));
	}

	/**
	 * Updates the state of the speaking (pause/play) button to match the
	 * current state of the service.
	 *
	 * @param speaking
	 *            {@code true} if article TTS service is in playback; otherwise,
	 *            {@code false}.
	 */
	final void setSpeakingState(final boolean speaking) {
		runOnUiThread(new PlayIconUpdater(this, speaking));
	}

	/**
	 * Starts text-to-speech playback and shows the speaking state.
	 */
	final void startSpeaking() {
		ttsService.playArticle();
		setSpeakingState(true);
	}
}
