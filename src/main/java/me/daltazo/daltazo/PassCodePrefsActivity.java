/*
 * Guards access to the settings screen with the code stored under the "prefs_access_code"
 * preference. Once the PassCodeView text reaches four characters it is compared with that code. A
 * match opens PrefsActivity and finishes this one, and no extra is passed. A mismatch flags an
 * error on the view. The caption joins two upper-cased strings with a space, and the code is read
 * last in onCreate.
 */
package me.daltazo.daltazo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PassCodePrefsActivity extends AppCompatActivity {

	private String passCode = null;
	private PassCodeView passCodeView;

	private void setupListener() {
		passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener() {
			@Override
			public void onTextChanged(String text) {
				try {
					// Input shorter than four characters is ignored. text.equals is false for a
					// null code, so a missing preference always leads to setError.
					if (text.length() == 4) {
						if (text.equals(passCode)) {
							
							Intent intent = new Intent(PassCodePrefsActivity.this,
									PrefsActivity.class);
							startActivity(intent);
							finish();
						} else {
							passCodeView.setError(true);
						}
					}
				} catch (Exception e) {
					;
				}
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {

			AppUtils.setFullscreen(this);
			AppUtils.setAppTheme(ApiConstants.apiVersion, this);

			setContentView(LayoutIds.passCodePrefs);
			
			if (AppUtils.isAlwaysTrue()) {
		    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    	}

			passCodeView = (PassCodeView) findViewById(ViewIds.passCodeView);

			String title1 = AppUtils.toUpperCaseLocale(getResources().getString(
					AppResourceIds.prefsTitleStart));
			String title2 = AppUtils.toUpperCaseLocale(getResources().getString(
					AppResourceIds.prefsTitleEnd));
			
			// The two title parts are upper-cased one at a time and then joined with a single
			// space.
			String title = title1 + " " + title2;
			
			TextView caption = (TextView)findViewById(ViewIds.caption);
			caption.setText(title);
			
			int color = AppUtils.resolveColor(this, ColorIds.passCodeText);
			passCodeView.setKeyTextColor(color); 
			
			caption.setTextColor(color);

			setupListener();

			// Until this runs, passCode is null, so no input can match.
			this.passCode = AppUtils.getPref(this, "prefs_access_code");

		} catch (Exception e1) {
			;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
