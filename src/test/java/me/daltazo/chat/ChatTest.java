/*
 * Drives the chat's screens under Robolectric against a ChatServer that is started for each test.
 * Each test also resets static chat state and destroys every screen it opened. openChat() launches
 * the chat with the extras it expects, and next() builds whichever screen the previous one started
 * from that screen's intent. waitFor() polls in real time while it runs the main looper, because
 * server replies arrive off the main thread. The tests tap through the UI, then check adapter
 * rows, dialogs, preferences and the server's recorded users, posts, messages and files.
 */
package me.daltazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ChatServer;

/** The chat's jobs through its screens, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    ChatServer server;
    /**
     * Static so the static next() helper can register the screens it builds; tearDown empties it.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();
    ActivityController<ChatActivity> controller;
    ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        server = ChatServer.start().pointApp();
        // Static fields outlive a test in the same JVM; several tests set lastOlderLoad back to 0
        // before each reload they wait for.
        ChatListController.lastOlderLoad = 0;
        ChatUtils.target = null;
        ChatFlags.clearAll();
    }

    /** Closes every screen, so no receiver of this test hears the next one's broadcasts. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : opened) {
            // Pause, stop and destroy run in lifecycle order, so each screen's receivers are
            // released before the next test.
            screen.pause().stop().destroy();
        }
        opened.clear();
        server.stop();
    }

    static SharedPreferences prefs() {
        // Mode 0 is a private preferences file that all the chat screens share.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ladychat", 0);
    }

    /** Opens the chat with the extras MainActivity sends and waits for the login. */
    ChatActivity openChat(boolean rulesAccepted, String nick) {
        // An adult age by default; the under-14 test passes "13" instead.
        return openChat(rulesAccepted, nick, "20");
    }

    ChatActivity openChat(boolean rulesAccepted, String nick, String age) {
        if (rulesAccepted) {
            // commit() writes synchronously, so the activity sees the accepted rules when it is
            // created right after.
            prefs().edit().putString("rules", "yes").commit();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
            .putExtra("theme", "1").putExtra("eparam", "anna@example.org").putExtra("age", age)
            .putExtra("nick", nick).putExtra("photo", "");
        // setup() runs the activity through create, start and resume before the looper is
        // advanced.
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(controller);
        chat = controller.get();
        // Advances the paused main looper's clock by 600 ms, so delayed tasks due within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        if (rulesAccepted) {
            // Without accepted rules, the rules screen comes first and no session is expected yet.
            waitFor(ChatUtils::hasSessionId);
        }
        return chat;
    }

    static void waitFor(BooleanSupplier condition) {
        // The ten-second deadline is wall-clock time, since the server answers on other threads
        // while idle() only runs what the main looper has queued.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // An unmet condition after the deadline or an interrupt fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    static int id(String name) {
        return ChatUtils.getResourceId("id", name);
    }

    static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(ChatUtils.getResourceId("string", name));
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity() takes the most recent start request off the queue, so each call
        // sees a fresh intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String alertText() {
        return ((TextView) dialog().findViewById(id("alerttext"))).getText().toString();
    }

    static int rows(Activity activity, String list) {
        ListView view = activity.findViewById(id(list));
        // A list with no adapter yet, before its first load, counts as empty.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** The text of a list row's view, as the adapter draws it. */
    static String rowText(Activity activity, String list, int position, String view) {
        ListView listView = activity.findViewById(id(list));
        // A null convertView inflates a new row each time; drawing a row can have side effects,
        // and the paging test relies on that.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id(view))).getText().toString();
    }

    /** Taps the picture of the first post in the channel, which opens its author's profile. */
    UserActivity openFirstPoster() {
        waitFor(() -> rows(chat, "mylist") == 1);
        ListView list = chat.findViewById(id("mylist"));
        list.getAdapter().getView(0, null, list).findViewById(id("profile_frame")).performClick();
        return next(chat, UserActivity.class);
    }

    @Test
    public void logsInReadsTheChannelAndPollsUnreadMessages() {
        String bob = server.addUser("Bob");
        // Only the channel "3" post appears for an adult, so one row is expected and the channel
        // "0" post is left out.
        server.addPost(bob, "3", "Hello all");
        server.addPost(bob, "0", "Elsewhere");
        openChat(true, "Anna");
        waitFor(() -> rows(chat, "mylist") == 1);
        assertEquals("Hello all", rowText(chat, "mylist", 0, "chat_post"));
        // The login registered the launch nick under the user id stored in preferences.
        assertEquals("Anna", server.findUser(prefs().getString("pref_uid", null)).nick);

        server.addMessage(bob, prefs().getString("pref_uid", null), "Hi Anna");
        // Moves the looper more than three minutes ahead, so a delayed unread-message check runs
        // and the badge shows one message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        TextView badge = chat.findViewById(id("ibutton_new_messages"));
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void rulesDeclineLeavesAndAcceptLogsIn() {
        openChat(false, "Anna");
        RulesActivity rules = next(chat, RulesActivity.class);
        // the screen's back button, beside the title, declines
        ((ViewGroup) rules.findViewById(id("rulestitle")).getParent()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(chat.isFinishing());

        openChat(false, "Anna");
        next(chat, RulesActivity.class).tapAccept(null);
        assertEquals("yes", prefs().getString("rules", null));
        // Pausing and resuming after the rules were accepted lets the chat log in without being
        // relaunched.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(ChatUtils::hasSessionId);
    }

    @Test
    public void pagesSwitchesChannelAndPostsAfterTheNickPrompt() {
        String bob = server.addUser("Bob");
        // Twenty-five posts in one channel: the first load shows 20, drawing row 19 fetches the
        // other 5, and the oldest, "post 1", ends at index 24.
        for (int i = 1; i <= 25; i++) {
            server.addPost(bob, "3", "post " + i);
        }
        server.addPost(bob, "1", "in channel one");
        // An empty nick makes the first post ask for one.
        openChat(true, "");
        waitFor(() -> rows(chat, "mylist") == 20);
        rowText(chat, "mylist", 19, "chat_post"); // drawing the last row asks for older posts
        waitFor(() -> rows(chat, "mylist") == 25);
        assertEquals("post 1", rowText(chat, "mylist", 24, "chat_post"));

        ((EditText) chat.findViewById(id("chatentry"))).setText("my first post");
        chat.findViewById(id("talksend")).performClick();
        Dialog nick = dialog();
        ((EditText) nick.findViewById(id("nickentry"))).setText("Al");
        nick.findViewById(id("nicksubmit")).performClick();
        // A two-letter nick is refused, while the four-letter one below is accepted.
        assertEquals(string("min_search"), alertText()); // a short nick is refused
        ((EditText) nick.findViewById(id("nickentry"))).setText("Anna");
        nick.findViewById(id("nicksubmit")).performClick();
        // 25 + 1 seeded posts plus the new one give 27 on the server.
        waitFor(() -> server.posts().size() == 27);
        ChatListController.lastOlderLoad = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The channel shows its 25 posts plus the new one, with the newest at the top.
        waitFor(() -> rows(chat, "mylist") == 26);
        assertEquals("my first post", rowText(chat, "mylist", 0, "chat_post"));
        assertEquals("Anna", rowText(chat, "mylist", 0, "profile_name"));

        ChatListController.lastOlderLoad = 0;
        chat.tapChannel(null);
        dialog().findViewById(id("tchannel1")).performClick();
        waitFor(() -> rows(chat, "mylist") == 1);
        assertEquals("in channel one", rowText(chat, "mylist", 0, "chat_post"));
        // The picked channel is stored in preferences as "1".
        assertEquals("1", prefs().getString("channel", null));
    }

    @Test
    public void anUnder14StartsInChannelFourAndPicksFromItsOwnChannels() {
        String bob = server.addUser("Bob");
        server.addPost(bob, "3", "english");
        server.addPost(bob, "4", "for girls");
        // With age "13", the channel "4" post shows instead of the channel "3" one.
        openChat(true, "Anna", "13");
        waitFor(() -> rows(chat, "mylist") == 1);
        assertEquals("for girls", rowText(chat, "mylist", 0, "chat_post"));
        ChatListController.lastOlderLoad = 0;
        chat.tapChannel(null);
        dialog().findViewById(id("tchannel3")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Channel 3 is also among an under-14's choices, so picking it shows its post.
        waitFor(() -> "english".equals(rowText(chat, "mylist", 0, "chat_post")));
    }

    @Test
    public void anEmptyChannelShowsTheEnglishNotice() {
        openChat(true, "Anna");
        // A channel with no posts brings up the english_chat notice in a dialog.
        waitFor(() -> dialog() != null && string("english_chat").equals(alertText()));
    }

    @Test
    public void searchesAndListsOnlineUsersFriendsAndInvites() {
        String bob = server.addUser("Bob"), carol = server.addUser("Carol");
        server.addPost(bob, "3", "Hello world");
        server.addPost(carol, "3", "Good night");
        openChat(true, "Anna");
        String me = prefs().getString("pref_uid", null);
        // An invite to the logged-in user, sent by the second user, shows later in the friends
        // screen.
        server.addInvite(carol, me);
        chat.tapSearch(null);
        ((EditText) dialog().findViewById(id("textbox"))).setText("hello");
        dialog().findViewById(id("searchsubmit")).performClick();
        SearchActivity search = next(chat, SearchActivity.class);
        // The query matches one of the two seeded posts, so the results hold a single row by its
        // author.
        waitFor(() -> rows(search, "userpostslist") == 1);
        assertEquals("Bob", rowText(search, "userpostslist", 0, "profile_name"));

        chat.tapOnline(null);
        OnlineActivity online = next(chat, OnlineActivity.class);
        waitFor(() -> rows(online, "onlinelist") == 2);

        chat.tapFriends(null);
        FriendActivity friends = next(chat, FriendActivity.class);
        waitFor(() -> rows(friends, "invitelist") == 1);
        ListView invites = friends.findViewById(id("invitelist"));
        View row = invites.getAdapter().getView(0, null, invites);
        row.findViewById(id("invite_accept")).performClick();
        // Accepting an invite hides the row's decline button once the server answers.
        waitFor(() -> row.findViewById(id("invite_decline")).getVisibility() == View.GONE);
        assertTrue(server.findUser(me).friends.contains(carol));
        friends.tapFriendList(null);
        OnlineActivity list = next(friends, OnlineActivity.class);
        // The accepted inviter then becomes the only row of the friend list.
        waitFor(() -> rows(list, "onlinelist") == 1);
        assertEquals("Carol", rowText(list, "onlinelist", 0, "profile_name"));
    }

    @Test
    public void opensAProfileWithItsPostsAndSavesOwnProfileAndPhotos() throws Exception {
        String bob = server.addUser("Bob");
        server.findUser(bob).status = "Sunny";
        server.addPost(bob, "3", "hi");
        openChat(true, "Anna");
        String me = prefs().getString("pref_uid", null);
        UserActivity user = openFirstPoster();
        waitFor(() -> "Sunny".equals(((TextView) user.findViewById(id("thestatus"))).getText().toString()));
        user.tapGetPosts(null);
        SearchActivity posts = next(user, SearchActivity.class);
        waitFor(() -> rows(posts, "userpostslist") == 1);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        chat.tapProfile(null);
        ChatProfileActivity profile = next(chat, ChatProfileActivity.class);
        profile.tapPhoto(null);
        // Feeds the picked image back as the gallery's result, which uploads it as the profile
        // photo.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, picked(40));
        waitFor(() -> server.files.containsKey("photo/" + me + ".jpg"));
        // Sizes 20, 30 and 40 make three different images, which the final check counts by their
        // content hashes.
        for (int size = 20; size <= 40; size += 10) { // three new gallery photos, saved together
            profile.tapAddPhoto(null);
            shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, picked(size));
        }
        ((EditText) profile.findViewById(id("status"))).setText("Happy");
        profile.tapBack(null);
        // The profile screen refuses a four-letter nick, although the nick prompt accepted one.
        assertEquals(string("nick") + " " + string("min_nick"), alertText()); // "Anna" is too short here
        ((EditText) profile.findViewById(id("nick"))).setText("Annabel");
        profile.tapBack(null);
        waitFor(profile::isFinishing);
        assertEquals("Happy", server.findUser(me).status);
        assertEquals(3, server.files.entrySet().stream().filter(e -> e.getKey().startsWith("more/" + me + "_"))
            .map(e -> java.util.Arrays.hashCode(e.getValue())).distinct().count()); // each its own image
    }

    private Intent picked(int size) throws java.io.IOException {
        // Writes a size x 30 JPEG into the cache directory and returns its file URI, as a gallery
        // pick would.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + size + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(size, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    @Test
    public void requestsUnfriendsAndBlocksAUserWhosePostsAreThenDropped() {
        String bob = server.addUser("Bob"), carol = server.addUser("Carol");
        server.addPost(bob, "3", "from Bob");
        openChat(true, "Anna");
        String me = prefs().getString("pref_uid", null);
        UserActivity user = openFirstPoster();

        user.tapAddFriend(null);
        dialog().findViewById(id("friendrequestbutton")).performClick();
        waitFor(() -> dialog().findViewById(id("alerttext")) != null && string("friends_requested").equals(alertText()));
        assertTrue(server.findUser(bob).invitesFrom.contains(me));

        // The friendship is set up on the server directly, so the unfriend step has one to remove.
        server.findUser(me).friends.add(bob);
        server.findUser(bob).friends.add(me);
        user.tapRemoveFriend(null);
        dialog().findViewById(id("unfriendrequestbutton")).performClick();
        waitFor(() -> dialog().findViewById(id("alerttext")) != null && string("unfriended").equals(alertText()));
        assertTrue(server.findUser(bob).friends.isEmpty());

        user.tapBlock(null);
        // Hiding drops the hidden user's posts, so after a refresh only the other user's post is
        // left.
        dialog().findViewById(id("hidebutton")).performClick();
        server.addPost(carol, "3", "from Carol");
        ChatListController.lastOlderLoad = 0;
        chat.refreshChat();
        waitFor(() -> rows(chat, "mylist") == 1);
        assertEquals("from Carol", rowText(chat, "mylist", 0, "chat_post"));

        user.tapBlock(null);
        dialog().findViewById(id("blockbutton")).performClick();
        assertEquals(string("blockmesubmit"), alertText());
        waitFor(() -> server.findUser(me).blocked.contains(bob));
        // Blocking is also kept locally, as a JSON list with one entry for the blocked user.
        assertEquals("[[\"" + bob + "\",\"0\",\"1\"]]", prefs().getString("dislikes", null));
    }

    /** Opens the inbox from the chat and waits for its rows. */
    private MessageActivity openInbox(int rowCount) {
        // Set to 0 before each inbox load, as lastOlderLoad is for the channel.
        MessageActivity.lastLoadTime = 0;
        chat.tapMessages(null);
        MessageActivity inbox = next(chat, MessageActivity.class);
        waitFor(() -> rows(inbox, "mylist") == rowCount);
        return inbox;
    }

    /** Opens the conversation of an inbox row and sends text to its author from it. */
    private SendMessageActivity reply(MessageActivity inbox, int row, String text) {
        ListView list = inbox.findViewById(id("mylist"));
        list.getAdapter().getView(row, null, list).findViewById(id("message")).performClick();
        ListView talk = inbox.adapter.conversation.list;
        // Tapping the sender of the conversation's first message opens the send screen addressed
        // to that author.
        talk.getAdapter().getView(0, null, talk).findViewById(id("sender")).performClick();
        SendMessageActivity send = next(inbox, SendMessageActivity.class);
        ((EditText) send.findViewById(id("editmessage"))).setText(text);
        MessageActivity.lastLoadTime = 0;
        send.tapSend(null);
        return send;
    }

    @Test
    public void readsConversesSendsAndDeletesPrivateMessages() {
        String bob = server.addUser("Bob");
        openChat(true, "Anna");
        String me = prefs().getString("pref_uid", null);
        server.addMessage(bob, me, "Hi Anna");
        MessageActivity inbox = openInbox(1);
        SendMessageActivity send = reply(inbox, 0, "Hi Bob");
        waitFor(send::isFinishing);
        assertEquals(string("message_sent"), alertText());
        waitFor(() -> rows(inbox, "mylist") == 2);
        // The reply is stored after the first message, at index 1 of the server's list.
        assertEquals("Hi Bob", server.messages().get(1).text);

        inbox.adapter.getView(0, null, inbox.findViewById(id("mylist"))).findViewById(id("messagedelete")).performClick();
        dialog().findViewById(id("deleterequest")).performClick();
        // The server marks the message as deleted for this user, and the row also leaves the
        // inbox.
        waitFor(() -> server.messages().get(1).deletedBy.contains(me));
        assertEquals(1, rows(inbox, "mylist"));
    }

    @Test
    public void switchesLanguageAndStillPostsThenLoggerAndMoreMenu() {
        openChat(true, "Anna");
        chat.tapLanguage(null);
        chat.languagePopup.getContentView().findViewWithTag("es").performClick();
        // The chosen language is applied app-wide, and posting still works afterwards.
        assertEquals("es", ChatApplication.getLanguage());
        ((EditText) chat.findViewById(id("chatentry"))).setText("hola");
        chat.findViewById(id("talksend")).performClick();
        waitFor(() -> server.posts().size() == 1);
        assertEquals("hola", server.posts().get(0).text);

        chat.tapLogger(null);
        chat.uploadLogger(null);
        waitFor(() -> server.logs.size() == 1);

        chat.tapMore(null);
        dialog().findViewById(id("tv_online")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(chat, OnlineActivity.class);
    }

    @Test
    public void withoutASessionNothingIsAsked() {
        server.addPost(server.addUser("Bob"), "3", "hi");
        openChat(true, "Anna");
        waitFor(() -> rows(chat, "mylist") == 1);
        // Without a session, the online screen shows no_connection, and ten looper seconds later
        // the server has received no more requests.
        ChatUtils.clearSession();
        int asked = server.requestCount();
        chat.tapOnline(null);
        next(chat, OnlineActivity.class);
        assertEquals(string("no_connection"), alertText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(asked, server.requestCount());
    }

    @Test
    public void aLaunchWithoutAnAgeKeepsTheStoredAge() {
        String bob = server.addUser("Bob");
        server.addPost(bob, "3", "english");
        server.addPost(bob, "4", "for girls");
        prefs().edit().putString("age", "20").commit();
        // A launch with no age keeps the stored "20", so the adult channel's post shows.
        openChat(true, "Anna", null);
        waitFor(() -> rows(chat, "mylist") == 1);
        assertEquals("english", rowText(chat, "mylist", 0, "chat_post"));
    }

    @Test
    public void aRefusedProfileSaveShowsTheErrorAndItsRetryCloses() {
        openChat(true, "Annabel");
        String me = prefs().getString("pref_uid", null), session = ChatUtils.getSessionId();
        chat.tapProfile(null);
        ChatProfileActivity profile = next(chat, ChatProfileActivity.class);
        ((EditText) profile.findViewById(id("status"))).setText("Happy");
        // A session the server rejects makes the first save fail.
        ChatUtils.setSessionId("0123456789abcdef"); // a session the server does not know
        profile.tapBack(null);
        waitFor(() -> string("no_connection").equals(alertText()));
        ChatUtils.setSessionId(session);
        // The retry uses the restored session, saves the status and closes the screen.
        dialog().findViewById(id("alertagain")).performClick();
        waitFor(profile::isFinishing);
        assertEquals("Happy", server.findUser(me).status);
    }

    @Test
    public void anOpenConversationStaysWithItsAuthorWhenNewerMessagesComeFirst() {
        String bob = server.addUser("Bob"), carol = server.addUser("Carol");
        openChat(true, "Anna");
        String me = prefs().getString("pref_uid", null);
        server.addMessage(bob, me, "Hi Anna");
        server.addMessage(carol, me, "Hi from Carol");
        MessageActivity inbox = openInbox(2);
        // Row 1 is the first author's message, since the newer message from the second author
        // sorts above it.
        reply(inbox, 1, "Hi Bob"); // Bob's, below Carol's
        ListView talk = inbox.adapter.conversation.list;
        // The reply adds an inbox row on top, yet the open conversation keeps the same author's
        // two messages with the reply first.
        waitFor(() -> rows(inbox, "mylist") == 3); // the reply comes first, so Bob's first message is now third
        assertEquals(2, talk.getAdapter().getCount());
        assertEquals("Hi Bob", ((TextView) talk.getAdapter().getView(0, null, talk).findViewById(id("receiver"))).getText().toString());
    }

    @Test
    public void aClosedInboxDeletesNothingWhenTheNextOneDeletes() throws Exception {
        String bob = server.addUser("Bob"), carol = server.addUser("Carol");
        openChat(true, "Anna");
        String me = prefs().getString("pref_uid", null);
        server.addMessage(bob, me, "Hi Anna");
        MessageActivity.lastLoadTime = 0;
        chat.tapMessages(null);
        // Built by hand and left out of opened, because this test destroys it itself.
        ActivityController<MessageActivity> first =
            Robolectric.buildActivity(MessageActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        waitFor(() -> rows(first.get(), "mylist") == 1);
        first.get().tapBack(null);
        first.pause().stop().destroy();
        server.addMessage(carol, me, "Hi from Carol");
        MessageActivity inbox = openInbox(2);
        inbox.adapter.getView(0, null, inbox.findViewById(id("mylist"))).findViewById(id("messagedelete")).performClick();
        dialog().findViewById(id("deleterequest")).performClick();
        waitFor(() -> server.messages().get(1).deletedBy.contains(me));
        // Waits 300 ms of real time, so a delete request wrongly sent by the closed inbox would
        // reach the server before the check.
        Thread.sleep(300);
        assertTrue(server.messages().get(0).deletedBy.isEmpty()); // Bob's message, first in the closed inbox
    }
}
