/*
 * Static helpers and shared state for an Android chat client. They cover request query strings,
 * the device and user ids kept in shared preferences, image decoding with rotation and scaling,
 * dialogs, keyboards, sounds, activity transitions and contact lookups. Nearly everything reaches
 * the platform through ChatApplication.currentActivity, so these calls only work once that field
 * holds a live activity. Resource ids are looked up by name through getResourceId, which lazily
 * caches the Resources and package name. Several values are cached in static fields (common
 * params, session params, screen size, button labels) and stay until a matching clear or set
 * method resets them. Almost every method swallows exceptions and returns a fallback such as null,
 * 0, "" or false.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c4.FetchTask;
import c4.ThemeIds;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;

/**
 * All state here is static, so every caller in the process shares the same session, cache and
 * label values.
 */
public abstract class ChatUtils
{
	/**
	 * Every photo upload is sent with this one media type, whatever the file actually holds.
	 */
	protected static final MediaType imageType = MediaType.parse("image/jpg");
	/**
	 * Zero means not measured yet; getScreenWidth and getScreenHeight fill these on first use and
	 * then keep the first nonzero value, since nothing here resets them.
	 */
	protected static int screenWidth = 0;
	protected static int screenHeight = 0;
	/**
	 * Cached query-string fragment built by getCommonParams; null forces a rebuild, which is what
	 * clearCommonParams does.
	 */
	protected static String commonParams = null;
	/**
	 * Starts as "" rather than null, so hasSessionId is false and getSessionParamsCached caches a
	 * fragment with an empty sid until setSessionId runs.
	 */
	protected static String sessionId = "";
	/**
	 * Cache for getSessionParamsCached; setSessionId and clearSession null it so the next call
	 * rebuilds it with the new sid.
	 */
	protected static String sessionParams = null;
	/**
	 * Compared with a uid by matchTarget; setTarget only ever replaces it with a non-empty value.
	 */
	protected static String target = null;
	/**
	 * Gate for playClickSound and playNotificationSound; while false both return without touching
	 * the audio services.
	 */
	protected static boolean soundEnabled = false;
	protected static String lastValue = null;
	/**
	 * Filled lazily by initResources from the current activity and then reused by getResourceId
	 * for every later lookup.
	 */
	protected static Resources resources = null;
	protected static String packageName = null;
	/**
	 * Pending log entries; drainLogs(true) serialises and drops them.
	 */
	protected static JSONArray logEntries = null;
	/**
	 * Uppercased button labels cached by setSubmitLabel and setCancelLabel; clearCachedStrings
	 * nulls them so they are reloaded from resources.
	 */
	protected static String submitLabel = null;
	protected static String cancelLabel = null;

	protected static final String getSessionId()
	{
		return sessionId;
	}

	/**
	 * Passes hold as the entering animation and the slide as the exiting one, the reverse of
	 * transitionIn; true picks slideinleft, false slideinright.
	 */
	protected static void transitionOut(Activity activity, boolean whichTransition)
	{
		try
		{
			int hold = getResourceId("anim", "hold");
			int id = getResourceId("anim", whichTransition ? "slideinleft" : "slideinright");
			activity.overridePendingTransition(hold, id);
		}
		catch (Exception e) {}
	}

	/**
	 * Returns the raw data word of the resolved attribute, such as a colour int when the attribute
	 * is a colour; 0 when the theme lookup throws.
	 */
	protected static int resolveThemeAttribute(Activity activity, int attr)
	{
		try
		{
			TypedValue typedValue = new TypedValue();
			activity.getTheme().resolveAttribute(attr, typedValue, true);
			return typedValue.data;
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * Null haystack or needle makes contains throw, which is caught, so the result is false
	 * instead of an exception.
	 */
	protected static final boolean stringContains(String haystack, String needle)
	{
		try
		{
			return haystack.contains(needle);
		}
		catch (Exception e) {}
		return false;
	}

	/**
	 * Reads the stored uid and only creates one when none is saved. A random UUID loses its
	 * dashes, leaving 32 hex characters, and is cut to its first 20, for example
	 * "3f2a9c1e7b4d4e0a9f61".
	 */
	protected static final String getOrCreateUid()
	{
		String uid = null;

		try
		{
			uid = ChatUtils.getPref("pref_uid");

			if (ChatUtils.isNullOrEmpty(uid))
			{
				try
				{
					uid = UUID.randomUUID().toString();
				}
				catch (Exception e) {}
				if (ChatUtils.isNullOrEmpty(uid))
				{
					// Fallback when UUID generation fails; its base-32 string is also stripped and
					// cut below.
					uid = ChatUtils.generateRandomId();
				}

				uid = uid.replace("-", "");
				uid = uid.substring(0, 20);

				// Persisting makes later calls return the same uid instead of generating another.
				ChatUtils.saveUid(uid);
			}
		}
		catch (Exception e) {}

		return uid;
	}

	protected static void playClickSound()
	{
		try
		{
			if (!ChatUtils.soundEnabled)
			{
				return;
			}

			// The effect plays at half volume; a null current activity throws and is caught, so
			// nothing plays.
			AudioManager audioManager = (AudioManager) ChatApplication.currentActivity.getSystemService(Context.AUDIO_SERVICE);
			audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP, 0.5f);
		}
		catch (Exception e) {}
	}

	/**
	 * Returns null instead of throwing when the named string is missing or no activity is set.
	 */
	protected static String getResourceStringUpper(String key)
	{
		try
		{
			int id = getResourceId("string", key);
			return ChatApplication.currentActivity.getResources().getString(id).toUpperCase();
		}
		catch (Exception e) {}
		return null;
	}

	/**
	 * Treats the timestamp as seconds since the epoch and converts it to milliseconds. It then
	 * shifts it one second earlier before formatting relative to now, with abbreviated units and
	 * minimum resolution 0. For input "60" that is 60000 ms, then 59000 ms. A non-numeric or null
	 * timestamp leaves the result "".
	 */
	protected static String formatRelativeTime(String timestamp)
	{
		String result = "";

		try
		{
			long milliseconds = Long.parseLong(timestamp) * 1000;

			long relativeTime = milliseconds - 1000;
			result = DateUtils.getRelativeTimeSpanString(relativeTime, System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_ALL).toString();
		}
		catch (Exception ignored) {}

		return result;
	}

	/**
	 * A session counts only when the id has at least two characters, so both null and the initial
	 * "" report false.
	 */
	protected static boolean hasSessionId()
	{
		try
		{
			String ses = ChatUtils.getSessionId();

			if (ses != null && ses.length() > 1)
			{
				return true;
			}
		}
		catch (Exception e) {}

		return false;
	}

	/**
	 * requestWindowFeature has to run before the dialog's content view is set, so call this before
	 * setContentView, as showNickDialog does.
	 */
	protected static void styleDialog(Dialog dialog)
	{
		try
		{
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			int darkTranslucentColor = getResourceId("color", "color_dark_translucent");
			ColorDrawable backgroundColor = new ColorDrawable(ContextCompat.getColor(ChatApplication.currentActivity, darkTranslucentColor));

			dialog.getWindow().setBackgroundDrawable(backgroundColor);
		}
		catch (Exception e) {}
	}

	/**
	 * Below API 23 permissions are granted at install time, so the result is true. It is also true
	 * when the check itself throws; only an explicit denial returns false.
	 */
	protected static boolean hasPermission(String permission, Activity activity)
	{
		try
		{
			if (ChatUtils.supportsRuntimePermissions())
			{
				// check if user granted permission
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				{
					return false;
				}
			}
		}
		catch (Exception e) {}

		return true;
	}

	/**
	 * For "abc" this returns "ab"; a null or empty string makes substring throw, so the input is
	 * returned unchanged.
	 */
	protected static String removeLastChar(String str)
	{
		try
		{
			return str.substring(0, str.length() - 1);
		}
		catch (Exception e) {}

		return str;
	}

	protected static void hideView(View view)
	{
		try
		{
			view.setVisibility(View.GONE);
		}
		catch (Exception e) {}
	}

	/**
	 * Goes through getOrCreateUid, so the first call also creates and stores the uid.
	 */
	protected static final String getUidParam()
	{
		try
		{
			return "&uid=" + Uri.encode(getOrCreateUid());
		}
		catch (Exception e) {}
		return null;
	}

	/**
	 * Clearing sessionParams too stops getSessionParamsCached from serving the old sid.
	 */
	protected static final void clearSession()
	{
		sessionId = null;
		sessionParams = null;
	}

	/**
	 * Sends the file as the multipart form field "photo" under the given filename and returns at
	 * once; the result only reaches the callback on an OkHttp background thread.
	 */
	protected static void uploadPhoto(String url, File file, String filename)
	{
		try
		{
			MultipartBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("photo", filename, RequestBody.create(imageType, file))
				.build();

			Request request = new Request.Builder()
				.url(url)
				.post(requestBody)
				.build();

			Call call = ChatApplication.httpClient.newCall(request);
			call.enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					// A non-success response is closed before the exception so its connection is
					// released; throwing inside the callback only ends that callback.
					if (!response.isSuccessful())
					{
						ChatUtils.closeResponse(response);
						throw new IOException("Unexpected code " + response);
					}

					// Reading the whole body consumes and closes it; the content itself is not
					// used.
					response.body().string();
				}
			});
		}
		catch (Exception e) {}
	}

	protected static boolean isNullOrEmpty(String value)
	{
		try
		{
			return value == null || value.isEmpty();
		}
		catch (Exception e) {}
		return true;
	}

	/**
	 * Decodes a content Uri into a bitmap, rotated by its stored orientation and scaled by
	 * scaleBitmap. When no file path can be resolved it decodes from the content stream instead.
	 * Null comes back when the path or orientation lookup throws or decoding fails.
	 */
	protected static Bitmap loadBitmap(Uri uri, boolean restrict)
	{
		Bitmap bitmap = null;
		String filePath;
		int orientation;

		try
		{
			filePath = ChatUtils.getFilePath(uri);
			if (filePath == null)
			{
				return ChatUtils.loadBitmapFromStream(uri, restrict);
			}
			orientation = ChatUtils.getImageOrientation(uri);
		}
		catch (Exception e)
		{
			return bitmap;
		}

		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves both dimensions, so a 4000x3000 image decodes as 2000x1500
			// with a quarter of the pixels.
			options.inSampleSize = 2;

			bitmap = BitmapFactory.decodeFile(filePath, options);

			bitmap = ChatUtils.scaleBitmap(bitmap, orientation, restrict);
		}
		catch (Throwable thr) {} // catch Throwable, in case
		// of out of memory exceptions
		// or similar errors

		return bitmap;
	}

	/**
	 * Three-way result: 0 when no target is set, 1 when uid equals the target, 2 otherwise,
	 * including on any exception.
	 */
	protected static final int matchTarget(String uid)
	{
		try
		{
			if (ChatUtils.target == null)
			{
				return 0;
			}
			if (ChatUtils.target.equals(uid))
			{
				return 1;
			}
		}
		catch (Exception e) {}
		return 2;
	}

	/**
	 * Asks the media provider for the DATA column of the first row; null when the provider has no
	 * such row or column, since the resulting exception is caught.
	 */
	protected static String getFilePath(Uri uri)
	{
		try
		{
			String[] filePathColumn = { MediaStore.Images.Media.DATA, };

			Cursor imageCursor = ChatApplication.currentActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
			try
			{
				imageCursor.moveToFirst();

				int columnIndex = imageCursor.getColumnIndex(filePathColumn[0]);
				String imagePath = imageCursor.getString(columnIndex);

				return imagePath;
			}
			finally
			{
				imageCursor.close();
			}
		}
		catch (Exception e) {}

		return null;
	}

	/**
	 * The show request is posted 100 ms later on the main looper. showNickDialog calls this before
	 * dialog.show(), so the delay lets the dialog's window appear before the keyboard is
	 * requested.
	 */
	protected static void showKeyboard(final EditText editText)
	{
		try
		{
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					try
					{
						InputMethodManager inputMethodManager = (InputMethodManager) ChatApplication.currentActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
					}
					catch (Exception e) {}
				}
			}, 100);
		}
		catch (Exception e) {}
	}

	/**
	 * Same decode as loadBitmap but read through the content resolver, for Uris with no file path;
	 * the stream is closed even when decoding fails.
	 */
	protected static Bitmap loadBitmapFromStream(Uri uri, boolean restrict)
	{
		Bitmap bitmap = null;
		int orientation;
		try
		{
			ContentResolver contentResolver = ChatApplication.currentActivity.getContentResolver();
			InputStream inputStream = contentResolver.openInputStream(uri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2; // reduce size by factor 2

			try
			{
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			}
			finally
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			// Orientation is read after the stream is closed; a failure here returns the
			// unrotated, unscaled bitmap.
			orientation = ChatUtils.getImageOrientation(uri);
		}
		catch (Exception e)
		{
			return bitmap;
		}

		try
		{
			bitmap = ChatUtils.scaleBitmap(bitmap, orientation, restrict);
		}
		catch (Throwable thr) {} // catch Throwable, in case of out of memory exceptions
		// or similar errors
		return bitmap;
	}

	/**
	 * Builds the log URL from ChatApplication.logUrl plus the common params, then adds the drained
	 * entries as a JSON array in the logs parameter.
	 */
	protected static final void sendLogs()
	{
		try
		{
			String params = getCommonParams();
			String url = ChatApplication.logUrl + params;

			// Draining with reset clears the entries here, whether or not postLog later sends
			// them.
			String logs = ChatUtils.drainLogs(true);
			String urlEncoded = Uri.encode(logs);

			ChatUtils.postLog(url + "&logs=" + urlEncoded);
		}
		catch (Exception e) {}
	}

	/**
	 * Enter animation zoomin, exit animation hold.
	 */
	protected static void transitionZoomIn(Activity activity)
	{
		try
		{
			int id1 = getResourceId("anim", "zoomin");
			int id2 = getResourceId("anim", "hold");
			activity.overridePendingTransition(id1, id2);
		}
		catch (Exception e) {}
	}

	/**
	 * Shown with the same alert layout as showAlert, using the loginerror string resource.
	 */
	protected static void showLoginError()
	{
		try
		{
			int id = getResourceId("string", "loginerror");
			String message = ChatApplication.currentActivity.getResources().getString(id);

			// show an alert
			ChatUtils.showAlert(message, ChatApplication.currentActivity);
		}
		catch (Exception e) {}
	}

	/**
	 * Enter animation zoominfast, exit animation hold.
	 */
	protected static void transitionZoomInFast(Activity activity)
	{
		try
		{
			int id1 = getResourceId("anim", "zoominfast");
			int id2 = getResourceId("anim", "hold");
			activity.overridePendingTransition(id1, id2);
		}
		catch (Exception e) {}
	}

	/**
	 * Looks a resource up by type and name in the app's own package. Resources.getIdentifier
	 * returns 0 when nothing matches, and failures also give 0, so callers can receive 0 instead
	 * of a valid id.
	 */
	protected static int getResourceId(String type, String name)
	{
		try
		{
			if (resources == null)
			{
				initResources();
			}
			return resources.getIdentifier(name, type, packageName);
		}
		catch (Exception ignored) {}

		return 0;
	}

	/**
	 * Enter animation hold, exit animation zoomout.
	 */
	protected static void transitionZoomOut(Activity activity)
	{
		try
		{
			int id = getResourceId("anim", "zoomout");
			activity.overridePendingTransition(getResourceId("anim", "hold"), id);
		}
		catch (Exception e) {}
	}

	/**
	 * Entry layout is [userId, dislike, like], with each flag stored as the string "1" or "0";
	 * getDislikeState reads indexes 1 and 2 in that order.
	 */
	protected static JSONArray buildDislikeEntry(String userId, boolean dislikeState, boolean likeState)
	{
		try
		{
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(userId);
			String sLike = likeState ? "1" : "0";
			String sDislike = dislikeState ? "1" : "0";
			jsonArray.put(sDislike);
			jsonArray.put(sLike);

			return jsonArray;
		}
		catch (Exception ignored) {}

		return null;
	}

	/**
	 * Enter animation hold, exit animation zoomoutfast.
	 */
	protected static void transitionZoomOutFast(Activity activity)
	{
		try
		{
			int id = getResourceId("anim", "zoomoutfast");
			activity.overridePendingTransition(getResourceId("anim", "hold"), id);
		}
		catch (Exception e) {}
	}

	protected static final boolean supportsRuntimePermissions()
	{
		// True from API 23 on, the first level with runtime permission checks.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * Sends a local broadcast with action "nickok", seen only by receivers registered with
	 * LocalBroadcastManager in this process.
	 */
	protected static void broadcastNickOk()
	{
		try
		{
			Intent intent = new Intent("nickok");
			LocalBroadcastManager bm = LocalBroadcastManager.getInstance(ChatApplication.currentActivity);
			bm.sendBroadcast(intent);
		}
		catch (Exception e) {}
	}

	/**
	 * Shows the nickname dialog. A name of three or more characters is saved under "nick", the
	 * keyboard is closed and the dialog dismissed. When restricted is true the nickok broadcast is
	 * also sent. Shorter input keeps the dialog open and shows the min_search string as an alert.
	 */
	protected static void showNickDialog(Activity activity, boolean restricted)
	{
		try
		{
			final Dialog dialog = new Dialog(activity);
			styleDialog(dialog);
			int id;

			int layout = getResourceId("layout", "nickpopup");
			dialog.setContentView(layout);

			id = getResourceId("id", "nickentry");
			final EditText nickEntry = (EditText) dialog.findViewById(id);

			// Only the no-suggestions flag is set, without a text class.
			nickEntry.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

			id = getResourceId("id", "nicksubmit");
			Button button = (Button) dialog.findViewById(id);

			setSubmitLabel(button);

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String nick = nickEntry.getText().toString();

					if (nick.length() >= 3)
					{
						ChatUtils.savePref("nick", nick);

						ChatUtils.hideKeyboard(nickEntry);

						dialog.dismiss();
						if (restricted)
						{
							ChatUtils.broadcastNickOk();
						}
					}
					else
					{
						int id = ChatUtils.getResourceId("string", "min_search");
						String message = ChatApplication.currentActivity.getResources().getString(id);
						ChatUtils.showAlert(message, ChatApplication.currentActivity);
					}
				}
			});

			ChatUtils.playClickSound();

			// Runs before dialog.show(), which relies on the 100 ms delay inside showKeyboard.
			showKeyboard(nickEntry);

			dialog.show();
		}
		catch (Exception e) {}
	}

	/**
	 * Plays the device's default notification ringtone through a new Ringtone each call, only
	 * while soundEnabled is set.
	 */
	protected static void playNotificationSound()
	{
		try
		{
			if (!ChatUtils.soundEnabled)
			{
				return;
			}

			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Ringtone ringtone = RingtoneManager.getRingtone(ChatApplication.currentActivity, uri);

			ringtone.play();
		}
		catch (Exception e) {}
	}

	/**
	 * Looks up the phone rows for a contact id and returns the NUMBER of the first one, or "" when
	 * the contact has none or the query fails.
	 */
	protected static String getPhoneNumber(Activity activity, String id)
	{
		String result = "";
		Cursor cursor = null;
		try
		{
			ContentResolver cr = activity.getContentResolver();
			String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";

			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where, new String[] { id }, null);

			// A null cursor throws here; that is caught and the finally block's close then throws
			// too, which is only printed.
			int count = cursor.getCount();

			if (count > 0)
			{
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				if (columnIndex >= 0)
				{
					result = cursor.getString(columnIndex);
				}
			}
		}
		catch (Exception e) {}
		finally
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns the stored rotation in degrees, or -1 when the provider does not return exactly one
	 * row or the query fails; scaleBitmap only rotates for values above zero.
	 */
	public static int getImageOrientation(Uri imageUri)
	{
		try
		{
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = ChatApplication.currentActivity.getContentResolver().query(imageUri, projection, null, null, null);
			try
			{
				if (cursor.getCount() != 1)
				{
					return -1;
				}
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
			finally
			{
				cursor.close();
			}
		}
		catch (Exception e) {}
		return -1;
	}

	/**
	 * Both values come from the current activity and are kept for all later getResourceId calls.
	 */
	protected static void initResources()
	{
		try
		{
			packageName = ChatApplication.currentActivity.getPackageName();
			resources = ChatApplication.currentActivity.getResources();
		}
		catch (Exception e) {}
	}

	/**
	 * Gives ten hex characters from a UUID with its dashes removed, or "00000" if generation
	 * fails.
	 */
	protected static final String generateShortId()
	{
		String result = "00000";

		try
		{
			String random = UUID.randomUUID().toString();
			random = random.replace("-", "");
			random = random.substring(0, 10);

			result = random;
		}
		catch (Exception e) {}

		return result;
	}

	protected static final void clearCommonParams()
	{
		ChatUtils.commonParams = null;
	}

	/**
	 * Rotates about the origin with filtering enabled; the width and height given should be the
	 * source's, because createBitmap copies that region of it. On failure the original bitmap is
	 * returned.
	 */
	protected static Bitmap rotateBitmap(Bitmap bitmapOriginal, int rotation, int width, int height)
	{
		Bitmap bitmap = bitmapOriginal;
		try
		{
			// create a matrix object
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);

			// create a new bitmap from the original using the matrix to transform the result
			bitmap = Bitmap.createBitmap(bitmapOriginal, 0, 0, width, height, matrix, true);
		}
		catch (Exception e) {}
		return bitmap;
	}

	/**
	 * requestNonNull turns a missing window into an exception, which is caught, so the dialog
	 * keeps its default background.
	 */
	protected static void makeDialogTransparent(Dialog dialog)
	{
		try
		{
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Window window = dialog.getWindow();

			Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
		}
		catch (Exception e) {}
	}

	/**
	 * Shows the alert layout with the given text and a single button labelled by the done string;
	 * the cancel button is hidden. The dialog is created with the given context, but ids are
	 * resolved through getResourceId, which needs the current activity.
	 */
	protected static final void showAlert(String title, Context context)
	{
		try
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			makeDialogTransparent(dialog);

			int layout = getResourceId("layout", "alert");
			dialog.setContentView(layout);

			int id = getResourceId("id", "alerttext");
			TextView textView = (TextView) dialog.findViewById(id);
			textView.setText(title);

			id = getResourceId("id", "alertcancel");
			Button button = (Button) dialog.findViewById(id);
			ChatUtils.hideView(button);

			id = getResourceId("id", "alertagain");
			button = (Button) dialog.findViewById(id);

			id = getResourceId("string", "done");
			String done = context.getResources().getString(id);

			button.setText(done);

			// close the alert when the user presses done
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						dialog.dismiss();
					}
					catch (Exception e) {}
				}
			});

			dialog.show();
		}
		catch (Exception e) {}
	}

	/**
	 * Reads the stored list, replaces the entry whose first element equals userId or appends a new
	 * one, writes it back and calls ChatFlags.loadFlags. A stored value that is not a JSON array
	 * of arrays throws, and then nothing is saved.
	 */
	protected static void saveDislike(String userId, boolean dislikeState, boolean likeState)
	{
		try
		{
			JSONArray currentEntry = buildDislikeEntry(userId, dislikeState, likeState);

			boolean updatedEntry = false;

			String m = ChatUtils.getPref("dislikes");

			JSONArray dislikes;

			if (m == null)
			{
				dislikes = new JSONArray();
			}
			else
			{
				dislikes = new JSONArray(m);
			}

			int maxIdx = dislikes.length();

			for (int idx = 0; idx < maxIdx; idx++)
			{
				JSONArray entry = dislikes.getJSONArray(idx);
				// Only the first matching entry is replaced, since the loop stops there.
				if (entry.getString(0).equals(userId))
				{
					dislikes.put(idx, currentEntry);
					updatedEntry = true;
					break;
				}
			}

			if (!updatedEntry)
			{
				dislikes.put(currentEntry);
			}

			savePref("dislikes", dislikes.toString());

			ChatFlags.loadFlags();
		}
		catch (Exception ignored) {}
	}

	/**
	 * Stores the version in ChatApplication before the switch, so an unknown version is still
	 * recorded while the theme stays unchanged. setTheme only affects views inflated afterwards,
	 * so call this before setContentView.
	 */
	protected static void applyTheme(int version, Activity activity)
	{
		try
		{
			ChatApplication.version = version;

			int theme;

			switch (version)
			{
				case 1:
					theme = ThemeIds.chatTheme1;
					break;
				case 2:
					theme = ThemeIds.chatTheme2;
					break;
				case 3:
					theme = ThemeIds.chatTheme3;
					break;
				default:
					return;
			}

			activity.setTheme(theme);
		}
		catch (Exception e) {}
	}

	/**
	 * The count is kept as a string preference; a missing or non-numeric value reads as 0, so the
	 * next save writes "1".
	 */
	protected static final void incrementLoginCount()
	{
		try
		{
			int numLogins = getLoginCount();
			savePref("pref_numlogins", String.valueOf(numLogins + 1));
		}
		catch (Exception e) {}
	}

	/**
	 * Closes the body first and then the response; any exception, such as a null body, is
	 * swallowed.
	 */
	protected static void closeResponse(Response response)
	{
		try
		{
			response.body().close();
			response.close();
		}
		catch (Exception e) {}
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * an immediate getPref already sees the value.
	 */
	protected static final void savePref(String key, String val)
	{
		try
		{
			SharedPreferences settings = ChatApplication.currentActivity.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, val);
			editor.apply();
		}
		catch (Exception e) {}
	}

	/**
	 * Fire-and-forget GET on the shared OkHttp client; failures are only printed.
	 */
	protected static void sendGetRequest(String url)
	{
		try
		{
			// build get request from url
			Request request = new Request.Builder()
				.url(url)
				.build();

			Call call = ChatApplication.httpClient.newCall(request);
			call.enqueue(new Callback()
			{
				@Override
				public void onResponse(Call call, Response response)
				{
					// fire and forget, the answer is not read
					response.isSuccessful();

					ChatUtils.closeResponse(response);
				}

				@Override
				public void onFailure(Call call, IOException e)
				{
					e.printStackTrace();
				}
			});
		}
		catch (Exception e) {}
	}

	/**
	 * Resetting the session params cache makes the next getSessionParamsCached call use the new
	 * id.
	 */
	protected static final void setSessionId(String id)
	{
		ChatUtils.sessionId = id;
		ChatUtils.sessionParams = null;
	}

	/**
	 * From API 23 it requires cellular, Wi-Fi or Ethernet transport on the active network, so
	 * other transports count as offline. Older versions use the deprecated NetworkInfo connected
	 * flag. Any failure reports false.
	 */
	protected static boolean isNetworkAvailable()
	{
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) ChatApplication.currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				NetworkCapabilities networkCapabilities = connectivityManager
					.getNetworkCapabilities(connectivityManager.getActiveNetwork());
				if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
					networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
					networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
				{
					return true;
				}
			}
			else
			{
				NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected())
				{
					return true;
				}
			}
		}
		catch (Exception ignored) {}

		return false;
	}

	protected static final void saveUid(String uid)
	{
		try
		{
			savePref("pref_uid", uid);
		}
		catch (Exception e) {}
	}

	/**
	 * Rotates by a positive orientation first, so the limits below apply to the rotated width.
	 * Without restrict, only widths above 800 are scaled down to 800. With restrict, density above
	 * 1.1 and width up to 800, the image is upscaled by density but capped at screen width less
	 * 40. For example, with width 300, density 2.75 and screen 1080, scaledWidth is 825, under
	 * 1040, so the result is 825 wide. Null comes back on failure.
	 */
	protected static Bitmap scaleBitmap(Bitmap bitmap, int orientation, boolean restrict)
	{
		Bitmap result = null;

		try
		{
			int bitmapSize = getBitmapSize(bitmap);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if (orientation > 0)
			{
				bitmap = rotateBitmap(bitmap, orientation, width, height);
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}

			// don't upscale if it's bigger than this limit
			int limit = 800;
			int roughLimit = 800;

			boolean exceedsLimit = (width > roughLimit);

			float density = getDensity();

			// Default sizing keeps the 800 limit; it applies when unrestricted, already wide, or
			// on low-density screens, including density 0 when metrics are unavailable.
			boolean defaultPhotoSize = !restrict || (exceedsLimit || density <= 1.1);

			if (!defaultPhotoSize)
			{
				limit = getScreenWidth() - 40; // fill screen width, less a little space
			}

			// we want to upscale the picture to fill the screen, unless it's already large
			// only used if max width is restricted & screen density info is available
			boolean upscaleToScreenWidth = restrict && !exceedsLimit && density > 1.1 && (width < limit);

			if (upscaleToScreenWidth)
			{
				// scale up by the screen density, but no wider than the screen
				int scaledWidth = (int) (density * width);
				if (scaledWidth < limit)
				{
					limit = scaledWidth;
				}
			}
			else
			{
				upscaleToScreenWidth = false;
			}

			if (upscaleToScreenWidth || exceedsLimit)
			{
				bitmap = scaleBitmapToWidth(bitmap, limit);
			}

			int bitmapSize2 = getBitmapSize(bitmap);

			result = bitmap;
		}
		catch (Exception e) {}

		return result;
	}

	/**
	 * Draws the source into a new ARGB_8888 bitmap of the given width, keeping the aspect ratio,
	 * with bitmap filtering. For 400x300 to width 800, targetHeight is 600 and the scale is 2. The
	 * draw offset of (200,150) centres the source at (400,300), and scaling about that centre maps
	 * it onto 0..800 by 0..600. Null on failure.
	 */
	protected static Bitmap scaleBitmapToWidth(Bitmap bitmap, int width)
	{
		Bitmap newBmp = null;

		try
		{
			double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();

			int targetHeight = (int) (width * aspectRatio);

			newBmp = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.ARGB_8888);

			float scaleX = (float) width / (float) bitmap.getWidth();
			float scaleY = scaleX; // scale both X and Y by same amount

			float centerX = width / 2.0f;
			float centerY = targetHeight / 2.0f;

			float originalCenterX = bitmap.getWidth() / 2.0f;
			float originalCenterY = bitmap.getHeight() / 2.0f;

			// translate needed to move bitmap from center on original to center on resultant
			float pivotX = centerX - originalCenterX;
			float pivotY = centerY - originalCenterY;

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(scaleX, scaleY, centerX, centerY);

			Canvas canvas = new Canvas(newBmp);
			canvas.setMatrix(scaleMatrix);

			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bitmap, pivotX, pivotY, paint);
		}
		catch (Exception e) {}
		return newBmp;
	}

	/**
	 * Shows the no_connection message after a one-second delay on the main looper; when offline is
	 * true the method returns at once and shows nothing.
	 */
	protected static void showConnectionMessage(boolean offline)
	{
		if (offline)
		{
			return;
		}

		try
		{
			String tag = offline ? "check_connection" : "no_connection";
			int id = getResourceId("string", tag);
			String message = ChatApplication.currentActivity.getResources().getString(id);

			Runnable runnable = new Runnable()
			{
				public void run()
				{
					// show an alert
					ChatUtils.showAlert(message, ChatApplication.currentActivity);
				}
			};

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(runnable, 1000);
		}
		catch (Exception e) {}
	}

	/**
	 * 0 when display metrics cannot be read, which scaleBitmap treats as a low-density screen.
	 */
	protected static float getDensity()
	{
		try
		{
			return getDisplayMetrics().density;
		}
		catch (Exception e) {}
		return 0f;
	}

	/**
	 * Uses the same private preferences file as savePref and getPref; apply() makes the removal
	 * visible at once.
	 */
	protected static final void removePref(String key)
	{
		try
		{
			SharedPreferences settings = ChatApplication.currentActivity.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(key);
			editor.apply();
		}
		catch (Exception e) {}
	}

	/**
	 * Height in real pixels including system bars, measured once and cached in screenHeight.
	 */
	protected static int getScreenHeight()
	{
		try
		{
			if (screenHeight > 0)
			{
				return screenHeight;
			}

			DisplayMetrics metrics = getDisplayMetrics();
			screenHeight = metrics.heightPixels;

			return screenHeight;
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * The next setSubmitLabel or setCancelLabel reloads and uppercases the label from the current
	 * resources.
	 */
	protected static void clearCachedStrings()
	{
		try
		{
			submitLabel = null;
			cancelLabel = null;
		}
		catch (Exception e) {}
	}

	/**
	 * Only API 30 and later can read the display state here; earlier versions and failures report
	 * the display as on.
	 */
	protected static boolean isDisplayOn()
	{
		boolean bIsDisplayOn = true; // assume on if the state is unknown

		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				bIsDisplayOn = Objects.requireNonNull(ChatApplication.currentActivity.getDisplay()).getState() != Display.STATE_OFF;
			}
		}
		catch (Exception e) { }

		return bIsDisplayOn;
	}

	/**
	 * Returns the platform ANDROID_ID unless it equals the listed value. In that case a random
	 * UUID is stored once under pref_mobid and reused on later calls. A null ANDROID_ID throws on
	 * equals and leads to a null result.
	 */
	protected static final String getMobileId()
	{
		String androidId = null;

		try
		{
			ContentResolver contentResolver = ChatApplication.currentActivity.getContentResolver();
			androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

			// Known broken android ID; any device reporting this ID
			// will receive a generated ID.
			if (androidId.equals("9774d56d682e549c"))
			{
				String tmp = getPref("pref_mobid");

				if (tmp == null)
				{
					tmp = UUID.randomUUID().toString();
					savePref("pref_mobid", tmp);
				}
				androidId = tmp;
			}
		}
		catch (Exception e) {}

		return androidId;
	}

	/**
	 * Width in real pixels including system decorations, measured once and cached in screenWidth.
	 */
	protected static int getScreenWidth()
	{
		try
		{
			if (screenWidth > 0)
			{
				return screenWidth;
			}

			DisplayMetrics metrics = getDisplayMetrics();
			screenWidth = metrics.widthPixels;

			return screenWidth;
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * Builds the device query fragment once and caches it. An example result is
	 * "&mobid=…&lang=en&pac=…&locale=English%20(United%20States)&os=33&ver=43&pid=1&dname=…".
	 * Until clearCommonParams runs, later language or locale changes are not reflected. "" comes
	 * back when building fails.
	 */
	protected static final String getCommonParams()
	{
		try
		{
			if (commonParams == null)
			{
				int oSVersion = android.os.Build.VERSION.SDK_INT;
				String deviceName = Build.MANUFACTURER + "-" + Build.MODEL;
				String locale = getLocaleName();

				String lang = ChatApplication.getLanguage();

				// Falls back to the device language when ChatApplication.getLanguage() returns null.
				if (lang == null)
				{
					lang = getDeviceLanguage();
				}

				String mobileId = getMobileId();
				String packageName = ChatApplication.currentActivity.getPackageName();

				// Every value except the two integers goes through Uri.encode, so spaces in the
				// locale display name become %20.
				commonParams = "&mobid=" + Uri.encode(mobileId) + "&lang=" + Uri.encode(lang) + "&pac=" + Uri.encode(
					packageName) + "&locale=" + Uri.encode(locale) + "&os=" + oSVersion + "&ver=43" +
					"&pid=1&dname=" + Uri.encode(deviceName);
			}
		}
		catch (Exception e) {}

		return commonParams == null ? "" : commonParams;
	}

	/**
	 * Screen width in pixels divided by density gives the width in density-independent pixels, for
	 * example 1080 / 2.75 ≈ 392.7.
	 */
	protected static float getAspectRatio()
	{
		try
		{
			int screenWidth = getScreenWidth();
			float density = getDensity();

			return screenWidth / density;
		}
		catch (Exception e) {}
		return 0f;
	}

	/**
	 * Hides the soft keyboard for the window holding the given view; a null view returns before
	 * the request.
	 */
	protected static void hideKeyboard(EditText nickEntry)
	{
		try
		{
			InputMethodManager inputMethodManager = (InputMethodManager) ChatApplication.currentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (nickEntry == null)
			{
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(nickEntry.getWindowToken(), 0);
		}
		catch (Exception e) {}
	}

	/**
	 * 130 random bits printed in base 32 give at most 26 characters, and fewer when the leading
	 * bits are zero.
	 */
	protected static final String generateRandomId()
	{
		String random = null;

		try
		{
			SecureRandom secureRandom = new SecureRandom();
			random = new BigInteger(130, secureRandom).toString(32);
		}
		catch (Exception e) {}

		return random;
	}

	/**
	 * Same lookup as getPhoneNumber but over email rows, returning the DATA column of the first
	 * match or "".
	 */
	protected static String getEmailAddress(Activity activity, String id)
	{
		String result = "";
		Cursor cursor = null;

		try
		{
			ContentResolver cr = activity.getContentResolver();
			String where = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";

			cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, where, new String[] { id }, null);

			int count = cursor.getCount();

			if (count > 0)
			{
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
				if (columnIndex >= 0)
				{
					result = cursor.getString(columnIndex);
				}
			}
		}
		catch (Exception e) {}
		finally
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Hands the URL to a new FetchTask only while isNetworkAvailable is true; otherwise the call
	 * does nothing.
	 */
	protected static void postLog(String url)
	{
		try
		{
			if (ChatUtils.isNetworkAvailable())
			{
				new FetchTask().execute(url);
			}
		}
		catch (Exception ignored) {}
	}

	/**
	 * A null background drawable is passed to the popup; a null popup is ignored.
	 */
	protected static void clearPopupBackground(PopupWindow popupWindow)
	{
		try
		{
			if (popupWindow != null)
			{
				popupWindow.setBackgroundDrawable(null);
			}
		}
		catch (Exception ignored) {}
	}

	/**
	 * Unlike getSessionParamsCached, this is rebuilt on every call and appends the full common
	 * params.
	 */
	protected static final String getSessionParams()
	{
		String sid = ChatUtils.getSessionId();

		String result = "&sid=" + sid + "&chatver=43";

		result += ChatUtils.getCommonParams();

		return result;
	}

	public static Spanned fromHtml(String source)
	{
		// for Android 6.0 (API level 23) and lower: use deprecated method
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
		}
		else
		{
			return Html.fromHtml(source);
		}
	}

	/**
	 * Returns the cached fragment when present. Otherwise it builds "&sid=…&mobid=…&chatver=43",
	 * where only the mobile id is URL-encoded. The result is stored only when sessionId is
	 * non-null, so after clearSession it is rebuilt on every call. Errors give "".
	 */
	protected static final String getSessionParamsCached()
	{
		String result = "";
		try
		{
			if (sessionParams != null)
			{
				return sessionParams;
			}
			String mobileId = ChatUtils.getMobileId();
			result = "&sid=" + sessionId + "&mobid=" + Uri.encode(mobileId) + "&chatver=43";
			// only cache once a session exists
			if (sessionId != null)
			{
				sessionParams = result;
			}
		}
		catch (Exception e) {}
		return result;
	}

	/**
	 * requestFeature must run before the content view is set, so call this early in onCreate. From
	 * API 30 the status and navigation bars are also hidden through the insets controller.
	 * Throwable is caught, so a late call only leaves the window as it was.
	 */
	protected static void enterFullscreen(Activity activity)
	{
		try
		{
			Window window = activity.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				WindowInsetsController controller = activity.getWindow().getInsetsController();
				if (controller != null)
				{
					controller.hide(
						WindowInsets.Type.statusBars() | 
						WindowInsets.Type.navigationBars()
					);
				}
			}
		}
		catch (Throwable thr) {}
	}

	/**
	 * Language falls back to the device language when ChatApplication.getLanguage() returns null,
	 * the same rule getCommonParams uses.
	 */
	protected static final String getLangParams()
	{
		String lang = ChatApplication.getLanguage();

		if (lang == null)
		{
			lang = getDeviceLanguage();
		}

		return getSessionParamsCached() + "&lang=" + Uri.encode(lang);
	}

	/**
	 * Reads the picked contact's id and has-phone flag. It returns the first phone number when the
	 * flag is "1", and otherwise the first email address. Either lookup gives "" when nothing is
	 * found; a missing Uri, empty cursor or failed query gives null.
	 */
	protected static String readContactFromIntent(Intent data, Activity activity)
	{
		try
		{
			// Get the URI and query the content provider for the contact
			Uri contactUri = data.getData();

			String[] projection = null;

			Cursor cursor = activity.getContentResolver().query(contactUri, projection, null, null, null);

			// The cursor is closed on both paths before the nested lookups open their own cursors.
			if (cursor.moveToFirst())
			{
				// Retrieve the contact id
				int columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
				String id = cursor.getString(columnIndex);

				String hasNumber = "";

				int eColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
				if (eColumn >= 0)
				{
					hasNumber = cursor.getString(eColumn);
				}

				eColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				String name;
				if (eColumn >= 0)
				{
					name = cursor.getString(eColumn);
				}

				cursor.close();

				if (hasNumber.equalsIgnoreCase("1"))
				{
					return getPhoneNumber(activity, id);
				}
				else
				{
					return getEmailAddress(activity, id);
				}
			}

			cursor.close();
		}
		catch (Exception e) {} // no info available at this point
		return null;
	}

	/**
	 * Loads the cancel string once, uppercases it and caches it in cancelLabel; later calls reuse
	 * it until clearCachedStrings.
	 */
	protected static void setCancelLabel(Button button)
	{
		try
		{
			if (ChatUtils.cancelLabel == null)
			{
				int id = getResourceId("string", "cancel");
				String label = ChatApplication.currentActivity.getResources().getString(id);
				label = label.toUpperCase();

				ChatUtils.cancelLabel = label;
			}

			if (ChatUtils.cancelLabel != null)
			{
				button.setText(cancelLabel);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Returns {entry[1] is "1", entry[2] is "1"} for the userId's stored entry, which matches the
	 * [userId, dislike, like] layout. It gives {false, false} when ChatFlags.isLoaded reports
	 * false or no entry matches, and null when the stored JSON cannot be parsed.
	 */
	protected static boolean[] getDislikeState(String userId)
	{
		try
		{
			boolean myDislike = false;
			boolean yourDislike = false;

			if (ChatFlags.isLoaded(userId))
			{
				String m = ChatUtils.getPref("dislikes");

				JSONArray dislikes;

				if (m == null)
				{
					dislikes = new JSONArray();
				}
				else
				{
					dislikes = new JSONArray(m);
				}

				int maxIdx = dislikes.length();

				for (int idx = 0; idx < maxIdx; idx++)
				{
					JSONArray entry = dislikes.getJSONArray(idx);
					if (entry.getString(0).equals(userId))
					{
						String sDislikedUser = entry.getString(1);
						String sLikedYou = entry.getString(2);

						yourDislike = "1".equals(sDislikedUser);
						myDislike = "1".equals(sLikedYou);

						break;
					}
				}
			}

			boolean[] result = new boolean[] { yourDislike, myDislike };

			return result;
		}
		catch (Exception e) {}

		return null;
	}

	/**
	 * Sets the JVM default locale too, so getDeviceLanguage afterwards reports this code; the
	 * configuration is applied through the deprecated updateConfiguration on the current
	 * activity's resources.
	 */
	protected static void setLocale(String localeCode)
	{
		try
		{
			// set the default locale and update the resources
			Locale locale = new Locale(localeCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.setLocale(locale);
			Resources resources = ChatApplication.currentActivity.getResources();
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		catch (Exception e) {}
	}

	/**
	 * An empty array when nothing is stored, null when the stored text is not a JSON array.
	 */
	protected static JSONArray getDislikes()
	{
		try
		{
			String m = ChatUtils.getPref("dislikes");

			if (m == null)
			{
				return new JSONArray();
			}
			else
			{
				return new JSONArray(m);
			}
		}
		catch (Exception e) {}
		return null;
	}

	/**
	 * Null or empty input leaves the previous target in place; there is no way to clear it through
	 * this method.
	 */
	protected static final void setTarget(String target)
	{
		try
		{
			if (target != null && target.length() > 0)
			{
				ChatUtils.target = target;
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Java's Locale can report Indonesian with the legacy code "in", which is mapped to "id"; "en"
	 * comes back only when reading the default locale throws.
	 */
	protected static final String getDeviceLanguage()
	{
		try
		{
			String code = Locale.getDefault().getLanguage();

			// use the current ISO code for Indonesian
			if ("in".equals(code))
			{
				return "id";
			}

			return code;
		}
		catch (Exception e) {}

		return "en";
	}

	/**
	 * Same caching as setCancelLabel, using the submit string and the submitLabel field.
	 */
	protected static void setSubmitLabel(Button button)
	{
		try
		{
			if (ChatUtils.submitLabel == null)
			{
				int id = ChatUtils.getResourceId("string", "submit");
				String label = ChatApplication.currentActivity.getResources().getString(id);
				label = label.toUpperCase();

				ChatUtils.submitLabel = label;
			}

			if (ChatUtils.submitLabel != null)
			{
				button.setText(submitLabel);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Returns the human-readable display name of the first configured locale, such as "English
	 * (United States)", not a language tag; "en-US" is only the failure fallback.
	 */
	protected static final String getLocaleName()
	{
		try
		{
			Configuration config = ChatApplication.currentActivity.getResources().getConfiguration();
			Locale locale;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				locale = config.getLocales().get(0);
			}
			else
			{
				locale = config.locale;
			}

			return locale.getDisplayName();
		}
		catch (Exception e) {}

		return "en-US";
	}

	/**
	 * The colour is looked up by resource name; an unknown name gives id 0, and the resulting
	 * exception leaves the background unchanged.
	 */
	protected static void setBackgroundColorByName(String color, View view)
	{
		try
		{
			int sColor = ChatUtils.getResourceId("color", color);
			view.setBackgroundColor(ContextCompat.getColor(ChatApplication.currentActivity, sColor));
		}
		catch (Exception e) {}
	}

	/**
	 * With reset, it returns the whole list as one JSON array string and drops the entries.
	 * Without reset, it returns each entry followed by a newline and keeps the list. With no
	 * entries, or on an error, it returns "".
	 */
	protected static String drainLogs(boolean reset)
	{
		String logs = "";
		try
		{
			int num = logEntries != null ? logEntries.length() : 0;

			if (reset)
			{
				if (num > 0)
				{
					logs += logEntries.toString();
				}

				logEntries = null;
			}
			else // just go through the list
			{
				for (int idx = 0; idx < num; ++idx)
				{
					logs += logEntries.getString(idx);
					logs += "\n";
				}
			}
		}
		catch (Exception e)
		{
			return "";
		}
		return logs;
	}

	/**
	 * Opens the system chooser for a plain-text send; the chooser title is the fixed string
	 * "Share".
	 */
	protected static void shareText(String text)
	{
		try
		{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			ChatApplication.currentActivity.startActivity(Intent.createChooser(sendIntent, "Share"));
		}
		catch (Exception e) {}
	}

	/**
	 * Missing or non-numeric stored values read as 0.
	 */
	protected static final int getLoginCount()
	{
		try
		{
			String n = getPref("pref_numlogins");
			if (n == null)
			{
				return 0;
			}
			return Integer.parseInt(n);
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * delayed selects the long toast duration, otherwise the short one.
	 */
	protected static final void showToast(String message, boolean delayed)
	{
		try
		{
			int scope = delayed ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(ChatApplication.currentActivity, message, scope);
			toast.show();
		}
		catch (Exception e) {}
	}

	/**
	 * Fills metrics with the real size of the default display; null on failure. getDensity and the
	 * screen size getters then fall back to 0.
	 */
	protected static DisplayMetrics getDisplayMetrics()
	{
		try
		{
			WindowManager windowManager = (WindowManager) ChatApplication.currentActivity.getSystemService(Context.WINDOW_SERVICE);

			// real metrics cover the whole screen, including system decorations
			final DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getRealMetrics(metrics);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				WindowMetrics wm = windowManager.getCurrentWindowMetrics();
				Rect bounds = wm.getBounds();
			}

			return metrics;
		}
		catch (Exception e) {}

		return null;
	}

	protected static void showView(View view)
	{
		try
		{
			view.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {}
	}

	/**
	 * Reads pref_numposts the same way getLoginCount reads its count; nothing here writes that
	 * key.
	 */
	protected static final int getPostCount()
	{
		try
		{
			String n = getPref("pref_numposts");
			if (n == null)
			{
				return 0;
			}
			return Integer.parseInt(n);
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * Byte count of the pixel buffer, for example 2000x1500 in ARGB_8888 is 12,000,000; 0 for
	 * null.
	 */
	protected static int getBitmapSize(Bitmap bitmap)
	{
		try
		{
			return bitmap.getByteCount();
		}
		catch (Exception e) {}
		return 0;
	}

	/**
	 * All preferences live in one private file; null when the key is missing or no activity is
	 * set.
	 */
	protected static final String getPref(String key)
	{
		try
		{
			SharedPreferences settings = ChatApplication.currentActivity.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
			return settings.getString(key, null);
		}
		catch (Exception e) {}
		return null;
	}

	/**
	 * Passes the slide as the entering animation and hold as the exiting one; true picks
	 * slideinleft, false slideinright.
	 */
	protected static void transitionIn(Activity activity, boolean whichTransition)
	{
		try
		{
			int hold = getResourceId("anim", "hold");
			int id = getResourceId("anim", whichTransition ? "slideinleft" : "slideinright");
			activity.overridePendingTransition(id, hold);
		}
		catch (Exception e) {}
	}
}
