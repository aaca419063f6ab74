/*
 * Gives view ids from the generated R.id class public static int names, for findViewById and
 * similar lookups. Each field is set once from its R.id constant when ViewIds is first used. None
 * is final, so a field cannot be a switch case label, and an assignment anywhere changes the value
 * for every later reader. The first run is named by letter in the order a to z, A to Z, then a0 to
 * Z0, a1 to Z1, and so on up to F4. After that, each name is the camel-case form of its id, for
 * example access_code_field becomes accessCodeField. An id finds a view only in a hierarchy whose
 * layout declares it; elsewhere findViewById returns null.
 */
package me.daltazo.daltazo;

/**
 * Abstract, with only static fields, so callers always write ViewIds.name and never create an
 * instance.
 */
public abstract class ViewIds {

    /**
     * To learn which view a letter field means, read its initialiser. The action_ ids occupy a to
     * A, then J, then R to U, and later X2 to Z2.
     */
    public static int a = me.daltazo.daltazo.R.id.action_my_messages_now;

    public static int b = me.daltazo.daltazo.R.id.action_settings;
    public static int c = me.daltazo.daltazo.R.id.action_send;
    public static int d = me.daltazo.daltazo.R.id.action_send_cur;
    public static int e = me.daltazo.daltazo.R.id.action_more;

    public static int f = me.daltazo.daltazo.R.id.action_private;
    public static int g = me.daltazo.daltazo.R.id.action_history;
    public static int h = me.daltazo.daltazo.R.id.action_all_messages;
    public static int i = me.daltazo.daltazo.R.id.action_favorite;
    public static int j = me.daltazo.daltazo.R.id.action_ignored;

    public static int k = me.daltazo.daltazo.R.id.action_add_mute;
    public static int l = me.daltazo.daltazo.R.id.action_messages_left;
    public static int m = me.daltazo.daltazo.R.id.action_messages_right;
    public static int n = me.daltazo.daltazo.R.id.action_info;
    public static int o = me.daltazo.daltazo.R.id.action_chat;

    public static int p = me.daltazo.daltazo.R.id.action_new_task;
    public static int q = me.daltazo.daltazo.R.id.action_new_photo;
    public static int r = me.daltazo.daltazo.R.id.action_new_gift;
    public static int s = me.daltazo.daltazo.R.id.action_share;
    public static int t = me.daltazo.daltazo.R.id.action_allow_resend;

    public static int u = me.daltazo.daltazo.R.id.action_new;
    public static int v = me.daltazo.daltazo.R.id.action_toys;
    public static int w = me.daltazo.daltazo.R.id.action_gifs;
    public static int x = me.daltazo.daltazo.R.id.action_tasks;
    public static int y = me.daltazo.daltazo.R.id.action_photos;
    public static int z = me.daltazo.daltazo.R.id.action_wishlist;

    public static int A = me.daltazo.daltazo.R.id.action_new_joystick;
    public static int B = me.daltazo.daltazo.R.id.nav_showcase;
    public static int C = me.daltazo.daltazo.R.id.nav_visitors;
    public static int D = me.daltazo.daltazo.R.id.nav_online;
    public static int E = me.daltazo.daltazo.R.id.nav_poll;
    public static int F = me.daltazo.daltazo.R.id.nav_chat;
    public static int G = me.daltazo.daltazo.R.id.nav_face;
    public static int H = me.daltazo.daltazo.R.id.nav_profile;
    public static int I = me.daltazo.daltazo.R.id.nav_paid;
    public static int J = me.daltazo.daltazo.R.id.action_battle;
    public static int K = me.daltazo.daltazo.R.id.nav_terms;
    public static int L = me.daltazo.daltazo.R.id.nav_apps;
    public static int M = me.daltazo.daltazo.R.id.nav_faq;
    public static int N = me.daltazo.daltazo.R.id.nav_settings;
    public static int O = me.daltazo.daltazo.R.id.nav_exit;
    public static int P = me.daltazo.daltazo.R.id.nav_open;
    public static int Q = me.daltazo.daltazo.R.id.nav_video_vip;

    /**
     * This field is named R, and inside the class a variable name takes precedence over the
     * generated R type. A plain R.id here would not compile, so every initialiser spells out
     * me.daltazo.daltazo.R in full.
     */
    public static int R = me.daltazo.daltazo.R.id.action_user_profile;
    public static int S = me.daltazo.daltazo.R.id.action_show_only_couple;
    public static int T = me.daltazo.daltazo.R.id.action_show_photo;
    public static int U = me.daltazo.daltazo.R.id.action_help;
    /**
     * Common names such as toolbar, container, list, title or progress can be declared by several
     * layouts and share one id value. findViewById returns the first match in the hierarchy it
     * searches, so searching from the nearest parent picks the intended view.
     */
    public static int V = me.daltazo.daltazo.R.id.toolbar;
    public static int W = me.daltazo.daltazo.R.id.tabs;
    public static int X = me.daltazo.daltazo.R.id.container;
    public static int Y = me.daltazo.daltazo.R.id.nav_view;

    public static int Z = me.daltazo.daltazo.R.id.radio_group;
    /**
     * a0 and the later field title both read R.id.title and so start equal. They are independent
     * fields, so assigning one does not change the other.
     */
    public static int a0 = me.daltazo.daltazo.R.id.title;
    public static int b0 = me.daltazo.daltazo.R.id.title_image;
    public static int c0 = me.daltazo.daltazo.R.id.finish;
    public static int d0 = me.daltazo.daltazo.R.id.settings;

    public static int e0 = me.daltazo.daltazo.R.id.cause;

    /**
     * f0 to q0 mix list and view ids in no name order: i0 is list, j0 list_i3, k0 list_i, p0
     * list_i2 and q0 list_i5. A neighbouring letter therefore does not mean a related id, and
     * list_i4 sits far away at U2.
     */
    public static int f0 = me.daltazo.daltazo.R.id.popup_one;
    public static int g0 = me.daltazo.daltazo.R.id.radio_random;
    public static int h0 = me.daltazo.daltazo.R.id.progress;
    public static int i0 = me.daltazo.daltazo.R.id.list;
    public static int j0 = me.daltazo.daltazo.R.id.list_i3;
    public static int k0 = me.daltazo.daltazo.R.id.list_i;
    public static int l0 = me.daltazo.daltazo.R.id.view_type;
    public static int m0 = me.daltazo.daltazo.R.id.list_m;
    public static int n0 = me.daltazo.daltazo.R.id.view_top;
    public static int o0 = me.daltazo.daltazo.R.id.view_bot;
    public static int p0 = me.daltazo.daltazo.R.id.list_i2;
    public static int q0 = me.daltazo.daltazo.R.id.list_i5;
    public static int r0 = me.daltazo.daltazo.R.id.pe_main;

    public static int s0 = me.daltazo.daltazo.R.id.text1;
    public static int t0 = me.daltazo.daltazo.R.id.text2;
    public static int u0 = me.daltazo.daltazo.R.id.text3;
    public static int v0 = me.daltazo.daltazo.R.id.check_option;
    public static int w0 = me.daltazo.daltazo.R.id.picture_small;

    /**
     * x0 to Y0 continue the pe_ ids that begin at r0. Y0 is pe_tt2, a different id from pe_tt in
     * O0.
     */
    public static int x0 = me.daltazo.daltazo.R.id.pe_top;
    public static int y0 = me.daltazo.daltazo.R.id.pe_bot;
    public static int z0 = me.daltazo.daltazo.R.id.pe_mesp;
    public static int A0 = me.daltazo.daltazo.R.id.pe_ctop;
    public static int B0 = me.daltazo.daltazo.R.id.pe_satop;

    public static int C0 = me.daltazo.daltazo.R.id.pe_spop;
    public static int D0 = me.daltazo.daltazo.R.id.pe_sepop;
    public static int E0 = me.daltazo.daltazo.R.id.pe_watop;
    public static int F0 = me.daltazo.daltazo.R.id.pe_wapop;
    public static int G0 = me.daltazo.daltazo.R.id.pe_spaid;
    public static int H0 = me.daltazo.daltazo.R.id.pe_mspaid;
    public static int I0 = me.daltazo.daltazo.R.id.pe_attop;
    public static int J0 = me.daltazo.daltazo.R.id.pe_sebot;
    public static int K0 = me.daltazo.daltazo.R.id.pe_tftop;
    public static int L0 = me.daltazo.daltazo.R.id.pe_tlist;
    public static int M0 = me.daltazo.daltazo.R.id.pe_aplist;
    public static int N0 = me.daltazo.daltazo.R.id.pe_timg;

    public static int O0 = me.daltazo.daltazo.R.id.pe_tt;
    public static int P0 = me.daltazo.daltazo.R.id.pe_atop;
    public static int Q0 = me.daltazo.daltazo.R.id.pe_cfem;
    public static int R0 = me.daltazo.daltazo.R.id.pe_cgem;
    public static int S0 = me.daltazo.daltazo.R.id.pe_wftop;
    public static int T0 = me.daltazo.daltazo.R.id.pe_wfpop;
    public static int U0 = me.daltazo.daltazo.R.id.pe_wgtop;
    public static int V0 = me.daltazo.daltazo.R.id.pe_wgpop;
    public static int W0 = me.daltazo.daltazo.R.id.pe_fsm;
    public static int X0 = me.daltazo.daltazo.R.id.pe_tick;
    public static int Y0 = me.daltazo.daltazo.R.id.pe_tt2;

    /**
     * Z0 to k1 hold pay and paid ids. paid, paid3 and paid2 sit at e1, f1 and k1, out of numeric
     * order.
     */
    public static int Z0 = me.daltazo.daltazo.R.id.pay_start;
    public static int a1 = me.daltazo.daltazo.R.id.pay_summary;
    public static int b1 = me.daltazo.daltazo.R.id.pay_prices;
    public static int c1 = me.daltazo.daltazo.R.id.pay_tool;
    public static int d1 = me.daltazo.daltazo.R.id.pay_credits;
    public static int e1 = me.daltazo.daltazo.R.id.paid;

    public static int f1 = me.daltazo.daltazo.R.id.paid3;
    public static int g1 = me.daltazo.daltazo.R.id.psd;
    public static int h1 = me.daltazo.daltazo.R.id.prices;
    public static int i1 = me.daltazo.daltazo.R.id.ltesp;
    public static int j1 = me.daltazo.daltazo.R.id.attch_panel;

    public static int k1 = me.daltazo.daltazo.R.id.paid2;
    /**
     * l1 to v1 are eleven input layout ids, with l1 taking the unnumbered one. input_layout_n
     * therefore sits n-1 letters after l1; for example, input_layout_5 is 4 letters on, at p1.
     */
    public static int l1 = me.daltazo.daltazo.R.id.input_layout;
    public static int m1 = me.daltazo.daltazo.R.id.input_layout_2;
    public static int n1 = me.daltazo.daltazo.R.id.input_layout_3;
    public static int o1 = me.daltazo.daltazo.R.id.input_layout_4;

    public static int p1 = me.daltazo.daltazo.R.id.input_layout_5;
    public static int q1 = me.daltazo.daltazo.R.id.input_layout_6;
    public static int r1 = me.daltazo.daltazo.R.id.input_layout_7;
    public static int s1 = me.daltazo.daltazo.R.id.input_layout_8;
    public static int t1 = me.daltazo.daltazo.R.id.input_layout_9;

    public static int u1 = me.daltazo.daltazo.R.id.input_layout_10;
    public static int v1 = me.daltazo.daltazo.R.id.input_layout_11;

    /**
     * w1 to W1 are balance ids with tg_balance_ ids mixed in at K1, L1, Q1, R1, S1 and U1. A
     * search by one prefix misses the other set.
     */
    public static int w1 = me.daltazo.daltazo.R.id.balance;
    public static int x1 = me.daltazo.daltazo.R.id.balance_type;
    public static int y1 = me.daltazo.daltazo.R.id.balance_time;
    public static int z1 = me.daltazo.daltazo.R.id.balance_live_time;
    public static int A1 = me.daltazo.daltazo.R.id.balance_ext_cloose;

    public static int B1 = me.daltazo.daltazo.R.id.balance_greet;
    public static int C1 = me.daltazo.daltazo.R.id.balance_greet_input;
    public static int D1 = me.daltazo.daltazo.R.id.balance_feed;
    public static int E1 = me.daltazo.daltazo.R.id.balance_help;
    public static int F1 = me.daltazo.daltazo.R.id.balance_vmail;

    public static int G1 = me.daltazo.daltazo.R.id.balance_show;
    public static int H1 = me.daltazo.daltazo.R.id.balance_info;
    public static int I1 = me.daltazo.daltazo.R.id.balance_timer;
    public static int J1 = me.daltazo.daltazo.R.id.balance_mms;
    public static int K1 = me.daltazo.daltazo.R.id.tg_balance_imports;

    public static int L1 = me.daltazo.daltazo.R.id.tg_balance_commands;
    public static int M1 = me.daltazo.daltazo.R.id.balance_stat;
    public static int N1 = me.daltazo.daltazo.R.id.balance_resend;
    public static int O1 = me.daltazo.daltazo.R.id.balance_lang;
    public static int P1 = me.daltazo.daltazo.R.id.balance_lang2;

    public static int Q1 = me.daltazo.daltazo.R.id.tg_balance_push;
    public static int R1 = me.daltazo.daltazo.R.id.tg_balance_misc;
    public static int S1 = me.daltazo.daltazo.R.id.tg_balance_comet;
    public static int T1 = me.daltazo.daltazo.R.id.balance_mon;
    public static int U1 = me.daltazo.daltazo.R.id.tg_balance_debug;

    public static int V1 = me.daltazo.daltazo.R.id.balance_voip;
    public static int W1 = me.daltazo.daltazo.R.id.balance_rel;

    /**
     * X1 to a2 hold the unnumbered key_label and then key_label_2 to key_label_4, with the letters
     * wrapping from Z1 to a2 in the middle.
     */
    public static int X1 = me.daltazo.daltazo.R.id.key_label;
    public static int Y1 = me.daltazo.daltazo.R.id.key_label_2;
    public static int Z1 = me.daltazo.daltazo.R.id.key_label_3;
    public static int a2 = me.daltazo.daltazo.R.id.key_label_4;

    public static int b2 = me.daltazo.daltazo.R.id.talkers;
    public static int c2 = me.daltazo.daltazo.R.id.vmail;
    public static int d2 = me.daltazo.daltazo.R.id.vmail_holder;
    public static int e2 = me.daltazo.daltazo.R.id.vmail_counter;
    public static int f2 = me.daltazo.daltazo.R.id.msg_pop;

    public static int g2 = me.daltazo.daltazo.R.id.chat_title;
    public static int h2 = me.daltazo.daltazo.R.id.chat_status;
    public static int i2 = me.daltazo.daltazo.R.id.chat_title2;
    public static int j2 = me.daltazo.daltazo.R.id.buys_holder;
    public static int k2 = me.daltazo.daltazo.R.id.buys_holder2;

    public static int l2 = me.daltazo.daltazo.R.id.buys;
    public static int m2 = me.daltazo.daltazo.R.id.chat_info;
    public static int n2 = me.daltazo.daltazo.R.id.photo_noise;
    public static int o2 = me.daltazo.daltazo.R.id.counter;
    public static int p2 = me.daltazo.daltazo.R.id.list_sf;

    public static int q2 = me.daltazo.daltazo.R.id.btn_prev;
    public static int r2 = me.daltazo.daltazo.R.id.btn_next;
    public static int s2 = me.daltazo.daltazo.R.id.pager;

    public static int t2 = me.daltazo.daltazo.R.id.cover;
    public static int u2 = me.daltazo.daltazo.R.id.cover2;
    public static int v2 = me.daltazo.daltazo.R.id.cat_main;
    public static int w2 = me.daltazo.daltazo.R.id.list_cat;

    public static int x2 = me.daltazo.daltazo.R.id.nick;
    public static int y2 = me.daltazo.daltazo.R.id.how_view_pb;
    public static int z2 = me.daltazo.daltazo.R.id.how_view;
    public static int A2 = me.daltazo.daltazo.R.id.peer_pb;
    public static int B2 = me.daltazo.daltazo.R.id.peer;

    public static int C2 = me.daltazo.daltazo.R.id.list_c;
    public static int D2 = me.daltazo.daltazo.R.id.list_f;
    public static int E2 = me.daltazo.daltazo.R.id.settings_scroll;
    public static int F2 = me.daltazo.daltazo.R.id.list_sp;

    public static int G2 = me.daltazo.daltazo.R.id.psn;
    public static int H2 = me.daltazo.daltazo.R.id.main_scroll;
    public static int I2 = me.daltazo.daltazo.R.id.btn_chat;
    public static int J2 = me.daltazo.daltazo.R.id.pay_buttons;
    public static int K2 = me.daltazo.daltazo.R.id.pay_all;

    public static int L2 = me.daltazo.daltazo.R.id.app_body;
    public static int M2 = me.daltazo.daltazo.R.id.app_footer;
    public static int N2 = me.daltazo.daltazo.R.id.app_header;
    public static int O2 = me.daltazo.daltazo.R.id.list_v;
    public static int P2 = me.daltazo.daltazo.R.id.privates;

    public static int Q2 = me.daltazo.daltazo.R.id.tabs_main;
    public static int R2 = me.daltazo.daltazo.R.id.pager_tasks;
    public static int S2 = me.daltazo.daltazo.R.id.progress_container;
    public static int T2 = me.daltazo.daltazo.R.id.privates_main;
    public static int U2 = me.daltazo.daltazo.R.id.list_i4;

    public static int V2 = me.daltazo.daltazo.R.id.ma;
    public static int W2 = me.daltazo.daltazo.R.id.perform_bot;

    /**
     * After the run had moved on to other ids, X2 to Z2 go back to action_ ids.
     */
    public static int X2 = me.daltazo.daltazo.R.id.action_slideshow_settings;
    public static int Y2 = me.daltazo.daltazo.R.id.action_edit;
    public static int Z2 = me.daltazo.daltazo.R.id.action_cancel;

    public static int a3 = me.daltazo.daltazo.R.id.card;

    public static int b3 = me.daltazo.daltazo.R.id.card_amount;
    public static int c3 = me.daltazo.daltazo.R.id.card_op;
    public static int d3 = me.daltazo.daltazo.R.id.card_num;
    public static int e3 = me.daltazo.daltazo.R.id.wmid;

    public static int f3 = me.daltazo.daltazo.R.id.purse;

    public static int g3 = me.daltazo.daltazo.R.id.currency;
    public static int h3 = me.daltazo.daltazo.R.id.account;
    public static int i3 = me.daltazo.daltazo.R.id.pin;

    public static int j3 = me.daltazo.daltazo.R.id.currency_list;
    public static int k3 = me.daltazo.daltazo.R.id.show_balance;
    public static int l3 = me.daltazo.daltazo.R.id.meta_b;

    /**
     * m3 to y3 are thirteen consecutive stars_ ids; each field still has to match its own resource
     * name exactly.
     */
    public static int m3 = me.daltazo.daltazo.R.id.stars_now;
    public static int n3 = me.daltazo.daltazo.R.id.stars_cost;
    public static int o3 = me.daltazo.daltazo.R.id.stars_note;

    public static int p3 = me.daltazo.daltazo.R.id.stars_p;
    public static int q3 = me.daltazo.daltazo.R.id.stars_sms_p;
    public static int r3 = me.daltazo.daltazo.R.id.stars_crd_p;
    public static int s3 = me.daltazo.daltazo.R.id.stars_web_p;
    public static int t3 = me.daltazo.daltazo.R.id.stars_mts;

    public static int u3 = me.daltazo.daltazo.R.id.stars_beeline;
    public static int v3 = me.daltazo.daltazo.R.id.stars_megafon;
    public static int w3 = me.daltazo.daltazo.R.id.stars_tele;
    public static int x3 = me.daltazo.daltazo.R.id.stars_mobile;
    public static int y3 = me.daltazo.daltazo.R.id.stars_sms_note;

    public static int z3 = me.daltazo.daltazo.R.id.paidbox_field;
    public static int A3 = me.daltazo.daltazo.R.id.credit_carts;

    public static int B3 = me.daltazo.daltazo.R.id.cc_mc;
    public static int C3 = me.daltazo.daltazo.R.id.cc_vsa;
    public static int D3 = me.daltazo.daltazo.R.id.paidbox_pays;
    public static int E3 = me.daltazo.daltazo.R.id.list_pb;

    public static int F3 = me.daltazo.daltazo.R.id.paidbox_list;
    public static int G3 = me.daltazo.daltazo.R.id.paidbox_pin_holder;
    public static int H3 = me.daltazo.daltazo.R.id.paidbox_pin;
    public static int I3 = me.daltazo.daltazo.R.id.paybx_box;
    public static int J3 = me.daltazo.daltazo.R.id.privates_holder;

    /**
     * The privates ids are spread out: privates at P2, privates_main at T2, privates_holder at J3,
     * and the two close ids here at K3 and L3.
     */
    public static int K3 = me.daltazo.daltazo.R.id.privates_close2;
    public static int L3 = me.daltazo.daltazo.R.id.privates_close3;

    public static int M3 = me.daltazo.daltazo.R.id.half;
    public static int N3 = me.daltazo.daltazo.R.id.practer;
    public static int O3 = me.daltazo.daltazo.R.id.progress_choice;
    public static int P3 = me.daltazo.daltazo.R.id.result_choice;
    public static int Q3 = me.daltazo.daltazo.R.id.choice;

    public static int R3 = me.daltazo.daltazo.R.id.approve;
    public static int S3 = me.daltazo.daltazo.R.id.pay_one;
    public static int T3 = me.daltazo.daltazo.R.id.scroll_main;
    public static int U3 = me.daltazo.daltazo.R.id.send;
    public static int V3 = me.daltazo.daltazo.R.id.nav_buy_tokens;

    /**
     * X3 and Z3 read ids whose resource names are already camelCase (acceptVideo, acceptVideo2),
     * unlike the snake_case ids around them, so the R.id spelling differs in style.
     */
    public static int W3 = me.daltazo.daltazo.R.id.video_preview;
    public static int X3 = me.daltazo.daltazo.R.id.acceptVideo;
    public static int Y3 = me.daltazo.daltazo.R.id.acceptVoice;
    public static int Z3 = me.daltazo.daltazo.R.id.acceptVideo2;
    public static int a4 = me.daltazo.daltazo.R.id.name;

    public static int b4 = me.daltazo.daltazo.R.id.zhruk_grid;
    public static int c4 = me.daltazo.daltazo.R.id.tw2;
    public static int d4 = me.daltazo.daltazo.R.id.holder_lock;
    public static int e4 = me.daltazo.daltazo.R.id.tw_lock;
    public static int f4 = me.daltazo.daltazo.R.id.holder_lock_2;

    public static int g4 = me.daltazo.daltazo.R.id.tw_lock_2;
    public static int h4 = me.daltazo.daltazo.R.id.banner;

    /**
     * j4 to m4 hold divider and divider_2 to divider_4; the prefixed divider ids follow from n4 to
     * r4.
     */
    public static int i4 = me.daltazo.daltazo.R.id.guide_bottom;
    public static int j4 = me.daltazo.daltazo.R.id.divider;
    public static int k4 = me.daltazo.daltazo.R.id.divider_2;
    public static int l4 = me.daltazo.daltazo.R.id.divider_3;
    public static int m4 = me.daltazo.daltazo.R.id.divider_4;

    public static int n4 = me.daltazo.daltazo.R.id.main_divider;
    public static int o4 = me.daltazo.daltazo.R.id.main_divider2;
    public static int p4 = me.daltazo.daltazo.R.id.gift_divider;
    public static int q4 = me.daltazo.daltazo.R.id.gift_divider2;
    public static int r4 = me.daltazo.daltazo.R.id.video_divider;

    public static int s4 = me.daltazo.daltazo.R.id.button_bar;
    public static int t4 = me.daltazo.daltazo.R.id.smiles_panel;
    public static int u4 = me.daltazo.daltazo.R.id.contact_item;
    public static int v4 = me.daltazo.daltazo.R.id.photo_item;
    public static int w4 = me.daltazo.daltazo.R.id.photo;

    /**
     * From x4 to F4 the ids have short names, which are used as they stand; only C4 has a longer
     * one.
     */
    public static int x4 = me.daltazo.daltazo.R.id.tw;
    public static int y4 = me.daltazo.daltazo.R.id.bgr;
    public static int z4 = me.daltazo.daltazo.R.id.img;
    public static int A4 = me.daltazo.daltazo.R.id.ico;
    public static int B4 = me.daltazo.daltazo.R.id.ico_lock;

    public static int C4 = me.daltazo.daltazo.R.id.recipient;
    public static int D4 = me.daltazo.daltazo.R.id.na;
    public static int E4 = me.daltazo.daltazo.R.id.ne;
    public static int F4 = me.daltazo.daltazo.R.id.sp;

    // Descriptive names that the screens read.
    public static int accessCodeField = me.daltazo.daltazo.R.id.access_code_field;
    /**
     * Three access ids follow accessCodeField (panel, row, switch), and the age ids that come next
     * are unrelated to them despite the nearby names.
     */
    public static int accessPanel = me.daltazo.daltazo.R.id.access_panel;
    public static int accessRow = me.daltazo.daltazo.R.id.access_row;
    public static int accessSwitch = me.daltazo.daltazo.R.id.access_switch;
    public static int ageDaysText = me.daltazo.daltazo.R.id.age_days_text;
    public static int agePicker = me.daltazo.daltazo.R.id.age_picker;
    public static int ageWeeksText = me.daltazo.daltazo.R.id.age_weeks_text;
    public static int backButton = me.daltazo.daltazo.R.id.back_button;
    public static int bodyText = me.daltazo.daltazo.R.id.body_text;
    public static int bubbleCanvas = me.daltazo.daltazo.R.id.bubble_canvas;
    public static int buyButton = me.daltazo.daltazo.R.id.buy_button;
    public static int buyPriceView = me.daltazo.daltazo.R.id.buy_price_view;
    public static int calendarButton = me.daltazo.daltazo.R.id.calendar_button;
    public static int caption = me.daltazo.daltazo.R.id.caption;
    public static int chatSwitch = me.daltazo.daltazo.R.id.chat_switch;
    public static int clearNoteButton = me.daltazo.daltazo.R.id.clear_note_button;
    public static int codeField = me.daltazo.daltazo.R.id.code_field;
    /**
     * confirmCancel/confirmOk, dialogCancel/dialogOk and dialogCancelButton/dialogOkButton are
     * three separate pairs of ids. A screen must use the pair its layout declares, because the
     * other pairs find nothing there and give null.
     */
    public static int confirmCancel = me.daltazo.daltazo.R.id.confirm_cancel;
    public static int confirmMessage = me.daltazo.daltazo.R.id.confirm_message;
    public static int confirmOk = me.daltazo.daltazo.R.id.confirm_ok;
    public static int content = me.daltazo.daltazo.R.id.content;
    public static int cycleLength = me.daltazo.daltazo.R.id.cycle_length;
    public static int dateText = me.daltazo.daltazo.R.id.date_text;
    public static int day = me.daltazo.daltazo.R.id.day;
    public static int dayTextView = me.daltazo.daltazo.R.id.day_text_view;
    public static int dayTitle = me.daltazo.daltazo.R.id.day_title;
    public static int deleteButton = me.daltazo.daltazo.R.id.delete_button;
    public static int dialogButton = me.daltazo.daltazo.R.id.dialog_button;
    public static int dialogCancel = me.daltazo.daltazo.R.id.dialog_cancel;
    public static int dialogCancelButton = me.daltazo.daltazo.R.id.dialog_cancel_button;
    public static int dialogCloseButton = me.daltazo.daltazo.R.id.dialog_close_button;
    /**
     * dialogLine1 to dialogLine3 are three numbered ids, each looked up on its own.
     */
    public static int dialogLine1 = me.daltazo.daltazo.R.id.dialog_line1;
    public static int dialogLine2 = me.daltazo.daltazo.R.id.dialog_line2;
    public static int dialogLine3 = me.daltazo.daltazo.R.id.dialog_line3;
    public static int dialogMessage = me.daltazo.daltazo.R.id.dialog_message;
    public static int dialogOk = me.daltazo.daltazo.R.id.dialog_ok;
    public static int dialogOkButton = me.daltazo.daltazo.R.id.dialog_ok_button;
    public static int dialogText = me.daltazo.daltazo.R.id.dialog_text;
    public static int dialogTitle = me.daltazo.daltazo.R.id.dialog_title;
    /**
     * Diary is one of five groups (diary, fertile, period, periodLate, pill) that each have Body,
     * Header, Picker, Section and Switch ids. Diary also adds Button and List.
     */
    public static int diaryBody = me.daltazo.daltazo.R.id.diary_body;
    public static int diaryButton = me.daltazo.daltazo.R.id.diary_button;
    public static int diaryHeader = me.daltazo.daltazo.R.id.diary_header;
    public static int diaryList = me.daltazo.daltazo.R.id.diary_list;
    public static int diaryPicker = me.daltazo.daltazo.R.id.diary_picker;
    public static int diarySection = me.daltazo.daltazo.R.id.diary_section;
    public static int diarySwitch = me.daltazo.daltazo.R.id.diary_switch;
    public static int dueDate = me.daltazo.daltazo.R.id.due_date;
    public static int emailButton = me.daltazo.daltazo.R.id.email_button;
    public static int emailField = me.daltazo.daltazo.R.id.email_field;
    public static int emailIcon = me.daltazo.daltazo.R.id.email_icon;
    public static int endLabel = me.daltazo.daltazo.R.id.end_label;
    public static int entryIcon = me.daltazo.daltazo.R.id.entry_icon;
    public static int entryLabel = me.daltazo.daltazo.R.id.entry_label;
    public static int entryList = me.daltazo.daltazo.R.id.entry_list;
    public static int exchangeText = me.daltazo.daltazo.R.id.exchange_text;
    public static int extraTip = me.daltazo.daltazo.R.id.extra_tip;
    /**
     * Besides the shared five, the fertile group adds a DateText id.
     */
    public static int fertileBody = me.daltazo.daltazo.R.id.fertile_body;
    public static int fertileDateText = me.daltazo.daltazo.R.id.fertile_date_text;
    public static int fertileHeader = me.daltazo.daltazo.R.id.fertile_header;
    public static int fertilePicker = me.daltazo.daltazo.R.id.fertile_picker;
    public static int fertileSection = me.daltazo.daltazo.R.id.fertile_section;
    public static int fertileSwitch = me.daltazo.daltazo.R.id.fertile_switch;
    public static int fluidSwitch = me.daltazo.daltazo.R.id.fluid_switch;
    public static int fractionPicker = me.daltazo.daltazo.R.id.fraction_picker;
    public static int googleIcon = me.daltazo.daltazo.R.id.google_icon;
    public static int googleSignIn = me.daltazo.daltazo.R.id.google_sign_in;
    public static int graphButton = me.daltazo.daltazo.R.id.graph_button;
    public static int greetText = me.daltazo.daltazo.R.id.greet_text;
    public static int greetTextAlt = me.daltazo.daltazo.R.id.greet_text_alt;
    public static int header = me.daltazo.daltazo.R.id.header;
    public static int headerDate = me.daltazo.daltazo.R.id.header_date;
    public static int headerStatus = me.daltazo.daltazo.R.id.header_status;
    public static int headText = me.daltazo.daltazo.R.id.head_text;
    public static int helpList = me.daltazo.daltazo.R.id.help_list;
    public static int hintText = me.daltazo.daltazo.R.id.hint_text;
    public static int historyButton = me.daltazo.daltazo.R.id.history_button;
    public static int historyChart = me.daltazo.daltazo.R.id.history_chart;
    public static int historyList = me.daltazo.daltazo.R.id.history_list;
    public static int historySubtitle = me.daltazo.daltazo.R.id.history_subtitle;
    public static int historyTitle = me.daltazo.daltazo.R.id.history_title;
    public static int infoButton = me.daltazo.daltazo.R.id.info_button;
    public static int integerPicker = me.daltazo.daltazo.R.id.integer_picker;
    /**
     * Each plan size (small, medium, large) has three ids: a base one, a Price one and a Tokens
     * one.
     */
    public static int largePlan = me.daltazo.daltazo.R.id.large_plan;
    public static int largePlanPrice = me.daltazo.daltazo.R.id.large_plan_price;
    public static int largePlanTokens = me.daltazo.daltazo.R.id.large_plan_tokens;
    public static int mainLayout = me.daltazo.daltazo.R.id.main_layout;
    public static int mediumPlan = me.daltazo.daltazo.R.id.medium_plan;
    public static int mediumPlanPrice = me.daltazo.daltazo.R.id.medium_plan_price;
    public static int mediumPlanTokens = me.daltazo.daltazo.R.id.medium_plan_tokens;
    public static int messageSwitch = me.daltazo.daltazo.R.id.message_switch;
    public static int monthList = me.daltazo.daltazo.R.id.month_list;
    public static int monthTitle = me.daltazo.daltazo.R.id.month_title;
    public static int monthView = me.daltazo.daltazo.R.id.month_view;
    public static int moodButton = me.daltazo.daltazo.R.id.mood_button;
    public static int nameText = me.daltazo.daltazo.R.id.name_text;
    public static int navigation = me.daltazo.daltazo.R.id.navigation;
    public static int noteEditText = me.daltazo.daltazo.R.id.note_edit_text;
    public static int onboardImage = me.daltazo.daltazo.R.id.onboard_image;
    /**
     * There are six onboard text ids, numbered 1 to 6, alongside the single onboardImage and the
     * four onboard page layouts in LayoutIds.
     */
    public static int onboardText1 = me.daltazo.daltazo.R.id.onboard_text1;
    public static int onboardText2 = me.daltazo.daltazo.R.id.onboard_text2;
    public static int onboardText3 = me.daltazo.daltazo.R.id.onboard_text3;
    public static int onboardText4 = me.daltazo.daltazo.R.id.onboard_text4;
    public static int onboardText5 = me.daltazo.daltazo.R.id.onboard_text5;
    public static int onboardText6 = me.daltazo.daltazo.R.id.onboard_text6;
    public static int openButton = me.daltazo.daltazo.R.id.open_button;
    public static int optionCycleStart = me.daltazo.daltazo.R.id.option_cycle_start;
    public static int optionFertile = me.daltazo.daltazo.R.id.option_fertile;
    public static int optionMyDay = me.daltazo.daltazo.R.id.option_my_day;
    public static int optionsHeader = me.daltazo.daltazo.R.id.options_header;
    public static int optionsScroll = me.daltazo.daltazo.R.id.options_scroll;
    public static int overlay = me.daltazo.daltazo.R.id.overlay;
    public static int ovutestSwitch = me.daltazo.daltazo.R.id.ovutest_switch;
    public static int pageContainer = me.daltazo.daltazo.R.id.page_container;
    public static int parentLayout = me.daltazo.daltazo.R.id.parent_layout;
    public static int passCodePrompt = me.daltazo.daltazo.R.id.pass_code_prompt;
    public static int passCodeView = me.daltazo.daltazo.R.id.pass_code_view;
    /**
     * The period group and the periodLate group below share a name prefix but are separate sets of
     * five. A search by the period prefix picks up both, plus periodLength.
     */
    public static int periodBody = me.daltazo.daltazo.R.id.period_body;
    public static int periodHeader = me.daltazo.daltazo.R.id.period_header;
    /**
     * periodLate carries the same five ids as the other groups: Body, Header, Picker, Section and
     * Switch.
     */
    public static int periodLateBody = me.daltazo.daltazo.R.id.period_late_body;
    public static int periodLateHeader = me.daltazo.daltazo.R.id.period_late_header;
    public static int periodLatePicker = me.daltazo.daltazo.R.id.period_late_picker;
    public static int periodLateSection = me.daltazo.daltazo.R.id.period_late_section;
    public static int periodLateSwitch = me.daltazo.daltazo.R.id.period_late_switch;
    /**
     * periodLength and cycleLength are separate ids and are read independently.
     */
    public static int periodLength = me.daltazo.daltazo.R.id.period_length;
    public static int periodPicker = me.daltazo.daltazo.R.id.period_picker;
    public static int periodSection = me.daltazo.daltazo.R.id.period_section;
    public static int periodSwitch = me.daltazo.daltazo.R.id.period_switch;
    public static int phoneButton = me.daltazo.daltazo.R.id.phone_button;
    public static int phoneIcon = me.daltazo.daltazo.R.id.phone_icon;
    public static int pickerCancelButton = me.daltazo.daltazo.R.id.picker_cancel_button;
    public static int pickerContainer = me.daltazo.daltazo.R.id.picker_container;
    public static int pickerOkButton = me.daltazo.daltazo.R.id.picker_ok_button;
    public static int pickerTitle = me.daltazo.daltazo.R.id.picker_title;
    /**
     * pill is the last of the five groups with Body, Header, Picker, Section and Switch ids.
     */
    public static int pillBody = me.daltazo.daltazo.R.id.pill_body;
    public static int pillHeader = me.daltazo.daltazo.R.id.pill_header;
    public static int pillPicker = me.daltazo.daltazo.R.id.pill_picker;
    public static int pillSection = me.daltazo.daltazo.R.id.pill_section;
    public static int pillSwitch = me.daltazo.daltazo.R.id.pill_switch;
    public static int playedIcon = me.daltazo.daltazo.R.id.played_icon;
    public static int prefsContent = me.daltazo.daltazo.R.id.prefs_content;
    public static int pregtestSwitch = me.daltazo.daltazo.R.id.pregtest_switch;
    public static int progressIndicator = me.daltazo.daltazo.R.id.progress_indicator;
    public static int quizSwitch = me.daltazo.daltazo.R.id.quiz_switch;
    /**
     * In a RadioGroup, getCheckedRadioButtonId returns one of these ids, or -1 when nothing is
     * checked. radioNone is a button id of its own and is never that -1.
     */
    public static int radioNone = me.daltazo.daltazo.R.id.radio_none;
    public static int radioTypeFour = me.daltazo.daltazo.R.id.radio_type_four;
    public static int radioTypeOne = me.daltazo.daltazo.R.id.radio_type_one;
    public static int radioTypeThree = me.daltazo.daltazo.R.id.radio_type_three;
    public static int radioTypeTwo = me.daltazo.daltazo.R.id.radio_type_two;
    public static int result = me.daltazo.daltazo.R.id.result;
    /**
     * The reveal ids come in several forms (reveal, revealCover, revealLayout, revealView);
     * webRevealView and writeRevealView further down are separate ids.
     */
    public static int reveal = me.daltazo.daltazo.R.id.reveal;
    public static int revealCover = me.daltazo.daltazo.R.id.reveal_cover;
    public static int revealLayout = me.daltazo.daltazo.R.id.reveal_layout;
    public static int revealView = me.daltazo.daltazo.R.id.reveal_view;
    public static int rootView = me.daltazo.daltazo.R.id.root_view;
    public static int rowToggle = me.daltazo.daltazo.R.id.row_toggle;
    public static int saveNoteButton = me.daltazo.daltazo.R.id.save_note_button;
    public static int searchButton = me.daltazo.daltazo.R.id.search_button;
    public static int searchInput = me.daltazo.daltazo.R.id.search_input;
    public static int selectAgeButton = me.daltazo.daltazo.R.id.select_age_button;
    public static int setupButton = me.daltazo.daltazo.R.id.setup_button;
    public static int sexSwitch = me.daltazo.daltazo.R.id.sex_switch;
    /**
     * DrawableIds also has a field named shareIcon, but that one holds a drawable id. Both are
     * int, so using the wrong class compiles and fails only at run time.
     */
    public static int shareIcon = me.daltazo.daltazo.R.id.share_icon;
    public static int shopButton = me.daltazo.daltazo.R.id.shop_button;
    /**
     * These are the small plan's three ids; the medium and large plans above follow the same base,
     * Price and Tokens pattern.
     */
    public static int smallPlan = me.daltazo.daltazo.R.id.small_plan;
    public static int smallPlanPrice = me.daltazo.daltazo.R.id.small_plan_price;
    public static int smallPlanTokens = me.daltazo.daltazo.R.id.small_plan_tokens;
    public static int startButton = me.daltazo.daltazo.R.id.start_button;
    public static int startDate = me.daltazo.daltazo.R.id.start_date;
    public static int startLabel = me.daltazo.daltazo.R.id.start_label;
    public static int startOptionsGroup = me.daltazo.daltazo.R.id.start_options_group;
    /**
     * There are three status ids (date, text, view), separate from headerStatus and statusIcon0 to
     * statusIcon2 in DrawableIds.
     */
    public static int statusDate = me.daltazo.daltazo.R.id.status_date;
    public static int statusText = me.daltazo.daltazo.R.id.status_text;
    public static int statusView = me.daltazo.daltazo.R.id.status_view;
    public static int submitButton = me.daltazo.daltazo.R.id.submit_button;
    public static int summary = me.daltazo.daltazo.R.id.summary;
    public static int summaryDate = me.daltazo.daltazo.R.id.summary_date;
    public static int summaryTip = me.daltazo.daltazo.R.id.summary_tip;
    public static int thanksButton = me.daltazo.daltazo.R.id.thanks_button;
    public static int timeText = me.daltazo.daltazo.R.id.time_text;
    /**
     * tip, tipActions, tipDivider, tipSummary, summaryTip and tipsButton are six distinct ids.
     * summaryTip sits under summary, and tipsButton has an extra s.
     */
    public static int tip = me.daltazo.daltazo.R.id.tip;
    public static int tipActions = me.daltazo.daltazo.R.id.tip_actions;
    public static int tipDivider = me.daltazo.daltazo.R.id.tip_divider;
    public static int tipsButton = me.daltazo.daltazo.R.id.tips_button;
    public static int tipSummary = me.daltazo.daltazo.R.id.tip_summary;
    /**
     * Holds the same starting value as a0, but the two fields are independent.
     */
    public static int title = me.daltazo.daltazo.R.id.title;
    public static int titleDivider = me.daltazo.daltazo.R.id.title_divider;
    public static int titleText = me.daltazo.daltazo.R.id.title_text;
    public static int tokensText = me.daltazo.daltazo.R.id.tokens_text;
    public static int trashButton = me.daltazo.daltazo.R.id.trash_button;
    public static int unitToggleLayout = me.daltazo.daltazo.R.id.unit_toggle_layout;
    public static int verifyOverlay = me.daltazo.daltazo.R.id.verify_overlay;
    /**
     * There are five video ids for author, list, row, thumb and title, separate from videoItem and
     * videoActivity in LayoutIds.
     */
    public static int videoAuthor = me.daltazo.daltazo.R.id.video_author;
    public static int videoList = me.daltazo.daltazo.R.id.video_list;
    public static int videoRow = me.daltazo.daltazo.R.id.video_row;
    public static int videoThumb = me.daltazo.daltazo.R.id.video_thumb;
    public static int videoTitle = me.daltazo.daltazo.R.id.video_title;
    public static int watchButton = me.daltazo.daltazo.R.id.watch_button;
    public static int watchPriceView = me.daltazo.daltazo.R.id.watch_price_view;
    public static int webRevealView = me.daltazo.daltazo.R.id.web_reveal_view;
    public static int webView = me.daltazo.daltazo.R.id.web_view;
    public static int week = me.daltazo.daltazo.R.id.week;
    public static int writeRevealView = me.daltazo.daltazo.R.id.write_reveal_view;
    public static int yearText = me.daltazo.daltazo.R.id.year_text;
}
