/*
 * Extends the platform number picker to restyle its internal EditText whenever one is added as a
 * child, giving it theme-coloured, bold sans-serif text at a fixed size and a watcher that commits
 * typed numbers inside the picker's range. On API 28 and below, the three-argument addView also
 * uses reflection to swap the platform's private selection divider for a plain drawable in the
 * theme colour.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Field;

public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Shared by every instance, so changing it affects pickers whose text field is added
     * afterwards.
     */
    protected static int textSize = 28;
    protected int cachedLength = 0;

    public NumberPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        try {
            // Steps every 30 ms while an increment or decrement button is held down.
            this.setOnLongPressUpdateInterval(30);
        } catch (Exception e) {
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
        // Versions above P return here, so the divider reflection runs only on P and older.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return;
        }
        tintSelectionDivider();
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    private void tintSelectionDivider() {
        try {
            Class<?> clazz = null;
            clazz = android.widget.NumberPicker.class;
            Field dividerField = null;
            try {
                // A missing field prints the stack trace and leaves the divider as it was; other
                // failures, such as a rejected set, fall to the outer catch.
                dividerField = clazz.getDeclaredField("mSelectionDivider");
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }

            if (dividerField != null) {
                int color = AppUtils.getThemeColor();
                ColorDrawable colorDrawable = new ColorDrawable(color);
                // The private field is opened and overwritten on this instance only, with a new
                // ColorDrawable on each call.
                dividerField.setAccessible(true);
                dividerField.set(this, colorDrawable);
            }
        } catch (Exception e) {
        }
    }

    private void styleEditText(View view) {
        try {
            if (view instanceof EditText) {
                EditText txt = (EditText) view;
                txt.setTextSize(textSize); // scaled pixels
                txt.setTextColor(AppUtils.getThemeColor());
                txt.setHighlightColor(Color.WHITE);
                txt.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
                // Each EditText passed to any addView overload gets its own watcher.
                addTextWatcher(txt);
            }
        } catch (Exception e) {
            // ignore;
        }
    }

    public void addTextWatcher(EditText edit) {
        try {
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {
                        // Typed text in range becomes the value: "95" after "120" sets 95; with a
                        // range of 94 to 108, "9" waits for "98" (setting 9 would turn the text
                        // into 94). Empty or non-numeric text throws, and the catch ignores it.
                        int value = Integer.parseInt(s.toString());
                        if (value >= getMinValue() && value <= getMaxValue()) setValue(value);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        } // ignore
    }
}
