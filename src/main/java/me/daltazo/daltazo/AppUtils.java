/*
 * Static helpers shared by the app's activities. A string-only key/value store over one private
 * SharedPreferences file, read and written through getPref and putPref, holds session counters,
 * rating-prompt bookkeeping, the weight unit, paid access and ad timing. Other helpers measure and
 * draw text, size and animate views, launch browser, store, share and email intents, and format
 * times and locale values. Nearly every method catches all exceptions and returns a fixed fallback
 * such as 0, false, null or "", so callers cannot tell a failure from a real value of that kind.
 * The static prefs field keeps the last preferences handle so that a call with a null context can
 * reuse it.
 */
package me.daltazo.daltazo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.icu.util.Currency;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.common.GoogleApiAvailability;

import okhttp3.Response;

import particles.ParticleSystem;

// Helper class for common operations.
public abstract class AppUtils
{
	
	/**
	 * Shared color that getThemeColor reads and setThemeColor replaces; it stays black until
	 * setThemeColor runs.
	 */
	protected static int themeColor = Color.BLACK;
	
	/**
	 * Reassigned by each getPref or putPref call that has a non-null context. With a null context
	 * and no earlier call it is null, so getPref returns null and putPref drops the write through
	 * its catch.
	 */
	protected static SharedPreferences prefs;
	/**
	 * Written as a side effect of getAndroidId.
	 */
	protected static String androidId;
	/**
	 * Written by buildVersionTag only when the package lookup succeeds; otherwise it keeps its
	 * earlier value.
	 */
	protected static String versionTag;
	
	
	protected static int getThemeColor()
	{
		try
		{
			return themeColor;
		}
		catch (Exception e)
		{
			return Color.BLACK;
		}
	}
	
	
	
	/**
	 * Reads the pair that incrementRatingPromptCount writes, the prompt count and the day of the
	 * last prompt. It does not consult hasRated. With a count of 0 or no count stored it returns
	 * true at once. Any parse failure returns false.
	 */
	protected static boolean shouldShowRatingPrompt(final Activity activity)
	{
		try
		{
			// After the first prompt, wait at least as many days as prompts shown
			// (three times as many once six or more prompts were shown).
			int checkSkipInterval = 0;
			String p = AppUtils.getPref(activity, "num_prompt_rating");
			if(p != null)
				checkSkipInterval = Integer.parseInt(p);
			if(checkSkipInterval != 0)
			{
				p = AppUtils.getPref(activity, "prompt_rating");
				int lastPromptDay = (p != null) ? Integer.parseInt(p) : 0;
				int firstInterval = checkSkipInterval;
				if(firstInterval >= 6)
					firstInterval = firstInterval * 3;
				// Example: with a count of 3, daysBetween results from 0 to 3 return false, so the
				// prompt returns once the result reaches 4. With a count of 6 the limit becomes
				// 18.
				if(CycleCalculator.daysBetween(lastPromptDay, CycleCalculator.today()) <= firstInterval)
					return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Seconds since the millisecond timestamp that startSession stores. A missing or empty pref
	 * parses as 0, so the result is then the time since the epoch, not 0.
	 */
	protected static final int getSessionSeconds(final Activity activity)
	{
		try
		{
			String ss = AppUtils.getPref(activity, "sessionstart");
			long millis = Long.parseLong(isNullOrEmpty(ss) ? "0" : ss);
			return (int) ((System.currentTimeMillis() - millis) / 1000);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * Reads the "sessions" counter kept by incrementSessionCount, which is separate from the
	 * "onstartsessions" counter of startSession. A missing or non-numeric value gives 0.
	 */
	protected static int getSessionCount(Activity activity)
	{
		
		try
		{
			String ss = getPref(activity, "sessions");
			if(ss != null)
				return Integer.parseInt(ss);
		}
		catch (Exception e)
		{
			return 0;
		}
		return 0;
	}
	
	
	/**
	 * Height of the tight ink bounds of the glyphs as this paint draws them, not the font's line
	 * height. "ace" therefore measures shorter than "Ag".
	 */
	protected static int getTextHeight(final Paint paint, int width, int y, final String text)
	{
		if(text == null)
			return 0;
		try
		{
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.height();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * Width of the ink bounds, which can differ from the advance width that measureText reports.
	 * Null or empty text gives 0.
	 */
	protected static int getTextWidth(final Paint paint, int x, int y, String text)
	{
		try
		{
			if(AppUtils.isNullOrEmpty(text))
				return 0;
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * Passing true follows attribute references down to the final value. For a color attribute the
	 * result is the packed color int. If the attribute does not resolve, the TypedValue keeps its
	 * default data of 0.
	 */
	protected static int resolveThemeAttrData(Activity activity, int attrId)
	{
		try
		{
			TypedValue typedValue = new TypedValue();
			Resources.Theme theme = activity.getTheme();
			theme.resolveAttribute(attrId, typedValue, true);
			return typedValue.data;
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * Always returns 1 or 2. A stored pref is used only when it is exactly 1 or 2. Otherwise a
	 * default locale whose country is "US" gives 1 and any other gives 2. A stored non-numeric
	 * value jumps to the catch and gives 2 even in the US. Example: stored "3" is ignored, and a
	 * US locale then gives 1.
	 */
	protected static int getWeightPreference(final Activity activity)
	{
		try
		{
			String prefStr = getPref(activity, "weightpref");
			if(prefStr != null)
			{
				int wPref = Integer.parseInt(prefStr);
				if(wPref == 2 || wPref == 1)
					return wPref;
			}
			Locale locale = Locale.getDefault();
			if("US".equals(locale.getCountry()))
				return 1;
		}
		catch (Exception e)
		{
			return 2;
		}
		return 2;
	}
	
	
	
	
	protected static void openStoreListing(final Context ctx)
	{
		try
		{
			// The package name is fixed here rather than read from ctx, so every caller opens the
			// same listing.
			String pname = "me.daltazo.daltazo";
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pname);
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch (Exception ignored)
		{
		}
	}
	
	
	/**
	 * Compares only the language part, so both en_US and en_GB count as English.
	 */
	protected static boolean isEnglish()
	{
		try
		{
			String lang = AppUtils.getLanguageCode();
			return "en".equals(lang);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * True when any of the four keys is present, whatever it holds, even an empty string.
	 */
	protected static boolean hasContactPrefs(final Activity activity)
	{
		try
		{
			String p = getPref(activity, "email_me");
			boolean e1 = (p != null);
			p = getPref(activity, "email_fb");
			boolean e2 = (p != null);
			p = getPref(activity, "email_google");
			boolean e3 = (p != null);
			p = getPref(activity, "name_phone");
			boolean e4 = (p != null);
			return e1 || e2 || e3 || e4;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	
	protected static boolean isPlayServicesAvailable(Activity activity)
	{
		try
		{
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
			// Any status other than success, such as services missing or needing an update, gives
			// false, as does an exception.
			int res = apiAvailability.isGooglePlayServicesAvailable(activity);
			// 0 means success
			return (res == 0);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Any stored value other than exactly "0" counts as paid, including "" or "false".
	 */
	protected static boolean hasPaidAccess(Activity activity)
	{
		try
		{
			String ss = getPref(activity, "prefs_paid_access");
			return (ss != null && !"0".equals(ss));
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * recordRatingResponse stores 1 or 2, and both are above 0, so either answer stops further
	 * prompts. A missing or non-numeric value gives false.
	 */
	protected static boolean hasRated(final Activity activity)
	{
		// Don't keep prompting if user rated or chose Don't Ask Again.
		try
		{
			String p = AppUtils.getPref(activity, "pref_rating");
			if(p != null && Integer.parseInt(p) > 0)
				return true;
		}
		catch (Exception e)
		{
			// nop
		}
		return false;
	}
	

	
	/**
	 * Unknown strings give 0, which is the same int as a fully transparent black such as
	 * "#00000000", so callers cannot tell the two apart.
	 */
	protected static int parseColorSafe(String color)
	{
		try
		{
			return Color.parseColor(color);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * The view only supplies the window token, so it must be attached to the window whose keyboard
	 * is showing.
	 */
	protected static void hideKeyboard(Activity act, View view)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	
	/**
	 * Whitespace-only strings count as non-empty.
	 */
	public static boolean isNullOrEmpty(String s)
	{
		try
		{
			return (s == null || s.isEmpty());
		}
		catch(Exception e)
		{
			return true;
		}
	}

	
	
	/**
	 * Both strings need at least two dot-separated numeric parts; a single part such as "5" or a
	 * non-number throws and gives false. A missing third part counts as 0.
	 */
	protected static boolean isVersionGreater(final String curver, final String prefver)
	{
		// Expected version string format: xx.xx.xx
		// return true if curver greater than prefver
		try
		{
			String[] curv = curver.split("\\.");
			String[] prefv = prefver.split("\\.");
			int cclen = curv.length;
			int pclen = prefv.length;
			int curMajor = Integer.parseInt(curv[0]);
			int curMinor = Integer.parseInt(curv[1]);
			int curMicro = (cclen > 2) ? Integer.parseInt(curv[2]) : 0;
			int prefMajor = Integer.parseInt(prefv[0]);
			int prefMinor = Integer.parseInt(prefv[1]);
			int prefMicro = (pclen > 2) ? Integer.parseInt(prefv[2]) : 0;
			// The precedence makes this a major, then minor, then micro comparison. "2.3.1"
			// against "2.3" is true through micro 1 > 0. "3.0" against "2.9.9" is true through
			// major. "2.2.9" against "2.3" is false. Equal versions are false.
			if(curMajor > prefMajor || (curMajor >= prefMajor)
					&& (curMinor > prefMinor || (curMinor >= prefMinor)
					&& (curMicro > prefMicro))
			)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}
	
	
	/**
	 * The id is checked with getString, so only resources that getString can read come back
	 * non-zero. An unknown name gives id 0, getString throws, and the method returns 0.
	 */
	public static int getResourceId(Activity activity, final String resType, final String resName)
	{
		try
		{
			String pkg = activity.getPackageName();
			int resourceId = activity.getResources().getIdentifier(resName, resType, pkg);
			String str = activity.getString(resourceId); // just testing id, so go ahead and evaluate
			return resourceId;
		}
		catch (Exception e)
		{
			return 0;
		}
		
	}
	
	
	/**
	 * Joins two parameter prefixes from AppSettings with the URL-encoded versionName and the raw
	 * versionCode. If something fails partway, the partial string built so far is returned and the
	 * static field is left unchanged.
	 */
	protected static String buildVersionTag(Activity activity)
	{
		String sb = "";
		try
		{
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			sb += AppSettings.verParam;
			sb += Uri.encode(packageInfo.versionName);
			sb += AppSettings.iverParam;
			sb += packageInfo.versionCode;
			versionTag = sb;
		}
		catch (Exception ignore)
		{
		}
		return sb;
	}
	
	
	/**
	 * Measures v at exactly the current width of widthView, with the height capped at
	 * availableHeight. widthView must already be laid out, or the width is 0. This overwrites v's
	 * measured size until its next layout pass.
	 */
	protected static int measureHeight(View v, View widthView, int availableHeight)
	{
		int h = 0;
		try
		{
			int wspec = View.MeasureSpec.makeMeasureSpec(widthView.getWidth(), View.MeasureSpec.EXACTLY);
			int hspec = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST);
			v.measure(wspec, hspec);
			h = v.getMeasuredHeight();
		}
		catch (Exception e)
		{
			// nop
		}
		return h;
	}
	
	
	/**
	 * The string is resolved on the calling thread and the toast is posted through runOnUiThread,
	 * so this may be called from a background thread.
	 */
	public static void showLongToast(Activity activity)
	{
		try
		{
			Resources resources = activity.getResources();
			final String text = resources.getString(StringIds.longNotice);
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}
			});
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	public static void openUrl(Activity activity, final String urlStr)
	{
		try
		{
			// No chooser is used. When no app handles the URI, the exception is swallowed and
			// nothing opens.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
			activity.startActivity(browserIntent);
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	protected static void showConfetti(final Activity activity, int xstart, int ystart, boolean keepEmitting)
	{
		try
		{
			// Unless keepEmitting is set, emission is stopped 400 ms later on the main
			// looper.
			final ParticleSystem confetti = new ParticleSystem(activity, 50, DrawableIds.confettiParticle, 800L);
			confetti.setScaleRange(0.5f, 0.8f);
			confetti.setSpeedRange(0.05f, 0.1f);
			confetti.setRotationSpeedRange(90.0f, 180.0f);
			confetti.setFadeOut(200L, new AccelerateInterpolator());
			confetti.emit(xstart, ystart, 40);

			// unless the flag is set, stop the emission after a short delay
			if(!keepEmitting)
			{
				final Runnable stopEmission = new Runnable()
				{public void run() {confetti.stopEmitting();}};
				// A Handler on the main looper makes stopEmitting run on the UI thread. The
				// confetti variable is final so the runnable can capture it.
				new Handler(Looper.getMainLooper()).postDelayed(stopEmission, 400);
			}
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * Stores 1 when the user chose to rate and 2 for never asking again. A store launch failure is
	 * caught inside openStoreListing, so the pref is still written.
	 */
	protected static void recordRatingResponse(final Context ctx, boolean wantsRating)
	{
		try
		{
			// user wanted to rate, or wanted never to be asked again.
			// in either case, never prompt again.
			if(wantsRating)
				openStoreListing(ctx);
			putPref(ctx, "pref_rating", String.valueOf(wantsRating ? 1 : 2));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Reads a file from the app's private files directory with one read into a buffer sized to its
	 * byte length. This is large enough because decoded chars never outnumber bytes. A missing
	 * file gives null. An empty file reads -1, which is clamped to 0 and gives "".
	 */
	protected static String readFileContents(String name, final Activity activity)
	{
		String res = null;
		try
		{
			File fileref = new File(activity.getFilesDir(), name);
			String path = fileref.getAbsolutePath();
			long fileLen = fileref.length();
			BufferedReader in = new BufferedReader(new FileReader(path));
			char readBuf[] = new char[(int) fileLen];
			int readLen = in.read(readBuf);
			in.close();
			res = new String(readBuf, 0, Math.max(readLen, 0));
		}
		catch (Exception e)
		{
			// nop
		}
		return res;
	}
	
	
	public static void revealCircleDelayed(final View view, final int centerX, final int centerY)
	{
		try
		{
			int vwidth = view.getWidth();
			int vheight = view.getHeight();
			view.postDelayed(new Runnable()
			{public void run()
			{
				// The 20 ms delay gives a first layout pass a chance to happen. A view that is
				// still unmeasured is skipped with no animation.
				if(view.getMeasuredWidth() <= 0)
					return;
				try
				{
					// The radius grows from 0 to a fixed 2500 px, not one derived from the view's
					// size. An IllegalStateException, such as one raised when the view is
					// detached, skips the animation.
					Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, 2500);
					anim.setDuration(400);
					anim.start();
				}
				catch(IllegalStateException e)
				{
					// nop
				}
			}}, 20);
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	protected static void incrementSessionCount(final Activity activity)
	{
		try
		{
			// This is a read then a write with no locking, so concurrent calls can lose an
			// increment.
			int sessions = getSessionCount(activity) + 1;
			putPref(activity, "sessions", String.valueOf(sessions));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * Bumps the "onstartsessions" counter and records the start time that getSessionSeconds
	 * measures from.
	 */
	protected static void startSession(final Activity activity)
	{
		try
		{
			int sess = AppUtils.getStartSessionCount(activity);
			sess++;
			AppUtils.putPref(activity, "onstartsessions", String.valueOf(sess));
			AppUtils.putPref(activity, "sessionstart", String.valueOf(System.currentTimeMillis()));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * Every value is stored as a string, so readers parse it back. apply() updates the in-memory
	 * copy at once and writes to disk later, so a getPref right after this sees the new value.
	 */
	public static final void putPref(final Context ctx, final String prefName, final String prefVal)
	{
		try
		{
			prefs = (ctx == null) ? prefs : ctx.getSharedPreferences("magic_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(prefName, prefVal);
			editor.apply();
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	protected static String getAppVersionName(Context ctx)
	{
		// This fallback comes from AppSettings and is returned when the package lookup fails.
		String versionName = AppSettings.appVersion;
		try
		{
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch (Exception ignore)
		{
			// nop
		}
		return versionName;
	}
	
	
	/**
	 * Scales the input so that its width becomes dim, centered horizontally around the pivot.
	 * Example: dim 100 and width 200 give scale 0.5 and offset -50, so the input spans x from -50
	 * to 150 before scaling and 0 to 100 after. A non-square input is not centered vertically. A
	 * null input returns the blank bitmap that was already created.
	 */
	protected static Bitmap toSquareBitmap(Bitmap inputBitmap, int dim)
	{
		Bitmap squareBitmap = null;
		try
		{
			// must be square
			squareBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
			float scale = (float)dim/inputBitmap.getWidth();
			float middleX = inputBitmap.getWidth()/2.0f;
			float middleY = dim/2.0f;
			float offset = middleY - middleX;

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(scale, scale, middleY, middleY);

			Canvas canvas = new Canvas(squareBitmap);
			canvas.setMatrix(scaleMatrix);
			canvas.drawBitmap(inputBitmap, offset, offset, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		catch (Exception ignored)
		{
			// nop
		}
		return squareBitmap;
	}
	
	
	public static void setAppTheme(int themeType, Activity activity)
	{
		try
		{
			// Any themeType is stored, but only 1 and 2 apply a theme. setTheme takes effect only
			// if called before the activity's views are inflated.
			AppSettings.apiVersion = themeType;
			switch (themeType)
			{
				case 1:
				{
					activity.setTheme(ExtraResourceIds.firstTheme);
					break;
				}
				case 2:
				{
					activity.setTheme(ExtraResourceIds.secondTheme);
					break;
				}
			}
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Returns 0 when getDisplayMetrics gives null, because the dereference throws. A density of
	 * 2.0 means one dp is two pixels.
	 */
	public static float getDensity(Activity activity)
	{
		float density = 0.0f;
		try
		{
			DisplayMetrics displayMetrics = getDisplayMetrics(activity);
			density = displayMetrics.density;
		}
		catch (Exception e)
		{
			// nop
		}
		return density;
	}
	
	
	/**
	 * The body is closed before the response. A null response or body is absorbed by the catch.
	 */
	public static void closeResponse(Response res)
	{
		try
		{
			res.body().close();
			res.close();
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * Pixel size of the default display as reported to the app; 0 on failure.
	 */
	protected static int getScreenHeight(Activity activity)
	{
		int h = 0;
		try
		{
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			h = size.y;
		}
		catch (Exception e)
		{
			// nop
		}
		return h;
	}
	
	
	protected static boolean isAlwaysTrue() {return true;}
	
	
	protected static int getScreenWidth(Activity activity)
	{
		int w = 0;
		try
		{
			Point size = new Point();
			activity.getWindowManager().getDefaultDisplay().getSize(size);
			w = size.x;
		}
		catch (Exception e)
		{
			// nop
		}
		return w;
	}
	
	
	/**
	 * Reports only that an active network exists and is connected, not that the internet is
	 * reachable. A SecurityException, as raised when the network-state permission is missing,
	 * gives false.
	 */
	protected static boolean isNetworkConnected(Activity context)
	{
		boolean netConnected = false;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			netConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		catch (Exception e)
		{
			// nop
		}
		return netConnected;
	}
	
	
	/**
	 * The context is cast to Activity, so any other context throws and no email opens. The subject
	 * is "<app_name> <version> - " followed by the first 8 characters of the Android ID. An ID
	 * shorter than 8 characters makes substring throw, and nothing is sent.
	 */
	public static void sendSupportEmail(final Context context)
	{
		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String[] recipients = new String[] {"support@app.example"};
			int resId = getResourceId((Activity)context, "string", "app_name");
			String emailSubj = getAndroidId((Activity)context);
			if(emailSubj != null)
				emailSubj = emailSubj.substring(0, 8);
			emailSubj = context.getResources().getString(resId) + " " + getAppVersionName(context) + " - " + emailSubj;
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubj);
			emailIntent.setType("plain/text");
			context.startActivity(Intent.createChooser(emailIntent, "Email"));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	protected static void doNothing()
	{
	}
	
	
	/**
	 * Works only when the view's params are CoordinatorLayout.LayoutParams; other params throw a
	 * ClassCastException, which is swallowed. Both sides of each axis get the same margin.
	 */
	protected static void setMarginsXY(View v, int xMargin, int yMargin)
	{
		try
		{
			CoordinatorLayout.LayoutParams layoutPar = (CoordinatorLayout.LayoutParams) v.getLayoutParams();
			int w = v.getLayoutParams().width;
			int h = v.getLayoutParams().height;
			layoutPar.setMargins(xMargin, yMargin, xMargin, yMargin); // left, top, right, bottom
			v.requestLayout();
		}
		catch (Exception ignore)
		{
		}
	}
	
	
	protected static void openInAppPage(Activity activity, final String url)
	{
		try
		{
			// ChildActivity must read the extra under the same "url" key.
			Intent intent = new Intent(activity, ChildActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
		catch (Exception ignore)
		{
		}
	}
	
	
	/**
	 * Also replaces the process default locale, so getLanguageCode, isEnglish, currency and date
	 * formatting follow it. Example: after setLocale(ctx, "en") the country is empty, so
	 * getWeightPreference falls back to 2 unless a pref is stored.
	 */
	protected static void setLocale(Context ctx, final String lang)
	{
		try
		{
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			Resources res = ctx.getResources();
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		catch (Exception ignore)
		{
		}
	}
	
	
	/**
	 * Uses the same file as putPref, so the cached handle sees the removal. A null ctx throws and
	 * nothing is removed.
	 */
	protected static final void removePref(final Context ctx, final String prefName)
	{
		try
		{
			ctx.getSharedPreferences("magic_prefs", Context.MODE_PRIVATE).edit().remove(prefName).apply();
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	protected static void setThemeColor(int color)
	{
		try
		{
			themeColor = color;
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Returns "0" only when the lookup throws. A successful lookup also stores the value in
	 * androidId.
	 */
	protected static String getAndroidId(Activity activity)
	{
		String aid = "0";
		try
		{
			aid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			androidId = aid;
		}
		catch (Exception e)
		{
			// nop
		}
		return aid;
	}
	
	
	// Author id of the logged-in account (pref "authorid"); 0 when none is stored.
	protected static int getAuthorId(Activity activity)
	{
		try
		{
			return Integer.parseInt(getPref(activity, "authorid"));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * Stores today's day first, then the increased count; shouldShowRatingPrompt reads the two
	 * together. After the first call the count is 1, so the next prompt waits until daysBetween
	 * exceeds 1.
	 */
	protected static void incrementRatingPromptCount(Activity activity)
	{
		// set/increment # times we've asked user to rate app,
		// to use for rate intervals
		try
		{
			putPref(activity, "prompt_rating", String.valueOf(CycleCalculator.today()));
			String str = getPref(activity, "num_prompt_rating");
			int num = (str != null) ? Integer.parseInt(str) : 0;
			num++;
			putPref(activity, "num_prompt_rating", String.valueOf(num));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Concatenates AppSettings parameter prefixes with the URL-encoded install ID, language,
	 * package and device name, the raw SDK level, and buildVersionTag's output. As side effects it
	 * refreshes the androidId and versionTag statics. The local versionTag shadows the static
	 * field. Any failure returns "".
	 */
	public static final String buildDeviceInfo(Activity activity)
	{
		String encodedDevInfo = "";
		try
		{
			int ver = Build.VERSION.SDK_INT;
			String deviceName = Build.MANUFACTURER + "-" + Build.MODEL;
			String lang = AppUtils.getLanguageCode();
			lang = Uri.encode(lang);
			String install_id = AppUtils.getAndroidId(activity);
			install_id = Uri.encode(install_id);
			String pkgName = activity.getPackageName();
			pkgName = Uri.encode(pkgName);
			String versionTag = buildVersionTag(activity);
			encodedDevInfo = (
			AppSettings.mobidParam + install_id +
			AppSettings.langParam + lang +
			AppSettings.pacParam + pkgName +
			AppSettings.osParam + ver +
			AppSettings.dnameParam + Uri.encode(deviceName) +
			versionTag);
		}
		catch (Exception e)
		{
			// nop
		}
		return encodedDevInfo;
	}
	
	
	/**
	 * The params are changed in place, so width and height accept pixels or the MATCH_PARENT and
	 * WRAP_CONTENT constants. A view without params throws, and nothing changes.
	 */
	protected static void setLayoutSize(View v, int width, int height)
	{
		try
		{
			int w = v.getLayoutParams().width;
			int h = v.getLayoutParams().height;
			v.getLayoutParams().height = height;
			v.getLayoutParams().width = width;
			v.requestLayout();
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Centers the lines vertically around y, using the first line's bounds height h for every
	 * line. Example: with h = 20 the spacing is 30 and the adjustment is 5. For three lines the
	 * start is y - 50, giving baselines at y-20, y+10 and y+40. The return is the first line's
	 * width, not the widest line's. An empty array returns 0.
	 */
	protected static int drawMultilineText(Canvas canvas, Paint paint, int x, int y, final String... strs)
	{
		try
		{
			int len = strs.length;
			if(len == 0)
				return 0;
			Rect bounds = new Rect();
			paint.getTextBounds(strs[0], 0, strs[0].length(), bounds);
			int wTot = bounds.width();
			int hTot = bounds.height();
			hTot = bounds.height();
			int lineSpacing = 3 * hTot / 2;
			int centerAdj = (lineSpacing - hTot) / 2;
			int lineCenter = y - (len * lineSpacing / 2 + centerAdj);
			for(int li=0; li<len; ++li)
			{
				lineCenter += lineSpacing;
				canvas.drawText(strs[li], x, lineCenter, paint);
			}
			return wTot;
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	protected static void setLayoutHeight(View v, int height)
	{
		try
		{
			int initialHeight = v.getLayoutParams().height;
			ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
			layoutParams.height = height;
			// setLayoutParams triggers the layout request itself, whereas setLayoutSize edits the
			// params in place and calls requestLayout.
			v.setLayoutParams(layoutParams);
			int newHeight = v.getLayoutParams().height;
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * With measure set, the start height is the view's natural size measured with no constraints;
	 * otherwise it is the current params height. Each frame writes the animated value into the
	 * params and requests layout, so the params end holding toHeight.
	 */
	protected static void animateHeight(final View v, final int toHeight, final int duration, final boolean measure)
	{
		try
		{
			int heightSpecWrap = 0;
			int initialHeight = v.getLayoutParams().height;
			if(measure)
			{
				heightSpecWrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				v.measure(heightSpecWrap, heightSpecWrap);
				initialHeight = v.getMeasuredHeight();
			}
			ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, toHeight);
			valueAnimator.setDuration(duration);
			valueAnimator.start();
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator va)
				{
					int intValue = (Integer) va.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					layoutParams.height = intValue;
					v.requestLayout();
				}
			});
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Values other than 1 and 2 are ignored without error, and the earlier pref stays.
	 */
	protected static void saveWeightPreference(Activity activity, int wPref)
	{
		boolean goodPref = (wPref == 2 || wPref == 1);
		if(goodPref)
		{
			try
			{
				putPref(activity, "weightpref", String.valueOf(wPref));
			}
			catch (Exception e)
			{
				// nop
			}
		}
	}
	
	
	/**
	 * Uses the Calendar constants, in which SUNDAY is 1 and MONDAY is 2, so the fallback means
	 * Sunday.
	 */
	protected static int getFirstDayOfWeek2()
	{
		try
		{
			return Calendar.getInstance().getFirstDayOfWeek();
		}
		catch (Exception e)
		{
			return 1;
		}
	}
	
	
	protected static void shakeView(View view, int duration)
	{
		try
		{
			// Ten keyframes in pixels give nine equal segments, so a duration of 450 ms allots 50
			// ms to each. The last value is 0, so the view returns to where it started.
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f, 25.0f, -25.0f, 25.0f, -25.0f, 15.0f, -15.0f, 6.0f, -6.0f, 0.0f});
			anim.setDuration(duration);
			anim.start();
		}
		catch (Exception e)
		{
			// nop
		}
		
	}
	
	
	
	/**
	 * Tags are dropped and entities decoded. On API 24 and up the legacy mode flag keeps the older
	 * paragraph handling. On failure, such as null input, the input comes back unchanged.
	 */
	public static String htmlToPlainText(final String html)
	{
		String content = html;
		try
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				content = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
			else
				content = Html.fromHtml(html).toString();
		}
		catch (Exception e)
		{
			// nop
		}
		return content;
	}
	
	
	
	public static void shareText(Context ctx, final String text)
	{
		try
		{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			ctx.startActivity(Intent.createChooser(sendIntent, "Share"));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * requestFeature must run before any content is set. If it is called later, it throws and the
	 * fullscreen flags line is skipped as well.
	 */
	public static final void setFullscreen(final Activity activity)
	{
		try
		{
			Window win = activity.getWindow();
			win.requestFeature(Window.FEATURE_NO_TITLE);
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		catch (Throwable e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * Seconds are multiplied by 1000, then formatted with the default locale's month names and the
	 * default time zone. Non-numeric input gives "".
	 */
	protected static String formatUnixSeconds(String epochSeconds)
	{
		String str = "";
		try
		{
			long millis = Long.parseLong(epochSeconds) * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy HH:mm:ss");
			String pattern = sdf.toLocalizedPattern();
			str = sdf.format(new Date(millis));
		}
		catch (Exception e)
		{
			// nop
		}
		return str;
	}
	
	
	
	
	/**
	 * Counterpart of recordAdShown. If no ad was ever recorded, the result is the time since the
	 * epoch, a very large value, so a minimum-gap check passes.
	 */
	protected static final int getSecondsSinceAdShown(final Activity activity)
	{
		try
		{
			String ss = AppUtils.getPref(activity, "adshowtime");
			long millis = Long.parseLong(isNullOrEmpty(ss) ? "0" : ss);
			return (int) ((System.currentTimeMillis() - millis) / 1000);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	/**
	 * Same format as formatUnixSeconds, but the input is already in milliseconds.
	 */
	protected static String formatEpochMillis(String epochMillis)
	{
		String str = "";
		try
		{
			long ms = Long.parseLong(epochMillis);
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy HH:mm:ss");
			String pattern = sdf.toLocalizedPattern();
			str = sdf.format(new Date(ms));
		}
		catch (Exception e)
		{
			// nop
		}
		return str;
	}
	
	
	/**
	 * A plain year difference that ignores the birth date within the year. A missing pref makes
	 * parseInt(null) throw, which gives 0.
	 */
	protected static int getAge(Activity activity)
	{
		try
		{
			int currentYear = CycleCalendar.getCurrentYear();
			String ss = AppUtils.getPref(activity, "birthyear");
			int yearAge = currentYear - Integer.parseInt(ss);
			return yearAge;
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	
	
	protected static String getRelativeTimeSpan(String seconds)
	{
		String relSpan = "";
		try
		{
			long secs = Long.parseLong(seconds);
			secs = secs * 1000 - 1000;
			// Produces a phrase relative to the current time. A non-numeric input gives "".
			relSpan = DateUtils.getRelativeTimeSpanString(secs, System.currentTimeMillis(), 0L, 524288).toString();
		}
		catch (Exception e)
		{
			// nop
		}
		return relSpan;
	}
	
	
	/**
	 * An unknown color id gives 0, the same as transparent black.
	 */
	public static int resolveColor(Activity activity, int colorRid)
	{
		int color = 0;
		try
		{
			color = ContextCompat.getColor(activity, colorRid);
		}
		catch (Exception e)
		{
			// nop
		}
		return color;
	}
	
	
	/**
	 * The default locale changes the result; a Turkish locale, for instance, turns "i" into a
	 * dotted capital I. A null input throws, and the catch returns null.
	 */
	public static String toUpperCaseLocale(final String str)
	{
		try
		{
			return str.toUpperCase(Locale.getDefault());
		}
		catch (Exception e)
		{
			return str;
		}
	}
	
	
	// Upper-cases the first letter only, e.g. for dialog texts and button labels.
	protected static String capitalize(final String str)
	{
		if(isNullOrEmpty(str))
			return str;
		return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
	}
	
	
	protected static String getCurrencyCode2()
	{
		try
		{
			Locale locale = Locale.getDefault();
			// Any failure, including a locale whose currency cannot be found, gives "USD".
			return Currency.getInstance(locale).getCurrencyCode(); // ISO 4217
		}
		catch (Exception e)
		{
			return "USD";
		}
	}
	
	
	/**
	 * Same flow as showLongToast, with the short notice string and the short duration.
	 */
	protected static void showShortToast(Activity activity)
	{
		try
		{
			final int mRid = StringIds.shortNotice;
			Resources resources = activity.getResources();
			final String text = resources.getString(mRid);
			activity.runOnUiThread(new Runnable()
			{public void run() {Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();}});
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * Returns null on failure, and getDensity turns that null into 0.
	 */
	protected static DisplayMetrics getDisplayMetrics(final Activity activity)
	{
		DisplayMetrics metrics = null;
		try
		{
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		catch (Exception e)
		{
			return null;
		}
		return metrics;
	}
	
	
	/**
	 * Reads the counter that startSession increases, which is separate from the "sessions"
	 * counter.
	 */
	protected static int getStartSessionCount(Activity activity)
	{
		
		try
		{
			String ss = getPref(activity, "onstartsessions");
			if(ss != null)
				return Integer.parseInt(ss);
		}
		catch (Exception e)
		{
			return 0;
		}
		return 0;
	}
	
	
	
	/**
	 * Follows the default locale, so setLocale changes it. Java reports Indonesian with the legacy
	 * code "in", which is mapped to the current code "id".
	 */
	final protected static String getLanguageCode()
	{
		try
		{
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			// hack for indonesian
			if("in".equals(language))
				language = "id";
			return language;
		}
		catch (Exception e)
		{
			return "en";
		}
	}
	
	
	
	/**
	 * Overwrites any existing file of that name. The check compares the file's byte length with
	 * the string's char count. Multi-byte characters make the byte count larger, so "é" (2 bytes
	 * against 1 char) still passes. An open or write failure returns false.
	 */
	protected static boolean writeFileContents(String text, String name, final Activity activity)
	{
		boolean wroteFullContents = false;
		try
		{
			File fileref = new File(activity.getFilesDir(), name);
			String path = fileref.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(fileref);
			try
			{
				fos.write(text.getBytes());
			}
			finally
			{
				fos.close();
			}
			wroteFullContents = (fileref.length() >= text.length());
		}
		catch (Exception e)
		{
			// nop
		}
		return wroteFullContents;
	}
	
	
	
	/**
	 * Stores the millisecond timestamp that getSecondsSinceAdShown subtracts from.
	 */
	protected static final void recordAdShown(Activity activity)
	{
		try
		{
			putPref(activity, "adshowtime", String.valueOf(System.currentTimeMillis()));
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	
	/**
	 * Posted so that the animation starts on the view's next message-loop turn. The radius shrinks
	 * from a fixed 2500 px to 0, and nothing here changes the view's visibility when the animation
	 * ends.
	 */
	final public static void hideCircle(final View view, final int centerX, final int centerY)
	{
		try
		{
			int totalWidth = view.getWidth();
			int totalHeight = view.getHeight();
			final float radius = 2500.0f;
			view.post(new Runnable()
			{public void run()
			{
				try
				{
					int width = view.getWidth();
					Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, radius, 0);
					anim.setDuration(400);
					anim.start();
				}
				catch(IllegalStateException ise)
				{
					// nop
				}
			}});
		}
		catch (Exception e)
		{
			// nop
		}
	}
	
	
	/**
	 * A missing key gives null, and callers treat that null as "not set". A non-string value under
	 * the key throws in getString, which also gives null.
	 */
	public static final String getPref(final Context ctx, final String prefName)
	{
		String val = null;
		try
		{
			prefs = (ctx == null) ? prefs : ctx.getSharedPreferences("magic_prefs", Context.MODE_PRIVATE);
			val = prefs.getString(prefName, null);
		}
		catch (Exception e)
		{
			return null;
		}
		return val;
	}
	
	
	
}
