/*
 * Binds one chat post per row from a JSON array: the nick, title, message, relative time, an
 * optional profile image and an optional post image loaded with Glide. The post list comes from
 * PostAdapter; this subclass supplies the count and the per-row binding. It registers itself as
 * the click listener on the profile frame and the title, and stores the row position in their tags
 * so a tap can find its post.
 */
package me.daltazo.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import me.daltazo.daltazo.R;

import org.json.JSONArray;


public class PostAdapter2 extends PostAdapter {
    protected final boolean showAvatar = false;

    public PostAdapter2(Context context2) {
        super(context2);
    }

    @Override
    public int getCount() {
        try {
            if (posts == null) { return 0; }

            return posts.size();
        }
        catch (Exception ex) {
            return 0;
        }
    }

    // BIND-VIEW FUNCTIONS ------------------------------------------------------------------------

    @Override
    protected boolean bindView(View rowView, int position) {
        try {
            JSONArray jPost = (JSONArray) posts.get(position);
            if (jPost == null) { return false; }

            CircleImageView circleImage = (CircleImageView) rowView.findViewById(ChatUtils.getResourceId("id", "profile_image"));
            TextView postTextView = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "chat_post"));
            TextView nameTextView = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "profile_name"));
            TextView dateTextView = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "post_time"));

            TextView titleTextView = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "post_topic"));

            View profileTextFrame = rowView.findViewById(ChatUtils.getResourceId("id","profile_frame"));

            // Post layout: index 1 is the nick, 3 the title, 4 the message, 5 the raw time, 6 the
            // channel id, 7 the image flag and 8 the image name.
            String nick = jPost.getString(1);
            String displayTime = ChatUtils.formatRelativeTime(jPost.getString(5));
            String title = jPost.getString(3);
            String message = jPost.getString(4);

            final String imageFlag = jPost.getString(7);
            final String imageName = jPost.getString(8);

            // The profile image is loaded only when the flag is exactly "1".
            if ("1".equals(imageFlag)) {
                loadProfileImage(circleImage, position);
            }

            // A non-empty image name means the post carries a picture stored under its channel id.
            if (imageName != null && imageName.length() > 0) {
                ImageView imagePostHolder = (ImageView) rowView.findViewById(ChatUtils.getResourceId("id", "chat_post_image"));
                String channelId = jPost.getString(6);
                loadPostImage(channelId, imagePostHolder, imageName);
            }

            nameTextView.setText(ChatUtils.fromHtml(nick));
            dateTextView.setText(displayTime);
            titleTextView.setText(ChatUtils.fromHtml(title));

            // An empty message hides the text view instead of showing a blank line.
            if (message.length() == 0) {
                ChatUtils.hideView(postTextView);
            }
            else {
                postTextView.setText(ChatUtils.fromHtml(message));
            }

            // Both tap targets carry the row position as an Integer tag for the inherited click
            // handling.
            profileTextFrame.setTag(Integer.valueOf(position));
            profileTextFrame.setOnClickListener(this);

                titleTextView.setTag(Integer.valueOf(position));
                titleTextView.setOnClickListener(this);

        }
        catch (Exception ex) {}
        
        return true;
    }

    protected void loadPostImage(String channelId, ImageView imagePostHolder, String imageName) {
        try {
            // Load the image.
            
            String url = ChatApplication.moreUrl + channelId + "_" + imageName + ".jpg";

            // The URL is moreUrl followed by channelId, "_", the image name and ".jpg". For
            // example, channel "7" with image "abc" ends in "7_abc.jpg".
            loadImage(url, imagePostHolder);            
        }
        catch (Exception ex) {}
    }

    protected void loadImage(String url, ImageView imageView) {
        try {
            // Appends the user's nick as the query string, so the same image requested under
            // different nicks gets different URLs.
            url += "?" + ChatApplication.nick; 

            // Wraps the standard bitmap target, so Glide's default handling still sets the bitmap
            // on the ImageView.
            BitmapImageViewTarget t = new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap resource, Transition t) {
                    onBitmapReady(resource, t);
                }
                public void onBitmapReady(Bitmap resource, Transition t) {
                    super.onResourceReady(resource, t);

                    if (resource != null) {
                        final int w = resource.getWidth();
                        final int h = resource.getHeight();
                    }
                }
            };

            // Shows the placeholder drawable until the bitmap arrives.
            Glide.with(activity).asBitmap().load(url).placeholder(R.drawable.placeholder).into(t);
        }
        catch (Exception ex) {}
    }
}
