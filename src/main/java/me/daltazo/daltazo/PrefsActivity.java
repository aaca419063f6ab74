/*
 * Runs a settings screen whose on/off switches are stored as "1"/"0" string preferences, plus a
 * paid access-code panel. onCreate loads the layout and starts the circular reveal, then calls
 * setupSwitches 560 ms later. setupSwitches seeds defaults, sets each switch from its preference
 * and writes the preference back when the switch is toggled. Turning the access switch on uses a
 * cached paid flag, or asks the server over OkHttp and then grants access or shows a paywall on
 * the UI thread. A keyboard watcher saves the typed code when the keyboard closes, and the back
 * key plays a hide animation before really leaving.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PrefsActivity extends AppCompatActivity {
    protected SwitchCompat accessSwitch;
    protected View accessPanel;
    /**
     * Pixel difference in visible window height that counts as the keyboard opening or closing; it
     * is compared directly with Rect heights, so it is not scaled by density.
     */
    protected final int keyboardThreshold = 180;
    protected EditText accessCodeField;
    protected SwitchCompat chatSwitch;
    protected SwitchCompat fluidSwitch;
    protected SwitchCompat ovutestSwitch;
    protected SwitchCompat pillSwitch;
    protected SwitchCompat pregtestSwitch;
    protected SwitchCompat quizSwitch;
    protected View revealView = null;
    /**
     * Stays false until goBack runs, or from the start below API 22; onBackPressed uses it to
     * choose between animating and really leaving.
     */
    protected boolean revealFinished = false;
    protected int revealX = 0;
    protected int revealY = 0;
    protected SwitchCompat sexSwitch;

    /**
     * Writes only keys that are missing and leaves stored values alone. The feature keys default
     * to "1", or "0" when AppUtils.getAge is under 14, and prefs_access always defaults to "0". An
     * exception partway through is swallowed, so later keys can stay unset.
     */
    static protected void initDefaults(Activity context) {
        try {
            String sw = "1";
            if (AppUtils.getAge(context) < 14) {
                sw = "0";
            }
            if (AppUtils.getPref(context,"prefs_sex") == null) {
                AppUtils.putPref(context,"prefs_sex", sw);
            }
            if (AppUtils.getPref(context,"prefs_fluid") == null) {
                AppUtils.putPref(context,"prefs_fluid", sw);
            }
            if (AppUtils.getPref(context,"prefs_pill") == null) {
                AppUtils.putPref(context,"prefs_pill", sw);
            }
            if (AppUtils.getPref(context,"prefs_ovutest") == null) {
                AppUtils.putPref(context,"prefs_ovutest", sw);
            }
            if (AppUtils.getPref(context,"prefs_pregtest") == null) {
                AppUtils.putPref(context,"prefs_pregtest", sw);
            }
            if (AppUtils.getPref(context,"prefs_chat") == null) {
                AppUtils.putPref(context,"prefs_chat", sw);
            }
            if (AppUtils.getPref(context,"prefs_quiz") == null) {
                AppUtils.putPref(context,"prefs_quiz", sw);
            }
            if (AppUtils.getPref(context,"prefs_access") == null) {
                AppUtils.putPref(context,"prefs_access", "0");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Any stored value other than "0" counts as enabled, so "1" gives true. A missing key triggers
     * initDefaults and a second read. A key that initDefaults does not seed stays null, and
     * because null is not "0" it reports true. Only an exception yields false.
     */
    static protected boolean isPrefEnabled(String key, Activity context) {
        boolean enabled = false;
        try {
            String v = AppUtils.getPref(context,key);
            if (v == null) {
                initDefaults(context);
                v = AppUtils.getPref(context,key);
            }
            enabled = !"0".equals(v);
        } catch (Exception ignored) {
        }
        return enabled;
    }

    /**
     * Reached from the keyboard watcher when the keyboard closes. A code under 4 characters
     * ("123") removes the stored code through clearAccessCode, while "1234" is stored and echoed
     * in a short toast (duration 0 is Toast.LENGTH_SHORT).
     */
    protected void saveAccessCode() {
        final Activity context = this;
        try {
            final String code = this.accessCodeField.getText().toString();
            if (code.length() < 4) {
                clearAccessCode();
            } else {
                AppUtils.putPref(this,"prefs_access_code", code);
                final String msg = getResources().getString(AppResourceIds.accessCodeSaved) + " : " + code;
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, msg, 0).show();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The preference is reset after super.finish: without a stored access code, prefs_access is
     * forced back to "0", so the access switch starts off on the next visit even if it was
     * granted.
     */
    public void finish() {
        super.finish();
        try {
            if (AppUtils.getPref(this,"prefs_access_code") == null) {
                AppUtils.putPref(this,"prefs_access", "0");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * revealFinished is set right away, so the onBackPressed call made by the runnable takes the
     * plain super path instead of animating again. The 400 ms delay gives hideCircle time to play
     * before the view is hidden and the activity leaves.
     */
    protected void goBack() {
        Runnable hideRunnable = new Runnable() {
            public void run() {
                PrefsActivity.this.revealView.setVisibility(View.INVISIBLE);
                PrefsActivity.this.onBackPressed();
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(hideRunnable, 400);
        this.revealFinished = true;
    }

    /**
     * Builds the payment URL from the URL-encoded Android ID, language code and login session id,
     * using "" when there is no session, and opens it with AppUtils.openUrl.
     */
    protected void goPaypal() {
        try {
            String enc = Uri.encode(AppUtils.getAndroidId(this));
            String lang = AppUtils.getLanguageCode();
            String id = SyncHelper.getLoginSid(this);
            if (id == null) {
                id = "";
            }
            AppUtils.openUrl(this,ApiConstants.payUrl + ApiConstants.mobidParam + enc + ApiConstants.langParam + Uri.encode(lang) + ApiConstants.sidParam + Uri.encode(id));
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the main looper 560 ms after onCreate; until then the switch fields are null. Here a
     * null preference reads as off, while isPrefEnabled reads null as on; after initDefaults the
     * keys are normally present. setChecked is called before each listener is attached, so setting
     * the starting state writes nothing back. One swallowed exception stops every switch after it
     * from being bound.
     */
    protected void setupSwitches() {
        final Activity context = this;
        try {
            initDefaults(this);
            String sexPref = AppUtils.getPref(this,"prefs_sex");
            String fluidPref = AppUtils.getPref(this,"prefs_fluid");
            String pillPref = AppUtils.getPref(this,"prefs_pill");
            String ovutestPref = AppUtils.getPref(this,"prefs_ovutest");
            String pregtestPref = AppUtils.getPref(this,"prefs_pregtest");
            String chatPref = AppUtils.getPref(this,"prefs_chat");
            String quizPref = AppUtils.getPref(this,"prefs_quiz");
            boolean sexEnabled = !(sexPref == null || "0".equals(sexPref));
            boolean fluidEnabled = !(fluidPref == null || "0".equals(fluidPref));
            boolean pillEnabled = !(pillPref == null || "0".equals(pillPref));
            boolean ovuTestEnabled = !(ovutestPref == null || "0".equals(ovutestPref));
            boolean pregTestEnabled = !(pregtestPref == null || "0".equals(pregtestPref));
            boolean chatEnabled = !(chatPref == null || "0".equals(chatPref));
            boolean quizEnabled = !(quizPref == null || "0".equals(quizPref));
            if (!AppUtils.isAlwaysTrue()) {
                // The access row is hidden only when AppUtils.isAlwaysTrue returns false.
                findViewById(ViewIds.accessRow).setVisibility(View.GONE);
            }
            this.accessPanel = findViewById(ViewIds.accessPanel);
            // Must run before the access listener can call showAccessPanel, which reads
            // accessCodeField.
            bindAccessField();
            String accessPref = AppUtils.getPref(this,"prefs_access");
            boolean accessEnabled = !(accessPref == null || "0".equals(accessPref));
            this.sexSwitch = (SwitchCompat) findViewById(ViewIds.sexSwitch);
            this.sexSwitch.setChecked(sexEnabled);
            this.sexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_sex", v);
                }
            });
            this.fluidSwitch = (SwitchCompat) findViewById(ViewIds.fluidSwitch);
            this.fluidSwitch.setChecked(fluidEnabled);
            this.fluidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_fluid", v);
                }
            });
            this.pillSwitch = (SwitchCompat) findViewById(ViewIds.pillSwitch);
            this.pillSwitch.setChecked(pillEnabled);
            this.pillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_pill", v);
                }
            });
            this.ovutestSwitch = (SwitchCompat) findViewById(ViewIds.ovutestSwitch);
            this.ovutestSwitch.setChecked(ovuTestEnabled);
            this.ovutestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_ovutest", v);
                }
            });
            this.pregtestSwitch = (SwitchCompat) findViewById(ViewIds.pregtestSwitch);
            this.pregtestSwitch.setChecked(pregTestEnabled);
            this.pregtestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_pregtest", v);
                }
            });
            this.chatSwitch = (SwitchCompat) findViewById(ViewIds.chatSwitch);
            this.chatSwitch.setChecked(chatEnabled);
            this.chatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_chat", v);
                }
            });
            this.quizSwitch = (SwitchCompat) findViewById(ViewIds.quizSwitch);
            this.quizSwitch.setChecked(quizEnabled);
            this.quizSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String v;
                    if (isChecked) {
                        v = "1";
                    } else {
                        v = "0";
                    }
                    AppUtils.putPref(context,"prefs_quiz", v);
                }
            });
            this.accessSwitch = (SwitchCompat) findViewById(ViewIds.accessSwitch);
            this.accessSwitch.setChecked(accessEnabled);
            this.accessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on does not write prefs_access here; grantAccess writes
                    // "1" only after the paid check passes. Turning it off writes "0" and hides
                    // the panel.
                    if (isChecked) {
                        PrefsActivity.this.requestAccess();
                        return;
                    }
                    AppUtils.putPref(context,"prefs_access", "0");
                    PrefsActivity.this.showAccessPanel(false);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The request is enqueued, so both callbacks run on an OkHttp background thread and hop to the
     * UI thread before touching views. Any successful body other than "0" ("1", for example) marks
     * the user as paid and grants access. A body of "0" unchecks the switch and shows the paywall.
     * A network failure goes to onPaymentCheckFailed. A non-successful status only closes the
     * response, leaving the switch checked.
     */
    protected void checkPaidAccess(String url) {
        try {
            Request req = new Request.Builder().url(url).build();
            ApiConstants.client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            PrefsActivity.this.onPaymentCheckFailed();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response resp) throws IOException {
                    if (resp.isSuccessful()) {
                        // Read the body on the background thread, before closeResponse below
                        // releases it.
                        final String body = resp.body().string();
                        final boolean allowed = !(body == null || "0".equals(body));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (allowed) {
                                    PrefsActivity.this.markPaidAccess();
                                    PrefsActivity.this.grantAccess();
                                    return;
                                }
                                PrefsActivity.this.onPaymentRejected();
                            }
                        });
                    }
                    AppUtils.closeResponse(resp);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Setting the switch to false fires its listener, which also writes prefs_access "0" and hides
     * the panel.
     */
    protected void uncheckAccess() {
        try {
            this.accessSwitch.setChecked(false);
        } catch (Exception ignored) {
        }
    }

    /**
     * A cached prefs_paid_access other than "0" grants access with no network call. Otherwise the
     * check URL is appUrl, then "15", then the encoded device id and the session id ("" when
     * absent).
     */
    protected void requestAccess() {
        try {
            String paidPref = AppUtils.getPref(this,"prefs_paid_access");
            boolean hasPaid = !(paidPref == null || "0".equals(paidPref));
            if (hasPaid) {
                grantAccess();
                return;
            }
            String id = SyncHelper.getLoginSid(this);
            if (id == null) {
                id = "";
            }
            String enc = Uri.encode(AppUtils.getAndroidId(this));
            String ctype = "15";
            checkPaidAccess(ApiConstants.appUrl + ctype + ApiConstants.mobidParam + enc + ApiConstants.sidParam + Uri.encode(id));
        } catch (Exception ignored) {
        }
    }

    /**
     * The first press plays the hide animation and schedules goBack. That sets revealFinished, so
     * the delayed second call reaches super. Below API 22 revealFinished is already true, and the
     * first press leaves at once.
     */
    public void onBackPressed() {
        try {
            if (this.revealFinished) {
                super.onBackPressed();
                return;
            }
            AppUtils.hideCircle(this.revealView, this.revealX, this.revealY);
            goBack();
        } catch (Exception ignored) {
        }
    }

    /**
     * The switches are bound only after the 560 ms delay. Until then, methods that use
     * accessSwitch or accessCodeField throw on null, and the exception is swallowed.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.doNothing();
            setContentView(LayoutIds.activityPrefs);
            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            revealAnimation();
            Runnable setupRunnable = new Runnable() {
                public void run() {
                    PrefsActivity.this.setupSwitches();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(setupRunnable, 560);
        } catch (Exception ignored) {
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * When shown, the field is filled with the stored code, or gets the hint "0000" when none is
     * stored. Hiding leaves the field's text as it is.
     */
    protected void showAccessPanel(boolean show) {
        try {
            if (!show) {
                this.accessPanel.setVisibility(View.GONE);
                return;
            }
            this.accessPanel.setVisibility(View.VISIBLE);
            String stored = AppUtils.getPref(this,"prefs_access_code");
            if (stored == null) {
                this.accessCodeField.setHint("0000");
            } else {
                this.accessCodeField.setText(stored);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Compares the visible window height with the height at the last layout pass. A drop of more
     * than 180 px means the keyboard opened, and the content scrolls. A rise of more than 180 px
     * means it closed, and the code is saved. The first pass only records the height because
     * previousHeight starts at 0. Example: 1800 to 1000 shifts, then 1000 to 1800 saves.
     */
    protected void watchKeyboard() {
        try {
            View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int previousHeight;
                private final Rect visibleFrame = new Rect();

                public void onGlobalLayout() {
                    decorView.getWindowVisibleDisplayFrame(this.visibleFrame);
                    int visibleHeight = this.visibleFrame.height();
                    if (this.previousHeight != 0) {
                        if (this.previousHeight > visibleHeight + keyboardThreshold) {
                            int h = decorView.getHeight();
                            int bottom = this.visibleFrame.bottom;
                            PrefsActivity.this.shiftContent();
                        } else if (this.previousHeight + keyboardThreshold < visibleHeight) {
                            PrefsActivity.this.saveAccessCode();
                        }
                    }
                    this.previousHeight = visibleHeight;
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a long toast, then unchecks the switch 1800 ms later, which through its listener
     * writes prefs_access "0".
     */
    protected void onPaymentCheckFailed() {
        final Activity context = this;
        try {
            AppUtils.showLongToast(this);
            Runnable retryRunnable = new Runnable() {
                public void run() {
                    AppUtils.doNothing();
                    PrefsActivity.this.uncheckAccess();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(retryRunnable, 1800);
        } catch (Exception ignored) {
        }
    }

    /**
     * xpos/ypos from the launching intent give the circle's centre and default to 0. Below API 22
     * no reveal is played, and revealFinished is set so that back exits immediately.
     */
    protected void revealAnimation() {
        try {
            this.revealView = findViewById(ViewIds.revealLayout);
            this.revealView.setVisibility(View.VISIBLE);
            this.revealX = getIntent().getIntExtra("xpos", 0);
            this.revealY = getIntent().getIntExtra("ypos", 0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                this.revealFinished = true;
            } else {
                AppUtils.revealCircleDelayed(this.revealView, this.revealX, this.revealY);
            }
        } catch (Exception ignored) {
        }
    }

    protected void shiftContent() {
        try {
            // Scrolls by the same 180 px used as the keyboard threshold.
            findViewById(ViewIds.prefsContent).scrollBy(0, 180);
        } catch (Exception ignored) {
        }
    }

    /**
     * Used both after a successful server check and when the paid flag is already cached.
     */
    protected void grantAccess() {
        try {
            AppUtils.putPref(this,"prefs_access", "1");
            showAccessPanel(true);
        } catch (Exception ignored) {
        }
    }

    public void tapBack(View view) {
        onBackPressed();
    }

    /**
     * The dialog's only action dismisses it and opens the payment page through goPaypal.
     */
    protected void showPaywallDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(1);
            dialog.setContentView(LayoutIds.dialogPaywall);
            TextView message = (TextView) dialog.findViewById(ViewIds.dialogText);
            Button payButton = (Button) dialog.findViewById(ViewIds.dialogButton);
            payButton.setText(getResources().getString(AppResourceIds.payButton));
            payButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        PrefsActivity.this.goPaypal();
                    } catch (Exception ignored) {
                    }
                }
            });
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Registers the keyboard watcher as well, so each call adds another layout listener.
     */
    protected void bindAccessField() {
        try {
            this.accessCodeField = (EditText) findViewById(ViewIds.accessCodeField);
            watchKeyboard();
        } catch (Exception ignored) {
        }
    }

    /**
     * Caches the paid result so later requestAccess calls skip the server check.
     */
    protected void markPaidAccess() {
        try {
            AppUtils.putPref(this,"prefs_paid_access", "1");
        } catch (Exception ignored) {
        }
    }

    protected void onPaymentRejected() {
        try {
            uncheckAccess();
            showPaywallDialog();
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the stored code, empties the field, restores the "0000" hint and shows a short
     * confirmation toast.
     */
    protected void clearAccessCode() {
        final Activity context = this;
        try {
            AppUtils.removePref(this,"prefs_access_code");
            this.accessCodeField.setText("");
            this.accessCodeField.setHint("0000");
            final String msg = getResources().getString(AppResourceIds.accessCodeCleared);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, 0).show();
                }
            });
        } catch (Exception ignored) {
        }
    }
}
