/*
 * Supplies the rows of a FAQ list from thirty question and answer string pairs read at
 * construction, and can search those pairs by text. The constructor loads two parallel lists, with
 * questions upper-cased and answers as written. getView builds a row for a position on its first
 * request, fills its two text views through bindItem, and keeps it in itemViews so later requests
 * return that same view. findPosition searches the same lists without touching any views. Failures
 * are caught inside the methods and show up as a short list, an unfilled row or a -1 result.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FaqAdapter extends ArrayAdapter implements View.OnClickListener {

    // Constants
    protected final boolean hasData = false;
    /**
     * Always false, and isEnabled returns it, so the list treats no row as enabled and row taps
     * are not delivered as item clicks.
     */
    protected final boolean hasView = false;

    // Instances
    protected LayoutInflater inflater = null;
    /**
     * Index i of questions and index i of answers together form one FAQ pair; loadItems fills both
     * lists.
     */
    protected ArrayList questions = null;
    protected ArrayList answers = null;
    /**
     * Row cache indexed by position; a null slot means getView has not yet built that row.
     */
    protected View[] itemViews = null;
    protected Activity activity = null;

    // Variables
    protected int selectedIndex = -1;
    protected int foundIndex = -1;

    /**
     * The context must be an Activity. The cast in the super call runs before the try, so any
     * other context throws out of the constructor. No item list goes to super, which is why
     * getCount is overridden to count questions instead.
     */
    public FaqAdapter(Context context) {
        super(context, AppUtils.getResourceId((Activity) context, "layout", "faqitem"));
        try {

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.activity = (Activity) context;

            // Runs after activity is set, because every resource lookup in loadItems goes through
            // it.
            this.loadItems();
        } catch(Exception e) { }
    }

    protected void checkItem(int position) { 
        try {
            this.questions.size();
        } catch(Exception e) { }
    }

    /**
     * Case-insensitive search over at most 30 pairs; it returns -1 when nothing matches or the key
     * is null. A question match sets the result, and if that pair's answer also matches, the scan
     * stops there. Otherwise later question matches overwrite the result. For example, with "pay"
     * in questions 3 and 7 and in answer 3, the result is 3; with no answer matching, it is 7.
     */
    protected int findPosition(String key)
    {
        int position = -1;
        try {
            String k = key.toLowerCase();
            for(int i = 0; i < 30; i++)
            {
                // An index past the loaded items throws here and ends the scan, keeping any match
                // already found.
                try {
                    if (((String)this.questions.get(i)).toLowerCase().contains(k) == true) {
                        position = (i);
                        if (((String) this.answers.get(i)).toLowerCase().contains(k) == true) {
                            break;
                        }
                    }
                } catch (Exception e) { break; }
            }
            // Runs only when no question matched; the first answer containing the key wins. Going
            // past the loaded items throws into the outer catch, which returns -1.
            if (position < 0) {
                for(int i = 0; i < 30; i++)
                {
                    if (((String) this.answers.get(i)).toLowerCase().contains(k) == true) {
                        position = (i);
                        break;
                    }
                }
            }
        } catch(Exception e) { }
        return position;
    }

    /**
     * Reads the resources FAQ_Q_0 to FAQ_Q_29 and FAQ_A_0 to FAQ_A_29 by name. A failed lookup
     * ends loading with the pairs read so far and leaves itemViews unset. A failure on an answer
     * leaves questions one entry longer than answers.
     */
    protected void loadItems() {
        try {
            this.questions = new ArrayList(30);
            this.answers = new ArrayList(30);
            for(int i = 0; i < 30; i++) {
                int resId = AppUtils.getResourceId(this.activity, "string", ("FAQ_Q_" + i));
                String item = this.activity.getResources().getString(resId);
                this.questions.add(item.toUpperCase());
                resId = AppUtils.getResourceId(this.activity, "string", ("FAQ_A_" + i));
                item = this.activity.getResources().getString(resId);
                this.answers.add(item);
            }
            this.questions.size();
            this.itemViews = new View[this.answers.size()];
        } catch(Exception e) { }
    }

    /**
     * Returns false only when either string is null. Thrown errors are caught and the method still
     * returns true, so a true result does not prove the texts were set.
     */
    protected boolean bindItem(View itemView, int position) {
        try {
            String q = (String)this.questions.get(position);
            String a = (String)this.answers.get(position);

            if(q == null || a == null)
                return false;

            TextView question = itemView.findViewById(AppUtils.getResourceId(this.activity, "id", "faq_q"));
            TextView answer = itemView.findViewById(AppUtils.getResourceId(this.activity, "id", "faq_a"));

            question.setText(q);
            answer.setText(a);

        } catch(Exception e) { }
        return true;
    }

    @Override
    public int getCount()
    {
        try {
            if (this.questions != null) {
                return this.questions.size();
            }
        } catch(Exception e) { }
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return hasView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            // The replacement array has position + 10 slots and starts empty, so rows cached
            // earlier are built again when shown next. For example, a request for position 35 with
            // a 30-slot cache gives a 45-slot array.
            if(this.itemViews == null || this.itemViews.length <= position)
            {
                View[] views = new View[position + 10];
                this.itemViews = views;
            }

            // The convertView passed in by the list is not reused; each position gets its own
            // inflated row, which is kept for later calls.
            if(this.itemViews[position] == null)
            {
                int resource = AppUtils.getResourceId(this.activity, "layout", "faqitem");

                // Regular row
                convertView = this.inflater.inflate(resource, parent, false);
                this.bindItem(convertView, position);
                this.itemViews[position] = convertView;
            }
            else
            {
                convertView = this.itemViews[position];
            }

            this.checkItem(position);

        } catch(Exception e) { }

        // After an exception this returns whatever convertView held at that moment, which may be
        // the list's own recycled view or null.
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try { Integer.parseInt(v.getTag().toString());
        } catch(Exception e) {  }
    }
}
