/*
 * Shows the chat rules with accept and decline actions. Accepting stores "yes" under the "rules"
 * preference and closes; declining, also reached through the back button, closes and one second
 * later sends a "ruledecline" local broadcast to any receiver registered in the same process.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RulesActivity extends Activity {

	protected final boolean wasAccepted = false;
	
	protected LayoutInflater inflater = null;
	
	// Broadcast rule decline
	
	protected void sendDeclineBroadcast () {
		
		// Posted to the main looper with a one-second delay, so it runs after finish. It sends
		// through ChatApplication.currentActivity's LocalBroadcastManager rather than this
		// activity's, and any exception there is swallowed.
		Runnable task = new Runnable() {

			public void run() {
				
				try {
					Intent intent = new Intent("ruledecline");
					LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);

				} catch (Exception e) { }
			}
		};
		
		new Handler(Looper.getMainLooper()).postDelayed(task,1000);
	}
	
	// Sets an appropriate title
	
	protected void setRulesTitle () {
		
		try {
			TextView title = (TextView)findViewById(ChatUtils.getResourceId("id", "rulestitle"));

			String text = ChatUtils.getResourceStringUpper("chatrules");

			if (text != null) title.setText(text);

		}
		catch(Exception e) { }
	}
	
	/****************** Core ******************/
	
	@Override
    public void finish() {
        super.finish();
        
		// super.finish() runs first; the transition then chosen depends on
		// ChatApplication.soundEnabled.
		try {
        // Slide back into view
        if (ChatApplication.soundEnabled) ChatUtils.transitionZoomOutFast(RulesActivity.this);
        else ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
		}
		catch(Exception e) {}
    }
	
	  @Override
	    public void onBackPressed() {	        
	        
	        try {
	        	// Back is handled as a decline: super.onBackPressed is not called, and finish
	        	// comes from tapDecline.
	        	tapDecline(null);
	        }
	        catch(Exception e) {}
			
	    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		try {
	        ChatUtils.initResources();
	        int resId = ChatUtils.getResourceId("layout", "rules");

	        ChatUtils.enterFullscreen(this);

        // Slide into view
        if (ChatApplication.soundEnabled) ChatUtils.transitionZoomInFast(RulesActivity.this);
        else ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);

        ChatUtils.applyTheme(ChatApplication.version, this);

        setContentView(resId);

			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			setRulesTitle();

		}
		catch(Exception e) {}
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
	
	/****************** Listeners ******************/
	
	 public void tapAccept (View v) {
		 
		 // Acceptance is stored before finishing, and no broadcast is sent on accept.
		 try {
			 // Store acceptance
			 
			 ChatUtils.savePref("rules","yes");
			 
			 finish();
			 
		 }
		 catch(Exception e) { }
	 }
	 
	 public void tapDecline (View v) {
		 
		 // The broadcast is scheduled before finish but delivered a second later.
		 try {
			 // Notify listeners that the rules were declined
			 
			 sendDeclineBroadcast();
			 
			 finish();
			 
		 }
		 catch(Exception e) { }
	 }
}
