/*
 * Stand-in for the NumberPicker widget of the com.quietlycoding.android.picker library, which no
 * package registry serves. It keeps only the members ReadingSettings and
 * ReadingSettingsNumberPickerDialogListener call, and hands the work to android.widget.NumberPicker.
 */
package com.quietlycoding.android.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Font size picker: e() and a() set the range 3..80 that ReadingSettings clamps to, a(int) the
 * shown value, f() commits typed text and d() returns the picked value.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(final Context context) {
        super(context);
    }

    public NumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the lowest value. */
    public void e() {
        setMinValue(3);
    }

    /** Sets the highest value. */
    public void a() {
        setMaxValue(80);
    }

    /** Shows the given value. */
    public void a(final int value) {
        setValue(value);
    }

    /** Takes the focus away, so a value typed into the text field is committed. */
    public void f() {
        clearFocus();
    }

    /** Returns the picked value. */
    public int d() {
        return getValue();
    }
}
