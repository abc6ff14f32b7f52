/*
 * Holds the integer IDs of the color entries in an Android resource table, one public static final
 * int per entry, for code to pass where the platform expects a color resource ID. The class has no
 * methods or state beyond these constants. Each value is a compile-time constant, so the Java
 * compiler copies it into every class that reads it, and callers only see a changed value once
 * they are recompiled. All 266 values share the upper half 0x7f06 and differ only in the low
 * 16-bit entry index, which runs from 0x0000 to 0x0109 in declaration order.
 */
package com.britetix.sport;

/**
 * Android Reference to color
 */
public final class ColorResources
{
	/**
	 * First entry, index 0x0000. In Android's resource ID layout the top byte is the package (0x7f
	 * here) and the second byte is the resource type. The shared 0x06 therefore marks every
	 * constant in this class as one type, while the sibling integer, menu and xml classes carry
	 * 0x0a, 0x0d and 0x14 in that byte. A value only resolves to the intended color if it matches
	 * the resource table packaged with the app, so these numbers and that table have to change
	 * together.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
	public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
	public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
	public static final int abc_btn_colored_text_material = 0x7f060003;
	public static final int abc_color_highlight_material = 0x7f060004;
	/**
	 * Most paired _dark/_light entries sit next to each other with dark first, because their names
	 * sort that way. So here a light ID is usually its dark ID plus one, as with 0x7f060005 and
	 * 0x7f060006. The common_google_signin_btn_text runs below are an exception.
	 */
	public static final int abc_hint_foreground_material_dark = 0x7f060005;
	public static final int abc_hint_foreground_material_light = 0x7f060006;
	public static final int abc_input_method_navigation_guard = 0x7f060007;
	public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
	public static final int abc_primary_text_disable_only_material_light = 0x7f060009;
	public static final int abc_primary_text_material_dark = 0x7f06000a;
	public static final int abc_primary_text_material_light = 0x7f06000b;
	public static final int abc_search_url_text = 0x7f06000c;
	public static final int abc_search_url_text_normal = 0x7f06000d;
	public static final int abc_search_url_text_pressed = 0x7f06000e;
	public static final int abc_search_url_text_selected = 0x7f06000f;
	public static final int abc_secondary_text_material_dark = 0x7f060010;
	public static final int abc_secondary_text_material_light = 0x7f060011;
	public static final int abc_tint_btn_checkable = 0x7f060012;
	public static final int abc_tint_default = 0x7f060013;
	public static final int abc_tint_edittext = 0x7f060014;
	public static final int abc_tint_seek_thumb = 0x7f060015;
	public static final int abc_tint_spinner = 0x7f060016;
	public static final int abc_tint_switch_track = 0x7f060017;
	/**
	 * Worked index: accent_color is 0x7f060018, entry 24 decimal, which is also its position
	 * counting from zero at the first constant. Because indexes rise by exactly one per line with
	 * no gaps, this holds for every constant here. Code should still refer to the field name
	 * rather than a computed position, since an index is only fixed for this table.
	 */
	public static final int accent_color = 0x7f060018;
	public static final int accent_material_dark = 0x7f060019;
	public static final int accent_material_light = 0x7f06001a;
	public static final int background_floating_material_dark = 0x7f06001b;
	public static final int background_floating_material_light = 0x7f06001c;
	public static final int background_material_dark = 0x7f06001d;
	public static final int background_material_light = 0x7f06001e;
	public static final int battery_high_color = 0x7f06001f;
	/**
	 * The bg_group_item_* entries (0x20 to 0x27) and the bg_item_* entries (0x28 to 0x2d) are two
	 * parallel runs of state-named colors. The second run has six entries against eight because it
	 * has no expanded variants, so no fixed offset maps a group entry to its item entry.
	 */
	public static final int bg_group_item_dragging_active_state = 0x7f060020;
	public static final int bg_group_item_dragging_state = 0x7f060021;
	public static final int bg_group_item_expanded_pressed_state = 0x7f060022;
	public static final int bg_group_item_expanded_state = 0x7f060023;
	public static final int bg_group_item_normal_pressed_state = 0x7f060024;
	public static final int bg_group_item_normal_state = 0x7f060025;
	public static final int bg_group_item_swiping_active_state = 0x7f060026;
	public static final int bg_group_item_swiping_state = 0x7f060027;
	public static final int bg_item_dragging_active_state = 0x7f060028;
	public static final int bg_item_dragging_state = 0x7f060029;
	public static final int bg_item_normal_pressed_state = 0x7f06002a;
	public static final int bg_item_normal_state = 0x7f06002b;
	public static final int bg_item_swiping_active_state = 0x7f06002c;
	public static final int bg_item_swiping_state = 0x7f06002d;
	/**
	 * The swipe colors split into a group run (0x2e to 0x2f) and an item run (0x30 to 0x32).
	 * bg_swipe_item_neutral has no group counterpart, so left and right do not line up between the
	 * two runs.
	 */
	public static final int bg_swipe_group_item_left = 0x7f06002e;
	public static final int bg_swipe_group_item_right = 0x7f06002f;
	public static final int bg_swipe_item_left = 0x7f060030;
	public static final int bg_swipe_item_neutral = 0x7f060031;
	public static final int bg_swipe_item_right = 0x7f060032;
	public static final int black = 0x7f060033;
	public static final int black_opacity = 0x7f060034;
	public static final int blue = 0x7f060035;
	public static final int bright_foreground_disabled_material_dark = 0x7f060036;
	public static final int bright_foreground_disabled_material_light = 0x7f060037;
	public static final int bright_foreground_inverse_material_dark = 0x7f060038;
	public static final int bright_foreground_inverse_material_light = 0x7f060039;
	public static final int bright_foreground_material_dark = 0x7f06003a;
	public static final int bright_foreground_material_light = 0x7f06003b;
	public static final int button_material_dark = 0x7f06003c;
	public static final int button_material_light = 0x7f06003d;
	public static final int button_normal_color = 0x7f06003e;
	public static final int cardview_dark_background = 0x7f06003f;
	public static final int cardview_light_background = 0x7f060040;
	public static final int cardview_shadow_end_color = 0x7f060041;
	public static final int cardview_shadow_start_color = 0x7f060042;
	public static final int color_eq_controls_dark = 0x7f060043;
	public static final int color_eq_simple_arc_high = 0x7f060044;
	public static final int color_eq_simple_arc_low = 0x7f060045;
	public static final int color_eq_simple_dimmed_color = 0x7f060046;
	/**
	 * The dark run (0x47 to 0x4b) and the light run (0x4c to 0x50) each hold a base entry followed
	 * by its default, disabled, focused and pressed variants. Matching dark and light entries are
	 * therefore five apart, for example 0x48 and 0x4d. The tint entry at 0x51 stands alone.
	 */
	public static final int common_google_signin_btn_text_dark = 0x7f060047;
	public static final int common_google_signin_btn_text_dark_default = 0x7f060048;
	public static final int common_google_signin_btn_text_dark_disabled = 0x7f060049;
	public static final int common_google_signin_btn_text_dark_focused = 0x7f06004a;
	public static final int common_google_signin_btn_text_dark_pressed = 0x7f06004b;
	public static final int common_google_signin_btn_text_light = 0x7f06004c;
	public static final int common_google_signin_btn_text_light_default = 0x7f06004d;
	public static final int common_google_signin_btn_text_light_disabled = 0x7f06004e;
	public static final int common_google_signin_btn_text_light_focused = 0x7f06004f;
	public static final int common_google_signin_btn_text_light_pressed = 0x7f060050;
	public static final int common_google_signin_btn_tint = 0x7f060051;
	public static final int control_activated_color = 0x7f060052;
	public static final int control_highlight_color = 0x7f060053;
	public static final int control_normal_color = 0x7f060054;
	public static final int control_switch_thumb_normal_color = 0x7f060055;
	public static final int countdown_arc_color = 0x7f060056;
	public static final int ct_color_progress_bg = 0x7f060057;
	public static final int ct_color_progress_normal = 0x7f060058;
	public static final int ct_color_progress_rest = 0x7f060059;
	public static final int custom_control_activated_color = 0x7f06005a;
	public static final int dark_blue = 0x7f06005b;
	public static final int dark_gray = 0x7f06005c;
	public static final int dark_orange = 0x7f06005d;
	public static final int default_cursor_line_color = 0x7f06005e;
	public static final int default_dark_line_separator_color = 0x7f06005f;
	public static final int default_dark_text_color = 0x7f060060;
	public static final int default_light_dark_text_color = 0x7f060061;
	public static final int default_light_text_color = 0x7f060062;
	public static final int default_list_separator_color = 0x7f060063;
	public static final int default_separator_color = 0x7f060064;
	public static final int default_tab_background_color = 0x7f060065;
	public static final int default_tab_divider_color = 0x7f060066;
	public static final int default_tab_selected_indicator_color = 0x7f060067;
	public static final int default_text_color_statelist = 0x7f060068;
	public static final int design_bottom_navigation_shadow_color = 0x7f060069;
	public static final int design_default_color_primary = 0x7f06006a;
	public static final int design_default_color_primary_dark = 0x7f06006b;
	public static final int design_error = 0x7f06006c;
	public static final int design_fab_shadow_end_color = 0x7f06006d;
	public static final int design_fab_shadow_mid_color = 0x7f06006e;
	public static final int design_fab_shadow_start_color = 0x7f06006f;
	public static final int design_fab_stroke_end_inner_color = 0x7f060070;
	public static final int design_fab_stroke_end_outer_color = 0x7f060071;
	public static final int design_fab_stroke_top_inner_color = 0x7f060072;
	public static final int design_fab_stroke_top_outer_color = 0x7f060073;
	public static final int design_snackbar_background_color = 0x7f060074;
	public static final int design_tint_password_toggle = 0x7f060075;
	public static final int dim_foreground_disabled_material_dark = 0x7f060076;
	public static final int dim_foreground_disabled_material_light = 0x7f060077;
	public static final int dim_foreground_material_dark = 0x7f060078;
	public static final int dim_foreground_material_light = 0x7f060079;
	public static final int equalizer_thumb_color = 0x7f06007a;
	public static final int error_color_material_dark = 0x7f06007b;
	public static final int error_color_material_light = 0x7f06007c;
	/**
	 * The seven bar IDs run 0x7d to 0x83 and the seven text IDs run 0x84 to 0x8a. For any level k,
	 * fitness_level_bar_k is 0x7f06007d + k and fitness_level_text_k is seven higher;
	 * fitness_level_bar_3 is 0x80 and fitness_level_text_3 is 0x87. Deriving one ID from the other
	 * by that offset only holds for this table as it stands.
	 */
	public static final int fitness_level_bar_0 = 0x7f06007d;
	public static final int fitness_level_bar_1 = 0x7f06007e;
	public static final int fitness_level_bar_2 = 0x7f06007f;
	public static final int fitness_level_bar_3 = 0x7f060080;
	public static final int fitness_level_bar_4 = 0x7f060081;
	public static final int fitness_level_bar_5 = 0x7f060082;
	public static final int fitness_level_bar_6 = 0x7f060083;
	public static final int fitness_level_text_0 = 0x7f060084;
	public static final int fitness_level_text_1 = 0x7f060085;
	public static final int fitness_level_text_2 = 0x7f060086;
	public static final int fitness_level_text_3 = 0x7f060087;
	public static final int fitness_level_text_4 = 0x7f060088;
	public static final int fitness_level_text_5 = 0x7f060089;
	public static final int fitness_level_text_6 = 0x7f06008a;
	public static final int fitness_test_bar_1 = 0x7f06008b;
	public static final int fitness_test_bar_2 = 0x7f06008c;
	public static final int fitness_test_progress = 0x7f06008d;
	public static final int foreground_material_dark = 0x7f06008e;
	public static final int foreground_material_light = 0x7f06008f;
	public static final int graph_highlight_color = 0x7f060090;
	public static final int graph_value_average_color = 0x7f060091;
	public static final int graph_value_line_color = 0x7f060092;
	public static final int green = 0x7f060093;
	public static final int highlighted_text_material_dark = 0x7f060094;
	public static final int highlighted_text_material_light = 0x7f060095;
	/**
	 * The zone entries are ordered by name, so hr_zone_highlight_background (0x98) falls between
	 * fatburn (0x97) and intense (0x99). Walking zone IDs by increasing value from cardio (0x96)
	 * to maximum (0x9b) would pass through that background entry as well.
	 */
	public static final int hr_zone_cardio = 0x7f060096;
	public static final int hr_zone_fatburn = 0x7f060097;
	public static final int hr_zone_highlight_background = 0x7f060098;
	public static final int hr_zone_intense = 0x7f060099;
	public static final int hr_zone_light = 0x7f06009a;
	public static final int hr_zone_maximum = 0x7f06009b;
	public static final int icon_battery_empty = 0x7f06009c;
	public static final int icon_battery_full = 0x7f06009d;
	public static final int icon_fill_tint = 0x7f06009e;
	public static final int icon_pin_circle_map_fill = 0x7f06009f;
	public static final int intv_current_interval_bg = 0x7f0600a0;
	public static final int intv_current_interval_text = 0x7f0600a1;
	public static final int intv_other_interval_bg = 0x7f0600a2;
	public static final int intv_other_interval_text = 0x7f0600a3;
	public static final int intv_progress_empty_bg = 0x7f0600a4;
	public static final int intv_progress_even = 0x7f0600a5;
	public static final int intv_progress_odd = 0x7f0600a6;
	/**
	 * This entry sits at 0xa7, between intv_progress_odd (0xa6) and light_gray (0xa8), although
	 * its name would sort elsewhere. Name order is therefore not a dependable guide to an ID in
	 * this class.
	 */
	public static final int britetix_yellow = 0x7f0600a7;
	public static final int light_gray = 0x7f0600a8;
	public static final int map_accuracy_invalid_fill = 0x7f0600a9;
	public static final int map_accuracy_invalid_stroke = 0x7f0600aa;
	public static final int map_accuracy_valid_fill = 0x7f0600ab;
	public static final int map_accuracy_valid_stroke = 0x7f0600ac;
	public static final int map_track_invalid = 0x7f0600ad;
	public static final int map_track_valid = 0x7f0600ae;
	/**
	 * The grey shades are ordered as text, not as numbers. material_grey_50 (0xb6) therefore comes
	 * after material_grey_300 (0xb5) and before material_grey_600 (0xb7), not ahead of
	 * material_grey_100 (0xb4).
	 */
	public static final int material_blue_grey_800 = 0x7f0600af;
	public static final int material_blue_grey_900 = 0x7f0600b0;
	public static final int material_blue_grey_950 = 0x7f0600b1;
	public static final int material_deep_teal_200 = 0x7f0600b2;
	public static final int material_deep_teal_500 = 0x7f0600b3;
	public static final int material_grey_100 = 0x7f0600b4;
	public static final int material_grey_300 = 0x7f0600b5;
	public static final int material_grey_50 = 0x7f0600b6;
	public static final int material_grey_600 = 0x7f0600b7;
	public static final int material_grey_800 = 0x7f0600b8;
	public static final int material_grey_850 = 0x7f0600b9;
	public static final int material_grey_900 = 0x7f0600ba;
	public static final int medium_gray = 0x7f0600bb;
	public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0600bc;
	public static final int mtrl_bottom_nav_item_tint = 0x7f0600bd;
	public static final int mtrl_btn_bg_color_disabled = 0x7f0600be;
	public static final int mtrl_btn_bg_color_selector = 0x7f0600bf;
	public static final int mtrl_btn_ripple_color = 0x7f0600c0;
	public static final int mtrl_btn_stroke_color_selector = 0x7f0600c1;
	public static final int mtrl_btn_text_btn_ripple_color = 0x7f0600c2;
	public static final int mtrl_btn_text_color_disabled = 0x7f0600c3;
	public static final int mtrl_btn_text_color_selector = 0x7f0600c4;
	public static final int mtrl_btn_transparent_bg_color = 0x7f0600c5;
	public static final int mtrl_chip_background_color = 0x7f0600c6;
	public static final int mtrl_chip_close_icon_tint = 0x7f0600c7;
	public static final int mtrl_chip_ripple_color = 0x7f0600c8;
	public static final int mtrl_chip_text_color = 0x7f0600c9;
	public static final int mtrl_fab_ripple_color = 0x7f0600ca;
	public static final int mtrl_scrim_color = 0x7f0600cb;
	public static final int mtrl_tabs_colored_ripple_color = 0x7f0600cc;
	public static final int mtrl_tabs_icon_color_selector = 0x7f0600cd;
	public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0600ce;
	public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0600cf;
	public static final int mtrl_tabs_ripple_color = 0x7f0600d0;
	public static final int mtrl_text_btn_text_color_selector = 0x7f0600d1;
	public static final int mtrl_textinput_default_box_stroke_color = 0x7f0600d2;
	public static final int mtrl_textinput_disabled_color = 0x7f0600d3;
	public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0600d4;
	public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0600d5;
	public static final int navigation_drawer_bg_color = 0x7f0600d6;
	public static final int navigation_drawer_text_color = 0x7f0600d7;
	public static final int notification_action_color_filter = 0x7f0600d8;
	public static final int notification_icon_bg_color = 0x7f0600d9;
	public static final int notification_material_background_media_default_color = 0x7f0600da;
	public static final int orange = 0x7f0600db;
	public static final int preference_fallback_accent_color = 0x7f0600dc;
	public static final int primary_color = 0x7f0600dd;
	public static final int primary_dark_color = 0x7f0600de;
	public static final int primary_dark_material_dark = 0x7f0600df;
	public static final int primary_dark_material_light = 0x7f0600e0;
	public static final int primary_material_dark = 0x7f0600e1;
	public static final int primary_material_light = 0x7f0600e2;
	public static final int primary_text_default_material_dark = 0x7f0600e3;
	public static final int primary_text_default_material_light = 0x7f0600e4;
	public static final int primary_text_disabled_material_dark = 0x7f0600e5;
	public static final int primary_text_disabled_material_light = 0x7f0600e6;
	public static final int ripple_material_dark = 0x7f0600e7;
	public static final int ripple_material_light = 0x7f0600e8;
	public static final int secondary_text_default_material_dark = 0x7f0600e9;
	public static final int secondary_text_default_material_light = 0x7f0600ea;
	public static final int secondary_text_disabled_material_dark = 0x7f0600eb;
	public static final int secondary_text_disabled_material_light = 0x7f0600ec;
	public static final int solid_blue = 0x7f0600ed;
	public static final int solid_green = 0x7f0600ee;
	public static final int solid_red = 0x7f0600ef;
	public static final int solid_yellow = 0x7f0600f0;
	public static final int splash_background = 0x7f0600f1;
	public static final int switch_thumb_disabled_material_dark = 0x7f0600f2;
	public static final int switch_thumb_disabled_material_light = 0x7f0600f3;
	public static final int switch_thumb_material_dark = 0x7f0600f4;
	public static final int switch_thumb_material_light = 0x7f0600f5;
	public static final int switch_thumb_normal_material_dark = 0x7f0600f6;
	public static final int switch_thumb_normal_material_light = 0x7f0600f7;
	public static final int tooltip_background_dark = 0x7f0600f8;
	public static final int tooltip_background_light = 0x7f0600f9;
	public static final int tour_guide_toolbar_background_color = 0x7f0600fa;
	public static final int tracking_bar_high = 0x7f0600fb;
	public static final int tracking_bar_low = 0x7f0600fc;
	public static final int tracking_bar_track = 0x7f0600fd;
	/**
	 * The six training_effect entries run 0xfe to 0x103 and cross a byte boundary.
	 * training_effect_1 is 0x7f0600ff and training_effect_2 is 0x7f060100, so the carry lands in
	 * the 16-bit entry index and the type byte 0x06 stays the same.
	 */
	public static final int training_effect_0 = 0x7f0600fe;
	public static final int training_effect_1 = 0x7f0600ff;
	public static final int training_effect_2 = 0x7f060100;
	public static final int training_effect_3 = 0x7f060101;
	public static final int training_effect_4 = 0x7f060102;
	public static final int training_effect_5 = 0x7f060103;
	public static final int training_week_day_text_color_statelist = 0x7f060104;
	public static final int vo2max_test_bar = 0x7f060105;
	public static final int vo2max_test_progress = 0x7f060106;
	public static final int white = 0x7f060107;
	public static final int window_background = 0x7f060108;
	/**
	 * Last entry. Its index 0x0109 is 265, so the class holds 266 constants, and 0x7f060109 is the
	 * highest color ID declared here.
	 */
	public static final int yellow = 0x7f060109;
}
