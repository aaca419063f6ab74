/*
 * Shows a quiz leaderboard fetched over HTTP and lets the user re-sort it by points, total,
 * correct answers or time. onCreate builds the header, then reloadLeaderboard forms a URL from the
 * saved option and auth params and fetchLeaderboard sends it on OkHttp's background thread.
 * parseEntries turns the JSON rows into LeaderboardEntry objects, then on the UI thread stores
 * them in entries and sorts by points. Each sort method reorders entries and rebuildRows refills
 * the shared rows list, header first, that the adapter displays. A local "event_leaderboard"
 * broadcast triggers a reload, and back presses play a hide animation before the activity closes.
 */
package me.daltazo.ladyquiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.daltazo.daltazo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class Leaderboard extends AppCompatActivity {
// PRIVATE ATTRIBUTES
	
	private ProgressBar progressBar;
	/**
	 * Indexed 0 points, 1 total, 2 correct, 3 time; highlightTab and the sort methods depend on
	 * this order.
	 */
	private Button[] tabButtons;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Set by parseEntries on the UI thread once a response is parsed. It stays null until the first
	 * response is parsed, which the sort methods check.
	 */
	private ArrayList entries; // leaderboard entries
	/**
	 * Handed to the adapter in setupRecycler and refilled in place by rebuildRows, so the adapter
	 * always sees the current data; element 0 is always headerRow.
	 */
	private ArrayList rows; // row data
	/**
	 * Column order name, count, total, points, correct, time matches the rows produced by
	 * LeaderboardEntry.toRow.
	 */
	ArrayList headerRow; // header data
	
	/**
	 * Kept so the dialog created in tapManage stays referenced while it is shown.
	 */
	private LeaderboardDialog manageDialog;
	

// PROTECTED ATTRIBUTES
	
	protected View revealView = null;
	/**
	 * Once true, onBackPressed skips the hide animation and exits; set by goBack and by
	 * revealAnimation on older SDKs.
	 */
	protected boolean exiting = false;
	
	/**
	 * Circle centre taken from the launching intent's "xpos"/"ypos" extras, reused by the hide
	 * animation on exit.
	 */
	protected int revealX = 0;
	protected int revealY = 0;
	/**
	 * Last tab passed to highlightTab, 0 to 3 in tabButtons order.
	 */
	protected int selectedTab = 0;
	

// PRIVATE CLASSES
	
	// custom class to help sorting
	private class LeaderboardEntry {
		/**
		 * Values from one JSON row; rank is kept but never displayed or sorted on.
		 */
		String name;
		int total;
		float points;
		float correct;
		float time;
		int count;
		int rank;
		
		/**
		 * Argument order differs from the JSON index order, where count is index 1 and total index
		 * 2, so callers must map by name.
		 */
		public LeaderboardEntry(
			String n, int t, float p, float c, float m, int i, int r
		) {
			this.name = n;
			this.total = t;
			this.points = p;
			this.correct = c;
			this.time = m;
			this.count = i;
			this.rank = r;
		}
		
		/**
		 * Produces display strings in header column order; rank is left out, so each row has six
		 * cells.
		 */
		protected ArrayList toRow() {
			ArrayList row = new ArrayList(6);
			try {
				row.add(0, this.name);
				row.add(1, String.valueOf(this.count));
				row.add(2, String.valueOf(this.total));
				row.add(3, String.valueOf(this.points));
				row.add(4, String.valueOf(this.correct));
				row.add(5, String.valueOf(this.time));
			} catch (Exception E) {}
			return row;
		}
		
		/**
		 * Comma-joined in the same column order as toRow, without rank.
		 */
		@Override
		public String toString() {
			return name+","+count+","+total+","+points+","+correct+","+time;
		}
	}
	
	// comparator classes
	private class PointsComparator implements Comparator {
		/**
		 * Sorts descending: when a has fewer points it returns 1, so b comes first; for example
		 * 5.0 against 7.5 gives -2.5 and returns 1.
		 */
		public int comparePoints(LeaderboardEntry a, LeaderboardEntry b) {
			float result = a.points - b.points;
			if (result < 0) {
				return 1;
			}
			if (result > 0) {
				return -1;
			}
			return 0;
		}
		
		/**
		 * Raw Comparator bridge; any element that is not a LeaderboardEntry throws
		 * ClassCastException here.
		 */
		public int compare(Object a, Object b) {
			return comparePoints(
				(LeaderboardEntry)a, (LeaderboardEntry)b
			);
		}
	}
	
	/**
	 * Same descending rule as points, applied to correct.
	 */
	private class CorrectComparator implements Comparator {
		public int compareCorrect(LeaderboardEntry a, LeaderboardEntry b) {
			float result = a.correct - b.correct;
			if (result < 0) {
				return 1;
			}
			if (result > 0) {
				return -1;
			}
			return 0;
		}
		
		public int compare(Object a, Object b) {
			return compareCorrect(
				(LeaderboardEntry)a, (LeaderboardEntry)b
			);
		}
	}
	
	private class TotalComparator implements Comparator {
		public int compareTotal(LeaderboardEntry a, LeaderboardEntry b) {
			// Descending by total: for example a 3 and b 10 gives 7, placing b first.
			return b.total - a.total;
		}
		
		public int compare(Object a, Object b) {
			return compareTotal(
				(LeaderboardEntry)a, (LeaderboardEntry)b
			);
		}
	}
	
	/**
	 * Ascending, the opposite of the other comparators: the lower time sorts first, for example
	 * 12.0 before 20.0.
	 */
	private class TimeComparator implements Comparator {
		public int compareTime(LeaderboardEntry a, LeaderboardEntry b) {
			float result = a.time - b.time;
			if (result > 0) {
				return 1;
			}
			if (result < 0) {
				return -1;
			}
			return 0;
		}
		
		public int compare(Object a, Object b) {
			return compareTime(
				(LeaderboardEntry)a, (LeaderboardEntry)b
			);
		}
	}
	

// METHODS
	
	protected void bindViews() {
		// bindViews
		// Class binds the views needed to functional menu
		
		ImageView normalImage = null;
		// Reused for both logo and icon swaps; each pair shows the alternate view and hides the
		// standard one.
		ImageView grayscaleImage = null;
		
		try {
			progressBar = findViewById(R.id.progress_bar);
			tabButtons = new Button[4];
			tabButtons[0] = (Button)findViewById(R.id.button_points);
			tabButtons[1] = (Button)findViewById(R.id.button_total);
			tabButtons[2] = (Button)findViewById(R.id.button_correct);
			tabButtons[3] = (Button)findViewById(R.id.button_time);
			
			// swap images for theme 1
			if (ThemeManager.currentTheme == 1) {
				// Only theme 1 changes anything; other themes keep the layout's default
				// visibility.
				normalImage = findViewById(R.id.logo_alternate);
				grayscaleImage = findViewById(R.id.logo_standard);
				normalImage.setVisibility(View.VISIBLE);
				grayscaleImage.setVisibility(View.GONE);
				
				normalImage = findViewById(R.id.icon_alternate);
				grayscaleImage = findViewById(R.id.icon_standard);
				normalImage.setVisibility(View.VISIBLE);
				grayscaleImage.setVisibility(View.GONE);
			}
		} catch (Exception E) {}
	}
	
	/**
	 * Must run before setupRecycler, which passes rows to the adapter; if it fails, rows stays
	 * null and the adapter gets null.
	 */
	protected void buildHeader() {
		// buildHeader
		// Class builds header for views

		// this is the header row
		String points; // points title
		String total; // total title
		String correct; // correct count title
		String time; // time title
		
		try {
			// arrange each column
			points = AppUtils.toUpperCaseLocale(
				this.getResources().getString(R.string.sort_points)
			);
			total = AppUtils.toUpperCaseLocale(
				this.getResources().getString(R.string.sort_total)
			);
			correct = AppUtils.toUpperCaseLocale(
				this.getResources().getString(R.string.sort_correct)
			);
			time = AppUtils.toUpperCaseLocale(
				this.getResources().getString(R.string.sort_time)
			);
			
			// header values
			headerRow = new ArrayList(
				Arrays.asList(new String[] {
					"", // name always empty
					"", // count always empty
					total,
					points,
					correct,
					time
				})
			);
			
			// adapter rows
			rows = new ArrayList();
			// The header is row 0; rebuildRows re-adds it after each clear to keep that position.
			rows.add(headerRow);
		} catch (Exception E) {}
	}
	
	/**
	 * Response handling runs on OkHttp's callback thread; parseEntries hands results to the UI
	 * thread, and hideLoading does its view work there too.
	 */
	protected void fetchLeaderboard(String requestUrl) {
		// our function fetchLeaderboard
		// grabs the leaderboard data
		
		try {
			final Activity activity = this;
			Request request = new Request.Builder()
					.url(requestUrl)
					.build();
			ApiConfig.httpClient.newCall(request).enqueue(new Callback() {
				
				@Override
				public void onFailure(Call call, IOException e) {
					// On network failure no entries are set, so the list keeps its previous
					// contents and loading is hidden.
					AppUtils.showLongToast(activity);
					e.printStackTrace();
					hideLoading();
				}
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {
						// The body is read once as a string before the response is closed below.
						final String jsonResponse = response.body().string();
						parseEntries(jsonResponse);
					} else {
						AppUtils.showLongToast(activity);
					}
					// Closed after either branch, then loading is hidden whether or not parsing
					// succeeded.
					AppUtils.closeResponse(response);
					hideLoading();
				}
			});
		} catch (Exception E) {}
	}
	
	/**
	 * Lets the hide-circle animation started in onBackPressed play for 550 ms before the real back
	 * navigation runs.
	 */
	protected void goBack() {
		// Leaderboard.goBack
		// Facilitates exit to prior screen
		
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					revealView.setVisibility(View.INVISIBLE);
					onBackPressed();
				} catch (Exception E) {}
			}
		};
		Handler handler = new Handler(Looper.getMainLooper());
		// The delayed run calls onBackPressed again; because exiting is then true, that call goes
		// to the superclass and leaves the screen.
		handler.postDelayed(runnable, 550);
		// Set immediately, so a second back press during the delay exits at once without waiting.
		exiting = true;
	}
	
	protected void hideLoading() {
		// Leaderboard.hideLoading
		// Un-animates loading animation (pinwheel)
		
		try {
			// Posted to the UI thread because the HTTP callbacks call this from a background
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					recyclerView.setVisibility(View.VISIBLE);
				}
			});
		} catch (Exception E) {}
	}
	
	public void highlightTab(int tab) {
		// Leaderboard uses this to highlight sort option
		
		try {
			selectedTab = tab;
			int activeColor = AppUtils.resolveColor(
				this, R.color.tab_active
			);
			int normalColor = AppUtils.resolveColor(
				this, R.color.tab_normal
			);
			int currentColor;
			// Fixed to four tabs; a tab outside 0 to 3 leaves every button in the normal color.
			for (int i = 0; i < 4; i++) {
				currentColor = i == tab ? activeColor : normalColor;
				tabButtons[i].setTextColor(currentColor);
			}
		} catch (Exception E) {}
	}
	
	protected void initTheme() {
		// Leaderboard.initTheme
		// Applies the app theme
		
		try {
			ThemeManager.apply(this);
		} catch (Exception E) {}
	}
	
	/**
	 * Expects a JSON array of arrays whose cells are strings: name, count, total, points, correct,
	 * time, rank, plus an eighth cell that is not read.
	 */
	protected void parseEntries(String jsonString) {
		// Leaderboard.parseEntries
		// Reads leaderboard json and collects values
		
		JSONArray entryList;
		JSONArray entryData;
		int entryCount;
		String name;
		int total;
		float points;
		float correct;
		float time;
		int count;
		int rank;
		
		try {
			// collect leaderboard entries
			LeaderboardEntry entry;
			final ArrayList parsed = new ArrayList();
			// A top-level parse error, or a non-array element, drops the whole response in the
			// outer catch and leaves entries unchanged.
			entryList = new JSONArray(jsonString);
			entryCount = entryList.length();
			for (int i = 0; i < entryCount; i++) {
				entryData = (JSONArray)entryList.get(i);
				// Rows of any other length are skipped silently.
				if (entryData.length() == 8) {
					try {
						// Each JSONException falls back to an empty name or zero; a cell that is
						// present but not a numeric string throws a different exception, which the
						// outer catch handles by abandoning the whole parse.
						name = (String)entryData.get(0);
					} catch (JSONException E) {
						name = "";
					}
					
					try {
						total = Integer.parseInt((String)entryData.get(2));
					} catch (JSONException E) {
						total = 0;
					}
					
					try {
						points = Float.parseFloat((String)entryData.get(3));
					} catch (JSONException E) {
						points = 0f;
					}
					
					try {
						correct = Float.parseFloat((String)entryData.get(4));
					} catch (JSONException E) {
						correct = 0f;
					}
					
					try {
						time = Float.parseFloat((String)entryData.get(5));
					} catch (JSONException E) {
						time = 0f;
					}
					
					try {
						// Count is read from index 1 even though it is assigned after the other
						// numbers.
						count = Integer.parseInt((String)entryData.get(1));
					} catch (JSONException E) {
						count = 0;
					}
					
					try {
						rank = Integer.parseInt((String)entryData.get(6));
					} catch (JSONException E) {
						rank = 0;
					}
					entry = new LeaderboardEntry(
						name, total, points, correct, time, count, rank
					);
					parsed.add(entry);
				}
			}
			// entries is replaced and sorted on the UI thread so it never changes under the
			// adapter; each new response resets the view to the points sort.
			runOnUiThread(new Runnable() {
				public void run() {
					entries = parsed;
					sortByPoints();
				}
			});
		} catch (Exception E) {}
	}
	
	/**
	 * Relies on rows, headerRow and adapter being set up already; before the first response the
	 * sort methods return early and never reach here.
	 */
	protected void rebuildRows() {
		// Leaderboard.rebuildRows
		// Rebuilds adapter rows from entries
		
		try {
			LeaderboardEntry entry;
			// Cleared and refilled rather than replaced, because the adapter holds this same list.
			rows.clear();
			rows.add(headerRow);
			int entryCount = entries.size();
			for (int i = 0; i < entryCount; i++) {
				entry = (LeaderboardEntry)entries.get(i);
				ArrayList row = entry.toRow();
				rows.add(row);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception E) {}
	}
	
	/**
	 * Called from onCreate and again whenever the refresh broadcast arrives.
	 */
	protected void reloadLeaderboard() {
		// Leaderboard.reloadLeaderboard
		// Reloads the leaderboard stats
		
		try {
			// this is our request url
			int leaderOption = getOption();
			String authData = AppUtils.getAuthParams(this);
			// Plain concatenation, for example the leaderboard URL, then the option parameter,
			// then 1 when no option is saved, then the auth parameters.
			String requestUrl = ApiConfig.leaderboardUrl+ApiConfig.leaderParam+leaderOption+authData;
			
			// run fetch
			fetchLeaderboard(requestUrl);
		} catch (Exception E) {}
	}
	
	/**
	 * Only LocalBroadcastManager is used, so only broadcasts sent through it inside the app reach
	 * the receiver.
	 */
	protected void registerBroadcast() {
		// Leaderboard.registerBroadcast
		// Registers broadcast handler for leaderboard refresh
		
		try {
			LocalBroadcastManager
				.getInstance(this)
				.registerReceiver(refreshReceiver, new IntentFilter("event_leaderboard"));
		} catch (Exception E) {}
	}
	
	/**
	 * The circle reveal starts from the point passed in the intent, with 0,0 when no extras are
	 * given.
	 */
	protected void revealAnimation() {
		// Leaderboard.revealAnimation
		// Plays reveal animation
		
		try {
			revealView = findViewById(R.id.reveal_layout);
			revealView.setVisibility(View.VISIBLE);
			revealX = getIntent().getIntExtra("xpos", 0);
			revealY = getIntent().getIntExtra("ypos", 0);
			// Below LOLLIPOP_MR1 the circle is skipped and exiting is set, so back presses leave
			// without the hide animation.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				exiting = true;
				return; // no animation is needed in this case
			}
			AppUtils.revealCircleDelayed(revealView, revealX, revealY);
		} catch(Exception E) {}
	}
	
	/**
	 * Must run after buildHeader so rows exists, and before showLoading and hideLoading, which
	 * change recyclerView's visibility.
	 */
	protected void setupRecycler() {
		// Leaderboard.setupRecycler
		// Sets up the leaderboard list
		
		try {
			recyclerView = (RecyclerView)findViewById(R.id.recycler);
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			adapter = new LeaderboardAdapter(rows, this);
			recyclerView.setAdapter(adapter);
		} catch (Exception E) {}
	}
	
	/**
	 * Hides the list while the request is pending; hideLoading reverses both visibility changes.
	 */
	protected void showLoading() {
		// Leaderboard.showLoading
		// Animates loading animation (pinwheel)
		
		try {
			// Found again here because bindViews, which also sets it, runs later in onCreate.
			progressBar = findViewById(R.id.progress_bar);
			Drawable progressDrawable = progressBar.getIndeterminateDrawable();
			if (progressDrawable != null) {
				progressDrawable.setColorFilter(
					Color.GRAY,
					PorterDuff.Mode.SRC_IN);
			}
			progressBar.setVisibility(View.VISIBLE);
			// If setupRecycler failed, this throws after the progress bar is shown, and the catch
			// ignores it.
			recyclerView.setVisibility(View.INVISIBLE);
		} catch (Exception E) {}
	}
	
	/**
	 * Tab and title are updated before the null check, so tapping before data arrives still
	 * switches the selected tab.
	 */
	protected void sortByCorrect() {
		// Leaderboard.sortByCorrect
		// sorts leaderboard entries by correct answers
		
		try {
			highlightTab(2);
			updateTitle(2);
			// entries stays null until the first successful parse reaches the UI thread.
			if (entries == null) { return; }
			Collections.sort(entries, new CorrectComparator());
			rebuildRows();
		} catch (Exception E) {}
	}
	
	/**
	 * Also run by parseEntries after each load, making points the default order.
	 */
	protected void sortByPoints() {
		// Leaderboard.sortByPoints
		// sorts leaderboard entries by points
		
		try {
			highlightTab(0);
			updateTitle(0);
			if (entries == null) { return; }
			Collections.sort(entries, new PointsComparator());
			rebuildRows();
		} catch (Exception E) {}
	}
	
	/**
	 * Uses the ascending TimeComparator, unlike the other three sorts.
	 */
	protected void sortByTime() {
		// Leaderboard.sortByTime
		// sorts leaderboard entries by time, lowest first
		
		try {
			highlightTab(3);
			updateTitle(3);
			if (entries == null) { return; }
			Collections.sort(entries, new TimeComparator());
			rebuildRows();
		} catch (Exception E) {}
	}
	
	/**
	 * Collections.sort is stable, so entries with equal totals keep their order from the previous
	 * sort.
	 */
	protected void sortByTotal() {
		// Leaderboard.sortByTotal
		// sorts leaderboard entries by total
		
		try {
			highlightTab(1);
			updateTitle(1);
			if (entries == null) { return; }
			Collections.sort(entries, new TotalComparator());
			rebuildRows();
		} catch (Exception E) {}
	}
	
	/**
	 * Also refreshes the subtitle, so every sort change re-reads the saved option.
	 */
	public void updateTitle(int tab) {
		// Leaderboard.updateTitle
		// updates title at creation and sort change
		
		int titleText = R.string.sort_points;
		try {
			TextView titleView = (TextView)findViewById(R.id.title);
			// Tab 0 and any unknown value keep the points title set above.
			switch(tab) {
				case 1: // sort by total
					titleText = R.string.sort_total;
					break;
				case 2: // sort by correct
					titleText = R.string.sort_correct;
					break;
				case 3: // sort by time
					titleText = R.string.sort_time;
					break;
			}
			titleView.setText(AppUtils.toUpperCaseLocale(
				this.getResources().getString(titleText)
			));
			updateSubtitle();
		} catch (Exception E) {}
	}
	

// BROADCAST RECEIVER
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		// Refetches the data; the sort chosen afterwards is points, because parseEntries always
		// applies it.
		public void onReceive(Context context, Intent intent) {
			reloadLeaderboard();
		}
	};
	

// OPTIONS AND TAP HANDLERS
	
	// Leaderboard.getOption
	// reads the leaderboard option setting
	protected int getOption() {
		// convenience method for getting the option
		String valueString = null;
		// Default used when the "leaderoption" preference is missing or not numeric, because the
		// parse exception is caught.
		int optionValue = 1;
		try {
			valueString = AppUtils.getPref(this, "leaderoption");
			if (valueString != null) {
				optionValue = Integer.parseInt(valueString);
			}
		} catch (Exception E) {}
		return optionValue;
	}
	
	// Leaderboard.getSelectedTab
	// get selected tab
	protected int getSelectedTab() {
		// Reports the tab most recently passed to highlightTab.
		return selectedTab;
	}
	
	// Leaderboard.tapBack
	// Called on tap
	public void tapBack(View v) {
		onBackPressed();
	}
	
	// Leaderboard.tapCorrect
	// Called on tap
	public void tapCorrect(View v) {
		sortByCorrect();
		SoundManager.playTap();
	}
	
	// Leaderboard.tapManage
	// shows the manage dialog
	public void tapManage(View v) {
		// A new dialog is created on each tap and replaces the previous reference.
		try {
			SoundManager.playStart();
			manageDialog = new LeaderboardDialog(this);
			manageDialog.show();
		} catch (Exception E) {}
	}
	
	// Leaderboard.tapPoints
	// Called on tap
	public void tapPoints(View v) {
		sortByPoints();
		SoundManager.playTap();
	}
	
	// Leaderboard.tapShare
	// shares the app link
	public void tapShare(View v) {
		try {
			String shareContent = "https://play.google.com/store/apps/details?id=example.quizmaker.app";
			// Passes a fixed link string to the app's share helper.
			AppUtils.shareText(this, shareContent);
		} catch (Exception E) {}
	}
	
	// Leaderboard.tapTime
	// Called on tap
	public void tapTime(View v) {
		sortByTime();
		SoundManager.playTap();
	}
	
	// Leaderboard.tapTotal
	// Called on tap
	public void tapTotal(View v) {
		sortByTotal();
		SoundManager.playTap();
	}
	
	// Leaderboard.updateSubtitle
	// updates subtitle at creation and option change
	public void updateSubtitle() {
		
		int subId = R.string.subtitle_default;
		try {
			int option = getOption();
			TextView subView = (TextView)findViewById(R.id.subtitle);
			switch (option) {
				case 3:
					subId = R.string.subtitle_option3;
					break;
				case 4:
					subId = R.string.subtitle_option4;
					break;
			}
			subView.setText(getResources().getString(subId));
		} catch (Exception E) {}
	}
	

// OVERRIDES

	// Leaderboard.onBackPressed
	// overrides onBackPressed to run shutdown animation
	@Override
	public void onBackPressed() {
		try {
			// The first press starts the hide animation and goBack; the delayed call from goBack
			// then reaches the superclass.
			if (exiting) {
				super.onBackPressed();
			} else {
				// Throws if revealView is still null, and the catch then ignores the press.
				AppUtils.hideCircle(revealView, revealX, revealY);
				goBack();
			}
		} catch (Exception E) {}
	}
	
	// Leaderboard.onCreate
	// builds the screen
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils.setFullscreen(this);
			initTheme();
			setContentView(R.layout.activity_leaderboard);
			// Creates rows before setupRecycler passes them to the adapter.
			buildHeader();
			// The request starts before the recycler exists; a response that arrives very early
			// finds adapter or recyclerView still null, and the exceptions are caught and ignored.
			reloadLeaderboard();
			setupRecycler();
			AppUtils.styleWindow(this);
			revealAnimation();
			// Must follow setupRecycler, since it hides recyclerView.
			showLoading();
			bindViews();
			// Paired with unregisterBroadcast in onDestroy so the receiver does not outlive the
			// activity.
			registerBroadcast();
		} catch (Exception E) {}
	}
	
	// Leaderboard.onDestroy
	// unregister broadcast receiver on exit
	@Override
	public void onDestroy() {
		// Runs before super.onDestroy so no refresh broadcast reaches a destroyed activity.
		unregisterBroadcast();
		super.onDestroy();
	}
	
	// Leaderboard.unregisterBroadcast
	// Removes the broadcast handler
	protected void unregisterBroadcast() {
		// Exceptions are swallowed, so this call does nothing harmful when registration never
		// happened.
		try {
			LocalBroadcastManager
				.getInstance(this)
				.unregisterReceiver(refreshReceiver);
		} catch (Exception E) {}
	}
}
