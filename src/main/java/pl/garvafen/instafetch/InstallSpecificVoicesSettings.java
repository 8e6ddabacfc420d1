package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.NetworkChecker;

/**
 * Displays a list of available TTS voices for a specific TTS engine specified in the constructor and provides means for
 * downloading and auditioning them. This is meant to be used as a base class for other specific voice-settings
 * activities, which is indicated by the {@code abstract} modifier.
 */
public abstract class InstallSpecificVoicesSettings extends Activity {
    /**
     * Name of the activity. The name will be used for debugging purposes mostly.
     */
    private final String activityName;
    /**
     * Identifier of the activity. The identifier will be used by the dialog manager.
     */
    private final Integer activityId;
    /**
     * TTS voice engine the activity is working with.
     */
    private final TtsEngine voiceEngine;

    /**
     * Info text. If null, then a string resource will be loaded from {@code infoTextResId}.
     */
    private String infoText;
    /**
     * Resource id of the string that is to be displayed as a text in the info TextView view. This is the resource id
     * for a string resource.
     */
    private final int infoTextResId;

    /**
     * Text of the market search button. If null, then a string resource will be loaded from
     * {@code searchButtonTextResId}.
     */
    private String searchButtonText;
    /**
     * Resource id of the text of the market search button. This is resource id for a string resource.
     */
    private final int searchButtonTextResId;
    /**
     * Query used for searching market for voices.
     */
    private final String marketQuery;

    /**
     * List view containing the list of available voices.
     */
    private VoicesListView voicesListView;

    /**
     * For audio playback.
     */
    MediaPlayer mediaPlayer;
    /**
     * Button whose corresponding voice is playing now.
     */
    Button playingButton;
    /**
     * Voice that is playing now.
     */
    VoiceInfo playingVoice;
    /**
     * Lock for {@code mediaPlayer} and {@code playingButton}.
     */
    final Object playerLock = new Object();

    /**
     * Constructs an instance of {@code InstallSpecificVoicesSettings} class and initializes it with given parameters.
     * 
     * @param activityName
     *            Name of the activity. The name will be used for debugging purposes mostly.
     * @param activityId
     *            Identifier of the activity. The identifier will be used by the dialog manager.
     * @param voiceEngine
     *            TTS voice engine the activity is working with.
     * @param infoTextResId
     *            Resource id of the string that is to be displayed in the info text view. This is the resource id for
     *            a string resource.
     * @param searchButtonTextResId
     *            Resource id of the text of the market search button. This is resource id for a string resource.
     * @param marketQuery
     *            Query used for searching market for voices.
     */
    public InstallSpecificVoicesSettings(final String activityName, final Integer activityId,
            final TtsEngine voiceEngine, final int infoTextResId, final int searchButtonTextResId,
            final String marketQuery) {
        // Checking arguments.
        if ((activityName == null) || (activityName.length() == 0)) {
            // The constructor throws on bad arguments, so a subclass with an empty name or query
            // fails when the activity is instantiated.
            throw new IllegalArgumentException("Argument activityName can't be null nor empty.");
        }

        if (activityId == null) {
            throw new IllegalArgumentException("Argument activityId can't be null.");
        }

        if ((marketQuery == null) || (marketQuery.length() == 0)) {
            throw new IllegalArgumentException("Argument marketQuery can't be null nor empty.");
        }

        // Initializing member fields.
        this.activityName = activityName;
        // voiceEngine is not checked here, and it is passed to populateVoices unchanged.
        this.activityId = activityId;
        this.voiceEngine = voiceEngine;
        this.infoTextResId = infoTextResId;
        this.searchButtonTextResId = searchButtonTextResId;
        this.marketQuery = marketQuery;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        InstaFetchApplication.applyTheme(this);
        final String logMessage = "LC --- " + activityName + " activity created.";

        super.onCreate(savedInstanceState);
        AppLog.reset();
        // requestWindowFeature must be called before setContentView, or the framework throws. It
        // provides the spinner that playVoiceSample turns on.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Setting the default info text.
        if (infoText == null) {
            // infoText and searchButtonText are filled in only when they are null, but the views
            // below are set from the resource ids directly.
            infoText = getString(infoTextResId);
        }

        // Setting the default text for the search button.
        if (searchButtonText == null) {
            searchButtonText = getString(searchButtonTextResId);
        }

        setContentView(R.layout.install_specific_voices_settings);

        // Setting the information text view text.
        final TextView infoTextView = (TextView) findViewById(R.id.tts_voices_info_text_view);

        // Setting the voice info text in the text view.
        infoTextView.setText(infoTextResId);
        // Display links in the text.
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());

        voicesListView = (VoicesListView) findViewById(R.id.voices_list_view);

        // Populating the list view with voices.
        voicesListView.populateVoices(voiceEngine);
        // The list is registered for a context menu, and item clicks also go through
        // VoiceContextMenuListener.
        registerForContextMenu(voicesListView);
        voicesListView.setOnItemClickListener(new VoiceContextMenuListener(this));

        // Setting the text of the market search button.
        ((Button) findViewById(R.id.btn_search_market)).setText(searchButtonTextResId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        final String logMessage = "LC --- " + activityName + " activity destroyed.";

        DialogManager.dismissActivityDialogs(this, activityId);
        super.onDestroy();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        final String logMessage = "LC --- " + activityName + " activity started.";

        super.onStart();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        final String logMessage = "LC --- " + activityName + " activity stopped.";

        super.onStop();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // logMessage is built but never written to the log.
        final String logMessage = "LC --- " + activityName + " activity paused.";

        super.onPause();
        AppLog.reset();

        // Enabling the play button of the voice that was playing.
        setButtonEnabled(playingButton, true);
        playingButton = null;

        // Enabling the voice that was playing so it can be played next time the activity is resumed.
        setVoicePlayEnabled(playingVoice, true);

        // Freeing the player's resources.
        releasePlayer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        final String logMessage = "LC --- " + activityName + " activity resumed.";

        super.onResume();
        AppLog.reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int listItemPosition = info.position;
        VoiceInfo voiceInfo;

        // Getting data for the context menu.
        if (listItemPosition >= 0) {
            voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(listItemPosition);

            // Creating the context menu.
            menu.setHeaderTitle(voiceInfo.getLanguage() + " - " + voiceInfo.getNameAndGender());
            menu.add(0, 1, 1, R.string.ctx_menu_play_voice_sample);
            menu.add(0, 2, 2, R.string.ctx_menu_download_voice);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        final int listItemPosition = info.position;
        final boolean menuItemSupported;

        if (listItemPosition >= 0) {
            // Getting data for the context menu operations.
            final VoiceInfo selectedVoice = (VoiceInfo) voicesListView.getItemAtPosition(listItemPosition);

            // Checking which item is selected and performing proper operations.
            menuItemSupported = true;

            // These ids must match the ones added in onCreateContextMenu. The button is found in
            // the long-pressed row so that it can be disabled while playing.
            switch (menuItem.getItemId()) {
            case 1:
                final Button playSampleButton = (Button) info.targetView
                        .findViewById(R.id.btn_play_voice_sample);

                playVoiceSample(selectedVoice, playSampleButton);
                break;
            case 2:
                downloadVoice(selectedVoice);
                break;
            default:
                throw new AppException("Unknown menu item id: " + menuItem.getItemId() + ".");
            }
        } else {
            menuItemSupported = false;
        }

        return menuItemSupported;
    }

    /**
     * Called when the play voice sample button is pressed. Plays a sample of the voice in the button's row. The button
     * must have it's tag assigned the position in the list view or otherwise this method won't work.
     * 
     * @param view
     *            Button.
     */
    public void onPlayVoiceSampleButtonClick(final View view) {
        final Button playButton = (Button) view;
        // The tag must be an Integer position. A missing tag throws NullPointerException on
        // unboxing, and another type throws ClassCastException.
        final int listItemPosition = (Integer) playButton.getTag();
        final VoiceInfo voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(listItemPosition);

        playVoiceSample(voiceInfo, playButton);
    }

    /**
     * Called when the download voice button is pressed. Opens the market page of the voice in the button's row. The
     * button must have it's tag assigned the position in the list view or otherwise this method won't work.
     * 
     * @param view
     *            Button.
     */
    public void onDownloadVoiceButtonClick(final View view) {
        final int listItemPosition = (Integer) ((Button) view).getTag();
        final VoiceInfo voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(listItemPosition);

        downloadVoice(voiceInfo);
    }

    /**
     * Called when the button for searching market is pressed. Searches the market with the market query.
     * 
     * @param view
     *            Button.
     */
    public void onSearchMarketButtonClick(@SuppressWarnings("unused") final View view) {
        try {
            final Activity context = this;
            final String query = marketQuery;

            // Checking arguments.
            if (context == null) {
                throw new IllegalArgumentException("Argument context can't be null.");
            }

            if ((query == null) || (query.length() == 0)) {
                throw new IllegalArgumentException("Argument query can't be null nor empty.");
            }

            startActivity(ActivityLauncher.searchStoreIntent(context, query));
        } catch (final ActivityNotFoundException e) {
            Toaster.showResourceToast(this, R.string.msg_couldnt_search_market_no_market);
        }
    }

    /**
     * Plays a sample of the given voice. If currently another sample is being played, then the running one is stopped
     * and a new one is played in it's place.
     * 
     * @param selectedVoice
     *            Voice to be sampled.
     * @param playButton
     *            Button whose corresponding voice is to be played now.
     */
    private void playVoiceSample(final VoiceInfo selectedVoice, final Button playButton) {
        // With no network, nothing is changed: a voice that is already playing keeps playing.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            Toaster.showResourceToast(this, R.string.msg_couldnt_play_voice_sample_no_network);
        } else {
            try {
                final String voiceSampleUrl = selectedVoice.getSampleMp3Url();

                // Creating a new media player that will fetch the mp3 file from the network. The code below is also
                // responsible for freeing the old (if exists) media player's resources.
                synchronized (playerLock) {
                    // Enabling the button of previously played (and stopped) voice.
                    setButtonEnabled(playingButton, true);
                    playingButton = null;

                    // Enabling the voice that was playing in order for it to be played again.
                    setVoicePlayEnabled(playingVoice, true);

                    // Releasing the player as it is no longer needed.
                    releasePlayer();

                    // Creating a new media player and playing the sample.
                    mediaPlayer = new MediaPlayer();
                    // setDataSource can throw IOException after the old player has been released;
                    // in that case the new player stays unprepared, and no button has been
                    // disabled yet.
                    mediaPlayer.setDataSource(voiceSampleUrl);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this, this));
                    mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this, playButton,
                            selectedVoice));

                    // Disabling the button of the voice that starts playing. This button's enabled state will be
                    // restored when the voice stops. It is also necessary to disable the voice, because it must
                    // not be played by the user while it is already playing. It stays disabled until the playing is
                    // stopped.
                    setButtonEnabled(playButton, false);
                    playingButton = playButton;
                    setVoicePlayEnabled(selectedVoice, false);
                    playingVoice = selectedVoice;

                    // The progress indicator is turned on here; it is expected to be cleared by
                    // the prepared listener.
                    ActivityHelper.setProgressIndicatorVisible(this, true);

                    // prepareAsync returns at once. Playback starts in VoicePreparedListener, so
                    // the UI thread is not blocked while the mp3 is fetched.
                    mediaPlayer.prepareAsync();
                }
            } catch (final IOException e) {
                AppLog.logError(this, "IO error while playing voice sample.", e);
                Toaster.showResourceToastSafe(this, R.string.msg_couldnt_play_voice_sample_io_error);
            }
        }
    }

    /**
     * Downloads voice from the market and installs it.
     * 
     * @param voiceInfo
     *            Voice to be downloaded and installed.
     */
    private void downloadVoice(final VoiceInfo voiceInfo) {
        if (voiceInfo == null) {
            throw new IllegalArgumentException("Argument voiceInfo can't be null.");
        }

        try {
            // An ActivityNotFoundException means no store app can handle the intent; the user sees
            // a toast instead of a crash.
            startActivity(createInstallIntent(voiceInfo));
        } catch (final ActivityNotFoundException e) {
            Toaster.showResourceToast(this, R.string.msg_couldnt_download_voice_no_market);
        }
    }

    /**
     * Creates a intent for installing the voice.
     * 
     * @param info
     *            Information on the voice.
     * 
     * @return Intent for installing the voice with given parameters.
     */
    protected abstract Intent createInstallIntent(final VoiceInfo info);

    /**
     * Releases resources used by the media player.
     */
    final void releasePlayer() {
        synchronized (playerLock) {
            // After release the field is not set to null, so calling this a second time calls
            // release on the same player again.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Enables or disables a button for the UI's thread. The change is not immediate, but it will be carried out as soon
     * as possible.
     * 
     * @param button
     *            Button.
     * @param enable
     *            Value indicating whether the button should be enabled. If true, then the button will be enabled.
     *            Otherwise it will be disabled.
     */
    void setButtonEnabled(final Button button, final boolean enable) {
        // Enabling, disabling the play button of the voice that was playing. The button can be null in such cases where
        // also the voice is null, because no request to play a voice was done. This method does not fail when given
        // button equal to null.
        if (button != null) {
            // The change is posted to the UI thread because this can be called from player
            // callbacks on other threads.
            runOnUiThread(new ButtonEnableRunnable(this, button, enable));
        }
    }

    /**
     * Sets the value indicating whether a voice play is disabled.
     * 
     * @param voiceInfo
     *            Voice whose play disabled state to change.
     * @param playEnabled
     *            Value indicating whether the voice play should be enabled. If true, then it will be enabled.
     *            Otherwise it will be disabled.
     */
    static void setVoicePlayEnabled(final VoiceInfo voiceInfo, final boolean playEnabled) {
        // Setting the value. The voice can be null in such cases where also the button is null, because no request
        // to play a voice was done. This method does not fail when given voiceInfo equal to null.
        if (voiceInfo != null) {
            // The flag stored on the voice is the inverse of the requested enabled state.
            voiceInfo.setPlayingDisabled(!playEnabled);
        }
    }
}
