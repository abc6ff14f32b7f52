/*
 * Converts session values, targets, activity types and planned training days into the strings and
 * string resource ids the screens show, and places value panels into layouts. Resource ids come
 * from lookup maps filled once in the static block. A lookup that misses falls back to
 * R.string.empty_string or to a generic title. Numbers are formatted through formatValue, which
 * picks a formatter for each ValueType and shows a placeholder when there is no value;
 * formatMetric and formatTargetValue build on it. Units follow the global UnitSystem setting at
 * the moment of each call, so the same value reads differently after that setting changes.
 */
package com.britetix.sport.core.ui.format;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.AchievementType;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.*;
import com.britetix.sport.core.model.session.targettype.*;
import com.britetix.sport.core.ui.panel.PanelLifecycleListener;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.core.ui.panel.PanelViewFactory;
import com.britetix.sport.core.ui.panel.ValuePanel;
import com.britetix.sport.core.ui.panel.ValuePanelView;
import com.britetix.sport.core.ui.util.ImperialDistanceUnitMap;
import com.britetix.sport.core.ui.util.MetricDistanceUnitMap;
import com.britetix.sport.core.ui.util.ValueLabelMap;
import com.britetix.sport.core.ui.util.ValueTitleMap;
import com.britetix.sport.core.ui.util.ValueUnitMap;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.wrapper.firstbeat.TrainingDay;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns values, units, targets and activity types into display text and string resources.
 */
public final class ValueFormatter {

  public static final SessionMetrics defaultMetrics = new SessionMetrics();
  /**
   * These shared DecimalFormat instances use the default locale's symbols, not AppLocale.
   * DecimalFormat is not synchronized, so they belong to one thread at a time.
   */
  public static final DecimalFormat noDecimals = new DecimalFormat("0");
  public static final DecimalFormat oneDecimal = new DecimalFormat("0.0");
  public static final DecimalFormat twoDecimals = new DecimalFormat("0.00");
  public static final DecimalFormat fourDecimals = new DecimalFormat("0.0000");

  /**
   * Keyed by ValueType. A type missing from a map has no resource of that kind, and resOf turns
   * the miss into R.string.empty_string.
   */
  private static final Map<ValueType, Integer> units = new ValueUnitMap();
  /**
   * Its keys mark the distance-dependent types. imperialUnits must hold the same keys, because
   * metricUnitRes unboxes imperialUnits.get without a null check.
   */
  private static final Map<ValueType, Integer> metricUnits = new MetricDistanceUnitMap();
  private static final Map<ValueType, Integer> imperialUnits = new ImperialDistanceUnitMap();
  private static final Map<ValueType, Integer> labels = new ValueLabelMap();
  private static final Map<ValueType, Integer> titles = new ValueTitleMap();

  /** Activity types in the order they are offered; the named custom activities follow them. */
  private static final Class[] ACTIVITY_TYPES = {ActivityTypeRunning.class, ActivityTypeRunningTreadmill.class,
      ActivityTypeWalking.class, ActivityTypeWalkingTreadmill.class, ActivityTypeCycling.class,
      ActivityTypeSpinning.class, ActivityTypeHiking.class, ActivityTypeSkating.class, ActivityTypeSkiing.class,
      ActivityTypeCrossTraining.class, ActivityTypeResting.class};
  /**
   * Lookups match the exact class, so a subclass of a listed type gets the fallback title, not its
   * parent's.
   */
  private static final Map<Class, Integer> activityTitles = new HashMap<>();
  private static final Map<Class, Integer> targetTitles = new HashMap<>();

  static {
    // Runs parallel to ACTIVITY_TYPES: entry i is the title of ACTIVITY_TYPES[i]. Both arrays must
    // keep the same order and length; a shorter activityRes throws during class initialization.
    int[] activityRes = {R.string.activity_running_l, R.string.activity_running_treadmill_l, R.string.activity_walking_l,
        R.string.activity_walking_treadmill_l, R.string.activity_cycling_l, R.string.activity_spinning_l,
        R.string.activity_hiking_l, R.string.activity_skating_l, R.string.activity_skiing_l,
        R.string.activity_cross_training_l, R.string.activity_resting};
    for (int i = 0; i < ACTIVITY_TYPES.length; i++) {
      activityTitles.put(ACTIVITY_TYPES[i], activityRes[i]);
    }
    // Test activities get titles but are left out of ACTIVITY_TYPES, so activityTypeList does not
    // offer them.
    activityTitles.put(ActivityTypeCooperTest.class, R.string.title_cooper_test);
    activityTitles.put(ActivityTypeCooperTreadmillTest.class, R.string.title_cooper_treadmill_test);
    activityTitles.put(ActivityTypeRockportTest.class, R.string.title_rockport_test);
    activityTitles.put(ActivityTypeRockportTreadmillTest.class, R.string.title_rockport_treadmill_test);
    activityTitles.put(ActivityTypeFitnessLevelTest.class, R.string.title_fitness_level_test);
    activityTitles.put(ActivityTypeRestingHeartrateTest.class, R.string.title_resting_heart_rate_test);
    activityTitles.put(ActivityTypeOrthostaticHeartrateTest.class, R.string.title_heart_rate_recovery_test);

    targetTitles.put(TargetTypeCadence.class, R.string.native_target_cadence);
    targetTitles.put(TargetTypeCalorie.class, R.string.native_target_calories);
    targetTitles.put(TargetTypeCircuitTraining.class, R.string.native_target_circuittraining);
    targetTitles.put(TargetTypeDistance.class, R.string.native_target_distance);
    targetTitles.put(TargetTypeDuration.class, R.string.native_target_duration);
    targetTitles.put(TargetTypeHeartRateZone.class, R.string.native_target_heart_rate_zone);
    // Both heart-rate targets share the zone title.
    targetTitles.put(TargetTypeHeartRate.class, R.string.native_target_heart_rate_zone);
    targetTitles.put(TargetTypeInterval.class, R.string.native_target_interval);
    targetTitles.put(TargetTypeJustTrackMe.class, R.string.native_target_just_track_me);
    targetTitles.put(TargetTypePace.class, R.string.native_target_pace);
    targetTitles.put(TargetTypeRepetitions.class, R.string.native_target_repetitions);
    targetTitles.put(TargetTypeTrainingEffect.class, R.string.workout_training_effect_goal);
    targetTitles.put(TargetTypeRecommendedWorkout.class, R.string.workout_coaching_recommendation);
    targetTitles.put(TargetTypeFitnessLevelTest.class, R.string.title_fitness_level_test);
  }

  private ValueFormatter() {
  }

  /**
   * Returns R.string.empty_string on a miss. Callers such as formatMetric compare against that id
   * to decide that there is no unit.
   */
  private static int resOf(Map<ValueType, Integer> map, ValueType valueType) {
    Integer res = map.get(valueType);
    return res != null ? res : R.string.empty_string;
  }

  /**
   * Unit of the value type in the current unit system; R.string.empty_string when it has none.
   */
  public static int metricUnitRes(ValueType valueType) {
    // Distance-dependent types take the imperial or the metric map, depending on the current
    // UnitSystem. Every other type uses the fixed units map.
    if (metricUnits.containsKey(valueType)) {
      return UnitSystem.isImperial() ? imperialUnits.get(valueType) : metricUnits.get(valueType);
    }
    return resOf(units, valueType);
  }

  public static int getUnitRes(ValueType valueType) {
    return metricUnitRes(valueType);
  }

  /**
   * Title of the value type; R.string.empty_string when it has none.
   */
  public static int unitSymbolRes(ValueType valueType) {
    // Reads the titles map, the same lookup that metricGroupLabelRes makes.
    return resOf(titles, valueType);
  }

  public static int getDescriptionRes(ValueType valueType) {
    return unitSymbolRes(valueType);
  }

  public static int metricGroupLabelRes(ValueType valueType) {
    return resOf(titles, valueType);
  }

  public static int shortLabelRes(ValueType valueType) {
    return resOf(labels, valueType);
  }

  public static int statisticLabelRes(ValueType valueType) {
    return resOf(labels, valueType);
  }

  public static String unitText(ValueType valueType) {
    // Resolved with the application context, so callers need no Context of their own.
    return App.getAppContext().getString(metricUnitRes(valueType));
  }

  public static String distanceUnitLabel() {
    return unitText(ValueType.DISTANCE);
  }

  public static String getDistanceUnit() {
    return distanceUnitLabel();
  }

  public static String placeholderText(ValueType valueType) {
    // DURATION and every type whose constant name contains PACE, such as AVG_PACE or SPLIT_PACE,
    // get the time-shaped "--:--". All other types get "--".
    return valueType == ValueType.DURATION || valueType.name().contains("PACE") ? "--:--" : "--";
  }

  /**
   * The value of the type in metrics as shown to the user, without unit.
   */
  public static String formatValue(Context context, ValueType valueType, SessionMetrics metrics) {
    // A null metrics object or a missing value gives the placeholder, so the switch below only
    // sees values that are present.
    if (metrics == null || !metrics.hasValue(valueType)) {
      return placeholderText(valueType);
    }
    Number value = metrics.getNumber(valueType);
    switch (valueType) {
      case DURATION:
        return formatDuration(value.longValue());
      case DISTANCE:
        return formatDistanceKm(value.doubleValue());
      case PACE:
      case AVG_PACE:
      case SPLIT_PACE:
        return formatPaceDefault(value.floatValue());
      case SPEED:
      case AVG_SPEED:
      case SPLIT_SPEED:
        // Speeds are held in m/s and converted to km/h or mph first; for example, 2.5 m/s gives
        // 9.0 km/h.
        return formatSpeed(toDisplaySpeed(value.floatValue()));
      case FB_ETE_TRAINING_EFFECT:
      case FB_COACH_VO2MAX:
        return oneDecimal.format(value);
      default:
        // Floating-point values get one decimal, so 7.26 gives "7.3". Integral types print as they
        // are, so 142 gives "142".
        return value instanceof Float || value instanceof Double ? oneDecimal.format(value) : String.valueOf(value);
    }
  }

  /**
   * formatValue followed by the unit, if the type has one.
   */
  public static String formatMetric(Context context, ValueType valueType, SessionMetrics metrics) {
    int unit = metricUnitRes(valueType);
    String value = formatValue(context, valueType, metrics);
    // A type without a unit gets the bare value with no trailing space. Otherwise the result is
    // the value, a space, and the unit string.
    return unit == R.string.empty_string ? value : value + " " + context.getString(unit);
  }

  public static String formatMetricValue(Context context, ValueType valueType, SessionMetrics metrics) {
    return formatValue(context, valueType, metrics);
  }

  public static String formatValueLabel(Context context, ValueType valueType, SessionMetrics metrics) {
    return formatValue(context, valueType, metrics);
  }

  /**
   * The target value of a simple target; other targets give their name.
   */
  public static String formatTargetValue(Context context, ITargetType target, boolean withUnit) {
    // Only simple targets carry a single value. Every other target shows its name, and a null
    // target shows an empty string through targetTypeName.
    if (!(target instanceof TargetTypeSimple)) {
      return targetTypeName(context, target);
    }
    ValueType valueType = ((TargetTypeSimple) target).getTargetValueType();
    // Limit and range targets each expose getTargetValue. Any other simple target has no value and
    // shows the placeholder for its value type.
    Number value = target instanceof TargetTypeLimit ? ((TargetTypeLimit) target).getTargetValue()
        : target instanceof TargetTypeRange ? ((TargetTypeRange) target).getTargetValue() : null;
    if (value == null) {
      return placeholderText(valueType);
    }
    // Duration, distance and pace are placed into a fresh SessionMetrics, so target values get the
    // same formatting as formatValue and formatMetric give session values.
    SessionMetrics metrics = new SessionMetrics();
    switch (valueType) {
      case DURATION:
        metrics.setDuration(value.longValue());
        break;
      case DISTANCE:
        metrics.setDistance(value.doubleValue());
        break;
      case PACE:
        metrics.setPace(value.floatValue());
        break;
      default:
        // Other types are formatted here directly: training effect with one decimal, everything
        // else rounded to a whole number. For example, a target of 172.6 gives "173".
        String text = valueType == ValueType.FB_ETE_TRAINING_EFFECT ? oneDecimal.format(value) : noDecimals.format(value);
        int unit = metricUnitRes(valueType);
        // The unit is added only when withUnit is set and the type has a unit.
        return withUnit && unit != R.string.empty_string ? text + " " + context.getString(unit) : text;
    }
    return withUnit ? formatMetric(context, valueType, metrics) : formatValue(context, valueType, metrics);
  }

  public static String formatTarget(Context context, ITargetType target, boolean withUnit) {
    return formatTargetValue(context, target, withUnit);
  }

  public static String targetTypeName(Context context, ITargetType target) {
    return target == null ? "" : context.getString(targetTypeTitleResOf(target.getClass()));
  }

  public static int targetTypeTitleResOf(Class targetTypeClass) {
    Integer res = targetTitles.get(targetTypeClass);
    // Unmapped classes, including subclasses of mapped ones, show the just-track-me title.
    return res != null ? res : R.string.native_target_just_track_me;
  }

  public static Class[] activityTypeList() {
    // Returns a copy, so callers may reorder or change it without touching the shared order.
    return Arrays.copyOf(ACTIVITY_TYPES, ACTIVITY_TYPES.length);
  }

  public static int activityTitleResOf(Class activityTypeClass) {
    Integer res = activityTitles.get(activityTypeClass);
    // Unmapped classes get the generic activity title.
    return res != null ? res : R.string.activity_l;
  }

  public static int testTitleResOf(Class activityTypeClass) {
    return activityTitleResOf(activityTypeClass);
  }

  public static String activityDisplayName(Context context, IActivityType activityType) {
    // Custom activities carry their own name. They are checked before the class lookup, which has
    // no entry for them.
    if (activityType instanceof ActivityTypeCustom) {
      return ((ActivityTypeCustom) activityType).getName();
    }
    return activityType == null ? "" : context.getString(activityTitleResOf(activityType.getClass()));
  }

  /**
   * One picture serves every activity type.
   */
  public static int activityIconResByClass(Class activityTypeClass) {
    return 2131230942;
  }

  public static int activityIconResOf(IActivityType activityType) {
    return activityIconResByClass(activityType.getClass());
  }

  /**
   * Null when the class cannot be made.
   */
  public static IActivityType createActivityType(String className) {
    try {
      // Loads the class by its fully qualified name and calls its no-argument constructor. A
      // missing class, an absent or inaccessible constructor, or a class that is not an
      // IActivityType all end in the catch.
      return (IActivityType) Class.forName(className).newInstance();
    } catch (Exception e) {
      return null;
    }
  }

  public static String achievementTitle(Context context, AchievementType achievement) {
    // Achievements without a distance use a localized generic title: average pace for
    // BEST_AVG_PACE, and distance for all others.
    if (achievement.distance == null) {
      return context.getString(achievement == AchievementType.BEST_AVG_PACE ? R.string.avg_pace : R.string.distance_l);
    }
    // Distance achievements are titled from the constant name: the first five characters are
    // dropped and underscores become spaces. The text is therefore not localized, and the name
    // must be at least five characters long.
    return achievement.name().substring(5).replace('_', ' ');
  }

  /**
   * Seconds as h:mm:ss, or m:ss below an hour.
   */
  public static String formatDuration(long seconds) {
    // Worked example: 3725 s gives h 1, m 2, s 5, so "1:02:05". 125 s has no hours and gives
    // "2:05".
    long h = seconds / 3600;
    long m = seconds / 60 % 60;
    long s = seconds % 60;
    return h > 0 ? String.format(AppLocale.getLocale(), "%d:%02d:%02d", h, m, s)
        : String.format(AppLocale.getLocale(), "%d:%02d", m, s);
  }

  public static long roundToStep(long value, int step) {
    // Rounds to the nearest multiple of step. For example, 47 with step 5 is 9.4, which rounds to
    // 9, and 9 times 5 is 45. A step of 0 gives 0.
    return Math.round(value / (double) step) * step;
  }

  /**
   * Metres, shown in km or miles (the current unit system) with two decimals.
   */
  public static String formatDistanceKm(double meters) {
    // Divides by 1000 to get km, converts with UnitSystem.toDisplayDistance and keeps two
    // decimals. For example, 5000 m gives "5.00" when toDisplayDistance leaves km unchanged.
    return twoDecimals.format(UnitSystem.toDisplayDistance(meters / 1000d));
  }

  public static String formatDistance(float meters) {
    return formatDistanceKm(meters);
  }

  /**
   * Pace in min/km as m:ss per km or mile (the display unit).
   */
  public static String formatPaceTime(float minutesPerKm) {
    // toDisplayDistance(1) is the display length of one km. Dividing the pace by it gives minutes
    // per display unit, which is turned into rounded seconds. With a factor of 1, 5.5 min/km gives
    // 330 s, shown as "5:30".
    int seconds = Math.round((float) (minutesPerKm / UnitSystem.toDisplayDistance(1d)) * 60);
    return String.format(AppLocale.getLocale(), "%d:%02d", seconds / 60, seconds % 60);
  }

  /**
   * Pace in min/km, shown per km or mile.
   */
  public static String formatPaceDefault(float minutesPerKm) {
    return formatPaceTime(minutesPerKm);
  }

  public static String formatSpeed(float speed) {
    // Always one decimal, whatever the unit. Callers convert first, as formatValue does with
    // toDisplaySpeed.
    return oneDecimal.format(speed);
  }

  public static String formatCount(int count) {
    return String.valueOf(count);
  }

  public static String formatWholeNumber(double value) {
    return noDecimals.format(value);
  }

  public static String formatFixedDecimals(float value, int decimals) {
    // The decimal count goes into the format pattern, so 3.14159 with 2 gives "3.14", using
    // AppLocale's decimal separator.
    return String.format(AppLocale.getLocale(), "%." + decimals + "f", value);
  }

  /**
   * Battery level in percent.
   */
  public static String formatEstimatedTime(int level) {
    // Appends a percent sign to the level as given, so 80 gives "80%".
    return level + "%";
  }

  public static String formatFrequency(Context context, float hz) {
    // Values from 1000 up show in kHz with one decimal, so 1500 gives "1.5 kHz". Values below that
    // show as whole Hz, where 999.6 already rounds to "1000 Hz".
    return hz >= 1000 ? oneDecimal.format(hz / 1000f) + " kHz" : noDecimals.format(hz) + " Hz";
  }

  public static String formatDateTime(Date date) {
    // Medium date with short time in AppLocale's locale. A new formatter is created on each call.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, AppLocale.getLocale()).format(date);
  }

  public static String formatDate(Date date) {
    return DateFormat.getDateInstance(DateFormat.MEDIUM, AppLocale.getLocale()).format(date);
  }

  public static String formatTime(Date date) {
    return DateFormat.getTimeInstance(DateFormat.SHORT, AppLocale.getLocale()).format(date);
  }

  /**
   * Monday first.
   */
  public static String[] shortWeekdayNames() {
    String[] names = new DateFormatSymbols(AppLocale.getLocale()).getShortWeekdays();
    // getShortWeekdays is indexed by the Calendar day constants: index 1 is Sunday and index 0 is
    // unused. Taking indexes 2 to 7 and then 1 yields Monday to Sunday.
    return new String[]{names[2], names[3], names[4], names[5], names[6], names[7], names[1]};
  }

  public static String fitnessClassShortName(Context context, int fitnessClass) {
    int[] res = {R.string.fitness_class_short_1, R.string.fitness_class_short_2, R.string.fitness_class_short_3,
        R.string.fitness_class_short_4, R.string.fitness_class_short_5, R.string.fitness_class_short_6,
        R.string.fitness_class_short_7};
    // Clamps the class into 1..7 before indexing, so 0 shows class 1 and 9 shows class 7.
    return context.getString(res[Math.max(1, Math.min(7, fitnessClass)) - 1]);
  }

  private static int trainingEffectLevel(float trainingEffect) {
    // Truncates toward zero and clamps to 1..5, so 3.9 gives level 3 and 0.4 gives level 1. Both
    // text lookups below index with level - 1.
    return Math.max(1, Math.min(5, (int) trainingEffect));
  }

  public static String trainingEffectShort(float trainingEffect) {
    int[] res = {R.string.training_effect_1, R.string.training_effect_2, R.string.training_effect_3,
        R.string.training_effect_4, R.string.training_effect_5};
    return App.getAppContext().getString(res[trainingEffectLevel(trainingEffect) - 1]);
  }

  public static String trainingEffectInspirationText(float trainingEffect) {
    int[] res = {R.string.training_effect_inspiration_1, R.string.training_effect_inspiration_2,
        R.string.training_effect_inspiration_3, R.string.training_effect_inspiration_4,
        R.string.training_effect_inspiration_5};
    return App.getAppContext().getString(res[trainingEffectLevel(trainingEffect) - 1]);
  }

  /**
   * Distance in km (running) or duration, of a planned day.
   */
  public static String formatWorkout(TrainingDay day, boolean isDistance) {
    // Distance days show the distance followed by the current unit label. Other days show the
    // duration as formatDuration gives it.
    return isDistance ? formatDistanceKm(day.getDistance()) + " " + distanceUnitLabel()
        : formatDuration(day.getDuration());
  }

  /**
   * The workout of a planned day and its training effect.
   */
  public static String formatDescription(TrainingDay day, boolean isRunning) {
    // Adds the training effect with one decimal; for example, a 2700 s day with effect 2.5 gives
    // "45:00, 2.5".
    return formatWorkout(day, isRunning) + ", " + oneDecimal.format(day.getTrainingEffect());
  }

  /**
   * m/s to km/h or mph.
   */
  public static double convertSpeed(float metersPerSecond, UnitSystem.UNITS units) {
    // Multiplying by 3.6 turns m/s into km/h. For imperial units, kmToMiles then turns km/h into
    // mph.
    double kmh = metersPerSecond * 3.6d;
    return units == UnitSystem.UNITS.Imperial ? UnitSystem.kmToMiles(kmh) : kmh;
  }

  public static double convertSpeed(float metersPerSecond) {
    // Uses the unit system in effect at the moment of the call.
    return convertSpeed(metersPerSecond, UnitSystem.getUnits());
  }

  public static float toDisplaySpeed(float metersPerSecond) {
    return (float) convertSpeed(metersPerSecond);
  }

  /**
   * m/s to min/km; 0 when not moving.
   */
  public static float speedToPace(float metersPerSecond) {
    // 1000 / 60 converts m/s to the minutes needed for a km; for example, 3.333 m/s gives 5.0
    // min/km. A speed of zero or below returns 0 instead of dividing.
    return metersPerSecond > 0 ? 1000f / 60f / metersPerSecond : 0f;
  }

  /**
   * Fills each panel container in ids with the panel chosen for it, showing metrics.
   */
  public static void setupPanels(Activity activity, View root, int layoutRes, int[] ids, SessionMetrics metrics) {
    for (int id : ids) {
      // Ids that have no container under root are skipped.
      ViewGroup container = (ViewGroup) root.findViewById(id);
      if (container != null) {
        // Clearing first keeps repeated calls from stacking several panels in one container.
        container.removeAllViews();
        // Each container gets the value type chosen for its id, read from PanelSelection.
        ValuePanelView panel = PanelViewFactory.create(activity, layoutRes, PanelSelection.getPanelValueType(activity, id));
        container.addView(panel);
        // The panel is fed right after it is attached, so it shows the given metrics before any
        // later update.
        panel.onUpdate(metrics);
      }
    }
  }

  public static void bindPanels(Activity activity, View root, int layoutRes, int[] ids, SessionMetrics metrics) {
    setupPanels(activity, root, layoutRes, ids, metrics);
  }

  /**
   * Subscribes (active) or unsubscribes every panel view under group.
   */
  public static void setPanelsActive(ViewGroup group, boolean active) {
    // A null group does nothing. The walk goes depth first through nested groups.
    for (int i = 0; group != null && i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // A listener's own children are not searched, so a panel nested inside another panel is not
      // reached.
      if (child instanceof PanelLifecycleListener) {
        if (active) {
          ((PanelLifecycleListener) child).onActivated();
        } else {
          ((PanelLifecycleListener) child).onDeactivated();
        }
      } else if (child instanceof ViewGroup) {
        setPanelsActive((ViewGroup) child, active);
      }
    }
  }

  /**
   * Subscribes (visible) or unsubscribes the legacy value panels in container.
   */
  public static void setPanelVisible(ViewGroup container, boolean visible) {
    // Checks only direct children, unlike setPanelsActive. The container must not be null.
    for (int i = 0; i < container.getChildCount(); i++) {
      View child = container.getChildAt(i);
      if (child instanceof ValuePanel) {
        if (visible) {
          ((ValuePanel) child).subscribe();
        } else {
          ((ValuePanel) child).unsubscribe();
        }
      }
    }
  }
}
