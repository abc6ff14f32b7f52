/*
 * Metric counterpart with the identical eight keys, so switching maps by unit system never turns a
 * hit into a miss. LOCATION_FILTERED uses meters, and the pace and speed groups share strings.
 */
package com.britetix.sport.core.ui.util;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.HashMap;

public final class MetricDistanceUnitMap extends HashMap<ValueType, Integer> {
  public MetricDistanceUnitMap() {
    put(ValueType.AVG_PACE, R.string.min_km_l);
    put(ValueType.AVG_SPEED, R.string.km_h);
    put(ValueType.DISTANCE, R.string.km);
    put(ValueType.PACE, R.string.min_km_l);
    put(ValueType.SPEED, R.string.km_h);
    put(ValueType.SPLIT_PACE, R.string.min_km_l);
    put(ValueType.SPLIT_SPEED, R.string.km_h);
    put(ValueType.LOCATION_FILTERED, R.string.meters_m);
  }
}
