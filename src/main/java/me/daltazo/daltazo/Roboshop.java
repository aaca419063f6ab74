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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

//
// this activity handles robo shop
//

public class Roboshop extends Activity
{

	// vars
	protected final boolean                 isActive = false;
	protected String language = "en";
	
	// plans
	protected final int productSmall = 10, productMedium = 11, productLarge = 12;


	// shows a message dialog
	protected void showDialog(String mess)
	{
		try
		{
			if(AppUtils.isNullOrEmpty(mess)) return;

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int backgroundColor = ContextCompat.getColor(this, ColorIds.dialogBackground);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
			dialog.setContentView(LayoutIds.messageDialog); // show window view

			// read message and set it on textview
			TextView messText = (TextView) dialog.findViewById(ViewIds.dialogMessage);
			messText.setText(mess);

			Button closeBtn = dialog.findViewById(ViewIds.dialogOk);
			closeBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						dialog.dismiss();
					}
					catch(Exception e)
					{
						// guard against unhandled exceptions
					}
				}
			});

			dialog.show();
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
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// called by loadPrices
	protected void fetchPrices(String url)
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
							// Only successful responses are parsed. finishRequest runs afterwards
							// in both cases and closes the body.
							String mess = response.body().string();
							
							// read JSON data from response and process it
							handlePrices(mess);
						}

						finishRequest(response);
					}
					catch(Exception e)
					{
						// guard against unhandled exceptions, don't crash main activity
						finishRequest(response);
						runOnUiThread(() -> showDialog(getString(AppResourceIds.requestFailed)));
					}
				}

				// called if request fails
				@Override
				public void onFailure(Call call, IOException e)
				{
					runOnUiThread(() -> showDialog(getString(AppResourceIds.requestFailed)));
					e.printStackTrace();
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// overrides Activity finish
	@Override
	public void finish()
	{
		// call inherited Activity code
		super.finish();
	}

	protected void bindViews()
	{
		try
		{	
			ImageButton backButton = findViewById(ViewIds.backButton);
			backButton.setOnClickListener(this::tapBack);

			RelativeLayout planLayout = findViewById(ViewIds.smallPlan);
			planLayout.setOnClickListener(this::onSmallPlanClick);

			planLayout = findViewById(ViewIds.mediumPlan);
			planLayout.setOnClickListener(this::onMediumPlanClick);

			planLayout = findViewById(ViewIds.largePlan);
			planLayout.setOnClickListener(this::onLargePlanClick);

			TextView tokenSmallTV = (TextView) findViewById(ViewIds.smallPlanTokens);
			TextView tokenMediumTV = (TextView) findViewById(ViewIds.mediumPlanTokens);
			TextView tokenLargeTV = (TextView) findViewById(ViewIds.largePlanTokens);

			String t = getString(AppResourceIds.tokens);
			// The token amounts per plan are fixed in code at 5, 25 and 100. Only the prices come
			// from the server.
			String a1 = "5 " + t, a2 = "25 " + t, a3 = "100 " + t;

			tokenSmallTV.setText( a1 );
			tokenMediumTV.setText( a2 );
			tokenLargeTV.setText( a3 );
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// parses and processes price information
	protected void handlePrices(String json)
	{
		try
		{
			if(AppUtils.isNullOrEmpty(json)) runOnUiThread(() -> showDialog(getString(AppResourceIds.requestFailed)));
			else
			{
				JSONArray json_data = new JSONArray(json);
				// The server array must hold at least three prices, in small, medium, large order.
				// A shorter array leaves the price views as they are.
				if(json_data.length() > 2)
				{
					String priceSmall = json_data.getString( 0 );
					String priceMedium = json_data.getString( 1 );
					String priceLarge = json_data.getString( 2 );
					showPrices(priceSmall, priceMedium, priceLarge);
				}
			}
		}
		catch(Exception e)
		{
			// don't worry if we fail
		}
	}

	// driven by small plan button
	protected void onSmallPlanClick(View v)
	{
		openPayment(productSmall);
	}

	// driven by medium plan button
	protected void onMediumPlanClick(View v)
	{
		openPayment(productMedium);
	}

	// driven by large plan button
	protected void onLargePlanClick(View v)
	{
		openPayment(productLarge);
	}

	// updates price views with newly obtained price values
	protected void showPrices(String priceSmall, String priceMedium, String priceLarge)
	{
		try
		{
			// The views are looked up on the calling thread, but their text is only set inside
			// runOnUiThread.
			TextView smallPriceView = (TextView) findViewById(ViewIds.smallPlanPrice);
			TextView mediumPriceView = (TextView) findViewById(ViewIds.mediumPlanPrice);
			TextView largePriceView = (TextView) findViewById(ViewIds.largePlanPrice);

			// Prices arrive as plain strings and get a fixed currency prefix; for example "4.99"
			// becomes "USD 4.99".
			priceSmall = "USD " + priceSmall;
			priceMedium = "USD " + priceMedium;
			priceLarge = "USD " + priceLarge;

			final String priceSmall2 = priceSmall, priceMedium2 = priceMedium, priceLarge2 = priceLarge;

			runOnUiThread( new Runnable()
			{
				public void run()
				{
					smallPriceView.setText(priceSmall2);
					mediumPriceView.setText(priceMedium2);
					largePriceView.setText(priceLarge2);
				}
			});
		}
		catch(Exception e)
		{
			// guard against unhandled exceptions
		}
	}

	// opens payment page with product in query string
	protected void openPayment(int product)
	{
		try
		{
			String info = AppUtils.buildDeviceInfo(this);
			// product is 10, 11 or 12, taken from the plan button that was clicked. The device
			// info string is appended after it.
			AppUtils.openInAppPage(this, ApiConstants.roboPayUrl + product + info);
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

			// With no extras, language stays "en". Unlike Robo, it does not fall back to
			// getLanguageCode.
			if (extras != null)
			{
				String lang = extras.getString("lang");
				if(lang != null) language = lang;
				else language = AppUtils.getLanguageCode();
				AppUtils.setLocale(this, language);
			}
		}
		catch (Exception e)
		{
			// don't worry if we fail
		}
	}

	// called by onCreate
	protected void loadPrices()
	{
		try
		{
			String url = ApiConstants.roboPriceUrl;
			fetchPrices(url);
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
		// super.onCreate runs outside the try, so an exception there is not swallowed.
		super.onCreate(instanceState);

		try
		{
			int layout_id = AppUtils.getResourceId(this, "layout", "roboshop");
			AppUtils.setFullscreen(this);
			AppUtils.setAppTheme(ApiConstants.apiVersion, this);
			setContentView(layout_id);
			readLanguage();
			bindViews();
			loadPrices();

			// supported on API 24 and higher
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				AppUtils.getCurrencyCode2();
			}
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
		super.onResume();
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
}
