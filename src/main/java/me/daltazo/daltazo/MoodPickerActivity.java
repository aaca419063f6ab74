package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chooses the mood icon set behind a circular reveal. MoodPickerView stores the choice in the
 * "moodpref" preference; back returns it to the caller as the result's data string.
 */
public class MoodPickerActivity extends AppCompatActivity
{
	protected View revealView = null;
	protected boolean canExit = false;
	protected int revealX = 0, revealY = 0;

	@Override
	protected void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		try
		{
			AppUtils.setFullscreen(this);
			AppUtils.setAppTheme(ApiConstants.apiVersion, this);
			setContentView(R.layout.activity_mood_picker);
			MoodPickerView picker = findViewById(R.id.mood_picker_view);
			picker.getLayoutParams().height = picker.init(this);
			revealView = findViewById(R.id.mood_reveal);
			revealX = getIntent().getIntExtra("xpos", 0);
			revealY = getIntent().getIntExtra("ypos", 0);
			AppUtils.revealCircleDelayed(revealView, revealX, revealY);
		}
		catch(Exception e) { }
	}

	/**
	 * Like the sibling screens: the first press hides the reveal and presses back again 400 ms
	 * later, which sets the result and closes.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			if(canExit)
			{
				String mood = AppUtils.getPref(this, "moodpref");
				setResult(Activity.RESULT_OK, new Intent("OK", Uri.parse(mood == null ? "0" : mood)));
				super.onBackPressed();
				return;
			}
			AppUtils.hideCircle(revealView, revealX, revealY);
			canExit = true;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					revealView.setVisibility(View.INVISIBLE);
					onBackPressed();
				}
			}, 400L);
		}
		catch(Exception e) { }
	}
}
