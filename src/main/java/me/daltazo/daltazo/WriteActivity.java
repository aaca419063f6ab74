/*
 * Full-screen, portrait editor for a single note, prefilled from the "day" and "note" extras and
 * opened with a circular reveal centred on "xpos" and "ypos". Save returns the text as the result
 * Intent's data Uri with RESULT_OK, and refuses empty text with a toast. Clear empties the box and
 * sets noteCleared; after that, leaving by back also reports a result. Back works in two passes:
 * the first starts the hide animation and schedules a replay, and the replay exits. The static
 * isActive is true from onCreate until onDestroy.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WriteActivity extends AppCompatActivity
{
	/**
	 * Being static, this can be read without an instance; onCreate sets it and onDestroy clears
	 * it.
	 */
	protected static boolean isActive = false;
	protected View revealView = null;
	protected boolean canExit = false;
	protected int revealX = 0, revealY = 0;
	/**
	 * Set by clearNote. Until then, back sets no result, so the default RESULT_CANCELED is
	 * returned.
	 */
	protected boolean noteCleared = false;
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	protected void goBack()
	{
		Runnable finalizer = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					revealView.setVisibility(View.INVISIBLE);
					onBackPressed();
				}
				catch(Exception e) { }
			}
		};
		Handler h = new Handler(Looper.getMainLooper());
		// The delay lets the hide animation run; the runnable then calls onBackPressed again,
		// which exits because canExit is now true.
		h.postDelayed(finalizer, 400L);
		canExit = true;
	}	
	
	protected void bindButtons()
	{
		try
		{
			Button btn = (Button)this.findViewById(ViewIds.saveNoteButton);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
		        public void onClick(View v)
		        {
					saveNote();
		        }
			});
			
			btn = (Button)this.findViewById(ViewIds.clearNoteButton);
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
		        public void onClick(View v)
		        {
					clearNote();
		        }
			});
		}
		catch(Exception e) { }
	}

	protected void clearNote()
	{
		try
		{
			EditText et = (EditText)findViewById(ViewIds.noteEditText);
			et.setText("");
			noteCleared = true;
		}
		catch(Exception e) { }
	}
	
	protected String getNoteText()
	{
		String result = null;
		try
		{
			EditText et = (EditText)findViewById(ViewIds.noteEditText);
			result = et.getText().toString();
		}
		catch(Exception e) { }
		return result;
	}
	
	protected void setResultWithNote(String text)
	{
		try
		{
			Intent intent = new Intent("OK", Uri.parse(text));
			// The code is 1 only when a cleared note is left empty. For example, clear then back
			// gives 1, while clear, typing "abc", then back gives RESULT_OK with "abc".
			setResult(AppUtils.isNullOrEmpty(text) && noteCleared ? 1 : Activity.RESULT_OK, intent);
		}
		catch(Exception e) { }
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			if(canExit)
			{
				// Without an earlier clear, edits are not returned on back; only saveNote returns
				// them.
				if(noteCleared)
				{
					String txt = getNoteText();
					setResultWithNote(txt);					
				}
				super.onBackPressed();
			}
			else
			{
				AppUtils.hideCircle(revealView, revealX, revealY);
				goBack();
			}
		}
		catch(Exception e) { }
	}
	
	@Override
	protected void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		try
		{
			AppUtils.setFullscreen(this);
			AppUtils.setAppTheme(ApiConstants.apiVersion, this);
			setContentView(LayoutIds.writeLayout);
			AppUtils.getScreenHeight(this);
			if(AppUtils.isAlwaysTrue())
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			revealAnimation();
			isActive = true;
			bindButtons();
			String day = getIntent().getStringExtra("day");
			String note = getIntent().getStringExtra("note");
			TextView tv = (TextView)findViewById(ViewIds.dayTextView);
			if(day != null)
				tv.setText(day);
			EditText et = (EditText)findViewById(ViewIds.noteEditText);
			et.setText(note);
		}
		catch(Exception e) { }
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			isActive = false;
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
	
	protected void saveNote()
	{
		try
		{
			String txt = getNoteText();
			// Empty text shows the toast and keeps the activity open.
			if(txt.length() == 0)
			{
				showToast(1);
				return;
			}
			setResultWithNote(txt);
			finish();
		}
		catch(Exception e) { }
	}
	
	protected void revealAnimation()
	{
		try
		{
			View v = findViewById(ViewIds.writeRevealView);
			revealView = v;
			v.setVisibility(View.VISIBLE);
			revealX = getIntent().getIntExtra("xpos", 0);
			revealY = getIntent().getIntExtra("ypos", 0);
			// Below API 22 no reveal runs and canExit starts true, so back exits at once.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
			{
				canExit = true;
			}
			else
			{
				AppUtils.revealCircleDelayed(revealView, revealX, revealY);
			}
		}
		catch(Exception e) { }
	}
	
	protected void showToast(final int mode)
	{
		try
		{
			String txt = "";
			if(mode == 1)
				txt = getResources().getString(StringIds.emptyNoteMessage);
			// Only mode 1 has a message; any other mode shows nothing.
			if(AppUtils.isNullOrEmpty(txt))
				return;
			final WriteActivity a = this;
			final String text = txt;
			a.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
				}
			});			
		}
		catch(Exception e) { }
	}
	
	/**
	 * Public, with a single View parameter: the form a layout onClick attribute calls.
	 */
	public void tapBack(View v)
	{
		onBackPressed();
	}
}
