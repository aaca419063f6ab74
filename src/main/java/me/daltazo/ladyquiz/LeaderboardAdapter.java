/*
 * Fills leaderboard rows in a RecyclerView from a list of string lists whose first entry is a
 * header row. bindRow writes the header's labels as they stand. For each later row it also sets
 * the avatar, a formatted player name and the place number. highlightRank then colors the column
 * that matches the tab selected in the hosting Leaderboard activity. The two colors are resolved
 * once in the constructor. The context must be that Leaderboard activity, since bindRow casts it
 * both to Leaderboard and to AppCompatActivity. Exceptions are swallowed, leaving a row partly
 * bound.
 */
package me.daltazo.ladyquiz;

import android.app.Activity;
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

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.RankViewHolder> {

    private Context context;
    private ArrayList items;

    /**
     * Both colors stay 0 if the constructor's cast to Activity or a color lookup throws.
     */
    private int textColor;
    private int highlightColor;


    public class RankViewHolder extends RecyclerView.ViewHolder {

        public View rowView;

        protected TextView positionText;
        protected TextView winsText;
        protected TextView nameText;
        protected TextView timeText;
        protected TextView percentText;
        protected TextView levelText;

        protected ImageView avatarImage;


        public RankViewHolder(View v) {

            super(v);

            try
            {
                rowView = v;

                positionText = (TextView) v.findViewById(R.id.row_label);
                winsText = (TextView) v.findViewById(R.id.row_wins);
                nameText = (TextView) v.findViewById(R.id.row_name);
                timeText = (TextView) v.findViewById(R.id.row_time);
                percentText = (TextView) v.findViewById(R.id.row_percent);
                levelText = (TextView) v.findViewById(R.id.row_level);

                avatarImage = (ImageView) v.findViewById(R.id.row_avatar);
            }
            catch (Exception ex)
            {
            }
        }
    }


    public LeaderboardAdapter(ArrayList list, Context context) {

        try
        {
            items = list;
            this.context = context;

            Activity a = (Activity)context;

            highlightColor = AppUtils.resolveColor(a, R.color.highlight_color);
            textColor = AppUtils.resolveColor(a, R.color.text_color);
        }
        catch (Exception ex)
        {
        }
    }

    public void bindRow(final RankViewHolder h, final int position)
    {
        try
        {
            ArrayList row = (ArrayList) items.get(position);

            // Read on every bind, so rows bound after a tab switch pick up the new column, while
            // rows already on screen keep their old highlight until they are bound again.
            int selectedTab = ((Leaderboard) context).getSelectedTab();

            String percentSymbol = "";

            // Position 0 is the header: its name cell shows entry 0 unformatted, it gets no place
            // number, and its percent cell gets no "%".
            if (position == 0)
            {
                String name = (String) row.get(0);

                h.nameText.setText(name);
                h.positionText.setText("");

                // A resource id of 0 clears the image, so a recycled holder does not carry a
                // player's avatar onto the header.
                h.avatarImage.setImageResource(0);
            }
            else
            {
                // avatar name and icon
                int avatarIndex = 0;
                String avatarText = (String) row.get(1);

                try
                {
                    // A non-numeric avatar entry falls back to index 0.
                    avatarIndex = Integer.parseInt(avatarText);
                }
                catch (Exception ex)
                {
                }

                String avatarName = Player.getAvatarName(avatarIndex);

                int resID = AppUtils.getResourceId((AppCompatActivity) context, "drawable", avatarName);

                try {

                    h.avatarImage.setImageResource(resID);

                }
                catch (Exception ex)
                {
                }

                String profileName = (String)row.get(0);

                // players name
                String name = AppUtils.formatName(profileName);

                h.nameText.setText(name);

                // place number
                String pos = String.valueOf(position);

                // Because the header takes position 0, the adapter position equals the player's
                // place: the first player, at position 1, shows "1".
                h.positionText.setText(pos);

                percentSymbol = "%";
            }

            // Row layout: 0 name, 1 avatar index, 2 highest level, 3 games played, 4 percent
            // correct, 5 fastest time.
            String gamesPlayed = (String)row.get(3);
            String maxLevel = (String)row.get(2);
            String fastestTime = (String)row.get(5);
            String percentCorrect = (String)row.get(4) + percentSymbol;

            h.winsText.setText(gamesPlayed);
            h.levelText.setText(maxLevel);
            h.timeText.setText(fastestTime);
            h.percentText.setText(percentCorrect);

            highlightRank(selectedTab, h);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RankViewHolder vh = null;

        try
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.leaderboard_row, parent, false);

            vh = new RankViewHolder(v);
        }
        catch (Exception ex)
        {
        }

        // Null is returned when inflating the layout or building the holder throws.
        return vh;
    }

    public void highlightRank(int tabIndex, RankViewHolder h)
    {
        try
        {
            // All four columns are reset first because holders are recycled and may still carry
            // the highlight from another row or tab.
            h.winsText.setTextColor(textColor);
            h.levelText.setTextColor(textColor);
            h.percentText.setTextColor(textColor);
            h.timeText.setTextColor(textColor);

            TextView hv = null;

            // Tabs 0 to 3 map to games played, level, percent and time; any other index returns
            // with every column in the plain color.
            switch (tabIndex)
            {
                case 0:
                {
                    hv = h.winsText;

                    break;
                }

                case 1:
                {
                    hv = h.levelText;

                    break;
                }

                case 2:
                {
                    hv = h.percentText;

                    break;
                }

                case 3:
                {
                    hv = h.timeText;

                    break;
                }

                default:
                    return;
            }

            hv.setTextColor(highlightColor);
        }
        catch (Exception ex)
        {
        }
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
    public void onBindViewHolder(RankViewHolder holder, int position) {

        bindRow(holder, position);
    }
}
