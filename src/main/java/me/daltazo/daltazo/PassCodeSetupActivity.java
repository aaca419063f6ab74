/*
 * Lets the user choose a four-digit passcode by typing it twice, then stores it in preferences
 * under "passcode". onCreate loads the two prompts, starts the opening circular reveal and
 * attaches the entry listener. The listener holds the first entry in firstPassCode until a second
 * entry arrives. Back presses go through onBackPressed: the first runs the closing circle
 * animation via goBack, and the delayed call it schedules then takes the default back path.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PassCodeSetupActivity extends AppCompatActivity {

    private PassCodeView passCodeView;
    /**
     * firstPassCode stays null until the first four-digit entry, and that null marks which round
     * the listener is in.
     */
    private String firstPassCode = null, confirmPrompt = null;
    private TextView promptView = null;
    /**
     * Set to this in onCreate and used as the context when saving the preference.
     */
    private Activity hostActivity = null;

    protected View revealView = null;
    /**
     * Becomes true when the reveal is skipped or the closing animation has been started, so the
     * next onBackPressed goes to the default behaviour.
     */
    protected boolean revealDone = false;
    /**
     * Centre of the reveal and hide circles, read from the "xpos"/"ypos" intent extras, defaulting
     * to 0.
     */
    protected int revealX = 0;
    protected int revealY = 0;

    private void setupPassCodeListener() {
        passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener() {

            @Override
            public void onTextChanged(String passCode) {
                // Entries shorter than four digits are ignored, so only complete codes are
                // compared.
                try {
                    // The first four digits are stored, the second four must match them
                    if (passCode.length() == 4) {
                        if (firstPassCode == null) {
                            firstPassCode = passCode;
                            promptView.setText(confirmPrompt);
                            passCodeView.reset();
                            AppUtils.shakeView(promptView, 1000);
                        } else {
                            // For example, a first entry of 1234 followed by 1243 sets the error,
                            // while firstPassCode stays 1234, so the next four digits are compared
                            // with 1234 again.
                            if (passCode.equals(firstPassCode)) {
                                AppUtils.putPref(hostActivity, "passcode", firstPassCode);
                                // Signals through a shared static flag that the stored preferences
                                // changed.
                                CycleCalendar.prefsDirty = true;
                                finish();
                            } else {
                                passCodeView.setError(true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    // Hides the reveal view once the closing animation has run, then goes back
    protected void goBack() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    revealView.setVisibility(View.INVISIBLE);
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        // The 400 ms delay gives the hide animation time before the view is hidden and the
        // activity leaves.
        handler.postDelayed(runnable, 400L);

        // Set before the runnable runs, so its onBackPressed call, or another press within the 400
        // ms, reaches super instead of scheduling goBack again.
        revealDone = true;
    }

    @Override
    public void onBackPressed() {
        try {
            if (revealDone) {
                super.onBackPressed();
            } else {
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(PassCodeSetupActivity.this);
            AppUtils.setAppTheme(ApiConstants.apiVersion, PassCodeSetupActivity.this);
            hostActivity = this;

            setContentView(LayoutIds.passCodeSetup);

            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Needs the layout set above, since it looks up the reveal view.
            revealAnimation();
            passCodeView = (PassCodeView) findViewById(ViewIds.passCodeView);
            promptView = (TextView) findViewById(ViewIds.passCodePrompt);
            String firstPrompt = getResources().getString(AppResourceIds.enterPassCodePrompt);
            firstPrompt = AppUtils.toUpperCaseLocale(firstPrompt);

            confirmPrompt = getResources().getString(AppResourceIds.confirmPassCodePrompt);
            confirmPrompt = AppUtils.toUpperCaseLocale(confirmPrompt);

            promptView.setText(firstPrompt);
            int color = AppUtils.resolveColor(PassCodeSetupActivity.this, ColorIds.passCodeTextColor);
            passCodeView.setKeyTextColor(color);

            promptView.setTextColor(color);
            // Attached last because the listener reads promptView and confirmPrompt, which must
            // already be assigned.
            setupPassCodeListener();

        } catch (Exception e) {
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

    protected void revealAnimation() {
        try {
            revealView = findViewById(ViewIds.revealLayout);
            revealView.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            revealX = intent.getIntExtra("xpos", 0);
            revealY = intent.getIntExtra("ypos", 0);
            // Below API 22 no reveal is drawn and revealDone is set at once, so back then skips
            // the hide animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                revealDone = true;
            } else {
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
            }
        } catch (Exception e) {
        }
    }

}
