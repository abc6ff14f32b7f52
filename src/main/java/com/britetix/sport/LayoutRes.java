package com.britetix.sport;

/**
 * Android Reference to layout. Empty: names not found here are looked up by name.
 */
public final class LayoutRes
{
}
