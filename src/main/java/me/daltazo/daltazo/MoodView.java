/*
 * Draws nine icons for a day in a grid of round cells with a "change icons" caption below, letting
 * the user toggle one cell as selected. init sizes the grid from screen width, loads the icon set
 * for the mood saved under "moodpref", reads theme colors and labels, and returns a preferred
 * height, or 1200 on failure. An ACTION_UP tap is checked first against the caption, which opens
 * the mood picker through DayActivity, then against the share zone, then against the cells. A cell
 * tap toggles selectedIndex and reports it through onField5Changed; loadIcons can run again later
 * to swap the icon set for another mood.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MoodView extends View {

	private Bitmap[] icons = new Bitmap[9];
	private String[] labels = new String[9];

	private int[] columnX = null;
	private int[] rowY = null;

	/**
	 * -1 means no cell is selected.
	 */
	private int selectedIndex = -1;
	private int mood = 0;
	private int columns;
	private int rows;

	/**
	 * Extra vertical space added to the row pitch in layoutCells.
	 */
	private int cellWidth; //used
		
	private int cellGap;//used
	private int radius; //used

	private int ringWidth; //used
	private int labelTextSize; //used
	
	private int labelOffset; //used
		

	/**
	 * Also marks init as done; a later init returns it without recomputing.
	 */
	private int preferredHeight = 0;
	
	private int iconSize = 0;
	
	/**
	 * Set in onDraw from where the caption is painted, so the caption tap test follows the last
	 * draw.
	 */
	private int titleY = 0;
	private int centerX = 0;
	
	private int shareButtonX = 0;
	
	private float density = 0;

	private static Paint paint = new Paint(); // text paint

	private static int selectedColor;
	private static int backgroundColor;
	private static int textColor;
	private static int titleColor;
	
	private DayActivity activity;
	
	/**
	 * Replaced in init by localized text wrapped in asterisks.
	 */
	private String changeIconsLabel = "* Change Icons *";
	private String shareLabel = "* Share my mood *";

	static {

		paint.setStyle(Paint.Style.FILL); // to draw filled circles, rectangles
											// which is defined by points

		paint.setTextAlign(Paint.Align.CENTER); // Text alignment

		paint.setAntiAlias(true); // set anti alias value
	}
	
	public MoodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void openMoodPicker(int x, int y){
		
		try{
			
			activity.openMoodPicker(x,y);
			
			
		}catch(Exception ex){
			
			
		}
		
	}
	
	private void drawCell(Canvas canvas, int x, int y, int outerRadius,
			int innerRadius, int outerColor, int innerColor) {

		try {
			paint.setColor(outerColor);
			canvas.drawCircle(x, y, outerRadius, paint);

			paint.setColor(innerColor);
			canvas.drawCircle(x, y, innerRadius, paint);
		} catch (Exception ex) {
			
		}
	}

	private void handleTap(float x, float y) {

		try {

			// check title

			int xoffset = (int) (x - centerX);
			int yoffset = (int) (y - titleY);

			// The caption tap zone extends 100 px each side horizontally and 50 px vertically from
			// its center.
			if (Math.abs(xoffset) < 100 && Math.abs(yoffset) < 50) {
				openMoodPicker((int) x, (int) y);
				return;
			}
			
			//check share button
			
			xoffset = (int) (x - shareButtonX);
			
			// Reuses the vertical offset from the caption test, so this zone sits on the same
			// line.
			if(Math.abs(xoffset) < 100 &&  Math.abs(yoffset) < 50){
				shareMood();
				return;
			}
			
			// catch cell hit

			int hit = -1;

			for (int row = 0; row < rows; row++) {

				for (int col = 0; col < columns; col++) {

					int dx = (int) (x - columnX[col]);
					int dy = (int) (y - rowY[row]);

					if (Math.abs(dx) <= radius && Math.abs(dy) <= radius) {

						hit = columns * row + col;
						break;
					}
				}

				if (hit >= 0)
					break;
			}

			// Only indexes below 9 count, matching the nine icons.
			if (hit >= 0 && hit < 9)
				setMood(hit);

		} catch (Exception ex) {

		}
	}

	/**
	 * Looks up the selected cell's label and uppercases it; nothing further is done with it.
	 */
	private void shareMood(){
		
		try{
			
			final int midx = selectedIndex;
			
			//get label
			
			String moodLabel = LabelResources.getMenuLabel(midx, activity);			
			moodLabel = AppUtils.toUpperCaseLocale(moodLabel);				
			
			
		}catch(Exception ex){
			
		}
	}
	
	private void setMood(int newMood) {

		try {
			
			// Tapping the selected cell again clears the selection to -1.
			if(newMood == selectedIndex){
				
				newMood = -1;
				
			}							
			
			selectedIndex = newMood;
			
			requestLayout();
			invalidate();	
				
			// The activity is told the new index, including -1 for cleared.
			activity.onField5Changed(selectedIndex);			

		} catch (Exception ex) {

		}
	}

	/**
	 * Derives radius from the width: scrW 1080 at density 3 gives cellGap 45, (1078 - 180) / 3 =
	 * 299, radius 149, centers 194, 537, 880.
	 */
	protected void layoutCells(int width) {

		try {

			int wGap = cellGap;			

			width = width - 2;
			width = (width - wGap * (columns + 1));			
			
			radius = (int) ((width / columns) / 2);
			
			int xo = wGap + radius;
			int offset = wGap + radius * 2;

			columnX[0] = xo;

			for (int i = 1; i < columns; i++) {
				columnX[i] = (int) (offset * i) + xo;
			}

			rowY[0] = xo;

			// Row pitch is the diameter plus cellWidth plus labelOffset: 298 + 75 + 42 = 416 at
			// density 3.
			offset = radius * 2 + cellWidth + this.labelOffset;

			for (int i = 1; i < rows; i++) {
				rowY[i] = (int) (offset * i) + xo;
			}

			
		} catch (Exception ex) {

		}
	}	

	public int init(DayActivity dactivity, int tipIndex) {

		try {

			String savedMood = AppUtils.getPref(dactivity, "moodpref");

			if (savedMood != null) {
				mood = Integer.parseInt(savedMood);
			}

			// also cache the widget height

			if (preferredHeight > 0) {

				// widget already inited
				return preferredHeight;
			}

			this.activity = dactivity;

			int scrW = AppUtils.getScreenWidth(dactivity);

			density = AppUtils.getDensity(dactivity);

			int iWidth = (int) (scrW / density);

			// Above 450 dp the grid is 5 columns by 2 rows, otherwise 3 by 3.
			boolean isHD = iWidth > 450;

			ringWidth = (int) (4 * density);
			
			// Ring thickness is capped at 14 px on dense screens.
			if(ringWidth > 14)ringWidth = 14;

			labelTextSize = (int) (13 * density);

			// Label size starts at 13 dp, drops 3 px below 400 dp, then is clamped to 11..36 px.
			if(iWidth < 400)
			{
				labelTextSize = labelTextSize - 3;
			}
			
			if(labelTextSize > 36)
			{
				labelTextSize = 36;
			}
			else if(labelTextSize < 11)labelTextSize = 11;
			
			cellWidth = (int) (25 * density);

			labelOffset = (int) (14 * density);			

			cellGap = (int) (15 * density);
			

			columns = 3;

			 rows = 3;

			if (isHD) {

				columns = 5;

				rows = 2;
			}

			columnX = new int[columns];

			rowY = new int[rows];

			int width = (scrW - cellGap * (columns + 1));			
			
			width = (int) (width / columns);
			
			preferredHeight = cellWidth  + width + labelOffset;
			
			// Height covers the rows plus 0.8 of a row for the caption: at density 3 with 1080 px,
			// (75 + 300 + 42) * 3.8 = 1584, plus 150 for the share part gives 1734.
			preferredHeight = (int) (preferredHeight * (rows + 0.8f));
			
			//add a small offset for share part
			
			preferredHeight += 50 * density;			
			
			layoutCells(scrW);			

			// tipIndex is applied only on the first successful init; later calls return early.
			this.selectedIndex = tipIndex;		

			this.iconSize = (int) (width * 0.8);
			
			// load bitmap
			loadIcons(mood, false);

			// set colors

			selectedColor = AppUtils.resolveThemeAttrData(dactivity,
					R.attr.themeCellColor);

			backgroundColor = AppUtils.resolveColor(dactivity, R.color.view_background);

			textColor = AppUtils.resolveThemeAttrData(dactivity,
					R.attr.themeAccentColor);
			
			titleColor = AppUtils.resolveThemeAttrData(dactivity,
					R.attr.themeTitleColor);

			// iterate the labels
					
			for (int i = 0; i < 9; i++) {
				labels[i] = AppUtils.toUpperCaseLocale(LabelResources.getMenuLabel(i, activity));
			}	
			
			//title
			
			String changeIcons = activity.getResources().getString(R.string.LBL_CHANGE_ICONS);
			
			changeIconsLabel = "* " + changeIcons + " *";
			
			String shareMood = activity.getResources().getString(R.string.LBL_CLOSET_SHARE_MOOD);
			
			shareLabel = "* " + shareMood + " *";
			
			return preferredHeight;

		} catch (Exception ex) {

			// Resetting the cache lets a later init retry; 1200 is returned as a fallback height.
			preferredHeight = 0;
			return 1200;
		}
	}
	
	protected void loadIcons(int newMood, boolean redraw){
		
		try{
			
			mood = newMood; 
			
			// load icons

			for (int i = 0; i < 9; i++) {

				// The drawable depends on both the mood and the cell index.
				int resource = CycleCalendar.getMonthDrawable(mood, i, activity);

				Bitmap btmp = null;

				try {

					btmp = BitmapFactory.decodeResource(
							activity.getResources(), resource);

					icons[i] = btmp;

				} catch (Throwable ex) {
				}
			}
			
			// crop square icons

			if(iconSize < 215){
			
				// Icons are scaled to iconSize only when it is under 215 px; larger cells keep the
				// decoded size.
				for (int i = 0; i < 9; i++) {
					icons[i] = AppUtils.toSquareBitmap(icons[i], iconSize);
				}							
			}					
			
			// Callers changing the mood after init pass true so the new icons appear.
			if(redraw){
					
				requestLayout();
				invalidate();
				
			}			
			
		}catch(Exception ex){
			
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		try {

			// draw rect

			int w = getWidth();
			int h = getHeight();

			Rect r = new Rect(0, 0, w, h);

			paint.setColor(backgroundColor);

			canvas.drawRect(r, paint);

			// draw cells

			int innerR = this.radius - this.ringWidth;
			int row = 0;

			for (row = 0; row < rows; row++) {

				for (int col = 0; col < columns; col++) {

					int listPos = columns * row + col;

					if (listPos < 9) {
						drawCell(canvas, columnX[col], rowY[row], radius,
								innerR, selectedColor, Color.WHITE);
					}
				}
			}

			// draw selected color circle

			if (selectedIndex > -1) {

				// Row and column are recovered from the index, the reverse of columns * row + col.
				int bgrow = selectedIndex / columns;
				int bgcol = selectedIndex % columns;

				paint.setColor(selectedColor);

				canvas.drawCircle(columnX[bgcol], rowY[bgrow],
						radius, paint);
			}

			// center unscaled icons

			int dimension = 0;
			// Icon 0's size sets the centering offset for every icon.
			final boolean scaleEnabled = canvas.getDensity() > 0;
			if (scaleEnabled) {
				dimension = icons[0].getScaledHeight(canvas);
			} else {
				dimension = icons[0].getHeight();
			}

			int offsetIcon = (int) (dimension / 2);

			for (row = 0; row < rows; row++) {

				for (int col = 0; col < columns; col++) {

					int listPos = columns * row + col;

					if (listPos < 9) {

						canvas.drawBitmap(icons[listPos], columnX[col]
								- offsetIcon, rowY[row] - offsetIcon, paint);

					}
				}
			}

			// draw labels

			paint.setTextSize(labelTextSize);

			paint.setColor(textColor);

			int yOffset = 0;

			for (row = 0; row < rows; row++) {

				yOffset = rowY[row] + radius + labelOffset;

				for (int col = 0; col < columns; col++) {

					int listPos = columns * row + col;

					if (listPos < 9) {

						AppUtils.drawMultilineText(canvas, paint, columnX[col],
								yOffset, labels[listPos]);
					}
				}
				
			}			
			
			//draw text
			
			centerX = (int) (w * 0.5);
			titleY = yOffset + (int) (50 * density);

			// A separate Paint keeps the larger italic style off the shared paint.
			Paint textPaint = new Paint();
						
			textPaint.setTextAlign(Paint.Align.CENTER);

			textPaint.setAntiAlias(true); // set anti alias value
			
						
			textPaint.setColor(titleColor);
			
			textPaint.setTextSize(labelTextSize + 5);
			
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
			
			AppUtils.drawMultilineText(canvas, textPaint, centerX, titleY, changeIconsLabel);

		} catch (Exception ex) {

		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);			

			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());

		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getActionMasked();

		switch (action) {
		
		case MotionEvent.ACTION_UP:

			handleTap(event.getX(), event.getY());

			break;

		}

		// Consuming every event keeps ACTION_UP arriving; only it triggers a tap.
		return true;
	}
}
