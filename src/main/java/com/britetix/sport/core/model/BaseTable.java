/*
 * Base class of the table classes, holding the session kind enum.
 */
package com.britetix.sport.core.model;

public class BaseTable {

    public enum SessionType {
        workout, cooper_test, orthostatic_test, resting_test, rockport_test, fitness_level_test
    }
}
