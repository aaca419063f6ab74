/*
 * Wraps an AppLovin MAX interstitial ad that is loaded, reloaded and shown under usage limits. The
 * constructor starts SDK initialization, and the SDK callback calls createInter, which builds and
 * loads the ad only when readyLoad passes. The listener callbacks keep an ad loaded: they reload
 * after each hide or display failure, and they retry failed loads after a growing delay. showInter
 * shows the loaded ad only when readyShowInter passes, the ad is ready and the user has no paid
 * access. The interstitialAd field and retryCount are shared between the callbacks and the delayed
 * retry runnable, and every exception is swallowed.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

public class Adsmedia implements MaxAdListener {
    protected static final boolean TEST_READY = false;
    protected static final boolean ADSDEBUG = false;
    protected final static String APPLOVIN_BANNER = "YOUR_APPLOVIN_BANNER_AD_UNIT_ID";
    protected final static String APPLOVIN_INTER = "YOUR_APPLOVIN_INTER_AD_UNIT_ID";
    protected final static String TAG = "Adsmedia";
    protected final static boolean DEBUG = false;
    /**
     * Stays null until the SDK init callback runs createInter and readyLoad passes, which is why
     * every later load or show checks it for null first.
     */
    protected MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive load failures to drive the backoff delay; onAdLoaded sets it back to 0.
     */
    private int retryCount = 0;
    private Activity activity;


    /**
     * Construction only starts SDK initialization, so the ad is requested asynchronously some time
     * after the constructor returns.
     */
    public Adsmedia(Activity act)
    {
        activity = act;
        initInter();
    }

    protected void createInter()
    {
        try
        {
            // When this check fails no ad object is created, so this instance's interstitialAd
            // stays null and showInter never shows anything.
            if (readyLoad() == false) return;
            interstitialAd = new MaxInterstitialAd(APPLOVIN_INTER, activity);
            interstitialAd.setListener(this);
            interstitialAd.loadAd();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The mediation provider and logging are set before initializeSdk, and loading waits for the
     * completion callback.
     */
    protected void initInter()
    {
        try
        {
            long now = System.currentTimeMillis();
            // Initialize the SDK, then request a new ad
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            boolean verbose = false;
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(verbose);

            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener()
            {

                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    long now = System.currentTimeMillis();
                    createInter();
                }

            });
        }
        catch (Exception ex)
        {
        }
    }

    // MAX Ad Listener

    @Override
    public void onAdClicked(final MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError)
    {
        try
        {
            // Interstitial ad failed to display; load the next one
            if (interstitialAd != null) interstitialAd.loadAd();
        }
        catch (Exception eb1) {
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
    }

    /**
     * Each hidden ad triggers a new load on the same object, so another ad can be ready for the
     * next showInter.
     */
    @Override
    public void onAdHidden(final MaxAd maxAd)
    {
        try
        {
            if (interstitialAd != null)
                interstitialAd.loadAd();
        }
        catch (Exception eb1) { }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        try
        {
            // Interstitial ad failed to load. Retry with exponential backoff, capped at 64 seconds.
            retryCount++;
            // Delay is 2^min(6, retryCount) seconds: the first failure waits 2000 ms, the third
            // waits 8000 ms, and the sixth and later failures wait 64000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

            // Posting to the main looper runs the retry on the UI thread, whichever thread
            // delivered the failure.
            new Handler( Looper.getMainLooper() ).postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (interstitialAd != null)
                            interstitialAd.loadAd();
                    }
                    catch (Exception eb2) { }
                }
            }, delayMillis );
        }
        catch (Exception eb1) { }
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        // Reset retry attempt
        retryCount = 0;
    }

    /**
     * Loading needs ads enabled and a session count above 5, so the sixth session is the first
     * that loads; any exception answers false.
     */
    protected boolean readyLoad()
    {
        try
        {
            boolean flag = AppSettings.adsEnabled;
            if (flag == false) return false;
            int sessionCount = AppUtils.getStartSessionCount(activity);
            if (sessionCount <= 5) return false;
            return true;
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    /**
     * Every limit uses <=, so all must be strictly exceeded: 6 sessions, 30 s into the session and
     * 250 s since the last ad give true, while exactly 200 s since the last ad gives false.
     */
    protected boolean readyShowInter()
    {
        try {
            boolean flag = AppSettings.adsEnabled;
            if (flag == false) return false;
            int sessionSeconds = AppUtils.getSessionSeconds(activity);
            int sessionCount = AppUtils.getStartSessionCount(activity);
            int adSeconds = AppUtils.getSecondsSinceAdShown(activity);

            if (sessionCount <= 5) return false;
            if (sessionSeconds <= 25) return false;
            if (adSeconds <= 200) return false;
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    protected void showInter()
    {
        try
        {
            boolean readyInter = readyShowInter();
            if (readyInter == false) return;
            boolean readyAd = false;
            if (interstitialAd != null)
                readyAd = interstitialAd.isReady();
            boolean paid = AppUtils.hasPaidAccess(activity);
            // readyInter is already known to be true here, so the ad being ready and the user
            // having no paid access decide whether it shows.
            if ((readyInter == true) && (readyAd == true) && (paid == false))
            {
                interstitialAd.showAd();
                // The show is recorded only after showAd has been called.
                AppUtils.recordAdShown(activity);
            }
        }
        catch (Exception ex) {}
    }
}
