/*
 * Holds 803 public int constants, one per name, which code passes around as drawable resource IDs
 * instead of using names. Every value has the upper half 0x7f07. The lower half rises by exactly
 * one from 0x0006 to 0x0328 as the names go in ASCII order, so a value's position follows only
 * from where its name sorts among the others. No field is changed at run time and nothing is
 * computed: callers only read the constants, and no call order or shared mutable state exists.
 */
package com.torravel.foreign;

/**
 * Being final with only a private constructor, the class serves purely as a namespace for static
 * constants and cannot be subclassed or instantiated. Because each field is a static final int set
 * from a constant, Java treats it as a compile-time constant. A caller therefore gets the number
 * fixed into its own compiled code and can use these names as switch case labels. It also means
 * that changing a value here does not reach callers until they are compiled again.
 */
public final class R$drawable {
    /**
     * Lowest value in the class: 0x7f070006 is 2131165190 in decimal, the form a log or debugger
     * usually prints. Every value has 0x7f as its top byte, so all of them are positive ints and
     * none equals zero. A caller's 0 or -1 "no drawable" marker can therefore never match any of
     * them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    /**
     * The _000 and _015 frame names compare character by character, so _000 gets 0x7f07000a and
     * _015 gets 0x7f07000b. The same holds for the radio pair two lines below at 0x0f and 0x10.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
    public static final int abc_btn_colored_material = 0x7f07000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
    public static final int abc_btn_radio_material = 0x7f07000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
    /**
     * Both suffixes have five digits, so text order and numeric order agree: _00001 is 0x7f070011
     * and _00012 is 0x7f070012. A suffix of a different width would not keep this.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
    public static final int abc_cab_background_internal_bg = 0x7f070013;
    public static final int abc_cab_background_top_material = 0x7f070014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
    public static final int abc_control_background_material = 0x7f070016;
    public static final int abc_dialog_material_background = 0x7f070017;
    public static final int abc_edit_text_material = 0x7f070018;
    public static final int abc_ic_ab_back_material = 0x7f070019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
    public static final int abc_ic_clear_material = 0x7f07001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_go_search_api_material = 0x7f07001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_menu_overflow_material = 0x7f070020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
    public static final int abc_ic_search_api_material = 0x7f070024;
    /**
     * The three star sizes come in text order 16, 36, 48 at 0x25, 0x26 and 0x27. The half-star set
     * repeats the same sizes three places later. For example, abc_ic_star_half_black_16dp is
     * 0x7f070028, which is abc_ic_star_black_16dp (0x7f070025) plus 3.
     */
    public static final int abc_ic_star_black_16dp = 0x7f070025;
    public static final int abc_ic_star_black_36dp = 0x7f070026;
    public static final int abc_ic_star_black_48dp = 0x7f070027;
    public static final int abc_ic_star_half_black_16dp = 0x7f070028;
    public static final int abc_ic_star_half_black_36dp = 0x7f070029;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
    public static final int abc_ic_voice_search_api_material = 0x7f07002b;
    /**
     * The dark and light variants of each holo item sit next to each other, and "dark" sorts
     * before "light". The light value is therefore always the dark value plus one: 0x2c and 0x2d
     * here.
     */
    public static final int abc_item_background_holo_dark = 0x7f07002c;
    public static final int abc_item_background_holo_light = 0x7f07002d;
    public static final int abc_list_divider_material = 0x7f07002e;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002f;
    public static final int abc_list_focused_holo = 0x7f070030;
    public static final int abc_list_longpressed_holo = 0x7f070031;
    public static final int abc_list_pressed_holo_dark = 0x7f070032;
    public static final int abc_list_pressed_holo_light = 0x7f070033;
    /**
     * The same dark-then-light pairing continues through the four selector groups below. The
     * values run 0x34/0x35, 0x36/0x37 and 0x38/0x39, with abc_list_pressed_holo_dark and _light
     * just above at 0x32/0x33.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070034;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070035;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070036;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070037;
    public static final int abc_list_selector_holo_dark = 0x7f070038;
    public static final int abc_list_selector_holo_light = 0x7f070039;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003a;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003b;
    public static final int abc_ratingbar_indicator_material = 0x7f07003c;
    public static final int abc_ratingbar_material = 0x7f07003d;
    public static final int abc_ratingbar_small_material = 0x7f07003e;
    /**
     * The scrubber entries show that names sharing a long prefix still sort letter by letter after
     * it. control_off (0x3f) comes before control_to_pressed_000 (0x40) and _005 (0x41), because
     * "off" < "to_".
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070040;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070041;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070042;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070043;
    public static final int abc_seekbar_thumb_material = 0x7f070044;
    public static final int abc_seekbar_tick_mark_material = 0x7f070045;
    public static final int abc_seekbar_track_material = 0x7f070046;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070047;
    public static final int abc_spinner_textfield_background_material = 0x7f070048;
    public static final int abc_switch_thumb_material = 0x7f070049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004a;
    public static final int abc_tab_indicator_material = 0x7f07004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004c;
    public static final int abc_text_cursor_material = 0x7f07004d;
    /**
     * The text-select handles form three dark/light pairs in the order left, middle, right, which
     * is also their alphabetical order. The values run from 0x4e for left dark to 0x53 for right
     * light, and each light value is its dark partner plus one.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004e;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004f;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070053;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070054;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070055;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_material = 0x7f070058;
    /**
     * abc_vector_test (0x59) is followed directly by abdomen_measure_explain (0x5a) because "abc"
     * < "abd". Name order runs straight across prefix groups, with no break between them. Any
     * arithmetic between two values therefore holds only for the set of names listed here: one
     * name sorting between them moves every later number.
     */
    public static final int abc_vector_test = 0x7f070059;
    public static final int abdomen_measure_explain = 0x7f07005a;
    public static final int about_yolanda = 0x7f07005b;
    public static final int add_device_blue_image = 0x7f07005c;
    public static final int add_device_wifi_image = 0x7f07005d;
    public static final int add_fat_close = 0x7f07005e;
    public static final int add_fat_open = 0x7f07005f;
    public static final int add_local_or_remote_iamge = 0x7f070060;
    public static final int afternoon_image = 0x7f070061;
    public static final int air_health_expert_add = 0x7f070062;
    public static final int all_day_image = 0x7f070063;
    /**
     * anim_plz_weight is 0x7f070064, far from the plz_weight_00 … plz_weight_39 values that start
     * at 0x7f070217. Placement follows the first characters of the whole name, not any shared word
     * inside it.
     */
    public static final int anim_plz_weight = 0x7f070064;
    public static final int app_icon = 0x7f070065;
    public static final int apply_market_reviews_bg = 0x7f070066;
    public static final int arm_icon = 0x7f070067;
    public static final int arm_measure_explain = 0x7f070068;
    public static final int avatar_man = 0x7f070069;
    public static final int avatar_woman = 0x7f07006a;
    /**
     * avd_hide_password (0x6b) and avd_show_password (0x6c) differ by one, because no other name
     * sorts between "avd_hide" and "avd_show".
     */
    public static final int avd_hide_password = 0x7f07006b;
    public static final int avd_show_password = 0x7f07006c;
    /**
     * Digits (0x30–0x39) sort before the underscore (0x5F). bar2 through bar5 therefore take 0x6d
     * to 0x74, all before bar_blackish at 0x75. Within that run, bar2 (0x6d) precedes bar2_1
     * (0x6e), because a name sorts before every longer name it is a prefix of.
     */
    public static final int bar2 = 0x7f07006d;
    public static final int bar2_1 = 0x7f07006e;
    public static final int bar2_2 = 0x7f07006f;
    public static final int bar3_1 = 0x7f070070;
    public static final int bar3_2 = 0x7f070071;
    public static final int bar3_3 = 0x7f070072;
    public static final int bar4 = 0x7f070073;
    public static final int bar5 = 0x7f070074;
    /**
     * Where a bar_ color has both a plain and a _1 form, the _1 form is the plain value plus one,
     * for example bar_cyan 0x7e and bar_cyan_1 0x7f. Some colors appear only once (bar_claret_1 at
     * 0x7d, bar_orange_1 at 0x82). That gap breaks any "plain plus one" rule applied across the
     * whole group.
     */
    public static final int bar_blackish = 0x7f070075;
    public static final int bar_blackish_1 = 0x7f070076;
    /**
     * The measurement-named bar_ entries (bmi_weight, bmr, bodyage, bodyfat, bodyfat_lack, bone)
     * fall between bar_blackish_1 and bar_claret_1 only because of their letters. bar_visfat
     * (0x87) and bar_water (0x88) end up separated from them by the color names.
     */
    public static final int bar_bmi_weight = 0x7f070077;
    public static final int bar_bmr = 0x7f070078;
    public static final int bar_bodyage = 0x7f070079;
    public static final int bar_bodyfat = 0x7f07007a;
    public static final int bar_bodyfat_lack = 0x7f07007b;
    public static final int bar_bone = 0x7f07007c;
    public static final int bar_claret_1 = 0x7f07007d;
    public static final int bar_cyan = 0x7f07007e;
    public static final int bar_cyan_1 = 0x7f07007f;
    public static final int bar_dark_green = 0x7f070080;
    public static final int bar_dark_green_1 = 0x7f070081;
    public static final int bar_orange_1 = 0x7f070082;
    public static final int bar_purple = 0x7f070083;
    public static final int bar_purple_1 = 0x7f070084;
    public static final int bar_red = 0x7f070085;
    public static final int bar_red_1 = 0x7f070086;
    public static final int bar_visfat = 0x7f070087;
    public static final int bar_water = 0x7f070088;
    public static final int bar_yellow = 0x7f070089;
    public static final int bar_yellow_1 = 0x7f07008a;
    /**
     * The four battery_ names take 0x8b to 0x8e in the order center, full, low, stand. That is
     * alphabetical order, not any charge order a caller might assume.
     */
    public static final int battery_center = 0x7f07008b;
    public static final int battery_full = 0x7f07008c;
    public static final int battery_low = 0x7f07008d;
    public static final int battery_stand = 0x7f07008e;
    public static final int bg_overlay_gradient = 0x7f07008f;
    public static final int bg_svprogresshuddefault = 0x7f070090;
    public static final int bind_device_image = 0x7f070091;
    public static final int bind_device_scan_scale = 0x7f070092;
    public static final int ble_detection_failure = 0x7f070093;
    public static final int ble_detection_success = 0x7f070094;
    public static final int bluetooth_close = 0x7f070095;
    public static final int bluetooth_connected = 0x7f070096;
    /**
     * For N from 1 to 9, bodyshapeN equals 0x7f070096 + N. As a worked case, bodyshape5 is 0x96 +
     * 5 = 0x9b, which matches the listed value. The rule depends on every suffix being a single
     * digit: a two-digit suffix such as 10 would sort between 1 and 2.
     */
    public static final int bodyshape1 = 0x7f070097;
    public static final int bodyshape2 = 0x7f070098;
    public static final int bodyshape3 = 0x7f070099;
    public static final int bodyshape4 = 0x7f07009a;
    public static final int bodyshape5 = 0x7f07009b;
    public static final int bodyshape6 = 0x7f07009c;
    public static final int bodyshape7 = 0x7f07009d;
    public static final int bodyshape8 = 0x7f07009e;
    public static final int bodyshape9 = 0x7f07009f;
    public static final int bottom_reply_delete_picture = 0x7f0700a0;
    /**
     * The bsp_ group fills 18 consecutive values, 0xa1 to 0xb2. Within it, each _view_24dp icon
     * sits directly after its plain partner: add_circle at 0xa6/0xa7 and minus_circle at
     * 0xb0/0xb1.
     */
    public static final int bsp_animated_arrow_drop_down = 0x7f0700a1;
    public static final int bsp_animated_arrow_drop_up = 0x7f0700a2;
    public static final int bsp_done_background_color = 0x7f0700a3;
    public static final int bsp_done_background_color_dark = 0x7f0700a4;
    public static final int bsp_gridpicker_button_background = 0x7f0700a5;
    public static final int bsp_ic_add_circle_24dp = 0x7f0700a6;
    public static final int bsp_ic_add_circle_view_24dp = 0x7f0700a7;
    public static final int bsp_ic_arrow_drop_down_black_24dp = 0x7f0700a8;
    public static final int bsp_ic_arrow_drop_up_black_24dp = 0x7f0700a9;
    public static final int bsp_ic_backspace_24dp = 0x7f0700aa;
    public static final int bsp_ic_chevron_end = 0x7f0700ab;
    public static final int bsp_ic_chevron_start = 0x7f0700ac;
    public static final int bsp_ic_done_24dp = 0x7f0700ad;
    public static final int bsp_ic_half_day_1_24dp = 0x7f0700ae;
    public static final int bsp_ic_half_day_2_24dp = 0x7f0700af;
    public static final int bsp_ic_minus_circle_24dp = 0x7f0700b0;
    public static final int bsp_ic_minus_circle_view_24dp = 0x7f0700b1;
    public static final int bsp_list_divider_material = 0x7f0700b2;
    public static final int button_normal = 0x7f0700b3;
    public static final int button_sys = 0x7f0700b4;
    public static final int button_upgrade = 0x7f0700b5;
    public static final int calf_icon = 0x7f0700b6;
    public static final int calf_measure_explain = 0x7f0700b7;
    public static final int chart_container_background = 0x7f0700b8;
    /**
     * The chart_ entries show mixed sorting across several words. chart_cur_date (0xb9) precedes
     * chart_fragment… (0xba) and chart_logo_… (0xbb to 0xc0). chart_month_bg (0xc1) sits before
     * the tabs while chart_week_bg (0xc9) and chart_year_bg (0xcb) come after them.
     */
    public static final int chart_cur_date = 0x7f0700b9;
    public static final int chart_fragment_enter_history_activity_mask = 0x7f0700ba;
    public static final int chart_logo_bmi_small = 0x7f0700bb;
    public static final int chart_logo_bmr_small = 0x7f0700bc;
    public static final int chart_logo_bodyfat_small = 0x7f0700bd;
    public static final int chart_logo_muscle_small = 0x7f0700be;
    public static final int chart_logo_water_small = 0x7f0700bf;
    public static final int chart_logo_weight_small = 0x7f0700c0;
    public static final int chart_month_bg = 0x7f0700c1;
    public static final int chart_switch_history_image = 0x7f0700c2;
    /**
     * The digit placed right after "tabs_" keeps these six in their numbered order. chart_tabs_N_…
     * equals 0x7f0700c2 + N; for example, tab 4 is 0xc2 + 4 = 0xc6, which matches
     * chart_tabs_4_water.
     */
    public static final int chart_tabs_1_weight = 0x7f0700c3;
    public static final int chart_tabs_2_bmi = 0x7f0700c4;
    public static final int chart_tabs_3_bodyfat = 0x7f0700c5;
    public static final int chart_tabs_4_water = 0x7f0700c6;
    public static final int chart_tabs_5_muscle = 0x7f0700c7;
    public static final int chart_tabs_6_bmr = 0x7f0700c8;
    public static final int chart_week_bg = 0x7f0700c9;
    public static final int chart_weight_goal_icon = 0x7f0700ca;
    public static final int chart_year_bg = 0x7f0700cb;
    public static final int check = 0x7f0700cc;
    public static final int checkbox_background_checked = 0x7f0700cd;
    public static final int checkbox_background_unchecked = 0x7f0700ce;
    public static final int chest_icon = 0x7f0700cf;
    public static final int chest_measure_explain = 0x7f0700d0;
    public static final int choose_background = 0x7f0700d1;
    public static final int choose_blue_background = 0x7f0700d2;
    public static final int choose_device_image = 0x7f0700d3;
    /**
     * The eight circle_ names take 0xd4 to 0xdb in alphabetical order. circle_point (0xd8) sits
     * among the colors because "point" sorts between "light_green" and "purple".
     */
    public static final int circle_blue = 0x7f0700d4;
    public static final int circle_dark_green = 0x7f0700d5;
    public static final int circle_green = 0x7f0700d6;
    public static final int circle_light_green = 0x7f0700d7;
    public static final int circle_point = 0x7f0700d8;
    public static final int circle_purple = 0x7f0700d9;
    public static final int circle_red = 0x7f0700da;
    public static final int circle_yellow = 0x7f0700db;
    public static final int common_full_open_on_phone = 0x7f0700dc;
    /**
     * In the block from 0xdd to 0xee, each icon or text style with a dark or light variant is
     * followed directly by its _focused, _normal and _normal_background forms. That makes four
     * consecutive values per style: 0xdd–0xe0, 0xe2–0xe5, 0xe6–0xe9 and 0xeb–0xee. The _disabled
     * entries at 0xe1 and 0xea split the dark and light runs.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f0700dd;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0700de;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0700df;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0700e0;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0700e1;
    public static final int common_google_signin_btn_icon_light = 0x7f0700e2;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0700e3;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0700e4;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0700e5;
    public static final int common_google_signin_btn_text_dark = 0x7f0700e6;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0700e7;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0700e8;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0700e9;
    public static final int common_google_signin_btn_text_disabled = 0x7f0700ea;
    public static final int common_google_signin_btn_text_light = 0x7f0700eb;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0700ec;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0700ed;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0700ee;
    public static final int common_icon_checkbox_checked = 0x7f0700ef;
    public static final int common_icon_checkbox_none = 0x7f0700f0;
    public static final int correct_image = 0x7f0700f1;
    public static final int custom_about = 0x7f0700f2;
    public static final int custom_dialog_bg = 0x7f0700f3;
    public static final int custom_girth_edit_bg = 0x7f0700f4;
    public static final int custom_system_set_bg = 0x7f0700f5;
    public static final int date_arrow = 0x7f0700f6;
    public static final int default_picture_image = 0x7f0700f7;
    public static final int delete_account_warn = 0x7f0700f8;
    public static final int delete_message_read = 0x7f0700f9;
    /**
     * The design_ entries sit at 0xfa to 0xff. design_ic_visibility (0xfc) is followed directly by
     * design_ic_visibility_off (0xfd) under the rule that a prefix sorts first.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0700fa;
    public static final int design_fab_background = 0x7f0700fb;
    public static final int design_ic_visibility = 0x7f0700fc;
    public static final int design_ic_visibility_off = 0x7f0700fd;
    public static final int design_password_eye = 0x7f0700fe;
    public static final int design_snackbar_background = 0x7f0700ff;
    public static final int detail = 0x7f070100;
    public static final int detection_ble = 0x7f070101;
    public static final int detection_circle = 0x7f070102;
    public static final int detection_circle_white = 0x7f070103;
    public static final int device = 0x7f070104;
    public static final int device_edit_btn = 0x7f070105;
    public static final int device_icon = 0x7f070106;
    public static final int discover_reviews_bg = 0x7f070107;
    public static final int down_arrow_drawable = 0x7f070108;
    public static final int down_triangle = 0x7f070109;
    public static final int edit_bg = 0x7f07010a;
    public static final int edit_false_focus = 0x7f07010b;
    public static final int edit_text_common_bg = 0x7f07010c;
    /**
     * The base name and its two state suffixes run 0x10d, 0x10e, 0x10f. The base comes first
     * because it is a prefix of the other two, and "normal" sorts before "pressed".
     */
    public static final int edittext_clear_logo = 0x7f07010d;
    public static final int edittext_clear_logo_normal = 0x7f07010e;
    public static final int edittext_clear_logo_pressed = 0x7f07010f;
    public static final int f6f6f6_bg = 0x7f070110;
    public static final int feedback_image_add = 0x7f070111;
    public static final int feedback_list = 0x7f070112;
    /**
     * The thirteen female_ explain icons take 0x113 to 0x11f. The male_ icons further down list
     * the same thirteen body-part names in the same order. Each male value is therefore the female
     * value plus 0x7c (124). For example, female_abdomen 0x113 + 0x7c = 0x18f = male_abdomen.
     */
    public static final int female_abdomen_measure_explain_icon = 0x7f070113;
    public static final int female_arm_measure_explain_icon = 0x7f070114;
    public static final int female_calf_measure_explain_icon = 0x7f070115;
    public static final int female_chest_measure_explain_icon = 0x7f070116;
    public static final int female_girth_measure_explain_icon = 0x7f070117;
    public static final int female_hip_measure_explain_icon = 0x7f070118;
    public static final int female_neck_measure_explain_icon = 0x7f070119;
    /**
     * The "right_" entries sort among the body parts by the letter r, so a right-side icon is not
     * next to its left-side partner. female_arm is 0x114 but female_right_arm is 0x11a, and
     * female_thigh (0x11e) comes after female_right_thigh (0x11c).
     */
    public static final int female_right_arm_measure_explain_icon = 0x7f07011a;
    public static final int female_right_calf_measure_explain_icon = 0x7f07011b;
    public static final int female_right_thigh_measure_explain_icon = 0x7f07011c;
    public static final int female_shoulder_measure_explain_icon = 0x7f07011d;
    public static final int female_thigh_measure_explain_icon = 0x7f07011e;
    public static final int female_waist_measure_explain_icon = 0x7f07011f;
    public static final int field_bg = 0x7f070120;
    public static final int first_set_unit_circle_gray_bg = 0x7f070121;
    public static final int first_set_unit_circle_view = 0x7f070122;
    public static final int fitbit_color_image = 0x7f070123;
    public static final int fitbit_image = 0x7f070124;
    public static final int fitbit_image_and_text = 0x7f070125;
    /**
     * gender_man_button (0x126) and gender_woman_button (0x127) are adjacent only because no name
     * sorts between them. Code that toggles between the two by adding or subtracting one relies on
     * that.
     */
    public static final int gender_man_button = 0x7f070126;
    public static final int gender_woman_button = 0x7f070127;
    public static final int girth_ble_icon = 0x7f070128;
    public static final int girth_custom_add = 0x7f070129;
    public static final int girth_guide = 0x7f07012a;
    public static final int girth_mask = 0x7f07012b;
    /**
     * The girth_ group runs from girth_ble_icon (0x128) to girth_whr_about (0x136). The
     * girth_measure_… and girth_record_… entries each form a contiguous run inside it, at
     * 0x12c–0x12f and 0x130–0x134.
     */
    public static final int girth_measure_bg = 0x7f07012c;
    public static final int girth_measure_goal_icon = 0x7f07012d;
    public static final int girth_measure_guide_icon = 0x7f07012e;
    public static final int girth_measure_icon = 0x7f07012f;
    public static final int girth_record_bg = 0x7f070130;
    public static final int girth_record_cancel = 0x7f070131;
    public static final int girth_record_comfirm = 0x7f070132;
    public static final int girth_record_time_bg = 0x7f070133;
    public static final int girth_record_time_icon = 0x7f070134;
    public static final int girth_save_data_icon = 0x7f070135;
    public static final int girth_whr_about = 0x7f070136;
    public static final int goal_text_background = 0x7f070137;
    public static final int google_fit_heart_image = 0x7f070138;
    public static final int google_fit_image = 0x7f070139;
    public static final int googleg_disabled_color_18 = 0x7f07013a;
    public static final int googleg_standard_color_18 = 0x7f07013b;
    /**
     * The guide_ step names use ordinal words, which sort alphabetically, not in step order.
     * guide_first is 0x13c and guide_four is 0x13d, but guide_second is 0x143 and guide_third
     * 0x14d. The guide_girth_… and guide_step_… names also fall between them. A step index cannot
     * be added to guide_first to reach a later step.
     */
    public static final int guide_first = 0x7f07013c;
    public static final int guide_four = 0x7f07013d;
    public static final int guide_girth_fifth = 0x7f07013e;
    public static final int guide_girth_first = 0x7f07013f;
    public static final int guide_girth_four = 0x7f070140;
    public static final int guide_girth_second = 0x7f070141;
    public static final int guide_girth_third = 0x7f070142;
    public static final int guide_second = 0x7f070143;
    public static final int guide_step_first = 0x7f070144;
    public static final int guide_step_four = 0x7f070145;
    /**
     * guide_step_four_front (0x146) sits directly after guide_step_four (0x145) because of the
     * prefix rule. It also pushes every following guide_step_ value one place up.
     */
    public static final int guide_step_four_front = 0x7f070146;
    public static final int guide_step_girth_fifth = 0x7f070147;
    public static final int guide_step_girth_four = 0x7f070148;
    public static final int guide_step_girth_second = 0x7f070149;
    public static final int guide_step_girth_third = 0x7f07014a;
    public static final int guide_step_second = 0x7f07014b;
    public static final int guide_step_third = 0x7f07014c;
    public static final int guide_third = 0x7f07014d;
    public static final int h5_error = 0x7f07014e;
    public static final int hip_icon = 0x7f07014f;
    public static final int hip_measure_explain = 0x7f070150;
    public static final int history_next = 0x7f070151;
    public static final int history_prev = 0x7f070152;
    public static final int history_refresh_btn = 0x7f070153;
    public static final int ic_loading_bg = 0x7f070154;
    /**
     * For NN from 01 to 12, ic_loading_white_NN equals ic_loading_bg (0x7f070154) + NN. For
     * example, frame 07 is 0x154 + 7 = 0x15b, which matches the listed value. The zero padding
     * keeps text order and frame order the same, so looping by offset from frame 01 reaches frames
     * 01 to 12 in order.
     */
    public static final int ic_loading_white_01 = 0x7f070155;
    public static final int ic_loading_white_02 = 0x7f070156;
    public static final int ic_loading_white_03 = 0x7f070157;
    public static final int ic_loading_white_04 = 0x7f070158;
    public static final int ic_loading_white_05 = 0x7f070159;
    public static final int ic_loading_white_06 = 0x7f07015a;
    public static final int ic_loading_white_07 = 0x7f07015b;
    public static final int ic_loading_white_08 = 0x7f07015c;
    public static final int ic_loading_white_09 = 0x7f07015d;
    public static final int ic_loading_white_10 = 0x7f07015e;
    public static final int ic_loading_white_11 = 0x7f07015f;
    public static final int ic_loading_white_12 = 0x7f070160;
    public static final int ic_mtrl_chip_checked_black = 0x7f070161;
    public static final int ic_mtrl_chip_checked_circle = 0x7f070162;
    public static final int ic_mtrl_chip_close_circle = 0x7f070163;
    /**
     * The four ic_svstatus_ names (error, info, loading, success) take 0x164 to 0x167 in
     * alphabetical order.
     */
    public static final int ic_svstatus_error = 0x7f070164;
    public static final int ic_svstatus_info = 0x7f070165;
    public static final int ic_svstatus_loading = 0x7f070166;
    public static final int ic_svstatus_success = 0x7f070167;
    public static final int icon_adv_holder = 0x7f070168;
    public static final int icon_back_black = 0x7f070169;
    public static final int icon_back_white = 0x7f07016a;
    public static final int icon_back_x = 0x7f07016b;
    public static final int icon_back_x_white = 0x7f07016c;
    public static final int icon_back_x_white_second = 0x7f07016d;
    public static final int icon_bluetooth_big = 0x7f07016e;
    public static final int icon_checked = 0x7f07016f;
    public static final int icon_girth_tip_one = 0x7f070170;
    public static final int icon_girth_tip_two = 0x7f070171;
    public static final int icon_measure_connecting = 0x7f070172;
    public static final int icon_message_index = 0x7f070173;
    public static final int icon_message_menu = 0x7f070174;
    public static final int icon_no_message = 0x7f070175;
    public static final int icon_nochecked = 0x7f070176;
    public static final int icon_notification_default = 0x7f070177;
    public static final int icon_search = 0x7f070178;
    public static final int icon_search_clear = 0x7f070179;
    public static final int icon_white_arrow_right = 0x7f07017a;
    public static final int image_default = 0x7f07017b;
    public static final int indicate_close = 0x7f07017c;
    public static final int indicate_open = 0x7f07017d;
    /**
     * These nine ordinal names also sort alphabetically. eighth is 0x17e, fifth 0x17f, first
     * 0x180, fourth 0x181, ninth 0x182, second 0x183, seventh 0x184, sixth 0x185 and third 0x186.
     * Picking an indicator by position therefore needs an explicit lookup from position to name,
     * not arithmetic on indicator_first.
     */
    public static final int indicator_eighth = 0x7f07017e;
    public static final int indicator_fifth = 0x7f07017f;
    public static final int indicator_first = 0x7f070180;
    public static final int indicator_fourth = 0x7f070181;
    public static final int indicator_ninth = 0x7f070182;
    public static final int indicator_second = 0x7f070183;
    public static final int indicator_seventh = 0x7f070184;
    public static final int indicator_sixth = 0x7f070185;
    public static final int indicator_third = 0x7f070186;
    public static final int init_data_bg = 0x7f070187;
    public static final int is_family_flag = 0x7f070188;
    public static final int item_background_holo_light = 0x7f070189;
    public static final int launcher = 0x7f07018a;
    public static final int led_light_on_image = 0x7f07018b;
    public static final int list_selector_background_transition_holo_light = 0x7f07018c;
    public static final int login_content_bg = 0x7f07018d;
    public static final int login_password = 0x7f07018e;
    /**
     * This male_ run mirrors the female_ run exactly. male_abdomen is 0x18f and male_waist is
     * 0x19b, each 0x7c above its female counterpart. The pairing holds only while both lists keep
     * the same names.
     */
    public static final int male_abdomen_measure_explain_icon = 0x7f07018f;
    public static final int male_arm_measure_explain_icon = 0x7f070190;
    public static final int male_calf_measure_explain_icon = 0x7f070191;
    public static final int male_chest_measure_explain_icon = 0x7f070192;
    public static final int male_girth_measure_explain_icon = 0x7f070193;
    public static final int male_hip_measure_explain_icon = 0x7f070194;
    public static final int male_neck_measure_explain_icon = 0x7f070195;
    public static final int male_right_arm_measure_explain_icon = 0x7f070196;
    public static final int male_right_calf_measure_explain_icon = 0x7f070197;
    public static final int male_right_thigh_measure_explain_icon = 0x7f070198;
    public static final int male_shoulder_measure_explain_icon = 0x7f070199;
    public static final int male_thigh_measure_explain_icon = 0x7f07019a;
    public static final int male_waist_measure_explain_icon = 0x7f07019b;
    public static final int marker_bg = 0x7f07019c;
    public static final int marker_black_bg = 0x7f07019d;
    public static final int me_guide_arrow = 0x7f07019e;
    public static final int measure_add_device = 0x7f07019f;
    public static final int measure_ble_logo = 0x7f0701a0;
    public static final int measure_complete_goal_image = 0x7f0701a1;
    public static final int measure_data_desc_icon = 0x7f0701a2;
    /**
     * Each dialog image comes as a base name followed by _man, _new and _woman, four consecutive
     * values: diff_too_much at 0x1a3–0x1a6 and invalidate at 0x1a7–0x1aa. The _man and _woman
     * forms are two apart, with _new between them.
     */
    public static final int measure_data_dialog_diff_too_much = 0x7f0701a3;
    public static final int measure_data_dialog_diff_too_much_man = 0x7f0701a4;
    public static final int measure_data_dialog_diff_too_much_new = 0x7f0701a5;
    public static final int measure_data_dialog_diff_too_much_woman = 0x7f0701a6;
    public static final int measure_data_dialog_invalidate = 0x7f0701a7;
    public static final int measure_data_dialog_invalidate_man = 0x7f0701a8;
    public static final int measure_data_dialog_invalidate_new = 0x7f0701a9;
    public static final int measure_data_dialog_invalidate_woman = 0x7f0701aa;
    public static final int measure_data_history_bg = 0x7f0701ab;
    public static final int measure_data_history_desc_icon = 0x7f0701ac;
    public static final int measure_delete_icon = 0x7f0701ad;
    /**
     * The frames 1 to 18 are not in frame order here, because one- and two-digit suffixes sort as
     * text. measure_finish_1 is 0x1ae, _10 to _18 are 0x1af to 0x1b7, and _2 to _9 are 0x1b8 to
     * 0x1bf. For example, measure_finish_1 + 1 gives _10, not _2, so frames must be listed by
     * name, not by offset.
     */
    public static final int measure_finish_1 = 0x7f0701ae;
    public static final int measure_finish_10 = 0x7f0701af;
    public static final int measure_finish_11 = 0x7f0701b0;
    public static final int measure_finish_12 = 0x7f0701b1;
    public static final int measure_finish_13 = 0x7f0701b2;
    public static final int measure_finish_14 = 0x7f0701b3;
    public static final int measure_finish_15 = 0x7f0701b4;
    public static final int measure_finish_16 = 0x7f0701b5;
    public static final int measure_finish_17 = 0x7f0701b6;
    public static final int measure_finish_18 = 0x7f0701b7;
    public static final int measure_finish_2 = 0x7f0701b8;
    public static final int measure_finish_3 = 0x7f0701b9;
    public static final int measure_finish_4 = 0x7f0701ba;
    public static final int measure_finish_5 = 0x7f0701bb;
    public static final int measure_finish_6 = 0x7f0701bc;
    public static final int measure_finish_7 = 0x7f0701bd;
    public static final int measure_finish_8 = 0x7f0701be;
    public static final int measure_finish_9 = 0x7f0701bf;
    /**
     * measure_finish_anim (0x1c0) comes directly after measure_finish_9, since letters sort after
     * digits. measure_finish_image follows it at 0x1c1.
     */
    public static final int measure_finish_anim = 0x7f0701c0;
    public static final int measure_finish_image = 0x7f0701c1;
    public static final int measure_fragment_device_manager_image = 0x7f0701c2;
    public static final int measure_fragment_enter_history_activity_mask = 0x7f0701c3;
    public static final int measure_fragment_first_mask = 0x7f0701c4;
    public static final int measure_fragment_girth = 0x7f0701c5;
    public static final int measure_fragment_hand_measure = 0x7f0701c6;
    public static final int measure_fragment_second_mask = 0x7f0701c7;
    public static final int measure_goal_background = 0x7f0701c8;
    public static final int measure_goal_completed_background = 0x7f0701c9;
    public static final int measure_guide_first = 0x7f0701ca;
    public static final int measure_guide_second = 0x7f0701cb;
    /**
     * The single-digit suffixes keep these five in order. measure_icon_N equals 0x7f0701cb + N;
     * for example, icon 3 is 0x1cb + 3 = 0x1ce.
     */
    public static final int measure_icon_1 = 0x7f0701cc;
    public static final int measure_icon_2 = 0x7f0701cd;
    public static final int measure_icon_3 = 0x7f0701ce;
    public static final int measure_icon_4 = 0x7f0701cf;
    public static final int measure_icon_5 = 0x7f0701d0;
    public static final int measure_no_goal = 0x7f0701d1;
    public static final int measure_report_extend_normal = 0x7f0701d2;
    public static final int measure_report_shrink_normal = 0x7f0701d3;
    public static final int measure_sound_check = 0x7f0701d4;
    public static final int measureing_anim_image = 0x7f0701d5;
    public static final int mine_add_member = 0x7f0701d6;
    public static final int mine_edit = 0x7f0701d7;
    public static final int mine_question = 0x7f0701d8;
    public static final int mine_system_message = 0x7f0701d9;
    public static final int mine_system_setting = 0x7f0701da;
    public static final int mine_tips = 0x7f0701db;
    /**
     * The mis_ group holds twelve values, 0x1dc to 0x1e7. mis_default_check (0x1e2) and
     * mis_default_check_s (0x1e3) are adjacent, and mis_btn_selected (0x1e0) precedes
     * mis_btn_unselected (0x1e1).
     */
    public static final int mis_action_btn = 0x7f0701dc;
    public static final int mis_asv = 0x7f0701dd;
    public static final int mis_asy = 0x7f0701de;
    public static final int mis_btn_back = 0x7f0701df;
    public static final int mis_btn_selected = 0x7f0701e0;
    public static final int mis_btn_unselected = 0x7f0701e1;
    public static final int mis_default_check = 0x7f0701e2;
    public static final int mis_default_check_s = 0x7f0701e3;
    public static final int mis_default_error = 0x7f0701e4;
    public static final int mis_ic_menu_back = 0x7f0701e5;
    public static final int mis_selector_indicator = 0x7f0701e6;
    public static final int mis_text_indicator = 0x7f0701e7;
    public static final int more_system_message = 0x7f0701e8;
    public static final int morning_image = 0x7f0701e9;
    public static final int mtrl_snackbar_background = 0x7f0701ea;
    public static final int mtrl_tabs_default_indicator = 0x7f0701eb;
    public static final int my_device_logo = 0x7f0701ec;
    public static final int my_devices_new = 0x7f0701ed;
    public static final int national_flag_en = 0x7f0701ee;
    public static final int national_flag_us = 0x7f0701ef;
    /**
     * The four guide steps sort by their spelled-out words as they stand: _fourth 0x1f0, _frist
     * 0x1f1, _second 0x1f2, _third 0x1f3. The first step listed is "fourth", so step order again
     * needs a name lookup, not a starting value plus an index.
     */
    public static final int native_wifi_electronic_guide_fourth = 0x7f0701f0;
    public static final int native_wifi_electronic_guide_frist = 0x7f0701f1;
    public static final int native_wifi_electronic_guide_second = 0x7f0701f2;
    public static final int native_wifi_electronic_guide_third = 0x7f0701f3;
    public static final int native_wifi_logo = 0x7f0701f4;
    public static final int native_wifi_password = 0x7f0701f5;
    public static final int native_wifi_point = 0x7f0701f6;
    public static final int native_wifi_red_point = 0x7f0701f7;
    public static final int native_wifi_small_logo = 0x7f0701f8;
    public static final int native_wifi_smart_logo = 0x7f0701f9;
    public static final int navigation_empty_icon = 0x7f0701fa;
    public static final int neck_icon = 0x7f0701fb;
    public static final int neck_measure_explain = 0x7f0701fc;
    public static final int network_disconnected = 0x7f0701fd;
    public static final int network_error = 0x7f0701fe;
    public static final int new_check = 0x7f0701ff;
    public static final int new_mine_system_message = 0x7f070200;
    public static final int new_pwd = 0x7f070201;
    public static final int new_uncheck = 0x7f070202;
    public static final int normalpeople = 0x7f070203;
    /**
     * The notification_ entries fill 0x204 to 0x20f. Base names precede their suffixed forms, for
     * example notification_bg 0x205, notification_bg_low 0x206 and notification_bg_low_normal
     * 0x207.
     */
    public static final int notification_action_background = 0x7f070204;
    public static final int notification_bg = 0x7f070205;
    public static final int notification_bg_low = 0x7f070206;
    public static final int notification_bg_low_normal = 0x7f070207;
    public static final int notification_bg_low_pressed = 0x7f070208;
    public static final int notification_bg_normal = 0x7f070209;
    public static final int notification_bg_normal_pressed = 0x7f07020a;
    public static final int notification_icon_background = 0x7f07020b;
    public static final int notification_template_icon_bg = 0x7f07020c;
    public static final int notification_template_icon_low_bg = 0x7f07020d;
    public static final int notification_tile_bg = 0x7f07020e;
    public static final int notify_panel_notification_icon_bg = 0x7f07020f;
    public static final int nptp_ic_done_24dp = 0x7f070210;
    public static final int pair_ok = 0x7f070211;
    public static final int pair_tip_foot = 0x7f070212;
    public static final int pair_tip_scale = 0x7f070213;
    public static final int password_close = 0x7f070214;
    public static final int password_open = 0x7f070215;
    public static final int picker_line = 0x7f070216;
    /**
     * For N from 00 to 39, plz_weight_N equals 0x7f070217 + N. As a worked case, frame 20 is 0x217
     * + 20 = 0x22b, which matches the listed value. The two-digit zero padding keeps all forty
     * frames in numeric order, unlike the measure_finish_ frames, so an offset loop from
     * plz_weight_00 visits them in sequence.
     */
    public static final int plz_weight_00 = 0x7f070217;
    public static final int plz_weight_01 = 0x7f070218;
    public static final int plz_weight_02 = 0x7f070219;
    public static final int plz_weight_03 = 0x7f07021a;
    public static final int plz_weight_04 = 0x7f07021b;
    public static final int plz_weight_05 = 0x7f07021c;
    public static final int plz_weight_06 = 0x7f07021d;
    public static final int plz_weight_07 = 0x7f07021e;
    public static final int plz_weight_08 = 0x7f07021f;
    public static final int plz_weight_09 = 0x7f070220;
    public static final int plz_weight_10 = 0x7f070221;
    public static final int plz_weight_11 = 0x7f070222;
    public static final int plz_weight_12 = 0x7f070223;
    public static final int plz_weight_13 = 0x7f070224;
    public static final int plz_weight_14 = 0x7f070225;
    public static final int plz_weight_15 = 0x7f070226;
    public static final int plz_weight_16 = 0x7f070227;
    public static final int plz_weight_17 = 0x7f070228;
    public static final int plz_weight_18 = 0x7f070229;
    public static final int plz_weight_19 = 0x7f07022a;
    public static final int plz_weight_20 = 0x7f07022b;
    public static final int plz_weight_21 = 0x7f07022c;
    public static final int plz_weight_22 = 0x7f07022d;
    public static final int plz_weight_23 = 0x7f07022e;
    public static final int plz_weight_24 = 0x7f07022f;
    public static final int plz_weight_25 = 0x7f070230;
    public static final int plz_weight_26 = 0x7f070231;
    public static final int plz_weight_27 = 0x7f070232;
    public static final int plz_weight_28 = 0x7f070233;
    public static final int plz_weight_29 = 0x7f070234;
    public static final int plz_weight_30 = 0x7f070235;
    public static final int plz_weight_31 = 0x7f070236;
    public static final int plz_weight_32 = 0x7f070237;
    public static final int plz_weight_33 = 0x7f070238;
    public static final int plz_weight_34 = 0x7f070239;
    public static final int plz_weight_35 = 0x7f07023a;
    public static final int plz_weight_36 = 0x7f07023b;
    public static final int plz_weight_37 = 0x7f07023c;
    public static final int plz_weight_38 = 0x7f07023d;
    public static final int plz_weight_39 = 0x7f07023e;
    public static final int popup_window_arrow_up = 0x7f07023f;
    public static final int popup_window_content_bg = 0x7f070240;
    public static final int product_default_image = 0x7f070241;
    public static final int progress_drawable_white = 0x7f070242;
    public static final int progressbar = 0x7f070243;
    public static final int ptr_rotate_arrow = 0x7f070244;
    public static final int put_bateries_on_image = 0x7f070245;
    /**
     * Within qn_dialog_, qn_dialog_btn is 0x247 but qn_dialog_btn_sel is 0x24c, because btn_left,
     * btn_left_sel, btn_right and btn_right_sel (0x248–0x24b) sort between them. The three
     * _selector names then follow at 0x24d–0x24f.
     */
    public static final int qn_dialog_bg = 0x7f070246;
    public static final int qn_dialog_btn = 0x7f070247;
    public static final int qn_dialog_btn_left = 0x7f070248;
    public static final int qn_dialog_btn_left_sel = 0x7f070249;
    public static final int qn_dialog_btn_right = 0x7f07024a;
    public static final int qn_dialog_btn_right_sel = 0x7f07024b;
    public static final int qn_dialog_btn_sel = 0x7f07024c;
    public static final int qn_dialog_left_selector = 0x7f07024d;
    public static final int qn_dialog_right_selector = 0x7f07024e;
    public static final int qn_dialog_selector = 0x7f07024f;
    public static final int qn_et_svg_ic_clear_24dp = 0x7f070250;
    public static final int qn_et_svg_ic_hide_password_24dp = 0x7f070251;
    public static final int qn_et_svg_ic_show_password_24dp = 0x7f070252;
    public static final int red_button_normal = 0x7f070253;
    public static final int red_dog_bg = 0x7f070254;
    public static final int red_dog_msg_bg = 0x7f070255;
    public static final int red_dot = 0x7f070256;
    public static final int redflag = 0x7f070257;
    /**
     * register_agrement_down (0x258) and _up (0x259) are adjacent. register_birthday (0x25b) and
     * register_brithday (0x25c) are two distinct constants with different values, so each must be
     * referred to by its own exact spelling.
     */
    public static final int register_agrement_down = 0x7f070258;
    public static final int register_agrement_up = 0x7f070259;
    public static final int register_arrow = 0x7f07025a;
    public static final int register_birthday = 0x7f07025b;
    public static final int register_brithday = 0x7f07025c;
    public static final int register_choice_man = 0x7f07025d;
    public static final int register_choice_woman = 0x7f07025e;
    public static final int register_content_bg = 0x7f07025f;
    public static final int register_email = 0x7f070260;
    public static final int register_head = 0x7f070261;
    public static final int register_head_bg = 0x7f070262;
    public static final int register_height = 0x7f070263;
    public static final int register_hint_info = 0x7f070264;
    public static final int register_join = 0x7f070265;
    /**
     * register_man (0x266) and register_man_selector (0x267) are adjacent, as are register_woman
     * (0x270) and register_woman_selector (0x271). The two gender pairs are far apart because of
     * the letters between m and w.
     */
    public static final int register_man = 0x7f070266;
    public static final int register_man_selector = 0x7f070267;
    public static final int register_photo = 0x7f070268;
    public static final int register_protocol_one = 0x7f070269;
    public static final int register_protocol_three = 0x7f07026a;
    public static final int register_protocol_two = 0x7f07026b;
    public static final int register_psw = 0x7f07026c;
    public static final int register_renpho = 0x7f07026d;
    public static final int register_sex_bg = 0x7f07026e;
    public static final int register_username = 0x7f07026f;
    public static final int register_woman = 0x7f070270;
    public static final int register_woman_selector = 0x7f070271;
    public static final int renpho_login = 0x7f070272;
    /**
     * The report_ entries run from 0x273 to 0x295 in alphabetical order. Items that show up side
     * by side in a report do not have to be adjacent here.
     */
    public static final int report_abdomen = 0x7f070273;
    public static final int report_advancedptions = 0x7f070274;
    public static final int report_bmi = 0x7f070275;
    public static final int report_bmr = 0x7f070276;
    public static final int report_bodyage = 0x7f070277;
    public static final int report_bodyfat = 0x7f070278;
    public static final int report_bodyshape = 0x7f070279;
    public static final int report_bone = 0x7f07027a;
    public static final int report_chest = 0x7f07027b;
    public static final int report_custom = 0x7f07027c;
    public static final int report_ffm = 0x7f07027d;
    public static final int report_heart_index = 0x7f07027e;
    public static final int report_heart_rate = 0x7f07027f;
    public static final int report_hip = 0x7f070280;
    public static final int report_item_selector = 0x7f070281;
    /**
     * report_left_bicep is 0x282 but report_right_bicep is 0x289. The left and right forms of
     * bicep, calf and thigh are split by every report_ name that sorts between "left" and "right".
     */
    public static final int report_left_bicep = 0x7f070282;
    public static final int report_left_calf = 0x7f070283;
    public static final int report_left_thigh = 0x7f070284;
    public static final int report_muscle = 0x7f070285;
    public static final int report_n = 0x7f070286;
    public static final int report_neck = 0x7f070287;
    public static final int report_protein = 0x7f070288;
    public static final int report_right_bicep = 0x7f070289;
    public static final int report_right_calf = 0x7f07028a;
    public static final int report_right_thigh = 0x7f07028b;
    public static final int report_shoulder = 0x7f07028c;
    public static final int report_skeletal_muscle = 0x7f07028d;
    public static final int report_subfat = 0x7f07028e;
    public static final int report_visfat = 0x7f07028f;
    public static final int report_waist = 0x7f070290;
    public static final int report_waisthip = 0x7f070291;
    public static final int report_water = 0x7f070292;
    public static final int report_weight = 0x7f070293;
    public static final int report_whr = 0x7f070294;
    public static final int report_y = 0x7f070295;
    public static final int request_button_selector = 0x7f070296;
    public static final int sample_footer_loading = 0x7f070297;
    public static final int sample_footer_loading_progress = 0x7f070298;
    public static final int samsung_health_icon = 0x7f070299;
    public static final int samsung_health_image = 0x7f07029a;
    public static final int scale_measure_icon = 0x7f07029b;
    public static final int scan_over_time = 0x7f07029c;
    public static final int search_bg = 0x7f07029d;
    public static final int service_chart = 0x7f07029e;
    public static final int service_goals = 0x7f07029f;
    public static final int service_history = 0x7f0702a0;
    public static final int service_report = 0x7f0702a1;
    public static final int set_goal = 0x7f0702a2;
    public static final int set_goal_bar = 0x7f0702a3;
    public static final int shape_chart_week = 0x7f0702a4;
    public static final int shape_divider = 0x7f0702a5;
    public static final int shape_goal = 0x7f0702a6;
    public static final int shape_sub_user_warm = 0x7f0702a7;
    public static final int shape_upgrade_tips = 0x7f0702a8;
    public static final int shape_yuan = 0x7f0702a9;
    public static final int share_image = 0x7f0702aa;
    public static final int shift_user_to_measure_iamge = 0x7f0702ab;
    public static final int shoulder_icon = 0x7f0702ac;
    public static final int shoulder_measure_explain = 0x7f0702ad;
    public static final int sprintpeople = 0x7f0702ae;
    public static final int strigula_icon = 0x7f0702af;
    public static final int system_arrow = 0x7f0702b0;
    /**
     * The system_ group is the largest contiguous run near the end, 0x2b1 to 0x2d3. The
     * system_setting_… names form their own unbroken sub-run from 0x2bf to 0x2cd.
     */
    public static final int system_ble_detection = 0x7f0702b1;
    public static final int system_call_phone = 0x7f0702b2;
    public static final int system_call_phone_white = 0x7f0702b3;
    public static final int system_deivce_lock = 0x7f0702b4;
    public static final int system_device_lock_input_bg = 0x7f0702b5;
    public static final int system_device_lock_input_bg_common = 0x7f0702b6;
    public static final int system_device_lock_input_bg_pressed = 0x7f0702b7;
    public static final int system_help_center = 0x7f0702b8;
    public static final int system_item_arrow = 0x7f0702b9;
    public static final int system_language = 0x7f0702ba;
    public static final int system_message_red_dot = 0x7f0702bb;
    public static final int system_msg_status_red_dot = 0x7f0702bc;
    public static final int system_new_version = 0x7f0702bd;
    public static final int system_persinalize_themecolor_cricle_red = 0x7f0702be;
    public static final int system_setting_about = 0x7f0702bf;
    public static final int system_setting_arrow = 0x7f0702c0;
    public static final int system_setting_clock = 0x7f0702c1;
    public static final int system_setting_delete_account = 0x7f0702c2;
    public static final int system_setting_device = 0x7f0702c3;
    public static final int system_setting_dvicepwd = 0x7f0702c4;
    public static final int system_setting_feedback = 0x7f0702c5;
    public static final int system_setting_goal = 0x7f0702c6;
    public static final int system_setting_guide = 0x7f0702c7;
    public static final int system_setting_inbox = 0x7f0702c8;
    public static final int system_setting_individuation = 0x7f0702c9;
    public static final int system_setting_message = 0x7f0702ca;
    public static final int system_setting_terms = 0x7f0702cb;
    public static final int system_setting_vote_us = 0x7f0702cc;
    public static final int system_setting_weight = 0x7f0702cd;
    public static final int system_sound = 0x7f0702ce;
    public static final int system_user_help_extend = 0x7f0702cf;
    public static final int system_user_help_shrink = 0x7f0702d0;
    public static final int system_video_tutorial = 0x7f0702d1;
    public static final int system_voice_select_bg = 0x7f0702d2;
    public static final int system_voice_switch = 0x7f0702d3;
    /**
     * Each tab_ icon is followed directly by its _checked form, so the checked value is the plain
     * value plus one. tab_chart is 0x2d4 and tab_chart_checked 0x2d5; the pattern continues
     * through tab_user at 0x2de and tab_user_checked at 0x2df.
     */
    public static final int tab_chart = 0x7f0702d4;
    public static final int tab_chart_checked = 0x7f0702d5;
    public static final int tab_measure = 0x7f0702d6;
    public static final int tab_measure_checked = 0x7f0702d7;
    public static final int tab_product = 0x7f0702d8;
    public static final int tab_product_checked = 0x7f0702d9;
    public static final int tab_service = 0x7f0702da;
    public static final int tab_service_checked = 0x7f0702db;
    public static final int tab_system = 0x7f0702dc;
    public static final int tab_system_checked = 0x7f0702dd;
    public static final int tab_user = 0x7f0702de;
    public static final int tab_user_checked = 0x7f0702df;
    public static final int target = 0x7f0702e0;
    public static final int text_btn_ovalcorner = 0x7f0702e1;
    public static final int theme_selector_background = 0x7f0702e2;
    public static final int thigh_icon = 0x7f0702e3;
    public static final int thigh_measure_explain = 0x7f0702e4;
    public static final int third_back_image = 0x7f0702e5;
    public static final int third_bind_background = 0x7f0702e6;
    public static final int third_login_facebook = 0x7f0702e7;
    public static final int third_login_line = 0x7f0702e8;
    public static final int third_login_twitter = 0x7f0702e9;
    public static final int third_register_optional_view = 0x7f0702ea;
    public static final int title_bar_logo_back = 0x7f0702eb;
    public static final int title_right_setting_image = 0x7f0702ec;
    public static final int tooltip_frame_dark = 0x7f0702ed;
    public static final int tooltip_frame_light = 0x7f0702ee;
    public static final int top_triangle = 0x7f0702ef;
    public static final int topic_default_bg = 0x7f0702f0;
    /**
     * un_check (0x2f1) and new_uncheck (0x202) are separate constants far apart in the sequence.
     * Their positions come only from their first letters.
     */
    public static final int un_check = 0x7f0702f1;
    public static final int unable_share_image = 0x7f0702f2;
    public static final int unchoose_background = 0x7f0702f3;
    public static final int unknow_measure_data_image = 0x7f0702f4;
    public static final int unknow_measure_data_image2 = 0x7f0702f5;
    public static final int up_triangle = 0x7f0702f6;
    public static final int upgrade_bg = 0x7f0702f7;
    public static final int user_add = 0x7f0702f8;
    public static final int user_athlete_model = 0x7f0702f9;
    public static final int user_cur_bg = 0x7f0702fa;
    public static final int user_delete = 0x7f0702fb;
    public static final int user_edit_bg = 0x7f0702fc;
    public static final int user_fragment_user_item = 0x7f0702fd;
    public static final int user_guide_btn_bg = 0x7f0702fe;
    public static final int user_guide_desc_bg = 0x7f0702ff;
    /**
     * user_login_password (0x302) is followed by its _activity, _other_two and _two forms at
     * 0x303–0x305. "other_two" sorts before "two", so _two is the last of the four.
     */
    public static final int user_login_background = 0x7f070300;
    public static final int user_login_headline = 0x7f070301;
    public static final int user_login_password = 0x7f070302;
    public static final int user_login_password_activity = 0x7f070303;
    public static final int user_login_password_other_two = 0x7f070304;
    public static final int user_login_password_two = 0x7f070305;
    public static final int user_login_username = 0x7f070306;
    public static final int user_login_username_activity = 0x7f070307;
    public static final int user_register_email = 0x7f070308;
    public static final int user_register_password = 0x7f070309;
    public static final int user_register_sure_password = 0x7f07030a;
    public static final int user_register_verification = 0x7f07030b;
    public static final int user_vip = 0x7f07030c;
    public static final int user_visitor = 0x7f07030d;
    /**
     * verification_code_error (0x30e) and verification_code_right (0x30f) are adjacent and form
     * the only two entries with that prefix.
     */
    public static final int verification_code_error = 0x7f07030e;
    public static final int verification_code_right = 0x7f07030f;
    public static final int voice_data_choice = 0x7f070310;
    public static final int vote_us_reviews = 0x7f070311;
    public static final int waist_hit_info = 0x7f070312;
    public static final int waist_icon = 0x7f070313;
    public static final int waist_measure_explain = 0x7f070314;
    public static final int waist_to_hip_icon = 0x7f070315;
    public static final int web_loading_logo = 0x7f070316;
    public static final int weight_change_close = 0x7f070317;
    public static final int weight_change_light = 0x7f070318;
    public static final int weight_change_step = 0x7f070319;
    public static final int weight_mask = 0x7f07031a;
    public static final int white_border = 0x7f07031b;
    public static final int wifi = 0x7f07031c;
    /**
     * The two wifi_config_guide_ steps each have a _bg and an _fg form, background before
     * foreground. flash takes 0x31d/0x31e and open takes 0x31f/0x320.
     */
    public static final int wifi_config_guide_flash_bg = 0x7f07031d;
    public static final int wifi_config_guide_flash_fg = 0x7f07031e;
    public static final int wifi_config_guide_open_bg = 0x7f07031f;
    public static final int wifi_config_guide_open_fg = 0x7f070320;
    public static final int wifi_device_net_connect_fail = 0x7f070321;
    public static final int wifi_device_net_connect_flag = 0x7f070322;
    public static final int wifi_device_toast_bg = 0x7f070323;
    public static final int wifi_name = 0x7f070324;
    public static final int wifi_pair_fail = 0x7f070325;
    public static final int wifi_pass_word = 0x7f070326;
    public static final int wsp_full_error = 0x7f070327;
    /**
     * Highest value in the class: 0x7f070328, which is 2131165992 in decimal. The lower half runs
     * from 0x0006 to 0x0328 with no value skipped or repeated, which accounts for all 803
     * constants.
     */
    public static final int yolanda_image = 0x7f070328;

    /**
     * Being private and empty, this constructor stops any code outside the class from creating an
     * instance, so every field is reached through the class name.
     */
    private R$drawable() {
    }
}
