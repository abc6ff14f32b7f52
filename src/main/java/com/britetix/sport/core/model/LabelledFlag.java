/*
 * Immutable pair of a string label and a boolean flag, both fixed at construction.
 */
package com.britetix.sport.core.model;

/**
 * A label with a flag: a custom activity name and whether it uses GPS.
 */
public class LabelledFlag {
    public final String label;
    public final boolean flag;

    public LabelledFlag(final String label, final boolean flag) {
        this.label = label;
        this.flag = flag;
    }
}
