/*
 * Events that trigger a headset position record, each with a stored database id; fromDbId returns
 * null for an id that matches none of them, such as 2.
 */
package com.britetix.sport.core.model.findmyheadset;

public enum PositionEvent {
    HS_CONNECT(1), APP_ACTIVE(4), HS_DISCONNECT(8);
    private final int dbId;

    PositionEvent(int dbId) {
        this.dbId = dbId;
    }

    public int getDbId() {
        return dbId;
    }

    public static PositionEvent fromDbId(int dbId){
        for (PositionEvent value : PositionEvent.values()) {
            if(value.dbId==dbId){
                return value;
            }
        }
        return null;
    }
}
