/*
 * Feeds a ListView with one row per stored day, in the order CycleDatabase.getLatestDays returns
 * them, each row listing that day's recorded entries as icon-and-label lines. The constructor runs
 * init, which calls loadRange to fill days and the counts before it sizes the per-row view and
 * button-id arrays. getView only fills rows after setExpanded has been called. bindDay records
 * each row's entry list and toggle layout by position, and onClick uses those arrays to show the
 * toggle, then either delete the day through showConfirm, animateAndLoad and markDay, or open
 * DayActivity through openDayDetail.
 */
package me.daltazo.daltazo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class MoodCalendarAdapter extends BaseAdapter implements View.OnClickListener {
    /*
     * =========================================================================
     * MoodCalendarAdapter - adapter for mood calendar listview
     * =========================================================================
     */

    protected final boolean hasHeader = false;
    protected final boolean hasFooter = false;
    protected Context context;
    /**
     * Taken from the context's LAYOUT_INFLATER_SERVICE in the constructor; getView, addEntry and
     * bindDay inflate every row and entry line with it.
     */
    protected LayoutInflater inflater = null;
    /**
     * Parsed from the "moodpref" preference in init and 0 when that is unset; only type-1 entries
     * use it, as the first argument to CycleCalendar.getMonthDrawable.
     */
    protected int mood = 0;
    /**
     * Layout inflated for each list row in getView.
     */
    int itemLayout = LayoutIds.dayItem;
    /**
     * Layout inflated for each icon-and-label entry line in addEntry.
     */
    int rowLayout = LayoutIds.entryRow;
    /**
     * Set by loadRange from CycleDatabase.countDaysAfter(anchorDate) and returned by
     * getCurrentWeek; nothing else here reads it.
     */
    protected int startIndex = 0;
    /**
     * What getCount reports: first the requested number of days, then capped at 1000 and reset by
     * loadRange to the number actually loaded, or 1 when none are stored so the empty message has
     * a row.
     */
    int count = 0;
    /**
     * Number of loaded days; unlike count it stays 0 when nothing is stored, and init sizes the
     * four per-row arrays from it.
     */
    int rowCount = 0;
    /**
     * Set by loadRange when no day is loaded; bindDay then writes only the no-entries message.
     */
    boolean noData = false;
    /**
     * False until setExpanded is called; while false, getView returns rows with nothing bound.
     */
    boolean expanded = false;
    /**
     * Per-position toggle layouts and entry lists stored by bindDay; onClick reads rowLayouts and
     * the OK handler in showConfirm reads detailLayouts, so a position must be bound before it is
     * tapped.
     */
    View[] rowLayouts = null;
    View[] detailLayouts = null;
    /**
     * View ids of the delete and open buttons per position, stored by onClick when it shows a
     * toggle row and compared with the tapped view's id on the next tap.
     */
    int[] leftButtonIds = null;
    int[] rightButtonIds = null;
    /**
     * Date int from the caller; 0 or less makes loadRange use today's date.
     */
    int anchorDate = 0;
    /**
     * One JSONArray per day, element 0 being the date int; addDays puts each new batch in front of
     * what is already held.
     */
    private ArrayList days = null;
    /**
     * Suffixes that addEntry appends: emptyLabel after note and pending text, unitLabel after
     * weight text; init loads both and falls back to "" when a lookup returns null.
     */
    private String emptyLabel = null;
    private String unitLabel = null;

    /**
     * The initial days are loaded here through init from the database as it stands at
     * construction; an exception at any step is swallowed and the fields after it keep their
     * defaults.
     */
    public MoodCalendarAdapter(Context context, int anchorDate, int count) {
        try {
            this.context = context;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.anchorDate = anchorDate;
            this.count = count;
            this.init();
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       addDays - add list of days to adapter
       ========================================================================= */
    protected void addDays(JSONArray dayList) {
        // Copies each element of dayList, which must itself be a JSON array, into a new list and
        // appends the current days after it, so a later batch shows above earlier ones: holding
        // [d3, d4] and adding [d1, d2] gives [d1, d2, d3, d4] and rowCount 4. A null list changes
        // nothing; an element that is not an array throws, and the catch leaves days and rowCount
        // as they were. count is not touched here.
        JSONArray dayData = null;
        ArrayList nextList = null;
        int i, j = 0;
        try {
            if (dayList == null) {
                return;
            }
            i = dayList.length();
            nextList = new ArrayList(i);
            for (j = 0; j < i; j++) {
                dayData = dayList.getJSONArray(j);
                nextList.add(dayData);
            }
            if (this.days != null) {
                nextList.addAll(this.days);
            }
            this.days = nextList;
            this.rowCount = this.days.size();
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       addEntry - add entry to view
       ========================================================================= */
    protected void addEntry(LinearLayout entryList, View rootView, int entryType, int entryValue, String entryText) {
        // Inflates one entry line as a detached view, picks an icon resource and label text by
        // entryType, and attaches the line to entryList only when the chosen icon is non-zero, so
        // unknown types and icon lookups returning 0 add nothing. Types 5, 6 and 7 show entryText,
        // a space and a suffix, or an empty label when entryText is null; the other types build
        // their label from entryValue through LabelResources. Those other types cast context to
        // Activity, so the adapter has to be built with an Activity.
        LayoutInflater inflater = null;
        int rowLayout = 0;
        ViewGroup rootGroup = null;
        int entryIcon = 0;
        ImageView entryIconImage = null;
        TextView entryLabel = null;
        String entryLabelText = null;
        View rowView = null;
        try {
            inflater = this.inflater;
            rowLayout = this.rowLayout;
            rootGroup = (ViewGroup)rootView;
            // attachToRoot is false, so the line only reaches the screen through the addView call
            // at the end.
            rowView = inflater.inflate(rowLayout, rootGroup, false);
            entryIconImage = rowView.findViewById(ViewIds.entryIcon);
            entryLabel = rowView.findViewById(ViewIds.entryLabel);
            // For example, type 5 with entryText "62.5" gives the label "62.5", a space, then
            // unitLabel.
            switch (entryType) {
                case 5:
                entryIcon = LabelResources.getAccentRes();
                entryLabelText = (entryText == null ? "" : entryText + " " + unitLabel);
                break;

                case 6:
                entryIcon = LabelResources.getLabelIcon();
                entryLabelText = (entryText == null ? "" : entryText + " " + emptyLabel);
                break;

                case 7:
                entryIcon = LabelResources.getAccentIcon();
                entryLabelText = (entryText == null ? "" : entryText + " " + emptyLabel);
                break;

                case 8:
                entryIcon = LabelResources.getPhaseIcon(entryValue, -1);
                entryLabelText = LabelResources.getAmountLabel(entryValue, (Activity)this.context);
                break;

                case 9:
                entryIcon = LabelResources.getPhaseIcon(entryValue, -1);
                entryLabelText = LabelResources.getPrefixedLabel(entryValue, (Activity)this.context);
                break;

                case 10:
                entryIcon = LabelResources.getAlertColor();
                entryLabelText = LabelResources.getEstimateLabel(entryValue, (Activity)this.context);
                break;

                case 3:
                entryIcon = LabelResources.getSymbolIcon(entryValue, 1);
                entryLabelText = LabelResources.getPeriodLabel(entryValue, (Activity)this.context);
                break;

                case 2:
                entryIcon = LabelResources.getSymbolDrawable((Activity)this.context, entryValue);
                entryLabelText = LabelResources.getSpecialLabel(entryValue, (Activity)this.context);
                this.halvePadding(entryIconImage); /* half entry icon padding */
                break;

                case 11:
                entryIcon = LabelResources.getModeIcon((Activity)this.context, entryValue);
                entryLabelText = LabelResources.getShortLabelForIndex(entryValue, (Activity)this.context);
                break;

                case 12:
                entryIcon = LabelResources.getFlowIcon((Activity)this.context, entryValue);
                entryLabelText = LabelResources.getDateLabel(entryValue, (Activity)this.context, true);
                break;

                case 1:
                entryIcon = CycleCalendar.getMonthDrawable(this.mood, entryValue, (Activity)this.context);
                entryLabelText = LabelResources.getMenuLabel(entryValue, (Activity)this.context);
                this.halvePadding(entryIconImage); /* half entry icon padding */
                break;

                case 13:
                entryIcon = LabelResources.getAltIcon((Activity)this.context, entryValue);
                entryLabelText = LabelResources.getAbbreviatedLabel(entryValue, (Activity)this.context);
                break;

                case 0:
                entryIcon = LabelResources.getStatusIcon(1);
                entryLabelText = LabelResources.getLabelForIndex(entryValue, (Activity)this.context);
                // Only value 3 of type 0 gets the larger padding; other type-0 values keep the
                // layout's padding.
                if (entryValue == 3) {
                     /* enlarge entry icon padding */
                    this.enlargePadding(entryIconImage);
                }
                break;

                default:
                break;
            }
            // A zero icon means nothing to show: rowView is never attached and no label is set.
            if (entryIcon != 0) {
                entryIconImage.setImageResource(entryIcon);
                entryLabel.setText(entryLabelText);
                entryList.addView(rowView);
            }
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       showConfirm - show delete day confirm dialog
       ========================================================================= */
    protected void showConfirm(final int index, final View rowView) {
        // Builds a title-less dialog from LayoutIds.confirmDialog on the colorIdF background, with
        // upper-cased OK and cancel labels. If the delete message string is empty the method
        // returns before show, so no dialog appears and nothing is deleted. index selects the day
        // in days and detailLayouts; rowView is the toggle layout that OK hides before handing
        // over to animateAndLoad.
        final Dialog dialog;
        int dialogLayout = 0;
        int colorResource = 0;
        int colorValue = 0;
        String confirmMessage = null;
        TextView messageView = null;
        Button okButton = null;
        Button cancelButton = null;
        String cancelText = null;
        String okText = null;
        try {
            dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            colorResource = ColorIds.colorIdF;
            colorValue = ContextCompat.getColor(this.context, colorResource);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(colorValue));
            dialogLayout = LayoutIds.confirmDialog;
            dialog.setContentView(dialogLayout);
            messageView = (TextView)dialog.findViewById(ViewIds.dialogMessage);
            confirmMessage = this.context.getResources().getString(StringIds.deleteDayMessage);
            if ("".equals(confirmMessage)) {
                return;
            }
            messageView.setText(confirmMessage);
            okButton = (Button)dialog.findViewById(ViewIds.dialogOkButton);
            cancelButton = (Button)dialog.findViewById(ViewIds.dialogCancelButton);
            cancelText = AppUtils.toUpperCaseLocale(this.context.getResources().getString(StringIds.cancelLabel));
            okText = AppUtils.toUpperCaseLocale(this.context.getResources().getString(StringIds.confirmLabel));
            okButton.setText(okText);
            cancelButton.setText(cancelText);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View detailView = null;
                    try {
                        // The dialog closes and the toggle row is hidden at once; the entry list
                        // at detailLayouts[index] then shrinks and collapses in animateAndLoad,
                        // which also deletes the day.
                        dialog.dismiss();
                         /* hide row toggle layout */
                        rowView.setVisibility(View.GONE);
                         /* animate out entry detail layout and delete day */
                        detailView = MoodCalendarAdapter.this.detailLayouts[index];
                        MoodCalendarAdapter.this.animateAndLoad(index, detailView);
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       animateAndLoad - animate out entry detail layout and delete day
       ========================================================================= */
    protected void animateAndLoad(int index, final View detailView) {
        // Scales detailView down to zero over 500 ms, then, 500 ms later on the main thread, asks
        // AppUtils.animateHeight to take its height to 0, so the row shrinks before its space
        // closes. markDay is called right after posting, so the delete does not wait for either
        // animation.
        try {
             /* shrink entry detail layout */
            this.shrinkOut(detailView);
             /* define collapse runnable */
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                     /* remove entry detail layout height */
                    AppUtils.animateHeight(detailView, 0, 500, true);
                }
            };
             /* run collapse after 500ms */
            new Handler(Looper.getMainLooper()).postDelayed(runnable, 500);
            this.markDay(index);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       markDay - delete day and recalculate if needed
       ========================================================================= */
    protected void markDay(int index) {
        // Deletes the stored day whose date int is element 0 of days[index]. Only when
        // CycleDatabase.deleteDay reports success does it call CycleCalculator.clearStartMarker
        // for that date and set CycleCalendar.settingsChanged; a full recalculation runs only if
        // CycleDatabase.isFlaggedDay says the removed day's data is flagged. A failed delete
        // changes nothing else.
        JSONArray dayData = null;
        int dateInt = 0;
        boolean deleted = false;
        try {
             /* get day date int */
            dayData = (JSONArray)days.get(index);
            dateInt = dayData.getInt(0);
            deleted = CycleDatabase.deleteDay(dateInt);
            if (deleted) {
                CycleCalculator.clearStartMarker(dateInt);
                 /* flag calendar settings as changed */
                CycleCalendar.settingsChanged = true;
                if (CycleDatabase.isFlaggedDay(dayData)) {
                     /* recalculate now */
                    CycleCalculator.recalculate(true);
                }
            }
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       getCurrentWeek - get current week in listview
       ========================================================================= */
    protected int getCurrentWeek() {
        // Returns the count loadRange got from CycleDatabase.countDaysAfter for the anchor date,
        // not a week number worked out here; it is 0 until loadRange succeeds.
        return this.startIndex;
    }

    /* =========================================================================
       openDayDetail - open day detail popup for given day
       ========================================================================= */
    protected void openDayDetail(int index, View detailView) {
        // Splits the date int of days[index] into year, month and day with CycleCalculator and
        // starts DayActivity with them, plus the absolute screen position of detailView from
        // getLocationOnScreen under the extras xpos and ypos. onClick passes the tapped open
        // button here, so xpos and ypos are that button's screen position.
        float xValue = 0;
        float yValue = 0;
        int x = 0;
        int y = 0;
        int[] location = null;
        int dateInt = 0;
        int year = 0;
        int month = 0;
        int day = 0;
        Intent dayIntent = null;
        JSONArray dayData = null;
        try {
            xValue = detailView.getX();
            yValue = detailView.getY();
            location = new int[2];
            detailView.getLocationOnScreen(location);
            x = location[0];
            y = location[1];
             /* get day date int */
            dayData = (JSONArray)days.get(index);
            dateInt = dayData.getInt(0);
            year = CycleCalculator.yearOf(dateInt);
            month = CycleCalculator.monthOf(dateInt);
            day = CycleCalculator.dayOfMonth(dateInt);
             /* open day popup */
            dayIntent = new Intent(this.context, DayActivity.class);
            dayIntent.putExtra("xpos", x);
            dayIntent.putExtra("ypos", y);
            dayIntent.putExtra("day", day);
            dayIntent.putExtra("month", month);
            dayIntent.putExtra("year", year);
            this.context.startActivity(dayIntent);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       getCount - return number of days to load
       ========================================================================= */
    @Override
    public int getCount() {
        // Reports count, not rowCount: with no stored days this is 1, so one row shows the empty
        // message.
        try {
            return this.count;
        } catch (Exception e) {
        }
        return 0;
    }

    /* =========================================================================
       getItem - items are not exposed
       ========================================================================= */
    @Override
    public Object getItem(int position) {
        // Rows are bound straight from days by position in bindDay, so no item object is handed
        // out.
        return null;
    }

    /* =========================================================================
       getItemId - position as id
       ========================================================================= */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* =========================================================================
       getView - return listview row for each calendar day
       ========================================================================= */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each position
        // gets fresh views that bindDay records in rowLayouts and detailLayouts. Until
        // setExpanded, rows stay as inflated, with nothing bound and no click listener.
        try {
            convertView = this.inflater.inflate(this.itemLayout, parent, false);
            if (this.expanded) {
                 /* bind day if expanded */
                this.bindDay(convertView, position);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    /* =========================================================================
       init - load days and labels
       ========================================================================= */
    protected void init() {
        // Needs anchorDate and count set first, as the constructor does: loadRange fixes rowCount,
        // and only then are the four per-row arrays allocated at that size, one slot per loaded
        // day.
        String moodPref = null;
        int weightUnit = 0;
        try {
             /* load day dates */
            this.loadRange();
             /* init view and button id arrays for set size */
            this.rowLayouts = new View[rowCount];
            this.detailLayouts = new View[rowCount];
            this.leftButtonIds = new int[rowCount];
            this.rightButtonIds = new int[rowCount];
             /* load mood preference */
            moodPref = AppUtils.getPref(this.context, "moodpref");
            // A missing preference keeps mood at 0.
            if (moodPref != null) {
                this.mood = Integer.parseInt(moodPref);
            }
             /* load empty entry label */
            this.emptyLabel = this.context.getResources().getString(StringIds.emptyLabel);
            if (emptyLabel == null) {
                this.emptyLabel = "";
            }
             /* load weight units label */
            weightUnit = AppUtils.getWeightPreference((Activity)this.context);
            // A weight preference of 2 picks StringIds.weightUnitAlt; any other value, 0 included,
            // picks weightUnitDefault.
            weightUnit = (weightUnit == 2 ? StringIds.weightUnitAlt : StringIds.weightUnitDefault);
            this.unitLabel = this.context.getResources().getString(weightUnit);
            if (unitLabel == null) {
                this.unitLabel = "";
            }
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       hasStableIds - ids are stable
       ========================================================================= */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /* =========================================================================
       halvePadding - half padding for an image view
       ========================================================================= */
    protected void halvePadding(ImageView imageView) {
        // Takes the left padding as the size for all four sides and halves it with integer
        // division, so 10 px becomes 5 on every side and 7 becomes 3; any different top, right or
        // bottom padding is replaced.
        int paddingSize = 0;
        try {
             /* half entry icon padding */
            paddingSize = imageView.getPaddingLeft();
            paddingSize = (int)(paddingSize / 2);
            imageView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       isEnabled - rows are not selectable
       ========================================================================= */
    @Override
    public boolean isEnabled(int position) {
        // With every row disabled the ListView does not react to taps itself; clicks reach onClick
        // only through the listeners set on the entry list and the buttons.
        return false;
    }

    /* =========================================================================
       loadRange - get range of dates to load
       ========================================================================= */
    protected void loadRange() {
        // Fixes the anchor date, the days to list and both counts; init relies on rowCount being
        // settled when this returns.
        int weekMax = 0;
        try {
            // 0 or a negative anchor stands for today, taken from the device calendar through
            // CycleCalculator.toDateInt.
            if (anchorDate <= 0) {
                anchorDate = CycleCalculator.toDateInt(Calendar.getInstance());
            }
             /* get number of days from anchor date */
            startIndex = CycleDatabase.countDaysAfter(anchorDate);
             /* cap number of days to load */
            weekMax = count;
            // At most 1000 days are requested and listed. For example, a count of 1500 loads 1000 days.
            weekMax = (weekMax > 1000 ? 1000 : weekMax);
            // Both are set to the capped request before loading and overwritten with the actual
            // size just below.
            count = rowCount = weekMax;
            this.addDays(CycleDatabase.getLatestDays(weekMax));
            // Counts follow what was actually loaded: asking for 30 days when 12 are stored leaves
            // count and rowCount at 12.
            count = rowCount = (days == null ? 0 : days.size());
             /* load one day if none saved */
            if (rowCount == 0) {
                noData = true;
                count = 1;
            }
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       enlargePadding - enlarge padding for an image view
       ========================================================================= */
    protected void enlargePadding(ImageView imageView) {
        // Takes the left padding as the size for all four sides and multiplies it by 1.5, dropping
        // any fraction: 10 becomes 15 and 7 becomes 10.
        int paddingSize = 0;
        try {
             /* enlarge entry icon padding */
            paddingSize = imageView.getPaddingLeft();
            paddingSize = (int)(paddingSize * 1.5);
            imageView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       bindDay - bind day to layout
       ========================================================================= */
    protected boolean bindDay(View convertView, int position) {
        // Fills one row from days[position]. Element 0 is the date, shown through
        // CycleCalendar.formatDateOffset; the integer elements 1 to 9 each add an entry line only
        // when above -1, so -1 marks a value that was not recorded. Element 10 is turned into
        // characters, elements 11 to 13 are optional text, and element 16 is detail text shown in
        // its own row. The order of the addEntry calls sets the order of lines on screen. Returns
        // true even if binding stopped part way.
        TextView dateText = null;
        JSONArray dayData = null;
        int dateInt = 0;
        int dayValue = 0;
        int spottingValue = 0;
        int phaseValue = 0;
        int flowValue = 0;
        int eventValue = 0;
        int frequencyValue = 0;
        int spotValue = 0;
        int lengthValue = 0;
        int definitionValue = 0;
        int flagValue = 0;
        String flagStr = null;
        String weightStr = null;
        String noteText = null;
        String pendingText = null;
        String detailsText = null;
        char[] flagList = null;
        int i = 0;
        TextView detailsView = null;
        LinearLayout entryList = null;
        RelativeLayout rowLayout = null;
        try {
             /* find entry list and date views */
            entryList = (LinearLayout)convertView.findViewById(ViewIds.entryList);
            dateText = (TextView)convertView.findViewById(ViewIds.dateText);
             /* show empty message if no day data saved */
            if (this.noData) {
                dateText.setText(context.getResources().getString(StringIds.noEntries));
                return true;
            }
             /* bind data to list item */
            dayData = (JSONArray)days.get(position);
             /* set date by offset */
            dateInt = dayData.getInt(0);
            dateText.setText(CycleCalendar.formatDateOffset(dateInt));
            dayValue = dayData.getInt(1);
            spottingValue = dayData.getInt(2);
            phaseValue = dayData.getInt(3);
            spotValue = dayData.getInt(4);
            lengthValue = dayData.getInt(5);
            frequencyValue = dayData.getInt(7);
            definitionValue = dayData.getInt(8);
            flagValue = dayData.getInt(6);
            eventValue = dayData.getInt(9);
            flagStr = dayData.getString(10);
            weightStr = dayData.getString(11);
            noteText = dayData.getString(12);
            pendingText = dayData.getString(13);
            detailsText = dayData.getString(16);
            if (dayValue > -1) {
                this.addEntry(entryList, convertView, 0, dayValue, null);
            }
            if (eventValue > -1) {
                // Elements 1 and 9 both map to type 0, so a day can show two lines of that type.
                this.addEntry(entryList, convertView, 0, eventValue, null);
            }
            if (spottingValue > -1) {
                this.addEntry(entryList, convertView, 3, spottingValue, null);
            }
            if (phaseValue > -1) {
                this.addEntry(entryList, convertView, 9, phaseValue, null);
            }
            if (spotValue > -1) {
                // Values of 3 or more use type 10 (getAlertColor and getEstimateLabel), smaller
                // ones type 8 (getAmountLabel): 3 goes to type 10 and 2 to type 8.
                if (spotValue >= 3) {
                    this.addEntry(entryList, convertView, 10, spotValue, null);
                } else {
                    this.addEntry(entryList, convertView, 8, spotValue, null);
                }
            }
            if (lengthValue > -1) {
                this.addEntry(entryList, convertView, 1, lengthValue, null);
            }
            if (!AppUtils.isNullOrEmpty(flagStr)) {
                 /* bind flag entries */
                flagList = CycleDatabase.toCharArray(flagStr);
                for (i = 0; i < flagList.length; i++) {
                    // The character's index is the value passed on: "0101" adds type-2 lines for
                    // values 1 and 3.
                    if (flagList[i] == '1') {
                        this.addEntry(entryList, convertView, 2, i, null);
                    }
                }
            }
            if (frequencyValue > -1) {
                this.addEntry(entryList, convertView, 11, frequencyValue, null);
            }
            if (definitionValue > -1) {
                this.addEntry(entryList, convertView, 12, definitionValue, null);
            }
            if (flagValue > -1) {
                this.addEntry(entryList, convertView, 13, flagValue, null);
            }
             /* bind weight with unit label if set */
            if (!AppUtils.isNullOrEmpty(weightStr)) {
                // Text entries pass 0 as their value; addEntry builds their labels from the text
                // and a suffix.
                this.addEntry(entryList, convertView, 5, 0, weightStr);
            }
            if (!AppUtils.isNullOrEmpty(noteText)) {
                this.addEntry(entryList, convertView, 6, 0, noteText);
            }
            if (!AppUtils.isNullOrEmpty(pendingText)) {
                this.addEntry(entryList, convertView, 7, 0, pendingText);
            }
            if (!AppUtils.isNullOrEmpty(detailsText)) {
                // The details row is added as a plain TextView, not through addEntry, so it has no
                // icon and no suffix.
                detailsView = (TextView)this.inflater.inflate(LayoutIds.detailsRow, (ViewGroup)convertView, false);
                detailsView.setText(detailsText);
                entryList.addView(detailsView);
            }
             /* make visible */
            entryList.setVisibility(android.view.View.VISIBLE);
             /* add to array */
            this.detailLayouts[position] = entryList;
             /* bind day click listener */
            entryList.setTag(Integer.valueOf(position));
            entryList.setOnClickListener(this);
             /* get row layout */
            rowLayout = (RelativeLayout)convertView.findViewById(ViewIds.rowToggle);
            // onClick toggles this layout's visibility and finds the delete and open buttons
            // inside it.
            this.rowLayouts[position] = rowLayout;
        } catch (Exception e) {
        }
        return true;
    }

    /* =========================================================================
       shrinkOut - scale down view to nothing
       ========================================================================= */
    protected void shrinkOut(View imageView) {
        // Animates scaleX and scaleY from their current values to 0 over 500 ms; the view keeps
        // its layout space, which animateAndLoad then removes with a height animation.
        ObjectAnimator shrink;
        PropertyValuesHolder shrinkScaleX, shrinkScaleY;
        try {
            shrinkScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f);
            shrinkScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f);
            shrink = ObjectAnimator.ofPropertyValuesHolder(imageView, shrinkScaleX, shrinkScaleY);
            shrink.setDuration(500);
            shrink.start();
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       setExpanded - bind dates when showing calendar page
       ========================================================================= */
    protected void setExpanded() {
        // Only sets the flag; rows are bound from the next getView call on.
        this.expanded = true;
    }

    /* =========================================================================
       onClick - handle click events for calendar rows
       ========================================================================= */
    @Override
    public void onClick(View v) {
        // Handles taps on a row's entry list and on its delete and open buttons, all tagged with
        // the row position. If that row's toggle layout is hidden, the tap shows it and records
        // the two buttons' view ids and listeners. If it is showing, the tapped view's id picks
        // the action: the delete id opens the confirm dialog, the open id starts the day popup,
        // anything else just closes the toggle, which is hidden in every case.
        String tag = null;
        int dateIndex = 0;
        int leftButtonId = 0;
        int rightButtonId = 0;
        int buttonIndex = 0;
        boolean deleteButton = false;
        boolean openButton = false;
        ImageView expandButton = null;
        ImageView shrinkButton = null;
        View detailView = null;
        try {
            tag = v.getTag().toString();
            dateIndex = Integer.parseInt(tag);
            detailView = this.rowLayouts[dateIndex];
             /* toggle row layout */
            if (detailView.getVisibility() == android.view.View.VISIBLE) {
                leftButtonId = this.leftButtonIds[dateIndex];
                rightButtonId = this.rightButtonIds[dateIndex];
                buttonIndex = v.getId();
                // For example, with the toggle showing, a tap on the entry list itself carries the
                // entry list's id, which matches neither stored id, so the toggle simply closes.
                deleteButton = (leftButtonId == buttonIndex ? true : false);
                openButton = (rightButtonId == buttonIndex ? true : false);
                if (deleteButton) {
                     /* if left button selected confirm then delete */
                    this.showConfirm(dateIndex, detailView);
                } else if (openButton) {
                     /* if right button selected open day detail */
                    this.openDayDetail(dateIndex, v);
                } else {
                     /* if detail area tapped then dismiss */
                    detailView.setVisibility(android.view.View.GONE);
                }
                 /* hide */
                detailView.setVisibility(android.view.View.GONE);
            } else {
                 /* show */
                detailView.setVisibility(android.view.View.VISIBLE);
                // The button ids are stored per position so the next tap, which arrives with the
                // same tag, can tell delete from open.
                expandButton = (ImageView)detailView.findViewById(ViewIds.deleteButton);
                expandButton.setTag(Integer.valueOf(dateIndex));
                expandButton.setOnClickListener(this);
                this.leftButtonIds[dateIndex] = expandButton.getId();
                shrinkButton = (ImageView)detailView.findViewById(ViewIds.openButton);
                shrinkButton.setTag(Integer.valueOf(dateIndex));
                shrinkButton.setOnClickListener(this);
                this.rightButtonIds[dateIndex] = shrinkButton.getId();
            }
        } catch (Exception e) {
        }
    }

}
