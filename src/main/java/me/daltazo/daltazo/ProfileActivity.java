package me.daltazo.daltazo;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class ProfileActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
	
	
	protected View revealView = null;
	protected boolean exiting = false;
	protected EditText codeField;
	protected EditText emailField;
	protected Button phoneButton;
	protected Button emailButton;
	protected ImageButton submitButton;
	protected GoogleApiClient googleApiClient;
	protected boolean animating = false;
	protected boolean googleButtonVisible = false;
	protected int revealX = 0;
	protected int revealY = 0;
	protected int loginCount = 0; // number of different logins
	protected final float scaleFactor = 0.2f; // scale increase of welcome text
	protected Dialog dialog = null;
	
	// linked logins
	protected boolean phoneLinked = false;
	protected boolean emailLinked = false;
	protected boolean googleLinked = false;
	protected boolean facebookLinked = false;
	private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        // this receiver is for getting the latest phone number
	        // phone verification
	        String phoneNumber = intent.getStringExtra("phone_number");
	        if(phoneNumber != null) {
	        	// mark phone login
	        	onPhoneVerified(phoneNumber);
	        	// display welcome message
	        	showWelcomeAnimation(phoneNumber,1200);
	        }
	    }
	};
	
	protected boolean getOnboarding() {
		
		// get state of onboarding
		// TRUE --- user is still onboarding,
		// FALSE --- finished
		
		boolean state = false;
		
		try {
			String onboard = AppUtils.getPref(this, "onboard");
			
			if(onboard == null){
				// user did not complete onboarding yet
				state = true;
			}
			
		}catch(Exception e) {
			
		}
	 	 
		return state;
	}
	
	protected void finishOnboarding() { 
		// exit
		try {
			// store that onboarding is done
			AppUtils.putPref(this, "onboard", "ok");
			
			// call main app
	    	Intent i = new Intent(ProfileActivity.this,MainActivity.class);
	        // exit using animation options
	        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
					    ProfileActivity.this,AttrIds.enterAnim, AttrIds.exitAnim);
	
	    	ContextCompat.startActivity(ProfileActivity.this,i,options.toBundle());
	    	finish();
			
		}catch(Exception e) {}
	}
	
	@Override
	public void onBackPressed() {
		// handle back press
		
		try {
			
			if(getOnboarding() == true){
				
				// finish onboarding
				finishOnboarding();
				
			}else{
			
			
				if(exiting == true){
					
					// we finished the animation
					super.onBackPressed();
					
				}else{
					
					// revert the circular animation at back button press
					AppUtils.hideCircle(revealView, revealX, revealY);
				
					// go back after preset delay
					goBack();
				}
				
			}
			
		}catch(Exception e) {}
	}

	public void tapBack(View v) {
		onBackPressed();
	}
	
	protected void goBack() {
		
		final Runnable goBack = new Runnable() {
		    public void run() {
		    	
		    	// make invisible animation view
		    	// to avoid flicker
		    	if(revealView != null){
		    		revealView.setVisibility(View.INVISIBLE);
		    	}
		    	
		    	// go back
		    	onBackPressed();
		    	
		    }
		};
		
		new Handler(Looper.getMainLooper()).postDelayed(goBack, 400);
		
		exiting = true;
		
	}
	
	protected void updateHintViews() {
		
		// hide hint views if necessary
		
		try {
			
			TextView labelText = (TextView)findViewById(ViewIds.headText);
			TextView hintText = (TextView)findViewById(ViewIds.hintText);
			
			if(loginCount >= 2){
				
				// hide hint and label
				hintText.setVisibility(View.INVISIBLE);
				labelText.setVisibility(View.GONE);
				
			
			}else if(loginCount == 1){
				// hide only hint
				labelText.setText(getResources().getString(StringIds.profileHeader));
				hintText.setVisibility(View.INVISIBLE);
			}
			
		}catch(Exception e) {
			
		}
	}
	
	protected void updatePhoneButton() {
		
		// update phone button
		
		try {
			
			// hide phone button when phone login exists
			if(phoneLinked == true){
				hidePhoneButton();
			}
			// update views
			updateHintViews();
			
		}catch(Exception e) {
			
		}
	}
	
	protected void showMessageDialog(final int state) {
		
		try {
			
			// get email
			final String email = emailField.getText().toString();
			
			if(dialog != null){
				dialog.dismiss();
				dialog = null;
			
			}
			
			dialog = new Dialog(this);
			final Dialog newDialog = dialog;
			
			newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			int dimColor = ContextCompat.getColor(this,ColorIds.dialogBackground);
			newDialog.getWindow().setBackgroundDrawable(new ColorDrawable(dimColor));
			
			newDialog.setContentView(LayoutIds.messageDialog);
			
			Button dialogButton = (Button) newDialog.findViewById(ViewIds.dialogOk);
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	try {
					    newDialog.dismiss();
			    	}catch(Exception e) {}
			    }
			});
			
			
		    Button negativeButton = (Button) newDialog.findViewById(ViewIds.dialogCancel);
		    // if button is cancel
		    negativeButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	try {
		        		// clear text
		        		emailField.setText("");
		        		// close dialog
				    	newDialog.dismiss();
		        	}catch(Exception e) {}
				}
		    });
		    
		    negativeButton.setVisibility(View.GONE);
		        
			TextView messageText = (TextView) newDialog.findViewById(ViewIds.dialogMessage);
			
			String messageOut = "";
			
			String loginDomain, laterText;
			
			switch (state) {
			
			case 0:
				
				laterText = getResources().getString(StringIds.emailSentInfo);
				
				messageOut =
						getResources().getString(StringIds.emailSentPrefix) +
						" " + email + "\n\n" + laterText;
			
				break;
			
			case 1:
				// verification code is wrong
				messageOut =
						getResources().getString(StringIds.codeWrong) + " " +
						getResources().getString(StringIds.codeWrongHint);
				break;
			
			case 2:
				messageOut = getResources().getString(StringIds.emailInvalid);
				break;
			case 3:
				messageOut = getResources().getString(StringIds.connectionFailed);
				break;
				
			case 4:
				messageOut = getResources().getString(StringIds.codeRejected);
				break;
				
			case 5:
				
				loginDomain = getResources().getString(StringIds.loginRequired);
				String loginUrl = getResources().getString(StringIds.loginRequiredInfo);
				messageOut = loginDomain + loginUrl;
				
				break;
				
			case 6:
				messageOut = getResources().getString(StringIds.loginFailed);
				break;
				
			case 7:
				// output success message for new code
				messageOut = getResources().getString(StringIds.loginSuccess);
				break;
				
			case 8:
				// output confirmation message for email
				messageOut = getResources().getString(StringIds.confirmationSent);
				break;
				
			case 9:

				laterText = getResources().getString(StringIds.emailSentInfo);
				
				String confirmEmail = getResources().getString(StringIds.emailSentPrefix);
				
				String inUseText = getResources().getString(StringIds.emailInUse);
				
				String noText = getResources().getString(StringIds.dialogNo);
				
				String yesText = getResources().getString(StringIds.dialogYes);
				
				messageOut = confirmEmail + " " +
						email + "\n\n" + laterText;
			
				messageOut += "\n\n" + inUseText;
				
				// set labels for OK and Cancel
				dialogButton.setText(yesText);
				negativeButton.setText(noText);
				
				// show negative button
				negativeButton.setVisibility(View.VISIBLE);
				
				break;
				
			case 10:
				loginDomain = getResources().getString(StringIds.emailAlreadyConfirmed);
				messageOut = loginDomain + " " + email;
				
				break;
			}
			
			// if necessary prevent empty dialog
			if(messageOut.isEmpty()){
				return;
			}
			
			// set output
			messageText.setText(messageOut);
			
			newDialog.show();
			
		}catch(Exception e){}
		
	}
	
	protected void showMessageLater(final int state) {
		// show a message during second thread
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					showMessageDialog(state);
				}catch(Exception e) {}
			}
		});
	}
	
	protected void handleServerResponse(String response) {
		
		// handle response from server during login
		
		try {
			
			JSONArray arrResponse = new JSONArray(response);
			String status = arrResponse.getString(1);
			String sid = arrResponse.getString(3);
			int gender = 7;
			
			try {
				gender = arrResponse.getInt(4);
			}catch(Exception e) {}
			
			// store data
			SyncHelper.saveLogin(this,sid,gender);
			
			long authorId = -1;
			
			if ("1".equals(status)) {
				resetLogin();
				// login failed, output message
				showMessageLater(6);
				return;
				
			}else if("2".equals(status)){
				
				// login has succeeded
				// login author id
				try {
					// try parsing as string
					authorId = Long.parseLong(arrResponse.getString(2));
				}catch(Exception e) {}
				
				if(authorId < 0) {
					// parse as integer
					try {
						authorId = arrResponse.getInt(2);
					}catch(Exception e) {}
				}
				
				// fetch profile data
				fetchProfileData(sid);
				
				// mark calendar onboarding planned
				markCalendarOnboard();
				
				// display success message
				showMessageLater(7);
			}
			
		}catch(Exception e) {
			resetLogin();
			// unexpected response, output message
			showMessageLater(6);
		}
	}
	
	 protected boolean isValidEmail(String email){ 
 	   // return true on valid email
 	   
 	   boolean isValid = false;
 	   
 	   try {
 		   if(email.matches(AppSettings.emailPattern) &&
 				   email.length() > 2) {
 			   isValid = true;
 		   }
 		   
 	   }catch(Exception e) {
 		   
 	   }
 	   
 	  return(isValid); 
 	}

	protected boolean isValidCode(String code){
 	   // return true on valid code
 	   
 	   boolean isValid = false;
 	   
 	   try {
 		   if(code.matches("[0-9]+") &&
 				   code.length() == 6) {
 			   isValid = true;
 		   }
 		   
 	   }catch(Exception e) {
 		   
 	   }
 	   
 	  return(isValid); 
 	}
	
	protected void handleGoogleResult(Intent data) {
        
        try {
        	
        	// handle result for Google sign-in
        	
        	GoogleSignInResult result =
        			Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        	
            if (result.isSuccess()) {
            	
            	GoogleSignInAccount acct = result.getSignInAccount();
            	// get name 
            	String userName = acct.getDisplayName();
            	// get email
            	String email = acct.getEmail();
            	acct.getId();
            	acct.getIdToken();
            	// get photo
            	Uri photoUrl = acct.getPhotoUrl();
            	
            	// output hello message
            	if(userName != null){
            		// show welcome animation
            		showWelcomeAnimation(userName,1200);
            	}
            	
            	if(email != null){
            		
            		// store data
                	saveGoogleAccount(userName,email,photoUrl);
                	
                	// inform main activity about new account
                	// so it can be used on next screens
                	broadcastProfileChange("profile_google");
            	}
            	
            }else{
            	// report error status
            	String errorCode = CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
            	String errorMessage = result.getStatus().toString();
            	
            	// message includes device info
            	reportError("google: status " + errorCode);
            }
        } catch(Exception e) {
        	
        }
    }
	
	protected void broadcastProfileChange(String event) {
		// inform main activity about profile changes
		
		try {
			
			Intent intent = new Intent("profile_change");
			intent.putExtra("profile_source", event);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			
		}catch(Exception e) {
			
		}
	}
	
    protected void showWelcomeAnimation(String username, int duration) {
    	
    	// display welcome message
    	
    	try {
    		
    		if(animating == true){
        		// already animated
        		return ;
        	}
        	// set flag
        	animating = true;
    		
    		username.length();
        	
        	AnticipateInterpolator anticipate = new AnticipateInterpolator(1.5f);
        	
        	final TextView nameText = (TextView)findViewById(ViewIds.nameText);
        	TextView headText = (TextView)findViewById(ViewIds.headText);
        	
        	RelativeLayout layoutParent = (RelativeLayout)findViewById(ViewIds.parentLayout);
        	LinearLayout layoutMain = (LinearLayout)findViewById(ViewIds.mainLayout);
        	
        	int greetID = ViewIds.greetText;
        	
        	if(AppSettings.apiVersion == 1){
        	
        		greetID = ViewIds.greetText;
        		
        	}else{
        		
        		greetID = ViewIds.greetTextAlt;
        	}
        	
        	View greetText = findViewById(greetID);
        	
        	// set texts
        	
        	String preString = getResources().getString(StringIds.welcomePrefix);
        	String afterString = getResources().getString(StringIds.profileHeader);
        	
    		nameText.setText(preString + ":  " + username);
    		headText.setText(afterString);
    		
    		// get width
    		float parentWidth = layoutParent.getWidth();
    		
    		// animation destination
    		final float destX = 0.0f;
    		
    		// start left outside of the parent
    		float translateX = layoutParent.getTranslationX() - parentWidth;
    		
    		nameText.setTranslationX(translateX);
    		nameText.setTranslationY(6.0f);
    		nameText.setVisibility(View.VISIBLE);
    		
    		greetText.setTranslationX(translateX);
    		greetText.setTranslationY(46.0f);
    		greetText.setVisibility(View.VISIBLE);
    		
    		// define animation
    		
    		ViewPropertyAnimator mainAnimator =
    				layoutMain.animate().yBy(200);
    		mainAnimator.setDuration(duration);
    		
    		greetText.animate().x(destX).setInterpolator(anticipate).setDuration(duration); 
    		final ViewPropertyAnimator animName =
    				nameText.animate();
    		animName.x(destX).setInterpolator(anticipate).setDuration(duration);
    				
    		ImageView[] views = getAccountIcons();
    		
    		int distance1 = (int)(AppUtils.getDensity(this)*24.0f);
    		
    		if(views != null){
    			
    			int destX1 = 16;
    			int destY1 = 12;
    			
        		for(int cnt = 0; cnt < views.length; ++cnt){
        			
        			int destX2 = destX1;
        			int destY2 = destY1;
        			
        			if(cnt % 2 != 0){
        				// account is # 2
        				destX2 += distance1;
        			}
        			
        			if(cnt > 1){
        				// second row
        				destY2 += distance1;
        			}
        			
        			views[cnt].setTranslationX(destX2);
        			views[cnt].setTranslationY(destY2);
            		views[cnt].setVisibility(View.VISIBLE);
        			views[cnt].animate().x(destX2).setInterpolator(anticipate).setDuration(duration);
        		}
    		}
    		
    		// fade background
    		mainAnimator.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator arg0) {
					
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// increase size
					animName.scaleXBy(scaleFactor).scaleYBy(scaleFactor).setDuration(2400).setListener(null).setInterpolator(null);
					
					animateBackgroundPulse(nameText);
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}

				@Override
				public void onAnimationStart(Animator arg0) {
					
				}
			});
	    	
    	}catch(Exception e) {
    		
    	}
    }
    
    protected void animateBackgroundFade(TextView view){
    	// let background change,
    	// for example useful at welcome user fade
    
    	try {
    		
    		int backColor = Color.argb(170, 251, 192, 45);
      		int backColorFade = Color.argb(0, 255, 249, 196);
      		
      		if(AppSettings.apiVersion == 2){
      			backColor = Color.argb(170, 81, 45, 168);
      			backColorFade = Color.argb(0, 103, 58, 183);
      		}
      		
      		final ObjectAnimator backDraw = ObjectAnimator.ofInt(view, "backgroundColor", 
      					backColor, backColorFade);

      			backDraw.setDuration(1200);
      			backDraw.setEvaluator(new ArgbEvaluator());
      			
      			backDraw.start();

    	}catch(Exception e) {}
    }
    
    protected void animateBackgroundPulse(final TextView view){
    	// use background fade twice
    
    	try {
    		
    		int backColor = Color.argb(0, 255, 249, 196);
      		int backColorFade = Color.argb(170, 251, 192, 45);
      		
      		if(AppSettings.apiVersion == 2){
      			backColor = Color.argb(0, 103, 58, 183);
      			backColorFade = Color.argb(170, 81, 45, 168);
      		}
      		
      		final ObjectAnimator backDraw = ObjectAnimator.ofInt(view, "backgroundColor", 
      					backColor, backColorFade);

      			backDraw.setDuration(1200);
      			backDraw.setEvaluator(new ArgbEvaluator());
      			
      			backDraw.start();
      			
      			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
       			 @Override
       			 public void run() {
       				animateBackgroundFade(view);
       			 }
       			}, 1200);

    	}catch(Exception e) {}
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (requestCode == 9001) {
	        handleGoogleResult(data);
	    }
	}
	
	protected void submitEmail(String email) {
		
		// submit new email to server
		
		try {
			
			Button submitButton = emailButton;
			
    		// change button color while submit
    		final int messageState = 8;
    		
    		int lightColor = AppUtils.resolveThemeAttrData(this,
    				AttrIds2.highlightColor);
    		
    		submitButton.setBackgroundColor(lightColor);
    		
    		// store tmp email for later use,
    		// e.g. at keyboard hide
    		AppUtils.putPref(this, "tmp_email_me", email);
    		
    		// create code to verify email
    		String deviceInfo = AppUtils.buildDeviceInfo(ProfileActivity.this);
    		
    		String urlGen = AppSettings.appUrl +
    						"1" + AppSettings.emailParam +
    						Uri.encode(email) + deviceInfo; 
    		
    		// set neutral button color
    		final int baseColor = AppUtils.resolveColor(this,
    				ColorIds.buttonBase);
    		
    		final Button fixedButton = submitButton;
    		
    		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
  			 @Override
  			 public void run() {
  				fixedButton.setBackgroundColor(baseColor);
  			 }
  			}, 80);
    		
    			// show 'please confirm the link'
    		
    			showMessageLater(messageState);
    		
    		sendRequestWithCallback(urlGen,1,email,"");
    		
		}catch(Exception e) {
			
		}
	}
	
	protected void setupEmailButton() {
		
		// add email submit button
		
		try {
			
			final boolean alreadyConfirmed = emailLinked;
			final EditText emailInput = emailField;
			
    		Button submitButton = (Button)findViewById(ViewIds.emailButton);
    		emailButton = submitButton;
    		
    		// set button method
    		submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	
                	// submit email
                	
                	String email = emailInput.getText().toString().trim();
                	
                	// check if already confirmed
 	               	if(alreadyConfirmed == true) {
 	               		// output message
 	               		showMessageDialog(10);
 	               		
 	               		return ;
 	               	}
                	
                	// check if email is valid
                	boolean validEmail = isValidEmail(email);
                	
                	if(!validEmail){
                		// output wrong message
                		showMessageDialog(2);
                		
                		return ;
                	}
                    
                	submitEmail(email);
                }
            });
			
		}catch(Exception e) {}
		
	}
	
	protected void setCodeText(String code) {
		
		// set code number to verification field
		
		try {
			codeField.setText(code);
		}catch(Exception e) {}
	}
	
	protected void saveLastLogin(int selectedAccount) {
		// store which account was used at last login
		
		try {
			AppUtils.putPref(this, "login", String.valueOf(selectedAccount));
		}catch(Exception e) {}
	}
	
	protected void resetLogin() {
		try {
			// login failed, delete login data
			SyncHelper.clearLogin(this);
		}catch(Exception e) {}
	}
	
	protected void showToast(int messageId) {
		// output message
		try {
			Toast.makeText(this,
					getResources().getString(messageId),Toast.LENGTH_LONG).show();
		}catch(Exception e) {}
	}
	
	protected void markCalendarOnboard() {
		// store that calendar onboarding is done or pending
		try {
			AppUtils.putPref(this, "cal_onboard", "1");
			
			if(loginCount > 1) {
				// first calendar onboarding
				// was already carried out
				// no duplication necessary
				return ;
			}
			
			// add calendar automatically
			SyncHelper.sendLoginCheck(this);
			
		}catch(Exception e) {}
	}
	
	protected void fetchProfileData(String sid) {
		// fetch latest profile data
		
		try {
			
			if(AppUtils.getAuthorId(this) > 0){
				// only fetch when no author id is stored
				return ;
			}
			
			// fetch data using server
			String deviceId = Uri.encode(AppUtils.getAndroidId(this));
			String urlRequest = AppSettings.appUrl +
					"14" + AppSettings.sidParam +
					sid + AppSettings.mobidParam +
					deviceId;
			
			sendRequest(urlRequest,14);
			
		}catch(Exception e) {}
	}

	protected void onLoginSuccess(final String email, final String code) {
		// login succeeded
		
		if(email == null || code == null){
			return ;
		}
		
		try {
			// store valid data for later use
			AppUtils.putPref(this, "email_me", email);
			AppUtils.putPref(this, "email_code", code);
			
			// store which account was used
			saveLastLogin(1);

			// save to server
			
			sendRegistration();

			// increase login count
			loginCount++;
			
			// update password field with code
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						setCodeText(code);
						updateHintViews();
					}catch(Exception e) {}
				}
			});
		
		}catch(Exception e) {
			
		}
	}
	
	protected void saveGoogleAccount(String name, String email, Uri picture) {
		// save use google account to file for later use
		
		try {
			// store account details
			if(name != null){
				AppUtils.putPref(this, "name_google", name);
			}
			
			if(email != null){
				AppUtils.putPref(this, "email_google", email);
			}
			
			if(picture != null){
				AppUtils.putPref(this, "photo_google", picture.toString());
			}
			
			// hide google button
			hideGoogleButton();
			
			saveLastLogin(2);
			
			// save to server
			sendRegistration();
			
			// increase login count
			loginCount++;
			updateHintViews();
		
		}catch(Exception e) {
			
		}
	}
	
	protected void onPhoneVerified(String phoneNumber){
		// phone verification complete
		
		try {
			hidePhoneButton();
			
			// store which account was used
			saveLastLogin(4);
			
			// save to server
			sendRegistration();
			
			// increase login count
			loginCount++;
			updateHintViews();
			
			// inform main activity about new account
        	// so it can be used on next screens
        	broadcastProfileChange("profile_phone");
		
		}catch(Exception e) {
			
		}
	}
	
	protected void sendRequest(String url, int requestCode){
		// send non-blocking request to server
		
		try {
			Request request = new Request.Builder()
  	 	          .url(url)
  	 	          .build();
          
          AppSettings.client.newCall(request).enqueue(new Callback(){

 			 @Override
 			 public void onFailure(Call arg0,
 					 		IOException arg1) {
 					// request failed
 				 
 			 }

 			 @Override
 			 public void onResponse(Call arg0,
 					 		Response response) throws IOException {
 				
 				 if(response.isSuccessful()){
 					 // wait for answer
     				String responseText = response.body().string();
     				
     				switch(requestCode){
     				case 14:
     					// process profile data
         				
     					// store data
     					saveBirthYear(responseText);
     					
     					break;
     				}
 				 }
 				 // clean resources
 				 AppUtils.closeResponse(response);
 			 }
 			});
          
      }catch(Exception e) {}
	}
	
	protected void sendRequestWithCallback(String url, 
			final int requestCode,
			final String email,
			final String code){
		// send request using callback
		// prevent blocking
		
		try {
			Request request = new Request.Builder()
 	 	          .url(url)
 	 	          .build();
          
	          AppSettings.client.newCall(request).enqueue(new Callback(){

				 @Override
				 public void onFailure(Call arg0,
						 		IOException arg1) {
						// request has failed
						 
						// output connection failed message
						showMessageLater(3);
						
						arg1.printStackTrace();
						 
				 }
			
				 @Override
				 public void onResponse(Call arg0,
						 		Response response) throws IOException {
					 
					 if(response.isSuccessful()){
		 					// wait for answer
		     				String responseText = response.body().string();
		     				
		     				int messageState = -1;
		     				
		     				try {	
		     					messageState = Integer.parseInt(responseText);
		     				}catch(Exception e) {}
		     				
		     				switch(requestCode){
		     				case 0:
		     					// process login data
		     					handleServerResponse(responseText);
		     					break;
		     					
		     				case 1:
		     					// process result
		     					if("1".equals(responseText)){
		     						
		     						// decide on number of logins
		     						if(loginCount <= 0){
		     							// no login available yet
		     							showMessageLater(9);
		     						}else{
		     							// confirmation completed
			     						showMessageLater(0);
		     						}
		     						
		     					}else if("2".equals(responseText)){
		     						// email is already confirmed
		     						
		     						// confirmation completed
			     					showMessageLater(0);
		     					}else{
		     						//confirmation failed,
		     						//show corresponding message
		     						showMessageLater(1);
		     					}
		     					
		     					break;
		     					
		     				case 2:
		     					
		     					if(messageState == 1){
		     						// login has succeeded
		     						onLoginSuccess(email,code);
		     						
		     					} else {
		     						// invalid code, display error message
		     						showMessageLater(4);
		     					}
		     					
		     					break;
		     				}
					 }else{
						// display failed message
							
						// connection failed, report as timeout
			     		showMessageLater(3);
					 }
					 // clean resources
 					 AppUtils.closeResponse(response);
				 }
			 });
          
      }catch(Exception e) {}
	}
	
	protected void checkIntentCode() {
    	// check if code is available
    	
    	try {
    		
    		String code = getIntent().getStringExtra("code");
    		
    		if(code != null) {
    			// send code to server
    			sendVerifyCode(emailField.getText().toString().trim(),
    					code);
    			
    		}
    		
    	}catch(Exception e) {}
    	
    }
	
	protected void saveBirthYear(String response){
		// store birth year
		
		try {
			
			int birthYear = 0;
			// check response
			
			try {
				birthYear = Integer.parseInt(response);
			}catch(Exception e) {}
			
			if(birthYear <= 0){
				// invalid response
				return ;
			}
			
			// store value in file
			AppUtils.putPref(this, "birthyear", response);
			
		}catch(Exception e) {}
	}
	
	protected void sendVerifyCode(String email, String code) {
		// verify entered code on server
		
		try {
			String urlCheck = AppSettings.appUrl +
					"2" + AppSettings.emailParam +
					Uri.encode(email) + AppSettings.codeParam +
					code;
			
			sendRequestWithCallback(urlCheck,2,email,code);
		
		}catch(Exception e) {}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	AppUtils.setFullscreen(this);
        	
        	if(AppUtils.isAlwaysTrue() == true) {
        		// restrict portrait mode
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	}
        	
        	// get login data
	       	loadLoginState();
	       	
        	AppUtils.setAppTheme(AppSettings.apiVersion,this);
            setContentView(LayoutIds.activityProfile);
            revealAnimation();
            setupGoogleSignIn();
            setupViews();
            updatePhoneButton();
            showSavedName();
            
            // look for code
            checkIntentCode();
            
            registerKeyboardListener();
            registerBroadcast();
            
        }catch(Exception e){}
    }

    protected void setupViews() {
	 	 // load saved email
	 	 loadSavedEmail();
	 	 
	 	 // setup submit button
	 	 setupSubmitButton();
	 	 
	 	 setupEmailButton();
    }

    @Override
    public void onDestroy() {
    	try {
    		unregisterBroadcast();
    	}catch(Exception e){}
    	super.onDestroy();
	}

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        // connection failures are ignored
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// window got active
    	
    	try{
	    	// adjust min height of background screen
    		// to always fill whole screen
    		RelativeLayout mainView = (RelativeLayout)findViewById(ViewIds.parentLayout);
    		int mainHeight = mainView.getHeight();
    		mainView.setMinimumHeight(AppUtils.getScreenHeight(this) -
    				(int)(60.0f*AppUtils.getDensity(this)));
    		
    	}catch(Exception e) {}
    }
    
    protected void onKeyboardVisibility(boolean visible){
    	// handle keyboard visibility and clipping
    	// TRUE --- keyboard hidden, views visible
    	// FALSE --- keyboard visible, views hidden
    	
    	int visibilityMode = (visible) ?
    			View.VISIBLE : View.GONE; 
    	try {
    		
    		View verifyOverlay = findViewById(ViewIds.verifyOverlay);
    		View googleButton = findViewById(ViewIds.googleSignIn);
    		
    		if(verifyOverlay != null){
    			// set visibility and clipping mode
    			verifyOverlay.setVisibility(visibilityMode);
    			
    		}
    		
    		// check google button
    		if(googleButtonVisible == true){
    			// update visibility
    			googleButton.setVisibility(visibilityMode);
    		}
    		
    		// if keyboard was closed,
    		// store email in temporary way
    		if(visible == true && emailLinked == false){
    			
    			String email = emailField.getText().toString().trim();
    			if(!AppUtils.isNullOrEmpty(email)){
    				
    				// store email if valid
    				if(isValidEmail(email)) {
    					AppUtils.putPref(this, "tmp_email_me", email);
    				}else{
    					
    					// show invalid message
    					showMessageDialog(2);
    				}
    			}
    		}
    		
    	}catch(Exception e) {}
    	
    }
    
    protected void checkGoogleButtonVisible() {
    	// check if google sign in button is visible
    	
    	try {
    		
    		View googleButton = findViewById(ViewIds.googleSignIn);
    		if(googleButton.getVisibility() == View.VISIBLE){
    			googleButtonVisible = true;
    		}else{
    			googleButtonVisible = false;
    		}
    		
    	}catch(Exception e) {}
    }
    
    protected void registerKeyboardListener(){
    	// check if keyboard is open or close
    	
    	try {
    		
			final View activityRootView =
					getWindow().getDecorView();
   			
   			checkGoogleButtonVisible();
			
			final int minimumDiff = 150;
			
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener() {
			    	private int lastHeight = 0;
			    	private final Rect screenBounds = new Rect();
			    	@Override
			        public void onGlobalLayout() {
			    		
			    		activityRootView.getWindowVisibleDisplayFrame(screenBounds);
			    		final int screenHeight = screenBounds.height();
			    		
			    		if(lastHeight != 0){
			    			if(lastHeight > screenHeight + minimumDiff) {
				    			int heightDiff = activityRootView.getHeight() -
				    					screenBounds.bottom;
				   
				    			// keyboard got visible
				    			onKeyboardVisibility(false);
			    			
				    		}else if(lastHeight + minimumDiff < screenHeight) {
				    			// keyboard got hidden
				    			
				    			onKeyboardVisibility(true);
				    		}
			    		}
		    			
	    				lastHeight = screenHeight;
			   	  }
			 });
    		
    	}catch(Exception e) {}
    }
    
    protected void registerBroadcast(){
	    // register listener for phone verification
		try {
			LocalBroadcastManager.getInstance(this).registerReceiver(
					phoneReceiver,new IntentFilter("phone_number_verified"));
		}catch(Exception e) {}
	}

	protected void unregisterBroadcast(){
	    // unregister listener
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					phoneReceiver);
		}catch(Exception e) {}
	}
    
    protected void reportError(String errorContent){
    	// transmit error to server
    	
    	try {
    		
    		String deviceInfo = AppUtils.buildDeviceInfo(this);
    		errorContent = Uri.encode(errorContent);
    		
    		String urlSubmit = AppSettings.appUrl +
  					"13" + AppSettings.msgParam +
  					errorContent + deviceInfo;
  			
    		sendRequest(urlSubmit,13);
    		
    	}catch(Exception e) {}
    }
    
    protected void loadSavedEmail(){
    	// load saved email
    	
    	try {
    		
    		// set text
    		emailField =
    				(EditText) findViewById(ViewIds.emailField);
	    	
    		codeField =
    				(EditText) findViewById(ViewIds.codeField);
    		// find saved email
    		
    		if(emailLinked == true){
    			// check login data
    			String email = AppUtils.getPref(this,"email_me");
	    		String code = AppUtils.getPref(this,"email_code");
    			
	    		emailField.setText(email);
    			codeField.setText(code);
    			
    			// disable email and code
    			emailField.setEnabled(false);
    			emailField.setFocusable(false);
    			
    			codeField.setEnabled(false);
    			codeField.setFocusable(false);
    			
    		}else{
    		
    			String tmpEmail =
    					AppUtils.getPref(this, "tmp_email_me");
		    	
		    	if(tmpEmail != null){
		    		// fill email field
		    		emailField.setText(tmpEmail);
		    		
		    		if(loginCount == 0){
		    			// display info to input verification code
		    			showToast(StringIds.enterCodeHint);
		    			
		    			// set cursor on code line
			    		codeField.requestFocus();
			    		
		    		}
		    	}
    		}
    			
    	}catch(Exception e) {}
    }
    
    protected void loadLoginState(){
    	
    	// get login data
    	// check for available logins
    	
    	try {
	    		
	       	String emailL = AppUtils.getPref(this,"email_me");
			
			String facebookL = AppUtils.getPref(this,"email_fb");
			
			String googleL = AppUtils.getPref(this,"email_google");
			
			String phoneL = AppUtils.getPref(this,"name_phone");
			
			// set state
			if(emailL != null){
				emailLinked = true;
				loginCount++;
			}
			
			if(facebookL != null){
				facebookLinked = true;
				loginCount++;
			}
			
			if(googleL != null){
				googleLinked = true;
				loginCount++;
			}
			
			if(phoneL != null){
				phoneLinked = true;
				loginCount++;
			}
			
    	}catch(Exception e) {}
	      
    }
    
      protected void sendRegistration(){
       		// send registration to server
    	  	
    	  	try {
    	  		
    	  		String email = SyncHelper.getEncodedPref(this, "email_me");
    	  		String code = SyncHelper.getEncodedPref(this, "email_code");
    	  		String facebookEmail = SyncHelper.getEncodedPref(this, "email_fb");
    	  		String googleEmail = SyncHelper.getEncodedPref(this, "email_google");
    	  		String phoneName = SyncHelper.getEncodedPref(this, "name_phone");
    	  		
    	  		String name, gender, birthday, location;
    	  		
    	  		if(!AppUtils.isNullOrEmpty(facebookEmail)){
    	  			// add facebook profile details
    	  			name = SyncHelper.getEncodedPref(this, "name_fb");
    	  			gender = SyncHelper.getEncodedPref(this, "gender");
    	  			birthday = SyncHelper.getEncodedPref(this, "birthday");
    	  			location = SyncHelper.getEncodedPref(this, "location");
    	  		}else{
    	  			name = "";
    	  			gender = "";
    	  			birthday = "";
    	  			location = "";
    	  		}
    	  		
    	  		if(!AppUtils.isNullOrEmpty(googleEmail)){
    	  			// prefer google name when available
    	  			String googleName = SyncHelper.getEncodedPref(this, "name_google");
    	  			if(!AppUtils.isNullOrEmpty(googleName)){
    	  				name = googleName;
    	  			}
    	  		}
    	  		
    	  		String deviceInfo = AppUtils.buildDeviceInfo(this);
    	  		String birthYear = AppUtils.getPref(this, "birthyear");
    	  		
    	  		String urlRegister = AppSettings.appUrl +
				    "0" + AppSettings.emailParam +
				    email + AppSettings.codeParam +
				    code + AppSettings.femParam + // fb
				    facebookEmail + AppSettings.gemParam + // google
				    googleEmail + // name phone
				    AppSettings.phoneParam + phoneName + deviceInfo + AppSettings.nicParam + // name
				    name + AppSettings.genParam + // fb gender
				    gender + AppSettings.birParam + // fb birthday
				    birthday + AppSettings.locParam + // fb location
				    location + AppSettings.biryearParam +
				    birthYear; // add birthyear
		       	
    	  		sendRequestWithCallback(urlRegister,0,email,code);
		       	
    	  	}catch(Exception e) {}
        }
    
    protected void setupSubmitButton() {
    	// setup submit button
    	
    	try {
    		
    		final EditText emailInput = emailField;
    		final EditText codeInput = codeField;
    		
    		final boolean alreadyConfirmed = emailLinked;
    		
    		ImageButton submitButton = (ImageButton)findViewById(ViewIds.submitButton);
    		this.submitButton = submitButton;
    		
    		// set button method
    		submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// skip email check if account
                	// is already used for login
                	// just output message that step already done
                	
                	if(alreadyConfirmed == true) {
                		// output message
                		showMessageDialog(10);
                		
                		return ;
                	}
                	
                	// verify code by sending to server
                	
                	String email = emailInput.getText().toString().trim();
                	String code = codeInput.getText().toString().trim();

                	// check if code and email is valid
                	boolean validEmail =
                			isValidEmail(email);
                	
                	boolean validCode =
                			isValidCode(code);
                	
                	if(!validEmail){
                		
                		// clear email and put
                		emailInput.setText("");
                		
                		// set focus to email input
                		emailInput.requestFocus();
                		
                		// output wrong message
                		showMessageDialog(2);
                		return ;
                	}
                	
                	if(!validCode){
                		// clear code and put
                		codeInput.setText("");
                		
                		// set focus to code input
                		codeInput.requestFocus();
                		
                		// output wrong message
                		showMessageDialog(1);
                	}else{
                		
                		if(alreadyConfirmed == true){
                			
                			// already confirmed, send registration
                			sendRegistration();
                			
                		}else{
                		
                			// send verification code
    	                	sendVerifyCode(email,code);
                		}
                    }
                }
            });
    		
    		// load icon
    		int iconNum = DrawableIds.submitIcon;
    		
    		if(AppSettings.apiVersion == 1){
    			
    			iconNum = DrawableIds.submitIconAlt;
    		}
    		
        	// set icon
        	submitButton.setImageResource(iconNum);
    		
    	}catch(Exception e) {}
    	
    }
    
    protected ImageView[] getAccountIcons() {
    	// return account icons in available order
    	
    	try {
    		
    		ImageView[] icons = 
    				new ImageView[(googleLinked ? 1 : 0) + (phoneLinked ? 1 : 0) + (emailLinked ? 1 : 0)];
    		
    		// fill array
    		
    		int numFilled = 0;
    		
    		if(googleLinked == true){
    			icons[numFilled] = (ImageView)findViewById(ViewIds.googleIcon);
    			numFilled++;
    		}
    		
    		if(phoneLinked == true){
    			icons[numFilled] = (ImageView)findViewById(ViewIds.phoneIcon);
    			numFilled++;
    		}
    		
    		if(emailLinked == true){
    			icons[numFilled] = (ImageView)findViewById(ViewIds.emailIcon);
    			numFilled++;
    		}
    		
    		return(icons);
    			
    	}catch(Exception e) {}
    	
    	return(null);
    }
    
    protected void showSavedName() {
    	// show saved name
    	
    	try {
    		
    		String loginAccount =
    				AppUtils.getPref(this, "login");
    		
    		int accountMode = 0;
    		
    		// get mode from string
    		if(loginAccount != null){
    			accountMode =
    					Integer.parseInt(loginAccount);
    		}
    		
    		if(accountMode == 0){
    			// update to first existing account
    			
    			if(loginCount > 0){
    			
	    			if(googleLinked == true){
	    				accountMode =
	    						2;
	    				// store value for later use
	    				saveLastLogin(accountMode);
	    				
	    			}else if(facebookLinked == true){
	    				accountMode =
	    						3;
	    				saveLastLogin(accountMode);
	    				
	    			}else if(emailLinked == true){
	    				accountMode =
	    						1;
	    				saveLastLogin(accountMode);
	    				
	    			}else if(phoneLinked == true){
	    				accountMode =
	    						4;
	    				saveLastLogin(accountMode);
	    			}
	    			
    			}else{
    				
    				// no login available
    				return ;
    			}
    		}
    		
    		String storeName = "name";
    		String storeOperator = "email_me";
    		
    		if(accountMode == 2){
    			storeName = "name_google";
    			storeOperator = "email_google";
    		}else if(accountMode == 3){
    			storeName = "name_fb";
    			storeOperator = "email_fb";
    		}else if(accountMode == 4){
    			storeName = "name_phone";
    			storeOperator = "";
    		}
        	
        	String userEmail = AppUtils.getPref(this,
    				storeOperator);
        	
        	String userName = AppUtils.getPref(this,
    				storeName);
        	
        	if(userName == null && 
    				accountMode == 1 && userEmail != null){
        		// use email when no name is stored
        		userName = userEmail;
        	}
			
			if(userName != null){
				final String name = userName;
				
				// show message with little delay
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					 @Override
			 			 public void run() {
							showWelcomeAnimation(name,600);
						}
					}, 600);
			}
    		
    	}catch(Exception e) {}
    	
    }
    
    protected void hidePhoneButton() {
    	// hide phone button and mark phone login
    	
    	try {
    		if(phoneButton == null){
    			
    			// find button
    	    	 Button submitButton = (Button)findViewById(ViewIds.phoneButton);
    	    	 phoneButton = submitButton;
    		}
    		
    		phoneButton.setVisibility(View.GONE);
    		phoneLinked = true;
    		
    		// update views
    		updateHintViews();
    		
    	}catch(Exception e) {}
    }
    
    protected void revealAnimation() {
    	// reveal animation at activity start
    	
    	try {
    		View animationView = findViewById(ViewIds.revealView);
    		revealView = animationView;
    		
    		animationView.setVisibility(View.VISIBLE);
    		
    		revealX = getIntent().getIntExtra("xpos", 0);
	       	revealY = getIntent().getIntExtra("ypos", 0);
    		
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
		         // no reveal animation available
		         exiting = true;
		         
	       	}else {
		         
	    	 AppUtils.revealCircleDelayed(animationView, revealX, revealY);
	       	}
    		
    	}catch(Exception e) {}
    	
    }
    
    protected void setupGoogleSignIn() {
    	
    	try {
    		
        	SignInButton googleButton = (SignInButton) findViewById(ViewIds.googleSignIn);
         
	        if(googleLinked == true){
	        	// google account is already used for login
	        	// hide button
	        	hideGoogleButton();
	        	return ;
	        	
	        }else if(AppUtils.isPlayServicesAvailable(this) == false){
	        	// keep hidden
	        	return ;
	        }
	       	
	         GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
	        	.requestEmail()
	        	.build();
	       
	        // Create the API client and bind it to an instance variable.
	        // We use this instance as the callback for connection failures.
	        googleApiClient = new GoogleApiClient.Builder(this)
	        		.enableAutoManage(this, this)
	        		.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
	        		.build();
	       
	        googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
	               startGoogleSignIn();
                }
            });
	       
	        // set dark button
	        googleButton.setColorScheme(SignInButton.COLOR_DARK);
    		
    	}catch(Exception e) {}
    }
    
    protected void startGoogleSignIn() {
    	
    	// login via Google Sign-In
    	
    	try {
    		
    		GoogleApiClient apiClient = googleApiClient;
    		
    		if(apiClient == null){
    			// API client is not created
    			return ;
    		}
    		
    		// create intent
	    	Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
	    	if(signInIntent != null){
	    		// start activity
	    		startActivityForResult(signInIntent, 
	    					9001);
	    	}
    		
    	}catch(Exception e) {
    		
    	}
    	
    }
    
    protected void hideGoogleButton() {
    	// hide google sign in button
    	
    	try {
    		
    		SignInButton googleButton = (SignInButton) findViewById(ViewIds.googleSignIn);
			// hide button
			googleButton.setVisibility(View.GONE);
			
			googleLinked = true;
    			
    		// update views
    		updateHintViews();
    		
    	}catch(Exception e) {}
    	
    }

}
