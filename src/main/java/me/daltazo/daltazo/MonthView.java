package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * One month of the calendar list: six rows of seven day cells, each one calendar cell wide. Every
 * day shows the marker icon of what the cycle engine computed for it. A tap opens the day screen.
 */
public class MonthView extends View
{
	protected Context context;
	protected MonthData month = null;
	protected int cellWidth = 0;
	/**
	 * Column of the 1st: the weekday of the 1st counted from Sunday, or from Monday when
	 * monthsLoaded is set (as in WeekdayView).
	 */
	protected int firstColumn = 0;
	/**
	 * Marker icon type per day of month, -1 for none. Types follow CycleCalendar.getIconForType:
	 * 5 logged period, 6 forecast period, 7 fertile, 8 estimated fertile, 3 pill range day, 4
	 * pregnancy marker. The small corner marker is 0 entries, 1 sex, 2 both; today is 9.
	 */
	protected int[] dayTypes = new int[31];
	protected int[] entryTypes = new int[31];
	protected int textColor = 0;
	protected Paint paint = new Paint();

	public MonthView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		if(isInEditMode())
			return;
		try
		{
			textColor = AppUtils.resolveThemeAttrData((Activity)context, AttrIds2.textColor);
		}
		catch(Exception e) { }
	}

	/**
	 * Binds the month at list position pos, counted in months from January 2000.
	 */
	public void setDay(int pos)
	{
		try
		{
			month = CycleCalendar.getMonthByOffset(pos);
			firstColumn = month.startDay - 1;
			if(CycleCalendar.monthsLoaded)
				firstColumn = (month.startDay + 5) % 7;
			loadDays();
			requestLayout();
			invalidate();
		}
		catch(Exception e) { }
	}

	public String getLocalizedMonth()
	{
		try
		{
			return CycleCalendar.getMonthTitle(month.month, month.year);
		}
		catch(Exception e) { }
		return "";
	}

	/**
	 * Each array has 31 slots by day of month, or is null when the month has nothing of its kind.
	 * A logged period wins over a pregnancy marker, then a pill range, a forecast and a fertile
	 * day. dayLengthsFromStore gives every logged day inside a pill range the value 3, so those show
	 * the pill-range mark; spotting (also 3) outside a range counts for neither a period nor a range.
	 */
	protected void loadDays()
	{
		int[] lengths = CycleCalculator.dayLengthsFromStore(month);
		int[] events = CycleCalculator.dayValuesFromEvents(month);
		int[] fertile = CycleCalculator.dayPredictionValues(month);
		int[] flags = CycleCalculator.dayFlagsFromStore(month);
		int[] markers = CycleCalculator.dayMarkerFlags(month);
		int[] bounds = CycleCalculator.monthBounds(month);
		boolean[] ranges = CycleCalculator.fertileDayFlags(bounds[0], bounds[1]);
		for(int i = 0; i < 31; i++)
		{
			int type = -1;
			if(fertile != null && fertile[i] > 0)
				type = fertile[i] > 3 ? 8 : 7;
			if(events != null && events[i] > -1)
				type = 6;
			if(lengths != null && lengths[i] == 3 && ranges != null && ranges[i])
				type = 3;
			if(markers != null && markers[i] > 0)
				type = 4;
			if(lengths != null && lengths[i] > -1 && lengths[i] < 3)
				type = 5;
			dayTypes[i] = type;
			entryTypes[i] = (flags != null && flags[i] > 0) ? flags[i] - 1 : -1;
		}
	}

	protected void drawIcon(Canvas c, int type, int left, int top, int size)
	{
		try
		{
			Drawable d = ContextCompat.getDrawable(context, CycleCalendar.getIconForType(type));
			d.setBounds(left, top, left + size, top + size);
			d.draw(c);
		}
		catch(Exception e) { }
	}

	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
		try
		{
			if(month == null)
				return;
			int cw = cellWidth;
			int pad = cw / 10;
			paint.setColor(textColor);
			paint.setTextSize(cw / 3);
			for(int day = 1; day <= month.dayCount; day++)
			{
				int cell = firstColumn + day - 1;
				int left = (cell % 7) * cw;
				int top = (cell / 7) * cw;
				if(day == month.selected)
					drawIcon(c, 9, left, top, cw);
				if(dayTypes[day - 1] > -1)
					drawIcon(c, dayTypes[day - 1], left + pad, top + pad, cw - pad * 2);
				if(entryTypes[day - 1] > -1)
					drawIcon(c, entryTypes[day - 1], left + cw - cw / 3, top + cw - cw / 3, cw / 4);
				c.drawText(String.valueOf(day), left + cw / 2, top + cw / 2 + cw / 8, paint);
			}
		}
		catch(Exception e) { }
	}

	/**
	 * Seven cells wide and six rows high, the size CalendarActivity gives the list.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try
		{
			cellWidth = CycleCalendar.getCellWidth((Activity)context);
			if(cellWidth > 0)
				setMeasuredDimension(cellWidth * 7, cellWidth * 6);
		}
		catch(Exception e) { }
	}

	/**
	 * Opens the tapped day for result with request code 0, the one CalendarActivity handles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			if(event.getActionMasked() != MotionEvent.ACTION_UP || cellWidth <= 0 || month == null)
				return true;
			int cell = (int)(event.getY() / cellWidth) * 7 + (int)(event.getX() / cellWidth);
			int day = cell - firstColumn + 1;
			if(day < 1 || day > month.dayCount)
				return true;
			Intent intent = new Intent(context, DayActivity.class);
			intent.putExtra("day", day);
			intent.putExtra("month", month.month);
			intent.putExtra("year", month.year);
			intent.putExtra("absmonth", month.absoluteMonth);
			intent.putExtra("xpos", (int)event.getRawX());
			intent.putExtra("ypos", (int)event.getRawY());
			((Activity)context).startActivityForResult(intent, 0);
		}
		catch(Exception e) { }
		return true;
	}
}
