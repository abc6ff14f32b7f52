package com.britetix.sport;

public final class BuildConfig {

    public static final boolean featureFlag1 = Boolean.valueOf("false");
    public static final boolean featureFlag2 = Boolean.valueOf("false");
    public static final boolean featureFlag3 = Boolean.valueOf("false");
    public static final boolean featureFlag4 = Boolean.valueOf("false");
    public static final boolean featureFlag5 = Boolean.valueOf("false");
    public static final boolean featureFlag6 = Boolean.valueOf("true");
    public static final boolean featureFlag7 = Boolean.valueOf("false");
    public static final boolean featureFlag8 = Boolean.valueOf("false");
    public static final boolean featureFlag9 = Boolean.valueOf("false");
    public static final boolean featureFlag10 = Boolean.valueOf("false");
    public static final boolean featureFlag11 = Boolean.valueOf("false");
    public static final boolean featureFlag12 = Boolean.valueOf("false");
    public static final boolean featureFlag13 = Boolean.valueOf("false");
    public static final boolean featureFlag14 = Boolean.valueOf("false");
    public static final boolean featureFlag15 = Boolean.valueOf("true");
    public static final boolean FORCE_NON_GOOGLE = Boolean.valueOf("false");
    public static final boolean FORCE_WIFI = Boolean.valueOf("false");
    public static final boolean IGNORE_DEBUG_FLAGS = Boolean.valueOf("false");
    public static final boolean FEATURE_AUTOPAUSE_SENSITIVITY = Boolean.valueOf("false");
    public static final boolean allowMissingContext = Boolean.valueOf("true");
    public static final boolean crossTrainingEnabled = Boolean.valueOf("true");
    public static final boolean cyclingCadenceSupported = Boolean.valueOf("false");
    public static final boolean developerFeatures = Boolean.valueOf("false");
    public static final boolean restrictedBuild = Boolean.valueOf("false");
}
