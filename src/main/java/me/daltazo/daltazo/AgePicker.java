/*
 * Styles a NumberPicker for age entry, using white, bold, sans-serif input text at size 28 that
 * sets the value directly when typed digits are in range. Each addView overload passes the new
 * child to styleEditText, which styles any EditText and attaches the input watcher. On API 28 and
 * below, the three-argument overload also swaps the selection divider for a white drawable through
 * reflection.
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

public class AgePicker extends NumberPicker {

    /**
     * This field is static, so one value applies to every AgePicker; setTextSize(float) reads it
     * in scaled pixels.
     */
    protected static int textSize = 28;

    /**
     * All three overloads style the child, so the inner EditText is styled whichever overload
     * NumberPicker uses to add it.
     */
    @Override
    public void addView(View child)
    {
        super.addView(child);

        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);

        styleEditText(child);

        // VERSION_CODES.P is API 28, so only API 28 and below reach the reflection step, and only
        // through this overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) return;
        removeDividerColor();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        super.addView(child, params);

        styleEditText(child);
    }

    public AgePicker(Context context, final AttributeSet attrs)
    {
        super( context, attrs );

        try
        {
            // Holding an increment or decrement control steps the value every 30 ms.
            long interval = 30l;
            setOnLongPressUpdateInterval( interval );
        }
        catch (Exception ex) { }
    }

    /**
     * Reads NumberPicker's private mSelectionDivider field; if it does not exist the stack trace
     * is printed and the divider is left unchanged.
     */
    private void removeDividerColor()
    {
        try
        {
            Class<?> rClass = NumberPicker.class;

            Field selectionDivider = null;
            try
            {
                selectionDivider = rClass.getDeclaredField("mSelectionDivider");
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }

            if (selectionDivider != null)
            {
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);

                // The field is private, so it must be made accessible before set can write it.
                selectionDivider.setAccessible(true);
                selectionDivider.set(this, colorDrawable);
            }
        }
        catch (Exception ex) { }
    }

    private void styleEditText(View child)
    {
        try
        {
            // Only EditText children are styled; other children are added unchanged.
            if (child instanceof EditText)
            {
                EditText childEdit = (EditText) child;
                childEdit.setTextSize( AgePicker.textSize );
                childEdit.setTextColor( Color.WHITE );
                childEdit.setTypeface( Typeface.SANS_SERIF, Typeface.BOLD );
                addInputWatcher( childEdit );
            }
        }
        catch (Exception ex) { }
    }

    /**
     * Each call adds another watcher, so calling it twice on one EditText makes every edit parse
     * and set the value twice.
     */
    public void addInputWatcher(final EditText editText)
    {
        try
        {
            editText.addTextChangedListener( new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    try
                    {
                        // Typed text in range becomes the value: "4" sets 4, "42" sets 42. Text
                        // out of range waits for more digits; text that is not a number throws
                        // and is ignored.
                        int value = Integer.parseInt(s.toString());
                        if (value >= getMinValue() && value <= getMaxValue()) setValue(value);
                    }
                    catch (Exception e)
                    {
                    }
                }
            } );
        }
        catch (Exception ex) { }
    }

}
