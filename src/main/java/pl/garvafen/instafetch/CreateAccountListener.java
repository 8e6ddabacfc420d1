/*
 * Click handler for the account-creation dialog. It reads the user name and password from the
 * dialog view and shows a blocking progress dialog under Constants.DIALOG_CREATING_ACCOUNT. It
 * then runs CreateAccountTask on the ServiceLocator executor, handing it that progress dialog.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.ServiceLocator;

final class CreateAccountListener implements DialogInterface.OnClickListener {
    final View view;
    final Activity activity;

    CreateAccountListener(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int id) {
        EditText userNameBox = (EditText) view.findViewById(R.id.username_text_box);
        String userName = userNameBox.getText().toString();

        // A blank or whitespace-only user name does nothing, with no message. The password is not
        // checked and may be empty.
        if (userName != null && userName.trim().length() != 0) {
            EditText passwordBox = (EditText) view.findViewById(R.id.password_text_box);
            String password = passwordBox.getText().toString();

            ProgressDialog progress = new ProgressDialog(activity);
            // Not cancelable, so the user cannot dismiss it while the task is running.
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage(activity.getString(R.string.dialog_message_creating_account));

            DialogManager.showDialog(activity, Constants.DIALOG_CREATING_ACCOUNT, progress);

            ServiceLocator.getTaskExecutor().execute(new CreateAccountTask(activity, userName, password, progress));
        }
    }
}
