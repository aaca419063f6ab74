/*
 * Supplies a fixed run of month pages to an adapter-backed view and uses each position as an
 * absolute month index. The constructor stores the current month's absolute index as
 * todayPosition. getView then inflates or reuses a page. It fills the page's title and MonthView
 * only for pages near that index, for recycled views, or after requestRefresh has been called.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter of month pages; only months near the current one are filled
 * unless a refresh was requested.
 */
public class MonthPagerAdapter extends BaseAdapter {
    protected Context context;
    protected final boolean selectable = false;
    protected LayoutInflater inflater = null;
    int itemLayout = LayoutIds.monthPage;
    /**
     * Fixed page count, which resetPosition sets again, so positions run from 0 to 1199.
     */
    int itemCount = 1200;
    /**
     * Stays -1 if the current month cannot be read, so no freshly inflated page counts as
     * important in getView.
     */
    int todayPosition = -1;
    boolean needsRefresh = false;

    public MonthPagerAdapter(Context c) {
        try {
            context = c;
            inflater = (LayoutInflater)
                          context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resetPosition();
        } catch(Exception e) { }
    }

    protected void resetPosition() {
        try {
            itemCount = 1200;
            MonthData md = CycleCalendar.getCurrentMonth();
            // Positions and absolute months share one numbering, so the current month's page sits
            // at its absolute month value.
            todayPosition = md.absoluteMonth;
        } catch(Exception e) { }
    }

    protected boolean bindMonthView(View view, int position) {
        try {
            TextView tvTitle = view.findViewById(ViewIds.monthTitle);
            MonthView mv = view.findViewById(ViewIds.monthView);
            mv.setDay(position);
            String month = mv.getLocalizedMonth();
            tvTitle.setText(month);
        } catch(Exception e) { }
        return true;
    }

    protected void requestRefresh() {
        needsRefresh = true;
    }

    @Override
    public int getCount() {
        try {
            return itemCount;
        } catch(Exception e) { }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() { return true; }

    @Override
    public boolean isEnabled(int position) { return selectable; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int distanceFromCurrentMonth = Math.abs(position - todayPosition);
            boolean important = true;
            // Example: with todayPosition 300, positions 298 to 302 are important (distance at
            // most 2) and 303 is not. A todayPosition of 0 or less marks nothing as important.
            if(todayPosition <= 0 || distanceFromCurrentMonth >= 3) important = false;
            View v = null;
            if(convertView == null) {
                v = inflater.inflate(itemLayout, parent, false);
            } else {
                v = convertView;
            }
            // Recycled views are always rebound because they still show another month. A newly
            // inflated view far from the current month is returned without data.
            if(needsRefresh || important || convertView != null) { // fill data
                bindMonthView(v, position);
            }
            return v;
        } catch(Exception e) { }
        return convertView;
    }
}
