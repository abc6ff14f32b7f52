/*
 * Immutable entry in the fitness test list; all four fields are final and set once.
 * FitnessTestListFragment creates sessionType by reflection when the entry is picked, so that
 * class needs an accessible no-argument constructor.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.SessionDefinition;

/**
 * One entry of the fitness test list: the test's session type with its icon, title and
 * description.
 */
public class FitnessTestData {

    public final Class<? extends SessionDefinition> sessionType;
    public final int imageResId;
    public final int titleResId;
    public final int descriptionResId;

    public FitnessTestData(Class<? extends SessionDefinition> sessionType, int imageResId, int titleResId, int descriptionResId) {
        this.sessionType = sessionType;
        this.imageResId = imageResId;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }
}
