/*
 * Decides which achievement types are shown for the unit system currently returned by
 * UnitSystem.getUnits(). A static block fills two lookup tables once, each keyed by Imperial and
 * Metric, before either query method can run. Each table entry is a set made of that system's
 * fixed-distance bests plus four distance-independent bests. The two public methods look up the
 * current system and test membership, so the answer changes as soon as the unit setting changes.
 */
package com.britetix.sport.core.ui.format;

import android.support.v4.util.ArrayMap;

import com.britetix.sport.core.model.AchievementType;
import com.britetix.sport.core.model.UnitSystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Filter class used to determine which {@link AchievementType}s to show for the current
 * unit system.
 */
public class AchievementFilter {

  /**
   * Set of types treated as primary, per unit system; filled only in the static block below.
   */
  private static final Map<UnitSystem.UNITS, Set<AchievementType>> primaryAchievements = new
      ArrayMap<UnitSystem.UNITS, Set<AchievementType>>();
  private static final Map<UnitSystem.UNITS, Set<AchievementType>> secondaryAchievements = new
      ArrayMap<UnitSystem.UNITS, Set<AchievementType>>();

  static {
    // As written, this set holds the same four types as primaryCommonAchievements, so the primary
    // and secondary sets built below end up with equal contents.
    Set<AchievementType> timedAchievements = new HashSet<AchievementType>(Arrays.asList(
        AchievementType.BEST_AVG_PACE, AchievementType.BEST_DISTANCE,
        AchievementType.BEST_HALF_MARATHON,
        AchievementType.BEST_MARATHON));

    Set<AchievementType> primaryCommonAchievements = new HashSet<AchievementType>(
        Arrays.asList(AchievementType.BEST_AVG_PACE, AchievementType.BEST_DISTANCE,
                      AchievementType.BEST_HALF_MARATHON,
                      AchievementType.BEST_MARATHON));

    Set<AchievementType> imperial = new HashSet<AchievementType>(
        Arrays.asList(AchievementType.BEST_3mi, AchievementType.BEST_5mi,
                      AchievementType.BEST_7mi,
                      AchievementType.BEST_10mi, AchievementType.BEST_15mi,
                      AchievementType.BEST_20mi));

    Set<AchievementType> metric = new HashSet<AchievementType>(
        Arrays.asList(AchievementType.BEST_3km, AchievementType.BEST_5km,
                      AchievementType.BEST_7km,
                      AchievementType.BEST_10km, AchievementType.BEST_15km,
                      AchievementType.BEST_20km));

    // Each table gets its own copy of the unit set, so the addAll below changes only that copy and
    // leaves imperial intact for reuse in the secondary table.
    primaryAchievements.put(UnitSystem.UNITS.Imperial, new HashSet<AchievementType>(imperial));
    primaryAchievements.get(UnitSystem.UNITS.Imperial).addAll(primaryCommonAchievements);

    secondaryAchievements.put(UnitSystem.UNITS.Imperial, new HashSet<AchievementType>(imperial));
    secondaryAchievements.get(UnitSystem.UNITS.Imperial).addAll(timedAchievements);

    primaryAchievements.put(UnitSystem.UNITS.Metric, new HashSet<AchievementType>(metric));
    primaryAchievements.get(UnitSystem.UNITS.Metric).addAll(primaryCommonAchievements);

    secondaryAchievements.put(UnitSystem.UNITS.Metric, new HashSet<AchievementType>(metric));
    secondaryAchievements.get(UnitSystem.UNITS.Metric).addAll(timedAchievements);
  }

  public static boolean isPrimaryAchievement(AchievementType type) {
    // Expects getUnits to return Imperial or Metric, the only keys filled above; the result then
    // depends on the unit setting at call time, e.g. BEST_5km is true under Metric and false under
    // Imperial.
    return primaryAchievements.get(UnitSystem.getUnits()).contains(type);
  }

  public static boolean isSecondaryAchievement(AchievementType type) {
    // Same lookup as isPrimaryAchievement, against the secondary table.
    return secondaryAchievements.get(UnitSystem.getUnits()).contains(type);
  }

}
