package com.britetix.sport.util.headset;

/**
 * Entry of a guide holding a type and the data of its section.
 */
public class SectionEntry {
    public int type;
    public BaseSection section;

    /**
     * Starts with type 0 and a fresh BaseSection, so section is never null after construction.
     */
    public SectionEntry() {
        type = 0;
        section = new BaseSection();
    }
}
