/*
 * Adapter that holds chat posts as JSON arrays and caches one inflated, bound row view per
 * position. addPosts drops rows whose field 6 ChatFlags reports as loaded, then prepends older
 * batches or appends newer ones. getView binds each row once and asks for more data when the last
 * row is drawn. Fields used: 0 cid, 1 nick, 2 tid, 3 topic, 4 text, 5 time, 6 uid, 7 image flag.
 * Rows are disabled, so only the profile frame, which opens a user or profile screen, and the
 * topic, which sends a "topicpost" broadcast, respond to clicks.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import me.daltazo.daltazo.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class PostAdapter extends ArrayAdapter implements  View.OnClickListener{

    protected final boolean canLoadNewer = false;
    protected final boolean canLoadOlder = false;
    protected LayoutInflater inflater = null;
    /**
     * Rows in display order; null until the first addPosts.
     */
    protected ArrayList posts = null;
    /**
     * Runs parallel to posts and is indexed by position. It must be rebuilt whenever positions
     * shift, or rows would show another post's content.
     */
    protected View[] rowViews = null;
    protected Activity activity = null;
    protected Intent moreDataIntent = null;
    /* 1: row clicks are ignored */
    protected int mode=0;

    public PostAdapter(Context context) {
        // getCount and getView are overridden, so nothing in this class fills ArrayAdapter's own
        // item list.
        super(context, ChatUtils.getResourceId("layout", "chatpost"));
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The context must be an Activity, because Glide and startActivity below use it.
            activity = (Activity) context;
        } catch (Exception e) {
        }
    }

    /**
     * Trace: with posts [A,B], an older batch [X,Y] gives [X,Y,A,B] and a new empty view cache,
     * because every position moved by two. A newer batch [Z] gives [A,B,Z] and keeps the cached
     * views at their old indexes.
     */
    protected void addPosts(JSONArray newPosts, boolean isOlder) {
        try {
            if (newPosts==null) return;
            ArrayList updatedPosts = new ArrayList(newPosts.length());
            for (int i = 0; i < newPosts.length(); i++) {
                JSONArray aPost = newPosts.getJSONArray(i);
                String aUid = aPost.getString(6);
                // A row with fewer than seven fields throws, and the outer catch drops the whole
                // batch.
                if (!ChatFlags.isLoaded(aUid)) updatedPosts.add(aPost);
            }
            int size = updatedPosts.size();
            if (posts == null) {
                posts = updatedPosts;
                // The first batch sets posts even when it is empty, so posts becomes an empty list
                // rather than null.
                rowViews = new View[size];
            } else if (isOlder) {
                updatedPosts.addAll(posts);
                posts = updatedPosts;
                rowViews = new View[posts.size()];
            } else {
                posts.addAll(updatedPosts);
                View[] newRowViews = new View[posts.size()];
                try {
                    for (int i = 0; i < rowViews.length; i++) {
                        newRowViews[i] = rowViews[i];
                    }
                } catch (Exception e) {
                }
                rowViews = newRowViews;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getCount() {
        try{
            if (posts != null) return posts.size();
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows cannot be selected, so touches reach only the inner views that have listeners.
        return false;
    }

    /**
     * Asks for data only when the last row is drawn and the list holds 5 to 299 posts. For
     * example, with 20 posts, drawing position 19 sends the request; at 300 posts the requests
     * stop.
     */
    protected void checkLoadMore(int position) {
        try {
            int currentSize = posts.size();
            boolean last = (position+1) == currentSize;
            if (last && currentSize >= 5 && currentSize < 300) {
                requestMoreData();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        try {
            // A missing or too-short cache is replaced by an empty array of position+10, which
            // drops every cached row, so all rows are inflated again.
            if (rowViews == null || position >= rowViews.length) {
                rowViews = new View[position + 10];
            }
            View row = rowViews[position];
            if (row == null) {
                int rowLayoutId = ChatUtils.getResourceId("layout", "chatpost");
                row = inflater.inflate(rowLayoutId, parent, false);
                bindView(row, position);
                rowViews[position] = row;
            }
            view =row;
            checkLoadMore(position);
        } catch (Exception e) {
        }
        // If binding threw, this returns the convertView that was passed in, which may be null.
        return view;
    }

    protected String getPostField(int position, int fieldPos) {
        try {
            if (posts == null) return null;
            // Only fields 0 to 8 can be read; an index out of range, no posts or a missing field
            // returns null.
            if (fieldPos < 0 || fieldPos >= 9) return null;
            JSONArray post = (JSONArray) posts.get(position);
            String value = post.getString(fieldPos);
            return value;
        } catch (Exception e) {
        }
        return null;
    }

    protected void loadImage(String url, CircleImageView target) {
        try {
            // ChatApplication.nick is appended as the query string of the image URL.
            String uurl = url + "?" + ChatApplication.nick;
            BitmapImageViewTarget targetDrawable = new BitmapImageViewTarget(target) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition transition) {
                    applyBitmap(bitmap, transition);
                }

                public void applyBitmap(Bitmap bitmap, Transition transition) {
                    super.onResourceReady(bitmap, transition);

                    if (bitmap != null) {
                        bitmap.getWidth();
                        bitmap.getHeight();
                    }
                }
            };
            Glide.with(activity)
                    .asBitmap()
                    .load(uurl)
                    .placeholder(R.drawable.default_photo)
                    .into(targetDrawable);
        } catch (Exception ignored) {
        }
    }

    protected void loadProfileImage(CircleImageView targetImage, int position) {
        try {
            String uid = getPostField(position, 6);
            // The thumbnail URL is thumbUrl followed by the post's uid and ".jpg".
            String imageUrl = ChatApplication.thumbUrl + uid + ".jpg";
            loadImage(imageUrl, targetImage);
        } catch (Exception ignored) {
        }
    }

    protected boolean bindView(final View view, int position) {
        try {
            JSONArray post = (JSONArray) posts.get(position);
            if (post==null) return false;
            CircleImageView imgProfile = (CircleImageView) view.findViewById(ChatUtils.getResourceId("id", "profile_image"));
            TextView tPostText = (TextView) view.findViewById(ChatUtils.getResourceId("id", "chat_post"));
            TextView tProfileName = (TextView) view.findViewById(ChatUtils.getResourceId("id", "profile_name"));
            TextView tPostTime = (TextView) view.findViewById(ChatUtils.getResourceId("id", "post_time"));
            TextView tPostTopic = (TextView) view.findViewById(ChatUtils.getResourceId("id", "post_topic"));
            View profileFrame = (View) view.findViewById(ChatUtils.getResourceId("id", "profile_frame"));
            String nick = post.getString(1);
            String postTime = ChatUtils.formatRelativeTime(post.getString(5));
            String postTopic = post.getString(3);
            String postText = post.getString(4);
            String hasProfileImage = post.getString(7);
            // The image loads only when field 7 is "1"; otherwise the view keeps the drawable set
            // in the layout.
            if ("1".equals(hasProfileImage)) {
                loadProfileImage(imgProfile, position);
            }
            tProfileName.setText(ChatUtils.fromHtml(nick));
            tPostTime.setText(postTime);
            tPostTopic.setText(ChatUtils.fromHtml(postTopic));
            // Since a cached row is never rebound to another position, a hidden text view does not
            // need to be shown again.
            if (postText.length() == 0) ChatUtils.hideView(tPostText);
            else tPostText.setText(ChatUtils.fromHtml(postText));

            // Set click listeners indexed by position for touch events
            profileFrame.setTag(position);
            profileFrame.setOnClickListener(this);
            tPostTopic.setTag(position);
            tPostTopic.setOnClickListener(this);
        } catch (Exception ignored) {
        }
        // Returns true even when binding fails partway through.
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(final View v) {
        try {
            // The tag set in bindView gives the position. Mode 1 ignores the click after parsing
            // it.
            final int position = Integer.parseInt(v.getTag().toString());
            if (mode==1) return;
            int viewId = v.getId();
            int profileFrameId = ChatUtils.getResourceId("id", "profile_frame");
            int topicFrameId = ChatUtils.getResourceId("id", "post_topic");
            if (viewId == profileFrameId) {
                String uid = getPostField(position, 6);
                String nick = getPostField(position, 1);
                String image_flag = getPostField(position, 7);
                // matchTarget 2 opens the user screen and 1 opens the own profile. For any other
                // value, a post whose nick matches ChatApplication.getNick refreshes the target
                // first through openUserOrLogin, and all others open the user screen.
                int target = ChatUtils.matchTarget(uid);
                if (target == 2) {
                    openUser(uid, nick, image_flag);
                } else if (target == 1) {
                    openProfile();
                } else if (isSelf(nick)) {
                    openUserOrLogin(uid, nick, image_flag);
                } else {
                    openUser(uid, nick, image_flag);
                }
            } else if (viewId == topicFrameId) {
                String topic = getPostField(position, 3);
                String cid = getPostField(position, 0);
                String tid = getPostField(position, 2);
                broadcastTopicPost(topic, cid, tid);
            }
        } catch (Exception ee) {
        }
    }

    protected String getFirstId() {
        return getPostField(0, 0);
    }

    /**
     * Returns null when posts is null (the exception is caught) or empty (index -1 makes
     * getPostField return null).
     */
    protected String getLastId() {
        try {
            return getPostField(posts.size() - 1, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clearing posts first makes addPosts take the first-batch branch, which sizes rowViews to the
     * new list.
     */
    protected void replacePosts(JSONArray newPosts) {
        try {
            posts = null;
            addPosts(newPosts, true);
        } catch (Exception exception) {
        }
    }

    /**
     * ChatListController's receiver handles this broadcast and calls loadNewer.
     */
    private void requestMoreData() {
        try {
            if (moreDataIntent == null) moreDataIntent = new Intent("moredata");
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(moreDataIntent);
        } catch (Exception e) {
        }
    }

    protected boolean isSelf(String uid) {
        if (uid == null) return false;
        try {
            if (uid.equals(ChatApplication.getNick())) return true;
        } catch (Exception e) {
        }
        return false;
    }

    public void openProfile() {
        try {
            Intent intent = new Intent(activity, ChatProfileActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    protected void openUser(String uid, String nick, String photo) {
        try {
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("nick", nick);
            intent.putExtra("photo", photo);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void broadcastTopicPost(String topic,String cid, String tid) {
        try {
            Intent intent = new Intent("topicpost");
            intent.putExtra("topictopic", topic);
            intent.putExtra("topiccid", cid);
            intent.putExtra("topictid", tid);
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Sends request code "21" with the session parameters, stores the response body with
     * ChatUtils.setTarget and checks the target again. 2 opens the user screen, 1 opens the
     * profile, and any other value does nothing. The activity is started from OkHttp's callback
     * thread.
     */
    protected void openUserOrLogin(final String imageuid, final String name, final String photo) {
        try {
            String postUrl = ChatApplication.chatUrl + "21" + ChatUtils.getSessionParamsCached();
            Request request = new Request.Builder().url(postUrl).build();
            Call call = ChatApplication.httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call arg0, IOException arg1) {
                    arg1.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        ChatUtils.setTarget(body);
                        int target = ChatUtils.matchTarget(imageuid);
                        if (target == 2) {
                            openUser(imageuid, name, photo);
                        } else if (target == 1) {
                            openProfile();
                        }
                    }
                    ChatUtils.closeResponse(response);
                }
            });
        } catch (Exception e) {
        }
    }
}
