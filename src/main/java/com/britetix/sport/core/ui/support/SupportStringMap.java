/*
 * Maps the seven support row ids to arrays of string resources. Index 0 is present in every entry,
 * and trainingZones, onlineHelp and britetix add a url resource at index 1.
 */
package com.britetix.sport.core.ui.support;

import com.britetix.sport.R;

import java.util.HashMap;

final class SupportStringMap extends HashMap<Integer, Integer[]> {
  SupportStringMap() {
    // Code reading index 1 must check the array length first, since one-element entries like this
    // one throw ArrayIndexOutOfBoundsException.
    put(R.id.firstStart, new Integer[]{
        R.string.support_first_start_up
    });
    put(R.id.tourGuide, new Integer[]{
        R.string.support_application_tour_guide
    });
    put(R.id.trainingZones, new Integer[]{
        R.string.support_hr_and_training_zone,
        R.string.url_hr_and_training_zone
    });
    put(R.id.fitnessLevels, new Integer[]{
        R.string.support_fitness_levels
    });
    put(R.id.onlineHelp, new Integer[]{
        R.string.support_online_help,
        R.string.url_pulse_help
    });
    put(R.id.about, new Integer[]{
        R.string.support_about
    });
    put(R.id.britetix, new Integer[]{
        R.string.support_britetix,
        R.string.url_britetix
    });
  }
}
