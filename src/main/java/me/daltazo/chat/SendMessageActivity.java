/*
 * Screen for writing a private message to one user named by the uid and nick extras. onCreate
 * themes the layout, reads the target, loads its thumbnail and shows its name. tapSend accepts at
 * most one tap per second and then calls submitMessage, which checks the text and the sender's
 * stored nick and builds a GET URL. postMessage enqueues that URL. On success onMessageSent runs
 * on the UI thread: it shows an alert, sends a "moremessages" local broadcast and closes the
 * screen. Failed requests show the connection message instead. finish is overridden to play the
 * exit transition that matches the entry one.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import me.daltazo.daltazo.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SendMessageActivity extends Activity {

	protected String targetUid = null;
	protected String targetNick = null;
	/**
	 * Time of the last accepted send tap in milliseconds; the starting value of 0 lets the first
	 * tap through.
	 */
	protected long lastSendTime = 0;
	
	/**
	 * Broadcast for sent message
	 */
	private void broadcastMoreMessages() {
		try {
			Intent intent = new Intent("moremessages");
			// LocalBroadcastManager.getInstance works from the application context, so any live
			// activity reaches the same receivers.
			LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Post sent message
	 */
	protected void postMessage(String url) {
		try {
			Request request = new Request.Builder().url(url).build();
			Call call = ChatApplication.httpClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) {
					// onResponse runs on an OkHttp thread, so onMessageSent, which shows an alert
					// and finishes the activity, is posted to the UI thread.
					if (response.isSuccessful())
						runOnUiThread(new Runnable() {
							public void run() {
								onMessageSent();
							}
						});
					else
						ChatUtils.showConnectionMessage(false);
					ChatUtils.closeResponse(response);
				}
				@Override
				public void onFailure(Call call, IOException e) {
					e.printStackTrace();
					ChatUtils.showConnectionMessage(false);
				}
			});
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Message sent successfully
	 */
	protected void onMessageSent() {
		try {
			int resId = ChatUtils.getResourceId("string", "message_sent");
			String message = ChatApplication.currentActivity.getResources().getString(resId);
			ChatUtils.showAlert(message, this);
			// The broadcast goes out before finish so other screens can refresh their message
			// lists.
			broadcastMoreMessages();
			finish();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load user's photo into specified view
	 */
	protected void loadPhoto(String url, CircleImageView circleImageView) {
		try {
			// The current nick is appended as the query string, e.g. thumbUrl + "42.jpg" becomes
			// thumbUrl + "42.jpg?Bo".
			String photoUrl = url + "?" + ChatApplication.nick;
			BitmapImageViewTarget bitmapTarget = new BitmapImageViewTarget(circleImageView) {
				@Override public void onResourceReady(Bitmap resource, Transition transition) {
					showBitmap(resource, transition);
				}
				public void showBitmap(Bitmap bitmap, Transition transition) {
					// super.onResourceReady puts the bitmap into the circle view.
					super.onResourceReady(bitmap, transition);
					if (bitmap == null)
						return;
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
				}
			};
			int defaultPhotoId = R.drawable.default_photo;
			Glide.with(this).asBitmap().load(photoUrl)
					.placeholder(defaultPhotoId).into(bitmapTarget);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load user's photo
	 */
	protected void loadUserPhoto() {
		try {
			String photoUrl = ChatApplication.thumbUrl + targetUid + ".jpg";
			CircleImageView circleImageView = (CircleImageView)
					findViewById(ChatUtils.getResourceId("id", "userphoto"));
			// The border is set before the uid check, so it shows even when no photo is requested.
			circleImageView.setBorderColor(0xff000000);
			// Without a uid the view keeps whatever image the layout gives it.
			if (targetUid == null)
				return;
			loadPhoto(photoUrl, circleImageView);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Submit composed message
	 */
	protected void submitMessage() {
		try {
			EditText txtMessage = (EditText)findViewById(ChatUtils.getResourceId("id", "editmessage"));
			String message = txtMessage.getText().toString().trim();
			// trim makes a message of only spaces count as empty, so nothing is sent.
			if (message.length() == 0)
				return;
			String nick = ChatUtils.getPref("nick");
			// With no stored nick the nick dialog opens and the send is abandoned; the user taps
			// send again afterwards.
			if (nick == null) {
				ChatUtils.showNickDialog(this, false);
				return;
			}
			String photo = ChatUtils.getPref("photo");
			String encodedNick = Uri.encode(nick);
			String encodedMessage = Uri.encode(message);
			String encodedTargetNick = Uri.encode(targetNick);
			String encodedTargetUid = Uri.encode(targetUid);
			// Example: nick Al writing "hi there" to uid 42, nick Bo gives chatUrl + "9" +
			// language params + "&ruid=42&msg=hi%20there&rnick=Bo&nic=Al".
			String url = ChatApplication.chatUrl + "9" + ChatUtils.getLangParams() +
					"&ruid=" + encodedTargetUid +
					"&msg=" + encodedMessage +
					"&rnick=" + encodedTargetNick +
					"&nic=" + encodedNick;
			postMessage(url);
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public void finish() {
		// The exit transition is chosen after super.finish, with the same sound setting test used
		// in onCreate.
		super.finish();
		try {
			if (ChatApplication.soundEnabled)
				ChatUtils.transitionZoomOutFast(this);
			else
				ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
    		ChatUtils.initResources();
    		int layoutId = ChatUtils.getResourceId("layout", "sendmessage");
    		ChatUtils.enterFullscreen(this);
    		if (ChatApplication.soundEnabled)
    			ChatUtils.transitionZoomInFast(this);
    		else
    			ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);
    		ChatUtils.applyTheme(ChatApplication.version, this);
        	setContentView(layoutId);
    		Intent intent = getIntent();
    		Bundle bundle = intent.getExtras();
    		// Without extras the layout shows with no target, and targetUid stays null.
    		if (bundle == null)
    			return;
    		targetUid = bundle.getString("uid");
    		targetNick = bundle.getString("nick");
    		loadUserPhoto();
    		if (targetNick != null) {
    			TextView txtUsername = (TextView)findViewById(ChatUtils.getResourceId("id", "username"));
    			if (txtUsername != null)
    				txtUsername.setText(targetNick);
    		}
    		Button btnSendMessage = (Button)findViewById(ChatUtils.getResourceId("id", "sendmessagebutton"));
    		ChatUtils.setSubmitLabel(btnSendMessage);
        } catch (Exception e) {
        	// do nothing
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

	/**
	 * Button handler
	 */
    public void tapBack(View v) {
    	try {
    		finish();
        } catch (Exception e) {
        	// do nothing
        }
    }

	/**
	 * Button handler
	 */
    public void tapSend(View v) {
    	try {
    		long now = System.currentTimeMillis();
    		// Example: a tap 400 ms after the last accepted one is ignored; one 1200 ms after it
    		// goes through.
    		if (now - lastSendTime < 1000)
    			return;
    		lastSendTime = now;
    		// A tap without a session still updates lastSendTime and sends nothing.
    		if (ChatUtils.hasSessionId())
    			submitMessage();
        } catch (Exception e) {
        	// do nothing
        }
    }

}
