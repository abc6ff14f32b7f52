/*
 * Maps sixteen value types to label strings. Its keys differ from ValueTitleMap: TARGET appears
 * only here, while CALORIESRATE, MAX_HR, MIN_HR and VO2 have titles but no label.
 */
package com.britetix.sport.core.ui.util;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.HashMap;

public final class ValueLabelMap extends HashMap<ValueType, Integer> {
  public ValueLabelMap() {
    // For a type outside this set, get returns null, and unboxing that into an int throws
    // NullPointerException, so callers should check containsKey first.
    put(ValueType.BATTERY, R.string.battery_c);

    put(ValueType.AVG_HR, R.string.avg_heart_rate_l);
    put(ValueType.AVG_HR_ZONE, R.string.avg_hr_zone_l);
    put(ValueType.AVG_PACE, R.string.avg_pace);
    put(ValueType.AVG_SPEED, R.string.avg_speed);
    put(ValueType.SPLIT_PACE, R.string.split_pace);
    put(ValueType.SPLIT_SPEED, R.string.split_speed);

    put(ValueType.CALORIES, R.string.calorie_burn_l);
    put(ValueType.DISTANCE, R.string.distance_l);
    put(ValueType.DURATION, R.string.time_l);
    put(ValueType.HR, R.string.heart_rate_l);
    put(ValueType.HR_ZONE, R.string.heart_rate_zone_l);
    put(ValueType.PACE, R.string.pace);
    put(ValueType.SPEED, R.string.speed_l);
    put(ValueType.STEPRATE, R.string.cadence);
    put(ValueType.TARGET, R.string.target);
  }
}
