/*
 * Reveals a text one character at a time on the main thread, writing each growing prefix into
 * itself or into another TextView. animateText stores the text and schedules typeNext, which sets
 * the next prefix and posts itself again after characterDelay until the whole text is shown.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriter extends TextView {
    private TextView target = this;
    private CharSequence fullText;
    private int charIndex;
    private Handler handler;
    private long characterDelay;
    /**
     * Shows the prefix of length charIndex and then increments it, so the first tick shows empty
     * text; a 3-character text takes four ticks, the last showing all 3 characters, after which
     * charIndex is 4 and no further tick is posted.
     */
    private Runnable typeNext = new Runnable() {
        public void run() {
            target.setText(
                    TypeWriter.this.fullText.subSequence(
                            0, TypeWriter.this.charIndex++));
            if (charIndex <= fullText.length()) {
                handler.postDelayed(typeNext, characterDelay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
        characterDelay = 500L;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Types into another TextView, as the quiz does with the views of its layout.
     */
    public TypeWriter(TextView target, long delay) {
        super(target.getContext());
        this.target = target;
        characterDelay = delay;
        handler = new Handler(Looper.getMainLooper());
    }

    public void animateText(CharSequence text) {
        fullText = text;
        charIndex = 0;
        // Cancels any pending tick, so a restart never interleaves with an earlier animation; the
        // first character appears only after one delay.
        handler.removeCallbacks(typeNext);
        handler.postDelayed(typeNext, characterDelay);
    }

    /**
     * Takes effect from the next tick that typeNext schedules.
     */
    public void setCharacterDelay(long delay) {
        characterDelay = delay;
    }
}
