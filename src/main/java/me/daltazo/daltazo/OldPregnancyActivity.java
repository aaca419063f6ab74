/*
 * Shows a full-screen portrait screen for a span of days given as the "start" and "end" intent
 * extras, with labels for the first and last day and a trash button that deletes the span after
 * confirmation. Confirming writes -1 through CycleCalculator.setRecordField for both boundary
 * days, clears the records between them, recalculates, shows a toast and leaves. Leaving takes two
 * steps: the first back press plays the circular hide animation toward the "xpos"/"ypos" point and
 * schedules a second onBackPressed 400 ms later, which then sets the result and finishes.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class OldPregnancyActivity extends AppCompatActivity {

    /**
     * Static, so shared by every instance: true from onCreate until onDestroy.
     */
    protected static boolean active;

    /**
     * Set when save runs; only then does setResultIntent return RESULT_OK.
     */
    protected boolean changed;

    protected View revealView = null;
    /**
     * While false, back plays the hide animation first; goBack, or an API level below 22 in
     * revealAnimation, sets it true so the next back press finishes.
     */
    protected boolean revealDone = false;
    protected int revealX = 0;
    protected int revealY = 0;

    /**
     * Day offsets from the intent extras, formatted for the labels and passed to CycleCalculator
     * when saving.
     */
    protected int startValue = 0;
    protected int endValue = 0;

    public void finish() {
        super.finish();
    }

    protected void goBack() {
        // After 400 ms the runnable hides the reveal view and re-enters onBackPressed; revealDone
        // is set at once, so that re-entry, or any back press meanwhile, takes the finishing
        // branch. If the activity is destroyed first, revealView is null and the exception is
        // swallowed.
        Runnable run = new Runnable() {
            public void run() {
                try {
                    revealView.setVisibility(View.INVISIBLE);
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(run, 400);
        revealDone = true;
    }

    protected void updateLabels() {
        try {
            TextView startLabel = (TextView) findViewById(ViewIds.startLabel);
            TextView endLabel = (TextView) findViewById(ViewIds.endLabel);

            String label_first = getResources().getString(StringIds.firstDay);
            String label_last = getResources().getString(StringIds.lastDay);
            String text_first = label_first + " - " + CycleCalendar.formatDateOffset(startValue);
            String text_last = label_last + " - " + CycleCalendar.formatDateOffset(endValue);

            startLabel.setText(text_first);
            endLabel.setText(text_last);
        } catch (Exception e) {
        }
    }

    protected void save() {
        try {
            // changed is set first, so the caller gets RESULT_OK even if a later step throws; the
            // toast says changes were saved when either setRecordField call returned true,
            // otherwise that nothing changed.
            changed = true;

            boolean ok1 = CycleCalculator.setRecordField(startValue, -1);
            boolean ok2 = CycleCalculator.setRecordField(endValue, -1);

            CycleCalculator.clearRecordsBetween(startValue, endValue);

            CycleCalculator.recalculate(true);

            if (ok1 || ok2) {
                showToast(2);
            } else {
                showToast(1);
            }

            // Exit the activity now
            goBack();
        } catch (Exception e) {
        }
    }

    protected void bindButtons() {
        try {
            ImageButton backBtn = (ImageButton) findViewById(ViewIds.backButton);
            ImageButton deleteBtn = (ImageButton) findViewById(ViewIds.trashButton);

            // Method references send the on-screen back button through the same two-step exit as
            // the hardware back key.
            backBtn.setOnClickListener(this::tapBack);
            deleteBtn.setOnClickListener(this::tapTrash);
        } catch (Exception e) {
        }
    }

    protected void setResultIntent() {
        try {
            if (!changed) {
                return;
            }

            // The result intent carries action "OK" and a data Uri parsed from the string "2".
            String url = String.valueOf(2);
            Uri uri = Uri.parse(url);
            Intent i = new Intent("OK", uri);
            setResult(RESULT_OK, i);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // setResultIntent runs before super.onBackPressed finishes the activity, because
            // setResult must precede finishing to reach the caller.
            if (revealDone) {
                setResultIntent();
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
            AppUtils.setFullscreen(this);
            AppUtils.setAppTheme(AppSettings.apiVersion, this);

            // The layout is set before revealAnimation, updateLabels and bindButtons look up its
            // views, and startValue and endValue are read before updateLabels formats them.
            this.setContentView(LayoutIds.activityOldPregnancy);
            AppUtils.getScreenHeight(this);

            if (AppUtils.isAlwaysTrue()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            revealAnimation();

            active = true;
            this.startValue = this.getIntent().getIntExtra("start", 0);
            this.endValue = this.getIntent().getIntExtra("end", 0);

            updateLabels();
            bindButtons();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Mark destruction of activity
            active = false;

            if (revealView != null) {
                revealView = null;
            }
        } catch (Exception e) {
        }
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

    protected void showConfirmDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The title-less dialog takes its background from the dialogBackground colour
            // resource.
            int app_bg = ContextCompat.getColor(this, ColorIds.dialogBackground);
            ColorDrawable cd = new ColorDrawable(app_bg);
            dialog.getWindow().setBackgroundDrawable(cd);

            dialog.setContentView(LayoutIds.confirmDialog);

            TextView msg = (TextView) dialog.findViewById(ViewIds.dialogMessage);
            String title = getResources().getString(StringIds.confirmDelete);

            msg.setText(title);

            // OK dismisses the dialog before calling save, which then shows a toast and starts
            // leaving; Cancel only dismisses.
            Button okBtn = (Button) dialog.findViewById(ViewIds.dialogOkButton);
            Button cancelBtn = (Button) dialog.findViewById(ViewIds.dialogCancelButton);

            String cancel = AppUtils.toUpperCaseLocale(getResources().getString(StringIds.cancel));
            String ok = AppUtils.toUpperCaseLocale(getResources().getString(StringIds.ok));

            okBtn.setText(ok);
            cancelBtn.setText(cancel);

            cancelBtn.setVisibility(View.VISIBLE);

            // if button is clicked, close the custom dialog
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        save();
                    } catch (Exception e) {
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }

    protected void revealAnimation() {
        try {
            revealView = findViewById(ViewIds.revealLayout);
            revealView.setVisibility(View.VISIBLE);

            this.revealX = this.getIntent().getIntExtra("xpos", 0);
            this.revealY = this.getIntent().getIntExtra("ypos", 0);

            // On API 22 and above the circle reveal runs from the xpos/ypos extras, which default
            // to (0, 0); below that no animation runs, and revealDone is set so back finishes
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
            } else {
                revealDone = true;
            }
        } catch (Exception e) {
        }
    }

    protected void showToast(int msg) {
        try {
            String text = "";
            // Only code 1 (nothing changed) and code 2 (changes saved) map to text; any other code
            // leaves the text empty and shows no toast.
            if (msg == 1) {
                text = getResources().getString(StringIds.nothingChanged);
            } else if (msg == 2) {
                text = getResources().getString(StringIds.changesSaved);
            }
            if (AppUtils.isNullOrEmpty(text)) {
                return;
            }

            final String message = text;
            final Activity activity = this;

            // Posting through runOnUiThread lets showToast be called from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }

    public void tapBack(View view) { // Btn_Back click listener
        onBackPressed(); // mimic physical button click
    }

    public void tapTrash(View view) {
        try {
            showConfirmDialog();
        } catch (Exception e) {
        }
    }
}
