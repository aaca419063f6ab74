package me.daltazo.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat's list view: a ListView that can overscroll ("bounce") past its ends and jump back to
 * its first row.
 */
public class BounceListView extends ListView {

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the overscroll at both ends on or off.
     */
    public void setBounce(boolean bounce) {
        setOverScrollMode(bounce ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /**
     * Drops any overscroll offset and shows the first row.
     */
    public void resetScroll() {
        scrollTo(0, 0);
        setSelection(0);
    }

    public void scrollToTop() {
        setSelection(0);
    }

    /**
     * Puts the first row back at the top edge after the content changed.
     */
    public void updateScrollPosition() {
        setSelectionFromTop(0, 0);
    }
}
