/*
 * Holds the IDs of the 13 xml entries in an Android resource table as compile-time int constants.
 * All share the upper half 0x7f14 and run from index 0x0000 (backups) to 0x000c
 * (sync_authenticator_conf) in declaration order.
 */
package com.britetix.sport;

/**
 * Android Reference to xml
 */
public final class XmlResources
{
	public static final int backups = 0x7f140000;
	public static final int filepaths = 0x7f140001;
	public static final int pref_connections = 0x7f140002;
	public static final int pref_device = 0x7f140003;
	public static final int pref_gps = 0x7f140004;
	public static final int pref_headers = 0x7f140005;
	public static final int pref_profile = 0x7f140006;
	public static final int pref_sharing = 0x7f140007;
	public static final int pref_trainings_settings = 0x7f140008;
	public static final int pref_voice_readouts = 0x7f140009;
	public static final int prefs_custom_switch = 0x7f14000a;
	public static final int sync_adapter_conf = 0x7f14000b;
	public static final int sync_authenticator_conf = 0x7f14000c;
}
