/*
 * Reads an article aloud as an Android service. Clients bind to it, create a speaker with
 * initSpeaker, load text and metadata with startArticle, and then drive playback with play, pause,
 * stop and seek. All speaker and wake-lock access goes through one lock, which the phone-call
 * listener's pause and resume calls also take. While playing, the service holds a partial wake
 * lock and runs in the foreground with a notification built from the stored title and intent.
 * Pausing releases only the wake lock, while stopping also leaves the foreground.
 */
package pl.garvafen.instafetch.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import pl.garvafen.instafetch.R;
import pl.garvafen.instafetch.compat.ForegroundServiceCompat;
import pl.garvafen.instafetch.speech.ArticleSpeaker;
import pl.garvafen.instafetch.speech.OpenNlpSentenceExtractor;
import pl.garvafen.instafetch.speech.SpeakerListener;
import pl.garvafen.instafetch.speech.TextToSpeechSpeaker;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.errors.AppException;
import pl.garvafen.errors.ComponentException;

public class ArticleTtsService extends Service {

    /**
     * Guards articleSpeaker and wakeLock; startArticle also writes the metadata fields while
     * holding it.
     */
    private final Object lock = new Object();
    /**
     * Created once for this service, so every bind returns the same binder.
     */
    private final Binder binder = new ArticleTtsBinder(this);

    private TaskExecutor taskExecutor;
    private PhoneStateListener phoneStateListener;
    private ArticleSpeaker articleSpeaker;
    private PowerManager.WakeLock wakeLock;

    private String articleUrl;
    private String articleTitle;
    private String articleSource;
    private Date articleDate;
    private Intent listenArticleIntent;

    @Override
    public void onCreate() {
        DeviceInfo.disableHttpLogging();
        AppLog.reset();

        // Kept if already set, otherwise taken from ServiceLocator, and passed to each speaker
        // that initSpeaker builds.
        if (this.taskExecutor == null) {
            this.taskExecutor = ServiceLocator.getTaskExecutor();
        }

        // The phone listener may be built only once; a second run with it already set throws
        // AppException.
        if (this.phoneStateListener != null) {
            throw new AppException("The phone state listener has already been created.");
        }
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        this.phoneStateListener = new PhoneCallListener(this);
        // From here on, ringing or active calls pause playback through PhoneCallListener, and an
        // idle line resumes it.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        synchronized (this.lock) {
            // A partial wake lock keeps the CPU running with the screen off. It is only created
            // here and is acquired later, in playArticle.
            if (this.wakeLock == null) {
                PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
                this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ArticleTtsService");
            }
        }

        super.onCreate();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onStart(Intent intent, int startId) {
        AppLog.reset();
        super.onStart(intent, startId);
    }

    /**
     * START_STICKY asks the system to recreate the service after its process is killed; no work is
     * done per start request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.reset();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The finally drops the wake lock even if unregistering the listener or stopArticle
        // throws.
        try {
            AppLog.reset();

            if (this.phoneStateListener != null) {
                ((TelephonyManager)getSystemService(TELEPHONY_SERVICE))
                    .listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }

            stopArticle();
        }
        finally {
            discardWakeLock();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Has no effect until initSpeaker has created a speaker.
     */
    public final void setSpeakerListener(SpeakerListener articleSpeakerListener) {
        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                this.articleSpeaker.setListener(articleSpeakerListener);
            }
        }
    }

    /**
     * These getters return what the last startArticle stored, and null before the first call.
     */
    public final String getArticleUrl() {
        return this.articleUrl;
    }

    public final String getArticleTitle() {
        return this.articleTitle;
    }

    public final Date getArticleDate() {
        return this.articleDate;
    }

    public final String getArticleSource() {
    	return this.articleSource;
    }

    /**
     * Any existing speaker is shut down before a new one replaces it, so two never run side by
     * side. The listener is attached before initialize, so it is in place for anything reported
     * during initialization. An IOException while building the sentence extractor becomes an
     * AppException.
     */
    public final void initSpeaker(SpeakerListener articleSpeakerListener) {
        if (articleSpeakerListener == null) {
            throw new IllegalArgumentException("Argument articleSpeakerListener can't be null.");
        }

        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                this.articleSpeaker.shutdown();
            }

            try {
                OpenNlpSentenceExtractor sentenceExtractor = new OpenNlpSentenceExtractor(this);
                this.articleSpeaker = new TextToSpeechSpeaker(this, sentenceExtractor, this.taskExecutor);
            }
            catch (IOException ex) {
                throw new AppException("Couldn't create sentences extractor.", ex);
            }

            this.articleSpeaker.setListener(articleSpeakerListener);
            this.articleSpeaker.initialize();
        }
    }

    /**
     * Requires initSpeaker first, or it throws ComponentException. The title and intent stored
     * here are what the notification in playArticle needs, so this must run before playArticle;
     * source and date may be null.
     */
    public final void startArticle(Intent listenArticleIntent,
            String articleUrl, String articleTitle, String articleSource, Date articleDate,
            Locale language, String articleContent) {
        if (listenArticleIntent == null) {
            throw new IllegalArgumentException("Argument listenArticleIntent can't be null.");
        }
        if (articleUrl == null || articleUrl.length() == 0) {
            throw new IllegalArgumentException("Argument articleUrl can't be null nor empty.");
        }
        if (articleTitle == null || articleTitle.length() == 0) {
            throw new IllegalArgumentException("Argument articleTitle can't be null nor empty.");
        }

        synchronized (this.lock) {
            if (this.articleSpeaker == null) {
                throw newNotCreatedException();
            }

            this.articleUrl = articleUrl;
            this.articleTitle = articleTitle;
            this.articleSource = articleSource;
            this.articleDate = articleDate;
            this.listenArticleIntent = listenArticleIntent;
            this.articleSpeaker.speak(articleContent, language);
        }
    }

    /**
     * Throws ComponentException when no speaker exists. Without a prior startArticle, the
     * notification builder throws IllegalArgumentException for the missing title or intent before
     * play is reached.
     */
    public final void playArticle() {
        synchronized (this.lock) {
            if (this.articleSpeaker == null) {
                throw newNotCreatedException();
            }

            // Keep the CPU running while the article is being read.
            synchronized (this.lock) {
                // Acquiring only when the lock is not held keeps at most one hold, so a single
                // release in pause or stop lets the CPU sleep. After onDestroy wakeLock is null
                // and nothing is acquired.
                if ((this.wakeLock != null) && !this.wakeLock.isHeld()) {
                    this.wakeLock.acquire();
                }
            }

            // Start the service as a foreground one.
            startForeground();

            // Start the article playing.
            this.articleSpeaker.play();
        }
    }

    /**
     * Does nothing when no speaker exists. The service stays in the foreground; only the wake lock
     * is released.
     */
    public final void pauseArticle() {
        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                this.articleSpeaker.pause();
                releaseWakeLock();
            }
        }
    }

    /**
     * Runs even when no speaker exists. The speaker is shut down but stays assigned until
     * initSpeaker replaces it.
     */
    public final void stopArticle() {
        synchronized (this.lock) {
            // Stop the service foreground mode.
            stopForeground();

            if (this.articleSpeaker != null) {
                this.articleSpeaker.shutdown();
            }
            releaseWakeLock();
        }
    }

    /**
     * position is passed to the speaker unchecked, so its unit and range are the speaker's.
     */
    public final void seekTo(int position) {
        synchronized (this.lock) {
            if (this.articleSpeaker == null) {
                throw newNotCreatedException();
            }
            this.articleSpeaker.setPosition(position);
        }
    }

    /**
     * This and the following queries return fixed defaults when no speaker exists: false, -1,
     * null, null and 0.
     */
    public final boolean isPlaying() {
        boolean isPlaying = false;
        synchronized (this.lock) {
            isPlaying = (this.articleSpeaker != null) && this.articleSpeaker.isSpeaking();
        }
        return isPlaying;
    }

    public final int getPosition() {
        int position = -1;
        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                position = this.articleSpeaker.getPosition();
            }
        }
        return position;
    }

    public final String getCurrentSentence() {
        String sentence = null;
        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                sentence = this.articleSpeaker.getCurrentSentence();
            }
        }
        return sentence;
    }

    public final String getSentence(int sentenceIndex) {
        String sentence = null;
        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                sentence = this.articleSpeaker.getSentence(sentenceIndex);
            }
        }
        return sentence;
    }

    public final int getSentenceCount() {
        int sentenceCount = 0;
        synchronized (this.lock) {
            if (this.articleSpeaker != null) {
                sentenceCount = this.articleSpeaker.getSentenceCount();
            }
        }
        return sentenceCount;
    }

    /**
     * Lets callers drop the CPU hold without pausing, and does nothing when the lock is missing or
     * not held.
     */
    public final void releaseWakeLock() {
        synchronized (this.lock) {
            if ((this.wakeLock != null) && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }
    }

    private static RuntimeException newNotCreatedException() {
        return new ComponentException("Article speaker has not been created yet.");
    }

    /**
     * Unlike releaseWakeLock, this also clears the field, so playArticle cannot acquire the lock
     * again after onDestroy.
     */
    private void discardWakeLock() {
        synchronized(this.lock) {
            if (this.wakeLock != null) {
                if (this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                }
                this.wakeLock = null;
            }
        }
    }

    /**
     * Uses the title and intent stored by startArticle and hands the notification to
     * ForegroundServiceCompat to enter the foreground.
     */
    private void startForeground() {
        Notification notification = buildPlaybackNotification(this, this.listenArticleIntent, this.articleTitle);
        ForegroundServiceCompat.startForeground(this, notification);
    }

    private void stopForeground() {
        ForegroundServiceCompat.stopForeground(this);
    }

    private static Notification buildPlaybackNotification(Context context, Intent intent, String articleTitle) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (articleTitle == null || articleTitle.length() == 0) {
            throw new IllegalArgumentException("Argument articleTitle can't be null nor empty.");
        }
        if (intent == null) {
            throw new IllegalArgumentException("Argument listenArticleIntent can't be null.");
        }

        // Both templates have ${articleTitle} replaced literally; for the title "Weather",
        // "Playing ${articleTitle}" would become "Playing Weather".
        String text = context.getString(R.string.notify_ticker_playing_audio_template);
        text = text.replace("${articleTitle}", articleTitle);
        Notification notification = new Notification(R.drawable.ic_audio_playback, text, System.currentTimeMillis());

        text = context.getString(R.string.notify_title_playing_audio);
        String contentText = context.getString(R.string.notify_text_playing_audio_template);
        contentText = contentText.replace("${articleTitle}", articleTitle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // updates its extras, and FLAG_IMMUTABLE stops the receiver from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, text, contentText, pendingIntent);

        // Marked ongoing, so the user cannot swipe it away while the article plays.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        return SyncNotifications.withChannel(context, notification);
    }

}
