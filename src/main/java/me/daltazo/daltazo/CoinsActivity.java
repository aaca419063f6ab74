/*
 * Shows the user's coin balance and lets them earn coins by watching rewarded ads, buy coins
 * through a web payment page, or open two other screens. The balance is kept in preferences as
 * three string counters: earned ("coins"), server-reported purchases ("coins_remote") and spent
 * ("coins_spent"). It is shown as earned plus remote minus spent. On create, the activity reveals
 * its root view from the xpos/ypos extras, asks the server for the purchase count with an async
 * OkHttp call, wires the buttons and loads a rewarded ad, which reloads after it is hidden and
 * retries with backoff after a failed load. Back first plays a hide animation and pops the
 * activity 400 ms later.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CoinsActivity extends AppCompatActivity
    implements MaxRewardedAdListener
{

    /**
     * no_reveal_animation starts false, so the first back press animates unless revealAnimation
     * sets it on older devices.
     */
    public CoinsActivity()
    {
        viewToReveal = null;
        no_reveal_animation = false;
        xpos = 0;
        ypos = 0;
        status = null;
        retryAttempt = 0;
    }

    /**
     * Missing keys count as zero. Example: coins "120", coins_remote "2000", coins_spent "50" give
     * 2070. A parse failure stops the sum at that point and returns what was added so far.
     */
    protected static int getCoins(Activity activity)
    {
        int i = 0;
        String s;
        try
        {
            s = AppUtils.getPref(activity, "coins");
            if(s != null)
                i = 0 + Integer.parseInt(s);
            s = AppUtils.getPref(activity, "coins_remote");
            if(s != null)
                i += Integer.parseInt(s);
            s = AppUtils.getPref(activity, "coins_spent");
            if(s != null)
                i -= Integer.parseInt(s);
        }
        catch(Exception e) { }
        return i;
    }

    /**
     * Both UI updates are posted with runOnUiThread, so this can be called from a background
     * thread; a positive amount also gets a dialog rather than a toast.
     */
    protected static void gotRewardInvites(final int amount, final CoinsActivity activity)
    {
        try
        {
            updateEarnedCoins(amount, activity);
            final int coins = getCoins(activity);
            activity.runOnUiThread(new Runnable() {

                public void run()
                {
                    activity.status.setText(String.valueOf(coins));
                }

            }
);
            if(amount > 0)
                activity.runOnUiThread(new Runnable() {

                    public void run()
                    {
                        activity.showDialog(amount, activity);
                    }

                }
);
        }
        catch(Exception e) { }
    }

    protected static void referredUserCoins(String s, Activity activity)
    {
        try
        {
            String s1 = AppUtils.getAndroidId(activity);
            s1 = ApiConstants.referralUrl;
            String s2 = ApiConstants.referralUrl;
        }
        catch(Exception e) { }
    }

    /**
     * Spends the absolute value of i, so 50 and -50 both add 50 to coins_spent. Example: spent
     * 100, i = -50 stores "150" and returns the new balance. Returns 0 when a stored value fails
     * to parse.
     */
    protected static int updateCoins(int i, Activity activity)
    {
        try
        {
            int j = 0;
            getCoins(activity);
            String spentStr = AppUtils.getPref(activity, "coins_spent");
            // With no spent entry yet, counting starts from zero.
            int spent = spentStr == null ? j : Integer.parseInt(spentStr);
            AppUtils.putPref(activity, "coins_spent", String.valueOf(spent + Math.abs(i)));
            j = getCoins(activity);
            return j;
        }
        catch(Exception e) { }
        return 0;
    }

    /**
     * Adds i to the earned counter. Example: stored "200" plus 50 stores "250", and no stored
     * value stores "50". An unparseable stored value leaves the preference untouched.
     */
    protected static void updateEarnedCoins(int i, Activity activity)
    {
        try
        {
            {
                String payload = String.valueOf(i);
                String prev = AppUtils.getPref(activity, "coins");
                if(prev != null)
                    payload = String.valueOf(Integer.parseInt(prev) + i);
                AppUtils.putPref(activity, "coins", payload);
            }
            return;
        }
        catch(Exception e) { }
    }

    /**
     * Sends a GET on the shared client, and both callbacks run on an OkHttp background thread. The
     * body must be a plain integer; a positive value goes to gotPaidCoins. A network failure or a
     * non-2xx status shows a long toast.
     */
    protected void asyncBuyRequest(String s, final Activity activity)
    {
        try
        {
            Request.Builder b = new Request.Builder();
            Request body = b.url(s).build();
            ApiConstants.client.newCall(body).enqueue(new Callback() {

                public void onFailure(Call call, IOException ioexception)
                {
                    AppUtils.showLongToast(activity);
                    ioexception.printStackTrace();
                }

                public void onResponse(Call call, Response response)
                    throws IOException
                {
                    if(response.isSuccessful())
                    {
                        String jsonData = response.body().string();
                        int i1 = 0;
                        try
                        {
                            i1 = Integer.parseInt(jsonData);
                        }
                        catch(Exception exception) { }
                        // Zero, negative or non-numeric bodies leave the stored remote count as it
                        // was.
                        if(i1 > 0)
                            gotPaidCoins(i1);
                    } else
                    {
                        AppUtils.showLongToast(activity);
                    }
                    // Reached on both the success and the error-status paths, so the response is
                    // released either way.
                    AppUtils.closeResponse(response);
                }

            }
);
        }
        catch(Exception e) { }
    }

    /**
     * Buying only opens the payment page. The balance reflects a purchase only after remoteCoins
     * runs again, which happens in onCreate.
     */
    protected void buyEarn()
    {
        try
        {
            goPaypal();
        }
        catch(Exception e) { }
    }

    protected void destroyScreen()
    {
    }

    public void finish()
    {
        super.finish();
    }

    /**
     * The real pop is delayed 400 ms on the main looper so the hide animation started by
     * onBackPressed can play first.
     */
    protected void goBack()
    {
        try
        {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

                public void run()
                {
                    try
                    {
                        // The root is hidden before the activity is popped.
                        viewToReveal.setVisibility(View.INVISIBLE);
                        // no_reveal_animation is already true here, so this call takes the super
                        // path and finishes instead of animating again.
                        CoinsActivity.this.onBackPressed();
                    }
                    catch(Exception e) { }
                }
            }
, 400L);
            // Set right away, so another back press during the delay finishes at once rather than
            // replaying the hide animation.
            no_reveal_animation = true;
        }
        catch(Exception e) { }
    }

    /**
     * Builds the payment URL from ApiConstants pieces with the Android ID, language code, login
     * sid and item "1" as values, then hands it to AppUtils.openUrl.
     */
    protected void goPaypal()
    {
        try
        {
                String mobid = Uri.encode(AppUtils.getAndroidId(this));
                String lang = AppUtils.getLanguageCode();
                String sid = SyncHelper.getLoginSid(this);
                // Without a login sid an empty value is sent, so the URL is still well formed.
                String useSid = sid == null ? "" : sid;
                String url = ApiConstants.payUrl + ApiConstants.mobidParam + Uri.encode(mobid) + ApiConstants.langParam + Uri.encode(lang) + ApiConstants.sidParam + Uri.encode(useSid) + ApiConstants.itParam + "1";
                AppUtils.openUrl(this, url);
        }
        catch(Exception e) { }
    }

    /**
     * Called from the OkHttp callback thread, so only the text update is posted to the UI thread.
     */
    protected void gotPaidCoins(int i)
    {
        try
        {
            updatePaidCoins(i);
            final int coins = getCoins(this);
            runOnUiThread(new Runnable() {

                public void run()
                {
                    status.setText(String.valueOf(coins));
                }

            }
);
        }
        catch(Exception e) { }
    }

    /**
     * Same flow as gotRewardInvites, but a positive amount shows a toast (type 1) instead of a
     * dialog.
     */
    protected void gotReward(final int amount)
    {
        try
        {
            updateEarnedCoins(amount, this);
            final int coins = getCoins(this);
            runOnUiThread(new Runnable() {

                public void run()
                {
                    status.setText(String.valueOf(coins));
                }

            }
);
            if(amount > 0)
                showToast(1, amount, this);
        }
        catch(Exception e) { }
    }

    /**
     * Only the first load happens here. Later loads are driven by the listener callbacks on this
     * activity.
     */
    void loadRewardedAd()
    {
        try
        {
            rewardedAd = MaxRewardedAd.getInstance("YOUR_APPLOVIN_REWARD_UNIT_ID", this);
            rewardedAd.setListener(this);
            rewardedAd.loadAd();
        }
        catch(Exception e) { }
    }

    public void onAdClicked(MaxAd ad)
    {
    }

    /**
     * Starts a fresh load so another ad can be ready for the next tap.
     */
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {
        try
        {
            rewardedAd.loadAd();
        }
        catch(Exception e) { }
    }

    public void onAdDisplayed(MaxAd ad)
    {
    }

    /**
     * A shown ad is used up, so a new one is loaded as soon as it closes.
     */
    public void onAdHidden(MaxAd ad)
    {
        try
        {
            rewardedAd.loadAd();
        }
        catch(Exception e) { }
    }

    public void onAdLoadFailed(String s, MaxError error)
    {
        try
        {
            {
                // retry with exponential backoff, capped at 2^6 seconds
                retryAttempt++;
                // Example: the first failure waits 2 s, the third 8 s, and the sixth and later
                // ones 64 s each.
                long delay = TimeUnit.SECONDS.toMillis((long)Math.pow(2D, Math.min(6, retryAttempt)));
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

                    public void run()
                    {
                        rewardedAd.loadAd();
                    }

                }
, delay);
            }
            return;
        }
        catch(Exception e) { }
    }

    public void onAdLoaded(MaxAd ad)
    {
        // Resets the backoff, so the next run of failures starts again at 2 s.
        retryAttempt = 0;
    }

    /**
     * The first press runs the circle hide from the same point the screen was revealed from and
     * defers the pop to goBack. Once no_reveal_animation is set, back finishes normally.
     */
    public void onBackPressed()
    {
        try
        {
            if(no_reveal_animation)
                super.onBackPressed();
        else
        {
            AppUtils.hideCircle(viewToReveal, xpos, ypos);
            goBack();
        }
        return;
        }
        catch(Exception e) { return; }
    }

    /**
     * Fullscreen, theme and layout come before any findViewById, and revealAnimation needs the
     * root view from the layout. Any exception ends setup early with no message shown.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            AppUtils.setFullscreen(this);
            AppUtils.setAppTheme(ApiConstants.apiVersion, this);
            setContentView(LayoutIds.coinsLayout);
            AppUtils.doNothing();
            // Locks small screens to portrait.
            if(AppUtils.isAlwaysTrue())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            revealAnimation();
            {
                // Static flag shared by every instance; onDestroy clears it.
                alive = true;
                remoteCoins();
                status = (TextView)findViewById(ViewIds.statusView);
                View watchFreeBtn = findViewById(ViewIds.watchButton);
                View buyCoinsBtn = findViewById(ViewIds.buyButton);
                View buyMoodBtn = findViewById(ViewIds.moodButton);
                View buyCalendarBtn = findViewById(ViewIds.calendarButton);
                String s5 = getResources().getString(AppResourceIds.earnLabel);
                // The labels show the earn label followed by 50 and 1000, matching the 50 credited
                // in onUserRewarded and the factor of 1000 in updatePaidCoins.
                String s1 = AppUtils.toUpperCaseLocale(s5 + " 50");
                String s2 = AppUtils.toUpperCaseLocale(s5 + " 1000");
                TextView watchFreeText = (TextView)findViewById(ViewIds.watchPriceView);
                TextView buyCoinsText = (TextView)findViewById(ViewIds.buyPriceView);
                watchFreeText.setText(s1);
                buyCoinsText.setText(s2);
                watchFreeBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view)
                    {
                        watchEarn();
                    }

                }
);
                buyCoinsBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view)
                    {
                        buyEarn();
                    }

                }
);
                buyMoodBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view)
                    {
                        spendMood(view);
                    }

                }
);
                buyCalendarBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view)
                    {
                        spendCalendar(view);
                    }

                }
);
                // rewardedAd is only created when rewarded ads are enabled; otherwise the button
                // that would use it is hidden.
                if(ApiConstants.rewardedAdsEnabled)
                    loadRewardedAd();
                else
                    watchFreeBtn.setVisibility(View.GONE);
                if(ApiConstants.buyEnabled)
                    buyCoinsBtn.setVisibility(View.VISIBLE);
                else
                    buyCoinsBtn.setVisibility(View.GONE);
            }
            return;
        }
        catch(Exception e) { return; }
    }

    public void onDestroy()
    {
        try
        {
            // Cleared before super.onDestroy so the flag is false for the rest of teardown.
            alive = false;
        }
        catch(Exception e) { }
        super.onDestroy();
    }

    public void onPause()
    {
        super.onPause();
    }

    /**
     * Re-reads the stored counters, so changes made while another screen was in front appear on
     * return. status is null only if onCreate did not reach its lookup.
     */
    public void onResume()
    {
        try
        {
            int c = getCoins(this);
            if(status != null)
                status.setText(String.valueOf(c));
        }
        catch(Exception e) { }
        super.onResume();
    }

    public void onRewardedVideoCompleted(MaxAd ad)
    {
    }

    public void onRewardedVideoStarted(MaxAd ad)
    {
    }

    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        try
        {
            // Credits a fixed 50 and does not use the amount carried by the MaxReward.
            gotReward(50);
        }
        catch(Exception e) { }
    }

    protected void remoteCoins()
    {
        try
        {
            String ip = AppUtils.getAndroidId(this);
            // The URL is appUrl, then the literal "16", then the raw Android ID. The reply goes to
            // the same handler as purchases.
            String finalUrl = ApiConstants.appUrl + "16" + ip;
            asyncBuyRequest(finalUrl, this);
        }
        catch(Exception e) { }
    }

    /**
     * The reveal centre comes from the xpos/ypos extras, which default to 0, the top-left corner.
     * spendMood and spendCalendar pass such extras to the screens they open.
     */
    protected void revealAnimation()
    {
        try
        {
            viewToReveal = findViewById(ViewIds.rootView);
            viewToReveal.setVisibility(View.VISIBLE);
            xpos = getIntent().getIntExtra("xpos", 0);
            ypos = getIntent().getIntExtra("ypos", 0);
            // Below API 22 there is no circular reveal, and the flag makes back finish
            // immediately.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
                no_reveal_animation = true;
            else
                AppUtils.revealCircleDelayed(viewToReveal, xpos, ypos);
            return;
        }
        catch(Exception e) { return; }
    }

    protected void showDialog(int i, Activity activity)
    {
        try
        {
            final Dialog dialog = new Dialog(activity);
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(LayoutIds.dialogLayout);
            TextView messageText = (TextView)dialog.findViewById(ViewIds.dialogMessage);
            Button okButton = (Button)dialog.findViewById(ViewIds.dialogOkButton);
            String youEarned = activity.getResources().getString(AppResourceIds.youEarnedText);
            String coinsLabel = activity.getResources().getString(AppResourceIds.coinsLabel);
            String unitLabel = activity.getResources().getString(AppResourceIds.coinsUnit);
            // The message joins the "you earned" text, the coins label, the amount and the unit,
            // separated by spaces.
            String dialogMsg = youEarned + " " + coinsLabel + " " + i + " " + unitLabel;
            messageText.setText(dialogMsg);
            okButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    dialog.dismiss();
                }

            }
);
            dialog.show();
            return;
        }
        catch(Exception e) { return; }
    }

    /**
     * Type 0 is the no-ads message and type 1 the earned amount; any other type shows an empty
     * toast. The toast is posted to the UI thread, so callers may be on any thread.
     */
    protected void showToast(final int type, final int i, final Activity activity)
    {
        try
        {
            String toastMsg = "";
            if(type == 0)
                toastMsg = activity.getResources().getString(AppResourceIds.noAdsMessage);
            if(type == 1)
            {
                String coinsLabel = activity.getResources().getString(AppResourceIds.coinsLabel);
                String unitLabel = activity.getResources().getString(AppResourceIds.coinsUnit);
                toastMsg = coinsLabel + ": " + i + " " + unitLabel;
            }
            final String msg = toastMsg;
            runOnUiThread(new Runnable() {

                public void run()
                {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }

            }
);
        }
        catch(Exception e) { }
    }

    protected void spendCalendar(View view)
    {
        try
        {
            // The view's pivot, its centre unless changed, is used both as the scale-up origin and
            // as the xpos/ypos extras the next screen can reveal from.
            int v1 = (int)view.getPivotX();
            int v2 = (int)view.getPivotY();
            Intent i = new Intent(this, InfoActivity.class);
            i.putExtra("xpos", v1);
            i.putExtra("ypos", v2);
            // Uses request code 101, the same one spendMood uses.
            zoomAnimation(i, view, v1, v2, 101);
        }
        catch(Exception e)
        {
        }
    }

    protected void spendMood(View view)
    {
        try
        {
            int v1 = (int)view.getPivotX();
            int v2 = (int)view.getPivotY();
            Intent i = new Intent(this, MoodPickerActivity.class);
            i.putExtra("xpos", v1);
            i.putExtra("ypos", v2);
            // Same launch pattern as spendCalendar, aimed at the mood picker.
            zoomAnimation(i, view, v1, v2, 101);
        }
        catch(Exception e) { }
    }

    /**
     * Routes through onBackPressed, so a tap gets the same hide animation as the back key.
     */
    public void tapBack(View view)
    {
        try
        {
            onBackPressed();
        }
        catch(Exception e) { }
    }

    protected void updatePaidCoins(int i)
    {
        try
        {
            // A negative server count is treated as zero.
            if(i < 0)
                i = 0;
            // Replaces rather than adds to the remote counter, so it always holds the latest
            // server count times 1000. Example: a reply of 3 stores "3000".
            String payload = String.valueOf(i * 1000);
            String prev = AppUtils.getPref(this, "coins_remote");
            AppUtils.putPref(this, "coins_remote", payload);
        }
        catch(Exception e) { }
    }

    /**
     * If no ad has loaded yet, this shows the no-ads toast (type 0). Coins are credited later
     * through onUserRewarded, not here.
     */
    protected void watchEarn()
    {
        try
        {
            if(rewardedAd.isReady())
                rewardedAd.showAd();
            else
                showToast(0, 0, this);
        }
        catch(Exception e) { }
    }

    protected void zoomAnimation(Intent intent, View view, int i, int j, int k)
    {
        try
        {
            // With no source view, the scale-up starts from the activity's content view.
            View animateView = view == null ? getWindow().getDecorView().findViewById(android.R.id.content) : view;
            // Scales up from point (i, j) starting at zero size; k is passed on as the request
            // code.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(animateView, i, j, 0, 0);
            ActivityCompat.startActivityForResult(this, intent, k, options.toBundle());
        }
        catch(Exception e) { }
    }

    /**
     * Matches the request code passed by spendMood and spendCalendar.
     */
    protected static final int AC_MOODPICKER = 101;
    protected static final boolean ADEBUG = false;
    protected static final String APPLOVIN_REWARD = "YOUR_APPLOVIN_REWARD_UNIT_ID";
    /**
     * EARNED and ERR_NO_ADS match the type values showToast checks.
     */
    protected static final int EARNED = 1;
    protected static final int EARN_BUY = 1000;
    protected static final int EARN_BUY_MAX = 5000;
    /**
     * EARN_WATCH and EARN_BUY equal the literal 50 and 1000 used for rewards, purchases and button
     * labels.
     */
    protected static final int EARN_WATCH = 50;
    protected static final int ERR_NO_ADS = 0;
    protected static final boolean INAPP_ENABLED = true;
    protected static final boolean REWARD_ENABLED = true;
    protected static final int SPEND = 50;
    protected static final String TAG = "mg:Coins";
    protected static final boolean TEST = false;
    protected static final String TRUE = "1";
    protected static boolean alive;
    private MaxRewardedAd rewardedAd;
    protected View viewToReveal;
    /**
     * Decides whether back animates first (false) or finishes directly (true).
     */
    protected boolean no_reveal_animation;
    protected int xpos;
    protected int ypos;
    protected TextView status;
    /**
     * Number of load failures in a row, used for the backoff delay; onAdLoaded resets it.
     */
    private int retryAttempt;


}
