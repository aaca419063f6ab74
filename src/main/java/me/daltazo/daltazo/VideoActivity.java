/*
 * Shows a list of videos behind a circular reveal, first filled with a local list for the device
 * language and then replaced by a JSON array fetched over HTTP. onCreate builds the views and
 * starts the reveal. After short delays it marks an optionally shared video, starts the fetch and
 * scrolls to that video. The OkHttp callback passes the reply to showVideos, which hands the array
 * to the adapter on the UI thread. Back presses take two steps: the first plays the closing circle
 * and schedules a real back press, which the flag set in goBack then lets through.
 */
package me.daltazo.daltazo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class VideoActivity extends AppCompatActivity {
    /**
     * Shared by all instances; onCreate sets it, and only the most recently created instance's
     * onDestroy clears it, so destroying an older instance after a newer one started leaves it
     * true.
     */
    protected static boolean active = false;
    private static int latestInstanceId = 0;
    private int instanceId = 0;
    protected ListView listView = null;
    protected VideoListAdapter adapter = null;
    protected View revealView = null;
    /**
     * False until the closing animation has been started, or true from the start below
     * LOLLIPOP_MR1; while false it blocks the default back action.
     */
    protected boolean backAllowed = false;
    protected int revealX = 0;
    protected int revealY = 0;

    public void finish() {
        super.finish();
    }

    /**
     * Sets backAllowed at once, so the onBackPressed posted 400 ms later reaches the default back
     * action instead of replaying the animation; the reveal view is hidden just before that call.
     */
    protected void goBack() {
        Runnable hideTask = new Runnable() {
            public void run() {
                try {
                    VideoActivity.this.revealView.setVisibility(View.INVISIBLE);
                    VideoActivity.this.onBackPressed();
                } catch (Exception ignored) {
                }
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(hideTask, 400L);
        backAllowed = true;
    }

    protected void fetchUrl(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            final VideoActivity activity = this;
            // enqueue runs these callbacks on an OkHttp worker thread, which is why showVideos
            // moves its list update onto the UI thread.
            AppSettings.client.newCall(request).enqueue(new Callback() {
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        VideoActivity.this.showVideos(body);
                    } else {
                        AppUtils.showLongToast(activity);
                    }
                    // The response is closed both after the body has been read and after a failed
                    // status.
                    AppUtils.closeResponse(response);
                }

                public void onFailure(Call call, IOException e) {
                    AppUtils.showLongToast(activity);
                    e.printStackTrace();
                }
            });
        } catch (Exception ignored) {
        }
    }

    protected String getSharedVideo() {
        try {
            // The id arrives as the "sharedvideo" extra and is null when absent.
            return getIntent().getStringExtra("sharedvideo");
        } catch (Exception ignored) {
        }
        return null;
    }

    protected void fetchVideoList() {
        try {
            String version = AppUtils.buildVersionTag(this);
            fetchUrl(AppSettings.appUrl + "3" + version);
        } catch (Exception ignored) {
        }
    }

    /**
     * First press: shrink the reveal circle toward the point the screen opened from and let goBack
     * finish the job later.
     */
    public void onBackPressed() {
        try {
            if (backAllowed) {
                super.onBackPressed();
            } else {
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        } catch (Exception ignored) {
        }
    }

    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setAppTheme(AppSettings.apiVersion, this);
            setContentView(LayoutIds.videoActivity);
            AppUtils.doNothing();
            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            setupViews();
            revealAnimation();
            // Each instance draws a fresh id from the static counter, and onDestroy compares
            // against that counter to decide whether it may clear active.
            instanceId = ++latestInstanceId;
            active = true;

            final String highlightId = getSharedVideo();
            // Runs 200 ms after creation: marks the shared video, if any, in the adapter and
            // starts the network fetch.
            Runnable fetchTask = new Runnable() {
                public void run() {
                    adapter.setHighlightId(highlightId);
                    adapter.notifyDataSetChanged();
                    fetchVideoList();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(fetchTask, 200L);

            if (highlightId != null) {
                Runnable scrollTask = new Runnable() {
                    public void run() {
                        VideoActivity.this.scrollToVideo(highlightId);
                    }
                };
                // Posted 1300 ms after creation, well after the 200 ms fetch task.
                new Handler(Looper.getMainLooper()).postDelayed(scrollTask, 1300L);
            }
        } catch (Exception ignored) {
        }
    }

    public void onDestroy() {
        try {
            if (instanceId == latestInstanceId) {
                active = false;
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    protected void scrollToVideo(String videoId) {
        try {
            final int position = adapter.indexOfId(videoId);
            // Positions under 5 leave the list where it is; otherwise a smooth scroll starts, and
            // a posted setSelection then snaps the list to the exact item.
            if (position < 5) {
                return;
            }
            listView.smoothScrollToPosition(position);
            Runnable selectTask = (new Runnable() {
                public void run() {
                    listView.setSelection(position);
                }
            });
            listView.post(selectTask);
        } catch (Exception ignored) {
        }
    }

    protected void setupAdapter() {
        try {
            adapter = new VideoListAdapter(this);
            listView.setAdapter(adapter);
            // Local videos for the current language fill the list before the server reply arrives.
            ArrayList videos = PeriodVideos.getVideosForLocale(AppUtils.getLanguageCode());
            adapter.setItems(videos);
        } catch (Exception ignored) {
        }
    }

    protected void setupButtons() {
        try {
            ((ImageButton) findViewById(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoActivity.this.tapBack(v);
                }
            });
            ((ImageButton) findViewById(ViewIds.infoButton)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoActivity.this.tapInfo(v);
                }
            });
        } catch (Exception ignored) {
        }
    }

    protected void revealAnimation() {
        try {
            revealView = findViewById(ViewIds.revealView);
            revealView.setVisibility(View.VISIBLE);
            revealX = getIntent().getIntExtra("xpos", 0);
            revealY = getIntent().getIntExtra("ypos", 0);
            // Below LOLLIPOP_MR1 no reveal runs and back is allowed straight away; otherwise the
            // circle opens from the xpos/ypos extras, which default to 0,0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                backAllowed = true;
            } else {
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
            }
        } catch (Exception ignored) {
        }
    }

    protected void configureList() {
        try {
            listView.setCacheColorHint(0);
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);
            // Doubles the platform's default scroll friction, so flings stop sooner.
            listView.setFriction(2.0f * ViewConfiguration.getScrollFriction());
        } catch (Exception ignored) {
        }
    }

    protected void setupViews() {
        try {
            // listView must be found before configureList and setupAdapter, which both use it; a
            // missing view ends setup inside the catch.
            listView = (ListView) findViewById(ViewIds.videoList);
            setupButtons();
            configureList();
            setupAdapter();
        } catch (Exception ignored) {
        }
    }

    public void tapBack(View v) {
        onBackPressed();
    }

    public void tapInfo(View v) {
        try {
            Intent intent = new Intent(this, FaqActivity.class);
            // The FAQ screen's reveal starts 30 pixels in from the top-right corner.
            intent.putExtra("xpos", AppUtils.getScreenWidth(this) - 30);
            intent.putExtra("ypos", 30);
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    protected void showVideos(String json) {
        try {
            JSONArray array = new JSONArray(json);
            // An empty array keeps the local list in place; a parse error is swallowed and leaves
            // the list as it was too.
            if (array.length() == 0) {
                return;
            }
            // Replaces the adapter's items with the server array and refreshes the list on the UI
            // thread, because this method runs on the network callback thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    VideoActivity.this.adapter.resetItems(array);
                    VideoActivity.this.adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ignored) {
        }
    }
}
