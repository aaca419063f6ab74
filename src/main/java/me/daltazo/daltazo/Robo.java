package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.daltazo.chat.BounceListView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

//
// this activity handles robo search
//

public class Robo extends Activity
{

	// vars
	protected final boolean                 isLocked = false, isOnline = false, isRefreshing = false, isEnabled = true;
	protected BounceListView                bounceList = null;
	protected  ListView                     listView = null;
	protected  TextListAdapter              adapter = null;
	protected String language = "en";
	protected TextView                      tokensView = null;
	protected EditText searchField = null;
	protected int                           tokenCount = 0;
	protected String uidQuery = "", searchQuery = "";
	protected boolean                       isSearching = false;
	protected java.util.ArrayList items = null;
	private CircularProgressIndicator       progressIndicator;
	protected View overlayView = null;
	protected boolean                       canFinish = false;
	protected int xPos = 0, yPos = 0;

	// shows a message on the UI thread
	protected void showMessage(final String mess)
	{
		// Network callbacks call this off the main thread, so the dialog is built inside
		// runOnUiThread.
		try
		{
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					showDialog(mess);
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// closes okhttp receiver and response body
	protected void finishRequest(Response response)
	{
		try
		{
			response.body().close();
			response.close();
			hideProgress();
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by requestEmail and onSearchClick
	protected void fetchUrl(String url, final int reqId)
	{
		try
		{
			// create custom timeout client
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(3000, TimeUnit.MILLISECONDS)
					.writeTimeout(12000, TimeUnit.MILLISECONDS)
					.readTimeout(12000, TimeUnit.MILLISECONDS)
					.build();

			// create request
			Request request = new Request.Builder()
					.url(url)
					.build();

			final long currentTime = System.currentTimeMillis();

			// queue request for execution
			client.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onResponse(Call call, final Response response)
				{
					try
					{
						// if request was successful
						if (response.isSuccessful())
						{
							// Only successful responses are parsed. reqId 37 goes to the account
							// handler and 38 to the search handler, matching the ac value in each
							// URL; any other id is read and then dropped.
							String mess = response.body().string();

							// read JSON data from response and process it
							if(reqId == 37) handleEmailResponse(mess);
							else if(reqId == 38) handleSearchResponse(mess);
						}

						// This runs whether or not the status was successful, so the body is
						// closed and hideProgress clears isSearching. A transport failure goes to
						// onFailure instead.
						finishRequest(response);
					}
					catch(Exception e)
					{
						// guard against unhandled exceptions, don't crash main activity
						finishRequest(response);
						showMessage(getString(AppResourceIds.requestFailed));
					}
				}

				// called if request fails
				@Override
				public void onFailure(Call call, IOException e)
				{
					hideProgress();
					showMessage(getString(AppResourceIds.requestFailed));
					e.printStackTrace();
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by onResume
	protected void requestEmail() {
		try
		{
			String query = AppUtils.buildDeviceInfo(this);
			String uid = AppUtils.getPref(this, "email_me");
			if(uid == null) uid = "";

			// uidQuery is kept in a field because onSearchClick reuses it. It stays empty until
			// the account request has run with a stored uid.
			if (!AppUtils.isNullOrEmpty(uid)) uidQuery = "&uid=" + android.net.Uri.encode(uid);
			else uidQuery = "";

			fetchUrl(ApiConstants.roboUrl + "37" + uidQuery + query, 37);
		}
		catch (Exception e)
		{
			// guard against unhandled exceptions, don't crash main activity
		}
	}

	// overrides Activity finish
	@Override
	public void finish()
	{
		// call inherited Activity code
		super.finish();
	}

	// driven by shop button
	protected void openShop(View v)
	{
		try
		{
			Intent i = new Intent(this, Roboshop.class);
			i.putExtra("lang", language);
			startActivity(i);
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// gets language param from intent
	protected void readLanguage()
	{
		try
		{
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();

			if (extras != null)
			{
				String lang = extras.getString("lang");
				if(lang != null) language = lang;
				else language = AppUtils.getLanguageCode();
				AppUtils.setLocale(this, language);
			}
			else
			{
				language = AppUtils.getLanguageCode();
			}
		}
		catch (Exception e)
		{
			// don't worry if we fail
		}
	}

	// called by initList
	protected void loadSavedItems()
	{
		try {
			// robodata holds a flat JSON array of strings, written by saveItems, in title, body
			// order with the newest first. If the file is missing or the JSON is broken, the list
			// starts empty.
			String items_str = AppUtils.readFileContents("robodata", this);
			if(items_str != null)
			{
				JSONArray items_json = new JSONArray(items_str);
				for (int i = 0; i < items_json.length(); i++)
				{
					String txt = items_json.getString(i);
					items.add(txt);
				}
			}
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called to hide window
	protected void hideAndExit()
	{
		try
		{
			Runnable r = new Runnable()
			{
				public void run()
				{
					try
					{
						overlayView.setVisibility(View.INVISIBLE);
						onBackPressed();
					}
					catch(Exception e)
					{
						// guard against unhandled exceptions
					}
				}
			};

			new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(r, 400L);
			// canFinish is set right away, before the delayed runnable runs, so its nested
			// onBackPressed call does not loop back into hideCircle.
			canFinish = true;
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// driven by search button, initiates search request
	protected void onSearchClick(View v)
	{
		try
		{
			int msgId;
			String query;

			if (searchField != null) query = searchField.getText().toString();
			else query = "";

			int len = query.length();

			// The checks run in order: busy, then no tokens, then too short. tokenCount starts at
			// 0, so searches are refused until a balance above zero has been loaded. A query such
			// as "ab" (length 2) is rejected.
			if (isSearching) msgId = AppResourceIds.searchBusy;
			else if(tokenCount == 0) msgId = AppResourceIds.noTokens;
			else if (len < 3) msgId = AppResourceIds.queryTooShort;
			else
			{
				String info = AppUtils.buildDeviceInfo(this);
				// The query is percent-encoded so characters such as '&' or '=' in the text stay
				// inside the qqq value.
				String encoded = android.net.Uri.encode(query);
				// handleSearchResponse later reads searchQuery as the title of the new list item.
				searchQuery = query;
				// This blocks further searches until hideProgress clears the flag when the request
				// ends.
				isSearching = true;
				AppUtils.hideKeyboard(this, searchField);
				showProgress();
				fetchUrl(ApiConstants.roboUrl + "38" + uidQuery + info + "&qqq=" + encoded, 38);
				return;
			}

			showMessage(getString(msgId));
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by showMessage
	protected void showDialog(String mess)
	{
		try
		{
			if (AppUtils.isNullOrEmpty(mess)) return;

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int backgroundColor = ContextCompat.getColor(this, ColorIds.dialogBackground);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
			dialog.setContentView(LayoutIds.messageDialog); // show window view

			// read message and set it on textview
			TextView messText = dialog.findViewById(ViewIds.dialogMessage);
			messText.setText( mess );

			// add listener to close button
			Button closeBtn = dialog.findViewById(ViewIds.dialogOk);
			closeBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dismissDialog(dialog, v);
				}
			});

			dialog.show();
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// hides a dialog
	private void dismissDialog(Dialog d, View v)
	{
		try
		{
			d.dismiss();
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by initList
	protected void setupAdapter()
	{
		try
		{
			adapter = new TextListAdapter(this);

			listView.setAdapter(adapter);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by onCreate
	protected void bindViews()
	{
		try
		{
			ImageButton backButton = findViewById(ViewIds.backButton);
			backButton.setOnClickListener(this::tapBack);

			ImageButton searchButton = findViewById(ViewIds.searchButton);
			searchButton.setOnClickListener(this::onSearchClick);

			// loads robo shop
			Button button = (Button) findViewById(ViewIds.shopButton);
			button.setOnClickListener(this::openShop);

			// show cost
			TextView exchangeTV = (TextView) findViewById(ViewIds.exchangeText);
			String a1 = getString(AppResourceIds.exchangeFrom);
			String a2 = getString(AppResourceIds.exchangeTo);
			String a3 = getString(AppResourceIds.tokens);
			exchangeTV.setText("1 " + a1 + " = 1 " + a2);

			// update token count
			tokensView = (TextView) findViewById(ViewIds.tokensText);
			tokensView.setText(a3 + ": " + tokenCount);

			// search edit
			searchField = (EditText) findViewById(AppUtils.getResourceId(this, "id", "robosearch"));
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by onCreate
	protected void initList()
	{
		try
		{
			listView = (ListView) findViewById(AppUtils.getResourceId(this, "id", "robolist"));
			items = new java.util.ArrayList<String>();
			loadSavedItems();
			setupAdapter();
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// overrides Activity onBackPressed()
	@Override
	public void onBackPressed()
	{
		try
		{
			// Back works in two steps. The first press collapses the overlay circle and schedules
			// hideAndExit. That call sets canFinish and then calls onBackPressed again, which now
			// reaches super. Below API 22, setupOverlay sets canFinish at start, so back finishes
			// at once.
			if(canFinish)
			{
				super.onBackPressed();
			}
			else
			{
				// collapse circle
				AppUtils.hideCircle(overlayView, xPos, yPos);
				hideAndExit();
			}
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by activity manager
	@Override
	protected void onCreate(Bundle instanceState)
	{
		super.onCreate(instanceState);

		try
		{
			AppUtils.setFullscreen(this);
			int layout_id = AppUtils.getResourceId(this, "layout", "coord_robo");
			AppUtils.setFullscreen(this);
			AppUtils.setAppTheme(ApiConstants.apiVersion, this);
			setContentView(layout_id);
			setupOverlay();
			readLanguage();
			bindViews();
			initList();

			// set progress indicator color
			int color = AppUtils.resolveThemeAttrData(this, AttrIds2.indicatorColor);
			progressIndicator = findViewById(ViewIds.progressIndicator);
			progressIndicator.setIndicatorColor(color);
		}
		catch(Exception e)
		{
			// intentionally empty, don't pass GUI exceptions
		}
	}

	// called by activity manager
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// called by activity manager
	@Override
	public void onPause()
	{
		super.onPause();
	}

	// called by activity manager
	@Override
	public void onResume()
	{
		// This runs on every resume, so coming back from Roboshop fetches the balance again.
		requestEmail();
		super.onResume();
	}

	// shows the overlay and reveals it from the position passed in the intent
	protected void setupOverlay()
	{
		try
		{
			overlayView = findViewById(ViewIds.overlay);
			overlayView.setVisibility(View.VISIBLE);

			// read intent params
			Intent intent = getIntent();
			xPos = intent.getIntExtra("xpos", 0);
			yPos = intent.getIntExtra("ypos", 0);

			// Below API 22 the reveal animation is skipped, and back finishes directly.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) canFinish = true;
			else AppUtils.revealCircleDelayed(overlayView, xPos, yPos);
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// parses and processes search response
	protected void handleSearchResponse(String json)
	{
		try
		{
			if(AppUtils.isNullOrEmpty(json)) showMessage(getString(AppResourceIds.requestFailed));
			else
			{
				JSONArray json_data = new JSONArray(json);
				// The expected array is [status, tokens, message]. Fewer than three entries are
				// ignored.
				if(json_data.length() > 2)
				{
					int status = 0, tokens = 0;

					try
					{
						status = json_data.getInt(0);
					}
					catch(Exception e)
					{
					}

					try
					{
						tokens = json_data.getInt(1);
					}
					catch(Exception e)
					{
					}

					String mess = json_data.getString( 2 );

					// A status of 0, or a status that is missing or not an int, shows the message
					// in a dialog. Any other status adds the query and message to the list.
					if(status == 0) showMessage(mess);
					else addItem( searchQuery, mess );

					// The balance is stored even when it defaulted to 0 because entry 1 was not an
					// int.
					AppUtils.putPref(this, "robotokens", String.valueOf(tokens));
					refreshTokens();
				}
			}
		}
		catch(Exception e)
		{
			// don't worry if we fail
		}
	}

	// saves items to a file for reuse
	protected void saveItems()
	{
		try
		{
			JSONArray response = new JSONArray(items);
			AppUtils.writeFileContents(response.toString(), "robodata", this);
		}
		catch(Exception e)
		{
			// don't worry if we fail
		}
	}

	protected void showProgress()
	{
		try
		{
			if(progressIndicator == null) return;
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					progressIndicator.setVisibility(View.VISIBLE);
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// callback from back button
	public void tapBack(View v)
	{
		try
		{
			this.finish();
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	protected void hideProgress()
	{
		try
		{
			// isSearching is cleared even when there is no progress indicator.
			isSearching = false;
			if(progressIndicator == null) return;
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					progressIndicator.setVisibility(View.GONE);
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}


	// parses and processes account response
	protected void handleEmailResponse(String json)
	{
		try
		{
			if(AppUtils.isNullOrEmpty(json)) showMessage(getString(AppResourceIds.requestFailed));
			else
			{
				JSONArray json_data = new JSONArray(json);
				// The expected array is [tokens, subject, message]. Only the token count is
				// required. An item is added only when all three entries exist and the subject is
				// non-empty.
				if(json_data.length() > 0)
				{
					int tokens = 0;
					try
					{
						tokens = json_data.getInt(0);
					}
					catch(Exception e)
					{
					}

					if(json_data.length() > 2)
					{
						String addMeSubject = json_data.getString(1);
						String addMeMess = json_data.getString(2);

						if(!AppUtils.isNullOrEmpty(addMeSubject))
						{
							addItem( addMeSubject, addMeMess );
						}
					}

					AppUtils.putPref(this, "robotokens", String.valueOf(tokens));
					// The token view is refreshed only when the balance changed. A first reply of
					// 0 therefore leaves the initial label as it is.
					if(tokens != tokenCount) refreshTokens();
				}
			}
		}
		catch(Exception e)
		{
			// don't worry if we fail
		}
	}

	// adds an item to the list
	protected void addItem(String title, String body)
	{
		try
		{
			// The body is inserted at 0 first, then the title, so the pair stays in order at the
			// top. For example, [t1, b1] becomes [t2, b2, t1, b1].
			// Callers may be on a network thread, so the list update and adapter notification are
			// posted to the UI thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						items.add( 0, body );
						items.add( 0, title );

						adapter.setItems(items);
						adapter.notifyDataSetChanged();

						saveItems();
					}
					catch(Exception e)
					{
						// guard against unhandled exceptions
					}
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// updates count of tokens in balance
	protected void refreshTokens()
	{
		try
		{
			String str = AppUtils.getPref(this, "robotokens");
			// A missing or non-numeric pref throws here, which leaves tokenCount and the label
			// unchanged. A negative balance is shown as 0.
			int t = Integer.parseInt(str);
			if(t < 0) t = 0;
			tokenCount = t;
			if(AppUtils.isNullOrEmpty(str)) tokenCount = 0;

			str = getString(AppResourceIds.tokens) + ": " + tokenCount;
			final String s = str;

			runOnUiThread(new Runnable()
			{
				public void run()
				{
					tokensView.setText(s);
					// Every balance refresh also clears the search text.
					searchField.setText("");
				}
			});
		}
		catch(Exception e)
		{
			// don't worry if we fail
		}
	}

}
