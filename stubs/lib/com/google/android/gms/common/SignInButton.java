// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
// The Google sign-in button: a plain button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int COLOR_DARK = 0;

    public SignInButton(Context context) { this(context, null); }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Google");
    }

    public void setColorScheme(int colorScheme) {
        setBackgroundColor(colorScheme == COLOR_DARK ? 0xFF4285F4 : 0xFFFFFFFF);
        setTextColor(colorScheme == COLOR_DARK ? 0xFFFFFFFF : 0xFF202124);
    }
}
