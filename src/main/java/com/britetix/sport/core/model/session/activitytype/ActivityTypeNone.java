/*
 * Activity type for code 20 that overrides nothing but its log name.
 */
package com.britetix.sport.core.model.session.activitytype;

public class ActivityTypeNone extends DefaultActivityType {
    @Override
    public String getNameForLogging()
    {
        return "None";
    }
}
