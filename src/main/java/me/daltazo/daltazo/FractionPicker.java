/*
 * Styles the picker's children as the framework adds them: each addView overload passes the new
 * child to styleChildView, and only an EditText child is changed. The overload taking an index and
 * layout params also swaps the framework's private selection divider for a theme-coloured drawable
 * by reflection, on Android 9 and lower only. The constructor shortens the long-press step
 * interval to 30 ms.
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
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose input field gets the theme colour and bold text, and which commits a typed
 * number.
 */
public class FractionPicker extends NumberPicker {
    /**
     * Input-field text size, passed to EditText.setTextSize, which reads it as scaled pixels.
     */
    protected static int textSize = 22;

    /**
     * Sets NumberPicker's private mSelectionDivider field by reflection. A missing class or field
     * is printed, and the null that follows ends in the ignored catch without any change.
     */
    private void tintDivider() {
        try {
            Class<?> clazz = null;
            try {

                clazz = Class.forName("android.widget.NumberPicker");

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Field field = null;
            try {
                field = clazz.getDeclaredField("mSelectionDivider");
            } catch (NoSuchFieldException e) {

                e.printStackTrace();
            }
            if (field != null) {
                int color = AppUtils.getThemeColor();
                // Tint the selection divider.
                ColorDrawable colorDrawable = new ColorDrawable(color);

                field.setAccessible(true);
                field.set(this, colorDrawable);
            }
        } catch (Exception ignored) { }
    }

    private void styleChildView(View view) {
        try {
            // Buttons and other non-EditText children keep the framework look.
            if (view instanceof EditText) {
                ((EditText) view).setTextSize(textSize);
                ((EditText) view).setTextColor(AppUtils.getThemeColor());
                ((EditText) view).setHighlightColor(Color.WHITE);
                ((EditText) view).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                addInputWatcher((EditText)view);
            }
        } catch (Exception ignored) { }
    }

    // Add input watcher.
    public void addInputWatcher(EditText edittext) {
        try {
            edittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Typed text in range becomes the value: "5" after "00" sets 5. Non-numeric
                        // or empty text throws here, and the exception is ignored.
                        int value = Integer.parseInt(s.toString());
                        // Numbers outside the min..max range stay in the field without changing
                        // the picker value.
                        if (value >= getMinValue() && value <= getMaxValue()) setValue(value);
                    } catch (Exception ignored) { }
                }
            });
        } catch (Exception ignored) { }
    }

    public FractionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Holding a step button moves through values every 30 ms.
            setOnLongPressUpdateInterval(30L);
        } catch (Exception ignored) { }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        // Style child view.

        styleChildView(child);
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleChildView(child);

        // Divider tint up to Android 9.

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return;
        }
        // Runs each time a child is added through this overload, so the divider is set again after
        // every such addition.
        tintDivider();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        styleChildView(child);
    }
}
