/*
 * Holds the IDs of the 20 menu entries in an Android resource table as int constants under the
 * shared upper half 0x7f0d, with entry indexes 0x0000 through 0x0013 in declaration order.
 */
package com.britetix.sport;

/**
 * Android Reference to menu
 */
public final class MenuResources
{
	/**
	 * These IDs are compile-time constants, so they can serve as case labels in a switch, and the
	 * compiler copies each one into the classes that use it.
	 */
	public static final int menu_activity_type_list = 0x7f0d0000;
	public static final int menu_activity_type_setting = 0x7f0d0001;
	public static final int menu_circuit_training_editor = 0x7f0d0002;
	public static final int menu_circuit_training_list = 0x7f0d0003;
	public static final int menu_delete = 0x7f0d0004;
	public static final int menu_equalizer_advanced = 0x7f0d0005;
	public static final int menu_equalizer_simple = 0x7f0d0006;
	public static final int menu_find_my_headset = 0x7f0d0007;
	public static final int menu_global = 0x7f0d0008;
	public static final int menu_history_detailed_map = 0x7f0d0009;
	public static final int menu_history_workout = 0x7f0d000a;
	public static final int menu_history_workout_list = 0x7f0d000b;
	public static final int menu_interval_editor = 0x7f0d000c;
	public static final int menu_settings = 0x7f0d000d;
	public static final int menu_share_workout = 0x7f0d000e;
	public static final int menu_tour_guide = 0x7f0d000f;
	public static final int menu_wear_guide = 0x7f0d0010;
	public static final int menu_workout_cardio = 0x7f0d0011;
	public static final int menu_workout_map = 0x7f0d0012;
	public static final int menu_workout_type_setting = 0x7f0d0013;
}
