package me.daltazo.daltazo;

import java.util.Date;

/**
 * Listener for a selected calendar date.
 */
public interface DateSelectionListener
{
    public void onDateSelected(Date calendarDate);
}
