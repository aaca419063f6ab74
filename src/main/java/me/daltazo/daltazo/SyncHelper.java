/*
 * Keeps local calendar day records in step with a server over HTTP GET. Each request is built by
 * appending a command number and parameters to AppSettings.appUrl. sendRequest sends it
 * asynchronously, tagged with a type, and the callback routes successful bodies to handleResponse
 * and errors to dispatchAction by that type. Failed uploads and deletes are queued in the
 * "backup_pending" preference as [datenum, status] pairs, and resendPendingBackups sends them
 * again. Login state, the server clock difference and sync timestamps live in preferences, while
 * encodedSession is shared static state that getSessionPrefix reads.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import androidx.core.content.ContextCompat;

public abstract class SyncHelper
{
    /**
     * Uri-encoded Android ID shared by the request builders. sendProfileInfo always sets it, and
     * sendLoginCheck and sendSyncRequest set it lazily. While it is null, getSessionPrefix yields
     * "".
     */
    protected static String encodedSession;

    /**
     * Shows a toast message built from the given type and count.
     *
     * @param activity Parent activity of the toast.
     * @param what 0 show day count message, 1 show sync notice.
     * @param count Number of data records affected.
     */
    protected static void showMessage(final Activity activity,
                                      int what,
                                      int count)
    {
        try
        {
            String msg = "";

            // Any other value of what leaves msg empty, so the empty check below returns without a
            // toast.
            switch(what)
            {
                case 0: // day count
                {
                    int stringNum = StringIds.daysLabel;

                    // Only a count of exactly one picks the singular label; zero and larger counts
                    // use the plural, e.g. count 3 gives "3 " plus the days label.
                    if(count == 1)
                    {
                        stringNum = StringIds.dayLabel;
                    }

                    msg = "" + count + " "
                               + activity.getResources().getString(stringNum);
                	break;
                }

                case 1: // notice
                {
                    msg = activity.getResources().getString(StringIds.syncNotice);
                    break;
                }
            }

            if(AppUtils.isNullOrEmpty(msg))
            {
                return;
            }

            // need final
            final String text = msg;

            // Posted to the UI thread because processRecords calls this from inside the HTTP
            // callback, off the main thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity,
                            text,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Get days from server if last data is 1 minute old.
     */
    protected static void syncIfOutdated(final Activity activity)
    {
        try
        {
            // getSyncher yields 0 when the "syncher" preference is missing or not a number, and
            // zero or less disables syncing here.
            int iSyncher = getSyncher(activity);

            if(iSyncher <= 0)
            {
                return;
            }

            String lastSync = AppUtils.getPref(activity,
                                   "synctimestamp");
            int iSyncOld = 0;

            // A missing sync timestamp counts as 0, so the elapsed time is the whole current epoch
            // time and a sync is always requested.
            if(lastSync != null)
            {
                iSyncOld = Integer.parseInt(lastSync);
            }

            int nowSeconds = currentTimeSeconds();
            int elapsedSeconds = nowSeconds - iSyncOld;

            // Example: last sync at 1000 and now 1061 gives 61 seconds, so a request is sent with
            // 1000 as the timestamp; at 1060 nothing happens.
            if(elapsedSeconds > 60)
            {
                sendSyncRequest(activity, iSyncOld);
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Get days from server if the server timestamp is more than 10 secs
     * newer than the local timestamp corrected by the server time difference.
     */
    protected static void checkClockDrift(final Activity activity)
    {
        try
        {
            int iSyncher = getSyncher(activity);

            if(iSyncher <= 0)
            {
                return;
            }

            int iServerStamp = 0;
            String serverStamp = AppUtils.getPref(activity,
                                    "servertimestamp");

            if(serverStamp != null)
            {
                iServerStamp = Integer.parseInt(serverStamp);
            }

            int iLocalOld = 0;
            String localOld = AppUtils.getPref(activity,
                                   "localtimestamp");

            if(localOld != null)
            {
                iLocalOld = Integer.parseInt(localOld);
            }

            int iClockDiff = 0;
            String clockOld = AppUtils.getPref(activity,
                                  "servertimediff");

            if(clockOld != null)
            {
                iClockDiff = Integer.parseInt(clockOld);
            }

            // Estimates server time at the last local write as localtimestamp plus the
            // server-minus-local difference that handleLoginResponse stored. Example: local 5000
            // and difference 30 give 5030.
            int nowLocal = add(iLocalOld, iClockDiff);

            int iSyncOld = 0;
            String lastSync = AppUtils.getPref(activity,
                                  "synctimestamp");

            if(lastSync != null)
            {
                iSyncOld = Integer.parseInt(lastSync);
            }

            nowLocal += 10; // wee bit longer to be sure!

            // Continuing the example, 5030 plus 10 gives 5040, so a server timestamp of 5041
            // triggers a sync and 5040 does not.
            if(iServerStamp > nowLocal)
            {
                sendSyncRequest(activity, iSyncOld);
            }
        }
        catch(Exception e)
        {
        }
    }

    protected static String getSyncTimestamp(Activity activity)
    {
        try
        {
            int iNow = 0;
            String lastSync = AppUtils.getPref(activity,
                                  "synctimestamp");

            if(lastSync != null)
            {
                iNow = Integer.parseInt(lastSync);
            }

            // Zero means no sync has been stored, and this is reported as "" rather than as a
            // formatted epoch time.
            if(iNow == 0)
            {
                return "";
            }

            String strNow = String.valueOf(iNow);

            return AppUtils.formatUnixSeconds(strNow);
        }
        catch(Exception e)
        {
        }
        return "";
    }

    /**
     * Send one day record to the server. This is async so
     * can't show any errors here.
     */
    protected static void uploadRecord(JSONArray days,
                                       final Activity activity,
                                       boolean bPending)
    {
        try
        {
            String sid = getLoginSid(activity);

            // Without a stored session id, nothing is sent and the record is not queued as pending
            // either.
            if(sid == null) // no login
            {
                return;
            }

            // Day number from index 0, carried through sendRequest so that the callback can update
            // this day's pending entry.
            int dateNum = days.getInt(0);

            // Notes travel Uri-encoded in their own parameter and are cleared from the JSON
            // payload, on a copy so that the caller's record keeps its note.
            days = new JSONArray(days.toString());
            String notes = days.getString(16);
            notes = Uri.encode(notes);
            // Blanked in the copy so that the note travels only once, in the encoded note
            // parameter.
            days.put(16, "");

            String dayData = days.toString();
            // Only the first ten characters of encodedSession are sent. If it is unset, the value
            // is empty.
            String session = getSessionPrefix();

            String ver = AppUtils.versionTag;

            if(ver == null)
            {
                ver = "";
            }

            String url = AppSettings.appUrl;
            int command = 8;
            url += command;
            url += AppSettings.sidParam;
            url += sid;
            url += AppSettings.mobidParam;
            url += session;
            url += ver;
            url += AppSettings.datParam; // record data
            url += dayData;
            url += AppSettings.noteParam; // day notes
            url += notes;

            // A fresh upload uses type 1, and on an error dispatchAction queues the day with
            // status 1. A resend uses type 2, and a successful response removes the day's pending
            // entry.
            if(bPending == false)
            {
                sendRequest(url, 1, activity, dateNum); // store pending
            }
            else
            {
                sendRequest(url, 2, activity, dateNum); // remove pending
            }

            // Only fresh uploads refresh localtimestamp, which checkClockDrift compares against
            // server time.
            if(!bPending)
            {
                saveLocalTimestamp(activity);
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Upload the latest day records.
     */
    protected static void uploadPendingRecords(Activity activity)
    {
        try
        {
            CycleDatabase.initDatabase(activity);

            JSONArray days = CycleDatabase.getLatestDays(2000);

            int daynum = days.length();

            // Each record goes through uploadRecord as a fresh upload, so any that fail land in
            // the pending list.
            for(int d = 0; d < daynum; ++d)
            {
                JSONArray entry = days.getJSONArray(d);
                uploadRecord(entry, activity, false);
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Mark this day as a pending upload in the backup list.
     */
    protected static void markPendingDone(int datenum)
    {
        try
        {
            // Status 1 is what resendPendingBackups treats as a record to upload again rather than
            // a delete.
            updatePendingStatus(datenum, 1);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * On internet connection start resending
     * failed saves and deletes.
     */
    protected static void resendPendingBackups(final Activity activity)
    {
        try
        {
            String s = AppUtils.getPref(activity,
                              "backup_pending");

            JSONArray days = null;

            // The pending list is a JSON array of [datenum, status] pairs stored as a string
            // preference; if it is absent, the list is empty.
            if(s == null)
            {
                days = new JSONArray();
            }
            else
            {
                days = new JSONArray(s);
            }

            int count = days.length();

            if(count == 0)
            {
                return;
            }

            // With no connection, the list is left as it is for a later call.
            boolean bAvailable = AppUtils.isNetworkConnected(activity);

            if(bAvailable == false)
            {
                return;
            }

            for(int d = 0; d < count; ++d)
            {
                JSONArray entry = days.getJSONArray(d);
                int datenum = entry.getInt(0);
                int priStatus = entry.getInt(1);
                // Status 5 comes from markPendingFailed after a failed delete. Any other status
                // resends the day's current local record.
                boolean bDelete = (priStatus == 5);

                if(bDelete)
                {
                    sendCancel(datenum, true);
                }
                else
                {
                    JSONArray array = CycleDatabase.getDayRecord(datenum);

                    int arraylen = 0;

                    if(array != null)
                    {
                        arraylen = array.length();
                    }

                    // A day with no local record left is skipped and stays in the pending list.
                    if(arraylen > 0)
                    {
                        JSONArray jdata = array.getJSONArray(0);
                        // Resent with bPending true. On success handleResponse type 2 removes the
                        // entry; on failure the entry stays, because dispatchAction does nothing
                        // for type 2.
                        uploadRecord(jdata, activity, true);
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Move through pending data and set
     * spot's status.
     */
    protected synchronized static void updatePendingStatus(int datenum, int status)
    {
        try
        {
            // Read-modify-write of the shared preference. Like removePendingById, this method is
            // static synchronized, so both lock the same class monitor and their updates cannot
            // interleave.
            String s = AppUtils.getPref(null,
                              "backup_pending");

            JSONArray days = null;

            if(s == null)
            {
                days = new JSONArray();
            }
            else
            {
                days = new JSONArray(s);
            }

            int count = days.length();
            boolean bFound = false;

            for(int d = 0; d < count; ++d)
            {
                JSONArray entry = days.getJSONArray(d);

                // Only the first matching entry is updated. Example: [[120,1]] with status 5 for
                // day 120 becomes [[120,5]], while day 121 would be appended as [121,5].
                if(datenum == entry.getInt(0)) // if found
                {
                    entry.put(1, status);
                    bFound = true;
                    break;
                }
            }

            if(bFound == false)
            {
                JSONArray dd = new JSONArray();
                dd.put(datenum);
                dd.put(status);
                days.put(dd);
            }

            s = days.toString();

            AppUtils.putPref(null, "backup_pending", s);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Show a dialog with the received message.
     * TYPE: 0 show day count message, 1 show sync notice.
     */
    protected static void showDialog(final Activity activity,
                                     int type,
                                     int count)
    {
        try
        {
            String msg = "";

            // Types other than 0 and 1 leave msg empty, and the dialog is still shown, with a
            // blank message.
            switch(type)
            {
                case 0:
                {
                    int ResId = StringIds.daysLabel;

                    if(count == 1)
                    {
                        ResId = StringIds.dayLabel;
                    }

                    msg = "" + count + " "
                             + activity.getResources().getString(ResId);
                    break;
                }

                case 1:
                {
                    msg = activity.getResources().getString(StringIds.syncNotice);
                    break;
                }
            }

            final Dialog dialog = new Dialog(activity);

            // Must come before setContentView, since Android rejects window features requested
            // after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final int backId = ContextCompat.getColor(activity, ColorIds.dialogBackground);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backId));

            dialog.setContentView(LayoutIds.messageDialog);

            TextView label = (TextView) dialog.findViewById(ViewIds.dialogMessage);
            label.setText(msg);

            Button btOk = (Button) dialog.findViewById(ViewIds.dialogOk);

            btOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch(Exception e)
                    {
                    }
                }
            });

            // Needs the UI thread; callers inside network callbacks go through
            // showDialogOnUiThread.
            dialog.show();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Show dialog on UI thread.
     */
    protected static void showDialogOnUiThread(final Activity activity,
                                            final int FINAL_TYPE,
                                            final int FINAL_COUNT)
    {
        // The parameters are final so that the anonymous Runnable can capture them.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    showDialog(activity, FINAL_TYPE, FINAL_COUNT);
                }
                catch(Exception e)
                {
                }
            }
        });
    }

    /**
     * Use okhttp3 to send request to given URL. Async call.
     *
     * @param URL URL to send.
     * @param TYPE What to post-process response. 0 - login,
     * 1 - record save, 2 - pending resend, 3 - login check,
     * 4 - sync, 5 - delete.
     * @param activity Source activity to post a message from.
     * Response: process possible JSON data.
     */
    protected static void sendRequest(String URL,
                          final int TYPE,
                          final Activity activity,
                          final int DATE_NUM)
    {
        try
        {
            Request request = new Request.Builder()
                                 .url(URL)
                                 .build();

            // enqueue returns at once, and the callback runs later on an OkHttp worker thread, so
            // UI work inside it has to be posted.
            AppSettings.client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onResponse(Call call,
                              Response response) throws IOException
                {
                    // Only a successful response reaches handleResponse. Any other status takes
                    // the same path as a network failure.
                    if(response.isSuccessful())
                    {
                        String resp = response.body().string();

                    	handleResponse(TYPE, DATE_NUM, activity, resp);
                    }
                    else
                    {
                    	dispatchAction(TYPE, DATE_NUM, activity);
                    }

                    // close response
                    AppUtils.closeResponse(response);
                }

                @Override
                public void onFailure(Call call,
                               IOException ex)
                {
                	dispatchAction(TYPE, DATE_NUM, activity);
                    ex.printStackTrace();
                }
            });
        }
        catch(Exception e)
        {
        }
    }

    protected static int subtract(int a, int b) {return a - b;}

    protected static int add(int a, int b) {return a + b;}

    /**
     * Status 5 makes resendPendingBackups resend the day as a delete.
     */
    protected static void markPendingFailed(int datenum) {
        try { updatePendingStatus(datenum, 5); } catch(Exception e) { }
    }

    protected static void sendLoginCheck(final Activity activity) {
        try {
            CycleDatabase.initDatabase(activity);
            String key = getLoginSid(activity);
            if(key == null) return; // no login
            // Sets the shared session only if it is not set yet, whereas sendProfileInfo always
            // overwrites it.
            if(encodedSession == null) {
                String androidId = AppUtils.getAndroidId(activity);
                encodedSession = Uri.encode(androidId);
            }
            String url = AppSettings.appUrl;
            int command = 9;
            url += command;
            url += AppSettings.sidParam;
            url += key;
            url += AppSettings.mobidParam;
            url += encodedSession;
            // Type 3: a successful body goes to processRecords with bSync false, which saves the
            // days and shows a count dialog. A failure shows the sync notice dialog.
            sendRequest(url, 3, activity, 0);
        } catch(Exception e) { }
    }

    protected static void showNotice(final Activity activity, final boolean bSilent) {
        // Silent mode, used for failed type 4 sync requests, shows nothing.
        if(bSilent == false) {
            try { showDialogOnUiThread(activity, 1, 0); } catch(Exception e) { }
        }
    }

    /**
     * Send login data to the server, or only resend pending data
     * while the login is still valid.
     */
    protected static void sendProfileInfo(final Activity activity)
    {
        try
        {
            String renew = getEncodedPref(activity,
                                "loginrenew");
            String androidId = AppUtils.getAndroidId(activity);
            encodedSession = Uri.encode(androidId);
            int iRenew = 0;

            // While today is before the stored renew date, the login is reused: pending backups
            // are resent and a sync may run, but no login request is sent. Once that date is
            // reached, control falls through to a new login.
            if(AppUtils.isNullOrEmpty(renew) == false) // if renew date
            {
                iRenew = Integer.parseInt(renew);

                if(CycleCalculator.today() < iRenew)
                {
                    resendPendingBackups(activity);
                    syncIfOutdated(activity);
                    return;
                }
            }
            else
            {
                // return because no contact info yet
                if(AppUtils.hasContactPrefs(activity) == false)
                {
                    // With neither a renew date nor contact preferences, there is nothing to log
                    // in with.
                    return;
                }
            }

            // send login
            String email = getEncodedPref(activity,
                                 "email_me");
            String category = getEncodedPref(activity,
                                  "email_code");
            String emailFb = getEncodedPref(activity,
                                 "email_fb");
            String emailGoogle = getEncodedPref(activity,
                                     "email_google");
            String nameFb = getEncodedPref(activity,
                                "name_fb");
            String nameGoogle = getEncodedPref(activity,
                                    "name_google");
            String nameMe = getEncodedPref(activity,
                                "name_phone");
            String method = getEncodedPref(activity,
                                "login");

            int iLogin = 0;

            if(AppUtils.isNullOrEmpty(method) == false)
            {
                iLogin = Integer.parseInt(method);
            }

            String strName = "";

            // Method 2 sends the Google name and method 3 the Facebook name. Any other value,
            // including a missing one (0), sends an empty name.
            if(iLogin == 2)
            {
                strName = nameGoogle;
            }
            else if(iLogin == 3)
            {
                strName = nameFb;
            }

            String url = AppSettings.appUrl;
            int command = 10;
            url += command;
            url += AppSettings.phoneParam;
            url += nameMe;
            url += AppSettings.emailParam; // email
            url += email;
            url += AppSettings.codeParam; // email code
            url += category;
            url += AppSettings.femParam; // facebook email
            url += emailFb;
            url += AppSettings.gemParam; // google email
            url += emailGoogle;
            url += AppSettings.nicParam; // name
            url += strName;
            url += AppSettings.mobidParam;
            url += encodedSession;
            // Type 0: handleLoginResponse handles success, and a failure reaches placeholder,
            // which does nothing.
            sendRequest(url, 0, activity, 0);
        }
        catch(Exception e)
        {
        }
    }

    protected static String getSessionPrefix() {
        try {
            if(encodedSession != null) {
                // If the encoded ID is shorter than ten characters, substring throws and the catch
                // yields "", the same as when it is null.
                return encodedSession.substring(0, 10);
            }
        } catch(Exception e) {
        }
        return "";
    }

    /**
     * Remove the day from the pending list.
     */
    protected static void removePending(String prefix, Activity activity, int datenum)
    {
        try
        {

            // Removes every entry for this day. This is the type 2 follow-up to a successful
            // resend.
            removePendingById(datenum);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Send delete request for the given day.
     */
    protected static void sendCancel(int datenum, boolean bPending) {
        try {
            // A null activity is passed to the preference lookups and on to the callback.
            String key = getLoginSid(null);
            if(key == null) return; // no login
            String url = AppSettings.appUrl;
            int command = 11;
            url += command;
            url += AppSettings.sidParam;
            url += key;
            url += AppSettings.datParam;
            url += datenum;
            // A fresh delete uses type 5, whose failure queues the day with status 5. A resend
            // uses type 2, so success clears its entry.
            if(bPending == false) {
                sendRequest(url, 5, null, datenum);
            } else {
                sendRequest(url, 2, null, datenum); // remove pending
            }
            if(bPending == false) saveLocalTimestamp(null);
        } catch(Exception e) { }
    }

    /**
     * Remove the given day from the pending list.
     *
     * @param datenum Identify which entry to remove.
     */
    protected synchronized static void removePendingById(int datenum) {
        try {
            String s = AppUtils.getPref(null,
                               "backup_pending");
            JSONArray days = null;
            if(s == null) days = new JSONArray();
            else days = new JSONArray(s);
            int count = days.length();
            if(count == 0) return;
            JSONArray newarray = new JSONArray();
            // Rebuilds the list without the given day and drops duplicate entries for it too. An
            // empty list returns earlier, without rewriting the preference.
            for(int d = 0; d < count; ++d) {
                JSONArray entry = days.getJSONArray(d);
                int cmp_num = entry.getInt(0);
                if(cmp_num != datenum) newarray.put(entry); // add
            }
            s = newarray.toString();
            AppUtils.putPref(null, "backup_pending", s);
        } catch(Exception e) { }
    }

    /**
     * Handles failed requests: 0 does nothing, 1 queues a failed upload, 3 shows the notice, 4 is
     * silent and 5 queues a failed delete. A failed type 2 resend keeps its existing entry.
     */
    protected static void dispatchAction(int type, int requestId, Activity activity) {
        switch(type) {
        case 0:
            try { placeholder(activity); } catch(Exception e) { }
            break;
        case 1:
            try { markPendingDone(requestId); } catch(Exception e) { }
            break;
        case 3:
            try { showNotice(activity, false); } catch(Exception e) { }
            break;
        case 4:
            try { showNotice(activity, true); } catch(Exception e) { }
            break;
        case 5:
            try { markPendingFailed(requestId); } catch(Exception e) { }
            break;
        default:
            break;
        }
    }

    /**
     * Handles successful requests: 0 stores the login, 2 clears a pending entry, and 3 and 4
     * import records, with 4 as a sync. Types 1 and 5 need no follow-up.
     */
    protected static void handleResponse(int type, int requestId, Activity activity, String body) {
        switch(type) {
        case 0:
            try { handleLoginResponse(body, activity); } catch(Exception e) { }
            break;
        case 2:
            try { removePending(body, activity, requestId); } catch(Exception e) { }
            break;
        case 3:
        case 4:
            try { processRecords(body, activity, type == 4); } catch(Exception e) { }
            break;
        default:
            break;
        }
    }

    protected static void saveLogin(Activity activity, String session, int checkDays) {
        try {
            // Example: checkDays 7 puts the renew date seven days after today, and sendProfileInfo
            // skips logging in until then.
            int renewDate = CycleCalculator.addDays(CycleCalculator.today(), checkDays);
            AppUtils.putPref(activity, "loginsid", session);
            AppUtils.putPref(activity, "loginrenew", String.valueOf(renewDate));
        } catch(Exception e) { }
    }

    protected static void clearLogin(Activity activity) {
        try {
            AppUtils.removePref(activity, "loginsid");
            AppUtils.removePref(activity, "loginrenew");
        } catch(Exception e) { }
    }

    protected static void placeholder(Activity activity) { }

    protected static void handleLoginResponse(String body, Activity activity) {
        try {
            JSONArray array = new JSONArray(body);
            String sid = array.getString(3);
            // Defaults apply when fields 4, 5 or 2 are missing: seven renew days and zero
            // timestamps.
            int checkDays = 7;
            try { checkDays = array.getInt(4); } catch(Exception e) { }
            int iTimestamp = 0;
            try { iTimestamp = array.getInt(5); } catch(Exception e) { }
            int currentTimestamp = 0;
            try { currentTimestamp = array.getInt(2); } catch(Exception e) { }
            saveLogin(activity, sid, checkDays);
            // Index 0 has to exist. If reading it throws, the clock values below are not stored
            // and no resend or drift check runs, although the login is already saved.
            array.getString(0);
            // Stores server time minus local time. For example, server 10050 and local 10000 give
            // 50, which checkClockDrift later adds to localtimestamp.
            AppUtils.putPref(activity, "servertimediff",
                                 String.valueOf(subtract(iTimestamp, currentTimeSeconds())));
            AppUtils.putPref(activity, "servertimestamp",
                                 String.valueOf(currentTimestamp));
            // Pending work is resent first, and then the server timestamp is checked for drift.
            resendPendingBackups(activity);
            checkClockDrift(activity);
        } catch(Exception e) { }
    }

    protected static int currentTimeSeconds() {
        // Seconds since the Unix epoch, cast to int like every stored timestamp here.
        return (int)(System.currentTimeMillis() / 1000L);
    }

    protected static void saveLocalTimestamp(Activity activity) {
        try {
            String localTimestamp = String.valueOf(currentTimeSeconds());
            AppUtils.putPref(activity, "localtimestamp", localTimestamp);
        } catch(Exception e) { }
    }

    protected static void processRecords(String body, Activity activity, boolean bSync) {
        try {
            // A body of exactly "0" means there is nothing to import, and nothing is saved or
            // shown.
            if(String.valueOf(0).equals(body)) {
                return;
            }
            JSONArray data = new JSONArray(body);
            int count = data.length();
            // An empty array still finishes the flow: a login check shows a zero-count dialog, and
            // a sync records now as the last sync.
            if(count == 0) {
                if(bSync == false) {
                    showDialogOnUiThread(activity, 0, count);
                } else {
                    String now = String.valueOf(currentTimeSeconds());
                    AppUtils.putPref(activity, "synctimestamp", now);
                }
                return;
            }
            boolean bFlagday = false;
            for(int i = 0; i < count; ++i) {
                JSONArray entry = data.getJSONArray(i);
                JSONArray dayRecord = new JSONArray();
                // Each row needs 17 entries: columns 0 to 9 are parsed as integers, 10 to 15 kept
                // as strings, and 16 is the note. A non-numeric value in the first ten throws and
                // aborts the rest of the import.
                int datenum = Integer.parseInt(entry.getString(0));
                dayRecord.put(datenum);
                for(int d = 1; d < 10; ++d) {
                    dayRecord.put(Integer.parseInt(entry.getString(d)));
                }
                int col = 10;
                while(col < 16) {
                    String s = entry.getString(col);
                    dayRecord.put(s);
                    ++col;
                }
                String notes = entry.getString(16);
                // Notes arrive as HTML and are stored as plain text.
                notes = AppUtils.htmlToPlainText(notes);
                dayRecord.put(notes);
                boolean hasRecords = CycleDatabase.isFlaggedDay(dayRecord);
                // The flag defers recalculation until after the loop, so it runs at most once
                // however many flagged days arrive.
                if(hasRecords) bFlagday = true;
                CycleDatabase.saveDay(dayRecord, datenum, false);
            }
            // Records the local write time that checkClockDrift later compares against.
            saveLocalTimestamp(activity);
            /*
             * if bSync is false then just show message without saving any timestamp.
             */
            if(bSync == false) {
                // A login check reports the count in a dialog. A sync instead stores this sync
                // time and shows a toast.
                showDialogOnUiThread(activity, 0, count);
            } else {
                String now = String.valueOf(currentTimeSeconds());
                AppUtils.putPref(activity, "synctimestamp", now);
                showMessage(activity, 0, count);
            }
            if(bFlagday) {
                CycleCalculator.recalculate(true);
            }
        } catch(Exception e) { }
    }

    protected static void sendSyncRequest(final Activity activity, int timestamp) {
        try {
            CycleDatabase.initDatabase(activity);
            String key = getLoginSid(activity);
            if(key == null) return; // no login
            if(encodedSession == null) {
                String androidId = AppUtils.getAndroidId(activity);
                encodedSession = Uri.encode(androidId);
            }
            String url = AppSettings.appUrl;
            int command = 12;
            url += command;
            url += AppSettings.sidParam;
            url += key;
            url += AppSettings.mobidParam;
            url += encodedSession;
            // Appends the last sync time as a plain number, or 0 when no sync is stored.
            url += AppSettings.timesParam + timestamp;
            // Type 4: a successful body is imported as a sync, and a failure is silent.
            sendRequest(url, 4, activity, 0);
        } catch(Exception e) { }
    }

    protected static int getSyncher(final Activity activity) {
        try {
            String strTimestamp = AppUtils.getPref(activity,
                                      "syncher");
            // A missing or non-numeric preference throws and yields 0, which turns off both sync
            // checks.
            return Integer.parseInt(strTimestamp);
        } catch(Exception e) { }
        return 0;
    }

    protected static String getLoginSid(final Activity activity) {
        try {
            // Every caller treats null as not logged in.
            return AppUtils.getPref(activity, "loginsid");
        } catch(Exception e) { }
        return null;
    }

    protected static String getEncodedPref(final Activity activity, final String pref_name) {
        String s = "";
        try {
            s = AppUtils.getPref(activity, pref_name);
            // Missing preferences become "" before encoding, so the URL never carries a null
            // value.
            if(s == null) s = "";
            s = Uri.encode(s);
        } catch(Exception e) { }
        return s;
    }
}
