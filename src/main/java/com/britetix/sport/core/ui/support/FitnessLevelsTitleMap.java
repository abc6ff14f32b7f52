/*
 * Maps the three fitness level section ids to string resources, keyed exactly like
 * FitnessLevelsDetailMap so lookups can be paired.
 */
package com.britetix.sport.core.ui.support;

import com.britetix.sport.R;

import java.util.HashMap;

final class FitnessLevelsTitleMap extends HashMap<Integer, Integer> {
  FitnessLevelsTitleMap() {
    put(R.id.section_1, R.string.fitness_level_info_vo2_max);
    put(R.id.section_2, R.string.fitness_level_info_rhr);
    put(R.id.section_3, R.string.fitness_level_info_cooper);
  }
}
