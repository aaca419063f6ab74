/*
 * Opens the URL passed in the "url" extra in a full-screen, portrait WebView with JavaScript and
 * DOM storage enabled, wrapped in a LinearLayout container. onCreate builds the views with
 * makeWebView and forwards page-load progress to the window's progress feature. If a page fails to
 * load, the client swaps the WebView for a centred text view holding the error description. The
 * lifecycle overrides pass pause and resume on to the WebView, then detach and destroy it. Most
 * logging only happens when the debug flag is set.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChildActivity extends Activity {

    protected boolean debug = false;
    protected WebView webView;
    protected LinearLayout container;
    protected Context context;
    /**
     * -1 is the ARGB int for opaque white.
     */
    protected int backgroundColor = -1;
    protected int layoutSize = -1;
    /**
     * layoutSize is declared earlier, so it is already -1 here, which equals MATCH_PARENT for both
     * dimensions, with a weight of 1. The WebView, the container and the error text all share this
     * one instance.
     */
    protected LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutSize,layoutSize,1.0f);

    private class ChildWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView  view, String url) {
            if( debug) Log.i("mg:ChildActivity", "MyClient:shouldOverride url="+url);
            // Returning false keeps every navigation inside this WebView.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int err, String des, String url) {
            try {
                if( debug ) Log.i("mg:ChildActivity", "MyClient:onReceivedError err=" + err + " des=" + des + " failingUrl=" + url);
                TextView tv = new TextView(context);
                tv.setLayoutParams(layoutParams);
                tv.setText(des);
                // The size is 22 scaled by the display density, so a density of 2 gives 44 px.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*getResources().getDisplayMetrics().density);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(backgroundColor);
                container.removeView(webView);
                container.addView(tv);
            }
            catch (Exception ex ) { if( debug ) Log.i("mg:ChildActivity", "onReceivedError ex="+ex);
            }
        }
    }

    /**
     * Returns false if any step throws. In that case container may still be null and onCreate
     * skips setContentView.
     */
    private boolean makeWebView(String url) {
        boolean gotView = false;
        try {
            if( debug) Log.i("mg:ChildActivity", "makeView url="+url);
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setLayoutParams(layoutParams);
            webView.clearHistory();
            webView.loadUrl(url);
            if (debug) Log.i("mg:ChildActivity", "makeView webview=" + webView);
            final ChildWebViewClient myclient = new ChildWebViewClient();
            webView.setWebViewClient(myclient);
            webView.requestFocus();
            webView.requestFocusFromTouch();
            webView.setVerticalScrollBarEnabled(false);
            webView.setBackgroundColor(backgroundColor);
            container = new LinearLayout(this);
            container.setLayoutParams(layoutParams);
            container.setBackgroundColor(backgroundColor);
            container.addView(webView);
            if (debug) Log.i("mg:ChildActivity", "makeView container="+container);
            gotView = true;
        }
        catch (Exception ex) {  if( debug ) Log.d("mg:ChildActivity", "makeView ex="+ex); }
        return gotView;
    }

    protected void setFullScreen(Activity activity) {
        try {
            if( debug) Log.i("mg:ChildActivity", "fullScreen VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            Window win = activity.getWindow();
            if( debug) Log.i("mg:ChildActivity", "fullScreen win="+win);
            // requestFeature only works before content is set, which is why onCreate calls this
            // first. Catching Throwable also covers errors, not just exceptions.
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Throwable xx) {
            if (debug) Log.i("mg:ChildActivity", "fullScreen catch NoSuchMethodError x=" + xx);
        }
    }

    public ChildActivity() {    // constructor
        super();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try
            { if( debug) Log.d("mg:ChildActivity", "onBackPressed this="+this); }
        catch (Exception ex) { if( debug) Log.d("mg:ChildActivity", "onBackPressed ex="+ex); }
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            context = this;
            setFullScreen(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The progress feature is requested before setContentView, as window features must be.
            requestWindowFeature(Window.FEATURE_PROGRESS);      // progress indicator
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
            String url = null;
            Bundle extras = getIntent().getExtras();
            if( extras != null) url = extras.getString("url");
            if (debug) Log.d("mg:ChildActivity", "onCreate url="+url);
            boolean gotview = makeWebView(url);
            if (debug) Log.d("mg:ChildActivity", "onCreate gotview="+gotview);
            if( gotview) setContentView(container); // webView
            final Activity activity = this;
            // get progress from the WebChromeClient to the ProgressBar
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Activities and WebViews measure progress with different scales
                    activity.setProgress(progress * 100);
                    if( progress == 100 ) { activity.setTitle(""); }
                }
            });
        }
        catch (Exception ex) { if( debug ) Log.d("mg:ChildActivity", "onCreate ex="+ex); }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            if (debug) Log.d("mg:ChildActivity", "onPause webview=" + webView);
            // The exception in this catch is logged even when debug is off.
            webView.onPause();
        }
        catch (Exception ex) { Log.d("mg:ChildActivity", "onPause ex="+ex); }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (webView != null) webView.onResume();
        }
        catch (Exception ex) { Log.d("mg:ChildActivity", "onResume ex="+ex); }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The WebView is detached from its container before being destroyed.
                // super.onDestroy runs outside the try so it always runs.
                if (container != null) container.removeView(webView);
                webView.destroy();
            }
        }
        catch (Exception ex) { Log.d("mg:ChildActivity", "onDestroy ex="+ex); }
        super.onDestroy();
    }
}
