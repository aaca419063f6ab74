/*
 * Composes a post: the user types text, optionally attaches one photo through the system document
 * picker, and submits. submitPost sends a GET request carrying the URL-encoded text and nickname
 * plus one generated short id per attached photo, then starts one multipart upload per photo under
 * the matching id. The activity finishes when the post request succeeds with no photos, or when
 * the count of successful uploads reaches photoCount. photoBitmaps and attachmentsLayout are
 * shared by the picker result, the delete buttons and submitPost, and must be created in onCreate
 * before any of them run.
 */
package me.daltazo.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostActivity extends Activity {
	protected ImageButton attachButton = null;

	/**
	 * Set in onCreate; addPhotoRow inflates each attachment row with it.
	 */
	protected LayoutInflater inflater = null;

	// Photo data and the layout showing the attachments
	
	protected ArrayList photoBitmaps = null;
	protected LinearLayout attachmentsLayout = null;
	
	// Counter fields to track photo uploads
	
	protected int photoCount = 0;
	/**
	 * Incremented on OkHttp callback threads as uploads succeed and compared with photoCount to
	 * decide when to finish; it is reset only in onCreate.
	 */
	protected int uploadedCount = 0;
	
	// Prevent spammers from posting too quickly
	
	protected long lastSubmitTime = 0;
	
	/****************** Helpers ******************/
	
	// Sends a request to the server
	
	protected void sendRequest (final String url) {

		// Success finishes only when photoCount is zero, leaving finishing to the upload callbacks
		// otherwise. Both callbacks run off the UI thread, which is why showConnectionError posts
		// its alert.
		try {
			final Request request = new Request.Builder()
			.url(url)
			.build();
			ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					showConnectionError();
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					if (response.isSuccessful()) {
						if (photoCount == 0) finish();
					} else {
						showConnectionError();
					}
					ChatUtils.closeResponse(response);
				}
			});
		} catch (Exception e) {}
	}

	@Override
	public void onActivityResult (int aRequestCode, int aResultCode, Intent aData) {

		// Only handle a successful photo picker result
		if (aResultCode != Activity.RESULT_OK ||
				aRequestCode != 1) {
			// Request code 1 is the one tapAddPhoto passes to startActivityForResult.
			return;
		}

		try {
			Uri data = aData.getData();

			// Validate the returned data
			
			if (data == null) {
				showPhotoError();
				return;
			}

			// Persist read access to the image uri
			
			int flags = aData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// Keeps only the read grant from the result flags and persists it, so the URI stays
			// readable beyond this result. This needs the persistable flag that
			// configurePickerIntent requests; without a persistable grant
			// takePersistableUriPermission throws SecurityException and the catch skips adding the
			// row.
			getContentResolver().takePersistableUriPermission(data, flags);
				
			// Display the new attachment
			
			addPhotoRow(data);

		}
		catch(Exception e) {}
	}

	// Loads image data and displays a new photo row
	
	protected void addPhotoRow (final Uri data) {

		try {
			// When loadBitmap returns null the ImageView loads the URI directly, but the null is
			// still added to photoBitmaps and counts toward the one-photo limit.
			Bitmap bitmap = ChatUtils.loadBitmap(data,true);

			int layoutId = ChatUtils.getResourceId("layout", "imagerow");
			final LinearLayout row = (LinearLayout)inflater.inflate(layoutId,null);
			ImageView image = (ImageView)row.findViewById(ChatUtils.getResourceId("id", "imagerowphoto"));
			
			if (bitmap == null) {
				image.setImageURI(data);
			}
			else {
				image.setImageBitmap(bitmap);
			}

			ImageView delete = (ImageView)row.findViewById(ChatUtils.getResourceId("id", "imagerowdelete"));
			// Removes both the row and the same bitmap reference, keeping the list size in step
			// with the visible rows that tapAddPhoto and submitPost count.
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						attachmentsLayout.removeView(row);
						photoBitmaps.remove(bitmap);
					}
					catch (Exception e) {}
					return;
				}
			});

			attachmentsLayout.addView(row);
			
			photoBitmaps.add(bitmap);
		}
		catch(Exception e) {}
	}

	protected void showConnectionError () {
		try {
			int resId = ChatUtils.getResourceId("string", "no_connection");
			final String m = getResources().getString(resId);
			final PostActivity ctx = this;

			// Called from OkHttp callback threads, so the string is resolved first and the alert
			// is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ChatUtils.showAlert(m, ctx);
				}
			});
		} catch (Exception e) {}
	}
	
	/**
	 * Builds photoCount ids joined by commas: photoCount-1 ids each followed by a comma, then one
	 * last id. Example: 3 gives three ids with two commas. A count of 0 or 1 still yields one id,
	 * since the last id is added outside the loop; submitPost calls it only with a count above
	 * zero.
	 */
	protected String joinPhotoIds (int photoCount) {
		String photos = "";
		
		try {
			// Generate a comma delimited string to track photo ids
			
			for (int q=0; q < photoCount-1; q++) {
				photos += ChatUtils.generateShortId() + ",";
			}
			photos += ChatUtils.generateShortId();
			
		}
		catch(Exception e) {}

		return photos;
	}

	/**
	 * Returns true only when read permission is already granted. Otherwise it starts the system
	 * request with code 100 and returns false, so the caller stops; the user must act again after
	 * granting, because nothing retries the interrupted action.
	 */
	protected boolean hasStoragePermission () {
		try {
			// Check the write permission; its result is not used
			ChatUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
			
			// Always check for read permission
			boolean hasRead = ChatUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this);
			if (hasRead) return true;
			
			// Or, if not available, prompt the user now
			String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE };
			PostActivity.this.requestPermissions(permissions, 100);
			
		} catch (Exception e) { }
		
		return false;
	}
	
	// Loads the saved photo into the posting icon
	
	protected void loadSavedPhoto () {
		try {
			// The "photo" preference holds a URI string. It is shown in the posting icon only with
			// read permission and a bitmap that loads, and the check may raise the permission
			// prompt while onCreate runs.
			String photoStr = ChatUtils.getPref("photo");
			
			if (photoStr != null) {

				Uri photo = Uri.parse(photoStr);

				if (hasStoragePermission()) {
					
					Bitmap bitmap = ChatUtils.loadBitmap(photo, true);
					
					if (bitmap != null) {
						ImageView attach = (ImageView)findViewById(ChatUtils.getResourceId("id", "postingwriteicon"));
						attach.setImageBitmap(bitmap);
					}
				}
			}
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
        if (ChatApplication.soundEnabled) ChatUtils.transitionZoomOutFast(PostActivity.this);
        else ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
		} catch (Exception e) {}
    }

	protected void showPhotoError () {
		try {
			// Joins the "error" and "photos" strings with a space; used for a picker result
			// without a URI and for a failed saveBitmap.
			int resId = ChatUtils.getResourceId("string", "error");
			String err = getResources().getString(resId);

			resId = ChatUtils.getResourceId("string", "photos");
			err += " " + getResources().getString(resId);

			ChatUtils.showAlert(err,this);
		} catch (Exception e) {}
	}
	
	// Builds a document picker intent for images
	
	protected Intent configurePickerIntent (Intent aIntent) {
		// The passed intent is replaced by an ACTION_OPEN_DOCUMENT intent for image MIME types;
		// the original is returned only if building the new one throws. The persistable flag is
		// what lets onActivityResult take a lasting grant.
		Intent intent = aIntent;
		
		try {

			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/*");
		}
		catch (Exception e) {}
		
		return intent;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		try {
	        // If any step throws, the catch leaves later fields null and the handlers that use
	        // them fail inside their own catch blocks.
	        ChatUtils.initResources();
	        int resId = ChatUtils.getResourceId("layout", "posting");

	        ChatUtils.enterFullscreen(this);

        // Slide into view
        if (ChatApplication.soundEnabled) ChatUtils.transitionZoomInFast(PostActivity.this);
        else ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);

        ChatUtils.applyTheme(ChatApplication.version, this);

	        setContentView(resId);

			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Initial capacity 1 matches the one-photo limit in tapAddPhoto.
			photoBitmaps = new ArrayList(1);
				
			attachmentsLayout = (LinearLayout)findViewById(ChatUtils.getResourceId("id", "postingattachments"));
							
	        // Show the saved photo
	        
	        loadSavedPhoto();
			
			// Reset photo counters

			photoCount = 0;
			uploadedCount = 0;
		} catch (Exception e) {}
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
	public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults) {

		// Nothing here retries the action that asked for permission; a grant is picked up the next
		// time hasStoragePermission runs.
		try {
			for (int a=0; a<aPermissions.length; a++) {
			}

			// Re-check the storage permissions
			
			ChatUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
			
			ChatUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this);
						
		} catch(Exception e) { }
	}

	@Override
    public void onResume() {
    	
        super.onResume();
    }
	
	/****************** Listeners ******************/
	
	// Adds a new photo attachment
	
	 public void tapAddPhoto (View v) {
		 
		 try {
			// Stops when the permission prompt was shown. Example: with one row present, size 1 >=
			// 1 shows the limit alert instead of the picker.
			if (!hasStoragePermission()) return;

			if (photoBitmaps.size()>=1) {
				showPhotoLimit();
				return;
			}

			// Display a photo picker
			
			int resId = ChatUtils.getResourceId("string", "pickphoto");
			String pick = getResources().getString(resId);

			Intent i = new Intent();
			
				i = configurePickerIntent(i);

			// The chooser wraps the picker with the pickphoto title; result code 1 routes its
			// result to onActivityResult.
			Intent chooser = Intent.createChooser(i,pick);

			startActivityForResult(chooser,1);

		} 
		catch(Exception e) {}
	}
	 
	protected void showPhotoLimit () {

		try {
			int resId = ChatUtils.getResourceId("string", "limit");
			String err = getResources().getString(resId);
				
			// The count 1 is written into the text directly, matching the size check in
			// tapAddPhoto.
			err += " 1 ";

			resId = ChatUtils.getResourceId("string", "photos");
			err += getResources().getString(resId);

			ChatUtils.showAlert(err,PostActivity.this);

		} catch (Exception e) {}
	}

	/**
	 * Writes a full-quality JPEG to "photo.jpg" in the app's private "images" directory. Every
	 * call replaces the same file. Returns null on failure, which makes uploadPhoto show an error and stop.
	 */
	protected String saveBitmap (Bitmap aBitmap) {
		String filename = null;
		
		try {
			ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
			File directory = contextWrapper.getDir("images", Context.MODE_PRIVATE);
			
			File path = new File(directory, "photo.jpg");
	 
			try (FileOutputStream stream = new FileOutputStream(path)) {
				// try-with-resources closes the stream even if compress throws; a null bitmap
				// throws NullPointerException here, caught so the method returns null.
				aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			}
			
			String dir = directory.getAbsolutePath();
			
			filename = path.getAbsolutePath();
			
		} catch (Exception e) {}
		
		return filename;
	}

	protected void uploadPhotos (String photos) {
		
		try {
			// Pairs the bitmap at each index with the id at the same index of the comma-separated
			// string, the same string sent in the post request; it loops photoCount times, the
			// size submitPost read from photoBitmaps.
			String[] ids = photos.split(",");
			
			for (int q=0; q < photoCount; q++) {
				Bitmap photo = (Bitmap)photoBitmaps.get(q);
				
				String id = ids[q];
				
				// Each upload gets its own request with query id 17 and its single photo id.
				String req = ChatApplication.chatUrl + 17 + "&photos=" + id + ChatUtils.getLangParams();
				
				uploadPhoto(req, photo);
			}
			
		} catch(Exception e) { }
	}
	
	protected void submitPost () {
		
		try {
			// Get text entered by the user
			String message = ((EditText)findViewById(ChatUtils.getResourceId("id", "postingentry"))).getText().toString().trim();

			String nickname = ChatUtils.getPref("nick");
			
			// If necessary, notify user to create an account before posting
			
			if (nickname == null) {
				// Without a saved nickname nothing is sent and the nickname dialog opens instead.
				ChatUtils.showNickDialog(this, false);
				return;
			}
	
			// Check whether a photo was saved
			
			boolean hasPhoto = (ChatUtils.getPref("photo") != null);
	
			// The &pho=1 flag follows the saved "photo" preference, not the attachments in
			// photoBitmaps.
			String filesString = "";
			String photoIds = "";
	
			if (!hasPhoto) filesString = "";
			else filesString = "&pho=1";
				
			// Nickname and message are URL-encoded before concatenation; the ids from
			// generateShortId are added as they are.
			nickname = Uri.encode(nickname);
			message = Uri.encode(message);
	
			// Set here and read later on callback threads by sendRequest and uploadPhoto to decide
			// when to finish.
			photoCount = photoBitmaps.size();
			
            // Generate ids according to the number of photos
            if (photoCount > 0) {

            	photoIds = joinPhotoIds(photoCount);               
                filesString += "&photos=" + photoIds;
            }
            
            // Post the message
            
			String req = ChatApplication.chatUrl + 16 + ChatUtils.getLangParams() + "&pos=" + message + filesString + "&nic=" + nickname;
			// The post and the uploads start together without waiting for each other. Example:
			// with one photo, photoCount is 1, the post carries &photos= with one generated id,
			// and one upload goes out under that same id.
			sendRequest(req);
	
			if (photoCount > 0) uploadPhotos(photoIds);
		} catch(Exception e) {}
	}

		protected void uploadPhoto (String url, Bitmap aBitmap) {
		try {
		
			// The multipart body is built from the file saveBitmap has just written on disk.
			final String imagePath = saveBitmap(aBitmap);

			if (imagePath == null) {
				showPhotoError();
				return;
			}

			final File imageFile = new File(imagePath);      

			RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("photo", "photo.jpg",
				RequestBody.create(ChatUtils.imageType, imageFile))
				.build();

			final Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();

			ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					showConnectionError();
					e.printStackTrace();
				}

					@Override
					public void onResponse(Call call, Response response) throws IOException {

						if (response.isSuccessful()) {
							final String responseData = response.body().string();

							// Runs on an OkHttp callback thread. Example: with photoCount 1, the
							// first successful upload makes uploadedCount 1 and finishes the
							// activity.
							uploadedCount++;

							if (photoCount == uploadedCount) {
								finish();
							}
						} else {
							showConnectionError();
						}
						ChatUtils.closeResponse(response);
					}
				});
		} catch (Exception e) {}
	}

	 public void tapSubmitPost (View v) {

		 try {
			// Example: taps at 5,000 and 5,600 ms differ by 600, so the second is ignored without
			// moving lastSubmitTime; a third at 6,100 ms differs by 1,100 and submits.
			long now = System.currentTimeMillis();

			// Ignore taps less than a second apart

			if (now - lastSubmitTime < 1000)
				return;
			else
				lastSubmitTime = now;
			
			submitPost();

		}
		catch(Exception e) {}
	}
 
	 public void tapBack (View v) {

		 try {
			finish();

		}
		catch(Exception e) {}
	}
}
