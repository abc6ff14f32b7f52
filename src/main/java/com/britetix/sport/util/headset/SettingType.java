/*
 * Setting names accepted from a capabilities file's settings/setting elements, matched after
 * upper-casing.
 */
package com.britetix.sport.util.headset;

public enum SettingType {
    VOICE_PROMPTS,
    CALLER_ID_PROMPTS,
    HEAR_THROUGH,
    HEAR_THROUGH_MODES,
    SIDE_TONE,
    SIDE_TONE_LEVELS,
    MUSIC_EQUALIZER
}
