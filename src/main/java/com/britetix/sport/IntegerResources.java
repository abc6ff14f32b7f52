/*
 * Holds the IDs of the integer entries in an Android resource table as compile-time int constants,
 * which the compiler copies into each class that reads them, so callers only pick up a changed
 * value after recompiling. The 68 constants share the upper half 0x7f0a and take entry indexes
 * 0x0000 through 0x0043, one per line in declaration order.
 */
package com.britetix.sport;

/**
 * Android Reference to integer
 */
public final class IntegerResources
{
	/**
	 * Each value is the ID used to look up an integer, not the integer itself.
	 * abc_config_activityDefaultDur is 0x7f0a0000, which is 2131361792 as a decimal int, and that
	 * number carries no configured amount. The configured number only comes back from a resource
	 * lookup by this ID.
	 */
	public static final int abc_config_activityDefaultDur = 0x7f0a0000;
	public static final int abc_config_activityShortDur = 0x7f0a0001;
	public static final int alpha_pct_to_use_for_disabled_items = 0x7f0a0002;
	public static final int app_bar_elevation_anim_duration = 0x7f0a0003;
	public static final int barchart_extra_space_above_in_percent = 0x7f0a0004;
	public static final int bottom_sheet_slide_duration = 0x7f0a0005;
	public static final int cancel_button_image_alpha = 0x7f0a0006;
	public static final int coach_product_id = 0x7f0a0007;
	public static final int config_tooltipAnimTime = 0x7f0a0008;
	/**
	 * The default, minimum and maximum entries for one quantity are spread out by name order
	 * rather than kept together. For distance, default_distance_in_m is 0x0b,
	 * maximum_distance_in_m is 0x1f and minimum_distance_in_m is 0x25, so code has to name each
	 * one rather than step from one ID to another.
	 */
	public static final int default_cadence_in_steps_per_min = 0x7f0a0009;
	public static final int default_calorie_burn = 0x7f0a000a;
	public static final int default_distance_in_m = 0x7f0a000b;
	public static final int default_duration_in_seconds = 0x7f0a000c;
	public static final int default_heart_rate_zone = 0x7f0a000d;
	public static final int default_pace_in_secs_per_km = 0x7f0a000e;
	public static final int default_profile_age = 0x7f0a000f;
	public static final int default_profile_female_height = 0x7f0a0010;
	public static final int default_profile_female_weight = 0x7f0a0011;
	public static final int default_profile_male_height = 0x7f0a0012;
	public static final int default_profile_male_weight = 0x7f0a0013;
	public static final int default_profile_resting_heart_rate = 0x7f0a0014;
	public static final int default_resting_seconds_between_sets = 0x7f0a0015;
	public static final int default_training_effect_goal_x10 = 0x7f0a0016;
	public static final int design_snackbar_text_max_lines = 0x7f0a0017;
	public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0018;
	public static final int google_play_services_version = 0x7f0a0019;
	public static final int graph_animation_speed = 0x7f0a001a;
	public static final int graph_extra_left_offset = 0x7f0a001b;
	public static final int hide_password_duration = 0x7f0a001c;
	public static final int maximum_cadence_in_steps_per_min = 0x7f0a001d;
	public static final int maximum_calorie_burn = 0x7f0a001e;
	public static final int maximum_distance_in_m = 0x7f0a001f;
	public static final int maximum_duration_in_seconds = 0x7f0a0020;
	public static final int maximum_pace_in_secs_per_km = 0x7f0a0021;
	public static final int min_location_accuracy = 0x7f0a0022;
	public static final int minimum_cadence_in_steps_per_min = 0x7f0a0023;
	public static final int minimum_calorie_burn = 0x7f0a0024;
	public static final int minimum_distance_in_m = 0x7f0a0025;
	public static final int minimum_duration_for_saying_seconds_to_go_at_end = 0x7f0a0026;
	public static final int minimum_duration_in_seconds = 0x7f0a0027;
	public static final int minimum_pace_in_secs_per_km = 0x7f0a0028;
	public static final int minimum_seconds_after_start_to_say_next_exercise = 0x7f0a0029;
	public static final int mtrl_btn_anim_delay_ms = 0x7f0a002a;
	public static final int mtrl_btn_anim_duration_ms = 0x7f0a002b;
	public static final int mtrl_chip_anim_duration = 0x7f0a002c;
	public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a002d;
	public static final int number_of_repetitions_of_say_tap_sports_button = 0x7f0a002e;
	public static final int pulse_product_id = 0x7f0a002f;
	public static final int seconds_after_expected_completion_to_say_tap_sports_button = 0x7f0a0030;
	public static final int seconds_after_expected_exercise_detection_to_say_not_detected = 0x7f0a0031;
	public static final int seconds_before_end_to_say_next_exercise = 0x7f0a0032;
	public static final int seconds_before_end_to_say_time_to_go = 0x7f0a0033;
	public static final int seconds_before_reminder_to_say_tap_sports_button = 0x7f0a0034;
	public static final int seconds_between_saying_tap_sports_button = 0x7f0a0035;
	/**
	 * Each matching max/min pair here is five apart: heart rate 0x36 and 0x3b, height 0x37 and
	 * 0x3c, weight 0x38 and 0x3d. The gap comes from the min run starting with age and birth year,
	 * which have no max entry, so adding an entry to either run would change it.
	 */
	public static final int settings_max_heart_rate = 0x7f0a0036;
	public static final int settings_max_height = 0x7f0a0037;
	public static final int settings_max_weight = 0x7f0a0038;
	public static final int settings_min_age = 0x7f0a0039;
	public static final int settings_min_birth_year = 0x7f0a003a;
	public static final int settings_min_heart_rate = 0x7f0a003b;
	public static final int settings_min_height = 0x7f0a003c;
	public static final int settings_min_weight = 0x7f0a003d;
	public static final int show_password_duration = 0x7f0a003e;
	public static final int status_bar_notification_info_maxnum = 0x7f0a003f;
	public static final int training_voice_readout_distance_interval_default_value = 0x7f0a0040;
	public static final int training_voice_readout_time_interval_default_value = 0x7f0a0041;
	public static final int training_voice_readout_time_interval_max_value = 0x7f0a0042;
	public static final int training_voice_readout_volume_default_value = 0x7f0a0043;
}
