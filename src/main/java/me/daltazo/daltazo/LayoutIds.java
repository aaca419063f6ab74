/*
 * Gives layout resource ids public static int names, so screens can pass them to setContentView or
 * an inflater without naming the generated R class. Each field is set once from its R.layout
 * constant when LayoutIds is first used. None is final, so a field cannot be a switch case label,
 * and an assignment anywhere changes it for every later reader. The first run is named by letter
 * from a to z and then A to V. The second run uses the camel-case form of each layout file name,
 * for example activity_old_pregnancy becomes activityOldPregnancy.
 */
package me.daltazo.daltazo;

/**
 * Abstract, with only static fields, so it is used only through static access.
 */
public abstract class LayoutIds {

    /**
     * Each initialiser names a layout file that must exist in the resources; if a named file is
     * absent, the build fails instead of the app failing at run time.
     */
    public static int a = me.daltazo.daltazo.R.layout.abc_action_bar_up_container;
    public static int b = me.daltazo.daltazo.R.layout.abc_action_menu_item_layout;
    public static int c = me.daltazo.daltazo.R.layout.abc_action_menu_layout;
    public static int d = me.daltazo.daltazo.R.layout.abc_action_mode_bar;
    public static int e = me.daltazo.daltazo.R.layout.abc_action_mode_close_item_material;

    public static int f = me.daltazo.daltazo.R.layout.abc_activity_chooser_view;
    public static int g = me.daltazo.daltazo.R.layout.abc_activity_chooser_view_list_item;
    public static int h = me.daltazo.daltazo.R.layout.abc_expanded_menu_layout;
    public static int i = me.daltazo.daltazo.R.layout.abc_list_menu_item_checkbox;
    public static int j = me.daltazo.daltazo.R.layout.abc_list_menu_item_icon;

    public static int k = me.daltazo.daltazo.R.layout.abc_list_menu_item_layout;
    public static int l = me.daltazo.daltazo.R.layout.abc_popup_menu_item_layout;

    public static int m = me.daltazo.daltazo.R.layout.abc_search_view;
    public static int n = me.daltazo.daltazo.R.layout.abc_select_dialog_material;
    public static int o = me.daltazo.daltazo.R.layout.abc_simple_decor;

    /**
     * p to s hold the ids of the four *_main layouts, in the order activity, app bar, content, nav
     * header.
     */
    public static int p = me.daltazo.daltazo.R.layout.activity_main;
    public static int q = me.daltazo.daltazo.R.layout.app_bar_main;
    public static int r = me.daltazo.daltazo.R.layout.content_main;
    public static int s = me.daltazo.daltazo.R.layout.nav_header_main;

    /**
     * t to z are dialog layouts; D, G and H further down hold three more, dialog_bot, dialog_help
     * and dialog_form.
     */
    public static int t = me.daltazo.daltazo.R.layout.dialogs;
    public static int u = me.daltazo.daltazo.R.layout.dialog_radios;
    public static int v = me.daltazo.daltazo.R.layout.dialog_progress;
    public static int w = me.daltazo.daltazo.R.layout.dialog_about;
    public static int x = me.daltazo.daltazo.R.layout.dialog_password;
    public static int y = me.daltazo.daltazo.R.layout.dialog_forgot_password;
    public static int z = me.daltazo.daltazo.R.layout.dialog_register;

    public static int A = me.daltazo.daltazo.R.layout.popup_choice;
    public static int B = me.daltazo.daltazo.R.layout.popup_wmid;
    public static int C = me.daltazo.daltazo.R.layout.smile_item;
    public static int D = me.daltazo.daltazo.R.layout.dialog_bot;
    public static int E = me.daltazo.daltazo.R.layout.popup_comment;
    public static int F = me.daltazo.daltazo.R.layout.activity_feedback;
    public static int G = me.daltazo.daltazo.R.layout.dialog_help;
    public static int H = me.daltazo.daltazo.R.layout.dialog_form;
    public static int I = me.daltazo.daltazo.R.layout.popup_item;
    public static int J = me.daltazo.daltazo.R.layout.listitem_user_main;
    public static int K = me.daltazo.daltazo.R.layout.rate_item;
    public static int L = me.daltazo.daltazo.R.layout.mature_item;
    /**
     * This is the same layout FaqAdapter inflates, but that class looks it up by the name
     * "faqitem" at run time. Renaming the file therefore breaks this field at compile time but
     * breaks the name lookup only when it runs.
     */
    public static int M = me.daltazo.daltazo.R.layout.faqitem;
    public static int N = me.daltazo.daltazo.R.layout.faqitem2;
    public static int O = me.daltazo.daltazo.R.layout.videoitem;
    public static int P = me.daltazo.daltazo.R.layout.videoitem_protected;
    public static int Q = me.daltazo.daltazo.R.layout.topitem_protected;
    /**
     * This field is named R, and inside the class a variable name takes precedence over the
     * generated R type. A plain R.layout here would not compile, so every initialiser spells out
     * me.daltazo.daltazo.R in full.
     */
    public static int R = me.daltazo.daltazo.R.layout.activity_empty;
    public static int S = me.daltazo.daltazo.R.layout.activity_report;
    public static int T = me.daltazo.daltazo.R.layout.activity_question;
    public static int U = me.daltazo.daltazo.R.layout.activity_new_phone;
    public static int V = me.daltazo.daltazo.R.layout.activity_code;

    // Descriptive names that the screens read.
    public static int activityCalendar = me.daltazo.daltazo.R.layout.activity_calendar;
    /**
     * From here each field name is the camel-case form of its file name, so the file can be found
     * without reading the initialiser.
     */
    public static int activityDiary = me.daltazo.daltazo.R.layout.activity_diary;
    public static int activityFaq = me.daltazo.daltazo.R.layout.activity_faq;
    public static int activityHelp = me.daltazo.daltazo.R.layout.activity_help;
    public static int activityHistory = me.daltazo.daltazo.R.layout.activity_history;
    public static int activityInfo = me.daltazo.daltazo.R.layout.activity_info;
    public static int activityOldPregnancy = me.daltazo.daltazo.R.layout.activity_old_pregnancy;
    public static int activityPrefs = me.daltazo.daltazo.R.layout.activity_prefs;
    public static int activityPregnancy = me.daltazo.daltazo.R.layout.activity_pregnancy;
    public static int activityProfile = me.daltazo.daltazo.R.layout.activity_profile;
    public static int bubble = me.daltazo.daltazo.R.layout.bubble;
    public static int coinsLayout = me.daltazo.daltazo.R.layout.coins_layout;
    public static int confirmDialog = me.daltazo.daltazo.R.layout.confirm_dialog;
    public static int dayItem = me.daltazo.daltazo.R.layout.day_item;
    public static int detailsRow = me.daltazo.daltazo.R.layout.details_row;
    public static int dialogHistoryDetail = me.daltazo.daltazo.R.layout.dialog_history_detail;
    public static int dialogLayout = me.daltazo.daltazo.R.layout.dialog_layout;
    public static int dialogPaywall = me.daltazo.daltazo.R.layout.dialog_paywall;
    public static int dialogPregnancy = me.daltazo.daltazo.R.layout.dialog_pregnancy;
    public static int entryRow = me.daltazo.daltazo.R.layout.entry_row;
    public static int historyItem = me.daltazo.daltazo.R.layout.history_item;
    public static int infoDialog = me.daltazo.daltazo.R.layout.info_dialog;
    public static int messageDialog = me.daltazo.daltazo.R.layout.message_dialog;
    public static int messageRow = me.daltazo.daltazo.R.layout.message_row;
    public static int monthPage = me.daltazo.daltazo.R.layout.month_page;
    public static int notifications = me.daltazo.daltazo.R.layout.notifications;
    public static int numberPickerLayout = me.daltazo.daltazo.R.layout.number_picker_layout;
    public static int onboard = me.daltazo.daltazo.R.layout.onboard;
    /**
     * There are four onboarding page layouts, numbered 1 to 4, separate from the onboard layout
     * above them.
     */
    public static int onboardPage1 = me.daltazo.daltazo.R.layout.onboard_page1;
    public static int onboardPage2 = me.daltazo.daltazo.R.layout.onboard_page2;
    public static int onboardPage3 = me.daltazo.daltazo.R.layout.onboard_page3;
    public static int onboardPage4 = me.daltazo.daltazo.R.layout.onboard_page4;
    public static int optionRadioGroup = me.daltazo.daltazo.R.layout.option_radio_group;
    /**
     * The pass code comes in three layouts, plain, Prefs and Setup, each a separate id.
     */
    public static int passCode = me.daltazo.daltazo.R.layout.pass_code;
    public static int passCodePrefs = me.daltazo.daltazo.R.layout.pass_code_prefs;
    public static int passCodeSetup = me.daltazo.daltazo.R.layout.pass_code_setup;
    public static int purchaseDialog = me.daltazo.daltazo.R.layout.purchase_dialog;
    public static int videoActivity = me.daltazo.daltazo.R.layout.video_activity;
    public static int videoItem = me.daltazo.daltazo.R.layout.video_item;
    public static int webLayout = me.daltazo.daltazo.R.layout.web_layout;
    public static int writeLayout = me.daltazo.daltazo.R.layout.write_layout;
}
