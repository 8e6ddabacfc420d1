/*
 * Inflates every layout listed in LAYOUTS under each of the four app themes and checks that each
 * listed id is present and is of the type the code casts it to. A layout or theme change that
 * drops or retypes a view therefore fails with the layout and id named. The about_dialog layout
 * also has its text checked for the two placeholders.
 */
package pl.garvafen.instafetch;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Short alias that keeps the table readable; since the check uses isInstance, TextView also
     * accepts subclasses such as Button and EditText.
     */
    private static final Class<?> T = TextView.class;

    /** Each row: a layout, then pairs of a view id its code looks up and the type the code casts to. */
    private static final Object[][] LAYOUTS = {
        {R.layout.dashboard, android.R.id.list, ListView.class, R.id.last_read_article, View.class,
            R.id.list_item_article_title, T, R.id.list_item_article_domain, T,
            R.id.article_content_status_image, ImageView.class, R.id.article_like_status_image, ImageView.class,
            R.id.last_read_article_section_header, View.class, R.id.folders_section_header, View.class,
            R.id.feedback_text_view, T},
        {R.layout.folders_list_item, R.id.folder_icon, ImageView.class, R.id.list_item_folder_name, T,
            R.id.list_item_folder_stats, T},
        {R.layout.view_folder, android.R.id.list, ListView.class, R.id.context_menu_for_checked_articles, View.class,
            R.id.feedback_text_view, T},
        {R.layout.articles_list_item_read, R.id.article_check_box, CheckBox.class, R.id.article_check_box_container, View.class,
            R.id.article_info_container, View.class, R.id.list_item_article_title, T, R.id.list_item_article_domain, T,
            R.id.article_content_status_image, ImageView.class, R.id.article_like_status_image, ImageView.class},
        {R.layout.articles_list_item_unread, R.id.article_check_box, CheckBox.class, R.id.article_check_box_container, View.class,
            R.id.article_info_container, View.class, R.id.list_item_article_title, T, R.id.list_item_article_domain, T,
            R.id.article_content_status_image, ImageView.class, R.id.article_like_status_image, ImageView.class},
        {R.layout.set_as_default_view, R.id.default_action_info_text_view, T, R.id.set_as_default_check_box, CheckBox.class},
        {R.layout.search_articles, android.R.id.list, ListView.class, R.id.query_to_generic_info, View.class,
            R.id.query_to_generic_info_text_view, T, R.id.feedback_text_view, T},
        {R.layout.view_articles_liked_by_friends, android.R.id.list, ListView.class, R.id.feedback_text_view, T},
        {R.layout.articles_liked_by_friends_list_item, R.id.list_item_article_title, T, R.id.list_item_article_domain, T,
            R.id.list_item_article_liked_by, T},
        {R.layout.credentials_dialog, R.id.username_text_box, EditText.class, R.id.password_text_box, EditText.class},
        {R.layout.settings, android.R.id.list, ListView.class},
        {R.layout.settings_list_item, R.id.settings_list_item_label, T, R.id.settings_list_item_descr, T,
            R.id.settings_list_item_check_box, CheckBox.class, R.id.settings_list_item_icon_more, ImageView.class},
        {R.layout.settings_list_header, R.id.settings_list_section_header_label, T},
        {R.layout.spinner_item, android.R.id.text1, T},
        {R.layout.listening_settings, R.id.speed_seek_bar, SeekBar.class, R.id.pitch_seek_bar, SeekBar.class,
            R.id.btn_tts_reset, Button.class, R.id.btn_tts_play_sample, Button.class,
            R.id.tts_default_language_spinner, Spinner.class, R.id.btn_tts_install_voices, Button.class,
            R.id.auto_detect_speech_language_check_box, CheckBox.class, R.id.auto_start_speech_check_box, CheckBox.class},
        {R.layout.install_voices_settings},
        {R.layout.voices_list_item, R.id.voice_info_language, T, R.id.voice_info_name_and_gender, T,
            R.id.btn_play_voice_sample, Button.class},
        {R.layout.listen_article, R.id.speak_pause_button, ImageButton.class, R.id.previous_sentence_button, ImageButton.class,
            R.id.next_sentence_button, ImageButton.class, R.id.current_sentence_index_text_view, T,
            R.id.sentences_count_text_view, T, R.id.sentences_seek_bar, SeekBar.class, R.id.current_sentence_text_view, T,
            R.id.article_title_label, T, R.id.article_domain_label, T, R.id.article_date_label, T,
            R.id.article_domain_date_separator, T},
        {R.layout.feature_highlights, R.id.feature_highlights_view_flipper, ViewFlipper.class,
            R.id.btn_feature_highlights_prev, Button.class, R.id.btn_feature_highlights_next, Button.class,
            R.id.btn_feature_highlights_skipfinish, Button.class,
            R.id.feature_highlights_view_page_title_1, T, R.id.feature_highlights_view_page_text_1, T,
            R.id.feature_highlights_view_page_title_2, T, R.id.feature_highlights_view_page_text_2, T,
            R.id.feature_highlights_view_page_title_3, T, R.id.feature_highlights_view_page_text_3, T,
            R.id.feature_highlights_view_page_title_4, T, R.id.feature_highlights_view_page_text_4, T,
            R.id.feature_highlights_view_page_title_5, T, R.id.feature_highlights_view_page_text_5, T},
        {R.layout.welcome_screen, R.id.btn_welcome_screen_log_in, Button.class,
            R.id.btn_welcome_screen_create_account, Button.class, R.id.password_text_box, EditText.class},
        {R.layout.about_dialog, R.id.dialog_text, T},
        {R.layout.view_article, R.id.layout_view_article, View.class,
            R.id.article_web_view, pl.garvafen.instafetch.webview.ArticleWebView.class,
            R.id.article_bottom_progress_bar, android.widget.ProgressBar.class},
        {R.layout.install_specific_voices_settings, R.id.tts_voices_info_text_view, T,
            R.id.voices_list_view, VoicesListView.class, R.id.btn_search_market, Button.class},
        {R.layout.font_size_dialog, R.id.font_size_picker, com.quietlycoding.android.picker.NumberPicker.class},
    };

    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUpUnderEveryTheme() {
        // Each theme gets a fresh ContextThemeWrapper over the application, so every theme
        // attribute a layout uses must resolve under all four themes.
        for (int theme : new int[] {R.style.Theme_ClassicLight, R.style.Theme_ClassicDark,
                R.style.Theme_ModernLight, R.style.Theme_ModernDark}) {
            LayoutInflater inflater = LayoutInflater.from(
                    new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme));
            for (Object[] row : LAYOUTS) {
                // Inflated without a parent; only the resulting view tree is inspected.
                View root = inflater.inflate((Integer) row[0], null);
                // Entry name such as "dashboard", used in failure messages and to pick out
                // about_dialog below.
                String layout = root.getResources().getResourceEntryName((Integer) row[0]);
                // Entries after index 0 come in id and type pairs, hence the step of 2; a row
                // holding only a layout, such as install_voices_settings, checks just that it
                // inflates.
                for (int i = 1; i < row.length; i += 2) {
                    View view = root.findViewById((Integer) row[i]);
                    // isInstance is false for null, so one assertion covers both a missing id and
                    // a wrong type, e.g. "dashboard needs feedback_text_view as TextView"; the
                    // message does not name the theme.
                    assertTrue(layout + " needs " + root.getResources().getResourceEntryName((Integer) row[i])
                            + " as " + ((Class<?>) row[i + 1]).getSimpleName(), ((Class<?>) row[i + 1]).isInstance(view));
                }
                if (layout.equals("about_dialog")) {
                    // InfoSettings fills these placeholders in the text it finds in the view.
                    String text = ((TextView) root.findViewById(R.id.dialog_text)).getText().toString();
                    assertTrue(text, text.contains("${versionName}") && text.contains("${copyrightYears}"));
                }
            }
        }
    }
}
