/*
 * Draws a row of four equally spaced circle slots and fills only the middle two, indices 1 and 2,
 * with an icon and an upper-case label. Tapping toggles the selection between them. computeHeight
 * must be called first with the owning DayActivity: it sets the spacing, text size, bitmaps,
 * colours and labels that onDraw reads, and returns the view's height. A release inside a slot's
 * bounding square selects that slot, or clears it if it was already selected. The view then
 * redraws and reports the index, or -1, to DayActivity.onField3Changed.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OvutestView extends View {
	/**
	 * -1 means nothing is selected; otherwise the value is 1 or 2.
	 */
	private int selectedIndex = -1;
	private DayActivity activity;
	/**
	 * The colours and paint are static, so all instances share them, and each computeHeight call
	 * overwrites the colours for every view.
	 */
	private static int selectedColor;
	private static int backgroundColor;
	private static int textColor;
	private static Paint paint = new Paint();
	private int textSize;
	
	/**
	 * Sized four so that slot position can be used as the index; only 1 and 2 are filled.
	 */
	private Bitmap normalBitmaps[];
	private Bitmap selectedBitmaps[];
	
	private int centerXs[];
	private int centerY;
	private int radius;
	
	private int topGap;
	private int textOffset;
	private int gap;
	private int ringWidth;
	
	private String labels[];

	static {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
	}

	public OvutestView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		normalBitmaps = new Bitmap[4];
		selectedBitmaps = new Bitmap[4];
		labels = new String[4];
		centerXs = new int[4];
		
	}

	/**
	 * After the first success this returns the cached value, so later calls neither reload bitmaps
	 * nor change selectedIndex. Example for 1080 px at density 3: dp is 360, so the screen is not
	 * wide and top is 1. textSize goes from 42 to 39 and is capped at 36. gap is 30, and width is
	 * (1080 - 150) / 4 = 232. topGap is 45 and textOffset is 42, giving a height of 2 × (45 + 232
	 * + 42) = 638. On an exception the cache resets and 600 is returned.
	 */
	public int computeHeight(DayActivity activity, int value) {
		
		try {
			
			if (cachedHeight > 0) {
				return cachedHeight;
			}

			this.activity = activity;
	
			int pixels = AppUtils.getScreenWidth(activity);
			float density = AppUtils.getDensity(activity);
			int dp = (int) (pixels / density);
	
			// Is it a wide device?
			boolean wide = (dp > 450) ? true : false;
			
			// Text offset
			int top = 1;
			if (wide) top = 2;
			
			int textSize1 = 14;
			textSize = (int) (textSize1 * density);
	
			if (dp < 400) {
				textSize -= 3;
			}
	
			if (isRussian()) {
				textSize -= 3;
			}
	
			if (textSize > 36) {
				textSize = 36;
			} else if (textSize < 11) {
				textSize = 11;
			}
	
			topGap = (int) (15 * density);
			textOffset = (int) (top * textSize1 * density);
			
			gap = (int) (top * 5 *  2 * density);
			ringWidth = (int) (4 * density);
			if (ringWidth > 14) ringWidth = 14;
	
			// Dimensions
			int width = (pixels - 5 * gap) / 4;
			
			float k = 1.0f;
			if (wide) k = 0.6f;
			
			cachedHeight = (int) ((k + 1.0f) * (topGap + width + textOffset));
			
			
			this.selectedIndex = value;
	
			boolean resize = false;
			// Icons are squared to half a slot width only when that is under 95 px. A 232 px slot
			// gives 116, so the decoded bitmaps are used as they are.
			int bsize = (int) (width * 0.5);
			if (bsize < 95) resize = true;

			int iconId;
			Bitmap bitmap;
			
			for (int i = 1; i < 3; i++) {
				iconId = LabelResources.getPhaseIcon(i, -1);
				bitmap = BitmapFactory.decodeResource(activity.getResources(), iconId);
				normalBitmaps[i] = (resize) ? AppUtils.toSquareBitmap(bitmap, bsize) : bitmap;
				
				iconId = LabelResources.getPhaseIcon(i, 2);
				bitmap = BitmapFactory.decodeResource(activity.getResources(), iconId);
				selectedBitmaps[i] = (resize) ? AppUtils.toSquareBitmap(bitmap, bsize) : bitmap;
			}
			

			selectedColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.accentColor);
			backgroundColor = AppUtils.resolveColor(activity, ColorIds.background); 
			textColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.labelColor);
			
			labels[0] = "";
			labels[1] = AppUtils.toUpperCaseLocale(LabelResources.getBaseLabel(1, activity));
			labels[2] = AppUtils.toUpperCaseLocale(LabelResources.getBaseLabel(2, activity));
			labels[3] = "";

			return cachedHeight;
		
		} catch (Exception e) {
			cachedHeight = 0;
		}

		return 600;
	}

	protected boolean isRussian() {
		try {
			String code = AppUtils.getLanguageCode();
			if ("ru".equals(code)) return true;
		} catch (Exception e) {
			;
		}
		return false;
	}

	private int cachedHeight = 0;

	private void drawTwoCircles(Canvas canvas, int x, int y, int radius, int ringWidth, int ringColor, int coreColor) {

		try {

			// Draw the outer circle
			paint.setColor(ringColor);
			canvas.drawCircle(x, y, radius, paint);

			// Draw the inner circle
			paint.setColor(coreColor);
			canvas.drawCircle(x, y, ringWidth, paint);
		} catch (Exception e) {
			;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {

			// Slot size is recomputed from the real view width. Centres step by 2·radius + gap:
			// with gap 30 and radius 116 they are 146, 408, 670 and 932. centerY equals the first
			// centre's x.
			int pixels = getWidth();
			int height = getHeight();

			Rect rect = new Rect(0, 0, pixels, height);
			paint.setColor(backgroundColor);
			canvas.drawRect(rect, paint);

			int width = (pixels - gap * 5) / 4;
			radius = width / 2;

			// Centers of four evenly spaced circles
			centerXs[0] = gap + radius;
			centerXs[1] = gap * 2 + 3 * radius;
			centerXs[2] = gap * 3 + 5 * radius;
			centerXs[3] = gap * 4 + 7 * radius;
			
			int centerX = centerXs[0];
			centerY = centerX;


			int outer = radius;
			// Unselected slots draw an accent disc of full radius, then a white disc whose radius
			// is outer minus ringWidth, which leaves an accent ring. The selected slot is a solid
			// accent disc.
			int inner = outer - ringWidth;

			// Draw the circle backgrounds
			for (int i = 1; i < 3; i++) {
				if (i == selectedIndex) {
					paint.setColor(selectedColor);
					canvas.drawCircle(centerXs[i], centerY, radius, paint);

				} else {
					drawTwoCircles(canvas, centerXs[i], centerY, outer, inner, selectedColor, Color.WHITE);
				}
			}

			int canvasDensity = canvas.getDensity();
			boolean hasDensity = (canvasDensity > 0) ? true : false;
			int halfHeight;
			Bitmap bitmap;

			for (int i = 1; i < 3; i++) {
				bitmap = normalBitmaps[i];
				if (i == selectedIndex) {
					bitmap = selectedBitmaps[i];
				}

				// Half the height is used for both offsets, so the icon is centred when it is
				// square. On a canvas with a density, the scaled height is used.
				halfHeight = (hasDensity) ? bitmap.getScaledHeight(canvas) : bitmap.getHeight();
				halfHeight = halfHeight / 2;

				canvas.drawBitmap(bitmap, centerXs[i] - halfHeight , centerY - halfHeight, paint);
			}


			int textY = centerY + radius + textOffset;
			
			paint.setTextSize(textSize);
			paint.setColor(textColor);
			
			for (int i = 1; i < 3; i++) {
				
				AppUtils.drawMultilineText(canvas, paint, centerXs[i], textY, labels[i]);
			}

		} catch (Exception e) {
			;
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		} catch (Exception e) {
			;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void handleTap(float x, float y) {
		
		try {
			
			int x1 = -1;
			
			for (int i = 1; i < 3; i++) {
				int dx = (int) (x - centerXs[i]);
				int dy = (int) (y - centerY);
				
				// The hit area is a square of side 2·radius around each centre, so taps in its
				// corners outside the circle also count.
				if ((Math.abs(dx) <= radius) && (Math.abs(dy) <= radius)) {
					x1 = i;
					break;
				}
			}
			
			if (x1 >= 0 ) {
				setOvutest(x1);
			}
			
		} catch (Exception e) {
			;
		}
		
	}

	private void setOvutest(int value) {
		try {
			// Tapping the selected slot again clears it to -1.
			if (value == selectedIndex) {
				selectedIndex = -1;

			} else {
				selectedIndex = value;
			}

			requestLayout();
			invalidate();
			
			// activity is the one given to computeHeight; the new index, or -1, is reported after
			// the redraw is requested.
			activity.onField3Changed(selectedIndex);
		} catch (Exception e) {
			;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every event, so this view receives the ACTION_UP on which selection happens.
		int action = event.getActionMasked();

		// Select on release
		if (action == MotionEvent.ACTION_UP) {
			handleTap(event.getX(), event.getY());
		}
		return true;
	}
}
