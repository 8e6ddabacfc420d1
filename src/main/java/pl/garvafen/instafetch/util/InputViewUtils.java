/*
 * Helpers for the soft keyboard and input widgets. They wire the Enter key through
 * EnterKeyListener, hide the keyboard, and measure keyboard and title bar heights from the
 * window's visible display frame.
 */
package pl.garvafen.instafetch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

public final class InputViewUtils
{
    public static void setEnterKeyAction(Activity activity, EditText editText, View nextFocusedView)
    {
        editText.setOnKeyListener(new EnterKeyListener(activity, nextFocusedView));
    }

    /**
     * Without a next view, Enter only hides the keyboard.
     */
    public static void setEnterKeyAction(Activity activity, EditText editText)
    {
        setEnterKeyAction(activity, editText, null);
    }

    public static void hideKeyboard(Context context, IBinder windowToken)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Display height minus the visible frame's bottom, clamped at 0, plus the clamped visible top:
     * a display of 800 with frame top 25 and bottom 500 gives 300 + 25 = 325.
     */
    public static int getKeyboardHeight(Window window)
    {
        Display display = window.getWindowManager().getDefaultDisplay();
        Rect rect = getVisibleFrame(window);

        int visibleTop =  getVisibleTop(rect);
        int displayHeight = display.getHeight();
        int keyboardHeight = displayHeight - rect.bottom;

        if (keyboardHeight < 0)
            keyboardHeight = 0;

        return visibleTop + keyboardHeight;
    }

    /**
     * The gap between the content view's top and the visible top, never negative: a content top of
     * 75 and a visible top of 25 give 50.
     */
    public static  int getTitleBarHeight(Window window)
    {
        Rect rect = getVisibleFrame(window);

        int visibleTop =  getVisibleTop(rect);
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - visibleTop;

        if (titleBarHeight < 0)
            titleBarHeight = 0;

        return titleBarHeight;
    }

    public static void setCheckBoxSpacing(CheckBox checkBox, float density)
    {
        if (checkBox == null)
            throw new IllegalArgumentException("Argument checkBox can't be null.");

        // Adds 8 dp to the left padding, rounded to pixels: density 1.5 gives (int)12.5 = 12, and
        // each further call adds another 12.
        checkBox.setPadding(checkBox.getPaddingLeft()+ (int)(8.0f * density + 0.5f), checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    private static Rect getVisibleFrame(Window window)
    {
        View decorView = window.getDecorView();
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);

        return visibleFrame;
    }

    /**
     * Clamps a negative frame top to 0.
     */
    private static int getVisibleTop(Rect frame)
    {
        int visibleTop = frame.top;

        if (visibleTop < 0)
            visibleTop = 0;

        return visibleTop;
    }
}
