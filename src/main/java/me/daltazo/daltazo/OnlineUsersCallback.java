/*
 * Callback for the online-users request. A successful body is read on the OkHttp thread and handed
 * to OnlineUsersTask, which runs on the UI thread and adds avatars to the dialog layout. Failed
 * calls and read errors show a short toast instead.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class OnlineUsersCallback implements Callback {
    final MainActivity mainActivity;
    /**
     * The activity used only for the error toasts.
     */
    final Activity activity;
    final LinearLayout layout;

    OnlineUsersCallback(MainActivity mainActivity,Activity activity,LinearLayout layout) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                final String myResponse = response.body().string();
                mainActivity.runOnUiThread(new OnlineUsersTask(this, myResponse));
            }
            AppUtils.closeResponse(response);
        } catch(Exception e) {
            AppUtils.showShortToast(activity);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppUtils.showShortToast(activity);
        e.printStackTrace();
    }
}
