/*
 * Shows a list of strings in a row layout found by resource name, with alternating backgrounds for
 * even and odd positions. setItems supplies the list together with a view cache sized to it.
 * getView builds each row once and returns the cached view after that, so rows only reflect
 * changed items after setItems is called again.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TextListAdapter extends ArrayAdapter implements View.OnClickListener {

	protected final boolean showDividers = false;
	protected final boolean showCounts   = false;

	protected LayoutInflater inflater    = null;
	protected ArrayList      _items      = null;
	protected View[]         _views      = null;
	protected Activity       activity    = null;
	protected int            itemLayoutId  = 0;
	protected int            textViewId  = 0;
	protected int            evenColor = 0;
	protected int            oddColor   = 0;

	public TextListAdapter(Context context) {

		// The cast runs before the try block, so a context that is not an Activity makes the
		// constructor throw.
		super(context, AppUtils.getResourceId((Activity) context,
			"layout", "roboitem"));

		try {

			inflater = (LayoutInflater) context
			    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			activity = (Activity) context;
			textViewId = AppUtils.getResourceId(activity, "id", "tv");
			itemLayoutId = AppUtils.getResourceId(activity, "layout", "roboitem");
			evenColor = context.getResources().getColor(ColorIds.evenRowBackground);
			oddColor = context.getResources().getColor(ColorIds.oddRowBackground);

		} catch (Exception ex) {
		}
	}

	protected void setItems(ArrayList items) {

		try {

			int count = items.size();
			_items = items;
			// The new cache discards views built for earlier items.
			_views = new View[count];

		} catch (Exception ex) {
		}
	}

	protected boolean bindView(View view, int position) {

		try {
			String robo = (String) _items.get(position);

			// A null item leaves the row unbound, but getView still caches it.
			if (robo == null)
				return false;

			// Position 0 counts as even, so the first row uses evenColor.
			boolean isEven = position % 2 == 0;

			// simple
			TextView tv = (TextView) view.findViewById(textViewId);
			tv.setText(robo);

			view.setBackgroundColor(isEven ? evenColor : oddColor);

		} catch (Exception ex) {
		}

		return true;
	}

	@Override
	public int getCount() {

		try {
			return _items == null ? 0 : _items.size();
		} catch (Exception ex) {
		}

		return 0;
	}

	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public void onClick(View view) {

		try {

			Integer.parseInt(view.getTag().toString());

		} catch (Exception ex) {
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			// A position past the cache replaces it with an array of position + 10 slots, dropping
			// every cached view. For example, a length of 5 and position 7 give 17 slots, and rows
			// 0 to 4 are built again.
			if (_views == null || position >= _views.length)
				_views = new View[position + 10];

			View cachedView = _views[position];

			if (cachedView != null)
				return cachedView;
			else {

				// convertView is not reused; each position keeps its own inflated view.
				View itemView = inflater.inflate(itemLayoutId, parent, false);
				bindView(itemView, position);
				_views[position] = itemView;
				convertView = itemView;
			}

		} catch (Exception ex) {
		}

		// On an exception this returns the passed convertView, which may be null.
		return convertView;
	}
}
