/*
 * Hands out named int constants whose values start at 0x7f110000 (2131820544 in decimal) and end
 * at 0x7f11068b (2131822219). The 1676 declarations and the span of 0x68b, which is 1675, leave
 * exactly one value per field between the first and the last. Every member is public static final
 * with a literal initializer, so callers read a number as StringIds.name without an instance.
 * Because these are compile-time constants, javac copies each number into the classes that read
 * it, so a changed value only reaches callers that are recompiled. Values rise with declaration
 * order, and that order mostly follows the ASCII order of the names, with a few exceptions noted
 * below.
 */
package com.britetix.sport;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. An instance would carry no state, because every member is static.
 */
public final class StringIds {

    /**
     * Comes first because uppercase 'G' (0x47) sorts before lowercase 'a' (0x61) in ASCII. Its
     * value 0x7f110000 is offset 0, and the offsets quoted in later comments count from it. For
     * example, the lowercase gps field is 0x7f1102b6, offset 694, so the two names that differ
     * only in case lie far apart.
     */
    public static final int GPS_u = 0x7f110000;

    /**
     * These four also start with an uppercase letter ('N' is 0x4E), so they come before every
     * lowercase name. Among themselves they sort at the first letter that differs:
     * "AlwaysAndWhenInUse" before "AlwaysUsage" because 'A' < 'U', then "Usage" before "WhenInUse"
     * because 'U' < 'W'. That gives offsets 1 to 4.
     */
    public static final int NSLocationAlwaysAndWhenInUseUsageDescription = 0x7f110001;

    public static final int NSLocationAlwaysUsageDescription = 0x7f110002;

    public static final int NSLocationUsageDescription = 0x7f110003;

    public static final int NSLocationWhenInUseUsageDescription = 0x7f110004;

    /**
     * Starts a block of 39 fields sharing the abc_ prefix, 0x7f110005 through 0x7f11002b. That is
     * 0x2b - 0x05 + 1 = 39, one value per line. Code that scans this block by range must use both
     * end values, because the next prefix begins at 0x2c.
     */
    public static final int abc_action_bar_home_description = 0x7f110005;

    public static final int abc_action_bar_up_description = 0x7f110006;

    public static final int abc_action_menu_overflow_description = 0x7f110007;

    public static final int abc_action_mode_done = 0x7f110008;

    /**
     * This sorts before abc_activitychooserview_choose_application (0x7f11000a) because the
     * underscore after "activity" (0x5F) is lower than the letter 'c' (0x63). Names that differ
     * only in underscores therefore get neighbouring but distinct values.
     */
    public static final int abc_activity_chooser_view_see_all = 0x7f110009;

    public static final int abc_activitychooserview_choose_application = 0x7f11000a;

    /**
     * The pairs named _off/_on in this table get values one apart, with off first, because 'f'
     * (0x66) sorts before 'n' (0x6E). This pair is 0x0b/0x0c, slider_off/slider_on are 0x4eb/0x4ec
     * and v7_preference_off/on are 0x638/0x639. That +1 relation holds for these three pairs only
     * because of spelling.
     */
    public static final int abc_capital_off = 0x7f11000b;

    public static final int abc_capital_on = 0x7f11000c;

    /**
     * The twelve abc_font_family_ fields run from 0x0d to 0x18 (0x18 - 0x0d + 1 = 12). The
     * display_1 to display_4 entries sit at 0x11 to 0x14 in numeric order, because single-digit
     * suffixes sort the same as their numbers.
     */
    public static final int abc_font_family_body_1_material = 0x7f11000d;

    public static final int abc_font_family_body_2_material = 0x7f11000e;

    public static final int abc_font_family_button_material = 0x7f11000f;

    public static final int abc_font_family_caption_material = 0x7f110010;

    public static final int abc_font_family_display_1_material = 0x7f110011;

    public static final int abc_font_family_display_2_material = 0x7f110012;

    public static final int abc_font_family_display_3_material = 0x7f110013;

    public static final int abc_font_family_display_4_material = 0x7f110014;

    public static final int abc_font_family_headline_material = 0x7f110015;

    public static final int abc_font_family_menu_material = 0x7f110016;

    public static final int abc_font_family_subhead_material = 0x7f110017;

    public static final int abc_font_family_title_material = 0x7f110018;

    /**
     * Nine abc_menu_*_shortcut_label fields fill 0x19 to 0x21 in spelling order of the middle word
     * (alt, ctrl, delete, enter, function, meta, shift, space, sym). abc_prepend_shortcut_label
     * then follows at 0x22, because "menu" < "prepend".
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f110019;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f11001a;

    public static final int abc_menu_delete_shortcut_label = 0x7f11001b;

    public static final int abc_menu_enter_shortcut_label = 0x7f11001c;

    public static final int abc_menu_function_shortcut_label = 0x7f11001d;

    public static final int abc_menu_meta_shortcut_label = 0x7f11001e;

    public static final int abc_menu_shift_shortcut_label = 0x7f11001f;

    public static final int abc_menu_space_shortcut_label = 0x7f110020;

    public static final int abc_menu_sym_shortcut_label = 0x7f110021;

    public static final int abc_prepend_shortcut_label = 0x7f110022;

    public static final int abc_search_hint = 0x7f110023;

    public static final int abc_searchview_description_clear = 0x7f110024;

    public static final int abc_searchview_description_query = 0x7f110025;

    public static final int abc_searchview_description_search = 0x7f110026;

    public static final int abc_searchview_description_submit = 0x7f110027;

    public static final int abc_searchview_description_voice = 0x7f110028;

    public static final int abc_shareactionprovider_share_with = 0x7f110029;

    public static final int abc_shareactionprovider_share_with_application = 0x7f11002a;

    public static final int abc_toolbar_collapse_description = 0x7f11002b;

    /**
     * Seven ach_ fields, 0x2c to 0x32, come before the achievement_ names because '_' (0x5F) sorts
     * before 'i' (0x69) at the fourth character. Code cannot assume that the shorter prefix groups
     * with the longer one.
     */
    public static final int ach_best_elevation = 0x7f11002c;

    public static final int ach_best_hr_at_split_pace = 0x7f11002d;

    public static final int ach_best_resting_hr_this_year = 0x7f11002e;

    public static final int ach_distance = 0x7f11002f;

    public static final int ach_high_alt = 0x7f110030;

    public static final int ach_high_pace = 0x7f110031;

    public static final int ach_highest_altitude = 0x7f110032;

    /**
     * Five achievement_ fields take 0x33 to 0x37. achievements_title follows at 0x38, because '_'
     * (0x5F) sorts before 's' (0x73), so the singular-prefix group ends before the plural name.
     */
    public static final int achievement_all_time_achievement_desc = 0x7f110033;

    public static final int achievement_altitude = 0x7f110034;

    public static final int achievement_new_record = 0x7f110035;

    public static final int achievement_one_new_record = 0x7f110036;

    public static final int achievement_personal_best = 0x7f110037;

    public static final int achievements_title = 0x7f110038;

    public static final int action_settings = 0x7f110039;

    /**
     * activities_l and activities_u (0x3a, 0x3b) precede the activity_ block because at the eighth
     * letter 'i' (0x69) is lower than 'y' (0x79). Plural and singular prefixes therefore do not
     * interleave here.
     */
    public static final int activities_l = 0x7f11003a;

    public static final int activities_u = 0x7f11003b;

    /**
     * Twelve activity_ fields fill 0x3c to 0x47. activity_l sits inside the block at 0x3f, between
     * activity_hiking_l and activity_resting, because 'h' < 'l' < 'r'. So the *_l entries here are
     * not one contiguous range.
     */
    public static final int activity_cross_training_l = 0x7f11003c;

    public static final int activity_cycling_l = 0x7f11003d;

    public static final int activity_hiking_l = 0x7f11003e;

    public static final int activity_l = 0x7f11003f;

    public static final int activity_resting = 0x7f110040;

    /**
     * After the shared "activity_running_" text, 'l' sorts before 't', so the plain running entry
     * (0x41) comes one below the treadmill one (0x42). The walking pair below repeats the pattern
     * at 0x46/0x47.
     */
    public static final int activity_running_l = 0x7f110041;

    public static final int activity_running_treadmill_l = 0x7f110042;

    public static final int activity_skating_l = 0x7f110043;

    public static final int activity_skiing_l = 0x7f110044;

    public static final int activity_spinning_l = 0x7f110045;

    public static final int activity_walking_l = 0x7f110046;

    public static final int activity_walking_treadmill_l = 0x7f110047;

    public static final int add_workout = 0x7f110048;

    public static final int adjust_view = 0x7f110049;

    public static final int all_music = 0x7f11004a;

    public static final int all_songs = 0x7f11004b;

    public static final int all_time = 0x7f11004c;

    /**
     * This field is offset 77 (0x4d), while pm_u is offset 993 (0x3e1). Names that differ only in
     * their first letters land hundreds apart, so one value cannot be derived from the other.
     */
    public static final int am_u = 0x7f11004d;

    public static final int analysis = 0x7f11004e;

    public static final int app_name = 0x7f11004f;

    public static final int appbar_scrolling_view_behavior = 0x7f110050;

    /**
     * Ten arc_ fields fill 0x51 to 0x5a in spelling order. The five arc_explanation_ names are
     * contiguous at 0x52 to 0x56 and arc_explanation_teaser follows at 0x57, while the two
     * arc_warning_action_ names sit at 0x58/0x59.
     */
    public static final int arc_auto_rep_count_enabler_title = 0x7f110051;

    public static final int arc_explanation = 0x7f110052;

    public static final int arc_explanation_beep = 0x7f110053;

    public static final int arc_explanation_individual = 0x7f110054;

    public static final int arc_explanation_individual_video = 0x7f110055;

    public static final int arc_explanation_multi_beep = 0x7f110056;

    public static final int arc_explanation_teaser = 0x7f110057;

    public static final int arc_warning_action_cancel_workout = 0x7f110058;

    public static final int arc_warning_action_continue_without_arc = 0x7f110059;

    public static final int arc_warning_start_no_headphone_support = 0x7f11005a;

    public static final int audio_duration_key = 0x7f11005b;

    /**
     * Sorts just before avg because "average" and "avg" differ at the second letter ('e' 0x65 <
     * 'g' 0x67). That puts the two at 0x5c and 0x5d.
     */
    public static final int average_c = 0x7f11005c;

    /**
     * Eleven avg fields fill 0x5d to 0x67. The heart-rate trio shows that _l and _u forms are not
     * always adjacent: avg_heart_rate_l is 0x5f, avg_heart_rate_summary_l takes 0x60 because 'l' <
     * 's' < 'u', and avg_heart_rate_u lands at 0x61, two above _l.
     */
    public static final int avg = 0x7f11005d;

    public static final int avg_cadence = 0x7f11005e;

    public static final int avg_heart_rate_l = 0x7f11005f;

    public static final int avg_heart_rate_summary_l = 0x7f110060;

    public static final int avg_heart_rate_u = 0x7f110061;

    public static final int avg_hr_zone_l = 0x7f110062;

    public static final int avg_hr_zone_u = 0x7f110063;

    public static final int avg_pace = 0x7f110064;

    public static final int avg_pace_u = 0x7f110065;

    public static final int avg_speed = 0x7f110066;

    public static final int avg_speed_u = 0x7f110067;

    /**
     * Eight backup_ fields, 0x68 to 0x6f, in spelling order of their suffixes (ask, complete,
     * fail, pop_message, pop_title, start, workout, yes).
     */
    public static final int backup_ask_again_next_time = 0x7f110068;

    public static final int backup_complete = 0x7f110069;

    public static final int backup_fail = 0x7f11006a;

    public static final int backup_pop_message = 0x7f11006b;

    public static final int backup_pop_title = 0x7f11006c;

    public static final int backup_start = 0x7f11006d;

    public static final int backup_workout_data_info = 0x7f11006e;

    public static final int backup_yes_please = 0x7f11006f;

    public static final int baidu_maps_api_key = 0x7f110070;

    /**
     * Four band_equalizer_ fields take 0x71 to 0x74. Their get/set pair sits at 0x72 and 0x74,
     * with headset_values_fetched at 0x73 between them, because 'g' < 'h' < 's' at the first
     * differing letter.
     */
    public static final int band_equalizer_enabled_key = 0x7f110071;

    public static final int band_equalizer_get_headset_values_key = 0x7f110072;

    public static final int band_equalizer_headset_values_fetched_key = 0x7f110073;

    public static final int band_equalizer_set_headset_values_key = 0x7f110074;

    /**
     * battery_c and battery_u (0x75, 0x76) and bpm_l and bpm_u (0x7a, 0x7b) are adjacent pairs.
     * The adjacency comes only from the spelling of the suffix letters, so it cannot be assumed
     * for other pairs.
     */
    public static final int battery_c = 0x7f110075;

    public static final int battery_u = 0x7f110076;

    public static final int body_recovery_explanation = 0x7f110077;

    public static final int body_recovery_explanation_teaser = 0x7f110078;

    public static final int bottom_sheet_behavior = 0x7f110079;

    public static final int bpm_l = 0x7f11007a;

    public static final int bpm_u = 0x7f11007b;

    /**
     * Fifteen button_ fields fill 0x7c to 0x8a. button_s3_retry (0x83), button_s3_start_pairing
     * (0x84) and button_s8_done (0x85) sort by the digit first and the word second.
     */
    public static final int button_add_new_interval = 0x7f11007c;

    public static final int button_close = 0x7f11007d;

    public static final int button_done = 0x7f11007e;

    public static final int button_failure = 0x7f11007f;

    public static final int button_pause = 0x7f110080;

    public static final int button_remove = 0x7f110081;

    public static final int button_resume = 0x7f110082;

    public static final int button_s3_retry = 0x7f110083;

    public static final int button_s3_start_pairing = 0x7f110084;

    public static final int button_s8_done = 0x7f110085;

    public static final int button_setup = 0x7f110086;

    public static final int button_skip = 0x7f110087;

    public static final int button_start = 0x7f110088;

    public static final int button_stop = 0x7f110089;

    public static final int button_success = 0x7f11008a;

    /**
     * Seven buttontitle_ fields, 0x8b to 0x91, are in spelling order, not calendar order: friday
     * 0x8b, monday 0x8c, saturday 0x8d, sunday 0x8e, thursday 0x8f, tuesday 0x90, wednesday 0x91.
     * Stepping through the range yields that order. The prefix itself follows button_ because '_'
     * (0x5F) < 't' (0x74).
     */
    public static final int buttontitle_friday = 0x7f11008b;

    public static final int buttontitle_monday = 0x7f11008c;

    public static final int buttontitle_saturday = 0x7f11008d;

    public static final int buttontitle_sunday = 0x7f11008e;

    public static final int buttontitle_thursday = 0x7f11008f;

    public static final int buttontitle_tuesday = 0x7f110090;

    public static final int buttontitle_wednesday = 0x7f110091;

    public static final int cadence = 0x7f110092;

    public static final int cadence_u = 0x7f110093;

    /**
     * Seventeen calibration_ fields fill 0x94 to 0xa4. The _head/_text pairs for failed
     * (0x97/0x98) and no_connection (0x99/0x9a) are adjacent, but the status_ entries 0x9e to 0xa2
     * interleave head and non-head names.
     */
    public static final int calibration_autocalibration_toggle_head = 0x7f110094;

    public static final int calibration_autocalibration_toggle_text = 0x7f110095;

    public static final int calibration_cancelled_text = 0x7f110096;

    public static final int calibration_failed_head = 0x7f110097;

    public static final int calibration_failed_text = 0x7f110098;

    public static final int calibration_no_connection_head = 0x7f110099;

    public static final int calibration_no_connection_text = 0x7f11009a;

    public static final int calibration_no_pedometer = 0x7f11009b;

    public static final int calibration_paused_text = 0x7f11009c;

    public static final int calibration_result_text = 0x7f11009d;

    public static final int calibration_status_head = 0x7f11009e;

    public static final int calibration_status_manually_calibrated = 0x7f11009f;

    public static final int calibration_status_not_calibrated = 0x7f1100a0;

    public static final int calibration_status_running_head = 0x7f1100a1;

    public static final int calibration_status_walking_head = 0x7f1100a2;

    public static final int calibration_success_head = 0x7f1100a3;

    public static final int calibration_test_unsupported = 0x7f1100a4;

    /**
     * calorie_burn_l 0xa5, calorie_burn_rate_u 0xa6 and calorie_burn_u 0xa7 sort by the letter
     * after "calorie_burn_": 'l' < 'r' < 'u'. calories follows at 0xa8 because '_' (0x5F) < 's'
     * (0x73).
     */
    public static final int calorie_burn_l = 0x7f1100a5;

    public static final int calorie_burn_rate_u = 0x7f1100a6;

    public static final int calorie_burn_u = 0x7f1100a7;

    public static final int calories = 0x7f1100a8;

    public static final int cardio_description = 0x7f1100a9;

    public static final int cardio_teaser = 0x7f1100aa;

    public static final int character_counter_content_description = 0x7f1100ab;

    public static final int character_counter_pattern = 0x7f1100ac;

    /**
     * Three circuit_training_ fields take 0xad to 0xaf. The _short form follows its long form at
     * +1 because "duration" is a prefix of "duration_short".
     */
    public static final int circuit_training_editor_name_hint = 0x7f1100ad;

    public static final int circuit_training_estimated_duration = 0x7f1100ae;

    public static final int circuit_training_estimated_duration_short = 0x7f1100af;

    public static final int cm = 0x7f1100b0;

    /**
     * The fifteen fields that share the longer common_ prefix from here run 0xb1 to 0xbf (0xbf -
     * 0xb1 + 1 = 15). The three short common_ names that follow, 0xc0 to 0xc2, come after them
     * because the letter after "common_" is higher.
     */
    public static final int common_google_play_services_enable_button = 0x7f1100b1;

    public static final int common_google_play_services_enable_text = 0x7f1100b2;

    public static final int common_google_play_services_enable_title = 0x7f1100b3;

    public static final int common_google_play_services_install_button = 0x7f1100b4;

    public static final int common_google_play_services_install_text = 0x7f1100b5;

    public static final int common_google_play_services_install_title = 0x7f1100b6;

    public static final int common_google_play_services_notification_channel_name = 0x7f1100b7;

    public static final int common_google_play_services_notification_ticker = 0x7f1100b8;

    public static final int common_google_play_services_unknown_issue = 0x7f1100b9;

    public static final int common_google_play_services_unsupported_text = 0x7f1100ba;

    public static final int common_google_play_services_update_button = 0x7f1100bb;

    public static final int common_google_play_services_update_text = 0x7f1100bc;

    public static final int common_google_play_services_update_title = 0x7f1100bd;

    public static final int common_google_play_services_updating_text = 0x7f1100be;

    public static final int common_google_play_services_wear_update_text = 0x7f1100bf;

    public static final int common_open_on_phone = 0x7f1100c0;

    /**
     * The long form follows the short one at +1 (0xc1, 0xc2) because the shorter name is a prefix
     * of the longer.
     */
    public static final int common_signin_button_text = 0x7f1100c1;

    public static final int common_signin_button_text_long = 0x7f1100c2;

    public static final int connect_button = 0x7f1100c3;

    public static final int controlled_by_third_party_player = 0x7f1100c4;

    public static final int cooper_best_result_this_year = 0x7f1100c5;

    /**
     * Four cross_training_ fields take 0xc6 to 0xc9. The two voice_readout keys here (0xc8, 0xc9)
     * share their suffixes with training_voice_readout_start_pause_stop_key (0x605) and
     * training_voice_readout_workout_summary_key (0x60a), yet the gaps differ: 1341 and 1345.
     */
    public static final int cross_training_description = 0x7f1100c6;

    public static final int cross_training_teaser = 0x7f1100c7;

    public static final int cross_training_voice_readout_start_pause_stop_key = 0x7f1100c8;

    public static final int cross_training_voice_readout_workout_summary_key = 0x7f1100c9;

    /**
     * Starts the largest prefix block: 186 ct_ fields from 0x7f1100ca to 0x7f110183, offsets 202
     * to 387, or 2131820746 to 2131820931 in decimal. The line count and the span agree, so the
     * block holds one value per field.
     */
    public static final int ct_add_exercise_title = 0x7f1100ca;

    public static final int ct_add_new_exercise_action = 0x7f1100cb;

    public static final int ct_cancel_action = 0x7f1100cc;

    /**
     * Fourteen ct_circuit_name_ fields fill 0xcd to 0xda with the numbers in text order, not
     * numeric order: 1 at 0xcd, 10 to 13 at 0xce to 0xd1, 2 at 0xd2, through 9 at 0xd9. A circuit
     * number n cannot be added to a base, because name_2 is five above name_1, not one.
     */
    public static final int ct_circuit_name_1 = 0x7f1100cd;

    public static final int ct_circuit_name_10 = 0x7f1100ce;

    public static final int ct_circuit_name_11 = 0x7f1100cf;

    public static final int ct_circuit_name_12 = 0x7f1100d0;

    public static final int ct_circuit_name_13 = 0x7f1100d1;

    public static final int ct_circuit_name_2 = 0x7f1100d2;

    public static final int ct_circuit_name_3 = 0x7f1100d3;

    public static final int ct_circuit_name_4 = 0x7f1100d4;

    public static final int ct_circuit_name_5 = 0x7f1100d5;

    public static final int ct_circuit_name_6 = 0x7f1100d6;

    public static final int ct_circuit_name_7 = 0x7f1100d7;

    public static final int ct_circuit_name_8 = 0x7f1100d8;

    public static final int ct_circuit_name_9 = 0x7f1100d9;

    /**
     * Comes after name_9 because 'a' (0x61) sorts above '9' (0x39). All digit suffixes therefore
     * sit before this word suffix.
     */
    public static final int ct_circuit_name_all_exercises = 0x7f1100da;

    /**
     * ct_circuit_title (0xdb) and ct_circuit_training (0xdc) follow the ct_circuit_name_ run,
     * because after "circuit_" 'n' < 't'. "title" precedes "training" because 'i' < 'r'.
     */
    public static final int ct_circuit_title = 0x7f1100db;

    public static final int ct_circuit_training = 0x7f1100dc;

    public static final int ct_copy_circuit_action = 0x7f1100dd;

    public static final int ct_copy_of_prefix = 0x7f1100de;

    /**
     * The delete header/message pair here sits at 0xdf/0xe0. The matching ct_exercise_delete_ pair
     * sits at 0xf3/0xf4, twenty values higher, with the ct_exec_ entries between them.
     */
    public static final int ct_definition_delete_header = 0x7f1100df;

    public static final int ct_definition_delete_message = 0x7f1100e0;

    public static final int ct_distance_label = 0x7f1100e1;

    public static final int ct_done_action = 0x7f1100e2;

    public static final int ct_duration_label = 0x7f1100e3;

    public static final int ct_edit_action = 0x7f1100e4;

    public static final int ct_estimated_time = 0x7f1100e5;

    public static final int ct_estimated_time_short = 0x7f1100e6;

    /**
     * Twelve ct_exec_ fields fill 0xe7 to 0xf2. Singular and plural forms are not a fixed distance
     * apart: cycle_unit to cycles_unit is +1, while repetition_unit (0xea) to repetitions_unit
     * (0xed) is +3. The same +3 holds from round_unit (0xee) to rounds_unit (0xf1), because the
     * bare plural and its _timed form sort between them.
     */
    public static final int ct_exec_cycle_unit = 0x7f1100e7;

    public static final int ct_exec_cycles_unit = 0x7f1100e8;

    public static final int ct_exec_next_header = 0x7f1100e9;

    public static final int ct_exec_repetition_unit = 0x7f1100ea;

    public static final int ct_exec_repetitions = 0x7f1100eb;

    public static final int ct_exec_repetitions_timed = 0x7f1100ec;

    public static final int ct_exec_repetitions_unit = 0x7f1100ed;

    public static final int ct_exec_round_unit = 0x7f1100ee;

    public static final int ct_exec_rounds = 0x7f1100ef;

    public static final int ct_exec_rounds_timed = 0x7f1100f0;

    public static final int ct_exec_rounds_unit = 0x7f1100f1;

    public static final int ct_exec_tap_label = 0x7f1100f2;

    public static final int ct_exercise_delete_header = 0x7f1100f3;

    public static final int ct_exercise_delete_message = 0x7f1100f4;

    /**
     * Fifty-nine ct_exercise_desc_ fields fill 0xf5 to 0x12f (0x12f - 0xf5 + 1 = 59). The
     * ct_exercise_name_ block below has 65, so the two blocks cannot be matched by position.
     */
    public static final int ct_exercise_desc_back_extension = 0x7f1100f5;

    public static final int ct_exercise_desc_battling_ropes = 0x7f1100f6;

    public static final int ct_exercise_desc_bent_leg_twist = 0x7f1100f7;

    public static final int ct_exercise_desc_box_jumps = 0x7f1100f8;

    public static final int ct_exercise_desc_burpees = 0x7f1100f9;

    public static final int ct_exercise_desc_butt_kickers = 0x7f1100fa;

    public static final int ct_exercise_desc_chair_step_up = 0x7f1100fb;

    public static final int ct_exercise_desc_chair_tricep_dips = 0x7f1100fc;

    public static final int ct_exercise_desc_clean = 0x7f1100fd;

    public static final int ct_exercise_desc_cross_trainer_machine = 0x7f1100fe;

    /**
     * crunch (0xff) precedes crunches (0x100) because a prefix sorts before the longer string that
     * extends it. The same pair appears in the name block at 0x13c/0x13d.
     */
    public static final int ct_exercise_desc_crunch = 0x7f1100ff;

    public static final int ct_exercise_desc_crunches = 0x7f110100;

    public static final int ct_exercise_desc_deadlift = 0x7f110101;

    public static final int ct_exercise_desc_dips = 0x7f110102;

    public static final int ct_exercise_desc_double_under = 0x7f110103;

    public static final int ct_exercise_desc_dumbbell_snatch = 0x7f110104;

    public static final int ct_exercise_desc_dumbbell_split_clean = 0x7f110105;

    public static final int ct_exercise_desc_elevated_crunches = 0x7f110106;

    public static final int ct_exercise_desc_frog_jumps = 0x7f110107;

    public static final int ct_exercise_desc_front_kicks = 0x7f110108;

    public static final int ct_exercise_desc_handstand_push_up = 0x7f110109;

    public static final int ct_exercise_desc_high_jumper = 0x7f11010a;

    public static final int ct_exercise_desc_high_knees_running = 0x7f11010b;

    public static final int ct_exercise_desc_jerks = 0x7f11010c;

    public static final int ct_exercise_desc_jump_rope = 0x7f11010d;

    public static final int ct_exercise_desc_jumping_burpees = 0x7f11010e;

    public static final int ct_exercise_desc_jumping_jacks = 0x7f11010f;

    public static final int ct_exercise_desc_kettle_bell_swings = 0x7f110110;

    public static final int ct_exercise_desc_knee_jumps = 0x7f110111;

    public static final int ct_exercise_desc_lunges = 0x7f110112;

    public static final int ct_exercise_desc_mountain_climbers = 0x7f110113;

    public static final int ct_exercise_desc_muscle_up = 0x7f110114;

    public static final int ct_exercise_desc_overhead_press = 0x7f110115;

    public static final int ct_exercise_desc_overhead_squat = 0x7f110116;

    public static final int ct_exercise_desc_pistol_squat = 0x7f110117;

    public static final int ct_exercise_desc_plank = 0x7f110118;

    public static final int ct_exercise_desc_pull_ups = 0x7f110119;

    public static final int ct_exercise_desc_push_press = 0x7f11011a;

    public static final int ct_exercise_desc_push_up_and_rotation = 0x7f11011b;

    public static final int ct_exercise_desc_push_ups = 0x7f11011c;

    public static final int ct_exercise_desc_rear_lunges = 0x7f11011d;

    public static final int ct_exercise_desc_rest = 0x7f11011e;

    public static final int ct_exercise_desc_reverse_plank = 0x7f11011f;

    public static final int ct_exercise_desc_reverse_v_lunges = 0x7f110120;

    public static final int ct_exercise_desc_rope_climb = 0x7f110121;

    public static final int ct_exercise_desc_rowing_machine = 0x7f110122;

    public static final int ct_exercise_desc_side_plank = 0x7f110123;

    public static final int ct_exercise_desc_snatch = 0x7f110124;

    public static final int ct_exercise_desc_split_jerk = 0x7f110125;

    public static final int ct_exercise_desc_squat_jumps = 0x7f110126;

    public static final int ct_exercise_desc_squats = 0x7f110127;

    public static final int ct_exercise_desc_thruster = 0x7f110128;

    public static final int ct_exercise_desc_treadmill_run = 0x7f110129;

    public static final int ct_exercise_desc_twist = 0x7f11012a;

    public static final int ct_exercise_desc_twisting_crunches = 0x7f11012b;

    public static final int ct_exercise_desc_wall_sit = 0x7f11012c;

    public static final int ct_exercise_desc_weighted_back_squats = 0x7f11012d;

    public static final int ct_exercise_desc_weighted_front_squats = 0x7f11012e;

    public static final int ct_exercise_desc_windmill = 0x7f11012f;

    /**
     * Sits between the desc and name blocks: after "ct_exercise_de", 's' (0x73) sorts before 't'
     * (0x74), and "details" sorts before "name". Code that treats 0xf5..0x171 as one exercise
     * range would include this header at 0x130.
     */
    public static final int ct_exercise_details_header = 0x7f110130;

    /**
     * Sixty-five ct_exercise_name_ fields fill 0x131 to 0x171. Six suffixes have no desc_ partner:
     * arm_curls, dumbbell_snatch_one_hand, overhead_arm_clap, standing_dog, supine_bicycle and
     * wall_ball. 65 - 59 = 6 confirms the count.
     */
    public static final int ct_exercise_name_arm_curls = 0x7f110131;

    /**
     * The gap between a name field and its desc partner changes along the blocks. For
     * back_extension it is 0x132 - 0xf5 = 61, and it stays 61 through dumbbell_snatch (0x141 -
     * 0x104). Deriving one ID from the other by a constant offset gives wrong results further
     * down.
     */
    public static final int ct_exercise_name_back_extension = 0x7f110132;

    public static final int ct_exercise_name_battling_ropes = 0x7f110133;

    public static final int ct_exercise_name_bent_leg_twist = 0x7f110134;

    public static final int ct_exercise_name_box_jumps = 0x7f110135;

    public static final int ct_exercise_name_burpees = 0x7f110136;

    public static final int ct_exercise_name_butt_kickers = 0x7f110137;

    public static final int ct_exercise_name_chair_step_up = 0x7f110138;

    public static final int ct_exercise_name_chair_tricep_dips = 0x7f110139;

    public static final int ct_exercise_name_clean = 0x7f11013a;

    public static final int ct_exercise_name_cross_trainer_machine = 0x7f11013b;

    public static final int ct_exercise_name_crunch = 0x7f11013c;

    public static final int ct_exercise_name_crunches = 0x7f11013d;

    public static final int ct_exercise_name_deadlift = 0x7f11013e;

    public static final int ct_exercise_name_dips = 0x7f11013f;

    public static final int ct_exercise_name_double_under = 0x7f110140;

    public static final int ct_exercise_name_dumbbell_snatch = 0x7f110141;

    /**
     * This name has no desc_ partner, so from dumbbell_split_clean on the name-to-desc gap grows
     * to 62 (0x143 - 0x105).
     */
    public static final int ct_exercise_name_dumbbell_snatch_one_hand = 0x7f110142;

    public static final int ct_exercise_name_dumbbell_split_clean = 0x7f110143;

    public static final int ct_exercise_name_elevated_crunches = 0x7f110144;

    public static final int ct_exercise_name_frog_jumps = 0x7f110145;

    public static final int ct_exercise_name_front_kicks = 0x7f110146;

    public static final int ct_exercise_name_handstand_push_up = 0x7f110147;

    public static final int ct_exercise_name_high_jumper = 0x7f110148;

    public static final int ct_exercise_name_high_knees_running = 0x7f110149;

    public static final int ct_exercise_name_jerks = 0x7f11014a;

    public static final int ct_exercise_name_jump_rope = 0x7f11014b;

    public static final int ct_exercise_name_jumping_burpees = 0x7f11014c;

    public static final int ct_exercise_name_jumping_jacks = 0x7f11014d;

    public static final int ct_exercise_name_kettle_bell_swings = 0x7f11014e;

    public static final int ct_exercise_name_knee_jumps = 0x7f11014f;

    public static final int ct_exercise_name_lunges = 0x7f110150;

    public static final int ct_exercise_name_mountain_climbers = 0x7f110151;

    public static final int ct_exercise_name_muscle_up = 0x7f110152;

    /**
     * A second name with no desc_ partner. From overhead_press on the gap is 63 (0x154 - 0x115 =
     * 340 - 277).
     */
    public static final int ct_exercise_name_overhead_arm_clap = 0x7f110153;

    public static final int ct_exercise_name_overhead_press = 0x7f110154;

    public static final int ct_exercise_name_overhead_squat = 0x7f110155;

    public static final int ct_exercise_name_pistol_squat = 0x7f110156;

    public static final int ct_exercise_name_plank = 0x7f110157;

    public static final int ct_exercise_name_pull_ups = 0x7f110158;

    public static final int ct_exercise_name_push_press = 0x7f110159;

    public static final int ct_exercise_name_push_up_and_rotation = 0x7f11015a;

    public static final int ct_exercise_name_push_ups = 0x7f11015b;

    public static final int ct_exercise_name_rear_lunges = 0x7f11015c;

    public static final int ct_exercise_name_rest = 0x7f11015d;

    public static final int ct_exercise_name_reverse_plank = 0x7f11015e;

    public static final int ct_exercise_name_reverse_v_lunges = 0x7f11015f;

    public static final int ct_exercise_name_rope_climb = 0x7f110160;

    public static final int ct_exercise_name_rowing_machine = 0x7f110161;

    public static final int ct_exercise_name_side_plank = 0x7f110162;

    public static final int ct_exercise_name_snatch = 0x7f110163;

    public static final int ct_exercise_name_split_jerk = 0x7f110164;

    public static final int ct_exercise_name_squat_jumps = 0x7f110165;

    public static final int ct_exercise_name_squats = 0x7f110166;

    /**
     * These two names have no desc_ partners either. At thruster the gap reaches 65 (0x169 - 0x128
     * = 361 - 296).
     */
    public static final int ct_exercise_name_standing_dog = 0x7f110167;

    public static final int ct_exercise_name_supine_bicycle = 0x7f110168;

    public static final int ct_exercise_name_thruster = 0x7f110169;

    public static final int ct_exercise_name_treadmill_run = 0x7f11016a;

    public static final int ct_exercise_name_twist = 0x7f11016b;

    public static final int ct_exercise_name_twisting_crunches = 0x7f11016c;

    /**
     * The sixth unpartnered name. From wall_sit on the gap is 66 (0x16e - 0x12c), and it is still
     * 66 at windmill (0x171 - 0x12f).
     */
    public static final int ct_exercise_name_wall_ball = 0x7f11016d;

    public static final int ct_exercise_name_wall_sit = 0x7f11016e;

    public static final int ct_exercise_name_weighted_back_squats = 0x7f11016f;

    public static final int ct_exercise_name_weighted_front_squats = 0x7f110170;

    public static final int ct_exercise_name_windmill = 0x7f110171;

    public static final int ct_exercise_setup_title = 0x7f110172;

    public static final int ct_exercises_header = 0x7f110173;

    /**
     * multiple_sets (0x174) precedes one_set (0x175) because 'm' < 'o'. The two format names are
     * adjacent but in spelling order, not in order of set count.
     */
    public static final int ct_fmt_sequence_progress_multiple_sets = 0x7f110174;

    public static final int ct_fmt_sequence_progress_one_set = 0x7f110175;

    /**
     * This name breaks the ascending name order. Its third part begins with a letter that sorts
     * before "cancel", yet it sits at 0x176, after ct_fmt_ and before ct_name_header. Neighbour
     * lookups based on name order do not hold at this point.
     */
    public static final int ct_britetix_circuits_header = 0x7f110176;

    public static final int ct_name_header = 0x7f110177;

    public static final int ct_remaining_time_label = 0x7f110178;

    public static final int ct_repetition_label = 0x7f110179;

    /**
     * ct_repetition_label (0x179) precedes ct_reps_label (0x17a) because after "rep" 'e' < 's'.
     * ct_set_label and ct_sets_label below are adjacent at 0x17d/0x17e for the prefix reason.
     */
    public static final int ct_reps_label = 0x7f11017a;

    public static final int ct_rest_between_sets_label = 0x7f11017b;

    public static final int ct_save_action = 0x7f11017c;

    public static final int ct_set_label = 0x7f11017d;

    public static final int ct_sets_label = 0x7f11017e;

    public static final int ct_time_label = 0x7f11017f;

    public static final int ct_time_unit = 0x7f110180;

    public static final int ct_use_circuit_action = 0x7f110181;

    /**
     * ct_user_circuits_header (0x182) and ct_workout_options_header (0x183) close the ct_ block.
     * The next value, 0x184, belongs to the current_ names.
     */
    public static final int ct_user_circuits_header = 0x7f110182;

    public static final int ct_workout_options_header = 0x7f110183;

    /**
     * Three current_ fields take 0x184 to 0x186 (heart_rate, pace, speed). Like the avg names they
     * are ordered by the measured word, not by any grouping of units.
     */
    public static final int current_heart_rate = 0x7f110184;

    public static final int current_pace = 0x7f110185;

    public static final int current_speed = 0x7f110186;

    public static final int currently_selected = 0x7f110187;

    /**
     * Seven custom_activity_ fields fill 0x188 to 0x18e. custom_activity_l (0x18c) and
     * custom_activity_u (0x18e) are two apart because custom_activity_name sorts between them ('l'
     * < 'n' < 'u').
     */
    public static final int custom_activity_empty_name_alert_msg = 0x7f110188;

    public static final int custom_activity_empty_name_alert_title = 0x7f110189;

    public static final int custom_activity_existing_name_alert_msg = 0x7f11018a;

    public static final int custom_activity_existing_name_alert_title = 0x7f11018b;

    public static final int custom_activity_l = 0x7f11018c;

    public static final int custom_activity_name = 0x7f11018d;

    public static final int custom_activity_u = 0x7f11018e;

    /**
     * date_l (0x18f) precedes days_left (0x190) because at the third letter 't' (0x74) < 'y'
     * (0x79).
     */
    public static final int date_l = 0x7f11018f;

    public static final int days_left = 0x7f110190;

    public static final int default_notification_channel_name = 0x7f110191;

    public static final int delete = 0x7f110192;

    public static final int delete_success = 0x7f110193;

    public static final int detailed_analysis = 0x7f110194;

    public static final int detailed_map = 0x7f110195;

    /**
     * Fifteen detecting_ fields fill 0x196 to 0x1a4. The average_ entries come first (0x196 to
     * 0x199) because 'a' is the lowest leading letter here. The plain forms such as detecting_pace
     * (0x19e) are far from detecting_average_pace (0x198).
     */
    public static final int detecting_average_heart_rate = 0x7f110196;

    public static final int detecting_average_heart_zone = 0x7f110197;

    public static final int detecting_average_pace = 0x7f110198;

    public static final int detecting_average_speed = 0x7f110199;

    public static final int detecting_cadence = 0x7f11019a;

    public static final int detecting_calorie_burn = 0x7f11019b;

    public static final int detecting_distance = 0x7f11019c;

    public static final int detecting_heart_zone = 0x7f11019d;

    public static final int detecting_pace = 0x7f11019e;

    public static final int detecting_pace_split = 0x7f11019f;

    public static final int detecting_points = 0x7f1101a0;

    public static final int detecting_speed = 0x7f1101a1;

    public static final int detecting_target = 0x7f1101a2;

    public static final int detecting_time = 0x7f1101a3;

    public static final int detecting_value = 0x7f1101a4;

    /**
     * Starts the 93 dialog_ fields, 0x1a5 to 0x201 (offsets 421 to 513). The first 18, through
     * 0x1b6, are dialog_button_ names in spelling order.
     */
    public static final int dialog_button_activate = 0x7f1101a5;

    public static final int dialog_button_agree = 0x7f1101a6;

    public static final int dialog_button_cancel = 0x7f1101a7;

    public static final int dialog_button_disagree = 0x7f1101a8;

    public static final int dialog_button_dismiss = 0x7f1101a9;

    public static final int dialog_button_do_not_view = 0x7f1101aa;

    public static final int dialog_button_download = 0x7f1101ab;

    public static final int dialog_button_edit = 0x7f1101ac;

    public static final int dialog_button_install = 0x7f1101ad;

    public static final int dialog_button_later = 0x7f1101ae;

    public static final int dialog_button_no = 0x7f1101af;

    public static final int dialog_button_ok = 0x7f1101b0;

    public static final int dialog_button_open_google_play = 0x7f1101b1;

    public static final int dialog_button_retry = 0x7f1101b2;

    public static final int dialog_button_set = 0x7f1101b3;

    public static final int dialog_button_try_again = 0x7f1101b4;

    public static final int dialog_button_view = 0x7f1101b5;

    public static final int dialog_button_yes = 0x7f1101b6;

    /**
     * Three fields named for cancelling hold different values: dialog_button_cancel is 0x1a7
     * (423), this one is 0x1b7 (439) and dialog_option_cancel is 0x1d3 (467). None can stand in
     * for another in a comparison.
     */
    public static final int dialog_cancel = 0x7f1101b7;

    public static final int dialog_confirm_skip_first_startup = 0x7f1101b8;

    public static final int dialog_could_not_save_test_result = 0x7f1101b9;

    public static final int dialog_could_not_save_the_new_workout = 0x7f1101ba;

    public static final int dialog_data_validation_has_failed = 0x7f1101bb;

    public static final int dialog_delete = 0x7f1101bc;

    public static final int dialog_exit_message = 0x7f1101bd;

    public static final int dialog_exit_title = 0x7f1101be;

    public static final int dialog_fit_check_failed_title = 0x7f1101bf;

    /**
     * The female option (0x1c0) precedes the male one (0x1c1) because 'f' < 'm'. The separate
     * female_l (0x231) and male_l (0x31b) fields lie far from both.
     */
    public static final int dialog_gender_options_female = 0x7f1101c0;

    public static final int dialog_gender_options_male = 0x7f1101c1;

    public static final int dialog_gender_title = 0x7f1101c2;

    public static final int dialog_google_play_dont_show_again = 0x7f1101c3;

    public static final int dialog_heart_rate_message = 0x7f1101c4;

    public static final int dialog_heart_rate_title = 0x7f1101c5;

    /**
     * This and the next ten fields, 0x1c6 to 0x1d0, break the ascending name order. Their third
     * part begins with a letter that sorts before "heart", yet they follow
     * dialog_heart_rate_title. The order resumes with dialog_missing_test_result at 0x1d1.
     */
    public static final int dialog_britetix_service_communication_error = 0x7f1101c6;

    public static final int dialog_britetix_service_message = 0x7f1101c7;

    public static final int dialog_britetix_service_old_message = 0x7f1101c8;

    public static final int dialog_britetix_service_old_title = 0x7f1101c9;

    public static final int dialog_britetix_service_title = 0x7f1101ca;

    public static final int dialog_britetix_sound_message = 0x7f1101cb;

    public static final int dialog_britetix_sound_not_activated_message = 0x7f1101cc;

    public static final int dialog_britetix_sound_not_activated_title = 0x7f1101cd;

    public static final int dialog_britetix_sound_old_message = 0x7f1101ce;

    public static final int dialog_britetix_sound_old_title = 0x7f1101cf;

    public static final int dialog_britetix_sound_title = 0x7f1101d0;

    public static final int dialog_missing_test_result = 0x7f1101d1;

    public static final int dialog_open_in_safari = 0x7f1101d2;

    public static final int dialog_option_cancel = 0x7f1101d3;

    public static final int dialog_option_stop = 0x7f1101d4;

    /**
     * Five dialog_read_out_every_ fields take 0x1d5 to 0x1d9: the distance and duration
     * _off/_title pairs, then the bare _title last. "every_d..." sorts before "every_t..." because
     * 'd' < 't'.
     */
    public static final int dialog_read_out_every_distance_off = 0x7f1101d5;

    public static final int dialog_read_out_every_distance_title = 0x7f1101d6;

    public static final int dialog_read_out_every_duration_off = 0x7f1101d7;

    public static final int dialog_read_out_every_duration_title = 0x7f1101d8;

    public static final int dialog_read_out_every_title = 0x7f1101d9;

    public static final int dialog_skip_first_startup = 0x7f1101da;

    public static final int dialog_test_failed_text = 0x7f1101db;

    public static final int dialog_test_failed_title = 0x7f1101dc;

    public static final int dialog_test_failed_title_vo2maxtest = 0x7f1101dd;

    /**
     * Seventeen dialog_text_ fields fill 0x1de to 0x1ee, and seventeen dialog_title_ fields follow
     * at 0x1ef to 0x1ff. Matching suffixes are not a fixed distance apart: delete_all_data is
     * 0x1df versus 0x1f1 (18 apart), stop_workout is 0x1eb versus 0x1fb (16 apart).
     */
    public static final int dialog_text_age_not_set = 0x7f1101de;

    public static final int dialog_text_delete_all_data = 0x7f1101df;

    public static final int dialog_text_delete_all_intervals = 0x7f1101e0;

    public static final int dialog_text_delete_interval = 0x7f1101e1;

    public static final int dialog_text_delete_test_data = 0x7f1101e2;

    public static final int dialog_text_delete_whole_data = 0x7f1101e3;

    public static final int dialog_text_delete_workout_data = 0x7f1101e4;

    public static final int dialog_text_mail_account_not_configurated = 0x7f1101e5;

    public static final int dialog_text_missing_pedometrer_calibration = 0x7f1101e6;

    public static final int dialog_text_reduced_capabilities = 0x7f1101e7;

    public static final int dialog_text_select_your_birth_date = 0x7f1101e8;

    public static final int dialog_text_select_your_weight = 0x7f1101e9;

    public static final int dialog_text_stop_test = 0x7f1101ea;

    public static final int dialog_text_stop_workout = 0x7f1101eb;

    public static final int dialog_text_try_again = 0x7f1101ec;

    public static final int dialog_text_user_unkown = 0x7f1101ed;

    public static final int dialog_text_weight_not_set = 0x7f1101ee;

    public static final int dialog_title_camera = 0x7f1101ef;

    public static final int dialog_title_connection_successful = 0x7f1101f0;

    public static final int dialog_title_delete_all_data = 0x7f1101f1;

    public static final int dialog_title_delete_all_intervals = 0x7f1101f2;

    public static final int dialog_title_delete_interval = 0x7f1101f3;

    public static final int dialog_title_enable_internet_access = 0x7f1101f4;

    public static final int dialog_title_photo_library = 0x7f1101f5;

    public static final int dialog_title_reduced_capabilities = 0x7f1101f6;

    public static final int dialog_title_sending_failed = 0x7f1101f7;

    public static final int dialog_title_sharing_failed = 0x7f1101f8;

    public static final int dialog_title_something_went_wrong = 0x7f1101f9;

    public static final int dialog_title_stop_test = 0x7f1101fa;

    public static final int dialog_title_stop_workout = 0x7f1101fb;

    public static final int dialog_title_too_many_paired_devices_head = 0x7f1101fc;

    public static final int dialog_title_too_many_paired_devices_text = 0x7f1101fd;

    public static final int dialog_title_unable_to_connect = 0x7f1101fe;

    public static final int dialog_title_warning = 0x7f1101ff;

    /**
     * The last two dialog_ fields, 0x200 and 0x201. dialog_training_zone_title_u follows
     * dialog_training_zone_title at +1 because the shorter name is a prefix.
     */
    public static final int dialog_training_zone_title = 0x7f110200;

    public static final int dialog_training_zone_title_u = 0x7f110201;

    public static final int display = 0x7f110202;

    public static final int display_editing_key = 0x7f110203;

    public static final int distance_l = 0x7f110204;

    public static final int distance_u = 0x7f110205;

    /**
     * drawer_close (0x206) precedes drawer_open (0x207) because 'c' < 'o'.
     */
    public static final int drawer_close = 0x7f110206;

    public static final int drawer_open = 0x7f110207;

    public static final int dummy_text = 0x7f110208;

    public static final int dur = 0x7f110209;

    /**
     * Seven duration_ fields take 0x20a to 0x210. Singular and plural pairs are adjacent
     * (hour/hours, minute/minutes, second/seconds), while duration_l at 0x20c falls between the
     * hour and minute pairs because 'h' < 'l' < 'm'.
     */
    public static final int duration_hour = 0x7f11020a;

    public static final int duration_hours = 0x7f11020b;

    public static final int duration_l = 0x7f11020c;

    public static final int duration_minute = 0x7f11020d;

    public static final int duration_minutes = 0x7f11020e;

    public static final int duration_second = 0x7f11020f;

    public static final int duration_seconds = 0x7f110210;

    public static final int elevation = 0x7f110211;

    /**
     * Three email_ fields, body, placeholder and subject, take 0x212 to 0x214 in spelling order.
     */
    public static final int email_body = 0x7f110212;

    public static final int email_placeholder = 0x7f110213;

    public static final int email_subject = 0x7f110214;

    public static final int empty_string = 0x7f110215;

    /**
     * Fourteen equalizer_ fields fill 0x216 to 0x223. The last four, the _values_ unit names, run
     * ghz, hz, khz, mhz at 0x220 to 0x223, in spelling order of their first letters g, h, k, m.
     */
    public static final int equalizer_advanced_button_reset = 0x7f110216;

    public static final int equalizer_advanced_music_subtitle = 0x7f110217;

    public static final int equalizer_play_music_pause_info = 0x7f110218;

    public static final int equalizer_play_music_play_info = 0x7f110219;

    public static final int equalizer_simple_advanced_equalizer_chosen = 0x7f11021a;

    /**
     * The dialog name (0x21b) precedes its _header form (0x21c) because the shorter name is a
     * prefix. Both lie between equalizer_simple_advanced_equalizer_chosen and the music_ names.
     */
    public static final int equalizer_simple_discard_advanced_change_dialog = 0x7f11021b;

    public static final int equalizer_simple_discard_advanced_change_dialog_header = 0x7f11021c;

    public static final int equalizer_simple_music_equalizer_screen_title = 0x7f11021d;

    public static final int equalizer_simple_music_subtitle = 0x7f11021e;

    public static final int equalizer_simple_play_music_pause_info = 0x7f11021f;

    public static final int equalizer_values_ghz = 0x7f110220;

    public static final int equalizer_values_hz = 0x7f110221;

    public static final int equalizer_values_khz = 0x7f110222;

    public static final int equalizer_values_mhz = 0x7f110223;

    public static final int expand_button_title = 0x7f110224;

    /**
     * Three expired_build_ fields take 0x225 to 0x227: launch_anyway, message, title.
     */
    public static final int expired_build_launch_anyway = 0x7f110225;

    public static final int expired_build_message = 0x7f110226;

    public static final int expired_build_title = 0x7f110227;

    /**
     * export_mail (0x228) precedes the four exporting_ fields (0x229 to 0x22c) because '_' (0x5F)
     * sorts before 'i' (0x69) at the seventh character.
     */
    public static final int export_mail = 0x7f110228;

    public static final int exporting_cancelled_text = 0x7f110229;

    public static final int exporting_failed_text = 0x7f11022a;

    public static final int exporting_progress_head = 0x7f11022b;

    public static final int exporting_progress_text = 0x7f11022c;

    public static final int fab_transformation_scrim_behavior = 0x7f11022d;

    public static final int fab_transformation_sheet_behavior = 0x7f11022e;

    public static final int facebook_l = 0x7f11022f;

    /**
     * feet is 0x230 (offset 560) while foots is 0x29e (offset 670), 110 apart, because the names
     * differ at the second letter. foots_ft follows foots at 0x29f.
     */
    public static final int feet = 0x7f110230;

    public static final int female_l = 0x7f110231;

    /**
     * Eleven fg_ fields fill 0x232 to 0x23c. They group by the word after "fg_" and then by
     * suffix, so the _completed entries sit at 0x232, 0x237 and 0x23c, not together.
     */
    public static final int fg_hawk_completed = 0x7f110232;

    public static final int fg_hawk_not_calibrated = 0x7f110233;

    public static final int fg_hawk_still_eval = 0x7f110234;

    public static final int fg_hawk_still_inst = 0x7f110235;

    public static final int fg_hawk_still_title = 0x7f110236;

    public static final int fg_jobs_completed = 0x7f110237;

    public static final int fg_jobs_not_calibrated = 0x7f110238;

    public static final int fg_jobs_still_inst_1 = 0x7f110239;

    public static final int fg_jobs_still_inst_2 = 0x7f11023a;

    public static final int fg_jobs_still_title = 0x7f11023b;

    public static final int fg_tyson_completed = 0x7f11023c;

    /**
     * Sixteen find_my_hs_ fields fill 0x23d to 0x24c. The delete_ pair comes first, then the
     * detail_info_ names 0x23f to 0x243, then the dialog, menu action and remaining names in
     * spelling order.
     */
    public static final int find_my_hs_delete_dialog_message = 0x7f11023d;

    public static final int find_my_hs_delete_headset = 0x7f11023e;

    public static final int find_my_hs_detail_info_connected = 0x7f11023f;

    public static final int find_my_hs_detail_info_disconnected = 0x7f110240;

    /**
     * The left postfix (0x241) precedes the right one (0x242) because 'l' < 'r'.
     */
    public static final int find_my_hs_detail_info_earbud_left_postfix = 0x7f110241;

    public static final int find_my_hs_detail_info_earbud_right_postfix = 0x7f110242;

    public static final int find_my_hs_detail_info_last_seen = 0x7f110243;

    public static final int find_my_hs_listen_dialog_title = 0x7f110244;

    public static final int find_my_hs_listen_dialog_volume = 0x7f110245;

    /**
     * Four menu_action_ fields take 0x246 to 0x249 in spelling order: change_hs, delete_hs,
     * navigate, play_sound.
     */
    public static final int find_my_hs_menu_action_change_hs = 0x7f110246;

    public static final int find_my_hs_menu_action_delete_hs = 0x7f110247;

    public static final int find_my_hs_menu_action_navigate = 0x7f110248;

    public static final int find_my_hs_menu_action_play_sound = 0x7f110249;

    public static final int find_my_hs_no_location = 0x7f11024a;

    public static final int find_my_hs_select_headset = 0x7f11024b;

    public static final int find_my_hs_title = 0x7f11024c;

    public static final int finishing_workout = 0x7f11024d;

    public static final int first_beat_body_recovery = 0x7f11024e;

    public static final int first_beat_fitness_level = 0x7f11024f;

    public static final int first_beat_training_plan = 0x7f110250;

    /**
     * Seven fitness_class_short_ fields take 0x251 to 0x257. With single-digit suffixes, text
     * order equals numeric order, so for these seven the field numbered n holds 0x250 + n (n = 1
     * gives 0x251, n = 7 gives 0x257).
     */
    public static final int fitness_class_short_1 = 0x7f110251;

    public static final int fitness_class_short_2 = 0x7f110252;

    public static final int fitness_class_short_3 = 0x7f110253;

    public static final int fitness_class_short_4 = 0x7f110254;

    public static final int fitness_class_short_5 = 0x7f110255;

    public static final int fitness_class_short_6 = 0x7f110256;

    public static final int fitness_class_short_7 = 0x7f110257;

    /**
     * Starts 43 fitness_level_ fields, 0x258 to 0x282 (offsets 600 to 642), covering the
     * explanation, info, panel and test_duration names in that spelling order.
     */
    public static final int fitness_level_explanation = 0x7f110258;

    public static final int fitness_level_explanation_teaser = 0x7f110259;

    public static final int fitness_level_info = 0x7f11025a;

    public static final int fitness_level_info_age = 0x7f11025b;

    /**
     * The rating words among the info_ names are not contiguous or in scale order: average 0x25c,
     * excellent 0x260, fair 0x261, good 0x263, poor 0x264, very_good 0x267, very_poor 0x268. Other
     * info_ names such as gender (0x262) and rhr (0x265) sit between them.
     */
    public static final int fitness_level_info_average = 0x7f11025c;

    public static final int fitness_level_info_cardiovascular = 0x7f11025d;

    public static final int fitness_level_info_cooper = 0x7f11025e;

    public static final int fitness_level_info_cooper_classification = 0x7f11025f;

    public static final int fitness_level_info_excellent = 0x7f110260;

    public static final int fitness_level_info_fair = 0x7f110261;

    public static final int fitness_level_info_gender = 0x7f110262;

    public static final int fitness_level_info_good = 0x7f110263;

    public static final int fitness_level_info_poor = 0x7f110264;

    public static final int fitness_level_info_rhr = 0x7f110265;

    public static final int fitness_level_info_rhr_classification = 0x7f110266;

    public static final int fitness_level_info_very_good = 0x7f110267;

    public static final int fitness_level_info_very_poor = 0x7f110268;

    public static final int fitness_level_info_vo2_max = 0x7f110269;

    public static final int fitness_level_panel_classification = 0x7f11026a;

    public static final int fitness_level_panel_classification_historical = 0x7f11026b;

    public static final int fitness_level_panel_classification_historical_long = 0x7f11026c;

    /**
     * The decrease, increase and stable sentences each have a _simple form one value above:
     * 0x26d/0x26e, 0x27c/0x27d and 0x27e/0x27f.
     */
    public static final int fitness_level_panel_decrease_sentence = 0x7f11026d;

    public static final int fitness_level_panel_decrease_sentence_simple = 0x7f11026e;

    /**
     * Thirteen guidance_sentence_ fields fill 0x26f to 0x27b with their letter suffixes in text
     * order: D, DX, DXP, I, II, IIP, IM, IMP, N, NI, NIP, NM, NMP. A shorter suffix precedes any
     * suffix it begins.
     */
    public static final int fitness_level_panel_guidance_sentence_D = 0x7f11026f;

    public static final int fitness_level_panel_guidance_sentence_DX = 0x7f110270;

    public static final int fitness_level_panel_guidance_sentence_DXP = 0x7f110271;

    public static final int fitness_level_panel_guidance_sentence_I = 0x7f110272;

    public static final int fitness_level_panel_guidance_sentence_II = 0x7f110273;

    public static final int fitness_level_panel_guidance_sentence_IIP = 0x7f110274;

    public static final int fitness_level_panel_guidance_sentence_IM = 0x7f110275;

    public static final int fitness_level_panel_guidance_sentence_IMP = 0x7f110276;

    public static final int fitness_level_panel_guidance_sentence_N = 0x7f110277;

    public static final int fitness_level_panel_guidance_sentence_NI = 0x7f110278;

    public static final int fitness_level_panel_guidance_sentence_NIP = 0x7f110279;

    public static final int fitness_level_panel_guidance_sentence_NM = 0x7f11027a;

    public static final int fitness_level_panel_guidance_sentence_NMP = 0x7f11027b;

    public static final int fitness_level_panel_increase_sentence = 0x7f11027c;

    public static final int fitness_level_panel_increase_sentence_simple = 0x7f11027d;

    public static final int fitness_level_panel_stable_sentence = 0x7f11027e;

    public static final int fitness_level_panel_stable_sentence_simple = 0x7f11027f;

    public static final int fitness_level_panel_title = 0x7f110280;

    public static final int fitness_level_panel_title_short = 0x7f110281;

    public static final int fitness_level_test_duration_explanation = 0x7f110282;

    /**
     * Starts 25 fitness_test_ fields, 0x283 to 0x29b. The advice_, description_, failure_,
     * history, reminder, teaser_ and unsupported names follow in spelling order.
     */
    public static final int fitness_test_advice_first = 0x7f110283;

    public static final int fitness_test_advice_generic = 0x7f110284;

    public static final int fitness_test_advice_generic_short = 0x7f110285;

    public static final int fitness_test_advice_one = 0x7f110286;

    public static final int fitness_test_advice_other = 0x7f110287;

    /**
     * There are five description_ fields (0x288 to 0x28c) but only four teaser_ fields (0x297 to
     * 0x29a), because the vo2max description has a _simple variant. Pairing description and teaser
     * by position is therefore off by one at the end.
     */
    public static final int fitness_test_description_cooper = 0x7f110288;

    public static final int fitness_test_description_orthostatic = 0x7f110289;

    public static final int fitness_test_description_resting = 0x7f11028a;

    public static final int fitness_test_description_vo2max = 0x7f11028b;

    public static final int fitness_test_description_vo2max_simple = 0x7f11028c;

    /**
     * Eight failure_ fields take 0x28d to 0x294. The two hr_values_too_few_ names are adjacent at
     * 0x291/0x292.
     */
    public static final int fitness_test_failure_avg_hr_too_high = 0x7f11028d;

    public static final int fitness_test_failure_distance_missing = 0x7f11028e;

    public static final int fitness_test_failure_distance_too_short = 0x7f11028f;

    public static final int fitness_test_failure_hr_missing = 0x7f110290;

    public static final int fitness_test_failure_hr_values_too_few_ortho = 0x7f110291;

    public static final int fitness_test_failure_hr_values_too_few_resting_hr = 0x7f110292;

    public static final int fitness_test_failure_internal_error = 0x7f110293;

    public static final int fitness_test_failure_reason_no_vo2max = 0x7f110294;

    public static final int fitness_test_history = 0x7f110295;

    public static final int fitness_test_reminder = 0x7f110296;

    public static final int fitness_test_teaser_cooper = 0x7f110297;

    public static final int fitness_test_teaser_orthostatic = 0x7f110298;

    public static final int fitness_test_teaser_resting = 0x7f110299;

    public static final int fitness_test_teaser_vo2max = 0x7f11029a;

    public static final int fitness_test_unsupported = 0x7f11029b;

    /**
     * The two font names keep their mixed case as declared. Both end in the same suffix, so they
     * sort on bold versus default and take 0x29c and 0x29d.
     */
    public static final int font_bold_fontFamily = 0x7f11029c;

    public static final int font_default_fontFamily = 0x7f11029d;

    public static final int foots = 0x7f11029e;

    public static final int foots_ft = 0x7f11029f;

    /**
     * Eleven fw_update_ fields fill 0x2a0 to 0x2aa: four eula_ names at 0x2a0 to 0x2a3, then seven
     * ota_ names, because 'e' < 'o'.
     */
    public static final int fw_update_eula_disabled_toast = 0x7f1102a0;

    public static final int fw_update_eula_intro = 0x7f1102a1;

    public static final int fw_update_eula_text = 0x7f1102a2;

    public static final int fw_update_eula_title = 0x7f1102a3;

    public static final int fw_update_ota_already_downloading = 0x7f1102a4;

    public static final int fw_update_ota_download_dialog_text = 0x7f1102a5;

    public static final int fw_update_ota_guide_dialog_generic_failure = 0x7f1102a6;

    public static final int fw_update_ota_guide_dialog_jobs_success = 0x7f1102a7;

    public static final int fw_update_ota_guide_dialog_product_pid_mismatch = 0x7f1102a8;

    public static final int fw_update_ota_guide_jobs_content = 0x7f1102a9;

    public static final int fw_update_ota_guide_screen_title = 0x7f1102aa;

    /**
     * The autopause sensitivity key (0x2ab) is followed by its four options in spelling order:
     * high 0x2ac, low 0x2ad, medium 0x2ae, off 0x2af. Option values cannot be computed from a
     * level index without that order.
     */
    public static final int general_autopause_sensitivity_key = 0x7f1102ab;

    public static final int general_autopause_sensitivity_option_high = 0x7f1102ac;

    public static final int general_autopause_sensitivity_option_low = 0x7f1102ad;

    public static final int general_autopause_sensitivity_option_medium = 0x7f1102ae;

    public static final int general_autopause_sensitivity_option_off = 0x7f1102af;

    public static final int general_countdown_key = 0x7f1102b0;

    public static final int general_disabled_exercises_key = 0x7f1102b1;

    public static final int general_pedometer_auto_calibration_key = 0x7f1102b2;

    public static final int getting_started = 0x7f1102b3;

    public static final int go = 0x7f1102b4;

    public static final int google_maps_api_key = 0x7f1102b5;

    /**
     * gps is 0x2b6. Seven gps_*_key fields follow at 0x2b7 to 0x2bd, ordered by activity word
     * (cycling, editing, hiking, running, skating, skiing, walking).
     */
    public static final int gps = 0x7f1102b6;

    public static final int gps_cycling_key = 0x7f1102b7;

    public static final int gps_editing_key = 0x7f1102b8;

    public static final int gps_hiking_key = 0x7f1102b9;

    public static final int gps_running_key = 0x7f1102ba;

    public static final int gps_skating_key = 0x7f1102bb;

    public static final int gps_skiing_key = 0x7f1102bc;

    public static final int gps_walking_key = 0x7f1102bd;

    /**
     * h_km_l (0x2be) and h_m_l (0x2bf) precede every headset_ name because '_' (0x5F) sorts before
     * 'e' (0x65) at the second character.
     */
    public static final int h_km_l = 0x7f1102be;

    public static final int h_m_l = 0x7f1102bf;

    /**
     * Eleven headset_ fields fill 0x2c0 to 0x2ca. The _connected_key variants precede the plain
     * _key ones because 'c' < 'k': pid 0x2c4/0x2c5, version 0x2c9/0x2ca.
     */
    public static final int headset_connected = 0x7f1102c0;

    public static final int headset_connecting = 0x7f1102c1;

    public static final int headset_language_connected_key = 0x7f1102c2;

    public static final int headset_not_connected = 0x7f1102c3;

    public static final int headset_pid_connected_key = 0x7f1102c4;

    public static final int headset_pid_key = 0x7f1102c5;

    public static final int headset_serial_connected_key = 0x7f1102c6;

    public static final int headset_sku_key = 0x7f1102c7;

    public static final int headset_varianttype_key = 0x7f1102c8;

    public static final int headset_version_connected_key = 0x7f1102c9;

    public static final int headset_version_key = 0x7f1102ca;

    /**
     * Nine heart_rate_ fields fill 0x2cb to 0x2d3. heart_rate_l (0x2cd) and heart_rate_u (0x2d0)
     * are three apart because not_detected and recovery_test_u sort between them, while the
     * zone_l/zone_u pair is adjacent at 0x2d1/0x2d2.
     */
    public static final int heart_rate_detected = 0x7f1102cb;

    public static final int heart_rate_detecting_u = 0x7f1102cc;

    public static final int heart_rate_l = 0x7f1102cd;

    public static final int heart_rate_not_detected = 0x7f1102ce;

    public static final int heart_rate_recovery_test_u = 0x7f1102cf;

    public static final int heart_rate_u = 0x7f1102d0;

    public static final int heart_rate_zone_l = 0x7f1102d1;

    public static final int heart_rate_zone_u = 0x7f1102d2;

    public static final int heart_rate_zones = 0x7f1102d3;

    public static final int hide_bottom_view_on_scroll_behavior = 0x7f1102d4;

    /**
     * Four history_ fields take 0x2d5 to 0x2d8. The pace and speed names (0x2d6, 0x2d8) are
     * separated by screen_title.
     */
    public static final int history_development_tab = 0x7f1102d5;

    public static final int history_pace = 0x7f1102d6;

    public static final int history_screen_title = 0x7f1102d7;

    public static final int history_speed = 0x7f1102d8;

    /**
     * Three hours_ fields take 0x2d9 to 0x2db: _l, _si_unit, _u. As with other pairs, _l and _u
     * are split by a name that sorts between them.
     */
    public static final int hours_l = 0x7f1102d9;

    public static final int hours_si_unit = 0x7f1102da;

    public static final int hours_u = 0x7f1102db;

    public static final int hs_name_coach = 0x7f1102dc;

    public static final int hs_name_elite = 0x7f1102dd;

    public static final int hs_name_jobs2 = 0x7f1102de;

    public static final int hs_name_liza = 0x7f1102df;

    public static final int hs_name_pace = 0x7f1102e0;

    public static final int hs_name_pulse = 0x7f1102e1;

    public static final int in = 0x7f1102e2;

    /**
     * Three inspiration_ fields take 0x2e3 to 0x2e5. They are far from the
     * training_effect_inspiration_ fields at 0x5cd to 0x5d1.
     */
    public static final int inspiration_body_recovery = 0x7f1102e3;

    public static final int inspiration_fitness_level = 0x7f1102e4;

    public static final int inspiration_next_recommended_workout = 0x7f1102e5;

    public static final int internal_error = 0x7f1102e6;

    /**
     * Four interval_ fields take 0x2e7 to 0x2ea in spelling order: current, next, previous, setup.
     * That happens to place previous after next.
     */
    public static final int interval_current = 0x7f1102e7;

    public static final int interval_next = 0x7f1102e8;

    public static final int interval_previous = 0x7f1102e9;

    public static final int interval_setup = 0x7f1102ea;

    /**
     * The name is used as declared. It sorts before the inttr_ names because 'r' < 't' at the
     * fourth letter, so it sits at 0x2eb directly ahead of them.
     */
    public static final int intrr_length = 0x7f1102eb;

    /**
     * Six inttr_ fields take 0x2ec to 0x2f1. inttr_interval_type (0x2ed) and inttr_interval_type_l
     * (0x2ee) are adjacent because the first is a prefix of the second.
     */
    public static final int inttr_interval_details = 0x7f1102ec;

    public static final int inttr_interval_type = 0x7f1102ed;

    public static final int inttr_interval_type_l = 0x7f1102ee;

    public static final int inttr_intervals = 0x7f1102ef;

    public static final int inttr_type_pace = 0x7f1102f0;

    public static final int inttr_type_training_zones = 0x7f1102f1;

    /**
     * item_delete_undo (0x2f2) precedes item_deleted (0x2f3) because '_' (0x5F) sorts before 'd'
     * (0x64) after "delete".
     */
    public static final int item_delete_undo = 0x7f1102f2;

    public static final int item_deleted = 0x7f1102f3;

    public static final int itunes_music = 0x7f1102f4;

    /**
     * This and the next field, 0x2f5 and 0x2f6, break the ascending name order: they begin with a
     * letter that sorts well before 'i', yet sit between 0x2f4 and kcal at 0x2f7.
     */
    public static final int britetix_sound = 0x7f1102f5;

    public static final int britetix_sport_life = 0x7f1102f6;

    public static final int kcal = 0x7f1102f7;

    public static final int kcal_min = 0x7f1102f8;

    public static final int kg = 0x7f1102f9;

    /**
     * kilometer, kilometers, km and km_h take 0x2fa to 0x2fd, and lb follows at 0x2fe.
     */
    public static final int kilometer = 0x7f1102fa;

    public static final int kilometers = 0x7f1102fb;

    public static final int km = 0x7f1102fc;

    public static final int km_h = 0x7f1102fd;

    public static final int lb = 0x7f1102fe;

    /**
     * Sixteen list_fitness_ fields fill 0x2ff to 0x30e. The item1, item1b, item2, item3 and test1
     * to test3 names sort by text, so item1b sits between item1 and item2.
     */
    public static final int list_fitness_cooper_descr = 0x7f1102ff;

    public static final int list_fitness_cooper_title = 0x7f110300;

    public static final int list_fitness_cooper_treadmill_descr = 0x7f110301;

    public static final int list_fitness_cooper_treadmill_title = 0x7f110302;

    public static final int list_fitness_fitness_level_description = 0x7f110303;

    public static final int list_fitness_fitness_level_title = 0x7f110304;

    public static final int list_fitness_item1_descr = 0x7f110305;

    public static final int list_fitness_item1_title = 0x7f110306;

    public static final int list_fitness_item1b_descr = 0x7f110307;

    public static final int list_fitness_item1b_title = 0x7f110308;

    public static final int list_fitness_item2_title = 0x7f110309;

    public static final int list_fitness_item3_title = 0x7f11030a;

    public static final int list_fitness_test1_descr = 0x7f11030b;

    public static final int list_fitness_test2_descr = 0x7f11030c;

    public static final int list_fitness_test3_descr = 0x7f11030d;

    public static final int list_fitness_title = 0x7f11030e;

    public static final int loading_playlists = 0x7f11030f;

    public static final int login = 0x7f110310;

    public static final int lorem_ipsum_medium = 0x7f110311;

    /**
     * Nine main_page_ fields take 0x312 to 0x31a. The four recommended_ names beyond the rest trio
     * are not contiguous with it: recommended_see_plan is 0x318, recommended_tab_title is 0x319
     * and recommended_todays_workout is 0x31a.
     */
    public static final int main_page_cardio_tab_title = 0x7f110312;

    public static final int main_page_cross_training_tab_title = 0x7f110313;

    public static final int main_page_fitness_test_tab_title = 0x7f110314;

    public static final int main_page_recommended_rest = 0x7f110315;

    public static final int main_page_recommended_rest_description = 0x7f110316;

    public static final int main_page_recommended_rest_teaser = 0x7f110317;

    public static final int main_page_recommended_see_plan = 0x7f110318;

    public static final int main_page_recommended_tab_title = 0x7f110319;

    public static final int main_page_recommended_todays_workout = 0x7f11031a;

    public static final int male_l = 0x7f11031b;

    /**
     * Both camelCase names precede manual_backup_ because uppercase 'C' (0x43) sorts before '_'
     * (0x5F). That places them at 0x31c and 0x31d.
     */
    public static final int manualCalibrationRunningKey = 0x7f11031c;

    public static final int manualCalibrationWalkingKey = 0x7f11031d;

    /**
     * Ten manual_backup_ fields fill 0x31e to 0x327, and eleven manual_restore_ fields follow at
     * 0x328 to 0x332, because 'b' < 'r'.
     */
    public static final int manual_backup_button = 0x7f11031e;

    public static final int manual_backup_create_backup_button = 0x7f11031f;

    public static final int manual_backup_error = 0x7f110320;

    public static final int manual_backup_explanation = 0x7f110321;

    public static final int manual_backup_intro = 0x7f110322;

    public static final int manual_backup_last_backup = 0x7f110323;

    public static final int manual_backup_no_backup_made = 0x7f110324;

    public static final int manual_backup_no_last_backup = 0x7f110325;

    public static final int manual_backup_sharing_fmt_title = 0x7f110326;

    public static final int manual_backup_success = 0x7f110327;

    public static final int manual_restore_button = 0x7f110328;

    /**
     * The four confirmation_dialog_ fields take 0x329 to 0x32c in the order message, no, title,
     * yes. The answer names no and yes are two apart, with title between them.
     */
    public static final int manual_restore_confirmation_dialog_message = 0x7f110329;

    public static final int manual_restore_confirmation_dialog_no = 0x7f11032a;

    public static final int manual_restore_confirmation_dialog_title = 0x7f11032b;

    public static final int manual_restore_confirmation_dialog_yes = 0x7f11032c;

    public static final int manual_restore_error = 0x7f11032d;

    /**
     * The repeated prefix is kept as declared. It sorts before the msg_ names because after
     * "manual_restore_m" 'a' < 's', so it sits at 0x32e, next to msg_db_restore_failed at 0x32f.
     */
    public static final int manual_restore_manual_restore_msg_db_restore_ok = 0x7f11032e;

    public static final int manual_restore_msg_db_restore_failed = 0x7f11032f;

    public static final int manual_restore_msg_db_restore_failed_title = 0x7f110330;

    public static final int manual_restore_msg_prefs_restore_failed = 0x7f110331;

    public static final int manual_restore_msg_prefs_restore_failed_title = 0x7f110332;

    /**
     * map and its six map_ fields take 0x333 to 0x339. paused and resumed are adjacent at
     * 0x337/0x338.
     */
    public static final int map = 0x7f110333;

    public static final int map_finish = 0x7f110334;

    public static final int map_gps_signal_weak = 0x7f110335;

    public static final int map_info = 0x7f110336;

    public static final int map_paused = 0x7f110337;

    public static final int map_resumed = 0x7f110338;

    public static final int map_start = 0x7f110339;

    /**
     * max (0x33a), max_heart_rate (0x33b) and max_heart_rate_u (0x33c) are contiguous. The min
     * counterparts start eight values later at 0x342.
     */
    public static final int max = 0x7f11033a;

    public static final int max_heart_rate = 0x7f11033b;

    public static final int max_heart_rate_u = 0x7f11033c;

    public static final int meters = 0x7f11033d;

    public static final int meters_m = 0x7f11033e;

    public static final int mile = 0x7f11033f;

    public static final int miles = 0x7f110340;

    public static final int miles_m = 0x7f110341;

    /**
     * min is 0x342 and mins is 0x348. The six min_ names between them sort before mins because '_'
     * (0x5F) < 's' (0x73), while minute, minutes and minutes_u follow at 0x349 to 0x34b because
     * 's' < 'u'.
     */
    public static final int min = 0x7f110342;

    public static final int min_heart_rate = 0x7f110343;

    public static final int min_km_l = 0x7f110344;

    public static final int min_km_u = 0x7f110345;

    public static final int min_m_l = 0x7f110346;

    public static final int min_m_u = 0x7f110347;

    public static final int mins = 0x7f110348;

    public static final int minute = 0x7f110349;

    public static final int minutes = 0x7f11034a;

    public static final int minutes_u = 0x7f11034b;

    public static final int ml_kg_min = 0x7f11034c;

    /**
     * Twelve month_ fields fill 0x34d to 0x358 in spelling order: april first, september last,
     * january at 0x351. A month number cannot be added to a base.
     */
    public static final int month_april = 0x7f11034d;

    public static final int month_august = 0x7f11034e;

    public static final int month_december = 0x7f11034f;

    public static final int month_february = 0x7f110350;

    public static final int month_january = 0x7f110351;

    public static final int month_july = 0x7f110352;

    public static final int month_june = 0x7f110353;

    public static final int month_march = 0x7f110354;

    public static final int month_may = 0x7f110355;

    public static final int month_november = 0x7f110356;

    public static final int month_october = 0x7f110357;

    public static final int month_september = 0x7f110358;

    public static final int most_used = 0x7f110359;

    public static final int mph = 0x7f11035a;

    public static final int mtrl_chip_close_icon_content_description = 0x7f11035b;

    public static final int music_current_active = 0x7f11035c;

    public static final int music_editing_key = 0x7f11035d;

    /**
     * Four my_body_ fields take 0x35e to 0x361. my_body_recovery (0x360) follows
     * my_body_fitness_level because 'f' < 'r'.
     */
    public static final int my_body_body_recovery = 0x7f11035e;

    public static final int my_body_fitness_level = 0x7f11035f;

    public static final int my_body_recovery = 0x7f110360;

    public static final int my_body_vo2max_development_graph_workout_text = 0x7f110361;

    /**
     * Twelve native_activity_ fields fill 0x362 to 0x36d. The activity_ block at 0x3c to 0x47 also
     * has twelve, but its positions differ: cycling is second there (0x3d) and third here (0x364),
     * because custom sorts before cycling here.
     */
    public static final int native_activity_cross_training = 0x7f110362;

    public static final int native_activity_custom = 0x7f110363;

    public static final int native_activity_cycling = 0x7f110364;

    public static final int native_activity_hiking = 0x7f110365;

    public static final int native_activity_resting = 0x7f110366;

    public static final int native_activity_running = 0x7f110367;

    public static final int native_activity_running_treadmill = 0x7f110368;

    public static final int native_activity_skating = 0x7f110369;

    public static final int native_activity_skiing = 0x7f11036a;

    public static final int native_activity_spinning = 0x7f11036b;

    public static final int native_activity_walking = 0x7f11036c;

    public static final int native_activity_walking_treadmill = 0x7f11036d;

    /**
     * Ten native_target_ fields fill 0x36e to 0x377 in spelling order, cadence first, repetitions
     * last.
     */
    public static final int native_target_cadence = 0x7f11036e;

    public static final int native_target_calories = 0x7f11036f;

    public static final int native_target_circuittraining = 0x7f110370;

    public static final int native_target_distance = 0x7f110371;

    public static final int native_target_duration = 0x7f110372;

    public static final int native_target_heart_rate_zone = 0x7f110373;

    public static final int native_target_interval = 0x7f110374;

    public static final int native_target_just_track_me = 0x7f110375;

    public static final int native_target_pace = 0x7f110376;

    public static final int native_target_repetitions = 0x7f110377;

    public static final int new_headset_popup_msg = 0x7f110378;

    public static final int new_headset_popup_title = 0x7f110379;

    /**
     * Fifteen new_string_ fields fill 0x37a to 0x388, while their number suffixes skip: 38 is
     * 0x37d, 40 is 0x37e, 59 is 0x37f. A suffix number does not give a field's offset.
     */
    public static final int new_string_35 = 0x7f11037a;

    public static final int new_string_36 = 0x7f11037b;

    public static final int new_string_37 = 0x7f11037c;

    public static final int new_string_38 = 0x7f11037d;

    public static final int new_string_40 = 0x7f11037e;

    public static final int new_string_59 = 0x7f11037f;

    public static final int new_string_60 = 0x7f110380;

    public static final int new_string_61 = 0x7f110381;

    public static final int new_string_62 = 0x7f110382;

    public static final int new_string_63 = 0x7f110383;

    public static final int new_string_64 = 0x7f110384;

    public static final int new_string_66 = 0x7f110385;

    public static final int new_string_67 = 0x7f110386;

    public static final int new_string_68 = 0x7f110387;

    public static final int new_string_69 = 0x7f110388;

    /**
     * new_workout follows the new_string_ block at 0x389 because 'w' sorts after 's'.
     */
    public static final int new_workout = 0x7f110389;

    /**
     * The four no_ fields (0x38a to 0x38d) precede none (0x38e) because '_' (0x5F) < 'n' (0x6E)
     * after "no".
     */
    public static final int no_achievements = 0x7f11038a;

    public static final int no_fitness_history = 0x7f11038b;

    public static final int no_music = 0x7f11038c;

    public static final int no_workout_history = 0x7f11038d;

    public static final int none = 0x7f11038e;

    /**
     * Starts 30 notification_ fields, 0x38f to 0x3ac. The firmware_ names take 0x391 to 0x39d.
     */
    public static final int notification_downgrade_error_text = 0x7f11038f;

    public static final int notification_downgrade_error_title = 0x7f110390;

    public static final int notification_firmware_available_text = 0x7f110391;

    public static final int notification_firmware_available_text_new_arc_feature = 0x7f110392;

    /**
     * The _manual and _ota download texts are adjacent at 0x393/0x394 because 'm' < 'o'. The
     * version_available_install pair repeats this at 0x39b/0x39c.
     */
    public static final int notification_firmware_language_available_download_text_manual = 0x7f110393;

    public static final int notification_firmware_language_available_download_text_ota = 0x7f110394;

    public static final int notification_firmware_language_available_download_title = 0x7f110395;

    public static final int notification_firmware_language_available_text = 0x7f110396;

    public static final int notification_firmware_language_available_title = 0x7f110397;

    public static final int notification_firmware_started_downloading_text = 0x7f110398;

    public static final int notification_firmware_started_downloading_title = 0x7f110399;

    /**
     * The _fallback title (0x39a) follows the plain started_downloading_title (0x399) because the
     * plain name is its prefix.
     */
    public static final int notification_firmware_started_downloading_title_fallback = 0x7f11039a;

    public static final int notification_firmware_version_available_install_text_manual = 0x7f11039b;

    public static final int notification_firmware_version_available_install_text_ota = 0x7f11039c;

    public static final int notification_firmware_version_available_install_title = 0x7f11039d;

    /**
     * This and the next eleven fields, 0x39e to 0x3a9, break the ascending name order: their
     * second part starts with a letter that sorts before "firmware", yet they follow the firmware_
     * names. Order resumes with the rate_your_product_ names.
     */
    public static final int notification_britetix_download_error = 0x7f11039e;

    public static final int notification_britetix_network_error = 0x7f11039f;

    public static final int notification_britetix_service_downloading = 0x7f1103a0;

    public static final int notification_britetix_service_title = 0x7f1103a1;

    public static final int notification_britetix_sound_downloading = 0x7f1103a2;

    public static final int notification_britetix_sound_title = 0x7f1103a3;

    public static final int notification_britetix_sport_check_for_updates = 0x7f1103a4;

    public static final int notification_britetix_sport_do_you_want_to_install_now = 0x7f1103a5;

    public static final int notification_britetix_sport_downloading = 0x7f1103a6;

    public static final int notification_britetix_sport_install_now = 0x7f1103a7;

    public static final int notification_britetix_sport_new_version = 0x7f1103a8;

    public static final int notification_britetix_sport_no_updates = 0x7f1103a9;

    /**
     * The three rate_your_product_ fields take 0x3aa to 0x3ac: decline_button, text, title.
     */
    public static final int notification_rate_your_product_decline_button = 0x7f1103aa;

    public static final int notification_rate_your_product_text = 0x7f1103ab;

    public static final int notification_rate_your_product_title = 0x7f1103ac;

    public static final int now_u = 0x7f1103ad;

    /**
     * Four fields, 0x3ae to 0x3b1, form two pairs in spelling order: head before text, and message
     * before title.
     */
    public static final int optimize_progress_head = 0x7f1103ae;

    public static final int optimize_progress_text = 0x7f1103af;

    public static final int outdated_headset_message = 0x7f1103b0;

    public static final int outdated_headset_title = 0x7f1103b1;

    public static final int pace = 0x7f1103b2;

    public static final int pace_u = 0x7f1103b3;

    /**
     * pair_instr_2 is 0x3b4, and the name with a 1 does not appear in this run. The four
     * path_password_ fields take 0x3b6 to 0x3b9.
     */
    public static final int pair_instr_2 = 0x7f1103b4;

    public static final int password_toggle_content_description = 0x7f1103b5;

    public static final int path_password_eye = 0x7f1103b6;

    public static final int path_password_eye_mask_strike_through = 0x7f1103b7;

    public static final int path_password_eye_mask_visible = 0x7f1103b8;

    public static final int path_password_strike_through = 0x7f1103b9;

    /**
     * Starts 37 pg_ fields, 0x3ba to 0x3de, in three twelve-field blocks and one final field. The
     * blocks differ in their members: the second has a start_instr_left entry and no title, so
     * text_s3 is the 11th field of the first and third blocks but the 12th of the second.
     */
    public static final int pg_hawk_connecting_head = 0x7f1103ba;

    public static final int pg_hawk_connecting_inst_1 = 0x7f1103bb;

    public static final int pg_hawk_connecting_inst_2 = 0x7f1103bc;

    public static final int pg_hawk_connecting_note = 0x7f1103bd;

    public static final int pg_hawk_enable_bluetooth = 0x7f1103be;

    public static final int pg_hawk_pairing_failed = 0x7f1103bf;

    public static final int pg_hawk_pairing_inst_1 = 0x7f1103c0;

    public static final int pg_hawk_pairing_inst_2 = 0x7f1103c1;

    public static final int pg_hawk_pairing_success = 0x7f1103c2;

    public static final int pg_hawk_start_instr = 0x7f1103c3;

    public static final int pg_hawk_text_s3 = 0x7f1103c4;

    public static final int pg_hawk_title = 0x7f1103c5;

    public static final int pg_jobs_connecting_head = 0x7f1103c6;

    public static final int pg_jobs_connecting_inst_1 = 0x7f1103c7;

    public static final int pg_jobs_connecting_inst_2 = 0x7f1103c8;

    public static final int pg_jobs_connecting_note = 0x7f1103c9;

    public static final int pg_jobs_enable_bluetooth = 0x7f1103ca;

    public static final int pg_jobs_pairing_failed = 0x7f1103cb;

    public static final int pg_jobs_pairing_inst_1 = 0x7f1103cc;

    public static final int pg_jobs_pairing_inst_2 = 0x7f1103cd;

    public static final int pg_jobs_pairing_success = 0x7f1103ce;

    public static final int pg_jobs_start_instr = 0x7f1103cf;

    public static final int pg_jobs_start_instr_left = 0x7f1103d0;

    public static final int pg_jobs_text_s3 = 0x7f1103d1;

    public static final int pg_pace_connecting_head = 0x7f1103d2;

    public static final int pg_pace_connecting_inst_1 = 0x7f1103d3;

    public static final int pg_pace_connecting_inst_2 = 0x7f1103d4;

    public static final int pg_pace_connecting_note = 0x7f1103d5;

    public static final int pg_pace_enable_bluetooth = 0x7f1103d6;

    public static final int pg_pace_pairing_failed = 0x7f1103d7;

    public static final int pg_pace_pairing_inst_1 = 0x7f1103d8;

    public static final int pg_pace_pairing_inst_2 = 0x7f1103d9;

    public static final int pg_pace_pairing_success = 0x7f1103da;

    public static final int pg_pace_start_instr = 0x7f1103db;

    public static final int pg_pace_text_s3 = 0x7f1103dc;

    public static final int pg_pace_title = 0x7f1103dd;

    public static final int pg_pulse_enable_bluetooth = 0x7f1103de;

    public static final int picker_option_off = 0x7f1103df;

    public static final int placeholder_password = 0x7f1103e0;

    public static final int pm_u = 0x7f1103e1;

    public static final int points = 0x7f1103e2;

    /**
     * Seventeen profile_ fields fill 0x3e3 to 0x3f3. The seven profile_fb_ names are contiguous at
     * 0x3e4 to 0x3ea, and the three maximum_heart_rate_ names at 0x3ed to 0x3ef.
     */
    public static final int profile_birth_date_key = 0x7f1103e3;

    public static final int profile_fb_coach_activity_class = 0x7f1103e4;

    public static final int profile_fb_coach_internal_state = 0x7f1103e5;

    public static final int profile_fb_coach_monthly_load = 0x7f1103e6;

    public static final int profile_fb_coach_user_planning_prefs = 0x7f1103e7;

    public static final int profile_fb_coach_user_planning_weekday_activities_prefs = 0x7f1103e8;

    public static final int profile_fb_max_met = 0x7f1103e9;

    public static final int profile_fb_resource_recovery = 0x7f1103ea;

    public static final int profile_gender_key = 0x7f1103eb;

    public static final int profile_height_key = 0x7f1103ec;

    public static final int profile_maximum_heart_rate_category_key = 0x7f1103ed;

    public static final int profile_maximum_heart_rate_key = 0x7f1103ee;

    public static final int profile_maximum_heart_rate_switch_key = 0x7f1103ef;

    public static final int profile_persondata_category_key = 0x7f1103f0;

    public static final int profile_resting_heart_rate_key = 0x7f1103f1;

    public static final int profile_unit_system_key = 0x7f1103f2;

    public static final int profile_weight_key = 0x7f1103f3;

    public static final int progress_dialog_checking_for_version_head = 0x7f1103f4;

    public static final int progress_dialog_checking_for_version_text = 0x7f1103f5;

    /**
     * race_predictor (0x3f6) precedes the racetype_ names because '_' (0x5F) < 't' (0x74) at the
     * fifth character.
     */
    public static final int race_predictor = 0x7f1103f6;

    /**
     * Five racetype_ fields take 0x3f7 to 0x3fb: 10km, 1mile, 5km, half_marathon, marathon. 10km
     * precedes 1mile because '0' (0x30) sorts before 'm', and digits sort before letters.
     */
    public static final int racetype_10km = 0x7f1103f7;

    public static final int racetype_1mile = 0x7f1103f8;

    public static final int racetype_5km = 0x7f1103f9;

    public static final int racetype_half_marathon = 0x7f1103fa;

    public static final int racetype_marathon = 0x7f1103fb;

    public static final int recommendation_description = 0x7f1103fc;

    public static final int recommendation_teaser = 0x7f1103fd;

    /**
     * Four recov_result_ fields take 0x3fe to 0x401. The prefix sorts before recovered because '_'
     * < 'e' after "recov".
     */
    public static final int recov_result_no_stress = 0x7f1103fe;

    public static final int recov_result_not_over_trained = 0x7f1103ff;

    public static final int recov_result_over_trained = 0x7f110400;

    public static final int recov_result_stress = 0x7f110401;

    /**
     * recovered (0x402) precedes recovery_remaining_hours (0x403) because 'e' < 'y' at the eighth
     * letter.
     */
    public static final int recovered = 0x7f110402;

    public static final int recovery_remaining_hours = 0x7f110403;

    /**
     * The four recovery_status_ suffixes 0, 25, 50, 75 rise in text order as in numeric order, so
     * for these four the field holds 0x404 plus suffix/25 (75 gives 0x404 + 3 = 0x407).
     */
    public static final int recovery_status_0 = 0x7f110404;

    public static final int recovery_status_25 = 0x7f110405;

    public static final int recovery_status_50 = 0x7f110406;

    public static final int recovery_status_75 = 0x7f110407;

    /**
     * Ten reg_ fields fill 0x408 to 0x411. register_your_headset follows at 0x412 because '_'
     * (0x5F) < 'i' (0x69) after "reg".
     */
    public static final int reg_consent_text = 0x7f110408;

    public static final int reg_country = 0x7f110409;

    public static final int reg_email = 0x7f11040a;

    public static final int reg_first_name = 0x7f11040b;

    public static final int reg_last_name = 0x7f11040c;

    public static final int reg_product_registered = 0x7f11040d;

    public static final int reg_prompt = 0x7f11040e;

    public static final int reg_register = 0x7f11040f;

    public static final int reg_register_product = 0x7f110410;

    public static final int reg_registration_failed = 0x7f110411;

    public static final int register_your_headset = 0x7f110412;

    public static final int repetition_l = 0x7f110413;

    public static final int resting_heart_rate_test_u = 0x7f110414;

    /**
     * Eight restore_ fields fill 0x415 to 0x41c in spelling order of suffix.
     */
    public static final int restore_could_not_restore_data = 0x7f110415;

    public static final int restore_data = 0x7f110416;

    public static final int restore_done = 0x7f110417;

    public static final int restore_from_icloud = 0x7f110418;

    public static final int restore_no_data = 0x7f110419;

    public static final int restore_no_net = 0x7f11041a;

    public static final int restore_select_files = 0x7f11041b;

    public static final int restore_workout_data_info = 0x7f11041c;

    public static final int rockport_test_u = 0x7f11041d;

    /**
     * rpm_l and rpm_u are adjacent at 0x41e/0x41f.
     */
    public static final int rpm_l = 0x7f11041e;

    public static final int rpm_u = 0x7f11041f;

    /**
     * Seven sag_ fields take 0x420 to 0x426. The calories, distance and time names each have a
     * _descr one value above, but pace has only the _descr form at 0x424.
     */
    public static final int sag_calories = 0x7f110420;

    public static final int sag_calories_descr = 0x7f110421;

    public static final int sag_distance = 0x7f110422;

    public static final int sag_distance_descr = 0x7f110423;

    public static final int sag_pace_descr = 0x7f110424;

    public static final int sag_time = 0x7f110425;

    public static final int sag_time_descr = 0x7f110426;

    public static final int save = 0x7f110427;

    /**
     * Four sdm_option_ fields take 0x428 to 0x42b: music, settings, shop, support.
     */
    public static final int sdm_option_music = 0x7f110428;

    public static final int sdm_option_settings = 0x7f110429;

    public static final int sdm_option_shop = 0x7f11042a;

    public static final int sdm_option_support = 0x7f11042b;

    public static final int search_menu_title = 0x7f11042c;

    public static final int section_auto_backup_restore_content = 0x7f11042d;

    public static final int section_auto_backup_restore_title = 0x7f11042e;

    /**
     * select_hs (0x42f) and select_music (0x430) precede selected (0x431) because '_' (0x5F) < 'e'
     * (0x65).
     */
    public static final int select_hs = 0x7f11042f;

    public static final int select_music = 0x7f110430;

    public static final int selected = 0x7f110431;

    /**
     * set_time (0x432) precedes the settings_ names because '_' sorts before 't' after "set".
     */
    public static final int set_time = 0x7f110432;

    /**
     * Starts 150 settings_ fields, 0x433 to 0x4c8, offsets 1075 to 1224. The five audio_cues_
     * names come first at 0x433 to 0x437.
     */
    public static final int settings_audio_cues_audio_timing = 0x7f110433;

    public static final int settings_audio_cues_goal_guide = 0x7f110434;

    public static final int settings_audio_cues_read_out_volume = 0x7f110435;

    public static final int settings_audio_cues_sensor_status = 0x7f110436;

    public static final int settings_audio_cues_start_pause_stop = 0x7f110437;

    /**
     * Seven settings_community_connections_ fields take 0x438 to 0x43e. Two settings_connections_
     * keys follow at 0x43f/0x440, because "community" < "connections" ('m' < 'n').
     */
    public static final int settings_community_connections_connect_message = 0x7f110438;

    public static final int settings_community_connections_data_shared_help_question = 0x7f110439;

    public static final int settings_community_connections_data_shared_help_question_answer = 0x7f11043a;

    public static final int settings_community_connections_dialog_remove_connection_message = 0x7f11043b;

    public static final int settings_community_connections_disconnected_notification_message = 0x7f11043c;

    public static final int settings_community_connections_disconnected_notification_title = 0x7f11043d;

    public static final int settings_community_connections_strava = 0x7f11043e;

    public static final int settings_connections_data_shared_help_question_key = 0x7f11043f;

    public static final int settings_connections_strava_key = 0x7f110440;

    /**
     * Twenty-one settings_data_ fields fill 0x441 to 0x455. The export file-type names are not
     * evenly spaced: export_fit 0x450, export_gpx 0x451, export_tcx 0x454, because header and
     * subtitle sort between gpx and tcx.
     */
    public static final int settings_data_backup = 0x7f110441;

    public static final int settings_data_backup_add_account = 0x7f110442;

    public static final int settings_data_backup_last = 0x7f110443;

    public static final int settings_data_backup_network_failure = 0x7f110444;

    public static final int settings_data_backup_network_failure_try_again = 0x7f110445;

    public static final int settings_data_backup_network_failure_try_later = 0x7f110446;

    public static final int settings_data_backup_now_prompt = 0x7f110447;

    public static final int settings_data_backup_select_type = 0x7f110448;

    public static final int settings_data_backup_storage_quota_exceeded = 0x7f110449;

    /**
     * The three backup type_ fields take 0x44a to 0x44c in spelling order of the option word, so
     * the off option is last at 0x44c.
     */
    public static final int settings_data_backup_type_dropbox = 0x7f11044a;

    public static final int settings_data_backup_type_filesystem = 0x7f11044b;

    public static final int settings_data_backup_type_off = 0x7f11044c;

    public static final int settings_data_backup_usage = 0x7f11044d;

    public static final int settings_data_delete_all = 0x7f11044e;

    public static final int settings_data_export = 0x7f11044f;

    public static final int settings_data_export_fit = 0x7f110450;

    public static final int settings_data_export_gpx = 0x7f110451;

    public static final int settings_data_export_header = 0x7f110452;

    public static final int settings_data_export_subtitle = 0x7f110453;

    public static final int settings_data_export_tcx = 0x7f110454;

    public static final int settings_data_title = 0x7f110455;

    /**
     * Three fitness_level_test_reminder fields take 0x456 to 0x458: the bare name first, then
     * _category_key, then _key.
     */
    public static final int settings_fitness_level_test_reminder = 0x7f110456;

    public static final int settings_fitness_level_test_reminder_category_key = 0x7f110457;

    public static final int settings_fitness_level_test_reminder_key = 0x7f110458;

    /**
     * Starts 48 settings_general_device_ fields, 0x459 to 0x488. The firmware names occupy 0x45b
     * to 0x466, hear_through 0x467 to 0x470, side_tone 0x478 to 0x482 and voice_prompts 0x484 to
     * 0x488.
     */
    public static final int settings_general_device_call_category = 0x7f110459;

    public static final int settings_general_device_category_equalizer = 0x7f11045a;

    public static final int settings_general_device_firmware = 0x7f11045b;

    public static final int settings_general_device_firmware_action_update = 0x7f11045c;

    public static final int settings_general_device_firmware_category_key = 0x7f11045d;

    public static final int settings_general_device_firmware_key = 0x7f11045e;

    /**
     * The firmware progress names take 0x45f to 0x465. complete_manual (0x45f) and complete_ota
     * (0x460) are adjacent, and failed_desc/failed_title follow at 0x461/0x462.
     */
    public static final int settings_general_device_firmware_progress_complete_manual = 0x7f11045f;

    public static final int settings_general_device_firmware_progress_complete_ota = 0x7f110460;

    public static final int settings_general_device_firmware_progress_failed_desc = 0x7f110461;

    public static final int settings_general_device_firmware_progress_failed_title = 0x7f110462;

    public static final int settings_general_device_firmware_progress_key = 0x7f110463;

    public static final int settings_general_device_firmware_progress_running = 0x7f110464;

    public static final int settings_general_device_firmware_progress_version = 0x7f110465;

    public static final int settings_general_device_firmware_version = 0x7f110466;

    /**
     * Ten hear_through fields fill 0x467 to 0x470. The mode options mixed (0x46c) and on (0x46f)
     * are three apart, with mode and mode_key between them.
     */
    public static final int settings_general_device_hear_through = 0x7f110467;

    public static final int settings_general_device_hear_through_category_key = 0x7f110468;

    public static final int settings_general_device_hear_through_help_question = 0x7f110469;

    public static final int settings_general_device_hear_through_help_question_answer = 0x7f11046a;

    public static final int settings_general_device_hear_through_key = 0x7f11046b;

    public static final int settings_general_device_hear_through_mixed = 0x7f11046c;

    public static final int settings_general_device_hear_through_mode = 0x7f11046d;

    public static final int settings_general_device_hear_through_mode_key = 0x7f11046e;

    public static final int settings_general_device_hear_through_on = 0x7f11046f;

    public static final int settings_general_device_hear_through_teaser_key = 0x7f110470;

    public static final int settings_general_device_key = 0x7f110471;

    public static final int settings_general_device_language = 0x7f110472;

    public static final int settings_general_device_language_choose = 0x7f110473;

    public static final int settings_general_device_language_key = 0x7f110474;

    public static final int settings_general_device_music_equalizer_category_key = 0x7f110475;

    public static final int settings_general_device_music_equalizer_subtitle = 0x7f110476;

    public static final int settings_general_device_music_equalizer_title = 0x7f110477;

    /**
     * Eleven side_tone fields fill 0x478 to 0x482. The level options are not contiguous: high
     * 0x47e, then level_key 0x47f, then low 0x480 and medium 0x481.
     */
    public static final int settings_general_device_side_tone = 0x7f110478;

    public static final int settings_general_device_side_tone_category_key = 0x7f110479;

    public static final int settings_general_device_side_tone_help_question = 0x7f11047a;

    public static final int settings_general_device_side_tone_help_question_answer = 0x7f11047b;

    public static final int settings_general_device_side_tone_key = 0x7f11047c;

    public static final int settings_general_device_side_tone_level = 0x7f11047d;

    public static final int settings_general_device_side_tone_level_high = 0x7f11047e;

    public static final int settings_general_device_side_tone_level_key = 0x7f11047f;

    public static final int settings_general_device_side_tone_level_low = 0x7f110480;

    public static final int settings_general_device_side_tone_level_medium = 0x7f110481;

    public static final int settings_general_device_side_tone_teaser_key = 0x7f110482;

    public static final int settings_general_device_simple_music_equalizer_key = 0x7f110483;

    /**
     * Five voice_prompts fields take 0x484 to 0x488. caller_id and caller_id_key are adjacent at
     * 0x485/0x486.
     */
    public static final int settings_general_device_voice_prompts = 0x7f110484;

    public static final int settings_general_device_voice_prompts_caller_id = 0x7f110485;

    public static final int settings_general_device_voice_prompts_caller_id_key = 0x7f110486;

    public static final int settings_general_device_voice_prompts_category_key = 0x7f110487;

    public static final int settings_general_device_voice_prompts_key = 0x7f110488;

    public static final int settings_general_u = 0x7f110489;

    public static final int settings_gps_for_workouts = 0x7f11048a;

    public static final int settings_gps_for_workouts_desc = 0x7f11048b;

    /**
     * Five settings_hr_ fields take 0x48c to 0x490. The phr names keep their spelling as declared
     * and sort before rhr because 'p' < 'r'.
     */
    public static final int settings_hr_phr_zone = 0x7f11048c;

    public static final int settings_hr_phr_zpne_descr = 0x7f11048d;

    public static final int settings_hr_rhr_test = 0x7f11048e;

    public static final int settings_hr_rhr_test_descr = 0x7f11048f;

    public static final int settings_hr_u = 0x7f110490;

    public static final int settings_main_general_key = 0x7f110491;

    public static final int settings_main_headset_key = 0x7f110492;

    /**
     * Fourteen settings_option_ fields fill 0x493 to 0x4a0. The three heart_rate_max_ names take
     * 0x49a to 0x49c: description, description_sub, title.
     */
    public static final int settings_option_connections = 0x7f110493;

    public static final int settings_option_device = 0x7f110494;

    public static final int settings_option_device_desc_disconnected = 0x7f110495;

    public static final int settings_option_general = 0x7f110496;

    public static final int settings_option_general_desc = 0x7f110497;

    public static final int settings_option_heart_rate = 0x7f110498;

    public static final int settings_option_heart_rate_desc = 0x7f110499;

    public static final int settings_option_heart_rate_max_description = 0x7f11049a;

    public static final int settings_option_heart_rate_max_description_sub = 0x7f11049b;

    public static final int settings_option_heart_rate_max_title = 0x7f11049c;

    public static final int settings_option_personal = 0x7f11049d;

    public static final int settings_option_personal_desc = 0x7f11049e;

    public static final int settings_option_training = 0x7f11049f;

    public static final int settings_option_training_desc = 0x7f1104a0;

    /**
     * Nineteen settings_pedometer fields fill 0x4a1 to 0x4b3. The three variants of the running
     * calibration description are contiguous at 0x4a8 to 0x4aa, but the walking ones are not: two
     * at 0x4af/0x4b0 and the third at 0x4b3, after the in_kilometer and in_mile names.
     */
    public static final int settings_pedometer = 0x7f1104a1;

    public static final int settings_pedometer_calibrating = 0x7f1104a2;

    public static final int settings_pedometer_calibration_category_key = 0x7f1104a3;

    public static final int settings_pedometer_calibration_l = 0x7f1104a4;

    public static final int settings_pedometer_calibration_u = 0x7f1104a5;

    public static final int settings_pedometer_running = 0x7f1104a6;

    public static final int settings_pedometer_running_calibration_descr = 0x7f1104a7;

    public static final int settings_pedometer_running_calibration_descr_coach = 0x7f1104a8;

    public static final int settings_pedometer_running_calibration_descr_elite = 0x7f1104a9;

    public static final int settings_pedometer_running_calibration_descr_pulse = 0x7f1104aa;

    public static final int settings_pedometer_running_descr_in_kilometer = 0x7f1104ab;

    public static final int settings_pedometer_running_descr_in_mile = 0x7f1104ac;

    public static final int settings_pedometer_walking_calibration = 0x7f1104ad;

    public static final int settings_pedometer_walking_calibration_descr = 0x7f1104ae;

    public static final int settings_pedometer_walking_calibration_descr_coach = 0x7f1104af;

    public static final int settings_pedometer_walking_calibration_descr_elite = 0x7f1104b0;

    public static final int settings_pedometer_walking_calibration_descr_in_kilometer = 0x7f1104b1;

    public static final int settings_pedometer_walking_calibration_descr_in_mile = 0x7f1104b2;

    public static final int settings_pedometer_walking_calibration_descr_pulse = 0x7f1104b3;

    /**
     * Seven settings_personal fields take 0x4b4 to 0x4ba. units (0x4b8) and units_language (0x4b9)
     * are adjacent because the first is a prefix.
     */
    public static final int settings_personal = 0x7f1104b4;

    public static final int settings_personal_date = 0x7f1104b5;

    public static final int settings_personal_gender = 0x7f1104b6;

    public static final int settings_personal_height = 0x7f1104b7;

    public static final int settings_personal_units = 0x7f1104b8;

    public static final int settings_personal_units_language = 0x7f1104b9;

    public static final int settings_personal_weight = 0x7f1104ba;

    public static final int settings_power_save_mode = 0x7f1104bb;

    public static final int settings_screen_title = 0x7f1104bc;

    /**
     * Three settings_share_ fields take 0x4bd to 0x4bf, and settings_sharing follows at 0x4c0
     * because '_' < 'i' after "shar".
     */
    public static final int settings_share_calorie_burn = 0x7f1104bd;

    public static final int settings_share_map = 0x7f1104be;

    public static final int settings_share_max_heart_rate = 0x7f1104bf;

    public static final int settings_sharing = 0x7f1104c0;

    public static final int settings_temp_no_key = 0x7f1104c1;

    /**
     * Seven settings_training_ fields take 0x4c2 to 0x4c8. additional_auto_pause (0x4c2) and
     * additional_autopause (0x4c3) are different values; the underscore version sorts first
     * because '_' (0x5F) < 'p' (0x70).
     */
    public static final int settings_training_additional_auto_pause = 0x7f1104c2;

    public static final int settings_training_additional_autopause = 0x7f1104c3;

    public static final int settings_training_additional_countdown = 0x7f1104c4;

    public static final int settings_training_additional_settings = 0x7f1104c5;

    public static final int settings_training_audio_cues = 0x7f1104c6;

    public static final int settings_training_audio_cues_descr = 0x7f1104c7;

    public static final int settings_training_audio_cues_l = 0x7f1104c8;

    public static final int settings_workout_data_share = 0x7f1104c9;

    public static final int settings_workout_data_share_descr = 0x7f1104ca;

    /**
     * Seven setup_ fields take 0x4cb to 0x4d1. The five setup_option_ names are contiguous at
     * 0x4cc to 0x4d0.
     */
    public static final int setup_next_recommended_workout = 0x7f1104cb;

    public static final int setup_option_active_view = 0x7f1104cc;

    public static final int setup_option_activity = 0x7f1104cd;

    public static final int setup_option_circuit = 0x7f1104ce;

    public static final int setup_option_music = 0x7f1104cf;

    public static final int setup_option_workout = 0x7f1104d0;

    public static final int setup_training_plan = 0x7f1104d1;

    /**
     * Twenty-three share_ fields fill 0x4d2 to 0x4e8. The twelve *_key names from
     * share_activity_key to share_training_effect_key are contiguous at 0x4d3 to 0x4de.
     */
    public static final int share_activity = 0x7f1104d2;

    public static final int share_activity_key = 0x7f1104d3;

    public static final int share_avg_heart_rate_key = 0x7f1104d4;

    public static final int share_avg_pace_key = 0x7f1104d5;

    public static final int share_avg_speed_key = 0x7f1104d6;

    public static final int share_calorie_burn_key = 0x7f1104d7;

    public static final int share_distance_key = 0x7f1104d8;

    public static final int share_duration_key = 0x7f1104d9;

    public static final int share_fitness_level_key = 0x7f1104da;

    public static final int share_map_key = 0x7f1104db;

    public static final int share_max_heart_rate_key = 0x7f1104dc;

    public static final int share_split_speed_key = 0x7f1104dd;

    public static final int share_training_effect_key = 0x7f1104de;

    /**
     * Ten share_workout_ fields fill 0x4df to 0x4e8. add_photo sorts first because 'a' is the
     * lowest leading letter after "share_workout_".
     */
    public static final int share_workout_add_photo = 0x7f1104df;

    public static final int share_workout_data_key = 0x7f1104e0;

    public static final int share_workout_data_settings_key = 0x7f1104e1;

    public static final int share_workout_enter_your_personal_comment = 0x7f1104e2;

    public static final int share_workout_enter_your_personal_comment_hint = 0x7f1104e3;

    public static final int share_workout_personal_notes_and_sharing = 0x7f1104e4;

    public static final int share_workout_photo_was_shared = 0x7f1104e5;

    public static final int share_workout_select_image = 0x7f1104e6;

    public static final int share_workout_share = 0x7f1104e7;

    public static final int share_workout_share_via = 0x7f1104e8;

    public static final int show_me_how = 0x7f1104e9;

    public static final int show_more = 0x7f1104ea;

    public static final int slider_off = 0x7f1104eb;

    public static final int slider_on = 0x7f1104ec;

    public static final int social_sharing_explanation = 0x7f1104ed;

    public static final int social_sharing_explanation_teaser = 0x7f1104ee;

    public static final int social_sharing_explanation_teaser_key = 0x7f1104ef;

    /**
     * speed_l/speed_u (0x4f0/0x4f1) and spm_l/spm_u (0x4f7/0x4f8) are adjacent pairs. The split_
     * names between them come in name/_u pairs at 0x4f2 to 0x4f5, then splits at 0x4f6, because
     * '_' < 's'.
     */
    public static final int speed_l = 0x7f1104f0;

    public static final int speed_u = 0x7f1104f1;

    public static final int split_pace = 0x7f1104f2;

    public static final int split_pace_u = 0x7f1104f3;

    public static final int split_speed = 0x7f1104f4;

    public static final int split_speed_u = 0x7f1104f5;

    public static final int splits = 0x7f1104f6;

    public static final int spm_l = 0x7f1104f7;

    public static final int spm_u = 0x7f1104f8;

    /**
     * Five sport_location_ fields take 0x4f9 to 0x4fd in spelling order of suffix.
     */
    public static final int sport_location_data_not_sent = 0x7f1104f9;

    public static final int sport_location_needed_why = 0x7f1104fa;

    public static final int sport_location_ok_btn = 0x7f1104fb;

    public static final int sport_location_please_allow = 0x7f1104fc;

    public static final int sport_location_use_in_bg = 0x7f1104fd;

    public static final int stand_up = 0x7f1104fe;

    public static final int status_bar_notification_info_overflow = 0x7f1104ff;

    public static final int string_file_locale = 0x7f110500;

    /**
     * summary is 0x501, and nine summary_ fields follow at 0x502 to 0x50a. The best_period_this_
     * names sit five below their period_this_ counterparts: month 0x503 versus 0x508, year 0x505
     * versus 0x50a.
     */
    public static final int summary = 0x7f110501;

    public static final int summary_all_activities = 0x7f110502;

    public static final int summary_best_period_this_month = 0x7f110503;

    public static final int summary_best_period_this_week = 0x7f110504;

    public static final int summary_best_period_this_year = 0x7f110505;

    public static final int summary_collapsed_preference_list = 0x7f110506;

    public static final int summary_period_last_7_days = 0x7f110507;

    public static final int summary_period_this_month = 0x7f110508;

    public static final int summary_period_this_week = 0x7f110509;

    public static final int summary_period_this_year = 0x7f11050a;

    /**
     * Starts 52 support_ fields, 0x50b to 0x53e. The about_ names come first at 0x50b to 0x510.
     */
    public static final int support_about = 0x7f11050b;

    public static final int support_about_headset_info = 0x7f11050c;

    public static final int support_about_legal_disclaimer = 0x7f11050d;

    public static final int support_about_oss = 0x7f11050e;

    public static final int support_about_privacy = 0x7f11050f;

    public static final int support_about_technical = 0x7f110510;

    public static final int support_application_tour_guide = 0x7f110511;

    /**
     * Four support_backup_ fields take 0x512 to 0x515: backup heading and text, then restore
     * heading and text.
     */
    public static final int support_backup_backup_heading = 0x7f110512;

    public static final int support_backup_backup_text = 0x7f110513;

    public static final int support_backup_restore_heading = 0x7f110514;

    public static final int support_backup_restore_text = 0x7f110515;

    public static final int support_coach_user_guides = 0x7f110516;

    public static final int support_data_backup_restore = 0x7f110517;

    /**
     * Five support_feedback_rate_ fields take 0x518 to 0x51c. Each _again form follows its base
     * name at +1.
     */
    public static final int support_feedback_rate_app = 0x7f110518;

    public static final int support_feedback_rate_app_again = 0x7f110519;

    public static final int support_feedback_rate_product = 0x7f11051a;

    public static final int support_feedback_rate_product_again = 0x7f11051b;

    public static final int support_feedback_rate_product_url = 0x7f11051c;

    public static final int support_first_start_up = 0x7f11051d;

    public static final int support_fitness_levels = 0x7f11051e;

    public static final int support_hr_and_training_zone = 0x7f11051f;

    public static final int support_britetix = 0x7f110520;

    public static final int support_online_help = 0x7f110521;

    public static final int support_product_user_guides = 0x7f110522;

    public static final int support_screen_title = 0x7f110523;

    public static final int support_te_paragraph_1 = 0x7f110524;

    /**
     * The ten support_te_table_ fields are in row-major order at 0x525 to 0x52e. For the rows and
     * columns shown, rRcC holds 0x525 + (R - 1) * 2 + (C - 1): r3c2 gives 0x525 + 4 + 1 = 0x52a.
     */
    public static final int support_te_table_r1c1 = 0x7f110525;

    public static final int support_te_table_r1c2 = 0x7f110526;

    public static final int support_te_table_r2c1 = 0x7f110527;

    public static final int support_te_table_r2c2 = 0x7f110528;

    public static final int support_te_table_r3c1 = 0x7f110529;

    public static final int support_te_table_r3c2 = 0x7f11052a;

    public static final int support_te_table_r4c1 = 0x7f11052b;

    public static final int support_te_table_r4c2 = 0x7f11052c;

    public static final int support_te_table_r5c1 = 0x7f11052d;

    public static final int support_te_table_r5c2 = 0x7f11052e;

    /**
     * Fourteen support_technical_ fields fill 0x52f to 0x53c. storage, storage_mb and
     * storage_workouts are contiguous at 0x537 to 0x539.
     */
    public static final int support_technical_android = 0x7f11052f;

    public static final int support_technical_app_build = 0x7f110530;

    public static final int support_technical_app_version = 0x7f110531;

    public static final int support_technical_headset = 0x7f110532;

    public static final int support_technical_headset_version = 0x7f110533;

    public static final int support_technical_language = 0x7f110534;

    public static final int support_technical_product_id = 0x7f110535;

    public static final int support_technical_serial_number = 0x7f110536;

    public static final int support_technical_storage = 0x7f110537;

    public static final int support_technical_storage_mb = 0x7f110538;

    public static final int support_technical_storage_workouts = 0x7f110539;

    public static final int support_technical_title = 0x7f11053a;

    public static final int support_technical_unknown = 0x7f11053b;

    public static final int support_technical_version = 0x7f11053c;

    public static final int support_user_guides = 0x7f11053d;

    public static final int support_user_guides_short = 0x7f11053e;

    /**
     * target and target_u are adjacent at 0x540/0x541 because the first is a prefix of the second.
     */
    public static final int take_a_fitness_level_test = 0x7f11053f;

    public static final int target = 0x7f110540;

    public static final int target_u = 0x7f110541;

    /**
     * Starts 46 text_ fields, 0x542 to 0x56f. Number suffixes in these names skip values while the
     * IDs do not: text_inst_s1_1 is 0x54a and text_inst_s1_3 is 0x54b.
     */
    public static final int text_cooper_test_1 = 0x7f110542;

    public static final int text_cooper_test_3 = 0x7f110543;

    public static final int text_enter_personal_info = 0x7f110544;

    public static final int text_fitness_level_test_1 = 0x7f110545;

    public static final int text_fitness_level_test_2 = 0x7f110546;

    public static final int text_heart_rate_recovery_1 = 0x7f110547;

    public static final int text_heart_rate_recovery_2 = 0x7f110548;

    public static final int text_hrr_bench_excersise = 0x7f110549;

    public static final int text_inst_s1_1 = 0x7f11054a;

    public static final int text_inst_s1_3 = 0x7f11054b;

    public static final int text_inst_s2_1 = 0x7f11054c;

    public static final int text_inst_s2_2 = 0x7f11054d;

    public static final int text_inst_s3_1 = 0x7f11054e;

    public static final int text_inst_s3_2 = 0x7f11054f;

    /**
     * Four text_overlay_notification_ fields take 0x550 to 0x553 with suffixes 1, 2, 2b, 3. 2b
     * sorts between 2 and 3 because it extends "2".
     */
    public static final int text_overlay_notification_1 = 0x7f110550;

    public static final int text_overlay_notification_2 = 0x7f110551;

    public static final int text_overlay_notification_2b = 0x7f110552;

    public static final int text_overlay_notification_3 = 0x7f110553;

    /**
     * The text_resting_heart_rate_ suffixes 1, 2, 3, 5 take 0x554 to 0x557, so 5 sits directly
     * after 3.
     */
    public static final int text_resting_heart_rate_1 = 0x7f110554;

    public static final int text_resting_heart_rate_2 = 0x7f110555;

    public static final int text_resting_heart_rate_3 = 0x7f110556;

    public static final int text_resting_heart_rate_5 = 0x7f110557;

    public static final int text_rockport_test_1 = 0x7f110558;

    public static final int text_rockport_test_2 = 0x7f110559;

    public static final int text_rockport_test_3 = 0x7f11055a;

    public static final int text_rockport_test_4 = 0x7f11055b;

    /**
     * text_s3 and its eight extensions take 0x55c to 0x564. connecting_note (0x55f) precedes
     * connecting_note_head (0x560) because the first is a prefix.
     */
    public static final int text_s3 = 0x7f11055c;

    public static final int text_s3_connecting_1 = 0x7f11055d;

    public static final int text_s3_connecting_2 = 0x7f11055e;

    public static final int text_s3_connecting_note = 0x7f11055f;

    public static final int text_s3_connecting_note_head = 0x7f110560;

    public static final int text_s3_failed = 0x7f110561;

    public static final int text_s3_pairing_1 = 0x7f110562;

    public static final int text_s3_pairing_2 = 0x7f110563;

    public static final int text_s3_success = 0x7f110564;

    /**
     * The text_s5_ to text_s8_ names take 0x565 to 0x56d. text_s7_list_title follows text_s7_1
     * because the digit '1' sorts before 'l'.
     */
    public static final int text_s5_1 = 0x7f110565;

    public static final int text_s5_2 = 0x7f110566;

    public static final int text_s6_1 = 0x7f110567;

    public static final int text_s6_1_jobs = 0x7f110568;

    public static final int text_s6_2 = 0x7f110569;

    public static final int text_s7_1 = 0x7f11056a;

    public static final int text_s7_list_title = 0x7f11056b;

    public static final int text_s8_1 = 0x7f11056c;

    public static final int text_s8_2 = 0x7f11056d;

    public static final int text_swipe_to_continue = 0x7f11056e;

    public static final int text_test_failed = 0x7f11056f;

    /**
     * Thirty-six tg_ fields fill 0x570 to 0x593 as eighteen pairs in which each _desc name is one
     * value above its base name. For example, the pair at 0x58e/0x58f ends in targets and
     * targets_desc.
     */
    public static final int tg_coach_cooper_test = 0x7f110570;

    public static final int tg_coach_cooper_test_desc = 0x7f110571;

    public static final int tg_coach_cross_training = 0x7f110572;

    public static final int tg_coach_cross_training_desc = 0x7f110573;

    public static final int tg_coach_instant_feedback = 0x7f110574;

    public static final int tg_coach_instant_feedback_desc = 0x7f110575;

    public static final int tg_coach_workout_variety = 0x7f110576;

    public static final int tg_coach_workout_variety_desc = 0x7f110577;

    public static final int tg_elite_balanced_training = 0x7f110578;

    public static final int tg_elite_balanced_training_desc = 0x7f110579;

    public static final int tg_elite_coaching = 0x7f11057a;

    public static final int tg_elite_coaching_desc = 0x7f11057b;

    public static final int tg_elite_instant_feedback = 0x7f11057c;

    public static final int tg_elite_instant_feedback_desc = 0x7f11057d;

    public static final int tg_pace_cooper_test = 0x7f11057e;

    public static final int tg_pace_cooper_test_desc = 0x7f11057f;

    public static final int tg_pace_instant_feedback = 0x7f110580;

    public static final int tg_pace_instant_feedback_desc = 0x7f110581;

    public static final int tg_pace_workout_variety = 0x7f110582;

    public static final int tg_pace_workout_variety_desc = 0x7f110583;

    public static final int tg_pulse_cross_training = 0x7f110584;

    public static final int tg_pulse_cross_training_desc = 0x7f110585;

    public static final int tg_pulse_custom_workouts = 0x7f110586;

    public static final int tg_pulse_custom_workouts_desc = 0x7f110587;

    public static final int tg_pulse_fitness_level = 0x7f110588;

    public static final int tg_pulse_fitness_level_desc = 0x7f110589;

    public static final int tg_pulse_instant_feedback = 0x7f11058a;

    public static final int tg_pulse_instant_feedback_desc = 0x7f11058b;

    public static final int tg_pulse_results = 0x7f11058c;

    public static final int tg_pulse_results_desc = 0x7f11058d;

    public static final int tg_pulse_targets = 0x7f11058e;

    public static final int tg_pulse_targets_desc = 0x7f11058f;

    public static final int tg_pulse_training_effect = 0x7f110590;

    public static final int tg_pulse_training_effect_desc = 0x7f110591;

    public static final int tg_pulse_workout_guidance = 0x7f110592;

    public static final int tg_pulse_workout_guidance_desc = 0x7f110593;

    /**
     * Three this_ fields take 0x594 to 0x596: months, weeks, years, in spelling order.
     */
    public static final int this_months = 0x7f110594;

    public static final int this_weeks = 0x7f110595;

    public static final int this_years = 0x7f110596;

    /**
     * Sixteen time_for_ fields fill 0x597 to 0x5a6. The 1_mi name sits at 0x59c, after 15_mi,
     * because '5' (0x35) sorts before '_' (0x5F).
     */
    public static final int time_for_1 = 0x7f110597;

    public static final int time_for_10 = 0x7f110598;

    public static final int time_for_10_mi = 0x7f110599;

    public static final int time_for_15 = 0x7f11059a;

    public static final int time_for_15_mi = 0x7f11059b;

    public static final int time_for_1_mi = 0x7f11059c;

    public static final int time_for_20 = 0x7f11059d;

    public static final int time_for_20_mi = 0x7f11059e;

    public static final int time_for_3 = 0x7f11059f;

    public static final int time_for_3_mi = 0x7f1105a0;

    public static final int time_for_5 = 0x7f1105a1;

    public static final int time_for_5_mi = 0x7f1105a2;

    public static final int time_for_7 = 0x7f1105a3;

    public static final int time_for_7_mi = 0x7f1105a4;

    public static final int time_for_hm = 0x7f1105a5;

    public static final int time_for_m = 0x7f1105a6;

    /**
     * time_l (0x5a7) and time_u (0x5a9) are two apart because time_of_day sorts between them ('l'
     * < 'o' < 'u').
     */
    public static final int time_l = 0x7f1105a7;

    public static final int time_of_day = 0x7f1105a8;

    public static final int time_u = 0x7f1105a9;

    /**
     * Twenty-nine title_ fields fill 0x5aa to 0x5c6. title_s2, s3, s5, s6, s7 and s8 take 0x5c0 to
     * 0x5c5 with no value left for the missing s4.
     */
    public static final int title_activity_manual_backup = 0x7f1105aa;

    public static final int title_activity_manual_restore = 0x7f1105ab;

    public static final int title_activity_support_detail = 0x7f1105ac;

    public static final int title_backup_workout_data = 0x7f1105ad;

    public static final int title_cooper_test = 0x7f1105ae;

    public static final int title_cooper_test_result = 0x7f1105af;

    public static final int title_cooper_treadmill_test = 0x7f1105b0;

    public static final int title_fitness_level_test = 0x7f1105b1;

    public static final int title_fitness_tests = 0x7f1105b2;

    /**
     * The _result names precede their _test names because 'r' < 't': heart_rate_recovery at
     * 0x5b3/0x5b4 and resting_heart_rate at 0x5ba/0x5bb.
     */
    public static final int title_heart_rate_recovery_result = 0x7f1105b3;

    public static final int title_heart_rate_recovery_test = 0x7f1105b4;

    public static final int title_inst_s1 = 0x7f1105b5;

    public static final int title_inst_s2 = 0x7f1105b6;

    public static final int title_inst_s3 = 0x7f1105b7;

    public static final int title_location_permission = 0x7f1105b8;

    public static final int title_my_body = 0x7f1105b9;

    public static final int title_resting_heart_rate_result = 0x7f1105ba;

    public static final int title_resting_heart_rate_test = 0x7f1105bb;

    public static final int title_restore_workout_data = 0x7f1105bc;

    public static final int title_rockport_test = 0x7f1105bd;

    public static final int title_rockport_test_result = 0x7f1105be;

    public static final int title_rockport_treadmill_test = 0x7f1105bf;

    public static final int title_s2 = 0x7f1105c0;

    public static final int title_s3 = 0x7f1105c1;

    public static final int title_s5 = 0x7f1105c2;

    public static final int title_s6 = 0x7f1105c3;

    public static final int title_s7 = 0x7f1105c4;

    public static final int title_s8 = 0x7f1105c5;

    public static final int title_section_manual_backup_restore = 0x7f1105c6;

    public static final int title_training_effect = 0x7f1105c7;

    /**
     * training_effect_1 to 5 take 0x5c8 to 0x5cc and training_effect_inspiration_1 to 5 follow at
     * 0x5cd to 0x5d1. For these five, the inspiration field for n is its plain counterpart plus 5
     * (1 gives 0x5c8 + 5 = 0x5cd).
     */
    public static final int training_effect_1 = 0x7f1105c8;

    public static final int training_effect_2 = 0x7f1105c9;

    public static final int training_effect_3 = 0x7f1105ca;

    public static final int training_effect_4 = 0x7f1105cb;

    public static final int training_effect_5 = 0x7f1105cc;

    public static final int training_effect_inspiration_1 = 0x7f1105cd;

    public static final int training_effect_inspiration_2 = 0x7f1105ce;

    public static final int training_effect_inspiration_3 = 0x7f1105cf;

    public static final int training_effect_inspiration_4 = 0x7f1105d0;

    public static final int training_effect_inspiration_5 = 0x7f1105d1;

    /**
     * Twenty-nine training_purpose_ fields fill 0x5d2 to 0x5ee. The seven ambition_ options come
     * first at 0x5d2 to 0x5d8 in spelling order: fast, level, maintain, normal, slow, very_fast,
     * very_slow.
     */
    public static final int training_purpose_ambition_fast = 0x7f1105d2;

    public static final int training_purpose_ambition_level = 0x7f1105d3;

    public static final int training_purpose_ambition_maintain = 0x7f1105d4;

    public static final int training_purpose_ambition_normal = 0x7f1105d5;

    public static final int training_purpose_ambition_slow = 0x7f1105d6;

    public static final int training_purpose_ambition_very_fast = 0x7f1105d7;

    public static final int training_purpose_ambition_very_slow = 0x7f1105d8;

    /**
     * The description_ names take 0x5d9 to 0x5dc as free, free2, plan, plan2. Each numbered form
     * follows its base at +1 because the base is its prefix.
     */
    public static final int training_purpose_description_free = 0x7f1105d9;

    public static final int training_purpose_description_free2 = 0x7f1105da;

    public static final int training_purpose_description_plan = 0x7f1105db;

    public static final int training_purpose_description_plan2 = 0x7f1105dc;

    public static final int training_purpose_explanation = 0x7f1105dd;

    public static final int training_purpose_explanation_teaser = 0x7f1105de;

    public static final int training_purpose_fitness_ambition = 0x7f1105df;

    public static final int training_purpose_header = 0x7f1105e0;

    public static final int training_purpose_intensity = 0x7f1105e1;

    public static final int training_purpose_mode_free = 0x7f1105e2;

    public static final int training_purpose_mode_plan = 0x7f1105e3;

    public static final int training_purpose_select_activity_tooltip = 0x7f1105e4;

    public static final int training_purpose_select_min_days = 0x7f1105e5;

    public static final int training_purpose_select_min_max_days = 0x7f1105e6;

    public static final int training_purpose_title = 0x7f1105e7;

    public static final int training_purpose_training_ambition = 0x7f1105e8;

    public static final int training_purpose_training_plan_create = 0x7f1105e9;

    public static final int training_purpose_training_plan_edit = 0x7f1105ea;

    public static final int training_purpose_training_plan_header = 0x7f1105eb;

    public static final int training_purpose_training_plan_no_coach_plan = 0x7f1105ec;

    public static final int training_purpose_training_plan_unavailable_from_coach = 0x7f1105ed;

    public static final int training_purpose_weekdays_header = 0x7f1105ee;

    /**
     * training_settings (0x5ef) is followed by the GPS description (0x5f0) before the display one
     * (0x5f1) because uppercase 'G' (0x47) sorts before lowercase 'd' (0x64).
     */
    public static final int training_settings = 0x7f1105ef;

    public static final int training_settings_GPS_description = 0x7f1105f0;

    public static final int training_settings_display_description = 0x7f1105f1;

    /**
     * Twenty-five training_voice_readout_ fields fill 0x5f2 to 0x60a, ordered by the measure word
     * from achievements to workout_summary.
     */
    public static final int training_voice_readout_achievements_key = 0x7f1105f2;

    public static final int training_voice_readout_avg_heart_rate_key = 0x7f1105f3;

    public static final int training_voice_readout_avg_pace_key = 0x7f1105f4;

    public static final int training_voice_readout_avg_speed_key = 0x7f1105f5;

    public static final int training_voice_readout_calories_key = 0x7f1105f6;

    public static final int training_voice_readout_cardio_category_key = 0x7f1105f7;

    public static final int training_voice_readout_countdown_key = 0x7f1105f8;

    public static final int training_voice_readout_current_cadence_key = 0x7f1105f9;

    public static final int training_voice_readout_current_heart_rate_key = 0x7f1105fa;

    public static final int training_voice_readout_current_pace_key = 0x7f1105fb;

    public static final int training_voice_readout_current_speed_key = 0x7f1105fc;

    public static final int training_voice_readout_distance_interval_key = 0x7f1105fd;

    public static final int training_voice_readout_distance_key = 0x7f1105fe;

    public static final int training_voice_readout_duration_key = 0x7f1105ff;

    public static final int training_voice_readout_goal_guide_key = 0x7f110600;

    public static final int training_voice_readout_heart_rate_zone_key = 0x7f110601;

    public static final int training_voice_readout_sensor_status_key = 0x7f110602;

    public static final int training_voice_readout_split_pace_key = 0x7f110603;

    public static final int training_voice_readout_split_speed_key = 0x7f110604;

    public static final int training_voice_readout_start_pause_stop_key = 0x7f110605;

    public static final int training_voice_readout_time_interval_key = 0x7f110606;

    public static final int training_voice_readout_training_effect_key = 0x7f110607;

    public static final int training_voice_readout_use_readout_key = 0x7f110608;

    public static final int training_voice_readout_volume_key = 0x7f110609;

    public static final int training_voice_readout_workout_summary_key = 0x7f11060a;

    /**
     * Sixteen training_zone_ fields fill 0x60b to 0x61a. The five zone words appear in the same
     * spelling order in the descr, options and options_range groups.
     */
    public static final int training_zone_descr_cardio = 0x7f11060b;

    public static final int training_zone_descr_fat_burn = 0x7f11060c;

    public static final int training_zone_descr_intense = 0x7f11060d;

    public static final int training_zone_descr_light = 0x7f11060e;

    public static final int training_zone_descr_maximum = 0x7f11060f;

    /**
     * This name sits at 0x610 between the descr group (0x60b to 0x60f) and the options group
     * (0x611 to 0x615). A descr value therefore sits six below its options value: cardio 0x60b
     * versus 0x611.
     */
    public static final int training_zone_number = 0x7f110610;

    public static final int training_zone_options_cardio = 0x7f110611;

    public static final int training_zone_options_fat_burn = 0x7f110612;

    public static final int training_zone_options_intense = 0x7f110613;

    public static final int training_zone_options_light = 0x7f110614;

    public static final int training_zone_options_maximum = 0x7f110615;

    /**
     * Within the options groups, the range name for a zone is its options value plus 5: cardio
     * 0x611 gives 0x616 and maximum 0x615 gives 0x61a.
     */
    public static final int training_zone_options_range_cardio = 0x7f110616;

    public static final int training_zone_options_range_fat_burn = 0x7f110617;

    public static final int training_zone_options_range_intense = 0x7f110618;

    public static final int training_zone_options_range_light = 0x7f110619;

    public static final int training_zone_options_range_maximum = 0x7f11061a;

    public static final int twitter_l = 0x7f11061b;

    /**
     * unit_training_effect (0x61c) precedes the three units_ names (0x61d to 0x61f) because '_' <
     * 's' after "unit".
     */
    public static final int unit_training_effect = 0x7f11061c;

    public static final int units_dialog_title = 0x7f11061d;

    public static final int units_imperial = 0x7f11061e;

    public static final int units_metric = 0x7f11061f;

    public static final int updating_progress_head = 0x7f110620;

    public static final int updating_progress_text = 0x7f110621;

    /**
     * Twelve url_ fields fill 0x622 to 0x62d. url_ecommerce and url_ecommerce_params are adjacent
     * at 0x623/0x624 because the first is a prefix.
     */
    public static final int url_coach_help = 0x7f110622;

    public static final int url_ecommerce = 0x7f110623;

    public static final int url_ecommerce_params = 0x7f110624;

    public static final int url_elite_help = 0x7f110625;

    /**
     * This name breaks the ascending name order. Its second part begins with a letter that sorts
     * before the first url_ name at 0x622, yet it sits at 0x626, after url_elite_help.
     */
    public static final int url_britetix = 0x7f110626;

    public static final int url_legal_disclaimer = 0x7f110627;

    public static final int url_licenses = 0x7f110628;

    public static final int url_pace_help = 0x7f110629;

    public static final int url_privacy_policy = 0x7f11062a;

    public static final int url_product_rate_feedback_base = 0x7f11062b;

    public static final int url_product_registration = 0x7f11062c;

    public static final int url_pulse_help = 0x7f11062d;

    /**
     * use (0x62e) precedes the user_guide_content_ names because it is a prefix of "user".
     */
    public static final int use = 0x7f11062e;

    /**
     * Nine user_guide_content_ fields fill 0x62f to 0x637, mostly by spelling of the topic.
     */
    public static final int user_guide_content_headset_overview = 0x7f11062f;

    public static final int user_guide_content_how_to_charge_the_battery = 0x7f110630;

    public static final int user_guide_content_how_to_connect = 0x7f110631;

    public static final int user_guide_content_how_to_use = 0x7f110632;

    public static final int user_guide_content_how_to_wear = 0x7f110633;

    /**
     * This name breaks the order: it starts with a letter that sorts before "headset", yet it
     * follows how_to_wear at 0x634.
     */
    public static final int user_guide_content_britetix_sport_life_app = 0x7f110634;

    public static final int user_guide_content_support = 0x7f110635;

    public static final int user_guide_content_technical_specifications = 0x7f110636;

    public static final int user_guide_content_welcome = 0x7f110637;

    public static final int v7_preference_off = 0x7f110638;

    public static final int v7_preference_on = 0x7f110639;

    /**
     * vo2_max (0x63a) and vo2_u (0x63b) precede vo2max_graph_timestamp_format (0x63c) because '_'
     * (0x5F) sorts before 'm' (0x6D) after "vo2".
     */
    public static final int vo2_max = 0x7f11063a;

    public static final int vo2_u = 0x7f11063b;

    public static final int vo2max_graph_timestamp_format = 0x7f11063c;

    public static final int voice_readouts_editing_key = 0x7f11063d;

    public static final int walk = 0x7f11063e;

    /**
     * warning_autostop and its three suffixed forms take 0x63f to 0x642: fitness_test,
     * item_separator, workout.
     */
    public static final int warning_autostop = 0x7f11063f;

    public static final int warning_autostop_fitness_test = 0x7f110640;

    public static final int warning_autostop_item_separator = 0x7f110641;

    public static final int warning_autostop_workout = 0x7f110642;

    public static final int welcome = 0x7f110643;

    public static final int welcome_introduction = 0x7f110644;

    /**
     * Thirty-two wg_ fields fill 0x645 to 0x664: four appbutton_ names, two caption_style names,
     * then blocks of nine, ten and seven. The blocks differ in size, so a suffix such as
     * fitting_title sits at a different position in each.
     */
    public static final int wg_appbutton_text = 0x7f110645;

    public static final int wg_appbutton_text_alternative = 0x7f110646;

    public static final int wg_appbutton_text_no_xt = 0x7f110647;

    public static final int wg_appbutton_title = 0x7f110648;

    public static final int wg_caption_style = 0x7f110649;

    public static final int wg_caption_style_ios = 0x7f11064a;

    public static final int wg_hawk_fitting_inst_1 = 0x7f11064b;

    public static final int wg_hawk_fitting_inst_2 = 0x7f11064c;

    public static final int wg_hawk_fitting_title = 0x7f11064d;

    public static final int wg_hawk_how_inst_1 = 0x7f11064e;

    public static final int wg_hawk_how_inst_2 = 0x7f11064f;

    public static final int wg_hawk_how_title = 0x7f110650;

    public static final int wg_hawk_style_inst_1 = 0x7f110651;

    public static final int wg_hawk_style_inst_2 = 0x7f110652;

    public static final int wg_hawk_style_title = 0x7f110653;

    public static final int wg_jobs_fitting_inst_1 = 0x7f110654;

    public static final int wg_jobs_fitting_inst_2 = 0x7f110655;

    public static final int wg_jobs_fitting_inst_3 = 0x7f110656;

    public static final int wg_jobs_fitting_title = 0x7f110657;

    public static final int wg_jobs_how_inst_1 = 0x7f110658;

    public static final int wg_jobs_how_inst_2 = 0x7f110659;

    public static final int wg_jobs_how_title = 0x7f11065a;

    public static final int wg_jobs_style_inst_1 = 0x7f11065b;

    public static final int wg_jobs_style_inst_2 = 0x7f11065c;

    public static final int wg_jobs_style_title = 0x7f11065d;

    public static final int wg_pace_fitting_inst_1 = 0x7f11065e;

    public static final int wg_pace_fitting_title = 0x7f11065f;

    public static final int wg_pace_how_inst_1 = 0x7f110660;

    public static final int wg_pace_how_inst_2 = 0x7f110661;

    public static final int wg_pace_how_title = 0x7f110662;

    public static final int wg_pace_style_inst_1 = 0x7f110663;

    public static final int wg_pace_style_title = 0x7f110664;

    /**
     * workout is 0x665 and 33 workout_ fields follow to 0x686. The *_goal names with a *_goal_desc
     * partner have it one above: cadence 0x666/0x667, distance 0x66e/0x66f, time 0x680/0x681.
     */
    public static final int workout = 0x7f110665;

    public static final int workout_cadence_goal = 0x7f110666;

    public static final int workout_cadence_goal_desc = 0x7f110667;

    public static final int workout_calorie_burn_goal = 0x7f110668;

    public static final int workout_calorie_burn_goal_desc = 0x7f110669;

    public static final int workout_coaching_recommendation = 0x7f11066a;

    public static final int workout_comparison = 0x7f11066b;

    public static final int workout_cross_training = 0x7f11066c;

    public static final int workout_cross_training_descr = 0x7f11066d;

    public static final int workout_distance_goal = 0x7f11066e;

    public static final int workout_distance_goal_desc = 0x7f11066f;

    public static final int workout_fitness_info = 0x7f110670;

    /**
     * The five workout_goal_ fields take 0x671 to 0x675. workout_goal_time (0x674) and
     * workout_time_goal (0x680) use the same words in a different order and are 12 apart.
     */
    public static final int workout_goal_interval = 0x7f110671;

    public static final int workout_goal_just_track_me = 0x7f110672;

    public static final int workout_goal_pace = 0x7f110673;

    public static final int workout_goal_time = 0x7f110674;

    public static final int workout_goal_zone = 0x7f110675;

    public static final int workout_interval_training = 0x7f110676;

    public static final int workout_interval_training_descr = 0x7f110677;

    public static final int workout_just_track_me = 0x7f110678;

    public static final int workout_saved = 0x7f110679;

    public static final int workout_set_a_goal_descr = 0x7f11067a;

    public static final int workout_set_a_goal_descr_te = 0x7f11067b;

    public static final int workout_set_goal = 0x7f11067c;

    public static final int workout_set_target = 0x7f11067d;

    public static final int workout_target_pace = 0x7f11067e;

    public static final int workout_target_pace_descr = 0x7f11067f;

    public static final int workout_time_goal = 0x7f110680;

    public static final int workout_time_goal_desc = 0x7f110681;

    public static final int workout_training_effect_goal = 0x7f110682;

    public static final int workout_training_effect_goal_desc = 0x7f110683;

    public static final int workout_training_interval = 0x7f110684;

    public static final int workout_zone_training = 0x7f110685;

    public static final int workout_zone_training_descr = 0x7f110686;

    /**
     * yards and yards_y are adjacent at 0x687/0x688 because the first is a prefix of the second.
     */
    public static final int yards = 0x7f110687;

    public static final int yards_y = 0x7f110688;

    public static final int youtube_api_key = 0x7f110689;

    public static final int zone_u = 0x7f11068a;

    /**
     * Holds the highest value in the table, 0x7f11068b = 2131822219, offset 1675. zone_u precedes
     * it at 0x68a because '_' (0x5F) sorts before 's' (0x73).
     */
    public static final int zones = 0x7f11068b;
}
