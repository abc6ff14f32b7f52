package com.britetix.sport;

/**
 * Android Reference to dimen. Empty: names not found here are looked up by name.
 */
public final class DimenRes
{
}
