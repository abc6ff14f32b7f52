/*
 * Shows fitness rating tables for the user's gender and age in up to three sections: VO2 max,
 * resting heart rate and Cooper distance. onCreateView decides which sections to bind or hide from
 * whether heart rate data is available and which permission is selected. bindSection then fills
 * each section's title, classification text, gender, age group and rating labels. The rating
 * labels come from FitnessResult and are written into a fixed list of rating views, in ascending
 * or descending order.
 */
package com.britetix.sport.core.ui.support;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;

public class FitnessLevelsFragment extends TrackedFragment {

    /**
     * Seven age bands, indexed by getRestingHrAgeGroup.
     */
    private static final String[] ageGroups14To50 = new String[] {
            "≤14",
            "15-16",
            "17-19",
            "20-29",
            "30-39",
            "40-49",
            "≥50"
    };

    /**
     * Six decade bands, indexed by getAgeGroup.
     */
    private static final String[] ageGroups29To70 = new String[] {
            "≤29",
            "30-39",
            "40-49",
            "50-59",
            "60-69",
            "≥70"
    };

    /**
     * Seven rating views from worst to best; labels are written in this order.
     */
    private static final int[] ratingIds = new int[] {
            R.id.very_poor,
            R.id.poor,
            R.id.fair,
            R.id.average,
            R.id.good,
            R.id.very_good,
            R.id.excellent
    };

    /**
     * Five rating views from best to worst, so the first label lands in excellent.
     */
    private static final int[] ratingIdsReversed = new int[] {
            R.id.excellent,
            R.id.good,
            R.id.average,
            R.id.fair,
            R.id.poor
    };

    /**
     * Maps a section view id to its title text, and the map below to its classification text;
     * bindSection looks up both by the same id.
     */
    private static final SparseIntArray titleInfo = new SparseIntArray() {
        {
            put(R.id.section_fitness_level, R.string.fitness_level_info_vo2_max);
            put(R.id.resting_heart_rate, R.string.fitness_level_info_rhr);
            put(R.id.cooper_distance, R.string.fitness_level_info_cooper);
        }
    };

    private static final SparseIntArray classificationInfo = new SparseIntArray() {
        {
            put(R.id.section_fitness_level, R.string.fitness_level_info_cardiovascular);
            put(R.id.resting_heart_rate, R.string.fitness_level_info_rhr_classification);
            put(R.id.cooper_distance, R.string.fitness_level_info_cooper_classification);
        }
    };

    private String getAgeGroup(int age) {
        // Age is clamped to 29..70 so the index stays within 0..5; for example, 25 becomes 29 and
        // gives 29/10-2 = 0 (≤29), 45 gives 2 (40-49), and 80 gives 5 (≥70).
        return ageGroups29To70[Math.min(Math.max(age, 29), 70)/10 - 2];
    }

    private String getRestingHrAgeGroup(int age) {
        // The clamped decade minus one, plus one from age 15 and one more from age 17, separates
        // the teen bands; for example, 14 gives 0, 16 gives 0+1 = 1 (15-16), 18 gives 2 (17-19),
        // 25 gives 3 (20-29), and 60 clamps to 50 and gives 6 (≥50).
        return ageGroups14To50[Math.min(Math.max(age, 14), 50)/10 - 1 + (age >= 15 ? 1:0) + (age < 17 ? 0:1)];
    }

    public static FitnessLevelsFragment newInstance() {
        return new FitnessLevelsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fitness_levels, container, false);
        // The heart rate sections are shown only when the data manager lists HR among its value
        // types.
        boolean hr = ModelRegistry.dataManager.getValueTypesFor(false).contains(ValueType.HR);
        PersonalData personalData = new PersonalData();
        if (hr) {
            // Without this permission, the VO2 max section is neither bound nor hidden.
            if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                    PolicyPermission.FIRSTBEAT_LIMITED)) {
                // This section shows the exact age rather than a band.
                bindRatings(view, R.id.section_fitness_level, String.valueOf(personalData.getAge()), personalData);
            }
            // Resting heart rate uses the decade bands from getAgeGroup and the five-view,
            // best-first layout.
            bindRatingsReversed(view, R.id.resting_heart_rate, getAgeGroup(personalData.getAge()),
                    personalData);
        } else {
            hideSection(view, R.id.section_fitness_level);
            hideSection(view, R.id.resting_heart_rate);
        }
        // The Cooper section is bound whatever the heart rate state, using the seven-band
        // grouping.
        bindRatingsReversed(view, R.id.cooper_distance, getRestingHrAgeGroup(personalData.getAge()),
                personalData);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.support_fitness_levels);
    }

    private String[] getRatingLabels(int ratingType, PersonalData.GENDER gender, int age) {
        if (ratingType == R.id.section_fitness_level) {
            return FitnessResult.getAgeLabels(gender, age);
        } else if (ratingType == R.id.resting_heart_rate) {
            return FitnessResult.getGenderLabels(gender);
        } else {
            return FitnessResult.getDistanceLabels(gender, age);
        }
    }

    private void bindRatingsReversed(View rootView, int ratingType, String ageGroup, PersonalData personalData) {
        bindSection(rootView, ratingType, ageGroup, personalData, ratingIdsReversed);
    }

    private void bindRatings(View rootView, int ratingType, String ageGroup, PersonalData personalData) {
        bindSection(rootView, ratingType, ageGroup, personalData, ratingIds);
    }

    private void bindSection(View rootView, int ratingType, String ageGroup, PersonalData personalData, int[] ids) {
        ViewGroup section = (ViewGroup) rootView.findViewById(ratingType);
        ((TextView) section.findViewById(R.id.title)).setText(titleInfo.get(ratingType));
        ((TextView) section.findViewById(R.id.subject)).setText(classificationInfo.get(ratingType));
        TextView gender = (TextView) section.findViewById(R.id.gender);
        // Indexes the gender option strings by enum ordinal, so the string array order must follow
        // the enum order.
        gender.setText(getResources().getStringArray(R.array.dialog_gender_options)[personalData.getGender().ordinal()]);
        TextView age = (TextView) section.findViewById(R.id.age);
        age.setText(ageGroup);
        int i = 0;
        // labels must have at least as many entries as ids, since each rating view uses up one
        // label.
        String[] labels = getRatingLabels(ratingType, personalData.getGender(), personalData.getAge());
        for (Integer id : ids) {
            TextView rating = (TextView) section.findViewById(id);
            rating.setText(labels[i++]);
        }
    }

    private void hideSection(View rootView, int id) {
        ViewGroup section = (ViewGroup) rootView.findViewById(id);
        section.setVisibility(View.GONE);
    }
}
