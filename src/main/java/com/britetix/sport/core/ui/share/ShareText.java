/*
 * Builds the plain-text summary of a session for sharing, one "label: value" line per shown
 * metric. Each line appears only when the matching share setting is enabled and, for most lines,
 * the metrics hold that value. The overload that takes a set of value types first removes several
 * values from the passed metrics and then uses the same builder.
 */
package com.britetix.sport.core.ui.share;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.Set;

/**
 * Builds the text used when sharing a session.
 */
public class ShareText {

  /**
   * Placed only between lines, never after the last.
   */
  private static String lineSeparator = "\n";

  public static String buildShareText(Context ctx, String activityName, SessionMetrics metrics) {
    // Uses the metrics as given, with no null check and nothing removed.
    return buildDetails(ctx, activityName, metrics);
  }

  public static String buildShareText(Context ctx, CharSequence activityName,
                                      SessionMetrics sessionMetrics,
                                      Set<ValueType> valueTypes) {
    if (sessionMetrics == null) {
      // Null metrics give an empty text rather than reaching buildDetails.
      return "";
    }

    // Distance is only kept when it is among the given value types
    if (!valueTypes.contains(ValueType.DISTANCE)) {
      // Removals act on the caller's metrics object, not a copy, so the caller sees them after
      // this returns.
      sessionMetrics.removeValue(ValueType.DISTANCE);
    }
    // These six types are removed whatever valueTypes holds; distance is the only one that
    // valueTypes decides.
    sessionMetrics.removeValue(ValueType.AVG_PACE);
    sessionMetrics.removeValue(ValueType.AVG_SPEED);
    sessionMetrics.removeValue(ValueType.FB_ETE_MAXIMAL_MET);
    sessionMetrics.removeValue(ValueType.FB_ETE_TRAINING_EFFECT);
    sessionMetrics.removeValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS);
    sessionMetrics.removeValue(ValueType.FB_COACH_VO2MAX);
    return buildDetails(ctx, activityName, sessionMetrics);
  }

  private static String buildDetails(Context ctx, CharSequence activityNameString,
                                     SessionMetrics sessionMetrics) {
    // 140 is only the starting capacity; longer text grows the builder.
    StringBuilder sb = new StringBuilder(140);
    // The share settings are read again for each line, so every line reflects the settings at the
    // moment this method runs.
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_fitness_level_key)) {
      if (sessionMetrics.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
        appendLine(ctx, sb, R.string.my_body_fitness_level,
                   ValueFormatter.fitnessClassShortName(ctx, sessionMetrics.getFbCoachFitnessLevelClass()));
      }
    }
    // The activity line needs only its setting, not a metric value, and is written even if the
    // name is empty.
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_activity_key)) {
      appendLine(ctx, sb, R.string.activity_l, activityNameString);
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_distance_key)) {
      if (sessionMetrics.hasValue(ValueType.DISTANCE)) {
        // The distance line is the number, a space and the unit, e.g. "label: value unit".
        StringBuilder distSb = new StringBuilder();
        distSb.append(ValueFormatter.formatDistanceKm(sessionMetrics.getDistance()));
        distSb.append(" ");
        distSb.append(ValueFormatter.unitText(ValueType.DISTANCE));
        appendLine(ctx, sb, R.string.distance_l, distSb.toString());
      }
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_duration_key)) {
      if (sessionMetrics.hasValue(ValueType.DURATION)) {
        appendLine(ctx, sb, R.string.time_l,
                   ValueFormatter.formatDuration(sessionMetrics.getDuration()));
      }
    }
    // Unlike the other metric lines, this one and the calorie and speed lines get their number
    // from formatValue with the whole metrics object rather than a single getter.
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_training_effect_key)) {
      if (sessionMetrics.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)) {
        StringBuilder calBuilder = new StringBuilder();
        calBuilder.append(ValueFormatter.formatValue(ctx, ValueType.FB_ETE_TRAINING_EFFECT, sessionMetrics));
        calBuilder.append(" ");
        calBuilder.append(ValueFormatter.unitText(ValueType.FB_ETE_TRAINING_EFFECT));
        appendLine(ctx, sb, R.string.title_training_effect, calBuilder.toString());
      }
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_avg_heart_rate_key)) {
      // Heart rates are printed as plain counts followed by their unit.
      if (sessionMetrics.hasValue(ValueType.AVG_HR)) {
        StringBuilder calBuilder = new StringBuilder();
        calBuilder.append(ValueFormatter.formatCount(sessionMetrics.getAvgHr()));
        calBuilder.append(" ");
        calBuilder.append(ValueFormatter.unitText(ValueType.AVG_HR));
        appendLine(ctx, sb, R.string.avg_heart_rate_l, calBuilder.toString());
      }
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_max_heart_rate_key)) {
      if (sessionMetrics.hasValue(ValueType.MAX_HR)) {
        StringBuilder calBuilder = new StringBuilder();
        calBuilder.append(ValueFormatter.formatCount(sessionMetrics.getMaxHr()));
        calBuilder.append(" ");
        calBuilder.append(ValueFormatter.unitText(ValueType.MAX_HR));
        appendLine(ctx, sb, R.string.settings_share_max_heart_rate, calBuilder.toString());
      }
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_avg_pace_key)) {
      // Pace uses the default pace format, not formatValue.
      if (sessionMetrics.hasValue(ValueType.AVG_PACE)) {
        StringBuilder calBuilder = new StringBuilder();
        calBuilder.append(ValueFormatter.formatPaceDefault(sessionMetrics.getAvgPace()));
        calBuilder.append(" ");
        calBuilder.append(ValueFormatter.unitText(ValueType.AVG_PACE));
        appendLine(ctx, sb, R.string.avg_pace, calBuilder.toString());
      }
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_calorie_burn_key)) {
      if (sessionMetrics.hasValue(ValueType.CALORIES)) {
        StringBuilder calBuilder = new StringBuilder();
        calBuilder.append(ValueFormatter.formatValue(ctx, ValueType.CALORIES, sessionMetrics));
        calBuilder.append(" ");
        calBuilder.append(ValueFormatter.unitText(ValueType.CALORIES));
        appendLine(ctx, sb, R.string.settings_share_calorie_burn, calBuilder.toString());
      }
    }
    if (ModelRegistry.settingsStore.getShareSettings()
        .isShareEnabled(R.string.share_avg_speed_key)) {
      if (sessionMetrics.hasValue(ValueType.AVG_SPEED)) {
        StringBuilder speedBuilder = new StringBuilder();
        speedBuilder.append(ValueFormatter.formatValue(ctx, ValueType.AVG_SPEED, sessionMetrics));
        speedBuilder.append(" ");
        speedBuilder.append(ValueFormatter.unitText(ValueType.AVG_SPEED));
        appendLine(ctx, sb, R.string.avg_speed, speedBuilder.toString());
      }
    }
    // Empty when no setting is enabled or none of the enabled values are present.
    return sb.toString();
  }

  private static void appendLine(Context ctx, StringBuilder sb, int label,
                                 CharSequence value) {
    // The separator goes in only when text is already present, so the first line has no leading
    // newline.
    if (sb.length() > 0) {
      sb.append(lineSeparator);
    }
    // Each label is a string resource, followed by a colon and a space, then the value.
    sb.append(ctx.getString(label));
    sb.append(": ");
    sb.append(value);
  }
}
