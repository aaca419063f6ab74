/*
 * Feeds a RecyclerView with history rows taken from a list of string lists. onCreateViewHolder
 * inflates history_row, and the holder looks up its views once. onBindViewHolder hands each
 * position to bindRow, which fills those views and wires a click that deletes the row through
 * removeItem. The adapter keeps the caller's list reference, so removals change that list too. The
 * context must be an AppCompatActivity for the avatar lookup. Every step swallows its own
 * exceptions, so a malformed row just leaves its views partly filled.
 */
package me.daltazo.ladyquiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import me.daltazo.daltazo.R;

/**
 * Each item is an ArrayList of strings: 1 icon index, 2 name, 3 score, 4 score delta, 5 time in
 * ms, 6 round.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context context;
    private ArrayList items;


    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public View rowView;

        protected TextView dateText;
        protected TextView titleText;
        protected TextView deltaText;
        protected TextView detailText;
        protected TextView scoreText;

        protected ImageView iconImage;


        public HistoryViewHolder(View v) {

            super(v);

            try
            {
                rowView = v;

                dateText = (TextView) v.findViewById(R.id.row_label);
                detailText = (TextView) v.findViewById(R.id.row_detail);
                titleText = (TextView) v.findViewById(R.id.row_name);
                scoreText = (TextView) v.findViewById(R.id.row_score);

                deltaText = (TextView) v.findViewById(R.id.row_delta);

                iconImage = (ImageView) v.findViewById(R.id.row_avatar);
            }
            catch (Exception ex)
            {
            }
        }
    }


    public HistoryAdapter(ArrayList list, Context context) {

        try
        {
            items = list;
            this.context = context;
        }
        catch (Exception ex)
        {
        }
    }

    public void bindRow(final HistoryViewHolder h, final int position)
    {
        try
        {
            // Each row needs at least seven entries, since indexes 1 through 6 are read; index 0
            // is never used here.
            ArrayList row = (ArrayList) items.get(position);

            // index 1 holds the icon index
            String avatarIndex = (String)row.get(1);

            // An icon entry that is not a number leaves the index at 0, so such a row shows the
            // avatar for index 0.
            int iconIndex = 0;

            try
            {
                iconIndex = Integer.parseInt(avatarIndex);
            }
            catch (Exception ex)
            {
            }

            String avatarName = Player.getAvatarName(iconIndex);

            // The cast throws if the context is not an AppCompatActivity, and the outer catch then
            // skips the rest of the row.
            int resID = AppUtils.getResourceId((AppCompatActivity) context, "drawable", avatarName);

            try {

                h.iconImage.setImageResource(resID);
            }
            catch (Exception ex)
            {
            }

            String name = (String)row.get(2);
            String score = (String)row.get(3);
            String scoreDelta = (String)row.get(4);
            scoreDelta = "+" + scoreDelta;

            // The time entry is in milliseconds and is shown as seconds with two decimals through
            // formatScore.
            String time = (String)row.get(5);

            time = formatScore(time);

            String round = (String)row.get(6);

            // The views get other content than their ids suggest: the name goes to row_name, the
            // round to row_label, the delta to row_delta, the score to row_detail and the
            // formatted time to row_score.
            h.titleText.setText(name);
            h.dateText.setText(round);
            h.deltaText.setText(scoreDelta);
            h.detailText.setText(score);
            h.scoreText.setText(time);

            // The click removes the item at the row's current position.
            h.rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read at click time, not captured at bind, because earlier
                    // removals shift rows; a holder no longer in the list reports -1, which makes
                    // the remove throw inside removeItem so nothing changes.
                    removeItem(h.getAdapterPosition());
                }
            });
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        HistoryViewHolder vh = null;

        try
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_row, parent, false);

            vh = new HistoryViewHolder(v);
        }
        catch (Exception ex)
        {
        }

        return vh;
    }

    public void removeItem(int position) {

        try
        {
            // Removing from the list before notifying keeps getItemCount in step with what
            // RecyclerView expects; an out-of-range position throws before the notify, so both
            // list and screen stay unchanged.
            items.remove(position);
            notifyItemRemoved(position);
        }
        catch (Exception ex)
        {
        }
    }

    protected String formatScore(String total)
    {
        String result = "0";

        int sVal = 0;
        int wVal = 0;
        int dVal = 0;

        try
        {
            // A null or non-numeric input makes parseInt throw, and the result stays "0".
            sVal = Integer.parseInt(total);

            // Whole seconds come from integer division, then the millisecond remainder is cut to
            // hundredths: 12345 gives 12 and 345 / 10 = 34, so "12.34"; 5005 gives 5 and 0, padded
            // to "5.00".
            wVal = sVal / 1000;
            dVal = (sVal % 1000) / 10;

            result = String.valueOf(wVal) + "." + (dVal < 10 ? "0" : "") + String.valueOf(dVal);
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    @Override
    public int getItemCount()
    {
        int count = 0;

        try
        {
            // A null list reports zero rows.
            if (items != null)
                count = items.size();
        }
        catch (Exception ex)
        {
        }

        return count;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {

        bindRow(holder, position);
    }
}
