/*
 * Stand-in for Material 1.3's CircularProgressIndicator, whose resources Debian's aapt can't link.
 * A plain indeterminate ProgressBar with the one member Robo calls, setIndicatorColor.
 */
package com.google.android.material.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int... colors) {
        if (colors.length > 0) setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }
}
