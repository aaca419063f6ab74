/*
 * Activity that lets the user pick a two-part number on an integer wheel and a two-digit fraction
 * wheel, then returns it to the caller. The "which" extra selects one of ten modes, and each mode
 * has its own title, ranges and default positions. The "number" and "fraction" extras preset the
 * wheels when they fall in range. OK returns RESULT_OK with "integer.fraction" as the Intent data,
 * Cancel returns code 1 and back returns code 0. In weight modes 1 and 2, a tappable layout runs
 * toggleMode, which switches the title between pounds and kilograms and saves the choice.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ViposNumberPicker extends AppCompatActivity
{
	protected NumberPicker integerPicker, fractionPicker;
	/**
	 * Holds the parsed "which" value, which toggleMode flips between 1 and 2; it stays -1 if that
	 * parse throws.
	 */
	protected int mode = -1;
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	/**
	 * FEATURE_NO_TITLE has to be requested before setContentView, which is why onCreate calls this
	 * before inflating the layout.
	 */
	protected void setFullscreen(Activity a)
	{
		try
		{
			Window w = a.getWindow();
			w.requestFeature(Window.FEATURE_NO_TITLE);
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		catch(Throwable th) { }
	}

	
	/**
	 * Only the title and the saved weight preference change here; the wheel ranges and values set
	 * in onCreate stay as they were.
	 */
	protected void toggleMode()
	{
		try
		{
			int resId;
			if(mode == 1)
			{
				mode = 2;
				resId = StringIds.weightKilogramsLabel;
			}
			else
			{
				mode = 1;
				resId = StringIds.weightPoundsLabel;
			}
			((TextView)findViewById(ViewIds.pickerTitle)).setText(AppUtils.toUpperCaseLocale(
					getResources().getString(resId)));
			AppUtils.saveWeightPreference(this, mode);
		}
		catch(Exception ex) { }
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			Intent intent = new Intent();
			// Back sends result code 0, the value of Activity.RESULT_CANCELED, with an empty
			// Intent.
			setResult(0, intent);
			finish();
		}
		catch(Exception e) { }
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle saved)
	{
		String which = "0";
		String number = "0";
		String fraction = "0";
		int ix = 0, iy = 0;
		try
		{
			super.onCreate(saved);
			setFullscreen(this);
			AppUtils.setAppTheme(ApiConstants.apiVersion, this);
			Intent intent = getIntent();
			which = intent.getStringExtra("which");
			// A missing extra gives null. parseInt below then throws, the value stays -1 and the
			// range check falls back to the default.
			try { number = intent.getStringExtra("number"); } catch(Exception e) { number = "0"; }
			try { fraction = intent.getStringExtra("fraction"); } catch(Exception e) { fraction = "0"; }
			
			int theColor = AppUtils.resolveThemeAttrData(this, AttrIds2.pickerTitleColor);
			AppUtils.setThemeColor(theColor);
			// Starting at -1 means a failed parse falls outside every mode's range.
			ix = -1;
			try
			{
				ix = Integer.parseInt(number);
			}
			catch(Exception e) { }
			iy = -1;
			try
			{
				iy = Integer.parseInt(fraction);
			}
			catch(Exception e) { }
			setContentView(LayoutIds.numberPickerLayout);
			LinearLayout ll = (LinearLayout)findViewById(ViewIds.pickerContainer);
			float density = AppUtils.getDensity(this);
			// Converting the screen size to dp makes the 600 by 500 dp panel limits hold at any
			// density.
			int h = (int)(AppUtils.getScreenHeight(this) / density);
			int w = (int)(AppUtils.getScreenWidth(this) / density);
			// The margins center a panel at most 500 dp wide and 600 dp tall, with no less than 20
			// dp per side. For example, a 400 by 800 dp screen gives mx 0, raised to 20, and my
			// (800-600)/2 = 100, and both are then scaled back to pixels.
			int my = 0;
			if(h > 600)
				my = (h - 600) / 2; 
			int mx = 0;
			if(w > 500)
				mx = (w - 500) / 2;
			if(mx < 20) mx = 20;
			if(my < 20) my = 20;
			mx = (int)((float)mx * density);
			my = (int)((float)my * density);
			AppUtils.setMarginsXY(ll, mx, my);

			// "which" must be a decimal string; null or other text throws here, and the outer
			// catch skips the rest of the setup.
			mode = Integer.parseInt(which);
			int minV = 0, maxV = 0, minF = 0, maxF = 0;
			int labelRes = 0, iDef = 0, iPos = 0;
			
			// Each branch sets the title resource, the integer range with its default (iDef), and
			// the fraction range with its default (iPos).
			if("1".equals(which))
			{
				labelRes = StringIds.weightPoundsLabel;
				minV = 1;
				iDef = 120;
				maxV = 600;
				minF = 0;
				maxF = 99;
				iPos = 0;
				
			}
			else if("2".equals(which))
			{
				labelRes = StringIds.weightKilogramsLabel;
				minV = 1;
				iDef = 60;
				maxV = 300;
				minF = 0;
				maxF = 99;
				iPos = 0;
			}
			
			else if("3".equals(which))
			{
				labelRes = StringIds.temperatureFahrenheitLabel;
				minV = 94;
				iDef = 98;
				maxV = 101;
				minF = 0;
				maxF = 99;
				iPos = 0;
			}
			
			else if("4".equals(which))
			{
				labelRes = StringIds.temperatureCelsiusLabel;
				minV = 34;
				iDef = 37;
				maxV = 41;
				minF = 0;
				maxF = 99;
				iPos = 0;
			}
			
			else if("5".equals(which))
			{
				// Modes 5 and 6 use an hour wheel of 0-23 and a minute wheel of 0-59, and they
				// differ only in their defaults: 00:30 and 08:00.
				labelRes = StringIds.timeLabel;
				minV = 0;
				iDef = 0;
				maxV = 23;					
				minF = 0;
				maxF = 59;
				iPos = 30;
			}
			
			else if("6".equals(which))
			{
				labelRes = StringIds.timeLabel;
				minV = 0;
				iDef = 8;
				maxV = 23;					
				minF = 0;
				maxF = 59;
				iPos = 0;
			}

			else if("7".equals(which))
			{
				// Mode 7 allows 0-250 on both wheels, defaulting to 120 and 80.
				labelRes = 0;
				minV = 0;
				iDef = 120;
				maxV = 250;					
				minF = 0;
				maxF = 250;
				iPos = 80;
			}
			
			else if("8".equals(which))
			{
				labelRes = 0;
				minV = 0;
				iDef = 7;
				maxV = 23;					
				minF = 0;
				maxF = 59;
				iPos = 0;
			}
			
			else if("9".equals(which))
			{
				labelRes = 0;
				minV = 20;
				iDef = 28;
				maxV = 59;					
				minF = 0;
				maxF = 99;
				iPos = 0;
			}
			
			else if("10".equals(which))
			{
				labelRes = StringIds.countLabel;
				minV = 0;
				iDef = 13;
				maxV = 99;					
				minF = 0;
				maxF = 99;
				iPos = 0;
			}
			
			else
			{
				labelRes = 0;
				minV = 0;
				iDef = 0;
				maxV = 100;
				minF = 0;
				maxF = 99;
				iPos = 0;
			}
			
			TextView tv = (TextView)findViewById(ViewIds.pickerTitle);
			String tvtx = "";
			// A labelRes of 0 makes getString throw, so the catch leaves the title blank.
			try { tvtx = AppUtils.toUpperCaseLocale(getResources().getString(labelRes)); } catch(Exception e) {}
			tv.setText(tvtx);
			tv.setTextColor(theColor);
			
			Button btnOk = (Button)findViewById(ViewIds.pickerOkButton);
			Button btnCancel = (Button)findViewById(ViewIds.pickerCancelButton);

			btnCancel.setOnClickListener(new View.OnClickListener() 
			{
		        @Override
		        public void onClick(View v) 
		        {   
		        	try
					{
			        	Intent intent = new Intent();
						// Cancel returns code 1, the value of Activity.RESULT_FIRST_USER, which
						// lets it be told apart from back's 0.
						setResult(1, intent);					
						finish();
					}
					catch(Exception e) { }
		        }
		    });
			
			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
		        public void onClick(View v)
		        {
					try
					{
						int iVal = integerPicker.getValue();
						int iF = fractionPicker.getValue();
						// For example, wheels at 72 and 5 give "72.05". In mode 7, fractions above
						// 99 give three digits, such as "120.100".
						String spaceStr = ".";
						if(iF < 10)
							spaceStr += "0";
						String value = String.valueOf(iVal) + spaceStr + String.valueOf(iF);
						Intent intent = new Intent("OK", Uri.parse(value));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					catch(Throwable th) { }
		        }
			});
			
			// The listeners above read these fields only when clicked, and by then they are
			// assigned.
			integerPicker = (NumberPicker)findViewById(ViewIds.integerPicker);
			fractionPicker = (NumberPicker)findViewById(ViewIds.fractionPicker);
			// Modes 9 and 10 hide the fraction wheel, but it still takes its range and default and
			// is still appended to the OK result.
			if("9".equals(which))
				fractionPicker.setVisibility(View.GONE);
			if("10".equals(which))
				fractionPicker.setVisibility(View.GONE);
			
			integerPicker.setMinValue(minV);
			integerPicker.setMaxValue(maxV);
			
			// An out-of-range value, including the -1 from a missing extra, shows the mode default
			// instead.
			if(ix < minV || ix > maxV)
				integerPicker.setValue(iDef);
			else
				integerPicker.setValue(ix);
			// With wrapping off, the wheel stops at its ends instead of jumping from max to min.
			integerPicker.setWrapSelectorWheel(false);
			
			fractionPicker.setMinValue(minF);
			fractionPicker.setMaxValue(maxF);
			
			// This uses the same out-of-range fallback as the integer wheel, with iPos as the
			// default.
			if(iy < minF || iy > maxF)
				fractionPicker.setValue(iPos);
			else
				fractionPicker.setValue(iy);
			fractionPicker.setWrapSelectorWheel(false);
			
			// The fraction is shown padded to two digits, matching the padding in the OK result.
			fractionPicker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int value) 
			    {
					String tmpStr = String.valueOf(value);
			        if (value < 10) 
			        {
			            tmpStr = "0" + tmpStr;
			        }
			        return tmpStr;
			    }
			});
			
			RelativeLayout weightLayout = (RelativeLayout)findViewById(ViewIds.unitToggleLayout);
			// mode equals "which" here, so only the weight modes show the unit toggle.
			if(mode == 1 || mode == 2)
			{
				weightLayout.setVisibility(View.VISIBLE);
				weightLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
			        public void onClick(View v)
			        {
						try { toggleMode(); } catch(Exception e) { }
			        }
				});
			}
			else
			{
				weightLayout.setVisibility(View.GONE);
			}
		}
		catch(Throwable th) { }
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			if(integerPicker != null)
				integerPicker = null;
			if(fractionPicker != null)
				fractionPicker = null;
		}
		catch(Exception e) { }
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
