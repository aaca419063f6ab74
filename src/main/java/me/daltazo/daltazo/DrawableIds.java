/*
 * Gives drawable resource ids public static int names, so screens can pass them to image and
 * background calls without naming the generated R class. Each field is set once, when DrawableIds
 * is first used, from the matching R.drawable constant. None is final, so the fields are not
 * compile-time constants: they cannot serve as switch case labels, and an assignment anywhere
 * changes the value every later reader sees. The first run of fields is named by letters (a to z,
 * A to Z, then a0 to P0). The second run uses the camel-case form of each file name.
 */
package me.daltazo.daltazo;

/**
 * Abstract, with only static fields, so callers always write DrawableIds.name and never create an
 * instance.
 */
public abstract class DrawableIds {

    /**
     * To learn which drawable a letter field holds, read its initialiser, because the letter alone
     * does not tell. The run starts with this single info-outline icon id.
     */
    public static int a = me.daltazo.daltazo.R.drawable.ic_info_outline_black_24dp;

    /**
     * From b through X every initialiser names a drawable with the abc_ prefix, in one unbroken
     * run.
     */
    public static int b = me.daltazo.daltazo.R.drawable.abc_ab_share_pack_mtrl_alpha;
    public static int c = me.daltazo.daltazo.R.drawable.abc_btn_borderless_material;
    public static int d = me.daltazo.daltazo.R.drawable.abc_btn_check_material;
    /**
     * The _000 and _015 files are two separate resources with two distinct ids: e and f here, j
     * and k for the radio set, and later Y/Z and a0/b0 for the unprefixed copies. Code that needs
     * both frames must read both fields.
     */
    public static int e = me.daltazo.daltazo.R.drawable.abc_btn_check_to_on_mtrl_000;
    public static int f = me.daltazo.daltazo.R.drawable.abc_btn_check_to_on_mtrl_015;

    public static int g = me.daltazo.daltazo.R.drawable.abc_btn_colored_material;
    public static int h = me.daltazo.daltazo.R.drawable.abc_btn_default_mtrl_shape;
    public static int i = me.daltazo.daltazo.R.drawable.abc_btn_radio_material;
    public static int j = me.daltazo.daltazo.R.drawable.abc_btn_radio_to_on_mtrl_000;
    public static int k = me.daltazo.daltazo.R.drawable.abc_btn_radio_to_on_mtrl_015;

    /**
     * The switch frames pair the same way, with _00001 and _00012 in l and m here and in c0 and d0
     * for the unprefixed btn_ files.
     */
    public static int l = me.daltazo.daltazo.R.drawable.abc_btn_switch_to_on_mtrl_00001;
    public static int m = me.daltazo.daltazo.R.drawable.abc_btn_switch_to_on_mtrl_00012;
    public static int n = me.daltazo.daltazo.R.drawable.abc_cab_background_top_material;
    public static int o = me.daltazo.daltazo.R.drawable.abc_cab_background_top_mtrl_alpha;
    public static int p = me.daltazo.daltazo.R.drawable.abc_control_background_material;

    public static int q = me.daltazo.daltazo.R.drawable.abc_dialog_material_background_dark;
    public static int r = me.daltazo.daltazo.R.drawable.abc_dialog_material_background_light;
    public static int s = me.daltazo.daltazo.R.drawable.abc_edit_text_material;
    public static int t = me.daltazo.daltazo.R.drawable.abc_ic_ab_back_mtrl_am_alpha;
    public static int u = me.daltazo.daltazo.R.drawable.abc_ic_menu_share_mtrl_alpha;

    public static int v = me.daltazo.daltazo.R.drawable.abc_list_divider_mtrl_alpha;
    public static int w = me.daltazo.daltazo.R.drawable.abc_list_focused_holo;
    public static int x = me.daltazo.daltazo.R.drawable.abc_list_longpressed_holo;
    public static int y = me.daltazo.daltazo.R.drawable.abc_list_pressed_holo_dark;
    public static int z = me.daltazo.daltazo.R.drawable.abc_list_pressed_holo_light;

    public static int A = me.daltazo.daltazo.R.drawable.abc_list_selector_holo_dark;
    public static int B = me.daltazo.daltazo.R.drawable.abc_menu_item_layer_list;
    public static int C = me.daltazo.daltazo.R.drawable.abc_popup_background_mtrl_mult;
    public static int D = me.daltazo.daltazo.R.drawable.abc_ratingbar_material;
    public static int E = me.daltazo.daltazo.R.drawable.abc_ratingbar_small_material;
    public static int F = me.daltazo.daltazo.R.drawable.abc_scrubber_control_to_pressed_mtrl_000;
    public static int G = me.daltazo.daltazo.R.drawable.abc_scrubber_control_to_pressed_mtrl_005;
    public static int H = me.daltazo.daltazo.R.drawable.abc_scrubber_primary_mtrl_alpha;
    public static int I = me.daltazo.daltazo.R.drawable.abc_scrubber_track_mtrl_alpha;
    public static int J = me.daltazo.daltazo.R.drawable.abc_seekbar_track_material;
    public static int K = me.daltazo.daltazo.R.drawable.abc_spinner_mtrl_am_alpha;
    public static int L = me.daltazo.daltazo.R.drawable.abc_spinner_textfield_background_material;
    public static int M = me.daltazo.daltazo.R.drawable.abc_switch_track_mtrl_alpha;
    public static int N = me.daltazo.daltazo.R.drawable.abc_tab_indicator_material;
    public static int O = me.daltazo.daltazo.R.drawable.abc_tab_indicator_mtrl_alpha;
    public static int P = me.daltazo.daltazo.R.drawable.abc_text_cursor_material;
    public static int Q = me.daltazo.daltazo.R.drawable.abc_text_select_handle_left_mtrl_dark;
    /**
     * Because this class declares a field named R, a variable name wins over the type name inside
     * the class. A plain R.drawable here would try to read a member of this int and fail to
     * compile. That is why every initialiser spells out me.daltazo.daltazo.R.
     */
    public static int R = me.daltazo.daltazo.R.drawable.abc_text_select_handle_left_mtrl_light;
    public static int S = me.daltazo.daltazo.R.drawable.abc_text_select_handle_middle_mtrl_dark;
    public static int T = me.daltazo.daltazo.R.drawable.abc_text_select_handle_middle_mtrl_light;
    public static int U = me.daltazo.daltazo.R.drawable.abc_text_select_handle_right_mtrl_dark;
    public static int V = me.daltazo.daltazo.R.drawable.abc_text_select_handle_right_mtrl_light;
    public static int W = me.daltazo.daltazo.R.drawable.abc_textfield_search_default_mtrl_alpha;
    public static int X = me.daltazo.daltazo.R.drawable.abc_textfield_search_material;
    /**
     * Y to d0 name btn_ files without the abc_ prefix. These are different resources from the abc_
     * ones with matching suffixes, so for example Y and e hold different ids.
     */
    public static int Y = me.daltazo.daltazo.R.drawable.btn_check_to_on_mtrl_000;
    public static int Z = me.daltazo.daltazo.R.drawable.btn_check_to_on_mtrl_015;
    public static int a0 = me.daltazo.daltazo.R.drawable.btn_radio_to_on_mtrl_000;
    public static int b0 = me.daltazo.daltazo.R.drawable.btn_radio_to_on_mtrl_015;
    public static int c0 = me.daltazo.daltazo.R.drawable.btn_switch_to_on_mtrl_00001;
    public static int d0 = me.daltazo.daltazo.R.drawable.btn_switch_to_on_mtrl_00012;

    /**
     * The ic_ icon ids run from e0 to t0. All of these fields are plain int, as are layout and
     * view ids. Passing one of them where a layout or view id is expected still compiles, and
     * fails only at run time with a resource-not-found error.
     */
    public static int e0 = me.daltazo.daltazo.R.drawable.ic_menu_archive;
    public static int f0 = me.daltazo.daltazo.R.drawable.ic_menu_beenhere;
    public static int g0 = me.daltazo.daltazo.R.drawable.ic_menu_deleterole;
    public static int h0 = me.daltazo.daltazo.R.drawable.ic_menu_goto;
    public static int i0 = me.daltazo.daltazo.R.drawable.ic_menu_help;
    public static int j0 = me.daltazo.daltazo.R.drawable.ic_menu_moverole;
    public static int k0 = me.daltazo.daltazo.R.drawable.ic_menu_notifyroles;
    public static int l0 = me.daltazo.daltazo.R.drawable.ic_menu_slideshow;
    public static int m0 = me.daltazo.daltazo.R.drawable.ic_message;
    public static int n0 = me.daltazo.daltazo.R.drawable.ic_more_horiz_black_24dp;
    public static int o0 = me.daltazo.daltazo.R.drawable.ic_more_vert_black_24dp;
    public static int p0 = me.daltazo.daltazo.R.drawable.ic_play_arrow_black_24dp;
    public static int q0 = me.daltazo.daltazo.R.drawable.ic_playlist_add_black_24dp;
    public static int r0 = me.daltazo.daltazo.R.drawable.ic_star_black_24dp;
    public static int s0 = me.daltazo.daltazo.R.drawable.ic_videocam_black_24dp;
    public static int t0 = me.daltazo.daltazo.R.drawable.ic_web_black_24dp;

    public static int u0 = me.daltazo.daltazo.R.drawable.item_divider_main;

    /**
     * From v0 to P0 the initialisers name files without the abc_, btn_ or ic_ prefixes, some with
     * short names such as m_b, np, ns and nd, which are used as they stand.
     */
    public static int v0 = me.daltazo.daltazo.R.drawable.menu_item;
    public static int w0 = me.daltazo.daltazo.R.drawable.menu_item_empty;
    public static int x0 = me.daltazo.daltazo.R.drawable.message_button;
    public static int y0 = me.daltazo.daltazo.R.drawable.m_b;
    public static int z0 = me.daltazo.daltazo.R.drawable.m_m;

    public static int A0 = me.daltazo.daltazo.R.drawable.m_t;
    public static int B0 = me.daltazo.daltazo.R.drawable.m_tr;
    public static int C0 = me.daltazo.daltazo.R.drawable.np;
    public static int D0 = me.daltazo.daltazo.R.drawable.ns;
    public static int E0 = me.daltazo.daltazo.R.drawable.player_event_top;
    public static int F0 = me.daltazo.daltazo.R.drawable.player_fon;
    public static int G0 = me.daltazo.daltazo.R.drawable.player_item_online_bot;
    public static int H0 = me.daltazo.daltazo.R.drawable.player_item_online_main;
    public static int I0 = me.daltazo.daltazo.R.drawable.nd;

    public static int J0 = me.daltazo.daltazo.R.drawable.paid_btn_mini_p;
    public static int K0 = me.daltazo.daltazo.R.drawable.player_main_bot_mesp;
    /**
     * Each pay_string file has a plain id and a _p id: L0 with M0, and N0 with O0.
     */
    public static int L0 = me.daltazo.daltazo.R.drawable.pay_string_down_m;
    public static int M0 = me.daltazo.daltazo.R.drawable.pay_string_down_m_p;
    public static int N0 = me.daltazo.daltazo.R.drawable.pay_string_m;
    public static int O0 = me.daltazo.daltazo.R.drawable.pay_string_m_p;
    public static int P0 = me.daltazo.daltazo.R.drawable.paid_string_void_invert_l;

    // Descriptive names that the screens read.
    public static int accentIcon = me.daltazo.daltazo.R.drawable.accent_icon;
    /**
     * From accentIcon on, each field name is the camel-case form of its file name, so the file can
     * be found from the field without reading the initialiser. For example, marker_icon100 becomes
     * markerIcon100 and phase_icon2_active becomes phaseIcon2Active.
     */
    public static int accentIconV2 = me.daltazo.daltazo.R.drawable.accent_icon_v2;
    public static int accentRes = me.daltazo.daltazo.R.drawable.accent_res;
    public static int accentResV2 = me.daltazo.daltazo.R.drawable.accent_res_v2;
    /**
     * alertColor and alertColorV2 are drawable ids despite their names. They belong in
     * drawable-taking calls; a color lookup such as getColor with them finds no color resource.
     */
    public static int alertColor = me.daltazo.daltazo.R.drawable.alert_color;
    public static int alertColorV2 = me.daltazo.daltazo.R.drawable.alert_color_v2;
    /**
     * Each V2 field sits beside its base field (accentIcon/accentIconV2, altIcon/altIconV2,
     * flowIcon/flowIconV2, and so on) and holds a separate id. The caller decides which member of
     * a pair to use.
     */
    public static int altIcon = me.daltazo.daltazo.R.drawable.alt_icon;
    public static int altIconV2 = me.daltazo.daltazo.R.drawable.alt_icon_v2;
    public static int confettiParticle = me.daltazo.daltazo.R.drawable.confetti_particle;
    public static int flowIcon = me.daltazo.daltazo.R.drawable.flow_icon;
    public static int flowIconV2 = me.daltazo.daltazo.R.drawable.flow_icon_v2;
    public static int labelIcon = me.daltazo.daltazo.R.drawable.label_icon;
    public static int labelIconV2 = me.daltazo.daltazo.R.drawable.label_icon_v2;
    /**
     * The marker fields are listed in text sort order: markerIcon0, markerIcon1, then
     * markerIcon100 to markerIcon129, then markerIcon2 to markerIcon9, forty fields in all. There
     * is no array, so choosing a marker by number needs explicit code that maps the number to a
     * field.
     */
    public static int markerIcon0 = me.daltazo.daltazo.R.drawable.marker_icon0;
    public static int markerIcon1 = me.daltazo.daltazo.R.drawable.marker_icon1;
    /**
     * markerIcon100 to markerIcon129 cover thirty consecutive numbers.
     */
    public static int markerIcon100 = me.daltazo.daltazo.R.drawable.marker_icon100;
    public static int markerIcon101 = me.daltazo.daltazo.R.drawable.marker_icon101;
    public static int markerIcon102 = me.daltazo.daltazo.R.drawable.marker_icon102;
    public static int markerIcon103 = me.daltazo.daltazo.R.drawable.marker_icon103;
    public static int markerIcon104 = me.daltazo.daltazo.R.drawable.marker_icon104;
    public static int markerIcon105 = me.daltazo.daltazo.R.drawable.marker_icon105;
    public static int markerIcon106 = me.daltazo.daltazo.R.drawable.marker_icon106;
    public static int markerIcon107 = me.daltazo.daltazo.R.drawable.marker_icon107;
    public static int markerIcon108 = me.daltazo.daltazo.R.drawable.marker_icon108;
    public static int markerIcon109 = me.daltazo.daltazo.R.drawable.marker_icon109;
    public static int markerIcon110 = me.daltazo.daltazo.R.drawable.marker_icon110;
    public static int markerIcon111 = me.daltazo.daltazo.R.drawable.marker_icon111;
    public static int markerIcon112 = me.daltazo.daltazo.R.drawable.marker_icon112;
    public static int markerIcon113 = me.daltazo.daltazo.R.drawable.marker_icon113;
    public static int markerIcon114 = me.daltazo.daltazo.R.drawable.marker_icon114;
    public static int markerIcon115 = me.daltazo.daltazo.R.drawable.marker_icon115;
    public static int markerIcon116 = me.daltazo.daltazo.R.drawable.marker_icon116;
    public static int markerIcon117 = me.daltazo.daltazo.R.drawable.marker_icon117;
    public static int markerIcon118 = me.daltazo.daltazo.R.drawable.marker_icon118;
    public static int markerIcon119 = me.daltazo.daltazo.R.drawable.marker_icon119;
    public static int markerIcon120 = me.daltazo.daltazo.R.drawable.marker_icon120;
    public static int markerIcon121 = me.daltazo.daltazo.R.drawable.marker_icon121;
    public static int markerIcon122 = me.daltazo.daltazo.R.drawable.marker_icon122;
    public static int markerIcon123 = me.daltazo.daltazo.R.drawable.marker_icon123;
    public static int markerIcon124 = me.daltazo.daltazo.R.drawable.marker_icon124;
    public static int markerIcon125 = me.daltazo.daltazo.R.drawable.marker_icon125;
    public static int markerIcon126 = me.daltazo.daltazo.R.drawable.marker_icon126;
    public static int markerIcon127 = me.daltazo.daltazo.R.drawable.marker_icon127;
    public static int markerIcon128 = me.daltazo.daltazo.R.drawable.marker_icon128;
    public static int markerIcon129 = me.daltazo.daltazo.R.drawable.marker_icon129;
    /**
     * The list returns to single digits here, with markerIcon2 to markerIcon9 following
     * markerIcon129 because of the text ordering.
     */
    public static int markerIcon2 = me.daltazo.daltazo.R.drawable.marker_icon2;
    public static int markerIcon3 = me.daltazo.daltazo.R.drawable.marker_icon3;
    public static int markerIcon4 = me.daltazo.daltazo.R.drawable.marker_icon4;
    public static int markerIcon5 = me.daltazo.daltazo.R.drawable.marker_icon5;
    public static int markerIcon6 = me.daltazo.daltazo.R.drawable.marker_icon6;
    public static int markerIcon7 = me.daltazo.daltazo.R.drawable.marker_icon7;
    public static int markerIcon8 = me.daltazo.daltazo.R.drawable.marker_icon8;
    public static int markerIcon9 = me.daltazo.daltazo.R.drawable.marker_icon9;
    public static int mascot = me.daltazo.daltazo.R.drawable.mascot;
    public static int modeIcon = me.daltazo.daltazo.R.drawable.mode_icon;
    public static int modeIconV2 = me.daltazo.daltazo.R.drawable.mode_icon_v2;
    public static int notificationIcon = me.daltazo.daltazo.R.drawable.notification_icon;
    /**
     * Each phase icon has an Active partner, but the names are not built alike. phaseIcon pairs
     * with phaseIconActive and phaseIcon2 with phaseIcon2Active, while phaseIconV2 pairs with
     * phaseIconActiveV2, not with a phaseIconV2Active.
     */
    public static int phaseIcon = me.daltazo.daltazo.R.drawable.phase_icon;
    public static int phaseIcon2 = me.daltazo.daltazo.R.drawable.phase_icon2;
    public static int phaseIcon2Active = me.daltazo.daltazo.R.drawable.phase_icon2_active;
    public static int phaseIconActive = me.daltazo.daltazo.R.drawable.phase_icon_active;
    public static int phaseIconActiveV2 = me.daltazo.daltazo.R.drawable.phase_icon_active_v2;
    public static int phaseIconV2 = me.daltazo.daltazo.R.drawable.phase_icon_v2;
    /**
     * pregtestFirst and pregtestSecond each come in three ids: base, Alt and Selected.
     */
    public static int pregtestFirst = me.daltazo.daltazo.R.drawable.pregtest_first;
    public static int pregtestFirstAlt = me.daltazo.daltazo.R.drawable.pregtest_first_alt;
    public static int pregtestFirstSelected = me.daltazo.daltazo.R.drawable.pregtest_first_selected;
    public static int pregtestSecond = me.daltazo.daltazo.R.drawable.pregtest_second;
    public static int pregtestSecondAlt = me.daltazo.daltazo.R.drawable.pregtest_second_alt;
    public static int pregtestSecondSelected = me.daltazo.daltazo.R.drawable.pregtest_second_selected;
    public static int searchIcon = me.daltazo.daltazo.R.drawable.search_icon;
    /**
     * ViewIds also has a field named shareIcon, but that one holds a view id. Both are int, so the
     * compiler does not catch the wrong class being used.
     */
    public static int shareIcon = me.daltazo.daltazo.R.drawable.share_icon;
    public static int shareIconAlt = me.daltazo.daltazo.R.drawable.share_icon_alt;
    /**
     * There are three status icons, numbered 0 to 2.
     */
    public static int statusIcon0 = me.daltazo.daltazo.R.drawable.status_icon0;
    public static int statusIcon1 = me.daltazo.daltazo.R.drawable.status_icon1;
    public static int statusIcon2 = me.daltazo.daltazo.R.drawable.status_icon2;
    public static int submitIcon = me.daltazo.daltazo.R.drawable.submit_icon;
    public static int submitIconAlt = me.daltazo.daltazo.R.drawable.submit_icon_alt;
    /**
     * symbolIcon1 and symbolIcon2 each pair with an Active id.
     */
    public static int symbolIcon1 = me.daltazo.daltazo.R.drawable.symbol_icon1;
    public static int symbolIcon1Active = me.daltazo.daltazo.R.drawable.symbol_icon1_active;
    public static int symbolIcon2 = me.daltazo.daltazo.R.drawable.symbol_icon2;
    public static int symbolIcon2Active = me.daltazo.daltazo.R.drawable.symbol_icon2_active;
}
