/*
 * Receives the result of an invite HTTP call made for one row of an InviteListAdapter. It keeps
 * action and position so that, after a successful response, RowUpdateTask can apply them to that
 * adapter on the UI thread.
 */
package me.daltazo.chat;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import okhttp3.Response;

class InviteCallback implements Callback {
        final InviteListAdapter adapter;

        final int action;

        final int position;

        InviteCallback(InviteListAdapter adapter, int action, int position) {
            this.adapter = adapter;
            this.action = action;
            this.position = position;
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                ((Activity) adapter.context).runOnUiThread(new RowUpdateTask(this));
            } else {
                ChatUtils.showConnectionMessage(false);
            }
            // Closed on both branches; the UI task has only been queued at this point.
            ChatUtils.closeResponse(response);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            ChatUtils.showConnectionMessage(false);
            e.printStackTrace();
        }
    }
