/*
 * Holds one public static final int constant for each boolean entry name and nothing else. The
 * values rise by one in the alphabetical order of the names, so the constants form one unbroken
 * run of consecutive integers.
 */
package com.britetix.sport;

public final class BoolResources {

    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034115;
    /**
     * The two cross_training voice readout entries cover start/pause/stop and the workout summary;
     * the training_voice_readout group below has its own start/pause/stop entry with a different
     * value, so the two are not interchangeable.
     */
    public static final int cross_training_voice_readout_start_pause_stop_default_value = 2131034116;
    public static final int cross_training_voice_readout_workout_summary_default_value = 2131034117;
    public static final int mtrl_btn_textappearance_all_caps = 2131034118;
    public static final int pedometer_auto_calibration_default_value = 2131034119;
    public static final int share_settings_default_value = 2131034120;
    /**
     * The training_voice_readout entries run from here to the workout entry without a gap, one per
     * readout kind, taking 21 consecutive values.
     */
    public static final int training_voice_readout_achievements_default_value = 2131034121;
    public static final int training_voice_readout_avg_heart_rate_default_value = 2131034122;
    public static final int training_voice_readout_avg_pace_default_value = 2131034123;
    public static final int training_voice_readout_avg_speed_default_value = 2131034124;
    public static final int training_voice_readout_calories_default_value = 2131034125;
    public static final int training_voice_readout_countdown_default_value = 2131034126;
    public static final int training_voice_readout_current_cadence_default_value = 2131034127;
    public static final int training_voice_readout_current_heart_rate_default_value = 2131034128;
    public static final int training_voice_readout_current_pace_default_value = 2131034129;
    public static final int training_voice_readout_current_speed_default_value = 2131034130;
    public static final int training_voice_readout_distance_default_value = 2131034131;
    public static final int training_voice_readout_duration_default_value = 2131034132;
    public static final int training_voice_readout_goal_guide_default_value = 2131034133;
    public static final int training_voice_readout_heart_rate_zone_default_value = 2131034134;
    public static final int training_voice_readout_sensor_status_default_value = 2131034135;
    public static final int training_voice_readout_split_pace_default_value = 2131034136;
    public static final int training_voice_readout_split_speed_default_value = 2131034137;
    public static final int training_voice_readout_start_pause_stop_default_value = 2131034138;
    public static final int training_voice_readout_training_effect_default_value = 2131034139;
    public static final int training_voice_readout_use_readout_default_value = 2131034140;
    public static final int training_voice_readout_workout_default_value = 2131034141;
    /**
     * This is the last and highest value, which closes the run of 31 constants begun by the first
     * entry.
     */
    public static final int vo2max_test_reminder_settings_default_value = 2131034142;

}
