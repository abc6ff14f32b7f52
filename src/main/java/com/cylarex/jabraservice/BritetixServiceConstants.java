/*
 * Holds a marker annotation in a class that cannot be instantiated; the annotation is kept in
 * class files but cannot be read by reflection at runtime.
 */
package com.cylarex.jabraservice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class BritetixServiceConstants {
    private BritetixServiceConstants() {
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface ArcExerciseId {
    }
}
