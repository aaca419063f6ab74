/*
 * Receives a broadcast and calls LocalNotification.restore with its context, without checking the
 * intent's action and swallowing any Throwable.
 */
package me.daltazo.daltazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmRestoreOnBoot extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            LocalNotification.restore(context);
        }
        catch (Throwable e) { }
    }

    protected final static String TAG = "AlarmRestore";
    protected final static boolean ADEBUG = false;
}
