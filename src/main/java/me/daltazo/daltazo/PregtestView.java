/*
 * Draws two tappable circles in the middle two columns of a four-column row, each with an icon and
 * a label. Tapping one toggles the selection and reports the new index, or -1 for none, to
 * DayActivity.onField4Changed. computeSize must be called first: it stores the activity and
 * prepares the sizes, bitmaps, colours and labels, and returns a cached height. onDraw recomputes
 * the circle centres from the actual width, and handleTouch hit-tests against those centres. The
 * Paint and colours are static and shared by all instances.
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

public class PregtestView extends View
{
	/**
	 * Filled in by computeSize and shared across instances.
	 */
	private static int circleColor;
	private static int backgroundColor;
	private static int textColor;
	private static Paint paint = new Paint ( );
	
	private DayActivity activity;
	/**
	 * -1 means nothing selected; otherwise 1 or 2, the only tappable slots.
	 */
	private int selectedIndex = -1;
	/**
	 * cachedSize stays 0 until computeSize succeeds; later calls return it unchanged.
	 */
	private int circleRadius, centerY, spacing, labelOffset, unit, textSize, ringWidth, cachedSize = 0;
	/**
	 * Four slots give the column layout, but only indices 1 and 2 get bitmaps and labels.
	 */
	private int[] centersX = new int [ 4 ];
	private Bitmap[] normalBitmaps = new Bitmap [ 4 ], selectedBitmaps = new Bitmap [ 4 ];
	private String[] labels = new String [ 4 ];
	
	public PregtestView ( final Context context, final AttributeSet attrs )
	{
		super ( context, attrs );
	}
	
	static
	{
		PregtestView.paint.setStyle ( Paint.Style.FILL );
		PregtestView.paint.setTextAlign ( Paint.Align.CENTER );
		PregtestView.paint.setAntiAlias ( true );
	}
	
	/**
	 * Draws two filled circles, the inner one on top, leaving a band outerRadius - innerRadius
	 * wide in the outer colour.
	 */
	private void drawRing ( final Canvas canvas, final int cx, final int cy, final int outerRadius, final int innerRadius, final int outerColor, final int innerColor )
	{
		try
		{
			PregtestView.paint.setColor ( outerColor );
			canvas.drawCircle ( cx, cy, outerRadius, PregtestView.paint );
			
			PregtestView.paint.setColor ( innerColor );
			canvas.drawCircle ( cx, cy, innerRadius, PregtestView.paint );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Tests a square of side 2 * circleRadius around slots 1 and 2, so taps in a circle's corners
	 * also count. The centres come from the last onDraw, and they are 0 before the first draw.
	 */
	private void handleTouch ( final float x, final float y )
	{
		try
		{
			int hit = -1;
			
			for ( int i = 1; i < 3; i++ )
			{
				final int dx = (int)( x - this.centersX [ i ] ), dy = (int)( y - this.centerY );
				
				if ( Math.abs ( dx ) <= this.circleRadius && Math.abs ( dy ) <= this.circleRadius )
				{
					hit = i;
					break;
				}
			}
			
			if ( hit >= 0 ) this.setPregnant ( hit );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Tapping the selected circle clears the selection; tapping the other circle moves it there.
	 */
	private void setPregnant ( final int index )
	{
		try
		{
			if ( index == this.selectedIndex )
				this.selectedIndex = -1;
			else
				this.selectedIndex = index;
			
			this.requestLayout ( );
			this.invalidate ( );
			this.activity.onField4Changed ( this.selectedIndex );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Example: screenW 1080 at density 2.625 gives widthDp 411, not large, with textSize 36,
	 * spacing 39, labelOffset 36, unit 26 and ringWidth 10. Then circleSize is (1080 - 130) / 4 =
	 * 237, blockHeight is 39 + 237 + 36 = 312, and the height is 312 * 2 = 624. A large screen
	 * uses a factor of 1.6 instead.
	 */
	public int computeSize ( final DayActivity activity, final int selectedIndex )
	{
		try
		{
			// Once cached, the arguments are ignored, so activity and selectedIndex are only taken
			// on the first successful call.
			if ( this.cachedSize > 0 ) return this.cachedSize;
			
			this.activity = activity;
			
			final int screenW = AppUtils.getScreenWidth ( activity );
			final float density = AppUtils.getDensity ( activity );
			final int widthDp = (int)( (float)screenW / density );
			final boolean large = widthDp > 450;
			final int sizeFactor = large ? 2 : 1;
			
			this.textSize = (int)( 14.0f * density );
			if ( widthDp < 400 ) this.textSize -= 3;
			if ( this.isRussianLocale ( ) ) this.textSize -= 3;
			
			// Text size is clamped to 11..36 px after the narrow-screen and Russian reductions.
			if ( this.textSize > 36 )
				this.textSize = 36;
			else if ( this.textSize < 11 )
				this.textSize = 11;
			
			this.spacing = (int)( 15.0f * density );
			this.labelOffset = (int)( (float)( sizeFactor * 14 ) * density );
			this.unit = (int)( (float)( sizeFactor * 10 ) * density );
			this.ringWidth = (int)( density * 4.0f );
			
			if ( this.ringWidth > 14 ) this.ringWidth = 14;
			
			final int circleSize = ( screenW - this.unit * 5 ) / 4, blockHeight = this.spacing + circleSize + this.labelOffset;
			
			this.cachedSize = (int)( (float)blockHeight * ( ( large ? 0.6f : 1.0f ) + 1.0f ) );
			this.selectedIndex = selectedIndex;
			
			final int bmpW = (int)( (double)circleSize * 0.5 );
			// Bitmaps are squared to half the circle size only when that is under 95 px; otherwise
			// they keep their decoded size.
			final boolean scale = bmpW < 95;
			final int apiVersion = ApiConstants.apiVersion;
			
			for ( int i = 1; i < 3; i++ )
			{
				int resId = 0;
				
				// apiVersion 2 switches only the unselected drawables; the selected ones are the
				// same in both cases.
				if ( apiVersion == 2 )
					resId = i == 1 ? DrawableIds.pregtestFirstAlt : DrawableIds.pregtestSecondAlt;
				else
					resId = i == 1 ? DrawableIds.pregtestFirst : DrawableIds.pregtestSecond;
				
				Bitmap normal = BitmapFactory.decodeResource ( activity.getResources ( ), resId );
				this.normalBitmaps [ i ] = scale ? AppUtils.toSquareBitmap ( normal, bmpW ) : normal;
				
				resId = i == 1 ? DrawableIds.pregtestFirstSelected : DrawableIds.pregtestSecondSelected;
				Bitmap selected = BitmapFactory.decodeResource ( activity.getResources ( ), resId );
				this.selectedBitmaps [ i ] = scale ? AppUtils.toSquareBitmap ( selected, bmpW ) : selected;
			}
			
			PregtestView.circleColor = AppUtils.resolveThemeAttrData ( activity, AttrIds2.circleColor );
			PregtestView.backgroundColor = AppUtils.resolveColor ( activity, ColorIds.pregtestBackground );
			PregtestView.textColor = AppUtils.resolveThemeAttrData ( activity, AttrIds2.labelColor );
			
			this.labels [ 0 ] = "";
			this.labels [ 1 ] = AppUtils.toUpperCaseLocale ( LabelResources.getBaseLabel ( 1, activity ) );
			this.labels [ 2 ] = AppUtils.toUpperCaseLocale ( LabelResources.getBaseLabel ( 2, activity ) );
			this.labels [ 3 ] = "";
			
			return this.cachedSize;
		}
		catch ( final Exception e )
		{
			// On failure a fixed 600 px height is returned and nothing is cached.
			return 600;
		}
	}
	
	protected boolean isRussianLocale ( )
	{
		try
		{
			return "ru".equals ( AppUtils.getLanguageCode ( ) );
		}
		catch ( final Exception ex ) { }
		
		return false;
	}
	
	@Override
	protected void onLayout ( final boolean changed, final int l, final int t, final int r, final int b )
	{
	}
	
	@Override
	protected void onMeasure ( final int widthMeasureSpec, final int heightMeasureSpec )
	{
		try
		{
			super.onMeasure ( widthMeasureSpec, heightMeasureSpec );
			this.setMeasuredDimension ( this.getMeasuredWidth ( ), this.getMeasuredHeight ( ) );
		}
		catch ( final Exception ex ) { }
	}
	
	@Override
	protected void onSizeChanged ( final int w, final int h, final int oldw, final int oldh )
	{
		super.onSizeChanged ( w, h, oldw, oldh );
	}
	
	@Override
	protected void onDraw ( final Canvas canvas )
	{
		super.onDraw ( canvas );
		
		try
		{
			final int viewW = this.getWidth ( ), viewH = this.getHeight ( );
			final Rect bg = new Rect ( 0, 0, viewW, viewH );
			
			PregtestView.paint.setColor ( PregtestView.backgroundColor );
			canvas.drawRect ( bg, PregtestView.paint );
			
			// Uses the same column formula as computeSize but with the real width. Example: width
			// 1080 with unit 26 gives radius 118, centersX[1] = 118 * 3 + 52 = 406, and centerY =
			// 118 + 26 = 144.
			final int circleSize = ( viewW - this.unit * 5 ) / 4;
			this.circleRadius = circleSize / 2;
			this.centersX [ 0 ] = circleSize / 2 + this.unit;
			this.centersX [ 1 ] = circleSize / 2 * 3 + this.unit * 2;
			this.centersX [ 2 ] = circleSize / 2 * 5 + this.unit * 3;
			this.centersX [ 3 ] = circleSize / 2 * 7 + this.unit * 4;
			this.centerY = this.centersX [ 0 ];
			
			// The inner radius leaves a band ringWidth px wide.
			final int ringPx = circleSize / 2 - this.ringWidth;
			
			// The selected slot is drawn as a solid circle; the other as a ring with a white
			// centre.
			for ( int i = 1; i < 3; i++ )
				if ( i == this.selectedIndex )
				{
					PregtestView.paint.setColor ( PregtestView.circleColor );
					canvas.drawCircle ( this.centersX [ i ], this.centerY, this.circleRadius, PregtestView.paint );
				}
				else
					this.drawRing ( canvas, this.centersX [ i ], this.centerY, this.circleRadius, ringPx, PregtestView.circleColor, Color.WHITE );
			
			final boolean hasDensity = canvas.getDensity ( ) > 0;
			
			for ( int i = 1; i < 3; i++ )
			{
				final Bitmap bmp = i == this.selectedIndex ? this.selectedBitmaps [ i ] : this.normalBitmaps [ i ];
				// Half the bitmap height, scaled to the canvas density when that density is set,
				// is used on both axes to centre the icon.
				final int halfSize = ( hasDensity ? bmp.getScaledHeight ( canvas ) : bmp.getHeight ( ) ) / 2;
				canvas.drawBitmap ( bmp, this.centersX [ i ] - halfSize, this.centerY - halfSize, PregtestView.paint );
			}
			
			final int labelY = this.centerY + this.circleRadius + this.labelOffset;
			PregtestView.paint.setTextSize ( this.textSize );
			PregtestView.paint.setColor ( PregtestView.textColor );
			
			for ( int i = 1; i < 3; i++ )
				AppUtils.drawMultilineText ( canvas, PregtestView.paint, this.centersX [ i ], labelY, this.labels [ i ] );
		}
		catch ( final Exception ex ) { }
	}
	
	@Override
	public boolean onTouchEvent ( final MotionEvent event )
	{
		// Acting only on ACTION_UP and returning true keeps the whole gesture, so a tap counts
		// where the finger lifts.
		final int action = event.getActionMasked ( );
		
		if ( action == MotionEvent.ACTION_UP ) this.handleTouch ( event.getX ( ), event.getY ( ) );
		
		return true;
	}
}
