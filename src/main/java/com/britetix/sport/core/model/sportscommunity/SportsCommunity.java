package com.britetix.sport.core.model.sportscommunity;

/**
 * Sports communities supported by the app.
 * The identifiers are used as database ids and should never be changed.
 */
public enum SportsCommunity {
    /**
     * The ids are persisted, so a new community needs a fresh id and an existing one must keep its
     * own.
     */
    STRAVA(1),
    UNDER_AMOUR(3),
    RUN_KEEPER(4);

    private final int id;
    
    SportsCommunity(int id) {
        this.id = id;
    }
    
    /**
     * Returns null for an id no constant has, such as one read from the database that no longer
     * maps.
     */
    public static SportsCommunity fromId(int id) {
        for (SportsCommunity value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }

    public int getDatabaseId() {
        return id;
    }
}
