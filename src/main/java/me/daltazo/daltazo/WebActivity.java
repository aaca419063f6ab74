/*
 * Shows the URL from the "server" extra in a full-screen WebView, opened and closed with a
 * circular reveal centred on the "xpos" and "ypos" extras. Back is handled in two passes. The
 * first starts the hide animation and schedules a delayed second call. That second call exits
 * because goBack has already set canExit. NoRedirectClient keeps every navigated link inside this
 * WebView.
 */
package me.daltazo.daltazo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity
{
	private class NoRedirectClient extends WebViewClient
	{
		/**
		 * Returning false lets the WebView load the URL itself instead of passing it to another
		 * app; the two overloads cover newer and older API levels.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
            return false;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
            return false;
        }
    }
	
	protected View revealView = null;
	protected boolean canExit = false;
	protected int revealX = 0, revealY = 0;
	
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
		// The 400 ms delay gives the hide animation time to run before the view is hidden and back
		// is replayed.
		h.postDelayed(finalizer, 400L);
		canExit = true;
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			if(canExit)
			{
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
	public void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		try
		{
			AppUtils.setFullscreen(this);
			setContentView(LayoutIds.webLayout);
			Intent intent = getIntent();
			String data = intent.getStringExtra("server");
			WebView wv = (WebView)findViewById(ViewIds.webView);
			wv.setWebViewClient(new NoRedirectClient());
			wv.loadUrl(data);
			revealAnimation();
		}
		catch(Exception e) { }
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			WebView wv = (WebView)findViewById(ViewIds.webView);
			((ViewGroup)wv.getParent()).removeView(wv);
			wv.destroy();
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
	
	protected void revealAnimation()
	{
		try
		{
			View v = findViewById(ViewIds.webRevealView);
			revealView = v;
			v.setVisibility(View.VISIBLE);
			revealX = getIntent().getIntExtra("xpos", 0);
			revealY = getIntent().getIntExtra("ypos", 0);
			// Below API 22 no reveal runs and canExit starts true, so the first back press exits
			// at once.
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
}
