/*
 * Defines the achievement kinds, each with the integer id stored in the database and, for
 * fixed-distance bests, the distance in metres (miles converted, for example 3 mi gives 4828.032);
 * fromDbId maps stored ids back to constants.
 */
package com.britetix.sport.core.model;

public enum AchievementType {

    BEST_3km(0, 3000d),
    BEST_5km(1, 5000d),
    BEST_7km(2, 7000d),
    BEST_10km(3, 10000d),
    BEST_15km(4, 15000d),
    BEST_20km(5, 20000d),
    BEST_HALF_MARATHON(6, 21097.5d),
    BEST_MARATHON(7, 42195d),
    BEST_3mi(8, 4828.032),
    BEST_5mi(9, 8046.72),
    BEST_7mi(10, 11265.408),
    BEST_10mi(11, 16093.44),
    BEST_15mi(12, 24140.16),
    BEST_20mi(13, 32186.88),
    BEST_DISTANCE(15),
    BEST_AVG_PACE(16);

    public static final int INVALID_ID = -1;

    public static final double MIN_DISTANCE_FOR_ACHIEVEMENT = 500d;
    /**
     * Integer arithmetic gives 60.
     */
    public static final long MIN_DURATION_FOR_ACHIEVEMENT = 60 * 1000 / 1000;

    public final int dbId;
    /**
     * Null for BEST_DISTANCE and BEST_AVG_PACE, which use the one-argument constructor.
     */
    public final Double distance;

    private AchievementType(int dbId) {
        this.dbId = dbId;
        distance = null;
    }

    private AchievementType(int dbId, double distance) {
        this.dbId = dbId;
        this.distance = distance;
    }

    private static final AchievementType[] TYPES;

    static {
        // Caching avoids the array copy values() makes on each call.
        TYPES = values();
    }

    public static AchievementType[] getAll() {
        return TYPES;
    }

    /**
     * Linear scan; INVALID_ID or an unmatched id such as 14 returns null.
     */
    public static AchievementType fromDbId(int dbId) {
        if (dbId != INVALID_ID) {
            for (AchievementType val : AchievementType.getAll()) {
                if (val.dbId == dbId) {
                    return val;
                }
            }
        }
        return null;
    }

}
