/*
 * Maps each activity class to the ordered list of value types displayed for it, and falls back to
 * the running list for any class not in the map. The lists are public, mutable and shared: several
 * activity classes point at the same list instance, and defaultValueTypes is the very same object
 * as runningValueTypes. Callers get copies through getValueTypesFor and a merged set through
 * getAllValueTypes, so they never hold the shared lists themselves.
 */
package com.britetix.sport.core.ui.format;

import android.support.v4.util.ArrayMap;

import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunningTreadmill;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkating;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkiing;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalkingTreadmill;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityValueTypes {
  /**
   * Keyed by the activity class object itself, so lookups need the exact class; a subclass of a
   * mapped class is not matched and gets the default list.
   */
  public static final Map<Class<? extends IActivityType>, ArrayList<ValueType>>
      activityValueTypes = new ArrayMap<>();

  /**
   * List order is kept by getValueTypesFor; cycling, skating and skiing all share this one
   * instance, so changing it changes all three.
   */
  public static final ArrayList<ValueType> outdoorSpeedValueTypes = new ArrayList<>(Arrays.asList(
      ValueType.HR, ValueType.FB_ETE_TRAINING_EFFECT, ValueType.SPEED, ValueType.LOCATION_FILTERED,
      ValueType.PACE, ValueType.CYCLING_CADENCE, ValueType.STEPRATE));

  /**
   * Shared by running, treadmill running, walking, treadmill walking and hiking, and also used as
   * the default.
   */
  public static final ArrayList<ValueType> runningValueTypes = new ArrayList<>(Arrays.asList(
      ValueType.HR, ValueType.FB_ETE_TRAINING_EFFECT, ValueType.PACE, ValueType.STEPRATE,
      ValueType.LOCATION_FILTERED, ValueType.SPEED, ValueType.CALORIES));

  public static final ArrayList<ValueType> spinningValueTypes = new ArrayList<>(Arrays.asList(
      ValueType.HR, ValueType.FB_ETE_TRAINING_EFFECT, ValueType.CYCLING_CADENCE,
      ValueType.CALORIES));

  public static final ArrayList<ValueType> crossTrainingValueTypes = new ArrayList<>(Arrays
                                                                                         .asList(ValueType.HR,
                                                                                                 ValueType.CALORIES));

  /**
   * An alias, not a copy: any change to runningValueTypes shows up here too.
   */
  public static final ArrayList<ValueType> defaultValueTypes = runningValueTypes;

  static {
    activityValueTypes.put(ActivityTypeCycling.class, outdoorSpeedValueTypes);
    activityValueTypes.put(ActivityTypeSpinning.class, spinningValueTypes);

    activityValueTypes.put(ActivityTypeSkating.class, outdoorSpeedValueTypes);
    activityValueTypes.put(ActivityTypeSkiing.class, outdoorSpeedValueTypes);

    activityValueTypes.put(ActivityTypeRunning.class, runningValueTypes);
    activityValueTypes.put(ActivityTypeRunningTreadmill.class, runningValueTypes);

    activityValueTypes.put(ActivityTypeWalking.class, runningValueTypes);
    activityValueTypes.put(ActivityTypeWalkingTreadmill.class, runningValueTypes);
    activityValueTypes.put(ActivityTypeHiking.class, runningValueTypes);

    activityValueTypes.put(ActivityTypeCrossTraining.class, crossTrainingValueTypes);
  }

  /**
   * Gets a list of value types that should be displayed for the specified activity.
   * <p>
   * The returned list can safely be modified.
   */
  public static List<ValueType> getValueTypesFor(Class activityClass) {
    // An exact class match is required; a class with no entry leaves valueTypes null and falls
    // through to the default.
    List<ValueType> valueTypes = activityValueTypes.get(activityClass);
    if (valueTypes == null) {
      // For example, a class not listed in the static block, such as any activity type other than
      // the ten mapped ones, gets the running list.
      valueTypes = defaultValueTypes;
    }

    // Copying here is what lets callers change the returned list without altering the shared
    // static lists.
    return new ArrayList<>(valueTypes);
  }

  /**
   * Gets a set of all value types across all activities
   * <p>
   * The returned set can safely be modified.
   */
  public static Set<ValueType> getAllValueTypes() {
    // A set collapses duplicates: HR appears in every list but only once in the result, and list
    // order is not kept.
    Set<ValueType> allValueTypes = new HashSet<>();
    // The default list needs no separate pass, since it is the running list, which is already a
    // map value.
    for (List<ValueType> valueTypes : activityValueTypes.values()) {
      allValueTypes.addAll(valueTypes);
    }

    return allValueTypes;
  }
}
