/*
 * Holds one or more headset position records that share a serial number and location, and the
 * first record stands for the whole group in every query. The differ builds groups and compares
 * them with these methods to decide whether an existing marker still fits a new reading.
 */
package com.britetix.sport.core.ui.findmyheadset;

import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;

import java.util.ArrayList;
import java.util.List;

public class HeadsetRecordGroup {

    /**
     * Never empty: the constructor adds the base record, so getFirstRecord always has an element.
     */
    private final List<HeadsetPositionRecord> records = new ArrayList<>(2);
    /**
     * Set once a second record is added and never reset.
     */
    private boolean merged;

    HeadsetRecordGroup(HeadsetPositionRecord base) {
        records.add(base);
    }

    /**
     * Add a record to the group. Records within the group must have same location and serial number.
     */
    public void addRecord(HeadsetPositionRecord record) {
        merged = true;
        records.add(record);
    }

    public List<HeadsetPositionRecord> getRecords() {
        return records;
    }

    public String getAddress() {
        return getFirstRecord().getSerialNumber();
    }

    /**
     * Serial number followed by the first record's asset id, so single-record groups for different
     * assets of one headset get distinct identifiers; stored in marker extras for the click
     * lookup.
     */
    public String getIdentifier() {
        return getFirstRecord().getSerialNumber() + getFirstRecord().getAsset().getDbId();
    }

    public boolean isMerged() {
        return merged;
    }

    public boolean samePosition(HeadsetRecordGroup group) {
        return getFirstRecord().getLatitude() == group.getFirstRecord().getLatitude()
                && getFirstRecord().getLongitude() == group.getFirstRecord().getLongitude();
    }

    /**
     * Two merged groups always match; two single groups match only when their first records have
     * the same asset; a merged group and a single group never match.
     */
    public boolean sameGroupAs(HeadsetRecordGroup group) {
        return (isMerged() && group.isMerged())
                || (!isMerged() && !group.isMerged() && getFirstRecord().getAsset() == group.getFirstRecord().getAsset());
    }

    public HeadsetPositionRecord getFirstRecord() {
        return records.get(0);
    }

    /**
     * Compares only the first records' accuracy values.
     */
    public boolean sameDevice(HeadsetRecordGroup group) {
        return getFirstRecord().getAccuracy() == group.getFirstRecord().getAccuracy();
    }
}
