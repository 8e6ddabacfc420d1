/*
 * Static helpers that build and start intents for the app's screens, article actions, sharing,
 * e-mail, store pages and text-to-speech setup. Article actions first pass ensureArticleAvailable.
 * handleArticleTouch then acts on the stored default touch action, either directly or through a
 * dialog whose ArticleActionListener calls back into openArticleView or listenToArticle. The
 * sharing methods build the subject and body with articleSubject and textWithUrl and end in the
 * shareText chooser. The store methods pick a URI by Constants.publisher, and the TTS methods use
 * ttsIntent to aim at the default engine.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.HtmlUtils;
import pl.garvafen.instafetch.util.InputViewUtils;
import pl.garvafen.instafetch.util.NetworkChecker;

/**
 * Every method is static and the class keeps no fields, so nothing is shared between calls.
 */
public final class ActivityLauncher {

    /**
     * Starts the intent from dashboardIntent, so opening the dashboard here and building its
     * intent elsewhere give the same target.
     */
    public static void openDashboard(Context context) {
        context.startActivity(dashboardIntent(context));
    }

    /**
     * Opens the address with a VIEW intent and turns a missing handler into the checked
     * ActivityLaunchException. The address is only checked for being non-empty, since Uri.parse
     * accepts any string.
     */
    public static void openUrl(Context context, String address) throws ActivityLaunchException {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }


        if (address == null || address.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        }

        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(address));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new ActivityLaunchException(e);
        }
    }

    /**
     * Puts the URL into the intent as EXTRA_TEXT and the title as the extra SaveToInstaFetch reads.
     */
    public static void sendToInstaFetch(Context context, String articleUrl, String articleTitle) {
        // All three arguments are required; an empty title is rejected here rather than replaced
        // with a default as the sharing methods do.
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (articleUrl == null || articleUrl.length() == 0) {
            throw new IllegalArgumentException("Argument url can't be null nor empty.");
        }
        if (articleTitle == null || articleTitle.length() == 0) {
            throw new IllegalArgumentException("Argument title can't be null nor empty.");
        }

        Intent intent = new Intent(context, SaveToInstaFetch.class);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, articleUrl);
        intent.putExtra("pl.garvafen.instafetch.SaveToInstaFetch.TITLE", articleTitle);
        context.startActivity(intent);
    }

    /**
     * Acts on the stored default touch action: 0 asks through a dialog, 1 opens the article view,
     * 2 listens, and any other value throws UnsupportedOperationException. When
     * ensureArticleAvailable refuses, nothing happens beyond its toast.
     */
    public static void handleArticleTouch(Activity currentActivity, Integer dialogId, ArticleProvider articleProvider) {
        if (ensureArticleAvailable(currentActivity, articleProvider)) {
            int defaultArticleTouchAction = UserPreferences.getDefaultArticleTouchAction(currentActivity);

            switch (defaultArticleTouchAction) {
                case 0:
                    LayoutInflater inflater = currentActivity.getLayoutInflater();
                    // Inflated without a parent because the dialog takes it as its custom view
                    // below.
                    View setAsDefaultView = inflater.inflate(R.layout.set_as_default_view, null);
                    float screenScale = currentActivity.getResources().getDisplayMetrics().density;
                    TextView infoTextView = (TextView) setAsDefaultView.findViewById(R.id.default_action_info_text_view);
                    CheckBox setAsDefaultCheckBox = (CheckBox) setAsDefaultView.findViewById(R.id.set_as_default_check_box);
                    InputViewUtils.setCheckBoxSpacing(setAsDefaultCheckBox, screenScale);
                    // The info text follows the check box: it is shown while the box is checked
                    // and hidden otherwise.
                    CompoundButton.OnCheckedChangeListener toggleVisibilityListener = new VisibilityToggleListener(infoTextView);
                    setAsDefaultCheckBox.setOnCheckedChangeListener(toggleVisibilityListener);
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity).setIcon(R.drawable.ic_dialog_menu_generic).setTitle(R.string.dialog_title_choose_article_touch_action);
                    // The listener holds the check box so that, once an item is chosen, it can
                    // read whether to save that choice as the default.
                    DialogInterface.OnClickListener clickListener = new ArticleActionListener(currentActivity, articleProvider, dialogId, setAsDefaultCheckBox);
                    builder = builder.setItems(R.array.article_actions, clickListener);
                    builder = builder.setView(setAsDefaultView);
                    AlertDialog dialog = builder.create();
                    // DialogManager keeps the dialog under the given dialog id.
                    DialogManager.showDialog(currentActivity, dialogId, dialog);
                    break;
                case 1:
                    openArticleView(currentActivity, articleProvider);
                    break;
                case 2:
                    listenToArticle(currentActivity, dialogId, articleProvider);
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown default article touch action (" + defaultArticleTouchAction + ").");
            }
        }
    }

    /**
     * Hands the provider to ViewArticle through its static setter rather than intent extras, and
     * does so before startActivity.
     */
    public static void openArticleView(Context context, ArticleProvider articleProvider) {
        if (ensureArticleAvailable(context, articleProvider)) {
            Intent intent = new Intent(context, ViewArticle.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            ViewArticle.setPendingArticle(articleProvider);
            context.startActivity(intent);
        }
    }

    /**
     * The availability check comes first, so without fetched content and without a network the
     * user gets the network toast instead of the dialog.
     */
    public static void listenToArticle(Activity currentActivity, Integer dialogId, ArticleProvider articleProvider) {
        if (ensureArticleAvailable(currentActivity, articleProvider)) {
            // Listening only shows the pro-only dialog here.
            ProOnlyDialogs.showProOnlyDialog(currentActivity, dialogId);
        }
    }

    /**
     * Shares the bare article URL. A null or empty title, or one equal to the untitled string
     * ignoring case, is replaced by the default share subject.
     */
    public static void shareArticleUrl(Context context, String articleUrl, String articleTitle) {
        String resolvedTitle = articleTitle == null || articleTitle.length() <= 0 || articleTitle.equalsIgnoreCase(context.getString(R.string.article_title_untitled))
                ? context.getString(R.string.share_article_default_subject_for_article_url) : articleTitle;
        String textToShare = articleUrl;
        if (!textToShare.endsWith("\n")) {
            textToShare += "\n";
        }

        textToShare += "\n--\n" + context.getString(R.string.share_article_signature);
        shareText(context, articleUrl, resolvedTitle, context.getString(R.string.share_article_url_chooser_title));
    }

    /**
     * The body is the extracted body text, then a '--' line and the URL, then the signature on its
     * own line. articleSubject supplies the subject and puts the untitled string in place of a
     * missing title.
     */
    public static void shareArticleText(Context context, String articleUrl, String articleTitle, String articleContent) {
        String subjectForArticleText = articleSubject(context, articleUrl, articleTitle);
        String articleText = HtmlUtils.extractBodyText(articleContent);
        String articleTextWithUrl = textWithUrl(articleText, articleUrl);
        String articleTextAndSignature = articleTextWithUrl + "\n" + context.getString(R.string.share_article_signature);
        shareText(context, articleTextAndSignature, subjectForArticleText, context.getString(R.string.share_article_text_chooser_title));
    }

    /**
     * selectedText must be non-null because toString is called on it. A missing title becomes the
     * untitled string before the subject template is filled.
     */
    public static void shareSelectedText(Context context, String articleUrl, String articleTitle, CharSequence selectedText) {
        if (articleUrl == null || articleUrl.length() == 0) {
            throw new IllegalArgumentException("Argument articleUrl can't be null.");
        }

        String resolvedTitle = articleTitle == null || articleTitle.length() == 0 ? context.getString(R.string.article_title_untitled) : articleTitle;
        String subject = context.getString(R.string.share_article_subject_for_selected_text_from_article_template).replace("${articleTitle}", resolvedTitle).replace("${articleUrl}", articleUrl);
        String selectedTextWithUrl = textWithUrl(selectedText.toString(), articleUrl);
        selectedTextWithUrl += "\n" + context.getString(R.string.share_article_signature);
        shareText(context, selectedTextWithUrl, subject, context.getString(R.string.share_selected_text_chooser_title));
    }

    /**
     * Requires the URL and a non-null text, and mails the article to the address stored in
     * preferences. With no address set, a toast appears only when the context is an Activity;
     * otherwise the call does nothing.
     */
    public static void saveToEvernote(Context context, String articleUrl, String articleTitle, String articleText) {
        if (articleUrl == null || articleUrl.length() == 0) {
            throw new IllegalArgumentException("Argument articleUrl can't be null nor empty.");
        }
        if (articleText == null) {
            throw new IllegalArgumentException("Argument articleContent can't be null nor empty.");
        }

        String evernoteEmail = UserPreferences.getEvernoteEmail(context);

        if (evernoteEmail == null || evernoteEmail.length() == 0) {
            if (context instanceof Activity) {
                Toaster.showResourceToast((Activity) context, R.string.msg_cant_add_to_evernote_because_email_is_not_set);
            }
        } else {
            String resolvedTitle = articleTitle == null || articleTitle.length() == 0 ? context.getString(R.string.article_title_untitled) : articleTitle;
            String emailSubject = articleSubject(context, articleUrl, resolvedTitle);
            String emailBody;

            // Empty text still yields a body: the URL, a '--' line and the signature. This keeps
            // sendEmail's non-empty body check satisfied.
            if (articleText != null && articleText.length() > 0) {
                emailBody = HtmlUtils.extractBodyText(articleText);
                emailBody = textWithUrl(emailBody, articleUrl);
                emailBody += "\n" + context.getString(R.string.share_article_signature);
            } else {
                emailBody = articleUrl + "\n\n--\n" + context.getString(R.string.share_article_signature);
            }

            sendEmail(context, evernoteEmail, emailSubject, emailBody);
        }
    }

    /**
     * Every argument must be non-null and non-empty. The message/rfc822 type limits the chooser to
     * e-mail handlers.
     */
    public static void sendEmail(Context context, String recipient, String subject, String text) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (recipient == null || recipient.length() == 0) {
            throw new IllegalArgumentException("Argument to can't be null nor empty.");
        }
        if (subject == null || subject.length() == 0) {
            throw new IllegalArgumentException("Argument subject can't be null nor empty.");
        }
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("Argument body can't be null nor empty.");
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one.
        String[] to = {recipient};
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_logs_chooser_title)));
    }

    public static void openSettings(Context context) {
        Intent prefsIntent = new Intent(context, Settings.class);
        context.startActivity(prefsIntent);
    }

    /**
     * Targets the system settings screen by explicit package and class name. If that activity is
     * absent, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void openTtsSettings(Activity activity) {
        Intent ttsSettingsIntent = new Intent();
        String ttsSettingsPackage = "com.android.settings";
        String ttsSettingsClass = "com.android.settings.TextToSpeechSettings";
        ComponentName targetComponent = new ComponentName(ttsSettingsPackage, ttsSettingsClass);
        ttsSettingsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        ttsSettingsIntent.setComponent(targetComponent);
        ttsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(ttsSettingsIntent);
    }

    /**
     * Builds, without starting, a ViewFolder intent with the folder id in the long extra
     * "FolderId". The receiver must read that exact key as a long.
     */
    public static Intent folderIntent(Context context, long folderId) {
        Intent intent = new Intent(context, ViewFolder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("FolderId", folderId);
        return intent;
    }

    public static Intent dashboardIntent(Context context) {
        return new Intent(context, Dashboard.class);
    }

    public static void openFeatureHighlights(Context context) {
        context.startActivity(new Intent(context, FeatureHighlights.class));
    }

    /**
     * Picks a store URI by publisher, then by a device check, and otherwise uses a market: URI. If
     * no app handles it, the web subscription page opens instead, with the stored user name
     * encoded into its query. A null name leaves that parameter empty, and a failure there
     * propagates as ActivityLaunchException.
     */
    public static void openAppStore(Context context) throws ActivityLaunchException {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }

        Intent intent;

        // The literal sits on the left of equals, so a null publisher falls through to the later
        // branches.
        if ("Amazon".equals(Constants.publisher)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=YOUR_APP_PACKAGE"));
        } else if ("Samsung".equals(Constants.publisher)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("samsungapps://ProductDetail/YOUR_APP_PACKAGE"));
        } else if ("Vodafone".equals(Constants.publisher)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("vfstore://article/id/YOUR_APP_ID"));
        } else if (DeviceInfo.isBlackBerry()) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("appworld://content/YOUR_APP_ID"));
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=YOUR_APP_PACKAGE"));
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String userName = UserPreferences.getUserName(context);
            String encodedUrl = "http://www.app.example/subscriptions/subscribe?instapaperUserName=${instapaperUserName}";
            // URLEncoder escapes the name for the query; for example, 'a b' becomes 'a+b'.
            String accountName = userName != null ? URLEncoder.encode(userName) : "";
            encodedUrl = encodedUrl.replace("${instapaperUserName}", accountName);
            openUrl(context, encodedUrl);
        }
    }

    /**
     * Both TTS methods go through ttsIntent so the request reaches the default engine when it can
     * be matched.
     */
    public static void installTtsData(Activity activity) {
        Intent installTtsDataIntent = ttsIntent(activity, TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        activity.startActivity(installTtsDataIntent);
    }

    public static void checkTtsData(Activity activity) {
        Intent intent = ttsIntent(activity, TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Request code 1 identifies this check when the result comes back in the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Returns a search intent without starting it, with the term URL-encoded, so 'text speech' is
     * sent as 'text+speech'. Only the publisher constant picks the store here; there is no device
     * check as in openAppStore.
     */
    public static Intent searchStoreIntent(Context context, String searchTerm) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can't be null.");
        }
        if (searchTerm == null || searchTerm.length() == 0) {
            throw new IllegalArgumentException("Argument query can't be null nor empty.");
        }

        Intent intent;

        if ("Amazon".equals(Constants.publisher)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.amazon.com/s/?url=search-alias%3Dmobile-apps&field-keywords=" + URLEncoder.encode(searchTerm)));
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + URLEncoder.encode(searchTerm)));
        }

        return intent;
    }

    /**
     * Shared end point for all sharing. The text and chooser title are required, and the subject
     * is added only when it is non-empty.
     */
    private static void shareText(Context context, String textToShare, String subject, String chooserTitle) {
        if (textToShare == null || textToShare.length() == 0) {
            throw new IllegalArgumentException("Argument text can't be null nor empty.");
        }
        if (chooserTitle == null || chooserTitle.length() == 0) {
            throw new IllegalArgumentException("Argument chooseTitle can't be null.");
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);

        if (subject != null && subject.length() > 0) {
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }

        context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }

    /**
     * Fills the article-text subject template by replacing ${articleTitle} first and then
     * ${articleUrl}. A missing title becomes the untitled string.
     */
    private static String articleSubject(Context context, String articleUrl, String articleTitle) {
        if (articleUrl == null || articleUrl.length() == 0) {
            throw new IllegalArgumentException("Argument articleUrl can't be null.");
        }

        String resolvedTitle = articleTitle == null || articleTitle.length() == 0 ?
                context.getString(R.string.article_title_untitled)
                : articleTitle;
        String articleSubjectTemplate = context.getString(R.string.share_article_subject_for_article_text_template);
        return articleSubjectTemplate
                .replace("${articleTitle}", resolvedTitle)
                .replace("${articleUrl}", articleUrl);
    }

    /**
     * Appends a separator and the URL, adding a newline first only when the text lacks one.
     * Example: 'Hi' and 'Hi\n' with URL u both give 'Hi\n\n--\nu'. An empty text gives
     * '\n\n--\nu'.
     */
    private static String textWithUrl(String textToShare, String articleUrl) {
        if (textToShare == null) {
            throw new IllegalArgumentException("Argument textToShare can't be null.");
        }
        if (articleUrl == null || articleUrl.length() == 0) {
            throw new IllegalArgumentException("Argument articleUrl can't be null nor empty.");
        }

        String result = textToShare;

        if (!result.endsWith("\n")) {
            result += "\n";
        }

        result += "\n--\n" + articleUrl;
        return result;
    }

    /**
     * Articles whose content is already fetched pass at once; others need a network connection,
     * and without one the method returns false.
     */
    private static boolean ensureArticleAvailable(Context context, ArticleProvider articleProvider) {
        // Content that is already fetched needs no network, so the check is skipped.
        if (!articleProvider.isContentFetched()) {
            if (!NetworkChecker.isNetworkAvailable(context)) {
                // The toast needs an Activity; other contexts only get false back.
                if (context instanceof Activity) {
                    Activity currentActivity = (Activity) context;
                    Toaster.showResourceToast(currentActivity, R.string.msg_cant_do_because_network_is_not_available);
                }
                return false;
            }
            UserPreferences.isWifiOnlyModeEnabled();
        }

        return true;
    }

    /**
     * Reads the default engine package from the secure setting tts_default_synth and lists the
     * activities that handle the action. It then makes the intent explicit for one from that
     * package. Example: with default package p and handlers from p and q, p's class is set. With
     * no match or no setting, the intent carries only the action and is resolved normally.
     */
    private static Intent ttsIntent(Activity activity, String intentAction) {
        if (intentAction == null || intentAction.length() == 0) {
            throw new IllegalArgumentException("Argument action can't be null nor empty.");
        }

        String selectedEnginePackageName = android.provider.Settings.Secure.getString(activity.getContentResolver(), "tts_default_synth");
        String selectedEngineClassName = null;
        Intent resolutionIntent = new Intent();
        resolutionIntent.setAction(intentAction);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> engineActivities = pm.queryIntentActivities(resolutionIntent, 0);

        if (selectedEnginePackageName != null && selectedEnginePackageName.length() > 0) {
            // Stops at the first match, so an engine with several handling activities gets the one
            // listed first.
            for (ResolveInfo info : engineActivities) {
                ActivityInfo activityInfo = info.activityInfo;

                if (activityInfo != null) {
                    String packageName = activityInfo.packageName;
                    String className = activityInfo.name;

                    if (selectedEnginePackageName.equals(packageName)) {
                        selectedEnginePackageName = packageName;
                        selectedEngineClassName = className;
                        break;
                    }
                }
            }
        }

        if (selectedEnginePackageName == null || selectedEnginePackageName.length() == 0
                || selectedEngineClassName == null || selectedEngineClassName.length() == 0) {
            // No default TTS engine is set or none of its activities handles the action.
        } else {
            // Route the intent to the default TTS engine's activity.
            resolutionIntent.setClassName(selectedEnginePackageName, selectedEngineClassName);
        }

        return resolutionIntent;
    }
}
