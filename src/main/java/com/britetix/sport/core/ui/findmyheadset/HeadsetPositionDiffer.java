/*
 * Compares a new list of headset position records with the markers already on the map and sorts
 * the outcome into new groups, matched markers and stale markers. update first drops records
 * without a location. It then merges records that share a serial number and exact coordinates into
 * groups, and pairs each group with an existing marker of the same serial number. The results live
 * in one reused DiffState and hold until the next update call clears them.
 */
package com.britetix.sport.core.ui.findmyheadset;

import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;

import java.util.ArrayList;
import java.util.List;

public class HeadsetPositionDiffer {
    /*
     * Headset records that have a location
     */
    private final List<HeadsetPositionRecord> records = new ArrayList<>(2);

    /*
     * Existing headset markers not yet matched to a group
     */
    private final List<HeadsetMarker> groups = new ArrayList<>(2);

    private final DiffState state = new DiffState();

    /**
     * Example: an earbud pair with serial S reports two records at the same point, which gives one
     * merged group. If the existing marker for S is also merged, it is updated and matched. If it
     * shows a single record, the group goes to newGroups and the old marker ends up stale, while
     * changed stays false because a marker with serial S existed.
     */
    public void update(List<HeadsetPositionRecord> input, List<HeadsetMarker> existingGroups) {

        // Mutable states for calculating diff
        state.reset();
        records.clear();
        groups.clear();
        // Working copy of the existing markers. Matched ones are removed so they cannot match
        // again, and whatever is left at the end is reported as stale.
        groups.addAll(existingGroups);

        // Keep only records that have a location
        for (int i = 0; i < input.size(); i++) {
            HeadsetPositionRecord record = input.get(i);
            if (record.hasLocation()) {
                records.add(record);
            }
        }

        // Group the records
        List<HeadsetRecordGroup> grouped = groupRecords(records);

        for(HeadsetRecordGroup g : grouped) {
            boolean isMarkerAdded = false;
            boolean isNewGroup = true;

            // Update states
            for (int i = 0; i < groups.size(); i++) {
                HeadsetMarker m = groups.get(i);
                HeadsetRecordGroup old = m.getGroup();

                // find markers with matching device address.
                if(old.getAddress().equals(g.getAddress())) {

                    // if group is same to the previous grouping update the position mutable state
                    if(old.sameGroupAs(g)) {
                        m.update(g);
                        state.matchedMarkers.add(m);
                        groups.remove(i);
                        isNewGroup = false;
                        isMarkerAdded = true;
                    } else {
                        isNewGroup = false;
                    }
                }
            }

            // no marker has the same device address
            if(isNewGroup) {
                state.changed = true;
            }

            // found a new group
            if(!isMarkerAdded) {
                state.newGroups.add(g);
            }
        }

        // all remaining existing states omitted a matching group and are therefore stale.
        for (HeadsetMarker m : groups) {
            state.staleMarkers.add(m);
        }
    }

    public List<HeadsetRecordGroup> getNewGroups() {
        return state.newGroups;
    }

    public List<HeadsetMarker> getStaleMarkers() {
        return state.staleMarkers;
    }

    public List<HeadsetMarker> getMatchedMarkers() {
        return state.matchedMarkers;
    }

    public boolean hasChanges() {
        return state.changed;
    }

    /**
     * Each pass starts a group with record i and pulls in every later record with an equal serial
     * number and exactly equal latitude and longitude. Those records are removed from the list so
     * they don't start groups of their own, and j steps back after a removal because the next
     * record shifts into slot j. The list passed in is modified.
     */
    private List<HeadsetRecordGroup> groupRecords(List<HeadsetPositionRecord> records) {
        List<HeadsetRecordGroup> result = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            HeadsetPositionRecord record = records.get(i);
            HeadsetRecordGroup group = new HeadsetRecordGroup(record);
            result.add(group);
            for (int j = i + 1; j < records.size(); j++) {
                HeadsetPositionRecord compare = records.get(j);
                if (compare.getSerialNumber().equals(record.getSerialNumber())
                        && compare.getLatitude() == record.getLatitude()
                        && compare.getLongitude() == record.getLongitude()) {
                    group.addRecord(compare);
                    records.remove(j);
                    j--;
                }
            }
        }
        return result;
    }

    /**
     * Reused result holder. reset empties the lists rather than creating new ones, so lists
     * returned by the getters change on the next update.
     */
    private static class DiffState {
        boolean changed = false;
        List<HeadsetRecordGroup> newGroups = new ArrayList<>(2);
        List<HeadsetMarker> matchedMarkers = new ArrayList<>(2);
        List<HeadsetMarker> staleMarkers = new ArrayList<>(2);

        public void reset() {
            newGroups.clear();
            matchedMarkers.clear();
            staleMarkers.clear();
            changed = false;
        }
    }
}
