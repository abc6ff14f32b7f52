/*
 * Maps the two earbuds to their stored database ids, 2 and 4; fromDbId reverses this and returns
 * null for any other id, such as 3.
 */
package com.britetix.sport.core.model.findmyheadset;

public enum HeadsetAsset {
    PRIMARY_EARBUD(2),
    SECONDARY_EARBUD(4);
    private int dbId;

    HeadsetAsset(int dbId) {
        this.dbId = dbId;
    }

    public int getDbId() {
        return dbId;
    }

    public static HeadsetAsset fromDbId(int dbId){
        for (HeadsetAsset value : HeadsetAsset.values()) {
            if(value.dbId==dbId){
                return value;
            }
        }
        return null;
    }
}
