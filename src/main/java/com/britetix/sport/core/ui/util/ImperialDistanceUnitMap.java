/*
 * Maps eight distance-based value types to imperial unit strings. Pace, average pace and split
 * pace share one string, the three speed types share another, and LOCATION_FILTERED uses feet.
 */
package com.britetix.sport.core.ui.util;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.HashMap;

public final class ImperialDistanceUnitMap extends HashMap<ValueType, Integer> {
  public ImperialDistanceUnitMap() {
    put(ValueType.AVG_PACE, R.string.min_m_l);
    put(ValueType.AVG_SPEED, R.string.mph);
    put(ValueType.DISTANCE, R.string.miles_m);
    put(ValueType.PACE, R.string.min_m_l);
    put(ValueType.SPEED, R.string.mph);
    put(ValueType.SPLIT_PACE, R.string.min_m_l);
    put(ValueType.SPLIT_SPEED, R.string.mph);
    put(ValueType.LOCATION_FILTERED, R.string.feet);
  }
}
