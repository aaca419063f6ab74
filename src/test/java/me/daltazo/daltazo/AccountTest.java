/*
 * Robolectric tests that run the account screens against a stub server started fresh for each
 * test, whose base URL replaces the app's API URL until teardown. The login helpers fill the
 * e-mail field and wait until a six-digit code for that address shows up in captured standard
 * output. They then submit the code and wait for the "loginrenew" preference, which marks a
 * finished login. Tests check stored preferences, the stub server's users and the days it holds,
 * covering e-mail, deep-link and Google sign-in, uploads, sync, and resending after an unreachable
 * server. Static database and session state is cleared before each test so nothing carries over
 * from an earlier one.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started anew in every setUp and stopped in tearDown, so each test sees an empty set of
     * users, days and errors.
     */
    private AppServer server;
    /**
     * Collects everything printed during a test so printedCode can search it; requestCode resets
     * it after building the screen.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real standard output, saved in setUp, used to echo captured lines and put back in
     * tearDown.
     */
    private PrintStream stdout;
    /**
     * The app's URL as it was before the test, restored in tearDown so the override does not leak
     * into later tests.
     */
    private String appUrl;

    @Before
    public void setUp() throws Exception {
        // The server must exist before its base URL can be installed, and the old URL is saved
        // before it is overwritten.
        server = AppServer.start();
        appUrl = ApiConstants.appUrl;
        ApiConstants.appUrl = server.baseUrl();
        // Clearing these static fields keeps a database handle or session from an earlier test
        // from being reused.
        CycleDatabase.database = null;
        SyncHelper.encodedSession = null;
        stdout = System.out;
        // Only println(String) is overridden to echo to the real output; other print methods write
        // only into the buffer, which autoflush keeps current on each println.
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void println(String s) {
                super.println(s);
                stdout.println(s);
            }
        });
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        ApiConstants.appUrl = appUrl;
        server.stop();
    }

    /**
     * Polls for up to ten seconds: each pass runs the main looper's queued tasks so posted
     * callbacks finish, then calls value, and returns the first result that is neither null nor
     * Boolean.FALSE. A callable can thus say "not yet" with null or false, and await(() ->
     * printedCode(email)) returns the code string once it is printed. Otherwise it throws an
     * AssertionError.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        throw new AssertionError("timed out");
    }

    private String printedCode(String email) {
        // Pattern.quote keeps the dots in the address literal; the loop keeps the last match, so
        // when codes were printed twice for one address the newest wins, and null means none yet.
        Matcher m = Pattern.compile("code for " + Pattern.quote(email) + ": (\\d{6})").matcher(printed.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogMessage)).getText().toString();
    }

    /**
     * Each call builds a new profile screen; clearing the buffer after that means only a code
     * printed for this request can satisfy the wait.
     */
    private ProfileActivity requestCode(String email) throws Exception {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        printed.reset();
        a.emailField.setText(email);
        a.emailButton.performClick();
        await(() -> printedCode(email));
        return a;
    }

    private ProfileActivity logIn(String email) throws Exception {
        ProfileActivity a = requestCode(email);
        // Reads the same code requestCode waited for; the login counts as finished once
        // "loginrenew" is stored.
        a.codeField.setText(printedCode(email));
        a.submitButton.performClick();
        await(() -> AppUtils.getPref(a, "loginrenew"));
        return a;
    }

    /**
     * Starts from an empty day record and sets index 1 to 1 and index 16 to the note; the tests
     * read index 16 back as the note, both from the local database and from the server's copy.
     */
    private static JSONArray day(int key, String note) throws Exception {
        JSONArray day = CycleDatabase.createEmptyDay(key);
        day.put(1, 1);
        day.put(16, note);
        return day;
    }

    @Test
    public void logsInWithThePrintedCode() throws Exception {
        ProfileActivity a = logIn("ann@mail.example");
        assertEquals("ann@mail.example", AppUtils.getPref(a, "email_me"));
        assertEquals("1", AppUtils.getPref(a, "login"));
        // Kept to compare with the session id after the forced renewal.
        String sid = AppUtils.getPref(a, "loginsid");
        assertNotNull(server.userOf("email:ann@mail.example"));

        // When the login is due for renewal, the start-up call logs in again with the profile (ac=10).
        AppUtils.putPref(a, "loginrenew", "0");
        SyncHelper.sendProfileInfo(a);
        // The stored "servertimediff" is taken as the sign that the start-up call has finished; by
        // then the session id must have changed.
        await(() -> AppUtils.getPref(a, "servertimediff"));
        assertNotEquals(sid, AppUtils.getPref(a, "loginsid"));
    }

    @Test
    public void refusesABadEmailAndAWrongCode() throws Exception {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // An address without "@" is refused on the spot: the dialog is checked right after the
        // click, without waiting.
        a.emailField.setText("ann.mail.example");
        a.emailButton.performClick();
        assertEquals(a.getString(StringIds.emailInvalid), dialogText());

        a = requestCode("ann@mail.example");
        // Whichever of the two fixed strings differs from the printed code is used, so the
        // submitted code is always wrong.
        String wrong = "000000".equals(printedCode("ann@mail.example")) ? "111111" : "000000";
        a.codeField.setText(wrong);
        a.submitButton.performClick();
        // The lambda needs an effectively final variable, and a was reassigned above.
        ProfileActivity b = a;
        await(() -> b.getString(StringIds.codeRejected).equals(dialogText()));
        // A rejected code must leave neither a session on the phone nor an account on the server.
        assertNull(AppUtils.getPref(a, "loginsid"));
        assertNull(server.userOf("email:ann@mail.example"));
    }

    @Test
    public void deepLinkCodeLogsIn() throws Exception {
        requestCode("bea@mail.example");
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "onboard", "ok");
        // The code from the e-mail request travels in a VIEW intent's query; the main screen is
        // expected to start the profile screen, which is then built from that started intent and
        // must finish the login.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobileapp.example/?code=" + printedCode("bea@mail.example")));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent profile = shadowOf(home).getNextStartedActivity();
        ProfileActivity b = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        assertNotNull(await(() -> AppUtils.getPref(b, "loginrenew")));
        assertEquals("bea@mail.example", AppUtils.getPref(b, "email_me"));
    }

    @Test
    public void googleSignInSavesTheAccountAndTellsTheDrawer() throws Exception {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A one-element array lets the anonymous receiver store the extra the test reads later.
        String[] source = new String[1];
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                source[0] = intent.getStringExtra("profile_source");
            }
        }, new IntentFilter("profile_change"));
        a.findViewById(ViewIds.googleSignIn).performClick();
        // The click starts sign-in for a result; the test answers it with receiveResult instead of
        // running any real Google sign-in.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled sign-in is reported to the server (ac=13).
        shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        await(() -> server.errors.contains("google: status CANCELED"));
        // The fake account is passed through GoogleSignInAccount's extras; the photo URL must come
        // back in "photo_google".
        Intent result = new Intent().putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Cleo")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "cleo@mail.example")
                .putExtra(GoogleSignInAccount.EXTRA_PHOTO_URL, "https://photo.example/cleo.jpg");
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, result);
        assertEquals("profile_google", await(() -> source[0]));
        assertEquals("Cleo", AppUtils.getPref(a, "name_google"));
        assertEquals("https://photo.example/cleo.jpg", AppUtils.getPref(a, "photo_google"));
        await(() -> AppUtils.getPref(a, "loginrenew"));
        // Google accounts are keyed on the server with a "gem:" prefix, unlike the "email:" key of
        // code logins.
        assertNotNull(server.userOf("gem:cleo@mail.example"));
    }

    @Test
    public void savedDayReachesTheServerAndASecondDeviceGetsItBack() throws Exception {
        // Stored before login and expected back from the server after the preferences are cleared
        // below.
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "birthyear", "2001");
        ProfileActivity a = logIn("dora@mail.example");
        CycleDatabase.initDatabase(a);
        JSONArray day = day(20000, "felt fine");
        // Days saved with true are awaited on the server; in the backup test a day saved with
        // false reaches it only through "sync now".
        CycleDatabase.saveDay(day, 20000, true);
        assertEquals("felt fine", day.getString(16));
        AppServer.User user = server.userOf("email:dora@mail.example");
        assertEquals("felt fine", await(() -> user.days.containsKey(20000) ? user.days.get(20000).getString(16) : null));

        // A second device: nothing stored, it logs in with the same e-mail; the login check brings the day and
        // the birth year comes from the profile (ac=14).
        CycleDatabase.database.deleteRows(CycleDatabase.getDayTableName(), "daykey = 20000");
        // Clearing this preferences file makes the second logIn start with nothing stored in it,
        // like a fresh install.
        a.getSharedPreferences("magic_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        ProfileActivity b = logIn("dora@mail.example");
        assertEquals("2001", await(() -> AppUtils.getPref(b, "birthyear")));
        // getDayRecord returns rows, so a length above zero means the day exists; its first row's
        // index 16 holds the note.
        assertEquals("felt fine", await(() -> CycleDatabase.getDayRecord(20000).length() > 0
                ? CycleDatabase.getDayRecord(20000).getJSONArray(0).getString(16) : null));

        // With sync on, the start-up sync (ac=12) brings it too.
        CycleDatabase.database.deleteRows(CycleDatabase.getDayTableName(), "daykey = 20000");
        AppUtils.putPref(b, "syncher", "1");
        SyncHelper.sendProfileInfo(b);
        await(() -> CycleDatabase.getDayRecord(20000).length() > 0);
        await(() -> !SyncHelper.getSyncTimestamp(b).isEmpty());   // stored just after the days

        // Deleting locally must also remove the day from the server's copy.
        CycleDatabase.deleteDay(20000);
        await(() -> !user.days.containsKey(20000));
    }

    @Test
    public void backupDialogLeadsToTheProfileOrBacksUpNow() throws Exception {
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "onboard", "ok");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item is looked up once and reused, so the title check after initMenu reads its
        // current state.
        MenuItem backup = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.drawer_item_backup);
        home.initMenu();
        home.onNavigationItemSelected(backup);
        // Without an account, OK in the backup dialog opens the profile screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With an account, "sync now" sends the days kept on the phone and fetches what the server holds.
        ProfileActivity a = logIn("fay@mail.example");
        home.initMenu(); // the drawer opens again: the item no longer asks for an account
        assertEquals(home.getString(R.string.drawer_backup), backup.getTitle().toString());
        CycleDatabase.initDatabase(a);
        // Uploaded and then deleted only locally, so this day exists only on the server before
        // "sync now".
        CycleDatabase.saveDay(day(20003, "on server"), 20003, true);
        await(() -> server.userOf("email:fay@mail.example").days.containsKey(20003));
        CycleDatabase.database.deleteRows(CycleDatabase.getDayTableName(), "daykey = 20003");
        // Saved with false, so before "sync now" this day is only on the phone.
        CycleDatabase.saveDay(day(20002, "kept"), 20002, false);
        home.onNavigationItemSelected(backup);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.syncher)).setChecked(true);
        assertEquals("1", AppUtils.getPref(a, "syncher"));
        dialog.findViewById(R.id.syncnow).performClick();
        AppServer.User user = server.userOf("email:fay@mail.example");
        // "sync now" must work both ways: 20002 goes up and 20003 comes down.
        assertEquals("kept", await(() -> user.days.containsKey(20002) ? user.days.get(20002).getString(16) : null));
        assertEquals("on server", await(() -> CycleDatabase.getDayRecord(20003).length() > 0
                ? CycleDatabase.getDayRecord(20003).getJSONArray(0).getString(16) : null));
    }

    @Test
    public void serverDownKeepsTheUploadPendingUntilItIsResent() throws Exception {
        ProfileActivity a = logIn("eve@mail.example");
        CycleDatabase.initDatabase(a);
        // Starting and then stopping a second server gives a URL where nothing answers.
        AppServer down = AppServer.start();
        down.stop();
        ApiConstants.appUrl = down.baseUrl();
        CycleDatabase.saveDay(day(20001, ""), 20001, true);
        await(() -> AppUtils.getPref(a, "backup_pending") != null);
        // The pending list keeps one entry, pairing day key 20001 with a second value.
        assertEquals("[[20001,1]]", AppUtils.getPref(a, "backup_pending"));

        ApiConstants.appUrl = server.baseUrl();
        SyncHelper.resendPendingBackups(a);
        // After a successful resend the preference holds an empty list "[]" rather than being
        // removed.
        await(() -> "[]".equals(AppUtils.getPref(a, "backup_pending")));
        assertTrue(server.userOf("email:eve@mail.example").days.containsKey(20001));
    }

    // An e-mail login, then Google on the same screen: two accounts hide the header and hint, and the
    // welcome shows no phone icon, as no phone is linked.
    @Test
    public void secondAccountHidesTheHintsAndShowsNoPhoneIcon() throws Exception {
        ProfileActivity a = logIn("gia@mail.example");
        a.findViewById(ViewIds.googleSignIn).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        // The Google account uses the same e-mail as the code login and has no photo.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Gia").putExtra(GoogleSignInAccount.EXTRA_EMAIL, "gia@mail.example"));
        assertEquals(View.GONE, a.findViewById(ViewIds.headText).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(ViewIds.hintText).getVisibility());
        // Checked as not VISIBLE, so either GONE or INVISIBLE passes.
        assertNotEquals(View.VISIBLE, a.findViewById(ViewIds.phoneIcon).getVisibility());
    }
}
