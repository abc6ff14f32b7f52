/*
 * Build switches for fake workouts and the development tab, both false.
 */
package com.britetix.sport;

public final class FeatureFlags {

    public static final boolean fakeWorkouts = Boolean.valueOf("false");
    public static final boolean developmentTab = Boolean.valueOf("false");
}
