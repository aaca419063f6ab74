/*
 * Builds month grid data and display strings for a calendar screen, all through static members
 * shared across the app process. createMonth and getMonthByOffset turn a year and a zero-based
 * month into MonthData, and getCurrentMonth caches today's month so that getMonthDayValue gives a
 * selected day only to that month. loadPeriodSettings reads the four configurable icon fields from
 * preferences and savePeriodSetting writes them; getIconChoice and getIconForType use them to turn
 * a marker type into a drawable id. Theme and month drawables are looked up by name through
 * AppUtils, and most failures are caught and returned as 0, null or a "blue" fallback.
 */
package me.daltazo.daltazo;

import android.app.Activity;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public abstract class CycleCalendar {
    /**
     * Holds the pixel width from getCellWidth. Zero means it has not been computed, and any value
     * of 0 or less is computed again on the next call.
     */
    protected static int cachedCellSize = 0;
    /**
     * Holds today's month as built by getCurrentMonth and is reused until clearCache nulls it.
     * getMonthDayValue compares against it to decide which month gets a selected day.
     */
    protected static MonthData cachedMonth = null;
    /**
     * Holds the localized month names, loaded by getMonthTitle on first use for the default
     * locale. They are not reloaded when the locale changes until clearCache drops them.
     */
    protected static String[] monthNames = null;
    protected static boolean monthsLoaded = false;
    protected static boolean settingsChanged = false;
    protected static boolean cacheValid;
    protected static boolean prefsDirty;
    /**
     * Icon codes that replace marker types 5 to 8. Each default equals its own type, so until a
     * preference changes them getIconForType maps each of these types to its own markerIcon.
     */
    protected static int periodIcon = 5;
    protected static int estPeriodIcon = 6;
    protected static int fertileIcon = 7;
    protected static int estFertileIcon = 8;

    // Width of one of the seven day cells, in pixels, cached after the first call
    protected static final int getCellWidth(Activity activity) {
        int i = 0;
        try {
            if (cachedCellSize > 0) {
                return cachedCellSize;
            }
            int screenWidth = AppUtils.getScreenWidth(activity);
            float density = AppUtils.getDensity(activity);
            // Converts the width to density-independent units, splits it into seven columns,
            // truncates, subtracts 3 and converts back to pixels. For example, 1080 px at density
            // 3.0 gives 360 / 7 = 51.4, truncated to 51, minus 3 is 48, times 3 is 144 px.
            i = (int) (((int) ((((float) screenWidth) / density) / 7.0f) - 3) * density);
            cachedCellSize = i;
            return cachedCellSize;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Treats i as months counted from January 2000. Offset 290 gives 290 / 12 = 24, so year 2024,
     * and 290 % 12 = 2, which is zero-based March. Java's division and remainder truncate toward
     * zero, so -1 gives year 2000 and month -1 rather than an earlier year.
     */
    protected static MonthData getMonthByOffset(int i) {
        try {
            return createMonth((i / 12) + 2000, i % 12);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects a zero-based month as Calendar does, so 0 is January, and returns null if anything
     * throws.
     */
    protected static MonthData createMonth(int year, int month) {
        try {
            Calendar instance = Calendar.getInstance();
            // Setting the day to 1 makes DAY_OF_WEEK below give the weekday of the month's first
            // day.
            instance.set(year, month, 1);
            // MonthData gets the month's day count and the weekday of the 1st (1 = Sunday).
            int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
            int firstWeekday = instance.get(Calendar.DAY_OF_WEEK);
            MonthData monthData = new MonthData(year, month, firstWeekday, actualMaximum);
            // A month equal to the cached current month gets today's day as its selection; any
            // other month gets 0.
            monthData.setSelected(getMonthDayValue(year, month));
            return monthData;
        } catch (Exception e) {
            return null;
        }
    }

    protected static int getCurrentYear() {
        try {
            return Calendar.getInstance().get(Calendar.YEAR);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the configured icon code for marker types 5 to 8 and 0 for any other type, without
     * resolving it to a drawable.
     */
    protected static int getIconChoice(int i) {
        int i2 = 0;
        try {
            if (i == 5) {
                i2 = periodIcon;
            } else if (i == 6) {
                i2 = estPeriodIcon;
            } else if (i == 7) {
                i2 = fertileIcon;
            } else if (i == 8) {
                i2 = estFertileIcon;
            }
        } catch (Exception e) {
        }
        return i2;
    }

    // Types 5 to 8 are first replaced by the icon chosen for them
    protected static int getIconForType(int i) {
        int i2 = 0;
        try {
            int i3 = i;
            if (i == 5) {
                i3 = periodIcon;
            } else if (i == 6) {
                i3 = estPeriodIcon;
            } else if (i == 7) {
                i3 = fertileIcon;
            } else if (i == 8) {
                i3 = estFertileIcon;
            }
            // After substitution, 9 gives markerIcon9, and codes 100 to 129 and 0 to 8 get their
            // own markerIcon through the outer and nested switch; any other code leaves 0. For
            // example, type 7 with fertileIcon set to 112 gives markerIcon112. The substitution
            // happens only once, so if periodIcon is 6, type 5 yields markerIcon6, not the icon
            // chosen for type 6.
            if (i3 != 9) {
                switch (i3) {
                    case 100:
                        i2 = DrawableIds.markerIcon100;
                        break;
                    case 101:
                        i2 = DrawableIds.markerIcon101;
                        break;
                    case 102:
                        i2 = DrawableIds.markerIcon102;
                        break;
                    case 103:
                        i2 = DrawableIds.markerIcon103;
                        break;
                    case 104:
                        i2 = DrawableIds.markerIcon104;
                        break;
                    case 105:
                        i2 = DrawableIds.markerIcon105;
                        break;
                    case 106:
                        i2 = DrawableIds.markerIcon106;
                        break;
                    case 107:
                        i2 = DrawableIds.markerIcon107;
                        break;
                    case 108:
                        i2 = DrawableIds.markerIcon108;
                        break;
                    case 109:
                        i2 = DrawableIds.markerIcon109;
                        break;
                    case 110:
                        i2 = DrawableIds.markerIcon110;
                        break;
                    case 111:
                        i2 = DrawableIds.markerIcon111;
                        break;
                    case 112:
                        i2 = DrawableIds.markerIcon112;
                        break;
                    case 113:
                        i2 = DrawableIds.markerIcon113;
                        break;
                    case 114:
                        i2 = DrawableIds.markerIcon114;
                        break;
                    case 115:
                        i2 = DrawableIds.markerIcon115;
                        break;
                    case 116:
                        i2 = DrawableIds.markerIcon116;
                        break;
                    case 117:
                        i2 = DrawableIds.markerIcon117;
                        break;
                    case 118:
                        i2 = DrawableIds.markerIcon118;
                        break;
                    case 119:
                        i2 = DrawableIds.markerIcon119;
                        break;
                    case 120:
                        i2 = DrawableIds.markerIcon120;
                        break;
                    case 121:
                        i2 = DrawableIds.markerIcon121;
                        break;
                    case 122:
                        i2 = DrawableIds.markerIcon122;
                        break;
                    case 123:
                        i2 = DrawableIds.markerIcon123;
                        break;
                    case 124:
                        i2 = DrawableIds.markerIcon124;
                        break;
                    case 125:
                        i2 = DrawableIds.markerIcon125;
                        break;
                    case 126:
                        i2 = DrawableIds.markerIcon126;
                        break;
                    case 127:
                        i2 = DrawableIds.markerIcon127;
                        break;
                    case 128:
                        i2 = DrawableIds.markerIcon128;
                        break;
                    case 129:
                        i2 = DrawableIds.markerIcon129;
                        break;
                    default:
                        switch (i3) {
                            case 0:
                                i2 = DrawableIds.markerIcon0;
                                break;
                            case 1:
                                i2 = DrawableIds.markerIcon1;
                                break;
                            case 2:
                                i2 = DrawableIds.markerIcon2;
                                break;
                            case 3:
                                i2 = DrawableIds.markerIcon3;
                                break;
                            case 4:
                                i2 = DrawableIds.markerIcon4;
                                break;
                            case 5:
                                i2 = DrawableIds.markerIcon5;
                                break;
                            case 6:
                                i2 = DrawableIds.markerIcon6;
                                break;
                            case 7:
                                i2 = DrawableIds.markerIcon7;
                                break;
                            case 8:
                                i2 = DrawableIds.markerIcon8;
                                break;
                        }
                }
            } else {
                i2 = DrawableIds.markerIcon9;
            }
        } catch (Exception e) {
        }
        return i2;
    }

    /**
     * Formats the Calendar from CycleCalculator.toCalendar in the default locale's default date
     * style, and returns null if either step throws.
     */
    protected static String formatDateOffset(int i) {
        try {
            Calendar convert = CycleCalculator.toCalendar(i);
            return DateFormat.getDateInstance().format(convert.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The month is zero-based, and Calendar's default lenient mode rolls out-of-range values over,
     * so (2024, 0, 32) formats the date February 1, 2024.
     */
    protected static String formatDateOf(int year, int month, int day) {
        try {
            Calendar instance = Calendar.getInstance();
            instance.set(year, month, day);
            return DateFormat.getDateInstance().format(instance.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    protected static String getMonthTitle(int month, int year) {
        try {
            Locale locale = Locale.getDefault();
            if (monthNames == null) {
                monthNames = DateFormatSymbols.getInstance(locale).getMonths();
            }
            StringBuilder stringBuilder = new StringBuilder();
            // month is zero-based: (0, 2024) gives "January 2024" in an English locale. An index
            // outside the array returns null.
            stringBuilder.append(monthNames[month]);
            stringBuilder.append(" ");
            stringBuilder.append(year);
            return stringBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up the drawable named by getMonthDrawableName; for example, (2, 5) becomes "m_dog_5".
     * Returns 0 if anything throws.
     */
    protected static int getMonthDrawable(int i, int i2, Activity activity) {
        try {
            return AppUtils.getResourceId(activity, "drawable", getMonthDrawableName(i, i2, activity));
        } catch (Exception e) {
            return 0;
        }
    }

    protected static String getMonthDrawableName(int i, int i2, Activity activity) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("m_");
            stringBuilder.append(getThemeName(i));
            stringBuilder.append("_");
            stringBuilder.append(i2);
            return stringBuilder.toString();
        } catch (Exception e) {
            return "blue";
        }
    }

    /**
     * Maps a theme code to the word used in drawable names. Code 0 and any code outside 1 to 5
     * give "blue".
     */
    protected static String getThemeName(int i) {
        String str = "blue";
        if (i != 0) {
            try {
                if (i == 1) {
                    str = "cat";
                } else if (i == 2) {
                    str = "dog";
                } else if (i == 3) {
                    str = "owl";
                } else if (i == 4) {
                    str = "fox";
                } else if (i == 5) {
                    str = "christmas";
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Returns the localized theme name. Codes outside 0 to 5 and failed lookups return the literal
     * "blue", not a translated string.
     */
    protected static String getThemeLabel(int i, Activity activity) {
        String str = "blue";
        try {
            if (i == 0) {
                i = StringIds.themeLabelBlue;
            } else if (i == 1) {
                i = StringIds.themeLabelCat;
            } else if (i == 2) {
                i = StringIds.themeLabelDog;
            } else if (i == 3) {
                i = StringIds.themeLabelOwl;
            } else if (i == 4) {
                i = StringIds.themeLabelFox;
            } else if (i == 5) {
                i = StringIds.themeLabelChristmas;
            } else {
                return str;
            }
            return activity.getResources().getString(i);
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Theme 3, for example, gives the drawable name "owl_happy_300".
     */
    protected static int getHappyIconId(int i, Activity activity) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getThemeName(i));
            stringBuilder.append("_happy_300");
            return AppUtils.getResourceId(activity, "drawable", stringBuilder.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * If no current month is cached, reading cachedMonth.year throws a NullPointerException that
     * the catch turns into 0. So months built before getCurrentMonth has run carry no selected
     * day.
     */
    protected static int getMonthDayValue(int year, int month) {
        try {
            if (year == cachedMonth.year && month == cachedMonth.month) {
                return cachedMonth.selected;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Defaults are set first, so a missing preference leaves its type mapped to itself. If a
     * stored value is not an integer, parseInt throws and reading stops: fields read earlier keep
     * their stored values, while that field and later ones keep the defaults.
     */
    protected static void loadPeriodSettings(Activity activity) {
        try {
            periodIcon = 5;
            estPeriodIcon = 6;
            fertileIcon = 7;
            estFertileIcon = 8;
            String pref = AppUtils.getPref(activity, "icon_period");
            periodIcon = pref != null ? Integer.parseInt(pref) : 5;
            pref = AppUtils.getPref(activity, "icon_est_period");
            estPeriodIcon = pref != null ? Integer.parseInt(pref) : 6;
            pref = AppUtils.getPref(activity, "icon_fertile");
            fertileIcon = pref != null ? Integer.parseInt(pref) : 7;
            pref = AppUtils.getPref(activity, "icon_est_fertile");
            estFertileIcon = pref != null ? Integer.parseInt(pref) : 8;
        } catch (Exception e) {
        }
    }

    /**
     * Resets only the month and month-name caches; the cell width and icon settings stay as they
     * are.
     */
    protected static final void clearCache() {
        cachedMonth = null;
        monthNames = null;
    }

    /**
     * Builds today's month once and returns the same object on later calls. A change of date after
     * caching is not seen until clearCache runs.
     */
    protected static MonthData getCurrentMonth() {
        try {
            if (cachedMonth != null) {
                return cachedMonth;
            }
            Calendar instance = Calendar.getInstance();
            // Gets the weekday of the 1st from today's weekday and day of month. Adding 7 and
            // taking % 7 again keeps the value in 0 to 6, because Java's remainder can be
            // negative. For example, Wednesday (4) the 10th gives (4 - 10) % 7 = -6, then (-6 + 7)
            // % 7 = 1, plus 1 is 2, which is Monday.
            int firstWeekday = (((instance.get(Calendar.DAY_OF_WEEK) - instance.get(Calendar.DAY_OF_MONTH)) % 7) + 7) % 7 + 1;
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH);
            int day = instance.get(Calendar.DAY_OF_MONTH);
            int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
            cachedMonth = new MonthData(year, month, firstWeekday, actualMaximum);
            cachedMonth.setSelected(day);
            return cachedMonth;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores icon code i2 for marker type i in two places: in preferences, as a string that
     * loadPeriodSettings parses back, and in the matching field, so getIconForType sees it at
     * once. Types other than 5 to 8 return without writing anything or setting the flag.
     */
    protected static void savePeriodSetting(Activity activity, int i, int i2) {
        try {
            if (i == 5) {
                AppUtils.putPref(activity, "icon_period", String.valueOf(i2));
                periodIcon = i2;
            } else if (i == 6) {
                AppUtils.putPref(activity, "icon_est_period", String.valueOf(i2));
                estPeriodIcon = i2;
            } else if (i == 7) {
                AppUtils.putPref(activity, "icon_fertile", String.valueOf(i2));
                fertileIcon = i2;
            } else if (i == 8) {
                AppUtils.putPref(activity, "icon_est_fertile", String.valueOf(i2));
                estFertileIcon = i2;
            } else {
                return;
            }
            // Set only after a write succeeds, and never cleared here. If putPref throws, this
            // line is skipped and the flag keeps its old value.
            settingsChanged = true;
        } catch (Exception e) {
        }
    }
}
