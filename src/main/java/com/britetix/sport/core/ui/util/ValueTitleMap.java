/*
 * Maps twenty-one value types to title strings, covering max, min and rate types that
 * ValueLabelMap lacks. Keys absent here, such as TARGET or NONE, make get return null.
 */
package com.britetix.sport.core.ui.util;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.HashMap;

public final class ValueTitleMap extends HashMap<ValueType, Integer> {
  public ValueTitleMap() {
    put(ValueType.AVG_HR, R.string.avg_heart_rate_u);
    put(ValueType.AVG_HR_ZONE, R.string.avg_hr_zone_u);
    put(ValueType.AVG_PACE, R.string.avg_pace_u);
    put(ValueType.AVG_SPEED, R.string.avg_speed_u);
    put(ValueType.SPLIT_PACE, R.string.split_pace_u);
    put(ValueType.SPLIT_SPEED, R.string.split_speed_u);
    put(ValueType.BATTERY, R.string.battery_u);
    put(ValueType.CALORIES, R.string.calorie_burn_u);
    // CALORIESRATE has a title here and a unit in ValueUnitMap, but no entry in ValueLabelMap.
    put(ValueType.CALORIESRATE, R.string.calorie_burn_rate_u);
    put(ValueType.DISTANCE, R.string.distance_u);
    put(ValueType.DURATION, R.string.time_u);
    put(ValueType.HR, R.string.heart_rate_u);
    put(ValueType.HR_ZONE, R.string.heart_rate_zone_u);
    put(ValueType.MAX_HR, R.string.max_heart_rate);
    put(ValueType.MAX_VO2, R.string.vo2_max);
    put(ValueType.MIN_HR, R.string.min_heart_rate);
    put(ValueType.PACE, R.string.pace_u);
    put(ValueType.SPEED, R.string.speed_u);
    put(ValueType.STEPRATE, R.string.cadence_u);
    // AVG_STEPRATE reuses the STEPRATE resource, so both value types show the same heading.
    put(ValueType.AVG_STEPRATE, R.string.cadence_u);
    put(ValueType.VO2, R.string.vo2_u);
  }
}
