/*
 * Maps value types with a fixed unit to unit strings. No key here appears in the metric or
 * imperial distance maps, whose types change unit with the unit system. The four heart rate types
 * share one string, both step rate types share another, and so do both VO2 types.
 */
package com.britetix.sport.core.ui.util;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.HashMap;

public final class ValueUnitMap extends HashMap<ValueType, Integer> {
  public ValueUnitMap() {
    put(ValueType.AVG_HR, R.string.bpm_l);
    put(ValueType.CALORIES, R.string.kcal);
    put(ValueType.CALORIESRATE, R.string.kcal_min);
    put(ValueType.HR, R.string.bpm_l);
    put(ValueType.MAX_HR, R.string.bpm_l);
    put(ValueType.MAX_VO2, R.string.ml_kg_min);
    put(ValueType.MIN_HR, R.string.bpm_l);
    put(ValueType.STEPRATE, R.string.spm_l);
    put(ValueType.AVG_STEPRATE, R.string.spm_l);
    put(ValueType.VO2, R.string.ml_kg_min);

    // Special cases for empty field, using ValueType.NONE
    put(ValueType.NONE, R.string.empty_string);

    // Repetition counts get their own unit string, separate from the step rate unit.
    put(ValueType.REPETITION_COUNT, R.string.ct_exec_repetitions_unit);
  }
}
