/*
 * Profile screen for one user, named by the uid, nick and photo extras. onCreate reads the screen
 * width, themes the layout and reads the extras. It then calls reloadProfile, which requests the
 * profile and binds the text views; the JSON reply is posted to the UI thread and given to
 * showProfile. showProfile fills the nick, status, location, age, last-online and about fields,
 * and loadImages adds up to 30 extra images as rows in imagesLayout. A failed request opens the
 * retry dialog from showAlert. The "unfriended" receiver is registered in onCreate and removed in
 * finish and onDestroy. The tap handlers open dialogs, or start SearchActivity or
 * SendMessageActivity with the same uid and nick.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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

import org.json.JSONArray;

public class UserActivity extends Activity {

	protected CircleImageView pictureView = null;
	/**
	 * Set in onCreate; addImageView inflates each image row with it.
	 */
	protected LayoutInflater inflater = null;
	/**
	 * Container for the extra image rows; rows are appended in the order loadImage is called.
	 */
	protected LinearLayout imagesLayout = null;

	protected String userId = null;
	protected String userNick = null;
	/**
	 * The profile views stay null until bindViews runs; showProfile calls bindViews itself if
	 * statusView is still null.
	 */
	protected TextView statusView = null;
	protected TextView locationView = null;
	protected TextView ageView = null;
	protected TextView lastOnlineView = null;
	protected TextView aboutView = null;
	/**
	 * True only when the photo extra parses to a positive integer; otherwise no profile picture is
	 * requested.
	 */
	protected boolean hasPhoto = false;
	
	/**
	 * Screen width read in onCreate; extra images narrower than this are replaced by a scaled
	 * copy.
	 */
	protected int maxImageWidth = 0;

	/**
	 * Show dialog
	 */
	protected void showAlert(final int type, String message) {
		// Type 0 is the connection retry: cancel closes the screen and again reloads the profile.
		// Type 1 hides cancel and relabels again as done, which also closes the screen. For any
		// other type, again only dismisses the dialog.
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int translucentColor = ChatUtils.getResourceId("color", "color_dark_translucent");
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, translucentColor)));
			dialog.setContentView(ChatUtils.getResourceId("layout", "alert"));

			TextView text = (TextView)dialog.findViewById(ChatUtils.getResourceId("id", "alerttext"));
			// A null message falls back to the no_connection string; fetchProfile's failure path
			// relies on this.
			if (message == null) {
				int resId = ChatUtils.getResourceId("string", "no_connection");
				message = getResources().getString(resId);
			}
			text.setText(message);

			Button cancelBtn = (Button)dialog.findViewById(ChatUtils.getResourceId("id", "alertcancel"));
			// Type 1 hides the cancel button, so the again button is the only way out besides
			// dismissing the dialog.
			if (type == 1)
				ChatUtils.hideView(cancelBtn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						finish();
					} catch (Exception e) {
						// do nothing
					}
				}
			});
			Button againBtn = (Button)dialog.findViewById(ChatUtils.getResourceId("id", "alertagain"));
			if (type == 1) {
				int doneResId = ChatUtils.getResourceId("string", "done");
				String labelText = getResources().getString(doneResId);
				againBtn.setText(labelText);
			}
			againBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						// Type values other than 0 and 1 fall through, so the tap only dismisses
						// the dialog.
						switch (type) {
							case 0:
								reloadProfile();
								break;
							case 1:
								finish();
								break;
						}
					} catch (Exception e) {
						// do nothing
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Reload profile
	 */
	protected void reloadProfile() {
		// The fetch is asynchronous, so bindViews usually finds the views before the reply
		// arrives. On each retry it also requests the profile picture again when hasPhoto is set.
		fetchProfile(userId);
		bindViews();
	}

	/**
	 * Show or hide the two buttons for friend request and unfriend
	 */
	protected void setFriendButtons(boolean isFriend) {
		try {
			ImageButton btnFriend = (ImageButton)findViewById(ChatUtils.getResourceId("id", "sendfriendrequest"));
			// The two buttons are mutually exclusive: a friend sees only remove, anyone else sees
			// only add.
			if (isFriend)
				ChatUtils.hideView(btnFriend);
			else
				ChatUtils.showView(btnFriend);
			ImageButton btnUnfriend = (ImageButton)findViewById(ChatUtils.getResourceId("id", "removefriend"));
			if (isFriend)
				ChatUtils.showView(btnUnfriend);
			else
				ChatUtils.hideView(btnUnfriend);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Find the profile views and load the profile picture
	 */
	protected void bindViews() {
		try {
			statusView = (TextView)findViewById(ChatUtils.getResourceId("id", "thestatus"));
			locationView = (TextView)findViewById(ChatUtils.getResourceId("id", "thelocation"));
			ageView = (TextView)findViewById(ChatUtils.getResourceId("id", "theage"));
			lastOnlineView = (TextView)findViewById(ChatUtils.getResourceId("id", "lastonline"));
			aboutView = (TextView)findViewById(ChatUtils.getResourceId("id", "theabout"));
			// Example: with hasPhoto set and uid 42 the picture comes from photoUrl + "42.jpg",
			// with the nick appended by loadPicture.
			if (hasPhoto) {
				pictureView = (CircleImageView)findViewById(ChatUtils.getResourceId("id", "userpicture"));
				loadPicture(ChatApplication.photoUrl + userId + ".jpg", pictureView);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Fill profile views
	 */
	protected void showProfile(String profileJson) {
		try {
			// Expected shape: an outer array whose first element is an array of at least seven
			// strings. Their order is nick, status, location, age, last online, a comma list of
			// image tags, and about. A shorter inner array makes getString throw into the catch,
			// so only the fields read before that point are shown; with five entries, for example,
			// only the nick appears.
			JSONArray data = new JSONArray(profileJson);
			if (data.length() == 0)
				return;
			JSONArray content = (JSONArray)data.get(0);
			userNick = content.getString(0);
			// The nick is shown before any other field is read, so it appears even if a later
			// field fails to parse.
			showNick();
			String status = content.getString(1);
			String location = content.getString(2);
			String age = content.getString(3);
			String lastOnline = content.getString(4);
			// The raw value is turned into display text by ChatUtils.formatRelativeTime before it
			// is shown.
			lastOnline = ChatUtils.formatRelativeTime(lastOnline);
			String moreImages = content.getString(5);
			String about = content.getString(6);
			if (statusView == null)
				bindViews();
			// An empty field leaves the layout's text in place. Status, location and about go
			// through fromHtml; age and last online are set as plain text.
			if (statusView != null && status != null && status.length() > 0)
				statusView.setText(ChatUtils.fromHtml(status));
			if (locationView != null && location != null && location.length() > 0)
				locationView.setText(ChatUtils.fromHtml(location));
			if (ageView != null && age != null && age.length() > 0)
				ageView.setText(age);
			if (ageView != null && age != null && age.length() > 0)
				ageView.setText(age);
			if (lastOnlineView != null && lastOnline != null && lastOnline.length() > 0)
				lastOnlineView.setText(lastOnline);
			if (aboutView != null && about != null && about.length() > 0)
				aboutView.setText(ChatUtils.fromHtml(about));
			
			// Load additional images
			if (moreImages != null && moreImages.length() > 0)
				loadImages(moreImages);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Fetch profile of targetUid
	 */
	protected void fetchProfile(String targetUid) {
		try {
			final Activity activity = this;
			// Example: uid 42 gives chatUrl + "8" + the cached session params + "&vuid=42".
			String url = ChatApplication.chatUrl + "8" + ChatUtils.getSessionParamsCached() +
					"&vuid=" + Uri.encode(targetUid);
			Request request = new Request.Builder().url(url).build();
			Call call = ChatApplication.httpClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// Unsuccessful replies are only closed: no alert and no retry dialog appear,
					// and the screen keeps what it already shows.
					if (response.isSuccessful()) {
						final String profileJson = response.body().string();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProfile(profileJson);
							}
						});
					}
					ChatUtils.closeResponse(response);
				}
				@Override
				public void onFailure(Call call, IOException e) {
					// Only transport failures open the retry dialog; it is posted to the UI thread
					// because this callback runs on an OkHttp thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlert(0, null);
						}
					});
					e.printStackTrace();
				}
			});
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * On an "unfriended" broadcast the buttons switch back to the non-friend state: add shown,
	 * remove hidden.
	 */
	private BroadcastReceiver unfriendReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setFriendButtons(false);
		}
	};

	/**
	 * Subscribe to unfriend broadcasts
	 */
	protected void startListening() {
		LocalBroadcastManager.getInstance(this).
		registerReceiver(unfriendReceiver, new IntentFilter("unfriended"));
	}

	/**
	 * Unsubscribe broadcasts
	 */
	protected void stopListening() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(unfriendReceiver);
	}

	@Override
	public void finish() {
		// After super.finish the exit transition is chosen and the receiver is removed. onDestroy
		// calls stopListening again later.
		super.finish();
		try {
			if (ChatApplication.soundEnabled)
				ChatUtils.transitionZoomOutFast(this);
			else
				ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
			stopListening();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Add image view to list
	 */
	protected ImageView addImageView() {
		// Any failure while inflating or finding the row leaves this null, and that null is passed
		// on to loadImageInto.
		ImageView imageView = null;
		try {
			int layoutId = ChatUtils.getResourceId("layout", "userimagerow");
			// Inflated without a parent and then appended, so each row lands at the end of
			// imagesLayout.
			RelativeLayout layout = (RelativeLayout)inflater.inflate(layoutId, null);
			imageView = (ImageView)layout.findViewById(ChatUtils.getResourceId("id", "imagerowphoto"));
			imagesLayout.addView(layout);
		} catch (Exception e) {
			// do nothing
		}
		return imageView;
	}

	/**
	 * Load image into new row
	 */
	protected void loadImage(String url, String imageType) {
		try {
			// The row is added before the load starts, so rows keep the order of the tag list even
			// when images arrive out of order.
			ImageView imageView = addImageView();
			loadImageInto(url, imageView, imageType);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load image into view
	 */
	protected void loadImageInto(String url, final ImageView imageView, String imageType) {
		try {
			String imageUrl = url + "?" + ChatApplication.nick;
			BitmapImageViewTarget bitmapTarget = new BitmapImageViewTarget(imageView) {
				@Override public void onResourceReady(Bitmap resource, Transition transition) {
					showBitmap(resource, transition);
				}
				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					// On a failed load the image view is removed from its parent, so a missing
					// image does not leave the placeholder on screen.
					try {
						// Remove view when the image fails to load
						ViewManager vm = (ViewManager)imageView.getParent();
						if (vm != null)
							vm.removeView(imageView);
					} catch (Exception ex) {
						// do nothing
					}
				}
				public void showBitmap(Bitmap bitmap, Transition transition) {
					super.onResourceReady(bitmap, transition);
					if (bitmap == null)
						return;
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();

					// Replace with a scaled bitmap when narrower than max width
					if (bitmapWidth < maxImageWidth)
						setScaledBitmap(bitmap, imageView);
				}
			};
			int defaultPhotoId = R.drawable.placeholder;
			Glide.with(this).asBitmap().load(imageUrl)
					.placeholder(defaultPhotoId).into(bitmapTarget);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load user additional images specified in commasList
	 */
	protected void loadImages(String commasList) {
		try {
			// Example: tags "1,3,7" for uid 42 load moreUrl + "42_1.jpg", "42_3.jpg" and
			// "42_7.jpg"; a list of 45 tags loads only the first 30.
			String[] nums = commasList.split(",");
			int max = 30;
			int limit = nums.length;
			if (limit > max)
				limit = max;
			for (int i = 0; i < limit; i ++) {
				String imageType = nums[i];
				loadImage(ChatApplication.moreUrl + userId + "_" +
						imageType + ".jpg", imageType);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load user's profile image at specified url
	 */
	protected void loadPicture(String url, CircleImageView circleImageView) {
		try {
			String photoUrl = url + "?" + ChatApplication.nick;
			BitmapImageViewTarget bitmapTarget = new BitmapImageViewTarget(circleImageView) {
				@Override public void onResourceReady(Bitmap resource, Transition transition) {
					showBitmap(resource, transition);
				}
				public void showBitmap(Bitmap bitmap, Transition transition) {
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
	 * Set scaled bitmap on view
	 */
	protected void setScaledBitmap(Bitmap bitmap, ImageView imageView) {
		try {
			int maxWidth = 0;
			// The copy from ChatUtils.scaleBitmap replaces the bitmap that Glide set in
			// showBitmap.
			Bitmap scaledBitmap = ChatUtils.scaleBitmap(bitmap, maxWidth, true);
			int bitmapWidth = scaledBitmap.getWidth();
			int bitmapHeight = scaledBitmap.getHeight();
			imageView.setImageBitmap(scaledBitmap);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Show user nick
	 */
	protected void showNick() {
		try {
			TextView nickView = (TextView)findViewById(ChatUtils.getResourceId("id", "nick"));
			// A null nick leaves the view's current text unchanged.
			if (userNick != null)
				nickView.setText(ChatUtils.fromHtml(userNick));
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Hardware back button
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the back button, including the exit
		// transition and receiver removal in finish.
		tapBack(null);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	maxImageWidth = ChatUtils.getScreenWidth();
    		ChatUtils.initResources();
    		int layoutId = ChatUtils.getResourceId("layout", "user");
    		ChatUtils.enterFullscreen(this);
    		if (ChatApplication.soundEnabled)
    			ChatUtils.transitionZoomInFast(this);
    		else
    			ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);
    		ChatUtils.applyTheme(ChatApplication.version, this);
        	setContentView(layoutId);
            // inflater and imagesLayout must be set before any profile reply reaches loadImages,
            // which inflates rows into them.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	imagesLayout = (LinearLayout)findViewById(ChatUtils.getResourceId("id", "userimages"));
    		Intent intent = getIntent();
    		Bundle bundle = intent.getExtras();
    		if (bundle != null) {
	    		userId = bundle.getString("uid");
	    		userNick = bundle.getString("nick");
				String photoParam = bundle.getString("photo");
				try {
					// Example: "2" sets hasPhoto and "0" clears it; a null or non-numeric value
					// throws, and hasPhoto stays false.
					hasPhoto = Integer.parseInt(photoParam) > 0;
				} catch (Exception ex) {
					// parse error
				}
	    		if (userNick != null)
	    			showNick();
	    		// The profile is fetched only when the intent has extras; without them the screen
	    		// keeps the layout's contents.
	    		reloadProfile();
    		}
    		// When isConnected() is true the buttons start in the friend state; otherwise they
    		// keep the visibility set in the layout.
    		if (ChatApplication.isConnected())
    			setFriendButtons(true);
    		// The receiver is registered even when the intent has no extras.
    		startListening();
        } catch (Exception e) {
        	// do nothing
        }
    }

	@Override
	public void onDestroy() {
		stopListening();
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
    public void tapAddFriend(View v) {
    	try {
    		if (ChatUtils.hasSessionId()) {
				// Construction is the whole action here; the dialog gets this activity with the
				// uid and nick.
				FriendRequestDialog dialog = new FriendRequestDialog(this, userId, userNick);
			}
        } catch (Exception e) {
        	// do nothing
        }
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
    public void tapBlock(View v) {
    	try {
    		if (ChatUtils.hasSessionId()) {
				DislikeDialog dialog = new DislikeDialog(this, userId, userNick);
			}
        } catch (Exception e) {
        	// do nothing
        }
    }

    public void tapGetPosts(View v) {
    	try {
			if (!ChatUtils.hasSessionId())
				return;
			// Passing uid makes SearchActivity run a user search, with nick as its title.
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("uid", userId);
			intent.putExtra("nick", userNick);
			startActivity(intent);
    	} catch (Exception e) {
        	// do nothing
    	}
    }

	/**
	 * Button handler
	 */
    public void tapRemoveFriend(View v) {
    	try {
    		if (ChatUtils.hasSessionId()) {
				UnfriendDialog dialog = new UnfriendDialog(this, userId, userNick);
			}
        } catch (Exception e) {
        	// do nothing
        }
    }

    public void tapSendMessage(View v) {
    	try {
			if (!ChatUtils.hasSessionId())
				return;
			// SendMessageActivity reads these same uid and nick extras as its message target.
			Intent intent = new Intent(this, SendMessageActivity.class);
			intent.putExtra("uid", userId);
			intent.putExtra("nick", userNick);
			startActivity(intent);
    	} catch (Exception e) {
        	// do nothing
    	}
    }

}
