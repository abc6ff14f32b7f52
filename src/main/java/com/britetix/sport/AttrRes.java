package com.britetix.sport;

/**
 * Android Reference to attr. Empty: names not found here are looked up by name.
 */
public final class AttrRes
{
}
