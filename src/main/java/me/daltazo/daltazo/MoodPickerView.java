/*
 * Draws six mood icons in a grid of round cells, highlights the chosen one, and lets the user pick
 * a mood or buy a locked one with coins. init must run first: it reads the saved choice, sizes the
 * grid from screen width and density, loads icons, colors, locks and labels, and returns the pixel
 * height the view needs. An ACTION_UP tap is mapped to a cell index; an unlocked cell is saved
 * under "moodpref" and redrawn, while a locked one opens a dialog that either buys it or opens
 * CoinsActivity. Most methods swallow exceptions, so a failure leaves the view as it was.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MoodPickerView extends View {

	/**
	 * Indexed by mood number 0..5, the same number stored in "moodpref"; labels hold either a
	 * theme name or a price.
	 */
	private Bitmap[] icons = new Bitmap[6];
	private String[] labels = new String[6];

	/**
	 * Filled by loadLocks during init; null until then, so drawing or tapping before init fails
	 * inside the catch blocks.
	 */
	private boolean[] locked = null;
	private int[] costs = null;

	/**
	 * Pixel centers of each column and row, sized in init and filled by layoutCells; cell i sits
	 * at column i % columns, row i / columns.
	 */
	private int[] columnX = null;
	private int[] rowY = null;

	private int selected = 0;

	private int columns;
	private int rows;

	private int cellGap;
	private int radius;

	private int ringWidth;
	private int labelTextSize;
	private int labelOffset;

	/**
	 * Pixel height from the top to below the last row's label, computed by layoutCells and
	 * returned by init.
	 */
	private int totalHeight = 0;

	private float density = 0.0F;

	/**
	 * Static, so every instance shares the colors set by the most recent init.
	 */
	private static int selectedColor;

	private static int backgroundColor;

	private static int lockColor;

	private MoodPickerActivity activity;

	/**
	 * One Paint is shared for background, circles, icons and labels, so each drawing step sets its
	 * color first.
	 */
	private static Paint paint = new Paint(); // text paint

	static {

		paint.setStyle(Paint.Style.FILL); // to draw filled circles, rectangles
											// which is defined by points

		paint.setTextAlign(Paint.Align.CENTER); // Text alignment

		paint.setAntiAlias(true); // set anti alias value
	}

	public MoodPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Paints a filled outer circle and then a smaller inner circle over it; the difference of the
	 * radii is the visible ring thickness.
	 */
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

	/**
	 * The hit test uses a square of side 2 * radius around each center, and the first match wins;
	 * with 3 columns, row 1 column 2 gives index 5.
	 */
	private void handleTap(float x, float y) {

		int hit = -1;

		try {

			// catch cell hit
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

			if (hit >= 0)
				setMood(hit);

		} catch (Exception ex) {

		}
	}

	/**
	 * A locked mood opens the unlock dialog and leaves both the preference and the selection
	 * unchanged.
	 */
	private void setMood(int newMood) {

		try {

			if (locked[newMood]) {

				// locked mood: offer to unlock it

				int coins = CoinsActivity.getCoins(activity);

				showUnlockDialog(costs[newMood], coins, newMood);

				return;
			}

			AppUtils.putPref(activity, "moodpref", String.valueOf(newMood));

			selected = newMood;
			// Both calls are needed so the highlight circle is redrawn at the new index.
			requestLayout();
			invalidate();

		} catch (Exception ex) {

		}
	}

	/**
	 * Spreads the columns with equal gaps at both edges and between cells: width 1080, cellW 300,
	 * 3 columns gives wGap (1080 - 900) / 4 = 45, centers 195, 540, 885.
	 */
	protected void layoutCells(int cellW, int width) {

		int wGap = 0;
		width = width - wGap;

		try {

			wGap = (width - cellW * columns) / (columns + 1);

			int xo = wGap + radius;
			int offset = wGap + radius * 2;

			columnX[0] = xo;

			for (int i = 1; i < columns; i++) {
				columnX[i] = (int) (offset * i) + xo;
			}

			// The first row center uses the same inset as the first column.
			rowY[0] = xo;

			// Vertical pitch also reserves cellGap and labelOffset for the label drawn below each
			// circle.
			offset = radius * 2 + cellGap + labelOffset;

			for (int i = 1; i < rows; i++) {
				rowY[i] = (int) (offset * i) + xo;
			}

			// One extra pitch after the last center leaves room for its label.
			totalHeight = rowY[rows - 1] + offset;

		} catch (Exception ex) {

		}
	}

	/**
	 * Starts the coin screen and finishes the activity hosting this picker.
	 */
	protected void openCoins() {

		try {
			Intent intent = new Intent(activity, CoinsActivity.class);

			activity.startActivity(intent);

			activity.finish();

		} catch (Exception ex) {
		}
	}

	/**
	 * The balance is read again here; if it is below the cost, nothing is deducted or unlocked.
	 */
	protected void buyMood(int cost, int newMood) {

		try {

			// do we have enough coins

			int coins = CoinsActivity.getCoins(activity);

			if (cost > coins)
				return;

			// Coins are deducted before the lock is cleared.
			CoinsActivity.updateCoins(cost * -1, activity);

			// unlock mood and set it

			AppUtils.putPref(activity, "moodpref", String.valueOf(newMood));

			// save locks

			saveLocks(activity, newMood);

			// The label switches from the price text to the theme name now that the mood is
			// unlocked.
			labels[newMood] = AppUtils.toUpperCaseLocale(CycleCalendar.getThemeLabel(newMood, activity));

			// Runs after saveLocks, so setMood sees the mood unlocked, saves it and redraws.
			setMood(newMood);

		} catch (Exception ex) {

		}
	}

	/**
	 * The saved mood is read on every call, but layout and loading happen once: a second call
	 * returns the cached totalHeight because activity is already set.
	 */
	public int init(MoodPickerActivity mactivity) {

		try {

			// get saved mood

			String savedMood = AppUtils.getPref(mactivity, "moodpref");

			if (savedMood != null) {
				selected = Integer.parseInt(savedMood);
			}

			if (activity != null) {

				// already inited
				return totalHeight;
			}

			activity = mactivity;

			int scrW = AppUtils.getScreenWidth(mactivity);

			float density = AppUtils.getDensity(mactivity);

			this.density = density;

			// Screen width in dp; above 450 dp the grid uses 3 columns, otherwise 2.
			int iWidth = (int) (scrW / density);

			boolean isHD = iWidth > 450;

			ringWidth = (int) (4 * density);

			labelTextSize = (int) (13 * density);

			columns = 2;

			if (isHD)
				columns = 3;

			// Integer division gives 3 rows for 2 columns and 2 rows for 3, always six cells.
			rows = (int) Math.ceil(6 / columns);

			int gapDp = 30;

			// Cell width in dp: width 360 dp with 2 columns gives (360 - 60) / 2 = 150, reduced to
			// 149 below, then 447 px at density 3 and radius 223.
			int cellW = (iWidth - gapDp * columns) / columns;

			// Holds whenever cellW is at least 2.
			if (cellW / 2 > 0)
				cellW--;

			// cell size in pixels
			cellW = (int) (cellW * this.density);

			radius = cellW / 2;

			cellGap = (int) (20 * this.density);

			labelOffset = (int) (14 * this.density);

			columnX = new int[columns];

			rowY = new int[rows];

			layoutCells(cellW, scrW);

			// load icons

			for (int i = 0; i < 6; i++) {

				int resource = CycleCalendar.getHappyIconId(i, activity);

				Bitmap btmp = null;

				try {

					// A decode failure, including OutOfMemoryError since Throwable is caught,
					// leaves that icon unset.
					btmp = BitmapFactory.decodeResource(
							activity.getResources(), resource);

					icons[i] = btmp;

				} catch (Throwable ex) {
				}
			}

			// Icons are scaled to 80% of the cell width so they fit inside the ring.
			int iconSize = (int) (cellW * 0.8);

			for (int i = 0; i < 6; i++) {
				icons[i] = AppUtils.toSquareBitmap(icons[i], iconSize);
			}

			selectedColor = AppUtils.resolveThemeAttrData(mactivity,
					R.attr.themeAccentColor);

			backgroundColor = AppUtils.resolveColor(mactivity, R.color.view_background);

			lockColor = AppUtils.resolveThemeAttrData(mactivity,
					R.attr.themeTitleColor);

			// get locks

			loadLocks(mactivity);

			// prepare labels

			String coinLbl = getResources().getString(R.string.LBL_COIN);

			for (int i = 0; i < 6; i++) {

				String lbl;

				// Locked moods show their price with the coin word instead of a name.
				if (locked[i]) {
					lbl = costs[i] + " " + coinLbl;
				} else {
					lbl = CycleCalendar.getThemeLabel(i, activity);
				}

				labels[i] = AppUtils.toUpperCaseLocale(lbl);
			}

		} catch (Exception ex) {
		}

		// On an exception this returns whatever height was computed so far, 0 if layoutCells never
		// ran.
		return totalHeight;
	}

	/**
	 * "moodlocks" holds one character per mood, '1' meaning locked; with no stored value the
	 * default "011111" leaves only mood 0 free.
	 */
	protected void loadLocks(Activity activity) {

		try {

			String locksStr = AppUtils.getPref(activity, "moodlocks");

			// locks don't exist
			// lock all themes except first

			if (locksStr == null) {

				locksStr = "0";

				for (int i = 1; i < 6; i++)
					locksStr += "1";
			}

			locked = new boolean[6];
			costs = new int[6];

			for (int i = 0; i < 6; i++) {

				String lockItem = locksStr.substring(i, i + 1);

				if ("1".equals(lockItem))
					locked[i] = true;

				// set cost

				costs[i] = 50;

				// Moods 0 to 3 cost 50 coins, moods 4 and 5 cost 100.
				if (i == 4)
					costs[i] = 50 * 2;
				else if (i == 5)
					costs[i] = 50 * 2;
			}

		} catch (Exception ex) {

		}
	}

	protected void showUnlockDialog(int cost, int myCoins, int index) {

		try {

			final Dialog dialog = new Dialog(activity);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.unlock_dialog);

			// create dialog components

			TextView descText = dialog.findViewById(R.id.unlock_text);
			Button closeButton = dialog.findViewById(R.id.unlock_button);

			// When the balance is short, the dialog shows the balance and its button opens the
			// coin screen; otherwise it shows the price and its button buys.
			final boolean showCoins = cost > myCoins;

			String coinsResString = activity.getResources().getString(
					R.string.LBL_COINS_MSG_BUY);
			String itemResString = activity.getResources().getString(
					R.string.LBL_COINS_COST);

			String explainResString = activity.getResources().getString(
					R.string.EXPLAIN_BUY_COINS);

			String unlockResString = activity.getResources().getString(
					R.string.LBL_UNLOCK);

			String coinLbl = activity.getResources().getString(R.string.LBL_COIN);

			// Final copies so the anonymous click listener can read them.
			final int coinCost = cost;
			final int coinIndex = index;

			String msg;

			if (!showCoins) {
				msg = itemResString + ".\n" + unlockResString + " " + coinCost
						+ " " + coinLbl;
			} else {
				msg = coinsResString + " = " + myCoins + " " + coinLbl + "\n"
						+ explainResString + " ! ";
			}

			descText.setText(msg);

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog closes before either action runs.
					dialog.dismiss();

					if (showCoins) {

						openCoins();

					} else {
						buyMood(coinCost, coinIndex);
					}
				}
			});

			dialog.show();

		} catch (Exception ex) {
		}
	}

	/**
	 * Rebuilds the six-character lock string in the format loadLocks reads, clearing unlockedIndex
	 * first.
	 */
	protected void saveLocks(Activity activity, int unlockedIndex) {

		try {

			String locksStr = "";

			for (int i = 0; i < 6; i++) {

				if (i == unlockedIndex) {
					locked[i] = false;
				}

				locksStr += locked[i] ? "1" : "0";
			}

			AppUtils.putPref(activity, "moodlocks", locksStr);

		} catch (Exception ex) {

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Paints background, then rings, then the selected fill over its ring, then icons, then
		// labels, so later layers cover earlier ones.
		super.onDraw(canvas);

		try {

			// draw rect

			int w = this.getWidth();
			int h = this.getHeight();

			paint.setColor(backgroundColor);

			Rect r = new Rect(0, 0, w, h);

			canvas.drawRect(r, paint);

			// draw cells

			int outerR = this.radius;
			int innerR = this.radius - this.ringWidth;

			// Locked cells use a larger inner radius, so their ring is half as thick: ringWidth 12
			// px gives 12 px unlocked and 6 px locked.
			int lockR = outerR - (this.ringWidth / 2);

			for (int row = 0; row < rows; row++) {

				for (int col = 0; col < columns; col++) {

					int listPos = columns * row + col;

					// ring color

					int outerColor = this.selectedColor;
					int ringR = innerR;

					if (locked[listPos])
						ringR = lockR;

					if (listPos < 6) {
						drawCell(canvas, columnX[col], rowY[row], outerR,
								ringR, outerColor, Color.WHITE);
					}
				}
			}

			// draw selected color circle

			if (selected >= 0) {

				int row = selected / columns;
				int column = selected % columns;

				paint.setColor(selectedColor);

				canvas.drawCircle(columnX[column], rowY[row],
						outerR, paint);
			}

			// center unscaled icons

			int dimension = 0;
			// Icon 0's size sets the centering offset for every icon, which matches because init
			// scales all of them to the same square size.
			final boolean scaleEnabled = canvas.getDensity() > 0;
			if (scaleEnabled) {
				dimension = icons[0].getScaledHeight(canvas);
			} else {
				dimension = icons[0].getHeight();
			}

			int offsetIcon = (int) (dimension / 2);

			for (int row = 0; row < rows; row++) {

				for (int col = 0; col < columns; col++) {

					int listPos = columns * row + col;

					if (listPos < 6) {

						canvas.drawBitmap(icons[listPos], columnX[col]
								- offsetIcon,
								rowY[row] - offsetIcon,
								paint);

					}
				}
			}

			// draw labels

			paint.setTextSize(labelTextSize);

			paint.setColor(selectedColor);

			int yOffset = 0;

			for (int row = 0; row < rows; row++) {

				// Each row's labels start labelOffset below the bottom of its circles.
				yOffset = rowY[row] + radius + labelOffset;

				for (int col = 0; col < columns; col++) {

					int listPos = columns * row + col;

					if (listPos < 6) {

						AppUtils.drawMultilineText(canvas, paint,
								columnX[col], yOffset,
								labels[listPos]);
					}
				}
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * No child views, so there is nothing to position.
	 */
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

		// Consuming every event keeps the gesture coming, so ACTION_UP arrives; only ACTION_UP
		// acts.
		return true;
	}
}
