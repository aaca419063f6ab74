/*
 * Computes cycle statistics, forecasts and per-day calendar values from the day records in
 * CycleDatabase, and keeps them in static JSONArray tables that every method shares. recalculate
 * rebuilds these tables in a fixed order. It resets them, splits the highlight rows into period,
 * ovulation test, pregnancy test and pill lists, and derives the cycles and stats. It then derives
 * luteal length, markers, ranges, forecast events, the ovulation log and prediction days, and
 * saves it all under today's date. loadFromStore reuses that saved copy only on the same day, and
 * many accessors call it first when a table is still null. Dates are ints of the form year*10000 +
 * month*100 + day, where month is Calendar's zero-based month.
 */
package me.daltazo.daltazo;

import android.app.Activity;

import java.util.Calendar;

import org.json.JSONArray;

public abstract class CycleCalculator {

	/**
	 * Positions inside the 18-value stats array; the first seven positions are declared further
	 * down, and STAT_LABELS lists one label per position in the same order.
	 */
	protected static int IDX_VARIATION_PCT = 7;
	protected static int IDX_VARIATION_DAYS_RECENT = 8;
	protected static int IDX_VARIATION_PCT_RECENT = 9;
	protected static int IDX_VARIATION_PCT_NO_OUTLIER = 10;
	protected static int IDX_LONG_PERIOD_OUTLIER = 11;
	protected static int IDX_DAYS_SINCE_PERIOD = 12;
	protected static int IDX_FORECAST_ENABLED = 13;
	protected static int IDX_FORECAST_DURATION = 14;
	protected static int IDX_FORECAST_REASON_FIRST = 15;
	protected static int IDX_FORECAST_REASON_LAST = 17;

	/**
	 * Stats that resetData starts from: cycle length 28, period length 4, luteal length 14, and
	 * zero for every other slot, including the three forecast reason slots at positions 15 to 17.
	 */
	protected static String defaultStats = "[28,4,14,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]";

	/**
	 * Columns of a period log row, which is a triple [date, length, flag]; a static int with no
	 * initializer is 0, so the date is column 0.
	 */
	protected static int IDX_LOG_DATE;
	protected static int IDX_LOG_FLAG = 2;

	/**
	 * Columns of a cycle row [start, end, gap to next start, period length]; buildCycleList
	 * appends a fifth column, 0 for a cycle and 1 for a range.
	 */
	protected static int IDX_CYCLE_START;
	protected static int IDX_CYCLE_END = 1;
	protected static int IDX_CYCLE_GAP = 2;
	protected static int IDX_EXTRA = 3;
	protected static int IDX_FLAG4 = 4;

	/**
	 * Event rows, prediction rows and marker rows are all pairs of [date, type or value].
	 */
	protected static int IDX_EVENT_DATE;
	protected static int IDX_EVENT_TYPE = 1;

	protected static int IDX_PREDICTION_DATE;
	protected static int IDX_PREDICTION_VALUE = 1;

	protected static int IDX_MARKER_DATE;
	protected static int IDX_MARKER_TYPE = 1;

	protected static int startIndex;
	protected static int endIndex = 1;
	protected static int countIndex;
	protected static int totalIndex = 1;
	protected static int periodIndex = 2;
	protected static int cycleDayIndex = 3;

	protected static int IDX_CYCLE_LENGTH;
	protected static int IDX_PERIOD_LENGTH = 1;
	protected static int IDX_LUTEAL = 2;
	protected static int IDX_NUM_CYCLES = 3;
	protected static int IDX_AVG_CYCLE_ALL = 4;
	protected static int IDX_AVG_CYCLE_RECENT = 5;
	protected static int IDX_VARIATION_DAYS = 6;

	/**
	 * Labels for each stats position, in index order; index 10 and later are the positions that
	 * buildReasons and updateRecentStats fill.
	 */
	protected static String[] STAT_LABELS = new String[] {
		"Cycle length",
		"Period length",
		"Luteal",
		"Num cycles",
		"Avg cycle all",
		"Avg cycle recent",
		"Variation days",
		"Variation pct",
		"Variation days recent",
		"Variation pct recent",
		"Variation pct recent without outlier",
		"Long period outlier",
		"Days since last period",
		"Forecast enabled",
		"Forecast duration",
		"Forecast reason 1",
		"Forecast reason 2",
		"Forecast reason 3"
	};

	/**
	 * Indexed by the REASON_ constants; index 0 is an empty message, so a reason slot holding 0
	 * maps to no text.
	 */
	protected static String[] REASON_MESSAGES = new String[] {
		"",
		"No period records recent cycles",
		"High variation days",
		"High variation pct",
		"Cycle too long",
		"Long cycle: more data needed",
		"Cycle long and irregular",
		"Cycle long and irregular or not enough data",
		"Cycle too short",
		"Cycle short: more data needed"
	};

	protected static int REASON_NO_RECORDS = 1;
	protected static int REASON_HIGH_VAR_DAYS = 2;
	protected static int REASON_HIGH_VAR_PCT = 3;
	protected static int REASON_CYCLE_TOO_LONG = 4;
	protected static int REASON_LONG_CYCLE_NEEDS_DATA = 5;
	protected static int REASON_LONG_IRREGULAR = 6;
	protected static int REASON_LONG_IRREGULAR_OR_SPARSE = 7;
	protected static int REASON_CYCLE_TOO_SHORT = 8;
	protected static int REASON_SHORT_NEEDS_DATA = 9;

	/**
	 * Tables built by recalculate or parsed by loadFromStore; resetData replaces them all with
	 * empty arrays and default stats.
	 */
	protected static JSONArray stats = null;
	protected static JSONArray cycles = null;
	protected static JSONArray events = null;
	protected static JSONArray periodLog = null;
	protected static JSONArray predictions = null;
	protected static JSONArray markers = null;
	protected static JSONArray ranges = null;
	/**
	 * Cached result of rangeContaining for today's date; loadFromStore and resetData clear it so
	 * that it cannot outlive the markers it was computed from.
	 */
	protected static JSONArray todayRange = null;
	/**
	 * Date int of today as read by today(); 0 means not yet read, and refreshToday or resetToday
	 * force a new read.
	 */
	protected static int cachedToday = 0;
	/**
	 * Day whose stored copy was parsed last; loadFromStore compares it with today to decide
	 * whether to reload.
	 */
	protected static int loadedDay = 0;
	protected static boolean loaded = false;
	// Set by each recalculation; MainActivity reschedules the reminders and clears it.
	protected static boolean notifChanged = false;


	/**
	 * Reads every stat and every cycle row; a reason slot whose value is outside REASON_MESSAGES
	 * throws, and the empty catch swallows it.
	 */
	protected static void scanStats() {
		try {
			String s = null;
			for (int i = 0; i < stats.length(); i++) {
				int x = stats.getInt(i);
				if (i >= IDX_FORECAST_REASON_FIRST && i <= IDX_FORECAST_REASON_LAST) {
					s = REASON_MESSAGES[x];
				}
			}
			int cnt = cycles.length();
			for (int i = 0; i < cnt; i++) {
				JSONArray a = cycles.getJSONArray(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Splits the date int into year, month and day; for example 20240215 gives 2024, 2 and 15,
	 * where Calendar takes 2 as the third month. The time of day stays at the moment getInstance
	 * was called.
	 */
	protected static Calendar toCalendar(int dt) {
		Calendar cal = null;
		try {
			cal = Calendar.getInstance();
			int y = dt / 10000;
			int rem = dt % 10000;
			int m = rem / 100;
			int d = rem % 100;
			cal.set(y, m, d);
		} catch (Exception e) {
		}
		return cal;
	}

	/**
	 * 266 days after d, computed through addDays; 0 when the date cannot be converted.
	 */
	protected static int conceptionBirthDate(int d) {
		int r = 0;
		try {
			r = addDays(d, 266);
		} catch (Exception e) {
		}
		return r;
	}

	protected static int yearOf(int d) {
		return d / 10000;
	}

	/**
	 * 280 days after d; 0 when addDays fails.
	 */
	protected static int dueDate(int d) {
		int r = 0;
		try {
			r = addDays(d, 280);
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * refreshToday clears the date cache first, so a day change since the last call is noticed.
	 * The tables are reparsed only when the day changed or stats is missing.
	 */
	protected static void loadFromStore() {
		try {
			int today = refreshToday();
			if (loadedDay != today || stats == null) {
				JSONArray rows = CycleDatabase.getCycles();
				int rowCount = rows == null ? 0 : rows.length();
				// The stored row must hold the save day followed by seven JSON strings, in the
				// same order that saveAll passes them; any other shape forces a full
				// recalculation.
				if (rowCount != 8) {
					recalculate(true);
				} else {
					int storedDay = rows.getInt(0);
					// A copy saved on an earlier day is stale, because day counts and future
					// forecasts depend on today.
					if (storedDay != today) {
						recalculate(true);
					} else {
						String statsJson = rows.getString(1);
						String cyclesJson = rows.getString(2);
						String eventsJson = rows.getString(3);
						String periodLogJson = rows.getString(4);
						String predictionsJson = rows.getString(5);
						String markersJson = rows.getString(6);
						String rangesJson = rows.getString(7);
						stats = new JSONArray(statsJson);
						cycles = new JSONArray(cyclesJson);
						events = new JSONArray(eventsJson);
						periodLog = new JSONArray(periodLogJson);
						predictions = new JSONArray(predictionsJson);
						markers = new JSONArray(markersJson);
						ranges = new JSONArray(rangesJson);
						// Drops the cached range for today, which was computed from the old
						// markers.
						todayRange = null;
						loadedDay = storedDay;
						// Parses the stats and cycles once more; a malformed reason value throws
						// there and is swallowed.
						scanStats();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 266 days after the given day, the same offset that conceptionBirthDate uses.
	 */
	protected static int birthDateFromOvulation(int ov) {
		int r = 0;
		try {
			r = addDays(ov, 266);
		} catch (Exception e) {
		}
		return r;
	}

	protected static JSONArray newEventEntry(int d, int type) {
		try {
			JSONArray entry = new JSONArray();
			entry.put(d);
			entry.put(type);
			return entry;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Looks for one unusual cycle among up to the last six; the last row is skipped because its
	 * gap to a next start is 0. For gaps 28, 29, 28, 45 and 28, the average is 31.6, 45 is 42.4%
	 * above it and 28 is 11.4% below it. The two differ by more than 7 points, so cycle 3 is the
	 * high outlier.
	 */
	protected static boolean detectCycleOutlier() {
		boolean result = false;
		try {
			int cnt = cycles == null ? 0 : cycles.length();
			// The value is not kept; the call throws when stats is null, and the method then
			// returns false.
			stats.getInt(IDX_CYCLE_LENGTH);
			// With fewer than four cycles there are at most three gaps, which is too few to call
			// one of them an outlier.
			if (cnt < 4) {
				result = false;
			} else {
				int start = cnt - 6;
				if (start < 0) start = 0;
				int end = start + 6;
				if (end > cnt) end = cnt;
				int sampleCount = (end - start) - 1;
				int minVal = 10000;
				int maxVal = 0;
				int sum = 0;
				int maxIdx = 0;
				int minIdx = 0;
				for (int i = start; i < end - 1; i++) {
					JSONArray a = cycles.getJSONArray(i);
					int gap = a.getInt(IDX_CYCLE_GAP);
					sum += gap;
					if (gap > maxVal) { maxVal = gap; maxIdx = i; }
					// Zero gaps are left out of the minimum, so a cycle with no recorded next
					// start cannot count as the shortest.
					if (gap < minVal && gap > 0) { minVal = gap; minIdx = i; }
				}
				float recentAvg = (float)sum / sampleCount;
				// percentage below the mean (for the low outlier)
				float pctBelow = (recentAvg - (float)minVal) * 100F / recentAvg;
				// percentage above the mean (for the high outlier)
				float pctAbove = ((float)maxVal - recentAvg) * 100F / recentAvg;
				// difference between the high and low outlier
				float variance = Math.abs(pctAbove - pctBelow);
				boolean isHighOutlier = pctAbove > pctBelow;
				if (variance > 7F) result = true;
				int idx = isHighOutlier ? maxIdx : minIdx;
				if (result) {
					// The outlier counts only if updateRecentStats manages to recompute the stats
					// without that cycle.
					result = updateRecentStats(idx, isHighOutlier);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Adds six prediction days around each ovulation row: days -4 and -3 get status A, days -2 and
	 * -1 get status B, the day itself gets the top status, and day +1 gets status A. Rows flagged
	 * 1 by updateCycleLengthStats use statuses 1, 2 and 3; other rows use 4, 5 and 6. Entries are
	 * appended, so predictions must have been emptied by resetData beforehand.
	 */
	protected static void rebuildPredictions() {
		try {
			int cnt = periodLog == null ? 0 : periodLog.length();
			int cycleLen = stats.getInt(IDX_CYCLE_LENGTH);
			// Below 22 days, day -4 of a row is not added.
			boolean shortCycle = cycleLen < 22;
			if (cnt == 0) return;
			// kept across rows: with short cycles the previous row's last entry is put again
			JSONArray e1 = null;
			for (int i = 0; i < cnt; i++) {
				JSONArray row = periodLog.getJSONArray(i);
				int startD = row.getInt(IDX_LOG_DATE);
				int flag = row.getInt(IDX_LOG_FLAG);
				boolean hasFlag = flag == 1;
				int statusTop = hasFlag ? 3 : 6;
				int statusA = hasFlag ? 1 : 4;
				int statusB = hasFlag ? 2 : 5;
				int d1 = subtractDays(startD, 4);
				int d2 = subtractDays(startD, 3);
				int d3 = subtractDays(startD, 2);
				int d4 = subtractDays(startD, 1);
				int d5 = addDays(startD, 1);
				// Right after the loop starts, a short cycle leaves e1 null, so the first row gets
				// no day -4 entry.
				if (!shortCycle) e1 = newPairEntry(d1, statusA);
				if (e1 != null) predictions.put(e1);
				JSONArray e2 = newPairEntry(d2, statusA);
				if (e2 != null) predictions.put(e2);
				JSONArray e3 = newPairEntry(d3, statusB);
				if (e3 != null) predictions.put(e3);
				JSONArray e4 = newPairEntry(d4, statusB);
				if (e4 != null) predictions.put(e4);
				JSONArray e5 = newPairEntry(startD, statusTop);
				if (e5 != null) predictions.put(e5);
				e1 = newPairEntry(d5, statusA);
				if (e1 != null) predictions.put(e1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the first log row whose date lies strictly between lo and hi, in array order; null
	 * when none does or when there is no log.
	 */
	protected static JSONArray findLogBetween(int lo, int hi) {
		JSONArray result = null;
		try {
			if (periodLog == null) return result;
			for (int i = 0; i < periodLog.length(); i++) {
				JSONArray row = periodLog.getJSONArray(i);
				int d = row.getInt(IDX_LOG_DATE);
				if (d > lo && d < hi) {
					result = row;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected static JSONArray newPairEntry(int a, int b) {
		try {
			JSONArray e = new JSONArray();
			e.put(a);
			e.put(b);
			return e;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * First cycle start strictly after d; the break assumes the cycles are in ascending start
	 * order, as updateStatsFromStarts builds them; 0 when none is found.
	 */
	protected static int nextCycleStart(int d) {
		int result = 0;
		try {
			if (cycles == null) return result;
			for (int i = 0; i < cycles.length(); i++) {
				JSONArray row = cycles.getJSONArray(i);
				int startD = row.getInt(IDX_CYCLE_START);
				if (startD > d) {
					result = startD;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected static JSONArray newTriple(int a, int b, int c) {
		try {
			JSONArray e = new JSONArray();
			e.put(a);
			e.put(b);
			e.put(c);
			return e;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Scans from the newest cycle backward for the latest start on or before d; 0 when every start
	 * is later or there are no cycles.
	 */
	protected static int previousCycleStart(int d) {
		int r = 0;
		try {
			if (cycles == null) return r;
			int n = cycles.length();
			for (int i = n - 1; i >= 0; i--) {
				JSONArray a = cycles.getJSONArray(i);
				int cs = a.getInt(IDX_CYCLE_START);
				if (cs <= d) {
					r = cs;
					break;
				}
			}
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * The columns line up with a cycle row, so that IDX_CYCLE_START and IDX_CYCLE_END read a range
	 * too: [start, start + 91 days, 91, 7].
	 */
	protected static JSONArray newRangeEntry(int d) {
		try {
			int d2 = addDays(d, 91);
			JSONArray entry = new JSONArray();
			entry.put(d);
			entry.put(d2);
			entry.put(91);
			entry.put(7);
			return entry;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Only markers of type 3 or 1 count, and only when their date lies strictly inside lo and hi;
	 * the first match in array order is returned.
	 */
	protected static JSONArray findMarkerBetween(int lo, int hi) {
		JSONArray result = null;
		try {
			if (markers == null) return result;
			for (int i = 0; i < markers.length(); i++) {
				JSONArray m = markers.getJSONArray(i);
				int mDate = m.getInt(IDX_MARKER_DATE);
				int mType = m.getInt(IDX_MARKER_TYPE);
				if (mDate > lo && mDate < hi) {
					if (mType == 3 || mType == 1) {
						result = m;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected static JSONArray newMarkerEntry(int d, int type) {
		try {
			JSONArray m = new JSONArray();
			m.put(d);
			m.put(type);
			return m;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Picks an anchor day by the pref_preg_start setting. Mode 2 uses the estimated ovulation of
	 * the last cycle with second value 38, mode 1 uses the last cycle start with 40, and any other
	 * mode keeps d1 with 0.
	 */
	protected static JSONArray pregnancyAdjustedPair(int d1, Activity act) {
		try {
			int mode = getPregnancyStart(act);
			// the given day is kept when no anchor day is found
			int dd = d1;
			int tt = 0;
			// When the anchor lookup returns 0, d1 is kept and the second value stays 0.
			if (mode == 2) {
				int ovD = estimateOvulation(lastCycleStart());
				if (ovD != 0) {
					dd = ovD;
					tt = 38;
				}
			} else if (mode == 1) {
				int cd = lastCycleStart();
				if (cd != 0) {
					dd = cd;
					tt = 40;
				}
			}
			JSONArray r = new JSONArray();
			r.put(dd);
			r.put(tt);
			return r;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * daysBetween is absolute, so the order of prevD and startD does not matter; a row [startD,
	 * avgCycleLen, 0] is added only if startD is outside every range and the gap exceeds
	 * avgCycleLen.
	 */
	protected static void addGapEntry(int startD, int prevD, int avgCycleLen) {
		try {
			int gap = daysBetween(prevD, startD);
			if (!isInRangeList(startD) && gap > avgCycleLen) {
				JSONArray gapEntry = newTriple(startD, avgCycleLen, 0);
				if (gapEntry != null) periodLog.put(gapEntry);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Inside a range the day is counted from the range start; otherwise it is counted from the
	 * latest cycle start on or before d, 1-based. A start on day 5 and d on day 9 give 5. The
	 * result is -1 before the first cycle or on failure.
	 */
	protected static int dayOfCycle(int d) {
		int result = -1;
		try {
			if (cycles == null) loadFromStore();
			int rangeDay = dayInRange(d);
			if (rangeDay > -1) return rangeDay;
			int n = cycles.length();
			for (int i = n - 1; i >= 0; i--) {
				JSONArray a = cycles.getJSONArray(i);
				int start = a.getInt(IDX_CYCLE_START);
				// A start later than d gives -1 here, so the backward scan moves on to an earlier
				// cycle.
				int diff = (d >= start) ? daysBetween(start, d) : -1;
				if (diff > -1) {
					result = diff + 1;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * first is day 1 of the month and last is day dayCount, both in the same date-int form as
	 * every other date; a null month throws and gives null.
	 */
	protected static int[] monthBounds(MonthData month) {
		try {
			int mPrefix = month.year * 10000 + month.month * 100;
			int first = mPrefix + 1;
			int last = mPrefix + month.dayCount;
			int[] bounds = new int[2];
			bounds[0] = first;
			bounds[1] = last;
			return bounds;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns [cycle day, cycle length, phase code from comparePhase, logged ovulation date] for
	 * the latest cycle that started on or before d and is not inside a range. A day inside a range
	 * gives [range day, 91, 1, 0]. If no cycle qualifies, the array stays empty, and any exception
	 * gives null.
	 */
	protected static JSONArray currentPhaseInfo(int d) {
		JSONArray result = new JSONArray();
		try {
			if (cycles == null) loadFromStore();
			int rangeDay = dayInRange(d);
			if (rangeDay > -1) {
				result.put(rangeDay);
				result.put(91);
				result.put(1);
				result.put(0);
				return result;
			}
			int n = cycles.length();
			for (int i = n - 1; i >= 0; i--) {
				JSONArray a = cycles.getJSONArray(i);
				int start = a.getInt(IDX_CYCLE_START);
				int end = (d >= start) ? daysBetween(start, d) : -1;
				if (end > -1 && !isInRangeList(start)) {
					// The cycle length is the distance to the following start when there is one.
					int nextStart = (i + 1 < n) ? cycles.getJSONArray(i + 1).getInt(IDX_CYCLE_START) : 0;
					int nominal = getStat(IDX_CYCLE_LENGTH);
					int cycleLen = nextStart > 0 ? daysBetween(start, nextStart) : 0;
					if (cycleLen == 0) {
						// no following cycle: use the average cycle length
						cycleLen = getStat(IDX_CYCLE_LENGTH);
						// 91 is the cycle length that applyNoCycleDefaults sets, and no phase is
						// reported for it.
						if (cycleLen == 91) return null;
						nextStart = addDays(start, cycleLen);
					} else if (cycleLen > nominal + 3) {
						// longer than expected: a marker inside the cycle ends it early
						JSONArray nm = findMarkerBetween(start, nextStart);
						if (nm != null) {
							int realStart = nm.getInt(IDX_MARKER_DATE);
							if (realStart > 0) cycleLen = daysBetween(start, realStart);
						}
					}
					// The ovulation row is looked for up to the original next start, even when a
					// marker shortened cycleLen.
					JSONArray np = findLogBetween(start, nextStart);
					int nextStartLogged = np == null ? 0 : np.getInt(IDX_LOG_DATE);
					int rs = comparePhase(d, nextStartLogged);
					result.put(end + 1);
					result.put(cycleLen);
					result.put(rs);
					result.put(nextStartLogged);
					break;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * Intersects the window ws2..we2 with rangeStart..rangeEnd and returns [first day, last day,
	 * day count], or null. For a range starting on day 20 and a window of days 1 to 31 that ends
	 * before the range does, the result is [day 20, day 31, 12]. A window that only touches the
	 * range on its first or last day gives no overlap.
	 */
	protected static JSONArray nextGapRange(int rangeStart, int rangeEnd, int ws2, int we2) {
		JSONArray s = null;
		int gapStart = rangeStart;
		int gapEnd = rangeEnd;
		try {
			// Window starts before the range: it either ends before the range (none), ends inside
			// it (clip the end), or covers it (keep the whole range).
			if (ws2 < rangeStart) {
				if (we2 <= rangeEnd) {
					if (we2 <= rangeStart) {
						gapStart = 0;
						gapEnd = 0;
					} else {
						gapEnd = we2;
					}
				}
			} else {
				if (ws2 >= rangeEnd) {
					gapStart = 0;
					gapEnd = 0;
				} else {
					gapStart = ws2;
					gapEnd = (we2 > rangeEnd) ? rangeEnd : we2;
				}
			}
			// gapStart 0 means no overlap; real date ints are always above 0.
			if (gapStart > 0) {
				int dayCount = daysBetween(gapStart, gapEnd) + 1;
				s = new JSONArray();
				s.put(gapStart);
				s.put(gapEnd);
				s.put(dayCount);
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * When stats is null, resetData is called, not loadFromStore, so every table is replaced with
	 * empty defaults; the result is 0 on failure.
	 */
	protected static int getStat(int idx) {
		int result = 0;
		try {
			if (stats == null) resetData();
			result = stats.getInt(idx);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Ranges are scanned newest first, and both ends are inclusive; for example, day 3 of a range
	 * gives 3. The result is -1 when no range holds d or when ranges is null.
	 */
	protected static int dayInRange(int d) {
		int result = -1;
		try {
			int rc = ranges.length();
			for (int i = rc - 1; i >= 0; i--) {
				int s = ranges.getJSONArray(i).getInt(IDX_CYCLE_START);
				int e = ranges.getJSONArray(i).getInt(IDX_CYCLE_END);
				if (d >= s && d <= e) {
					result = daysBetween(s, d) + 1;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * From the marker dated d, scans forward for its end marker (type 4), skipping nested begin
	 * and end pairs. For markers [3 at A, 3 at B, 4 at C, 4 at D], calling it for A returns D. The
	 * result is 0 when nothing matches.
	 */
	protected static int findMatchingEnd(int d) {
		try {
			int cnt = markers.length();
			for (int i = 0; i < cnt; i++) {
				JSONArray a = markers.getJSONArray(i);
				int dd = a.getInt(IDX_MARKER_DATE);
				if (dd == d) {
					int nestLevel = 0;
					for (int j = i + 1; j < cnt; j++) {
						JSONArray m = markers.getJSONArray(j);
						int mType = m.getInt(IDX_MARKER_TYPE);
						if (mType == 3) {
							nestLevel++;
						} else if (mType == 4) {
							if (nestLevel == 0) {
								return m.getInt(IDX_MARKER_DATE);
							}
							nestLevel--;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Codes: 3 when cursor is the logged day or the day just before it, 2 when cursor is 2 to 4
	 * days before it or the day after it, and 1 otherwise. If either date is 0, the result is 1.
	 */
	protected static int comparePhase(int cursor, int ncs) {
		int result = 1;
		try {
			if (cursor == 0 || ncs == 0) return result;
			if (cursor == ncs) {
				result = 3;
			} else {
				// daysBetween is absolute, so the direction is taken from the comparison on the
				// next line.
				int gap = daysBetween(cursor, ncs);
				if (cursor < ncs) {
					if (gap == 1) {
						result = 3;
					} else if (gap > 4) {
						result = 1;
					} else {
						result = 2;
					}
				} else {
					if (gap == 1) {
						result = 2;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Months before the current one get no forecast values.
	 */
	protected static int[] dayValuesFromEvents(MonthData month) {
		try {
			MonthData cm = CycleCalendar.getCurrentMonth();
			if (cm.absoluteMonth > month.absoluteMonth) return null;
			int[] bounds = monthBounds(month);
			if (bounds == null) return null;
			JSONArray monthEvents = eventsBetween(bounds[0], bounds[1]);
			if (monthEvents.length() > 0) {
				// Events on or after the date of the last open marker are not shown; the break
				// assumes events are in date order.
				int lo = lastOpenMarkerDate();
				int[] result = new int[31];
				for (int i = 0; i < 31; i++) result[i] = -1;
				for (int i = 0; i < monthEvents.length(); i++) {
					JSONArray e = monthEvents.getJSONArray(i);
					int entryDate = e.getInt(IDX_EVENT_DATE);
					int evType = e.getInt(IDX_EVENT_TYPE);
					int idx = dayOfMonth(entryDate);
					// This check comes after dayOfMonth but before the write, so the first late
					// event stops the fill without writing.
					if (lo > 0 && entryDate >= lo) break;
					result[idx - 1] = evType;
				}
				return result;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Forces today() to read the clock again, for callers that may have crossed midnight since the
	 * last read.
	 */
	protected static int refreshToday() {
		try {
			cachedToday = 0;
			today();
		} catch (Exception e) {
		}
		return cachedToday;
	}

	/**
	 * Both bounds are inclusive, and the rows keep their order in events; a null table gives an
	 * empty result.
	 */
	protected static JSONArray eventsBetween(int startInclusive, int endInclusive) {
		JSONArray result = new JSONArray();
		try {
			int cnt = events.length();
			for (int i = 0; i < cnt; i++) {
				JSONArray e = events.getJSONArray(i);
				int d = e.getInt(IDX_EVENT_DATE);
				if (d >= startInclusive && d <= endInclusive) result.put(e);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Marks index 9 as -1 on every record that getPregBleedRecords returns for the range, then
	 * saves each record. A zero end stands for today.
	 */
	protected static void clearRecordsBetween(int rangeStart, int rangeEnd) {
		if (rangeStart == 0 && rangeEnd == 0) {
			return;
		}
		try {
			// A zero start with a real end clears from that end up to today, but only when that
			// end is on or after the last marker's date.
			if (rangeStart == 0 && rangeEnd > 0) {
				if (!isAfterLastMarker(rangeEnd)) return;
				int t = today();
				rangeStart = rangeEnd;
				rangeEnd = t;
			}
			if (rangeEnd == 0) rangeEnd = today();
			JSONArray rows = CycleDatabase.getPregBleedRecords(rangeStart, rangeEnd);
			int n = rows.length();
			for (int i = 0; i < n; i++) {
				JSONArray r = rows.getJSONArray(i);
				int d = r.getInt(0);
				r.put(9, -1);
				CycleDatabase.saveDay(r, d, true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Per-day codes for a month: 1 for days in query kind 0, 2 for days in kind 2, and 3 for days
	 * in both. Days with neither stay 0, and the result is null when both queries are empty.
	 */
	protected static int[] dayFlagsFromStore(MonthData month) {
		try {
			int[] bounds = monthBounds(month);
			if (bounds == null) return null;
			JSONArray fullRows = CycleDatabase.queryDayKeys(bounds[0], bounds[1], 0);
			JSONArray sexRows = CycleDatabase.queryDayKeys(bounds[0], bounds[1], 2);
			boolean has = fullRows.length() > 0 || sexRows.length() > 0;
			if (!has) return null;
			int[] result = new int[31];
			int fullN = fullRows.length();
			for (int i = 0; i < fullN; i++) {
				int idx = dayOfMonth(fullRows.getJSONArray(i).getInt(0));
				result[idx - 1] = 1;
			}
			int partN = sexRows.length();
			for (int i = 0; i < partN; i++) {
				int idx = dayOfMonth(sexRows.getJSONArray(i).getInt(0));
				int existing = result[idx - 1];
				if (existing == 1) {
					result[idx - 1] = 3;
				} else {
					result[idx - 1] = 2;
				}
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Uses the stored record only when exactly one comes back; otherwise a fresh empty day is
	 * created, so the save always writes a record for d.
	 */
	protected static boolean setRecordField(int d, int val) {
		try {
			JSONArray existing = CycleDatabase.getDayRecord(d);
			JSONArray rec = null;
			if (existing == null || existing.length() != 1) {
				rec = CycleDatabase.createEmptyDay(d);
			} else {
				rec = existing.getJSONArray(0);
			}
			rec.put(4, val);
			CycleDatabase.saveDay(rec, d, true);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same fill as dayValuesFromEvents, using prediction rows, except that past months are not
	 * skipped.
	 */
	protected static int[] dayPredictionValues(MonthData month) {
		try {
			int[] bounds = monthBounds(month);
			if (bounds == null) return null;
			JSONArray monthPredictions = predictionsBetween(bounds[0], bounds[1]);
			if (monthPredictions.length() > 0) {
				int lo = lastOpenMarkerDate();
				int[] result = new int[31];
				for (int i = 0; i < 31; i++) result[i] = -1;
				for (int i = 0; i < monthPredictions.length(); i++) {
					JSONArray e = monthPredictions.getJSONArray(i);
					int entryDate = e.getInt(IDX_PREDICTION_DATE);
					int evType = e.getInt(IDX_PREDICTION_VALUE);
					int idx = dayOfMonth(entryDate);
					if (lo > 0 && entryDate >= lo) break;
					result[idx - 1] = evType;
				}
				return result;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * With a cycle length of 28, the threshold is 47.6 days, so a 50-day cycle returns the start
	 * that follows it. The last cycle's gap is normally 0; if its successor is missing anyway, the
	 * exception leaves 0.
	 */
	protected static int nextCycleIfLong(int checkStart) {
		int result = 0;
		try {
			int cycleLen = stats.getInt(IDX_CYCLE_LENGTH);
			int cc = cycles.length();
			int idx = -1;
			for (int i = 0; i < cc; i++) {
				JSONArray a = cycles.getJSONArray(i);
				int sd = a.getInt(IDX_CYCLE_START);
				if (sd == checkStart) {
					idx = i;
					break;
				}
			}
			if (idx >= 0) {
				JSONArray a = cycles.getJSONArray(idx);
				int gap = a.getInt(IDX_CYCLE_GAP);
				if (gap > (1.7 * cycleLen)) {
					// cycle far longer than average: return the start of the following cycle
					result = cycles.getJSONArray(idx + 1).getInt(IDX_CYCLE_START);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected static int[] dayLengthsFromStore(MonthData month) {
		try {
			int[] bounds = monthBounds(month);
			if (bounds == null) return null;
			// Rows of query kind 1 are [date, value]; days without a row stay -1.
			JSONArray rows = CycleDatabase.queryDayKeys(bounds[0], bounds[1], 1);
			if (rows.length() > 0) {
				int[] result = new int[31];
				for (int i = 0; i < 31; i++) result[i] = -1;
				int n = rows.length();
				for (int i = 0; i < n; i++) {
					JSONArray rec = rows.getJSONArray(i);
					int d = rec.getInt(0);
					int v = rec.getInt(1);
					int idx = dayOfMonth(d);
					result[idx - 1] = v;
				}
				// days with a value that lie inside a range are marked 3
				boolean[] fertileDays = fertileDayFlags(bounds[0], bounds[1]);
				if (fertileDays != null) {
					for (int i = 0; i < 31; i++) {
						if (fertileDays[i] && result[i] > -1) result[i] = 3;
					}
				}
				return result;
			}
			return null;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Merges two date-ordered lists by column 0: before each row of first, it adds the
	 * not-yet-used rows of second with an earlier date, then adds the rest. For first [5, 10] and
	 * second [3, 7, 12], the order is 3, 5, 7, 10, 12. A row of second whose date equals a row of
	 * first comes after it.
	 */
	protected static JSONArray mergeSorted(JSONArray first, JSONArray second) {
		try {
			int s0count = first == null ? 0 : first.length();
			int s1count = second == null ? 0 : second.length();
			// An empty side returns the other list itself, so when both are null or empty the
			// result is second.
			if (s0count == 0) return second;
			if (s1count == 0) return first;
			boolean[] used1 = new boolean[s1count];
			JSONArray result = new JSONArray();
			for (int i0 = 0; i0 < s0count; i0++) {
				JSONArray e0 = first.getJSONArray(i0);
				int d0 = e0.getInt(0);
				for (int i1 = 0; i1 < s1count; i1++) {
					JSONArray e1 = second.getJSONArray(i1);
					int d1 = e1.getInt(0);
					if (!used1[i1] && d1 < d0) {
						used1[i1] = true;
						result.put(e1);
					}
				}
				result.put(e0);
			}
			for (int i1 = 0; i1 < s1count; i1++) {
				if (!used1[i1]) result.put(second.getJSONArray(i1));
			}
			result.length();
			return result;
		} catch (Exception e) {
		}
		// On failure the first list is returned unmerged.
		return first;
	}

	/**
	 * Reads the clock only once; later calls return the cached value until refreshToday,
	 * resetToday or resetData clears it.
	 */
	protected static int today() {
		try {
			if (cachedToday == 0) {
				cachedToday = toDateInt(Calendar.getInstance());
			}
		} catch (Exception e) {
		}
		return cachedToday;
	}

	/**
	 * Returns the first ovulation log date after cycStart, or else cycStart + (cycle length -
	 * luteal length). A start on day 1 with 28 and 14 gives day 15. A date later than today gives
	 * 0.
	 */
	protected static int estimateOvulation(int cycStart) {
		int result = 0;
		int bestAfter = 0;
		try {
			if (periodLog == null) return result;
			int n = periodLog.length();
			boolean found = false;
			for (int i = 0; i < n; i++) {
				JSONArray e = periodLog.getJSONArray(i);
				// bestAfter keeps the last date read, so with no later row and cycStart 0 it holds
				// the final log date.
				bestAfter = e.getInt(IDX_LOG_DATE);
				if (bestAfter > cycStart) {
					found = true;
					break;
				}
			}
			if (!found && cycStart > 0) {
				int ovulationOffset = stats.getInt(IDX_CYCLE_LENGTH) - stats.getInt(IDX_LUTEAL);
				bestAfter = addDays(cycStart, ovulationOffset);
			}
			if (isFuture(bestAfter)) return result;
		} catch (Exception e) {
		}
		// Runs after the catch as well, so a failure partway returns whatever bestAfter held.
		result = bestAfter;
		return result;
	}

	/**
	 * The save is keyed by today's date, which is what loadFromStore checks to decide whether the
	 * saved copy can be reused.
	 */
	protected static void saveAll() {
		try {
			CycleDatabase.saveCycle(today(), stats, cycles, events, periodLog, predictions, markers, ranges);
		} catch (Exception e) {
		}
	}

	/**
	 * Start of the last cycle row; 0 when there are no cycles.
	 */
	protected static int lastCycleStart() {
		int r = 0;
		try {
			if (cycles == null) return r;
			int cc = cycles.length();
			if (cc - 1 >= 0) r = cycles.getJSONArray(cc - 1).getInt(IDX_CYCLE_START);
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * Falls back to 14, the default luteal length, when stats is not loaded.
	 */
	protected static int getLutealLength() {
		int result = 14;
		try {
			if (stats != null) result = stats.getInt(IDX_LUTEAL);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Builds one display list of cycles and ranges in date order, with a trailing flag of 0 for a
	 * cycle and 1 for a range. Cycle rows are added by reference, and the flag is appended to the
	 * shared rows in place. Range rows are copies, so ranges itself is not changed.
	 */
	protected static JSONArray buildCycleList() {
		if (cycles == null) loadFromStore();
		try {
			int rc = ranges.length();
			if (rc == 0) return cycles;
			int cc = cycles.length();
			int t = today();
			boolean[] covered = new boolean[cc];
			for (int r = 0; r < rc; r++) {
				int rs = ranges.getJSONArray(r).getInt(IDX_CYCLE_START);
				int re = ranges.getJSONArray(r).getInt(IDX_CYCLE_END);
				for (int i = 0; i < cc; i++) {
					int ccSt = cycles.getJSONArray(i).getInt(IDX_CYCLE_START);
					// A cycle starting inside a range is replaced by that range in the output.
					if (ccSt >= rs && ccSt <= re) {
						covered[i] = true;
					} else {
						cycles.getJSONArray(i).getInt(IDX_CYCLE_END);
						int ccGap = cycles.getJSONArray(i).getInt(IDX_CYCLE_GAP);
						// An open cycle (gap 0) that started before a range is absorbed when it
						// began fewer than 10 days before the range; otherwise its gap is set, in
						// the shared row, to the days until the range start.
						if (ccSt < rs && ccGap == 0) {
							int daysBefore = daysBetween(ccSt, rs);
							if (daysBefore < 10) covered[i] = true;
							else cycles.getJSONArray(i).put(IDX_CYCLE_GAP, daysBefore);
						}
					}
				}
			}
			JSONArray result = new JSONArray();
			for (int i = 0; i < rc; i++) {
				// The toString round trip copies the range row, so the edits below do not reach
				// ranges.
				JSONArray e = new JSONArray(ranges.getJSONArray(i).toString());
				int rs = e.getInt(IDX_CYCLE_START);
				int re = e.getInt(IDX_CYCLE_END);
				for (int j = 0; j < cc; j++) {
					JSONArray a = cycles.getJSONArray(j);
					int ccSt = a.getInt(IDX_CYCLE_START);
					if ((ccSt < rs) && !covered[j]) {
						a.put(0);
						result.put(a);
						covered[j] = true;
					}
					// Cycles are in ascending start order, so once one starts after this range,
					// the rest belong after it.
					if (ccSt > rs) break;
				}
				// For a range still running, the end becomes today and the gap becomes the days
				// since its start. extra is that gap minus 84, floored at 0, so it turns positive
				// from day 85, the offset applyNoCycleDefaults uses for its forecast. After 90
				// days it is 6.
				if (re > t) {
					int gap = daysBetween(t, rs);
					int pd = gap - 85 + 1;
					if (pd < 0) pd = 0;
					e.put(IDX_CYCLE_END, t);
					e.put(IDX_CYCLE_GAP, gap);
					e.put(IDX_EXTRA, pd);
				}
				e.put(1);
				result.put(e);
			}
			for (int i = 0; i < cc; i++) {
				if (!covered[i]) {
					JSONArray a = cycles.getJSONArray(i);
					a.put(0);
					result.put(a);
				}
			}
			return result;
		} catch (Exception e) {
		}
		return cycles;
	}

	/**
	 * Inclusive date filter over predictions that keeps their order; a null table gives an empty
	 * result.
	 */
	protected static JSONArray predictionsBetween(int startInclusive, int endInclusive) {
		JSONArray result = new JSONArray();
		try {
			int pc = predictions.length();
			for (int i = 0; i < pc; i++) {
				JSONArray e = predictions.getJSONArray(i);
				int d = e.getInt(IDX_PREDICTION_DATE);
				if (d >= startInclusive && d <= endInclusive) result.put(e);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only begin (3) and open (1) markers are returned; end markers are left out.
	 */
	protected static JSONArray markersBetween(int startInclusive, int endInclusive) {
		JSONArray result = new JSONArray();
		try {
			int n = markers.length();
			for (int i = 0; i < n; i++) {
				JSONArray m = markers.getJSONArray(i);
				int mt = m.getInt(IDX_MARKER_TYPE);
				if (mt == 3 || mt == 1) {
					int d = m.getInt(IDX_MARKER_DATE);
					if (d >= startInclusive && d <= endInclusive) result.put(m);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns a flat list of ints, each the first column of a row plus one day, for containsInt
	 * checks in buildPredictedCycle.
	 */
	protected static JSONArray shiftDatesByOneDay(JSONArray dates) {
		JSONArray result = new JSONArray();
		try {
			if (dates == null || dates.length() == 0) return result;
			for (int i = 0; i < dates.length(); i++) {
				JSONArray e = dates.getJSONArray(i);
				int d = e.getInt(0);
				int switched = addDays(d, 1);
				result.put(switched);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the first prediction day after today that does not directly follow the previous
	 * entry, skipping the rest of a run already under way. For entries on days 4 to 9 with today
	 * on day 5, days 6 to 9 continue that run, and the next separate day is returned.
	 */
	protected static int nextPredictionDate() {
		int result = 0;
		try {
			if (cycles == null) loadFromStore();
			int pc = predictions.length();
			// Starting at 0 puts the first comparison far from any real date, so the gap test
			// passes for it.
			int lastChecked = 0;
			int t = today();
			for (int i = 0; i < pc; i++) {
				JSONArray e = predictions.getJSONArray(i);
				int d = e.getInt(IDX_PREDICTION_DATE);
				if (d > t && daysBetween(lastChecked, d) > 1) {
					result = d;
					break;
				}
				lastChecked = d;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Last of the forecast bleeding days (type 5) that follow the forecast period start d day by
	 * day; 0 when d is no forecast event.
	 */
	protected static int lastForecastDay(int d) {
		int last = 0;
		try {
			if (events == null) loadFromStore();
			// The run must follow d directly in the array, so this relies on events being in date
			// order.
			for (int i = 0; i < events.length(); i++) {
				JSONArray e = events.getJSONArray(i);
				int ed = e.getInt(IDX_EVENT_DATE);
				if (ed == d) last = d;
				else if (last > 0 && e.getInt(IDX_EVENT_TYPE) == 5 && daysBetween(last, ed) == 1) last = ed;
				else if (last > 0) break;
			}
		} catch (Exception e) {
		}
		return last;
	}

	/**
	 * True when any prediction row falls on today; the table is loaded first if needed.
	 */
	protected static boolean isTodayPredicted() {
		boolean result = false;
		try {
			if (predictions == null) loadFromStore();
			int n = predictions.length();
			int t = today();
			for (int i = 0; i < n; i++) {
				JSONArray e = predictions.getJSONArray(i);
				int d = e.getInt(IDX_PREDICTION_DATE);
				if (d == t) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * First forecast period start (event type 4) after today; 0 when none exists.
	 */
	protected static int nextPeriodPrediction() {
		int result = 0;
		try {
			int t = today();
			if (cycles == null) loadFromStore();
			int ec = events == null ? 0 : events.length();
			for (int i = 0; i < ec; i++) {
				JSONArray e = events.getJSONArray(i);
				int type = e.getInt(IDX_EVENT_TYPE);
				if (type == 4) {
					int d = e.getInt(IDX_EVENT_DATE);
					if (d > t) {
						result = d;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns [start, end] of the marker span holding d, with the end exclusive, or [open marker
	 * date, 0] when d falls on or after the first open marker. For markers [3 on day 10, 4 on day
	 * 20], day 15 gives [10, 20] and day 20 gives null. Results for today are cached in
	 * todayRange.
	 */
	protected static JSONArray rangeContaining(int d) {
		try {
			boolean cache = today() == d;
			if (markers == null) loadFromStore();
			int markerCount = markers == null ? 0 : markers.length();
			// An odd number of markers means one is not closed, so the open marker is checked
			// first.
			boolean open = markerCount % 2 == 1;
			if (markerCount == 0) return null;
			if (cache && todayRange != null) return todayRange;
			if (open) {
				for (int i = 0; i < markerCount; i++) {
					int mt = markers.getJSONArray(i).getInt(IDX_MARKER_TYPE);
					if (mt != 1) continue;
					int od = markers.getJSONArray(i).getInt(IDX_MARKER_DATE);
					if (d >= od) {
						JSONArray result = new JSONArray();
						result.put(od);
						result.put(0);
						if (cache) todayRange = result;
						return result;
					}
					// Only the first open marker is considered; a d before it goes on to the pair
					// search.
					break;
				}
			}
			boolean single_open = false;
			int last = markerCount - 1;
			int i = 0;
			boolean[] seen = new boolean[markerCount];
			// First pass: a begin marker directly followed by an end marker is a closed pair. Any
			// other neighbour pair means the list has unpaired markers.
			while (i < last) {
				int next = i + 1;
				JSONArray m1 = markers.getJSONArray(i);
				JSONArray m2 = markers.getJSONArray(next);
				int mt1 = m1.getInt(IDX_MARKER_TYPE);
				int mt2 = m2.getInt(IDX_MARKER_TYPE);
				int d1 = m1.getInt(IDX_MARKER_DATE);
				int d2 = m2.getInt(IDX_MARKER_DATE);
				boolean closed = mt1 == 3 && mt2 == 4;
				if (closed && d >= d1 && d < d2) {
					JSONArray result = new JSONArray();
					result.put(d1);
					result.put(d2);
					if (cache) todayRange = result;
					return result;
				}
				if (closed) {
					seen[i] = true;
					seen[next] = true;
				} else single_open = true;
				i = next;
			}
			// Second pass: each begin marker not yet paired is matched with any later unpaired end
			// marker that covers d.
			if (single_open) {
				for (i = 0; i < last; i++) {
					if (!seen[i]) {
						JSONArray m1 = markers.getJSONArray(i);
						int mt1 = m1.getInt(IDX_MARKER_TYPE);
						boolean singleBegin = mt1 == 3;
						if (singleBegin) {
							int sd = m1.getInt(IDX_MARKER_DATE);
							for (int j = i + 1; j < markerCount; j++) {
								if (!seen[j]) {
									JSONArray mn = markers.getJSONArray(j);
									int mt2 = mn.getInt(IDX_MARKER_TYPE);
									boolean singleEnd = mt2 == 4;
									if (singleEnd) {
										int dw = mn.getInt(IDX_MARKER_DATE);
										boolean flagCovered = d >= sd && d < dw;
										if (flagCovered) {
											JSONArray result = new JSONArray();
											result.put(sd);
											result.put(dw);
											if (cache) todayRange = result;
											return result;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Loads first when needed; returns 0 when loading left cycles null.
	 */
	protected static int cycleCount() {
		if (cycles == null) loadFromStore();
		return cycles == null ? 0 : cycles.length();
	}

	/**
	 * True if any marker has type 1, wherever it is in the list.
	 */
	protected static boolean hasOpenMarker() {
		try {
			if (markers == null) loadFromStore();
			int n = markers.length();
			for (int i = n - 1; i >= 0; i--) {
				JSONArray m = markers.getJSONArray(i);
				int mt = m.getInt(IDX_MARKER_TYPE);
				if (mt == 1) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns the shared array itself, so changes made by a caller change the class state.
	 */
	protected static JSONArray getPeriodLog() {
		if (cycles == null) loadFromStore();
		return periodLog;
	}

	/**
	 * Date of the last type 1 marker in list order; 0 when there is none.
	 */
	protected static int lastOpenMarkerDate() {
		try {
			if (markers == null) loadFromStore();
			int n = markers.length();
			for (int i = n - 1; i >= 0; i--) {
				int mt = markers.getJSONArray(i).getInt(IDX_MARKER_TYPE);
				if (mt != 1) continue;
				return markers.getJSONArray(i).getInt(IDX_MARKER_DATE);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Filters highlight rows whose field 2 is 1 or 2 to the inclusive date range; returns null
	 * when the query returns null or on any failure.
	 */
	protected static JSONArray recordsBetween(int startInclusive, int endInclusive) {
		JSONArray result = null;
		try {
			JSONArray all = CycleDatabase.queryCycleHighlights();
			if (all == null) return result;
			result = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONArray v = all.getJSONArray(i);
				int srValue = v.getInt(2);
				if (srValue == 2 || srValue == 1) {
					int datePart = v.getInt(0);
					boolean matches = datePart >= startInclusive && datePart <= endInclusive;
					if (matches) result.put(v);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * The inverse of toCalendar. Because MONTH is zero-based, the 15th of the third month gives
	 * 20240215.
	 */
	protected static int toDateInt(Calendar cal) {
		int result = 0;
		try {
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH);
			int d = cal.get(Calendar.DATE);
			result = y * 10000 + m * 100 + d;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Flags the days of a 31-slot month that fall inside the newest range whose 91-day window
	 * overlaps startInclusive to endInclusive. The stored end of the range is not used. For a
	 * month of days 1 to 31 and a range starting on day 20, slots 19 to 30 are true.
	 */
	protected static boolean[] fertileDayFlags(int startInclusive, int endInclusive) {
		try {
			int ranges_len = ranges.length();
			if (ranges_len == 0) return null;
			JSONArray r = null;
			for (int i = ranges_len - 1; i >= 0; i--) {
				JSONArray range = ranges.getJSONArray(i);
				int start = range.getInt(0);
				int end = addDays(start, 91);
				r = nextGapRange(start, end, startInclusive, endInclusive);
				if (r != null) break;
			}
			if (r != null) {
				int s = r.getInt(0);
				r.getInt(1);
				int c = r.getInt(2);
				// Index of the overlap start counted from the month's first day; 0 when the
				// overlap begins on the first day.
				int startIdx = s > startInclusive ? daysBetween(s, startInclusive) : 0;
				int endIdx = startIdx + c;
				boolean[] flags = new boolean[31];
				// Capped so that an overlap longer than the array cannot write past slot 30.
				if (endIdx > 31) endIdx = 31;
				for (int i = startIdx; i < endIdx; i++) flags[i] = true;
				return flags;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * At an end marker, the begin day's field is set to -1 and the records in between are cleared
	 * while an open marker exists; otherwise it is set to 1. Any other date is passed on to
	 * removeEndMarker.
	 */
	protected static void updateEndMarker(int oDate) {
		try {
			if (hasEndMarkerAt(oDate)) {
				int bDate = findMatchingStart(oDate);
				if (bDate > 0) {
					if (hasOpenMarker()) {
						setRecordField(bDate, -1);
						clearRecordsBetween(bDate, oDate);
					} else {
						setRecordField(bDate, 1);
					}
				}
				return;
			}
			removeEndMarker(oDate);
		} catch (Exception e) {
		}
	}

	protected static JSONArray getRangeList() {
		if (cycles == null) loadFromStore();
		return ranges;
	}

	/**
	 * Clears records from xDate up to today only when xDate holds an open marker that is also the
	 * last marker.
	 */
	protected static void removeEndMarker(int xDate) {
		try {
			int mIdx = indexOfOpenMarker(xDate);
			int mc = markers.length();
			boolean isLast = mIdx > -1 && mIdx == mc - 1;
			if (isLast) clearRecordsBetween(xDate, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Parses the pref_preg_start setting; a missing or non-numeric value gives 1.
	 */
	protected static int getPregnancyStart(Activity act) {
		try {
			String s = AppUtils.getPref(act, "pref_preg_start");
			return Integer.parseInt(s);
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Entry point of a chain: a begin marker at eDate is handled here, an end marker in
	 * updateEndMarker, and an open marker in removeEndMarker.
	 */
	protected static void clearStartMarker(int eDate) {
		try {
			if (hasStartMarkerAt(eDate)) {
				// The matching end is looked up among later markers, skipping nested pairs;
				// without one, nothing is changed.
				int oDate = findMatchingEnd(eDate);
				if (oDate > 0) {
					setRecordField(oDate, -1);
					clearRecordsBetween(eDate, oDate);
				}
				return;
			}
			updateEndMarker(eDate);
		} catch (Exception e) {
		}
	}

	protected static JSONArray getMarkers() {
		if (cycles == null) loadFromStore();
		return markers;
	}

	/**
	 * Checks a flat list of ints; a null list throws inside and gives false.
	 */
	protected static boolean containsInt(int value, JSONArray list) {
		try {
			for (int i = 0; i < list.length(); i++) {
				if (list.getInt(i) == value) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Per-day marker types for begin and open markers in the month; days without one stay -1, and
	 * a later marker on the same day overwrites an earlier one.
	 */
	protected static int[] dayMarkerFlags(MonthData month) {
		try {
			int[] bounds = monthBounds(month);
			if (bounds == null) return null;
			JSONArray rows = markersBetween(bounds[0], bounds[1]);
			if (rows.length() > 0) {
				int[] result = new int[31];
				for (int i = 0; i < 31; i++) result[i] = -1;
				for (int i = 0; i < rows.length(); i++) {
					JSONArray m = rows.getJSONArray(i);
					int entryDate = m.getInt(IDX_MARKER_DATE);
					int mt = m.getInt(IDX_MARKER_TYPE);
					int idx = dayOfMonth(entryDate);
					result[idx - 1] = mt;
				}
				return result;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Both range ends are inclusive; with no ranges the answer is false.
	 */
	protected static boolean isInRangeList(int d) {
		try {
			int rc = ranges == null ? 0 : ranges.length();
			if (rc == 0) return false;
			for (int i = 0; i < rc; i++) {
				int rs = ranges.getJSONArray(i).getInt(IDX_CYCLE_START);
				int re = ranges.getJSONArray(i).getInt(IDX_CYCLE_END);
				if (d >= rs && d <= re) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	protected static JSONArray storedRecordsType2(int startInclusive, int endInclusive) {
		try {
			return CycleDatabase.queryDayKeys(startInclusive, endInclusive, 2);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Without force, an existing stats table is kept as it is. The step order matters:
	 * updateStatsFromStarts fills cycles and the cycle length that the luteal, marker, forecast
	 * and period log steps read.
	 */
	protected static void recalculate(boolean force) {
		try {
			System.currentTimeMillis();
			if (!force && stats != null) return;
			resetData();
			JSONArray all = CycleDatabase.queryCycleHighlights();
			// With no highlight rows, the tables stay empty and nothing is saved.
			if (all == null) return;
			JSONArray positiveOvutests = new JSONArray();
			JSONArray negativeOvutests = new JSONArray();
			JSONArray pregtestRows = new JSONArray();
			JSONArray periodRows = new JSONArray();
			JSONArray pillRangeRows = new JSONArray();
			// Rows are sorted by the same values that the highlights query selects: ovutest (field 2)
			// 1 or 2, pregtest (3) 1, 3 or 4, period (1) 0 to 2 and pill (4) 2.
			for (int i = 0; i < all.length(); i++) {
				JSONArray v = all.getJSONArray(i);
				// A row can go into several lists at once, because each test reads a different
				// field.
				if (v.getInt(2) == 1) positiveOvutests.put(v);
				else if (v.getInt(2) == 2) negativeOvutests.put(v);
				if (v.getInt(3) == 1 || v.getInt(3) == 3 || v.getInt(3) == 4) pregtestRows.put(v);
				if (v.getInt(1) > -1 && v.getInt(1) < 3) periodRows.put(v);
				if (v.getInt(4) == 2) pillRangeRows.put(v);
			}
			boolean hasPositiveOvutests = positiveOvutests.length() > 0;
			negativeOvutests.length();
			boolean hasPregtests = pregtestRows.length() > 0;
			boolean hasPeriods = periodRows.length() > 0;
			boolean hasPillRanges = pillRangeRows.length() > 0;
			if (hasPeriods) updateStatsFromStarts(periodRows);
			// Positive ovulation tests give a measured luteal length; without them, a default is
			// only adjusted for short cycles.
			if (hasPositiveOvutests) updateCycleLengthStats(positiveOvutests);
			else updateLuteal();
			if (hasPregtests) addMarkers(pregtestRows);
			boolean pregMode = false;
			// A recent pill range switches to fixed defaults, and then the regularity checks and
			// cycle forecasts are skipped.
			if (hasPillRanges) pregMode = applyNoCycleDefaults(pillRangeRows);
			if (hasPeriods && !pregMode) buildReasons();
			if (hasPeriods) rebuildPeriodLog(negativeOvutests);
			System.currentTimeMillis();
			saveAll();
			loaded = true;
			// Flags that the reminder schedule depends on fresh data.
			notifChanged = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Maps cycle lengths 17 to 22 to luteal lengths 11 to 13, two lengths per value, and every
	 * other length to 14; for example, 20 gives 12.
	 */
	protected static int lutealForAge(int len) {
		switch (len) {
		case 17: return 11;
		case 18: return 11;
		case 19: return 12;
		case 20: return 12;
		case 21: return 13;
		case 22: return 13;
		default: return 14;
		}
	}

	/**
	 * Adds estimated ovulation rows for the forecast periods and for markers. Each forecast period
	 * start (type 4) gets a row its luteal length earlier, when that day is outside any range.
	 * Each begin or open marker whose cycle has no logged ovulation gets the cycle's estimated
	 * ovulation day, when that is before the marker. The marker rows are merged in date order.
	 */
	protected static void addPredictedCycles() {
		try {
			int plCount = periodLog == null ? 0 : periodLog.length();
			int lastD = 0;
			int nextForecast = 0;
			if (plCount > 0) {
				int avg = stats.getInt(IDX_CYCLE_LENGTH);
				lastD = periodLog.getJSONArray(plCount - 1).getInt(IDX_LOG_DATE);
				// One average cycle after the last logged ovulation.
				nextForecast = addDays(lastD, avg);
			}
			int lutealLen = getLutealLength();
			int evCount = events == null ? 0 : events.length();
			for (int i = 0; i < evCount; i++) {
				JSONArray e = events.getJSONArray(i);
				int et = e.getInt(IDX_EVENT_TYPE);
				if (et == 4) {
					int ed = e.getInt(IDX_EVENT_DATE);
					int gs = subtractDays(ed, lutealLen);
					// Absolute day count between the estimate and the last logged ovulation.
					int cycLen = daysBetween(gs, lastD);
					if (!isInRangeList(gs) && cycLen > lutealLen) {
						// This runs only when the first row of events is itself a type 4 event.
						if (i == 0) addGapEntry(nextForecast, gs, lutealLen);
						JSONArray ne = newTriple(gs, lutealLen, 0);
						if (ne != null) periodLog.put(ne);
					}
				}
			}
			int mCount = markers == null ? 0 : markers.length();
			JSONArray gaps = new JSONArray();
			for (int i = 0; i < mCount; i++) {
				JSONArray m = markers.getJSONArray(i);
				int d = m.getInt(IDX_MARKER_DATE);
				int mt = m.getInt(IDX_MARKER_TYPE);
				if (mt != 3 && mt != 1) continue;
				// The cycle that the marker falls in, found by the latest start on or before the
				// marker date.
				int prevD = previousCycleStart(d);
				if (prevD > 0) {
					JSONArray loggedRow = findLogBetween(prevD, d);
					int logged = loggedRow == null ? 0 : loggedRow.getInt(IDX_LOG_DATE);
					if (logged == 0) {
						int cycleLen = getStat(IDX_CYCLE_LENGTH);
						int ovulationOffset = cycleLen - lutealLen;
						// Cycle start plus cycle length minus luteal length; 28 and 14 put it 14
						// days after the start.
						int forecastDate = addDays(prevD, ovulationOffset);
						if (forecastDate < d) {
							JSONArray fe = newTriple(forecastDate, lutealLen, 0);
							gaps.put(fe);
						}
					}
				}
			}
			// Rows appended above stay at the end; only these marker rows are merged by date.
			if (gaps.length() > 0) periodLog = mergeSorted(periodLog, gaps);
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of findMatchingEnd: from the marker dated d, scans backward for its begin marker
	 * (type 3), skipping nested end and begin pairs; 0 when none matches.
	 */
	protected static int findMatchingStart(int d) {
		try {
			int n = markers.length();
			for (int i = 0; i < n; i++) {
				JSONArray m = markers.getJSONArray(i);
				int dd = m.getInt(IDX_MARKER_DATE);
				if (dd == d) {
					int nestLevel = 0;
					for (int j = i - 1; j >= 0; j--) {
						JSONArray mn = markers.getJSONArray(j);
						int mt = mn.getInt(IDX_MARKER_TYPE);
						if (mt == 4) nestLevel++;
						else if (mt == 3) {
							if (nestLevel == 0) return mn.getInt(IDX_MARKER_DATE);
							nestLevel--;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Steps forward from the last cycle start by whole cycle lengths, up to seven times, to the
	 * first start after today; there is no forecast if none is reached. With length 28, period 4
	 * and duration 3, a start S gives type 4 on S+28 and type 5 on S+29 to S+31, then the same at
	 * S+56 and S+84.
	 */
	protected static void addForecastEvents() {
		try {
			int t = today();
			int lastCycleStart = lastCycleStart();
			int fd = stats.getInt(IDX_FORECAST_DURATION);
			int cycleLen = stats.getInt(IDX_CYCLE_LENGTH);
			int pl = stats.getInt(IDX_PERIOD_LENGTH);
			// A period length of 0 is replaced by 4, and anything above 10 is capped at 10.
			int bleedingDays = pl == 0 ? 4 : pl > 10 ? 10 : pl;
			boolean valid = t != 0 && lastCycleStart != 0 && fd != 0 && cycleLen != 0;
			if (!valid) return;
			int nextForecast = 0;
			boolean extrapolated = false;
			for (int i = 0; i <= 6; i++) {
				lastCycleStart = addDays(lastCycleStart, cycleLen);
				boolean isFuture = lastCycleStart > t;
				if (isFuture) {
					nextForecast = lastCycleStart;
					extrapolated = true;
					break;
				}
			}
			if (!extrapolated) return;
			// remaining days of the period before this forecast cycle that are still ahead
			int backStart = subtractDays(nextForecast, cycleLen);
			// Bleeding days that follow the cycle start before the forecast are added only when
			// they are still after today.
			for (int b = 1; b < bleedingDays; b++) {
				backStart = addDays(backStart, 1);
				if (backStart > t) {
					JSONArray bfe = newEventEntry(backStart, 5);
					events.put(bfe);
				}
			}
			for (int i = 0; i < fd; i++) {
				JSONArray e = newEventEntry(nextForecast, 4);
				events.put(e);
				int fd2 = nextForecast;
				for (int d = 1; d < bleedingDays; d++) {
					fd2 = addDays(fd2, 1);
					JSONArray fe = newEventEntry(fd2, 5);
					events.put(fe);
				}
				nextForecast = addDays(nextForecast, cycleLen);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only a luteal length still at the default 14 is adjusted, and only for cycles shorter than
	 * 22 days; a length of 20 gives 12.
	 */
	protected static void updateLuteal() {
		try {
			int cycLen = stats.getInt(IDX_CYCLE_LENGTH);
			int lutealLen = stats.getInt(IDX_LUTEAL);
			int base = lutealLen;
			if (cycLen < 22) if (lutealLen == 14) base = lutealForAge(cycLen);
			stats.put(IDX_LUTEAL, base);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one ovulation row per cycle: the first logged row between the previous start and this
	 * start, or otherwise an estimate from buildPredictedCycle. Older rows after the last start
	 * are kept. Forecast rows and prediction days are then built from the new log.
	 */
	protected static void rebuildPeriodLog(JSONArray confirmed) {
		try {
			int lutealLen = getLutealLength();
			int cycLen = stats.getInt(IDX_CYCLE_LENGTH);
			int plLen = periodLog.length();
			int cStarts = cycles.length();
			if (confirmed != null) confirmed.length();
			boolean cancel = cStarts == 0;
			if (cancel) return;
			boolean forecastOn = getStat(IDX_FORECAST_ENABLED) == 1;
			boolean use = plLen > 0;
			// Negative test dates are moved one day later, and buildPredictedCycle avoids those
			// days when placing an estimate.
			JSONArray confirmed2 = shiftDatesByOneDay(confirmed);
			JSONArray nextLog = new JSONArray();
			// The first cycle has no previous start, so one is assumed at most 22 days earlier; a
			// 28-day cycle looks back 22 days.
			int safeCycLen = Math.min(cycLen, 22);
			int prevStart = 0;
			for (int i = 0; i < cStarts; i++) {
				JSONArray a = cycles.getJSONArray(i);
				int startD = a.getInt(IDX_CYCLE_START);
				if (prevStart == 0) prevStart = subtractDays(startD, safeCycLen);
				JSONArray matched = use ? findLogBetween(prevStart, startD) : null;
				if (matched == null) matched = buildPredictedCycle(prevStart, startD, lutealLen, confirmed2);
				if (matched != null) nextLog.put(matched);
				prevStart = startD;
			}
			if (prevStart > 0) {
				for (int i = 0; i < plLen; i++) {
					JSONArray e = periodLog.getJSONArray(i);
					if (e.getInt(IDX_LOG_DATE) > prevStart) nextLog.put(e);
				}
			}
			periodLog = nextLog;
			if (forecastOn) addPredictedCycles();
			// Predictions are built from the final log, so this must come after
			// addPredictedCycles.
			rebuildPredictions();
		} catch (Exception e) {
		}
	}

	/**
	 * True when at least one cycle exists and the days since the last period start are no more
	 * than the period length.
	 */
	protected static boolean isRegularEnough() {
		boolean result = false;
		try {
			int cc = cycles == null ? 0 : cycles.length();
			int pl = stats.getInt(IDX_PERIOD_LENGTH);
			boolean withinPeriod = stats.getInt(IDX_DAYS_SINCE_PERIOD) <= pl;
			if (cc != 0) result = withinPeriod;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Turns positive ovulation tests into ovulation rows [test day + 1, luteal, 1]. With cycle
	 * length 28, a test 13 days before the next start is under the 22-day limit. It gives luteal
	 * 12, and rows with gaps from 8 to 21 days are averaged into the stored luteal length.
	 */
	protected static void updateCycleLengthStats(JSONArray confirmed) {
		try {
			int cLen = confirmed.length();
			int cycLen = stats.getInt(IDX_CYCLE_LENGTH);
			// A gap of 80% of the cycle length or more is too long to be a luteal phase; 28 gives
			// a limit of 22 days.
			int minGap = (int) (cycLen * 0.8);
			int avgLuteal = 0;
			int count = 0;
			int lastD = 0;
			int sum = 0;
			int lutealLen = 14;
			// entries more than 14 days apart give a luteal estimate:
			// days until the next cycle start, minus one
			for (int i = 0; i < cLen; i++) {
				int d = confirmed.getJSONArray(i).getInt(0);
				if ((lastD == 0 ? 15 : daysBetween(lastD, d)) > 14) {
					int nextStart = nextCycleStart(d);
					// When there is no later start, this gap is taken from the date 0 and is far
					// above the limit, so only the estimate below can accept the test.
					int gap = daysBetween(nextStart, d);
					boolean accept = gap < minGap;
					if (nextStart == 0) {
						// No later cycle yet: the luteal estimate is the cycle length minus the
						// days already passed since this cycle started.
						int estimated = cycLen - daysBetween(previousCycleStart(d), d);
						if (estimated > 7 && estimated < 22) {
							gap = estimated;
							accept = true;
						}
					}
					if (accept) {
						int luteal = gap - 1;
						int ovDate = addDays(d, 1);
						if (luteal > 0 && gap > 7 && gap < 22) {
							sum += luteal;
							count++;
						}
						JSONArray entry = newTriple(ovDate, luteal, 1);
						if (entry != null) periodLog.put(entry);
						// Only accepted tests move lastD, so a rejected test does not block a
						// later one within 14 days.
						lastD = d;
					}
				}
			}
			periodLog.length();
			// sum / count is float division, so 25 / 2 gives 12.5 and rounds to 13.
			if (count > 0) avgLuteal = Math.round((float) sum / count);
			if (avgLuteal > 0) {
				// The average is clamped to 7..22; with no usable tests, the luteal length is 14.
				lutealLen = avgLuteal < 7 ? 7 : avgLuteal;
				if (lutealLen > 22) lutealLen = 22;
			}
			stats.put(IDX_LUTEAL, lutealLen);
		} catch (Exception e) {
		}
	}

	/**
	 * Also clears the date cache and the cached range for today, so nothing computed from the old
	 * tables remains.
	 */
	protected static void resetData() {
		try {
			cachedToday = 0;
			stats = new JSONArray(defaultStats);
			cycles = new JSONArray();
			events = new JSONArray();
			periodLog = new JSONArray();
			predictions = new JSONArray();
			markers = new JSONArray();
			ranges = new JSONArray();
			todayRange = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Strictly after today, using the cached date.
	 */
	protected static boolean isFuture(int candidate) {
		boolean result = false;
		try {
			result = candidate > today();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Places an ovulation estimate the luteal length before nextStart. Cycles under 17 days,
	 * estimates before prevStart and estimates inside a range give null. An estimate on a known
	 * negative test day is moved to the nearest free day within five days either way.
	 */
	protected static JSONArray buildPredictedCycle(int prevStart, int nextStart, int defaultLutealLength, JSONArray knownOv) {
		try {
			int knownCount = knownOv == null ? 0 : knownOv.length();
			int estimated = subtractDays(nextStart, defaultLutealLength);
			int cycleDays = daysBetween(prevStart, nextStart);
			if (estimated < prevStart) return null;
			// no estimate for cycles shorter than 17 days
			if (cycleDays < 17) return null;
			// For cycles of 17 to 21 days, the luteal length comes from lutealForAge.
			if (cycleDays < 22) {
				defaultLutealLength = lutealForAge(cycleDays);
				estimated = subtractDays(nextStart, defaultLutealLength);
			}
			if (isInRangeList(estimated)) return null;
			boolean noKnown = knownCount == 0;
			boolean notKnown = (noKnown || !containsInt(estimated, knownOv));
			if (notKnown) return newTriple(estimated, defaultLutealLength, 0);
			int forward = estimated;
			int forwardResolved = 0;
			boolean hasForward = false;
			for (int i = 0; i < 5; i++) {
				if (!containsInt(forward, knownOv)) { forwardResolved = forward; hasForward = true; break; }
				forward = addDays(forward, 1);
			}
			int back = estimated;
			int backResolved = 0;
			boolean hasBack = false;
			for (int i = 0; i < 5; i++) {
				if (!containsInt(back, knownOv)) { backResolved = back; hasBack = true; break; }
				back = subtractDays(back, 1);
			}
			if (!hasBack && !hasForward) return null;
			int forwardCycleDays = hasForward ? daysBetween(nextStart, forwardResolved) : 0;
			int backCycleDays = hasBack ? daysBetween(nextStart, backResolved) : 0;
			int backDiff = Math.abs(14 - backCycleDays);
			int forwardDiff = Math.abs(14 - forwardCycleDays);
			// The candidate whose distance to the next start is closer to 14 wins, and a tie goes
			// forward. For an estimate 14 days before the start, free days 13 and 15 before it
			// tie, giving [start - 13, 13, 0].
			boolean useBack = backDiff < forwardDiff;
			int resolvedCycleDays = useBack ? backCycleDays : forwardCycleDays;
			int resolvedOv = useBack ? backResolved : forwardResolved;
			// Only distances of 8 to 21 days are accepted; otherwise the result is null.
			boolean plausible = resolvedCycleDays > 7 && resolvedCycleDays < 22;
			if (plausible) return newTriple(resolvedOv, resolvedCycleDays, 0);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * True when a type 4 end marker is dated d.
	 */
	protected static boolean hasEndMarkerAt(int d) {
		try {
			int n = markers.length();
			for (int i = 0; i < n; i++) {
				JSONArray m = markers.getJSONArray(i);
				int dd = m.getInt(IDX_MARKER_DATE);
				int mt = m.getInt(IDX_MARKER_TYPE);
				boolean endOnDate = (mt == 4) && (dd == d);
				if (endOnDate) return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Groups the ascending period days into periods, builds the cycle rows and sets the length and
	 * variation stats. Days 1 to 4, 29 to 32 and 57 to 60 give starts 1, 29 and 57. That makes two
	 * 28-day gaps, a period length of 4 and a variation of 0.
	 */
	protected static void updateStatsFromStarts(JSONArray confirmed) {
		try {
			int pc = confirmed.length();
			JSONArray starts = new JSONArray();
			JSONArray ends = new JSONArray();
			JSONArray gaps = new JSONArray();
			JSONArray periodLengths = new JSONArray();

			// A single period day gives default cycle and period lengths with forecasts enabled;
			// the code below still runs and overwrites the lengths.
			if (pc == 1) {
				stats.put(IDX_CYCLE_LENGTH, 28);
				stats.put(IDX_PERIOD_LENGTH, 4);
				stats.put(IDX_FORECAST_ENABLED, 1);
			}
			// a day starts a new period when it is more than 10 days after the current
			// start and not the day right after the previous entry
			int[] gapBefore = new int[pc];
			int[] rawStart = new int[pc];
			boolean[] isStart = new boolean[pc];
			int curStart = confirmed.getJSONArray(0).getInt(0);
			rawStart[0] = curStart;
			isStart[0] = true;
			int realCount = 1;
			for (int i = 1; i < pc; i++) {
				int curD = confirmed.getJSONArray(i).getInt(0);
				rawStart[i] = curD;
				// The assignment runs for every entry, but gapBefore is read only for period
				// starts.
				if ((gapBefore[i] = daysBetween(curStart, curD)) > 10 && daysBetween(rawStart[i - 1], curD) > 1) {
					isStart[i] = true;
					realCount++;
					curStart = curD;
				}
			}
			for (int i = 0; i < pc; i++) {
			}
			int recentIdx = 0;
			// each period runs from its start to the entry before the next start
			starts.put(rawStart[0]);
			for (int i = 1; i < pc; i++) {
				if (isStart[i]) {
					starts.put(rawStart[i]);
					ends.put(rawStart[i - 1]);
				}
			}
			if (pc > 0) ends.put(rawStart[pc - 1]);
			int startCount = starts.length();
			ends.length();
			int lastIdx = startCount - 1;
			for (int i = 0; i < startCount; i++) {
				periodLengths.put(daysBetween(ends.getInt(i), starts.getInt(i)) + 1);
				// Gaps are absolute day counts to the next start; the last cycle gets 0, and
				// detectCycleOutlier and nextCycleIfLong rely on that.
				gaps.put(i < lastIdx ? daysBetween(starts.getInt(i + 1), starts.getInt(i)) : 0);
			}
			// period length: average of the last 3 periods
			int periodSum = 0;
			int periodCount = 0;
			int sampleCount = 0;
			for (int i = lastIdx; i >= 0; i--) {
				int len = periodLengths.getInt(i);
				if (len > 0) {
					periodSum += len;
					periodCount++;
					sampleCount++;
				}
				// Periods with a non-positive length are skipped and do not count toward the
				// three.
				if (sampleCount == 3) break;
			}
			for (int i = 0; i < startCount; i++) {
				JSONArray c = new JSONArray();
				c.put(starts.getInt(i));
				c.put(ends.getInt(i));
				c.put(gaps.getInt(i));
				c.put(periodLengths.getInt(i));
				cycles.put(c);
			}
			// cycle lengths: all cycles and the last 3
			int recentFrom = realCount - 4;
			int minAll = 1000000;
			int maxRecent = 0;
			int minRecent = 1000000;
			int countAll = 0;
			int sumAll = 0;
			int countRecent = 0;
			int sumRecent = 0;
			int maxAll = 0;
			for (int i = 1; i < pc; i++) {
				if (isStart[i]) {
					int gap = gapBefore[i];
					sumAll += gap;
					countAll++;
					if (gap > maxAll) maxAll = gap;
					if (gap < minAll) minAll = gap;
					if (recentIdx >= recentFrom) {
						sumRecent += gap;
						countRecent++;
						if (gap < minRecent) minRecent = gap;
						if (gap > maxRecent) maxRecent = gap;
					}
					recentIdx++;
				}
			}
			float avgAll = countAll > 0 ? (float) sumAll / countAll : 0F;
			float avgRecent = countRecent > 0 ? (float) sumRecent / countRecent : 0F;
			int periodLength = Math.round(periodCount > 0 ? (float) periodSum / periodCount : 0F);
			float variationDays = maxAll - avgAll;
			float belowAll = avgAll - minAll;
			// Variation is the larger of the distances from the average to the longest and to the
			// shortest gap.
			if (!(variationDays > belowAll)) variationDays = belowAll;
			// Truncated to an int; gaps 26 and 30 average 28, vary by 2 days and give 7%.
			int variationPct = avgAll > 0F ? (int) (variationDays * 100F / avgAll) : 0;
			float variationDaysRecent = maxRecent - avgRecent;
			float belowRecent = avgRecent - minRecent;
			if (!(variationDaysRecent > belowRecent)) variationDaysRecent = belowRecent;
			int variationPctRecent = avgRecent > 0F ? (int) (100F * variationDaysRecent / avgRecent) : 0;
			// With exactly two gaps, both percentages are doubled.
			if (countAll == 2) {
				variationPct *= 2; variationPctRecent *= 2;
			}
			// Recent average rounded, with 28 when there are no gaps; the float stats stored below
			// read back truncated through getInt.
			int avgCycleLength = avgRecent > 0F ? Math.round(avgRecent) : 28;
			stats.put(IDX_CYCLE_LENGTH, avgCycleLength);
			stats.put(IDX_NUM_CYCLES, countAll);
			stats.put(IDX_AVG_CYCLE_ALL, avgAll);
			stats.put(IDX_AVG_CYCLE_RECENT, avgRecent);
			stats.put(IDX_VARIATION_PCT, variationPct);
			stats.put(IDX_VARIATION_DAYS, variationDays);
			stats.put(IDX_VARIATION_PCT_RECENT, variationPctRecent);
			stats.put(IDX_VARIATION_DAYS_RECENT, variationDaysRecent);
			if (periodLength <= 0) periodLength = 4;
			stats.put(IDX_PERIOD_LENGTH, periodLength);
			// daysBetween is absolute, so this is the day count between the last start and today.
			int daysSince = daysBetween(today(), lastCycleStart());
			stats.put(IDX_DAYS_SINCE_PERIOD, daysSince);
		} catch (Exception e) {
		}
	}

	/**
	 * Decides whether forecasts are shown. Each failed check stores a reason code, and the first
	 * three go into slots 15 to 17. When no check fails, the forecast duration is set and
	 * addForecastEvents adds the events.
	 */
	protected static void buildReasons() {
		try {
			stats.getInt(IDX_CYCLE_LENGTH);
			int varianceDaysRecent = stats.getInt(IDX_VARIATION_DAYS_RECENT);
			int variationPctRecent = stats.getInt(IDX_VARIATION_PCT_RECENT);
			int daysSince = stats.getInt(IDX_DAYS_SINCE_PERIOD);
			int numCycles = stats.getInt(IDX_NUM_CYCLES);
			stats.getInt(IDX_PERIOD_LENGTH);

			// A recent variation of 15% or more, or of more than 9 days, is checked for a single
			// outlier cycle.
			boolean hasOutlier = variationPctRecent >= 15 || varianceDaysRecent > 9;
			if (hasOutlier) hasOutlier = detectCycleOutlier();
			int variationPctNoOutlier = stats.getInt(IDX_VARIATION_PCT_NO_OUTLIER);
			// read after the outlier check, which may update the cycle length
			int avg = stats.getInt(IDX_CYCLE_LENGTH);
			// Whole cycles since the last start, by integer division; 170 days at length 28 gives
			// 6 and triggers reason 1.
			int daysSinceCycles = avg > 0 ? daysSince / avg : 0;
			// A single cycle longer than 40 days may hide a missed period.
			boolean possibleMissedLongCycle = numCycles == 1 && avg > 40;
			boolean longCycle = avg > 50 && avg < 60;
			boolean veryLongCycle = avg >= 60;
			// Cycles of 51 to 59 days count as regular only with under 4% recent variation; 60
			// days or more also needs at least two cycles.
			boolean longCycle1 = longCycle && variationPctRecent < 4;
			boolean veryLongCycle1 = veryLongCycle && numCycles >= 2 && variationPctRecent < 4;

			JSONArray filter = new JSONArray();
			String reasonText = "";
			boolean regularEnough = true;

			if (daysSinceCycles >= 6) {
				filter.put(REASON_NO_RECORDS);
				reasonText += REASON_MESSAGES[REASON_NO_RECORDS] + " " + daysSinceCycles + ". ";
				regularEnough = false;
			}
			if (hasOutlier) {
				if (variationPctNoOutlier >= 25) {
					filter.put(REASON_HIGH_VAR_PCT);
					reasonText += REASON_MESSAGES[REASON_HIGH_VAR_PCT] + " " + variationPctNoOutlier + ". ";
					regularEnough = false;
				}
			} else {
                if (variationPctRecent < 25) {
                    if (varianceDaysRecent > 9) {
                        filter.put(REASON_HIGH_VAR_DAYS);
                        reasonText += REASON_MESSAGES[REASON_HIGH_VAR_DAYS] + " " + varianceDaysRecent + ". ";
                        regularEnough = false;
                    }
                } else {
                    filter.put(REASON_HIGH_VAR_PCT);
                    reasonText += REASON_MESSAGES[REASON_HIGH_VAR_PCT] + " " + variationPctRecent+ ". ";
                    regularEnough = false;
                }
			}
			if (avg > 90) {
				filter.put(REASON_CYCLE_TOO_LONG);
				reasonText += REASON_MESSAGES[REASON_CYCLE_TOO_LONG] + " " + avg + ". ";
				regularEnough = false;
			} else if (possibleMissedLongCycle) {
				filter.put(REASON_LONG_CYCLE_NEEDS_DATA);
				reasonText += REASON_MESSAGES[REASON_LONG_CYCLE_NEEDS_DATA] + ". ";
				regularEnough = false;
			} else if (longCycle && !longCycle1) {
				filter.put(REASON_LONG_IRREGULAR);
				reasonText += REASON_MESSAGES[REASON_LONG_IRREGULAR] + ". ";
				regularEnough = false;
			} else if (veryLongCycle && !veryLongCycle1) {
				filter.put(REASON_LONG_IRREGULAR_OR_SPARSE);
				reasonText += REASON_MESSAGES[REASON_LONG_IRREGULAR_OR_SPARSE] + ". ";
				regularEnough = false;
			}
			if (avg < 17) {
				filter.put(REASON_CYCLE_TOO_SHORT);
				reasonText += REASON_MESSAGES[REASON_CYCLE_TOO_SHORT];
				regularEnough = false;
			}
			stats.put(IDX_FORECAST_ENABLED, regularEnough ? 1 : 0);
			if (!regularEnough) {
				int fp = IDX_FORECAST_REASON_FIRST;
				for (int i = 0; i < filter.length(); i++) {
					int reason = filter.getInt(i);
					stats.put(fp, reason);
					fp++;
					if (fp > IDX_FORECAST_REASON_LAST) break;
				}
				return;
			}
			// More than four cycles with under 4% variation give six forecast cycles; otherwise
			// three are given.
			boolean stableCycles = numCycles > 4 && variationPctRecent < 4;
			stats.put(IDX_FORECAST_DURATION, stableCycles ? 6 : 3);
			addForecastEvents();
		} catch (Exception e) {
		}
	}

	/**
	 * Code array: [1] when there is no cycle at all, [3, start] when the day is more than 5 days
	 * off the expected distance, and [2] when it is 3 to 5 days off. Otherwise it is empty. With a
	 * luteal length of 14, a day 9 days before the next start is 5 off, giving [2].
	 */
	protected static JSONArray getAdvice(int t) {
		try {
			JSONArray stats0 = new JSONArray();
			int cycLen = getStat(IDX_CYCLE_LENGTH);
			int lutealLen = getStat(IDX_LUTEAL);
			int ncs = nextCycleStart(t);
			// Without a later start, the day is compared with the ovulation offset from the last
			// start, which is the cycle length minus the luteal length.
			if (ncs == 0) {
				ncs = lastCycleStart();
				int days = Math.abs(daysBetween(ncs, t) - (cycLen - lutealLen));
				if (ncs == 0) {
					stats0.put(1);
				} else if (days > 5) {
					stats0.put(3);
					stats0.put(ncs);
				} else if (days > 2) {
					stats0.put(2);
				}
			} else {
				int days = Math.abs(daysBetween(ncs, t) - lutealLen);
				if (days > 5) {
					stats0.put(3);
					stats0.put(ncs);
				} else if (days > 2) {
					stats0.put(2);
				}
			}
			return stats0;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Adds one 91-day range per pill row and uses the newest for fixed defaults. If it started
	 * more than 91 days from today, false is returned and normal forecasting applies. Otherwise a
	 * period forecast is placed at day 85 of the range, stats are set to a 91-day cycle, and true
	 * is returned.
	 */
	protected static boolean applyNoCycleDefaults(JSONArray pregDays) {
		try {
			int n = pregDays.length();
			for (int i = 0; i < n; i++) {
				JSONArray r = newRangeEntry(pregDays.getJSONArray(i).getInt(0));
				ranges.put(r);
			}
			int t = today();
			lastCycleStart();
			int rangeStart = ranges.getJSONArray(n - 1).getInt(IDX_CYCLE_START);
			int diff = daysBetween(t, rangeStart);
			if (diff > 91) return false;
			// Day 85 gets a forecast period start, and the six days after it get bleeding days;
			// only days after today are added.
			int pred = addDays(rangeStart, 85);
			if (pred > t) {
				JSONArray e = newEventEntry(pred, 4);
				events.put(e);
			}
			for (int i = 1; i < 7; i++) {
				pred = addDays(pred, 1);
				if (pred > t) {
					JSONArray fe = newEventEntry(pred, 5);
					events.put(fe);
				}
			}
			stats.put(IDX_CYCLE_LENGTH, 91);
			stats.put(IDX_AVG_CYCLE_ALL, 91);
			stats.put(IDX_AVG_CYCLE_RECENT, 91);
			stats.put(IDX_VARIATION_PCT, 0);
			stats.put(IDX_VARIATION_DAYS, 0);
			stats.put(IDX_VARIATION_PCT_RECENT, 0);
			stats.put(IDX_VARIATION_DAYS_RECENT, 0);
			stats.put(IDX_PERIOD_LENGTH, 7);
			stats.put(IDX_DAYS_SINCE_PERIOD, diff);
			stats.put(IDX_FORECAST_ENABLED, 1);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Recomputes the cycle length from up to four cycles before the last one, skipping the outlier
	 * at idx. For gaps 28, 29, 28, 45 and 28 with the outlier at index 3, the average is 28.25 and
	 * the variation is 2%. The high outlier's start is also saved.
	 */
	protected static boolean updateRecentStats(int idx, boolean isOverall) {
		boolean result = false;
		try {
			int cc = cycles.length();
			int lastIdx = cc - 1;
			int firstIdx = lastIdx - 1;
			// The backward scan goes no more than six rows below firstIdx.
			int dropFirst = firstIdx - 6;
			if (dropFirst < 0) dropFirst = 0;
			stats.getInt(IDX_CYCLE_LENGTH);
			int minVal = 10000;
			int avgRecent = 0;
			int maxVal = 0;
			int cnt = 0;
			// up to 4 cycles before the last one, skipping the outlier
			for (int i = firstIdx; i >= dropFirst; i--) {
				JSONArray a = cycles.getJSONArray(i);
				int endP = a.getInt(IDX_CYCLE_GAP);
				a.getInt(IDX_CYCLE_START);
				if (i != idx) {
					avgRecent += endP;
					cnt++;
					if (endP > maxVal) maxVal = endP;
					if (endP < minVal) minVal = endP;
				}
				if (cnt == 4) break;
			}
			float recentAvg = (float)avgRecent / cnt;
			float maxVariance = (float)maxVal - recentAvg;
			float minVariance = recentAvg - (float)minVal;
			if (!(maxVariance > minVariance)) maxVariance = minVariance;
			// The larger deviation is used, as a truncated percentage of the new average.
			int variationPct = (int)(maxVariance * 100F / recentAvg);
			int v = Math.round(recentAvg);
			stats.put(IDX_CYCLE_LENGTH, v);
			stats.put(IDX_VARIATION_PCT_NO_OUTLIER, variationPct);
			if (isOverall) {
				int outlierStart = cycles.getJSONArray(idx).getInt(IDX_CYCLE_START);
				stats.put(IDX_LONG_PERIOD_OUTLIER, outlierStart);
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	protected static void resetToday() {
		try {
			cachedToday = 0;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns [2, days, start] when a later cycle start is within 30 days, and [3, days, start]
	 * when there is none but the latest start is within 10 days. Otherwise it returns [1, 0, 0]. A
	 * later start 30 or more days away also gives the default, not the previous-cycle check.
	 */
	protected static JSONArray getCycleStatus(int d) {
		try {
			JSONArray result = new JSONArray();
			result.put(1);
			result.put(0);
			result.put(0);
			getStat(IDX_CYCLE_LENGTH);
			int nextCycleStart = nextCycleStart(d);
			int lastCycleStart = previousCycleStart(d);
			if (nextCycleStart == 0 && lastCycleStart == 0) return result;
			if (nextCycleStart > 0) {
				int diffFromNext = daysBetween(nextCycleStart, d);
				if (diffFromNext < 30) {
					result = new JSONArray();
					result.put(2);
					result.put(diffFromNext);
					result.put(nextCycleStart);
				}
			} else {
				int diffFromLast = daysBetween(lastCycleStart, d);
				if (diffFromLast < 10) {
					result = new JSONArray();
					result.put(3);
					result.put(diffFromLast);
					result.put(lastCycleStart);
				}
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Turns pregnancy test rows into markers [date, field 3], so the markers come out in row
	 * order.
	 */
	protected static void addMarkers(JSONArray confirmed) {
		try {
			int pc = confirmed.length();
			JSONArray gaps = new JSONArray();
			for (int i = 0; i < pc; i++) {
				JSONArray a = confirmed.getJSONArray(i);
				JSONArray gt = newMarkerEntry(a.getInt(0), a.getInt(3));
				if (gt != null) gaps.put(gt);
			}
			// only the first open marker is kept; the flag of later ones is cleared
			int openMarker = 0;
			int gc = gaps.length();
			for (int i = 0; i < gc; i++) {
				JSONArray e = gaps.getJSONArray(i);
				int et = e.getInt(IDX_MARKER_TYPE);
				boolean isOpen = et == 1;
				boolean keep = !(openMarker != 0 && isOpen);
				if (!keep) {
					int dtI = e.getInt(IDX_MARKER_DATE);
					// A second open marker is dropped, and its day record has field 4 reset to -1.
					clearRecordFlag(dtI);
				} else if (isOpen) {
					openMarker = 1;
				}
				if (keep) markers.put(e);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True when d is on or after the date of the last marker in the list; false when there are no
	 * markers.
	 */
	protected static boolean isAfterLastMarker(int d) {
		boolean result = false;
		try {
			int cc = markers.length();
			int lIdx = cc - 1;
			if (lIdx < 0) return false;
			JSONArray e = markers.getJSONArray(lIdx);
			int lDate = e.getInt(IDX_MARKER_DATE);
			if (d >= lDate) result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Moves the date by n days at noon, so a one-hour daylight saving shift cannot change the
	 * calendar day. Month overflow carries over: 20240030 plus 3 gives 20240102, which is the
	 * second day of the next month.
	 */
	protected static int addDays(int d, int n) {
		int result = 0;
		try {
			Calendar cal = toCalendar(d);
			cal.set(Calendar.HOUR_OF_DAY, 12);
			long ml = cal.getTimeInMillis();
			ml += n * 86400000L;
			cal.setTimeInMillis(ml);
			result = toDateInt(cal);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Index of the type 1 marker dated targetDate; -1 when there is none.
	 */
	protected static int indexOfOpenMarker(int targetDate) {
		try {
			int n = markers.length();
			for (int i = 0; i < n; i++) {
				JSONArray m = markers.getJSONArray(i);
				int dd = m.getInt(IDX_MARKER_DATE);
				int mt = m.getInt(IDX_MARKER_TYPE);
				boolean isOpen = mt == 1 && dd == targetDate;
				if (isOpen) return i;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Absolute day count, rounded, so the small time-of-day difference between the two getInstance
	 * calls and daylight saving hours cancel out. For example, day 5 and day 12 of a month give 7.
	 * The result is -1 on failure.
	 */
	protected static int daysBetween(int from, int to) {
		float diff = 0;
		try {
			Calendar c1 = toCalendar(from);
			Calendar c2 = toCalendar(to);
			long ms1 = c1.getTimeInMillis();
			long ms2 = c2.getTimeInMillis();
			diff = Math.abs(ms2 - ms1) / (24F * 60 * 60 * 1000);
		} catch (Exception e) {
			return -1;
		}
		return Math.round(diff);
	}

	/**
	 * True when a type 3 begin marker is dated d.
	 */
	protected static boolean hasStartMarkerAt(int d) {
		boolean result = false;
		try {
			int n = markers.length();
			for (int i = 0; i < n; i++) {
				JSONArray m = markers.getJSONArray(i);
				int dd = m.getInt(IDX_MARKER_DATE);
				int mt = m.getInt(IDX_MARKER_TYPE);
				if (mt == 3 && dd == d) { result = true; break; }
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected static int subtractDays(int d, int n) {
		return addDays(d, n * -1);
	}

	/**
	 * Day part of the date int; the first modulo does not change it.
	 */
	protected static int dayOfMonth(int dt) {
		return dt % 10000 % 100;
	}

	/**
	 * Changes only an existing single record, setting its field 4 to -1; a missing day is not
	 * created.
	 */
	protected static void clearRecordFlag(int targetDate) {
		try {
			JSONArray existing = CycleDatabase.getDayRecord(targetDate);
            if (existing == null || existing.length() != 1) return;
			JSONArray target = existing.getJSONArray(0);
			target.put(4, -1);
			CycleDatabase.saveDay(target, targetDate, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the zero-based month as stored in the date int.
	 */
	protected static int monthOf(int dt) {
		return dt % 10000 / 100;
	}

}
