/*
 * Custom view that draws one header row of seven localized short weekday names, each centred in a
 * column with a vertical line at the column's right edge. onMeasure takes the column width from
 * CycleCalendar.getCellWidth, so the header lines up with the calendar cells. onDraw loads the
 * names on the first draw and puts Monday first when CycleCalendar.monthsLoaded is set, and Sunday
 * first otherwise. The color for both text and lines comes from a theme attribute read in the
 * constructor.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class WeekdayView extends View
{
	protected Context context;
	protected String weekdayNames[];
	protected int totalWidth = 0;
	protected int columnWidth = 0;
	protected int textSizeDp = 15;
	int textColor = 0;
	
	public WeekdayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// In layout-editor preview the theme lookup is skipped, and textColor stays 0.
		if(isInEditMode())
			return;
		loadTextColor();
	}
	
	public WeekdayView(Context context)
	{
		super(context);
		try
		{
			this.context = context;
			if(isInEditMode())
				return;
			loadTextColor();
		}
		catch(Exception e) { }
	}

	/**
	 * The y that vertically centres the text is half the view height plus half the text-bounds
	 * height; for example, a 40 px view and 12 px text give 26.
	 */
	protected int measureBaselineY(String text, Canvas c, Paint p)
	{
		int result = 0;
		try
		{
			Rect r = new Rect();
			p.getTextBounds(text, 0, text.length(), r);
			int fh = r.height();
			result = (this.getHeight() / 2) + (fh / 2); 		
		}
		catch(Exception e) { }
		return result;
	}
	
	protected void loadTextColor()
	{
		try
		{
			// The context must be an Activity; otherwise the cast throws, the catch swallows it
			// and textColor stays 0.
			int tc = AppUtils.resolveThemeAttrData((Activity)context, AttrIds2.weekdayTextColor);
			textColor = tc;
		}
		catch(Exception e) { }
	}
	
	protected void loadWeekdays()
	{
		try
		{
			DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
			// getShortWeekdays is indexed by the Calendar day constants, so slots 1 to 7 hold
			// Sunday to Saturday.
			String dayNames[] = symbols.getShortWeekdays();
			weekdayNames = dayNames;
			for(int i = 1; i <= 7; ++i)
			{
				String str = weekdayNames[i];
				// Names longer than five characters are cut to five to fit the columns.
				if(str.length() > 5)
					weekdayNames[i] = str.substring(0, 5);
			}
			if(CycleCalendar.monthsLoaded)
			{
				// Rotates the names to a Monday-first order, with Sunday moved to slot 7.
				String[] newNames = new String[8];
				newNames[1] = weekdayNames[2]; newNames[2] = weekdayNames[3];
				newNames[3] = weekdayNames[4]; newNames[4] = weekdayNames[5];
				newNames[5] = weekdayNames[6]; newNames[6] = weekdayNames[7];
				newNames[7] = weekdayNames[1];
				weekdayNames = newNames;
			}
		}
		catch(Exception e) { }
	}

	@Override
	protected void onDraw(Canvas c)
	{
		try
		{
			super.onDraw(c);
			if(isInEditMode())
				return;			
			int w = getWidth();
			int h = getHeight();
			int txtColor = textColor;
			// textSizeDp is a field, so once a draw sees a width under 300 px, the size stays 13
			// dp for later draws.
			if(w < 300)
				textSizeDp = 13;
			Paint innerPaint = new Paint();
			innerPaint.setColor(txtColor);
			innerPaint.setTextAlign(Paint.Align.CENTER);
			Typeface tf = Typeface.create("sans-serif", Typeface.NORMAL);
			innerPaint.setTypeface(tf);
			float density = AppUtils.getDensity((Activity)context);
			innerPaint.setTextSize(density * textSizeDp);
			if(weekdayNames == null)
				loadWeekdays();
			int baseline = measureBaselineY(weekdayNames[1], c, innerPaint);
			int halfCol = columnWidth / 2;
			for(int i = 0; i < 7; ++i)
			{
				// For example, a columnWidth of 100 puts column 0's line at x 100 and centres its
				// label at 50.
				int offset = columnWidth * (i + 1);
				c.drawLine(offset, 0, offset, h, innerPaint);
				c.drawText(weekdayNames[i+1], offset - halfCol, baseline, innerPaint);
			}
		}
		catch(Exception e) { }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int h = this.getMeasuredHeight();
			int w = this.getMeasuredWidth();
			int cw = CycleCalendar.getCellWidth((Activity)context);
			// Without a positive cell width, the width from super.onMeasure is kept and
			// columnWidth stays 0.
			if(cw > 0)
			{
				columnWidth = cw;
				totalWidth = cw * 7;
				w = totalWidth;
			}
			setMeasuredDimension(w, h);
		}
		catch(Exception e) { }
	}
}
