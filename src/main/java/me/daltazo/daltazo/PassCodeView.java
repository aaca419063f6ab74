package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Four-digit keypad used by the passcode screens. The entered digits show as dots above the keys,
 * and every key press reports the whole entry to the listener. After setError(true) the dots turn
 * red and the next digit starts a new entry.
 */
public class PassCodeView extends LinearLayout {

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    protected static final int LENGTH = 4;
    protected static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<"};

    private final StringBuilder entry = new StringBuilder();
    private final TextView dots;
    private final LinearLayout keypad;
    private OnTextChangeListener listener;
    private boolean error = false;
    private int keyTextColor = Color.WHITE;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dots = new TextView(context);
        dots.setTextSize(32);
        dots.setGravity(Gravity.CENTER);
        addView(dots);
        keypad = new LinearLayout(context);
        keypad.setOrientation(VERTICAL);
        addView(keypad);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                keypad.addView(row);
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setTextSize(24);
            button.setVisibility(key.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showDots();
    }

    protected void press(String key) {
        if (error) {
            entry.setLength(0);
            error = false;
        }
        if ("<".equals(key)) {
            if (entry.length() > 0) entry.setLength(entry.length() - 1);
        } else if (entry.length() < LENGTH) {
            entry.append(key);
        }
        showDots();
        if (listener != null) listener.onTextChanged(entry.toString());
    }

    protected void showDots() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            text.append(i < entry.length() ? '\u25CF' : '\u25CB');
        }
        dots.setText(text);
        dots.setTextColor(error ? Color.RED : keyTextColor);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public void setError(boolean error) {
        this.error = error;
        showDots();
    }

    public void setKeyTextColor(int color) {
        keyTextColor = color;
        for (int r = 0; r < keypad.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) keypad.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                ((Button) row.getChildAt(k)).setTextColor(color);
            }
        }
        showDots();
    }

    public void reset() {
        entry.setLength(0);
        error = false;
        showDots();
    }
}
