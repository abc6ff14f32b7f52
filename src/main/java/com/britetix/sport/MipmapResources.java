package com.britetix.sport;

/**
 * Android Reference to mipmap
 */
public final class MipmapResources
{
	/**
	 * Type 0x0e is mipmap, which holds the launcher icons.
	 */
	public static final int ic_launcher = 0x7f0e0000;
	public static final int ic_launcher_round = 0x7f0e0001;
}
