package me.daltazo.daltazo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import java.io.IOException;

import me.daltazo.chat.ChatApplication;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hourly message check, started by MessagingAlarmReceiver. It asks the chat server's message
 * service for the user's unread private messages, as the chat's own poll does, and posts a
 * notification that opens the chat (NOTIFICATION_ID 6) when there are any.
 */
public class MessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        try {
            // The chat keeps its user id and last read message id in its own prefs file. Before
            // the chat was first opened there is no id to ask for.
            SharedPreferences prefs = getSharedPreferences("ladychat", Context.MODE_PRIVATE);
            String uid = prefs.getString("pref_uid", null);
            if (uid == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            String url = ChatApplication.messageUrl + Uri.encode(uid) + "&top=" + Uri.encode(prefs.getString("messagestop", "0"));
            ChatApplication.httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    stopSelf(startId);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful() && Integer.parseInt(response.body().string()) > 0) {
                            AlarmReceiver.showNotification(MessagingService.this, "6",
                                    getString(StringIds.messageNotifTitle), getString(StringIds.messageNotifText), null);
                        }
                    } catch (Exception e) {
                    }
                    AppUtils.closeResponse(response);
                    stopSelf(startId);
                }
            });
        } catch (Exception e) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
