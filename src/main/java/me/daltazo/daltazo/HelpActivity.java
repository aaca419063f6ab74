/*
 * Shows a help screen that opens with a circular reveal, fills a list from a server response, and
 * lets the user send a search text to the server. onCreate sets up the window and layout, wires
 * the views, starts the reveal, and posts loadHelpList 100 ms later on the main looper. Both
 * requests go through sendRequest, whose OkHttp callback runs off the UI thread, so populateList
 * and showToast switch back with runOnUiThread before touching the adapter or showing a toast.
 * Leaving takes two back presses: the first plays the hide-circle animation and schedules the
 * second 400 ms later, which leaves because canExit is then true.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class HelpActivity extends AppCompatActivity {
    protected ListView listView = null;
    protected JsonArrayAdapter adapter = null;
    /**
     * Overlay animated by the reveal; its centre revealX/revealY comes from the "xpos"/"ypos"
     * intent extras.
     */
    protected View revealView = null;
    /**
     * While false, a back press animates instead of leaving; goBack sets it, and so does
     * revealAnimation on versions where no reveal runs.
     */
    protected boolean canExit = false;
    protected int revealX = 0, revealY = 0;
    /**
     * Static, so one flag covers every instance: set near the end of onCreate and cleared in
     * onDestroy.
     */
    protected static boolean isActive = false;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        try {
            // Second pass, or no reveal was played: normal back navigation finishes the activity.
            if (canExit) {
                super.onBackPressed();
            }
            else {
                // First pass: shrink the circle back to the point it opened from; goBack then
                // calls this method again once the animation has had time to run.
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        }
        catch (Exception ignore) {
        }
    }

    /**
     * canExit is set right away, so the delayed call, and any back press made during the 400 ms
     * wait, go straight to super.onBackPressed instead of starting the hide animation again.
     */
    protected void goBack() {
        Runnable runHideView = new Runnable() {
            @Override
            public void run() {
                try {
                    // Hides the overlay before leaving, so it does not stay drawn once the shrink
                    // animation ends.
                    revealView.setVisibility(View.INVISIBLE);
                    HelpActivity.this.onBackPressed();
                }
                catch (Exception ignore) {
                }
            }
        };
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(runHideView, 400);
        canExit = true;
    }

    /**
     * Each helper catches its own exceptions, so a failure in one does not skip the ones after it.
     */
    protected void initViews() {
        try {
            listView = findViewById(ViewIds.helpList);
            bindButtons();
            styleList();
            setupAdapter();
        }
        catch (Exception ignore) {
        }
    }

    protected void bindButtons() {
        try {
            ((ImageButton) findViewById(ViewIds.backButton)).setOnClickListener(this::tapBack);
            ((ImageButton) findViewById(ViewIds.infoButton)).setOnClickListener(this::tapInfo);
        }
        catch (Exception ignore) {
        }
    }

    public void tapBack(View view) {
        onBackPressed();
    }

    /**
     * The reveal origin for FaqActivity sits near the top-right corner, e.g. a 1080-px-wide screen
     * gives xpos 1050 and ypos 30, passed under the same extra keys this activity reads in
     * revealAnimation.
     */
    public void tapInfo(View view) {
        try {
            Intent intent = new Intent(this, FaqActivity.class);
            int posX = AppUtils.getScreenWidth(this);
            intent.putExtra("xpos", posX - 30);
            intent.putExtra("ypos", 30);
            startActivity(intent);
        }
        catch (Exception ignore) {
        }
    }

    protected void setupAdapter() {
        try {
            adapter = new JsonArrayAdapter(this);
            listView.setAdapter(adapter);
        }
        catch (Exception ignore) {
        }
    }

    /**
     * Removes dividers, scrollbars and fading edges, and doubles the system scroll friction (the
     * platform default of 0.015 becomes 0.03), so flings stop sooner.
     */
    protected void styleList() {
        try {
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);
            float fric = ViewConfiguration.getScrollFriction() * 2.0f;
            listView.setFriction(fric);
        }
        catch (Exception ignore) {
        }
    }

    protected void loadHelpList() {
        try {
            String devInfo = AppUtils.buildDeviceInfo(this);
            // Request code "4" plus the device info string; sendRequest is told not to toast, so a
            // successful body is handed to populateList.
            String url = AppSettings.appUrl + "4" + devInfo;
            sendRequest(url, false);
        }
        catch (Exception ignore) {
        }
    }

    protected void submitSearch() {
        try {
            EditText inputField = findViewById(ViewIds.searchInput);
            String searchText = inputField.getText().toString();
            // Encoding keeps empty input empty, so the check below catches it, but whitespace is
            // encoded (a space becomes "%20"), so a blank-looking search still passes.
            String encoded = Uri.encode(searchText);
            if (encoded.length() == 0) {
                showToast(1);
                return;
            }
            String devInfo = AppUtils.buildDeviceInfo(this);
            // Request code "5" carries the encoded search text after msgParam; with showToast
            // true, a successful response only produces the "sent" toast and its body is not
            // shown.
            String url = AppSettings.appUrl + "5" + AppSettings.msgParam + encoded + devInfo;
            sendRequest(url, true);
        }
        catch (Exception ignore) {
        }
    }

    /**
     * The call is queued on the shared AppSettings.client, so this method returns at once and the
     * callbacks run later on an OkHttp worker thread.
     */
    protected void sendRequest(String endpoint, boolean showToast) {
        try {
            Request request = new Request.Builder().url(endpoint).build();
            final Activity activity = this;
            AppSettings.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; the user gets no toast in that case.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is read into a string before the
                        // response is closed.
                        String result = response.body().string();
                        if (showToast) {
                            showToast(0);
                        }
                        else {
                            populateList(result);
                        }
                    }
                    else {
                        // Any non-2xx status shows the long toast from AppUtils instead of
                        // updating the list.
                        AppUtils.showLongToast(activity);
                    }
                    AppUtils.closeResponse(response);
                }
            });
        }
        catch (Exception ignore) {
        }
    }

    /**
     * Id 0 picks the "sent" text and id 1 the "empty search" text; any other id shows a toast with
     * an empty message.
     */
    protected void showToast(int id) {
        try {
            String msg = "";
            if (id == 0) {
                msg = this.getResources().getString(StringIds.searchSent);
            }
            else if (id == 1) {
                msg = this.getResources().getString(StringIds.searchEmpty);
            }
            final Activity activity = this;
            final String text = msg;
            // Called from the network callback as well as the UI thread, so the toast is always
            // posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ignore) {
        }
    }

    protected void populateList(String data) {
        try {
            // Bodies shorter than 3 characters, such as "" or "[]", are ignored, so the list keeps
            // what it had; text that is not a JSON array throws and is swallowed.
            if (data == null || data.length() < 3) return;
            JSONArray arr = new JSONArray(data);
            final JSONArray items = arr;
            // Adapter data and notifyDataSetChanged must run on the UI thread that owns the
            // ListView.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        catch (Exception ignore) {
        }
    }

    protected void revealAnimation() {
        try {
            revealView = findViewById(ViewIds.revealLayout);
            revealView.setVisibility(View.VISIBLE);
            // Missing extras default to 0, so the circle then grows from the top-left corner.
            revealX = getIntent().getIntExtra("xpos", 0);
            revealY = getIntent().getIntExtra("ypos", 0);
            // Below API 22 no reveal is played: the overlay stays visible and canExit is set, so
            // back leaves on the first press.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                canExit = true;
                return;
            }
            AppUtils.revealCircleDelayed(revealView, revealX, revealY);
        }
        catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setAppTheme(AppSettings.apiVersion, this);
            // The layout must be set before initViews and revealAnimation look up views by id.
            setContentView(LayoutIds.activityHelp);
            AppUtils.getScreenHeight(this);
            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            initViews();
            revealAnimation();
            isActive = true;
            Button searchBtn = findViewById(ViewIds.searchButton);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSearch();
                }
            });
            Runnable runLoad = new Runnable() {
                @Override
                public void run() {
                    loadHelpList();
                }
            };
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // The list request goes out 100 ms after onCreate has returned, not during it.
            uiHandler.postDelayed(runLoad, 100);
            EditText searchField = findViewById(ViewIds.searchInput);
            searchField.requestFocus();
        }
        catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Cleared before super.onDestroy, inside its own try, so super is still called if this
            // throws.
            isActive = false;
        }
        catch (Exception ignore) {
        }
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
}
