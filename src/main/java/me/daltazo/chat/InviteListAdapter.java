package me.daltazo.chat;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;

/**
 * Lists pending invites. Each post is a JSONArray: index 1 is the nick, 5 the invite time, 6 the
 * user id and 7 the image flag. Row views are cached per position in rowViews instead of being
 * recycled through convertView.
 */
public class InviteListAdapter extends PostAdapter {

    protected final boolean detached = false;

    protected Context context;

    int wrapperId = 0;
    int imageId = 0;
    int nameId = 0;
    int timeId = 0;
    int acceptId = 0;
    int declineId = 0;
    int blockId = 0;

    /**
     * One flag per post, set once an accept, decline or block response succeeds. It stops a second
     * request for the same row.
     */
    protected boolean[] actionDone = null;

    public InviteListAdapter(Context context) {
        super(context);
        try {
            this.context = context;
        } catch (Exception e) {
        }
    }

    @Override
    protected void addPosts(JSONArray jsonArray, boolean insertFront) {
        // If an element is not an array, the exception aborts the whole batch and posts stays
        // unchanged.
        try {
            if (jsonArray == null) {
                return;
            }
            int size = jsonArray.length();
            ArrayList<JSONArray> list = new ArrayList<JSONArray>(size);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jarr = jsonArray.getJSONArray(i);
                list.add(jarr);
            }
            size = list.size();
            if (posts == null) {
                posts = list;
                rowViews = new View[size];
            } else if (insertFront) {
                // Prepending shifts every existing position, so the cached row views no longer
                // line up. They are dropped and rebuilt on demand.
                list.addAll(posts);
                posts = list;
                rowViews = new View[posts.size()];
            } else {
                // Appending keeps existing positions, so cached views are copied into the larger
                // array. For example, 5 cached plus 3 new gives length 8 with slots 5..7 empty.
                posts.addAll(list);
                View[] views = new View[posts.size()];
                try {
                    for (int i = 0; i < rowViews.length; i++) {
                        views[i] = rowViews[i];
                    }
                } catch (Exception e) {
                }
                rowViews = views;
            }
            // Reallocated on every add, so action states recorded before this call are reset to
            // false.
            actionDone = new boolean[posts.size()];
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        try {
            int count = 0;
            if (posts != null) {
                count = posts.size();
            }
            return count;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns the cached view for the position and ignores the recycled convertView. A row is
     * inflated and bound only the first time it is requested.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Grows with 10 spare slots, so position 12 gives length 22. Views cached before this
            // point are discarded.
            if (rowViews == null || rowViews.length <= position) {
                rowViews = new View[position + 10];
            }

            if (rowViews[position] == null) {
                int resId = ChatUtils.getResourceId("layout", "inviterow");

                View child = inflater.inflate(resId, parent, false);
                bindView(child, position);
                convertView = child;
                rowViews[position] = child;
            } else {
                convertView = rowViews[position];
            }
            return convertView;
        } catch (Exception e) {
            return convertView;
        }
    }

    /**
     * Whole rows are not clickable; clicks come only from the per-view listeners set in bindView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    protected boolean bindView(View convertView, int position) {
        try {
            JSONArray jsonArray = (JSONArray) posts.get(position);
            if (jsonArray == null) {
                return false;
            }

            // Resource ids are resolved once and kept, with 0 meaning not yet resolved. onClick
            // compares against these fields, so it relies on bindView having run at least once.
            if (wrapperId == 0) {
                wrapperId = ChatUtils.getResourceId("id", "invite_wrapper");
            }
            if (imageId == 0) {
                imageId = ChatUtils.getResourceId("id", "invite_image");
            }
            if (nameId == 0) {
                nameId = ChatUtils.getResourceId("id", "invite_name");
            }
            if (timeId == 0) {
                timeId = ChatUtils.getResourceId("id", "invite_time");
            }
            if (acceptId == 0) {
                acceptId = ChatUtils.getResourceId("id", "invite_accept");
            }
            if (declineId == 0) {
                declineId = ChatUtils.getResourceId("id", "invite_decline");
            }
            if (blockId == 0) {
                blockId = ChatUtils.getResourceId("id", "invite_block");
            }

            View fullRow = convertView.findViewById(wrapperId);
            CircleImageView image = (CircleImageView) convertView.findViewById(imageId);
            TextView name = (TextView) convertView.findViewById(nameId);
            TextView time = (TextView) convertView.findViewById(timeId);
            TextView accept = (TextView) convertView.findViewById(acceptId);
            TextView decline = (TextView) convertView.findViewById(declineId);
            TextView block = (TextView) convertView.findViewById(blockId);

            String nick = jsonArray.getString(1);
            String invitetime = jsonArray.getString(5);
            String imageFlag = jsonArray.getString(7);

            invitetime = ChatUtils.formatRelativeTime(invitetime);

            name.setText(ChatUtils.fromHtml(nick));
            time.setText(invitetime);

            // Each clickable view carries its row position as its tag, which onClick parses back.
            fullRow.setTag(Integer.valueOf(position));
            name.setTag(Integer.valueOf(position));
            accept.setTag(Integer.valueOf(position));
            decline.setTag(Integer.valueOf(position));
            block.setTag(Integer.valueOf(position));

            // The profile image is loaded only when the flag is exactly "1"; otherwise the
            // layout's default image stays.
            if ("1".equals(imageFlag)) {
                loadProfileImage(image, position);
            }

            name.setOnClickListener(this);
            fullRow.setOnClickListener(this);
            accept.setOnClickListener(this);
            decline.setOnClickListener(this);
            block.setOnClickListener(this);

            // When a resource string is missing, the button keeps its layout text.
            String resource = ChatUtils.getResourceStringUpper("accept");
            if (resource != null) {
                accept.setText(resource);
            }

            resource = ChatUtils.getResourceStringUpper("decline");
            if (resource != null) {
                decline.setText(resource);
            }

            resource = ChatUtils.getResourceStringUpper("block");
            if (resource != null) {
                block.setText(resource);
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The name or the whole row opens the profile; each button sends its own request. A missing or
     * non-numeric tag is silently ignored.
     */
    @Override
    public void onClick(View view) {
        try {
            String tag = view.getTag().toString();
            int position = Integer.parseInt(tag);
            int id = view.getId();
            String userid = getPostField(position, 6); // UserId

            if (id == wrapperId || id == nameId) {
                String nick = getPostField(position, 1);
                String imageFlag = getPostField(position, 7);
                openUser(userid, nick, imageFlag);
            } else if (id == acceptId) {
                acceptInvite(userid, position);
            } else if (id == declineId) {
                declineInvite(userid, position);
            } else if (id == blockId) {
                blockInvite(userid, position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The action type passed here (1 accept, 2 decline, 3 block) must match the cases in
     * markInviteState.
     */
    protected void acceptInvite(String userid, int position) {
        try {
            String params = ChatUtils.getSessionParamsCached();
            String url = ChatApplication.chatUrl + "23" + params + "&ruid=" + Uri.encode(userid);
            sendInviteRequest(url, 1, position);
        } catch (Exception e) {
        }
    }

    protected void blockInvite(String userid, int position) {
        try {
            String params = ChatUtils.getSessionParamsCached();
            String url = ChatApplication.chatUrl + "25" + params + "&ruid=" + Uri.encode(userid);
            sendInviteRequest(url, 3, position);
        } catch (Exception e) {
        }
    }

    protected void declineInvite(String userid, int position) {
        try {
            String params = ChatUtils.getSessionParamsCached();
            String url = ChatApplication.chatUrl + "24" + params + "&ruid=" + Uri.encode(userid);
            sendInviteRequest(url, 2, position);
        } catch (Exception e) {
        }
    }

    /**
     * Rows already marked done are skipped. A null or too-short actionDone is treated as not done.
     * The request runs asynchronously, and the row changes only after a successful response.
     */
    protected void sendInviteRequest(String url, int actionType, int position) {
        try {
            boolean skip = false;

            try {
                if (actionDone != null && actionDone[position]) {
                    skip = true;
                }
            } catch (Exception e) {
            }
            if (skip) {
                return;
            }
            Request request = new Request.Builder().url(url).build();
            Call call = ChatApplication.httpClient.newCall(request);
            call.enqueue(new InviteCallback(this, actionType, position));
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the UI thread after success. The chosen button gets its past-tense label and the
     * other two are hidden.
     */
    protected void markInviteState(int actionType, int position) {
        try {
            View item = rowViews[position];
            TextView accept = (TextView) item.findViewById(acceptId);
            TextView decline = (TextView) item.findViewById(declineId);
            TextView block = (TextView) item.findViewById(blockId);
            String resource;
            switch (actionType) {
                case 1:
                    resource = ChatUtils.getResourceStringUpper("accepted");
                    if (resource != null) {
                        accept.setText(resource);
                    }
                    ChatUtils.hideView(decline);
                    ChatUtils.hideView(block);
                    break;
                case 2:
                    resource = ChatUtils.getResourceStringUpper("declined");
                    if (resource != null) {
                        decline.setText(resource);
                    }
                    ChatUtils.hideView(accept);
                    ChatUtils.hideView(block);
                    break;
                case 3:
                    resource = ChatUtils.getResourceStringUpper("blocked");
                    if (resource != null) {
                        block.setText(resource);
                    }
                    ChatUtils.hideView(accept);
                    ChatUtils.hideView(decline);
                    break;
            }
            // Set last, so if anything above throws, the row can still send another request.
            actionDone[position] = true;
        } catch (Exception e) {
        }
    }
}
