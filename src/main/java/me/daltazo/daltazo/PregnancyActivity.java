/*
 * Shows one day's pregnancy screen. It reads the tapped day, a start day and the reveal origin
 * from the launching intent. It labels three radio options with dates: the last cycle start, the
 * ovulation estimated from it, and the intent's start day. From whichever reference applies it
 * derives the pregnancy age in days and weeks and an expected date. Picking an option saves it as
 * the "pref_preg_start" preference and refreshes the labels. The start and trash buttons open a
 * confirm dialog whose OK writes or clears record fields through CycleCalculator and then animates
 * the screen out.
 */
package me.daltazo.daltazo;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class PregnancyActivity extends AppCompatActivity
{
	/**
	 * Overlay shown with a circular reveal on entry and hidden on exit; dropped in onDestroy.
	 */
	protected View revealView = null;
	/**
	 * While false, back runs the hide animation and schedules a second back press; once true, back
	 * finishes the activity directly.
	 */
	protected boolean exitAllowed = false;
	protected int revealX = 0, revealY = 0;
	/**
	 * Day values use 0 for "no date"; firstChoice is the last cycle start and secondChoice the
	 * ovulation estimate. selectedChoice and calcMode use 1 for cycle start, 2 for ovulation and 3
	 * for the intent's start day.
	 */
	protected int firstChoice = 0, secondChoice = 0, startDay = 0, dayKey = 0, selectedChoice = 0, calcMode = 0;
	protected String dayLabel = "";
	protected boolean recorded = false;
	
	/**
	 * Set during onCreate and cleared in onDestroy; shared by every instance.
	 */
	protected static boolean isActive;
	
	@Override
	protected void onCreate ( final Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		
		try
		{
			// Fullscreen and theme are applied before setContentView inflates the layout.
			AppUtils.setFullscreen ( this );
			AppUtils.setAppTheme ( AppSettings.apiVersion, this );
			this.setContentView ( LayoutIds.activityPregnancy );
			
			AppUtils.getScreenHeight ( this );
			AppUtils.getScreenWidth ( this );
			
			if ( AppUtils.isAlwaysTrue ( ) ) this.setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			
			this.revealAnimation ( );
			
			PregnancyActivity.isActive = true;
			// The extra may be absent, giving null, in which case the title keeps its layout text.
			this.dayLabel = this.getIntent ( ).getStringExtra ( "day" );
			this.dayKey = this.getIntent ( ).getIntExtra ( "daykey", 0 );
			this.startDay = this.getIntent ( ).getIntExtra ( "start", 0 );
			// True when dayKey lies in the future, which hides the start button below.
			final boolean started = CycleCalculator.isFuture ( this.dayKey );
			
			final TextView dayTitle = (TextView)this.findViewById ( ViewIds.dayTitle );
			if ( this.dayLabel != null ) dayTitle.setText ( this.dayLabel );
			
			this.setupStartButton ( started );
			
			// setupOptions must run before updateInfoLabels because it fills firstChoice,
			// secondChoice and selectedChoice, which getCurrentDay reads.
			this.bindButtons ( );
			this.setupOptions ( );
			this.updateInfoLabels ( );
		}
		catch ( final Exception ex )
		{
			// Any exception skips the remaining setup steps, leaving later views unbound.
			return;
		}
	}
	
	protected void bindButtons ( )
	{
		try
		{
			( (ImageButton)this.findViewById ( ViewIds.backButton ) ).setOnClickListener ( this :: tapBack );
			( (ImageButton)this.findViewById ( ViewIds.trashButton ) ).setOnClickListener ( this :: tapTrash );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * For a future day the button is removed from layout; otherwise it opens confirm dialog action
	 * 1, whose OK runs applyStartDate.
	 */
	protected void setupStartButton ( final boolean future )
	{
		try
		{
			final Button startBtn = (Button)this.findViewById ( ViewIds.startButton );
			
			if ( future )
				startBtn.setVisibility ( View.GONE );
			else
				startBtn.setOnClickListener ( new View.OnClickListener ( )
				{
					@Override
					public void onClick ( final View v )
					{
						PregnancyActivity.this.showConfirmDialog ( 1 );
					}
				} );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Builds "label - date" texts for the three options and checks the one matching the saved
	 * preference. When there is no last cycle start, option 3 is forced. Example: preference "2"
	 * with firstChoice 0 gives pregStart 3, so "my day" is checked. A preference outside 1..3
	 * checks nothing but is still copied into selectedChoice and calcMode.
	 */
	protected void setupOptions ( )
	{
		try
		{
			final RadioGroup group = (RadioGroup)this.findViewById ( ViewIds.startOptionsGroup );
			int pregStart = this.getPregStartPref ( );
			final int forecastOn = CycleCalculator.getStat ( CycleCalculator.IDX_FORECAST_ENABLED );
			// The fertile option uses the forecast wording only when the forecast stat equals 1.
			final String startLbl = this.getResources ( ).getString ( AppResourceIds.cycleStartLabel ), fertileLbl = forecastOn == 1 ? this.getResources ( ).getString ( AppResourceIds.fertileForecastLabel ) : this.getResources ( ).getString ( AppResourceIds.fertileLabel );
			final String myDayLbl = this.getResources ( ).getString ( AppResourceIds.myDayLabel );
			final String noDateLbl = this.getResources ( ).getString ( AppResourceIds.noDateLabel );
			final RadioButton rbStart = (RadioButton)group.findViewById ( ViewIds.optionCycleStart );
			final RadioButton rbFert = (RadioButton)group.findViewById ( ViewIds.optionFertile );
			final RadioButton rbMy = (RadioButton)group.findViewById ( ViewIds.optionMyDay );
			
			this.firstChoice = CycleCalculator.lastCycleStart ( );
			// The ovulation estimate is derived from the cycle start, so the two are filled in
			// this order.
			this.secondChoice = CycleCalculator.estimateOvulation ( this.firstChoice );
			final String startLabel = startLbl + " - " + ( this.firstChoice == 0 ? noDateLbl : CycleCalendar.formatDateOffset ( this.firstChoice ) );
			final String fertileLabel = fertileLbl + " - " + ( this.secondChoice == 0 ? noDateLbl : CycleCalendar.formatDateOffset ( this.secondChoice ) );
			final String myDayLabel = myDayLbl + " - " + ( this.startDay == 0 ? noDateLbl : CycleCalendar.formatDateOffset ( this.startDay ) );
			
			if ( rbStart != null ) rbStart.setText ( startLabel );
			if ( rbFert != null ) rbFert.setText ( fertileLabel );
			if ( rbMy != null ) rbMy.setText ( myDayLabel );
			
			if ( this.firstChoice == 0 ) pregStart = 3;
			
			switch ( pregStart )
			{
				case 2:
					rbFert.setChecked ( true );
					break;
				
				case 3:
					rbMy.setChecked ( true );
					break;
				
				case 1:
					rbStart.setChecked ( true );
					break;
			}
			
			this.selectedChoice = pregStart;
			this.calcMode = pregStart;
			
			// The listener is attached after the initial setChecked call, so restoring the saved
			// choice does not save it again or refresh the labels twice.
			group.setOnCheckedChangeListener ( new RadioGroup.OnCheckedChangeListener ( )
			{
				@Override
				public void onCheckedChanged ( final RadioGroup group, final int checkedId )
				{
					final RadioButton rbChecked = (RadioButton)group.findViewById ( checkedId );
					
					if ( rbChecked != null ) PregnancyActivity.this.onOptionChecked ( checkedId );
				}
			} );
		}
		catch ( final Exception ex ) { }
	}
	
	protected void revealAnimation ( )
	{
		try
		{
			this.revealView = this.findViewById ( ViewIds.revealLayout );
			this.revealView.setVisibility ( View.VISIBLE );
			// Missing extras default to 0, so the reveal then centres on the top-left corner.
			this.revealX = this.getIntent ( ).getIntExtra ( "xpos", 0 );
			this.revealY = this.getIntent ( ).getIntExtra ( "ypos", 0 );
			
			// Below API 22 there is no reveal, and back may finish immediately.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 )
				this.exitAllowed = true;
			else
				AppUtils.revealCircleDelayed ( this.revealView, this.revealX, this.revealY );
		}
		catch ( final Exception ex ) { }
	}
	
	@Override
	public void onBackPressed ( )
	{
		try
		{ if ( this.exitAllowed )
			super.onBackPressed ( );
		else
		{
			// The first press hides the circle and goBack schedules the real finish.
			AppUtils.hideCircle ( this.revealView, this.revealX, this.revealY );
			this.goBack ( );
		}
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Posts a second onBackPressed call 400 ms later so the hide animation can play. exitAllowed
	 * is set synchronously, so that delayed call, or another press during the delay, takes the
	 * super path and finishes.
	 */
	protected void goBack ( )
	{
		final Runnable runnable = new Runnable ( )
		{
			@Override
			public void run ( )
			{
				try
				{
					// Hiding the overlay first keeps it from reappearing after the circle
					// collapses.
					PregnancyActivity.this.revealView.setVisibility ( View.INVISIBLE );
					PregnancyActivity.this.onBackPressed ( );
				}
				catch ( final Exception e )
				{ }
			}
		};
		
		final Handler handler = new Handler ( Looper.getMainLooper ( ) );
		handler.postDelayed ( runnable, 400 );
		this.exitAllowed = true;
	}
	
	@Override
	public void finish ( )
	{
		super.finish ( );
	}
	
	@Override
	public void onPause ( )
	{
		super.onPause ( );
	}
	
	@Override
	public void onResume ( )
	{
		super.onResume ( );
	}
	
	@Override
	public void onDestroy ( )
	{
		try
		{
			PregnancyActivity.isActive = false;
			
			if ( this.revealView != null ) this.revealView = null;
		}
		catch ( final Exception ex )
		{
			// do nothing
		}
		
		super.onDestroy ( );
	}
	
	/**
	 * Returns the saved option code. A value that fails to parse, or any exception while reading
	 * it, yields 1, the cycle-start option.
	 */
	protected int getPregStartPref ( )
	{
		try
		{
			final String raw = AppUtils.getPref ( this, "pref_preg_start" );
			final int val = Integer.parseInt ( raw );
			
			return val;
		}
		catch ( final Exception ex ) { }
		
		return 1;
	}
	
	/**
	 * Picks the reference day from the saved preference, not the checked option, and sets calcMode
	 * as a side effect. When that day is 0 it falls back on selectedChoice. Example: with
	 * preference 1, firstChoice 0 and selectedChoice 1, the result is startDay with calcMode 3.
	 * With preference 2, secondChoice 0, selectedChoice 2 and firstChoice 100, the result is 100
	 * with calcMode 1.
	 */
	protected int getCurrentDay ( )
	{
		try
		{
			final int pregStart = this.getPregStartPref ( );
			int result = this.firstChoice;
			this.calcMode = 1;
			
			if ( pregStart == 2 )
			{
				result = this.secondChoice;
				this.calcMode = 2;
			}
			else if ( pregStart == 3 )
			{
				result = this.startDay;
				this.calcMode = 3;
			}
			
			// preferred reference has no date: fall back according to the checked option
			if ( result == 0 )
			{
				if ( this.selectedChoice == 1 )
				{
					result = this.startDay;
					this.calcMode = 3;
				}
				else if ( this.selectedChoice == 2 )
				{
					if ( this.firstChoice != 0 )
					{
						result = this.firstChoice;
						this.calcMode = 1;
					}
					else
					{
						result = this.startDay;
						this.calcMode = 3;
					}
				}
				else if ( this.selectedChoice == 3 )
				{
					result = this.startDay;
					this.calcMode = 3;
				}
			}
			
			return result;
		}
		catch ( final Exception ex ) { }
		
		return 0;
	}
	
	/**
	 * Code 1 shows the default message and 2 the changed message; any other code shows nothing.
	 */
	protected void showToast ( final int msgType )
	{
		try
		{
			String msg = "";
			
			switch ( msgType )
			{
				case 1:
					msg = this.getResources ( ).getString ( AppResourceIds.toastMessageDefault );
					break;
				
				case 2:
					msg = this.getResources ( ).getString ( AppResourceIds.toastMessageChanged );
					break;
				
				default:
					break;
			}
			
			if ( AppUtils.isNullOrEmpty ( msg ) ) return;
			
			final PregnancyActivity activity = this;
			final String text = msg;
			
			// Posted to the UI thread so the method can be called from any thread.
			this.runOnUiThread ( new Runnable ( )
			{
				@Override
				public void run ( )
				{
					Toast.makeText ( activity, text, Toast.LENGTH_SHORT ).show ( );
				}
			} );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Age in days is the gap from pregDay to dayKey, and weeks count from 1. Example: 45 days
	 * gives 45 / 7 + 1 = 7, shown as "7 / 40" in mode 1 or "7 / 38" in mode 2; mode 3 shows no
	 * total.
	 */
	protected void updateInfoLabels ( )
	{
		try
		{
			final int pregDay = this.getCurrentDay ( );
			// A day of 0 or less means no reference, and all three fields show the no-date label.
			final boolean hasDate = pregDay > 0;
			final int ageDays = CycleCalculator.daysBetween ( this.dayKey, pregDay );
			final int ageWeeks = hasDate ? ageDays / 7 + 1 : 0, totalWeeks = this.calcMode == 1 ? 40 : this.calcMode == 2 ? 38 : 0;
			final String natureLabel = this.getResources ( ).getString ( AppResourceIds.ageDaysLabel ), ageLabel = this.getResources ( ).getString ( AppResourceIds.ageWeeksLabel );
			final String dateLabel = this.getResources ( ).getString ( AppResourceIds.dateLabel ), naLabel = this.getResources ( ).getString ( AppResourceIds.noDateLabel );
			String ageStr = naLabel, ageWeeksStr = naLabel, dateStr = naLabel;
			int dateVal = 0;
			
			if ( hasDate )
			{
				ageStr = String.valueOf ( ageDays );
				ageWeeksStr = String.valueOf ( ageWeeks );
				 
				// Each mode has its own expected-date formula; the date is shown only when the
				// formula returns a positive day.
				if ( this.calcMode == 2 )
					dateVal = CycleCalculator.birthDateFromOvulation ( pregDay );
				else if ( this.calcMode == 1 )
					dateVal = CycleCalculator.dueDate ( pregDay );
				else if ( this.calcMode == 3 )
					dateVal = CycleCalculator.conceptionBirthDate ( pregDay );
				
				if ( totalWeeks > 0 ) ageWeeksStr += " / " + String.valueOf ( totalWeeks );
				if ( dateVal > 0 ) dateStr = CycleCalendar.formatDateOffset ( dateVal );
			}
			
			( (TextView)this.findViewById ( ViewIds.ageDaysText ) ).setText ( natureLabel + " : " + ageStr );
			( (TextView)this.findViewById ( ViewIds.ageWeeksText ) ).setText ( ageLabel + " : " + ageWeeksStr );
			( (TextView)this.findViewById ( ViewIds.dateText ) ).setText ( dateLabel + " : " + dateStr );
		}
		catch ( final Exception ex ) { }
	}
	
	public void tapBack ( final View view )
	{
		this.onBackPressed ( );
	}
	
	/**
	 * Opens confirm dialog action 2, whose OK runs clearRecord.
	 */
	public void tapTrash ( final View view )
	{
		try
		{
			this.showConfirmDialog ( 2 );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Maps the checked id to 1..3, or 0 for an unknown id. If the chosen reference has no date,
	 * the preference is left unchanged but selectedChoice still updates, so getCurrentDay's
	 * fallback follows the checked option. The labels are refreshed in every case.
	 */
	protected void onOptionChecked ( final int checkedId )
	{
		try
		{
			int choice = 0;
			
			if ( ViewIds.optionCycleStart == checkedId )
				choice = 1;
			else if ( ViewIds.optionFertile == checkedId )
				choice = 2;
			else if ( ViewIds.optionMyDay == checkedId )
				choice = 3;
			
			this.selectedChoice = choice;
			final boolean blocked = this.firstChoice == 0 && choice == 1 || this.secondChoice == 0 && choice == 2;
			
			if ( blocked == false ) this.savePregStartPref ( choice );
			
			this.updateInfoLabels ( );
		}
		catch ( final Exception ex ) { }
	}
	
	protected void savePregStartPref ( final int choice )
	{
		try
		{
			AppUtils.putPref ( this, "pref_preg_start", String.valueOf ( choice ) );
			// Marks the calendar cache valid along with the new preference.
			CycleCalendar.cacheValid = true;
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Sets the startDay record field to -1, recalculates, clears records from startDay to 0, then
	 * shows a toast and animates out. The toast is the changed message only if setRecordField
	 * reported a change.
	 */
	protected void clearRecord ( )
	{
		try
		{
			CycleCalendar.settingsChanged = true;
			this.recorded = true;
			
			final boolean changed = CycleCalculator.setRecordField ( this.startDay, -1 );
			CycleCalculator.recalculate ( true );
			CycleCalculator.clearRecordsBetween ( this.startDay, 0 );
			
			this.showToast ( changed ? 2 : 1 );
			this.goBack ( );
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * If the shown day is the start day, this acts as a clear. Otherwise it writes field value 3
	 * on startDay and 4 on dayKey, shows the default toast only when neither write changed
	 * anything, clears records from 0 to dayKey, then recalculates. This is the reverse of
	 * clearRecord's order.
	 */
	protected void applyStartDate ( )
	{
		try
		{
			if ( this.dayKey == this.startDay )
				this.clearRecord ( );
			else
				
			{
				CycleCalendar.settingsChanged = true;
				
				final boolean changedStart = CycleCalculator.setRecordField ( this.startDay, 3 );
				final boolean changedDay = CycleCalculator.setRecordField ( this.dayKey, 4 );
				
				if ( changedStart == false && changedDay == false ) this.showToast ( 1 );
				
				CycleCalculator.clearRecordsBetween ( 0, this.dayKey );
				CycleCalculator.recalculate ( true );
				
				this.goBack ( );
			}
		}
		catch ( final Exception ex ) { }
	}
	
	/**
	 * Action 1 asks to set the start, with the day label appended; action 2 asks to delete. OK
	 * dismisses the dialog and then dispatches the action, while cancel only dismisses.
	 */
	protected void showConfirmDialog ( final int action )
	{
		try
		{
			final Dialog dialog = new Dialog ( this );
			dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
			
			final int bodyColor = ContextCompat.getColor ( this, ColorIds.dialogBackground );
			dialog.getWindow ( ).setBackgroundDrawable ( new ColorDrawable ( bodyColor ) );
			
			dialog.setContentView ( LayoutIds.confirmDialog );
			
			final TextView title = (TextView)dialog.findViewById ( ViewIds.dialogMessage );
			final Button btnOk = (Button)dialog.findViewById ( ViewIds.dialogOkButton );
			final Button btnCancel = (Button)dialog.findViewById ( ViewIds.dialogCancelButton );
			String titleText = "";
			int msgResId = 0;
			
			switch ( action )
			{
				case 1:
					msgResId = AppResourceIds.confirmStartMessage;
					titleText = " " + this.dayLabel + " ? ";
					break;
				
				case 2:
					msgResId = AppResourceIds.confirmDeleteMessage;
					
					break;
			}
			
			// Any other action code returns here, so the dialog is never shown.
			if ( msgResId == 0 ) return;
			
			title.setText ( this.getResources ( ).getString ( msgResId ) + titleText );
			
			final String cancelText = AppUtils.toUpperCaseLocale ( this.getResources ( ).getString ( AppResourceIds.cancelLabel ) );
			btnOk.setText ( AppUtils.toUpperCaseLocale ( this.getResources ( ).getString ( AppResourceIds.okLabel ) ) );
			btnCancel.setText ( cancelText );
			btnCancel.setVisibility ( View.VISIBLE );
			
			btnOk.setOnClickListener ( new View.OnClickListener ( )
			{
				@Override
				public void onClick ( final View v )
				{
					try
					{
						dialog.dismiss ( );
						
						if ( action == 2 )
							PregnancyActivity.this.clearRecord ( );
						else if ( action == 1 ) PregnancyActivity.this.applyStartDate ( );
					}
					catch ( final Exception ex ) { }
				}
			} );
			
			btnCancel.setOnClickListener ( new View.OnClickListener ( )
			{
				@Override
				public void onClick ( final View v )
				{
					try
					{
						dialog.dismiss ( );
					}
					catch ( final Exception ex ) { }
				}
			} );
			
			dialog.show ( );
		}
		catch ( final Exception ex ) { }
	}
}
