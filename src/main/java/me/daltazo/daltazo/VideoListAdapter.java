/*
 * Feeds a ListView with one row per video, each held as a JSONArray whose url, title and author
 * sit at the PeriodVideos index constants. Lists come in through addItems, which puts each batch
 * in front of the current ones, or resetItems, which replaces them; itemCount, which getCount
 * reports, follows items only when addItems or setHighlightId runs. bindView fills each row with a
 * Glide-loaded thumbnail built from the video id, a played marker and a share icon. onClick tells
 * row taps from share taps by a 1000 offset on the tag, then opens or shares the url.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import org.json.JSONArray;

public class VideoListAdapter extends BaseAdapter implements View.OnClickListener {

    protected final boolean hasTitle = false;
    protected final boolean hasSubtitle = false;
    protected final boolean hasThumb = false;
    protected Context context;
    protected LayoutInflater inflater = null;
    protected int itemLayout = LayoutIds.videoItem;
    /**
     * What getCount reports; set from items.size() only in addItems and setHighlightId.
     */
    protected int itemCount = 0;
    /**
     * highlightId, highlighting and highlightColor are set together by setHighlightId; bindView
     * paints the background of the row whose url yields highlightId.
     */
    protected String highlightId = null;
    protected boolean highlighting = false;
    protected int highlightColor = 0;
    /**
     * One JSONArray per video; setItems and resetItems replace it as a whole.
     */
    protected ArrayList items = null;

    /**
     * Only keeps the context and inflater; the list starts empty with itemCount 0 until items are
     * added.
     */
    public VideoListAdapter(Context context) {
        try {
            this.context = context;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.highlighting = false;
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       openUrl - share video url
       ========================================================================= */
    private void openUrl(String videoUrl, String videoTitle) {
        // Hands videoUrl to AppUtils.shareText; context has to be an Activity for the cast.
        try {
            AppUtils.shareText((Activity)this.context, videoUrl);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       addItems - add list of items to adapter
       ========================================================================= */
    protected void addItems(JSONArray videoList) {
        // Copies each element, which must be a JSON array, into a new list and appends the current
        // items after it, so the newest batch shows first: holding [v3] and adding [v1, v2] gives
        // [v1, v2, v3] and itemCount 3. A null list returns at once; a non-array element throws
        // and leaves items and itemCount unchanged.
        int i, j = 0;
        JSONArray videoFields = null;
        ArrayList nextList = null;
        if (videoList == null) {
            return;
        }
        try {
            i = videoList.length();
            nextList = new ArrayList(i);
            for (j = 0; j < i; j++) {
                videoFields = videoList.getJSONArray(j);
                nextList.add(videoFields);
            }
            if (this.items != null) {
                nextList.addAll(this.items);
            }
            this.items = nextList;
            this.itemCount = this.items.size();
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       loadThumbnail - load video thumbnail
       ========================================================================= */
    protected void loadThumbnail(ImageView thumbView, String videoUrl) {
        // Does nothing for a null url or view; otherwise builds the thumbnail url from the video
        // id and hands it to loadImage, which loads asynchronously.
        String thumbnailUrl = null;
        if (videoUrl == null) {
            return;
        }
        if (thumbView == null) {
            return;
        }
        try {
            thumbnailUrl = thumbnailUrl(videoUrl);
            loadImage(thumbnailUrl, thumbView);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       indexOfId - get index for a video id
       ========================================================================= */
    protected int indexOfId(String videoId) {
        // Scans items in order and returns the first position whose url yields videoId through
        // extractVideoId. Returns -1 when nothing matches, and also when items or videoId is null,
        // since the resulting exception is caught.
        int i, itemCount = 0;
        String videoUrl = null;
        String itemId = null;
        JSONArray videoFields = null;
        try {
            itemCount = this.items.size();
            for (i = 0; i < itemCount; i++) {
                videoFields = (JSONArray)this.items.get(i);
                videoUrl = (String)videoFields.get(PeriodVideos.pendingIndex);
                itemId = extractVideoId(videoUrl);
                if (videoId.equals(itemId)) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /* =========================================================================
       loadImage - load an image from a url string into an imageview
       ========================================================================= */
    protected void loadImage(String urlStr, ImageView imageView) {
        // Glide decodes the url into a bitmap, preferring ARGB_8888, and delivers it to
        // onResourceReady; the super call there is what puts the bitmap into imageView.
        BitmapImageViewTarget imageTarget = null;
        try {
            imageTarget = new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    int thumbWidth = 0;
                    int thumbHeight = 0;
                    super.onResourceReady(bitmap, transition);
                    thumbWidth = bitmap.getWidth();
                    thumbHeight = bitmap.getHeight();
                }
            };
            Glide.with(this.context).asBitmap().load(urlStr).format(DecodeFormat.PREFER_ARGB_8888).into(imageTarget);
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       thumbnailUrl - get thumbnail url for a youtube url
       ========================================================================= */
    protected String thumbnailUrl(String videoUrl) {
        // Appends the extracted id and "/1.jpg" to ApiConstants.videoThumbUrl: an id of abc gives
        // the base followed by "abc/1.jpg".
        String videoId = null;
        String thumbnailUrl = null;
        try {
            videoId = extractVideoId(videoUrl);
            thumbnailUrl = ApiConstants.videoThumbUrl + videoId + "/1.jpg";
            return thumbnailUrl;
        } catch (Exception e) {
        }
        return null;
    }

    /* =========================================================================
       extractVideoId - get youtube video id from url
       ========================================================================= */
    protected String extractVideoId(String videoUrl) {
        String[] urlSplit = null;
        try {
            // Returns the text after the first '=', up to the next '&' or '='. It returns null when
            // the url is null or has no '='.
            urlSplit = videoUrl.split("=");
            // For example, "watch?v=abc&t=5" splits on '=' into "watch?v", "abc&t" and "5";
            // element 1 split on '&' gives "abc".
            return urlSplit[1].split("&")[0];
        } catch (Exception e) {
        }
        return null;
    }

    /* =========================================================================
       setItems - set items
       ========================================================================= */
    protected void setItems(ArrayList videoList) {
        // Swaps in the given list itself, with no copy; itemCount is left alone, so getCount keeps
        // its old value until addItems or setHighlightId refreshes it.
        if (videoList == null) {
            return;
        }
        try {
            this.items = videoList;
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       getCount - return number of videos to load
       ========================================================================= */
    @Override
    public int getCount() {
        // Returns the cached itemCount, not items.size().
        try {
            return this.itemCount;
        } catch (Exception e) {
        }
        return 0;
    }

    /* =========================================================================
       getItem - items are not exposed
       ========================================================================= */
    @Override
    public Object getItem(int position) {
        // Rows read items by position in bindView, so no item object is handed out.
        return null;
    }

    /* =========================================================================
       getItemId - position as id
       ========================================================================= */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* =========================================================================
       getView - return listview row for each video
       ========================================================================= */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call, ignoring convertView, and binds it straight away;
        // unlike the calendar adapter there is no flag that holds binding back.
        try {
            convertView = this.inflater.inflate(this.itemLayout, parent, false);
            this.bindView(convertView, position);
        } catch (Exception e) {
        }
        return convertView;
    }

    /* =========================================================================
       bindView - bind item to layout
       ========================================================================= */
    protected boolean bindView(View convertView, int position) {
        // Fills one row from items[position]: thumbnail, title and author from the PeriodVideos
        // indices, then the row and share click listeners. The played icon is shown when a
        // preference keyed by the video url exists, which onClick stores when the row is opened.
        // Returns true even if binding stopped part way.
        TextView titleText = null;
        ImageView thumbView = null;
        TextView subtitle = null;
        JSONArray videoFields = null;
        String videoUrl = null;
        String videoTitle = null;
        String videoAuthor = null;
        String currentId = null;
        ImageView playIcon = null;
        ImageView shareIcon = null;
        try {
            thumbView = (ImageView)convertView.findViewById(ViewIds.videoThumb);
            titleText = (TextView)convertView.findViewById(ViewIds.videoTitle);
            subtitle = (TextView)convertView.findViewById(ViewIds.videoAuthor);
             /* bind data to list item */
            videoFields = (JSONArray)this.items.get(position);
            videoUrl = (String)videoFields.get(PeriodVideos.pendingIndex);
            this.loadThumbnail(thumbView, videoUrl);
            videoTitle = (String)videoFields.get(PeriodVideos.titleIndex);
            videoAuthor = (String)videoFields.get(PeriodVideos.authorIndex);
            titleText.setText(videoTitle);
            subtitle.setText(videoAuthor);
            convertView.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(this);
            if (AppUtils.getPref(this.context, videoUrl) != null) {
                playIcon = (ImageView)convertView.findViewById(ViewIds.playedIcon);
                playIcon.setVisibility(android.view.View.VISIBLE);
            }
             /* share icon tags are offset by 1000 to tell them from row clicks */
            shareIcon = (ImageView)convertView.findViewById(ViewIds.shareIcon);
            // For example, row 4's share icon carries 1004; a row tag of 1000 or more would read
            // as a share click, so this scheme holds while rows stay below 1000.
            shareIcon.setTag(Integer.valueOf(position + 1000));
            shareIcon.setOnClickListener(this);
            if (this.highlighting) {
                currentId = this.extractVideoId(videoUrl);
                // Only the row whose url yields exactly highlightId is painted; the others keep
                // the layout background.
                if (this.highlightId.equals(currentId)) {
                    convertView.findViewById(ViewIds.videoRow).setBackgroundColor(this.highlightColor);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /* =========================================================================
       hasStableIds - ids are positions, which shift as rows are added in front
       ========================================================================= */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /* =========================================================================
       isEnabled - rows are not selectable
       ========================================================================= */
    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled in the ListView; taps reach onClick through the listeners bindView
        // sets on the row and the share icon.
        return false;
    }

    /* =========================================================================
       setHighlightId - set highlighted video id
       ========================================================================= */
    protected void setHighlightId(String videoId) {
        // Also refreshes itemCount from items, so it brings getCount in line after setItems. A
        // non-null id turns highlighting on and resolves the color from the theme attribute
        // AttrIds2.highlightColor; a null id only clears highlightId.
        try {
            this.itemCount = this.items.size();
            this.highlightId = videoId;
            if (videoId != null) {
                this.highlighting = true;
                this.highlightColor = AppUtils.resolveThemeAttrData((Activity)this.context, AttrIds2.highlightColor);
            }
        } catch (Exception e) {
        }
    }

    /* =========================================================================
       resetItems - replace the items with a new list
       ========================================================================= */
    protected void resetItems(JSONArray videoList) {
        // The current items are dropped before addItems, so the new list replaces them. A batch
        // that addItems can't read keeps the current items.
        ArrayList currentItems = this.items;
        this.items = null;
        this.addItems(videoList);
        // On this fallback itemCount keeps its old value too, since addItems sets it only on
        // success.
        if (this.items == null) {
            this.items = currentItems;
        }
    }

    /* =========================================================================
       onClick - handle click events for video views
       ========================================================================= */
    @Override
    public void onClick(View v) {
        // Reads the row position from the tag; values of 1000 or more come from a share icon and
        // have 1000 taken off, so 1004 shares item 4 and 4 opens it.
        String tag = null;
        int videoIndex = 0;
        boolean isShare = false;
        JSONArray videoFields = null;
        String videoUrl = null;
        String videoTitle = null;
        try {
            tag = v.getTag().toString();
            videoIndex = Integer.parseInt(tag);
            isShare = videoIndex >= 1000 ? true : false;
            videoIndex = isShare ? videoIndex - 1000 : videoIndex;
            videoFields = (JSONArray)this.items.get(videoIndex);
             /* get url */
            videoUrl = (String)videoFields.get(PeriodVideos.pendingIndex);
            if (isShare) {
                 /* get video title and share */
                videoTitle = (String)videoFields.get(PeriodVideos.titleIndex);
                this.openUrl(videoUrl, videoTitle);
            } else {
                 /* open video url and remember it as played */
                AppUtils.openUrl((Activity)this.context, videoUrl);
                // The url itself is the preference key; bindView checks it to show the played icon
                // on later binds.
                AppUtils.putPref(this.context, videoUrl, "1");
            }
        } catch (Exception e) {
        }
    }

}
