/*
 * Shows a title-less dialog of three radio options and keeps the chosen one in the "leaderoption"
 * preference as 1, 3 or 4. Building the dialog loads the layout, checks the button that matches
 * the stored value and remembers that value in leaderOption. Each later selection is written to
 * the preference at once. When the dialog is cancelled, the stored value is compared with the
 * remembered one, and only if they differ is an "event_leaderboard" intent sent through
 * LocalBroadcastManager. Closing the dialog by dismiss rather than cancel sends nothing.
 */
package me.daltazo.ladyquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import me.daltazo.daltazo.R;

class LeaderboardDialog extends Dialog {

    protected Context context;
    /**
     * Starts at 1, the same value bindOptions saves when nothing is stored, so a first cancel
     * without a change sends no event.
     */
    protected int leaderOption = 1;

    public LeaderboardDialog(Context c)
    {
        super(c);

        try {

            context = c;

            setupDialog();

            setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {

                    onOptionsCancelled();
                }
            });
        }
        catch (Exception ex)
        {
        }
    }

    protected void onOptionsCancelled()
    {
        try
        {
            String pref = AppUtils.getPref(context, "leaderoption");

            // Example: opened with 3 stored, the user picks option_1, the preference becomes "1",
            // 1 differs from 3, and the event is sent. A missing preference makes parseInt throw,
            // and no event goes out.
            if (Integer.parseInt(pref) != leaderOption)
                sendLeaderboardEvent();
        }
        catch (Exception ex)
        {
        }
    }

    protected void bindOptions()
    {
        try
        {
            RadioGroup g = (RadioGroup)findViewById(R.id.leader_option_group);
            RadioButton b1 = (RadioButton)g.findViewById(R.id.leader_option_1);
            RadioButton b2 = (RadioButton)g.findViewById(R.id.leader_option_3);
            RadioButton b3 = (RadioButton)g.findViewById(R.id.leader_option_4);

            // The listener is attached before the initial setChecked call, so checking the stored
            // button also fires it and rewrites the same value.
            g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton b = (RadioButton)group.findViewById(checkedId);

                    if (b != null)
                        saveOptionFromId(checkedId);
                }
            });

            String pref = AppUtils.getPref(context, "leaderoption");

            if (pref == null)
            {
                saveLeaderOption(1);

                b1.setChecked(true);
            }
            else
            {
                // A stored value other than 1, 3 or 4 checks no button but still becomes
                // leaderOption.
                int opt = Integer.parseInt(pref);

                if (opt == 1)
                    b1.setChecked(true);
                else if (opt == 3)
                    b2.setChecked(true);
                else if (opt == 4)
                    b3.setChecked(true);

                leaderOption = opt;
            }
        }
        catch (Exception ex)
        {
        }
    }

    protected void setupDialog()
    {
        try
        {
            // Must come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.leaderboard_options);

            bindOptions();
        }
        catch (Exception ex)
        {
        }
    }

    protected void saveOptionFromId(int id)
    {
        try
        {
            // Any id that is neither option_1 nor option_3 is saved as 4.
            int opt = 4;

            if (id == R.id.leader_option_1)
                opt = 1;
            else if (id == R.id.leader_option_3)
                opt = 3;

            saveLeaderOption(opt);
        }
        catch (Exception ex)
        {
        }
    }

    protected void saveLeaderOption(int opt)
    {
        try
        {
            String s = String.valueOf(opt);

            AppUtils.putPref(context, "leaderoption", s);
        }
        catch (Exception ex)
        {
        }
    }

    protected void sendLeaderboardEvent()
    {
        Intent intent;

        try
        {
            intent = new Intent("event_leaderboard");

            // A local broadcast reaches only receivers inside this app that registered for this
            // action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        catch (Exception ex)
        {
        }

    }

}
