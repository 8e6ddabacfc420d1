package pl.garvafen.instafetch.util;

import android.app.Activity;
import android.widget.TextView;

import pl.garvafen.instafetch.R;

/**
 * Looks up the feedback_text_view TextView when it runs, not when it is built, and sets its text.
 * If the activity's current layout lacks that view, nothing happens.
 */
final class SetFeedbackTextTask implements Runnable {
    final Activity activity;
    final String text;

    SetFeedbackTextTask(final Activity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    public void run() {
        final TextView textView =
            (TextView)activity.findViewById(R.id.feedback_text_view);

        if (textView != null) textView.setText(text);
    }
}
