/*
 * Holds sharing settings that can't change: a user name, an int mode and a token. The shorter
 * constructors chain to the full one, defaulting to a null name, mode 0 and a null token.
 */
package com.britetix.sport.core.model;

public class SessionSharingData {
    public final String userName;
    public final String token;
    public final int mode;
 
    public SessionSharingData() {
        this(null);
    }
 
    public SessionSharingData(final String userName) {
        this(userName, 0);
    }
 
    public SessionSharingData(final String userName, final int mode) {
        this(userName, mode, null);
    }
 
    public SessionSharingData(final String userName, final int mode, final String token) {
        this.userName = userName;
        this.mode = mode;
        this.token = token;
    }
 
}
