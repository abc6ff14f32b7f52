package com.britetix.sport;

public final class BuildConfig {

    public static final boolean featureFlag1 = Boolean.valueOf("false");
    public static final boolean featureFlag2 = Boolean.valueOf("false");
    public static final boolean fakeSessions = Boolean.valueOf("false");
    public static final boolean featureFlag4 = Boolean.valueOf("false");
    public static final boolean autoPause = Boolean.valueOf("false");
    public static final boolean equalizerMenu = Boolean.valueOf("true");
    public static final boolean featureFlag7 = Boolean.valueOf("false");
    public static final boolean featureFlag8 = Boolean.valueOf("false");
    public static final boolean featureFlag9 = Boolean.valueOf("false");
    public static final boolean logging = Boolean.valueOf("false");
    public static final boolean featureFlag11 = Boolean.valueOf("false");
    public static final boolean qaFirmwareServer = Boolean.valueOf("false");
    public static final boolean stagingServer = Boolean.valueOf("false");
    public static final boolean buildServerUpdates = Boolean.valueOf("false");
    public static final boolean releaseBuild = Boolean.valueOf("true");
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
