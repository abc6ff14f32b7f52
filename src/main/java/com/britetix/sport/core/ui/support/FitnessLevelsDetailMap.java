/*
 * Maps three section view ids to string resources, using exactly the keys of FitnessLevelsTitleMap
 * so one section id yields both texts.
 */
package com.britetix.sport.core.ui.support;

import com.britetix.sport.R;

import java.util.HashMap;

final class FitnessLevelsDetailMap extends HashMap<Integer, Integer> {
  FitnessLevelsDetailMap() {
    put(R.id.section_1, R.string.fitness_level_info_cardiovascular);
    put(R.id.section_2, R.string.fitness_level_info_rhr_classification);
    put(R.id.section_3, R.string.fitness_level_info_cooper_classification);
  }
}
