/*
 * Lets the user tune text-to-speech speed, pitch, default language and two speech toggles, saving
 * every choice in UserPreferences. onCreate wires the views and launches a TTS data check. Its
 * answer comes back to onActivityResult under request code 1, which either runs ListeningSettingsCreateSpeakerTask
 * on the task executor or sends the user to install voice data. Once the speaker reports through
 * the SpeakerListener callbacks, onInitialized builds the sorted list of available languages and
 * hands display to a runnable on the UI thread. Seek bar drags are held in the pending progress
 * fields and written to preferences only when the touch ends.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import pl.garvafen.errors.AppException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.speech.ArticleSpeaker;
import pl.garvafen.instafetch.speech.SpeakerListener;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.InputViewUtils;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;
import pl.garvafen.util.FloatUtils;

/**
 * Acts as its own seek bar listener and speaker listener, so speed and pitch drags and all speech
 * events land on this one instance.
 */
@SuppressWarnings("unchecked")
public class ListeningSettings extends Activity
    implements SeekBar.OnSeekBarChangeListener, SpeakerListener {

    /** Maps a locale string (language code and country code, underscore-separated) to a text
        written in that language. */
    static HashMap descriptionsByLocale;

    /**
     * Taken from ServiceLocator in onCreate only when not already set; it runs ListeningSettingsCreateSpeakerTask
     * once the TTS data check passes.
     */
    TaskExecutor  taskExecutor;
    /**
     * onResume and onDestroy check for null, while onInitialized and onPrepared call it directly,
     * so those callbacks assume a speaker already exists.
     */
    ArticleSpeaker  speaker;
    /**
     * Holds LanguageOption entries; it stays null until the first onInitialized fills and sorts
     * it, and showStoredSettings searches it by locale string.
     */
    ArrayList       languageItems;
    SeekBar       speedSeekBar,
                  pitchSeekBar;
    Button        resetButton,
                  playSampleButton;
    Spinner       defaultLanguageSpinner;
    Button        installVoicesButton;
    CheckBox      autoDetectLanguageCheckBox,
                  autoStartSpeechCheckBox;
    /**
     * Set when the system TTS settings are opened; onResume consumes it to restart the activity,
     * so the speaker and language list are built again.
     */
    private boolean  restartPending;
    /**
     * -1 means no uncommitted drag; any other value is the last user-set progress in 0..100,
     * waiting for onStopTrackingTouch to save it.
     */
    int           pendingSpeedProgress = -1,
                  pendingPitchProgress = -1;

    /**
     * Stores the Locale.toString() form, e.g. new Locale("de", "DE") becomes "de_DE", which is the
     * form showStoredSettings compares against and the key form of descriptionsByLocale.
     */
    static void saveDefaultLanguage(ListeningSettings settings, Locale locale) {
        UserPreferences.setTtsLanguage(settings, locale.toString());
    }

    /**
     * Gives other classes in the package a way to reach the private setControlsEnabled.
     */
    static void setControlsEnabled(ListeningSettings settings, boolean enabled) {
        settings.setControlsEnabled(enabled);
    }

    /** Reads the stored speech settings and shows them on the UI thread. */
    static void showStoredSettings(ListeningSettings settings) {
        int speed = UserPreferences.getTtsSpeed(settings);
        int pitch = UserPreferences.getTtsPitch(settings);
        String languageLocale = UserPreferences.getTtsLanguage(settings);
        // Throws if no default language is stored, so a stored value must exist before this runs.
        if (languageLocale == null || languageLocale.length() == 0) {
            throw new IllegalArgumentException("Argument languageLocale can't be null nor empty.");
        }
        // find the position of the stored language in the list, -1 if not there
        int languageIndex = -1;
        for (int i = 0; i < settings.languageItems.size(); i++) {
            // Matches on the same toString form saveDefaultLanguage writes; e.g. a stored "fr_CA"
            // matches the generic French entry, which also uses fr_CA.
            if (((LanguageOption)settings.languageItems.get(i)).getLocale().toString().equals(languageLocale)) {
                languageIndex = i;
                break;
            }
        }
        // Only reading and searching happen on the calling thread; views are touched inside
        // ListeningSettingsSpinnerTask on the UI thread, which gets -1 when the stored language is not
        // listed.
        settings.runOnUiThread(new ListeningSettingsSpinnerTask(settings, settings, speed, pitch, languageIndex));
    }

    static int clearPendingSpeedProgress(ListeningSettings settings) {
        // Resets to the -1 no-pending-drag marker and also returns that marker.
        settings.pendingSpeedProgress = -1;
        return -1;
    }

    static int clearPendingPitchProgress(ListeningSettings settings) {
        settings.pendingPitchProgress = -1;
        return -1;
    }

    static void resetTtsSpeed(ListeningSettings settings) {
        // 50 is the midpoint of the 0..100 range the seek bars get in onCreate.
        UserPreferences.setTtsSpeed(settings, 50);
    }

    static void resetTtsPitch(ListeningSettings settings) {
        UserPreferences.setTtsPitch(settings, 50);
    }

    /** Checks the auto-detect box again (its default); its listener stores the value. */
    void resetAutoDetectLanguage() {
        autoDetectLanguageCheckBox.setChecked(true);
    }

    /** Unchecks the auto-start box (its default); its listener stores the value. */
    void resetAutoStart() {
        autoStartSpeechCheckBox.setChecked(false);
    }

    /** Stores the language shown in the spinner as the default speech language. */
    void updateDefaultLanguage() {
        final LanguageOption option = (LanguageOption)defaultLanguageSpinner.getSelectedItem();
        if (option != null) {
            saveDefaultLanguage(this, option.getLocale());
        }
    }

    /** Shows the stored speed, pitch and language in the views again. */
    void setupLanguageSpinner() {
        showStoredSettings(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before any view is inflated, so the layout is built
        // with the chosen theme.
        InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);
        AppLog.reset();
        if (taskExecutor == null) {
            taskExecutor = ServiceLocator.getTaskExecutor();
        }

        // The map is static, so it is built once and later instances of the activity reuse it.
        if (descriptionsByLocale == null) {
            descriptionsByLocale = new HashMap();
            descriptionsByLocale.put("ar_SA", "\u0627\u0644\u0627\u0633\u062A\u0645\u0627\u0639 " +
                "\u0625\u0644\u0649 \u0627\u0644\u0645\u0648\u0627\u062F \u0645\u0639 " +
                "InstaFetch \u0627\u0644\u0633\u0647\u0648\u0644\u0629 \u0648\u0627\u0644\u0645" +
                "\u062A\u0639\u0629!");
            descriptionsByLocale.put("cs_CZ", "Poslech články s InstaFetch je snadné a zábavné!");
            descriptionsByLocale.put("da_DK", "Lytte til artikler med InstaFetch er nemt og sjovt!");
            descriptionsByLocale.put("de_DE", "Hören Artikel mit InstaFetch ist einfach und macht Spaß!");
            descriptionsByLocale.put("el_GR", "Ακούγοντας άρθρα με InstaFetch είναι εύκολο και διασκεδαστικό!");
            descriptionsByLocale.put("en_GB", "Listening to articles with InstaFetch is easy and fun!");
            // Shared texts are copied from an entry already put: en_US from en_GB, es_US and es_MX
            // from es_ES, fr_CA from fr_FR, pt_BR from pt_PT, so the source entry must come first.
            descriptionsByLocale.put("en_US", descriptionsByLocale.get("en_GB"));
            descriptionsByLocale.put("es_ES", "Escuchar a los artículos con InstaFetch es fácil y divertido!");
            descriptionsByLocale.put("es_US", descriptionsByLocale.get("es_ES"));
            descriptionsByLocale.put("es_MX", descriptionsByLocale.get("es_ES"));
            descriptionsByLocale.put("fi_FI", "Kuunteleminen artikkelit InstaFetch on helppoa ja hauskaa!");
            descriptionsByLocale.put("fr_FR", "L'écoute des articles avec InstaFetch est facile et amusant!");
            descriptionsByLocale.put("fr_CA", descriptionsByLocale.get("fr_FR"));
            descriptionsByLocale.put("hu_HU", "Hallgatása cikkeket InstaFetch könnyű és szórakoztató!");
            descriptionsByLocale.put("it_IT", "L'ascolto di articoli con InstaFetch è facile e divertente!");
            descriptionsByLocale.put("ja_JP", "InstaFetchで記事を聞くことは簡単で楽しいです！");
            descriptionsByLocale.put("ko_KR", "InstaFetch의 기사를 듣고하는 것은 쉽고 재미!");
            descriptionsByLocale.put("nl_NL", "Luisteren naar de artikelen met InstaFetch is makkelijk en leuk!");
            descriptionsByLocale.put("no_NO", "Lytte til artikler med InstaFetch er enkelt og gøy!");
            descriptionsByLocale.put("pl_PL", "Słuchanie artykułów z InstaFeczem jest proste i przyjemne!");
            descriptionsByLocale.put("pt_PT", "Ouvindo artigos com InstaFetch é fácil e divertido!");
            descriptionsByLocale.put("pt_BR", descriptionsByLocale.get("pt_PT"));
            descriptionsByLocale.put("ru_RU", "Слушая статьи с InstaFetch легко и весело!");
            descriptionsByLocale.put("sv_SE", "Lyssna till artiklar med InstaFetch är enkelt och roligt!");
            descriptionsByLocale.put("tr_TR", "InstaFetch makaleleri dinlemek kolay ve eğlenceli!");
            descriptionsByLocale.put("zh_TW", "聽文章與 InstaFetch是很簡單的樂趣！");
            descriptionsByLocale.put("zh_CN", "听着InstaFetch to文章是很简单的乐趣！");
        }

        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        final float density = getResources().getDisplayMetrics().density;
        setContentView(R.layout.listening_settings);

        // get views and wire them up
        speedSeekBar = (SeekBar)this.findViewById(R.id.speed_seek_bar);
        pitchSeekBar = (SeekBar)this.findViewById(R.id.pitch_seek_bar);
        resetButton = (Button)this.findViewById(R.id.btn_tts_reset);
        playSampleButton = (Button)this.findViewById(R.id.btn_tts_play_sample);
        defaultLanguageSpinner = (Spinner)this.findViewById(R.id.tts_default_language_spinner);
        installVoicesButton = (Button)this.findViewById(R.id.btn_tts_install_voices);
        resetButton.setOnClickListener(new ListeningSettingsDefaultsClickListener(this));
        playSampleButton.setOnClickListener(new ListeningSettingsPlaySampleClickListener(this, this));
        // Range 0..100 with 50 as the reset value; progressToSpeed and progressToPitch turn these
        // values into floats.
        speedSeekBar.setMax(100);
        pitchSeekBar.setMax(100);
        speedSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        autoDetectLanguageCheckBox = (CheckBox)findViewById(R.id.auto_detect_speech_language_check_box);
        // Each check box is set from preferences before its listener is attached, so this initial
        // setChecked does not fire a listener and write the value back.
        autoDetectLanguageCheckBox.setChecked(UserPreferences.isAutoDetectSpeechLanguageEnabled(this));
        autoDetectLanguageCheckBox.setOnCheckedChangeListener(new ListeningSettingsAutoDetectToggleListener(this, this));
        InputViewUtils.setCheckBoxSpacing(autoDetectLanguageCheckBox, density);
        autoStartSpeechCheckBox = (CheckBox)findViewById(R.id.auto_start_speech_check_box);
        autoStartSpeechCheckBox.setChecked(UserPreferences.isAutoSpeechStartEnabled(this));
        InputViewUtils.setCheckBoxSpacing(autoStartSpeechCheckBox, density);
        autoStartSpeechCheckBox.setOnCheckedChangeListener(new ListeningSettingsAutoStartToggleListener(this, this));
        installVoicesButton.setOnClickListener(new ListeningSettingsInstallVoicesClickListener(this, this));

        // The indeterminate progress indicator stays visible while the TTS check runs; every
        // failure path below hides it again.
        this.setControlsEnabled(false);
        ActivityHelper.setProgressIndicatorVisible(this, true);

        // start by checking if we even have TTS data
        try {
            // The result is handled in onActivityResult under request code 1.
            ActivityLauncher.checkTtsData(this);
        } catch (ActivityNotFoundException e) {
            // Without a TTS activity the screen can't do anything, so the user is told and the
            // activity closes.
            Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available);  // show message
            ActivityHelper.setProgressIndicatorVisible(this, false);
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses dialogs registered under LISTENING_SETTINGS so none outlive the window, then
        // shuts the speaker down to release it.
        DialogManager.dismissActivityDialogs(this, Constants.LISTENING_SETTINGS);
        if (speaker != null) speaker.shutdown();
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
    public void onResume() {
        super.onResume();
        AppLog.reset();

        // is restart pending?
        if ((speaker != null) && (speaker.isInitialized()) && restartPending) {
            restartPending = false;
            if (this == null) {
                throw new IllegalArgumentException("Argument activity can't be null.");
            }
            // restart this activity without animation
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {  // TTS data check
                // From API 14 on the result code is not consulted and TTS is taken as available;
                // below that only CHECK_VOICE_DATA_PASS counts.
                boolean isTtsAvailable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
                if (isTtsAvailable) {
                    // get languages information from TTS
                    taskExecutor.execute(new ListeningSettingsCreateSpeakerTask(this, this));
                } else {
                    // if not, show Install Data UI
                    ActivityHelper.setProgressIndicatorVisible(this, false);
                    try {
                        ActivityLauncher.installTtsData(this);
                    } catch (ActivityNotFoundException e) {
                        Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available); // show message
                        ActivityHelper.setProgressIndicatorVisible(this, false);
                        ActivityHelper.finishActivity(this);
                    }
                }
            } break;
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 must match the case in onOptionsItemSelected, where any other id throws
        // AppException.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_system_tts_settings)
            .setIcon(R.drawable.ic_menu_preferences);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {  // system TTS settings
                restartPending = true;  // after coming back from settings we want to restart the activity
                try {
                    ActivityLauncher.openTtsSettings(this);
                } catch (ActivityNotFoundException e) {
                    Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available);  // show message
                }
                return true;
            }
            default: {
                // Only id 1 is added in onCreateOptionsMenu, so this is reached only if the menu
                // and this switch disagree.
                throw new AppException("Unknown menu item id.");
            }
        }
    }

    public static float progressToSpeed(int progress) {
        // Speed and pitch use the same scaling, so equal progress gives equal values, e.g. the
        // reset value 50 yields the same float for both.
        return FloatUtils.scaleDown(progress);
    }

    public static float progressToPitch(int progress) {
        return FloatUtils.scaleDown(progress);
    }

    @Override
    public final void onError() {
        // Any speaker error is treated as TTS being unavailable and closes the screen.
        Toaster.showResourceToastSafe(this, R.string.msg_tts_is_not_available);  // show message
        ActivityHelper.finishActivity(this);
    }

    @Override
    public final void onInitialized() {
        // Every initialization posts the UI update at the end, but the list is built only once per
        // activity instance.
        if (languageItems == null) {
            // we only need to populate langs list once
            languageItems = new ArrayList();
            Locale ar_SA = new Locale("ar", "SA");
            // For languages probed with a single country, a score of 0 or more is enough to list
            // the language.
            if (speaker.isLanguageAvailable(ar_SA) >= 0) {
                languageItems.add(new LanguageOption(ar_SA, this.getString(R.string.language_arabic)));
            }

            Locale cs_CZ = new Locale("cs", "CZ");
            if (speaker.isLanguageAvailable(cs_CZ) >= 0) {
                languageItems.add(new LanguageOption(cs_CZ, this.getString(R.string.language_czech)));
            }

            Locale da_DK = new Locale("da", "DK");
            if (speaker.isLanguageAvailable(da_DK) >= 0) {
                languageItems.add(new LanguageOption(da_DK, this.getString(R.string.language_danish)));
            }

            Locale de_DE = new Locale("de", "DE");
            if (speaker.isLanguageAvailable(de_DE) >= 0) {
                languageItems.add(new LanguageOption(de_DE, this.getString(R.string.language_german)));
            }

            Locale el_GR = new Locale("el", "GR");
            if (speaker.isLanguageAvailable(el_GR) >= 0) {
                languageItems.add(new LanguageOption(el_GR, this.getString(R.string.language_greek)));
            }

            Locale en_GB = new Locale("en", "GB");
            Locale en_US = new Locale("en", "US");
            int en_GB_score = speaker.isLanguageAvailable(en_GB);
            int en_US_score = speaker.isLanguageAvailable(en_US);
            // For languages with regional variants, only a score above 0 lists the exact locale.
            if (en_GB_score > 0) {
                languageItems.add(new LanguageOption(en_GB, this.getString(R.string.language_english_gb)));
            }
            if (en_US_score > 0) {
                languageItems.add(new LanguageOption(en_US, this.getString(R.string.language_english_us)));
            }
            // Adds one generic English entry, using en_US, when no variant scores above 0 but at
            // least one scores exactly 0. Example: GB 0 and US -1 give no specific entries and one
            // generic English; GB 1 and US 0 give only English (GB).
            if ((en_GB_score <= 0) && (en_US_score <= 0) && ((en_GB_score >= 0) || (en_US_score >= 0))) {
                languageItems.add(new LanguageOption(en_US, this.getString(R.string.language_english)));
            }

            Locale es_ES = new Locale("es", "ES");
            Locale es_US = new Locale("es", "US");
            Locale es_MX = new Locale("es", "MX");    // Mexico
            int es_ES_score = speaker.isLanguageAvailable(es_ES);
            int es_US_score = speaker.isLanguageAvailable(es_US);
            int es_MX_score = speaker.isLanguageAvailable(es_MX);
            if (es_ES_score > 0) {
                languageItems.add(new LanguageOption(es_ES, this.getString(R.string.language_spanish)));
            }
            if (es_MX_score > 0) {
                languageItems.add(new LanguageOption(es_MX, this.getString(R.string.language_spanish_mx)));
            }
            if (es_US_score > 0) {
                languageItems.add(new LanguageOption(es_US, this.getString(R.string.language_spanish_us)));
            }
            // Same rule over three locales; the generic entry uses es_ES and the same label as the
            // Spain entry, so it looks like that entry.
            if ((es_ES_score <= 0) && (es_MX_score <= 0) && (es_US_score <= 0) && ((es_ES_score >= 0) || (es_MX_score >= 0) || (es_US_score >= 0))) {
                languageItems.add(new LanguageOption(es_ES, this.getString(R.string.language_spanish)));
            }

            Locale fi_FI = new Locale("fi", "FI");
            if (speaker.isLanguageAvailable(fi_FI) >= 0) {
                languageItems.add(new LanguageOption(fi_FI, this.getString(R.string.language_finnish)));
            }

            Locale fr_FR = new Locale("fr", "FR");
            Locale fr_CA = new Locale("fr", "CA");
            int fr_FR_score = speaker.isLanguageAvailable(fr_FR);
            int fr_CA_score = speaker.isLanguageAvailable(fr_CA);
            if (fr_FR_score > 0) {
                languageItems.add(new LanguageOption(fr_FR, this.getString(R.string.language_french)));
            }
            if (fr_CA_score > 0) {
                languageItems.add(new LanguageOption(fr_CA, this.getString(R.string.language_french_ca)));
            }
            if ((fr_FR_score <= 0) && (fr_CA_score <= 0) && ((fr_FR_score >= 0) || (fr_CA_score >= 0))) {
                // The generic French entry uses fr_CA but the plain French label, so a stored
                // "fr_CA" selects it.
                languageItems.add(new LanguageOption(fr_CA, this.getString(R.string.language_french)));
            }

            Locale hu_HU = new Locale("hu", "HU");
            if (speaker.isLanguageAvailable(hu_HU) >= 0) {
                languageItems.add(new LanguageOption(hu_HU, this.getString(R.string.language_hungarian)));
            }

            Locale it_IT = new Locale("it", "IT");
            if (speaker.isLanguageAvailable(it_IT) >= 0) {
                languageItems.add(new LanguageOption(it_IT, this.getString(R.string.language_italian)));
            }

            Locale ja_JP = new Locale("ja", "JP");
            if (speaker.isLanguageAvailable(ja_JP) >= 0) {
                languageItems.add(new LanguageOption(ja_JP, this.getString(R.string.language_japanese)));
            }

            Locale ko_KR = new Locale("ko", "KR");
            if (speaker.isLanguageAvailable(ko_KR) >= 0) {
                languageItems.add(new LanguageOption(ko_KR, this.getString(R.string.language_korean)));
            }

            Locale nl_NL = new Locale("nl", "NL");
            if (speaker.isLanguageAvailable(nl_NL) >= 0) {
                languageItems.add(new LanguageOption(nl_NL, this.getString(R.string.language_dutch)));
            }

            Locale no_NO = new Locale("no", "NO");
            if (speaker.isLanguageAvailable(no_NO) >= 0) {
                languageItems.add(new LanguageOption(no_NO, this.getString(R.string.language_norwegian)));
            }

            Locale pl_PL = new Locale("pl", "PL");
            if (speaker.isLanguageAvailable(pl_PL) >= 0) {
                languageItems.add(new LanguageOption(pl_PL, this.getString(R.string.language_polish)));
            }

            Locale pt_PT = new Locale("pt", "PT");
            Locale pt_BR = new Locale("pt", "BR");    // Brazil
            int pt_PT_score = speaker.isLanguageAvailable(pt_PT);
            int pt_BR_score = speaker.isLanguageAvailable(pt_BR);
            if (pt_PT_score > 0) {
                languageItems.add(new LanguageOption(pt_PT, this.getString(R.string.language_portuguese)));
            }
            if (pt_BR_score > 0) {
                languageItems.add(new LanguageOption(pt_BR, this.getString(R.string.language_portuguese_br)));
            }
            if ((pt_PT_score <= 0) && (pt_BR_score <= 0) && ((pt_PT_score >= 0) || (pt_BR_score >= 0))) {
                // The generic Portuguese entry uses pt_BR with the plain Portuguese label.
                languageItems.add(new LanguageOption(pt_BR, this.getString(R.string.language_portuguese)));
            }

            Locale ru_RU = new Locale("ru", "RU");
            if (speaker.isLanguageAvailable(ru_RU) >= 0) {
                languageItems.add(new LanguageOption(ru_RU, this.getString(R.string.language_russian)));
            }

            Locale sv_SE = new Locale("sv", "SE");
            if (speaker.isLanguageAvailable(sv_SE) >= 0) {
                languageItems.add(new LanguageOption(sv_SE, this.getString(R.string.language_swedish)));
            }

            Locale tr_TR = new Locale("tr", "TR");
            if (speaker.isLanguageAvailable(tr_TR) >= 0) {
                languageItems.add(new LanguageOption(tr_TR, this.getString(R.string.language_turkish)));
            }

            Locale zh_CN = new Locale("zh", "CN");
            Locale zh_TW = new Locale("zh", "TW");    // Taiwan
            int zh_CN_score = speaker.isLanguageAvailable(zh_CN);
            int zh_TW_score = speaker.isLanguageAvailable(zh_TW);
            if (zh_CN_score > 0) {
                languageItems.add(new LanguageOption(zh_CN, this.getString(R.string.language_mandarin)));
            }
            if (zh_TW_score > 0) {
                languageItems.add(new LanguageOption(zh_TW, this.getString(R.string.language_wan_cantonese)));
            }
            if ((zh_CN_score <= 0) && (zh_TW_score <= 0) && ((zh_CN_score >= 0) || (zh_TW_score >= 0))) {
                // The generic Chinese entry uses zh_CN.
                languageItems.add(new LanguageOption(zh_CN, this.getString(R.string.language_chinese)));
            }

            // sort the language items
            Collections.sort(languageItems, new LanguageLabelComparator(this));
        }

        // update UI
        this.runOnUiThread(new ListeningSettingsReadyTask(this, this));
    }

    @Override
    public final void onPrepared(boolean languageAutoDetectFailed) {
        // Playback starts as soon as the speaker reports it is prepared.
        speaker.play();
    }

    @Override
    public final void onNextSentence() {}

    @Override
    public final void onFinished() {
        this.setControlsEnabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are recorded; progress set in code, e.g. when stored values are shown,
        // is ignored and never written back.
        if (fromUser) {
            if (seekBar == speedSeekBar) pendingSpeedProgress = speedSeekBar.getProgress();
            else if (seekBar == pitchSeekBar) pendingPitchProgress = pitchSeekBar.getProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once per drag: a touch with no movement leaves the field at -1 and writes nothing.
        // Example: drag speed to 70, pending becomes 70, release calls setTtsSpeed(70) and resets
        // the field to -1.
        if (seekBar == speedSeekBar) {
            if (pendingSpeedProgress != -1) {
                UserPreferences.setTtsSpeed(this, pendingSpeedProgress);
                pendingSpeedProgress = -1;
            }
        } else if (seekBar == pitchSeekBar) {
            if (pendingPitchProgress != -1) {
                UserPreferences.setTtsPitch(this, pendingPitchProgress);
                pendingPitchProgress = -1;
            }
        }
    }

    /** Enables or disables the settings controls. */
    private void setControlsEnabled(final boolean enabled) {
        // Always posted to the UI thread, so it may be called from any thread.
        runOnUiThread(new ListeningSettingsEnableTask(this, enabled));
    }

}
