/*
 * Shows the rows of a JSON table in a list, each as a rounded, colored message bubble with a
 * formatted time. The constructor gets the inflater and theme colors from an Activity context.
 * addItems or setItems put parsed rows ahead of earlier ones and update itemCount, which getCount
 * reports. getView inflates a new row for each position and hands it to bindView, which uses the
 * row's flag to pick the title or body view.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class JsonArrayAdapter extends BaseAdapter {
  protected Context context;
  protected LayoutInflater inflater;
  protected int titleBackgroundColor;
  protected int subtitleBackgroundColor;
  protected final boolean selectable = false;
  protected int accentColor;
  protected int itemLayoutId = LayoutIds.messageRow;
  protected int itemCount;
  protected ArrayList items;

  /**
   * The context must be an Activity, since it is cast for the theme lookups. Any failure here is
   * swallowed; if it happens before the inflater is set, getView fails inside its own catch and
   * returns the view it was given.
   */
  public JsonArrayAdapter(final Context context) {
    inflater = null;
    items = null;
    itemCount = 0;
    try {
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      titleBackgroundColor = AppUtils.resolveThemeAttrData((Activity) this.context, AttrIds.titleBackground);
      subtitleBackgroundColor = AppUtils.resolveThemeAttrData((Activity) this.context, AttrIds.subtitleBackground);
      accentColor = AppUtils.resolveColor((Activity) this.context, ColorIds.accent);
    }
    catch (final Exception e) {
    }
  }

  // New rows are placed in front of the existing ones.
  protected void addItems(final JSONArray tableAsJSONArray) {
    if (tableAsJSONArray == null) {
      return;
    }
    try {
      final int tableRowsCount = tableAsJSONArray.length();
      final ArrayList tableAsArrayList = new ArrayList(tableRowsCount);
      for (int idx = 0; idx < tableRowsCount; idx++) {
        tableAsArrayList.add(tableAsJSONArray.getJSONArray(idx));
      }
      // With existing rows [A, B] and input [C, D], the list becomes [C, D, A, B]. items is
      // replaced only after every input element was read as a JSONArray, so a bad element leaves
      // the old rows untouched.
      if (items != null) {
        tableAsArrayList.addAll(items);
      }
      items = tableAsArrayList;
      itemCount = items.size();
    }
    catch (final Exception e) {
    }
  }

  // Each row is [message, flag (1 or "1"), timestamp].
  protected boolean bindView(final View view, final int position) {
    try {
      final TextView titleTextView = view.findViewById(ViewIds.titleText);
      final TextView textTextView = view.findViewById(ViewIds.bodyText);
      final TextView timeSpanTextView = view.findViewById(ViewIds.timeText);
      final JSONArray table = (JSONArray) items.get(position);
      boolean userLabel;
      // An Integer 1 sets the user label. A String makes the int cast throw, so it is then
      // compared with "1"; anything else counts as false.
      try {
        userLabel = 1 == (int) table.get(1);
      }
      catch (final Exception e1) {
        try {
          userLabel = "1".equals(table.get(1));
        }
        catch (final Exception e2) {
          userLabel = false;
        }
      }
      final String message = AppUtils.htmlToPlainText((String) table.get(0));
      String timeStamp;
      // An integer timestamp becomes its decimal string, a String is kept as is, and any other
      // value falls back to an empty string.
      try {
        timeStamp = String.valueOf((int) table.get(2));
      }
      catch (final Exception e1) {
        try {
          timeStamp = (String) table.get(2);
        }
        catch (final Exception e2) {
          timeStamp = "";
        }
      }
      AppUtils.getRelativeTimeSpan(timeStamp);
      timeSpanTextView.setText(AppUtils.formatUnixSeconds(timeStamp));
      // A row with an empty message hides all three text views. getView inflates a fresh view each
      // time, so these hidden views never carry over to another row.
      if (message.length() > 0) {
        if (userLabel) {
          titleTextView.setVisibility(View.GONE);
          textTextView.setText(message);
          applyBackground(textTextView, subtitleBackgroundColor);
        }
        else {
          textTextView.setVisibility(View.GONE);
          titleTextView.setText(message);
          applyBackground(titleTextView, titleBackgroundColor);
        }
      }
      else {
        titleTextView.setVisibility(View.GONE);
        textTextView.setVisibility(View.GONE);
        timeSpanTextView.setVisibility(View.GONE);
      }
    }
    catch (final Exception e) {
    }
    return true;
  }

  protected void applyBackground(final TextView view, final int backgroundColor) {
    try {
      final GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(backgroundColor);
      // The corner radius and the stroke width are in pixels.
      drawable.setCornerRadius(14.0f);
      drawable.setStroke(1, Color.BLACK);
      view.setBackground(drawable);
    }
    catch (final Exception e) {
    }
  }

  protected void setItems(final JSONArray tableAsJSONArray) {
    // Delegates to addItems, so the new rows are put in front of the current ones instead of
    // replacing them.
    addItems(tableAsJSONArray);
  }

  @Override
  public int getCount() {
    try {
      return itemCount;
    }
    catch (final Exception e) {
    }
    return 0;
  }

  @Override
  public Object getItem(final int position) {
    return null;
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, final ViewGroup parent) {
    try {
      // The recycled view is not reused; inflating each time keeps the visibility changes made by
      // bindView from leaking between rows.
      view = inflater.inflate(itemLayoutId, parent, false);
      bindView(view, position);
    }
    catch (final Exception e) {
    }
    return view;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isEnabled(final int position) {
    // Because selectable is a final false, no row is ever enabled for clicks.
    return selectable;
  }

}
