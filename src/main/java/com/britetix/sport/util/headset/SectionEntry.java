package com.britetix.sport.util.headset;

/**
 * Entry of a guide holding a title and the data of its section.
 */
public class SectionEntry {
    public int titleResId;
    public BaseSection section;

    /**
     * Starts with title 0 and a fresh BaseSection, so section is never null after construction.
     */
    public SectionEntry() {
        titleResId = 0;
        section = new BaseSection();
    }
}
