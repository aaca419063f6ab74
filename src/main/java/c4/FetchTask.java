package c4;

import android.os.AsyncTask;

import me.daltazo.chat.ChatApplication;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a GET request to the given URL off the UI thread and ignores the answer (the chat's log
 * upload).
 */
public class FetchTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... urls) {
        Request request = new Request.Builder().url(urls[0]).build();
        try (Response response = ChatApplication.httpClient.newCall(request).execute()) {
            response.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
