/*
 * Handles Enter in a text field by hiding the soft keyboard and moving focus to an optional next
 * view.
 */
package pl.garvafen.instafetch.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener
{
    final Activity activity;
    final View view;

    EnterKeyListener(Activity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final boolean onKey(View source, int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // The key action isn't checked, so both down and up events are consumed; returning true
        // also stops the field's own Enter handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            InputViewUtils.hideKeyboard(this.activity, source.getWindowToken());

            if (this.view != null)
            {
                this.view.requestFocus();
            }

            handled = true;
        }

        return handled;
    }
}
