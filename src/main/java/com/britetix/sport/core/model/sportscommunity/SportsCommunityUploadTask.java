/*
 * Immutable record of one session's upload to one community, with its state and a timestamp.
 * equals and hashCode use all four fields. compareTo orders by session id first, so sorting puts a
 * session's tasks next to each other.
 */
package com.britetix.sport.core.model.sportscommunity;

public class SportsCommunityUploadTask implements Comparable<SportsCommunityUploadTask> {

    private final long sessionId;
    private final SportsCommunity community;
    private final SportsCommunityUploadState state;
    private final long timestamp;
    
    public SportsCommunityUploadTask(long sessionId, SportsCommunity community, SportsCommunityUploadState uploadState,
            long timestamp) {
        super();
        this.sessionId = sessionId;
        this.community = community;
        this.state = uploadState;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        // The class must match exactly, so an instance of a subclass never equals a plain task.
        if (other == null || SportsCommunityUploadTask.class != other.getClass())
            return false;
        
        SportsCommunityUploadTask comparableObj = (SportsCommunityUploadTask) other;
        if (sessionId != comparableObj.sessionId) {
            return false;
        }

        if(timestamp != comparableObj.timestamp){
            return false;
        }
        
        if (community != comparableObj.community) {
            return false;
        }
        
        if (state != comparableObj.state) {
            return false;
        }
        
        return true;
    }

    public SportsCommunity getCommunity() {
        return community;
    }

    public long getSessionId() {
        return sessionId;
    }

    public SportsCommunityUploadState getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Each long is folded into an int by XORing its high and low 32 bits, and the four parts
        // are then combined with the factor 31.
        int result = (int) (sessionId ^ (sessionId >>> 32));
        result = result * prime + community.hashCode();
        result = result * prime + state.hashCode();
        return result * prime + (int) (timestamp ^ (timestamp >>> 32));
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("SportsCommunityUploadTask{");
        sb.append("sessionId=").append(sessionId);
        sb.append(", community=").append(community);
        sb.append(", state=").append(state);
        sb.append(", timestamp=").append(timestamp);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(SportsCommunityUploadTask another) {
        // The difference is reduced with Long.signum rather than cast, because a cast keeps only
        // the low 32 bits. For sessions 1 and 4294967297 the difference is -4294967296, which
        // casts to 0 but has a signum of -1.
        long diff = sessionId - another.sessionId;
        if(diff != 0){
            return Long.signum(diff);
        }
        
        // Ordinal differences are small, so the int cast keeps the sign; communities are ordered
        // by declaration order, not by database id.
        diff = community.ordinal() - another.community.ordinal();
        if(diff != 0){
            return (int)diff;
        }
        
        diff = state.ordinal() - another.state.ordinal();
        if(diff != 0){
            return (int)diff;
        }
        
        diff = timestamp - another.timestamp;
        return Long.signum(diff);
    }  
}
