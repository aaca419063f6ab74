package me.daltazo.daltazo;

/**
 * This class holds data of a certain calendar month.
 * Absolute month is (year - 2000) * 12 + month, easy way to compare
 * which month comes before the other.
 */
public class MonthData
{
    protected int year;
    protected int month;
    protected int startDay;
    protected int dayCount;

    protected int selected = 0;
    /**
     * Example: year 2024, month 3 gives 24 * 12 + 3 = 291. Years before 2000 give negative values.
     */
    protected int absoluteMonth; // (year-2000)*12+month

    public MonthData(int theYear,
                     int theMonth,
                     int firstDay,
                     int manyDays)
    {
        try
        {
            year = theYear;
            month = theMonth;
            startDay = firstDay;
            dayCount = manyDays;
            absoluteMonth = (year - 2000) * 12 + month;
        }
        catch(Exception e)
        {
        }
    }

    protected void setSelected(int selectedIndex)
    {
        selected = selectedIndex;
    }

    /**
     * Just a common method for monitoring.
     */
    public String toString()
    {
        String s = " year:" + year;
        s += " mon:" + month;
        s += " start:" + startDay;
        s += " days:" + dayCount;
        s += " abs_mon:" + absoluteMonth;
        return s;
    }
}
