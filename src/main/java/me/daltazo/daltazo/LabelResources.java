/*
 * Maps small integer codes to Android drawable ids, drawable names and localized strings for
 * labels and icons. Fixed ids come from DrawableIds and StringIds, and many icon methods pick a V2
 * id when ApiConstants.apiVersion is 2; drawables chosen by name are looked up through
 * AppUtils.getResourceId. Each method catches its own exceptions, so callers get 0 or an empty or
 * partial string instead of an error. getPrefixedLabel and getAmountLabel build on getBaseLabel by
 * putting a localized title in front of it.
 */
package me.daltazo.daltazo;

import android.app.Activity;

public abstract class LabelResources {
    protected static String getLabelForIndex(int i, Activity activity) {
        String str = "";
        try {
            // Codes 0 to 3 select their label. Any other code becomes id 0, which is not a valid
            // resource, so getString throws and the method returns "". The short, abbreviated,
            // menu, special, estimate, period and base labels below follow the same pattern.
            int i2 = i != 0 ? i != 1 ? i != 2 ? i != 3 ? 0 : StringIds.indexLabel3 : StringIds.indexLabel2 : StringIds.indexLabel1 : StringIds.indexLabel0;
            str = activity.getResources().getString(i2);
        } catch (Exception e) {
        }
        return str;
    }

    protected static int getAccentIcon() {
        int i = 0;
        try {
            // An apiVersion of 2 selects the V2 resource and any other value selects the plain
            // one. The mode, alt, flow, alert color, label and accent resource lookups below
            // follow the same rule.
            i = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.accentIconV2 : DrawableIds.accentIcon;
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Codes 1 to 3 choose "hy_panty", "hy_tampon" and "hy_cup"; 0 and any other code keep
     * "hy_pad". The name is then looked up as a drawable.
     */
    protected static int getHygieneIcon(Activity activity, int i) {
        int i2 = 0;
        try {
            String str = "hy_pad";
            if (i != 0) {
                if (i == 1) {
                    str = "hy_panty";
                } else if (i == 2) {
                    str = "hy_tampon";
                } else if (i == 3) {
                    str = "hy_cup";
                }
            }
            i2 = AppUtils.getResourceId(activity, "drawable", str);
        } catch (Exception e) {
        }
        return i2;
    }

    protected static int getModeIcon(Activity activity, int i) {
        int i2 = 0;
        try {
            i2 = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.modeIconV2 : DrawableIds.modeIcon;
        } catch (Exception e) {
        }
        return i2;
    }

    protected static int getAltIcon(Activity activity, int i) {
        int i2 = 0;
        try {
            i2 = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.altIconV2 : DrawableIds.altIcon;
        } catch (Exception e) {
        }
        return i2;
    }

    /**
     * Only codes 0, 1 and 2 have icons; any other code returns 0.
     */
    protected static int getStatusIcon(int i) {
        int i2 = 0;
        try {
            if (i == 1) {
                i2 = DrawableIds.statusIcon1;
            } else if (i == 0) {
                i2 = DrawableIds.statusIcon0;
            } else if (i == 2) {
                i2 = DrawableIds.statusIcon2;
            }
        } catch (Exception e) {
        }
        return i2;
    }

    protected static int getFlowIcon(Activity activity, int i) {
        int i2 = 0;
        try {
            i2 = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.flowIconV2 : DrawableIds.flowIcon;
        } catch (Exception e) {
        }
        return i2;
    }

    protected static int getAlertColor() {
        int i = 0;
        try {
            i = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.alertColorV2 : DrawableIds.alertColor;
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * i2 chooses symbol 1 or 2, and i == 1 chooses that symbol's active variant. Any other i2
     * returns 0. For example, (1, 2) gives symbolIcon2Active.
     */
    protected static int getSymbolIcon(int i, int i2) {
        int i3 = 0;
        try {
            if (i2 == 1) {
                i3 = i == 1 ? DrawableIds.symbolIcon1Active : DrawableIds.symbolIcon1;
            } else if (i2 == 2) {
                i3 = i == 1 ? DrawableIds.symbolIcon2Active : DrawableIds.symbolIcon2;
            }
        } catch (Exception e) {
        }
        return i3;
    }

    protected static int getLabelIcon() {
        int i = 0;
        try {
            i = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.labelIconV2 : DrawableIds.labelIcon;
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Looks up the drawable named "sym_" followed by the code, so 4 gives "sym_4".
     */
    protected static int getSymbolDrawable(Activity activity, int i) {
        int i2 = 0;
        try {
            i2 = AppUtils.getResourceId(activity, "drawable", "sym_" + i);
        } catch (Exception e) {
        }
        return i2;
    }

    protected static int getPhaseIcon(int i, int i2) {
        int i3 = 0;
        try {
            int i4 = ApiConstants.apiVersion == 2 ? 1 : 0;
            // i2 == 2 selects the phaseIcon2 pair whatever the API version; otherwise an
            // apiVersion of 2 selects the V2 pair. Within a pair, i == 1 takes the active icon, so
            // (1, 0) with apiVersion 2 gives phaseIconActiveV2 and (0, 2) gives phaseIcon2.
            i3 = i2 == 2 ? i == 1 ? DrawableIds.phaseIcon2Active : DrawableIds.phaseIcon2 : i4 != 0 ? i == 1 ? DrawableIds.phaseIconActiveV2 : DrawableIds.phaseIconV2 : i == 1 ? DrawableIds.phaseIconActive : DrawableIds.phaseIcon;
        } catch (Exception e) {
        }
        return i3;
    }

    protected static int getAccentRes() {
        int i = 0;
        try {
            i = (ApiConstants.apiVersion == 2 ? 1 : 0) != 0 ? DrawableIds.accentResV2 : DrawableIds.accentRes;
        } catch (Exception e) {
        }
        return i;
    }

    protected static String getShortLabelForIndex(int i, Activity activity) {
        String str = "";
        try {
            int i2 = i != 0 ? i != 1 ? i != 2 ? i != 3 ? 0 : StringIds.shortIndexLabel3 : StringIds.shortIndexLabel2 : StringIds.shortIndexLabel1 : StringIds.shortIndexLabel0;
            str = activity.getResources().getString(i2);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Codes 0 to 8 have menu labels; others return "".
     */
    protected static String getMenuLabel(int i, Activity activity) {
        String str = "";
        try {
            switch (i) {
                case 0:
                    i = StringIds.menuLabel0;
                    break;
                case 1:
                    i = StringIds.menuLabel1;
                    break;
                case 2:
                    i = StringIds.menuLabel2;
                    break;
                case 3:
                    i = StringIds.menuLabel3;
                    break;
                case 4:
                    i = StringIds.menuLabel4;
                    break;
                case 5:
                    i = StringIds.menuLabel5;
                    break;
                case 6:
                    i = StringIds.menuLabel6;
                    break;
                case 7:
                    i = StringIds.menuLabel7;
                    break;
                case 8:
                    i = StringIds.menuLabel8;
                    break;
                default:
                    i = 0;
                    break;
            }
            str = activity.getResources().getString(i);
        } catch (Exception e) {
        }
        return str;
    }

    protected static String getAbbreviatedLabel(int i, Activity activity) {
        String str = "";
        try {
            int i2 = i != 0 ? i != 1 ? i != 2 ? i != 3 ? 0 : StringIds.abbreviatedLabel3 : StringIds.abbreviatedLabel2 : StringIds.abbreviatedLabel1 : StringIds.abbreviatedLabel0;
            str = activity.getResources().getString(i2);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * The base label is read outside the try, so if the title lookup throws, the bare base label
     * is returned. Codes without a base label still get the title and ": " in front of an empty
     * label.
     */
    protected static String getPrefixedLabel(int i, Activity activity) {
        String str = getBaseLabel(i, activity);
        try {
            return activity.getResources().getString(StringIds.prefixedLabelTitle) + ": " + str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Codes 0, 1 and 2 put "21 ", "28 " and "91 " in front of the localized unit, code 3 replaces
     * the unit with dateLabelOther, and any other code keeps the bare unit. When z is true, the
     * localized title and ": " go in front, so code 1 gives title + ": 28 " + unit. If a lookup
     * throws, whatever str held at that point is returned, which is "" if the unit lookup itself
     * failed.
     */
    protected static String getDateLabel(int i, Activity activity, boolean z) {
        String str = "";
        try {
            str = activity.getResources().getString(StringIds.dateLabelUnit);
            StringBuilder stringBuilder;
            if (i != 0) {
                if (i == 1) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("28 ");
                    stringBuilder.append(str);
                    str = stringBuilder.toString();
                } else if (i == 2) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("91 ");
                    stringBuilder.append(str);
                    str = stringBuilder.toString();
                } else if (i == 3) {
                    str = activity.getResources().getString(StringIds.dateLabelOther);
                }
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append("21 ");
                stringBuilder.append(str);
                str = stringBuilder.toString();
            }
            if (z) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(activity.getResources().getString(StringIds.dateLabelTitle));
                stringBuilder2.append(": ");
                stringBuilder2.append(str);
                str = stringBuilder2.toString();
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Only codes 3 and 4 have estimate labels; others return "".
     */
    protected static String getEstimateLabel(int i, Activity activity) {
        String str = "";
        try {
            i = i != 3 ? i != 4 ? 0 : StringIds.estimateLabel4 : StringIds.estimateLabel3;
            str = activity.getResources().getString(i);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Works like getPrefixedLabel but uses the amount title; the bare base label is still returned
     * if the title lookup fails.
     */
    protected static String getAmountLabel(int i, Activity activity) {
        String str = getBaseLabel(i, activity);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(activity.getResources().getString(StringIds.amountLabelTitle));
            stringBuilder.append(": ");
            stringBuilder.append(str);
            return stringBuilder.toString();
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Only codes 1 and 2 have period labels.
     */
    protected static String getPeriodLabel(int i, Activity activity) {
        String str = "";
        try {
            i = i != 1 ? i != 2 ? 0 : StringIds.periodLabel2 : StringIds.periodLabel1;
            str = activity.getResources().getString(i);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Codes 0 to 8 have special labels; others return "".
     */
    protected static String getSpecialLabel(int i, Activity activity) {
        String str = "";
        try {
            switch (i) {
                case 0:
                    i = StringIds.specialLabel0;
                    break;
                case 1:
                    i = StringIds.specialLabel1;
                    break;
                case 2:
                    i = StringIds.specialLabel2;
                    break;
                case 3:
                    i = StringIds.specialLabel3;
                    break;
                case 4:
                    i = StringIds.specialLabel4;
                    break;
                case 5:
                    i = StringIds.specialLabel5;
                    break;
                case 6:
                    i = StringIds.specialLabel6;
                    break;
                case 7:
                    i = StringIds.specialLabel7;
                    break;
                case 8:
                    i = StringIds.specialLabel8;
                    break;
                default:
                    i = 0;
                    break;
            }
            str = activity.getResources().getString(i);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Codes 1 and 2 have base labels; any other code, 0 included, gives "".
     */
    protected static String getBaseLabel(int i, Activity activity) {
        String str = "";
        try {
            int i2;
            if (i != 1) {
                i2 = i != 2 ? 0 : StringIds.baseLabel2;
            } else {
                i2 = StringIds.baseLabel1;
            }
            str = activity.getResources().getString(i2);
        } catch (Exception e) {
        }
        return str;
    }
}
