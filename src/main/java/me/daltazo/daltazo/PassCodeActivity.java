/*
 * Asks for the four-character code stored under the "passcode" preference before the main screen
 * opens. Once the PassCodeView text reaches four characters, it is compared with the stored code.
 * A match starts MainActivity with the code as an extra and finishes this activity; a mismatch
 * flags an error on the view. The listener is attached in onCreate before the stored code is read,
 * so passCode is null until then.
 */
package me.daltazo.daltazo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PassCodeActivity extends AppCompatActivity {

	private String passCode = null;
	private PassCodeView passCodeView;

	private void setupListener() {
		passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener() {
			@Override
			public void onTextChanged(String text) {
				try {
					// Shorter input is ignored. The comparison is exact string equality, so a null
					// stored code never matches.
					if (text.length() == 4) {
						if (text.equals(passCode)) {
							
							Intent intent = new Intent(PassCodeActivity.this,
									MainActivity.class);
							intent.putExtra("passcode", passCode);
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

			setContentView(LayoutIds.passCode);
			
			if (AppUtils.isAlwaysTrue()) {
		    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    	}

			passCodeView = (PassCodeView) findViewById(ViewIds.passCodeView);

			String title = getResources().getString(
					AppResourceIds.passCodeTitle);
			title = AppUtils.toUpperCaseLocale(title);
			
			TextView caption = (TextView)findViewById(ViewIds.caption);
			caption.setText(title);
			
			int color = AppUtils.resolveColor(this, ColorIds.passCodeText);
			passCodeView.setKeyTextColor(color); 
			
			caption.setTextColor(color);

			setupListener();

			// Read after the view and listener are ready; nothing is compared until the user has
			// typed four characters.
			this.passCode = AppUtils.getPref(this, "passcode");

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
