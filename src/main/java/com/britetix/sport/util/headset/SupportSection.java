/*
 * Pairs one SUPPORTITEM constant with two int resource ids; a plain holder that, unlike the other
 * section types here, is not Parcelable.
 */
package com.britetix.sport.util.headset;

/**
 * A support menu entry of a product: its title and the string holding its url.
 */
public class SupportSection {
    public enum SUPPORTITEM {
        FIRST_STARTUP,
        TOURGUIDE,
        TRAINING_ZONES,
        BACKUP_RESTORE,
        RATE_APP,
        RATE_DEVICE,
        FITNESS_LEVELS,
        TRAINING_EFFECT,
        ONLINE_HELP,
        ABOUT,
        BRITETIX_COM
    }

    /**
     * All three fields are final and set only by the constructor.
     */
    public final SUPPORTITEM item;
    public final int titleId;
    public final int urlResId;

    public SupportSection(SUPPORTITEM item, int titleId, int urlResId) {
        this.item = item;
        this.titleId = titleId;
        this.urlResId = urlResId;
    }
}
