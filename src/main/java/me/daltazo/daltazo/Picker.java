package me.daltazo.daltazo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker of the reminder screen. Each change reports today's date at the chosen hour and
 * minute to the listener.
 */
public class Picker extends TimePicker {

    public Picker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @SuppressWarnings("deprecation")
    public void setTime(int hour, int minute) {
        setCurrentHour(hour);
        setCurrentMinute(minute);
    }

    public void setTimeChangedListener(final DateSelectionListener listener) {
        setOnTimeChangedListener(new OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                listener.onDateSelected(calendar.getTime());
            }
        });
    }
}
