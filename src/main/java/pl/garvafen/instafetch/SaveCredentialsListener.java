/*
 * Dialog click handler that copies the user name and password from the dialog's text boxes into
 * UserPreferences.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import pl.garvafen.instafetch.preferences.UserPreferences;

final class SaveCredentialsListener implements DialogInterface.OnClickListener {
    final InstapaperSettings settings;
    final View view;
    final Activity activity;

    SaveCredentialsListener(InstapaperSettings settings, View view, Activity activity) {
        this.settings = settings;
        this.view = view;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int id) {
        EditText userNameBox = (EditText) view.findViewById(R.id.username_text_box);
        String userName = userNameBox.getText().toString();
        EditText passwordBox = (EditText) view.findViewById(R.id.password_text_box);
        String password = passwordBox.getText().toString();
        // Both values are stored as typed, with no trimming and no check for empty input, and a
        // later save replaces them.
        UserPreferences.setUserName(activity, userName);
        UserPreferences.setPassword(activity, password);
    }
}
