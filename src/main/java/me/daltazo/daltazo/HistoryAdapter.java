/*
 * Builds the rows of a history list from CycleCalculator's cycles, period log and markers, and
 * shows each row in an inflated history item. The constructor runs loadStyles, which first calls
 * buildRows and then resolves theme colors. buildRows turns cycles into cycle rows and markers
 * into gap rows, merges the two lists with mergeRows, and then trims long cycles with
 * normalizeRows. Each row is a nine-slot JSONArray written by createRow. maxLevel, the largest day
 * count, is passed to every chart that bindView fills. Built views are cached per position until
 * setTrackingEnabled clears the cache.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

	protected final boolean showDays      = false;
	protected final boolean showHours     = false;
	protected final int     rowLimit       = 500;

	// row index for the entries in the json arrays
	protected final int idIndex        = 0;
	/**
	 * Along with idIndex at 0, these are slot positions in createRow's put order. bindView reads
	 * slot 0 as start date, 1 as end date (0 while ongoing, -1 after normalizeRows resets it), 2
	 * as event date, 3 as length, 4 as days, 5 as hit start days, 6 as hits, 7 as type (0 cycle, 1
	 * gap) and 8 as calculation flag.
	 */
	protected final int startIndex     = 1;
	protected final int endIndex       = 2;
	protected final int hitsIndex      = 3;
	protected final int durationIndex  = 4;
	protected final int pointsIndex    = 5;
	protected final int statusIndex    = 6;
	protected final int typeIndex      = 7;
	protected final int flagIndex      = 8;

	// type indxes
	protected final int zeroValue       = 0;
	protected final int oneValue       = 1;

	protected LayoutInflater inflater = null;
	protected Context        context;

	private int               layoutRes    = LayoutIds.historyItem;

	/**
	 * Set from rows.size() in buildRows. loadStyles raises it to 1 when there are no rows, so the
	 * empty message still gets a row.
	 */
	private int               rowCount     = 0;
	/**
	 * Largest day count, passed to every chart through setData. buildRows, mergeRows and
	 * normalizeRows each rewrite it.
	 */
	private int               maxLevel     = 0;
	/**
	 * Longest gap row from buildGapRows. mergeRows falls back to it when no cycle row survives.
	 */
	private int               maxGap       = 0;

	/**
	 * Set only after every color and the label have resolved. Until then getView returns unbound
	 * views.
	 */
	private boolean           ready        = false;
	private boolean           emptyState   = false;
	private boolean           compact       = false;

	private ArrayList         rows         = null;

	private int               backgroundColor    = 0;
	private int               textColor          = 0;
	private int               secondaryTextColor = 0;
	private int               highlightColor     = 0;
	private int               barColor           = 0;
	private int               markerColor        = 0;
	private int               gridColor          = 0;
	private float             scale        = 0;

	private String            labelText    = null;

	/**
	 * Per-position caches for getView, sized to rowCount each time rows are built or tracking
	 * changes.
	 */
	private boolean[]         loadedFlags  = null;
	private View[]            cachedViews  = null;

	public HistoryAdapter(Context context) {

		try {

			this.context = context;

			inflater = (LayoutInflater) context
			    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			// Also builds the rows, so rowCount is known before the empty-state check. Failures
			// inside are swallowed and leave ready false.
			loadStyles();

		} catch (Exception ex) {
		}
	}

	/**
	 * Returns a new list holding the same row objects in the same order. Cycle rows (type 0) over
	 * 91 days are blanked in place, and the longest remaining cycle becomes maxLevel. A null list
	 * gives an empty one, and on an exception the input list is returned unchanged.
	 */
	protected ArrayList normalizeRows(ArrayList rows) {

		try {
			int rowCount = rows == null ? 0 : rows.size();
			int maxDays = 0;
			JSONArray row;
			int type;
			int days;
			int i;

			ArrayList regions = new ArrayList();

			for (i = 0; i < rowCount; i++) {

				row = (JSONArray) rows.get(i);

				type = row.getInt(typeIndex);

				if (type == 0) {

					days = row.getInt(durationIndex);

					// rows longer than 91 days are reset
					if (days > 91) {

						row.getInt(idIndex);
						// Example: a cycle row of 120 days gets end -1 and 0 days. bindView then
						// shows no end date and labelText + ": ?", and the row's event date and
						// hit start days are cleared.
						row.put(startIndex, -1);
						row.put(durationIndex, 0);
						row.put(endIndex, 0);
						row.put(pointsIndex, 0);

					} else if (days > maxDays)
						maxDays = days;
				}

				regions.add(row);
			}

			// When no kept cycle has any days, the maxLevel from buildRows or mergeRows stays.
			if (maxDays > 0)
				this.maxLevel = maxDays;

			return regions;

		} catch (Exception ex) {
		}

		return rows;
	}

	/**
	 * New caches drop every built view, so the next getView binds each row again with the new
	 * compact setting.
	 */
	protected void setTrackingEnabled(boolean enable) {

		try {
			compact = enable;
			loadedFlags = new boolean[rowCount];
			cachedViews = new View[rowCount];

		} catch (Exception ex) {
		}
	}

	protected void loadStyles() {

		try {

			buildRows();

			Activity activity = (Activity) context;

			boolean isEinkMode = AppSettings.apiVersion == 2;

			backgroundColor    = AppUtils.resolveColor(activity, ColorIds.historyBackground);

			if (isEinkMode)
				backgroundColor = Color.WHITE;

			textColor          = AppUtils.resolveThemeAttrData(activity, AttrIds2.historyText);
			secondaryTextColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.historySecondaryText);
			highlightColor     = AppUtils.resolveColor(activity, ColorIds.historyHighlight);
			barColor           = AppUtils.resolveColor(activity, ColorIds.historyBar);
			markerColor        = AppUtils.resolveColor(activity, ColorIds.historyMarker);
			gridColor          = AppUtils.resolveThemeAttrData(activity, AttrIds2.historyGrid);

			scale   = AppUtils.getDensity(activity);
			labelText = activity.getResources().getString(StringIds.lengthLabel);

			ready = true;

			// With no rows, one row is still reported so bindView can show the no-history text.
			// The caches stay empty, but getView handles this case before it reads them.
			if (rowCount == 0) {
				rowCount = 1;
				emptyState = true;
			}

		} catch (Exception ex) {
		}
	}

	protected void buildRows() {

		try {
			int today = CycleCalculator.today();
			JSONArray cycles = CycleCalculator.buildCycleList();
			JSONArray periodLog = CycleCalculator.getPeriodLog();
			JSONArray markers = CycleCalculator.getMarkers();

			int cycleCount = cycles == null ? 0 : cycles.length();
			int periods = periodLog == null ? 0 : periodLog.length();
			int eventCount = markers == null ? 0 : markers.length();

			ArrayList cycleRows = new ArrayList(cycleCount);
			JSONArray row;
			JSONArray cycle;
			int startDate;
			int endDate;
			int length;
			int calculationFlag;
			int eventDate;
			int hitStartDate;
			int k;
			boolean ongoing;
			int hits;
			int i;

			// reverse order to loop 
			for (k = cycleCount - 1; k >= 0; k--) {

				cycle = cycles.getJSONArray(k);

				startDate = cycle.getInt(CycleCalculator.IDX_CYCLE_START);
				length    = cycle.getInt(CycleCalculator.IDX_EXTRA);
				endDate   = cycle.getInt(CycleCalculator.IDX_CYCLE_GAP);

				calculationFlag = 0;
				try {
					// A cycle without this slot throws here, which leaves the flag at 0 instead of
					// failing the whole build.
					calculationFlag = cycle.getInt(CycleCalculator.IDX_FLAG4);
				} catch (Exception ignored) {
				}

				// A cycle is ongoing when its gap slot is 0, or when its flag is 1 and its end
				// equals today. Its day count then runs from start to today.
				ongoing = endDate == 0;
				if (calculationFlag == 1 && cycle.getInt(CycleCalculator.IDX_CYCLE_END) == today)
					ongoing = true;

				if (ongoing)
					endDate = CycleCalculator.daysBetween(startDate, today);

				// an ongoing cycle has no end date yet
				int barEndDate;
				// A stored end of 0 is what bindView and mergeRows read as open. Otherwise the end
				// is the start plus the day count.
				if (ongoing)
					barEndDate = 0;
				else
					barEndDate = CycleCalculator.addDays(startDate, endDate);

				int periodEnd = ongoing ? today : barEndDate;

				hitStartDate = 0;
				eventDate = 0;
				hits = 0;

				// first log entry that lies inside the cycle
				i = 0;
				// Takes the first log entry strictly after the start and before the end (today for
				// ongoing cycles). That entry's flag becomes hits.
				while (i < periods) {

					eventDate = periodLog.getJSONArray(i).getInt(CycleCalculator.IDX_LOG_DATE);

					if (eventDate > startDate && eventDate < periodEnd) {
						hits = periodLog.getJSONArray(i).getInt(CycleCalculator.IDX_LOG_FLAG);
						break;
					}

					i++;
				}

				// When nothing matches, the loop leaves eventDate holding the last entry's date,
				// so it is cleared here.
				if (i >= periods)
					eventDate = 0;

				if (eventDate > 0)
					hitStartDate = CycleCalculator.daysBetween(eventDate, startDate);

				if (endDate > maxLevel)
					maxLevel = endDate;

				// The arguments fill slots as start, bar end, event date, length, days, hit start
				// days, hits, type 0 and flag, which is how bindView reads them.
				row = createRow(startDate, barEndDate, eventDate, length, endDate, hitStartDate, hits, 0, calculationFlag);

				if (row != null)
					cycleRows.add(row);
			}

			ArrayList periodSegments;

			// Gap rows are merged only when cycles exist. Otherwise they stand alone.
			if (eventCount > 0) {

				periodSegments = buildGapRows(markers, today);

				if (cycleCount != 0)
					periodSegments = mergeRows(cycleRows, periodSegments);

			} else {
				periodSegments = cycleRows;
			}

			periodSegments = normalizeRows(periodSegments);

			// assign rows if not set
			if (rows == null)
				rows = periodSegments;

			rowCount = rows.size();
			loadedFlags = new boolean[rowCount];
			cachedViews = new View[rowCount];

		} catch (Exception ex) {
		}
	}

	/**
	 * Only markers of type 1 or 3 open a gap. The gap closes at the next marker in the array if
	 * that marker has type 4, otherwise at today. Markers are read from last to first, so gaps
	 * come out in reverse array order. Any exception returns null, which mergeRows and
	 * normalizeRows treat as an empty list.
	 */
	protected ArrayList buildGapRows(JSONArray markers, int today) {

		try {

			int startDate;
			int endDate;
			int length;
			int ongoing;
			int i;
			int markerCount = markers == null ? 0 : markers.length();
			ArrayList gaps = new ArrayList(markerCount);
			JSONArray cycle;
			int type;

			for (i = markerCount - 1; i >= 0; i--) {

				cycle = markers.getJSONArray(i);

				startDate = cycle.getInt(CycleCalculator.IDX_MARKER_DATE);
				type = cycle.getInt(CycleCalculator.IDX_MARKER_TYPE);

				ongoing = (type == 3 || type == 1) ? 1 : 0;

				if (ongoing == 1) {

					if (i + 1 < markerCount) {

						cycle = markers.getJSONArray(i + 1);
						endDate   = cycle.getInt(CycleCalculator.IDX_MARKER_DATE);
						type      = cycle.getInt(CycleCalculator.IDX_MARKER_TYPE);

						if (type != 4)
							endDate = today;

					} else {
						endDate = today;
					}

					length = CycleCalculator.daysBetween(startDate, endDate);

					JSONArray obj = createRow(startDate, endDate, 0, 0, length, 0, 0, 1, 0);

					if (obj != null) {
						gaps.add(obj);

						if (length > maxGap)
							maxGap = length;
					}
				}
			}

			return gaps;

		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Writes the nine values to slots 0 to 8 in argument order. bindView's reading of those slots,
	 * not these parameter names, gives them their meaning.
	 */
	protected JSONArray createRow(int startDate, int endDate, int hitStartDate, int hits, int length, int hitEndDate, int hitTypeFlag, int type, int calculationFlag) {

		try {
			JSONArray record = new JSONArray();

			record.put(startDate);
			record.put(endDate);
			record.put(hitStartDate);
			record.put(hits);
			record.put(length);
			record.put(hitEndDate);
			record.put(hitTypeFlag);
			record.put(type);
			record.put(calculationFlag);

			return record;
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * cycleRows holds cycle rows and regions gap rows. Each cycle row is tested against regions from
	 * last to first, and the first matching region decides. maxLevel is rebuilt from the kept
	 * cycle rows only.
	 */
	protected ArrayList mergeRows(ArrayList cycleRows, ArrayList regions) {

		try {

			maxLevel = 0;

			int cycleRowCount = cycleRows == null ? 0 : cycleRows.size();
			int regionCount = regions == null ? 0 : regions.size();

			ArrayList gaps = new ArrayList();
			int i;
			int j;

			JSONArray cycleRow;
			JSONArray region;

			int regionStart;
			int regionEnd;
			boolean allowed;
			int cycleStart;
			int cycleEnd;
			int length;

			// add markers (gap rows) to cycleRows
			for (i = 0; i < cycleRowCount; i++) {

				cycleRow = (JSONArray) cycleRows.get(i);

				cycleStart = cycleRow.getInt(idIndex);
				cycleEnd   = cycleRow.getInt(startIndex);

				allowed = true;

				// check for overlap
				for (j = regionCount - 1; j >= 0; j--) {

					region = (JSONArray) regions.get(j);

					regionStart = region.getInt(idIndex);
					regionEnd   = region.getInt(startIndex);

					// drop the cycle row if it lies inside the gap
					if (cycleStart >= regionStart && cycleStart < regionEnd) {

						// An ongoing row (end 0) that starts inside a gap is always dropped, since
						// 0 never exceeds regionEnd. A row ending past the gap is kept unchanged.
						if (cycleEnd <= regionEnd)
							allowed = false;
						break;

					} else if (cycleStart < regionStart && (cycleEnd > regionStart || cycleEnd == 0)) {

						// cut the cycle row off where the gap starts
						length = CycleCalculator.daysBetween(cycleStart, regionStart);

						int hitStartDays = cycleRow.getInt(endIndex);

						// The row is changed in place: its end becomes the gap start, and its days
						// become daysBetween(start, gap start).
						cycleRow.put(startIndex, regionStart);
						cycleRow.put(durationIndex, length);

						// remove markers after cycleRow is in gap
						if (hitStartDays > regionStart) {
							cycleRow.put(endIndex, 0);
							cycleRow.put(pointsIndex, 0);
						}

						break;
					}
				}

				if (allowed) {
					gaps.add(cycleRow);

					length = cycleRow.getInt(durationIndex);
					if (length > maxLevel)
						maxLevel = length;
				}
			}

			int gapCount = gaps.size();

			// do not mess with regions if all cycle rows removed
			if (gapCount == 0) {
				maxLevel = maxGap;
				return regions;
			}

			// compare rows by origin date and place them in correct order
			ArrayList results = new ArrayList();
			boolean[] inserted = new boolean[regionCount];

			// Each kept cycle row is preceded by every unplaced region with a later start.
			// Example: cycle starts 300, 200 and region starts 250, 100 give 300, 250, 200, then
			// 100 from the loop below. The result runs from latest to earliest when both inputs
			// do.
			for (i = 0; i < gapCount; i++) {

				cycleRow = (JSONArray) gaps.get(i);
				cycleStart = cycleRow.getInt(idIndex);

				for (j = 0; j < regionCount; j++) {

					region = (JSONArray) regions.get(j);

					regionStart = region.getInt(idIndex);

					if (!inserted[j] && regionStart > cycleStart) {

						inserted[j] = true;
						results.add(region);
					}
				}

				results.add(cycleRow);
			}

			// add any regions that were not inserted
			for (i = 0; i < regionCount; i++) {

				if (!inserted[i])
					results.add(regions.get(i));
			}

			return results;

		} catch (Exception ex) {
		}

		// On an exception the cycle rows are returned without gaps, possibly already trimmed.
		return cycleRows;
	}

	@Override
	public int getCount() {

		try {
			return rowCount;
		} catch (Exception ex) {
		}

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
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			// A new view is inflated on every call and convertView is ignored. When a cached view
			// exists, the new one is discarded.
			convertView = inflater.inflate(layoutRes, parent, false);

			if (ready && emptyState) {
				bindView(convertView, position);
				return convertView;
			}

			if (loadedFlags != null) {

				if (loadedFlags[position])
					return cachedViews[position];
			}

			// Before loadStyles finishes, the view is returned unbound and uncached, so a later
			// call binds it.
			if (ready) {
				bindView(convertView, position);
				loadedFlags[position] = true;
				cachedViews[position] = convertView;
			}

		} catch (Exception ex) {
		}

		return convertView;
	}

	protected boolean bindView(View convertView, int position) {

		try {

			TextView title = convertView.findViewById(ViewIds.historyTitle);

			if (emptyState) {
				title.setText(context.getResources().getString(StringIds.noHistory));
				return true;
			}

			JSONArray row = (JSONArray) rows.get(position);

			int startDate       = row.getInt(idIndex);
			int endDate         = row.getInt(startIndex);
			int eventDate       = row.getInt(endIndex);
			int length          = row.getInt(hitsIndex);
			int days            = row.getInt(durationIndex);
			int hitStartDays    = row.getInt(pointsIndex);
			int hits            = row.getInt(statusIndex);
			int type            = row.getInt(typeIndex);
			int calculationFlag = row.getInt(flagIndex);

			boolean gap     = type == 1;
			boolean ongoing = endDate == 0;
			boolean estimated = calculationFlag == 1;

			TextView subtitle = convertView.findViewById(ViewIds.historySubtitle);

			// Dates of 0 or below (ongoing end 0, reset end -1) show as empty text.
			String startText = startDate > 0 ? CycleCalendar.formatDateOffset(startDate) : "";
			String endText = endDate > 0 ? CycleCalendar.formatDateOffset(endDate) : "";
			String hitStart = eventDate > 0 ? CycleCalendar.formatDateOffset(eventDate) : "";

			String dateRange = startText + " - " + endText;

			title.setText(dateRange);
			subtitle.setText(labelText + ": " + String.valueOf(days));

			if (gap) {

				// Gap rows longer than 280 days get the highlight color on their day count.
				if (days > 280)
					subtitle.setTextColor(highlightColor);

			} else {

				// Cycle rows with 0 days, including those blanked by normalizeRows, show a
				// question mark.
				if (days == 0)
					subtitle.setText(labelText + ": ?");
			}

			HistoryView historyView = convertView.findViewById(ViewIds.historyChart);

			historyView.setColors(scale, backgroundColor, textColor, secondaryTextColor, highlightColor, barColor, markerColor, gridColor, compact);

			historyView.setData(length, hitStartDays, hits, days, maxLevel, hitStart, ongoing, gap, startText, endText, startDate, endDate, estimated);

			return true;

		} catch (Exception ex) {
		}

		return true;
	}

	@Override
	public void onClick(View view) {

		try {

			Integer.parseInt(view.getTag().toString());

		} catch (Exception ex) {
		}
	}

	@Override
	public boolean isEnabled(int position) {

		return false;
	}
}
