package com.britetix.sport;

/**
 * Android Reference to anim. Empty: names not found here are looked up by name.
 */
public final class AnimRes
{
}
