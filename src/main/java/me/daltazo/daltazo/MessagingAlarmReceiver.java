/*
 * Starts MessagingService whenever a broadcast reaches this receiver, ignoring the intent's
 * contents; if startService throws, as it can when the platform refuses a background start, the
 * error is logged and nothing else happens.
 */
package me.daltazo.daltazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MessagingAlarmReceiver extends BroadcastReceiver {

    protected static final String TAG = "MessagingAlarmReceiver";

    protected static final boolean ADEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent){
        try{
            Intent i = new Intent(context, MessagingService.class);
            context.startService(i);
        }catch(Exception e){
            Log.e(TAG, "Unable to start MessagingService", e);
        }
    }
}
