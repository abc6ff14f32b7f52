/*
 * Serializes the part of the coach state that must survive between sessions into a fixed 449-byte
 * array, and restores it. One constructor parses bytes from BodyProfile.getPersistentData, and
 * applyParameters then pushes them into a CoachParameters. The other constructor snapshots a
 * CoachParameters so that toBytes can produce the array to store. Read and write order must stay
 * identical: a marker byte, then seven ints, then the seven internal update values.
 */
package com.britetix.sport.wrapper.firstbeat;

import java.nio.ByteBuffer;
import java.util.Arrays;

class CoachPersistentData {

    final int trainingLevel;
    final int lastTlUpdate;
    final int previousLevel;
    final int previousToPreviousLevel;
    final int latestFeedbackPhraseNumber;
    final int latestExerciseTime;
    final int acValue;
    final int[] dataValues = new int[7];
    /**
     * False when the bytes did not parse; an invalid instance changes nothing in applyParameters
     * and serializes to an empty array.
     */
    final boolean valid;

    CoachPersistentData(byte[] data) {
        final int size = 449;
        // The array must be non-null, since its length is read directly. Only 57 of the 449 bytes
        // carry data (1 marker byte plus 14 four-byte ints); the rest are zero.
        boolean valid = (data.length == size) && (data[0] == 3);
        if (!valid) {
            if (data.length != 0) {
                final String message = "CoachPrivatePersistentData has invalid structure. Fallback to defaults";
                FirstbeatUtil.log(10, message, new IllegalArgumentException(message));
            }
            // Empty or malformed input falls back to an all-zero buffer so the reads below still
            // succeed; only non-empty malformed input is logged.
            data = new byte[size];
        }
        // Reading starts after the marker byte, and ByteBuffer reads big-endian, which matches the
        // order toBytes writes.
        final ByteBuffer bb = ByteBuffer.wrap(data, 1, (data.length - 1));
        this.trainingLevel = bb.getInt();
        this.lastTlUpdate = bb.getInt();
        this.previousLevel = bb.getInt();
        this.previousToPreviousLevel = bb.getInt();
        this.latestFeedbackPhraseNumber = bb.getInt();
        this.latestExerciseTime = bb.getInt();
        this.acValue = bb.getInt();
        for (int i = 0; i < this.dataValues.length; ++i) {
            this.dataValues[i] = bb.getInt();
        }
        this.valid = valid;
    }

    void applyParameters(final CoachParameters params) {
        if (!this.valid) {
            return;
        }
        params.setTrainingLevel(this.trainingLevel);
        params.setLastTlBaseUpdate(this.lastTlUpdate);
        params.setPreviousTrainingLevel(this.previousLevel);
        params.setPreviousToPreviousTrainingLevel(this.previousToPreviousLevel);
        params.setLatestFeedbackPhraseNumber(this.latestFeedbackPhraseNumber);
        params.setLatestExerciseTime(this.latestExerciseTime);
        params.asEteParameters().setAc(this.acValue);
        params.setInternalUpdateData(this.dataValues);
    }

    byte[] toBytes() {
        if (!this.valid) {
            return new byte[0];
        }
        final int size = 449;
        final ByteBuffer bb = ByteBuffer.allocate(size);
        bb.put((byte)3);
        bb.putInt(this.trainingLevel);
        bb.putInt(this.lastTlUpdate);
        bb.putInt(this.previousLevel);
        bb.putInt(this.previousToPreviousLevel);
        bb.putInt(this.latestFeedbackPhraseNumber);
        bb.putInt(this.latestExerciseTime);
        bb.putInt(this.acValue);
        for (final int dataValue : this.dataValues) {
            bb.putInt(dataValue);
        }
        return bb.array();
    }

    CoachPersistentData(final CoachParameters params) {
        this.latestExerciseTime = params.getLatestExerciseTime();
        this.latestFeedbackPhraseNumber = params.getLatestFeedbackPhraseNumber();
        this.previousToPreviousLevel = params.getPreviousToPreviousTrainingLevel();
        this.previousLevel = params.getPreviousTrainingLevel();
        this.lastTlUpdate = params.getLastTlBaseUpdate();
        this.trainingLevel = params.getTrainingLevel();
        this.acValue = params.asEteParameters().getAc();
        // An array of any length other than seven is not copied; its slots are filled with -1
        // instead, and the snapshot is still marked valid.
        final int length = params.getInternalUpdateData().length;
        if (length == this.dataValues.length) {
            System.arraycopy(params.getInternalUpdateData(), 0, this.dataValues, 0, length);
        } else {
            Arrays.fill(this.dataValues, -1);
        }
        this.valid = true;
    }
}
