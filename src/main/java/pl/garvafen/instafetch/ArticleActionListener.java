/*
 * Handles item clicks in the article-action dialog built by ActivityLauncher.handleArticleTouch.
 * It runs the chosen action, saves it as the default touch action when the check box is ticked,
 * and dismisses the dialog.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import pl.garvafen.instafetch.preferences.UserPreferences;

/**
 * Item 0 opens the article view, item 1 listens to the article, and any other index only
 * dismisses the dialog.
 */
final class ArticleActionListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ArticleProvider article;
    final Integer dialogId;
    final CheckBox setAsDefaultBox;

    ArticleActionListener(Activity currentActivity, ArticleProvider articleProvider, Integer dialogId, CheckBox setAsDefaultCheckBox) {
        activity = currentActivity;
        article = articleProvider;
        this.dialogId = dialogId;
        setAsDefaultBox = setAsDefaultCheckBox;
    }

    public final void onClick(DialogInterface dialog, int itemIndex) {
        if (itemIndex == 0 || itemIndex == 1) {
            if (itemIndex == 0) {
                ActivityLauncher.openArticleView(activity, article);
            } else if (itemIndex == 1)
                ActivityLauncher.listenToArticle(activity, dialogId, article);

            boolean setAsDefault = setAsDefaultBox.isChecked();

            // Only item 0 is ever saved, stored as 1, which handleArticleTouch maps to
            // openArticleView; choosing item 1 never changes the default.
            if (setAsDefault && itemIndex != 1) {
                UserPreferences.setDefaultArticleTouchAction(activity, itemIndex + 1);
            }

            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
