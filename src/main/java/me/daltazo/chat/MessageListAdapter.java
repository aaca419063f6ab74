/*
 * Shows a list of chat messages. Each message is a JSON array read by index: 1 author id, 2 nick,
 * 3 a flag that picks the row colour, 4 text and 5 time. addPosts filters incoming batches and
 * appends or prepends them to posts, and keeps rowViews, a per-position cache of inflated rows, in
 * step. getView fills that cache and bindView fills each new row once. Taps on a row's nick, text
 * or delete icon reach onClick with the position taken from the view tag; a tap on the text opens
 * a ConversationView with every message from that author, which refreshConversation reloads.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class MessageListAdapter extends PostAdapter {

    protected final boolean detached = false;
    protected Context context;

    /**
     * Set by openConversation and reused by refreshConversation; null until a message text has
     * been tapped.
     */
    protected ConversationView conversation = null;
    protected int selectedPosition = 0;
    private String selectedAuthorId = null;

    public MessageListAdapter(Context context) {
        super(context);
        try {
            this.context = context;
        } catch (Exception e) {
        }
    }

    @Override
    protected void addPosts(JSONArray jsonArray, boolean insertFront) {
        // Drops every entry whose author id makes ChatFlags.isLoaded return true, then merges the
        // rest in one of three ways.
        try {
            if (jsonArray == null) {
                return;
            }
            int size = jsonArray.length();
            ArrayList<JSONArray> list = new ArrayList<JSONArray>(size);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jarr = jsonArray.getJSONArray(i);
                String authorId = jarr.getString(1);
                if (ChatFlags.isLoaded(authorId)) {
                    continue;
                }
                list.add(jarr);
            }
            size = list.size();
            // First batch: the filtered list becomes posts, with an empty view cache of the same
            // size.
            if (posts == null) {
                posts = list;
                rowViews = new View[size];
            } else if (insertFront) {
                list.addAll(posts);
                posts = list;
                rowViews = new View[posts.size()];
            } else {
                // Appending keeps old positions, so cached rows are copied into the larger array;
                // e.g. 5 old plus 3 new copies slots 0 to 4 and leaves slots 5 to 7 empty.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Rows are cached per position and the passed convertView is not recycled. If the
            // cache is too short it is replaced by a fresh array with ten spare slots, which drops
            // every cached row; e.g. position 12 with a 10-slot cache gives 22 empty slots.
            if (rowViews == null || rowViews.length <= position) {
                rowViews = new View[position + 10];
            }
            // bindView runs only when a row is first inflated, so a cached row keeps the content
            // it was bound with.
            if (rowViews[position] == null) {
                int resId = ChatUtils.getResourceId("layout", "messagerow");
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

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    protected boolean bindView(View convertView, int position) {
        try {
            // Returns false only for a null entry; an exception partway through is swallowed and
            // true is still returned.
            JSONArray jsonArray = (JSONArray) posts.get(position);
            if (jsonArray == null) {
                return false;
            }
            int nameId = ChatUtils.getResourceId("id", "name");
            int timeId = ChatUtils.getResourceId("id", "time");
            int deleteId = ChatUtils.getResourceId("id", "messagedelete");
            int textId = ChatUtils.getResourceId("id", "message");

            TextView name = (TextView) convertView.findViewById(nameId);
            TextView time = (TextView) convertView.findViewById(timeId);
            TextView text = (TextView) convertView.findViewById(textId);
            ImageView delete = (ImageView) convertView.findViewById(deleteId);

            String nick = jsonArray.getString(2);
            String msgtime = jsonArray.getString(5);
            String msgtext = jsonArray.getString(4);
            String msgboth = jsonArray.getString(3);

            msgtime = ChatUtils.formatRelativeTime(msgtime);

            name.setText(ChatUtils.fromHtml(nick));
            time.setText(msgtime);
            text.setText(ChatUtils.fromHtml(msgtext));

            // The position tag is how onClick finds the post, because this one listener serves all
            // three views of every row.
            name.setTag(Integer.valueOf(position));
            text.setTag(Integer.valueOf(position));
            delete.setTag(Integer.valueOf(position));

            name.setOnClickListener(this);
            text.setOnClickListener(this);
            delete.setOnClickListener(this);

            String resource;
            // Index 3 equal to "0" gives the sky blue background; any other string gives apricot.
            if ("0".equals(msgboth)) {
                resource = "color_light_sky_blue_dim";
            } else {
                resource = "color_light_apricot_dim";
            }
            ChatUtils.setBackgroundColorByName(resource, convertView);
        } catch (Exception ex) {
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            // Parses the tag set in bindView back to a position; a view without a tag throws, and
            // the click is ignored.
            String tag = view.getTag().toString();
            int position = Integer.parseInt(tag);
            int id = view.getId();
            int nameId = ChatUtils.getResourceId("id", "name");
            int textId = ChatUtils.getResourceId("id", "message");
            int deleteId = ChatUtils.getResourceId("id", "messagedelete");
            String userId = getPostField(position, 1);
            String nick = getPostField(position, 2);

            if (id == nameId) {
                openUser(userId, nick, "2");
            } else if (id == textId) {
                openConversation(position, userId, nick);
            } else if (id == deleteId) {
                Activity activity = (Activity) context;
                DeleteMessageDialog dialog = new DeleteMessageDialog(activity, position);
            }
        } catch (Exception e) {
        }
    }

    protected JSONArray getMessagesFrom(String authorId) {
        // Collects, in list order, every post whose index 1 equals authorId; returns null if
        // anything throws, such as a null authorId or posts not yet loaded.
        try {
            JSONArray conversation = new JSONArray();
            for (int i = 0; i < posts.size(); i++) {
                JSONArray post = (JSONArray) posts.get(i);
                String postAuthor = post.getString(1);
                String postText = post.getString(2);
                if (authorId.equals(postAuthor)) {
                    conversation.put(post);
                }
            }
            return conversation;
        } catch (Exception e) {
        }
        return null;
    }

    protected String getMessageId(int position) {
        // Falls back to an empty string when the field is null or cannot be read, so callers never
        // get null.
        String id = "";
        try {
            String field = getPostField(position, 0);
            if (field != null) {
                id = field;
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Stores the author id so refreshConversation can find the author again, even though positions
     * shift when posts are prepended.
     */
    protected void openConversation(int position, String authorId, String nick) {
        try {
            JSONArray jarr = getMessagesFrom(authorId);
            conversation = new ConversationView(context, nick);
            selectedPosition = position;
            selectedAuthorId = authorId;
            conversation.addMessages(jarr);
        } catch (Exception e) {
        }
    }

    protected void refreshConversation() {
        // Needs openConversation to have run first: before that, conversation is null and the call
        // does nothing. Otherwise it adds the author's current messages to the same view.
        try {
            String authorId = selectedAuthorId;
            JSONArray jarr = getMessagesFrom(authorId);
            conversation.addMessages(jarr);
        } catch (Exception e) {
        }
    }
}
